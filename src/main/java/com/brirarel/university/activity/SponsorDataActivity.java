/*
 * Shows and edits the signed-in sponsor's profile: name, circular logo, introduction and contact,
 * all read from the member that MyApplication stores. Each row opens an editor or an image flow
 * through startActivityForResult, and onActivityResult sends each answer, by its request code,
 * back into the labels and the shared member object. Changing the logo runs a chain of results:
 * camera or gallery, then crop, then an upload screen, then a background call to MemberService.
 * That call's callback posts to uiHandler, so the image and the dialog are only touched on the
 * main thread. When the screen is left, the edited member goes back to the caller only if
 * hasModify was set.
 */
package com.brirarel.university.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.Member;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.utils.BottomMenuFragment;
import com.brirarel.university.utils.GlideCircleTransform;
import com.brirarel.university.utils.MenuItem;
import com.brirarel.university.utils.MenuItemOnClickListener;
import com.brirarel.university.utils.PhotoUtils;
import com.brirarel.university.utils.ToastUtils;
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SponsorDataActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes for the editor screens. They share one number space with the image request
     * codes below, so every value in that combined set must stay distinct.
     */
    private static final int REQUEST_CODE_MODIFY_SPONSOR_NAME = 100;
    private static final int REQUEST_CODE_MODIFY_BRIEF_INTRODUCTION = 104;
    private static final int REQUEST_CODE_MODIFY_SPONSOR_CONTACT = 105;

    private LinearLayout llReturn,llSponsorNmae,llSponsorLogo,llBrifeIntroduction,llContact;


    private TextView tvSponsorNmae,tvBriefIntroduction,tvContact;

    private ImageView ivSponsorAvatar;

    private MemberService memberService;
    private MyApplication myApplication;
    /**
     * Filled from MyApplication in initView. Edits are written into it, name and avatar changes
     * are also saved back, and this object is what the caller receives on exit.
     */
    private Member member;//用户信息

    //调用照相机返回图片文件
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/hdb/picture/avatar.jpg");
    //剪切后图像文件
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/hdb/picture/"+ Utils.getStringToDate(Utils.getCurrentDate())+".jpg");

    /**
     * Where the camera writes its photo. It is set before the camera starts and read again when
     * the camera returns, so both steps depend on this field.
     */
    private Uri imageUri;
    /**
     * Target of the crop step. Its file path is later handed to the upload screen.
     */
    private Uri cropImageUri;

    /**
     * Busy dialog shown while the avatar is being saved. uiHandler dismisses it on both success
     * and failure.
     */
    private SweetAlertDialog sweetAlertDialog;

    //资料是否被修改
    private boolean hasModify = false;

    //线程消息
    private static final int MSG_WHAT_UPDATE_UI = 102;
    /**
     * These codes go to uiHandler, not to onActivityResult, so sharing the values 102 and 103 with
     * request codes causes no clash.
     */
    private static final int MSG_WHAT_TOAST_ERROR = 103;

    //调用照相机返回图片
    private static final int REQUEST_CODE_CAMERA = 101;
    //调用相册返回图片
    private static final int REQUEST_CODE_GALLERY = 102;
    //剪裁图片
    private static final int REQUEST_CODE_CROP = 103;

    //上传图片
    private static final int REQUEST_CODE_UPLOAD_PICTURE = 108;

    // 照相机权限请求返回码
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 106;
    // 读sdcard权限请求返回码
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 107;
    /**
     * findViewById must run before setOnClickListener and initView, because both use the view
     * fields it fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor_data);
        memberService = new MemberService(this);
        myApplication = new MyApplication(this);
        findViewById();
        setOnClickListener();
        initView();
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
    }

    /**
     * An absent member leaves the layout defaults, and an empty field keeps the layout's text. An
     * empty avatar falls back to the launcher icon. Otherwise the avatar name is appended to the
     * uploads base address and loaded with a circular transform.
     */
    private void initView() {
        member = myApplication.getMember();
        if (member != null) {
            //姓名
            if (!TextUtils.isEmpty(member.getName())) {
                tvSponsorNmae.setText(member.getName());
            }
            //头像
            if (TextUtils.isEmpty(member.getAvatar())) {
                ivSponsorAvatar.setImageDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
            } else {
                String imageUrl = "http://www.campus-app.example/Uploads/" + member.getAvatar();
                Glide.with(this).load(imageUrl).transform(new GlideCircleTransform(this,10)).into(ivSponsorAvatar);
            }
            //简介
            if (!TextUtils.isEmpty(member.getIntroduce())){
                tvBriefIntroduction.setText(member.getIntroduce());
            }
            //联系方式
            if (!TextUtils.isEmpty(member.getContact())){
                tvContact.setText(member.getContact());
            }
        }
    }

    private void findViewById() {
        llReturn = (LinearLayout)findViewById(R.id.ll_return);
        llSponsorNmae = (LinearLayout)findViewById(R.id.ll_sponsor_name);
        tvSponsorNmae = (TextView)findViewById(R.id.tv_sponsor_name);
        llSponsorLogo = (LinearLayout)findViewById(R.id.ll_sponsor_logo);
        ivSponsorAvatar = (ImageView)findViewById(R.id.iv_sponsor_avatar);
        llBrifeIntroduction = (LinearLayout)findViewById(R.id.ll_brief_introduction);
        tvBriefIntroduction = (TextView)findViewById(R.id.tv_brief_introduction);
        llContact = (LinearLayout)findViewById(R.id.ll_contact);
        tvContact = (TextView)findViewById(R.id.tv_contact);

    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        llSponsorNmae.setOnClickListener(this);
        llSponsorLogo.setOnClickListener(this);
        llBrifeIntroduction.setOnClickListener(this);
        llContact.setOnClickListener(this);
    }



    /**
     * Back only sets a result when something changed, so the caller gets RESULT_OK with the
     * updated member; otherwise it sees the default canceled result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                if (hasModify) {
                    Intent intent = new Intent();
                    intent.putExtra("member",member);
                    setResult(RESULT_OK,intent);
                }
                finish();
                break;
            case R.id.ll_sponsor_name:
                gotoModifySponsorNameActivity();
                break;
            case R.id.ll_sponsor_logo:
                modifySponsorLogo();
                break;
            case R.id.ll_brief_introduction:
                gotoModifyBrifeIntroductionActivity();
                break;
            case R.id.ll_contact:
                gotoModifyContactActivity();
                break;
            default:
                break;
        }
    }

    /**
     * The current contact text is passed only when it is non-empty.
     */
    private void gotoModifyContactActivity() {
        Intent intent = new Intent(this,ModifySponsorContactActivity.class);
        if (!TextUtils.isEmpty(tvContact.getText())) {
            intent.putExtra("sponsorContact",tvContact.getText());
        }
        startActivityForResult(intent,REQUEST_CODE_MODIFY_SPONSOR_CONTACT);
    }

    private void gotoModifyBrifeIntroductionActivity() {
        Intent intent = new Intent(this,ModifyBriefIntroductionActivity.class);
        if (!TextUtils.isEmpty(tvBriefIntroduction.getText())) {
            intent.putExtra("briefIntroduction",tvBriefIntroduction.getText());
        }
        startActivityForResult(intent,REQUEST_CODE_MODIFY_BRIEF_INTRODUCTION);
    }

    /**
     * Builds a two-item bottom menu: taking a photo goes through the camera permission check, and
     * choosing from the gallery goes through the storage check. Each listener dismisses the sheet
     * before it continues.
     */
    private void modifySponsorLogo() {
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
     * When read access is missing, only the permission request is made and the gallery is not
     * opened in this call.
     */
    private void autoObtainStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS_REQUEST_CODE);
        } else {//有权限直接调用系统相册
            PhotoUtils.openPic(this, REQUEST_CODE_GALLERY);
        }
    }

    /**
     * Capturing a photo needs both camera and storage permission; if either is missing, both are
     * requested together. The toast appears when the system reports an earlier denial of the
     * camera permission.
     */
    private void autoObtainCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//无权限申请权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ToastUtils.showShort(this, "您已经拒绝过一次");
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSIONS_REQUEST_CODE);
        } else {//有权限直接调用系统相机拍照
            if (hasSdcard()) {
                // On Android N and later, passing a file Uri to another app throws, so a
                // FileProvider content Uri replaces it. The field keeps whichever Uri was used,
                // because the crop step reads it after the camera returns.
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

    //判断sdcard是否被挂载
    public static boolean hasSdcard() {
        // True only when external storage is mounted read-write, which is where the photo and crop
        // files are kept.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The editor is shared with user name editing, and the userType extra marks this as a sponsor
     * name.
     */
    private void gotoModifySponsorNameActivity() {
        Intent intent = new Intent(this,ModifyUserNameActivity.class);
        intent.putExtra("userName",tvSponsorNmae.getText().toString());
        intent.putExtra("userType","sponsor");
        startActivityForResult(intent, REQUEST_CODE_MODIFY_SPONSOR_NAME);
    }

    /**
     * Any result other than RESULT_OK, such as a canceled picker or editor, is ignored, so an
     * abandoned step of the logo chain simply stops there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_MODIFY_SPONSOR_NAME://修改赞助商名称
                    if (data != null && !TextUtils.isEmpty(data.getStringExtra("userName"))) {
                        hasModify = true;
                        // A name change sets hasModify and is saved to MyApplication at once.
                        member.setName(data.getStringExtra("userName"));
                        myApplication.saveMember(member);
                        tvSponsorNmae.setText(data.getStringExtra("userName"));
                    }
                    break;
                case REQUEST_CODE_CAMERA://照相机返回图片
                    // The camera wrote into imageUri, so imageUri is the crop source and
                    // fileCropUri is the destination.
                    cropImageUri = Uri.fromFile(fileCropUri);
                    //调用照相机返回后的系统裁剪
                    PhotoUtils.cropImageUri(SponsorDataActivity.this, imageUri, cropImageUri, 900, 525, 900, 525, REQUEST_CODE_CROP);
                    break;
                case REQUEST_CODE_GALLERY://相册返回图片
                    if (hasSdcard()) {
                        cropImageUri = Uri.fromFile(fileCropUri);
                        // The gallery returns a content Uri. PhotoUtils.getPath turns it into a
                        // file path, and on N and later that path is wrapped again in a
                        // FileProvider Uri before cropping.
                        Uri newUri = Uri.parse(PhotoUtils.getPath(SponsorDataActivity.this, data.getData()));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            newUri = FileProvider.getUriForFile(SponsorDataActivity.this, "com.zz.fileprovider", new File(newUri.getPath()));
                        }
                        PhotoUtils.cropImageUri(SponsorDataActivity.this, newUri, cropImageUri, 900, 525, 900, 525, REQUEST_CODE_CROP);
                    } else {
                        ToastUtils.showShort(this, "设备没有SD卡！");
                    }
                    break;
                case REQUEST_CODE_CROP:
                    // cropImageUri is set only by the camera or gallery branch. If this activity
                    // was recreated in between, the field starts null and nothing is uploaded.
                    if (cropImageUri != null) {
                        //上传图片
                        String path = cropImageUri.toString();
                        String[] pathParts = path.split("\\//", 2);//分隔
                        String picturePath = pathParts[1];
                        Intent intent = new Intent(SponsorDataActivity.this, UploadPictureActivity.class);
                        intent.putExtra("picture", picturePath);
                        startActivityForResult(intent, REQUEST_CODE_UPLOAD_PICTURE);
                    }
                    break;
                case REQUEST_CODE_MODIFY_BRIEF_INTRODUCTION:
                    // Only the label and the in-memory member change here; unlike the name branch,
                    // this does not set hasModify or save to MyApplication.
                    if (data != null && !TextUtils.isEmpty(data.getStringExtra("briefIntroduction"))){
                        //更新数据
                        tvBriefIntroduction.setText(data.getStringExtra("briefIntroduction"));
                        member.setIntroduce(data.getStringExtra("briefIntroduction"));
                    }
                    break;
                case REQUEST_CODE_MODIFY_SPONSOR_CONTACT:
                    if (data != null && !TextUtils.isEmpty(data.getStringExtra("sponsorContact"))) {
                        //更新数据
                        tvContact.setText(data.getStringExtra("sponsorContact"));
                        member.setContact(data.getStringExtra("sponsorContact"));
                    }
                    break;
                case REQUEST_CODE_UPLOAD_PICTURE:
                    // The upload screen returns either the failure text or the stored picture
                    // name. Any other value counts as success and becomes the new avatar.
                    final String resultData = data.getStringExtra("result");
                    if (!resultData.equals("上传失败")) {//上传成功
                        sweetAlertDialog.show();
                        // The save call runs off the main thread. Its callbacks post messages to
                        // uiHandler instead of touching views, because they run on whatever thread
                        // MemberService calls them from.
                        new Thread() {
                            @Override
                            public void run() {
                                //调用保存接口
                                memberService.modifyUserAvatar(resultData, new HttpResultListener() {
                                    @Override
                                    public void onSuccess(Object result) throws IOException {
                                        //更新数据
                                        hasModify = true;
                                        member.setAvatar(resultData);
                                        myApplication.saveMember(member);
                                        //更新UI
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
                    } else {//上传失败
                        Toast.makeText(this, resultData, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        }
    }

    /**
     * Created on the main thread together with the activity, so handleMessage runs there. Success
     * reloads the avatar from member, an error shows the service message, and both close the
     * dialog.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_UPDATE_UI://更新UI
                    String imageUrl = "http://www.campus-app.example/Uploads/" + member.getAvatar();
                    Glide.with(SponsorDataActivity.this).load(imageUrl).transform(new GlideCircleTransform(SponsorDataActivity.this,10)).into(ivSponsorAvatar);
                    sweetAlertDialog.dismiss();
                    break;
                case MSG_WHAT_TOAST_ERROR:
                    sweetAlertDialog.dismiss();
                    Toast.makeText(SponsorDataActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
