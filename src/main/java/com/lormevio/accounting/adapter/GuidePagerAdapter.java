/*
 * Shows three intro images as view-pager pages, each a plain View with one drawable as background.
 * isViewFromObject relies on instantiateItem returning that view itself. destroyItem finds the
 * page again through the view id set at creation.
 */
package com.lormevio.accounting.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormevio.accounting.R;

public class GuidePagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    int[] imageIds = {R.drawable.bg_intro_1, R.drawable.bg_intro_2,R.drawable.bg_intro_3};

    public GuidePagerAdapter(LayoutInflater inflater){
        super();
        this.inflater = inflater;
    }
    @Override
    public int getCount() {
        return imageIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes only the first child whose id equals the position; if none matches, nothing is
        // removed.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getId() == position) {
                container.removeViewAt(i);
                break;
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View contentView = new View(container.getContext());
        contentView.setBackgroundResource(imageIds[position]);
        // the page position doubles as the view id so the page can be found on removal
        contentView.setId(position);
        container.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return contentView;
    }
}
