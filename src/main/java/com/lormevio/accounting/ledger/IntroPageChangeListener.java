/*
 * Keeps the intro pager's dot indicators and skip button in step with the selected page. The page
 * count is taken as the number of children in indicatorLayout, one per page, and scroll callbacks
 * are ignored.
 */
package com.lormevio.accounting.ledger;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.accounting.R;

class IntroPageChangeListener implements ViewPager.OnPageChangeListener {

    final IntroFragment fragment;
    final LinearLayout indicatorLayout;
    final TextView skipView;

    IntroPageChangeListener(IntroFragment fragment, LinearLayout indicatorLayout, TextView skipView) {
        this.fragment = fragment;
        this.indicatorLayout = indicatorLayout;
        this.skipView = skipView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {

    }

    @Override
    public void onPageSelected(int position) {
        //最后一页显示按钮并隐藏指示器，其余页相反
        int count = indicatorLayout.getChildCount();
        // With four dots, position 3 shows skipView and hides the indicators, while positions 0 to
        // 2 do the reverse.
        if (count - 1 == position) {
            skipView.setVisibility(View.VISIBLE);
            indicatorLayout.setVisibility(View.GONE);
        } else {
            skipView.setVisibility(View.GONE);
            indicatorLayout.setVisibility(View.VISIBLE);
        }
        //显示当前页所对应的指示图
        for (int i = 0; i < count; i++) {
            // Every child is cast to ImageView, so indicatorLayout must hold only ImageViews.
            ImageView iv = (ImageView) indicatorLayout.getChildAt(i);
            if (i == position) {
                iv.setImageResource(R.drawable.ic_dian_sel);
            } else {
                iv.setImageResource(R.drawable.ic_dian_nor);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
