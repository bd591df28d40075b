/*
 * Plain bean for one résumé list entry, with pass-through getters and setters. It is not
 * Serializable.
 */
package com.brirarel.university.model;

/**
 * 我的简历列表项
 */
public class JobHunting {

    private int id;//简历id
    private String name;//姓名
    private String kind;//求职类型
    /**
     * A String, so sort or compare by parsing it to long rather than as text.
     */
    private String addTime;//发布时间(毫秒)

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
