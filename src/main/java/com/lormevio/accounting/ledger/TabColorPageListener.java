package com.lormevio.accounting.ledger;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.util.AppUtils;

class TabColorPageListener extends ViewPager.SimpleOnPageChangeListener {
    private final TextView[] tabViews;
    private final int startColor;
    private final int endColor;
    private final MainActivity activity;
    private final JZImageView[] icons;

    TabColorPageListener(MainActivity activity, TextView[] tabViews, int startColor, int endColor,
            JZImageView[] icons) {
        this.activity = activity;
        this.tabViews = tabViews;
        this.startColor = startColor;
        this.endColor = endColor;
        this.icons = icons;
    }

    @Override
    public void onPageSelected(int position) {
        activity.pagerAdapter.updateSelectedFragment(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The last page has no right-hand neighbour, so it is skipped to keep index position + 1
        // in bounds.
        if (position < tabViews.length - 1) {
            int nextStart = AppUtils.blendColor(startColor, endColor, positionOffset);
            // The two blends swap the color arguments, so the current and next tab move in
            // opposite directions by the same offset.
            int prevStart = AppUtils.blendColor(endColor, startColor, positionOffset);

            tabViews[position].setTextColor(nextStart);
            tabViews[position + 1].setTextColor(prevStart);

            // Example: offset 0.25 gives 191 (255 * 0.75 truncated). The current icon's drawable
            // gets 191 and its background 64, the next icon the reverse, so each pair sums to 255.
            int prevAlpha = (int) (255.0F * (1.0F - positionOffset));

            icons[position].getDrawable().setAlpha(prevAlpha);
            icons[position].getBackground().setAlpha(255 - prevAlpha);
            icons[position + 1].getDrawable().setAlpha(255 - prevAlpha);
            icons[position + 1].getBackground().setAlpha(prevAlpha);
        }
    }
}
