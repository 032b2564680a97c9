/*
 * Forwards a tap on a bill-type row to the adapter's item listener, passing a null parent view and
 * the holder's current adapter position; it does not change the selection itself.
 */
package com.lormevio.accounting.adapter;

import android.view.View;

class BillTypeClickListener2 implements View.OnClickListener
{
    final BillTypeAdapter2 adapter;
    final BillTypeAdapter2.BillTypeViewHolder holder;

    BillTypeClickListener2(BillTypeAdapter2 adapter, BillTypeAdapter2.BillTypeViewHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        if (adapter.itemClickListener != null)
        {
            adapter.itemClickListener
                    .onItemClick(null, v, holder.getAdapterPosition(), holder.getItemId());
        }

    }
}
