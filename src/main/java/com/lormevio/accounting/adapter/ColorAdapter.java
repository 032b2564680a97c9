/*
 * Lists the colors from an integer-array resource as checkable color cards and tracks one selected
 * index. selectColor maps a color value back to its index, and getSelectedColor reads the color at
 * that index. Taps go to an optional listener through ColorClickListener, which does not move the
 * selection itself.
 */
package com.lormevio.accounting.adapter;

import android.content.Context;
import android.support.annotation.ArrayRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.ui.CardColorView;

import java.util.ArrayList;
import java.util.List;

public class ColorAdapter extends AbstractListAdapter<Integer>
{
    AdapterView.OnItemClickListener itemClickListener;
    private int selectedPosition = 0;


    public ColorAdapter(Context context, @ArrayRes int colorArrayRes)
    {
        super(context);

        int[] colors = context.getResources().getIntArray(colorArrayRes);

        List<Integer> colorItems = new ArrayList<>(colors.length);
        for (int color : colors)
        {
            colorItems.add(color);
        }
        setItems(colorItems, false);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener)
    {
        itemClickListener = listener;
        // A row only gets a click listener if one is set when it is bound, so every row is rebound
        // to attach it.
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position)
    {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void selectColor(int color)
    {
        for (int i = 0; i < getItems().size(); i++)
        {
            // This is a linear search. With duplicate colors the first match wins, and an unknown
            // color leaves the selection unchanged.
            if (getItems().get(i) == color)
            {
                setSelectedPosition(i);
                break;
            }
        }
    }


    public int getSelectedPosition()
    {
        return selectedPosition;
    }

    public int getSelectedColor()
    {
        return getItems().get(selectedPosition);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = getInflater().inflate(R.layout.view_color_card, parent, false);
        }

        CardColorView cardImg = (CardColorView) convertView.findViewById(R.id.card_img);
        cardImg.setColor((Integer) getItems().get(position));
        // Set on every bind because convertView may carry the check state of another row.
        cardImg.setChecked(selectedPosition == position);

        if (itemClickListener != null)
        {
            convertView.setOnClickListener(new ColorClickListener(this, position));
        }

        return convertView;
    }


}
