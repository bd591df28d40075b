/*
 * Serves both publishing and editing a news item, so a single id field changes its meaning with
 * the operation.
 */
package com.brirarel.university.requestmodel;

/**
 * 功能：请求——发布/修改新闻
 */
public class IssueOrModifyNewsRequestModel {

    /**
     * Callers set the member id when publishing and the news id when editing; the object cannot
     * tell which one it holds.
     */
    private int id;//发布时为会员id，修改时为新闻id
    private String title;//标题
    private String poster;//海报
    private String content;//内容
    private int recommend;//是否推荐
    /**
     * Unlike the addTime fields elsewhere, this text has no stated unit.
     */
    private String time;//时间

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
