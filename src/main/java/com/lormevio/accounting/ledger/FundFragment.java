/*
 * Shows the user's fund accounts in a one-column grid list, with a total balance that can be
 * masked. onContentInflated wires the buttons, builds the list and adapter, starts the account
 * load and subscribes to app events, and onLazyLoad reapplies skin colors and the divider. The
 * adapter's sort mode controls the complete-delete button: chargeChanged shows it and adds a key
 * listener in mode 1, while that button, onNotVisible and the click handler return the adapter to
 * mode 0. When the fragment gains focus, a guide overlay may be inflated and sized to match the
 * list.
 */
package com.lormevio.accounting.ledger;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.FundAccountAdapter;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.dao.ChargeReportDao;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.model.ChargeMarker;
import com.lormevio.accounting.ui.DividerItemDecoration;
import com.lormevio.accounting.ui.GridRecyclerView;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.Logger;
import com.skin.loader.SkinResources;
import com.skin.loader.SkinManager;

import java.text.DecimalFormat;

public class FundFragment extends BaseStateFragment implements View.OnClickListener {

    Logger logger = new Logger("FundFragment");

    @Override
    int onLoadMore() {
        // Layout resource used for the fragment content.
        return R.layout.fragment_fund;
    }

    FundAccountAdapter accountAdapter;
    GridRecyclerView accountList;
    View rootView;
    boolean layoutAnimated;
    boolean animationDisabled;
    boolean pendingRefresh = false;
    /**
     * False means the balance is masked; the eye button toggles it.
     */
    private boolean moneyVisible;
    private TextView leftMoneyView;
    private DividerItemDecoration divider;
    /**
     * Boxed, so it stays null until showGuideIfNeeded first runs.
     */
    Boolean isGuideNeeded;
    /**
     * Amount printed by updateMoneyVisibility when the balance is visible.
     */
    double totalMoney;

    @Override
    void onContentInflated(View contentView, @android.support.annotation.Nullable Bundle savedInstanceState) {
        rootView = contentView;
        leftMoneyView = (TextView) this.rootView.findViewById(R.id.left_money);
        this.rootView.findViewById(R.id.btn_transform).setOnClickListener(this);
        this.rootView.findViewById(R.id.zhuan_zhang).setOnClickListener(this);
        this.rootView.findViewById(R.id.complete_delete).setOnClickListener(this);
        this.rootView.findViewById(R.id.money_on_off).setOnClickListener(this);

        accountList = (GridRecyclerView) this.rootView.findViewById(R.id.account_list);
        Drawable dividerDrawable = SkinManager.getInstance().getSkinResources()
                .getDrawable("skin_bg_item_divider");
        // The decoration is built even when the drawable is null, so onLazyLoad can reuse it, but
        // it is attached only when a drawable exists.
        divider = new DividerItemDecoration(dividerDrawable);
        if (dividerDrawable != null)
            accountList.addItemDecoration(divider);
        // A span count of 1 gives a single-column list.
        accountList.setLayoutManager(new GridLayoutManager(getContext(), 1));
        accountAdapter = new FundAccountAdapter(accountList, getContext());
        accountList.setAdapter(accountAdapter);
        loadFundAccounts();
        subscribeEvents();
    }

    private void subscribeEvents() {
        addSubscription(JZApp.getAppState().observeEvents().subscribe(new FundFragmentEventAction(this)));
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        if (rootView == null) return;
        SkinResources skinResources = SkinManager.getInstance().getSkinResources();

        // Removed first so the decoration is never attached twice. It is re-added only if the new
        // skin supplies a drawable.
        accountList.removeItemDecoration(divider);
        Drawable dividerDrawable = skinResources
                .getDrawable("skin_bg_item_divider");
        divider.setDivider(dividerDrawable);
        if (dividerDrawable != null)
            accountList.addItemDecoration(divider);
        accountList.requestLayout();

        int shareColor = skinResources.getColor("skin_color_text_third");
        JZImageView share = (JZImageView) ViewCache.findCachedView(rootView,
                R.id.zhuan_zhang);
        // The skin returns -1 when the color is not set, and the icon then keeps its current
        // color.
        if (shareColor != -1)
            share.setImageColor(shareColor);

        int eyeColor = skinResources.getColor("skin_color_text_second");
        JZImageView eye = (JZImageView) ViewCache.findCachedView(rootView,
                R.id.money_on_off);
        if (eyeColor != -1)
            eye.setImageColor(eyeColor);

        accountAdapter.applySkin(skinResources);
    }

    void chargeChanged(ChargeMarker item) {
        if (rootView != null) {
            // Mode 0 hides the button. Mode 1 shows it and takes focus so the key listener
            // receives key presses. Any other nonzero mode shows it and removes the listener.
            if (accountAdapter.getSortMode() == 0) {
                ViewCache.findCachedView(rootView, R.id.complete_delete).setVisibility(View.INVISIBLE);
            } else {
                ViewCache.findCachedView(rootView, R.id.complete_delete).setVisibility(View.VISIBLE);
                if (accountAdapter != null &&
                        accountAdapter.getSortMode() == 1) {
                    rootView.setFocusableInTouchMode(true);
                    rootView.requestFocus();
                    rootView.setOnKeyListener(new FundFragmentKeyListener(this));
                } else {
                    rootView.setOnKeyListener(null);
                }
            }
        }
    }

    /**
     * Loads categories for the current user, maps them with FundFragmentIndexFunc off the main
     * thread, and delivers the result to FundFragmentAccountsSubscriber on the main thread.
     */
    final void loadFundAccounts() {
        User user = JZApp.getCurrentUser();
        ChargeReportDao dao = DaoProvider.getInstance().getChargeReportDao();
        addSubscription(dao.getCategories(getContext().getApplicationContext(), user)
                .map(new FundFragmentIndexFunc(this))
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new FundFragmentAccountsSubscriber(this)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button and the icon both log an analytics event and then open the transfer
            // screen.
            case R.id.btn_transform:
            case R.id.zhuan_zhang:
                com.umeng.analytics.MobclickAgent.onEvent(getContext(), "fund_transform", "资金-转账");
                Intent intent = new Intent(getContext(), FundTransferActivity.class);
                startActivity(intent);
                break;
            case R.id.complete_delete:
                // Returns to sort mode 0 and hides the button as GONE, while the other paths use
                // INVISIBLE.
                accountAdapter.setSortMode(0);
                v.setVisibility(View.GONE);
                break;
            case R.id.money_on_off:
                moneyVisible = !moneyVisible;
                updateMoneyVisibility();
                break;
        }
    }

    final void updateMoneyVisibility() {
        ImageView eye = (ImageView) ViewCache.findCachedView(rootView, R.id.money_on_off);
        // When visible, the total is shown with two decimals, so 1234.5 shows as "1234.50";
        // otherwise six asterisks replace it.
        if (moneyVisible) {
            leftMoneyView.setText(new DecimalFormat("0.00").format(totalMoney));
            eye.setImageResource(R.drawable.ic_eye_open);
        } else {
            eye.setImageResource(R.drawable.ic_eye_close);
            leftMoneyView.setText("******");
        }
    }

    @Override
    public void setNowHasFocus(boolean nowHasFocus) {
        super.setNowHasFocus(nowHasFocus);
        // The guide check runs only when focus is gained, not when it is lost.
        if (!nowHasFocus) return;
        showGuideIfNeeded();
    }

    public void showGuideIfNeeded() {
        // The guide is needed only for an unregistered user whose first-in flag is still true, and
        // an unset flag counts as true. The value is recomputed on every focus gain.
        isGuideNeeded = !JZApp.getCurrentUser().isUserRegistered() && AppUtils.getBooleanDefaultTrue(getActivity(), "mIsFirstIn_1.3");
        if (isGuideNeeded) {
            ViewStub guideStub = (ViewStub) rootView.findViewById(R.id.vs_guide_fund);
            // ViewStub.inflate replaces the stub in the hierarchy, so later lookups return null
            // and the guide is inflated at most once.
            final View guide = guideStub != null ? guideStub.inflate() : null;
            if (guide != null) {
                // The runnable is posted to the guide view rather than run directly, so it
                // executes later on the UI thread.
                guide.post(new FundFragmentShowViewRunnable(this, guide));
                guide.setOnClickListener(new FundFragmentFirstInClickListener(this));
            }
        }
    }

    /**
     * Places the top image at the list's content top and scales both images to the list's content
     * width, keeping their aspect ratio. Example: a list 1080 wide with 24 padding on each side
     * gives 1032, so a 516×200 image gets height 200×(1032/516) = 400.
     */
    void showFirstInView(View guide) {
        ImageView top = (ImageView) guide.findViewById(R.id.intro_fund_top);
        ImageView add = (ImageView) guide.findViewById(R.id.intro_fund_add);

        //定位top图的位置和高度
        int listTop = accountList.getTop();
        int listPaddingTop = accountList.getPaddingTop();
        int startTop = listTop + listPaddingTop;
        int listW = accountList.getWidth();
        int listPaddingL = accountList.getPaddingLeft();
        int listPaddingR = accountList.getPaddingRight();
        int listContentW = listW - listPaddingL - listPaddingR;
        // Both images need a drawable. An intrinsic width of 0 makes the float ratio infinite, and
        // the cast then yields Integer.MAX_VALUE.
        int topWidth = top.getDrawable().getIntrinsicWidth();
        int topHeight = top.getDrawable().getIntrinsicHeight();
        ViewGroup.MarginLayoutParams topLp = (ViewGroup.MarginLayoutParams) top.getLayoutParams();
        topLp.topMargin = startTop;
        topLp.height = (int) (topHeight * ((float) listContentW / topWidth));
        top.setLayoutParams(topLp);

        //add图位置不需要定位，只调整高度
        int addWidth = add.getDrawable().getIntrinsicWidth();
        int addHeight = add.getDrawable().getIntrinsicHeight();
        ViewGroup.MarginLayoutParams addLp = (ViewGroup.MarginLayoutParams) add.getLayoutParams();
        addLp.height = (int) (addHeight * ((float) listContentW / addWidth));
        add.setLayoutParams(addLp);
    }

    @Override
    protected void onNotVisible() {
        // The null checks cover calls made before the content is inflated. Leaving the view resets
        // the sort mode and hides the button.
        if (accountAdapter != null && rootView != null) {
            accountAdapter.setSortMode(0);
            ViewCache.findCachedView(rootView, R.id.complete_delete).setVisibility(View.INVISIBLE);
        }
    }
}
