/*
 * Binds finished orders to list rows, showing bar name, total amount, an optional commission line
 * and the order time. The list type given at construction can suppress the commission line for
 * every row.
 */
package com.ixvetor.eyedian.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.bean.Eorder;

import java.util.List;

import net.ixvetor.app.base.adapter.CBaseAdapter;

/**
 * 历史订单ListView适配器
 * 
 */
public class EManaFiniOrderAdapter extends CBaseAdapter<Eorder> {

	private String goodsOrderListType;

	public EManaFiniOrderAdapter(Activity activity, String goodsOrderListType, List<Eorder> items) {
		super(activity, items);
		this.goodsOrderListType = goodsOrderListType;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.listitem_order_main, null);
			viewHolder.bar_name = (TextView) convertView.findViewById(R.id.bar_name);
			viewHolder.to_price = (TextView) convertView.findViewById(R.id.to_price);
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			viewHolder.fag = (TextView) convertView.findViewById(R.id.fag);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Eorder e = listItems.get(position);
		viewHolder.bar_name.setText(e.barName);
		viewHolder.to_price.setText("￥ " + e.goTotalMoney);
		// Recycled rows may still carry an earlier order's commission, so the text is cleared when
		// this order has none.
		if (!TextUtils.isEmpty(e.rakeMoney)) {
			viewHolder.date.setText("抽成：￥" + e.rakeMoney);
		} else{
			viewHolder.date.setText("");
		}
		// List type "12" blanks the commission line for every row, even when rakeMoney is set.
		if("12".equals(goodsOrderListType)){
			viewHolder.date.setText("");
		}
		// The order time goes into the fag view, not the date view.
		viewHolder.fag.setText(e.goTime);
		return convertView;
	}

	static class ViewHolder {
		public TextView bar_name, to_price, date, fag;
	}
}
