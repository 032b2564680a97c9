/*
 * Lays out a ListAdapter's items as a paged grid inside a ViewPager. Each page is a vertical
 * LinearLayout of rows, and each row holds itemsPerPage equally weighted FrameLayout cells that
 * host the adapter's views. PageAdapter maps list positions to pages and cells, and creates and
 * refills pages through fillPage. A DataSetObserver registered on the list adapter is also fired
 * directly when the number of rows per page changes. setAdapter must run before setPageLineCount
 * or setMaxHeight, since both go through pageAdapter.
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.lormevio.accounting.R;

public class ChargeCategoryPager extends ViewPager {

    private DataSetObserver dataObserver = new ChargeCategoryObserver(this);
    PageAdapter pageAdapter;
    /**
     * Columns per row; it reaches PageAdapter only when setAdapter runs, and the one-argument
     * constructor keeps the default of 3.
     */
    private int itemsPerPage = 3;     // 默认3列

    public ChargeCategoryPager(Context context) {
        super(context);
    }

    public ChargeCategoryPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.ChargeCategoryPager, 0, 0);
        itemsPerPage = a.getInteger(0, 3);
        a.recycle();
    }

    public void setPageLineCount(int columnCount) {
        // Needs pageAdapter, so setAdapter must come first; the observer fires only when the page
        // size actually changed.
        if (pageAdapter.updatePageLineCount(columnCount))
            dataObserver.onChanged();
    }

    public void setMaxHeight(int maxHeight) {
        // The row count is the height divided by one keyboard item height: 500 pixels with 120
        // pixel items gives 4 rows.
        setPageLineCount(maxHeight / getResources().getDimensionPixelSize(R.dimen.numKeyboardItemHeight));
    }

    public void setAdapter(@NonNull ListAdapter adapter) {
        if (pageAdapter != null) {
            // The observer moves to the new adapter, so the old adapter's changes no longer reach
            // this pager.
            pageAdapter.getListAdapter().unregisterDataSetObserver(dataObserver);
        }
        adapter.registerDataSetObserver(dataObserver);
        pageAdapter = new PageAdapter(adapter, getContext(), itemsPerPage);
        super.setAdapter(pageAdapter);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Rejects a plain PagerAdapter, so every page comes through PageAdapter.
        throw new RuntimeException("不要使用PagerAdapter, 用ListAdapter");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The pager's height follows the first child page, measured with the pager's own specs.
        View pageView = getChildAt(0);
        if (pageView != null) {
            pageView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        final int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Exact heights are kept; AT_MOST 600 with a 400 pixel page gives 400, and UNSPECIFIED
        // takes the page height.
        if (mode != MeasureSpec.EXACTLY) {
            int h = pageView != null ? pageView.getMeasuredHeight() : 0;
            height = mode == MeasureSpec.AT_MOST ? Math.min(h, height) : h;
        }

        setMeasuredDimension(getMeasuredWidth(), height);
    }

    static class PageAdapter extends PagerAdapter {

        ListAdapter listAdapter;
        Context context;
        /**
         * The column count is fixed, while pageItemCount is columns times rows and starts at one
         * row.
         */
        final int columnCount;
        int pageItemCount;

        PageAdapter(@NonNull ListAdapter adapter, @NonNull Context context, int columnCount) {
            listAdapter = adapter;
            this.context = context;
            this.columnCount = columnCount;
            this.pageItemCount = columnCount;
        }

        boolean updatePageLineCount(int lineCount) {
            if (lineCount < 1)
                lineCount = 1;
            // With 3 columns, 4 lines give 12 items per page; values below 1 are raised to one
            // row.
            if (columnCount * lineCount != pageItemCount) {
                pageItemCount = columnCount * lineCount;
                return true;
            }
            return false;
        }

        public ListAdapter getListAdapter() {
            return listAdapter;
        }

        @Override
        public int getCount() {
            // Rounds up so a partial last page is kept, e.g. 10 items at 3 per page gives 4
            // pages.
            return (listAdapter.getCount() + pageItemCount - 1) / pageItemCount;
        }

        @Override
        public int getItemPosition(Object object) {
            // The tag is the page index set in instantiateItem. Pages past the new count become
            // POSITION_NONE and are dropped by ViewPager, and the rest are kept as they are.
            int index = (int) ((View) object).getTag();
            if (index >= getCount())
                return POSITION_NONE;
            return POSITION_UNCHANGED;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            fillPage(linearLayout, position);
            container.addView(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.setTag(position);
            return linearLayout;
        }

        public void fillPage(ViewGroup container, int position) {
            // Grows or trims the rows to pageItemCount / columnCount, so a page reused after a
            // line-count change gets the right shape.
            int childCount = pageItemCount / columnCount;
            if (container.getChildCount() != childCount) {
                while (container.getChildCount() < childCount) {
                    container.addView(createRow(), ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                while (container.getChildCount() > childCount) {
                    container.removeViewAt(container.getChildCount() - 1);
                }
            }
            final int pageCount = getCount();
            final int listCount = listAdapter.getCount();

            if (position == pageCount - 1) {
                // 最后一页
                int fromIndex = position * pageItemCount;
                int i;
                for (i = fromIndex; i < listCount; i++) {
                    ViewGroup itemCell = getItemCell(container, i);
                    itemCell.setVisibility(View.VISIBLE);
                    if (itemCell.getChildCount() > 0) {
                        // The cell's existing child is passed as the convertView and the return
                        // value is not added, so the adapter is expected to update that view in
                        // place.
                        listAdapter.getView(i, itemCell.getChildAt(0), itemCell);
                    } else {
                        itemCell.addView(listAdapter.getView(i, null, itemCell));
                    }
                }
                // Hides the unused cells of a short last page. This branch only runs when i is
                // below the last page's capacity.
                if (i < pageItemCount * pageCount) {
                    // With 10 items and 6 per page there are 2 pages: the last page fills items 6
                    // to 9, leaves i at 10 and hides cells 4 and 5.
                    for (int idx = i % pageItemCount; idx < pageItemCount; idx++) {
                        ViewGroup cell = getItemCell(container, idx);
                        cell.setVisibility(View.GONE);
                    }
                }
            } else {
                for (int i = 0; i < pageItemCount; i++) {
                    // A full page covers list positions position * pageItemCount through the next
                    // pageItemCount - 1.
                    int realIndex = position * pageItemCount + i;
                    ViewGroup itemCell = getItemCell(container, realIndex);
                    itemCell.setVisibility(View.VISIBLE);
                    if (itemCell.getChildCount() > 0)
                        listAdapter.getView(realIndex, itemCell.getChildAt(0), itemCell);
                    else
                        itemCell.addView(listAdapter.getView(realIndex, null, itemCell));
                }
            }

        }

        private ViewGroup createRow() {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < columnCount; i++) {
                FrameLayout frameLayout = new FrameLayout(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                // A weight of 1 on every cell makes the cells share the row's width equally.
                params.weight = 1;
                row.addView(frameLayout, params);
            }
            return row;
        }

        private ViewGroup getItemCell(ViewGroup group, int i) {
            // Maps a list position to its cell on the page: with 6 per page and 3 columns, item 10
            // is slot 4, which is row 1, column 1.
            int position = i % pageItemCount;
            int row = position / columnCount;
            int column = position % columnCount;
            return (ViewGroup) ((ViewGroup) group.getChildAt(row)).getChildAt(column);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added and returned as its key.
            container.removeView((View) object);
        }
    }
}
