/*
 * Holds an ordered list of items for a list widget and reports each change through
 * notifyDataSetChanged. Subclasses supply getView and build their rows with getInflater and
 * getContext.
 */
package com.lormevio.accounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractListAdapter<T> extends BaseAdapter {

    private ArrayList<T> items = new ArrayList<>();

    private Context context;

    public AbstractListAdapter(Context context) {
        this.context = context;
    }

    /**
     * With append false the current items are replaced; with append true the new ones go after
     * them. A null list leaves the items unchanged and sends no change notice.
     */
    public void setItems(List<T> list, boolean append) {
        if (list != null) {
            if (!append) {
                items.clear();
            }
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public LayoutInflater getInflater() {
        return LayoutInflater.from(context);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the backing list itself, so edits made through it reach the adapter without a
     * notifyDataSetChanged call.
     */
    public ArrayList<T> getItems() {
        return items;
    }
}
