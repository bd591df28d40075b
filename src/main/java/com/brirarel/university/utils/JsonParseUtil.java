/*
 * Unwraps server responses that carry a code and a result. Each parse method reads the whole
 * response into ResultData, writes its result back out as a JSON string, and reads that string as
 * the requested class or type only when the code is 0. Any other code yields null. parseNoResult
 * only reports whether the code was 0.
 */
package com.brirarel.university.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brirarel.university.common.ResultData;

import java.lang.reflect.Type;

public class JsonParseUtil<T> {
    public  T parse(String jsonResponse, Class<T> t) {
        Gson gson = new Gson();
        ResultData resultData = gson.fromJson(jsonResponse, ResultData.class);
        // The round trip through toJson turns the result, in whatever form Gson first read it,
        // into JSON text that can be read again as the target type.
        String jsonResult = gson.toJson(resultData.getResult());
        T object = null;

        if (resultData.getCode() == 0) {
            object = gson.fromJson(jsonResult, t);
        } else if(resultData.getCode() == 1 && !TextUtils.isEmpty(jsonResult)) {

        }else {

        }
        return object;
    }

    public T parseByTypeHasDate(String jsonResponse, Type type) {
        // Only this variant uses a date pattern with milliseconds, and it applies to both the
        // envelope read and the final conversion.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                .create();

        ResultData resultData = gson.fromJson(jsonResponse, ResultData.class);
        String jsonResult = gson.toJson(resultData.getResult());
        T object = null;

        if (resultData.getCode() == 0) {
            object = gson.fromJson(jsonResult, type);
        } else if(resultData.getCode() == 1) {

        }else {

        }
        return object;
    }

    /**
     * Takes a Type so callers can pass a generic list type, which a Class object cannot express.
     */
    public T parseForList(String jsonResponse, Type token) {
        Gson gson = new Gson();
        ResultData resultData = gson.fromJson(jsonResponse, ResultData.class);
        String jsonResult = gson.toJson(resultData.getResult());
        T object = null;

        if (resultData.getCode() == 0) {
            object = gson.fromJson(jsonResult, token);
        } else if(resultData.getCode() == 1) {

        }else {

        }
        return object;
    }

    /**
     * Passes true. The result is true only when the code is 0.
     */
    public boolean parseNoResult(String jsonResponse){
        return parseNoResult(jsonResponse, true);
    }

    public boolean parseNoResult(String jsonResponse, boolean needDisplay){
        boolean flag = true ;
        Gson gson = new Gson();
        ResultData resultData = gson.fromJson(jsonResponse, ResultData.class);
        String jsonResult = gson.toJson(resultData.getResult());

        if (resultData.getCode() == 0) {

        } else if(resultData.getCode() == 1) {
            flag = false;
        }else {
            flag = false;
        }
        return flag;
    }

}
