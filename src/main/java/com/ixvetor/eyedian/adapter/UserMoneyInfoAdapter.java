/*
 * Binds each EUserMoneyInfo to a row that shows its explanation, amount and time, reading the item
 * list and inflater held by CBaseAdapter and reusing rows through a ViewHolder in the view's tag.
 * The amount's color depends on whether its text contains a minus sign.
 */
package com.ixvetor.eyedian.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.bean.EUserMoneyInfo;

import java.util.List;

import net.ixvetor.app.base.adapter.CBaseAdapter;

/**
 * 用户资产详情 adapter
 */
public class UserMoneyInfoAdapter extends CBaseAdapter<EUserMoneyInfo> {

    public UserMoneyInfoAdapter(Activity activity, List<EUserMoneyInfo> data) {
        super(activity, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = listContainer.inflate(R.layout.listitem_user_money_info_item_layout, null);
            viewHolder.gcfExplain = (TextView) convertView.findViewById(R.id.gcfExplain);
            viewHolder.user_gcfMoney = (TextView) convertView.findViewById(R.id.user_gcfMoney);
            viewHolder.inputTime = (TextView) convertView.findViewById(R.id.inputTime);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        EUserMoneyInfo e = listItems.get(position);
        viewHolder.gcfExplain.setText(e.gcfExplain);
        // Any "-" anywhere counts: "-20.00" gets the first color and "20.00" the second. gcfMoney
        // must not be null, or contains throws.
        if (e.gcfMoney.contains("-")) {
            viewHolder.user_gcfMoney.setTextColor(Color.parseColor("#e59503"));
        } else {
            viewHolder.user_gcfMoney.setTextColor(Color.parseColor("#578827"));
        }
        // The sign is kept in the text, so "-20.00" shows as "￥ -20.00".
        viewHolder.user_gcfMoney.setText("￥ " + e.gcfMoney);
        viewHolder.inputTime.setText(e.inputTime);

        return convertView;
    }


    static class ViewHolder {
        public TextView gcfExplain;
        public TextView user_gcfMoney;
        public TextView inputTime;
    }
}
