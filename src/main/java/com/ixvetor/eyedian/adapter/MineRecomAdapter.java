/*
 * Fills each grid cell with a team member's name and avatar. Cell views are recycled through a
 * ViewHolder kept in each view's tag. Avatars load through Picasso from the base URL plus the
 * member's image path and are rounded by RoundedTransformation.
 */
package com.ixvetor.eyedian.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.bean.Euser;
import com.ixvetor.eyedian.bean.URLs;
import com.ixvetor.eyedian.common.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.util.List;

import net.ixvetor.app.base.adapter.CBaseAdapter;

/**
 * 我的团队GridView适配器：头像与姓名
 */
public class MineRecomAdapter extends CBaseAdapter<Euser> {

	public MineRecomAdapter(Activity activity, List<Euser> items) {
		super(activity, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A fresh view is inflated and its children are looked up only once; recycled views reuse
		// the holder stored in their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.listitem_mine_recom, null);
			viewHolder.user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
			viewHolder.username = (TextView) convertView.findViewById(R.id.username);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Euser e = listItems.get(position);
		viewHolder.username.setText(e.memberName);
		// The user icon shows both while the avatar loads and when the load fails. The transform's
		// key keeps rounded copies apart from plain ones in Picasso's cache.
		Picasso.with(activity).load(URLs.getURL() + e.memberImg).placeholder(R.drawable.ic_user_icon)
				.error(R.drawable.ic_user_icon).transform(new RoundedTransformation(100, 0)).into(viewHolder.user_icon);
		return convertView;
	}

	static class ViewHolder {
		public ImageView user_icon;
		public TextView username;
	}
}
