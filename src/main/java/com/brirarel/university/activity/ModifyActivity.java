/*
 * Loads an existing event by the id in the launching intent, fills the edit form from it, and
 * sends the edited event back through ActivityService. Network calls run on plain threads and
 * report to uiHandler, which builds the request model and fills the views after a load, finishes
 * with RESULT_OK after a save, or shows the error. Pickers and bottom menus write their choices
 * into the views and requestModel, while the detail, fee and upload screens reply through
 * onActivityResult. On submit, checkInputContent validates and fills requestModel, then
 * issueActivity runs a chain through onActivityResult: a new poster upload, then one upload per
 * local image in the HTML description, then the modify call. requestModel stays null until loading
 * succeeds, so onClick ignores every control but the return control until then.
 */
package com.brirarel.university.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.Charge;
import com.brirarel.university.model.ChargeItem;
import com.brirarel.university.requestmodel.ModifyActivityRequestModel;
import com.brirarel.university.service.ActivityService;
import com.brirarel.university.utils.BottomMenuFragment;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.MenuItem;
import com.brirarel.university.utils.MenuItemOnClickListener;
import com.brirarel.university.utils.PhotoUtils;
import com.brirarel.university.utils.SwitchButton;
import com.brirarel.university.utils.ToastUtils;
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.citypicker.widget.CityPicker;
import com.brirarel.university.utils.customview.SweetAlertDialog;
import com.brirarel.university.utils.optionspicker.OptionsPickerView;
import com.brirarel.university.utils.richeditor.richeditor.RichEditor;
import com.brirarel.university.utils.timepicker.TimePickerView;
import com.brirarel.university.utils.timepicker.bean.ActivityTypeDataModel;
import com.brirarel.university.utils.timepicker.bean.ProvinceBean;
import com.brirarel.university.utils.timepicker.bean.Util;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for most of its own views, so one onClick switch handles them; the
 * rich editor and, after its first use, the type label get listeners of their own.
 */
public class ModifyActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout llReturn;
    private TextView tvTitle;
    private TextView tvIssue;
    private ImageView ivAddPoster;
    private ImageView ivPoster;
    private EditText etTitle;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvHostPlace;
    private LinearLayout llDetailHostPlace;
    private EditText etDetailHostPlace;
    private RichEditor reDetail;
    private TextView tvEditDetail;
    private TextView tvActivityType;
    private LinearLayout llRegistrationFee;
    private TextView tvRegistrationFee;
    private LinearLayout llMaxNumber;
    private EditText etMaxNumber;
    private EditText etMobile;
    private SwitchButton sbRecomend;
    /**
     * Request codes 100 to 108 are distinct across startActivityForResult and permission requests,
     * so onActivityResult and onRequestPermissionsResult can tell replies apart.
     */
    private static final int REQUEST_CODE_INPUT_ACTIVITY_DETAIL = 100;
    private static final int REQUEST_CODE_SET_CHARGE = 101;

    //开启相册的请求码
    private static final int REQUEST_CODE_GALLERY = 102;
    //打开相机的请求码
    private static final int REQUEST_CODE_CAMERA = 103;
    //裁剪图片
    private static final int REQUEST_CODE_CROP = 104;

    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 105;
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 106;

    // 拍照保存
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/hdb/picture/poster.jpg");
    // 裁剪保存
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/hdb/picture/" + Utils.getStringToDate(Utils.getCurrentDate()) + ".jpg");

    private SweetAlertDialog sweetAlertDialog;

    /**
     * HTML of the description as last edited; the editor's text listener and the detail screen's
     * reply keep it current, submit checks it for emptiness, and the upload steps scan it for
     * local images.
     */
    private String content;

    private ActivityService activityService;
    private MyApplication myApplication;
    /**
     * Exists only after a successful load; picker callbacks, fee menu choices and
     * checkInputContent all write into it, so none of them may run before then.
     */
    private ModifyActivityRequestModel requestModel;

    private static final int REQUEST_CODE_UPLOAD_POSTER = 107;
    private static final int REQUEST_CODE_UPLOAD_PICTURE = 108;

    /**
     * Where the camera writes its shot; set just before the camera starts, as a FileProvider
     * content Uri on Android N and later and a file Uri before that.
     */
    private Uri imageUri;
    /**
     * A file Uri of fileCropUri once a crop has finished; uploadPoster turns its string form into
     * a plain path.
     */
    private Uri cropImageUri;

    /**
     * Message codes read by uiHandler; they only need to differ from one another.
     */
    private static final int MSG_WHAT_INIT_UI = 109;
    private static final int MSG_WHAT_UPDATE_UI = 110;
    private static final int MSG_WHAT_TOAST_ERROR = 111;

    /**
     * The event as loaded from the server; besides filling the form, checkInputContent compares
     * the shown times with it and uses its apply counts to hold back charge items.
     */
    private com.brirarel.university.model.DetailsActivity activity;
    private int activityId;

    /**
     * Tags for showTimeSelector that choose which requestModel time field receives the picked
     * value.
     */
    private static final int START_TIME = 1;
    private static final int END_TIME = 2;

    /**
     * chargeItems holds every charge item shown and edited, chargeItemsForModify the items that
     * may be sent back, and names the types of loaded items that already have applicants; names is
     * filled only when a paid event loads.
     */
    private List<ChargeItem> chargeItems;
    private List<ChargeItem> chargeItemsForModify;
    private List<String> names;

    /**
     * Queue of local image paths still waiting for upload; uploadPicture moves the head into
     * currentPicture, and the upload reply replaces currentPicture in the request content.
     */
    private List<String> picturies = new ArrayList<>();
    private String currentPicture;

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * handleMessage runs there and may touch views; worker threads post messages here instead of
     * updating the UI.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_INIT_UI:
                    // initRequestMode has to come first because initView stores loaded values into
                    // requestModel.
                    initRequestMode();
                    initView();
                    sweetAlertDialog.dismiss();
                    break;
                case MSG_WHAT_UPDATE_UI:
                    sweetAlertDialog.dismiss();
                    // RESULT_OK tells the caller that the event was changed.
                    ModifyActivity.this.setResult(RESULT_OK);
                    ModifyActivity.this.finish();
                    break;
                case MSG_WHAT_TOAST_ERROR:
                    sweetAlertDialog.dismiss();
                    // msg.obj carries the failure text passed to onFail.
                    Toast.makeText(ModifyActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);

        activityService = new ActivityService(this);
        myApplication = new MyApplication(this);

        // Views must be bound before initRichEditor and setOnClickListener use them, and the wait
        // dialog must exist before getIntentData shows it.
        findViewById();
        initSweetAlertDiaog();
        initRichEditor();
        getIntentData();
        setOnClickListener();
    }

    private void initSweetAlertDiaog() {
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
    }


    private void getIntentData() {
        // With no positive id nothing loads, requestModel stays null and only the return control
        // reacts.
        activityId = getIntent().getIntExtra("activityId", 0);
        if (activityId > 0) {
            sweetAlertDialog.show();
            // The service call runs on a worker thread; its callbacks only post messages, leaving
            // all view work to uiHandler on the main thread.
            new Thread() {
                @Override
                public void run() {
                    activityService.activity(activityId, myApplication.getMemberId(), new HttpResultListener() {
                        @Override
                        public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                            // Stored before the message is sent so that the handler can read it
                            // when it builds the form.
                            activity = (com.brirarel.university.model.DetailsActivity) result;
                            Message message = Message.obtain();
                            message.what = MSG_WHAT_INIT_UI;
                            uiHandler.sendMessage(message);
                        }

                        @Override
                        public void onFail(String message) {
                            // On failure the handler dismisses the wait dialog and shows the text,
                            // and the form stays unfilled.
                            Message errorMessage = Message.obtain();
                            errorMessage.what = MSG_WHAT_TOAST_ERROR;
                            errorMessage.obj = message;
                            uiHandler.sendMessage(errorMessage);
                        }
                    });
                }
            }.start();
        }

    }

    /**
     * Copies each non-empty field of the loaded event into its view and, for values that pickers
     * normally set, into requestModel as well; title, detail place, mobile and max number are only
     * shown here and are read back from their fields at submit.
     */
    private void initView() {
        if (!TextUtils.isEmpty(activity.getPoster())) {
            ivPoster.setVisibility(View.VISIBLE);
            Glide.with(this).load("http://www.uni-events.example/Uploads/" + activity.getPoster()).into(ivPoster);
            requestModel.setPoster(activity.getPoster());
        } else {
            ivPoster.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(activity.getTitle())) {
            etTitle.setText(activity.getTitle());
            etTitle.setSelection(activity.getTitle().length());
        }

        if (!TextUtils.isEmpty(activity.getStartTime())) {
            // Times arrive as epoch milliseconds in strings; Utils formats them for display while
            // the model keeps the raw string. A non-numeric value makes Long.valueOf throw
            // NumberFormatException.
            tvStartTime.setText(Utils.getDateToString(Long.valueOf(activity.getStartTime())));
            requestModel.setStartTime(activity.getStartTime());
        }

        if (!TextUtils.isEmpty(activity.getEndTime())) {
            tvEndTime.setText(Utils.getDateToString(Long.valueOf(activity.getEndTime())));
            requestModel.setEndTime(activity.getEndTime());
        }

        // All three parts must be present; if any is empty the place label and the model's place
        // fields stay unset.
        if (!TextUtils.isEmpty(activity.getProvince()) && !TextUtils.isEmpty(activity.getCity()) && !TextUtils.isEmpty(activity.getSchool())) {
            tvHostPlace.setText(activity.getProvince() + " " + activity.getCity() + " " + activity.getSchool());
            requestModel.setProvince(activity.getProvince());
            requestModel.setCity(activity.getCity());
            requestModel.setSchool(activity.getSchool());
        }

        if (!TextUtils.isEmpty(activity.getPlace())) {
            llDetailHostPlace.setVisibility(View.VISIBLE);
            etDetailHostPlace.setText(activity.getPlace());
        }

        if (!TextUtils.isEmpty(activity.getContent())) {
            reDetail.setHtml(activity.getContent());
            // Setting content here lets the description check at submit pass without the user
            // opening the editor.
            content = activity.getContent();
        }

        if (!TextUtils.isEmpty(activity.getBigType()) && !TextUtils.isEmpty(activity.getSmallType())) {
            tvActivityType.setText(activity.getBigType() + " " + activity.getSmallType());
            requestModel.setBigType(activity.getBigType());
            requestModel.setSmallType(activity.getSmallType());
        }

        // Status 1 is a free event and 2 a paid one; any other value leaves the fee label and the
        // model's fee status as they were.
        if (activity.getFreeStatus() == 1) {
            tvRegistrationFee.setText("免费活动");
            llMaxNumber.setVisibility(View.VISIBLE);
            etMaxNumber.setText(activity.getNumber());
            requestModel.setFreeStatus(1);
        } else if (activity.getFreeStatus() == 2) {
            tvRegistrationFee.setText("收费活动");
            llMaxNumber.setVisibility(View.GONE);
            requestModel.setFreeStatus(2);
            // Every loaded item is copied into chargeItems; items with applyCount at or below zero
            // are also copied into chargeItemsForModify, and items with applicants add their type
            // to names. Example: A with 0 applicants and B with 3 give chargeItems [A, B],
            // chargeItemsForModify [A] and names [B's type].
            if (activity.getChargeItem() != null && activity.getChargeItem().size() > 0) {
                chargeItems = new ArrayList<>();
                chargeItemsForModify = new ArrayList<>();
                names = new ArrayList<>();
                for (int i = 0; i < activity.getChargeItem().size(); i++) {
                    chargeItems.add(new ChargeItem(activity.getChargeItem().get(i)));
                    if (activity.getChargeItem().get(i).getApplyCount() <= 0) {
                        chargeItemsForModify.add(new ChargeItem(activity.getChargeItem().get(i)));
                    }

                    if (activity.getChargeItem().get(i).getApplyCount() > 0) {
                        names.add(activity.getChargeItem().get(i).getType());
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(activity.getMobile())) {
            etMobile.setText(activity.getMobile());
        }

        // Flag 0 locks the recommend switch and 1 unlocks it; any other value keeps the layout's
        // setting.
        if (activity.getRecommendFlag() == 0) { //显示不可点击
            sbRecomend.setClickable(false);
        } else if (activity.getRecommendFlag() == 1) { //显示可点击
            sbRecomend.setClickable(true);
        }

    }

    /**
     * Starts a fresh model holding only the id and member name; initView, the pickers and
     * checkInputContent fill the rest.
     */
    private void initRequestMode() {
        requestModel = new ModifyActivityRequestModel();
        requestModel.setActivityId(activityId);
        requestModel.setMemberName(activity.getMemberName());
    }

    private void initRichEditor() {
        // The size passed is Utils.dpToPx of 14 for this context, so it follows screen density.
        reDetail.setEditorFontSize(Utils.dpToPx(14, getBaseContext()));
        reDetail.setEditorFontColor(Color.BLACK);
        reDetail.setPadding(8, 8, 8, 8);
        reDetail.setPlaceholder("请输入活动详细描述");
        reDetail.setClickable(false);
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        tvIssue.setOnClickListener(this);
        ivAddPoster.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        tvHostPlace.setOnClickListener(this);
        tvActivityType.setOnClickListener(this);
        tvEditDetail.setOnClickListener(this);
        reDetail.setClickable(false);
        // Tapping the editor opens the full detail screen rather than editing in place.
        reDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoInputActivityDetailsActivity();
            }
        });
        // Keeps content in step with edits made inside the editor; an empty text becomes an empty
        // string, which submit treats as missing.
        reDetail.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                if (!TextUtils.isEmpty(text)) {
                    content = text;
                } else {
                    content = "";
                }
            }
        });
        llRegistrationFee.setOnClickListener(this);
    }

    /**
     * A private no-argument helper, distinct from Activity.findViewById(int) which it calls for
     * each view; it also sets the shared layout's title and submit labels for the modify flow.
     */
    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("修改活动");
        tvIssue = (TextView) findViewById(R.id.tv_issue);
        tvIssue.setText("完成");
        ivAddPoster = (ImageView) findViewById(R.id.iv_add_poster);
        ivPoster = (ImageView) findViewById(R.id.iv_poster);
        etTitle = (EditText) findViewById(R.id.et_title);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        tvHostPlace = (TextView) findViewById(R.id.tv_host_place);
        llDetailHostPlace = (LinearLayout) findViewById(R.id.ll_detail_host_place);
        etDetailHostPlace = (EditText) findViewById(R.id.et_detail_host_place);
        reDetail = (RichEditor) findViewById(R.id.re_detail);
        tvEditDetail = (TextView) findViewById(R.id.tv_edit_detail);
        tvActivityType = (TextView) findViewById(R.id.tv_activity_type);
        llRegistrationFee = (LinearLayout) findViewById(R.id.ll_registration_fee);
        tvRegistrationFee = (TextView) findViewById(R.id.tv_registration_fee);
        llMaxNumber = (LinearLayout) findViewById(R.id.ll_max_number);
        etMaxNumber = (EditText) findViewById(R.id.et_max_number);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        sbRecomend = (SwitchButton) findViewById(R.id.sb_recommend);
    }

    @Override
    public void onClick(View v) {
        // 活动还没载入(载入失败)时requestModel为null，只有返回可用
        if (requestModel == null && v.getId() != R.id.ll_return) {
            return;
        }
        // tv_issue is the submit control; the other cases each open one picker, menu or child
        // screen.
        switch (v.getId()) {
            case R.id.ll_return:
                ModifyActivity.this.finish();
                break;
            case R.id.tv_issue:
                checkInputContent();
                break;
            case R.id.tv_start_time:
                showTimeSelector(tvStartTime, START_TIME);
                break;
            case R.id.iv_add_poster:
                showAddPosterSelector();
                break;
            case R.id.tv_end_time:
                showTimeSelector(tvEndTime, END_TIME);
                break;
            case R.id.tv_host_place:
                showHostPlaceSelector();
                break;
            case R.id.tv_edit_detail:
                gotoInputActivityDetailsActivity();
                break;
            case R.id.tv_activity_type:
                showActivityTypeSelector();
                break;
            case R.id.ll_registration_fee:
                showActivityRegistrationFeeSelector();
                break;
        }
    }

    /**
     * 显示活动报名费用选择器
     */
    private void showActivityRegistrationFeeSelector() {
        final BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        List<MenuItem> menuItemList = new ArrayList<>();

        MenuItem menuItem1 = new MenuItem();
        menuItem1.setText("免费活动");
        menuItem1.setStyle(MenuItem.MenuItemStyle.COMMON);

        MenuItem menuItem2 = new MenuItem();
        menuItem2.setText("收费活动");

        menuItem1.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem1) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                // Free: status 1, and the max-number row is shown because for free events the
                // maximum is read from that field.
                requestModel.setFreeStatus(1);
                tvRegistrationFee.setText("免费活动");
                llMaxNumber.setVisibility(View.VISIBLE);
                bottomMenuFragment.dismiss();
            }
        });

        menuItem2.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem2) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                // Paid: status 2, the max-number row is hidden because the maximum is summed from
                // charge items, and the fee screen opens with the current items and, when there
                // are any, the types that already have applicants.
                requestModel.setFreeStatus(2);
                tvRegistrationFee.setText("收费活动");
                llMaxNumber.setVisibility(View.GONE);
                bottomMenuFragment.dismiss();
                Intent intent = new Intent(ModifyActivity.this, SetRegistrationFeeActivity.class);
                if (chargeItems != null && chargeItems.size() > 0) {
                    intent.putExtra("chargeItems", (Serializable) chargeItems);
                    if (names != null && names.size() > 0) {
                        intent.putExtra("names", (Serializable) names);
                    }
                }
                // The reply comes back as REQUEST_CODE_SET_CHARGE; if the user backs out, status
                // is already 2 while chargeItems keeps its earlier value, so submit with no items
                // asks for the fee again.
                ModifyActivity.this.startActivityForResult(intent, REQUEST_CODE_SET_CHARGE);
            }
        });

        menuItemList.add(menuItem1);
        menuItemList.add(menuItem2);

        bottomMenuFragment.setMenuItems(menuItemList);
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }

    /**
     * Validates the form and, when every check passes, fills requestModel and calls issueActivity.
     * The four top-level branches differ only in which time rules apply. The "start must be after
     * now" rule runs only when the shown start time differs from the loaded one, so an unchanged
     * start time that already lies in the past is accepted. The "end after start" rule runs when
     * either shown time differs from the loaded one. The tail of every branch is the same:
     * place, description, type, fee, mobile, then building the request.
     */
    private void checkInputContent() {

        if (TextUtils.isEmpty(etTitle.getText())) {
            showCustomDialog("请输入活动主题");
        } else if (etTitle.getText().length() > 30) {
            showCustomDialog("活动主题请在35字以内");
        } else if (TextUtils.isEmpty(tvStartTime.getText().toString())) {
            showCustomDialog("请输入活动开始时间");
        } else if (Long.parseLong(activity.getStartTime()) != Utils.getStringToDate(tvStartTime.getText().toString())) {
            if (new Date().after(Utils.stringToDate(tvStartTime.getText().toString()))) {
                showCustomDialog("活动开始时间必须在当前时间之后,请重新输入");
            } else if (TextUtils.isEmpty(tvEndTime.getText().toString())) {
                showCustomDialog("请输入活动结束时间");
            } else if (Long.parseLong(activity.getEndTime()) != Utils.getStringToDate(tvEndTime.getText().toString())) {
                // Date.after is strict, so an end equal to the start passes. Example: start and
                // end both at 10:00 pass, while start 11:00 with end 10:00 is rejected.
                if (Utils.stringToDate(tvStartTime.getText().toString()).after(Utils.stringToDate(tvEndTime.getText().toString()))) {
                    showCustomDialog("活动结束时间必须在开始时间之后,请重新输入");
                } else if (TextUtils.isEmpty(tvHostPlace.getText())) {
                    showCustomDialog("请输入活动举办地点");
                } else {
                    if (TextUtils.isEmpty(etDetailHostPlace.getText())) {
                        showCustomDialog("请输入活动详细地址");
                    } else if (TextUtils.isEmpty(content)) {
                        showCustomDialog("请输入活动详细描述");
                    } else if (TextUtils.isEmpty(tvActivityType.getText())) {
                        showCustomDialog("请输入活动类型");
                    } else if (requestModel.getFreeStatus() == 0) {
                        showCustomDialog("请设置报名费用");
                    } else if (requestModel.getFreeStatus() == 2 && (chargeItems == null || chargeItems.size() <= 0)) {
                        showCustomDialog("请设置报名费用");
                    } else if (requestModel.getFreeStatus() == 1 && TextUtils.isEmpty(etMaxNumber.getText())) {
                        showCustomDialog("请输入活动人数上限");
                    } else if (TextUtils.isEmpty(etMobile.getText())) {
                        showCustomDialog("请输入活动主办方电话");
                    } else {
                        requestModel.setTitle(etTitle.getText().toString());
                        requestModel.setPlace(etDetailHostPlace.getText().toString());
                        requestModel.setContent(content);
                        requestModel.setMobile(etMobile.getText().toString());
                        if (sbRecomend.isChecked()) {
                            requestModel.setRecommend(1);
                        } else {
                            requestModel.setRecommend(0);
                        }

                        // For a paid event the items sent are chargeItemsForModify minus any whose
                        // type matches a loaded item that has applicants.
                        if (requestModel.getFreeStatus() == 2) {
                            if (activity.getChargeItem() != null && activity.getChargeItem().size() > 0) {
                                // Removing at i shifts the next item into slot i, so i is stepped
                                // back before the break to recheck that slot. Example: [A, B, C]
                                // with B held back: at i = 1 B is removed, i becomes 0, the loop
                                // increment brings it back to 1, which now holds C.
                                for (int i = 0; i < chargeItemsForModify.size(); i++) {
                                    for (int f = 0; f < activity.getChargeItem().size(); f++) {
                                        if (chargeItemsForModify.get(i).getFreetype().equals(activity.getChargeItem().get(f).getType())) {
                                            if (activity.getChargeItem().get(f).getApplyCount() > 0) {
                                                chargeItemsForModify.remove(i);
                                                i--;
                                                break;
                                            }
                                        }
                                    }
                                }
                                requestModel.setChargeItem(chargeItemsForModify);
                            } else {
                                requestModel.setChargeItem(chargeItemsForModify);
                            }

                            // Both rules run over all of chargeItems, including items held back
                            // for having applicants. If any carries the unlimited marker string,
                            // that string is sent as the maximum. Otherwise the maximum is the
                            // sum of freenum. Example: freenums "20" and "30" give "50". A freenum
                            // that is neither the marker nor an integer makes Integer.valueOf
                            // throw NumberFormatException.
                            String maxMember = "";
                            for (ChargeItem chargeItem : chargeItems) {
                                if (chargeItem.getFreenum().equals("不限制人数")) {
                                    maxMember = "不限制人数";
                                }
                            }

                            if (!maxMember.equals("不限制人数")) {
                                int number = 0;
                                for (ChargeItem chargeItem : chargeItems) {
                                    number += Integer.valueOf(chargeItem.getFreenum());
                                }
                                maxMember = String.valueOf(number);
                            }

                            requestModel.setMaxMember(maxMember);
                        } else {
                            // For a free event the maximum is the raw text of the max-number
                            // field.
                            requestModel.setMaxMember(etMaxNumber.getText().toString());
                        }
                        // requestModel is complete apart from uploaded names; issueActivity adds
                        // those before sending.
                        issueActivity();
                    }
                }
            } else if (Utils.stringToDate(tvStartTime.getText().toString()).after(Utils.stringToDate(tvEndTime.getText().toString()))) {
                showCustomDialog("活动结束时间必须在开始时间之后,请重新输入");
            } else if (TextUtils.isEmpty(tvHostPlace.getText())) {
                showCustomDialog("请输入活动举办地点");
            } else {
                if (TextUtils.isEmpty(etDetailHostPlace.getText())) {
                    showCustomDialog("请输入活动详细地址");
                } else if (TextUtils.isEmpty(content)) {
                    showCustomDialog("请输入活动详细描述");
                } else if (TextUtils.isEmpty(tvActivityType.getText())) {
                    showCustomDialog("请输入活动类型");
                } else if (requestModel.getFreeStatus() == 0) {
                    showCustomDialog("请设置报名费用");
                } else if (requestModel.getFreeStatus() == 2 && (chargeItems == null || chargeItems.size() <= 0)) {
                    showCustomDialog("请设置报名费用");
                } else if (requestModel.getFreeStatus() == 1 && TextUtils.isEmpty(etMaxNumber.getText())) {
                    showCustomDialog("请输入活动人数上限");
                } else if (TextUtils.isEmpty(etMobile.getText())) {
                    showCustomDialog("请输入活动主办方电话");
                } else {
                    requestModel.setTitle(etTitle.getText().toString());
                    requestModel.setPlace(etDetailHostPlace.getText().toString());
                    requestModel.setContent(content);
                    requestModel.setMobile(etMobile.getText().toString());
                    if (sbRecomend.isChecked()) {
                        requestModel.setRecommend(1);
                    } else {
                        requestModel.setRecommend(0);
                    }

                    // Same charge filtering and maximum rules as in the branch above.
                    if (requestModel.getFreeStatus() == 2) {
                        if (activity.getChargeItem() != null && activity.getChargeItem().size() > 0) {
                            for (int i = 0; i < chargeItemsForModify.size(); i++) {
                                for (int f = 0; f < activity.getChargeItem().size(); f++) {
                                    if (chargeItemsForModify.get(i).getFreetype().equals(activity.getChargeItem().get(f).getType())) {
                                        if (activity.getChargeItem().get(f).getApplyCount() > 0) {
                                            chargeItemsForModify.remove(i);
                                            i--;
                                            break;
                                        }
                                    }
                                }
                            }
                            requestModel.setChargeItem(chargeItemsForModify);
                        } else {
                            requestModel.setChargeItem(chargeItemsForModify);
                        }

                        String maxMember = "";
                        for (ChargeItem chargeItem : chargeItems) {
                            if (chargeItem.getFreenum().equals("不限制人数")) {
                                maxMember = "不限制人数";
                            }
                        }

                        if (!maxMember.equals("不限制人数")) {
                            int number = 0;
                            for (ChargeItem chargeItem : chargeItems) {
                                number += Integer.valueOf(chargeItem.getFreenum());
                            }
                            maxMember = String.valueOf(number);
                        }

                        requestModel.setMaxMember(maxMember);
                    } else {
                        requestModel.setMaxMember(etMaxNumber.getText().toString());
                    }
                    issueActivity();
                }
            }
        } else if (TextUtils.isEmpty(tvEndTime.getText().toString())) {
            showCustomDialog("请输入活动结束时间");
        } else if (Long.parseLong(activity.getEndTime()) != Utils.getStringToDate(tvEndTime.getText().toString())) {
            if (Utils.stringToDate(tvStartTime.getText().toString()).after(Utils.stringToDate(tvEndTime.getText().toString()))) {
                showCustomDialog("活动结束时间必须在开始时间之后,请重新输入");
            } else if (TextUtils.isEmpty(tvHostPlace.getText())) {
                showCustomDialog("请输入活动举办地点");
            } else {
                if (TextUtils.isEmpty(etDetailHostPlace.getText())) {
                    showCustomDialog("请输入活动详细地址");
                } else if (TextUtils.isEmpty(content)) {
                    showCustomDialog("请输入活动详细描述");
                } else if (TextUtils.isEmpty(tvActivityType.getText())) {
                    showCustomDialog("请输入活动类型");
                } else if (requestModel.getFreeStatus() == 0) {
                    showCustomDialog("请设置报名费用");
                } else if (requestModel.getFreeStatus() == 2 && (chargeItems == null || chargeItems.size() <= 0)) {
                    showCustomDialog("请设置报名费用");
                } else if (requestModel.getFreeStatus() == 1 && TextUtils.isEmpty(etMaxNumber.getText())) {
                    showCustomDialog("请输入活动人数上限");
                } else if (TextUtils.isEmpty(etMobile.getText())) {
                    showCustomDialog("请输入活动主办方电话");
                } else {
                    requestModel.setTitle(etTitle.getText().toString());
                    requestModel.setPlace(etDetailHostPlace.getText().toString());
                    requestModel.setContent(content);
                    requestModel.setMobile(etMobile.getText().toString());
                    if (sbRecomend.isChecked()) {
                        requestModel.setRecommend(1);
                    } else {
                        requestModel.setRecommend(0);
                    }

                    if (requestModel.getFreeStatus() == 2) {
                        if (activity.getChargeItem() != null && activity.getChargeItem().size() > 0) {
                            for (int i = 0; i < chargeItemsForModify.size(); i++) {
                                for (int f = 0; f < activity.getChargeItem().size(); f++) {
                                    if (chargeItemsForModify.get(i).getFreetype().equals(activity.getChargeItem().get(f).getType())) {
                                        if (activity.getChargeItem().get(f).getApplyCount() > 0) {
                                            chargeItemsForModify.remove(i);
                                            i--;
                                            break;
                                        }
                                    }
                                }
                            }
                            requestModel.setChargeItem(chargeItemsForModify);
                        } else {
                            requestModel.setChargeItem(chargeItemsForModify);
                        }

                        String maxMember = "";
                        for (ChargeItem chargeItem : chargeItems) {
                            if (chargeItem.getFreenum().equals("不限制人数")) {
                                maxMember = "不限制人数";
                            }
                        }

                        if (!maxMember.equals("不限制人数")) {
                            int number = 0;
                            for (ChargeItem chargeItem : chargeItems) {
                                number += Integer.valueOf(chargeItem.getFreenum());
                            }
                            maxMember = String.valueOf(number);
                        }

                        requestModel.setMaxMember(maxMember);
                    } else {
                        requestModel.setMaxMember(etMaxNumber.getText().toString());
                    }
                    issueActivity();
                }
            }
        } else if (TextUtils.isEmpty(tvHostPlace.getText())) {
            showCustomDialog("请输入活动举办地点");
        } else {
            if (TextUtils.isEmpty(etDetailHostPlace.getText())) {
                showCustomDialog("请输入活动详细地址");
            } else if (TextUtils.isEmpty(content)) {
                showCustomDialog("请输入活动详细描述");
            } else if (TextUtils.isEmpty(tvActivityType.getText())) {
                showCustomDialog("请输入活动类型");
            } else if (requestModel.getFreeStatus() == 0) {
                showCustomDialog("请设置报名费用");
            } else if (requestModel.getFreeStatus() == 2 && (chargeItems == null || chargeItems.size() <= 0)) {
                showCustomDialog("请设置报名费用");
            } else if (requestModel.getFreeStatus() == 1 && TextUtils.isEmpty(etMaxNumber.getText())) {
                showCustomDialog("请输入活动人数上限");
            } else if (TextUtils.isEmpty(etMobile.getText())) {
                showCustomDialog("请输入活动主办方电话");
            } else {
                requestModel.setTitle(etTitle.getText().toString());
                requestModel.setPlace(etDetailHostPlace.getText().toString());
                requestModel.setContent(content);
                requestModel.setMobile(etMobile.getText().toString());
                if (sbRecomend.isChecked()) {
                    requestModel.setRecommend(1);
                } else {
                    requestModel.setRecommend(0);
                }

                if (requestModel.getFreeStatus() == 2) {
                    if (activity.getChargeItem() != null && activity.getChargeItem().size() > 0) {
                        for (int i = 0; i < chargeItemsForModify.size(); i++) {
                            for (int f = 0; f < activity.getChargeItem().size(); f++) {
                                if (chargeItemsForModify.get(i).getFreetype().equals(activity.getChargeItem().get(f).getType())) {
                                    if (activity.getChargeItem().get(f).getApplyCount() > 0) {
                                        chargeItemsForModify.remove(i);
                                        i--;
                                        break;
                                    }
                                }
                            }
                        }
                        requestModel.setChargeItem(chargeItemsForModify);
                    } else {
                        requestModel.setChargeItem(chargeItemsForModify);
                    }

                    String maxMember = "";
                    for (ChargeItem chargeItem : chargeItems) {
                        if (chargeItem.getFreenum().equals("不限制人数")) {
                            maxMember = "不限制人数";
                        }
                    }

                    if (!maxMember.equals("不限制人数")) {
                        int number = 0;
                        for (ChargeItem chargeItem : chargeItems) {
                            number += Integer.valueOf(chargeItem.getFreenum());
                        }
                        maxMember = String.valueOf(number);
                    }

                    requestModel.setMaxMember(maxMember);
                } else {
                    requestModel.setMaxMember(etMaxNumber.getText().toString());
                }
                issueActivity();
            }
        }
    }

    /**
     * Starts at most one step now; every upload ends in onActivityResult, which starts the next
     * step, so the order is poster, then description images, then the modify call.
     */
    private void issueActivity() {
        if (needUploadPoster()) {
            uploadPoster();
        } else if (needUploadPicture()) {
            uploadPicturies();
        } else {
            addActivity();
        }
    }

    private void uploadPicturies() {
        // Each piece but the last ends just before an image marker, and the text after its first
        // src=" is the image path. Example: <img src="/a.jpg" alt="图片"><img src="/b.jpg"
        // alt="图片">end splits into three pieces, so the loop runs twice and queues /a.jpg and
        // /b.jpg.
        String[] split = content.split("\" alt=\"图片\"");

        for (int i = 0, length = split.length; i < length - 1; i++) {
            String[] srcParts = split[i].split("src=\"");
            String picture = srcParts[1];

            picturies.add(picture);
        }

        // Only the head of the queue is sent now; the rest follow one reply at a time.
        uploadPicture(picturies.get(0));
    }

    private void uploadPicture(String picture) {
        Intent intent = new Intent(this, UploadPictureActivity.class);
        intent.putExtra("picture", picture);
        // Both callers pass the queue head, so currentPicture equals picture; removing it before
        // launch lets the next reply move on to the following entry.
        currentPicture = picturies.get(0);
        picturies.remove(0);
        startActivityForResult(intent, REQUEST_CODE_UPLOAD_PICTURE);
    }

    private void addActivity() {
        // The wait dialog is dismissed by uiHandler on success or failure.
        sweetAlertDialog.show();
        new Thread() {
            @Override
            public void run() {
                // Sends requestModel as filled by checkInputContent and the upload replies.
                activityService.modifyActivity(requestModel, new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) {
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

    private boolean needUploadPicture() {
        // Uses the same marker that uploadPicturies splits on; any image tag carrying it is taken
        // as a local file still to upload.
        if (content.contains("\" alt=\"图片\"")) {
            return true;
        }
        return false;
    }

    private void uploadPoster() {
        Intent intent = new Intent(this, UploadPictureActivity.class);
        String[] split = cropImageUri.toString().split("\\//", 2);
        String path = split[1];
        intent.putExtra("picture", path);
        startActivityForResult(intent, REQUEST_CODE_UPLOAD_POSTER);
    }

    /**
     * cropImageUri is set only when a crop of a camera shot or gallery pick finishes, so a loaded
     * poster that was not replaced is sent back by name and not uploaded again.
     */
    private boolean needUploadPoster() {
        if (cropImageUri != null) {
            return true;
        }
        return false;
    }

    private void showCustomDialog(String content) {
        // A new dialog per call whose only action is closing itself; each submit shows at most one
        // message.
        final CustomDialog customDialog = new CustomDialog(this, R.style.CustomDialog, false);
        customDialog.setContent(content);
        customDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    private void gotoInputActivityDetailsActivity() {
        Intent intent = new Intent(this, InputActivityDetailsActicity.class);
        // Hands the current HTML to the detail screen, whose reply arrives as
        // REQUEST_CODE_INPUT_ACTIVITY_DETAIL.
        intent.putExtra("content", content);
        startActivityForResult(intent, REQUEST_CODE_INPUT_ACTIVITY_DETAIL);
    }

    /**
     * Shows the picker at once and replaces tvActivityType's click listener, so from the next tap
     * the picker opens directly and onClick's tv_activity_type case no longer runs. The stored
     * types are the picker texts, and the label joins them with three spaces.
     */
    private void showActivityTypeSelector() {
        hideSoftInput();
        ArrayList<ProvinceBean> options1Items = new ArrayList<>();
        ArrayList<ArrayList<String>> options2Items = new ArrayList<>();

        final OptionsPickerView pvOptions = new OptionsPickerView(this);

        // Fills the top-level types and, for each top-level index, the list of sub-type names
        // shown in the second column.
        ActivityTypeDataModel.initData(options1Items, options2Items);

        pvOptions.setPicker(options1Items, options2Items, null, true);
        pvOptions.setCyclic(false, false, false);
        // The picker opens on the first type and sub-type, not on the current choice.
        pvOptions.setSelectOptions(0,0,0);
        pvOptions.setTextSize(18);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String typeText = options1Items.get(options1).getPickerViewText()
                        + "   "
                        + options2Items.get(options1).get(option2);
                tvActivityType.setText(typeText);
                requestModel.setBigType(options1Items.get(options1).getPickerViewText());
                requestModel.setSmallType(options2Items.get(options1).get(option2));
            }
        });

        tvActivityType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvOptions.show();

            }
        });
        pvOptions.show();
    }

    private void showHostPlaceSelector() {
        hideSoftInput();

        // A fresh picker is built for each call, preset to a default province and city, with a
        // school column.
        CityPicker cityPicker = new CityPicker.Builder(this)
                .textSize(14)
                .title("")
                .titleTextColor("#3D445C")
                .backgroundPop(0xa0000000)
                .titleBackgroundColor("#FFFFFF")
                .confirTextColor("#3D445C")
                .cancelTextColor("#3D445C")
                .province("北京")
                .city("北京")
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .showSchool(true)
                .build();
        cityPicker.show();
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                // citySelected holds province, city and school in that order; the label joins them
                // with tabs while initView uses spaces, and the detail address row is revealed
                // once a place is chosen.
                tvHostPlace.setText(citySelected[0] + "\t" + citySelected[1] + "\t" + citySelected[2]);
                llDetailHostPlace.setVisibility(View.VISIBLE);
                requestModel.setProvince(citySelected[0]);
                requestModel.setCity(citySelected[1]);
                requestModel.setSchool(citySelected[2]);
            }
        });

    }

    private void showTimeSelector(TextView textView, int type) {
        hideSoftInput();
        // The picked text is shown as it is and converted to milliseconds by the same Utils call
        // that checkInputContent uses, so picking the loaded time again counts as unchanged.
        Util.alertTimerPicker(ModifyActivity.this, TimePickerView.Type.ALL, "yyyy-MM-dd HH:mm", new Util.TimerPickerCallBack() {
            @Override
            public void onTimeSelect(String date) {
                textView.setText(date);
                long millis = Utils.getStringToDate(date);
                // Any type other than the two tags only changes the label.
                if (type == START_TIME) {
                    requestModel.setStartTime(String.valueOf(millis));
                } else if (type == END_TIME) {
                    requestModel.setEndTime(String.valueOf(millis));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies are handled; a cancelled detail, fee, crop or upload screen
        // changes nothing, and a cancelled upload leaves the submit chain stopped until the next
        // submit.
        if (resultCode == RESULT_OK) {
            Bitmap bitmap;
            switch (requestCode) {
                case REQUEST_CODE_INPUT_ACTIVITY_DETAIL:
                    // An empty reply leaves the editor showing its old HTML but sets content
                    // empty, so submit then reports the description as missing.
                    content = data.getStringExtra("content");
                    if (!TextUtils.isEmpty(content)) {
                        reDetail.setHtml(content);
                    }
                    break;
                case REQUEST_CODE_SET_CHARGE:
                    // Both lists take the returned items; checkInputContent later drops from
                    // chargeItemsForModify the types that had applicants when loaded.
                    chargeItems = (List<ChargeItem>) data.getSerializableExtra("chargeItems");
                    chargeItemsForModify = (List<ChargeItem>) data.getSerializableExtra("chargeItems");
                    break;
                case REQUEST_CODE_GALLERY:
                    //通过FileProvider创建一个content类型的Uri
                    if (hasSdcard()) {
                        // The picked image is resolved to a file path; from Android N it is
                        // wrapped in a FileProvider content Uri because file Uris may not be
                        // passed to other apps there.
                        Uri newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            newUri = FileProvider.getUriForFile(this, "com.zz.fileprovider", new File(newUri.getPath()));
                        }
                        PhotoUtils.cropImageUri(this, newUri, Uri.fromFile(fileCropUri), 900, 525, 900, 525, REQUEST_CODE_CROP);
                    } else {
                        ToastUtils.showShort(this, "设备没有SD卡！");
                    }
                    break;
                case REQUEST_CODE_CAMERA:
                    // imageUri was set before the camera started, so the crop reads the new shot
                    // from it.
                    PhotoUtils.cropImageUri(this, imageUri, Uri.fromFile(fileCropUri), 900, 525, 900, 525, REQUEST_CODE_CROP);
                    break;
                case REQUEST_CODE_CROP:
                    // 裁剪完成才是要上传的新海报；取消裁剪不改变海报。A null bitmap leaves the
                    // previous preview in place.
                    cropImageUri = Uri.fromFile(fileCropUri);
                    bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                    if (bitmap != null) {
                        ivPoster.setVisibility(View.VISIBLE);
                        ivPoster.setImageBitmap(bitmap);
                    }
                    break;

                case REQUEST_CODE_UPLOAD_POSTER:
                    // The upload screen replies with the stored name or the failure text; on
                    // success the name becomes the poster and the chain moves to description
                    // images or the save.
                    String resultData = data.getStringExtra("result");
                    if (!resultData.equals("上传失败")) {
                        requestModel.setPoster(resultData);
                        if (needUploadPicture()) {
                            uploadPicturies();
                        } else {
                            addActivity();
                        }
                    } else {
                        Toast.makeText(this, resultData, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case REQUEST_CODE_UPLOAD_PICTURE:
                    String resultStr = data.getStringExtra("result");
                    if (!resultStr.equals("上传失败")) {
                        String contentStr = requestModel.getContent();
                        // Every occurrence of the local path in the request content is replaced by
                        // the upload base address plus the returned name; the content field itself
                        // keeps the local paths.
                        String newContent = contentStr.replace(currentPicture, "http://www.uni-events.example/Uploads/" + resultStr);
                        requestModel.setContent(newContent);
                        // More queued images continue the chain; an empty queue sends the modify
                        // request.
                        if (picturies.size() > 0) {
                            uploadPicture(picturies.get(0));
                        } else {
                            addActivity();
                        }
                    } else {
                        // On failure the chain stops here and nothing is sent.
                        Toast.makeText(this, resultStr, Toast.LENGTH_SHORT).show();
                    }

                    break;
            }

        }
    }

    //选择海报弹出框
    private void showAddPosterSelector() {
        // Both choices close the menu first and then go through a permission check that opens the
        // camera or the gallery.
        final BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();

        List<MenuItem> menuItemList = new ArrayList<>();

        MenuItem menuItem1 = new MenuItem();
        menuItem1.setText("拍照");
        menuItem1.setStyle(MenuItem.MenuItemStyle.COMMON);

        MenuItem menuItem2 = new MenuItem();
        menuItem2.setText("从相册选择");

        menuItem1.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem1) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                bottomMenuFragment.dismiss();
                autoObtainCameraPermission();
            }
        });

        menuItem2.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem2) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                bottomMenuFragment.dismiss();
                autoObtainStoragePermission();
            }
        });

        menuItemList.add(menuItem1);
        menuItemList.add(menuItem2);

        bottomMenuFragment.setMenuItems(menuItemList);
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");

    }

    /**
     * 相机权限
     */
    private void autoObtainCameraPermission() {
        //判断是否有相机和存储读取权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
            // Both camera and read access are granted here; the shot is written to fileUri and
            // comes back as REQUEST_CODE_CAMERA.
            if (hasSdcard()) {
                imageUri = Uri.fromFile(fileUri);
                //通过FileProvider创建一个content类型的Uri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(this, "com.zz.fileprovider", fileUri);
                }
                PhotoUtils.takePicture(this, imageUri, REQUEST_CODE_CAMERA);
            } else {
                ToastUtils.showShort(this, "设备没有SD卡！");
            }
        } else {
            // True when the user has denied before and not blocked further asks, so a hint is
            // shown; the request is made either way and its reply arrives in
            // onRequestPermissionsResult.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ToastUtils.showShort(this, "您已经拒绝过一次");
            }
            //第二个参数是一个字符串数组，里面是你需要申请的权限 可以设置申请多个权限
            //最后一个参数是标志你这次申请的权限，该常量在onRequestPermissionsResult中使用到
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * 监听权限申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_PERMISSIONS_REQUEST_CODE:
                // Only the first result, for CAMERA, decides; on a grant the same capture steps as
                // autoObtainCameraPermission run.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //同意了权限申请
                    if (hasSdcard()) {
                        imageUri = Uri.fromFile(fileUri);
                        //通过FileProvider创建一个content类型的Uri
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageUri = FileProvider.getUriForFile(this, "com.zz.fileprovider", fileUri);
                        }
                        PhotoUtils.takePicture(this, imageUri, REQUEST_CODE_CAMERA);
                    } else {
                        ToastUtils.showShort(this, "设备没有SD卡！");
                    }
                } else {
                    //拒绝了权限申请
                    ToastUtils.showShort(this, "请允许打开相机！！");
                }
                break;
            case STORAGE_PERMISSIONS_REQUEST_CODE:
                // With read access the gallery opens and replies as REQUEST_CODE_GALLERY.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtils.openPic(this, REQUEST_CODE_GALLERY);
                }else{
                    ToastUtils.showShort(this, "请允许打操作SDCard！！");
                }
                break;
        }
    }

    /**
     * 判断是否有外部存储设备sdcard
     *
     * @return true | false
     */
    public static boolean hasSdcard() {
        // MEDIA_MOUNTED means readable and writable external storage; read-only or missing storage
        // counts as none.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 隐藏虚拟键盘
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Called before each picker so the keyboard does not cover it; HIDE_NOT_ALWAYS leaves a
        // keyboard that was forced open.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 申请SD卡读取权限
     */
    private void autoObtainStoragePermission() {
        // Asks for read access only when it is missing; otherwise the gallery opens at once.
        if (ContextCompat.checkSelfPermission(ModifyActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ModifyActivity.this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS_REQUEST_CODE);
        } else {
            PhotoUtils.openPic(this, REQUEST_CODE_GALLERY);
        }
    }
}
