/*
 * Feeds a RecyclerView with day header rows and income or expense rows, followed by one footer row
 * that is visible while more data loads. Rows arrive through updateItems and are bound in the
 * payload form of onBindViewHolder. There, the selected position and any payload strings switch a
 * charge row between its normal and edit layouts. The click and animator listeners in this package
 * read and write the adapter's package-level fields (items, selectedPosition,
 * lastAnimatedPosition, logger, context) directly. Deleting a row first adjusts or removes its day
 * header in memory, then deletes the charge through the DAO on a background scheduler.
 */
package com.lormevio.accounting.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.support.v7.view.ViewPropertyAnimatorCompatSet;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.data.BillListItem;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.ItemAmountData;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.ImageTransforms;
import com.lormevio.accounting.util.ImageUtils;
import com.lormevio.accounting.util.LoadMoreFooter;
import com.lormevio.accounting.util.Logger;
import com.skin.loader.SkinManager;
import com.skin.loader.SkinResources;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChargeListAdapter extends RecyclerView.Adapter {

    /**
     * Payload strings for notifyItemChanged; onBindViewHolder turns each one into an edit state on
     * the row's holder after the regular bind.
     */
    public static final String ACTION_SHOW_EDIT = "showEdit";
    public static final String ACTION_HIDE_EDIT = "hideEdit";
    public static final String ACTION_MODIFY = "modify";
    public static final String ACTION_ADD = "add";

    /**
     * The first three must equal BillListItem.itemType values, because getItemViewType returns the
     * stored type as the view type; the footer type is given only by position.
     */
    private static final int TYPE_DAY_NODE = 0;
    private static final int TYPE_IN = 1;
    private static final int TYPE_OUT = 2;
    private static final int TYPE_FOOTER = 3;
    /**
     * Extra start delay per row of distance in the entry animation, and the length of each fade.
     */
    private static final int DELAY_STEP_MS = 100;
    private static final int ANIMATION_DURATION_MS = 300;
    Logger logger = new Logger();

    /**
     * Holds data rows only, so positions 0 to size - 1 index this list and position size is the
     * footer.
     */
    List<BillListItem> items = new ArrayList<BillListItem>();

    private LoadMoreFooter.LoadMoreListener editStateListener;

    /**
     * Set under the adapter's lock but also read unlocked in bindChargeItem, so volatile makes the
     * latest value visible there.
     */
    private volatile boolean loadingMore = false;
    private volatile boolean loadMoreRequested = false;

    /**
     * Position of the row whose entry animation last ended or was cancelled, or -1; the animator
     * listeners write it directly.
     */
    int lastAnimatedPosition = -1;
    /**
     * Row that shows its edit and delete buttons, or -1 for none.
     */
    int selectedPosition = -1;

    /**
     * Always two decimals, e.g. 12.5 is shown as 12.50.
     */
    DecimalFormat amountFormat = new DecimalFormat("0.00");

    Context context;

    private RecyclerView recyclerView;
    private List<Transformation> imageTransformations;
    private long firstAnimationTime;

    public ChargeListAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;

        // Three density-independent pixels converted to screen pixels, e.g. 6 on a screen of
        // density 2.
        float px = context.getResources().getDisplayMetrics().density * 3;

        // Applied in list order, so the image is cropped first and the cropped result gets the
        // rounded corners.
        imageTransformations = new ArrayList<>(2);
        imageTransformations.add(new ImageTransforms.CropTransform());
        imageTransformations.add(new ImageTransforms.RoundCornerTransform(px));
    }

    public void setEditStateListener(LoadMoreFooter.LoadMoreListener editStateListener) {
        this.editStateListener = editStateListener;
    }

    public synchronized void setLoadingMore(boolean loading) {
        loadingMore = loading;
        // The footer is always the last row, so rebinding it refreshes its visibility.
        notifyItemChanged(getItemCount() - 1);
    }

    public synchronized boolean isLoadingMore() {
        return loadingMore;
    }

    public synchronized void setLoadMoreRequested(boolean loadMoreRequested) {

        // Without a running load a request is never kept. With a listener, a true request becomes
        // whatever onLoadMore returns, so a declined load leaves it false and a later bind can ask
        // again.
        if (!loadingMore) {
            this.loadMoreRequested = false;
        } else if (editStateListener != null && loadMoreRequested) {
            this.loadMoreRequested = editStateListener.onLoadMore();
        } else {
            this.loadMoreRequested = loadMoreRequested;
        }
    }

    public synchronized boolean isLoadMoreRequested() {
        return loadMoreRequested;
    }

    public void setSelectedPosition(int selectedPosition) {

        // Notifies only on a real change. The old row gets the hide payload and the new row the
        // show payload; -1 on either side skips that notification.
        if (this.selectedPosition != selectedPosition) {
            final int oldSelectedPosition = this.selectedPosition;
            this.selectedPosition = selectedPosition;
            if (oldSelectedPosition >= 0) {
                notifyItemChanged(oldSelectedPosition, ACTION_HIDE_EDIT);
            }
            if (selectedPosition >= 0) {
                notifyItemChanged(selectedPosition, ACTION_SHOW_EDIT);
            }
        }
    }

    public Date getLastDate() {
        // A count above 1 means at least one data row exists; the date comes from the last one.
        return getItemCount() > 1 ? items.get(items.size() - 1).chargeItem.getChargeTime() : null;
    }

    public Date getFirstDate() {
        return null;
    }

    public void updateItems(List<BillListItem> billListItems, boolean keepOld) {
        updateItems(billListItems, keepOld, true);
    }

    public int findPositionByCharge(UserCharge userCharge) {
        int result = -1;
        // Day headers are skipped; the first matching row wins, and -1 means no match.
        for (int i = 0, size = items.size(); i < size; ++i) {
            BillListItem item = items.get(i);
            if (item.itemType != TYPE_DAY_NODE &&
                    item.chargeItem.getCategoryName().equals(userCharge.getChargeId())) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * With keepOld the new rows are appended. The insert range starts at the old footer position
     * (count - 1) and covers only the new rows, because the footer is moved down, not inserted. For
     * example, 10 items give count 11; adding 5 inserts 5 rows starting at position 10.
     */
    public void updateItems(List<BillListItem> billListItems, boolean keepOld, boolean noti) {
        int count = getItemCount();

        if (!keepOld)
            items.clear();

        if (billListItems != null)
            items.addAll(billListItems);

        // With noti false the list changes silently and the caller must notify the RecyclerView
        // itself.
        if (noti) {
            if (keepOld) {
                int size = count - 1;
                int changeCount = (billListItems == null ? 0 : billListItems.size());
                notifyItemRangeInserted(size, changeCount);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    public List<BillListItem> getItems() {
        // A read-only view of the live list, so it shows later updates too.
        return Collections.unmodifiableList(items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        // The footer row is a frame around the inflated footer layout; FooterViewHolder takes that
        // layout from the frame's first child.
        if (viewType == TYPE_FOOTER) {
            FrameLayout footerFrame = new FrameLayout(context);
            footerFrame.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LayoutInflater.from(context).inflate(R.layout.load_more_footer, footerFrame, true);
            viewHolder = new FooterViewHolder(footerFrame);
        } else if (viewType == TYPE_IN) {
            // Only charge rows get listeners, attached once per holder; each listener looks up its
            // row with getAdapterPosition at click time, so recycled holders need no new
            // listeners.
            viewHolder = bindClickListeners(new RecordViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.view_main_accounting_item_in, parent, false)));
        } else if (viewType == TYPE_OUT) {
            viewHolder = bindClickListeners(new RecordViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.view_main_accounting_item_out, parent, false)));
        } else {
            viewHolder = new DayNodeViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.view_main_accounting_item_node, parent, false));
        }
        return viewHolder;
    }

    private void bindDayNode(DayNodeViewHolder holder, int position) {
        if (items.get(position).itemType != TYPE_DAY_NODE) {
            throw new IllegalStateException("类型不匹配！");
        }
        ItemAmountData itemAmountData = items.get(position).header;
        final String text = AppUtils.formatMoney(itemAmountData.getAmount(), true, false);

        SkinResources resources = SkinManager.getInstance().getSkinResources();

        int timeColor = resources.getColor("skin_color_text_primary");
        int incomeColor = resources.getColor("skin_color_text_second");
        // A negative total swaps the views. The name goes in totalEarnView in the second text
        // colour and the money in dateView in the primary colour. E.g. -30 puts the name on the
        // left view's place of the money.
        if (itemAmountData.getAmount() < 0) {
            holder.totalEarnView.setText(itemAmountData.getName());
            holder.dateView.setText(text);

            holder.totalEarnView.setTextColor(incomeColor);
            holder.dateView.setTextColor(timeColor);
        } else {
            holder.totalEarnView.setText(text);
            holder.dateView.setText(itemAmountData.getName());

            holder.totalEarnView.setTextColor(timeColor);
            holder.dateView.setTextColor(incomeColor);
        }
    }

    private RecordViewHolder bindClickListeners(final RecordViewHolder holder) {
        holder.deleteView.setOnClickListener(new DeleteClickListener(this, holder));
        holder.editView.setOnClickListener(new EditClickListener(this, holder));
        holder.typeImage.setOnClickListener(new TypeIconClickListener(this, holder));
        holder.image.setOnClickListener(new ImageClickListener(this, holder));
        return holder;
    }

    private void bindChargeItem(RecordViewHolder holder, int position) {
        int itemType = items.get(position).itemType;
        if (itemType != TYPE_IN && itemType != TYPE_OUT) {
            throw new IllegalStateException("类型不匹配！");
        }
        ChargeItemData data = items.get(position).chargeItem;

        holder.typeImage.setShowType(4);
        holder.typeImage.setBackgroundResource(R.drawable.list_selector_round);
        holder.typeImage.setBTName(data.getNote(), data.getMemberName(), data.isIncome());

        // Account name followed directly by the amount with no separator, e.g. 12.5 is appended as
        // 12.50.
        String text = data.getAccountName() + amountFormat.format(data.getAmount());

        holder.typeAndMoney.setText(text);

        holder.memo.setText(data.getImageUrl());

        // Without a tag, resource 0 clears the image so a recycled holder does not keep an old
        // picture. Otherwise Picasso loads the tag's URI through the crop and corner transforms,
        // sized to fit the view.
        if (TextUtils.isEmpty(data.getTag())) {
            holder.image.setImageResource(0);
        } else {
            Picasso.with(context).load(ImageUtils.getImageUri(context, data.getTag()))
                    .transform(imageTransformations).fit().noFade().into(holder.image);
        }

        // State 1 shows the edit and delete buttons over hidden content, and state 0 does the
        // reverse. Any other state leaves visibility as it is.
        if (holder.getEditState() == 1) {
            holder.typeAndMoney.setVisibility(View.INVISIBLE);
            holder.image.setVisibility(View.INVISIBLE);
            holder.memo.setVisibility(View.INVISIBLE);
            holder.editView.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.VISIBLE);
        } else if (holder.getEditState() == 0) {
            holder.typeAndMoney.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.VISIBLE);
            holder.memo.setVisibility(View.VISIBLE);
            holder.editView.setVisibility(View.INVISIBLE);
            holder.deleteView.setVisibility(View.INVISIBLE);
        }

        // Binding the last data row while a load runs asks for more once; the requested flag
        // blocks repeats until it is reset.
        if (isLoadingMore() && !isLoadMoreRequested() && position >= getItemCount() - 2) {
            setLoadMoreRequested(true);
        }

        // The last data row hides its bottom divider, except while loading, when the footer
        // follows it.
        if (position == getItemCount() - 2 && !loadingMore) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * RecyclerView calls the payload overload below, which does all the binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_IN || viewType == TYPE_OUT) {
            RecordViewHolder recordViewHolder = (RecordViewHolder) holder;
            // The plain state comes from selectedPosition first, then each payload overrides it,
            // so a show payload on the selected row ends in state 2 rather than 1.
            if (selectedPosition == position) {
                recordViewHolder.setEditState(1);
            } else {
                recordViewHolder.setEditState(0);
            }

            bindChargeItem(recordViewHolder, position);

            for (Object payload : payloads) {
                if (ACTION_HIDE_EDIT.equals(payload)) {
                    recordViewHolder.setEditState(3);
                } else if (ACTION_SHOW_EDIT.equals(payload)) {
                    recordViewHolder.setEditState(2);
                } else if (ACTION_MODIFY.equals(payload)) {
                    recordViewHolder.setEditState(5);
                } else if (ACTION_ADD.equals(payload)) {
                    recordViewHolder.setEditState(6);
                }
            }
        } else if (viewType == TYPE_DAY_NODE) {
            bindDayNode((DayNodeViewHolder) holder, position);
        } else {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // The footer content is visible only while loading.
            footerViewHolder.footerView.setVisibility(isLoadingMore() ? View.VISIBLE : View.GONE);
        }
    }

    public void advanceAnimatedPosition() {
        // Steps the base for the animation delays one row further.
        lastAnimatedPosition++;
    }

    public void updateAnimatedPosition(int position) {
        // Moves the base forward only, so an earlier position never lowers it.
        if (lastAnimatedPosition < position) {
            lastAnimatedPosition = position;
        }
    }

    final void deleteItem(int position) {
        // Rejects position 0 and the footer position; only rows in between can be deleted.
        if (position <= 0 || position >= getItemCount() - 1) {
            logger.d("deleteItem with invalidate position !");
            return;
        }

        BillListItem item = items.get(position);
        if (item.itemType == TYPE_DAY_NODE) {
            logger.d("deleteItem with invalidate position ! 删除日节点？？？");
            return;
        }

        int nodePosition = position;
        // Walks back to the nearest header above the row; the loop ends at -1 if there is none.
        while (nodePosition >= 0 && items.get(nodePosition).itemType != TYPE_DAY_NODE) {
            --nodePosition;
        }

        if (nodePosition < 0) {
            logger.d("deleteItem, dayNode not found !");
            return;
        }

        final ChargeItemData chargeItem = item.chargeItem;

        ItemAmountData dayNodeData = items.get(nodePosition).header;
        // The last charge of a day takes its header with it. The row is removed before the header
        // so the header's index stays valid, and one range notification covers both. E.g. a header
        // at 4 with its only row at 5 removes positions 4 and 5.
        if (dayNodeData.getCount() == 1) {
            items.remove(position);
            items.remove(nodePosition);
            notifyItemRangeRemoved(nodePosition, 2);
        } else {
            // Otherwise the header total is adjusted: book type 0 subtracts the amount, any other
            // type adds it. E.g. a total of 50 minus a type 0 charge of 20 gives 30, and the count
            // drops by one.
            double oldAmount = dayNodeData.getAmount();
            dayNodeData.setAmount(oldAmount
                    + (chargeItem.getBookType() == 0 ? -chargeItem.getAmount() : chargeItem.getAmount()));
            dayNodeData.setCount(dayNodeData.getCount() - 1);

            notifyItemChanged(nodePosition);
            notifyItemRemoved(position);

            items.remove(position);
        }

        // The in-memory list is already updated. The database delete runs on the computation
        // scheduler, and DeleteSubscriber gets the result on the main thread.
        DaoProvider.getInstance().getBudgetSpendDao().deleteCharge(context, chargeItem.getCategoryName())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DeleteSubscriber(this));
    }

    // one extra row at the end for the load-more footer
    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;

        // The footer is chosen by position before the list is read, because items has no element
        // there.
        if (position == getItemCount() - 1)
            return TYPE_FOOTER;

        switch (items.get(position).itemType) {
            case TYPE_DAY_NODE: {
                viewType = TYPE_DAY_NODE;
                break;
            }
            case TYPE_IN: {
                viewType = TYPE_IN;
                break;
            }
            case TYPE_OUT: {
                viewType = TYPE_OUT;
                break;
            }
            // Any other stored type stops binding with an exception.
            default: {
                throw new IllegalStateException(
                        String.format(Locale.getDefault(), "未找到%d位置的数据类型", position));
            }
        }
        return viewType;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // The row's own animation belongs to the item animator: cancelling it here ended it inside
        // RecyclerView's child removal, which then removed and recycled the row twice.
    }


    private void animateItemIn(RecyclerView.ViewHolder holder, int position) {
        if (firstAnimationTime == -1) {
            firstAnimationTime = SystemClock.uptimeMillis();
        }

        // The row starts one full list height below its place and slides up over 600 ms. Its fades
        // start 300 ms after the slide begins, about halfway through.
        final int recyclerHeight = recyclerView.getHeight();
        final int translationDelay = getAnimationDelay(position);
        final int fadeDelay = translationDelay + ANIMATION_DURATION_MS;

        if (holder instanceof DayNodeViewHolder) {
            DayNodeViewHolder dayNodeViewHolder = (DayNodeViewHolder) holder;

            ViewCompat.setTranslationY(dayNodeViewHolder.dayNodeView, (float) recyclerHeight);
            ViewCompat.setAlpha(dayNodeViewHolder.dateView, 0.0F);
            ViewCompat.setAlpha(dayNodeViewHolder.totalEarnView, 0.0F);
            ViewCompat.setAlpha(dayNodeViewHolder.lineBottomView, 0.0F);
            ViewCompat.setAlpha(dayNodeViewHolder.lineTopView, 0.0F);

            // The listener stores this position in lastAnimatedPosition when the set ends or is
            // cancelled.
            ViewPropertyAnimatorCompatSet animatorSet = new ViewPropertyAnimatorCompatSet();
            animatorSet.play(ViewCompat.animate(dayNodeViewHolder.dayNodeView).translationY(0.0F)
                            .setStartDelay(translationDelay).setInterpolator(new ChargeItemAnimator.ScaleInterpolator()).setDuration(600L))
                    .play(ViewCompat.animate(dayNodeViewHolder.dateView).alpha(1.0F)
                            .setStartDelay(fadeDelay).setDuration((long) ANIMATION_DURATION_MS))
                    .play(ViewCompat.animate(dayNodeViewHolder.totalEarnView).alpha(1.0F)
                            .setStartDelay(fadeDelay).setDuration((long) ANIMATION_DURATION_MS))
                    .play(ViewCompat.animate(dayNodeViewHolder.lineBottomView).alpha(1.0F)
                            .setStartDelay(fadeDelay).setDuration((long) ANIMATION_DURATION_MS))
                    .play(ViewCompat.animate(dayNodeViewHolder.lineTopView).alpha(1.0F)
                            .setStartDelay(fadeDelay).setDuration((long) ANIMATION_DURATION_MS))
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new DayNodeAnimatorListener(this, position, dayNodeViewHolder)).start();
        } else if (holder instanceof RecordViewHolder) {
            RecordViewHolder chargeViewHolder = (RecordViewHolder) holder;

            ViewCompat.setTranslationY(chargeViewHolder.typeImage, (float) recyclerHeight);
            ViewCompat.setAlpha(chargeViewHolder.typeAndMoney, 0.0F);
            ViewCompat.setAlpha(chargeViewHolder.memo, 0.0F);
            ViewCompat.setAlpha(chargeViewHolder.image, 0.0F);
            ViewCompat.setAlpha(chargeViewHolder.bottomLine, 0.0F);
            ViewCompat.setAlpha(chargeViewHolder.topLine, 0.0F);

            ViewPropertyAnimatorCompatSet animatorSet = new ViewPropertyAnimatorCompatSet();
            // Same pattern as the header: the type icon slides, and the text, picture and divider
            // views fade in.
            animatorSet.play(ViewCompat.animate(chargeViewHolder.typeImage).translationY(0.0F)
                            .setStartDelay(translationDelay).setInterpolator(new ChargeItemAnimator.ScaleInterpolator()).setDuration(600L))
                    .play(ViewCompat.animate(chargeViewHolder.typeAndMoney).alpha(1.0F)
                            .setStartDelay(fadeDelay).setDuration((long) ANIMATION_DURATION_MS))
                    .play(ViewCompat.animate(chargeViewHolder.memo).alpha(1.0F)
                            .setStartDelay(fadeDelay).setDuration((long) ANIMATION_DURATION_MS))
                    .play(ViewCompat.animate(chargeViewHolder.image).alpha(1.0F)
                            .setStartDelay(fadeDelay).setDuration((long) ANIMATION_DURATION_MS))
                    .play(ViewCompat.animate(chargeViewHolder.bottomLine).alpha(1.0F)
                            .setStartDelay(fadeDelay).setDuration((long) ANIMATION_DURATION_MS))
                    .play(ViewCompat.animate(chargeViewHolder.topLine).alpha(1.0F)
                            .setStartDelay(fadeDelay).setDuration((long) ANIMATION_DURATION_MS))
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new ChargeItemAnimatorListener(this, position, chargeViewHolder)).start();
        }
    }

    // delay grows with the distance from the first visible or last animated row
    private int getAnimationDelay(int position) {
        final int translationDelay;
        int firstVisible = ((LinearLayoutManager) recyclerView.getLayoutManager())
                .findFirstCompletelyVisibleItemPosition();
        // The base is the later of the first fully visible row and the last animated row. E.g.
        // first visible 4, last animated 6, position 9: three steps, 300 ms; a position at or
        // before the base gets 0.
        int animatePosition = Math.max(firstVisible, lastAnimatedPosition);
        int step = position - animatePosition;
        translationDelay = Math.max(0, step * DELAY_STEP_MS);
        return translationDelay;
    }

    /**
     * Visibility is set on the inner footer layout, not on the frame row.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        View footerView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerView = ((ViewGroup) itemView).getChildAt(0);
        }
    }

    public static class DayNodeViewHolder extends RecyclerView.ViewHolder {
        public final View dayNodeView;
        public final TextView totalEarnView;
        public final TextView dateView;
        public final View lineTopView;
        public final View lineBottomView;

        public DayNodeViewHolder(View view) {
            super(view);
            dayNodeView = view.findViewById(R.id.day_node);
            totalEarnView = (TextView) view.findViewById(R.id.total_earn);
            dateView = (TextView) view.findViewById(R.id.date);
            lineTopView = view.findViewById(R.id.line_top);
            lineBottomView = view.findViewById(R.id.line_bottom);
        }
    }

}
