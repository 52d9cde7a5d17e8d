/*
 * Feeds a ViewPager from a fixed list of advert page views that are already built. Each page is
 * added to the container when instantiated and removed when destroyed, and the view itself serves
 * as the page key.
 */
package main.smart.advert;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 广告分页图适配器：每页是一个AdvertImageBase
 */
public class AdvertPagerAdapter extends PagerAdapter {
    private final List<? extends AdvertImageBase> mPages;

    public AdvertPagerAdapter(List<? extends AdvertImageBase> pages) {
        mPages = pages;
    }

    public Object getItem(int position) {
        return mPages.get(position);
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = mPages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page stays in the list, so the same view is added again if the pager returns to that
        // position.
        container.removeView((View) object);
    }
}
