/*
 * Binds orders to list rows in the shared order-row layout, showing bar name, total amount, order
 * time and state name. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.ixvetor.eyedian.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.bean.Eorder;

import java.util.List;

import net.ixvetor.app.base.adapter.CBaseAdapter;

/**
 * 订单ListView适配器
 * 
 */
public class EOrderAdapter extends CBaseAdapter<Eorder> {

	public EOrderAdapter(Activity activity, List<Eorder> items) {
		super(activity, items);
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
		// Here the date view holds the order time and the fag view the state name, while other
		// adapters on this layout put the time in fag.
		viewHolder.date.setText(e.goTime);
		viewHolder.fag.setText(e.goStateName);
		return convertView;
	}

	static class ViewHolder {
		public TextView bar_name, to_price, date, fag;
	}
}
