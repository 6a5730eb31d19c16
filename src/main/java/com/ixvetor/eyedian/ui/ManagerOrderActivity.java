/*
 * Shows a tabbed pager of order lists for management, with a tab indicator bound to a ViewPager.
 * The tab titles come from a string array, which fixes both the page count and each title. Each
 * page is a fresh fragment instance: position 1 shows the finished-order fragment and every other
 * position the general order fragment.
 */
package com.ixvetor.eyedian.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.ui.fragment.ManaFiniOrderItemFragment;
import com.ixvetor.eyedian.ui.fragment.ManaOrderItemFragment;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ixvetor.app.base.BaseFragmentActivity;

/**
 * 管理订单界面
 *
 */
public class ManagerOrderActivity extends BaseFragmentActivity implements
		View.OnClickListener{
	
	private TabPageIndicator indicator;
	private ViewPager pager;
	private FragmentStatePagerAdapter adapter;
	
	private List<String> titlelist = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_order_main);
		
		TextView head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText(getString(R.string.all_order_title));
		
		((ImageView) findViewById(R.id.action_bar_back)).setOnClickListener(this);
		
		initFreamView();
	
	}

	private void initFreamView() {
		
		// The page count follows this array, so adding a title adds a page.
		titlelist = Arrays.asList(getResources().getStringArray(R.array.man_order_item_title_array));
		adapter = new InfoPagerAdapter(getSupportFragmentManager());
		
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);
		
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		
	}
	
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			finish();
		break;
	
		}
	}


	/**
	 * Being a state pager adapter, it may destroy pages that are off screen and rebuild them from
	 * getItem with their saved state.
	 */
	class InfoPagerAdapter extends FragmentStatePagerAdapter {

		public InfoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// After the offset of 12, only position 1 reaches 13; position 0 becomes 12 and gets
			// ManaOrderItemFragment.
			position += 12;
			if(position == 13){//完成订单
				return ManaFiniOrderItemFragment.newInstance();
			}else{
				return ManaOrderItemFragment.newInstance();
			}
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the title list; since getCount equals its size,
			// positions are already below it.
			return titlelist.get(position % titlelist.size());
		}
		
		@Override
		public int getCount() {
			return titlelist.size();
		}
		
	}
}
