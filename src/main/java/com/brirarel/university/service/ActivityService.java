/*
 * Wraps the activity endpoints. Each public method builds a parameter map, passes it to the static
 * post, and hands the parsed result to success. post writes the map as JSON with Gson, runs the
 * call synchronously on the application's OkHttp client, and reports any failure through onFail
 * while returning null. success calls onSuccess only for a non-null result, so each call reaches
 * one of the two callbacks. Because execute blocks until the response arrives, every method here
 * blocks its calling thread.
 */
package com.brirarel.university.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirarel.university.MyApplication;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.common.ResultData;
import com.brirarel.university.constant.URLConstant;
import com.brirarel.university.model.ActivityApplyManage;
import com.brirarel.university.model.DetailsActivity;
import com.brirarel.university.model.Discuss;
import com.brirarel.university.model.ListActivity;
import com.brirarel.university.model.Order;
import com.brirarel.university.requestmodel.ApplyActivityRequestModel;
import com.brirarel.university.requestmodel.DiscussRequestModel;
import com.brirarel.university.requestmodel.IssueActivityRequestModel;
import com.brirarel.university.requestmodel.ModifyActivityRequestModel;
import com.brirarel.university.responsemodel.CommonResponseModel;
import com.brirarel.university.responsemodel.JourneyResponseModel;
import com.brirarel.university.utils.JsonParseUtil;
import com.brirarel.university.utils.Utils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ActivityService {
    private Context context;
    /**
     * Each service builds its own instance from the context. It supplies the OkHttp client and the
     * current member id used by idParams, order and journey.
     */
    private final MyApplication myApplication;
    /**
     * One JSON content type shared by every request body, with UTF-8 declared so that Chinese text
     * is encoded consistently.
     */
    public static final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

    public ActivityService(Context context) {
        // A new MyApplication is constructed here instead of being looked up, so each
        // ActivityService holds its own instance.
        myApplication = new MyApplication(context);
        this.context = context;
    }

    /**
     * 以JSON POST访问接口，按type读取ResultData中的结果(type为null时只看code，成功为"")。
     * 失败时已交给onFail，返回null。请求体用Gson写，列表中的对象按字段名成为JSON键。
     */
    static Object post(MyApplication myApplication, Context context, String url, Map<String, Object> params, Type type, HttpResultListener listener) {
        Gson gson = new Gson();
        // The whole map becomes one JSON object, and its keys are exactly the strings the callers
        // put, so callers choose the names the server sees.
        RequestBody requestBody = RequestBody.create(mediaType, gson.toJson(params));
        Request request = new Request.Builder().url(url).post(requestBody).build();
        try {
            // Blocks the calling thread until a response arrives or an IOException is thrown.
            Response response = myApplication.getOkHttpClient().newCall(request).execute();
            // Only 2xx statuses count as successful; any other status falls through to the network
            // check below.
            if (response.isSuccessful()) {
                // The body can be read only once, so the string is kept and parsed twice: once for
                // the code and result, and once for the typed payload.
                String json = response.body().string();
                ResultData resultData = gson.fromJson(json, ResultData.class);
                Object result;
                if (type == null) {
                    // With no type, the payload is ignored and only the code matters. For example,
                    // code 3 yields null, and onFail then receives the serialised result field.
                    result = resultData.getCode() == 0 ? "" : null;
                } else {
                    // The target may be a list TypeToken or a plain class such as DetailsActivity;
                    // a null return is treated as a failure just below.
                    result = new JsonParseUtil<Object>().parseForList(json, type);
                }
                if (result == null) {
                    // The server's result field, serialised back to JSON, becomes the failure
                    // message.
                    listener.onFail(gson.toJson(resultData.getResult()));
                }
                return result;
            } else if (!Utils.isNetworkAvailable(context)) {
                listener.onFail("当前网络不可用，请检查网络设置");
            } else {
                listener.onFail("服务器连接失败，请稍后重试");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Applies the same message choice to transport errors such as timeouts or refused
            // connections.
            listener.onFail(Utils.isNetworkAvailable(context) ? "服务器连接失败，请稍后重试" : "当前网络不可用，请检查网络设置");
        }
        return null;
    }

    /** 结果不为null时交给onSuccess */
    static void success(HttpResultListener listener, Object result) {
        // Null is post's failure signal and onFail has already run, so skipping it here prevents a
        // second callback.
        if (result != null) {
            try {
                listener.onSuccess(result);
            } catch (IOException | ClassNotFoundException e) {
                // An IOException or ClassNotFoundException thrown by onSuccess is printed and not
                // rethrown; other exceptions still propagate to the caller.
                e.printStackTrace();
            }
        }
    }

    private Object post(String url, Map<String, Object> params, Type type, HttpResultListener listener) {
        // Binds the static post to this instance's application and context.
        return post(myApplication, context, url, params, type, listener);
    }

    // 只带id和当前会员id的请求
    static Map<String, Object> idParams(MyApplication myApplication, int id) {
        Map<String, Object> params = new HashMap<>();
        // id is whatever record the endpoint acts on, such as an activity or a discussion.
        params.put("id", id);
        // Read from the application at call time, so it reflects the member signed in when the
        // request is built.
        params.put("memberId", myApplication.getMemberId());
        return params;
    }

    /**
     * 活动列表：类型、时间(今天/近一周/近一月/周末)、收费(收费/免费)、学校，"不限"为不筛选
     */
    public void activityList(String type, String time, String charge, String school, HttpResultListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("time", time);
        params.put("charge", charge);
        params.put("school", school);
        // The anonymous TypeToken subclass keeps the generic List<ListActivity> type so the
        // payload can be parsed as a list.
        success(listener, post(URLConstant.ACTIVITY_LIST, params, new TypeToken<List<ListActivity>>() {}.getType(), listener));
    }

    /**
     * 搜索本校的活动
     */
    public void search(String content, String school, HttpResultListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        params.put("school", school);
        // Parses into the same List<ListActivity> shape as activityList.
        success(listener, post(URLConstant.SEARCH_ACTIVITY, params, new TypeToken<List<ListActivity>>() {}.getType(), listener));
    }

    /**
     * 活动详情，memberId为浏览的会员(未登录为0)
     */
    public void activity(int activityId, int memberId, HttpResultListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", activityId);
        params.put("memberId", memberId);
        // A plain class is passed as the type, so the payload is read as a single DetailsActivity
        // object rather than a list.
        success(listener, post(URLConstant.ACTIVITY, params, DetailsActivity.class, listener));
    }

    /**
     * 发布活动，成功时给出新活动的id(文字)
     */
    public void issueActivity(IssueActivityRequestModel requestModel, HttpResultListener listener) {
        Map<String, Object> params = new HashMap<>();
        // Keys are lower case to match IssueActivityRequestModel, whereas modifyActivity uses
        // camel-case keys for the same fields.
        params.put("memberid", requestModel.getMemberid());
        params.put("membername", requestModel.getMembername());
        params.put("title", requestModel.getTitle());
        params.put("photo", requestModel.getPhoto());
        params.put("starttime", requestModel.getStarttime());
        params.put("endtime", requestModel.getEndtime());
        params.put("province", requestModel.getProvince());
        params.put("city", requestModel.getCity());
        params.put("school", requestModel.getSchool());
        params.put("place", requestModel.getPlace());
        params.put("content", requestModel.getContent());
        params.put("bigtype", requestModel.getBigtype());
        params.put("smalltype", requestModel.getSmalltype());
        params.put("freestatus", requestModel.getFreestatus());
        params.put("maxmember", requestModel.getMaxmember());
        // The list is put in as is; Gson serialises it when post writes the body.
        params.put("chargeitem", requestModel.getChargeitem());
        params.put("mobile", requestModel.getMobile());
        params.put("recommend", requestModel.getRecommend());
        params.put("addtime", requestModel.getAddtime());
        // For this type post returns a CommonResponseModel or null, and null means the failure has
        // already been reported.
        CommonResponseModel responseModel = (CommonResponseModel) post(URLConstant.ISSUE_ACTIVITY, params, CommonResponseModel.class, listener);
        // The id is converted to text, so id 42 reaches onSuccess as "42". discussActivity instead
        // passes the raw int.
        success(listener, responseModel == null ? null : String.valueOf(responseModel.getId()));
    }

    /**
     * 修改活动
     */
    public void modifyActivity(ModifyActivityRequestModel requestModel, HttpResultListener listener) {
        Map<String, Object> params = new HashMap<>();
        // activityId selects the record; every key in this map uses camel case, unlike
        // issueActivity.
        params.put("activityId", requestModel.getActivityId());
        params.put("memberName", requestModel.getMemberName());
        params.put("title", requestModel.getTitle());
        params.put("poster", requestModel.getPoster());
        params.put("startTime", requestModel.getStartTime());
        params.put("endTime", requestModel.getEndTime());
        params.put("province", requestModel.getProvince());
        params.put("city", requestModel.getCity());
        params.put("school", requestModel.getSchool());
        params.put("place", requestModel.getPlace());
        params.put("content", requestModel.getContent());
        params.put("bigType", requestModel.getBigType());
        params.put("smallType", requestModel.getSmallType());
        params.put("freeStatus", requestModel.getFreeStatus());
        params.put("maxMember", requestModel.getMaxMember());
        params.put("chargeItem", requestModel.getChargeItem());
        params.put("mobile", requestModel.getMobile());
        params.put("recommend", requestModel.getRecommend());
        // With a null type only the response code is checked, and code 0 passes the empty string
        // to onSuccess.
        success(listener, post(URLConstant.MODIFY_ACTIVITY, params, null, listener));
    }

    /**
     * 删除活动(已有人报名的不能删除)
     */
    public void deleteActivity(int id, HttpResultListener listener) {
        // Sends only the activity id and the current member id; the outcome comes back as the
        // response code.
        success(listener, post(URLConstant.DELETE_ACTIVITY, idParams(myApplication, id), null, listener));
    }

    /**
     * 收藏活动，已收藏的再次调用为取消收藏
     */
    public void collectActivity(int activityId, HttpResultListener listener) {
        // The client does not track the collected state, so success tells the caller only that the
        // toggle was accepted.
        success(listener, post(URLConstant.COLLECT_ACTIVITY, idParams(myApplication, activityId), null, listener));
    }

    /**
     * 报名活动：每位报名人一张票
     */
    public void applyActivity(ApplyActivityRequestModel requestModel, HttpResultListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", requestModel.getActivityId());
        params.put("activityTitle", requestModel.getActivityTitle());
        params.put("memberId", requestModel.getMemberId());
        params.put("activityApplyStatus", requestModel.getActivityApplyStatus());
        params.put("addTime", requestModel.getAddTime());
        params.put("chargeId", requestModel.getChargeId());
        // Gson writes each ApplyMemberInfo into the array from its fields, and the list's length
        // is the number of attendees named.
        params.put("applyMemberInfos", requestModel.getApplyMemberInfos());
        success(listener, post(URLConstant.APPLY_ACTIVITY, params, null, listener));
    }

    /**
     * 我的订单
     */
    public void order(HttpResultListener listener) {
        Map<String, Object> params = new HashMap<>();
        // Uses the stored member id, so the orders returned belong to whoever is signed in.
        params.put("memberId", myApplication.getMemberId());
        success(listener, post(URLConstant.ORDER, params, new TypeToken<List<Order>>() {}.getType(), listener));
    }

    /**
     * 我的旅程：我报名的活动和该校推荐的活动
     */
    public void journey(String school, HttpResultListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", myApplication.getMemberId());
        params.put("school", school);
        // Parsed into one JourneyResponseModel that holds both lists, not into a bare list.
        success(listener, post(URLConstant.MY_JOURNEY, params, JourneyResponseModel.class, listener));
    }

    /**
     * 活动的报名管理
     */
    public void applyManage(int activityId, HttpResultListener listener) {
        // The payload is parsed as a List<ActivityApplyManage> for the given activity.
        success(listener, post(URLConstant.APPLY_MANAGE, idParams(myApplication, activityId), new TypeToken<List<ActivityApplyManage>>() {}.getType(), listener));
    }

    /**
     * 讨论活动，成功时给出新讨论的id
     */
    public void discussActivity(DiscussRequestModel requestModel, HttpResultListener listener) {
        // The body comes from discussParams, which copies every DiscussRequestModel field.
        CommonResponseModel responseModel = (CommonResponseModel) post(URLConstant.DISCUSS_ACTIVITY, discussParams(requestModel), CommonResponseModel.class, listener);
        // The id is passed as an int, boxed to Integer, unlike issueActivity, which passes text.
        success(listener, responseModel == null ? null : responseModel.getId());
    }

    /**
     * Static and package-visible, and it reads only the request model, so it depends on no service
     * state.
     */
    static Map<String, Object> discussParams(DiscussRequestModel requestModel) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", requestModel.getId());
        params.put("memberId", requestModel.getMemberId());
        params.put("addTime", requestModel.getAddTime());
        params.put("pid", requestModel.getPid());
        params.put("path", requestModel.getPath());
        params.put("content", requestModel.getContent());
        // replyId is a String in the model and stays a JSON string in the body, while memberId is
        // written as a number.
        params.put("replyId", requestModel.getReplyId());
        params.put("replyName", requestModel.getReplyName());
        return params;
    }

    /**
     * 点赞活动讨论，已点赞的再次调用为取消
     */
    public void praiseActivityDiscuss(int id, HttpResultListener listener) {
        // Sends the discussion's id, not the activity's, together with the current member id.
        success(listener, post(URLConstant.PRAISE_ACTIVITY_DISCUSS, idParams(myApplication, id), null, listener));
    }

    /**
     * 活动的讨论管理
     */
    public void discussManage(int activityId, HttpResultListener listener) {
        // Lists the discussions of one activity, parsed as a List<Discuss>.
        success(listener, post(URLConstant.DISCUSS_MANAGE, idParams(myApplication, activityId), new TypeToken<List<Discuss>>() {}.getType(), listener));
    }

    /**
     * 删除活动讨论(连同回复)
     */
    public void deleteDiscuss(int id, HttpResultListener listener) {
        // The id sent is the discussion's, together with the current member id.
        success(listener, post(URLConstant.DELETE_DISCUSS, idParams(myApplication, id), null, listener));
    }
}
