/*
 * Shows one saved charge, found by the id in the intent, and lets the user open its image, edit it
 * or delete it. onCreate sets up the toolbar and click targets. unsubscribeAll loads the charge
 * off the main thread and hands it to ChargeDetailLoadSubscriber, and applyActivityBackground
 * subscribes to app-wide events handled by ChargeDetailEventSubscriber. showCharge fills each
 * section from a charge and decides which actions stay visible; for bill type ids "3" and "4" it
 * starts a second query to name the transfer. Every Rx subscription goes through addSubscription,
 * and the charge and fundTransfer fields are read later by clicks and events.
 */
package com.lormevio.accounting.ledger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.AbstractListAdapter;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.data.FundTransferMergeData;
import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.model.UserChargeCount;
import com.lormevio.accounting.ui.InnerListView;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.ui.LetterDrawable;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.ImageUtils;
import com.skin.loader.SkinManager;
import com.skin.loader.SkinResources;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChargeDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key under which createIntent stores the charge id and unsubscribeAll reads it back.
     */
    private static final String EXTRA_CHARGE_ID = "PARAM_CHARGE_ID";
    /**
     * Key for the FundTransferMergeData passed to FundTransferActivity when a state-2 charge is
     * modified.
     */
    private static final String EXTRA_FUND_TRANSFER = "FUND_TRANSFER";

    /**
     * Package-private and only read in this class, by onChargeEvent, deleteCharge and onClick, so
     * whatever sets it must do so before those run.
     */
    UserCharge charge;
    /**
     * Merged transfer data handed to FundTransferActivity on modify; like charge, it is only read
     * here.
     */
    FundTransferMergeData fundTransfer;

    private View rootView;

    /**
     * The id travels as a string extra and is queried again in unsubscribeAll.
     */
    public static Intent createIntent(Context context, @NonNull String chargeId) {
        Intent intent = new Intent(context, ChargeDetailActivity.class);
        intent.putExtra(EXTRA_CHARGE_ID, chargeId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_detail);
        rootView = findViewById(R.id.rootView);

        Toolbar toolbar = ViewCache.findCachedView(rootView, R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("详情");

        // Skin changes apply only when a skin is loaded; otherwise the toolbar keeps its theme
        // colors.
        if (SkinManager.getInstance().isSkinLoaded()) {
            SkinResources skinResources = SkinManager.getInstance().getSkinResources();
            int toolbarBackArrowColor = skinResources.getColor("skin_color_toolbar_back_arrow_white");
            // A color of -1 (0xFFFFFFFF, opaque white) tints the existing arrow in place; any
            // other value swaps in the skin's back drawable when the skin has one.
            if (toolbarBackArrowColor == -1) {
                Drawable drawable = toolbar.getNavigationIcon();
                drawable.setColorFilter(toolbarBackArrowColor, PorterDuff.Mode.SRC_ATOP);
                toolbar.setNavigationIcon(drawable);
            } else {
                Drawable drawable = skinResources.getDrawable("skin_drawable_toolbar_back_white");
                if (drawable != null) {
                    toolbar.setNavigationIcon(drawable);
                }
            }
            toolbar.setTitleTextColor(Color.WHITE);
        }

        ViewCache.findCachedView(rootView, R.id.delete).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.modify).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.charge_image).setOnClickListener(this);

        // Starts the load of the charge named in the intent.
        unsubscribeAll();

        // Subscribes to app-state events after the load is queued; ChargeDetailEventSubscriber
        // receives them.
        applyActivityBackground();
    }

    private void applyActivityBackground() {
        addSubscription(JZApp.getAppState().toObservable().subscribe(new ChargeDetailEventSubscriber(this)));
    }

    /**
     * Queries the charge by the intent's id on the io scheduler and delivers it on the main
     * thread, giving the id to both the load and error subscribers. onChargeEvent calls this again
     * to refresh the screen.
     */
    final void unsubscribeAll() {
        String chargeId = getIntent().getStringExtra(EXTRA_CHARGE_ID);
        Subscription subscription = DaoProvider.getInstance().getBudgetSpendDao()
                .getChargeById(getApplicationContext(), chargeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChargeDetailLoadSubscriber(this, chargeId), new ChargeDetailLoadErrorSubscriber(this, chargeId));
        addSubscription(subscription);
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending thumbnail load bound to this view so Picasso does not deliver into it
        // after the activity is gone.
        ImageView chargeImage = ViewCache.findCachedView(rootView, R.id.charge_image);
        Picasso.with(this).cancelRequest(chargeImage);
        super.onDestroy();
    }

    /**
     * Fills the screen from the given charge, then sets which actions show. Bill type ids "3" and
     * "4" get their name from an async transfer lookup, and state 2 hides the member section.
     */
    void showCharge(UserCharge charge) {
        JZImageView typeIcon = ViewCache.findCachedView(rootView, R.id.type_icon);
        TextView typeName = ViewCache.findCachedView(rootView, R.id.type_name);
        TextView money = ViewCache.findCachedView(rootView, R.id.money);
        TextView time = ViewCache.findCachedView(rootView, R.id.time);
        TextView fund_type = ViewCache.findCachedView(rootView, R.id.fund_type);
        TextView books_type = ViewCache.findCachedView(rootView, R.id.books_type);
        View memoContainer = ViewCache.findCachedView(rootView, R.id.memo_container);
        TextView memo = ViewCache.findCachedView(rootView, R.id.memo);
        View chargeImageContainer = ViewCache.findCachedView(rootView, R.id.charge_image_container);
        ImageView chargeImage = ViewCache.findCachedView(rootView, R.id.charge_image);
        BillType billType = charge.getBillType();
        // The third argument is true only when getCustom() returns 1.
        typeIcon.setBTName(billType.getIcon(), billType.getColor(), billType.getCustom() == 1);
        String btid=charge.getBillType().getId();
        // For ids 3 and 4, charges with the same update time are fetched and merged by
        // FundTransferMergeFunc, and FundTransferSubscriber writes typeName; until then the view
        // keeps its previous text.
        if("3".equals(btid) || "4".equals(btid)){//资金转账
            Date updateTime = charge.getUpdateTime();
            Subscription subscription = DaoProvider.getInstance().getChargeReportDao()
                    .getChargesByUpdateTime(getApplicationContext(), JZApp.fetchCurrentUser(), updateTime)
                    .map(new FundTransferMergeFunc(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new FundTransferSubscriber(this,typeName));
            addSubscription(subscription);
        }else {
            typeName.setText(charge.getBillType().getName());
        }
        // Always two decimals, e.g. 12.5 shows as "12.50" and 3 as "3.00".
        money.setText(new DecimalFormat("0.00").format(charge.getMoney()));
        time.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(charge.getDate()));
        fund_type.setText(charge.getFundAccount().getAccountName());
        // State-2 types skip the books type text; the rules at the end hide its row only for ids 1
        // to 4.
        if(charge.getBillType().getState()!=2){
            books_type.setText(charge.getBooksType().getName());
        }
        //资金转账隐藏成员快记
        if(charge.getBillType().getState()==2){
            ViewCache.findCachedView(rootView, R.id.member_msgs).setVisibility(View.GONE);
            ViewCache.findCachedView(rootView, R.id.divider_for_no_member).setVisibility(View.VISIBLE);
        }else {
            ViewCache.findCachedView(rootView, R.id.member_msgs).setVisibility(View.VISIBLE);
            ViewCache.findCachedView(rootView, R.id.divider_for_no_member).setVisibility(View.GONE);
            //显示成员快记
            TextView member_count = ViewCache.findCachedView(rootView, R.id.member_count);
            InnerListView member_list = ViewCache.findCachedView(rootView, R.id.member_list);
            MemberChargeAdapter memberChargeAdapter = new MemberChargeAdapter(this);
            Collection<MemberCharge> memberCharges = charge.getMemberCharges();
            // A null collection is treated as empty.
            if (memberCharges == null) {
                memberCharges = new ArrayList<>();
            }
            int count = memberCharges.size();
            // With no member entries, one placeholder member with id userId + "-0" carries the
            // whole amount, e.g. user "u7" and 25.00 give member "u7-0" at 25.00.
            if (count == 0) {
                //如果没有成员快记信息就添加一个默认的成员
                memberCharges.add(new MemberCharge(charge,
                        new Member(charge.getUser().getUserId() + "-" + 0),
                        charge.getMoney()));
            }
            // Copied into a List because the adapter takes a List; the size is known, so no growth
            // is needed.
            List<MemberCharge> items = new ArrayList<>(memberCharges.size());
            items.addAll(memberCharges);
            memberChargeAdapter.setItems(items, false);
            member_list.setAdapter(memberChargeAdapter);
            // The label uses the final item count, so the placeholder case reads 1.
            member_count.setText(String.format(Locale.getDefault(), "%d位成员", items.size()));
        }
        //显示备注
        if (TextUtils.isEmpty(charge.getMemo())) {
            // TextUtils.isEmpty treats null and "" alike, so either one hides the memo row.
            memoContainer.setVisibility(View.GONE);
        } else {
            memoContainer.setVisibility(View.VISIBLE);
            memo.setText(charge.getMemo());
        }
        //显示记账图片
        if (TextUtils.isEmpty(charge.getImgUrl())) {
            chargeImageContainer.setVisibility(View.GONE);
        } else {
            chargeImageContainer.setVisibility(View.VISIBLE);
            // A 20dp corner radius in pixels, e.g. density 3.0 gives 60px; passed to the image
            // callback with the charge.
            float radius = getResources().getDisplayMetrics().density * 20;
            Context applicationContext = getApplicationContext();
            Uri thumbUri;
            // Only the thumbnail is loaded here; tapping it opens ChargeImageActivity.
            thumbUri = ImageUtils.getImageUri(applicationContext, charge.getImgThumbUrl());
            Picasso.with(applicationContext)
                    .load(thumbUri).into(chargeImage, new ChargeDetailImageCallback(this, applicationContext, charge, radius, chargeImage));
        }

        Toolbar toolbar = ViewCache.findCachedView(rootView, R.id.toolbar);
        // Color.parseColor throws IllegalArgumentException if the bill type color is not a
        // parsable color string.
        toolbar.setBackgroundColor(Color.parseColor(billType.getColor()));

        //rules:
        //state ==2  and typeId= 1 , 2  不可以编辑和删除
        //state ==2  and typeId= 3 , 4  可以编辑，不可以删除
        //其他类型 可以删除和编辑
        if(charge.getBillType().getState() == 2 && ("1".equals(btid)||"2".equals(btid)) ){
            ViewCache.findCachedView(rootView, R.id.delete).setVisibility(View.GONE);
            ViewCache.findCachedView(rootView, R.id.modify).setVisibility(View.GONE);
            ViewCache.findCachedView(rootView, R.id.ll_books_type).setVisibility(View.GONE);
        }else if(charge.getBillType().getState() == 2 && ("3".equals(btid)||"4".equals(btid)) ){
            ViewCache.findCachedView(rootView, R.id.delete).setVisibility(View.GONE);
            ViewCache.findCachedView(rootView, R.id.modify).setVisibility(View.VISIBLE);
            ViewCache.findCachedView(rootView, R.id.ll_books_type).setVisibility(View.GONE);
        }else{
            ViewCache.findCachedView(rootView, R.id.delete).setVisibility(View.VISIBLE);
            ViewCache.findCachedView(rootView,R.id.modify).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only on events for the displayed charge, matched by id: count 2 closes the screen and
     * any other count reloads it. The charge field is dereferenced whenever the event carries a
     * charge, so it must be set by then.
     */
    void onChargeEvent(UserChargeCount event) {
        if (event.charge != null && event.charge.getChargeId().equals(charge.getChargeId())) {
            if (event.count == 2) {
                finish();
            } else {
                unsubscribeAll();
            }
        }
    }

    private void showDeleteConfirm() {
        // The positive button carries the cancel label and is given DialogDismissListener; the
        // negative one carries the confirm label and goes to ChargeDetailDeleteConfirmListener.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage("是否确定要删除该项记录？")
                .setPositiveButton("取消", new DialogDismissListener(this))
                .setNegativeButton("确定", new ChargeDetailDeleteConfirmListener(this))
                .create();
        dialog.show();
    }

    /**
     * Deletes by the charge field's id on the io scheduler; success and failure are handled on the
     * main thread by the two callbacks.
     */
    final void deleteCharge() {
        Subscription subscription = DaoProvider.getInstance().getBudgetSpendDao()
                .deleteCharge(getApplicationContext(), charge.getChargeId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChargeDetailDeleteCallback(this), new ChargeDetailDeleteErrorSubscriber(this));
        addSubscription(subscription);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete:
                showDeleteConfirm();
                break;
            case R.id.charge_image:
                Intent intent = ChargeImageActivity.createIntent(this, charge.getChargeId());
                startActivity(intent);
                break;
            case R.id.modify:
                // State-2 charges edit through FundTransferActivity with the merged transfer data;
                // all others reopen AddRecordActivity in edit mode by id.
                if (charge.getBillType().getState() == 2) {
                    Intent intent1 = new Intent(this,FundTransferActivity.class);
                    intent1.putExtra(EXTRA_FUND_TRANSFER,fundTransfer);
                    startActivity(intent1);
                }else{
                    Intent intent0 = AddRecordActivity.createEditIntent(this, charge.getChargeId());
                    startActivity(intent0);
                }
                break;
        }
    }

    /**
     * Renders each MemberCharge as a colored letter icon, a name and a two-decimal amount.
     */
    private static class MemberChargeAdapter extends AbstractListAdapter<MemberCharge> {

        private DecimalFormat moneyFormat = new DecimalFormat("0.00");

        public MemberChargeAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when given; the ViewCache lookups below then find that
            // row's child views.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_member_item, parent, false);
            }
            JZImageView iconView = ViewCache.findCachedView(convertView, R.id.member_icon);
            TextView nameView = ViewCache.findCachedView(convertView, R.id.member_name);
            TextView moneyView = ViewCache.findCachedView(convertView, R.id.member_money);

            MemberCharge charge = getItems().get(position);
            // The member color must be a string Color.parseColor accepts; the same value fills the
            // letter drawable and the icon stroke.
            int color = Color.parseColor(charge.getMember().getColor());
            LetterDrawable letterDrawable = new LetterDrawable(charge.getMember().getName(), color);
            // 16dp converted to pixels for the letter size.
            letterDrawable.setTextSize(AppUtils.dpToPx(getContext(), 16));
            iconView.setImageDrawable(letterDrawable);
            iconView.setStrokeOrFillColor(color);
            nameView.setText(charge.getMember().getName());
            moneyView.setText(moneyFormat.format(charge.getMoney()));
            return convertView;
        }

    }

}
