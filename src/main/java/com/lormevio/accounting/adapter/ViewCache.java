/*
 * Caches child lookups per parent view in a SparseArray kept in the parent's tag, so that tag must
 * not be used for anything else.
 */
package com.lormevio.accounting.adapter;

import android.util.SparseArray;
import android.view.View;

public final class ViewCache
{
    private ViewCache()
    {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findCachedView(View parent, int id)
    {
        SparseArray<View> views = (SparseArray<View>) parent.getTag();
        if (views == null)
        {
            views = new SparseArray<>();
            parent.setTag(views);
        }

        View child = views.get(id);
        // A missing child is stored as null, so it is looked up again on the next call.
        if (child == null)
        {
            child = parent.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }
}
