/*
 * Shows one bar passed in as the serializable extra "Ebar". The header banner slider and the
 * detail request both use its barId. The detail reply is parsed and handed to three fragments for
 * offers, contact and notices. The buy button forwards the intent's bar id, name and expense note
 * to BuyBeerActivity. The intent must be read before initFreamView, since both requests
 * dereference ebar.
 */
package com.ixvetor.eyedian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixvetor.eyedian.AppContext;
import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.adapter.BannerAdapter;
import com.ixvetor.eyedian.bean.Ebanner;
import com.ixvetor.eyedian.bean.Ebar;
import com.ixvetor.eyedian.bean.URLs;
import com.ixvetor.eyedian.ui.fragment.BarContactFragment;
import com.ixvetor.eyedian.ui.fragment.BarFavorableInfoFragment;
import com.ixvetor.eyedian.ui.fragment.BarNewNoticatiionFragment;
import com.daimajia.slider.SliderLayout;

import net.ixvetor.app.api.ApiRequestListener;
import net.ixvetor.app.base.BaseFragmentActivity;
import net.ixvetor.app.bean.Result;
import net.ixvetor.app.bean.ResultList;
import net.ixvetor.app.common.BaseUIHelper;

public class BarDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private AppContext ac;
	/**
	 * Set from the launching intent; a missing extra leaves it null, and the first ebar.barId
	 * access then throws.
	 */
	private Ebar ebar;

	private TextView buy;
	private LinearLayout image_layout;
	private SliderLayout mSlider;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_bardetail);
		((TextView) findViewById(R.id.head_title)).setText(getString(R.string.bardetail_title));
		((ImageView) findViewById(R.id.action_bar_back)).setOnClickListener(this);
		ac = (AppContext) getApplication();
		ebar = (Ebar) getIntent().getSerializableExtra("Ebar");
		initFreamView();
	}

	private void initFreamView() {
		buy = (TextView) findViewById(R.id.buy);
		image_layout = (LinearLayout) findViewById(R.id.image_layout);
		// 添加头部轮播图
		image_layout.addView(getHeaderView());

		// The header and its banner request start before this detail request, and both callbacks
		// arrive later and touch views made here.
		ac.getBarDetail(this, ebar.barId, null,
				new ApiRequestListener<Result>() {
					@Override
					public void requestFinished(Result res, String meg,
							int code) {
						// The parsed bar shadows the field, so only the fragments see the fresh
						// detail, while onClick keeps using the intent's bar.
						Ebar ebar = JSON.parseObject(res.msg, Ebar.class);
						// Each fragment replaces what its container holds (a restored one after
						// recreation) in its own transaction; a failed request adds none.
						getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.favorable_layout,
										BarFavorableInfoFragment.newInstance(ebar))
								.commit();
						getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.contact_phone,
										BarContactFragment.newInstance(ebar))
								.commit();
						getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.new_notification,
										BarNewNoticatiionFragment.newInstance(ebar))
								.commit();
					}

					@Override
					public void requestFailed(Result res, String meg,
							int code) {
					}
				});
		buy.setOnClickListener(this);
	}

	protected View getHeaderView() {
		// Inflated without a parent and added by the caller; the slider's layout params come from
		// its place inside this header layout.
		final View headerView = LayoutInflater.from(this).inflate(
				R.layout.base_header_banner, null);
		mSlider = (SliderLayout) headerView.findViewById(R.id.slider);
		ViewGroup.LayoutParams para = mSlider.getLayoutParams();
		// The banner takes 38% of screen width, e.g. 1080 px gives 410 px after truncation.
		para.height = (int) (BaseUIHelper.getScreenWidth(this) * 0.38);
		mSlider.setLayoutParams(para);

		mSlider.setAdapter(new BannerAdapter(this));
		mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		// Slides advance every 5000 ms once cycling starts.
		mSlider.setDuration(5000);
		ac.getBanner(URLs.baseinfo_getBanner, ebar.barId, true,
				new ApiRequestListener<ResultList<Ebanner>>() {
					@Override
					public void requestFinished(ResultList<Ebanner> res,
							String meg, int code) {
						mSlider.addSliderList(res.getList());
						// A single banner stays still, and auto-cycling starts only with two or
						// more banners.
						if (res.getList().size() > 1) {
							mSlider.startAutoCycle();
						}
					}

					// A failed banner request leaves the slider empty and not cycling.
					@Override
					public void requestFailed(ResultList<Ebanner> res,
							String meg, int code) {
					}
				});
		return headerView;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.buy:
			Intent i = new Intent(this, BuyBeerActivity.class);
			i.putExtra("barId", ebar.barId);
			i.putExtra("barName", ebar.barName);
			i.putExtra("barExpenseExplain", ebar.barExpenseExplain);
			// Request code 0 lies outside UIHelper's codes 3 to 18.
			startActivityForResult(i, 0);
			break;
		case R.id.action_bar_back:
			finish();
			break;
		default:
			break;
		}
	}
}
