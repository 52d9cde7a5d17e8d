/*
 * Hosts a ViewPager of adverts with a page indicator. It starts the advert on the current page and
 * stops it as pages change, as the window shows or hides, and as the screen turns on or off. Until
 * setAdapter is called these handlers only record the position, and getPageCount needs the
 * adapter. mCurPosition holds the page last started, so onPageSelected can stop it before starting
 * the new one. Screen events come from ScreenObserver, which holds this view only while it is
 * attached.
 */
package main.smart.advert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.hysoft.jnzhengyi.R;

import java.util.ArrayList;

import main.smart.common.util.ScreenObserver;
import main.smart.common.view.PageIndicator;

/**
 * 广告视图分页器
 */
public class AdvertViewPager extends LinearLayout implements
		ViewPager.OnPageChangeListener, ScreenObserver.ScreenStateListener {

	// 广告分页图ViewPager
	private ViewPager mPicPager;
	// 广告分页图页签显示指示器
	private PageIndicator mPageIndicator;
	// 广告分页图适配器
	private AdvertPagerAdapter mAdapter;
	// 当前页签位置
	private int mCurPosition;

	public AdvertViewPager(Context context) {
		this(context, null);
	}

	public AdvertViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Attaching to this view puts the layout's children inside it, so the findViewById calls
		// below can find them.
		LayoutInflater.from(context).inflate(R.layout.advert_pager_layout,
				this, true);
		mPicPager = findViewById(R.id.advert_pic_pager);
		mPicPager.setOnPageChangeListener(this);
		mPageIndicator = findViewById(R.id.advert_page_indicator);
	}

	/**
	 * 
	 * getCurrentPage：(获取的当前广告页签)
	 * 
	 */
	public int getCurrentPage() {
		return mPicPager.getCurrentItem();
	}

	/**
	 * 
	 * getPageCount：(获取广告分页图的总页数)
	 * 
	 */
	public int getPageCount() {
		return mAdapter.getCount();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 加入关闭启动状态的监听
		ScreenObserver.requestScreenStateUpdate(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregistered before the adapter check, so the screen listener is removed even when no
		// adapter was set.
		ScreenObserver.removeScreenStateUpdate(this);
		if (mAdapter == null)
			return;

		// Example: if item 0 has no records and item 1 has two browse records, items 0 and 1 are
		// read and the loop stops.
		ArrayList<Object> browseInfo = new ArrayList<>();
		ArrayList<Object> clickInfo = new ArrayList<>();
		// 收集浏览与点击记录，已有任一记录则停止
		for (int i = 0; i < mAdapter.getCount() && clickInfo.size() <= 0 && browseInfo.size() <= 0; i++) {
			AdvertImageBase item = (AdvertImageBase) mAdapter.getItem(i);
			browseInfo.addAll(item.mBrowseInfos);
			clickInfo.addAll(item.mClickInfos);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		// Before any selection mCurPosition is 0, so the first move to page 1 stops page 0 and
		// starts page 1.
		if (mAdapter != null) {
			((AdvertImageBase) mAdapter.getItem(mCurPosition)).onAdvertOff();
			// 更新页签位置
			mPageIndicator.showIndex(position);
			((AdvertImageBase) mAdapter.getItem(position)).onAdvertOn();
		}
		// Kept even without an adapter, so the position is known once one is set.
		mCurPosition = position;
	}

	/**
	 * Only acts while the window is visible, because hiding the window already stops the advert in
	 * onWindowVisibilityChanged.
	 */
	@Override
	public void onScreenOff() {
		// 如果启动广告在展示，则暂停
		if (mAdapter != null && getWindowVisibility() == VISIBLE)
			((AdvertImageBase) mAdapter.getItem(mCurPosition)).onAdvertOff();
	}

	@Override
	public void onScreenOn() {
		// 如果启动广告正常展示，则重启
		if (mAdapter != null && getWindowVisibility() == VISIBLE)
			((AdvertImageBase) mAdapter.getItem(mCurPosition)).onAdvertOn();

	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Starts or stops only the current page's advert as the window is shown or hidden.
		if (mAdapter != null) {
			AdvertImageBase item = (AdvertImageBase) mAdapter
					.getItem(mCurPosition);
			if (visibility == VISIBLE)
				item.onAdvertOn();
			else
				item.onAdvertOff();
		}
	}

	/**
	 * Sizes the indicator to the adapter's count with on and off drawables; mCurPosition is not
	 * reset.
	 */
	public void setAdapter(AdvertPagerAdapter adapter) {
		mAdapter = adapter;
		mPicPager.setAdapter(adapter);
		mPageIndicator.init(mAdapter.getCount(),
				R.drawable.page_indicator_on,
				R.drawable.page_indicator_off);
	}

	/**
	 * A change of page reaches onPageSelected, which moves the indicator and switches which advert
	 * is running.
	 */
	public void setCurrentPage(int position) {
		mPicPager.setCurrentItem(position);
	}
}
