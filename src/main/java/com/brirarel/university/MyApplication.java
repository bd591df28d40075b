/*
 * Stores the logged-in member as JSON in shared preferences under the key "member" and reads it
 * back through Gson. It also reads a login flag and hands out a Volley queue, an OkHttp client and
 * a slot for a dialog. Every preference read and write goes through the static context, so a
 * constructor or onCreate must have set it before those methods run.
 */
package com.brirarel.university;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirarel.university.model.Member;
import com.brirarel.university.utils.SharedPreferencesUtils;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.File;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;

/**
 * Application subclass that activities also build directly with a Context. Only that constructor
 * sets up the OkHttp client and creates the folders; the platform path through onCreate only sets
 * the context. The Volley queue is made once, on first use, and shared by every instance.
 */
public class MyApplication extends Application{

    /**
     * Static, so every instance shares one context and the last assignment wins, whether from the
     * Context constructor or from onCreate.
     */
    private static Context context;
    /**
     * Static, so the queue built by the first getRequestQueue call on any instance is reused by
     * all later callers.
     */
    private static RequestQueue requestQueue;
    private OkHttpClient okHttpClient;
    private SweetAlertDialog sweetAlertDialog;
    //构造方法
    public MyApplication(){

    }

    //构造方法
    public MyApplication(Context context) {
        this.context = context;
        okHttpClient=new OkHttpClient();
        makeDir();
    }

    /**
     * Creates two folders under the external storage root, but only when storage is mounted;
     * mkdirs also creates the missing hdb parent.
     */
    private void makeDir() {
        if (hasSdcard()) {

            File picture = new File(Environment.getExternalStorageDirectory().getPath() + "/hdb/picture");

            if (picture.exists() == false) {
                picture.mkdirs();
            }

            File qrCode = new File(Environment.getExternalStorageDirectory().getPath() + "/hdb/二维码");
            if (qrCode.exists() == false) {
                qrCode.mkdirs();
            }
        }
    }

//判断sd卡是否可用
    public static boolean hasSdcard() {
        // True only for MEDIA_MOUNTED; a read-only mount reports a different state and counts as
        // unavailable.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Replaces the context with the application context, which outlives any single activity.
        this.context = getApplicationContext();
    }

    //保存会员信息
    public void saveMember(Member member){
        Gson gson = new Gson();
        // The whole member object is serialized, so getMember and getMemberId rebuild every field
        // from this one string.
        String mem = gson.toJson(member);
        SharedPreferencesUtils.setParam(context,"member",mem);
    }


    //检查用户是否登录
    public boolean hasLoggedOn(){
        // Defaults to false when the key is absent; saveMember does not set this flag, so it must
        // be written elsewhere.
        return (boolean) SharedPreferencesUtils.getParam(context, "hasLoggedOn", false);
    }

    //取出会员id
    public int getMemberId(){
        // Returns 0 when the login flag is false, without reading the stored member.
        if(hasLoggedOn()){
            Gson gson = new Gson();
            Type type = new TypeToken<Member>() {}.getType();
            Member member = gson.fromJson((String) SharedPreferencesUtils.getParam(context, "member", ""), type);
            return member.getId();
        }
        return 0;
    }


    //取出会员的信息
    public Member getMember(){
        Gson gson = new Gson();
        Type type = new TypeToken<Member>() {}.getType();
        // Does not check the login flag; it parses whatever is stored, and Gson returns null for
        // the empty default.
        return gson.fromJson((String) SharedPreferencesUtils.getParam(context, "member", ""), type);
    }


    //volley
    public RequestQueue getRequestQueue() {
        // Built lazily with whatever context is current at the first call.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    //okhttpClient
    public OkHttpClient getOkHttpClient(){return okHttpClient;};

    /**
     * Only keeps the reference; nothing here shows or dismisses the dialog.
     */
    public void setSweetAlertDialog(SweetAlertDialog sweetAlertDialog) {
        this.sweetAlertDialog = sweetAlertDialog;
    }

    public SweetAlertDialog getSweetAlertDialog(){
        return this.sweetAlertDialog;
    }
}
