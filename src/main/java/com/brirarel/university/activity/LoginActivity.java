/*
 * Runs the login screen, by mobile number and password or by WeChat or QQ authorization through
 * ShareSDK, and ends by returning the logged-in Member to the caller as the activity result.
 * Network work runs on plain background threads or the Volley queue. Every outcome is posted as a
 * Message to one of two Handlers, so all UI changes happen on the main thread. The fields member,
 * type and userId are shared across those threads and carry state from one step of a login to the
 * next. The third-party path runs in this order: authorize, get the user id (QQ needs an extra
 * request for it), call the backend, then either finish or first send the user to complete their
 * profile.
 */
package com.brirarel.university.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mob.MobSDK;
import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.Member;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.SharedPreferencesUtils;
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.IOException;
import java.util.HashMap;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, PlatformActionListener {

    private LinearLayout llReturn;
    private TextView tvRegister;
    private EditText etMobile;
    private EditText etPassword;
    private TextView tvLogin;
    private TextView tvForgetPassword;
    private MemberService memberService;
    private Member member;
    private LinearLayout llWechat;
    private LinearLayout llQQ;
    private int type = 0; //0:普通登陆  1:微信登陆  2:QQ登陆
    /**
     * Id sent to the backend for third-party login. It is set in onComplete for WeChat or in the
     * QQ response parser, and later read on a background thread in thridPartyLogin.
     */
    private String userId = "";
    /**
     * QQ access token from authorization, used only to build the request URL in getQQUnionid.
     */
    private String qqToken = "";
    /**
     * These what codes are split between the two handlers: 101 and 102 go to
     * thridPartyLoginHandler, 104 to 106 go to uiHandler.
     */
    private static final int MSG_WHAT_THRID_PARTY_LOGIN = 101;
    private static final int MSG_WHAT_GET_QQ_UNIONID = 102;
    private static final int MSG_WHAT_LOGIN = 104;
    private static final int MSG_WHAT_THRID_PARTY_LOGIN_SUCCEED = 105;
    private static final int MSG_WHAT_TOAST_ERROR = 106;
    private MyApplication myApplication;
    /**
     * Matched in onActivityResult to recognise the return from OrganizingDataActivity.
     */
    private static final int REQUEST_CODE_ORGANIZING_DATA = 103;

    //主线程Handler
    private final Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // This Handler is created without a Looper argument while the activity is constructed,
            // so it runs on the main thread; background callbacks reach the UI only through here.
            switch (msg.what) {
                case MSG_WHAT_LOGIN:
                    // Password login result: persists the member, records login type 0 and returns
                    // the member under the "member" extra with RESULT_OK.
                    if (member != null) {
                        myApplication.saveMember(member);
                        SharedPreferencesUtils.setParam(LoginActivity.this, "hasLoggedOn", true);
                        SharedPreferencesUtils.setParam(LoginActivity.this, "loginType", 0);
                        Intent intent = new Intent();
                        intent.putExtra("member", member);
                        setResult(Activity.RESULT_OK, intent);
                        sweetAlertDialog.dismiss();
                        finish();
                    }
                    break;

                case MSG_WHAT_THRID_PARTY_LOGIN_SUCCEED:
                    // A third-party account counts as complete only when the backend member has a
                    // mobile number. Otherwise the user fills it in on OrganizingDataActivity, and
                    // the activity finishes later in onActivityResult.
                    if (member != null && !TextUtils.isEmpty(member.getMobile())) {
                        myApplication.saveMember(member);

                        SharedPreferencesUtils.setParam(LoginActivity.this, "hasLoggedOn", true);
                        // Stores 1 or 2, whichever platform started this flow.
                        SharedPreferencesUtils.setParam(LoginActivity.this, "loginType", type);
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("member", member);
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();
                    }else{
                        gotoOrganizingData();
                    }
                    // Runs on both branches, after the profile screen has been launched in the
                    // else case.
                    sweetAlertDialog.dismiss();
                    break;

                case MSG_WHAT_TOAST_ERROR:
                    // msg.obj holds the failure text from a service listener or from the QQ error
                    // listener.
                    sweetAlertDialog.dismiss();
                    Toast.makeText(LoginActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Created in onCreate; the handlers touch it only when messages arrive after that.
     */
    private SweetAlertDialog sweetAlertDialog;

    //第三方登陆Handler
    private final Handler thridPartyLoginHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Also bound to the main thread. It moves the continuation of the ShareSDK callback
            // onto that thread before more network work starts.
            switch (msg.what) {
                case MSG_WHAT_THRID_PARTY_LOGIN:
                    thridPartyLogin();
                    break;

                // QQ needs its unionid fetched first, so the dialog is shown here and
                // thridPartyLogin is triggered later from the response parser.
                case MSG_WHAT_GET_QQ_UNIONID:
                    sweetAlertDialog.show();
                    getQQUnionid();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        memberService = new MemberService(this);
        myApplication = new MyApplication(this);

        findViewById();
        setOnClickListener();

        //初始化shareSDK
        MobSDK.init(getApplicationContext());

        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候...");
    }

    /**
     * 第三方登陆
     */
    private void thridPartyLogin() {

        // The QQ path has already shown the dialog but the WeChat path has not; the check avoids
        // showing it twice.
        if (!sweetAlertDialog.isShowing()) {
            sweetAlertDialog.show();
        }

        new Thread() {
            @Override
            public void run() {
                // Sends the id together with type so the backend knows which platform it belongs
                // to. The result reaches the UI only through uiHandler messages.
                memberService.thirdPartyLogin(userId, type, new HttpResultListener() {
                    @Override
                    public void onSuccess(Object obj) throws IOException{
                        member = (Member) obj;

                        Message message = Message.obtain();
                        message.what = MSG_WHAT_THRID_PARTY_LOGIN_SUCCEED;
                        uiHandler.sendMessage(message);
                    }

                    @Override
                    public void onFail(String message) {
                        Message msg = Message.obtain();
                        msg.what = MSG_WHAT_TOAST_ERROR;
                        msg.obj = message;
                        uiHandler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /**
     * 跳转到完善信息页面
     */
    private void gotoOrganizingData() {
        Intent intent = new Intent(this, OrganizingDataActivity.class);
        // member is the account returned by the third-party login, so the profile screen works on
        // that account.
        intent.putExtra("memberId", member.getId());
        startActivityForResult(intent, REQUEST_CODE_ORGANIZING_DATA);
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        etPassword = (EditText) findViewById(R.id.et_password);
        tvLogin = (TextView) findViewById(R.id.tv_login);
        tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        llWechat = (LinearLayout) findViewById(R.id.ll_wechat);
        llQQ = (LinearLayout) findViewById(R.id.ll_qq);
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        llWechat.setOnClickListener(this);
        llQQ.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;

            case R.id.tv_register:
                Intent intent = new Intent(this, RegisterFirstActivity.class);
                startActivity(  intent);
                // Login closes, so leaving registration does not come back to this screen.
                finish();
                break;

            case R.id.tv_login:
                checkInputContent();
                break;

            case R.id.tv_forget_password:
                forgetPassWord();
                break;

            case R.id.ll_wechat:
                weChatLogin();
                break;

            case R.id.ll_qq:
                qqLogin();
                break;
        }
    }

    /**
     * QQ登陆
     */
    private void qqLogin() {
        // type must be set before authorizing, because onComplete branches on it.
        type = 2;
        Platform qq = ShareSDK.getPlatform(QQ.NAME);

        // Drops any stored QQ authorization, so each tap asks the user to authorize again.
        qq.removeAccount(true);
        qq.SSOSetting(true);

        authorize(qq);
    }

    /**
     * 忘记密码
     */
    private void forgetPassWord() {
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * 验证输入框内容
     */
    private void checkInputContent() {

        // Checks run in order and stop at the first failure, each shown in its own dialog.
        if (TextUtils.isEmpty(etMobile.getText().toString())) {
            showCustomDialog("请输入手机号");
            return;
        } else if (!Utils.isMobile(etMobile.getText().toString())) {
            showCustomDialog("手机号不正确(仅支持中国大陆手机号)");
            return;
        } else if (TextUtils.isEmpty(etPassword.getText())) {
            showCustomDialog("请输入密码");
            return;
        } else if (etPassword.getText().length() > 16 || etPassword.getText().length() < 6) {
            showCustomDialog("密码请输入6-16个字符");
            return;
        }

        // The dialog stays up until uiHandler gets MSG_WHAT_LOGIN or MSG_WHAT_TOAST_ERROR.
        sweetAlertDialog.show();
        login();
    }

    /**
     * 登陆
     */
    private void login() {

        new Thread() {
            @Override
            public void run() {
                memberService.login(etMobile.getText().toString(), etPassword.getText().toString(), new HttpResultListener() {
                    @Override
                    public void onSuccess(Object obj) throws IOException{
                        // Stored in the shared field before the message is posted, so the handler
                        // reads an already-set member.
                        member = (Member) obj;

                        Message message = Message.obtain();
                        message.what = MSG_WHAT_LOGIN;
                        uiHandler.sendMessage(message);
                    }

                    @Override
                    public void onFail(String message) {
                        Message msg = Message.obtain();
                        msg.what = MSG_WHAT_TOAST_ERROR;
                        msg.obj = message;
                        uiHandler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /**
     * 显示自定义的dialog
     */
    private void showCustomDialog(String message) {
        // A dialog whose only button closes it; used for the validation messages above.
        final CustomDialog customDialog = new CustomDialog(this, R.style.CustomDialog, false);
        customDialog.setContent(message);
        customDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    /**
     * 实现微信登录逻辑
     */
    private void weChatLogin() {
        type = 1;
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);

        wechat.removeAccount(true);
        wechat.SSOSetting(true);

        if (!wechat.isClientValid()) {
            Toast.makeText(this, "微信未安装,请先安装微信", Toast.LENGTH_LONG).show();
        }

        authorize(wechat);
    }

    /**
     * Final step for both platforms: registers this activity as listener and calls showUser(null).
     * Its outcome comes back through onComplete, onError or onCancel. A null platform ends the
     * flow without any message.
     */
    private void authorize(Platform plat) {
        if (plat == null) {
            return;
        }

        plat.setPlatformActionListener(this);

        plat.SSOSetting(false);

        plat.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

        // WeChat gives the unionid directly in the platform's stored data, so the backend call can
        // start at once. QQ only yields a token here and needs getQQUnionid first. type 0 does
        // nothing.
        if (type == 1) {
            userId = platform.getDb().get("unionid");
            Message message = Message.obtain();
            message.what = MSG_WHAT_THRID_PARTY_LOGIN;
            thridPartyLoginHandler.sendMessage(message);
        } else if (type == 2) {
            qqToken = platform.getDb().getToken();
            Message message = Message.obtain();
            message.what = MSG_WHAT_GET_QQ_UNIONID;
            thridPartyLoginHandler.sendMessage(message);
        }

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    /**
     * 获取QQ用户的unionid
     */
    private void getQQUnionid() {

        // Asks QQ's OAuth endpoint who owns the token, with unionid=1. The body is parsed by hand
        // in parseNetworkResponse, not as JSON.
        Request request = new Request(Request.Method.GET, "https://graph.qq.com/oauth2.0/me?access_token=" + qqToken + "&unionid=1", new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // 网络错误，或QQ的回答解析不出unionid(Volley把解析时的异常也交到这里)：关闭等待框并提示
                Message msg = Message.obtain();
                msg.what = MSG_WHAT_TOAST_ERROR;
                msg.obj = "QQ登录失败";
                uiHandler.sendMessage(msg);
            }
        }) {

            @Override
            protected Response parseNetworkResponse(NetworkResponse networkResponse) {
                // new String(data) uses the platform default charset. The steps keep the text
                // after the last ':', then what lies between its first pair of double quotes, then
                // the segment after the first '_'. If a quote or underscore is missing, index [1]
                // throws.
                byte[] data = networkResponse.data;
                String dataString = new String(data);
                String[] split = dataString.split(":");
                String last = split[split.length - 1];
                split = last.split("\"");
                userId = split[1];
                split = userId.split("_");
                userId = split[1];

                // Runs on a Volley worker thread, so the flow continues by posting to
                // thridPartyLoginHandler instead of through deliverResponse, which is left empty.
                Message message = Message.obtain();
                message.what = MSG_WHAT_THRID_PARTY_LOGIN;
                thridPartyLoginHandler.sendMessage(message);

                // The returned value goes only to the empty deliverResponse, so nothing reads it.
                return Response.success(last, HttpHeaderParser.parseCacheHeaders(networkResponse));
            }

            @Override
            protected void deliverResponse(Object o) {

            }

            @Override
            public int compareTo(Object o) {
                return 0;
            }
        };

        // The request is queued on the RequestQueue held by MyApplication.
        myApplication.getRequestQueue().add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK from the profile screen completes the login; any other result leaves this
        // screen open, with the dialog already dismissed.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case REQUEST_CODE_ORGANIZING_DATA:
                    // The returned "mobile" extra fills the gap that sent the user there, then the
                    // same save-and-finish steps run as for a direct third-party success.
                    member.setMobile(data.getStringExtra("mobile"));
                    myApplication.saveMember(member);
                    SharedPreferencesUtils.setParam(this, "hasLoggedOn", true);
                    SharedPreferencesUtils.setParam(this, "loginType", type);
                    Intent intent = new Intent();
                    intent.putExtra("member", member);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
            }

        }

    }
}
