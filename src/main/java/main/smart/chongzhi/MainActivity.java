/*
 * Hosts a two-page screen: a tab strip of titles above a ViewPager, plus a back arrow that closes
 * the activity. onCreate inflates the layout, looks up the three views and then calls initData.
 * initData builds the page list, gives it to ViewPagerAdapter and passes the same list to
 * setNavigatorTitles, so the pages and the tab titles come from one source. The tab strip and the
 * pager are linked at the end, so tapping a title moves the pager and swiping the pager moves the
 * indicator.
 */
package main.smart.chongzhi;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.hysoft.jnzhengyi.R;

import java.util.ArrayList;
import java.util.List;

import main.smart.chongzhi.adapter.ViewPagerAdapter;
import main.smart.chongzhi.base.BaseActivity;
import main.smart.chongzhi.bean.ItemBean;
import main.smart.chongzhi.util.DensityUtil;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class MainActivity extends BaseActivity {
    /**
     * These three views are assigned in onCreate before initData runs, and later code reads them
     * without a null check.
     */
    ImageView mCardhomeBack;
    MagicIndicator mTabService;
    ViewPager mVpService;
    private CommonNavigator mCommonNavigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chongzhi_main);
        mCardhomeBack = findViewById(R.id.cardhome_back);
        mTabService = findViewById(R.id.tab_service);
        mVpService = findViewById(R.id.vp_service);
        mCardhomeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Must come after the findViewById calls, because initData and setNavigatorTitles use
        // mVpService and mTabService.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // List order sets tab order and must match the fragment order in ViewPagerAdapter: index 0
        // is the recharge page and 1 the record page. The first string of each item is its id and
        // the second is the title shown.
        List<ItemBean> mList = new ArrayList<>();
        ItemBean bean1 = new ItemBean("pay", "空中充值");
        ItemBean bean2 = new ItemBean("record", "充值查询");
        mList.add(bean1);
        mList.add(bean2);
        ViewPagerAdapter mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mList);
        mVpService.setAdapter(mAdapter);
        // Created before setNavigatorTitles, which configures this navigator and would otherwise
        // use a null field.
        mCommonNavigator = new CommonNavigator(mctx);
        setNavigatorTitles(mList);
    }

    /**
     * 设置导航 标题
     */
    private void setNavigatorTitles(final List<ItemBean> mDataList) {
        // Adjust mode spreads the titles across the full strip width, so each of the two titles
        // gets half of it.
        mCommonNavigator.setAdjustMode(true);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from the same list as the pager's page count, so both always
                // have the same length.
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // ColorTransitionPagerTitleView blends from the normal colour to the selected
                // colour as the pager scrolls between pages.
                SimplePagerTitleView mTitleView = new ColorTransitionPagerTitleView(context);
                mTitleView.setText(mDataList.get(index).getItemTypeName());
                mTitleView.setNormalColor(ContextCompat.getColor(mctx, R.color.color22));
                mTitleView.setTextSize(15.0f);
                mTitleView.setSelectedColor(ContextCompat.getColor(mctx, R.color.AppColor));
                mTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each title captures its own final index, so tapping the second title
                        // (index 1) moves the pager to the record page.
                        mVpService.setCurrentItem(index);
                    }
                });

                return mTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Wrap-content mode makes the underline as wide as the title text rather than the
                // whole tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(ContextCompat.getColor(mctx, R.color.AppColor));
                indicator.setLineHeight(DensityUtil.dip2px(2.0f));
                indicator.setRoundRadius(DensityUtil.dip2px(1.0f));
                return indicator;
            }
        });
        mTabService.setNavigator(mCommonNavigator);
        // A limit of 1 keeps one neighbouring page alive, so with two pages neither fragment is
        // destroyed when switching.
        mVpService.setOffscreenPageLimit(1);
        // Called last, after setNavigator, so scroll and selection events from the pager reach an
        // indicator that already has its adapter.
        ViewPagerHelper.bind(mTabService, mVpService);
    }
}
