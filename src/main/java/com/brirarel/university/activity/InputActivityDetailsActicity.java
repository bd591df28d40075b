/*
 * Lets the user write an activity's detailed description as HTML in a RichEditor and hands it back
 * to the caller. The editor starts from the "content" intent extra. A text-change listener keeps
 * the content field in step with the editor. Tapping the accomplish view returns that field as the
 * "content" extra with RESULT_OK. Toolbar views apply bold, underline, heading levels from a
 * bottom menu, colours from a colour grid, and gallery images whose file path arrives through
 * onActivityResult. Leaving through the return view first asks for confirmation and then finishes
 * without setting any result.
 */
package com.brirarel.university.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.utils.BottomMenuFragment;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.MenuItem;
import com.brirarel.university.utils.MenuItemOnClickListener;
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.richeditor.richeditor.RichEditor;

import java.util.ArrayList;
import java.util.List;

public class InputActivityDetailsActicity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the gallery picker; onActivityResult matches on it to know the returned
     * data is a picked image.
     */
    private final static int REQUEST_PICK_FROM_GALLERY = 100;

    private LinearLayout llReturn;
    private TextView tvAccomplish;
    private LinearLayout llBold;
    private LinearLayout llUnderline;
    private LinearLayout llTextSize;
    private LinearLayout llTextColor;
    private LinearLayout llImage;
    private RichEditor mEditor;

    /**
     * HTML handed back to the caller. It starts as the intent extra, which may be null, and the
     * text-change listener replaces it on every edit.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_acticity);
        // getIntentData must run before initRichEditor, which reads content. findViewById must run
        // before setOnClickListener, which attaches listeners to the fields it fills.
        getIntentData();
        findViewById();
        setOnClickListener();
        initRichEditor();
        mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                // Empty editor text is stored as "" rather than null, so after any edit the
                // returned extra is never null.
                if (!TextUtils.isEmpty(text)) {
                    content = text;
                } else {
                    content = "";
                }
            }
        });
    }

    /**
     * Yields null when the caller passed no "content" extra; initRichEditor treats that the same
     * as an empty string.
     */
    private void getIntentData() {
        content = getIntent().getStringExtra("content");
    }

    private void initRichEditor() {
        // init rich editor
        mEditor = (RichEditor) findViewById(R.id.editor);
        mEditor.setEditorHeight(200);
        mEditor.setEditorFontSize(Utils.dpToPx(14, getBaseContext()));
        mEditor.setEditorFontColor(Color.BLACK);
        mEditor.setPadding(8, 8, 8, 8);
        mEditor.setPlaceholder("请输入活动详细描述");

        // A null or empty starting value loads a single space instead, so setHtml is never given
        // null.
        if (TextUtils.isEmpty(content)) {
            mEditor.setHtml(" ");
        } else {
            mEditor.setHtml(content);
        }
    }

    /**
     * Every view registered here routes to onClick, which dispatches on the view id.
     */
    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        tvAccomplish.setOnClickListener(this);
        llBold.setOnClickListener(this);
        llUnderline.setOnClickListener(this);
        llTextSize.setOnClickListener(this);
        llTextColor.setOnClickListener(this);
        llImage.setOnClickListener(this);
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvAccomplish = (TextView) findViewById(R.id.tv_accomplish);
        llBold = (LinearLayout) findViewById(R.id.ll_bold);
        llUnderline = (LinearLayout) findViewById(R.id.ll_underline);
        llTextSize = (LinearLayout) findViewById(R.id.ll_text_size);
        llTextColor = (LinearLayout) findViewById(R.id.ll_text_color);
        llImage = (LinearLayout) findViewById(R.id.ll_image);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                showConfirmDialog();
                break;
            // Returns whatever content holds at this moment. If the user never edited, that is the
            // original extra, possibly null.
            case R.id.tv_accomplish:
                Intent intent = new Intent();
                intent.putExtra("content", content);
                setResult(RESULT_OK, intent);
                this.finish();
                break;
            case R.id.ll_bold:
                mEditor.setBold();
                break;
            case R.id.ll_underline:
                mEditor.setUnderline();
                break;
            case R.id.ll_text_size:
                showTextSizeSelector();
                break;
            case R.id.ll_text_color:
                showTextColorSelector();
                break;
            case R.id.ll_image:
                insertImage();
                break;
            default:
                break;
        }
    }

    /**
     * Cancel only dismisses the dialog. Confirm dismisses it and finishes without calling
     * setResult, so the caller receives Android's default RESULT_CANCELED and no content.
     */
    private void showConfirmDialog() {
        final CustomDialog customDialog = new CustomDialog(this, R.style.CustomDialog, true);
        customDialog.setContent("确定放弃编辑活动详细描述?");
        customDialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                InputActivityDetailsActicity.this.finish();
            }
        });
        customDialog.show();
    }

    /**
     * The four items map in list order to heading levels 2, 3, 4 and 5, so the first item gives
     * the largest text. Each handler applies its heading and then dismisses the sheet.
     */
    private void showTextSizeSelector() {
        final BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();

        final List<MenuItem> menuItemList = new ArrayList<>();
        MenuItem menuItem1 = new MenuItem();
        menuItem1.setText("超大号");
        menuItem1.setStyle(MenuItem.MenuItemStyle.COMMON);
        MenuItem menuItem2 = new MenuItem();
        menuItem2.setText("大号");
        menuItem2.setStyle(MenuItem.MenuItemStyle.COMMON);
        MenuItem menuItem3 = new MenuItem();
        menuItem3.setText("默认");
        menuItem3.setStyle(MenuItem.MenuItemStyle.COMMON);
        MenuItem menuItem4 = new MenuItem();
        menuItem4.setText("小号");
        menuItem4.setStyle(MenuItem.MenuItemStyle.COMMON);

        menuItem1.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem1) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                mEditor.setHeading(2);
                bottomMenuFragment.dismiss();
            }
        });

        menuItem2.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem2) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                mEditor.setHeading(3);
                bottomMenuFragment.dismiss();
            }
        });

        menuItem3.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem1) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                mEditor.setHeading(4);
                bottomMenuFragment.dismiss();
            }
        });

        menuItem4.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem2) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                mEditor.setHeading(5);
                bottomMenuFragment.dismiss();
            }
        });

        // The order of insertion here fixes the on-screen order of the size options.
        menuItemList.add(menuItem1);
        menuItemList.add(menuItem2);
        menuItemList.add(menuItem3);
        menuItemList.add(menuItem4);

        bottomMenuFragment.setMenuItems(menuItemList);

        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }

    /**
     * Opens the same bottom sheet in colour-grid mode. The tapped grid position is turned into a
     * colour by getSelectColor and applied to the current text.
     */
    private void showTextColorSelector() {
        final BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();

        bottomMenuFragment.setShowColorBottomMenu(true);

        bottomMenuFragment.setGridViewItemOnClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mEditor.setTextColor(bottomMenuFragment.getSelectColor(position));
                bottomMenuFragment.dismiss();
            }
        });

        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }

    /**
     * Opens the system image picker over external media. The chosen image's URI comes back to
     * onActivityResult under REQUEST_PICK_FROM_GALLERY.
     */
    private void insertImage() {
        Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(picture, REQUEST_PICK_FROM_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, for example the user backing out of the picker, is
        // ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_FROM_GALLERY:
                    Uri selectedImage = data.getData();
                    // Reads the MediaStore DATA column for the returned URI to get a file path,
                    // which the editor inserts as an image with fixed alt text.
                    String[] filePathColumns = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(selectedImage,
                            filePathColumns, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePathColumns[0]);
                    String picturePath = c.getString(columnIndex);
                    mEditor.insertImage(picturePath, "图片");
                    // The cursor is closed only after its path string has been read.
                    c.close();
                    break;
                default:
                    break;
            }
        }
    }
}
