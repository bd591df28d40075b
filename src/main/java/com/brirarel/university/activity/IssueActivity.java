/*
 * Collects the fields of a new campus activity in a form, validates them, uploads any images and
 * sends the request through ActivityService. Pickers, bottom menus and child screens started for a
 * result each write the user's choice into a view and into the shared IssueActivityRequestModel.
 * The rich-text description is kept separately in the content field. When the screen is started
 * with a positive activityId, the form is first filled from that activity's details. Submitting
 * runs a chain: a newly cropped poster is uploaded first, then each inline picture one at a time,
 * with every step resuming in onActivityResult, and only then is the activity added. Network calls
 * run on worker threads and report back through uiHandler, so view updates stay on the main
 * thread.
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
import com.brirarel.university.model.ChargeItem;
import com.brirarel.university.requestmodel.IssueActivityRequestModel;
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

public class IssueActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes that keep each started screen and each permission request apart.
     * onActivityResult and onRequestPermissionsResult switch on them, so every value here must
     * stay distinct.
     */
    private static final int REQUEST_CODE_INPUT_ACTIVITY_DETAIL = 100;
    private static final int REQUEST_CODE_SET_CHARGE = 101;
    private static final int REQUEST_CODE_GALLERY = 102;
    private static final int REQUEST_CODE_CAMERA = 103;
    private static final int REQUEST_CODE_CROP = 104;
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 105;
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 106;
    private static final int REQUEST_CODE_UPLOAD_POSTER = 107;
    private static final int REQUEST_CODE_UPLOAD_PICTURE = 108;

    private LinearLayout llReturn;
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
    private EditText etMaxNumber;
    private EditText etMobile;
    private LinearLayout llMaxNumber;
    private SwitchButton sbRecomend;

    /**
     * Fills up as the user picks values. Validation and the upload chain add the rest, and
     * addActivity then sends it as it stands.
     */
    private IssueActivityRequestModel requestModel;
    private MyApplication myApplication;
    /**
     * HTML of the description. It is updated by the editor's text listener, by the detail screen's
     * result and by initView. Validation requires it to be non-empty, and image detection and
     * extraction scan it.
     */
    private String content;
    /**
     * Fee items from SetRegistrationFeeActivity or from a loaded activity. They are kept when the
     * user switches back to free, so a later switch to charged passes them back for editing.
     */
    private List<ChargeItem> chargeItems;
    /**
     * Details of the activity named by activityId. They are set on a worker thread and read by
     * initView only after MSG_WHAT_INIT_UI reaches the main thread.
     */
    private com.brirarel.university.model.DetailsActivity activity;

    /**
     * Queue of local image paths found in content that still have to be uploaded. uploadPicture
     * always takes from the front.
     */
    private List<String> picturies = new ArrayList<>();
    /**
     * Path of the picture being uploaded now, kept so its result replaces exactly that path in the
     * request content.
     */
    private String currentPicture;

    /**
     * Fixed file the camera writes into, so each new photo replaces the previous one.
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/hdb/picture/poster.jpg");
    /**
     * Crop output file. Its name is the millisecond time at which this screen object was created,
     * so every crop during one visit overwrites the same file.
     */
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/hdb/picture/"+String.valueOf(Utils.getStringToDate(Utils.getCurrentDate()))+".jpg");
    /**
     * Uri handed to the camera: a file Uri, or a FileProvider content Uri on Android 7.0 and
     * later.
     */
    private Uri imageUri;
    private Uri cropImageUri; // 图片裁剪后保存的位置

    private SweetAlertDialog sweetAlertDialog;
    /**
     * Message codes for uiHandler: a published id to show, an error text to toast, and loaded
     * details to put into the form.
     */
    private static final int MSG_WHAT_UPDATE_UI = 0x006d;
    private static final int MSG_WHAT_TOAST_ERROR = 0x006e;
    private static final int MSG_WHAT_INIT_UI = 0x006f;
    private ActivityService activityService;

    /**
     * Order matters here. Views are bound before the editor is styled. The dialog and the request
     * model must exist before getIntentData may show the dialog and before initView writes into
     * the model. Listeners are attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);

        activityService = new ActivityService(IssueActivity.this);
        myApplication = new MyApplication(IssueActivity.this);

        findViewById();
        initSweetAlertDiaog();
        initRichEditor();
        initRequestMode();
        getIntentData();
        setOnClickListener();
    }

    private void initSweetAlertDiaog() {
        sweetAlertDialog = new SweetAlertDialog(IssueActivity.this);
        sweetAlertDialog.setTitleText("请稍候");
    }

    /**
     * Stays 0 unless the intent carries a positive id of an activity to copy.
     */
    private int activityId;

    /**
     * An activityId above 0 (再次发布 from ManageActivityActivity) loads that activity's details to
     * fill the form; the submit still publishes a new activity, as modifying goes through
     * ModifyActivity. The default 0 means an empty form.
     */
    private void getIntentData() {
        activityId = getIntent().getIntExtra("activityId", 0);
        if (activityId > 0) {
            sweetAlertDialog.show();
            // The detail request runs off the main thread. Both callbacks only post a message and
            // leave all view work to uiHandler.
            new Thread() {
                public void run() {
                    activityService.activity(activityId, myApplication.getMemberId(), new HttpResultListener() {
                        @Override
                        public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                            activity = (com.brirarel.university.model.DetailsActivity) result;
                            Message message = Message.obtain();
                            message.what = MSG_WHAT_INIT_UI;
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
    }

    /**
     * Copies each loaded field into its view and, where the request needs it, into requestModel,
     * so a copied form can validate and submit untouched. Empty fields are left as they are in the
     * blank form.
     */
    private void initView() {
        if (!TextUtils.isEmpty(activity.getPoster())) {
            ivPoster.setVisibility(View.VISIBLE);
            // The stored poster is a server file name. It is shown from the upload folder and kept
            // as the request photo, so if no new crop is made the submit reuses it without
            // uploading.
            Glide.with(IssueActivity.this).load("http://www.campus-events.example/Uploads/" + activity.getPoster()).into(ivPoster);
            requestModel.setPhoto(activity.getPoster());
        } else {
            ivPoster.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(activity.getTitle())) {
            etTitle.setText(activity.getTitle());
            etTitle.setSelection(activity.getTitle().length());
        }
        if (!TextUtils.isEmpty(activity.getStartTime())) {
            // Times arrive as millisecond strings. They are formatted for display and stored
            // unchanged in the request, the same form showTimeSelector produces.
            tvStartTime.setText(Utils.getDateToString(Long.valueOf(activity.getStartTime())));
            requestModel.setStarttime(activity.getStartTime());
        }
        if (!TextUtils.isEmpty(activity.getEndTime())) {
            tvEndTime.setText(Utils.getDateToString(Long.valueOf(activity.getEndTime())));
            requestModel.setEndtime(activity.getEndTime());
        }
        // The place is filled only when province, city and school are all present, since the
        // request stores all three.
        if (!TextUtils.isEmpty(activity.getProvince()) && !TextUtils.isEmpty(activity.getCity()) && !TextUtils.isEmpty(activity.getSchool())) {
            tvHostPlace.setText(activity.getProvince() + " " + activity.getCity() + " " + activity.getSchool());
            requestModel.setProvince(activity.getProvince());
            requestModel.setCity(activity.getCity());
            requestModel.setSchool(activity.getSchool());
        }
        // Detail address, title and mobile only go into their fields. checkInputContent copies
        // them into the request at submit.
        if (!TextUtils.isEmpty(activity.getPlace())) {
            llDetailHostPlace.setVisibility(View.VISIBLE);
            etDetailHostPlace.setText(activity.getPlace());
        }
        if (!TextUtils.isEmpty(activity.getContent())) {
            reDetail.setHtml(activity.getContent());
            content = activity.getContent();
        }
        if (!TextUtils.isEmpty(activity.getBigType()) && !TextUtils.isEmpty(activity.getSmallType())) {
            tvActivityType.setText(activity.getBigType() + " " + activity.getSmallType());
            requestModel.setBigtype(activity.getBigType());
            requestModel.setSmalltype(activity.getSmallType());
        }
        // Free status 1 is a free activity with a typed head-count limit. Status 2 is a charged
        // one whose limit comes from its fee items, so the limit row is hidden.
        if (activity.getFreeStatus() == 1) {
            tvRegistrationFee.setText("免费活动");
            llMaxNumber.setVisibility(View.VISIBLE);
            etMaxNumber.setText(activity.getNumber());
            requestModel.setFreestatus(1);
        } else if (activity.getFreeStatus() == 2) {
            tvRegistrationFee.setText("收费活动");
            llMaxNumber.setVisibility(View.GONE);
            requestModel.setFreestatus(2);
            if (activity.getChargeItem() != null && activity.getChargeItem().size() > 0) {
                // Each loaded charge entry is copied into a ChargeItem, the type the fee screen
                // and the request use.
                chargeItems = new ArrayList<>();
                for (int i = 0; i < activity.getChargeItem().size(); i++) {
                    chargeItems.add(new ChargeItem(activity.getChargeItem().get(i)));
                }
                requestModel.setChargeitem(chargeItems);
            }
        }
        if (!TextUtils.isEmpty(activity.getMobile())) {
            etMobile.setText(activity.getMobile());
        }
        // A recommend flag of 0 locks the switch and 1 lets the user toggle it. Any other value
        // leaves the switch as laid out.
        if (activity.getRecommendFlag() == 0) {
            sbRecomend.setClickable(false);
        } else if (activity.getRecommendFlag() == 1) {
            sbRecomend.setClickable(true);
        }
    }

    /**
     * Runs before getIntentData, so the member id and name are set before any loaded values are
     * added.
     */
    private void initRequestMode() {
        requestModel = new IssueActivityRequestModel();
        requestModel.setMemberid(myApplication.getMemberId());
        requestModel.setMembername(myApplication.getMember().getName());
    }

    /**
     * The editor is display-only here. Taps open InputActivityDetailsActicity, where the text is
     * actually edited.
     */
    private void initRichEditor() {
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
        reDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoInputActivityDetailsActivity();
            }
        });
        // Keeps content in step with what the editor shows. Empty text becomes the empty string,
        // which validation rejects.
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

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvIssue = (TextView) findViewById(R.id.tv_issue);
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
        // tvActivityType reaches this switch only until the first type picker replaces its
        // listener.
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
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
     * Choosing free records status 1 and shows the limit row. Choosing charged records status 2,
     * hides the row and opens the fee screen with the current items for editing. The returned list
     * arrives in chargeItems under REQUEST_CODE_SET_CHARGE.
     */
    private void showActivityRegistrationFeeSelector() {
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        List<MenuItem> menuItemList = new ArrayList<>();

        MenuItem menuItem1 = new MenuItem();
        menuItem1.setText("免费活动");
        menuItem1.setStyle(MenuItem.MenuItemStyle.COMMON);
        MenuItem menuItem2 = new MenuItem();
        menuItem2.setText("收费活动");

        menuItem1.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem1) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                requestModel.setFreestatus(1);
                tvRegistrationFee.setText("免费活动");
                llMaxNumber.setVisibility(View.VISIBLE);
                bottomMenuFragment.dismiss();
            }
        });

        menuItem2.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem2) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                requestModel.setFreestatus(2);
                tvRegistrationFee.setText("收费活动");
                llMaxNumber.setVisibility(View.GONE);
                bottomMenuFragment.dismiss();
                Intent intent = new Intent(IssueActivity.this, SetRegistrationFeeActivity.class);
                if (chargeItems != null && chargeItems.size() > 0) {
                    intent.putExtra("chargeItems", (Serializable) chargeItems);
                }
                startActivityForResult(intent, REQUEST_CODE_SET_CHARGE);
            }
        });
        menuItemList.add(menuItem1);
        menuItemList.add(menuItem2);
        bottomMenuFragment.setMenuItems(menuItemList);
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }

    /**
     * Checks run in a fixed order, and the first one that fails shows its message in a dialog and
     * stops. Only when every check passes are the typed values copied into requestModel and the
     * upload chain started.
     */
    private void checkInputContent() {
        if (TextUtils.isEmpty(etTitle.getText())) {
            showCustomDialog("请输入活动主题");
        } else if (etTitle.getText().length() > 30) {
            showCustomDialog("活动主题请在35字以内");
        } else if (TextUtils.isEmpty(tvStartTime.getText().toString())) {
            showCustomDialog("请输入活动开始时间");
        } else if (new Date().after(Utils.stringToDate(tvStartTime.getText().toString()))) {
            showCustomDialog("活动开始时间必须在当前时间之后,请重新输入");
        } else if (TextUtils.isEmpty(tvEndTime.getText().toString())) {
            showCustomDialog("请输入活动结束时间");
        } else if (Utils.stringToDate(tvStartTime.getText().toString()).after(Utils.stringToDate(tvEndTime.getText().toString()))) {
            showCustomDialog("活动结束时间必须在开始时间之后,请重新输入");
        } else if (TextUtils.isEmpty(tvHostPlace.getText())) {
            showCustomDialog("请输入活动举办地点");
        } else if (TextUtils.isEmpty(etDetailHostPlace.getText())) {
            showCustomDialog("请输入活动详细地址");
        } else if (TextUtils.isEmpty(content)) {
            showCustomDialog("请输入活动详细描述");
        } else if (TextUtils.isEmpty(tvActivityType.getText())) {
            showCustomDialog("请输入活动类型");
        } else if (requestModel.getFreestatus() == 0) {
            showCustomDialog("请设置报名费用");
        } else if (requestModel.getFreestatus() == 2 && (chargeItems == null || chargeItems.size() <= 0)) {
            showCustomDialog("请设置报名费用");
        } else if (requestModel.getFreestatus() == 1 && TextUtils.isEmpty(etMaxNumber.getText())) {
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
            // For a charged activity the limit comes from its items. If any item is 不限制人数, the
            // whole activity is unlimited. Otherwise the counts are summed: items of 20 and 30
            // give 50. Any other non-numeric count would make Integer.valueOf throw.
            if (requestModel.getFreestatus() == 2) {
                requestModel.setChargeitem(chargeItems);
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
                requestModel.setMaxmember(maxMember);
            } else {
                // For a free activity the limit is the typed value, sent as entered.
                requestModel.setMaxmember(etMaxNumber.getText().toString());
            }
            // The add time is the current time in milliseconds, the same unit as the start and end
            // times.
            requestModel.setAddtime(String.valueOf(Utils.getStringToDate(Utils.getCurrentDate())));
            issueActivity();
        }
    }

    /**
     * The step order is fixed: poster, then inline pictures, then the add request. Each upload
     * step picks up the next one from onActivityResult.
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

    /**
     * Each inline image ends with the marker " alt="图片", so every split piece except the last
     * holds one image, and its src path follows the first src=". For <img src="/a.jpg"
     * alt="图片"><img src="/b.jpg" alt="图片">end, the queue gets /a.jpg and then /b.jpg. Only the
     * first upload starts here.
     */
    private void uploadPicturies() {
        String[] split = content.split("\" alt=\"图片\"");
        for (int i = 0; i < split.length - 1; i++) {
            String picture = split[i].split("src=\"")[1];
            picturies.add(picture);
        }
        uploadPicture(picturies.get(0));
    }

    /**
     * Records the head of the queue as currentPicture and removes it before launching. When the
     * result returns, the queue therefore holds only the pictures still to send.
     */
    private void uploadPicture(String picture) {
        Intent intent = new Intent(IssueActivity.this, UploadPictureActivity.class);
        intent.putExtra("picture", picture);
        currentPicture = picturies.get(0);
        picturies.remove(0);
        startActivityForResult(intent, REQUEST_CODE_UPLOAD_PICTURE);
    }

    /**
     * Shows the wait dialog and sends the finished request from a worker thread. Both outcomes go
     * through uiHandler.
     */
    private void addActivity() {
        sweetAlertDialog.show();
        new Thread() {
            @Override
            public void run() {
                activityService.issueActivity(requestModel, new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) {
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_UPDATE_UI;
                        message.obj = result;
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
     * Created without an explicit Looper while the activity is being constructed, so it runs on
     * the main thread, where view changes must happen.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_UPDATE_UI:
                    // The success result is read as the new activity id in string form and parsed.
                    // A non-numeric result would throw here.
                    Intent intent = new Intent(IssueActivity.this, IssueSucessActivity.class);
                    intent.putExtra("id", Integer.parseInt((String) msg.obj));
                    intent.putExtra("title", etTitle.getText().toString());
                    intent.putExtra("type", "活动");
                    intent.putExtra("time", requestModel.getStarttime());
                    startActivity(intent);
                    sweetAlertDialog.dismiss();
                    finish();
                    break;
                // Failures only dismiss the dialog and toast. The form stays as it is, so the user
                // can submit again.
                case MSG_WHAT_TOAST_ERROR:
                    sweetAlertDialog.dismiss();
                    Toast.makeText(IssueActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_WHAT_INIT_UI:
                    // Fills the form from the loaded details, then closes the wait dialog opened
                    // by getIntentData.
                    initView();
                    sweetAlertDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Checks content, the editor's HTML. The replacements made after each upload go only into the
     * request's copy of it.
     */
    private boolean needUploadPicture() {
        return content.contains("\" alt=\"图片\"");
    }

    private void uploadPoster() {
        Intent intent = new Intent(IssueActivity.this, UploadPictureActivity.class);
        String picture = cropImageUri.toString().split("\\//", 2)[1];
        intent.putExtra("picture", picture);
        startActivityForResult(intent, REQUEST_CODE_UPLOAD_POSTER);
    }

    private boolean needUploadPoster() {
        // cropImageUri is set only when a crop finishes. A non-null value means a newly picked
        // poster still has to be uploaded.
        return cropImageUri != null ? true : false;
    }

    /**
     * Shows a one-button dialog with the given text. Confirming only closes it.
     */
    private void showCustomDialog(String content) {
        final CustomDialog customDialog = new CustomDialog(IssueActivity.this, R.style.CustomDialog, false);
        customDialog.setContent(content);
        customDialog.setOnConfirmClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                }
        );
        customDialog.show();
    }

    /**
     * Passes the current HTML so the detail screen starts from it. The edited text returns under
     * REQUEST_CODE_INPUT_ACTIVITY_DETAIL.
     */
    private void gotoInputActivityDetailsActivity() {
        Intent intent = new Intent(IssueActivity.this, InputActivityDetailsActicity.class);
        intent.putExtra("content", content);
        startActivityForResult(intent, REQUEST_CODE_INPUT_ACTIVITY_DETAIL);
    }

    /**
     * Builds a two-level picker from ActivityTypeDataModel. options2Items holds one sub-list per
     * top-level type, so a selection (i, j) reads the big type at i and the small type at position
     * j of sub-list i.
     */
    private void showActivityTypeSelector() {
        hideSoftInput();
        final ArrayList<ProvinceBean> options1Items = new ArrayList<>();
        final ArrayList<ArrayList<String>> options2Items = new ArrayList<>();

        final OptionsPickerView pvOptions = new OptionsPickerView(this);
        ActivityTypeDataModel.initData(options1Items, options2Items);
        pvOptions.setPicker(options1Items, options2Items, null, true);
        pvOptions.setCyclic(false, false, false);
        pvOptions.setSelectOptions(0, 0, 0);
        pvOptions.setTextSize(18);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                String typeText = options1Items.get(options1).getPickerViewText()
                        + "   "
                        + options2Items.get(options1).get(option2);
                tvActivityType.setText(typeText);
                // The view shows both names joined with spaces, while the request stores them
                // separately.
                requestModel.setBigtype(options1Items.get(options1).getPickerViewText());
                requestModel.setSmalltype(options2Items.get(options1).get(option2));
            }
        });
        // Later taps on the type field reopen this same picker directly instead of building a new
        // one, and no longer pass through onClick or hideSoftInput.
        tvActivityType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvOptions.show();
            }
        });
        pvOptions.show();
    }

    /**
     * Opens a province, city and school picker. A selection fills the field, reveals the detail
     * address row and stores the three parts in the request.
     */
    private void showHostPlaceSelector() {
        hideSoftInput();
        final CityPicker cityPicker = new CityPicker.Builder(this)
                .textSize(14)
                .title("")
                .titleTextColor("#3D445C")
                .backgroundPop(0xA0000000)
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

        //监听方法，获取选择结果
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                // The parts are joined with tabs only for display. The request fields hold them
                // separately.
                tvHostPlace.setText(citySelected[0] + "\t" + citySelected[1] + "\t" + citySelected[2]);
                llDetailHostPlace.setVisibility(View.VISIBLE);
                requestModel.setProvince(citySelected[0]);
                requestModel.setCity(citySelected[1]);
                requestModel.setSchool(citySelected[2]);
            }
        });
    }

    /**
     * Tell showTimeSelector which request field receives the chosen time.
     */
    private static final int START_TIME = 1;
    private static final int END_TIME = 2;

    /**
     * The shown text uses yyyy-MM-dd HH:mm, which checkInputContent parses back. The request gets
     * the same moment as a millisecond string.
     */
    private void showTimeSelector(final TextView textView, final int type) {
        hideSoftInput();
        Util.alertTimerPicker(this, TimePickerView.Type.ALL, "yyyy-MM-dd HH:mm", new Util.TimerPickerCallBack() {
            @Override
            public void onTimeSelect(String date) {
                textView.setText(date);
                long millis = Utils.getStringToDate(date);
                if (type == START_TIME) {
                    requestModel.setStarttime(String.valueOf(millis));
                } else if (type == END_TIME) {
                    requestModel.setEndtime(String.valueOf(millis));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. A cancelled child screen changes nothing, so an
        // unfinished upload chain simply stops there.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_INPUT_ACTIVITY_DETAIL:
                    // The returned HTML replaces content even when it is empty, but the editor is
                    // only refreshed for non-empty text.
                    content = data.getStringExtra("content");
                    if (!TextUtils.isEmpty(content)) {
                        reDetail.setHtml(content);
                    }
                    break;
                case REQUEST_CODE_SET_CHARGE:
                    // Replaces the whole fee list with what the fee screen returned.
                    chargeItems = (List<ChargeItem>) data.getSerializableExtra("chargeItems");
                    break;
                case REQUEST_CODE_GALLERY:
                    if (hasSdcard()) {
                        // The gallery Uri is turned into a file path. On Android 7.0 and later it
                        // is then wrapped in a FileProvider content Uri, since passing file Uris
                        // to another app is refused there.
                        Uri newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            newUri = FileProvider.getUriForFile(this,
                                    "com.zz.fileprovider", new File(newUri.getPath()));
                        }

                        // The cropper reads the picked image and writes into fileCropUri. Its
                        // result comes back under REQUEST_CODE_CROP.
                        PhotoUtils.cropImageUri(this, newUri, Uri.fromFile(fileCropUri), 900, 525, 900, 525, REQUEST_CODE_CROP);
                    } else {
                        ToastUtils.showShort(this, "设备没有SD卡！");
                    }
                    break;
                case REQUEST_CODE_CAMERA:
                    // The photo the camera wrote through imageUri goes to the same cropper and the
                    // same crop file.
                    PhotoUtils.cropImageUri(this, imageUri, Uri.fromFile(fileCropUri), 900, 525, 900, 525, REQUEST_CODE_CROP);
                    break;
                case REQUEST_CODE_CROP:
                    // 裁剪完成才是要上传的海报；取消裁剪不改变海报
                    cropImageUri = Uri.fromFile(fileCropUri);
                    // Setting cropImageUri is what makes the next submit upload a poster. If the
                    // bitmap cannot be read, the preview stays as it was.
                    Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                    if (bitmap != null) {
                        ivPoster.setVisibility(View.VISIBLE);
                        ivPoster.setImageBitmap(bitmap);
                    }
                    break;
                case REQUEST_CODE_UPLOAD_POSTER:
                    String resultData = data.getStringExtra("result");
                    // The upload screen returns 上传失败 on failure and otherwise the server's file
                    // name. That name becomes the request photo before the chain moves on to
                    // pictures or to the add request.
                    if (!resultData.equals("上传失败")) {
                        requestModel.setPhoto(resultData);
                        if (needUploadPicture()) {
                            uploadPicturies();
                        } else {
                            addActivity();
                        }
                    } else {
                        // On failure the chain stops. cropImageUri is still set, so the next
                        // submit uploads the poster again.
                        Toast.makeText(this, resultData, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case REQUEST_CODE_UPLOAD_PICTURE:
                    String resultStr = data.getStringExtra("result");
                    if (!resultStr.equals("上传失败")) {
                        // Swaps the local path of the picture just sent for its server URL in the
                        // request content: /a.jpg becomes the uploads folder URL plus the returned
                        // name. The next queued picture is then sent, or the request once the
                        // queue is empty.
                        String contentStr = requestModel.getContent();
                        String newContent = contentStr.replace(currentPicture, "http://www.campus-events.example/Uploads/" + resultStr);
                        requestModel.setContent(newContent);
                        if (picturies.size() > 0) {
                            uploadPicture(picturies.get(0));
                        } else {
                            addActivity();
                        }
                    } else {
                        // A failed picture stops the chain. That picture has already left the
                        // queue.
                        Toast.makeText(this, resultStr, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * Both choices close the menu and pass through a permission check before opening the camera or
     * the gallery.
     */
    private void showAddPosterSelector() {
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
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
     * 自动获取相机权限
     */
    private void autoObtainCameraPermission() {

        // The camera needs both the camera and the storage read permissions. If either is missing,
        // both are requested and the photo resumes in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // This returns true after an earlier denial, so the user is told before being asked
            // again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ToastUtils.showShort(this, "您已经拒绝过一次");
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSIONS_REQUEST_CODE);
        } else {//有权限直接调用系统相机拍照
            // Without mounted external storage, the fixed photo file cannot be written, so no
            // camera is started.
            if (hasSdcard()) {
                imageUri = Uri.fromFile(fileUri);
                //通过FileProvider创建一个content类型的Uri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    imageUri = FileProvider.getUriForFile(this, "com.zz.fileprovider", fileUri);
                PhotoUtils.takePicture(this, imageUri, REQUEST_CODE_CAMERA);
            } else {
                ToastUtils.showShort(this, "设备没有SD卡！");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_PERMISSIONS_REQUEST_CODE:
                // The decision rests on grantResults[0], the camera entry, because CAMERA is first
                // in the requested array. When granted, it repeats the camera launch from
                // autoObtainCameraPermission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//有权限，调起相机拍照。
                    if (hasSdcard()) {
                        imageUri = Uri.fromFile(fileUri);
                        //通过FileProvider创建一个content类型的Uri
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            imageUri = FileProvider.getUriForFile(this, "com.zz.fileprovider", fileUri);
                        PhotoUtils.takePicture(this, imageUri, REQUEST_CODE_CAMERA);
                    } else {
                        ToastUtils.showShort(this, "设备没有SD卡！");
                    }
                } else {
                    ToastUtils.showShort(this, "请允许打开相机！！");
                }
                break;
            case STORAGE_PERMISSIONS_REQUEST_CODE:
                // Opens the gallery once storage read permission is granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//有权限，去开启相册
                    PhotoUtils.openPic(this, REQUEST_CODE_GALLERY);
                } else {
                    ToastUtils.showShort(this, "请允许打操作SDCard！！");
                }
                break;
        }
    }

    /**
     * 检查设备是否存在SDCard的工具方法
     */
    public static boolean hasSdcard() {
        // True only when external storage is mounted with read and write access. The photo and
        // crop files live there.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Closes the keyboard through the decor view's window token before a picker opens over the
     * form.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 自动获取存储读取权限
     */
    private void autoObtainStoragePermission() {
        // Asks for storage read permission if it is missing. The gallery then opens from
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS_REQUEST_CODE);
        } else {//有权限直接开启系统相册
            PhotoUtils.openPic(this, REQUEST_CODE_GALLERY);
        }
    }

}
