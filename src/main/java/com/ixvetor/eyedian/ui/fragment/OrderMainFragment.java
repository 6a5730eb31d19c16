/*
 * Hosts the order tabs: a ViewPager of OrderItemFragment pages under a TabPageIndicator, one tab
 * per entry of order_item_title_array. Titles load in onAttach, and the pager and indicator are
 * wired in onActivityCreated once the layout exists. Each tab position is mapped to an order type
 * string for its page. When a detail screen started by a page returns, onActivityResult refreshes
 * the adapter and indicator, and because getItemPosition reports every page as gone, all pages are
 * rebuilt and reload their lists.
 */
package com.ixvetor.eyedian.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetor.eyedian.R;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderMainFragment extends Fragment {
	/**
	 * Replaced in onAttach by the resource array; getCount and getPageTitle both depend on it.
	 */
	private List<String> titlelist = new ArrayList<String>();
	private FragmentStatePagerAdapter adapter;
	private TabPageIndicator indicator;
	private ViewPager pager;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		titlelist = Arrays.asList(getResources().getStringArray(
				R.array.order_item_title_array));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_main, null);
		((TextView) view.findViewById(R.id.head_title))
				.setText(getString(R.string.order_main_title));
		((ImageView) view.findViewById(R.id.action_bar_back))
				.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The child fragment manager makes each page a nested fragment, so getParentFragment in
		// OrderItemFragment returns this fragment.
		adapter = new InfoPagerAdapter(getChildFragmentManager());
		indicator = (TabPageIndicator) getView().findViewById(R.id.indicator);
		pager = (ViewPager) getView().findViewById(R.id.pager);
		pager.setAdapter(adapter);
		// The indicator is attached only after the pager has its adapter, since it reads tab
		// titles from it.
		indicator.setViewPager(pager);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Together with POSITION_NONE this recreates every page, so each tab reloads after a
		// detail screen closes.
		adapter.notifyDataSetChanged();
		indicator.notifyDataSetChanged();
	}

	class InfoPagerAdapter extends FragmentStatePagerAdapter {

		public InfoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// 标签位置转换为订单类型
			switch (position) {
				case 0:
					position = 1;
					break;
				case 1:
					position = 3;
					break;
				case 2:
					position = 6;
					break;
				case 3:
					position = 2;
					break;
				case 4:
					position = 5;
					break;
				default:
					break;
			}
			// Tab 1, for example, becomes "3"; an index past 4 is passed through unchanged.
			return OrderItemFragment.newInstance(position + "");
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the title list.
			return titlelist.get(position % titlelist.size());
		}

		@Override
		public int getCount() {
			// One page per title, so the tab count follows the resource array.
			return titlelist.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting POSITION_NONE makes notifyDataSetChanged drop and recreate every page
			// instead of keeping the existing ones.
			return POSITION_NONE;
		}

	}

}
