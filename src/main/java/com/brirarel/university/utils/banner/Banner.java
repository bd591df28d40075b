/*
 * Builds an image carousel in code: a full-size ViewPager under a translucent bottom strip that
 * holds a title and one dot per image. Callers chain the setters and then call start. start
 * rebuilds the dots, installs an adapter that loads each page through the image loader, marks page
 * 0, and begins a repeating three-second advance on the handler. Every page change, whether swiped
 * or automatic, goes through showPage to sync the title and dots. Detaching from the window stops
 * the timer.
 */
package com.brirarel.university.utils.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：一页一张图，底部是标题和圆点指示器，start() 后每 3 秒自动翻到下一页。
 */
public class Banner extends FrameLayout {

    /** 圆点指示器加标题，HomePageFragment 用的样式 */
    public static final int CIRCLE_INDICATOR_TITLE = 4;
    /**
     * Milliseconds between automatic page turns, and also before the first one after start.
     */
    private static final int DELAY = 3000;

    private ViewPager viewPager;
    private TextView tvTitle;
    private LinearLayout llIndicator;
    /**
     * Replaced by reference in setImages; the adapter and the timer both read this field, so it
     * must hold the final list before start.
     */
    private List<String> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private int bannerStyle = CIRCLE_INDICATOR_TITLE;
    private GlideImageLoader imageLoader;
    /**
     * The Handler binds to the looper of the thread that constructs the view, normally the main
     * thread, so page turns run there.
     */
    private Handler handler = new Handler();

    private Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // With 3 images, page 2 goes to (2 + 1) % 3 = 0 and wraps back to the first; with 0 or
            // 1 image the pager is left alone.
            if (images.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.size());
            }
            // Reposting from inside run keeps the loop going until removeCallbacks stops it.
            handler.postDelayed(this, DELAY);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = dp(8);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout llBottom = new LinearLayout(context);
        llBottom.setGravity(Gravity.CENTER_VERTICAL);
        // The padding is 8 dp at the sides and half that, 4 dp, at the top and bottom.
        llBottom.setPadding(padding, padding / 2, padding, padding / 2);
        // Black at alpha 0x66, roughly 40 percent, darkens the image behind the white text.
        llBottom.setBackgroundColor(0x66000000);
        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setSingleLine(true);
        // Width 0 with weight 1 lets the title take whatever space the dots leave.
        llBottom.addView(tvTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        llIndicator = new LinearLayout(context);
        llBottom.addView(llIndicator);
        // Added after the pager, so the strip draws on top, pinned to the bottom edge.
        addView(llBottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Fires both for user swipes and for setCurrentItem calls from the timer.
                showPage(position);
            }
        });
    }

    /**
     * The setters only store values and return this for chaining; nothing changes on screen until
     * start.
     */
    public Banner setImages(List<String> images) {
        this.images = images;
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titles = titles;
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setImageLoader(GlideImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner start() {
        // Clearing first lets start run again without doubling the dots.
        llIndicator.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            View dot = new View(getContext());
            // Dots are 6 dp with a 4 dp gap to the left; showPage sets their colors.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(4);
            llIndicator.addView(dot, lp);
        }
        // Any style other than CIRCLE_INDICATOR_TITLE hides the title, leaving only the dots.
        tvTitle.setVisibility(bannerStyle == CIRCLE_INDICATOR_TITLE ? VISIBLE : GONE);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are the ImageViews themselves, which is why instantiateItem returns the
                // view it added.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The image loader must be set before start, since it is called for every page the
                // pager creates.
                imageLoader.displayImage(getContext(), images.get(position), imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages beyond the pager's offscreen limit are removed and recreated later, so
                // their images load again.
                container.removeView((View) object);
            }
        });
        // Marks the first page's title and dot as current right after the adapter is installed.
        showPage(0);
        // Removing before posting keeps repeated start calls from running two timers at once.
        handler.removeCallbacks(autoPlay);
        handler.postDelayed(autoPlay, DELAY);
        return this;
    }

    private void showPage(int position) {
        // If the title list is shorter than the image list, the extra pages show an empty title.
        tvTitle.setText(position < titles.size() ? titles.get(position) : "");
        for (int i = 0; i < llIndicator.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // The current dot is opaque white and the rest white at alpha 0x88; each dot gets its
            // own new drawable, so none share state.
            circle.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
            llIndicator.getChildAt(i).setBackground(circle);
        }
    }

    private int dp(int dp) {
        // Rounds dp to px with the same formula as Utils.dpToPx.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the self-reposting runnable would keep the view referenced and keep
        // turning pages after it leaves the screen.
        handler.removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }
}
