/*
 * Serves view-pager pages whose fragments are created by Fragment.instantiate from the class names
 * passed as tags. It also remembers the fragment-manager tag of each live page so the selected
 * page can be told it has focus. instantiateItem records a tag and destroyItem clears it.
 * updateSelectedFragment walks the recorded tags, setting focus true on the selected
 * BaseStateFragment and false on the others.
 */
package com.lormevio.accounting.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.lormevio.accounting.ledger.BaseStateFragment;
import com.lormevio.accounting.util.Logger;

public class FragmentTabAdapter extends FragmentPagerAdapter {
    Logger logger = new Logger();
    private final FragmentManager fragmentManager;
    private Context context;
    private String[] tags;
    private String[] fragmentTags;

    public FragmentTabAdapter(Context context, FragmentManager fm, String... tags) {
        super(fm);
        this.fragmentManager = fm;
        this.context=context;
        this.tags = tags;
        // One slot per page; a slot stays null while that page's fragment is not instantiated.
        this.fragmentTags = new String[tags.length];
    }

    @Override
    public Fragment getItem(int position) {
        return Fragment.instantiate(context,tags[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentTags[position] = fragment.getTag();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragmentTags[position] = null;
    }

    public void updateSelectedFragment(int position) {
        for (int i=0;i<this.tags.length;i++) {
            if (this.fragmentTags[i] != null) {
                Fragment fragment = fragmentManager.findFragmentByTag(fragmentTags[i]);
                // Fragments the manager no longer finds, or that are not BaseStateFragment, are
                // skipped.
                if (fragment != null && fragment instanceof BaseStateFragment) {
                    BaseStateFragment baseStateFragment = ((BaseStateFragment) fragment);
                    baseStateFragment.setNowHasFocus(i == position);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return tags.length;
    }
}
