/*
 * Turns a picture path into a server-side file name and hands it back to the caller through
 * setResult. Local files are posted as a multipart form on a worker thread, using the client from
 * MyApplication. Both the upload path and the already-uploaded path end in the same uiHandler
 * message. The caller therefore always receives RESULT_OK and must tell success from failure by
 * the result text.
 */
package com.brirarel.university.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.common.ResultData;
import com.brirarel.university.constant.URLConstant;
import com.google.gson.Gson;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传图片：把extra "picture"(本地文件路径)上传，以RESULT_OK返回"result"=服务器保存的文件名，失败为"上传失败"；
 * 已保存的图片(http地址)直接返回其文件名
 */
public class UploadPictureActivity extends AppCompatActivity {

    private static final int MSG_WHAT_UPLOADED = 102;

    private MyApplication myApplication;

    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_WHAT_UPLOADED) {
                Intent data = new Intent();
                data.putExtra("result", (String) msg.obj);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_picture);
        myApplication = new MyApplication(this);
        String picture = getIntent().getStringExtra("picture");
        if (picture.startsWith("http")) {
            // 已保存在服务器上的图片(http://<host>/Uploads/<name>)不再上传，直接返回其保存的文件名
            uiHandler.obtainMessage(MSG_WHAT_UPLOADED, picture.substring(picture.lastIndexOf("/") + 1)).sendToTarget();
        } else {
            uploadPicture(picture);
        }
    }

    private void uploadPicture(final String picture) {
        new Thread() {
            @Override
            public void run() {
                String result = "上传失败";
                try {
                    File file = new File(picture);
                    // The single form field is named file and carries the original file name. The
                    // part is labelled image/jpeg whatever the file's real type.
                    RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                            .build();
                    Request request = new Request.Builder().url(URLConstant.UPLOAD_IMAGE).post(body).build();
                    Response response = myApplication.getOkHttpClient().newCall(request).execute();
                    ResultData resultData = new Gson().fromJson(response.body().string(), ResultData.class);
                    // Only code 0 replaces the default text. Any other code keeps the failure
                    // text, and the server's message in result is not used.
                    if (resultData.getCode() == 0) {
                        result = (String) resultData.getResult();
                    }
                } catch (Exception e) {
                    // 文件读不到、网络不通或回答不对，都算上传失败
                    e.printStackTrace();
                }
                // The message is sent after the try block so one reaches the UI whether the upload
                // succeeded or failed.
                Message message = Message.obtain();
                message.what = MSG_WHAT_UPLOADED;
                message.obj = result;
                uiHandler.sendMessage(message);
            }
        }.start();
    }
}
