/*
 * ActivityService casts responses to this type to read the id of a newly created record.
 */
package com.brirarel.university.responsemodel;

/**
 * 功能：响应——新增成功后返回的id
 */
public class CommonResponseModel {

    private int id;//新增记录的id

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
