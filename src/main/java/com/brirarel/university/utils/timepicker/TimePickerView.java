/*
 * A bottom-sheet dialog built from R.layout.picker_time, holding a DatePicker and a 24-hour
 * TimePicker. The constructor styles the window and wires the cancel and confirm buttons; callers
 * set the listener and then call show, and the listener must be set before confirm is pressed.
 * Confirm combines the two pickers into one Date with seconds at zero, passes it to the listener
 * and closes the dialog.
 */
package com.brirarel.university.utils.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.brirarel.university.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器：底部弹出，年月日（YEAR_MONTH_DAY）或年月日时分（ALL），点“确定”交出所选时间
 */
public class TimePickerView {
    public enum Type {
        ALL, YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private Dialog dialog;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private OnTimeSelectListener onTimeSelectListener;

    public TimePickerView(Context context, Type type) {
        dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.picker_time);
        // The transparent window background lets the layout's own background show, while bottom
        // gravity and full width make the dialog open at the foot of the screen.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView(type);
    }

    private void initView(Type type) {
        datePicker = (DatePicker) dialog.findViewById(R.id.dp_picker);
        timePicker = (TimePicker) dialog.findViewById(R.id.tp_picker);
        timePicker.setIs24HourView(true);
        // In YEAR_MONTH_DAY mode the time picker is only hidden; confirm still reads its hour and
        // minute.
        if (type == Type.YEAR_MONTH_DAY) {
            timePicker.setVisibility(View.GONE);
        }

        dialog.findViewById(R.id.tv_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // DatePicker's month is 0-based, like Calendar.set's. Milliseconds keep the value
                // they had from Calendar.getInstance.
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                onTimeSelectListener.onTimeSelect(calendar.getTime());
                dialog.dismiss();
            }
        });
    }

    public void setOnTimeSelectListener(OnTimeSelectListener onTimeSelectListener) {
        this.onTimeSelectListener = onTimeSelectListener;
    }

    public void show() {
        dialog.show();
    }
}
