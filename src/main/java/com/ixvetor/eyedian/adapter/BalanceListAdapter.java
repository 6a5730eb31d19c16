/*
 * Binds balance-record beans to list rows, showing each record's state name, its amount prefixed
 * with a yuan sign and its input time. Row views are inflated once and then recycled through a
 * ViewHolder stored as the view's tag.
 */
package com.ixvetor.eyedian.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.bean.EBalanceRecord;

import java.util.List;

import net.ixvetor.app.base.adapter.CBaseAdapter;

/**
 * 余额明细ListView适配器
 * 
 */
public class BalanceListAdapter extends CBaseAdapter<EBalanceRecord> {

	public BalanceListAdapter(Activity activity, List<EBalanceRecord> items) {
		super(activity, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;

		// A null convertView means the list has no recycled row to offer, so a new row is inflated
		// and its three text views are looked up once and cached in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = listContainer.inflate(R.layout.listitem_user_balance_layout, null);

			viewHolder.gcfExplain = (TextView) convertView.findViewById(R.id.gcfExplain);
			viewHolder.user_gcfMoney = (TextView) convertView.findViewById(R.id.user_gcfMoney);
			viewHolder.inputTime = (TextView) convertView.findViewById(R.id.inputTime);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		EBalanceRecord bean = listItems.get(position);

		viewHolder.gcfExplain.setText(bean.waStateName);

		// The amount is shown as a yuan sign, a space and the raw value, so 12.5 becomes "￥ 12.5".
		viewHolder.user_gcfMoney.setText("￥ " + bean.waMoney);
		viewHolder.inputTime.setText(bean.inputTime);

		return convertView;
	}

	/**
	 * Caches the looked-up text views so that recycled rows skip findViewById.
	 */
	static class ViewHolder {

		public TextView gcfExplain, user_gcfMoney, inputTime;
	}
}
