/*
 * Supplies the pages for the main screen's pager: a recharge page at position 0 and a record page
 * at position 1. Both are created once in the constructor and kept in a fixed array. The page
 * count comes from the item list, so the list decides how many of these pages appear, while
 * FragmentStatePagerAdapter adds, removes and saves their state.
 */
package main.smart.chongzhi.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import main.smart.chongzhi.bean.ItemBean;
import main.smart.chongzhi.ui.fragment.RechargeFragment;
import main.smart.chongzhi.ui.fragment.RecordFragment;

import me.yokeyword.fragmentation.SupportFragment;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The array holds exactly two fragments, so the list may hold at most two items; a third item
     * would make getItem read past the array.
     */
    private SupportFragment[] mFragments = new SupportFragment[2];
    private List<ItemBean> mList;

    public ViewPagerAdapter(FragmentManager fm, List<ItemBean> mList) {
        super(fm);
        this.mList = mList;
        // A null list becomes empty, so getCount returns 0 and the pager shows no pages.
        if (this.mList == null) {
            this.mList = new ArrayList<>();
        }
        RechargeFragment mRechargeFragment = RechargeFragment.newInstance();
        RecordFragment recordFragment = RecordFragment.newInstance();
        mFragments[0] = mRechargeFragment;
        mFragments[1] = recordFragment;

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    /**
     * This override and the two below it pass straight to the superclass and change nothing.
     */
    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {

        return super.instantiateItem(viewGroup, position);
    }

}
