/*
 * Plain bean for one recommended job post, with title, salary, kind and publish time, read and
 * written through unchecked accessors.
 */
package com.brirarel.university.model;

/**
 * 推荐招聘
 */
public class RecommendRecruitment {

    private int id;//招聘id
    private String title;//职位名称
    /**
     * A String, so it holds a range or text exactly as supplied. Nothing here parses it.
     */
    private String salary;//薪资
    private String kind;//种类
    private String addTime;//发布时间(毫秒)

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

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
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
}
