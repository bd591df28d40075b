/*
 * Holds one discussion post or reply as a plain bean. Each field has a matching getter and setter
 * that store or return the value with no checks or conversion. It implements Serializable, and
 * every field is a primitive or a String, so a whole instance can go through Java object
 * serialization as is.
 */
package com.brirarel.university.model;

import java.io.Serializable;

/**
 * 讨论
 */
public class Discuss implements Serializable {

    private int id;//讨论id
    private int memberId;//发言会员id
    private String name;//发言人名称
    private String avatar;//发言人头像
    private String content;//内容
    /**
     * Kept as a String rather than a long, so a caller must parse it before comparing or doing
     * arithmetic on times.
     */
    private String time;//时间(毫秒)
    /**
     * The setter accepts any int, and nothing here checks pid against path, so keeping the two
     * consistent is left to whoever fills the object.
     */
    private int pid;//回复的讨论id，0为不是回复
    private String path;//路径，如"0,3,"
    /**
     * Typed String, while memberId is an int, so comparing the two needs a conversion first.
     */
    private String replyId;//被回复会员id
    private String replyName;//被回复人名称
    private int praise;//点赞数
    /**
     * Stored as an int, not a boolean. An object that was never set reads 0 here and in praise,
     * since int fields default to zero.
     */
    private int praiseFlag;//是否已点赞 1是 0否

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getPraiseFlag() {
        return praiseFlag;
    }

    public void setPraiseFlag(int praiseFlag) {
        this.praiseFlag = praiseFlag;
    }
}
