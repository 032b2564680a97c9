/*
 * Bottom sheet with a month wheel and a day wheel for picking a day of the year. The month wheel
 * lists 1 to 12, and its select listener calls refreshDays, which rebuilds the day wheel for that
 * month in the current year. In February the final numbered day is replaced by a month-end entry.
 * The ok button reports a 1-based month and day, plus whether February's month-end entry was
 * chosen.
 */
package com.lormevio.accounting.dialog;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.ui.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 选日期弹窗。
 */
public class YearPickerDialog extends BaseBottomSheetDialog implements View.OnClickListener {

    private WheelView monthWheel;
    private WheelView dayWheel;
    private YearPickerListener listener;

    public YearPickerDialog(Context context, YearPickerListener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.view_end_date_year_picker);
        if (null != getBehavior()) {
            // The sheet starts hidden, as the other picker dialogs do, and is expanded once shown;
            // skipped when there is no behavior.
            getBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
        }
        monthWheel = (WheelView) findViewById(R.id.wheel_month);
        dayWheel = (WheelView) findViewById(R.id.wheel_day);
        ArrayList<String> months = new ArrayList<>(12);
        for (int i = 0; i < 12; i++) {
            months.add(String.valueOf(i + 1));
        }
        monthWheel.setData(months);
        refreshDays();
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        monthWheel.setOnDateSelectListener(new YearPickerWheelListener(this));
    }

    /**
     * Both arguments are zero-based wheel positions, so (1, 0) selects February 1.
     */
    public void setSelectedDate(int month, int day) {
        monthWheel.setCurrentPos(month);
        dayWheel.setCurrentPos(day);
    }

    final void refreshDays() {
        Calendar calendar = Calendar.getInstance();
        // Wheel positions match Calendar's zero-based months. Fixing the day at 1 keeps the month
        // from rolling over, for example from the 31st into March when February is set.
        calendar.set(calendar.get(Calendar.YEAR), monthWheel.getCurrentPos(), 1);
        int month = monthWheel.getCurrentPos() + 1;
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // February drops its last numbered day and appends 月末 in its place. A 28-day February
        // becomes 1日 to 27日 plus 月末, which is still 28 entries.
        if(month == 2){
            lastDay--;
        }
        ArrayList<String> days = new ArrayList<>();
        for (int i=1;i<=lastDay;i++) {
            days.add(i + "日");
        }
        if(month == 2){
            days.add("月末");
        }
        dayWheel.setData(days);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.ok:
                int month = monthWheel.getCurrentPos() + 1;
                int day = dayWheel.getCurrentPos() + 1;
                // True only for the last row in February. The day then equals the number of
                // entries, for example 28.
                boolean febLast = month == 2 && day == dayWheel.getWhellData().size();
                if (null != listener) {
                    listener.onDateSelected(month, day,febLast);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface YearPickerListener {
        /**
         * 选日期
         *
         * @param month
         * @param day
         * @param febLast 是否2月最后一天
         */
        void onDateSelected(int month, int day , boolean febLast);
    }
}
