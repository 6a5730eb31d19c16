/*
 * Backs the slider's pager with the slide list that SliderLayout.addSliderList fills, so the page
 * count is always the size of that list.
 */
package com.daimajia.slider;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a SliderLayout; subclasses build each page's view in instantiateItem.
 */
public class SliderAdapter extends PagerAdapter {

	protected List<BaseSliderView> mImageContents = new ArrayList<BaseSliderView>();

	public SliderAdapter(Context context) {
	}

	@Override
	public int getCount() {
		return mImageContents.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This is an identity comparison, so instantiateItem must return the same page view it
		// adds to the container, and destroyItem later removes that view.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
