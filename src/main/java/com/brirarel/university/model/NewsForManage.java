/*
 * Holds one news item in a management list, with its title, add time and read count. It is a
 * Serializable bean whose accessors pass values straight through.
 */
package com.brirarel.university.model;

import java.io.Serializable;

/**
 * 待管理的新闻
 */
public class NewsForManage implements Serializable {

    private int id;//新闻id
    private String title;//标题
    private String addTime;//添加时间
    /**
     * Starts at 0, and its setter replaces the value rather than incrementing it.
     */
    private int readCount;//阅读数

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

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }
}
