/*
 * Binds bars (shops) to list rows with a main image sized to a fixed share of the screen width, a
 * tag image, five lines of display text and a buy button. The image height is computed once in the
 * constructor and applied on every bind. Tapping buy starts BuyBeerActivity for a result, passing
 * the bar's id, name and expense explanation, so the result arrives at the hosting activity.
 */
package com.ixvetor.eyedian.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.bean.Ebar;
import com.ixvetor.eyedian.bean.URLs;
import com.ixvetor.eyedian.ui.BuyBeerActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

import net.ixvetor.app.base.adapter.CBaseAdapter;
import net.ixvetor.app.common.BaseUIHelper;

/**
 * 店铺ListView适配器
 * 
 */
public class HomeAdapter extends CBaseAdapter<Ebar> {

	private int itemHeight;
	private Activity activity;

	public HomeAdapter(Activity activity, List<Ebar> items) {
		super(activity, items);
		this.activity = activity;
		// The image takes 45% of the screen width minus 10 px. For example, 1080 px gives (1070 ×
		// 0.45) = 481.5, and the int cast truncates it to 481.
		itemHeight = (int) ((BaseUIHelper.getScreenWidth(activity) - 10) * 0.45);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.listitem_home, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.tag = (ImageView) convertView.findViewById(R.id.tag);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.barImgExplain2 = (TextView) convertView.findViewById(R.id.barImgExplain2);
			viewHolder.buy_type = (TextView) convertView.findViewById(R.id.buy_type);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			viewHolder.cost_price = (TextView) convertView.findViewById(R.id.cost_price);
			viewHolder.wedding_price = (TextView) convertView.findViewById(R.id.wedding_price);
			viewHolder.buy = (TextView) convertView.findViewById(R.id.buy);
			// The strike-through flags are set only when the row is inflated, because they stay on
			// the paint when the row is recycled.
			viewHolder.cost_price.getPaint().setFlags(viewHolder.cost_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.barImgExplain2.getPaint().setFlags(viewHolder.barImgExplain2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The height is applied on every bind, including recycled rows.
		BaseUIHelper.setViewHeight(activity, viewHolder.image, itemHeight);

		final Ebar e = listItems.get(position);
		// The display fields map in order: explain1 to name, explain2 to the struck-through line,
		// explain3 to buy type, explain4 to price, explain5 to cost price.
		viewHolder.name.setText(e.barImgExplain1);
		viewHolder.barImgExplain2.setText(e.barImgExplain2);
		viewHolder.buy_type.setText(e.barImgExplain3);
		viewHolder.price.setText(e.barImgExplain4);
		viewHolder.cost_price.setText(e.barImgExplain5);

		String url = URLs.getURL() + e.barSmallImg;
		Picasso.with(activity).load(url).placeholder(R.drawable.ic_default_bar).error(R.drawable.ic_default_bar)
				.into(viewHolder.image);

		// The tag image is loaded with no placeholder or error drawable.
		Picasso.with(activity).load(URLs.getURL() + e.barTagImg).into(viewHolder.tag);

		// A new listener is set on each bind so the button opens the bar now shown, not the one
		// the recycled row held before.
		viewHolder.buy.setOnClickListener(buyListener(e));
		return convertView;
	}

	public View.OnClickListener buyListener(final Ebar ebar) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, BuyBeerActivity.class);
				intent.putExtra("barId", ebar.barId);
				intent.putExtra("barName", ebar.barName);
				intent.putExtra("barExpenseExplain", ebar.barExpenseExplain);
				// Request code 0 marks the result that comes back to this activity's
				// onActivityResult.
				activity.startActivityForResult(intent, 0);

			}
		};
	}

	/**
	 * wedding_price is looked up but never written in this adapter.
	 */
	static class ViewHolder {
		public ImageView image;
		public ImageView tag;
		public TextView name, barImgExplain2, buy_type, price, cost_price, wedding_price, buy;
	}
}
