package com.lormevio.accounting.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.ui.JZImageView;

/**
 * Row of one record in the home list. The edit state tells the bind and the item animator how
 * the row shows: 0 normal, 1 edit and delete shown, 2 / 3 edit being shown / hidden, 5 modified,
 * 6 added.
 */
public class RecordViewHolder extends RecyclerView.ViewHolder {
    final JZImageView typeImage;
    final TextView typeAndMoney;
    final TextView memo;
    final ImageView image;
    final View editView;
    final View deleteView;
    final View topLine;
    final View bottomLine;
    /**
     * Starts at 0, the normal row.
     */
    private int editState;

    public RecordViewHolder(View itemView) {
        super(itemView);
        // The layout must give these ids views of the cast types, or construction throws
        // ClassCastException.
        typeImage = (JZImageView) itemView.findViewById(R.id.charge_type);
        typeAndMoney = (TextView) itemView.findViewById(R.id.charge_type_money);
        memo = (TextView) itemView.findViewById(R.id.memo);
        image = (ImageView) itemView.findViewById(R.id.charge_image);
        editView = itemView.findViewById(R.id.account_edit);
        deleteView = itemView.findViewById(R.id.account_delete);
        topLine = itemView.findViewById(R.id.line_top);
        bottomLine = itemView.findViewById(R.id.line_bottom);
    }

    public int getEditState() {
        return editState;
    }

    public void setEditState(int editState) {
        this.editState = editState;
    }

    /**
     * Sets the state the row has come to once an animation ends (1: in edit mode).
     */
    public void setPosition(int state) {
        // Writes the same field as setEditState.
        this.editState = state;
    }
}
