/*
 * Bottom-sheet picker with one wheel that offers either a day of the month or a day of the week,
 * depending on mode. The constructor fills the wheel once, and setCurrentPosition preselects a
 * row. The ok button reports the selection through DayPickerListener as a 1-based number and then
 * dismisses; close only dismisses.
 */
package com.lormevio.accounting.dialog;

import android.content.Context;
import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.ui.WheelView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 天数选择弹窗。
 */
public class DayPickerDialog extends BaseBottomSheetDialog implements View.OnClickListener {

    private WheelView wheel;
    private ArrayList<String> days;
    /**
     * 1 selects day-of-month entries; any other value shows the week names from R.array.week.
     */
    private int mode;
    private String[] weekNames;
    private DayPickerListener listener;

    public DayPickerDialog(Context context, DayPickerListener listener, int mode) {
        super(context);
        this.listener = listener;
        this.mode = mode;
        setContentView(R.layout.view_end_date_week_month_picker);
        wheel = (WheelView) findViewById(R.id.wheel_day);
        if (mode == 1) {
            // Capacity 29 holds 28 numbered days plus the month-end entry, so the month-end row is
            // always last, at index 28.
            days = new ArrayList<>(29);
            for (int i = 1; i <= 28; i++) {
                days.add(i + "日");
            }
            days.add("每月最后一天");
            wheel.setData(days);
        } else {
            weekNames = context.getResources().getStringArray(R.array.week);
            wheel.setData(Arrays.asList(weekNames));
        }
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
    }

    public void setCurrentPosition(int pos) {
        // Positions past the end clamp to the last row: 35 on the 29-row day list selects index
        // 28, the month-end entry.
        if (wheel.getWhellData().size() <= pos) {
            wheel.setCurrentPos(wheel.getWhellData().size() - 1);
        } else {
            wheel.setCurrentPos(pos);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.ok:
                if (null != listener) {
                    if (mode == 1) {
                        // Rows map to days by index + 1, so the month-end row gives day 29 with
                        // end true, and row 27 gives day 28 with end false.
                        int day = wheel.getCurrentPos() + 1;
                        boolean end = day == wheel.getWhellData().size() ? true : false;
                        listener.onDaySelected(day, end);
                    } else {
                        listener.onWeekSelected(wheel.getCurrentPos() + 1);
                    }
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface DayPickerListener {
        /**
         * 选择周几
         *
         * @param pos
         */
        void onWeekSelected(int pos);

        /**
         * 几号，和是否月末
         *
         * @param date
         * @param isEnd
         */
        void onDaySelected(int date, boolean isEnd);
    }
}
