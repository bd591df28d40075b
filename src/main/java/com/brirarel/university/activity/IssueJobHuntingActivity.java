/*
 * Lets the user fill in a job-hunting posting, either as a new entry or as an edit of an existing
 * one. onCreate binds the views and reads the intent. When a positive id arrives, a background
 * thread loads the existing posting through JobHuntingService, and uiHandler hands it back to the
 * UI thread to prefill the form. Tapping submit runs the checks in order, copies the text fields
 * into the shared requestModel, and sends it on another background thread as a modify or an issue
 * call. The pickers write into requestModel as soon as a choice is made, and the handler opens the
 * success screen with the resulting id.
 */
package com.brirarel.university.activity;

import android.content.Context;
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
import com.brirarel.university.model.DetailsJobHunting;
import com.brirarel.university.requestmodel.IssueJobHuntingRequestModel;
import com.brirarel.university.service.JobHuntingService;
import com.brirarel.university.utils.BottomMenuFragment;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.MenuItem;
import com.brirarel.university.utils.MenuItemOnClickListener;
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.citypicker.widget.CityPicker;
import com.brirarel.university.utils.customview.SweetAlertDialog;
import com.brirarel.university.utils.optionspicker.OptionsPickerView;
import com.brirarel.university.utils.timepicker.bean.PostSpeciesDataModel;
import com.brirarel.university.utils.timepicker.bean.ProvinceBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for creating or editing one job-hunting posting. jobHuntingId decides the mode, and
 * requestModel carries every value that gets submitted.
 */
public class IssueJobHuntingActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout llReturn;
    private TextView tvTitle;
    private TextView tvIssue;

    private EditText etName;
    private LinearLayout llSex;
    private TextView tvSex;
    private EditText etAge;
    private EditText etMobile;
    private EditText etEmail;
    private EditText etQQ;
    private LinearLayout llSchool;
    private TextView tvSchool;
    private EditText etGrade;
    private EditText etFreeTime;
    private LinearLayout llPostType;
    private TextView tvPostType;
    private EditText etStern;
    private EditText etExperience;

    /**
     * Picker-backed values (sex, type, image, province, city, school) are stored here the moment
     * they are chosen. The EditText values are copied in only when the form is submitted.
     */
    private IssueJobHuntingRequestModel requestModel;

    /**
     * Stays 0 when the intent has no "jobHuntingId" extra, which means create mode. Any positive
     * value means edit mode and is reused as the id when the result is reported.
     */
    private int jobHuntingId;
    /**
     * Assigned on the loading worker thread and read on the UI thread only after MSG_WHAT_INIT_UI
     * has been delivered.
     */
    private DetailsJobHunting jobHunting;
    private JobHuntingService jobHuntingService;

    private SweetAlertDialog sweetAlertDialog;

    /**
     * Message codes that the worker-thread callbacks post to uiHandler. Each one selects a branch
     * in handleMessage.
     */
    private static final int MSG_WHAT_UPDATE_UI = 100;
    private static final int MSG_WHAT_TOAST_ERROR = 101;
    private static final int MSG_WHAT_INIT_UI = 102;
    /**
     * Built during construction on the main thread, so it is bound to the main looper. Every view
     * and dialog update requested by the worker threads therefore runs here.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent;
            switch (msg.what) {
                case MSG_WHAT_UPDATE_UI:
                    intent = new Intent(IssueJobHuntingActivity.this, IssueSucessActivity.class);
                    // In edit mode the existing id is forwarded. In create mode msg.obj holds the
                    // boxed id returned by issueJobHunting, and the cast unboxes it. The modify
                    // path sends no obj, so it relies on this branch never reading it.
                    if (jobHuntingId > 0) {
                        intent.putExtra("id", jobHuntingId);
                    } else {
                        intent.putExtra("id", (int) msg.obj);
                    }
                    intent.putExtra("type", "求职");
                    intent.putExtra("title", requestModel.getName());
                    intent.putExtra("kind", requestModel.getType());
                    // addTime was filled in issueJobHunting just before the request, so the
                    // success screen shows the same timestamp that was sent.
                    intent.putExtra("time", requestModel.getAddTime());
                    startActivity(intent);
                    sweetAlertDialog.dismiss();
                    // Closes the form so going back from the success screen does not return to it.
                    finish();
                    break;
                case MSG_WHAT_INIT_UI:
                    // A null result from the service is cast to a null jobHunting, so prefilling
                    // is skipped but the progress dialog is still dismissed.
                    if (jobHunting != null) {
                        initView();
                    }

                    sweetAlertDialog.dismiss();
                    break;
                case MSG_WHAT_TOAST_ERROR:
                    sweetAlertDialog.dismiss();
                    // The message shown is whatever error text the service passed to onFail.
                    Toast.makeText(IssueJobHuntingActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_job_hunting);

        // Created before getIntentData, which uses it immediately in edit mode.
        jobHuntingService = new JobHuntingService(this);

        findViewById();
        // Must run before getIntentData, which shows this dialog when loading an existing posting.
        initSweetAlertDialog();
        getIntentData();
        setOnClickListener();
        // requestModel is created after the load thread starts. That is still in time because
        // initView runs from a handler message, and that message can only be processed after
        // onCreate returns on the main thread.
        initRequestModel();
    }

    private void initSweetAlertDialog() {
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
    }

    private void getIntentData() {
        jobHuntingId = getIntent().getIntExtra("jobHuntingId", 0);
        if (jobHuntingId > 0) {
            sweetAlertDialog.show();
            new Thread() {
                @Override
                public void run() {
                    jobHuntingService.jobHunting(jobHuntingId, new HttpResultListener() {
                        @Override
                        public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                            // The cast assumes the service delivers a DetailsJobHunting for this
                            // request.
                            jobHunting = (DetailsJobHunting) result;

                            Message msg = Message.obtain();
                            msg.what = MSG_WHAT_INIT_UI;
                            uiHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            Message msg = Message.obtain();
                            msg.what = MSG_WHAT_TOAST_ERROR;
                            msg.obj = errorMsg;
                            uiHandler.sendMessage(msg);
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Switches the header to edit wording and copies only the non-empty fields. Picker-backed
     * values go into both the label and requestModel, because submit never reads them back from
     * the views. Plain text fields only fill their EditText, since submit re-reads those.
     */
    private void initView() {
        tvTitle.setText("修改求职");
        tvIssue.setText("完成");

        if (!TextUtils.isEmpty(jobHunting.getName())) {
            etName.setText(jobHunting.getName());
            // Puts the cursor after the existing text rather than at the start.
            etName.setSelection(jobHunting.getName().length());
        }
        if (!TextUtils.isEmpty(jobHunting.getSex())) {
            tvSex.setText(jobHunting.getSex());
            requestModel.setSex(jobHunting.getSex());
        }
        if (!TextUtils.isEmpty(jobHunting.getAge())) {
            etAge.setText(jobHunting.getAge());
        }
        if (!TextUtils.isEmpty(jobHunting.getMobile())) {
            etMobile.setText(jobHunting.getMobile());
        }
        if (!TextUtils.isEmpty(jobHunting.getEmail())) {
            etEmail.setText(jobHunting.getEmail());
        }
        if (!TextUtils.isEmpty(jobHunting.getQq())) {
            etQQ.setText(jobHunting.getQq());
        }
        if (!TextUtils.isEmpty(jobHunting.getProvince())) {
            // Province and city have no view on this form. Storing them here keeps them in the
            // request when an edit does not reopen the school picker.
            requestModel.setProvince(jobHunting.getProvince());
        }
        if (!TextUtils.isEmpty(jobHunting.getCity())) {
            requestModel.setCity(jobHunting.getCity());
        }
        if (!TextUtils.isEmpty(jobHunting.getSchool())) {
            tvSchool.setText(jobHunting.getSchool());
            requestModel.setSchool(jobHunting.getSchool());
        }
        if (!TextUtils.isEmpty(jobHunting.getGrade())) {
            etGrade.setText(jobHunting.getGrade());
        }
        if (!TextUtils.isEmpty(jobHunting.getFreeTime())) {
            etFreeTime.setText(jobHunting.getFreeTime());
        }
        if (!TextUtils.isEmpty(jobHunting.getType())) {
            tvPostType.setText(jobHunting.getType());
            // Derives the image code from the loaded type, the same way a fresh type choice does.
            setImage(jobHunting.getType());
            requestModel.setType(jobHunting.getType());
        }
        if (!TextUtils.isEmpty(jobHunting.getStern())) {
            etStern.setText(jobHunting.getStern());
        }
        if (!TextUtils.isEmpty(jobHunting.getExperience())) {
            etExperience.setText(jobHunting.getExperience());
        }
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvIssue = (TextView) findViewById(R.id.tv_issue);

        etName = (EditText) findViewById(R.id.et_name);
        llSex = (LinearLayout) findViewById(R.id.ll_sex);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        etAge = (EditText) findViewById(R.id.et_age);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        etEmail = (EditText) findViewById(R.id.et_email);
        etQQ = (EditText) findViewById(R.id.et_qq);
        llSchool = (LinearLayout) findViewById(R.id.ll_school);
        tvSchool = (TextView) findViewById(R.id.tv_school);
        etGrade = (EditText) findViewById(R.id.et_grade);
        etFreeTime = (EditText) findViewById(R.id.et_free_time);
        llPostType = (LinearLayout) findViewById(R.id.ll_post_type);
        tvPostType = (TextView) findViewById(R.id.tv_post_type);
        etStern = (EditText) findViewById(R.id.et_stern);
        etExperience = (EditText) findViewById(R.id.et_experience);
    }

    private void initRequestModel() {
        requestModel = new IssueJobHuntingRequestModel();
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        tvIssue.setOnClickListener(this);
        llSex.setOnClickListener(this);
        llPostType.setOnClickListener(this);
        llSchool.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes each registered clickable view by its id. Ids without a case are ignored.
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_issue:
                checkInputContent();
                break;
            case R.id.ll_sex:
                showSexSelector();
                break;
            case R.id.ll_school:
                showSchoolSelector();
                break;
            case R.id.ll_post_type:
                showPostTypeSelector();
                break;
        }
    }

    //检查是否符合要求
    private void checkInputContent() {
        // Checks run top to bottom, and the first failure shows its message and stops. Submission
        // happens only when every check passes, so a blank name is reported even if later fields
        // are also wrong.
        if (TextUtils.isEmpty(etName.getText())) {
            showCustomDialog("请输入姓名");
        } else if (etName.getText().length() > 10) {
            showCustomDialog("姓名请在10字以内");
        } else if (TextUtils.isEmpty(tvSex.getText().toString())) {
            showCustomDialog("请选择性别");
        } else if (TextUtils.isEmpty(etAge.getText())) {
            showCustomDialog("请输入年龄");
        } else if (Integer.valueOf(etAge.getText().toString()) > 120) {
            showCustomDialog("年龄输入不正确");
        } else if (TextUtils.isEmpty(etMobile.getText())) {
            showCustomDialog("请输电话");
        } else if (!Utils.isMobile(etMobile.getText().toString())) {
            showCustomDialog("电话不正确(仅支持中国大陆手机号)");
        } else if (TextUtils.isEmpty(etEmail.getText())) {
            showCustomDialog("请输入邮箱");
        } else if (!Utils.isEmail(etEmail.getText().toString())) {
            showCustomDialog("邮箱格式不正确");
        } else if (TextUtils.isEmpty(etQQ.getText())) {
            showCustomDialog("请输入QQ");
        } else if (etQQ.getText().length() < 4 || etQQ.getText().length() > 11) {
            showCustomDialog("QQ输入不正确");
        } else if (TextUtils.isEmpty(tvSchool.getText())) {
            showCustomDialog("请选择所在学校");
        } else if (TextUtils.isEmpty(etGrade.getText())) {
            showCustomDialog("请输入所在年级");
        } else if (TextUtils.isEmpty(etFreeTime.getText())) {
            showCustomDialog("请输入空闲时间");
        } else if (TextUtils.isEmpty(tvPostType.getText())) {
            showCustomDialog("请选择岗位类型");
        } else if (TextUtils.isEmpty(etStern.getText())) {
            showCustomDialog("请输入亮点");
        } else if (TextUtils.isEmpty(etExperience.getText())) {
            showCustomDialog("请输入工作经验");
        } else if (etExperience.getText().length() < 10 || etExperience.getText().length() > 200) {
            showCustomDialog("工作经验请在10-200字以内");
        } else {
            issueJobHunting();
        }
    }

    //提交求职信息
    private void issueJobHunting() {
        // Shown on the UI thread before the worker starts. Every handler branch dismisses it,
        // whether the request succeeds or fails.
        sweetAlertDialog.show();

        requestModel.setName(etName.getText().toString());
        requestModel.setAge(etAge.getText().toString());
        requestModel.setMobile(etMobile.getText().toString());
        requestModel.setEmail(etEmail.getText().toString());
        requestModel.setQq(etQQ.getText().toString());
        requestModel.setGrade(etGrade.getText().toString());
        requestModel.setFreeTime(etFreeTime.getText().toString());
        requestModel.setStern(etStern.getText().toString());
        requestModel.setExperience(etExperience.getText().toString());
        // Takes the current date from Utils, converts it back through getStringToDate, and stores
        // the result as a string. The success screen later receives this same value.
        requestModel.setAddTime(String.valueOf(Utils.getStringToDate(Utils.getCurrentDate())));

        new Thread() {
            @Override
            public void run() {
                // Edit mode sends the form with the existing id. Create mode asks the service for
                // a new id.
                if (jobHuntingId > 0) {
                    jobHuntingService.modifyJobHunting(requestModel, jobHuntingId, new HttpResultListener() {
                        @Override
                        public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                            // No id is attached, because the handler falls back to jobHuntingId in
                            // edit mode.
                            Message msg = Message.obtain();
                            msg.what = MSG_WHAT_UPDATE_UI;
                            uiHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            Message msg = Message.obtain();
                            msg.what = MSG_WHAT_TOAST_ERROR;
                            msg.obj = errorMsg;
                            uiHandler.sendMessage(msg);
                        }
                    });
                } else {
                    jobHuntingService.issueJobHunting(requestModel, new HttpResultListener() {
                        @Override
                        public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                            // The service result is expected to be the new posting's id. It
                            // travels to the handler in msg.obj.
                            int newId = (int) result;
                            Message msg = Message.obtain();
                            msg.what = MSG_WHAT_UPDATE_UI;
                            msg.obj = newId;
                            uiHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            Message msg = Message.obtain();
                            msg.what = MSG_WHAT_TOAST_ERROR;
                            msg.obj = errorMsg;
                            uiHandler.sendMessage(msg);
                        }
                    });
                }
            }
        }.start();
    }

    //岗位类型选择器
    private void showPostTypeSelector() {
        ArrayList<ProvinceBean> options1Items = new ArrayList<>();

        OptionsPickerView pvOptions = new OptionsPickerView(this);

        // Fills only the first level of options. The null second argument leaves no sub-levels.
        PostSpeciesDataModel.initData(options1Items, null);

        // Only the first-level list is supplied, so options2 and options3 in the callback carry no
        // meaning here.
        pvOptions.setPicker(options1Items, null, null, true);
        pvOptions.setCyclic(false, false, false);
        // Opens on the first entry each time, not on the currently chosen type.
        pvOptions.setSelectOptions(0, 0, 0);
        pvOptions.setTextSize(18);

        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                String type = options1Items.get(options1).getPickerViewText();
                tvPostType.setText(type);

                requestModel.setType(type);

                setImage(type);
            }
        });
        pvOptions.show();
    }

    //设置岗位类型图片
    private void setImage(String type) {
        // Maps each known post-type label to the image code sent with the request. A label without
        // a case leaves the previously set image unchanged.
        switch (type) {
            case "家教":
                requestModel.setImage("jj");
                break;
            case "翻译":
                requestModel.setImage("fy");
                break;
            case "文员":
                requestModel.setImage("wy");
                break;
            case "销售":
                requestModel.setImage("xs");
                break;
            case "促销":
                requestModel.setImage("cx");
                break;
            case "演出":
                requestModel.setImage("yc");
                break;
            case "客服":
                requestModel.setImage("kf");
                break;
            case "临时工":
                requestModel.setImage("lsg");
                break;
            case "模特":
                requestModel.setImage("mt");
                break;
            case "礼仪":
                requestModel.setImage("ly");
                break;
            case "实习":
                requestModel.setImage("sx");
                break;
            case "设计":
                requestModel.setImage("sj");
                break;
            case "派单":
                requestModel.setImage("pd");
                break;
            case "其他":
                requestModel.setImage("qt");
                break;
        }
    }

    //显示底部菜单
    private void showSexSelector() {
        // Builds a two-item bottom menu. Each item writes its label to both tvSex and
        // requestModel, then closes the menu.
        final BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();

        List<MenuItem> menuItemList = new ArrayList<>();

        MenuItem menuItem1 = new MenuItem();

        menuItem1.setText("男");
        menuItem1.setStyle(MenuItem.MenuItemStyle.COMMON);
        MenuItem menuItem2 = new MenuItem();
        menuItem2.setText("女");

        menuItem1.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem1) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                tvSex.setText("男");
                requestModel.setSex("男");
                bottomMenuFragment.dismiss();
            }
        });

        menuItem2.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem2) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                tvSex.setText("女");
                requestModel.setSex("女");
                bottomMenuFragment.dismiss();
            }
        });

        menuItemList.add(menuItem1);
        menuItemList.add(menuItem2);

        bottomMenuFragment.setMenuItems(menuItemList);
        // Uses the platform fragment manager, with a fixed tag for this menu.
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }

    //学校选择器
    private void showSchoolSelector() {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard first so that a focused text field's keyboard is not left over
        // the picker.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // The picker opens on a preset province and city. With showSchool enabled, it returns the
        // school as a third value.
        final CityPicker cityPicker = new CityPicker.Builder(this)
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
        //监听选择点击事件及返回结果
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                // Index 0 is the province, 1 is the city and 2 is the school. Only the school is
                // displayed, but all three are stored for submission.
                tvSchool.setText(citySelected[2]);

                requestModel.setProvince(citySelected[0]);
                requestModel.setCity(citySelected[1]);
                requestModel.setSchool(citySelected[2]);
            }
        });
    }

    //自定义 dialog
    private void showCustomDialog(String content) {
        // A new dialog is created for each message. Its confirm button only dismisses it, so the
        // user stays on the form to correct the field.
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
}
