/*
 * Shows two swipeable pages, a ChongzhiFragment page and a XiaofeiFragment page, under a pair of
 * tab headers. onCreate reads the stored user name and, only when it is non-empty, calls init to
 * find the views and build the adapter, then attaches the adapter and registers this activity as
 * the page listener. A tap on a header and a swipe of the pager both recolour the titles and swap
 * the underline images, so the highlight follows whichever way the page changed. When no user is
 * stored, the screen only shows a login toast.
 */
package main.smart.zhifu;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.hengyu.util.CProgressDialog;
import com.hysoft.jnzhengyi.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import main.wheel.widget.adapters.ChongzhiFragment;
import main.wheel.widget.adapters.CustomViewPager;
import main.wheel.widget.adapters.MyFraPagerAdapter;
import main.wheel.widget.adapters.XiaofeiFragment;

public class OrderActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {
	private InputStream in = null;
	private OutputStream out = null;
	private String card;
	private String uname;
	private String money;
	private String order;
	private ImageView order_chongzhi_line;
	private ImageView order_xiaofei_line;
	private Socket socket;
	private int bmpw = 0;
	private int offset = 0;
	private int currindex = 0;
	private TextView tv_chongzhi;
	private TextView tv_xiaofei;
	private CustomViewPager customViewPager;
	private MyFraPagerAdapter adapter;
	private FragmentManager fm;
	private CProgressDialog dialog;
    private RelativeLayout back;
    RelativeLayout layout_chongzhi;
    RelativeLayout layout_xiaofeiLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		// The empty-string default marks "not logged in" for the check below.
		SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		uname = sp.getString("uname", "");
		tv_chongzhi=findViewById(R.id.order_tv_chongzhi);
		// tv_chongzhi and order_xiaofei_line are looked up before the login check. tv_xiaofei,
		// order_chongzhi_line and the pager are found only in init.
		order_xiaofei_line = findViewById(R.id.order_xiaofei_line);
		// The first tab starts highlighted to match the pager's default page, index 0.
		tv_chongzhi.setTextColor(Color.parseColor("#00BFFF"));	
		// With no user, init never runs, so the pager has no adapter and the headers have no click
		// listeners.
		if(uname.equals("")){
			Toast.makeText(OrderActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
		}else{
			card = uname;
		    init();
		    // init must run first, because it finds customViewPager and builds adapter.
		    customViewPager.setAdapter(adapter);
		    customViewPager.setOnPageChangeListener(this);
		}
	}
	/**
	 * The fragment list order fixes the page indexes: ChongzhiFragment is 0 and XiaofeiFragment is
	 * 1. onClick's setCurrentItem values and onPageSelected's position test rely on this order.
	 */
	private void init() {
		tv_xiaofei=findViewById(R.id.order_tv_xiaofei);
		layout_chongzhi=findViewById(R.id.layout_chongzhi);
		layout_xiaofeiLayout=findViewById(R.id.layout_xiaofeiLayout);
		layout_chongzhi.setOnClickListener(this);
		layout_xiaofeiLayout.setOnClickListener(this);
		order_chongzhi_line=findViewById(R.id.order_chongzhi_line);
		customViewPager=findViewById(R.id.order_vp);
		List<Fragment> list=new ArrayList<Fragment>();
		list.add(new ChongzhiFragment());
		list.add(new XiaofeiFragment());
		adapter= new MyFraPagerAdapter(getSupportFragmentManager(), list);
		back=findViewById(R.id.alljob_blackorder);
		// The back control closes the screen the same way as the system back key.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		} );
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	@Override
	public void onPageSelected(int position) {
		// Only two pages exist, so any position other than 0 is treated as the second tab.
		if(position==0){
			tv_chongzhi.setTextColor(Color.parseColor("#00BFFF"));
			tv_xiaofei.setTextColor(Color.parseColor("#808080"));
			order_chongzhi_line.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.order_choose));
			order_xiaofei_line.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.default_consume));
		}else{
			tv_chongzhi.setTextColor(Color.parseColor("#808080"));
			tv_xiaofei.setTextColor(Color.parseColor("#00BFFF"));
			order_chongzhi_line.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.order_default));
			order_xiaofei_line.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.consume_choose));
		}
	}
	@Override
	public void onClick(View view) {
		// Each header moves the pager and also sets the highlight directly. ViewPager reports
		// onPageSelected only when the page actually changes, so the direct recolouring keeps the
		// headers consistent when the tapped page is already shown.
		switch (view.getId()) {
		case R.id.layout_chongzhi:
			customViewPager.setCurrentItem(0);
			tv_chongzhi.setTextColor(Color.parseColor("#00BFFF"));
			tv_xiaofei.setTextColor(Color.parseColor("#808080"));
			order_chongzhi_line.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.order_choose));
			order_xiaofei_line.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.default_consume));
			break;
		case R.id.layout_xiaofeiLayout:
			customViewPager.setCurrentItem(1);
			tv_chongzhi.setTextColor(Color.parseColor("#808080"));
			tv_xiaofei.setTextColor(Color.parseColor("#00BFFF"));
			order_chongzhi_line.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.order_default));
			order_xiaofei_line.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.consume_choose));
			break;
		}
}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
