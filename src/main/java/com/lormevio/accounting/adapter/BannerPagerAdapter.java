/*
 * Feeds a ViewPager with one TextView page per banner. Each page shows the title at once; an Rx
 * chain then fetches the image on the io scheduler through BannerImageFetcher and hands it to
 * BannerImageCallback on the main thread, which puts the picture in place of the text. Taps go to
 * BannerClickListener. The context field is package-visible because those helper classes read it.
 */
package com.lormevio.accounting.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.BannerData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BannerPagerAdapter extends PagerAdapter {
    private List<BannerData> banners = new ArrayList<>();

    Context context;

    public BannerPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page after setBanners, so
        // replaced banners keep no old views.
        return POSITION_NONE;
    }

    /**
     * The list is cleared before anything else, so passing null empties the pager and still
     * notifies it.
     */
    public void setBanners(List<BannerData> banners) {
        this.banners.clear();
        if (banners != null) {
            this.banners.addAll(banners);
        }
        notifyDataSetChanged();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.list_banner_item, container, false);

        BannerData banner = banners.get(position);

        view.setText(banner.getTitle());

        loadBannerImage(view, banner);

        // The page view itself is returned as the key object, which is why isViewFromObject
        // compares by identity.
        container.addView(view);

        view.setOnClickListener(new BannerClickListener(this, banner));

        return view;
    }

    private void loadBannerImage(TextView container, BannerData banner) {
        WeakReference<TextView> imageRef = new WeakReference<>(container);

        Observable.create(new BannerImageFetcher(this, banner)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new BannerImageCallback(this, imageRef));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
