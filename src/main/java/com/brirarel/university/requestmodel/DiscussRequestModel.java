/*
 * Describes one discussion post or reply. ActivityService.discussParams reads every getter into a
 * map under matching keys, and that map forms the request body for DISCUSS_ACTIVITY. Nothing is
 * checked when a value is set.
 */
package com.brirarel.university.requestmodel;

/**
 * 功能：请求——发表讨论
 */
public class DiscussRequestModel {

    /**
     * The id of the thing being discussed, such as an activity, not the id of the post itself.
     */
    private int id;//讨论对象id
    private int memberId;//会员id
    private String addTime;//时间(毫秒)
    /**
     * The discussion being answered. Because it is an int, it is 0 when never set.
     */
    private int pid;//回复的讨论id
    private String path;//路径
    private String content;//内容
    /**
     * Held as a String even though memberId is an int, and sent unchanged.
     */
    private String replyId;//被回复会员id
    private String replyName;//被回复人名称

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }
}
