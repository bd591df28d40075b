/*
 * Sends recruitment-posting requests to the backend and reports the outcome. It covers publishing,
 * viewing, editing and deleting postings, applying and cancelling, posting and managing comments,
 * and listing part-time jobs. Every public method follows the same path: copy fields into a map,
 * wrap the map as a JSON body with the shared media type, POST it synchronously through the
 * OkHttpClient from myApplication, then report through the caller's HttpResultListener. Good
 * bodies are parsed into an id, a model or a list; other bodies are read as a ResultData envelope
 * whose result is re-serialized for onFail. Because execute() blocks, callers must invoke these
 * methods off the Android main thread.
 */
package com.brirarel.university.service;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirarel.university.MyApplication;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.common.ResultData;
import com.brirarel.university.model.DetailsRecruitment;
import com.brirarel.university.model.Discuss;
import com.brirarel.university.model.PartTimeJob;
import com.brirarel.university.model.RecruitmentApply;
import com.brirarel.university.requestmodel.ApplyRecruitmentRequestModel;
import com.brirarel.university.requestmodel.DiscussRequestModel;
import com.brirarel.university.requestmodel.IssueRecruitmentRequestModel;
import com.brirarel.university.requestmodel.ModifyRecruitmentRequestModel;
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
 * Keeps no per-request state beyond context and myApplication; each call builds its own request,
 * parser and Gson. onSuccess receives different types from different methods (an id, a
 * DetailsRecruitment, an ArrayList, or an empty string), so each listener must know which call it
 * serves before casting.
 */
public class RecruitmentService {
    /**
     * Read only by Utils.isNetworkAvailable, to choose between the two failure messages.
     */
    private Context context;
    /**
     * Supplies the member id, the logged-on flag and the OkHttpClient that every request runs
     * through; it is built from the constructor's context.
     */
    private final MyApplication myApplication;
    /**
     * One JSON media type with an explicit UTF-8 charset, shared by every request body so
     * non-ASCII text in titles and comments is encoded the same way everywhere.
     */
    public static final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Does no network work; it only prepares the helper that the request methods depend on.
     */
    public RecruitmentService(Context context) {
        myApplication = new MyApplication(context);
        this.context = context;
    }

    /**
     * Publishes a new posting. memberId is taken from myApplication, not from the request model,
     * so the posting is always filed under the member held by myApplication. On success the
     * listener gets the id carried by the parsed CommonResponseModel.
     */
    public void issueRecruitment(final IssueRecruitmentRequestModel issueRecruitmentRequestModel, final HttpResultListener httpResultListener) {
        Map<String, Object> obj = new HashMap<String, Object>();
        obj.put("memberId", myApplication.getMemberId());
        obj.put("title", issueRecruitmentRequestModel.getTitle());
        obj.put("salary", issueRecruitmentRequestModel.getSalary());
        obj.put("introduction", issueRecruitmentRequestModel.getIntroduction());
        obj.put("number", issueRecruitmentRequestModel.getNumber());
        obj.put("addTime", issueRecruitmentRequestModel.getAddTime());
        obj.put("mobile", issueRecruitmentRequestModel.getMobile());
        obj.put("contact", issueRecruitmentRequestModel.getContact());
        obj.put("typeName", issueRecruitmentRequestModel.getTypeName());
        obj.put("kindName", issueRecruitmentRequestModel.getKindName());
        obj.put("image", issueRecruitmentRequestModel.getImage());
        obj.put("workTime", issueRecruitmentRequestModel.getWorkTime());
        obj.put("address", issueRecruitmentRequestModel.getAddress());
        obj.put("province", issueRecruitmentRequestModel.getProvince());
        obj.put("city", issueRecruitmentRequestModel.getCity());
        obj.put("startTime", issueRecruitmentRequestModel.getStartTime());
        JSONObject jsonObject = new JSONObject(obj);
        // Concatenating with an empty string calls JSONObject.toString(), which produces the body
        // text.
        RequestBody requestBody = RequestBody.create(mediaType, jsonObject + "");
        Request request = new Request.Builder().url("http://www.campus-portal.example/index.php/AndroidJob/issuerecruitment").post(requestBody).build();
        try {
            // execute() blocks until the reply arrives. Unreachable hosts, timeouts and dropped
            // connections surface as IOException and land in the outer catch.
            Response response = myApplication.getOkHttpClient().newCall(request).execute();
            // isSuccessful is true only for HTTP 200–299. Any other status goes to the message
            // branch below without reading the body.
            if (response.isSuccessful()) {
                String json=response.body().string();
                JsonParseUtil<CommonResponseModel> jsonParseUtil=new JsonParseUtil<>();
                // A null result is taken as the sign that the body is not a CommonResponseModel,
                // so the else branch re-reads the same text as an error envelope.
                CommonResponseModel commonResponseModel=jsonParseUtil.parse(json.toString(),CommonResponseModel.class);
                if(commonResponseModel!=null) {
                    try {
                        // onSuccess declares IOException and ClassNotFoundException. They are only
                        // printed here, so a listener that throws gets no onFail afterwards.
                        httpResultListener.onSuccess(commonResponseModel.getId());
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    Gson gson = new Gson();
                    ResultData result=gson.fromJson(json.toString(),new TypeToken<ResultData>(){}.getType());
                    // result is turned back into JSON text rather than cast, so the message keeps
                    // whatever shape the server sent. A plain string value abc reaches onFail as
                    // abc wrapped in double quotes.
                    httpResultListener.onFail(gson.toJson(result.getResult()));
                }
            } else {
                // With no connectivity the listener gets the check-your-network text. Otherwise
                // the device is online and the server side is blamed with the retry-later text.
                if (!Utils.isNetworkAvailable(context)) {
                    httpResultListener.onFail("当前网络不可用，请检查网络设置");
                } else {
                    httpResultListener.onFail("服务器连接失败，请稍后重试");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Same choice as the non-2xx branch, written as one conditional, so a thrown
            // IOException and a bad status give the user identical messages.
            httpResultListener.onFail(Utils.isNetworkAvailable(context) ? "服务器连接失败，请稍后重试" : "当前网络不可用，请检查网络设置");
        }
    }

    /**
     * Loads one posting's details by its id and always sends a memberId alongside it. The whole
     * DetailsRecruitment object is handed to onSuccess.
     */
    public void recruitment(final int id, final HttpResultListener httpResultListener) {
        Map<String, Object> obj = new HashMap<String, Object>();
        obj.put("id", id);
        // The login check comes first so that a guest never triggers getMemberId.
        if(myApplication.hasLoggedOn()){
            obj.put("memberId",myApplication.getMemberId());
        }
        else{
            // Guests send memberId 0 instead of leaving the key out, so the body always has
            // exactly the keys id and memberId.
            obj.put("memberId",0);
        }
        JSONObject jsonObject = new JSONObject(obj);
        RequestBody requestBody = RequestBody.create(mediaType, jsonObject + "");
        Request request = new Request.Builder().url("http://www.campus-portal.example/index.php/AndroidJob/recruitment").post(requestBody).build();
        try {
            // Synchronous like the other calls; this method returns only after one of the listener
            // callbacks (or a printed exception) has happened.
            Response response = myApplication.getOkHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
               String json=response.body().string();
                JsonParseUtil<DetailsRecruitment> jsonParseUtil=new JsonParseUtil<>();
                // Parsing against DetailsRecruitment decides the branch. A non-null object goes to
                // onSuccess, and null falls through to the envelope read.
                DetailsRecruitment detailsRecruitment=jsonParseUtil.parse(json.toString(),DetailsRecruitment.class);
                if(detailsRecruitment!=null) {
                    try {
                        httpResultListener.onSuccess(detailsRecruitment);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    Gson gson=new Gson();
                    ResultData result=gson.fromJson(json.toString(),new TypeToken<ResultData>(){}.getType());
                    // Error text is built exactly as in issueRecruitment, so all parse-failure
                    // messages share one format.
                    httpResultListener.onFail(gson.toJson(result.getResult()));
                }
            } else {
                if (!Utils.isNetworkAvailable(context)) {
                    httpResultListener.onFail("当前网络不可用，请检查网络设置");
                } else {
                    httpResultListener.onFail("服务器连接失败，请稍后重试");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            httpResultListener.onFail(Utils.isNetworkAvailable(context) ? "服务器连接失败，请稍后重试" : "当前网络不可用，请检查网络设置");
        }
    }

    /**
     * Posts a comment on a posting. Unlike issueRecruitment, memberId comes from the request
     * model, and pid and path are passed through unchanged.
     */
    public void discussRecruitment(DiscussRequestModel discussRequestModel, final HttpResultListener httpResultListener) {
        Map<String, Object> obj = new HashMap<String, Object>();
        obj.put("id", discussRequestModel.getId());
        obj.put("memberId", discussRequestModel.getMemberId());
        obj.put("addTime", discussRequestModel.getAddTime());
        obj.put("pid", discussRequestModel.getPid());
        obj.put("path", discussRequestModel.getPath());
        obj.put("content", discussRequestModel.getContent());
        // A reply target counts only when both replyId and replyName are non-empty;
        // TextUtils.isEmpty is true for null and for length 0. If either is missing, both keys are
        // set to null together, so an id is never sent without its name.
        if(!TextUtils.isEmpty(discussRequestModel.getReplyId())&&!TextUtils.isEmpty(discussRequestModel.getReplyName()))
        {
            obj.put("replyId", discussRequestModel.getReplyId());
            obj.put("replyName", discussRequestModel.getReplyName()) ;
        }
        else
        {
            obj.put("replyId", null);
            obj.put("replyName", null) ;
        }
        JSONObject jsonObject = new JSONObject(obj);
        // The body is built only after the reply branch so that both reply keys are fixed before
        // serialization.
        RequestBody requestBody = RequestBody.create(mediaType, jsonObject + "");
        Request request = new Request.Builder().url("http://www.campus-portal.example/index.php/AndroidJob/discussrecruitment").post(requestBody).build();
        try {
            Response response = myApplication.getOkHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String json=response.body().string();
                JsonParseUtil<CommonResponseModel> jsonParseUtil=new JsonParseUtil<>();
                CommonResponseModel commonResponseModel=jsonParseUtil.parse(json.toString(),CommonResponseModel.class);
                if(commonResponseModel!=null) {
                    try {
                        // The new comment's id from CommonResponseModel is what the listener
                        // receives.
                        httpResultListener.onSuccess(commonResponseModel.getId());
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    Gson gson=new Gson();
                    ResultData result=gson.fromJson(json.toString(),new TypeToken<ResultData>(){}.getType());
                    httpResultListener.onFail(gson.toJson(result.getResult()));
                }
            } else {
                if (!Utils.isNetworkAvailable(context)) {
                    httpResultListener.onFail("当前网络不可用，请检查网络设置");
                } else {
                    httpResultListener.onFail("服务器连接失败，请稍后重试");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            httpResultListener.onFail(Utils.isNetworkAvailable(context) ? "服务器连接失败，请稍后重试" : "当前网络不可用，请检查网络设置");
        }
    }

    /**
     * Records the member named in the request model as an applicant for posting id. The title,
     * name, mobile and addTime are sent as given.
     */
    public void applyRecruitment(final ApplyRecruitmentRequestModel applyRecruitmentRequestModel, final HttpResultListener httpResultListener){
        Map<String, Object> obj = new HashMap<String, Object>();
        obj.put("id", applyRecruitmentRequestModel.getId());
        obj.put("title", applyRecruitmentRequestModel.getTitle());
        obj.put("memberId", applyRecruitmentRequestModel.getMemberId());
        obj.put("name", applyRecruitmentRequestModel.getName());
        obj.put("mobile", applyRecruitmentRequestModel.getMobile());
        obj.put("addTime", applyRecruitmentRequestModel.getAddTime());
        JSONObject jsonObject = new JSONObject(obj);
        // Same controller path family as issueRecruitment and cancelApplyRecruitment.
        RequestBody requestBody = RequestBody.create(mediaType, jsonObject + "");
        Request request = new Request.Builder().url("http://www.campus-portal.example/index.php/AndroidJob/applyrecruitment").post(requestBody).build();
        try {
            Response response = myApplication.getOkHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String json=response.body().string();
                JsonParseUtil<CommonResponseModel> jsonParseUtil=new JsonParseUtil<>();
                CommonResponseModel commonResponseModel=jsonParseUtil.parse(json.toString(),CommonResponseModel.class);
                if(commonResponseModel!=null) {
                    try {
                        // Success is decided by the parse, not by a result code. Any body that
                        // parses as CommonResponseModel counts as success.
                        httpResultListener.onSuccess(commonResponseModel.getId());
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    Gson gson=new Gson();
                    ResultData result=gson.fromJson(json.toString(),new TypeToken<ResultData>(){}.getType());
                    httpResultListener.onFail(gson.toJson(result.getResult()));
                }
            } else {
                if (!Utils.isNetworkAvailable(context)) {
                    httpResultListener.onFail("当前网络不可用，请检查网络设置");
                } else {
                    httpResultListener.onFail("服务器连接失败，请稍后重试");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            httpResultListener.onFail(Utils.isNetworkAvailable(context) ? "服务器连接失败，请稍后重试" : "当前网络不可用，请检查网络设置");
        }
    }

    /**
     * Withdraws the application of the member held by myApplication for posting id. The body is
     * read directly as ResultData rather than first trying a model.
     */
    public void cancelApplyRecruitment(int id,final HttpResultListener httpResultListener) {
        Map<String, Object> obj = new HashMap<String, Object>();
        obj.put("id", id);
        obj.put("memberId", myApplication.getMemberId());
        JSONObject jsonObject = new JSONObject(obj);
        RequestBody requestBody = RequestBody.create(mediaType, jsonObject + "");
        Request request = new Request.Builder().url("http://www.campus-portal.example/index.php/AndroidJob/cancelapplyrecruitment").post(requestBody).build();
        try {
            Response response = myApplication.getOkHttpClient().newCall(request).execute();
            if(response.isSuccessful()){
                String json=response.body().string();
                Gson gson=new Gson();
                ResultData result=gson.fromJson(json.toString(),new TypeToken<ResultData>(){}.getType());
                // Code 0 means done, and onSuccess gets an empty string because there is nothing
                // else to return.
                if(result.getCode() == 0){
                    try {
                        httpResultListener.onSuccess("");
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                else if(result.getCode() == 1) {
                    httpResultListener.onFail(gson.toJson(result.getResult()));
                }
            }
            else {
                if (!Utils.isNetworkAvailable(context)) {
                    httpResultListener.onFail("当前网络不可用，请检查网络设置");
                } else {
                    httpResultListener.onFail("服务器连接失败，请稍后重试");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            httpResultListener.onFail(Utils.isNetworkAvailable(context) ? "服务器连接失败，请稍后重试" : "当前网络不可用，请检查网络设置");
        }
    }

    /**
     * Resends the full set of editable fields. Only id identifies the posting; no memberId or
     * addTime is sent, unlike issueRecruitment.
     */
    public void modifyRecruitment(final ModifyRecruitmentRequestModel requestModel, final HttpResultListener httpResultListener)
    {
        Map<String, Object> obj = new HashMap<String, Object>();
        obj.put("id", requestModel.getId());
        obj.put("title", requestModel.getTitle());
        obj.put("salary", requestModel.getSalary());
        obj.put("introduction", requestModel.getIntroduction());
        obj.put("number", requestModel.getNumber());
        obj.put("mobile", requestModel.getMobile());
        obj.put("contact", requestModel.getContact());
        obj.put("typeName", requestModel.getTypeName());
        obj.put("kindName", requestModel.getKindName());
        obj.put("image", requestModel.getImage());
        obj.put("workTime", requestModel.getWorkTime());
        obj.put("address", requestModel.getAddress());
        obj.put("province", requestModel.getProvince());
        obj.put("city", requestModel.getCity());
        obj.put("startTime", requestModel.getStartTime());

        JSONObject jsonObject = new JSONObject(obj);
        RequestBody requestBody = RequestBody.create(mediaType, jsonObject + "");
        // Posted under the AndroidHuodong path, as deleteRecruitment is, rather than the
        // AndroidJob path used by the other posting calls.
        Request request = new Request.Builder().url("http://www.campus-portal.example/index.php/AndroidHuodong/modifyrecruitment").post(requestBody).build();
        try {
            Response response = myApplication.getOkHttpClient().newCall(request).execute();
            if(response.isSuccessful()){
                String json=response.body().string();
                Gson gson=new Gson();
                ResultData result=gson.fromJson(json.toString(),new TypeToken<ResultData>(){}.getType());
                // Same result-code contract as cancelApplyRecruitment: 0 succeeds with an empty
                // string, 1 fails with the serialized result, and other codes are silent.
                if(result.getCode() == 0){
                    try {
                        httpResultListener.onSuccess("");
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                else if(result.getCode() == 1) {
                    httpResultListener.onFail(gson.toJson(result.getResult()));
                }
            }
            else {
                if (!Utils.isNetworkAvailable(context)) {
                    httpResultListener.onFail("当前网络不可用，请检查网络设置");
                } else {
                    httpResultListener.onFail("服务器连接失败，请稍后重试");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            httpResultListener.onFail(Utils.isNetworkAvailable(context) ? "服务器连接失败，请稍后重试" : "当前网络不可用，请检查网络设置");
        }
    }

    /**
     * Fetches the applications for posting id. The caller receives an ArrayList<RecruitmentApply>
     * or an error message.
     */
    public void recruitmentApplyList(int id,final HttpResultListener httpResultListener)
    {
        Map<String, Object> obj = new HashMap<String, Object>();
        obj.put("id", id);

        JSONObject jsonObject = new JSONObject(obj);
        RequestBody requestBody = RequestBody.create(mediaType, jsonObject + "");
        Request request = new Request.Builder().url("http://www.campus-portal.example/index.php/AndroidJob/recruitmentapplylist").post(requestBody).build();
        try {
            Response response = myApplication.getOkHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String json=response.body().string();
                // The anonymous TypeToken subclass keeps the element type RecruitmentApply at
                // runtime. A plain ArrayList.class would lose it to erasure and give untyped
                // elements.
                TypeToken<ArrayList<RecruitmentApply>> typeToken=new TypeToken<ArrayList<RecruitmentApply>>(){};
                JsonParseUtil<ArrayList<RecruitmentApply>> jsonParseUtil=new JsonParseUtil<>();
                ArrayList<RecruitmentApply> list=jsonParseUtil.parseForList(json.toString(),typeToken.getType());
                // A null list means the body was not the expected array and is re-read as an error
                // envelope.
                if(list!=null) {
                    try {
                        // The list object itself is handed over, so later changes the listener
                        // makes to it are made to this same instance.
                        httpResultListener.onSuccess(list);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    Gson gson=new Gson();
                    ResultData result=gson.fromJson(json.toString(),new TypeToken<ResultData>(){}.getType());
                    httpResultListener.onFail(gson.toJson(result.getResult()));
                }
            } else {
                if (!Utils.isNetworkAvailable(context)) {
                    httpResultListener.onFail("当前网络不可用，请检查网络设置");
                } else {
                    httpResultListener.onFail("服务器连接失败，请稍后重试");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            httpResultListener.onFail(Utils.isNetworkAvailable(context) ? "服务器连接失败，请稍后重试" : "当前网络不可用，请检查网络设置");
        }
    }

    /**
     * Removes a posting by id, sending the memberId held by myApplication with it. Same 0/1
     * result-code handling as the other write calls.
     */
    public void deleteRecruitment(int id, final HttpResultListener httpResultListener)
    {
        Map<String,Object> obj=new HashMap<>();
        obj.put("id",id);
        obj.put("memberId",myApplication.getMemberId());

        JSONObject jsonObject = new JSONObject(obj);
        RequestBody requestBody = RequestBody.create(mediaType, jsonObject + "");
        Request request = new Request.Builder().url("http://www.campus-portal.example/index.php/AndroidHuodong/deleterecruitment").post(requestBody).build();
        try {
            Response response = myApplication.getOkHttpClient().newCall(request).execute();
            if(response.isSuccessful()){
                String json=response.body().string();
                Gson gson=new Gson();
                ResultData result=gson.fromJson(json.toString(),new TypeToken<ResultData>(){}.getType());
                // Code 0 calls onSuccess with an empty string. Code 1 sends the serialized result
                // to onFail, and any other code is silent.
                if(result.getCode() == 0){
                    try {
                        httpResultListener.onSuccess("");
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                else if(result.getCode() == 1) {
                    httpResultListener.onFail(gson.toJson(result.getResult()));
                }
            }
            else {
                if (!Utils.isNetworkAvailable(context)) {
                    httpResultListener.onFail("当前网络不可用，请检查网络设置");
                } else {
                    httpResultListener.onFail("服务器连接失败，请稍后重试");
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            httpResultListener.onFail(Utils.isNetworkAvailable(context) ? "服务器连接失败，请稍后重试" : "当前网络不可用，请检查网络设置");
        }
    }

    /**
     * Lists the comments on posting id. Unlike the other list calls, it parses the body twice, as
     * a list and as ResultData, before knowing which one applies.
     */
    public void discussManage(int id, final HttpResultListener httpResultListener)
    {
        Map<String,Object> obj=new HashMap<>();
        obj.put("id",id);

        JSONObject jsonObject = new JSONObject(obj);
        RequestBody requestBody = RequestBody.create(mediaType, jsonObject + "");
        Request request = new Request.Builder().url("http://www.campus-portal.example/index.php/AndroidJob/recruitmentdiscussmanage").post(requestBody).build();
        try {
            Response response = myApplication.getOkHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String json=response.body().string();
                TypeToken<ArrayList<Discuss>> typeToken=new TypeToken<ArrayList<Discuss>>(){};
                JsonParseUtil<ArrayList<Discuss>> jsonParseUtil=new JsonParseUtil<>();
                ArrayList<Discuss> list=jsonParseUtil.parseForList(json.toString(),typeToken.getType());
                Gson gson=new Gson();
                // The envelope is parsed up front so that the null-list branch can tell an
                // empty-but-accepted reply from an error. When the list is non-null, this result
                // goes unused.
                ResultData result=gson.fromJson(json.toString(),new TypeToken<ResultData>(){}.getType());
                if(list!=null) {
                    try {
                        httpResultListener.onSuccess(list);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // Code 0 without a list becomes a fresh empty ArrayList<Discuss>, so "no
                    // comments" reaches onSuccess, not onFail. Here every non-zero code goes to
                    // onFail, not just 1.
                    if(result.getCode() == 0){
                        try {
                            httpResultListener.onSuccess(new ArrayList<Discuss>());
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        // The else branch covers every code other than 0, so this method always
                        // ends in exactly one callback once the body has been parsed.
                        httpResultListener.onFail(gson.toJson(result.getResult()));
                    }
                }
            } else {
                if (!Utils.isNetworkAvailable(context)) {
                    httpResultListener.onFail("当前网络不可用，请检查网络设置");
                } else {
                    httpResultListener.onFail("服务器连接失败，请稍后重试");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            httpResultListener.onFail(Utils.isNetworkAvailable(context) ? "服务器连接失败，请稍后重试" : "当前网络不可用，请检查网络设置");
        }
    }

    /**
     * Deletes one comment by its own id alone, with no member id in the body, and uses the 0/1
     * result-code contract.
     */
    public void deleteDiscuss(int id, final HttpResultListener httpResultListener)
    {
        Map<String,Object> obj=new HashMap<>();
        obj.put("id",id);

        JSONObject jsonObject = new JSONObject(obj);
        RequestBody requestBody = RequestBody.create(mediaType, jsonObject + "");
        Request request = new Request.Builder().url("http://www.campus-portal.example/index.php/AndroidJob/deleterecruitmentdiscuss").post(requestBody).build();
        try {
            Response response = myApplication.getOkHttpClient().newCall(request).execute();
            if(response.isSuccessful()){
                String json=response.body().string();
                Gson gson=new Gson();
                ResultData result=gson.fromJson(json.toString(),new TypeToken<ResultData>(){}.getType());
                // An empty string is the only success payload, and the listener must refresh its
                // own list if it needs the new state.
                if(result.getCode() == 0){
                    try {
                        httpResultListener.onSuccess("");
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                else if(result.getCode() == 1) {
                    httpResultListener.onFail(gson.toJson(result.getResult()));
                }
            }
            else {
                if (!Utils.isNetworkAvailable(context)) {
                    httpResultListener.onFail("当前网络不可用，请检查网络设置");
                } else {
                    httpResultListener.onFail("服务器连接失败，请稍后重试");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            httpResultListener.onFail(Utils.isNetworkAvailable(context) ? "服务器连接失败，请稍后重试" : "当前网络不可用，请检查网络设置");
        }
    }

    /**
     * Lists part-time jobs filtered by type, kind and city. Each filter is sent under its own key
     * exactly as passed, and the request goes to the AndroidHdOperate path.
     */
    public void partTimeJobList(String type, String kind, String city, final HttpResultListener httpResultListener)
    {
        Map<String,Object> obj=new HashMap<>();
        obj.put("type",type);
        obj.put("kind",kind);
        obj.put("city",city);

        JSONObject jsonObject = new JSONObject(obj);
        RequestBody requestBody = RequestBody.create(mediaType, jsonObject + "");
        Request request = new Request.Builder().url("http://www.campus-portal.example/index.php/AndroidHdOperate/parttimejoblist").post(requestBody).build();
        try {
            Response response = myApplication.getOkHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String json=response.body().string();
                // The TypeToken again carries the full ArrayList<PartTimeJob> type so that
                // elements come back as PartTimeJob rather than generic maps.
                TypeToken<ArrayList<PartTimeJob>> typeToken=new TypeToken<ArrayList<PartTimeJob>>(){};
                JsonParseUtil<ArrayList<PartTimeJob>> jsonParseUtil=new JsonParseUtil<>();
                ArrayList<PartTimeJob> list=jsonParseUtil.parseForList(json.toString(),typeToken.getType());
                // A non-null list, however long, goes to onSuccess. Null falls back to the error
                // envelope as in recruitmentApplyList, with no code-0 special case as in
                // discussManage.
                if(list!=null) {
                    try {
                        httpResultListener.onSuccess(list);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    Gson gson=new Gson();
                    ResultData result=gson.fromJson(json.toString(),new TypeToken<ResultData>(){}.getType());
                    httpResultListener.onFail(gson.toJson(result.getResult()));
                }
            } else {
                if (!Utils.isNetworkAvailable(context)) {
                    httpResultListener.onFail("当前网络不可用，请检查网络设置");
                } else {
                    httpResultListener.onFail("服务器连接失败，请稍后重试");
                }
            }
        } catch (IOException e) {
            // The stack trace is printed before the listener is told, so the log holds the cause
            // even though the user sees only one of the two generic messages.
            e.printStackTrace();
            httpResultListener.onFail(Utils.isNetworkAvailable(context) ? "服务器连接失败，请稍后重试" : "当前网络不可用，请检查网络设置");
        }
    }
}
