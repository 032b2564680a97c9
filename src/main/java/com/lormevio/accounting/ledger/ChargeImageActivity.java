/*
 * Shows one charge's image full screen, with its date, memo, category and signed amount. onCreate
 * reads the charge id, wires the container and back button, loads the charge through
 * unsubscribeAll, and subscribes to app events that ChargeImageEventAction receives. showCharge
 * keeps the charge it is given and loads its thumbnail, passing the full-image URI to
 * ChargeImageLoadCallback. onImageEvent re-runs the load when an event's file name matches this
 * charge's image.
 */
package com.lormevio.accounting.ledger;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.model.TextHolder;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.ImageUtils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Locale;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChargeImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The same key string ChargeDetailActivity uses for its id extra.
     */
    private static final String EXTRA_CHARGE_ID = "PARAM_CHARGE_ID";

    private View container;
    private String chargeId;
    private UserCharge charge;

    /**
     * Puts the data's category name under the charge-id key, so that value is what unsubscribeAll
     * later queries as the id.
     */
    public static Intent createIntent(Context context, ChargeItemData data) {
        Intent intent = new Intent(context, ChargeImageActivity.class);
        intent.putExtra(EXTRA_CHARGE_ID, data.getCategoryName());
        return intent;
    }

    public static Intent createIntent(Context context, String chargeId) {
        Intent intent = new Intent(context, ChargeImageActivity.class);
        intent.putExtra(EXTRA_CHARGE_ID, chargeId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_image);

        chargeId = getIntent().getStringExtra(EXTRA_CHARGE_ID);

        // Must run before the load, since showCharge and onDestroy look up views under container.
        applyActivityBackground();

        unsubscribeAll();

        addSubscription(JZApp.getAppState().toObservable().subscribe(new ChargeImageEventAction(this)));

    }

    private void applyActivityBackground() {
        container = findViewById(R.id.rl_charge_image);

        findViewById(R.id.charge_back).setOnClickListener(this);
    }

    void showCharge(UserCharge charge) {
        // Kept so onImageEvent can compare image names.
        this.charge = charge;
        TextView chargeTime = ViewCache.findCachedView(container, R.id.charge_time);
        TextView chargeMemo = ViewCache.findCachedView(container, R.id.charge_memo);
        TextView chargeCategory = ViewCache.findCachedView(container, R.id.charge_category);
        TextView chargeSpend = ViewCache.findCachedView(container, R.id.charge_spend);

        chargeTime.setText("日期：" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(charge.getDate()));
        chargeMemo.setText("备注：" + (TextUtils.isEmpty(charge.getMemo()) ? "无" : charge.getMemo()));
        ImageView chargeImage = ViewCache.findCachedView(container, R.id.charge_image);
        Uri remoteUri = ImageUtils.getImageUri(getApplicationContext(), charge.getImgUrl());
        Uri localUri = ImageUtils.getImageUri(getApplicationContext(), charge.getImgThumbUrl());

        // Progress is shown before the thumbnail load; ChargeImageLoadCallback receives the
        // full-image URI and the view.
        showProgress();
        Picasso.with(getApplicationContext()).load(localUri).fit().into(chargeImage, new ChargeImageLoadCallback(this, remoteUri, chargeImage));

        chargeCategory.setText(charge.getBillType().getName() + "：");
        // Type 0 shows the amount as is and any other type negates it, e.g. 30 on type 1 is
        // formatted from -30.
        chargeSpend.setText(AppUtils.formatMoney((charge.getBillType().getType() == 0) ? charge.getMoney() : -charge.getMoney(), true, true));

    }

    @Override
    protected void onDestroy() {
        // Drops any pending Picasso load into this view before teardown.
        ImageView chargeImage = ViewCache.findCachedView(container, R.id.charge_image);
        Picasso.with(this).cancelRequest(chargeImage);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.charge_back:
                onBackPressed();
                break;
        }
    }

    final void unsubscribeAll() {

        // Shows progress, then loads the charge for chargeId on the io scheduler and delivers it
        // to ChargeImageSubscriber on the main thread.
        showProgress();
        Subscription subscription = DaoProvider.getInstance().getBudgetSpendDao()
                .getChargeById(this, chargeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChargeImageSubscriber(this));

        addSubscription(subscription);
    }

    /**
     * Ignores empty text. Before a charge is kept, any event reloads. After that the extension is
     * stripped and a reload happens only if the image URL contains the rest, e.g. "a1b2.jpg"
     * checks for "a1b2", and text with no dot is used whole.
     */
    void onImageEvent(TextHolder event) {
        String text = event.text;
        if (!TextUtils.isEmpty(text)) {
            if (charge == null) {
                unsubscribeAll();
            } else {
                int index = text.lastIndexOf(".");
                String name = (index == -1) ? text : text.substring(0, index);
                if (charge.getImgUrl().contains(name)) {
                    unsubscribeAll();
                }
            }
        }
    }
}
