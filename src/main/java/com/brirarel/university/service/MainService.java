/*
 * Fetches the home-screen data: the home page model, slideshow entries for a school and hot search
 * keywords. Each method posts a small JSON body and reports through a HttpResultListener. Calls
 * run synchronously on the OkHttp client from the service's own MyApplication instance, so callers
 * must stay off the Android main thread. Parsed results go to onSuccess. When parsing yields null,
 * the body is reread as ResultData and its serialized result goes to onFail. Failed statuses and
 * I/O errors report a network or server message chosen by Utils.isNetworkAvailable.
 */
package com.brirarel.university.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirarel.university.MyApplication;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.common.ResultData;
import com.brirarel.university.model.HomePage;
import com.brirarel.university.responsemodel.SlideResponseModel;
import com.brirarel.university.utils.JsonParseUtil;
import com.brirarel.university.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class MainService {

    /**
     * Built in the constructor from the caller's context. It supplies the member id that homePage
     * and hotKeywords send, and the OkHttp client all three methods use.
     */
    private final MyApplication myApplication;
    public static final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Used only for the connectivity check that picks between the no-network and server-failure
     * messages.
     */
    private Context context;

    public MainService(Context context) {
        myApplication = new MyApplication(context);
        this.context=context;
    }

    /**
     * 首页查询
     * @param school
     * @param listener
     */
    public void homePage(String school, HttpResultListener listener) {
        Map<String, Object> params = new HashMap<>();
        // The member id is sent under the key id here, while the school string goes under school.
        params.put("id", myApplication.getMemberId());
        params.put("school", school);
        JSONObject jsonObject = new JSONObject(params);
        RequestBody requestBody = RequestBody.create(mediaType, String.valueOf(jsonObject));
        Request request = new Request.Builder()
                .url("http://www.campus-app.example/index.php/AndroidHuodong/homepage")
                .post(requestBody)
                .build();
        try {
            // execute() blocks until the server answers; calling it on the Android main thread
            // throws NetworkOnMainThreadException.
            Response response = myApplication.getOkHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String responseBody = response.body().string();
                JsonParseUtil<HomePage> jsonParseUtil = new JsonParseUtil<>();
                // The whole HomePage object is passed to onSuccess, whereas slide unwraps its
                // response model first.
                HomePage responseModel = jsonParseUtil.parse(responseBody.toString(), HomePage.class);
                if (responseModel != null) {
                    // Checked exceptions from onSuccess are printed and swallowed, so a failing
                    // success handler never leads to an onFail call.
                    try {
                        listener.onSuccess(responseModel);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Gson gson = new Gson();
                    ResultData resultData = gson.fromJson(responseBody.toString(), new TypeToken<ResultData>() {
                    }.getType());
                    // The result is serialized back to JSON, so a string result abc reaches onFail
                    // as "abc" with its quotes.
                    listener.onFail(gson.toJson(resultData.getResult()));
                }
            } else {
                // A non-2xx status, for example 503, reports the server retry message while online
                // and the network-settings message while offline.
                if (!Utils.isNetworkAvailable(context)) {
                    listener.onFail("当前网络不可用，请检查网络设置");
                }else {
                    listener.onFail("服务器连接失败，请稍后重试");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            listener.onFail(Utils.isNetworkAvailable(context) ? "服务器连接失败，请稍后重试" : "当前网络不可用，请检查网络设置");
        }
    }

    /**
     * 首页幻灯片
     * @param schoolId
     * @param listener
     */
    public void slide(String schoolId, HttpResultListener listener) {
        // A String-to-String map is enough because the only value is the school id, which is sent
        // under the key school.
        Map<String, String> params = new HashMap<>();
        params.put("school", schoolId);
        JSONObject jsonObject = new JSONObject(params);
        RequestBody requestBody = RequestBody.create(mediaType, String.valueOf(jsonObject));
        Request request = new Request.Builder()
                .url("http://www.campus-app.example/index.php/AndroidHuodong/slide")
                .post(requestBody)
                .build();
        try {
            Response response = myApplication.getOkHttpClient().newCall(request).execute();
            if (response.isSuccessful()){
                String responseBody = response.body().string();
                JsonParseUtil<SlideResponseModel> jsonParseUtil = new JsonParseUtil<>();
                SlideResponseModel responseModel = jsonParseUtil.parse(responseBody.toString(), SlideResponseModel.class);
                if (responseModel != null) {
                    try {
                        // Only the slides list is delivered; the SlideResponseModel wrapper is
                        // discarded.
                        listener.onSuccess(responseModel.getSlides());
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Gson gson = new Gson();
                    ResultData resultData = gson.fromJson(responseBody.toString(), new TypeToken<ResultData>() {
                    }.getType());
                    listener.onFail(gson.toJson(resultData.getResult()));
                }
            } else {
                if (!Utils.isNetworkAvailable(context)) {
                    listener.onFail("当前网络不可用，请检查网络设置");
                }else {
                    listener.onFail("服务器连接失败，请稍后重试");
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            listener.onFail(Utils.isNetworkAvailable(context) ? "服务器连接失败，请稍后重试" : "当前网络不可用，请检查网络设置");
        }
    }

    /**
     * 热搜关键词
     * @param listener
     */

    public void hotKeywords(HttpResultListener listener) {
        Map<String, Object> params = new HashMap<>();
        // No search input is sent; the keyword request carries only the member id under the key
        // id, as homePage does.
        params.put("id", myApplication.getMemberId());
        JSONObject jsonObject = new JSONObject(params);
        RequestBody requestBody = RequestBody.create(mediaType, String.valueOf(jsonObject));
        Request request = new Request.Builder()
                .url("http://www.campus-app.example/index.php/AndroidHuodong/hotkeywords")
                .post(requestBody)
                .build();
        try {
            Response response = myApplication.getOkHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                final String responseBody = response.body().string();
                // The anonymous TypeToken subclass preserves List<String> at runtime so Gson
                // returns a list of strings rather than raw objects.
                TypeToken<List<String>> typeToken = new TypeToken<List<String>>() {
                };
                JsonParseUtil<List<String>> jsonParseUtil = new JsonParseUtil<>();
                List<String> keywords= jsonParseUtil.parseForList(responseBody, typeToken.getType());

                // Only a null list takes the ResultData error path; any non-null list goes to
                // onSuccess unchanged.
                if (keywords != null) {
                    try {
                        listener.onSuccess(keywords);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Gson gson = new Gson();
                    ResultData resultData = gson.fromJson(responseBody.toString(), new TypeToken<ResultData>() {
                    }.getType());
                    listener.onFail(gson.toJson(resultData.getResult()));
                }
            } else {
                if (!Utils.isNetworkAvailable(context)) {
                    listener.onFail("当前网络不可用，请检查网络设置");
                }else {
                    listener.onFail("服务器连接失败，请稍后重试");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Covers a failed call or body read, using the same connectivity-based message choice
            // as the status branch above.
            listener.onFail(Utils.isNetworkAvailable(context) ? "服务器连接失败，请稍后重试" : "当前网络不可用，请检查网络设置");
        }
    }

}
