/*
 * Android screen for publishing a news item or editing an existing one, with a title, a rich-text
 * body, a recommend switch and an optional cropped poster. onCreate binds the views and reads a
 * "newsId" extra. A positive id loads that item on a worker thread and fills the form through
 * uiHandler on the main thread. Publishing is a chain driven by onActivityResult: upload a newly
 * cropped poster, then upload each local picture in the body one at a time, then send modifyNews
 * or issueNews on a worker thread. Posters come from the camera or the gallery, and each passes
 * through a crop step whose output file becomes the poster.
 */
package com.brirarel.university.activity;

import android.Manifest;
import android.app.Activity;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.DetailsNews;
import com.brirarel.university.requestmodel.IssueOrModifyNewsRequestModel;
import com.brirarel.university.service.NewsService;
import com.brirarel.university.utils.BottomMenuFragment;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.MenuItem;
import com.brirarel.university.utils.MenuItemOnClickListener;
import com.brirarel.university.utils.PhotoUtils;
import com.brirarel.university.utils.SwitchButton;
import com.brirarel.university.utils.ToastUtils;
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.customview.SweetAlertDialog;
import com.brirarel.university.utils.richeditor.richeditor.RichEditor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布/修改新闻
 */

public class IssueOrModifyNewsActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvTitle;
    private LinearLayout llReturn;
    private TextView tvIssue;
    private ImageView ivPoster;
    private EditText etTitle;
    private ImageView ivAddPoster;
    /**
     * Shows and edits the body as HTML; its text-change listener keeps content in step with it.
     */
    private RichEditor reDetail;
    private TextView tvEditDetail;
    private SwitchButton sbRecommend;
    /**
     * 发布或修改请求类
     */
    private IssueOrModifyNewsRequestModel requestModel;
    /**
     * Body HTML that gets submitted. It is null until the editor, the detail screen or a loaded
     * item sets it, and local picture paths in it are rewritten in place as uploads finish.
     */
    private String content;
    /**
     * Id of the item to load; 0 when the extra is absent, in which case nothing is loaded.
     */
    private int newsId;
    private DetailsNews news;
    private MyApplication myApplication;
    private NewsService newsService;
    private SweetAlertDialog sweetAlertDialog;
    /**
     * Handler message codes. They share values with the request codes below, but the two sets
     * never meet: one goes to uiHandler and the other to onActivityResult.
     */
    private static final int MSG_WHAT_TOAST_ERROR = 101;// 网络访问错误
    private static final int MSG_WHAT_UPDATE_UI = 100;// 更新UI
    private static final int MSG_WHAT_INIT_UI = 102;//初始化UI
    private static final int MSG_WHAT_ISSUE_SUCCEE = 103;//发布成功

    private static final int REQUEST_CODE_INPUT_ACTIVITY_DETAIL = 101;// 打开InputActivityDetailsActicity请求码
    private static final int REQUEST_CODE_GALLERY = 102; //相册
    private static final int REQUEST_CODE_CAMERA = 103; //拍照
    private static final int REQUEST_CODE_CROP = 104; //裁剪
    /**
     * Set when the camera is opened, as a content URI on Android N and later, and read again when
     * the camera result starts the crop.
     */
    private Uri imageUri;//图片的原图地址
    /**
     * File URI of fileCropUri, set when a crop returns; uploadPoster strips its scheme to get the
     * local path.
     */
    private Uri cropImageUri;
    /**
     * Fixed camera output path, so each new photo overwrites the previous one.
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/hdb/picture/poster.jpg");//图片的原图地址
    //实例化File，存储裁剪后的图片
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/hdb/picture/" + Utils.getStringToDate(Utils.getCurrentDate()) + ".jpg");//裁剪图后图片的地址


    private static final int REQUEST_CODE_UPLOAD_POSTER = 107;//上传海报请求码
    private static final int REQUEST_CODE_UPLOAD_PICTURE = 108;//上传图片请求码
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 105;    // 相机权限请求码
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 106;   // 读取SD卡权限请求码

    /**
     * Local path of the picture currently at UploadPictureActivity, so its result replaces exactly
     * that path in content.
     */
    private String currentPicture;
    /**
     * Queue of local picture paths still to upload, filled by uploadPicturies and drained from the
     * front by uploadPicture.
     */
    private List<String> picturies = new ArrayList<>();
    //判断是修改还是新发布的标识符
    private boolean modifyFlag = false;
    /**
     * UI处理handler
     */
    private final Handler uiHandler = new Handler() {

        /**
         * 处理消息，刷新ui
         */
        public void handleMessage(Message msg) {
            // The no-argument Handler binds to the looper of the thread that builds the activity,
            // the main thread, so worker-thread callbacks reach the views only through these
            // messages.
            switch (msg.what) {
                case MSG_WHAT_UPDATE_UI:
                    sweetAlertDialog.dismiss();
                    // Edit finished; RESULT_OK tells the caller the item changed.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case MSG_WHAT_TOAST_ERROR:
                    sweetAlertDialog.dismiss();
                    Toast.makeText(IssueOrModifyNewsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_WHAT_INIT_UI:
                    // Copying the stored poster name lets an edit without a new crop resend the
                    // existing poster.
                    if(news!=null){
                        if(!TextUtils.isEmpty(news.getPoster())){
                            requestModel.setPoster(news.getPoster());
                        }
                        initView();
                    }
                    sweetAlertDialog.dismiss();
                    break;
                case MSG_WHAT_ISSUE_SUCCEE:
                    // resultObj from issueNews, the new item's id, unboxed from Integer.
                    int id = (int) msg.obj;
                    Intent intent = new Intent(IssueOrModifyNewsActivity.this, IssueSucessActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("title",etTitle.getText().toString());
                    intent.putExtra("type","新闻");
                    // The time issueNews set on the request just before sending it.
                    intent.putExtra("time",requestModel.getTime());
                    sweetAlertDialog.dismiss();
                    startActivity(intent);
                    finish();
                default:
                    break;
            }

        }

        ;
    };

    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_issue_news);
        newsService = new NewsService(this);
        myApplication = new MyApplication(this);
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
        // Views must be bound before the listeners and editor settings use them. The request model
        // must exist before getIntentData starts a load whose message writes the poster into it.
        findViewById();
        setOnClickListener();
        initRichEditor();
        initRequestModel();
        getIntentData();
    }

    private void initRequestModel() {
        requestModel = new IssueOrModifyNewsRequestModel();
    }

    private void getIntentData() {
        newsId = getIntent().getIntExtra("newsId", 0);
        if (newsId > 0) {
            // modifyFlag is read only for a positive id; when it is false, a loaded item is still
            // sent through issueNews as a new one.
            modifyFlag = getIntent().getBooleanExtra("modifyFlag", false);
            initData();
        }
    }

    private void initData() {
        sweetAlertDialog.show();
        new Thread() {
            public void run() {
                // The callbacks only post messages; all view work happens in uiHandler.
                newsService.news(newsId, new HttpResultListener() {
                    public void onSuccess(Object resultObj) throws IOException, ClassNotFoundException {
                        // Written here and read by MSG_WHAT_INIT_UI after the message is
                        // delivered.
                        news = (DetailsNews) resultObj;
                        Message msg = Message.obtain();
                        msg.what = MSG_WHAT_INIT_UI;
                        uiHandler.sendMessage(msg);
                    };

                    public void onFail(String errorMessage) {
                        Message msg = Message.obtain();
                        msg.what = MSG_WHAT_TOAST_ERROR;
                        msg.obj = errorMessage;
                        uiHandler.sendMessage(msg);
                    };
                });
            };
        }.start();
    }

    private void initView() {
        tvTitle.setText("修改新闻");
        tvIssue.setText("完成");
        if (!TextUtils.isEmpty(news.getPoster())) {
            ivPoster.setVisibility(View.VISIBLE);
            // The poster is stored as a file name relative to the server's upload folder.
            Glide.with(this)
                    .load("http://www.campus-news.example/Uploads/" + news.getPoster())
                    .into(ivPoster);
        }else{
            ivPoster.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(news.getTitle())) {
            etTitle.setText(news.getTitle());
            // Puts the cursor after the loaded title.
            etTitle.setSelection(news.getTitle().length());
        }
        if (!TextUtils.isEmpty(news.getContent())) {
            reDetail.setHtml(news.getContent());
            // Seeding content lets an unchanged body pass checkInputContent without any edit in
            // the editor.
            content = news.getContent();
        }

        // Only 1 turns the switch on; any other flag value leaves it off.
        if (news.getRecommendFlag()==1) {
            sbRecommend.setChecked(true);
        } else {
            sbRecommend.setChecked(false);
        }
    }

    private void initRichEditor() {
        // Font size of 14 dp converted to pixels for this device.
        reDetail.setEditorFontSize(Utils.dpToPx(14, getBaseContext()));
        reDetail.setEditorFontColor(Color.BLACK);
        reDetail.setPadding(8, 8, 8, 8);
        reDetail.setPlaceholder("请输入新闻内容");
    }


    private void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvIssue = (TextView) findViewById(R.id.tv_issue);
        ivPoster = (ImageView) findViewById(R.id.iv_poster);
        etTitle = (EditText) findViewById(R.id.et_title);
        ivAddPoster = (ImageView) findViewById(R.id.iv_add_poster);
        reDetail = (RichEditor) findViewById(R.id.re_detail);
        tvEditDetail = (TextView) findViewById(R.id.tv_edit_detail);
        sbRecommend = (SwitchButton) findViewById(R.id.sb_recommend);
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        tvIssue.setOnClickListener(this);
        ivAddPoster.setOnClickListener(this);
        tvEditDetail.setOnClickListener(this);
        // An empty or null editor text becomes "", so needUploadPicture's contains and split calls
        // never get null from this listener.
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
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_issue:
                checkInputContent();
                break;
            case R.id.iv_add_poster:
                showAddPosterSelector();
                break;
            case R.id.tv_edit_detail:
                gotoInputNewsDetailActivity();
                break;
        }
    }

    private void checkInputContent() {
        // The title is checked before the body, and only the first missing field is reported. Null
        // content counts as empty, so needUploadPicture is reached only with a non-empty string.
        if (TextUtils.isEmpty(etTitle.getText().toString())) {
            showCustomDialog("请输入新闻标题");
        } else if (TextUtils.isEmpty(content)) {
            showCustomDialog("请输入新闻内容");
        } else {
            issueOrModifyNews();
        }
    }


    /**
     * 新闻发布或修改步骤：
     * 1.先上传图片
     * 2.获取图片路径设置到请求类中
     * 3.选择判断是修改还是新发布
     */
    private void issueOrModifyNews() {
        // Each upload hands control to UploadPictureActivity and returns, and onActivityResult
        // resumes with the next step. These checks, in this order, decide where the chain starts.
        if (needUploadPoster()) {
            uploadPoster();
        } else if (needUploadPicture()) {
            uploadPicturies();
        } else {
            if(modifyFlag){
                modifyNews();
            }else{
                issueNews();
            }
        }
    }

    private void modifyNews() {
        sweetAlertDialog.show();
        // For an edit the id field carries the item id; issueNews puts myApplication's member id
        // there instead.
        requestModel.setId(newsId);
        requestModel.setTitle(etTitle.getText().toString());
        requestModel.setContent(content);
        // The switch state maps to 1 or 0.
        if(sbRecommend.isChecked()){
            requestModel.setRecommend(1);
        }else{
            requestModel.setRecommend(0);
        }
        new Thread(){
            public void run() {
                newsService.modifyNews(requestModel, new HttpResultListener() {
                    public void onSuccess(Object resultObj) throws IOException, ClassNotFoundException {
                        Message msg = Message.obtain();
                        msg.what = MSG_WHAT_UPDATE_UI;
                        uiHandler.sendMessage(msg);
                    };

                    public void onFail(String errorMessage) {
                        Message msg = Message.obtain();
                        msg.what = MSG_WHAT_TOAST_ERROR;
                        msg.obj = errorMessage;
                        uiHandler.sendMessage(msg);
                    };
                });
            };
        }.start();
    }


    /**
     * cropImageUri is set only when a crop finishes, and nothing here clears it. Every later
     * publish attempt in this activity therefore starts with a poster upload; a cancelled crop
     * leaves it as it was.
     */
    private boolean needUploadPoster() {
        return cropImageUri != null;
    }

    private void uploadPoster() {
        Intent intent = new Intent(this, UploadPictureActivity.class);
        String pictureStr = cropImageUri.toString();
        String[] split = pictureStr.split("\\//", 2);
        String picture = split[1];
        intent.putExtra("picture", picture);
        startActivityForResult(intent, REQUEST_CODE_UPLOAD_POSTER);
    }

    private boolean needUploadPicture() {
        // Inline pictures are marked in the body by the text " alt="图片" right after their src
        // value, so any occurrence means an upload pass is needed.
        if (content.contains("\" alt=\"图片\"")) {
            return true;
        } else {
            return false;
        }
    }

    private void uploadPicturies() {
        // Example: <img src="/a.jpg" alt="图片"><img src="/b.jpg" alt="图片"> splits into <img
        // src="/a.jpg, then ><img src="/b.jpg, then >, so length is 3.
        String[] split = content.split("\" alt=\"图片\"");
        int length = split.length;
        // The last piece follows the final marker and holds no picture, so it is skipped. In each
        // other piece, the text after its first src=" is the path, giving /a.jpg and /b.jpg in the
        // example.
        for (int i = 0; i < length - 1; i++) {
            String[] pictures = split[i].split("src=\"");
            String picture = pictures[1];
            picturies.add(picture);
        }
        // Only the first picture is sent now; the rest wait in picturies for the upload result.
        uploadPicture(picturies.get(0));
    }

    private void uploadPicture(String picture) {
        Intent intent = new Intent(this, UploadPictureActivity.class);
        intent.putExtra("picture", picture);
        // Both callers pass the head of picturies, so currentPicture equals the argument.
        currentPicture = picturies.get(0);
        picturies.remove(0);
        startActivityForResult(intent, REQUEST_CODE_UPLOAD_PICTURE);
    }

    private void issueNews() {
        sweetAlertDialog.show();
        // For a new item the id field carries myApplication's member id.
        requestModel.setId(myApplication.getMemberId());
        requestModel.setTitle(etTitle.getText().toString());
        requestModel.setContent(content);
        if (sbRecommend.isChecked()) {
            requestModel.setRecommend(1);
        } else {
            requestModel.setRecommend(0);
        }
        //设置当前时间
        requestModel.setTime(Utils.getCurrentDate());
        new Thread() {
            public void run() {
                newsService.issueNews(requestModel, new HttpResultListener() {
                    public void onSuccess(Object resultObj) throws IOException, ClassNotFoundException {
                        Message msg = Message.obtain();
                        msg.what = MSG_WHAT_ISSUE_SUCCEE;
                        // resultObj is forwarded as is; MSG_WHAT_ISSUE_SUCCEE unboxes it as the
                        // new id.
                        msg.obj = resultObj;
                        uiHandler.sendMessage(msg);
                    }

                    ;

                    public void onFail(String errorMessage) {
                        Message msg = Message.obtain();
                        msg.what = MSG_WHAT_TOAST_ERROR;
                        msg.obj = errorMessage;
                        uiHandler.sendMessage(msg);
                    }

                    ;
                });
            }

            ;
        }.start();
    }

    private void showAddPosterSelector() {
        // Bottom sheet with a camera item and a gallery item; each dismisses the sheet before
        // acting.
        final BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        List<MenuItem> menuItemList = new ArrayList<>();
        MenuItem cameraItem = new MenuItem();
        cameraItem.setText("拍照");
        cameraItem.setStyle(MenuItem.MenuItemStyle.COMMON);
        MenuItem galleryItem = new MenuItem();
        galleryItem.setText("从相册选择");
        cameraItem.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, cameraItem) {

            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                bottomMenuFragment.dismiss();
                // The camera path needs both camera and storage read access. If either is missing,
                // it asks for both and does not open the camera on this tap.
                if (ContextCompat.checkSelfPermission(IssueOrModifyNewsActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat
                        .checkSelfPermission(IssueOrModifyNewsActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // True after an earlier refusal, so the toast notes it before asking again.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(IssueOrModifyNewsActivity.this,
                            Manifest.permission.CAMERA)) {
                        ToastUtils.showShort(IssueOrModifyNewsActivity.this, "您已经拒绝过一次");
                    }

                    ActivityCompat.requestPermissions(IssueOrModifyNewsActivity.this, new String[]{
                            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE
                    }, CAMERA_PERMISSIONS_REQUEST_CODE);//自定义的code
                } else {
                    if (hasSdcard()) {

                        imageUri = Uri.fromFile(fileUri);
                        //通过FileProvider创建一个content类型的Uri
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageUri = FileProvider.getUriForFile(IssueOrModifyNewsActivity.this, "com.zz.fileprovider", fileUri);
                        }
                        PhotoUtils.takePicture(IssueOrModifyNewsActivity.this, imageUri, REQUEST_CODE_CAMERA);
                    } else {
                        ToastUtils.showShort(IssueOrModifyNewsActivity.this, "设备没有SD卡！");
                    }
                }
            }
        });
        galleryItem.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, galleryItem) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                bottomMenuFragment.dismiss();
                // The gallery needs only storage read access; without it, this tap only makes the
                // request.
                if (ContextCompat.checkSelfPermission(IssueOrModifyNewsActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(IssueOrModifyNewsActivity.this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, STORAGE_PERMISSIONS_REQUEST_CODE);//自定义的code
                } else {
                    PhotoUtils.openPic(IssueOrModifyNewsActivity.this, REQUEST_CODE_GALLERY);
                }
            }
        });
        menuItemList.add(cameraItem);
        menuItemList.add(galleryItem);
        bottomMenuFragment.setMenuItems(menuItemList);
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }

    /**
     * 跳转到输入新闻详细内容的界面
     */
    private void gotoInputNewsDetailActivity() {
        Intent inputDetailIntent = new Intent(this, InputActivityDetailsActicity.class);
        // Passes the current body so the detail screen starts from it; its result comes back under
        // REQUEST_CODE_INPUT_ACTIVITY_DETAIL.
        inputDetailIntent.putExtra("content", content);
        startActivityForResult(inputDetailIntent, REQUEST_CODE_INPUT_ACTIVITY_DETAIL);
    }


    /**
     * Receives every child result: the detail text, the camera, gallery and crop steps that
     * produce the poster, and the two upload steps that keep the publish chain going.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, and so are results without data except from the camera
        // and the crop, which write to their output file. Earlier state stays untouched.
        if (resultCode == Activity.RESULT_OK) {// 返回码是RESULT_OK
            if (data != null || requestCode == REQUEST_CODE_CAMERA || requestCode == REQUEST_CODE_CROP) {
                switch (requestCode) {
                    case REQUEST_CODE_INPUT_ACTIVITY_DETAIL:// 请求码是REQUEST_CODE_INPUT_ACTIVITY_DETAIL的操作
                        // content takes the returned text even when it is empty. In that case the
                        // editor keeps its old HTML, and checkInputContent reports the body as
                        // missing.
                        content = data.getStringExtra("content");
                        if (!TextUtils.isEmpty(content)) {
                            reDetail.setHtml(content);
                        }
                        break;
                    case REQUEST_CODE_GALLERY:
                    //直接从相册获取
                        if (hasSdcard()) {
                            // PhotoUtils.getPath turns the picked URI into a file path, which is
                            // wrapped in a FileProvider URI on Android N and later for the crop
                            // app.
                            Uri newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                newUri = FileProvider.getUriForFile(this, "com.zz.fileprovider", new File(newUri.getPath()));
                            }
                            // Crop output goes to fileCropUri with the size pairs 900 and 525, a
                            // 12:7 shape; its result comes back as REQUEST_CODE_CROP.
                            PhotoUtils.cropImageUri(this, newUri, Uri.fromFile(fileCropUri), 900, 525, 900, 525, REQUEST_CODE_CROP);
                        } else {
                            ToastUtils.showShort(this, "设备没有SD卡！");
                        }
                        break;
                    case REQUEST_CODE_CAMERA://拍照成功，去裁剪
                        // Crops the photo at imageUri, which was set when the camera was opened.
                        PhotoUtils.cropImageUri(IssueOrModifyNewsActivity.this, imageUri, Uri.fromFile(fileCropUri), 900, 525, 900, 525, REQUEST_CODE_CROP);
                        break;
                    case REQUEST_CODE_CROP://裁剪完成，显示海报
                        // The finished crop is the poster to upload. A null bitmap leaves the
                        // poster view as it was.
                        cropImageUri = Uri.fromFile(fileCropUri);
                        Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, IssueOrModifyNewsActivity.this);
                        if (bitmap != null){
                            ivPoster.setVisibility(View.VISIBLE);
                            ivPoster.setImageBitmap(bitmap);
                        }
                        break;
                    case REQUEST_CODE_UPLOAD_POSTER:
                        // result holds either the uploaded file name or the failure text 上传失败. The
                        // failure text is shown as is and ends the chain; cropImageUri stays set,
                        // so the next publish tries the poster again.
                        String poster = data.getStringExtra("result");
                        if (!poster.equals("上传失败")) {
                            requestModel.setPoster(poster);
                            // Continues in the same order issueOrModifyNews uses after a poster.
                            if (needUploadPicture()) {
                                uploadPicturies();
                            } else if (modifyFlag) {
                                modifyNews();
                            } else {
                                issueNews();
                            }
                        } else {
                            Toast.makeText(this, poster, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case REQUEST_CODE_UPLOAD_PICTURE:
                        String picture = data.getStringExtra("result");
                        if (!picture.equals("上传失败")) {
                            // Every occurrence of the local path becomes the upload folder address
                            // plus the returned name; for example, src="/a.jpg" then points at the
                            // server copy.
                            String replaceContent = content.replace(currentPicture, "http://www.campus-news.example/Uploads/" + picture);
                            content = replaceContent;
                            requestModel.setContent(replaceContent);
                            // Uploads the next queued picture, or submits once the queue is empty;
                            // a failure toast below stops the chain.
                            if (picturies.size() > 0) {
                                uploadPicture(picturies.get(0));
                            } else if (modifyFlag) {
                                modifyNews();
                            } else {
                                issueNews();
                            }
                        } else {
                            Toast.makeText(this, picture, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        }
    }

    /**
     * The parameter shadows the content field; this dialog only shows the message and closes on
     * confirm.
     */
    private void showCustomDialog(String content) {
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

    /**
     * is sdCard exist
     */
    public static boolean hasSdcard() {
        String status = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED, which means readable and writable, counts; read-only or absent
        // storage returns false.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
}
