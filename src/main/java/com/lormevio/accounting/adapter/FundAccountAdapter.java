/*
 * Drives a drag-sortable list of fund accounts followed by one trailing add entry, and owns the
 * account list that the delete listener also edits. Long-pressing an account row switches to edit
 * mode, which shows delete icons and starts a drag. move reorders the list, and leaving edit mode
 * writes the new order to the store. Deleting goes through a lookup by name, then a delete whose
 * result toasts and posts an event; both steps run on the computation scheduler and report back on
 * the main thread.
 */
package com.lormevio.accounting.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.data.SortableItemData;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.model.ChargeMarker;
import com.lormevio.accounting.ledger.AddFundAccountActivity;
import com.lormevio.accounting.ledger.FundAccountDetailActivity;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.Logger;
import com.makeramen.dragsortadapter.DragSortAdapter;
import com.skin.loader.SkinResources;
import com.skin.loader.SkinManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FundAccountAdapter extends DragSortAdapter {

    public static final int VIEW_TYPE_ADD = 0;
    public static final int VIEW_TYPE_ITEM = 1;


    @Retention(RetentionPolicy.SOURCE)
    public @interface SortMarker {}

    /**
     * Values for sortMode: normal hides delete icons, while edit shows them and marks rows
     * selected.
     */
    private static final int MODE_NORMAL = 0;
    private static final int MODE_EDIT = 1;

    /**
     * Account rows only; the add entry is not stored here, so positions 0..size-1 map to this list
     * and position size is the add entry.
     */
    List<SortableItemData> accounts = new ArrayList<>();
    private
    @SortMarker
    int sortMode = MODE_NORMAL;

    Context context;
    /**
     * Reassigned by every createAccountViewHolder call whatever the view type, so it refers to the
     * holder created most recently.
     */
    private AccountViewHolder addViewHolder;

    public RecyclerView.ViewHolder getAddViewHolder() {
        return addViewHolder;
    }

    /**
     * When notify is false the existing rows are cleared first; when true the new rows are
     * appended to them. A null list changes nothing and triggers no refresh.
     */
    public void setAccounts(List<SortableItemData> accounts, boolean notify) {
        if (accounts != null) {
            if (!notify) {
                this.accounts.clear();
            }
            this.accounts.addAll(accounts);
            notifyDataSetChanged();
        }
    }

    public FundAccountAdapter(RecyclerView recyclerView, Context context) {
        super(recyclerView);
        this.context = context;
    }

    // the last item is the "add account" entry
    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the add entry; 3 accounts give 4 items, with the
        // add entry at position 3.
        return accounts.size() == 0 ? 0 : accounts.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // Account rows use their sort index as stable id, which is what bindAccountViewHolder
        // compares with getDraggingId; the add entry gets -1.
        return position < (getItemCount() - 1) ? accounts.get(position).getSortIndex() : -1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 ? VIEW_TYPE_ADD : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAccountViewHolder(parent, viewType);
    }

    public void applySkin(SkinResources resources) {
        Drawable drawable = resources.getDrawable("skin_bg_add_account");
        int color = resources.getColor("skin_color_text_add_account");

        // Position accounts.size() is the add entry whenever the list is non-empty, so this test
        // holds exactly when there are accounts; with none, getItemCount is 0 and the test fails.
        if (getItemViewType(accounts.size()) == VIEW_TYPE_ADD) {
            if (drawable != null) {
                addViewHolder.itemView.setBackgroundDrawable(drawable);
            }

            // A color of -1 is taken to mean the skin supplies none.
            if(color != -1) {
                addViewHolder.addIconView.setImageColor(color);
            }
        }
    }

    public AccountViewHolder createAccountViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_fund_account_left, parent, false);
        addViewHolder = new AccountViewHolder(this, itemView);
        // The add entry takes the skin drawable when one exists, else the bundled resource. Its
        // layout height is cut to 65%, so 100 px becomes 65.
        if (viewType == VIEW_TYPE_ADD) {
            //已接入换肤框架
            Drawable drawable = SkinManager.getInstance().getSkinResources().getDrawable("skin_bg_add_account");
            if (drawable != null) {
                addViewHolder.itemView.setBackgroundDrawable(drawable);
            } else {
                addViewHolder.itemView.setBackgroundResource(R.drawable.skin_bg_add_account);
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) addViewHolder.itemView.getLayoutParams();
            params.height *= 0.65;
            addViewHolder.itemView.setLayoutParams(params);
            // Only a click listener: the add entry gets no long-click, so it can neither enter
            // edit mode nor be dragged.
            itemView.setOnClickListener(addViewHolder);
        } else {
            itemView.setOnClickListener(addViewHolder);
            itemView.setOnLongClickListener(addViewHolder);
        }
        return addViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAccountViewHolder((AccountViewHolder) holder, position);
    }


    public void bindAccountViewHolder(AccountViewHolder holder, int position) {
        // The add entry hides the account views and shows only the add label and icon. Holders are
        // recycled between rows, so each branch sets the visibility of the views it relies on.
        if (position == getItemCount() - 1) {
            holder.setSelected(false);
            holder.nameView.setVisibility(View.GONE);
            holder.memoView.setVisibility(View.GONE);
            holder.leftMoneyView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.GONE);
            holder.addView.setVisibility(View.VISIBLE);
            holder.addIconView.setVisibility(View.VISIBLE);
            holder.addIconView.setImageColor(SkinManager.getInstance().getSkinResources().getColor("skin_color_text_add_account"));
        } else {
            holder.setSelected(sortMode == MODE_EDIT);
            int index = accounts.get(position).getSortIndex();
            // hide the item that is currently being dragged
            holder.container.setVisibility(getDraggingId() == index ? View.INVISIBLE : View.VISIBLE);

            holder.container.postInvalidate();
            holder.nameView.setVisibility(View.VISIBLE);
            holder.leftMoneyView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.addView.setVisibility(View.GONE);
            holder.addIconView.setVisibility(View.GONE);

            SortableItemData item = accounts.get(position);

            if (TextUtils.isEmpty(item.getTag())) {
                holder.memoView.setVisibility(View.GONE);
            } else {
                holder.memoView.setVisibility(View.VISIBLE);
                holder.memoView.setText(item.getTag());
            }
            if (sortMode == MODE_EDIT) {
                holder.deleteView.setVisibility(View.VISIBLE);
            } else {
                holder.deleteView.setVisibility(View.INVISIBLE);
            }
            // The background color comes from the item's remark; a string Color.parseColor rejects
            // is logged and replaced by the secondary text color.
            int color = 0;
            try {
                color = Color.parseColor(item.getRemark());
            } catch (IllegalArgumentException e) {
                new Logger().d("unknown color->" + item.getRemark(), e);
                color = ContextCompat.getColor(context, R.color.skin_color_text_second);
            }

            holder.nameView.setText(item.getCategory());
            holder.leftMoneyView.setText(AppUtils.formatMoney(item.getBalance(), false, false));
            holder.itemView.setBackgroundDrawable(createItemBackground(color));
            holder.iconView.setImageName(item.getNote(), -1);
            // A new listener is attached on each bind, tied to this holder so it reads the
            // holder's position at tap time.
            holder.deleteView.setOnClickListener(new DeleteAccountClickListener(this, holder));
        }
    }

    @Override
    public int getPositionForId(long id) {
        // Only account rows are scanned, so the add entry's id never matches; with no accounts the
        // loop doesn't run and -1 is returned.
        int count = getItemCount() - 1;
        for (int i = 0; i < count; i++) {
            if (id == getItemId(i)) return i;
        }
        return -1;
    }

    @Override
    public boolean move(int fromPosition, int toPosition) {
        boolean isMove = false;
        // Both positions must be account rows, so the add entry never moves and nothing moves past
        // it. Moving 0 to 2 in [A, B, C] gives [B, C, A].
        if (fromPosition < accounts.size() && toPosition < accounts.size()) {
            SortableItemData remove = accounts.remove(fromPosition);
            accounts.add(toPosition, remove);
            isMove = true;
        }
        return isMove;
    }

    public
    @SortMarker
    int getSortMode() {
        return sortMode;
    }

    public void setSortMode(@SortMarker int sortMode) {
        // Setting the current mode again does nothing. A change rebinds all rows so delete icons
        // appear or vanish, and a switch back to normal mode saves the order.
        if (this.sortMode != sortMode) {
            this.sortMode = sortMode;
            this.notifyDataSetChanged();
            if (sortMode == MODE_NORMAL) {
                saveOrder();
            }
        }
    }

    /**
     * Writes the on-screen order. Each account becomes a new FundAccount built from its name, the
     * current user and a 1-based order, so [A, B, C] gives orders 1, 2, 3.
     */
    public void saveOrder() {

        List<FundAccount> fundAccounts = new ArrayList<>(accounts.size());
        int order = 1;
        for (SortableItemData account : accounts) {
            FundAccount fundAccount = new FundAccount(account.getName());
            fundAccount.setUser(JZApp.fetchCurrentUser());
            fundAccount.setOrder(order++);
            fundAccounts.add(fundAccount);
        }
        persistAccounts(fundAccounts);

    }

    /**
     * The update runs on the computation scheduler; SaveOrderSubscriber gets its result on the
     * main thread.
     */
    private void persistAccounts(List<FundAccount> fundAccounts) {
        DaoProvider.getInstance().getFundAccountDao()
                .updateFundAccountsOrder(JZApp.getAppContext(), fundAccounts)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SaveOrderSubscriber(this));
    }

    /**
     * Builds a rounded background in the given color with the default corner radius. From API 21
     * it is a ripple of that color clipped by a rounded mask. Below that it is a state list whose
     * pressed and default states both use this color.
     */
    private Drawable createItemBackground(int bgColor) {
        float corner = context.getResources().getDimension(R.dimen.def_corner_radius);
        GradientDrawable content = new GradientDrawable();
        content.setColor(bgColor);
        content.setCornerRadius(corner);
        final Drawable result;

        if (Build.VERSION.SDK_INT >= 21) {
            GradientDrawable mask = new GradientDrawable();
            mask.setCornerRadius(corner);
            mask.setColor(ContextCompat.getColor(context, R.color.ripple_mask));

            result = new RippleDrawable(ColorStateList.valueOf(bgColor), content, mask);

        } else {
            GradientDrawable pressed = new GradientDrawable();
            pressed.setColor(bgColor);
            pressed.setCornerRadius(corner);

            StateListDrawable listDrawable = new StateListDrawable();
            listDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
            listDrawable.addState(StateSet.WILD_CARD, content);
            result = listDrawable;
        }
        return result;
    }

    /**
     * One holder type serves both account rows and the add entry; the layout holds both sets of
     * views and binding hides the set not in use.
     */
    class AccountViewHolder extends DragSortAdapter.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ViewGroup container;
        TextView nameView;
        TextView memoView;
        TextView leftMoneyView;
        JZImageView iconView;
        ImageView deleteView;
        /* for add 两个变量 */
        TextView addView;
        JZImageView addIconView;

        boolean selected;

        public AccountViewHolder(DragSortAdapter<?> adapter, View view) {
            super(adapter, view);
            container = (ViewGroup) view.findViewById(R.id.container_view);
            nameView = (TextView) view.findViewById(R.id.account_name);
            memoView = (TextView) view.findViewById(R.id.account_memo);
            leftMoneyView = (TextView) view.findViewById(R.id.account_left_money);
            addView = (TextView) view.findViewById(R.id.account_add);
            iconView = (JZImageView) view.findViewById(R.id.fund_icon);
            deleteView = (ImageView) view.findViewById(R.id.delete_account);
            addIconView = (JZImageView) view.findViewById(R.id.account_add_ic);
        }

        @Override
        public void onClick(@android.support.annotation.NonNull View v) {
            int position = getAdapterPosition();
            if (position == getItemCount() - 1) {
                // Tapping the add entry during edit mode first leaves that mode, which saves the
                // order, and posts a ChargeMarker before the add screen opens.
                if (getSortMode() == MODE_EDIT) {
                    setSortMode(MODE_NORMAL);
                    JZApp.getAppState().post(new ChargeMarker());
                }
                Intent intent = new Intent(context, AddFundAccountActivity.class);
                context.startActivity(intent);
            } else if (position >= 0 && position < accounts.size()) {
                // The detail screen is keyed by the account's name, the same value the delete
                // listener passes for lookup.
                String name = accounts.get(position).getName();
                Intent intent = FundAccountDetailActivity.newIntent(context, name);
                context.startActivity(intent);
            } else {
                new Logger().d("onClick with illegal adapter position !");
            }
        }

        @Override
        public boolean onLongClick(@android.support.annotation.NonNull View v) {
            // Only the first long press enters edit mode and posts a ChargeMarker; later presses
            // just start a drag. Returning true consumes the press.
            if (getSortMode() != MODE_EDIT) {
                setSortMode(MODE_EDIT);
                JZApp.getAppState().post(new ChargeMarker());
            }
            MobclickAgent.onEvent(JZApp.getAppContext(), "fund_sort", "资金-排序");
            startDrag();
            return true;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * First step of deletion: looks up the current user's account by the given id, which the
     * delete listener fills with the account's name. DeleteFundAccountAction then passes the
     * result to deleteFundAccount.
     */
    void deleteFundAccountById(String id) {
        DaoProvider.getInstance().getFundAccountDao()
                .findFundAccount(context, JZApp.fetchCurrentUser(), id)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DeleteFundAccountAction(this));
    }

    /**
     * DeleteAccountSubscriber totals the deleted count on the main thread and reports success or
     * failure.
     */
    void deleteFundAccount(FundAccount account) {
        DaoProvider.getInstance().getFundAccountDao()
                .deleteFundAccount(context, account)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DeleteAccountSubscriber(this, account));
    }
}
