/*
 * Binds purchasable goods to list rows and lets the user pick a quantity per item. Each bind fills
 * the name, struck-through original price, discounted price, cash-back text, remaining-stock label
 * and optional promo message, then loads a rounded thumbnail. Whether the quantity control shows
 * depends on the order type given at construction, the bar count set by setBarsCount and each
 * good's show type. Quantity changes are written back into the good's poiNumber and reported
 * through OnAddListener.
 */
package com.ixvetor.eyedian.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.bean.Egood;
import com.ixvetor.eyedian.bean.Eorder;
import com.ixvetor.eyedian.bean.URLs;
import com.ixvetor.eyedian.common.RoundedTransformation;
import com.ixvetor.plugin.widget.NumCountView;
import com.squareup.picasso.Picasso;

import java.util.List;

import net.ixvetor.app.base.adapter.CBaseAdapter;
import net.ixvetor.app.common.BaseStringUtils;

/**
 * 购买啤酒ListView适配器
 * 
 */
public class EBuyBeerAdapter extends CBaseAdapter<Egood> {

	/**
	 * Must be set through setOnAddListener before the user changes a quantity, since the quantity
	 * callback calls it without a null check.
	 */
	public OnAddListener addListener;
	private String goType;
	/**
	 * Stays 0 until setBarsCount is called, and 0 hides the quantity control for goods whose show
	 * type is "1".
	 */
	private int barsCount;

	public void setBarsCount(int barsCount) {
		this.barsCount = barsCount;
	}

	public EBuyBeerAdapter(Activity activity, String goType, List<Egood> items) {
		super(activity, items);
		this.goType = goType;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.buy_beer_item, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.product_name = (TextView) convertView.findViewById(R.id.product_name);
			viewHolder.single_price = (TextView) convertView.findViewById(R.id.single_price);
			viewHolder.product_price = (TextView) convertView.findViewById(R.id.product_price);
			viewHolder.buy_discount = (TextView) convertView.findViewById(R.id.buy_discount);
			viewHolder.last_number = (TextView) convertView.findViewById(R.id.last_number);
			viewHolder.favorable_msg = (TextView) convertView.findViewById(R.id.favorable_msg);
			viewHolder.num_edit = (NumCountView) convertView.findViewById(R.id.num_edit);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Egood e = listItems.get(position);
		viewHolder.product_name.setText(e.goodsName);
		viewHolder.single_price.setText("￥ " + e.goodsPrice);
		// OR-ing the flag keeps the paint's other flags, and setting it again on a recycled row
		// changes nothing.
		viewHolder.single_price.getPaint().setFlags(viewHolder.single_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		viewHolder.product_price.setText("￥ " + e.goodsDiscountPrice);
		viewHolder.buy_discount.setText("购买后再返现￥" + e.goodsBackMoney);
		viewHolder.last_number.setText(e.lastNumberStr);

		// Rows are recycled, so the promo message is first hidden and only shown again when this
		// good has one; otherwise an earlier good's message would stay visible.
		viewHolder.favorable_msg.setVisibility(View.GONE);
		if (!BaseStringUtils.isEmpty(e.favorableMsg)) {
			viewHolder.favorable_msg.setVisibility(View.VISIBLE);
			viewHolder.favorable_msg.setText(e.favorableMsg);
		}

		// The remaining-stock label is hidden when lastNumber is zero or negative.
		if (e.lastNumber <= 0) {
			viewHolder.last_number.setVisibility(View.GONE);
		} else {
			viewHolder.last_number.setVisibility(View.VISIBLE);
		}

		// && binds tighter than ||, so the control is hidden when show type is "1" and either no
		// bars are counted or goType is non-null and not "1". For example, goType "2" and show
		// type "1" hide it even with barsCount 3, while goType null, barsCount 3 and show type "1"
		// show it. INVISIBLE keeps the control's space in the row.
		if ((barsCount < 1 && "1".equals(e.goodsShowType)) || !"1".equals(goType) && "1".equals(e.goodsShowType) && goType != null) {
			viewHolder.num_edit.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.num_edit.setVisibility(View.VISIBLE);
			viewHolder.num_edit.setNumMin(0);
			// A new listener is set on each bind so it captures the good now shown in this row,
			// not the one the recycled view showed before.
			viewHolder.num_edit.setOnOperListener(new NumCountView.OnOperListener() {

				@Override
				public void onItemClick(int num) {
					// The count is stored as a string, so a pick of 3 becomes "3".
					e.poiNumber = num + "";
					addListener.OnAdd();
				}
			});
			viewHolder.num_edit.setTextNum(e.poiNumber);
		}

		String url = URLs.getURL() + e.gmSmallImg;
		// The thumbnail URL is the server base URL plus the good's small-image path, scaled to 105
		// by 105 pixels and passed through RoundedTransformation.
		Picasso.with(activity).load(url).resize(105, 105).transform(new RoundedTransformation(10, 0))
				.placeholder(R.drawable.ic_default_image).error(R.drawable.ic_default_image).into(viewHolder.image);
		return convertView;
	}

	public void setOnAddListener(OnAddListener addListener) {
		this.addListener = addListener;
	}

	public View.OnClickListener buyListener(final Eorder order) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		};
	}

	static class ViewHolder {
		public ImageView image;
		public TextView product_name, single_price, product_price, buy_discount, favorable_msg, last_number;
		public NumCountView num_edit;

	}

	/**
	 * Lets the host react after any row's quantity has been written into its good.
	 */
	public static interface OnAddListener {
		public void OnAdd();
	}
}
