/*
 * Shows user bill types in a RecyclerView and highlights one selected row. Callers load bills with
 * setBills, move the highlight with setSelectedPosition and read it back with getSelectedBill. A
 * click only reports the tapped position to the supplied listener, which must call
 * setSelectedPosition itself for the highlight to move. The selected row draws its icon in the
 * bill type's own color, and the other rows use the skin text color from loadSkinColor.
 */
package com.lormevio.accounting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.UserBill;
import com.lormevio.accounting.ui.JZImageView;
import com.skin.loader.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class BillTypeAdapter2 extends RecyclerView.Adapter<BillTypeAdapter2.BillTypeViewHolder>
{
    private Context context;
    private List<UserBill> bills = new ArrayList<>();
    /**
     * Starts at 0, so the first bill is highlighted once bills arrive; setBills does not reset it,
     * so it can point past the end of a shorter list.
     */
    private int selectedPosition = 0;
    /**
     * Package-private so BillTypeClickListener2 can read it at click time; when null, clicks do
     * nothing.
     */
    AdapterView.OnItemClickListener itemClickListener;
    private int selectedColor = Color.WHITE;

    /**
     * 项目的字体颜色
     */
    private int textColor = 0xFF959595;

    /**
     * 只显示图标
     */
    private boolean hideName;


    public BillTypeAdapter2(Context context, AdapterView.OnItemClickListener itemClickListener)
    {
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    /**
     * 加载皮肤里的字体的颜色设置
     */
    public void loadSkinColor()
    {
        // A result of -1 is taken as the skin not defining this color, so the current textColor is
        // kept. Rows already bound are not refreshed here.
        int c = SkinManager.getInstance().getSkinResources().getColor("skin_color_text_second");
        if (c != -1)
        {
            textColor = c;
        }
    }

    public int getSelectedPosition()
    {
        return selectedPosition;
    }

    public UserBill getSelectedBill()
    {
        // Covers an empty list and a position left stale by setBills or set to -1; callers must
        // handle null.
        if (selectedPosition < 0 || selectedPosition >= bills.size())
        {
            return null;
        }

        return bills.get(selectedPosition);
    }

    public void setBills(List<UserBill> bills)
    {
        // Copies into the adapter's own list, so later changes to the caller's list are not seen;
        // null leaves the adapter empty.
        this.bills.clear();
        if (bills != null)
        {
            this.bills.addAll(bills);
        }

        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition)
    {
        // Rebinds the old row so it loses the highlight, then the new one; e.g. moving from 2 to 5
        // refreshes only rows 2 and 5. An out-of-range value is stored without a refresh, so -1
        // clears the highlight.
        if (this.selectedPosition >= 0 && this.selectedPosition < bills.size())
        {
            notifyItemChanged(this.selectedPosition);
        }

        this.selectedPosition = selectedPosition;

        if (selectedPosition >= 0 && selectedPosition < bills.size())
        {
            notifyItemChanged(selectedPosition);
        }
    }

    public void setSelectedColor(int color)
    {
        selectedColor = color;
        // selectedColor is only drawn on the selected row, so only that row is rebound.
        if (selectedPosition >= 0 && selectedPosition < bills.size())
        {
            notifyItemChanged(selectedPosition);
        }
    }

    public void setHideName(boolean hideName)
    {
        this.hideName = hideName;
        // Only the selected row is rebound here; other rows show the new name visibility when they
        // are next bound.
        if (selectedPosition >= 0 && selectedPosition < bills.size())
        {
            notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public BillTypeAdapter2.BillTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView =
                LayoutInflater.from(context).inflate(R.layout.list_add_user_bill, parent, false);
        BillTypeViewHolder holder = new BillTypeViewHolder(itemView);

        // One listener per holder; it reads the holder's current position on each click, so a
        // recycled view does not report a stale position.
        itemView.setOnClickListener(new BillTypeClickListener2(this, holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(BillTypeAdapter2.BillTypeViewHolder holder, int position)
    {
        BillType billType = bills.get(position).getBillType();
        holder.nameView.setText(billType.getName());

        if (selectedPosition == position)
        {
            // 选中的项目
            holder.imageView.setShowType(2);
            // A color without its leading hash gets one; an empty or malformed one falls back to
            // the skin text color.
            int color = textColor;
            String colorStr = billType.getColor();
            if (!TextUtils.isEmpty(colorStr))
            {
                try
                {
                    color = Color.parseColor(colorStr.startsWith("#") ? colorStr : "#" + colorStr);
                } catch (IllegalArgumentException e)
                {
                    color = textColor;
                }
            }
            // 隐藏名称时用设定的选中颜色，否则用账单类型本身的颜色
            holder.imageView.setImageName(billType.getIcon(), hideName ? selectedColor : color);
        } else
        {
            holder.imageView.setShowType(0);
            // 其他项目仍按皮肤中的配色显示
            holder.imageView.setBTName(billType.getIcon(), textColor, hideName);
        }

        // Set on every bind because a recycled view keeps the visibility of the row it showed
        // before.
        holder.nameView.setVisibility(hideName ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount()
    {
        return bills.size();
    }

    static class BillTypeViewHolder extends RecyclerView.ViewHolder
    {
        JZImageView imageView;
        TextView nameView;

        public BillTypeViewHolder(View itemView)
        {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.type_name);
            imageView = (JZImageView) itemView.findViewById(R.id.type_image);
        }
    }
}
