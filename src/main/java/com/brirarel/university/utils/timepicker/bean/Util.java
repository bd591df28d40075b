/*
 * Opens a TimePickerView and hands the chosen time to a callback as a formatted string.
 */
package com.brirarel.university.utils.timepicker.bean;

import android.content.Context;

import com.brirarel.university.utils.timepicker.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

    public interface TimerPickerCallBack {
        void onTimeSelect(String date);
    }

    /**
     * 弹出时间选择器，所选时间按 format 格式化后交给 callBack
     */
    public static void alertTimerPicker(Context context, TimePickerView.Type type, final String format,
                                        final TimerPickerCallBack callBack) {
        TimePickerView pvTime = new TimePickerView(context, type);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The formatter is built only when confirm is pressed, using the default locale
                // and time zone, so an invalid pattern throws IllegalArgumentException then rather
                // than when the picker opens.
                callBack.onTimeSelect(new SimpleDateFormat(format).format(date));
            }
        });
        pvTime.show();
    }
}
