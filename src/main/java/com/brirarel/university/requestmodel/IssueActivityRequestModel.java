/*
 * Collects every field of a new activity before it is published. ActivityService.issueActivity
 * reads each getter into a map and writes the key strings itself, so those strings, not these
 * field names, set the JSON keys. The charge item list travels as a nested JSON array that Gson
 * builds from each ChargeItem's fields. No setter checks its input, and nothing links one field to
 * another.
 */
package com.brirarel.university.requestmodel;

import com.brirarel.university.model.ChargeItem;

import java.util.List;

/**
 * 功能：请求——发布活动
 */
public class IssueActivityRequestModel {

    /**
     * The lower-case names in this class match the keys that issueActivity writes. modifyActivity
     * uses camel-case keys for the same data.
     */
    private int memberid;//会员id
    private String membername;//会员名称
    private String title;//标题
    private String photo;//海报
    /**
     * Start and end are millisecond counts held as text; nothing here requires end to come after
     * start.
     */
    private String starttime;//开始时间(毫秒)
    private String endtime;//结束时间(毫秒)
    private String province;//省
    private String city;//市
    private String school;//学校
    private String place;//详细地点
    private String content;//详情
    private String bigtype;//大类
    private String smalltype;//小类
    /**
     * Only 1 and 2 have a stated meaning; any other int is stored and sent unchanged.
     */
    private int freestatus;//1免费 2收费
    /**
     * A number carried as text, so this class neither parses it nor checks its range.
     */
    private String maxmember;//人数上限
    /**
     * Sent as the chargeitem array. It may be null or empty, and this class does not tie its
     * contents to freestatus.
     */
    private List<ChargeItem> chargeitem;//收费项
    private String mobile;//联系电话
    /**
     * An int flag copied straight into the request; this class defines no fixed values for it.
     */
    private int recommend;//是否推荐
    private String addtime;//发布时间(毫秒)

    public int getMemberid() {
        return memberid;
    }

    public void setMemberid(int memberid) {
        this.memberid = memberid;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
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

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBigtype() {
        return bigtype;
    }

    public void setBigtype(String bigtype) {
        this.bigtype = bigtype;
    }

    public String getSmalltype() {
        return smalltype;
    }

    public void setSmalltype(String smalltype) {
        this.smalltype = smalltype;
    }

    public int getFreestatus() {
        return freestatus;
    }

    public void setFreestatus(int freestatus) {
        this.freestatus = freestatus;
    }

    public String getMaxmember() {
        return maxmember;
    }

    public void setMaxmember(String maxmember) {
        this.maxmember = maxmember;
    }

    public List<ChargeItem> getChargeitem() {
        return chargeitem;
    }

    public void setChargeitem(List<ChargeItem> chargeitem) {
        this.chargeitem = chargeitem;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
