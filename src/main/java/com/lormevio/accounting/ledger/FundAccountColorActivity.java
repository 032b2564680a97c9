/*
 * Shows an account's name and balance on a preview card and lets the user pick a card color from a
 * grid backed by the card_colors array. createIntent packs the name, balance and optional current
 * color. onCreate fills in defaults for an empty name or balance and preselects the passed color.
 * Clicking a grid cell goes to ColorPickItemListener, which receives the adapter and the preview
 * background. The ok button goes to ColorConfirmListener, which receives the same adapter.
 */
package com.lormevio.accounting.ledger;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ColorAdapter;
import com.skin.loader.SkinManager;

public class FundAccountColorActivity extends BaseActivity {

    private static final String EXTRA_ACCOUNT_NAME = "PARAM_ACCOUNT_NAME";
    public static final String EXTRA_ACCOUNT_MONEY = "PARAM_ACCOUNT_MONEY";
    private static final String EXTRA_ACCOUNT_MONEY_KEY = "PARAM_ACCOUNT_MONEY";
    private static final String EXTRA_ACCOUNT_COLOR = "PARAM_ACCOUNT_COLOR";

    /**
     * The balance travels as a preformatted string. The color may be null and is read back as a
     * string parsed by Color.parseColor.
     */
    public static android.content.Intent createIntent(android.content.Context context,
                                                      String accountName,
                                                      String accountMoney,
                                                      @android.support.annotation.Nullable String accountColor) {
        android.content.Intent intent = new android.content.Intent(context, FundAccountColorActivity.class);
        intent.putExtra(EXTRA_ACCOUNT_NAME, accountName);
        intent.putExtra(EXTRA_ACCOUNT_MONEY, accountMoney);
        intent.putExtra(EXTRA_ACCOUNT_COLOR, accountColor);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_account_color);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        String accountName = getIntent().getStringExtra(EXTRA_ACCOUNT_NAME);
        String money = getIntent().getStringExtra(EXTRA_ACCOUNT_MONEY);
        TextView nameTV = (TextView) findViewById(R.id.account_name);
        TextView moneyTV = (TextView) findViewById(R.id.account_money);
        // A missing or empty name shows "现金", and a missing or empty balance shows "0".
        nameTV.setText(TextUtils.isEmpty(accountName) ? "现金" : accountName);
        moneyTV.setText(TextUtils.isEmpty(money) ? "0" : money);
        GridView colorGV = (GridView) findViewById(R.id.account_colors);
        ColorAdapter adapter = new ColorAdapter(this, R.array.card_colors);
        colorGV.setAdapter(adapter);
        View bgView = findViewById(R.id.account_bg);
        colorGV.setOnItemClickListener(new ColorPickItemListener(this, adapter, bgView));
        Drawable selector = SkinManager.getInstance().getSkinResources().getDrawable("skin_bg_transparent_view_selector");
        if (selector != null) {
            colorGV.setSelector(selector);
        }
        String selectedColor = getIntent().getStringExtra(EXTRA_ACCOUNT_COLOR);
        if (!TextUtils.isEmpty(selectedColor)) {
            // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
            // IllegalArgumentException for text it cannot parse. The preview is then painted from
            // the adapter's selected color, so the card and the grid start in the same state.
            adapter.selectColor(Color.parseColor(selectedColor));
            bgView.setBackgroundColor(adapter.getSelectedColor());
        }
        findViewById(R.id.ok).setOnClickListener(new ColorConfirmListener(this, adapter));
    }
}
