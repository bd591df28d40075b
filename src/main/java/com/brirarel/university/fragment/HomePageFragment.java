/*
 * Shows a home page for one school: a slide banner plus lists of popular, selected, national-brand
 * and past-activity news items, and a list of sponsors the user can follow. The school comes from
 * SharedPreferences under "school", with a built-in default. When the host activity is created, a
 * progress dialog appears and two worker threads fetch slides and home page data through
 * MainService. Their callbacks store the results in fields and post messages to uiHandler, which
 * builds the banner or fills the lists. Following a sponsor needs a login, and a successful login
 * return or a new school from the picker triggers a reload.
 */
package com.brirarel.university.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.activity.DetailsActivity;
import com.brirarel.university.activity.ListActivity;
import com.brirarel.university.activity.LoginActivity;
import com.brirarel.university.activity.NewsDetailsActivity;
import com.brirarel.university.activity.PersonalHomepageActivity;
import com.brirarel.university.adapter.HomePageActivityListAdapter;
import com.brirarel.university.adapter.HomePagePastActivitiesNewsListAdapter;
import com.brirarel.university.adapter.HomePageSponsorListAdapter;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.HomePage;
import com.brirarel.university.model.HomePageActivity;
import com.brirarel.university.model.HomePageNews;
import com.brirarel.university.model.HomePageSponsor;
import com.brirarel.university.model.Slide;
import com.brirarel.university.service.MainService;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.SharedPreferencesUtils;
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.banner.Banner;
import com.brirarel.university.utils.banner.GlideImageLoader;
import com.brirarel.university.utils.citypicker.widget.CityPicker;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener for the school row and the three "more" rows; onClick tells
 * them apart by view id.
 */
public class HomePageFragment extends Fragment implements View.OnClickListener {

    private LinearLayout llActivity;
    private LinearLayout llSchool;
    private TextView tvSchool;
    private Banner banner;
    private LinearLayout llMorePopularActivity;
    private ListView lvPopularActivity;
    private LinearLayout llPopularActivityEmpty;
    private LinearLayout llMoreSelectedActivity;
    private ListView lvSelectedActivity;
    private LinearLayout llSelectedActivityEmpty;
    private ListView lvPastActivityNews;
    private LinearLayout llPastActivityNewsEmpty;
    private LinearLayout llMoreNationalBrandActivity;
    private ListView lvNationalBrandActivity;
    private LinearLayout llNationalBrandActivityEmpty;
    private ListView lvExcellentSponsor;
    private LinearLayout llExcellentSponsorEmpty;

    /**
     * Message codes read by uiHandler; the switch there only needs them to be distinct.
     */
    private static final int MSG_WHAT_UPDATE_SLIDE = 101;
    private static final int MSG_WHAT_UPDATE_UI = 102;
    private static final int MSG_WHAT_TOAST_ERROR = 103;
    /**
     * One progress dialog shared by every request path. It is created in showSweetAlertDialog,
     * shown again by getUiData and attentionSponsor, and dismissed by initUI, the error message
     * and both attention callbacks.
     */
    private SweetAlertDialog sweetAlertDialog;
    private MainService mainService;
    /**
     * Written by the home page callback before MSG_WHAT_UPDATE_UI is posted. initUI, every item
     * click listener and the follow flow index into its lists by row position.
     */
    private HomePage homePage;
    /**
     * Written on the slide worker thread and read by initBanner once MSG_WHAT_UPDATE_SLIDE
     * arrives.
     */
    private List<Slide> slides;
    /**
     * Kept in a field so attentionSponsor can hand the updated sponsor list to the adapter that is
     * already on screen.
     */
    private HomePageSponsorListAdapter sponsorListAdapter;
    private MyApplication myApplication;
    /**
     * Passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_LOGIN = 100;
    private MemberService memberService;
    /**
     * Root view inflated in onCreateView; findViewById searches only inside it.
     */
    private View homePageFragment;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     * Worker-thread callbacks therefore never touch views themselves; they post one of the three
     * codes and handleMessage does the UI work on that looper.
     */
    private final
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_UPDATE_SLIDE:
                    initBanner();
                    break;
                case MSG_WHAT_UPDATE_UI:
                    initUI();
                    break;
                // The failure text travels in msg.obj as a String. Any unknown code falls through
                // the switch and is ignored.
                case MSG_WHAT_TOAST_ERROR:
                    sweetAlertDialog.dismiss();
                    Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the root is not attached here; returning it lets the
        // fragment framework place it.
        homePageFragment = inflater.inflate(R.layout.fragment_home_page, null);
        memberService = new MemberService(getActivity());
        // Must run here, because onActivityCreated and everything after it assume the view fields
        // are set.
        findViewById();
        return homePageFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both objects are created per activity creation, so the requests below use the current
        // activity as context.
        mainService = new MainService(getActivity());
        myApplication = new MyApplication(getActivity());
        // The dialog is created first so getUiData finds it showing and does not show it twice.
        // The slide and home page requests then run on separate threads, so their results can
        // arrive in either order; each one posts its own message.
        showSweetAlertDialog();
        getSlide();
        getUiData();
        // Listeners can be attached before any data arrives, because a ListView with no adapter
        // has no rows to click.
        setOnClickListener();
    }

    private void getSlide() {
        // The request runs on a new thread. The callbacks only store the result and post a
        // message, so they work from whatever thread the service calls them on.
        new Thread() {
            @Override
            public void run() {
                // The school is read fresh on every call, so a new choice saved by the picker
                // takes effect on the next reload.
                mainService.slide((String) SharedPreferencesUtils.getParam(getActivity(), "school", "商丘师范学院"), new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) throws IOException {
                        // Unchecked cast; the slide service is expected to deliver a List<Slide>.
                        slides = (List<Slide>) result;
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_UPDATE_SLIDE;
                        uiHandler.sendMessage(message);
                    }

                    @Override
                    public void onFail(String message) {
                        Message errorMessage = Message.obtain();
                        errorMessage.what = MSG_WHAT_TOAST_ERROR;
                        errorMessage.obj = message;
                        uiHandler.sendMessage(errorMessage);
                    }
                });
            }
        }.start();
    }

    /**
     * Builds two parallel lists so that image i and title i both come from slide i. For example,
     * three slides give three URLs, each being the fixed upload prefix plus the slide's image
     * path, and three names in the same order. An empty slide list starts the banner with empty
     * lists.
     */
    private void initBanner() {
        List<String> images = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < slides.size(); i++) {
            images.add("http://www.uniportal.example/Uploads/" + slides.get(i).getImage());
            titles.add(slides.get(i).getName());
        }
        // All settings are chained before start(), which begins display with them.
        banner.setImages(images)
                .setBannerTitles(titles)
                .setBannerStyle(Banner.CIRCLE_INDICATOR_TITLE)
                .setImageLoader(new GlideImageLoader())
                .start();
    }

    /**
     * Shows a blocking wait dialog and keeps it in the field the other paths dismiss.
     */
    private void showSweetAlertDialog() {
        sweetAlertDialog = new SweetAlertDialog(getActivity());
        sweetAlertDialog.setTitleText("请稍候");
        sweetAlertDialog.show();
    }

    /**
     * Also called from the school picker and after login, when the dialog may already have been
     * dismissed; the isShowing check avoids showing a dialog that is already up.
     */
    private void getUiData() {
        if (!sweetAlertDialog.isShowing()) {
            sweetAlertDialog.show();
        }
        new Thread() {
            @Override
            public void run() {
                // Same school lookup as getSlide. Only the result type and the message code differ
                // from that method.
                mainService.homePage((String) SharedPreferencesUtils.getParam(getActivity(), "school", "商丘师范学院"), new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) throws IOException {
                        homePage = (HomePage) result;
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_UPDATE_UI;
                        uiHandler.sendMessage(message);
                    }

                    @Override
                    public void onFail(String message) {
                        Message errorMessage = Message.obtain();
                        errorMessage.what = MSG_WHAT_TOAST_ERROR;
                        errorMessage.obj = message;
                        uiHandler.sendMessage(errorMessage);
                    }
                });
            }
        }.start();
    }

    /**
     * Each of the five sections follows the same rule. A non-null, non-empty list shows its
     * ListView with a new adapter and hides its empty placeholder; otherwise the ListView is
     * hidden and the placeholder shown. For example, a popular list of size 0 leaves
     * lvPopularActivity GONE and llPopularActivityEmpty VISIBLE.
     */
    private void initUI() {
        // The school label is refreshed from preferences on every load, so it matches the school
        // the data was requested for.
        tvSchool.setText((String) SharedPreferencesUtils.getParam(getActivity(), "school", "商丘师范学院"));
        if (null != homePage.getPopularActivities() && homePage.getPopularActivities().size() > 0) {
            lvPopularActivity.setVisibility(View.VISIBLE);
            llPopularActivityEmpty.setVisibility(View.GONE);
            HomePageActivityListAdapter activityListAdapter = new HomePageActivityListAdapter(getActivity(), homePage.getPopularActivities());
            lvPopularActivity.setAdapter(activityListAdapter);
            // Called after setAdapter, so the adapter's rows are available to it.
            Utils.setListViewHeight(lvPopularActivity);
        } else {
            lvPopularActivity.setVisibility(View.GONE);
            llPopularActivityEmpty.setVisibility(View.VISIBLE);
        }
        if (null != homePage.getSelectedActivities() && homePage.getSelectedActivities().size() > 0) {
            lvSelectedActivity.setVisibility(View.VISIBLE);
            llSelectedActivityEmpty.setVisibility(View.GONE);
            HomePageActivityListAdapter activityListAdapter = new HomePageActivityListAdapter(getActivity(), homePage.getSelectedActivities());
            lvSelectedActivity.setAdapter(activityListAdapter);
            Utils.setListViewHeight(lvSelectedActivity);
        } else {
            lvSelectedActivity.setVisibility(View.GONE);
            llSelectedActivityEmpty.setVisibility(View.VISIBLE);
        }
        if (null != homePage.getNationalBrandActivities() && homePage.getNationalBrandActivities().size() > 0) {
            lvNationalBrandActivity.setVisibility(View.VISIBLE);
            llNationalBrandActivityEmpty.setVisibility(View.GONE);
            HomePageActivityListAdapter activityListAdapter = new HomePageActivityListAdapter(getActivity(), homePage.getNationalBrandActivities());
            lvNationalBrandActivity.setAdapter(activityListAdapter);
            Utils.setListViewHeight(lvNationalBrandActivity);
        } else {
            lvNationalBrandActivity.setVisibility(View.GONE);
            llNationalBrandActivityEmpty.setVisibility(View.VISIBLE);
        }
        if (null != homePage.getPastActivitiesNews() && homePage.getPastActivitiesNews().size() > 0) {
            lvPastActivityNews.setVisibility(View.VISIBLE);
            llPastActivityNewsEmpty.setVisibility(View.GONE);
            HomePagePastActivitiesNewsListAdapter activitiesNewsListAdapter = new HomePagePastActivitiesNewsListAdapter(getActivity(), homePage.getPastActivitiesNews());
            lvPastActivityNews.setAdapter(activitiesNewsListAdapter);
            Utils.setListViewHeight(lvPastActivityNews);
        } else {
            lvPastActivityNews.setVisibility(View.GONE);
            llPastActivityNewsEmpty.setVisibility(View.VISIBLE);
        }
        // The sponsor section works like the others, but it also wires the follow button and keeps
        // the adapter in sponsorListAdapter for later updates.
        if (null != homePage.getExcellentSponsor() && homePage.getExcellentSponsor().size() > 0) {
            lvExcellentSponsor.setVisibility(View.VISIBLE);
            llExcellentSponsorEmpty.setVisibility(View.GONE);
            sponsorListAdapter = new HomePageSponsorListAdapter(getActivity(), homePage.getExcellentSponsor());
            sponsorListAdapter.setOnAttentionClickLisener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked first; a guest is sent to the login screen and nothing is
                    // requested.
                    if (myApplication.hasLoggedOn()) {
                        // The row index is read from the clicked view's tag and cast to int, so
                        // the adapter must tag each button with an Integer position.
                        int position = (int) v.getTag();
                        // A flag of 0 follows at once, while any other value asks for confirmation
                        // first. Both paths end in attentionSponsor, which sends the same request
                        // either way.
                        if (homePage.getExcellentSponsor().get(position).getAttentionFlag() == 0) {
                            attentionSponsor(position);
                        } else {
                            showConfirmCancelAttentionDialog(position);
                        }
                    } else {
                        gotoLoginActivity();
                    }
                }
            });
            lvExcellentSponsor.setAdapter(sponsorListAdapter);
            Utils.setListViewHeight(lvExcellentSponsor);
        } else {
            lvExcellentSponsor.setVisibility(View.GONE);
            llExcellentSponsorEmpty.setVisibility(View.VISIBLE);
        }
        // These two sections stay hidden until the first successful home page load reaches this
        // point; the dialog from getUiData is then closed.
        llSchool.setVisibility(View.VISIBLE);
        llActivity.setVisibility(View.VISIBLE);
        sweetAlertDialog.dismiss();
    }

    private void gotoLoginActivity() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // The result comes back to this fragment's onActivityResult under REQUEST_CODE_LOGIN.
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    /**
     * position is final so the confirm listener can pass it on to attentionSponsor.
     */
    private void showConfirmCancelAttentionDialog(final int position) {
        final CustomDialog customDialog = new CustomDialog(getActivity(), R.style.CustomDialog, true);
        customDialog.setContent("确定不再关注吗?");
        customDialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog closes before attentionSponsor opens the progress dialog, so
                // the two never stack.
                customDialog.dismiss();
                attentionSponsor(position);
            }
        });
        customDialog.show();
    }

    /**
     * One attention call serves both follow and unfollow, and it is made on the calling thread
     * without a new Thread. Its callbacks show toasts and update the adapter directly rather than
     * through uiHandler.
     */
    private void attentionSponsor(final int position) {
        sweetAlertDialog.show();
        memberService.attention(homePage.getExcellentSponsor().get(position).getId(), new HttpResultListener() {
            @Override
            public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                List<HomePageSponsor> excellentSponsor = homePage.getExcellentSponsor();
                HomePageSponsor homePageSponsor = excellentSponsor.get(position);
                // The local flag flips only after the server reports success. 0 becomes 1 with the
                // follow toast, and any other value becomes 0; for example, a flag of 1 turns into
                // 0 and shows the unfollow toast.
                if (0 == homePageSponsor.getAttentionFlag()) {
                    homePageSponsor.setAttentionFlag(1);
                    Toast.makeText(getActivity(), "关注成功", Toast.LENGTH_SHORT).show();
                } else {
                    homePageSponsor.setAttentionFlag(0);
                    Toast.makeText(getActivity(), "取消关注成功", Toast.LENGTH_SHORT).show();
                }
                // Removing and re-inserting at the same index keeps both size and order. With five
                // sponsors and position 2, the list still holds five items with the updated one
                // back at index 2.
                excellentSponsor.remove(position);
                excellentSponsor.add(position, homePageSponsor);
                homePage.setExcellentSponsor(excellentSponsor);
                // notifyDataSetChanged makes the list redraw its rows, so the button shows the new
                // flag.
                sponsorListAdapter.setHomePageSponsors(excellentSponsor);
                sponsorListAdapter.notifyDataSetChanged();
                sweetAlertDialog.dismiss();
            }

            @Override
            public void onFail(String message) {
                // On failure the flag is left unchanged, so the button keeps its old state.
                sweetAlertDialog.dismiss();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each cast assumes the layout declares that id with that view type; a mismatch throws
     * ClassCastException.
     */
    private void findViewById() {
        llActivity = (LinearLayout) homePageFragment.findViewById(R.id.ll_activity);
        llSchool = (LinearLayout) homePageFragment.findViewById(R.id.ll_school);
        tvSchool = (TextView) homePageFragment.findViewById(R.id.tv_school);
        banner = (Banner) homePageFragment.findViewById(R.id.banner);
        llMorePopularActivity = (LinearLayout) homePageFragment.findViewById(R.id.ll_more_popular_activity);
        lvPopularActivity = (ListView) homePageFragment.findViewById(R.id.lv_popular_activity);
        llPopularActivityEmpty = (LinearLayout) homePageFragment.findViewById(R.id.ll_popular_activity_empty);
        llMoreSelectedActivity = (LinearLayout) homePageFragment.findViewById(R.id.ll_more_selected_activity);
        lvSelectedActivity = (ListView) homePageFragment.findViewById(R.id.lv_selected_activity);
        llSelectedActivityEmpty = (LinearLayout) homePageFragment.findViewById(R.id.ll_selected_activity_empty);
        lvPastActivityNews = (ListView) homePageFragment.findViewById(R.id.lv_past_activity_news);
        llPastActivityNewsEmpty = (LinearLayout) homePageFragment.findViewById(R.id.ll_past_activity_news_empty);
        llMoreNationalBrandActivity = (LinearLayout) homePageFragment.findViewById(R.id.ll_more_national_brand_activity);
        lvNationalBrandActivity = (ListView) homePageFragment.findViewById(R.id.lv_national_brand_activity);
        llNationalBrandActivityEmpty = (LinearLayout) homePageFragment.findViewById(R.id.ll_national_brand_activity_empty);
        lvExcellentSponsor = (ListView) homePageFragment.findViewById(R.id.lv_excellent_sponsor);
        llExcellentSponsorEmpty = (LinearLayout) homePageFragment.findViewById(R.id.ll_excellent_sponsor_empty);
    }

    /**
     * Each item listener maps a row position to an id extra. Activity rows open DetailsActivity
     * with "activityId", news rows open NewsDetailsActivity with "newsId", and sponsor rows open
     * PersonalHomepageActivity with "memberId". The position indexes the homePage list the adapter
     * was built from, and initUI rebuilds the adapters whenever homePage is replaced.
     */
    private void setOnClickListener() {
        llSchool.setOnClickListener(this);
        lvPopularActivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DetailsActivity.class);
                intent.putExtra("activityId", homePage.getPopularActivities().get(position).getId());
                startActivity(intent);
            }
        });
        lvSelectedActivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DetailsActivity.class);
                intent.putExtra("activityId", homePage.getSelectedActivities().get(position).getId());
                startActivity(intent);
            }
        });
        lvPastActivityNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
                intent.putExtra("newsId", homePage.getPastActivitiesNews().get(position).getId());
                startActivity(intent);
            }
        });
        lvNationalBrandActivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DetailsActivity.class);
                intent.putExtra("activityId", homePage.getNationalBrandActivities().get(position).getId());
                startActivity(intent);
            }
        });
        lvExcellentSponsor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PersonalHomepageActivity.class);
                intent.putExtra("memberId", homePage.getExcellentSponsor().get(position).getId());
                startActivity(intent);
            }
        });
        // These three rows are handled by onClick below.
        llMorePopularActivity.setOnClickListener(this);
        llMoreSelectedActivity.setOnClickListener(this);
        llMoreNationalBrandActivity.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_school:
                showCitySelector();
                break;
            case R.id.ll_more_popular_activity:
            // All three "more" rows start the same ListActivity with the same "type" extra, so
            // they all open the same full list.
            case R.id.ll_more_selected_activity:
            case R.id.ll_more_national_brand_activity:
                startActivity(new Intent(getActivity(), ListActivity.class).putExtra("type", "全部活动"));
                break;
            default:
                break;
        }
    }

    private void showCitySelector() {
        // Configures the picker with a preselected province and city, non-cyclic wheels, seven
        // visible items and a school column. The school column is what supplies citySelected[2]
        // below.
        CityPicker cityPicker = new CityPicker.Builder(getActivity())
                .textSize(14)
                .title("")
                .titleTextColor("#3D445C")
                .backgroundPop(0xa0000000)
                .titleBackgroundColor("#FFFFFF")
                .confirTextColor("#3D445C")
                .cancelTextColor("#3D445C")
                .province("河南")
                .city("商丘")
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .showSchool(true)
                .build();
        // The listener is set after show(), which is enough because a selection only arrives after
        // the user acts.
        cityPicker.show();
        //监听方法，获取选择结果
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                // citySelected[1] is the city, citySelected[2] the school
                if (!citySelected[2].equals(SharedPreferencesUtils.getParam(getActivity(), "school", "商丘师范学院"))) {
                    tvSchool.setText(citySelected[2]);
                    // The city is saved as well, although this fragment only reads the "school"
                    // key back.
                    SharedPreferencesUtils.setParam(getActivity(), "city", citySelected[1]);
                    SharedPreferencesUtils.setParam(getActivity(), "school", citySelected[2]);
                    // The slides and the home page data both reload for the new school.
                    getSlide();
                    getUiData();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK counts, so a cancelled login leaves the page as it was. The reload
        // fetches home page data again, but not the slides.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_LOGIN:
                    getUiData();
                    break;
                default:
                    break;
            }
        }

    }

}
