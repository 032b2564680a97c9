/*
 * An Android screen for entering a new income or expense charge, or editing a stored one, held in
 * the shared charge field that every handler reads and changes in place. onCreate picks new or
 * edit mode from the intent or the saved bundle, then creates, restores or loads the charge before
 * fillForm copies it into the views. refreshForm starts background loads of bill types, fund
 * accounts and members; the helper action classes return each result on the main thread to the
 * matching fill method. Clicks, dialogs and the number keyboard edit the charge, and saveRecord
 * checks it, splits the amount across members and stores it in the background.
 */
package com.lormevio.accounting.ledger;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.CategoryAdapter;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.UserBill;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.dialog.BaseBottomSheetDialog;
import com.lormevio.accounting.dialog.DatePickerDialog;
import com.lormevio.accounting.dialog.FundAccountDialog;
import com.lormevio.accounting.dialog.MemberPickDialog;
import com.lormevio.accounting.model.BillTypeHolder;
import com.lormevio.accounting.model.ChargeMarker;
import com.lormevio.accounting.model.FundAccountPosition;
import com.lormevio.accounting.model.UserBillPosition;
import com.lormevio.accounting.model.UserSelfItem;
import com.lormevio.accounting.ui.NumInputView;
import com.lormevio.accounting.ui.NumKeyboardView;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.ColorFader;
import com.lormevio.accounting.util.ImageTransforms;
import com.lormevio.accounting.util.ImageUtils;
import com.lormevio.accounting.util.Logger;
import com.skin.loader.SkinManager;
import com.skin.loader.SkinResources;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class AddRecordActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDatePickedListener, FundAccountDialog.OnFundAccountSelectedListener, MemberPickDialog.OnMemberPickedListener {
    /**
     * Parent of every view this screen looks up through ViewCache, and the view that carries the
     * soft keyboard layout listener.
     */
    View rootView;
    /**
     * Backs the bill type grid, tracks the selected bill, the current record type and edit mode,
     * where 1 means on and 0 means off.
     */
    CategoryAdapter chargeTypeAdapter;
    BottomSheetBehavior bottomSheetBehavior;
    Logger chargeHelper = new Logger();
    /**
     * The single charge being edited; it is created, restored or loaded in onCreate, and every
     * handler writes its changes straight into it.
     */
    UserCharge charge;
    /**
     * The colour fade currently running on the money area, kept so it can be cancelled before a
     * new fade starts.
     */
    ColorFader moneyAnimator;

    public static final String RESULT_ADD_RECORD = "RESULT_ADD_RECORD";
    /**
     * SHOW_TYPE_NEW or SHOW_TYPE_EDIT; it is set from the intent or the saved bundle and saved
     * again in onSaveInstanceState.
     */
    int showType = SHOW_TYPE_NEW;
    /**
     * While true, onKeyboardConfirm shows a wait toast instead of saving; uploadImage sets it
     * before compression starts.
     */
    boolean imageSaving = false;
    private static final int SHOW_TYPE_NEW = 0;
    private static final int SHOW_TYPE_EDIT = 1;

    /**
     * Request code for the full image viewer, which onActivityResult answers by updating or
     * clearing the charge's image names.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 51;
    /**
     * Request code whose result carries a UserBill that onActivityResult adds to the grid and
     * selects.
     */
    public static final int REQUEST_BILL_SELECT = 53;

    /**
     * Kept in a field so that onDestroy can remove the same listener it added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * True only when the screen opened in edit mode, or when a saved bundle says so.
     */
    boolean modifyingCharge = false;


    /**
     * Edit mode applies only when chargeId has text: a null or empty id yields SHOW_TYPE_NEW, and
     * onCreate then makes a new charge and ignores the id extra.
     */
    public static Intent createEditIntent(Context context, String chargeId) {
        Intent intent = new Intent(context, AddRecordActivity.class);
        intent.putExtra(PARAM_SHOW_TYPE, TextUtils.isEmpty(chargeId) ? SHOW_TYPE_NEW : SHOW_TYPE_EDIT);
        intent.putExtra(PARAM_CHARGE_ID, chargeId);
        return intent;
    }

    /**
     * Opens a new charge preset to the given time in milliseconds; onCreate treats a missing
     * extra, read as -1, as no preset.
     */
    public static Intent createDateIntent(Context context, long date) {
        Intent intent = new Intent(context, AddRecordActivity.class);
        intent.putExtra(PARAM_SHOW_TYPE, SHOW_TYPE_NEW);
        intent.putExtra(PARAM_CHARGE_DATE, date);
        return intent;
    }

    /**
     * Keys for intent extras read in onCreate and fillFundAccounts; the fund account extra
     * defaults to true when absent.
     */
    private static final String PARAM_SHOW_TYPE = "PARAM_SHOW_TYPE";
    private static final String PARAM_CHARGE_ID = "PARAM_CHARGE_ID";
    private static final String PARAM_CHARGE_DATE = "PARAM_CHARGE_DATE";
    private static final String PARAM_AUTO_CONFIG_HAS_FUND_ACCOUNT = "PARAM_AUTO_CONFIG_HAS_FUND_ACCOUNT";
    /**
     * Preference key checked by showIntroIfFirst to decide whether the bill type intro is
     * inflated.
     */
    private static final String SP_FIRST_IN_KEY = "SP_FIRST_IN_1.3";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before the charge is filled in, because fillForm and the async
        // callbacks find views through rootView.
        setContentView(R.layout.activity_add_record);
        initViews();

        // A null bundle means a fresh start, so the intent decides the mode: edit loads the charge
        // asynchronously, new builds one with a random UUID id.
        if (savedInstanceState == null) {
            String chargeId = getIntent().getStringExtra(PARAM_CHARGE_ID);
            showType = getIntent().getIntExtra(PARAM_SHOW_TYPE, SHOW_TYPE_NEW);
            if (showType == SHOW_TYPE_EDIT) {
                modifyingCharge = true;
                loadCharge(chargeId);
            } else {
                charge = new UserCharge(UUID.randomUUID().toString());
                long time = getIntent().getLongExtra(PARAM_CHARGE_DATE, -1);
                if (time != -1) {
                    charge.setDate(new Date(time));
                }
                // Only the new path fills the form here; in edit mode the load callback supplies
                // the charge.
                fillForm();
            }
        } else {
            // Restoring from saved state takes the charge, edit flag and show type from the bundle
            // written in onSaveInstanceState; the intent is only read if the charge was not loaded yet.
            charge = savedInstanceState.getParcelable("mCharge");
            // These literal keys must match those written in onSaveInstanceState, whose constants
            // PARAM_CHARGE and PARAM_CHARGE_MEMBER_CHARGES hold the same text.
            modifyingCharge = savedInstanceState.getBoolean("isModifyCharge");
            showType = savedInstanceState.getInt("mCurrentShowType");
            Parcelable[] members = savedInstanceState.getParcelableArray("mCharge.memberCharges");
            if (members != null) {
                // A Parcelable[] from the bundle cannot be cast to MemberCharge[], so the elements
                // are copied into a typed array that is then wrapped as a list.
                MemberCharge[] memberCharges = new MemberCharge[members.length];
                System.arraycopy(members, 0, memberCharges, 0, members.length);
                charge.setMemberCharges(Arrays.asList(memberCharges));
            }
            if (charge == null) {
                loadCharge(getIntent().getStringExtra(PARAM_CHARGE_ID));
            } else {
                fillForm();
            }
        }
        // Both calls run on every creation, whether fresh or restored.
        unsubscribeAll();
        applyActivityBackground();
    }


    private void applyActivityBackground() {
        // Subscribes RecordEventAction to the application state observable and registers the
        // subscription through addSubscription.
        addSubscription(JZApp.getAppState().toObservable().subscribe(new RecordEventAction(this)));
    }

    private void unsubscribeAll() {
        // Only for users who are not registered: the user service check runs on the computation
        // scheduler and UnloggedWarningSubscriber receives its result on the main thread.
        if (!JZApp.fetchCurrentUser().isUserRegistered()) {
            DaoProvider.getInstance().getUserService().checkUnregisteredUser(this)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(rx.schedulers.Schedulers.computation()).subscribe(new UnloggedWarningSubscriber(this));
        }
    }

    private static final String PARAM_CHARGE = "mCharge";
    private static final String PARAM_CHARGE_MEMBER_CHARGES = "mCharge.memberCharges";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The member charges are also written as a separate parcelable array, which onCreate puts
        // back on the restored charge; a null charge yields a null array.
        outState.putParcelable(PARAM_CHARGE, charge);
        outState.putBoolean("isModifyCharge", modifyingCharge);
        outState.putInt("mCurrentShowType", showType);
        Collection<MemberCharge> memberCharges = charge == null ? null : charge.getMemberCharges();
        if (memberCharges != null) {
            outState.putParcelableArray(PARAM_CHARGE_MEMBER_CHARGES, memberCharges.toArray(new MemberCharge[memberCharges.size()]));
        } else {
            outState.putParcelableArray(PARAM_CHARGE_MEMBER_CHARGES, null);
        }
        super.onSaveInstanceState(outState);
    }

    private void loadCharge(String chargeId) {
        // The charge is fetched on the computation scheduler; UserChargeLoadedAction gets it on
        // the main thread, and FinishOnErrorAction2 gets any error.
        addSubscription(DaoProvider.getInstance().getUserChargeService().getCharge(this, chargeId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .subscribe(new UserChargeLoadedAction(this), new FinishOnErrorAction2(this)));
    }

    final void fillForm() {
        // Copies the charge into the views. An amount of exactly 0.0 leaves the money field
        // unchanged, and other amounts show two decimals, so 12.5 appears as 12.50.
        NumInputView moneyView = (NumInputView) ViewCache.findCachedView(rootView, R.id.account_money);
        if (charge.getMoney() != 0.0) {
            moneyView.setText(new DecimalFormat("0.00").format(charge.getMoney()));
            moneyView.moveCursorToEnd();
        }
        EditText memoView = (EditText) ViewCache.findCachedView(rootView, R.id.account_memo);
        memoView.setText(charge.getMemo());
        // A charge without a date takes the current moment, so updateSummaryViews always has a
        // date to format.
        if (charge.getDate() == null) {
            charge.setDate(new Date());
        }
        refreshForm();

        updateSummaryViews();
    }

    /**
     * Reloads everything that depends on stored data; a charge with no bill type opens on the
     * expense tab.
     */
    private void refreshForm() {
        // record type 1 is expense, 0 is income
        setRecordType(charge.getBillType() == null ? 1 : charge.getBillType().getType());
        loadFundAccounts();
        loadMembers();
    }

    private void initViews() {
        rootView = findViewById(R.id.rootView);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(null);
        ViewCache.findCachedView(rootView, R.id.account_type).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.account_camera).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.account_date).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.account_edit_finish).setOnClickListener(this);

        ViewCache.findCachedView(rootView, R.id.recordType_in).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.recordType_out).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.account_member).setOnClickListener(this);
        RecyclerView chargeTypes = (RecyclerView) ViewCache.findCachedView(rootView, R.id.charge_types);
        // Five columns; onBillTypeSelected later casts this manager to LinearLayoutManager, which
        // works because GridLayoutManager extends it.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        chargeTypes.setLayoutManager(layoutManager);
        chargeTypes.post(new RecyclerPaddingRunnable(this, chargeTypes));
        chargeTypeAdapter = new CategoryAdapter(chargeTypes);
        chargeTypes.setAdapter(chargeTypeAdapter);
        // ScrollTouchListener watches touches on the grid; onListReachedEdge is the activity
        // method that toggles the bottom sheet.
        chargeTypes.setOnTouchListener(new ScrollTouchListener(this));

        EditText memoView = (EditText) ViewCache.findCachedView(rootView, R.id.account_memo);
        NumInputView moneyView = (NumInputView) ViewCache.findCachedView(rootView, R.id.account_money);
        TextView equationView = (TextView) ViewCache.findCachedView(rootView, R.id.money_equation);
        NumKeyboardView keyboard = (NumKeyboardView) ViewCache.findCachedView(rootView, R.id.numKeyboard);
        // The number keyboard types into the money field, and NumKeyboardListener is given the
        // equation view as well.
        keyboard.setInputView(moneyView);
        moneyView.setOnClickListener(this);
        moneyView.moveCursorToEnd();
        keyboard.setKeyboardListener(new NumKeyboardListener(this, equationView));

        View bottomSheet = ViewCache.findCachedView(rootView, R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // The sheet starts expanded, and setHideable(false) below keeps it from being dragged
        // fully out of sight.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        int memoHintColor = SkinManager.getInstance().getSkinResources().getColor("skin_color_text_second");
        if (memoHintColor != -1) memoView.setHintTextColor(memoHintColor);
        // Focus changes on the memo field are handed to MemoFocusChangeListener along with the
        // keyboard and money field.
        memoView.setOnFocusChangeListener(new MemoFocusChangeListener(this, keyboard, moneyView));

        memoView.setOnEditorActionListener(new EditorActionListener(this, moneyView));

        moneyView.setOnFocusChangeListener(new FocusKeyboardListener(this));
        moneyView.setOnClickListener(new AddRecordClickListener(this));

        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetStateCallback(this));

        // The KeyboardVisibilityListener gets the window's root view, and the listener itself is
        // registered on rootView's tree observer.
        View shrinkRoot = rootView.getRootView();

        //soft keyboard listener
        layoutListener = new KeyboardVisibilityListener(this, shrinkRoot);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * A toggle: an expanded sheet collapses, and any other state shows the number keyboard and
     * expands the sheet again.
     */
    final void onListReachedEdge() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            ViewCache.findCachedView(rootView, R.id.numKeyboard).setVisibility(View.VISIBLE);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Shows the number keyboard, expands the sheet and focuses the money field, so typed digits go
     * to the amount.
     */
    final void showKeyboard() {
        ViewCache.findCachedView(rootView, R.id.numKeyboard).setVisibility(View.VISIBLE);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        ViewCache.findCachedView(rootView, R.id.account_money).requestFocus();
    }

    /**
     * The memo's done key brings the number keyboard back for the amount.
     */
    final void onEditorDone() {
        showKeyboard();
    }

    /**
     * GONE rather than INVISIBLE, so the keyboard also gives up its layout space.
     */
    final void hideKeyboard() {
        ViewCache.findCachedView(rootView, R.id.numKeyboard).setVisibility(View.GONE);
    }

    final void onKeyboardConfirm() {
        // edit mode 1 is on, 0 is off
        if (chargeTypeAdapter.getEditMode() == 1) {
            chargeTypeAdapter.setEditMode(0);
        } else {
            // The save is refused while imageSaving is set, so an image still being compressed is
            // not left out of the saved charge.
            if (imageSaving) {
                showToast("图片保存中，请稍后...");
            } else {
                com.umeng.analytics.MobclickAgent.onEvent(this, "addRecord_save", "记一笔-保存"); //保存
                saveRecord();
            }
        }
    }

    /**
     * Refreshes the summary row. The date shows the year only when it falls outside the current
     * year, otherwise just month and day in the CHINA locale format.
     */
    final void updateSummaryViews() {
        TextView fundAccountView = (TextView) ViewCache.findCachedView(rootView, R.id.account_type);
        fundAccountView.setText(charge.getFundAccount() == null ? "资金类型" : charge.getFundAccount().getAccountName());

        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        calendar.setTime(charge.getDate());
        TextView dateView = (TextView) ViewCache.findCachedView(rootView, R.id.account_date);
        if (calendar.get(Calendar.YEAR) != currentYear) {
            dateView.setText(new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(calendar.getTime()));
        } else {
            dateView.setText(new SimpleDateFormat("M月d日", Locale.CHINA).format(calendar.getTime()));
        }

        TextView memberView = (TextView) ViewCache.findCachedView(rootView, R.id.account_member);
        Collection<MemberCharge> memberCharges = charge.getMemberCharges();
        // Member label: no members shows the self label, one member shows that member's name, and
        // three members show "3人".
        if (memberCharges == null || memberCharges.size() == 0) {
            memberView.setText("自己");
        } else if (memberCharges.size() == 1) {
            memberView.setText(memberCharges.iterator().next().getMember().getName());
        } else {
            memberView.setText(memberCharges.size() + "人");
        }
        TextView cameraView = (TextView) ViewCache.findCachedView(rootView, R.id.account_camera);
        SkinResources skinResources = SkinManager.getInstance().getSkinResources();
        // The camera label uses the primary skin colour once an image URL is set, and the
        // secondary colour otherwise.
        cameraView.setTextColor(charge.getImgUrl() == null ? skinResources.getColor("skin_color_text_second") : skinResources.getColor("skin_color_text_primary"));
    }

    private void startMoneyAnimation(int startColor, int endColor) {
        View moneyView = ViewCache.findCachedView(rootView, R.id.charge_type_money);
        // Cancelling first stops an older fade from writing colours alongside the new one.
        if (moneyAnimator != null) {
            moneyAnimator.cancel();
        }
        moneyAnimator = new ColorFader(moneyView, startColor, endColor).start();
    }


    /**
     * Keeps the RGB channels and replaces the alpha: 127 when the loaded skin's app_name is
     * "skinSky", else 255. For example, 0xFF3366CC becomes 0x7F3366CC under that skin.
     */
    public int adjustColorAlpha(int color) {
        SkinManager skinManager = SkinManager.getInstance();
        int alpha = (skinManager.isSkinLoaded() && "skinSky".equals(skinManager.getSkinResources().getString("app_name"))) ? 127 : 255;
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the custom exit animation replaces the default one.
        overridePendingTransition(R.anim.hold, R.anim.bottom_out);
    }

    @Override
    public void onMembersPicked(Set<Member> members) {
        // Each picked member gets a share of 0.0 here; saveRecord sets the real equal split when
        // it saves.
        List<MemberCharge> memberCharges = new ArrayList<>(members.size());

        for (Member member : members) {
            memberCharges.add(new MemberCharge(null, member, 0.0));
        }

        charge.setMemberCharges(memberCharges);
        updateSummaryViews();
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back acts as the finish button, whose onClick branch leaves edit mode and
        // re-expands the sheet.
        if (chargeTypeAdapter.getEditMode() == 1) {
            ViewCache.findCachedView(rootView, R.id.account_edit_finish).performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onAccountSelected(FundAccount account) {
        TextView view = (TextView) ViewCache.findCachedView(rootView, R.id.account_type);
        // A null account clears the charge's account, so saveRecord will ask for one again.
        if (account == null) {
            view.setText("请选择资金账户");
            charge.setFundAccount(null);
        } else {
            view.setText(account.getAccountName());
            charge.setFundAccount(account);
        }
    }

    /**
     * Account list from the computation scheduler; success goes to FundAccountsLoadedAction and
     * errors to FundAccountsErrorAction on the main thread.
     */
    private void loadFundAccounts() {
        addSubscription(DaoProvider.getInstance().getFundAccountService().getFundAccounts(getApplicationContext(), JZApp.fetchCurrentUser())
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new FundAccountsLoadedAction(this), new FundAccountsErrorAction(this)));
    }

    /**
     * MemberFilterFunc2 reshapes the list on the computation scheduler before MembersSubscriber
     * receives it on the main thread.
     */
    final void loadMembers() {
        addSubscription(DaoProvider.getInstance().getMemberService().getMembers(this, JZApp.fetchCurrentUser())
                .map(new MemberFilterFunc2(this))
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new MembersSubscriber(this)));
    }

    private MemberPickDialog memberDialog;

    /**
     * The dialog is made lazily and shared with the member click in onClick; members already on
     * the charge are passed as picked before the full list is set.
     */
    void fillMembers(List<Member> members) {
        if (memberDialog == null) {
            memberDialog = new MemberPickDialog(this, this);
        }
        Collection<MemberCharge> memberCharges = charge.getMemberCharges();
        if (memberCharges != null) {
            Set<Member> memberSet = new HashSet<>(memberCharges.size());
            for (MemberCharge memberCharge : memberCharges) {
                memberSet.add(memberCharge.getMember());
            }
            memberDialog.setPickedMembers(memberSet);
        }
        memberDialog.setMembers(members);
    }

    /**
     * The dialog receives the accounts with the charge's current account marked.
     */
    void fillFundAccounts(List<FundAccount> accounts) {
        if (fundAccountDialog == null) {
            fundAccountDialog = new FundAccountDialog(this, this);
        }
        FundAccount account = charge.getFundAccount();
        fundAccountDialog.setAccounts(accounts, account);
        // A false extra opens the picker once. Removing it means later reloads, from refreshForm
        // or onFundAccountChanged, do not open it again.
        boolean hasFundAccount = getIntent().getBooleanExtra(PARAM_AUTO_CONFIG_HAS_FUND_ACCOUNT, true);
        if (!hasFundAccount) {
            getIntent().removeExtra(PARAM_AUTO_CONFIG_HAS_FUND_ACCOUNT);
            showFundAccountDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_camera:
                com.umeng.analytics.MobclickAgent.onEvent(this, "addRecord_photo", "记一笔-相机"); //相机
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // Without an image URL the picture source dialog opens; with one, the image viewer
                // opens under REQUEST_IMAGE_CAPTURE so its result returns to onActivityResult.
                if (TextUtils.isEmpty(charge.getImgUrl())) {
                    showPictureDialog();
                } else {
                    Intent intent = AccountBigImageActivity.newAutoAccountIntent(this, charge.getChargeId(), charge.getImgUrl());
                    startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
                }
                break;
            // from_album, take_picture and cancel come from the picture dialog, whose buttons are
            // wired to this listener in showPictureDialog.
            case R.id.from_album:
                com.umeng.analytics.MobclickAgent.onEvent(this, "addRecord_album", "记一笔-相册"); //相册
                openAlbum();
                break;
            case R.id.take_picture:
                com.umeng.analytics.MobclickAgent.onEvent(this, "addRecord_camera", "记一笔-拍照"); //拍照
                ImageUtils.takePhoto(AddRecordActivity.this);
                dismissPictureDialog();
                break;
            case R.id.cancel:
                com.umeng.analytics.MobclickAgent.onEvent(this, "addRecord_photo_cancel", "记一笔-拍照取消"); //拍照取消
                dismissPictureDialog();
                break;
            case R.id.account_type:
                com.umeng.analytics.MobclickAgent.onEvent(this, "addRecord_fund", "记一笔-资金"); //资金
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                showFundAccountDialog();
                break;
            case R.id.recordType_in:
                com.umeng.analytics.MobclickAgent.onEvent(this, "addRecord_type_in", "记一笔-收入"); //收入
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // 0 selects income and 1 expense; setRecordType also reloads the grid for that
                // type.
                setRecordType(0);
                break;
            case R.id.recordType_out:
                com.umeng.analytics.MobclickAgent.onEvent(this, "addRecord_type_out", "记一笔-支出"); //支出
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                setRecordType(1);
                break;
            case R.id.account_edit_finish:
                // onEditModeChanged reads the mode it was just set to, so it sees 0 here and
                // re-expands the sheet and reapplies the selection.
                chargeTypeAdapter.setEditMode(0);
                onEditModeChanged(null);
                break;
            case R.id.account_date:
                com.umeng.analytics.MobclickAgent.onEvent(this, "addRecord_calendar", "记一笔-日历"); //日历
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                showDatePicker();
                break;
            case R.id.account_member:
                com.umeng.analytics.MobclickAgent.onEvent(this, "addRecord_member", "记一笔-成员"); //成员
                if (memberDialog == null) {
                    memberDialog = new MemberPickDialog(this, this);
                }
                memberDialog.show();
                break;
        }
    }

    private FundAccountDialog fundAccountDialog;
    private DatePickerDialog datePickerDialog;
    private BaseBottomSheetDialog pictureTakerDialog;


    /**
     * Validates in a fixed order and stops at the first problem with a toast: amount, fund
     * account, bill type, then members.
     */
    final void saveRecord() {
        EditText memoView = (EditText) ViewCache.findCachedView(rootView, R.id.account_memo);
        charge.setMemo(memoView.getText().toString());
        NumInputView moneyView = (NumInputView) ViewCache.findCachedView(rootView, R.id.account_money);
        try {
            // Text that does not parse, such as an empty field, throws and is caught below, so it
            // gets the same toast as an amount of zero.
            double money = Double.valueOf(moneyView.getText().toString());
            if (money > 0) {
                charge.setMoney(money);
            } else if (money == 0) {
                showToast("请输入有效的金额");
                return;
            } else {
                showToast("金额不能为负数哦");
                return;
            }
        } catch (Exception ignored) {
            showToast("请输入有效的金额");
            return;
        }

        if (charge.getFundAccount() == null) {
            showToast("请选择资金账户");
            return;
        }

        if (charge.getBillType() == null) {
            showToast("请选择收支类型");
            return;
        }

        if (charge.getMemberCharges() == null || charge.getMemberCharges().size() == 0) {
            showToast("请选择成员");
            return;
        }

        // A missing user or books type is filled from the current user, so charges restored or
        // loaded without them still save.
        if (charge.getUser() == null) {
            charge.setUser(JZApp.fetchCurrentUser());
        }

        if (charge.getBooksType() == null) {
            charge.setBooksType(JZApp.fetchCurrentUser().getBooksType());
        }

        // The amount is split evenly with no rounding: 100.00 across three members gives each
        // 33.333..., and the shares can differ from the total in the last digit.
        double average = charge.getMoney() / charge.getMemberCharges().size();
        for (MemberCharge memberCharge : charge.getMemberCharges()) {
            memberCharge.setUserCharge(charge);
            memberCharge.setMoney(average);
        }

        // The third argument to saveCharge is true; SaveRecordSubscriber receives the result on
        // the main thread.
        addSubscription(DaoProvider.getInstance().getUserChargeService().saveCharge(getApplicationContext(), charge, true)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SaveRecordSubscriber(this)));
    }

    private void setRecordType(int type) {
        TextView inView = (TextView) ViewCache.findCachedView(rootView, R.id.recordType_in);
        TextView outView = (TextView) ViewCache.findCachedView(rootView, R.id.recordType_out);
        // Changing tabs also leaves grid edit mode and hides its finish button.
        if (chargeTypeAdapter.getEditMode() == 1) {
            chargeTypeAdapter.setEditMode(0);
            ViewCache.findCachedView(rootView, R.id.account_edit_finish).setVisibility(View.GONE);
        }

        SkinResources skinResources = SkinManager.getInstance().getSkinResources();

        int tabPrimaryColor = skinResources.getColor("skin_color_text_third");
        int tabSecondColor = skinResources.getColor("skin_color_text_second");
        Drawable leftNormal = skinResources.getDrawable("skin_bg_title_tab_left_nor");
        Drawable leftSelected = skinResources.getDrawable("skin_bg_title_tab_left_sel");
        Drawable rightNormal = skinResources.getDrawable("skin_bg_title_tab_right_nor");
        Drawable rightSelected = skinResources.getDrawable("skin_bg_title_tab_right_sel");

        // type 0 is income, anything else is expense
        if (type == 0) {
            inView.setTextColor(tabPrimaryColor);
            outView.setTextColor(tabSecondColor);
            // Expense is the left tab and income the right, so each branch marks one side selected
            // and the other normal.
            outView.setBackgroundDrawable(leftNormal);
            inView.setBackgroundDrawable(rightSelected);
        } else {
            outView.setBackgroundDrawable(leftSelected);
            inView.setBackgroundDrawable(rightNormal);
            inView.setTextColor(tabSecondColor);
            outView.setTextColor(tabPrimaryColor);
        }
        loadBillTypes(type);
    }

    @Override
    public void refreshViews() {
        super.refreshViews();
        // Stored data may have changed under a new skin or state, so the whole form reloads after
        // the base refresh.
        refreshForm();
    }


    private void loadBillTypes(final int type) {
        // The loading view is shown before the request; it is not hidden anywhere in this class.
        ViewCache.findCachedView(rootView, R.id.charge_loading).setVisibility(View.VISIBLE);
        addSubscription(DaoProvider.getInstance().getUserBillService()
                .getUserBills(getApplicationContext(), JZApp.fetchCurrentUser(), type, 1)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new UserBillLoadedAction(this, type), new UserBillLoadErrorAction(this)));
    }

    /**
     * After the grid gets the new list, a charge whose bill type is missing or of another type
     * gets index 0, or -1 when the adapter has at most one item. A matching type the adapter
     * cannot select falls back to onBillTypeSelected with the old type.
     */
    void fillUserBills(List<UserBill> models, int type) {
        chargeTypeAdapter.updateData(models, false);
        chargeTypeAdapter.setType(type);
        BillType oldBillType = charge.getBillType();
        if (charge.getBillType() == null || charge.getBillType().getType() != type) {
            int index = chargeTypeAdapter.getItemCount() <= 1 ? -1 : 0;
            chargeTypeAdapter.setSelectedIndex(index);
        } else if (!chargeTypeAdapter.selectBillType(charge.getBillType())){
            onBillTypeSelected(new BillTypeHolder(oldBillType));
        }
        showIntroIfFirst();
    }

    private void showIntroIfFirst() {
        // The flag defaults to true, and this method only reads it.
        boolean fistIn = AppUtils.getBooleanDefaultTrue(this, SP_FIRST_IN_KEY);
        if (fistIn) {
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.charge_types_intro);
            // Inflating a ViewStub replaces it in the hierarchy, so later lookups return null and
            // the intro is inflated at most once per screen.
            if (stub != null) {
                View inflate = stub.inflate();
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                inflate.setOnClickListener(new FirstInHintClickListener(this));
            }
        }
    }


    @Override
    public void onDateSelected(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so a picked month of 3 is stored as index 2; the time of
        // day stays the current one.
        calendar.set(year, month - 1, day);
        charge.setDate(calendar.getTime());
        updateSummaryViews();
    }


    @Override
    protected void onDestroy() {
        // removeOnGlobalLayoutListener exists only from API 16, hence the version check.
        if (layoutListener != null && Build.VERSION.SDK_INT >= 16) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        // Open dialogs are dismissed before super.onDestroy tears down the window.
        dismissDialogs();
        super.onDestroy();
    }

    private void showFundAccountDialog() {
        if (fundAccountDialog == null) {
            fundAccountDialog = new FundAccountDialog(this, this);
        }
        fundAccountDialog.show();
    }

    private void dismissDialogs() {
        if (fundAccountDialog != null && fundAccountDialog.isShowing()) {
            fundAccountDialog.dismiss();
        }

        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        }

        if (pictureTakerDialog != null && pictureTakerDialog.isShowing()) {
            pictureTakerDialog.dismiss();
        }
    }


    private void showDatePicker() {
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(this, this);
        }
        // The picker opens on the charge's date when there is one.
        if (charge.getDate() != null) {
            datePickerDialog.setPickedDate(charge.getDate());
        }
        datePickerDialog.show();
    }

    /**
     * Applies a bill type choice. A null type clears the name label and the charge's type;
     * otherwise the money area takes the type's colour and the number keyboard opens.
     */
    void onBillTypeSelected(BillTypeHolder holder) {
        BillType billType = holder.getBillType();
        TextView typeNameView = (TextView) ViewCache.findCachedView(rootView, R.id.type_name);
        if (billType != null) {
            // The fade runs only when the label is attached, laid out and shown; otherwise the
            // colour is set directly, without the alpha adjustment.
            if (typeNameView.getWindowToken() != null && android.support.v4.view.ViewCompat.isLaidOut(typeNameView) && typeNameView.isShown()) {
                int startColor;
                // The fade starts from the adapter's currently selected bill colour, or card_1
                // when none is selected; an empty colour string counts as black.
                if (chargeTypeAdapter.getSelectedBill() == null) {
                    startColor = android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.card_1);
                } else {
                    String lastBillColor = chargeTypeAdapter.getSelectedBill().getBillType().getColor();
                    startColor = TextUtils.isEmpty(lastBillColor) ? Color.BLACK : Color.parseColor(lastBillColor);
                }
                startColor = adjustColorAlpha(startColor);
                typeNameView.setText(billType.getName());
                String color = billType.getColor();
                int endColor = TextUtils.isEmpty(color) ? Color.BLACK : Color.parseColor(color);
                endColor = adjustColorAlpha(endColor);
                startMoneyAnimation(startColor, endColor);
            } else {
                typeNameView.setText(billType.getName());
                View moneyView = ViewCache.findCachedView(rootView, R.id.charge_type_money);
                String color = billType.getColor();
                int endColor = TextUtils.isEmpty(color) ? Color.BLACK : Color.parseColor(color);
                moneyView.setBackgroundColor(endColor);
            }
            showKeyboard();
        } else {
            typeNameView.setText("");
        }
        charge.setBillType(billType);

        RecyclerView typesView = (RecyclerView) ViewCache.findCachedView(rootView, R.id.charge_types);
        LinearLayoutManager layoutManager = (LinearLayoutManager) typesView.getLayoutManager();
        // Scrolls so the adapter's selected index stays in view.
        layoutManager.scrollToPosition(chargeTypeAdapter.getSelectedIndex());
    }


    /**
     * Only an event at index 0 changes the charge's account; every event reloads the account list.
     */
    void onFundAccountChanged(FundAccountPosition position) {
        if (position.index == 0) {
            charge.setFundAccount(position.account);
        }
        loadFundAccounts();
    }

    void onBillUpdated(UserBillPosition position) {
        // Events with no bill, or for the type the grid is not showing, are ignored.
        if (position.bill == null) {
            return;
        }
        if (position.bill.getBillType().getType() != chargeTypeAdapter.getType()) {
            return;
        }
        // Index 0 merges the single bill into the grid and selects it; any other index reloads the
        // whole list.
        if (position.index == 0) {
            List<UserBill> bills = new ArrayList<>(1);
            bills.add(position.bill);
            chargeTypeAdapter.updateData(bills, true);
            chargeTypeAdapter.selectBillType(position.bill.getBillType());
        } else {
            loadBillTypes(chargeTypeAdapter.getType());
        }
    }


    void onRefreshEvent(UserSelfItem item) {
        // Only events flagged self reload the form.
        if (item.self) {
            refreshForm();
        }
    }

    /**
     * Hides the soft input, shows the finish button only in edit mode, collapses the sheet while
     * editing and expands it otherwise.
     */
    void onEditModeChanged(ChargeMarker marker) {
        AppUtils.hideSoftInputForView(rootView);
        ViewCache.findCachedView(rootView, R.id.account_edit_finish).setVisibility(chargeTypeAdapter.getEditMode() == 1 ? View.VISIBLE : View.GONE);
        if (chargeTypeAdapter.getEditMode() == 1) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        // Leaving edit mode reapplies the adapter's current selection, so the label and colours
        // match the grid again.
        BillType oldBillType = chargeTypeAdapter.getSelectedBill() == null ? null : chargeTypeAdapter.getSelectedBill().getBillType();
        if (chargeTypeAdapter.getEditMode() == 0) {
            onBillTypeSelected(new BillTypeHolder(oldBillType));
        }
    }


    private void uploadImage(@android.support.annotation.Nullable rx.Observable<String> obs) {
        // A null observable means there is no picked image to store, so nothing happens.
        if (obs == null) {
            return;
        }
        showToast("存储图片中，请稍后...");
        showProgress();
        // A random UUID names the stored image; ImageCompressFunc writes into the image directory
        // on the io scheduler, and ImageUrlSubscriber receives the same name on the main thread.
        final String name = UUID.randomUUID().toString();
        File cacheDir = ImageUtils.getImageDir(getApplicationContext());
        // Set before the asynchronous compression starts so onKeyboardConfirm refuses to save until it
        // completes.
        imageSaving = true;
        obs.map(new ImageCompressFunc(this, cacheDir, name))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ImageUrlSubscriber(this, name));
    }

    private void loadThumbnail() {
        // Shows the default camera icon until a thumbnail exists, then loads the thumbnail
        // circle-cropped with that icon as placeholder.
        ImageView imageView = (ImageView) ViewCache.findCachedView(rootView, R.id.account_camera);
        if (TextUtils.isEmpty(charge.getImgThumbUrl())) {
            com.squareup.picasso.Picasso.with(getApplicationContext()).load(R.drawable.ic_paizhao).into(imageView);
        } else {
            ImageTransforms.CircleTransform circleTransform = new ImageTransforms.CircleTransform();
            com.squareup.picasso.Picasso.with(getApplicationContext()).load(ImageUtils.getImagePath(this, charge.getImgThumbUrl())).placeholder(R.drawable.ic_paizhao).transform(circleTransform).into(imageView);
        }

    }

    private void dismissPictureDialog() {
        if (pictureTakerDialog != null && pictureTakerDialog.isShowing()) {
            pictureTakerDialog.dismiss();
        }
    }

    /**
     * The dialog is built once and reused, and its three buttons route back to onClick.
     */
    private void showPictureDialog() {
        if (pictureTakerDialog == null) {
            BaseBottomSheetDialog dialog = new BaseBottomSheetDialog(this);
            dialog.setContentView(R.layout.view_account_picture_taker);
            dialog.findViewById(R.id.from_album).setOnClickListener(this);
            dialog.findViewById(R.id.take_picture).setOnClickListener(this);
            dialog.findViewById(R.id.cancel).setOnClickListener(this);
            pictureTakerDialog = dialog;
        }
        if (!pictureTakerDialog.isShowing()) {
            pictureTakerDialog.show();
        }
    }


    private static final int REQUEST_STORAGE_PERMISSION = 34;

    private void openAlbum() {
        // Below API 23 there are no runtime permission requests, so the album opens directly.
        if (Build.VERSION.SDK_INT < 23 || android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            ImageUtils.pickFromAlbum(AddRecordActivity.this);
            dismissPictureDialog();
        } else {
            // When a rationale is due, an explanation dialog opens and
            // StoragePermissionDialogListener handles its button; otherwise read and write access
            // are requested together.
            if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
                new AlertDialog.Builder(this).setMessage("请授予读取存储卡权限，不然无法读取相册图片").setPositiveButton("确定", new StoragePermissionDialogListener(this)).show();
            } else {
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, REQUEST_STORAGE_PERMISSION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions, @android.support.annotation.NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // A denial calls openAlbum again only when a rationale is due, so it shows the dialog.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImageUtils.pickFromAlbum(AddRecordActivity.this);
                dismissPictureDialog();
            } else if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
                openAlbum();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Source retention keeps this annotation out of runtime reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SourceOnlyMarker {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Every result is first offered to uploadImage, which does nothing when getPickedImage
        // returns null.
        uploadImage(ImageUtils.getPickedImage(getApplicationContext(), requestCode, resultCode, intent));
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            String imgName = intent.getStringExtra("RESULT_IMAGE_NAME");
            // An empty name clears both image URLs. Otherwise the extension is dropped, so
            // "photo.jpg" becomes "photo", and full and thumbnail names are rebuilt with
            // COMPRESS_FORMAT.
            if (TextUtils.isEmpty(imgName)) {
                charge.setImgThumbUrl(null);
                charge.setImgUrl(null);
            } else {
                int lastIndexOfDot = imgName.lastIndexOf(".");
                String name = imgName.substring(0, lastIndexOfDot);
                Bitmap.CompressFormat compressFormat = ImageUtils.COMPRESS_FORMAT;
                charge.setImgUrl(ImageUtils.getImageName(name, compressFormat, false));
                charge.setImgThumbUrl(ImageUtils.getImageName(name, compressFormat, true));
            }
            updateSummaryViews();
        } else if (requestCode == REQUEST_BILL_SELECT && resultCode == RESULT_OK) {
            // A bill returned from selection is added to the grid and its type selected there.
            UserBill bill = intent.getParcelableExtra("RESULT_USER_BILL");
            chargeTypeAdapter.addBill(bill);
            chargeTypeAdapter.selectBillType(bill.getBillType());
        }


        super.onActivityResult(requestCode, resultCode, intent);
    }
}
