/*
 * Supplies the slider's pages from banner beans. For each position it inflates a page and loads
 * the banner image from the server base URL plus the banner's image path, with a fallback
 * drawable. It then attaches a click listener built from that banner and adds the page to the
 * container.
 */
package com.ixvetor.eyedian.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.bean.Ebanner;
import com.ixvetor.eyedian.bean.URLs;
import com.daimajia.slider.SliderAdapter;
import com.squareup.picasso.Picasso;

import net.ixvetor.app.common.BaseStringUtils;

public class BannerAdapter extends SliderAdapter {

	private Activity mActivity;

	public BannerAdapter(Activity activity) {
		super(activity);
		this.mActivity = activity;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View convertView = LayoutInflater.from(mActivity).inflate(R.layout.render_type_text, null);

		ImageView target = (ImageView) convertView.findViewById(R.id.daimajia_slider_image);
		target.setScaleType(ImageView.ScaleType.FIT_XY);
		// The slider's item list is cast to Ebanner, so every item given to this adapter must be
		// an Ebanner or this cast throws.
		final Ebanner banner = (Ebanner) mImageContents.get(position);
		String imgURL = URLs.getURL() + banner.bannerImg;
		Picasso.with(mActivity).load(imgURL).placeholder(R.drawable.ic_banner).error(R.drawable.ic_banner)
				.into(target);

		target.setOnClickListener(setDetailClickListener(banner));
		// The page is added to the container here and returned as the page's key.
		container.addView(convertView);

		return convertView;
	}

	/**
	 * 条目点击事件设置
	 */
	private View.OnClickListener setDetailClickListener(final Ebanner banner) {

		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!BaseStringUtils.isEmpty(banner.bannerRelType) && banner.bannerRelId.equals("")) {
				}
			}
		};
	}
}
