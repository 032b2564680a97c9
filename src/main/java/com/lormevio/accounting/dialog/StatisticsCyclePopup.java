/*
 * Drop-down popup that switches statistics between a month cycle and a year cycle, with a check
 * indicator on the active mode. The caller syncs the current mode through setMonthMode. A tap on
 * either row goes through selectMode, which tells CycleModeListener only when the mode actually
 * changes and dismisses the popup in both cases.
 */
package com.lormevio.accounting.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lormevio.accounting.R;

public class StatisticsCyclePopup extends PopupWindow implements View.OnClickListener {
	/**
	 * Starts in month mode. selectMode compares each tap against this value, so when the year
	 * cycle is active the caller should set it before showing.
	 */
	private boolean monthMode = true;
	private CycleModeListener listener;
	private View monthIndicator;
	private View yearIndicator;

	public StatisticsCyclePopup(Context ctx, CycleModeListener listener) {
		super(ctx);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.PopupWindow_DropDown);
		// Transparent background (color 0), so only the inflated layout is visible.
		setBackgroundDrawable(new ColorDrawable(0));
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.listener = listener;
		View view = LayoutInflater.from(ctx).inflate(R.layout.view_statistics_cycle_pop, null);
		monthIndicator = view.findViewById(R.id.check_month);
		yearIndicator = view.findViewById(R.id.check_year);
		view.findViewById(R.id.check_month_container).setOnClickListener(this);
		view.findViewById(R.id.check_year_container).setOnClickListener(this);
		setContentView(view);
	}

	public void setMonthMode(boolean monthMode) {
		this.monthMode = monthMode;
		// Only the indicators follow the caller's state; the popup stays as it is.
		monthIndicator.setVisibility(monthMode ? View.VISIBLE : View.GONE);
		yearIndicator.setVisibility(monthMode ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.check_month_container:
				selectMode(true);
				break;
			case R.id.check_year_container:
				selectMode(false);
				break;
			default:
				break;
		}
	}

	private void selectMode(boolean monthMode) {
		// Tapping the mode that is already active just closes the popup. The listener hears only a
		// real change, such as month to year.
		if (this.monthMode == monthMode) {
			dismiss();
		} else {
			this.monthMode = monthMode;
			if(monthMode){
				monthIndicator.setVisibility(View.VISIBLE);
				yearIndicator.setVisibility(View.GONE);
			}
			else{
				monthIndicator.setVisibility(View.GONE);
				yearIndicator.setVisibility(View.VISIBLE);
			}
			if (null != listener) {
				listener.onModeChanged(monthMode);
			}
			dismiss();
		}
	}

	public interface CycleModeListener {
		void onModeChanged(boolean monthMode);
	}
}
