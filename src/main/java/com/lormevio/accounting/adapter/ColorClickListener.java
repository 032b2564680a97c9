/*
 * Reports a tap on a color card to the adapter's listener with the position captured when the view
 * was bound; getView creates a new one on each bind.
 */
package com.lormevio.accounting.adapter;

import android.view.View;

class ColorClickListener implements View.OnClickListener
{
    final ColorAdapter adapter;
    final int position;


    ColorClickListener(ColorAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        if (adapter.itemClickListener != null)
        {
            adapter.itemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
        }
    }
}
