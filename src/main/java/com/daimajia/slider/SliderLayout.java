/*
 * Lays a ViewPager over the whole frame, with a bottom-centred row of dots on top of it.
 * setAdapter must be called before addSliderList, which appends slides and redraws the dots. Every
 * page change rebuilds the dots so that the current page's dot is white. startAutoCycle posts a
 * runnable that moves forward one page per duration and reposts itself until the view is detached.
 */
package com.daimajia.slider;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Banner slider: a pager of slides with a row of dots, turning pages every duration once cycling
 * starts.
 */
public class SliderLayout extends FrameLayout {

	public enum PresetIndicators {
		Center_Bottom
	}

	private final ViewPager mPager;
	private final LinearLayout mIndicator;
	private SliderAdapter mAdapter;
	private long mDuration = 4000;

	/**
	 * Wraps to the first page after the last one: with three pages, index 2 goes to (2 + 1) % 3 =
	 * 0. It reposts itself even with fewer than two pages, so cycling resumes if slides are added
	 * later.
	 */
	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			if (mAdapter != null && mAdapter.getCount() > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mAdapter.getCount(), true);
			}
			postDelayed(this, mDuration);
		}
	};

	public SliderLayout(Context context) {
		this(context, null);
	}

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		// Views without an id do not save their state, so the pager gets a generated id.
		mPager.setId(View.generateViewId());
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicator = new LinearLayout(context);
		addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator();
			}
		});
	}

	public void setAdapter(SliderAdapter adapter) {
		mAdapter = adapter;
		mPager.setAdapter(adapter);
	}

	public void setPresetIndicator(PresetIndicators presetIndicator) {
		mIndicator.setVisibility(View.VISIBLE);
	}

	public void setDuration(long duration) {
		mDuration = duration;
	}

	public void addSliderList(List<? extends BaseSliderView> list) {
		mAdapter.mImageContents.addAll(list);
		mAdapter.notifyDataSetChanged();
		showIndicator();
	}

	public void startAutoCycle() {
		// Cancels any pending step first, so repeated calls never run two cycles at once.
		removeCallbacks(mNext);
		postDelayed(mNext, mDuration);
	}

	private void showIndicator() {
		mIndicator.removeAllViews();
		// This is 8 dp in pixels. At density 2 each dot is 16 px square, with 8 px margins at the
		// sides and 16 px above and below.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View dot = new View(getContext());
			dot.setBackgroundColor(i == mPager.getCurrentItem() ? Color.WHITE : Color.GRAY);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, size, size / 2, size);
			mIndicator.addView(dot, lp);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the self-reposting cycle once the view leaves the window.
		removeCallbacks(mNext);
	}
}
