/*
 * Holds the settings of a new vote: its owner, name, description, options, choice mode, naming and
 * time window. Values are written through setters only.
 */
package com.brirarel.university.requestmodel;

/**
 * 功能：请求——发布投票
 */
public class IssueVoteRequestModel {

    private int userId;//会员id
    private String voteName;//投票名称
    private String content;//内容
    private String result;//选项
    /**
     * 0 means single choice and 1 means multiple choice; any other int is stored unchanged.
     */
    private int votType;//0单选 1多选
    private int rember;//是否记名
    /**
     * Start and end are ints with no stated unit, unlike the millisecond text times in the other
     * request models.
     */
    private int startTime;//开始时间
    private int endTime;//截止时间

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVoteName(String voteName) {
        this.voteName = voteName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setVotType(int votType) {
        this.votType = votType;
    }

    public void setRember(int rember) {
        this.rember = rember;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
