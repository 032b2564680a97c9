/*
 * Binds charge records one per row into the record layout, with no date headers. Each row shows
 * the type name, icon and signed amount, a picture marker when a tag is set, and the memo marker
 * and memo text only when the memo is non-empty. Child views are fetched through ViewCache, so
 * recycled rows reuse their lookups.
 */
package com.lormevio.accounting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.util.AppUtils;

public class ChargeItemListAdapter extends AbstractListAdapter<ChargeItemData> {
    public ChargeItemListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view == null){
            view = getInflater().inflate(R.layout.list_fund_acc_detail_record,viewGroup,false);
        }
        JZImageView typeIcon = ViewCache.findCachedView(view,R.id.type_icon);
        TextView typeName = ViewCache.findCachedView(view,R.id.type_name);
        TextView money = ViewCache.findCachedView(view,R.id.money);
        View picture = ViewCache.findCachedView(view,R.id.mark_picture);
        View memo = ViewCache.findCachedView(view, R.id.mark_memo);
        TextView description = ViewCache.findCachedView(view,R.id.account_memo);
        View sep = ViewCache.findCachedView(view,R.id.divider);
        sep.setVisibility(View.GONE);
        ChargeItemData charge = getItems().get(i);
        typeName.setText(charge.getTypeName());
        // Book type 0 keeps the amount positive and any other book type negates it, e.g. 12.5 with
        // book type 1 is shown as -12.5.
        double money_amount = charge.getBookType() == 0? charge.getMoney():-charge.getMoney();
        money.setText(AppUtils.formatMoney(money_amount,true,false));
        typeIcon.setBTName(charge.getTypeIcon(),charge.getTypeColor(),charge.getTypeIconStyle());
        picture.setVisibility(TextUtils.isEmpty(charge.getTag())?View.GONE:View.VISIBLE);
        memo.setVisibility(TextUtils.isEmpty(charge.getMemo())? View.GONE:View.VISIBLE);
        // Both branches set visibility, so a recycled row that showed a memo is cleared when the
        // new record has none.
        if(TextUtils.isEmpty(charge.getMemo())){
            description.setVisibility(View.GONE);
        }else{
            description.setVisibility(View.VISIBLE);
            description.setText(charge.getMemo());
        }
        return view;
    }
}
