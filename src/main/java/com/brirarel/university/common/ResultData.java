/*
 * Outer reply wrapper that Gson fills from the server's JSON, as UploadPictureActivity does; the
 * runtime type of result depends on the reply body.
 */
package com.brirarel.university.common;

/**
 * 接口返回的外层数据：code 为 0 成功，否则 result 为错误信息
 */
public class ResultData {

    private int code;//状态码
    private Object result;//返回内容

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
