/*
 * Feeds a ViewPager with one page for each fragment of a given list, in list order. The list is
 * held by reference, not copied.
 */
package main.wheel.widget.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment of the list, in list order.
 */
public class MyFraPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> list;

    public MyFraPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list throws from List.get, while the pager asks only for
        // 0..getCount()-1.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
