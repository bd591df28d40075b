/*
 * Sends the news requests: detail, issue, modify, delete, collect, discuss, praise and discussion
 * management. Every method goes through the private post wrapper to ActivityService.post with the
 * shared myApplication and context, then passes the result to ActivityService.success on the same
 * listener. Single-id calls build their maps with ActivityService.idParams, issue and modify share
 * newsParams, and discussions use ActivityService.discussParams. issueNews and discussNews unwrap
 * a CommonResponseModel and forward only its id.
 */
package com.brirarel.university.service;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.brirarel.university.MyApplication;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.constant.URLConstant;
import com.brirarel.university.model.DetailsNews;
import com.brirarel.university.model.Discuss;
import com.brirarel.university.requestmodel.DiscussRequestModel;
import com.brirarel.university.requestmodel.IssueOrModifyNewsRequestModel;
import com.brirarel.university.responsemodel.CommonResponseModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsService {
    private Context context;
    private final MyApplication myApplication;

    public NewsService(Context context) {
        myApplication = new MyApplication(context);
        this.context = context;
    }

    /**
     * Only supplies myApplication and context, so that each call site passes just the endpoint,
     * map, result type and listener.
     */
    private Object post(String url, Map<String, Object> params, Type type, HttpResultListener listener) {
        return ActivityService.post(myApplication, context, url, params, type, listener);
    }

    /**
     * 新闻详情
     */
    public void news(int id, HttpResultListener listener) {
        ActivityService.success(listener, post(URLConstant.NEWS, ActivityService.idParams(myApplication, id), DetailsNews.class, listener));
    }

    // 发布时id为会员id，修改时为新闻id
    private Map<String, Object> newsParams(IssueOrModifyNewsRequestModel requestModel) {
        // Issue and modify send the same six keys, copied from the request model without checks; a
        // null field is put into the map as null.
        Map<String, Object> params = new HashMap<>();
        params.put("id", requestModel.getId());
        params.put("title", requestModel.getTitle());
        params.put("poster", requestModel.getPoster());
        params.put("content", requestModel.getContent());
        params.put("recommend", requestModel.getRecommend());
        params.put("time", requestModel.getTime());
        return params;
    }

    /**
     * 发布新闻，成功时给出新闻id
     */
    public void issueNews(IssueOrModifyNewsRequestModel requestModel, HttpResultListener listener) {
        // The cast relies on post returning a CommonResponseModel or null, since that class is the
        // requested type.
        CommonResponseModel responseModel = (CommonResponseModel) post(URLConstant.ISSUE_NEWS, newsParams(requestModel), CommonResponseModel.class, listener);
        // A new news id of 7 reaches success as 7; a null response is passed on as null rather
        // than dereferenced.
        ActivityService.success(listener, responseModel == null ? null : responseModel.getId());
    }

    /**
     * 修改新闻
     */
    public void modifyNews(IssueOrModifyNewsRequestModel requestModel, HttpResultListener listener) {
        ActivityService.success(listener, post(URLConstant.MODIFY_NEWS, newsParams(requestModel), null, listener));
    }

    /**
     * 删除新闻
     */
    public void deleteNews(int id, HttpResultListener listener) {
        ActivityService.success(listener, post(URLConstant.DELETE_NEWS, ActivityService.idParams(myApplication, id), null, listener));
    }

    /**
     * 收藏新闻，已收藏的再次调用为取消收藏
     */
    public void collectNews(int newsId, HttpResultListener listener) {
        ActivityService.success(listener, post(URLConstant.COLLECT_NEWS, ActivityService.idParams(myApplication, newsId), null, listener));
    }

    /**
     * 讨论新闻，成功时给出新讨论的id
     */
    public void discussNews(DiscussRequestModel requestModel, HttpResultListener listener) {
        // The map is built by ActivityService.discussParams, so the keys sent for a news
        // discussion are defined there.
        CommonResponseModel responseModel = (CommonResponseModel) post(URLConstant.DISCUSS_NEWS, ActivityService.discussParams(requestModel), CommonResponseModel.class, listener);
        ActivityService.success(listener, responseModel == null ? null : responseModel.getId());
    }

    /**
     * 点赞新闻讨论，已点赞的再次调用为取消
     */
    public void praiseNewsDiscuss(int id, HttpResultListener listener) {
        ActivityService.success(listener, post(URLConstant.PRAISE_NEWS_DISCUSS, ActivityService.idParams(myApplication, id), null, listener));
    }

    /**
     * 新闻的讨论管理
     */
    public void discussManage(int newsId, HttpResultListener listener) {
        // The TypeToken keeps List<Discuss> at runtime so that each element is read as a Discuss.
        ActivityService.success(listener, post(URLConstant.NEWS_DISCUSS_MANAGE, ActivityService.idParams(myApplication, newsId), new TypeToken<List<Discuss>>() {}.getType(), listener));
    }

    /**
     * 删除新闻讨论(连同回复)
     */
    public void deleteDiscuss(int id, HttpResultListener listener) {
        ActivityService.success(listener, post(URLConstant.DELETE_NEWS_DISCUSS, ActivityService.idParams(myApplication, id), null, listener));
    }
}
