/*
 * Drives BaseGridFragment through a minimal subclass with a header view, three columns and a fixed
 * four-item page, hosted in a plain FragmentActivity. The test attaches it, turns the main looper
 * until the loaded items reach mData, then taps grid positions and checks which item onItemClick
 * received.
 */
package net.ixvetor.app.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import net.ixvetor.app.R;
import net.ixvetor.app.bean.ResultList;
import net.ixvetor.app.widget.GridViewWithHeaderAndFooter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The grid as a caller of the library uses it: a subclass with a header and three columns. */
@RunWith(RobolectricTestRunner.class)
public class BaseGridFragmentTest {

	public static class ThreeColumns extends BaseGridFragment<String> {
		/**
		 * Last item passed to onItemClick; null until a tap.
		 */
		String tapped;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Builds in code the swipe layout and grid the fragment uses, under the ids
			// swipe_refresh_widget and base_grid.
			SwipeRefreshLayout swipe = new SwipeRefreshLayout(getActivity());
			swipe.setId(R.id.swipe_refresh_widget);
			GridViewWithHeaderAndFooter grid = new GridViewWithHeaderAndFooter(getActivity());
			grid.setId(R.id.base_grid);
			swipe.addView(grid);
			return swipe;
		}

		@Override
		protected View getHeaderView(LayoutInflater inflater) {
			return new TextView(getActivity());
		}

		@Override
		public int getNumColumns() {
			return 3;
		}

		@Override
		public BaseAdapter getAdapter(List<String> data) {
			return new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, data);
		}

		@Override
		public void footLoadMore() {
		}

		@Override
		public ResultList<String> getList(String lastId, boolean isRefresh) {
			ResultList<String> page = new ResultList<String>();
			// Every call returns the same four items; pageSize 4 matches that count.
			page.getList().addAll(Arrays.asList("first", "second", "third", "fourth"));
			page.setPageSize(4);
			return page;
		}

		@Override
		public boolean isIdEquals(String obj1, String obj2) {
			return obj1.equals(obj2);
		}

		@Override
		public void onItemClick(int position, String item) {
			tapped = item;
		}
	}

	@Test
	public void tapBelowTheHeaderGivesThatCellsItem() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ThreeColumns grid = new ThreeColumns();
		// commitNow attaches the fragment synchronously, so its views exist before the loop below.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
		// Up to 500 rounds of 10 ms, about 5 seconds, idling the main looper each time so the
		// loaded page can reach the fragment.
		for (int i = 0; i < 500 && grid.mData.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The header fills a whole row, positions 0 to 2, so position 3 is item 0 and position 6
		// is item 3, "fourth".
		grid.mGridView.performItemClick(null, 3, 0);
		assertEquals("first", grid.tapped);
		grid.mGridView.performItemClick(null, 6, 0);
		assertEquals("fourth", grid.tapped);
	}
}
