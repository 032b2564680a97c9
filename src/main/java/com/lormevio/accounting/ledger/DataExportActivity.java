/*
 * Lets the user pick a date range and have that range's charges sent to an email address. onCreate
 * restores or defaults the range, queries the user's first charge date, wires the views and draws
 * the range. The date pickers return through onActivityResult into updateDateRange. submitExport
 * validates the address and range, then posts the user id, both dates and the address as a form,
 * and DataExportResultListener handles the reply. The three date fields survive recreation through
 * onSaveInstanceState, with -1 standing for null.
 */
package com.lormevio.accounting.ledger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.util.HttpUtils;
import com.lormevio.accounting.util.Logger;
import com.lormevio.accounting.util.RegexUtils;
import com.skin.loader.SkinManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.FormBody;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DataExportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared by the start and end pickers; onActivityResult reads both result extras either way.
     */
    private static final int REQUEST_SEGMENT_PICK = 0x123;

    private View rootView;

    Date startDate;
    Date endDate;
    /**
     * Earliest date offered to the pickers and shown in the start message; onClick checks it for
     * null before opening a picker.
     */
    Date minDate;

    Logger exportHelper = new Logger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_export);

        // Default until the first-charge query or a saved state supplies a value.
        minDate = new Date();
        if (savedInstanceState != null) {
            long startDate = savedInstanceState.getLong("mStartDate");
            long endDate = savedInstanceState.getLong("mEndDate");
            long minDate = savedInstanceState.getLong("mMinDate");
            // -1 is the null sentinel written by onSaveInstanceState; for minDate it keeps the
            // current time instead of null.
            this.startDate = (startDate == -1) ? null : new Date(startDate);
            this.endDate = (endDate == -1) ? null : new Date(endDate);
            this.minDate = (minDate == -1) ? this.minDate : new Date(minDate);
        } else {
            // A fresh start defaults both ends to the current time.
            this.startDate = new Date();
            this.endDate = new Date();
        }
        // applyActivityBackground must run before updateDateRange, which reads views under
        // rootView, and that field is assigned there.
        unsubscribeAll();
        applyActivityBackground();
        updateDateRange(startDate, endDate);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Null dates are saved as -1, e.g. a missing end date stores -1 and restores as null.
        long startDate = (this.startDate == null) ? -1 : this.startDate.getTime();
        long endDate = (this.endDate == null) ? -1 : this.endDate.getTime();
        long minDate = (this.minDate == null) ? -1 : this.minDate.getTime();
        outState.putLong("mStartDate", startDate);
        outState.putLong("mEndDate", endDate);
        outState.putLong("mMinDate", minDate);
        super.onSaveInstanceState(outState);
    }

    private void applyActivityBackground() {
        rootView = findViewById(R.id.rootView);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.commit).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.start_time).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.end_time).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.take_account).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.notice).setOnClickListener(this);
        EditText emailAddress = ViewCache.findCachedView(rootView, R.id.email_address);

        // A skin color of -1 keeps the layout's hint color.
        int color = SkinManager.getInstance().getSkinResources().getColor("skin_color_text_second");
        if (color != -1) {
            emailAddress.setHintTextColor(color);
        }
    }

    /**
     * Shows progress, then queries the current user's first charge date;
     * DataExportStartDateSubscriber receives the result on the main thread.
     */
    private void unsubscribeAll() {
        User user = JZApp.fetchCurrentUser();
        showProgress();
        Subscription subscription = DaoProvider.getInstance().getBudgetSpendDao()
                .getFirstChargeDate(this, user.getUserId(), null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DataExportStartDateSubscriber(this));
        addSubscription(subscription);
    }

    /**
     * Switches between the empty view and the content so just one of them is visible.
     */
    void showEmptyState(boolean showEmpty) {
        View emptyView = ViewCache.findCachedView(rootView, R.id.empty_list);
        View content = ViewCache.findCachedView(rootView, R.id.content);
        if (showEmpty) {
            emptyView.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Stores the range, then updates each label only for a non-null date, so a null date leaves
     * its old text. The start message is rebuilt from minDate on every call.
     */
    final void updateDateRange(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        TextView startTime = ViewCache.findCachedView(rootView, R.id.start_time);
        TextView endTime = ViewCache.findCachedView(rootView, R.id.end_time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        if (startDate != null) {
            startTime.setText(format.format(startDate));
        }
        if (endDate != null) {
            endTime.setText(format.format(this.endDate));
        }

        int dateColor = SkinManager.getInstance().getSkinResources().getColor("skin_color_text_third");
        // A line break sits between year and month, and the whole date span takes the skin's third
        // text color.
        String startOffsetText = new SimpleDateFormat("yyyy年\nMM月dd日", Locale.CHINA).format(minDate);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("亲爱的用户，您在");
        SpannableString spannableString = new SpannableString(startOffsetText);
        spannableString.setSpan(new ForegroundColorSpan(dateColor), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spannableString);
        builder.append("开启了记账之旅");
        TextView accountStartDesc = ViewCache.findCachedView(rootView, R.id.account_start_desc);
        accountStartDesc.setText(builder);
    }

    /**
     * Checks run in order: empty address, email pattern, then both dates. The first failure shows
     * its message and nothing is sent.
     */
    private void submitExport() {
        EditText emailAddress = ViewCache.findCachedView(rootView, R.id.email_address);
        String address = emailAddress.getText().toString();
        if (TextUtils.isEmpty(address)) {
            emailAddress.setError("请输入邮箱地址");
            showToast("请输入邮箱地址");
        } else if (!RegexUtils.EMAIL_PATTERN.matcher(address).matches()) {
            emailAddress.setError("邮箱格式不正确");
            showToast("邮箱格式不正确");
        } else if (startDate == null || endDate == null) {
            showToast("请选择起始和结束时间");
        } else {
            // Both dates are sent in yyyy-MM-dd form, separate from the Chinese-style labels on
            // screen.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            FormBody.Builder params = new FormBody.Builder()
                    .add("cuserId", JZApp.fetchCurrentUser().getUserId())
                    .add("beginDate", format.format(startDate))
                    .add("endDate", format.format(endDate))
                    .add("email", address);

            // Progress stays up while the async request runs; DataExportResultListener handles the
            // reply.
            showProgress();
            HttpUtils.requestAsync(this, "https://ledger.example/user/sendChargeEmail.go",
                    params, new DataExportResultListener(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing extra (-1) keeps the current date for that end, so a picker may return just
        // one of them.
        if (requestCode == REQUEST_SEGMENT_PICK && resultCode == RESULT_OK) {
            long start = data.getLongExtra("RESULT_START_DATE", -1);
            long end = data.getLongExtra("RESULT_END_DATE", -1);
            Date startDate = (start == -1) ? this.startDate : new Date(start);
            Date endDate = (end == -1) ? this.endDate : new Date(end);
            updateDateRange(startDate, endDate);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_account:
                Intent accountIntent = new Intent(this, AddRecordActivity.class);
                startActivity(accountIntent);
                break;
            case R.id.notice:
                Intent noticeIntent = new Intent(this, NoticeActivity.class);
                startActivity(noticeIntent);
                break;
            case R.id.start_time:
                // minDate gates both pickers. The start picker passes -1 as its second argument,
                // and the end picker passes the current start time, or -1 when there is none.
                if (minDate == null) {
                    showToast("数据读取中，请稍后...");
                } else {
                    Intent intent = DataExportSegmentPickActivity.createIntent(this,
                            minDate.getTime(), -1);
                    startActivityForResult(intent, REQUEST_SEGMENT_PICK);
                }
                break;
            case R.id.end_time:
                if (minDate == null) {
                    showToast("数据读取中，请稍后...");
                } else {
                    Intent endIntent = DataExportSegmentPickActivity.createIntent(this, minDate.getTime(),
                            startDate == null ? -1 : startDate.getTime());
                    startActivityForResult(endIntent, REQUEST_SEGMENT_PICK);
                }
                break;
            case R.id.commit:
                submitExport();
                break;
        }
    }

}
