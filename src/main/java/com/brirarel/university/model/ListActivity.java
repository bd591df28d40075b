/*
 * Represents one row in an activity list: id, title, poster, time span, school and fee, each
 * exposed by an unchecked getter and setter. It has no city or host fields and is not
 * Serializable.
 */
package com.brirarel.university.model;

/**
 * 活动列表项
 */
public class ListActivity {

    private int id;//活动id
    private String title;//标题
    private String poster;//海报
    /**
     * Start and end are independent Strings, and nothing here ensures the start is not after the
     * end.
     */
    private String startTime;//开始时间(毫秒)
    private String endTime;//结束时间(毫秒)
    private String school;//学校
    /**
     * One String holds either text or an amount, so parse it only after ruling out the non-numeric
     * value.
     */
    private String charge;//费用，"免费"或金额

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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }
}
