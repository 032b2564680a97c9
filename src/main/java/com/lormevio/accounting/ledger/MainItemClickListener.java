/*
 * Item click listener that passes the tapped position to setSelectedPosition on MainActivity's
 * colorAdapter; the view and id arguments are not used.
 */
package com.lormevio.accounting.ledger;

import android.view.View;
import android.widget.AdapterView;

class MainItemClickListener implements AdapterView.OnItemClickListener {

    final MainActivity activity;

    MainItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.colorAdapter.setSelectedPosition(position);
    }
}
