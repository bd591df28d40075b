/*
 * Lets a user fill in a recruitment post and either publish it as new or send changes to an
 * existing one, as chosen by the recruitmentId and modifyFlag intent extras. When an id is given,
 * the record is fetched on a worker thread and handed to uiHandler, which fills the form and seeds
 * the request model for the current mode. Typed fields are read from the views only at submit
 * time, while picker callbacks write type, kind, image, province, city and start time straight
 * into whichever model modifyFlag selects. The description lives in content, kept in step by the
 * rich editor and by the detail-input page's result. Submitting validates the fields in order,
 * then runs the publish or modify call on a worker thread and finishes through a handler message.
 */
package com.brirarel.university.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirarel.university.R;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.DetailsRecruitment;
import com.brirarel.university.requestmodel.IssueRecruitmentRequestModel;
import com.brirarel.university.requestmodel.ModifyRecruitmentRequestModel;
import com.brirarel.university.service.RecruitmentService;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.citypicker.widget.CityPicker;
import com.brirarel.university.utils.customview.SweetAlertDialog;
import com.brirarel.university.utils.optionspicker.OptionsPickerView;
import com.brirarel.university.utils.richeditor.richeditor.RichEditor;
import com.brirarel.university.utils.timepicker.TimePickerView;
import com.brirarel.university.utils.timepicker.bean.PostSpeciesDataModel;
import com.brirarel.university.utils.timepicker.bean.PostTypeDataModel;
import com.brirarel.university.utils.timepicker.bean.ProvinceBean;
import com.brirarel.university.utils.timepicker.bean.Util;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 发布 招聘页面
 */

public class IssueOrModifyRecruitmentActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout llReturn;
    private TextView tvTitle;
    private TextView tvIssue;
    private EditText etPostName;
    private LinearLayout llPostType;
    private TextView tvPostType;
    private LinearLayout llPostKind;
    private TextView tvPostKind;
    private EditText etSalary;
    private EditText etCount;
    private EditText etContact;
    private EditText etMobile;
    private LinearLayout llCity;
    private TextView tvCity;
    private EditText etAddress;
    private EditText etWorkTime;
    private LinearLayout llInductionTime;
    private TextView tvInductionTime;
    private RichEditor reDetail;
    private TextView tvEditDetail;
    private RecruitmentService recruitmentService;
    /**
     * Request code for the description page, followed by the what codes that uiHandler switches
     * on; every value is distinct, so one handler can tell each result apart.
     */
    private static final int REQUEST_CODE_INPUT_POST_DETAIL = 100;
    private static final int MSG_WHAT_ISSUE = 101;
    private static final int MSG_WHAT_TOAST_ERROR = 102;
    private static final int MSG_WHAT_INIT_UI = 103;
    private static final int MSG_WHAT_MODIFY = 104;
    /**
     * Description HTML sent as the introduction. It is updated by the editor's text listener, by a
     * loaded record and by the detail page's result, and it must be non-empty to submit.
     */
    private String content;

    // Both request models exist from the start, so the pickers and the submit work while a load
    // is pending or after it failed; a loaded record replaces them.
    private IssueRecruitmentRequestModel requestModel = new IssueRecruitmentRequestModel();
    /**
     * Id from the launching intent; 0 when the extra is absent, which means a blank publish form
     * and no load.
     */
    private int recruitmentId;
    /**
     * Record fetched for recruitmentId; it stays null until the load succeeds, and uiHandler
     * checks it before filling the form.
     */
    private DetailsRecruitment recruitment;

    private ModifyRecruitmentRequestModel modifyRecruitmentRequestModel = new ModifyRecruitmentRequestModel();

    /**
     * True for edit mode: every picker callback then writes to the modify model, and submit calls
     * modifyRecruitment. A positive id without this flag still loads the record, but only to
     * pre-fill a new post.
     */
    private boolean modifyFlag = false;

    /**
     * Progress dialog shown while a submit runs; every uiHandler branch dismisses it.
     */
    private SweetAlertDialog sweetAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_recruitment);
        recruitmentService = new RecruitmentService(this);
        // The views must be looked up before the listeners, the editor setup and getIntentData use
        // them. The dialog is created after the load thread starts, but load results reach
        // uiHandler only after onCreate returns, because the handler processes them on this same
        // main thread.
        findViewById();
        setOnClickListener();
        initRichEditor();
        getIntentData();
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
    }

    private void getIntentData() {
        // Missing extras give 0 and false, which lead to the publish branch below.
        recruitmentId = getIntent().getIntExtra("recruitmentId",0);
        modifyFlag = getIntent().getBooleanExtra("modifyFlag", false);
        // The title and button text change only when both an id and the edit flag are present.
        if(recruitmentId > 0 && modifyFlag){
            tvTitle.setText("修改招聘");
            tvIssue.setText("完成");

        }
        // With an id the record is loaded on a background thread, and each result is posted to
        // uiHandler because views may only be touched on the main thread. Until MSG_WHAT_INIT_UI
        // is handled the request models hold only the id and what the user picks.
        if(recruitmentId > 0){
            // The id goes on the modify model now, so the model carries it even if the load fails;
            // initModifyRequestModel sets it again when it rebuilds the model.
            modifyRecruitmentRequestModel.setId(recruitmentId);
            new Thread(){
                @Override
                public void run() {
                    recruitmentService.recruitment(recruitmentId, new HttpResultListener() {
                        @Override
                        public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                            // The result is cast to DetailsRecruitment and written on the worker
                            // thread; uiHandler reads it only after the message below is
                            // delivered.
                            recruitment = (DetailsRecruitment)result;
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

        }else{
            // With no id, recruitment is null, so this gives an empty publish model.
            initIssueRequestModel();
        }
    }

    /**
     * Rebuilds the modify model from the loaded record, copying only the fields that pickers set;
     * typed fields are taken from the form when modifyRecruitment runs. It needs recruitment to be
     * non-null, which the MSG_WHAT_INIT_UI branch checks.
     */
    private void initModifyRequestModel() {
        modifyRecruitmentRequestModel = new ModifyRecruitmentRequestModel();
        modifyRecruitmentRequestModel.setId(recruitmentId);
        modifyRecruitmentRequestModel.setTypeName(recruitment.getTypeName());
        modifyRecruitmentRequestModel.setKindName(recruitment.getKindName());
        modifyRecruitmentRequestModel.setImage(getImage(recruitment.getKindName()));
        modifyRecruitmentRequestModel.setProvince(recruitment.getProvince());
        modifyRecruitmentRequestModel.setCity(recruitment.getCity());
        modifyRecruitmentRequestModel.setStartTime(recruitment.getStartTime());
    }

    /**
     * Maps a kind name from the kind picker to the short image code sent with the post, e.g. "家教"
     * gives "jj"; a name outside the list yields null. kindName must not be null, because a switch
     * on a null String throws NullPointerException.
     */
    private String getImage(String kindName){
        String image = null;
        switch (kindName){
            case "家教":
                image = "jj";
                break;
            case "翻译":
                image = "fy";
                break;
            case "文员":
                image = "wy";
                break;
            case "销售":
                image = "xs";
                break;
            case "促销":
                image = "cx";
                break;
            case "演出":
                image = "yc";
                break;
            case "客服":
                image = "kf";
                break;
            case "临时工":
                image = "lsg";
                break;
            case "模特":
                image = "mt";
                break;
            case "礼仪":
                image = "ly";
                break;
            case "实习":
                image = "sx";
                break;
            case "设计":
                image = "sj";
                break;
            case "派单":
                image = "pd";
                break;
            case "其他":
                image = "qt";
                break;
        }
        return image;
    }

    /**
     * Copies the loaded record into the form. Empty values are skipped so the views keep their
     * current text, except salary, which is set even when empty.
     */
    private void initView(){
        if (!TextUtils.isEmpty(recruitment.getTitle())){
            etPostName.setText(recruitment.getTitle());
            // Puts the cursor after the pre-filled title instead of at its start.
            etPostName.setSelection(recruitment.getTitle().length());

        }
        if (!TextUtils.isEmpty(recruitment.getTypeName())){
            tvPostType.setText(recruitment.getTypeName());
        }
        if (!TextUtils.isEmpty(recruitment.getKindName())){
            tvPostKind.setText(recruitment.getKindName());
        }
        etSalary.setText(recruitment.getSalary());
        if (!TextUtils.isEmpty(recruitment.getNumber())){
            etCount.setText(recruitment.getNumber());
        }
        if (!TextUtils.isEmpty(recruitment.getContact())){
            etContact.setText(recruitment.getContact());
        }
        if (!TextUtils.isEmpty(recruitment.getMobile())){
            etMobile.setText(recruitment.getMobile());
        }
        // Equal province and city are shown once, e.g. "北京" and "北京" give "北京"; otherwise the two
        // names are joined by a space.
        if (!TextUtils.isEmpty(recruitment.getProvince()) && !TextUtils.isEmpty(recruitment.getCity())){
            if(recruitment.getProvince().equals(recruitment.getCity())){
                tvCity.setText(recruitment.getProvince());
            }else{
                tvCity.setText(recruitment.getProvince()+" "+recruitment.getCity());
            }
        }
        if (!TextUtils.isEmpty(recruitment.getAddress())){
            etAddress.setText(recruitment.getAddress());
        }
        if (!TextUtils.isEmpty(recruitment.getWorkTime())){
            etWorkTime.setText(recruitment.getWorkTime());
        }
        if (!TextUtils.isEmpty(recruitment.getStartTime())){
            tvInductionTime.setText(recruitment.getStartTime());
        }
        if (!TextUtils.isEmpty(recruitment.getIntroduction())){
            // Seeding content means an unedited description still passes the submit check.
            content = recruitment.getIntroduction();
            reDetail.setHtml(recruitment.getIntroduction());
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so every branch runs there and
     * may touch views.
     */
    private final Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_WHAT_ISSUE:
                    // A publish succeeded: this opens the success page with the new id from
                    // msg.obj and with the title, type name and add time that were sent, then
                    // closes this form.
                    Intent intent = new Intent(IssueOrModifyRecruitmentActivity.this,IssueSucessActivity.class);
                    intent.putExtra("id",(int)msg.obj);
                    intent.putExtra("type","招聘");
                    intent.putExtra("title", requestModel.getTitle());
                    intent.putExtra("kind",requestModel.getTypeName());
                    intent.putExtra("time",requestModel.getAddTime());
                    startActivity(intent);
                    sweetAlertDialog.dismiss();
                    finish();
                    break;
                case MSG_WHAT_INIT_UI:
                    // A null record leaves the form and both models as they were.
                    if(recruitment != null) {
                        initView();
                        if(modifyFlag){
                            initModifyRequestModel();
                        }else{
                            initIssueRequestModel();
                        }
                    }
                    sweetAlertDialog.dismiss();
                    break;
                case MSG_WHAT_MODIFY:
                    sweetAlertDialog.dismiss();
                    // Reports RESULT_OK to the activity that started this one.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case MSG_WHAT_TOAST_ERROR:
                    sweetAlertDialog.dismiss();
                    // msg.obj holds the failure text passed to onFail by the service.
                    Toast.makeText(IssueOrModifyRecruitmentActivity.this,(String)msg.obj,Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void initRichEditor() {
        // The editor font size is 14dp converted to pixels.
        reDetail.setEditorFontSize(Utils.dpToPx(14,getBaseContext()));
        reDetail.setEditorFontColor(Color.BLACK);
        reDetail.setPadding(8,8,8,8);
        reDetail.setPlaceholder("请输入岗位详细描述");
    }

    /**
     * Replaces the publish model. With a loaded record it carries over the picker-set fields, so a
     * post re-published from that record needs no re-picking; typed fields come from the form on
     * submit.
     */
    private void initIssueRequestModel() {
        requestModel = new IssueRecruitmentRequestModel();
        if(recruitment != null){
            requestModel.setTypeName(recruitment.getTypeName());
            requestModel.setKindName(recruitment.getKindName());
            requestModel.setImage(getImage(recruitment.getKindName()));
            requestModel.setProvince(recruitment.getProvince());
            requestModel.setCity(recruitment.getCity());
            requestModel.setStartTime(recruitment.getStartTime());
        }
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        tvIssue.setOnClickListener(this);
        llPostType.setOnClickListener(this);
        llPostKind.setOnClickListener(this);
        llCity.setOnClickListener(this);
        llInductionTime.setOnClickListener(this);
        tvEditDetail.setOnClickListener(this);
        // Keeps content in step with the editor; null or empty text is stored as an empty string,
        // which the submit check rejects.
        reDetail.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                if(!TextUtils.isEmpty(text)){
                    content = text;
                }else{
                    content = "";
                }
            }
        });
    }

    private void findViewById() {
        tvTitle = (TextView)findViewById(R.id.tv_title);
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvIssue = (TextView) findViewById(R.id.tv_issue);
        etPostName = (EditText) findViewById(R.id.et_post_name);
        llPostType = (LinearLayout) findViewById(R.id.ll_post_type);
        tvPostType = (TextView) findViewById(R.id.tv_post_type);
        llPostKind = (LinearLayout) findViewById(R.id.ll_post_kind);
        tvPostKind = (TextView) findViewById(R.id.tv_post_kind);
        etSalary = (EditText) findViewById(R.id.et_salary);
        etCount = (EditText) findViewById(R.id.et_count);
        etContact = (EditText) findViewById(R.id.et_contact);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        // The city row uses the ll_school and tv_school ids, and onClick matches the city row on
        // ll_school.
        llCity = (LinearLayout) findViewById(R.id.ll_school);
        tvCity = (TextView) findViewById(R.id.tv_school);
        etAddress = (EditText) findViewById(R.id.et_address);
        etWorkTime = (EditText) findViewById(R.id.et_work_time);
        llInductionTime = (LinearLayout) findViewById(R.id.ll_induction_time);
        tvInductionTime = (TextView) findViewById(R.id.tv_induction_time);
        reDetail = (RichEditor) findViewById(R.id.re_detail);
        tvEditDetail = (TextView) findViewById(R.id.tv_edit_detail);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Each picker row first closes the keyboard so that the popup is
        // not covered by it.
        switch (v.getId()){
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_issue:
                checkInputContent();
                break;
            case R.id.tv_edit_detail:
                gotoInputPostDetailsActivity();
                break;
            case R.id.ll_school:
                hideSoftInput();
                showCitySelector();
                break;
            case R.id.ll_post_type:
                hideSoftInput();
                showPostTypeSelector();
                break;
            case R.id.ll_post_kind:
                hideSoftInput();
                showPostSpeciesSelector();
                break;
            case R.id.ll_induction_time:
                hideSoftInput();
                showInductionTime();
                break;
        }
    }

    /***
     * 进入 输入岗位描述 页面
     */
    private void gotoInputPostDetailsActivity() {
        // Passes the current description so the input page can start from it; the edited text
        // returns in onActivityResult under REQUEST_CODE_INPUT_POST_DETAIL.
        Intent intent = new Intent(this, InputActivityDetailsActicity.class);
        intent.putExtra("content",content);
        startActivityForResult(intent,REQUEST_CODE_INPUT_POST_DETAIL);
    }

    /***
     * 检查输入的内容
     */
    private void checkInputContent() {
        // Checks run top to bottom and stop at the first empty field, so the user sees one prompt
        // at a time. Picker fields are checked through their TextViews, and the mode picks modify
        // or publish only after every check passes.
        if(TextUtils.isEmpty(etPostName.getText())){
            showCustomDialog("请输入岗位名称");
        }else if(TextUtils.isEmpty(tvPostType.getText())){
            showCustomDialog("请选择岗位类型");
        }else if(TextUtils.isEmpty(tvPostKind.getText())){
            showCustomDialog("请选择岗位种类");
        }else if(TextUtils.isEmpty(etSalary.getText())){
            showCustomDialog("请输入薪酬待遇");
        }else if(TextUtils.isEmpty(etCount.getText())){
            showCustomDialog("请输入所需人数");
        }else if(TextUtils.isEmpty(etContact.getText())){
            showCustomDialog("请输入联系人");
        }else if(TextUtils.isEmpty(etMobile.getText())){
            showCustomDialog("请输入手机号");
        }else if(TextUtils.isEmpty(tvCity.getText())){
            showCustomDialog("请选择兼职城市");
        }else if(TextUtils.isEmpty(etAddress.getText())){
            showCustomDialog("请输入工作地点");
        }else if(TextUtils.isEmpty(etWorkTime.getText())){
            showCustomDialog("请输入工作时间段");
        }else if(TextUtils.isEmpty(tvInductionTime.getText())){
            showCustomDialog("请选择上岗时间");
        }else if(TextUtils.isEmpty(tvCity.getText())){
            showCustomDialog("请选择兼职城市");
        }else if(TextUtils.isEmpty(content)){
            showCustomDialog("请输入岗位描述");
        }else if(modifyFlag){
           modifyRecruitment();
        }else{
           issueRecrutiment();
        }
    }

    /**
     * 修改招聘
     */
    private void modifyRecruitment() {
        // Typed fields are copied into the model here, on the main thread, before the worker
        // thread reads the model.
        modifyRecruitmentRequestModel.setTitle(etPostName.getText().toString());
        modifyRecruitmentRequestModel.setSalary(etSalary.getText().toString());
        modifyRecruitmentRequestModel.setNumber(etCount.getText().toString());
        modifyRecruitmentRequestModel.setContact(etContact.getText().toString());
        modifyRecruitmentRequestModel.setMobile(etMobile.getText().toString());
        modifyRecruitmentRequestModel.setAddress(etAddress.getText().toString());
        modifyRecruitmentRequestModel.setWorkTime(etWorkTime.getText().toString());
        modifyRecruitmentRequestModel.setIntroduction(content);
        // The dialog stays up until uiHandler handles the success or failure message.
        sweetAlertDialog.show();
        new Thread(){
            @Override
            public void run() {
                recruitmentService.modifyRecruitment(modifyRecruitmentRequestModel, new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_MODIFY;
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

    /***
     * 发布 招聘
     */
    private void issueRecrutiment() {
        requestModel.setTitle(etPostName.getText().toString());
        requestModel.setSalary(etSalary.getText().toString());
        requestModel.setNumber(etCount.getText().toString());
        requestModel.setContact(etContact.getText().toString());
        requestModel.setMobile(etMobile.getText().toString());
        requestModel.setAddress(etAddress.getText().toString());
        requestModel.setWorkTime(etWorkTime.getText().toString());
        requestModel.setIntroduction(content);
        // The add time is the value Utils.getStringToDate returns for Utils.getCurrentDate(),
        // stored in its string form; it is also passed to the success page.
        requestModel.setAddTime(String.valueOf(Utils.getStringToDate(Utils.getCurrentDate())));
        sweetAlertDialog.show();
        new Thread(){
            @Override
            public void run() {
                recruitmentService.issueRecruitment(requestModel, new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                        // The publish call delivers the new post's id, which reaches uiHandler as
                        // msg.obj.
                        int id = (int)result;
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_ISSUE;
                        message.obj = id;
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
     * 上岗时间选择
     */
    private void showInductionTime() {
        // The picked date arrives in yyyy-MM-dd form and is both shown and stored unchanged as the
        // start time of the active model.
        Util.alertTimerPicker(this, TimePickerView.Type.YEAR_MONTH_DAY, "yyyy-MM-dd", new Util.TimerPickerCallBack() {
            @Override
            public void onTimeSelect(String date) {
                tvInductionTime.setText(date);
                if(modifyFlag){
                    modifyRecruitmentRequestModel.setStartTime(date);
                }else{
                    requestModel.setStartTime(date);
                }
            }
        });
    }

    /**
     * 城市选择
     */
    private void showCitySelector() {
        // Shows only province and city columns, with neither wrapping around, and opens on 北京.
        final CityPicker cityPicker = new CityPicker.Builder(this).textSize(14)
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
                .onlyShowProvinceAndCity(true)
                .showCity(true)
                .build();
        cityPicker.show();
        // The listener is attached after show(); a selection can only arrive later, from a user
        // tap handled on this same thread.
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                // For a municipality only the first entry is shown; otherwise province and city
                // are joined with a tab. Both entries go into the model either way.
                if (Utils.isMunicipalities(citySelected[0])) {
                    tvCity.setText(citySelected[0]);
                } else {
                    tvCity.setText(citySelected[0] + "\t" + citySelected[1]);
                }
                if(modifyFlag){
                    modifyRecruitmentRequestModel.setProvince(citySelected[0]);
                    modifyRecruitmentRequestModel.setCity(citySelected[1]);
                }else{
                    requestModel.setProvince(citySelected[0]);
                    requestModel.setCity(citySelected[1]);
                }
            }
        });
    }

    /***
     * 招聘岗位种类选择
     */
    private void showPostSpeciesSelector() {
        // Builds a one-column list of kind names; the selected index options1 picks the name,
        // starting at index 0.
        final ArrayList<ProvinceBean> options1Items = new ArrayList<>();
        OptionsPickerView pvOptions = new OptionsPickerView(this);
        PostSpeciesDataModel.initData(options1Items, null);
        pvOptions.setPicker(options1Items, null, null, true);
        pvOptions.setCyclic(false, false, false);
        pvOptions.setSelectOptions(0, 0, 0);
        pvOptions.setTextSize(18f);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String kind = options1Items.get(options1).getPickerViewText();
                tvPostKind.setText(kind);
                if(modifyFlag){
                    modifyRecruitmentRequestModel.setKindName(kind);
                    // The image code follows the kind, so changing the kind also changes the image
                    // that is sent.
                    modifyRecruitmentRequestModel.setImage(getImage(kind));
                }else{
                    requestModel.setKindName(kind);
                    requestModel.setImage(getImage(kind));
                }
            }
        });
        pvOptions.show();
    }

    /***
     * 招聘岗位类型选择
     */
    private void showPostTypeSelector() {
        // Same one-column picker as the kind selector, filled from PostTypeDataModel; only the
        // type name is stored.
        final ArrayList<ProvinceBean> options1Items = new ArrayList<>();
        OptionsPickerView pvOptions = new OptionsPickerView(this);
        PostTypeDataModel.initData(options1Items, null);
        pvOptions.setPicker(options1Items, null, null, true);
        pvOptions.setCyclic(false, false, false);
        pvOptions.setSelectOptions(0, 0, 0);
        pvOptions.setTextSize(18f);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String type = options1Items.get(options1).getPickerViewText();
                tvPostType.setText(type);
                if(modifyFlag){
                    modifyRecruitmentRequestModel.setTypeName(type);
                }else{
                    requestModel.setTypeName(type);
                }
            }
        });
        pvOptions.show();
    }



    private void hideSoftInput() {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS closes the keyboard unless it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void showCustomDialog(String content){
        // A one-button prompt used by the validation in checkInputContent; the confirm button just
        // closes it.
        final CustomDialog customDialog = new CustomDialog(this,R.style.CustomDialog,false);
        customDialog.setContent(content);
        customDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled returns and returns without data leave content and the editor unchanged.
        if(resultCode == RESULT_OK && data != null){
            switch (requestCode){
                case REQUEST_CODE_INPUT_POST_DETAIL:
                    // content takes the returned text even when it is empty, but the editor is
                    // redrawn only for non-empty text; an empty content makes the submit check ask
                    // for a description again.
                    content = data.getStringExtra("content");
                    if (!TextUtils.isEmpty(content)){
                        reDetail.setHtml(content);
                    }
                    break;
            }
        }
    }
}
