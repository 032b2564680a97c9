/*
 * Adds a bill category to the user's list, either by picking a default category or by making a
 * custom one with its own name and color. A tab pair switches isCustom, and each switch calls
 * unsubscribeAll, which reloads the category grid and shows or hides the custom name and color
 * panels. The preview icon follows both the selected category and the selected color. Saving
 * either adds the selected template as it is, or copies it into a new BillType with the entered
 * name and color. Events from the app state can trigger a reload while the screen is open.
 */
package com.lormevio.accounting.ledger;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.BillTypeAdapter2;
import com.lormevio.accounting.adapter.ColorAdapter;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBill;
import com.lormevio.accounting.model.UserSelfItem;
import com.lormevio.accounting.ui.JZImageView;
import com.skin.loader.SkinManager;

import java.util.UUID;

public class AddUserBillActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_BILL_TYPE = "PARAM_BILL_TYPE";
    public static final String RESULT_USER_BILL = "RESULT_USER_BILL";

    private View rootView;
    /**
     * Read from the intent with a default of 1; 0 picks the income analytics labels and the
     * type_in_colors palette.
     */
    private int billType;

    /**
     * The mode flag that the tabs, the category query and the save path all depend on.
     */
    boolean isCustom;

    BillTypeAdapter2 typeAdapter;
    ColorAdapter colorAdapter;

    public static Intent newIntent(Context context, int billType) {
        Intent intent = new Intent(context, AddUserBillActivity.class);
        intent.putExtra(EXTRA_BILL_TYPE, billType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_user_bill);
        billType = getIntent().getIntExtra(EXTRA_BILL_TYPE, 1);
        applyActivityBackground();
        isCustom = false;
        // Called after setting isCustom to false, so the screen opens on the default-category tab.
        unsubscribeAll();

        // 收到事件时按需重新加载账单类别
        addSubscription(JZApp.getAppState().toObservable(UserSelfItem.class)
                .subscribe(new AddUserBillAction(this)));
    }

    private void applyActivityBackground() {
        int defType = getIntent().getIntExtra(EXTRA_BILL_TYPE, 1);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        rootView = findViewById(R.id.rootView);

        // 初始化账单类别适配器
        RecyclerView billRecyclerView = (RecyclerView) ViewCache.findCachedView(rootView, R.id.user_bill_grid);
        // Five categories per row; the spacing is 4.5dp in pixels, for example 9px at density 2.0.
        GridLayoutManager recyclerLayoutManager = new GridLayoutManager(this, 5);
        int spacing = (int) (getResources().getDisplayMetrics().density * 4.5f);
        billRecyclerView.setLayoutManager(recyclerLayoutManager);
        billRecyclerView.addItemDecoration(new SpacingItemDecoration(this, spacing));
        typeAdapter = new BillTypeAdapter2(this, new CategoryItemClickListener(this));
        billRecyclerView.setAdapter(typeAdapter);

        // 初始化颜色选择面板
        GridView colorGrid = (GridView) ViewCache.findCachedView(rootView, R.id.type_color_grid);
        colorAdapter = new ColorAdapter(this, defType == 0 ? R.array.type_in_colors : R.array.type_out_colors);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new SubCategoryItemClickListener(this));
        Drawable selector = SkinManager.getInstance().getSkinResources().getDrawable("skin_bg_transparent_view_selector");
        if (selector != null) {
            colorGrid.setSelector(selector);
        }

        // 初始化文本输入框
        EditText nameEdit = (EditText) ViewCache.findCachedView(rootView, R.id.type_name);
        com.skin.loader.SkinResources skinResources = SkinManager.getInstance().getSkinResources();
        int hintColor = skinResources.getColor("skin_color_text_second");
        if (hintColor != -1) {
            nameEdit.setHintTextColor(hintColor);
        }
        nameEdit.addTextChangedListener(new TypeNameWatcher(this, nameEdit));

        ViewCache.findCachedView(rootView, R.id.def_types).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.custom_types).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.type_ok).setOnClickListener(this);

        // Both grids start with their first item selected, so a template and a color are chosen
        // before any tap.
        colorAdapter.setSelectedPosition(0);
        typeAdapter.setSelectedPosition(0);
    }

    /**
     * 设置预览图片
     */
    void filterColors(UserBill bill) {
        // A null bill leaves the preview icon unchanged.
        if (bill != null) {
            JZImageView iconView = (JZImageView) ViewCache.findCachedView(rootView, R.id.type_icon);
            iconView.setImageName(bill.getBillType().getIcon(), colorAdapter.getSelectedColor());
        }
    }

    /**
     * 设置预览图片颜色
     */
    void filterTypes(int color) {
        com.umeng.analytics.MobclickAgent.onEvent(JZApp.getAppContext(), "add_user_bill_color", "记一笔-选颜色");
        // The new color goes to the category grid as well as the preview icon, so both show the
        // same color.
        typeAdapter.setSelectedColor(color);
        JZImageView iconView = (JZImageView) ViewCache.findCachedView(rootView, R.id.type_icon);
        iconView.setImageColor(color);
    }

    /**
     * 按默认/自定义类别模式刷新界面
     */
    final void unsubscribeAll() {
        moveIndicator();
        loadBillTypes();

        com.skin.loader.SkinResources skinResources = SkinManager.getInstance().getSkinResources();
        // The active tab uses the skin's third text color and the inactive tab its second.
        int enableColor = skinResources.getColor("skin_color_text_third");
        int disableColor = skinResources.getColor("skin_color_text_second");

        TextView defTypeText = (TextView) ViewCache.findCachedView(rootView, R.id.def_types);
        TextView customTypeText = (TextView) ViewCache.findCachedView(rootView, R.id.custom_types);

        if (isCustom) {
            ViewCache.findCachedView(rootView, R.id.custom_type_input).setVisibility(View.VISIBLE);
            ViewCache.findCachedView(rootView, R.id.custom_type_colors).setVisibility(View.VISIBLE);

            customTypeText.setTextColor(enableColor);
            defTypeText.setTextColor(disableColor);
        } else {
            ViewCache.findCachedView(rootView, R.id.custom_type_input).setVisibility(View.GONE);
            ViewCache.findCachedView(rootView, R.id.custom_type_colors).setVisibility(View.GONE);

            customTypeText.setTextColor(disableColor);
            defTypeText.setTextColor(enableColor);
        }

        // Category names are hidden in custom mode; afterwards the preview and grid are synced
        // again with the current color.
        typeAdapter.setHideName(isCustom);
        filterColors(typeAdapter.getSelectedBill());
        typeAdapter.setSelectedColor(colorAdapter.getSelectedColor());
    }

    private void moveIndicator() {
        View indicator = ViewCache.findCachedView(rootView, R.id.type_indicator);
        // Slides the indicator one indicator-width to the right for the custom tab, and back to 0
        // for the default tab.
        indicator.animate().translationX(isCustom ? indicator.getWidth() : 0f).start();
    }

    /**
     * 保存账单类别
     */
    private void saveBillType() {
        // 获取选中的模板对象
        UserBill userBill = typeAdapter.getSelectedBill();
        // With nothing selected the save stops with a toast.
        if (userBill == null) {
            showToast("请选择类型");
            return;
        }
        rx.Observable<Integer> observable;
        if (isCustom) {
            EditText nameEdit = (EditText) ViewCache.findCachedView(rootView, R.id.type_name);
            // 检测输入参数是否正确
            if (TextUtils.isEmpty(nameEdit.getText())) {
                showToast("请输入类别名称");
                return;
            }
            // 需要新建模板，复制选中的实例并更换名称和颜色信息
            BillType billType = userBill.getBillType();
            // The copy gets a new random id, the entered name, and the template's type, books type
            // and icon; the template's id is passed last.
            BillType newBillType = new BillType(UUID.randomUUID().toString(),
                    nameEdit.getText().toString(),
                    billType.getType(),
                    billType.getBooksType(),
                    billType.getIcon(),
                    1,
                    Integer.MAX_VALUE,
                    1,
                    billType.getId());
            // 设置颜色
            newBillType.setColor(String.format("#%06X", 0xFFFFFF & colorAdapter.getSelectedColor()));
            // 声明新的账单类别
            userBill = new UserBill();
            userBill.setBillType(newBillType);
            userBill.setState(1);
            userBill.setUser(JZApp.fetchCurrentUser());
            observable = DaoProvider.getInstance().getUserBillDao().addCustomUserBill(getApplicationContext(), userBill);
        } else {
            observable = DaoProvider.getInstance().getUserBillDao().addUserBill(getApplicationContext(), userBill);
        }
        addSubscription(observable
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SaveUserBillSubscriber(this, userBill))
        );
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.def_types:
                // Each tab only acts when switching mode, so tapping the active tab does not
                // reload or log anything.
                if (isCustom) {
                    isCustom = false;
                    if (billType == 0) {
                        com.umeng.analytics.MobclickAgent.onEvent(JZApp.getAppContext(), "add_user_bill_in", "类别-收入类别");
                    } else {
                        com.umeng.analytics.MobclickAgent.onEvent(JZApp.getAppContext(), "add_user_bill_out", "类别-支出类别");
                    }
                    unsubscribeAll();
                }
                break;
            case R.id.custom_types:
                if (!isCustom) {
                    isCustom = true;
                    if (billType == 0) {
                        com.umeng.analytics.MobclickAgent.onEvent(JZApp.getAppContext(), "add_user_bill_in_custom", "类别-自定义收入类别");
                    } else {
                        com.umeng.analytics.MobclickAgent.onEvent(JZApp.getAppContext(), "add_user_bill_out_custom", "类别-自定义支出类别");
                    }
                    unsubscribeAll();
                }
                break;
            case R.id.type_ok:
                saveBillType();
                break;
        }
    }


    private void loadBillTypes() {
        User user = JZApp.fetchCurrentUser();
        addSubscription(DaoProvider.getInstance().getUserBillDao()
                .queryUserBills(getApplicationContext(), user, billType, 0, isCustom ? 1 : 3)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new UserBillListAction(this),new UserBillListErrorAction(this)));
    }

    void onBillTypeChanged(UserSelfItem event) {
        // 重新加载账单类别
        if (event.self) {
            loadBillTypes();
        }
    }

}
