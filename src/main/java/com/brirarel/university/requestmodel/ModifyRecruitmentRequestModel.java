/*
 * Adds only the id of the posting to edit to all the inherited posting fields.
 */
package com.brirarel.university.requestmodel;

/**
 * 功能：请求——修改招聘(字段同发布招聘，另带招聘id)
 */
public class ModifyRecruitmentRequestModel extends IssueRecruitmentRequestModel {

    private int id;//招聘id

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
