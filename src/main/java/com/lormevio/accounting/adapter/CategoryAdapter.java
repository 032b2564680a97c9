/*
 * Drag-sortable grid of the user's categories (UserBill rows), plus one trailing add cell. In
 * normal mode a tap selects a category through setSelectedIndex, which posts the chosen BillType
 * on the app state bus. A long press switches to edit mode 1, where cells show a delete button and
 * can be dragged. Each move renumbers the order, and RefreshRunnable saves it through the DAO once
 * 1.5 seconds pass with no further move. Deletes go to the DAO at once. The helper listeners and
 * observers read the package-visible fields.
 */
package com.lormevio.accounting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.UserBill;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.model.BillTypeHolder;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.Logger;
import com.skin.loader.SkinResources;
import com.skin.loader.SkinManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CategoryAdapter extends com.makeramen.dragsortadapter.DragSortAdapter {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_ADD = 1;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {TYPE_ITEM, TYPE_ADD})
    public @interface ItemType {

    }

    /**
     * Rows in display order. The add cell is not stored here; it sits at position
     * billTypes.size().
     */
    List<UserBill> billTypes = new LinkedList<>();

    Context context;

    Logger logger = new Logger();

    /**
     * Skin color for the add icon. The value -1 means no tint is applied.
     */
    int skinTextColor;
    int type;
    /**
     * 1 is edit mode and any other value is normal mode. CategoryLongClickListener sets it to 1
     * and AddCategoryClickListener sets it to 0.
     */
    int editMode;

    private SkinResources skinManager;

    /**
     * Index into billTypes, where -1 means no selection. It starts at 0.
     */
    private int selectedIndex;

    private int paddingLarge, paddingSmall;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategoryViewHolder((CategoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }

    public CategoryAdapter(RecyclerView listView) {
        super(listView);
        this.context = listView.getContext();
        this.skinManager = SkinManager.getInstance().getSkinResources();
        paddingLarge = AppUtils.dpToPx(context, 14);
        paddingSmall = AppUtils.dpToPx(context, 8);
        // Read once here, so a skin change made later does not reach the add icon of this adapter.
        skinTextColor = skinManager.getColor("skin_color_text_second");
    }

    /**
     * A null list with append false still clears the rows. selectedIndex is left as it is.
     */
    public void updateData(List<UserBill> billTypes, boolean append) {

        if (!append) {
            this.billTypes.clear();
        }

        if (billTypes != null) {
            this.billTypes.addAll(billTypes);
        }

        notifyDataSetChanged();
    }


    /**
     * The row goes in before the add cell, at adapter position billTypes.size() - 1.
     */
    public void addBill(UserBill bill) {
        if (bill != null) {
            billTypes.add(bill);
            notifyItemInserted(billTypes.size() - 1);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Posts the selected BillType, or null for none, on every call, even when the index is
     * unchanged. It then redraws the old and new cells when they are not negative.
     */
    public void setSelectedIndex(int pos) {
        int lastPos = selectedIndex;
        selectedIndex = pos;

        UserBill bill = getSelectedBill();
        JZApp.getAppState().post(new BillTypeHolder(bill == null ? null : bill.getBillType()));

        if (lastPos >= 0) {
            notifyItemChanged(lastPos);
        }

        if (selectedIndex >= 0) {
            notifyItemChanged(selectedIndex);
        }
    }

    @Nullable
    public UserBill getSelectedBill() {
        return selectedIndex >= 0 && selectedIndex < billTypes.size() ? billTypes.get(selectedIndex) : null;
    }

    /**
     * Matches by BillType id. With no match the selection becomes -1, so a null holder is posted.
     */
    public boolean selectBillType(BillType billType) {
        boolean result = false;
        for (int i = 0; i < billTypes.size(); i++) {
            if (billTypes.get(i).getBillType().getId().equals(billType.getId())) {
                setSelectedIndex(i);
                result = true;
                break;
            }
        }
        if (!result) {
            setSelectedIndex(-1);
        }
        return result;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getEditMode() {
        return editMode;
    }

    /**
     * The whole grid is redrawn because each cell's delete button, padding and click handling
     * depend on the mode.
     */
    public void setEditMode(int editMode) {
        if (this.editMode != editMode) {
            this.editMode = editMode;
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        // Rows use their hashCode as id and the add cell uses Long.MAX_VALUE, which lets the drag
        // helper find each row again after moves.
        return position >= billTypes.size() ? Long.MAX_VALUE : billTypes.get(position).hashCode();
    }

    // position of the item with the given id; Long.MAX_VALUE is the trailing add button
    @Override
    public int getPositionForId(long id) {
        if (id == Long.MAX_VALUE) {
            return billTypes.size();
        }
        for (int i = 0, size = billTypes.size(); i < size; i++) {
            if (billTypes.get(i).hashCode() == id) {
                return i;
            }
        }
        // An id that matches no row maps to position 0.
        return 0;
    }

    // moves a dragged item and schedules saving the new order
    @Override
    public boolean move(int from, int to) {
        boolean result = false;

        // A drop onto the add cell, at index billTypes.size(), is refused and returns false.
        if (to < billTypes.size()) {
            UserBill moveItem = billTypes.remove(from);
            billTypes.add(to, moveItem);

            // Example: rows A,B,C,D with C selected at index 2, and A moved from 0 to 3. The order
            // becomes B,C,D,A; since from < 2 <= to, the index drops to 1, where C now is.
            if (selectedIndex == from) {
                selectedIndex = to;
            } else if (from < selectedIndex && to >= selectedIndex) {
                // Any other move shifts the selection so it follows its item.
                selectedIndex--;
            } else if (from > selectedIndex && to <= selectedIndex) {
                selectedIndex++;
            }

            scheduleOrderSave();

            result = true;
        }
        return result;
    }
    /**
     * Nothing is done on drop, because each move has already scheduled the order save.
     */
    @Override
    public void onDrop() {
    }

    @Override
    public int getItemCount() {
        return billTypes.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position past the stored rows is the add cell.
        return position < billTypes.size() ? TYPE_ITEM : TYPE_ADD;
    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.list_charge_category_item, parent, false);

        return new CategoryViewHolder(this,itemView);
    }

    public void bindCategoryViewHolder(CategoryViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            // The add cell is never marked selected, so CategoryTouchListener does not start a
            // drag from it.
            holder.setSelected(false);
            holder.name.setText("添加");
            holder.icon.setShowType(3);
            holder.icon.setImageResource(R.drawable.ic_add);
            if (skinTextColor != -1) {
                holder.icon.setImageColor(skinTextColor);
            }
            holder.deleteButton.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new AddCategoryClickListener(this));
        } else {

            long bottomId = getItemId(holder.getAdapterPosition());
            long bottomId2 = getDraggingId();

            // Hides the cell whose id matches getDraggingId(), which leaves a gap while that item is moved.
            if (bottomId == bottomId2) {
                holder.itemView.setVisibility(View.GONE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }

            // In edit mode the holder is marked selected, which lets CategoryTouchListener start a
            // drag on the first touch, without a long press.
            holder.setSelected(editMode == 1);

            UserBill billDesc = billTypes.get(position);
            BillType billType = billDesc.getBillType();

            holder.name.setText(billType.getName());

            holder.icon.setBTName(billType.getIcon(), billType.getColor(), billType.getCustom() == 1);

            // In edit mode the cell itself has no click action; only the delete button responds.
            // The icon keeps the large padding.
            if (editMode == 1) {
                holder.icon.setShowType(0);

                holder.icon.setPadding(paddingLarge, paddingLarge, paddingLarge, paddingLarge);

                holder.deleteButton.setVisibility(View.VISIBLE);

                holder.itemView.setOnClickListener(null);

                holder.deleteButton.setOnClickListener(new CategoryDeleteClickListener(this, holder));


            } else {
                // The selected cell shows its name in the bill type's own color, adding a leading
                // '#' when missing, so ff5722 becomes #ff5722. An empty or unparsable color falls
                // back to the skin's primary text color.
                if (editMode != 1 && position == selectedIndex) {
                    int textColor;

                    if (TextUtils.isEmpty(billType.getColor())) {
                        textColor = skinManager.getColor("skin_color_text_primary");
                    } else {
                        try {
                            String colorStr = billType.getColor();
                            if (!colorStr.startsWith("#")) {
                                colorStr = "#" + colorStr;
                            }
                            textColor = Color.parseColor(colorStr);
                        } catch (Exception ex) {
                            textColor = skinManager.getColor("skin_color_text_primary");
                        }
                    }
                    holder.name.setTextColor(textColor);
                    holder.icon.setShowType(1);
                    holder.icon.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall);
                } else {
                    holder.name.setTextColor(skinManager.getColor("skin_color_text_primary"));

                    holder.icon.setShowType(0);
                    holder.icon.setPadding(paddingLarge, paddingLarge, paddingLarge, paddingLarge);
                }
                holder.deleteButton.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new CategorySelectClickListener(this, holder));
            }
        }
    }


    /**
     * Numbers every row from 1 in display order and restarts a 1500 ms timer on the main handler.
     * Because the pending post is removed first, a run of quick moves leads to a single save of
     * the final order.
     */
    private void scheduleOrderSave() {

        int i = 1;
        for (UserBill bill : billTypes) {
            bill.setOrder(i++);
        }
        Handler handler = JZApp.getMainHandler();

        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 1500);
    }

    /**
     * A single shared instance, so removeCallbacks can find the pending post.
     */
    private Runnable refreshRunnable = new RefreshRunnable(this);

    /**
     * The DAO update runs on the computation scheduler, and OrderSaveObserver only logs the
     * result; the rows are not reloaded.
     */
    void saveOrder(List<UserBill> types) {
        DaoProvider.getInstance().getUserBillDao().updateBillOrder(JZApp.getAppContext(), types).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new OrderSaveObserver(this));
    }

    final void deleteItem(int pos) {
        if (pos >= 0 && pos < billTypes.size()) {
            // The delete is started before the row leaves the list, because its argument reads
            // billTypes.get(pos). It runs on the computation scheduler, and its result is only
            // logged.
            DaoProvider.getInstance().getUserBillDao().deleteUserBill(context, billTypes.get(pos)).subscribeOn(Schedulers.computation()).subscribe(new DeleteObserver(this));
            billTypes.remove(pos);

            notifyItemRemoved(pos);

            // Deleting the selected row selects the first row, or none when the list is empty. A
            // row deleted in front of the selection moves the index back by one.
            if (selectedIndex == pos) {
                if (billTypes.size() > 0) {
                    setSelectedIndex(0);
                } else {
                    setSelectedIndex(-1);
                }
            } else if (selectedIndex > pos) {
                selectedIndex--;
            }

        } else {
            logger.warn("deleteItem with illegal position->%d", pos);
        }
    }

    /**
     * Here selected means the grid is in edit mode, not that this category is the chosen one.
     * CategoryTouchListener reads it to decide whether a touch starts a drag.
     */
    static class CategoryViewHolder extends com.makeramen.dragsortadapter.DragSortAdapter.ViewHolder {
        final JZImageView icon;
        final TextView name;
        final ImageView deleteButton;

        boolean selected;

        public CategoryViewHolder(CategoryAdapter owner,View itemView) {
            super(owner,itemView);

            icon = (JZImageView) itemView.findViewById(R.id.category_img);
            name = (TextView) itemView.findViewById(R.id.category_name);
            deleteButton = (ImageView) itemView.findViewById(R.id.category_delete);

            // The listeners are attached once per holder and read the holder's adapter position
            // when they fire, so a recycled holder needs no new listeners.
            itemView.setOnLongClickListener(new CategoryLongClickListener(this,owner));
            itemView.setOnTouchListener(new CategoryTouchListener(this));
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
