/*
 * Lets the user create a new fund account or edit one passed in through the intent, with a name,
 * memo, starting amount, card color and parent account type. onCreate picks the mode from the
 * intent extra: add mode makes a fresh account with a random UUID, while edit mode shows the
 * delete button, fills the fields and loads the balance and parent data in the background. Picking
 * a color or parent type goes through startActivityForResult, and the results come back in
 * onActivityResult, which writes them into the shared fundAccount field. Saving and deleting run
 * as Rx chains on the computation scheduler and deliver results on the main thread through helper
 * action classes.
 */
package com.lormevio.accounting.ledger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.dao.AutoConfigDao;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.dao.FundAccountDao;
import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.util.AppUtils;
import com.skin.loader.SkinManager;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 添加资金账户页面
 */
public class AddFundAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for the color and parent-type pickers; onActivityResult tells the two results
     * apart by them, so they must stay distinct.
     */
    static final int REQUEST_COLOR = 0x123;
    static final int REQUEST_TYPE = 0x124;

    private static final String EXTRA_FUND_ACCOUNT = "PARAM_FUND_ACCOUNT";

    /**
     * The account being built or edited; pickers, the save path and the delete path all read and
     * write this one instance.
     */
    FundAccount fundAccount;
    View rootView;
    int state;
    /**
     * True only when the intent carried an existing account; the delete button and the
     * empty-amount fallback depend on it.
     */
    boolean isEditing = false;

    Toast toast;

    public static Intent newIntent(Context context, @Nullable FundAccount fundAccount) {
        Intent intent = new Intent(context, AddFundAccountActivity.class);
        // A null account is still put as an extra, and onCreate reads it back as null, which means
        // add mode.
        intent.putExtra(EXTRA_FUND_ACCOUNT, fundAccount);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_fund_account);
        // Must run before either branch below, because it assigns rootView, which the edit
        // branch's view lookups need.
        applyActivityBackground();

        fundAccount = getIntent().getParcelableExtra(EXTRA_FUND_ACCOUNT);
        // 检查是否为编辑模式
        if (fundAccount == null) {
            setTitle("添加资金账户");
            this.fundAccount = new FundAccount();
            // A random UUID gives the new account its id before anything is saved.
            fundAccount.setFundId(UUID.randomUUID().toString());
            addSubscription(DaoProvider.getInstance().getFundAccountDao().getFirst(this)
                    .subscribeOn(rx.schedulers.Schedulers.computation())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new FundAccountLoadAction2(this),new FinishOnErrorAction(this)));
        } else {
            // 编辑模式
            this.isEditing = true;
            setTitle("修改资金账户");
            // The delete button only becomes visible and clickable in edit mode.
            View deleteBtn = ViewCache.findCachedView(rootView, R.id.account_delete);
            EditText accountName = (EditText) ViewCache.findCachedView(rootView, R.id.account_name);
            EditText accountDesc = (EditText) ViewCache.findCachedView(rootView, R.id.account_desc);

            // The account from the intent is given the current user before any query runs on it.
            this.fundAccount.setUser(JZApp.fetchCurrentUser());
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(this);

            accountName.setText(fundAccount.getAccountName());
            accountDesc.setText(fundAccount.getAccountMemo());
            // Queries this account's money in the background; MoneyHintAction receives the result,
            // and ErrorFinishAction handles any error.
            addSubscription(DaoProvider.getInstance().getBudgetSpendDao().queryAccountMoney(this, fundAccount)
                    .subscribeOn(rx.schedulers.Schedulers.computation())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new MoneyHintAction(this),new ErrorFinishAction(this))
            );

            // 加载父账户
            loadParentAccounts();
        }
    }

    private void applyActivityBackground() {
        rootView = findViewById(R.id.rootView);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ViewCache.findCachedView(rootView, R.id.account_add).setOnClickListener(this);
        findViewById(R.id.account_color).setOnClickListener(this);
        findViewById(R.id.account_type).setOnClickListener(this);

        EditText accountName = (EditText) ViewCache.findCachedView(rootView, R.id.account_name);
        EditText accountDesc = (EditText) ViewCache.findCachedView(rootView, R.id.account_desc);
        EditText accountMoney = (EditText) ViewCache.findCachedView(rootView, R.id.account_money);

        com.skin.loader.SkinResources skinResources = SkinManager.getInstance().getSkinResources();
        int hintColor = skinResources.getColor("skin_color_text_second");
        // -1 means the skin does not define this color, so the layout's own hint colors are kept.
        if (hintColor != -1) {
            accountName.setHintTextColor(hintColor);
            accountDesc.setHintTextColor(hintColor);
            accountMoney.setHintTextColor(hintColor);
        }

        AccountTextWatcher watcher = new AccountTextWatcher(this);
        accountName.addTextChangedListener(watcher);
        accountDesc.addTextChangedListener(watcher);
        // Name and memo share one watcher, while the amount field gets its own watcher bound to
        // that field.
        accountMoney.addTextChangedListener(new AmountTextWatcher2(this, accountMoney));
    }

    void showToast2(String msg) {
        // One Toast is created lazily and reused, so a new message replaces the text on screen
        // instead of queuing another toast.
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }

    /**
     * 显示父账户信息
     */
    void showParentAccount(FundAccount parentAccount) {
        // The account always takes the parent's icon.
        fundAccount.setParent(parentAccount);
        fundAccount.setIcon(parentAccount.getIcon());
        // The color only comes from the parent when the account has none yet, so a color the user
        // already picked survives a parent change.
        setCardColor(TextUtils.isEmpty(fundAccount.getColor()) ? parentAccount.getColor() : fundAccount.getColor());

        TextView parentTitle = (TextView) ViewCache.findCachedView(rootView, R.id.account_type_name);
        JZImageView parentIcon = (JZImageView) ViewCache.findCachedView(rootView, R.id.account_type_icon);
        parentIcon.setImageName(parentAccount.getIcon(), parentAccount.getColor());
        parentTitle.setText(parentAccount.getAccountName());
    }

    /**
     * 根据参数设置卡片颜色
     *
     * @param color 卡片颜色，字符串形式，例如：#FF0000
     */
    private void setCardColor(String color) {
        // An empty color is ignored, which leaves both the account's color and the card image as
        // they were.
        if (!TextUtils.isEmpty(color)) {
            fundAccount.setColor(color);
            ImageView cardImg = (ImageView) ViewCache.findCachedView(rootView, R.id.card_img);
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.OVAL);
            // Color.parseColor throws IllegalArgumentException for text it cannot parse, such as a
            // hex string without '#'.
            gd.setColor(Color.parseColor(color));
            cardImg.setImageDrawable(gd);
        }
    }

    /**
     * 检查输入并保存资金账户
     */
    private void unsubscribeAll() {

        EditText accountName = (EditText) ViewCache.findCachedView(rootView, R.id.account_name);
        EditText accountMoney = (EditText) ViewCache.findCachedView(rootView, R.id.account_money);
        EditText accountDesc = (EditText) ViewCache.findCachedView(rootView, R.id.account_desc);

        // 检查输入
        if (TextUtils.isEmpty(accountName.getText())) {
            accountName.setError("账户名不可为空");
            return;
        }

        double money;
        if (isEditing && TextUtils.isEmpty(accountMoney.getText())) {
            // In edit mode an empty amount falls back to the field's hint. This parse is outside
            // the try, so the hint must be numeric.
            money = Double.valueOf(accountMoney.getHint().toString());
        } else if (TextUtils.isEmpty(accountMoney.getText())) {
            accountMoney.setError("账户金额不可为空");
            return;
        } else {
            try {
                money = Double.valueOf(accountMoney.getText().toString());
                // Rounds to two decimals through text, for example 12.3456 becomes "12.35" and
                // then 12.35. Locale.CHINA keeps '.' as the decimal separator so Double.valueOf
                // can read the text back.
                String moneyStr = String.format(Locale.CHINA, "%.2f", money);
                money = Double.valueOf(moneyStr);
            } catch (Exception ignored) {
                accountMoney.setError("金额错误");
                return;
            }
        }

        fundAccount.setAccountName(accountName.getText().toString());
        // An empty memo leaves any memo the account already had.
        if (accountDesc.getText().length() > 0) {
            fundAccount.setAccountMemo(accountDesc.getText().toString());
        }
        fundAccount.setUser(JZApp.fetchCurrentUser());

        // 保存资金账户
        addSubscription(DaoProvider.getInstance().getFundAccountDao()
                .checkAccount(this, fundAccount)
                .map(new BooleanToResultCodeFunc(this))
                .flatMap(new FundAccountCreateFunc(this, money))
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe( new SaveResultAction(this), new SaveErrorAction(this)));
    }

    /**
     * 执行删除账户操作
     */
    void deleteAccount(List<AutoConfig> configList) {
        FundAccountDao fundAccountDao = DaoProvider.getInstance().getFundAccountDao();
        AutoConfigDao autoConfigDao = DaoProvider.getInstance().getAutoConfigDao();
        // 停用关联的周期记账
        if (configList != null && configList.size() > 0) {
            // Each linked recurring entry gets state 0 before it is written back with the account.
            for (AutoConfig config : configList) {
                config.setState(0);
            }
        }
        // The account and the configs are written in parallel, and zipWith merges their two
        // integer results through IntegerSumReducer into one value for DeleteResultSubscriber.
        addSubscription(
                fundAccountDao.insert(this, fundAccount)
                        .zipWith(autoConfigDao.insertAll(this, configList), new IntegerSumReducer(this))
                        .subscribeOn(rx.schedulers.Schedulers.computation())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new DeleteResultSubscriber(this))
        );
    }

    /**
     * 加载与当前账户相关的周期记账
     */
    private void loadAutoConfigs() {
        // Clicking delete in edit mode starts here; AutoConfigSubscriber receives the list of
        // recurring entries linked to this account.
        DaoProvider.getInstance().getAutoConfigDao().getByFundAccount(this, fundAccount)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AutoConfigSubscriber(this));
    }

    /**
     * 确定是否删除
     * @param configs 账户相关的周期记账
     */
    void confirmDelete(List<AutoConfig> configs) {
        // 弹窗让用户确定是否删除
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("删除资金账户将无法在此账户下记账，");
        // The sentence about pausing recurring entries is only added when at least one is linked.
        if (configs != null && configs.size() > 0) {
            messageBuilder.append("并且关联的周期记账将会被暂停哦，如需续用请至“更多”进行编辑");
        }
        messageBuilder.append('\n');
        messageBuilder.append("确认要删除么？");
        new AlertDialog.Builder(this)
                .setMessage(messageBuilder)
                .setPositiveButton("确认", new FundAccountDeleteListener(this,configs))
                .setNegativeButton("取消", new DismissAccountListener(this))
                .create().show();
    }

    /**
     * 加载父账户
     */
    private void loadParentAccounts() {
        User user = JZApp.fetchCurrentUser();
        // Loads data for the current user with the application context; AccountCountAction
        // receives the result.
        addSubscription(
                DaoProvider.getInstance().getChargeReportDao().queryByUser(getApplicationContext(),user)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AccountCountAction(this))
        );
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.account_type:
                // The current parent's fund id is passed so the type picker can show it;
                // fundAccount must already have a parent here.
                startActivityForResult(FundAccountTypeActivity.newIntent(this,fundAccount.getParent().getFundId()), REQUEST_TYPE);
                break;
            case R.id.account_color:
                TextView accountName = (TextView) ViewCache.findCachedView(rootView, R.id.account_name);
                TextView accountMoney = (TextView) ViewCache.findCachedView(rootView, R.id.account_money);
                // An empty name or amount is replaced by its hint, so the color preview always has
                // text to show.
                startActivityForResult(FundAccountColorActivity.createIntent(this,
                        TextUtils.isEmpty(accountName.getText().toString()) ? accountName.getHint().toString() : accountName.getText().toString(),
                        TextUtils.isEmpty(accountMoney.getText().toString()) ? accountMoney.getHint().toString() : accountMoney.getText().toString(),
                        fundAccount.getColor()), REQUEST_COLOR);
                break;
            case R.id.account_delete:
                // Delete is ignored unless editing, even though the button is only shown in edit
                // mode.
                if (isEditing) {
                    loadAutoConfigs();
                }
                break;
            case R.id.account_add:
                unsubscribeAll();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so the color and parent stay as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_COLOR) {
                // Reads the picked color as an int, defaulting to 0xFFFF0000 (opaque red), and
                // turns it into a hex string for setCardColor.
                setCardColor(AppUtils.colorToHex(data.getIntExtra("PARAM_ACCOUNT_MONEY", 0xFFFF0000)));
            } else if (requestCode == REQUEST_TYPE) {
                FundAccount parent = data.getParcelableExtra("PARAM_SELECTED_FUND_ACCOUNT");
                // A missing parent extra leaves the current parent in place.
                if (parent != null) {
                    showParentAccount(parent);
                }
            }
        }
        // The superclass is always called, whatever the request or result code.
        super.onActivityResult(requestCode, resultCode, data);
    }


}
