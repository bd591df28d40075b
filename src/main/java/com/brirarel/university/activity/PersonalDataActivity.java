/*
 * Shows the signed-in member's profile (avatar, name, sex, birthday, address) and lets the user
 * edit each field. onCreate loads the member from MyApplication and fills the views. Sex, birthday
 * and address edits open a picker, call MemberService on a new thread, and have the listener post
 * a Message to uiHandler. The handler updates the shared member, saves it through MyApplication,
 * refreshes the view and dismisses the progress dialog. The name and avatar edits go through other
 * activities and come back in onActivityResult by request code. If anything changed, leaving the
 * screen returns the member to the caller.
 */
package com.brirarel.university.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.Member;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.utils.BottomMenuFragment;
import com.brirarel.university.utils.CircleImageView;
import com.brirarel.university.utils.GlideCircleTransform;
import com.brirarel.university.utils.MenuItem;
import com.brirarel.university.utils.MenuItemOnClickListener;
import com.brirarel.university.utils.PhotoUtils;
import com.brirarel.university.utils.ToastUtils;
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.citypicker.widget.CityPicker;
import com.brirarel.university.utils.customview.SweetAlertDialog;
import com.brirarel.university.utils.timepicker.TimePickerView;
import com.brirarel.university.utils.timepicker.bean.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PersonalDataActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout llRetuen;
    private LinearLayout llAvatar;
    private ImageView ivAvatar;
    private LinearLayout llName;
    private TextView tvName;
    private LinearLayout llSex;
    private TextView tvSex;
    private CircleImageView civSexRemind;
    private LinearLayout llAge;
    private TextView tvAge;
    private CircleImageView civAgeRemind;
    private LinearLayout llAddress;
    private TextView tvAddress;
    private CircleImageView civAddressRemind;

    /**
     * Working copy of the profile; the handler and onActivityResult change it and save it back
     * through myApplication after each successful edit.
     */
    private Member member;
    private MyApplication myApplication;
    private MemberService memberService;
    /**
     * Written on a network thread by the address listener just before it posts
     * MSG_WHAT_MODIFY_ADRESS; the handler reads the three fields to build the stored and shown
     * address.
     */
    private String province;
    private String city;
    private String district;
    /**
     * One progress dialog shared by every edit; each success or error branch in uiHandler
     * dismisses it, except the avatar branch.
     */
    private SweetAlertDialog sweetAlertDialog;

    /**
     * Fixed file the camera writes its photo into; each new photo overwrites the last one.
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/hdb/picture/avatar.jpg");
    /**
     * Crop output file; the initializer runs once per activity instance, so every crop in one
     * visit reuses the name Utils builds from the current date.
     */
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/hdb/picture/"
            + Utils.getStringToDate(Utils.getCurrentDate()) + ".jpg");

    /**
     * Set just before the camera is launched and read again when the camera result arrives, so it
     * must survive between those two calls.
     */
    private Uri imageUri;
    private Uri cropImageUri;


    /**
     * Request codes 100 to 106 route results in onActivityResult and the permission requests; the
     * message codes from 107 up are only used as Message.what values, so the two ranges never
     * collide.
     */
    private static final int REQUEST_CODE_MODIFY_USER_NAME = 100;

    private static final int REQUEST_CODE_GALLERY = 101;

    private static final int REQUEST_CODE_CAMERA = 102;

    private static final int REQUEST_CODE_CROP = 103;

    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 104;

    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 105;

    private static final int REQUEST_CODE_UPLOAD_PICTURE = 106;

    /**
     * Message codes handled by uiHandler; each background listener picks one of them and puts its
     * payload in Message.obj.
     */
    private static final int MSG_WHAT_MODIFY_ADRESS = 107;

    private static final int MSG_WHAT_MODIFY_BIRTHDAY = 108;

    private static final int MSG_WHAT_MODIFY_SEX = 109;

    private static final int MSG_WHAT_MODIFY_AVATAR = 110;

    private static final int MSG_WHAT_TOAST_ERROR = 111;

    /**
     * Becomes true after any saved edit; the return button only sets RESULT_OK and attaches the
     * member when it is true.
     */
    private boolean hasModify = false;


    /**
     * The no-argument Handler binds to the looper of the thread that builds it; this field is set
     * during construction on the main thread, so handleMessage runs there and may touch views.
     */
    private final Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_MODIFY_ADRESS:
                    hasModify = true;
                    // Stored form is the three parts joined by commas, e.g. picking 浙江, 杭州, 西湖
                    // stores "浙江,杭州,西湖"; initView later splits this same string on commas.
                    member.setAddress(province + "," + city + "," + district);
                    myApplication.saveMember(member);
                    // For the four listed municipalities the province and city names repeat, so
                    // only city and district are shown, e.g. 北京, 北京, 朝阳 shows "北京\t朝阳"; other
                    // picks show all three parts separated by tabs.
                    if (!province.equals("北京") && !province.equals("上海")
                            && !province.equals("天津") && !province.equals("重庆")) {
                        tvAddress.setText(province + "\t" + city + "\t" + district);
                    } else {
                        tvAddress.setText(city + "\t" + district);
                    }
                    // The address dot is hidden only after a successful save, so it stays visible
                    // while the address is still unset.
                    if (civAddressRemind.getVisibility() == View.VISIBLE) {
                        hideRemind(civAddressRemind);
                    }
                    sweetAlertDialog.dismiss();
                    break;
                case MSG_WHAT_MODIFY_BIRTHDAY:
                    hasModify = true;
                    member.setBirthday((String) msg.obj);
                    myApplication.saveMember(member);
                    tvAge.setText((String) msg.obj);
                    hideRemind(civAgeRemind);
                    sweetAlertDialog.dismiss();
                    break;
                case MSG_WHAT_MODIFY_SEX:
                    hasModify = true;
                    // obj holds the Integer boxed by modifyUserSex; the cast unboxes it to the
                    // code 1 or 2.
                    member.setSex((int) msg.obj);
                    myApplication.saveMember(member);
                    // Code 1 shows 男 (male) and code 2 shows 女 (female); any other value is saved
                    // but leaves the label and the reminder dot unchanged.
                    if ((int) msg.obj == 1) {
                        tvSex.setText("男");
                        hideRemind(civSexRemind);
                    } else if ((int) msg.obj == 2) {
                        tvSex.setText("女");
                        hideRemind(civSexRemind);
                    }
                    sweetAlertDialog.dismiss();
                    break;
                case MSG_WHAT_MODIFY_AVATAR:
                    hasModify = true;
                    member.setAvatar((String) msg.obj);
                    myApplication.saveMember(member);
                    // The server returns only a file name, so the full image address is built by
                    // prefixing the upload directory before Glide loads it.
                    String avatar = "http://www.university.example/Uploads/" + (String) msg.obj;
                    Glide.with(PersonalDataActivity.this).load(avatar)
                            .transform(new GlideCircleTransform(PersonalDataActivity.this, 10)).into(ivAvatar);
                    break;
                // Shared failure path for all four remote edits: obj carries the server's message,
                // which is shown as a toast after the dialog is closed.
                case MSG_WHAT_TOAST_ERROR:
                    sweetAlertDialog.dismiss();
                    Toast.makeText(PersonalDataActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }


    };


    /**
     * Order matters: views must be bound before initView fills them, and member must be loaded by
     * initData before initView reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        // MyApplication is built here as a helper around this context, and is used only to read
        // and save the member.
        myApplication = new MyApplication(this);
        memberService = new MemberService(this);
        findViewById();
        initData();
        setOnClickListener();
        initView();
        initSweetAlertDialog();
    }

    /**
     * Shows the "please wait" title (请稍候); each edit shows this dialog before it starts its
     * network call.
     */
    private void initSweetAlertDialog() {
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
    }

    /**
     * May return null; initView then leaves every field at its layout default.
     */
    private void initData() {
        member = myApplication.getMember();
    }


    //将用户信息显示到控件上
    private void initView() {
        //根据全局变量里的用户信息
        if (member != null) {
            // With no stored avatar the launcher icon is shown; otherwise the stored file name is
            // appended to the upload directory and loaded with a circular transform.
            if (TextUtils.isEmpty(member.getAvatar())) {
                ivAvatar.setImageDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
            } else {
                Glide.with(this).load("http://www.university.example/Uploads/" + member.getAvatar())
                        .transform(new GlideCircleTransform(this, 10)).into(ivAvatar);
            }
            if (!TextUtils.isEmpty(member.getName())) {
                tvName.setText(member.getName());
            }
            // 0 means unset, so the sex dot stays visible; any positive value hides it, even a
            // code other than 1 or 2 that sets no label.
            if (member.getSex() > 0) {
                if (member.getSex() == 1) {
                    tvSex.setText("男");
                } else if (member.getSex() == 2) {
                    tvSex.setText("女");
                }
                hideRemind(civSexRemind);
            }
            if (!TextUtils.isEmpty(member.getBirthday())) {
                tvAge.setText(member.getBirthday());
                hideRemind(civAgeRemind);
            }
            if (!TextUtils.isEmpty(member.getAddress())) {
                // Relies on the stored address having at least three comma-separated parts, as the
                // address handler writes it; for a municipality only parts 0 and 2 are shown,
                // separated by spaces.
                if (Utils.isMunicipalities(member.getAddress().split(",")[0])) {
                    tvAddress.setText(member.getAddress().split(",")[0] + " " + member.getAddress().split(",")[2]);
                } else {
                    tvAddress.setText(member.getAddress().split(",")[0] + " " +
                            member.getAddress().split(",")[1] + " " + member.getAddress().split(",")[2]);
                }
                hideRemind(civAddressRemind);
            }
        }
    }

    /**
     * Binds every row and label from activity_personal_data; the rows are the click targets and
     * the labels and circles show values and missing-field dots.
     */
    private void findViewById() {
        llRetuen = (LinearLayout) findViewById(R.id.ll_return);
        llAvatar = (LinearLayout) findViewById(R.id.ll_avatar);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        llName = (LinearLayout) findViewById(R.id.ll_user_name);
        tvName = (TextView) findViewById(R.id.tv_user_name);
        llSex = (LinearLayout) findViewById(R.id.ll_sex);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        civSexRemind = (CircleImageView) findViewById(R.id.civ_sex_remind);
        llAge = (LinearLayout) findViewById(R.id.ll_age);
        tvAge = (TextView) findViewById(R.id.tv_age);
        civAgeRemind = (CircleImageView) findViewById(R.id.civ_age_remind);
        llAddress = (LinearLayout) findViewById(R.id.ll_address);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        civAddressRemind = (CircleImageView) findViewById(R.id.civ_address_remind);
    }

    /**
     * All six rows route to onClick, which switches on the view id.
     */
    private void setOnClickListener() {
        llRetuen.setOnClickListener(this);
        llAvatar.setOnClickListener(this);
        llName.setOnClickListener(this);
        llSex.setOnClickListener(this);
        llAge.setOnClickListener(this);
        llAddress.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                // Without any saved edit the activity finishes without calling setResult, so the
                // caller sees its default result and no member extra.
                if (hasModify) {
                    Intent intent = new Intent();
                    intent.putExtra("member", member);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.ll_avatar:
                showModifyAvatarSelector();
                break;
            case R.id.ll_sex:
                showSexSelector();
                break;
            case R.id.ll_user_name:
                gotoModifyUserNameActivity();
                break;
            case R.id.ll_age:
                showAgeSelector();
                break;
            case R.id.ll_address:
                showAddressSelector();
                break;
            default:
                break;
        }
    }

    /********************************************修改头像**********************************************/

    private void showModifyAvatarSelector() {
        final BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        List<MenuItem> menuItemList = new ArrayList<>();
        MenuItem menuItem1 = new MenuItem();
        menuItem1.setText("拍照");
        menuItem1.setStyle(MenuItem.MenuItemStyle.COMMON);
        MenuItem menuItem2 = new MenuItem();
        menuItem2.setText("从相册选择");
        // Only the first item gets the COMMON style. Taking a photo checks the camera permissions
        // first, and choosing from the album checks storage permission first.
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
     * Both CAMERA and READ_EXTERNAL_STORAGE must already be granted to launch the camera; if
     * either is missing, both are requested and the user must tap the menu item again once the
     * dialog is answered.
     */
    private void autoObtainCameraPermission() {
        if (ContextCompat.checkSelfPermission(PersonalDataActivity.this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(PersonalDataActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // The photo goes to a file on external storage, so nothing is launched when that
            // storage is not mounted.
            if (hasSdcard()) {
                imageUri = Uri.fromFile(fileUri);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(PersonalDataActivity.this,
                            "com.zz.fileprovider", fileUri);
                }
                PhotoUtils.takePicture(this, imageUri, REQUEST_CODE_CAMERA);
            } else {
                ToastUtils.showShort(this, "设备没有SD卡！");
            }
        } else {
            // True only after the user has denied the camera once without choosing "don't ask
            // again"; a short toast notes the earlier refusal before the system dialog appears
            // again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(PersonalDataActivity.this,
                    Manifest.permission.CAMERA)) {
                ToastUtils.showShort(this, "您已经拒绝过一次");
            }
            ActivityCompat.requestPermissions(PersonalDataActivity.this, new String[]{
                    Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE
            }, CAMERA_PERMISSIONS_REQUEST_CODE);//请求相机和存储权限，第三个参数是请求码
        }
    }

    //判断设备是否有sd卡
    public static boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts; states such as read-only mounting or removed storage return
        // false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


    /********************************************修改地址**********************************************/

    private void showAddressSelector() {
        // The picker starts on 北京 as province and city, shows seven rows per wheel without
        // cycling, and returns province, city and district in that order.
        final CityPicker cityPicker = new CityPicker.Builder(this).textSize(14).title("")
                .titleTextColor("#3F51B5").backgroundPop(0xa0000000).titleBackgroundColor("#FFFFFF")
                .confirTextColor("#3D445C").cancelTextColor("#3D445C").province("北京").city("北京")
                .textColor(Color.parseColor("#000000")).provinceCyclic(false).cityCyclic(false)
                .districtCyclic(false).visibleItemsCount(7).itemPadding(10)
                .showCity(true).build();
        cityPicker.show();
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(final String... citySelected) {
                // Skips the network call when the picked address equals the stored comma-joined
                // string, so re-picking the same place leaves hasModify unchanged.
                if (TextUtils.isEmpty(member.getAddress()) ||
                        !member.getAddress().equals(citySelected[0] + "," + citySelected[1] + "," + citySelected[2])) {
                    sweetAlertDialog.show();
                    // MemberService is called off the main thread; its listener only posts
                    // Messages, and all view work stays in uiHandler.
                    new Thread() {
                        @Override
                        public void run() {
                            memberService.modifyUserAddress(citySelected[0] + "," + citySelected[1] + "," + citySelected[2],
                                    new HttpResultListener() {
                                        @Override
                                        public void onSuccess(Object result) throws IOException {
                                            // The parts are copied into fields because the handler
                                            // formats from province, city and district, not from
                                            // message.obj.
                                            province = citySelected[0];
                                            city = citySelected[1];
                                            district = citySelected[2];
                                            Message message = Message.obtain();
                                            message.what = MSG_WHAT_MODIFY_ADRESS;
                                            message.obj = citySelected;
                                            uiHandler.sendMessage(message);
                                        }

                                        @Override
                                        public void onFail(String result) {
                                            Message msg = Message.obtain();
                                            msg.what = MSG_WHAT_TOAST_ERROR;
                                            msg.obj = result;
                                            uiHandler.sendMessage(msg);
                                        }
                                    });
                        }
                    }.start();

                }
            }
        });
    }


    /********************************************修改年龄**********************************************/

    private void showAgeSelector() {
        // Opens a year-month-day picker whose date comes back formatted as yyyy-MM-dd, e.g.
        // "1998-05-20", which is both sent to the server and shown as is.
        Util.alertTimerPicker(this, TimePickerView.Type.YEAR_MONTH_DAY, "yyyy-MM-dd", new Util.TimerPickerCallBack() {
            @Override
            public void onTimeSelect(final String date) {
                // Same guard as the address: an unchanged birthday makes no request.
                if (TextUtils.isEmpty(member.getBirthday()) ||
                        !member.getBirthday().equals(date)) {
                    sweetAlertDialog.show();
                    new Thread() {
                        @Override
                        public void run() {
                            memberService.modifyUserBirthday(date, new HttpResultListener() {
                                @Override
                                public void onSuccess(Object result) throws IOException {
                                    Message message = Message.obtain();
                                    message.what = MSG_WHAT_MODIFY_BIRTHDAY;
                                    message.obj = date;
                                    uiHandler.sendMessage(message);
                                }

                                @Override
                                public void onFail(String result) {
                                    Message msg = Message.obtain();
                                    msg.what = MSG_WHAT_TOAST_ERROR;
                                    msg.obj = result;
                                    uiHandler.sendMessage(msg);
                                }
                            });
                        }
                    }.start();

                }
            }
        });
    }

    /********************************************修改性别**********************************************/

    private void showSexSelector() {
        // Picking 男 sends code 1 and 女 sends code 2; the dialog is shown before the request
        // starts, and there is no check against the current value.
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
                bottomMenuFragment.dismiss();
                sweetAlertDialog.show();
                modifyUserSex(1);
            }
        });

        menuItem2.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem2) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                bottomMenuFragment.dismiss();
                sweetAlertDialog.show();
                modifyUserSex(2);
            }
        });
        menuItemList.add(menuItem1);
        menuItemList.add(menuItem2);
        bottomMenuFragment.setMenuItems(menuItemList);
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }

    /**
     * sex is final so the anonymous thread and listener can capture it; the same value comes back
     * as message.obj on success.
     */
    private void modifyUserSex(final int sex) {
        new Thread() {
            @Override
            public void run() {
                memberService.modifyUserSex(sex, new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) throws IOException {
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_MODIFY_SEX;
                        message.obj = sex;
                        uiHandler.sendMessage(message);
                    }

                    @Override
                    public void onFail(String result) {
                        Message msg = Message.obtain();
                        msg.what = MSG_WHAT_TOAST_ERROR;
                        msg.obj = result;
                        uiHandler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    //隐藏提示圆点
    private void hideRemind(CircleImageView circleImageView) {
        // Hides only a dot that is currently visible; GONE also frees the space the dot took in
        // the row.
        if (circleImageView.getVisibility() == View.VISIBLE) {
            circleImageView.setVisibility(View.GONE);
        }
    }

    /********************************************修改姓名**********************************************/
    private void gotoModifyUserNameActivity() {
        //类型和用户当前名字
        Intent intent = new Intent(this, ModifyUserNameActivity.class);
        // The current label text is passed so the next screen can prefill it, and userType tells
        // it which kind of user is being edited.
        intent.putExtra("userName", tvName.getText().toString());
        intent.putExtra("userType", "participator");
        startActivityForResult(intent, REQUEST_CODE_MODIFY_USER_NAME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code, so backing out of the
        // camera, gallery, crop or upload leaves the avatar chain stopped at that step.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_MODIFY_USER_NAME:
                    if (data != null && !TextUtils.isEmpty(data.getStringExtra("userName"))) {
                        hasModify = true;
                        member.setName(data.getStringExtra("userName"));
                        myApplication.saveMember(member);
                        tvName.setText(data.getStringExtra("userName"));
                    }
                    break;
                case REQUEST_CODE_GALLERY:
                    // Starts the crop step of the album path; the crop result is written to
                    // fileCropUri and returns with REQUEST_CODE_CROP.
                    if (hasSdcard()) {
                        cropImageUri = Uri.fromFile(fileCropUri);
                        // The picked content Uri is turned into a file path by PhotoUtils.getPath
                        // and parsed back into a Uri, so that on API 24 and up it can be
                        // re-wrapped by FileProvider.
                        Uri newUri = Uri.parse(PhotoUtils.getPath(PersonalDataActivity.this, data.getData()));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            newUri = FileProvider.getUriForFile(PersonalDataActivity.this,
                                    "com.zz.fileprovider", new File(newUri.getPath()));
                        }
                        PhotoUtils.cropImageUri(this, newUri, cropImageUri, 900, 525,
                                900, 525, REQUEST_CODE_CROP);
                    } else {
                        ToastUtils.showShort(this, "设备没有SD卡！");
                    }
                    break;
                case REQUEST_CODE_CAMERA:

                    // The photo is already in fileUri, and imageUri, set before the camera opened,
                    // points to it, so it goes straight to cropping.
                    cropImageUri = Uri.fromFile(fileCropUri);
                    PhotoUtils.cropImageUri(this, imageUri, cropImageUri, 900, 525,
                            900, 525, REQUEST_CODE_CROP);

                    break;
                case REQUEST_CODE_CROP:
                    if (cropImageUri != null) {
                        String[] pathParts = cropImageUri.toString().split("\\//", 2);
                        String picturePath = pathParts[1];
                        Intent intent = new Intent(PersonalDataActivity.this, UploadPictureActivity.class);
                        intent.putExtra("picture", picturePath);
                        startActivityForResult(intent, REQUEST_CODE_UPLOAD_PICTURE);
                    }
                    break;
                case REQUEST_CODE_UPLOAD_PICTURE:
                    // UploadPictureActivity returns either the uploaded file name or the text 上传失败
                    // (upload failed); only a file name is saved to the profile.
                    final String resultData = data.getStringExtra("result");
                    // On success the file name is sent to the server on a new thread, and the
                    // avatar handler saves it and reloads the image. On failure the returned text
                    // is shown as a toast.
                    if (!resultData.equals("上传失败")) {
                        new Thread() {
                            @Override
                            public void run() {
                                memberService.modifyUserAvatar(resultData, new HttpResultListener() {
                                    @Override
                                    public void onSuccess(Object result) throws IOException {
                                        Message message = Message.obtain();
                                        message.what = MSG_WHAT_MODIFY_AVATAR;
                                        message.obj = resultData;
                                        uiHandler.sendMessage(message);
                                    }

                                    @Override
                                    public void onFail(String result) {
                                        Message msg = Message.obtain();
                                        msg.what = MSG_WHAT_TOAST_ERROR;
                                        msg.obj = result;
                                        uiHandler.sendMessage(msg);
                                    }
                                });
                            }
                        }.start();
                    } else {
                        Toast.makeText(PersonalDataActivity.this,
                                resultData, Toast.LENGTH_SHORT).show();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only READ_EXTERNAL_STORAGE is needed to open the album; when it is missing, the user has to
     * pick the menu item again after granting.
     */
    private void autoObtainStoragePermission() {
        if (ContextCompat.checkSelfPermission(PersonalDataActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(PersonalDataActivity.this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, STORAGE_PERMISSIONS_REQUEST_CODE);
        } else {
            // The picked image comes back as data.getData() with REQUEST_CODE_GALLERY, and that
            // branch then starts the crop.
            PhotoUtils.openPic(this, REQUEST_CODE_GALLERY);
        }
    }
}
