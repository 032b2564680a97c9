/*
 * Shows a display-only list of tree ranks, pairing the name at each position of the treeRank
 * string array with the icon at the same index in rankIcons.
 */
package com.lormevio.accounting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.accounting.R;

import java.util.Arrays;

public class TreeRankAdapter extends AbstractListAdapter<String>
{
    /**
     * The order must match the treeRank array: the icon at index i is shown beside rank name i.
     */
    Integer[] rankIcons = {R.drawable.ic_zhongzi, R.drawable.ic_shumiao, R.drawable.ic_xiaoshu,
            R.drawable.ic_zhuangshu, R.drawable.ic_dashu, R.drawable.ic_yinshu,
            R.drawable.ic_jinshu, R.drawable.ic_zuanshishu, R.drawable.ic_huangguan};

    public TreeRankAdapter(Context ctx)
    {
        super(ctx);

        setItems(Arrays.asList(ctx.getResources().getStringArray(R.array.treeRank)), false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = getInflater().inflate(R.layout.list_tree_picture, parent, false);
        }
        ImageView treeImage = (ImageView) convertView.findViewById(R.id.tree_picture);
        treeImage.setImageResource(rankIcons[position]);

        TextView rankTextView = (TextView) convertView.findViewById(R.id.tree_rank);
        rankTextView.setText(getItems().get(position));

        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        // Together with isEnabled, this disables every row, so the list shows ranks without
        // reacting to taps or showing a selection.
        return false;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return false;
    }
}
