/*
 * Lets the user choose a start day and then an end day on a DateSegmentPicker, showing each choice
 * in a label. onCreate reads the minimum date, an optional preset start and an optional title from
 * the intent. It then sets up the picker and starts a background Rx chain that loads month data
 * from the minimum month on. Each pick goes to onDateSegmentPicked, where the picker's
 * picking-start flag decides whether the start or the end label is filled. Once the end label's
 * animation is set up, the chosen range goes to DateRangeAnimatorListener.
 */
package com.lormevio.accounting.ledger;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.dao.ChargeReportDao;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.ui.DateSegmentPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DataExportSegmentPickActivity extends BaseActivity implements DateSegmentPicker.DateSegmentPickedListener {
	public static final String RESULT_START_DATE_KEY = "RESULT_START_DATE";
	public static final String RESULT_END_DATE_KEY = "RESULT_END_DATE";

	private static final String PARAM_MIN_DATE_KEY = "PARAM_MIN_DATE";
	private static final String PARAM_START_DATE_KEY = "PARAM_START_DATE";
	private static final String PARAM_TITLE_KEY = "PARAM_TITLE";

	DateSegmentPicker segmentPicker;
	private View rootView;

	/**
	 * Chinese pattern giving year, month and day without zero padding; used for both the start and
	 * end labels.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);

	public static Intent createIntent(Context context, long minDate, long startDate) {
		// A null title leaves the layout's default title, because onCreate only calls setTitle for
		// a non-empty string.
		return createIntentWithTitle(context, minDate, startDate, null);
	}

	/**
	 * @param context   应用上下文对象
	 * @param minDate   日期选择器的最小选择日期毫秒数
	 * @param startDate 初始选中的开始日期毫秒数，如果<=0表示不预选开始日期
	 * @param title     界面标题
	 */
	public static Intent createIntentWithTitle(Context context, long minDate, long startDate, String title) {
		final Intent intent = new Intent(context, DataExportSegmentPickActivity.class);
		intent.putExtra(PARAM_START_DATE_KEY, startDate);
		intent.putExtra(PARAM_MIN_DATE_KEY, minDate);
		intent.putExtra(PARAM_TITLE_KEY, title);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_export_segment);
		rootView = findViewById(R.id.rootView);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

		final String title = getIntent().getStringExtra(PARAM_TITLE_KEY);
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}

		// With no extra, the picker's lower bound falls back to the month of the current moment.
		final long minDate = getIntent().getLongExtra(PARAM_MIN_DATE_KEY, System.currentTimeMillis()); //默认取当前时间
		final long startDate = getIntent().getLongExtra(PARAM_START_DATE_KEY, -1);// <= 0 表示不预选开始日期

		segmentPicker = (DateSegmentPicker) findViewById(R.id.date_segment_picker);
		segmentPicker.setDateSegmentPickedListener(this);
		segmentPicker.setPickingStart(true); //默认选择开始日期
		final Calendar minCal = Calendar.getInstance();
		minCal.setTimeInMillis(minDate);
		// Only year and month reach the picker, so the day and time of minDate do not narrow the
		// first allowed month.
		segmentPicker.setMinDate(minCal.get(Calendar.YEAR), minCal.get(Calendar.MONTH));

		final Calendar starCal = Calendar.getInstance();
		// A preset start fills the start side at once and switches the picker to choosing the end
		// day.
		if (startDate > 0) {
			starCal.setTimeInMillis(startDate);
			segmentPicker.setDateStart(starCal);
			segmentPicker.setPickingStart(false);
			segmentPicker.setScrollY(0);
			// Posted rather than called directly, so the simulated click runs on a later pass of
			// the picker's message queue, after onCreate has returned.
			segmentPicker.post(new Runnable() {
				@Override
				public void run() {
					segmentPicker.onDateClick(startDate);
				}
			});
		} else {

			segmentPicker.setPickingStart(true);
			segmentPicker.setScrollY(0);
		}

		// Passes minCal's time, which is the minDate extra (or the current moment), not the start
		// of that month.
		loadSegmentData(minCal.getTime());
	}

	private void loadSegmentData(Date minDate) {
		// A minimum date later than now has no past months to load, so no subscription is made.
		if (minDate.getTime() > System.currentTimeMillis()) {
			return;//没有数据可加载
		}

		final ChargeReportDao chargeReportDao = DaoProvider.getInstance().getChargeReportDao();
		final Context appContext = getApplicationContext();
		final User user = JZApp.fetchCurrentUser();
		// The range is produced, queried per month through the DAO, and mapped on the computation
		// scheduler. Results are delivered on the main thread, and addSubscription keeps the
		// subscription.
		addSubscription(rx.Observable.create(new MonthRangeOnSubscribe(this, minDate))
				.flatMap(new MonthBillsQueryFunc(this, chargeReportDao, appContext, user))
				.map(new MonthAccountsMapper(this))
				.subscribeOn(rx.schedulers.Schedulers.computation())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new MonthRecordsSubscriber(this)));
	}

	@Override
	public void onDateSegmentPicked(Calendar start, Calendar end) {
		// A callback with both ends null is logged and ignored, so neither label changes.
		if (start == null && end == null) {
			logger.log("onDateSegmentPicked but null date！");
			return;
		}

		// The first pick fills the start label and flips the flag, so every later pick fills the
		// end label.
		if (segmentPicker.isPickingStart()) {
			updateDateViews(true, start, end);
			segmentPicker.setPickingStart(false);
		} else {
			updateDateViews(false, start, end);
		}
	}

	/**
	 * @param seletingStart true: 正在选择开始日期   false：正在选择结束日期
	 */
	void updateDateViews(boolean seletingStart, Calendar start, Calendar end) {
		final TextView hintText;
		final TextView dateText;

		if (seletingStart) {
			hintText = (TextView) com.lormevio.accounting.adapter.ViewCache.findCachedView(rootView, R.id.start_desc);
			dateText = (TextView) com.lormevio.accounting.adapter.ViewCache.findCachedView(rootView, R.id.start_date);
			dateText.setText(dateFormat.format(start.getTime()));
		} else {
			hintText = (TextView) com.lormevio.accounting.adapter.ViewCache.findCachedView(rootView, R.id.end_desc);
			dateText = (TextView) com.lormevio.accounting.adapter.ViewCache.findCachedView(rootView, R.id.end_date);
			dateText.setText(dateFormat.format(end.getTime()));
		}

		// The indicator is looked up per call; it only moves when the start side is filled.
		final View indicator = findViewById(R.id.date_indicator);

		final List<Animator> animations = new ArrayList<>(4);
		final ObjectAnimator textSize = ObjectAnimator.ofFloat(hintText, "textSize", 18.f, 12.f);
		animations.add(textSize);

		// The hint rises by part of the date text's height, for example a 36 px label moves it to
		// -20 px; a label not yet laid out has height 0, so the hint does not move.
		final ObjectAnimator hintTransY = ObjectAnimator.ofFloat(hintText, "translationY", 0, -dateText.getHeight() / 1.8f);
		animations.add(hintTransY);

		final ObjectAnimator dateAlpha = ObjectAnimator.ofFloat(dateText, "alpha", 0, 1.f);
		animations.add(dateAlpha);

		if (seletingStart) {
			// Slides the indicator right by its own width, from under the start side toward the
			// end side.
			final ObjectAnimator indicatorTransX = ObjectAnimator.ofFloat(indicator, "translationX", 0, indicator.getWidth());
			animations.add(indicatorTransX);
		}

		final AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(animations);
		animatorSet.setDuration(300L);
		animatorSet.start();

		// Only an end pick gets the listener that handles the completed range; the listener is
		// attached after start() on the same set.
		if (!seletingStart) {
			animatorSet.addListener(new DateRangeAnimatorListener(this, start, end));
		}
	}



	static class SegmentState {
		final int year;
		final int month;
		final SparseBooleanArray selectedDays;

		public SegmentState(int year, int month, SparseBooleanArray selectedDays) {
			this.year = year;
			this.month = month;
			this.selectedDays = selectedDays;
		}
	}
}
