/*
 * Sends the job-hunting post requests (publish, fetch details, delete, modify and list resumes) to
 * the backend as JSON, and reports each outcome through a HttpResultListener. Every method builds
 * a HashMap of parameters and serializes it with org.json into a UTF-8 JSON body. It then runs the
 * OkHttp call synchronously on the client from the service's own MyApplication instance, so
 * callers must stay off the Android main thread. A successful HTTP status is parsed into the
 * expected model and passed to onSuccess; otherwise the body is read as ResultData and its result
 * goes to onFail. Non-2xx statuses and I/O failures report one of two fixed messages, chosen by
 * whether Utils reports the network as available.
 */
package com.brirarel.university.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirarel.university.MyApplication;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.common.ResultData;
import com.brirarel.university.model.DetailsJobHunting;
import com.brirarel.university.model.PartTimeJob;
import com.brirarel.university.requestmodel.IssueJobHuntingRequestModel;
import com.brirarel.university.responsemodel.CommonResponseModel;
import com.brirarel.university.utils.JsonParseUtil;
import com.brirarel.university.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 功能：招聘信息
 */
public class JobHuntingService {

    /**
     * Built once in the constructor, this instance supplies the member id for publishing and the
     * OkHttp client that every request here runs on.
     */
    private final MyApplication myApplication;
    /**
     * Shared content type for every request body; its explicit utf-8 charset makes OkHttp encode
     * the JSON text, including any Chinese field values, as UTF-8.
     */
    public static final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Used only for the connectivity check that decides which failure message the listener
     * receives.
     */
    private Context context;

    /**
     * Creates a new MyApplication from the given context, so member id and client lookups go
     * through that instance.
     */
    public JobHuntingService(Context context) {
        myApplication = new MyApplication(context);
        this.context=context;
    }

    /**
     * 发布招聘信息
     * @param issueJobHuntingRequestModel
     * @param listener
     */
    public void issueJobHunting(IssueJobHuntingRequestModel issueJobHuntingRequestModel, HttpResultListener listener) {
        // The member id comes from MyApplication, not from the request model. The other keys copy
        // the model's fields one to one, including addTime, which modifyJobHunting does not send.
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", myApplication.getMemberId());
        params.put("name", issueJobHuntingRequestModel.getName());
        params.put("sex", issueJobHuntingRequestModel.getSex());
        params.put("age", issueJobHuntingRequestModel.getAge());
        params.put("mobile", issueJobHuntingRequestModel.getMobile());
        params.put("email", issueJobHuntingRequestModel.getEmail());
        params.put("qq", issueJobHuntingRequestModel.getQq());
        params.put("province", issueJobHuntingRequestModel.getProvince());
        params.put("city", issueJobHuntingRequestModel.getCity());
        params.put("school", issueJobHuntingRequestModel.getSchool());
        params.put("grade", issueJobHuntingRequestModel.getGrade());
        params.put("freeTime", issueJobHuntingRequestModel.getFreeTime());
        params.put("type", issueJobHuntingRequestModel.getType());
        params.put("stern", issueJobHuntingRequestModel.getStern());
        params.put("experience", issueJobHuntingRequestModel.getExperience());
        params.put("image", issueJobHuntingRequestModel.getImage());
        params.put("addTime", issueJobHuntingRequestModel.getAddTime());
        JSONObject jsonObject = new JSONObject(params);
        RequestBody requestBody = RequestBody.create(mediaType, String.valueOf(jsonObject));
        Request request = new Request.Builder()
                .url("http://www.campus-app.example/index.php/AndroidJob/issuejobhunting")
                .post(requestBody)
                .build();

        try {
            // execute() blocks the calling thread until the response arrives. On Android that must
            // not be the main thread, where network calls throw NetworkOnMainThreadException.
            Response response = myApplication.getOkHttpClient().newCall(request).execute();
            // isSuccessful is true only for status codes 200 to 299. Any other status, such as 404
            // or 500, skips parsing and goes to the connectivity branch below.
            if (response.isSuccessful()) {
                // An OkHttp body can be read only once, so it is kept as a string and reused for
                // the fallback ResultData parse.
                String responseBody = response.body().string();
                JsonParseUtil<CommonResponseModel> jsonParseUtil = new JsonParseUtil<>();
                CommonResponseModel responseModel;
                responseModel = jsonParseUtil.parse(responseBody.toString(), CommonResponseModel.class);

                // A null from JsonParseUtil is taken to mean the body is not a
                // CommonResponseModel, so it is reread as a ResultData error payload.
                if (responseModel != null) {
                    // The inner try guards only the listener callback. onSuccess declares
                    // IOException and ClassNotFoundException, which are printed and dropped here,
                    // so they never reach the outer catch and never trigger a second, onFail
                    // callback.
                    try {
                        // Only the id of the created post is delivered, not the whole
                        // CommonResponseModel.
                        listener.onSuccess(responseModel.getId());
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }

                } else {
                    Gson gson = new Gson();
                    ResultData resultData = gson.fromJson(responseBody.toString(), new TypeToken<ResultData>() {
                    }.getType());
                    // The result field is serialized back to JSON, so the listener gets JSON text:
                    // if result is the string abc, onFail receives "abc" with its quotes.
                    listener.onFail(gson.toJson(resultData.getResult()));
                }
            } else {
                // A response did arrive but with a failing status. Offline, the listener gets the
                // network-settings message; online, for example on a 500, it gets the server retry
                // message.
                if (!Utils.isNetworkAvailable(context)) {
                    listener.onFail("当前网络不可用，请检查网络设置");
                }else {
                    listener.onFail("服务器连接失败，请稍后重试");
                }
            }
        } catch (IOException e) {
            // Reached when the call itself or the body read throws. It makes the same two-message
            // choice as the status branch, written as a ternary.
            e.printStackTrace();
            listener.onFail(Utils.isNetworkAvailable(context) ? "服务器连接失败，请稍后重试" : "当前网络不可用，请检查网络设置");
        }
    }


    /**
     * 招聘信息详细信息
     * @param id
     * @param listener
     */
    public void jobHunting(int id, HttpResultListener listener) {
        Map<String, Object> params = new HashMap<>();
        // Only the post id is sent; the whole parsed DetailsJobHunting object is handed to
        // onSuccess.
        params.put("id", id);
        JSONObject jsonObject = new JSONObject(params);
        RequestBody requestBody = RequestBody.create(mediaType, String.valueOf(jsonObject));
        Request request = new Request.Builder()
                .url("http://www.campus-app.example/index.php/AndroidJob/jobhunting")
                .post(requestBody)
                .build();

        try {
            Response response = myApplication.getOkHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String responseBody = response.body().string();
                JsonParseUtil<DetailsJobHunting> jsonParseUtil = new JsonParseUtil<>();
                DetailsJobHunting responseModel;
                responseModel = jsonParseUtil.parse(responseBody.toString(), DetailsJobHunting.class);

                if (responseModel != null) {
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
                    listener.onFail(gson.toJson(resultData.getResult()));
                }
            } else {
                if (!Utils.isNetworkAvailable(context)) {
                    listener.onFail("当前网络不可用，请检查网络设置");
                } else {
                    listener.onFail("服务器连接失败，请稍后重试");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            listener.onFail(Utils.isNetworkAvailable(context) ? "服务器连接失败，请稍后重试" : "当前网络不可用，请检查网络设置");
        }
    }

    /**
     * 删除招聘信息
     * @param id
     * @param listener
     */
    public void deleteJobHunting(int id, HttpResultListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        JSONObject jsonObject = new JSONObject(params);
        RequestBody requestBody = RequestBody.create(mediaType, String.valueOf(jsonObject));
        Request request = new Request.Builder()
                .url("http://www.campus-app.example/index.php/AndroidJob/deletejobhunting")
                .post(requestBody)
                .build();

        try {
            Response response = myApplication.getOkHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String responseBody = response.body().string();
                // Unlike publish and details, the body is always read directly as ResultData, and
                // the outcome rests on its code alone.
                Gson gson = new Gson();
                ResultData resultData = gson.fromJson(responseBody.toString(), new TypeToken<ResultData>() {
                }.getType());
                // Code 0 counts as success, and onSuccess receives an empty string. Code 1
                // forwards the serialized result to onFail. Any other code, for example 2, calls
                // neither listener method.
                if (resultData.getCode() == 0) {
                    try {
                        listener.onSuccess("");
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (resultData.getCode() == 1) {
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
     * 修改招聘信息
     * @param issueJobHuntingRequestModel
     * @param id
     * @param listener
     */
    public void modifyJobHunting(IssueJobHuntingRequestModel issueJobHuntingRequestModel, int id, HttpResultListener listener) {
        Map<String, Object> params = new HashMap<>();
        // The post is identified by its id instead of the member id, and addTime is not sent. The
        // remaining keys match issueJobHunting.
        params.put("id", id);
        params.put("name", issueJobHuntingRequestModel.getName());
        params.put("sex", issueJobHuntingRequestModel.getSex());
        params.put("age", issueJobHuntingRequestModel.getAge());
        params.put("mobile", issueJobHuntingRequestModel.getMobile());
        params.put("email", issueJobHuntingRequestModel.getEmail());
        params.put("qq", issueJobHuntingRequestModel.getQq());
        params.put("province", issueJobHuntingRequestModel.getProvince());
        params.put("city", issueJobHuntingRequestModel.getCity());
        params.put("school", issueJobHuntingRequestModel.getSchool());
        params.put("grade", issueJobHuntingRequestModel.getGrade());
        params.put("freeTime", issueJobHuntingRequestModel.getFreeTime());
        params.put("type", issueJobHuntingRequestModel.getType());
        params.put("stern", issueJobHuntingRequestModel.getStern());
        params.put("experience", issueJobHuntingRequestModel.getExperience());
        params.put("image", issueJobHuntingRequestModel.getImage());

        JSONObject jsonObject = new JSONObject(params);
        RequestBody requestBody = RequestBody.create(mediaType, String.valueOf(jsonObject));
        Request request = new Request.Builder()
                .url("http://www.campus-app.example/index.php/AndroidJob/modifyjobhunting")
                .post(requestBody)
                .build();

        try {
            Response response = myApplication.getOkHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String responseBody = response.body().string();
                Gson gson = new Gson();
                ResultData resultData = gson.fromJson(responseBody.toString(), new TypeToken<ResultData>() {
                }.getType());
                // Same code handling as deleteJobHunting: 0 succeeds with an empty string, 1 fails
                // with the serialized result, and other codes produce no callback.
                if (resultData.getCode() == 0) {
                    try {
                        listener.onSuccess("");
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (resultData.getCode() == 1) {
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
     * 查询简历列表
     * @param kind
     * @param city
     * @param listener
     */
    public void resumebList(String kind, String city, HttpResultListener listener) {
        Map<String, Object> params = new HashMap<>();
        // kind and city are forwarded exactly as given; no filtering or defaulting happens on the
        // client.
        params.put("kind", kind);
        params.put("city", city);
        JSONObject jsonObject = new JSONObject(params);
        RequestBody requestBody = RequestBody.create(mediaType, String.valueOf(jsonObject));
        Request request = new Request.Builder()
                .url("http://www.campus-app.example/index.php/AndroidHdOperate/resumelist")
                .post(requestBody)
                .build();
        try {
            Response response = myApplication.getOkHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                final String responseBody = response.body().string();
                // The anonymous TypeToken subclass keeps ArrayList<PartTimeJob> at runtime despite
                // erasure, so Gson can build PartTimeJob elements instead of generic maps.
                TypeToken<ArrayList<PartTimeJob>> typeToken = new TypeToken<ArrayList<PartTimeJob>>() {};
                JsonParseUtil<ArrayList<PartTimeJob>> jsonParseUtil = new JsonParseUtil<>();
                // parseForList takes a Type rather than a Class because a Class object cannot
                // carry the list's element type.
                ArrayList<PartTimeJob> resumes= jsonParseUtil.parseForList(responseBody.toString(), typeToken.getType());

                // Only a null list falls back to the ResultData error path; any non-null list is
                // delivered as is.
                if (resumes != null) {
                    try {
                        listener.onSuccess(resumes);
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

}
