/*
 * Shows the intro pages in a ViewPager backed by GuidePagerAdapter, with a row of dots below it,
 * one per page, where the first starts selected. The page-change listener receives the dot row and
 * the start button, and a start-button click goes to IntroNextClickListener.
 * setOnButtonClickListener stores a click listener in a package-visible field.
 * BackgroundColorTransformer blends the pager background between per-page colors during a swipe.
 */
package com.lormevio.accounting.ledger;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.GuidePagerAdapter;
import com.lormevio.accounting.util.AppUtils;

public class IntroFragment extends Fragment {

    private ViewPager pager;
    View.OnClickListener onButtonClickListener;
    private GuidePagerAdapter adapter;

    public void setOnButtonClickListener(View.OnClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * Pager background color for each page index that BackgroundColorTransformer reads.
     */
    private final int[] backgroundColors = new int[]{0xFFF98811, 0xFFFEB724};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro, container, false);
        pager = (ViewPager) view.findViewById(R.id.gallery);
        LinearLayout bottomDot = (LinearLayout) view.findViewById(R.id.bottom_dot);
        TextView begin = (TextView) view.findViewById(R.id.intro_begin);
        begin.setOnClickListener(new IntroNextClickListener(this));
        adapter = new GuidePagerAdapter(inflater);
        pager.setAdapter(adapter);

        pager.setOnPageChangeListener(new IntroPageChangeListener(this, bottomDot, begin));

        // Each dot is a 20dp square, converted to pixels for this device.
        int dotSize = AppUtils.dpToPx(this.getActivity(), 20.0F);

        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView dot = new ImageView(getActivity());
            dot.setScaleType(ImageView.ScaleType.CENTER);
            if (i == 0)
                dot.setImageResource(R.drawable.ic_dian_sel);
            else
                dot.setImageResource(R.drawable.ic_dian_nor);
            bottomDot.addView(dot, dotSize, dotSize);
        }

        return view;
    }

    /**
     * Colors the pager during a swipe: only the page whose view id equals the current item does
     * the work, setting the background from the current page's color blended toward a neighbour's.
     */
    private class BackgroundColorTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float positionOffset) {
            int position = pager.getCurrentItem();
            if (page.getId() == position) {
                int currColor = backgroundColors[position];
                int nextPosition;
                // At rest the current color is used as is; a positive offset blends toward the
                // previous page and a negative one toward the next, clamped to the first and last
                // page.
                if (positionOffset == 0)
                    pager.setBackgroundColor(currColor);
                else {
                    if (positionOffset > 0) {
                        nextPosition = position - 1;
                    } else {
                        nextPosition = position + 1;
                    }
                    nextPosition = Math.min(adapter.getCount() - 1, nextPosition);
                    nextPosition = Math.max(0, nextPosition);
                    int nextColor = backgroundColors[nextPosition];
                    int currR = Color.red(currColor);
                    int currG = Color.green(currColor);
                    int currB = Color.blue(currColor);
                    int nextR = Color.red(nextColor);
                    int nextG = Color.green(nextColor);
                    int nextB = Color.blue(nextColor);
                    // Each channel moves by the size of the offset, so red channels 100 and 200 at
                    // offset -0.25 give 100 + 100 × 0.25 = 125; alpha stays fully opaque.
                    int newR = interpolate(currR, nextR, positionOffset);
                    int newG = interpolate(currG, nextG, positionOffset);
                    int newB = interpolate(currB, nextB, positionOffset);
                    int newColor = Color.argb(255, newR, newG, newB);
                    pager.setBackgroundColor(newColor);
                }
            }
        }

        private int interpolate(int a, int b, float alpha) {
            // The cast truncates toward zero, so 124.9 becomes 124.
            return (int) (a + (b - a) * Math.abs(alpha));
        }
    }
}
