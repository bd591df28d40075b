/*
 * Holds one item published on a personal homepage, with a single class covering several kinds of
 * content selected by type. Which of the other fields are meaningful depends on that type, yet
 * every field is always present and read through plain getters and setters.
 */
package com.brirarel.university.model;

/**
 * 个人主页的发布项
 */
public class PersonalHomepageActivity {

    private int id;//id
    /**
     * The setter accepts any int. An unset object reads 0, which is not one of the listed types.
     */
    private int type;//类型 1活动 2招聘 3简历 5新闻
    private String title;//标题
    private String poster;//海报
    private String startTime;//开始时间(毫秒)
    private String endTime;//结束时间(毫秒)
    /**
     * Unlike startTime and endTime, no unit is given for this String.
     */
    private String addTime;//发布时间
    private String place;//地点
    /**
     * Kept as a String, unlike the float amount in Order.
     */
    private String money;//费用
    /**
     * Reads 0 until set. Nothing here ties it to type, so it is stored even for entries other than
     * activities.
     */
    private int number;//参与人数

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
