/*
 * Binds team orders to list rows using the shared order-row layout, showing the bar name, the
 * total with a yuan sign and the order time.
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
 * 团队订单ListView适配器
 * 
 */
public class EMineTeamOrderAdapter extends CBaseAdapter<Eorder> {

	public EMineTeamOrderAdapter(Activity activity, List<Eorder> items) {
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
		// The date view is looked up but not written here, so it keeps whatever text the layout
		// gives it.
		final Eorder e = listItems.get(position);
		viewHolder.bar_name.setText(e.barName);
		viewHolder.to_price.setText("￥ " + e.goTotalMoney);
		// The order time is placed in the fag view.
		viewHolder.fag.setText(e.goTime);
		return convertView;
	}

	static class ViewHolder {
		public TextView bar_name, to_price, date, fag;
	}
}
