/*
 * Sums up ticket checking for one activity: its id, title and poster, plus two head counts. Plain
 * accessors store each value unchanged.
 */
package com.brirarel.university.model;

/**
 * 验票记录
 */
public class TicketCheckingRecord {

    private int id;//活动id
    private String title;//标题
    private String poster;//海报
    /**
     * The pending and checked counts are separate ints, and nothing here ties either of them to a
     * total.
     */
    private int toRecount;//待验票人数
    private int haveRecount;//已验票人数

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

    public int getToRecount() {
        return toRecount;
    }

    public void setToRecount(int toRecount) {
        this.toRecount = toRecount;
    }

    public int getHaveRecount() {
        return haveRecount;
    }

    public void setHaveRecount(int haveRecount) {
        this.haveRecount = haveRecount;
    }
}
