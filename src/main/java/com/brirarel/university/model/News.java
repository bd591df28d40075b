/*
 * A plain data holder for one news item posted by a member, with one getter and setter per field
 * and no checks on the values. Unlike ChargeItem and HomePage it does not implement Serializable,
 * so it cannot be put into an Intent as a Serializable extra. Its int fields read as 0 and its
 * String fields as null until they are set.
 */
package com.brirarel.university.model;

/**
 * 新闻实体类
 */

public class News {
    private int id;//新闻id
    private int memId;//会员ID
    private String memTitle;//新闻标题
    private String memWzPhoto;//网站图片
    private int memRec;//是否推荐示范会员
    private String memCon;//内容
    /**
     * Kept as the text it was given; nothing here parses or checks its date format.
     */
    private String memAddTime;//添加时间
    private int memHits;//点击
    private int memRecval;//权重

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMemId() {
        return memId;
    }

    public void setMemId(int memId) {
        this.memId = memId;
    }

    public String getMemTitle() {
        return memTitle;
    }

    public void setMemTitle(String memTitle) {
        this.memTitle = memTitle;
    }

    public String getMemWzPhoto() {
        return memWzPhoto;
    }

    public void setMemWzPhoto(String memWzPhoto) {
        this.memWzPhoto = memWzPhoto;
    }

    public int getMemRec() {
        return memRec;
    }

    public void setMemRec(int memRec) {
        this.memRec = memRec;
    }

    public String getMemCon() {
        return memCon;
    }

    public void setMemCon(String memCon) {
        this.memCon = memCon;
    }

    public String getMemAddTime() {
        return memAddTime;
    }

    public void setMemAddTime(String memAddTime) {
        this.memAddTime = memAddTime;
    }

    public int getMemHits() {
        return memHits;
    }

    public void setMemHits(int memHits) {
        this.memHits = memHits;
    }

    public int getMemRecval() {
        return memRecval;
    }

    public void setMemRecval(int memRecval) {
        this.memRecval = memRecval;
    }
}
