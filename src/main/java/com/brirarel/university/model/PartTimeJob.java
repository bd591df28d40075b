/*
 * Plain bean for one list entry that may be a part-time job or a résumé. It holds the id, title,
 * kind and publish time, with the location split into province, city and place. Getters and
 * setters pass values straight through, and it is not Serializable.
 */
package com.brirarel.university.model;

/**
 * 兼职/简历列表项
 */
public class PartTimeJob {

    private int id;//id
    private String title;//标题
    private String kind;//种类
    private String addTime;//发布时间(毫秒)
    /**
     * The location is kept in three separate Strings. Combine them in the order province, city,
     * place to show a full location.
     */
    private String province;//省
    private String city;//市
    private String place;//地点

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

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }
}
