/*
 * A vertical, centred cell holding the day number and two small coloured tags, both hidden until a
 * decorator shows them.
 */
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One day of the month: the day number and two tags that decorators show or hide.
 */
public class CalendarCellView extends LinearLayout {

	public final TextView dayOfMonth;
	public TextView day_tag1;
	public TextView day_tag2;

	public CalendarCellView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		dayOfMonth = new TextView(context);
		addView(dayOfMonth);
		day_tag1 = tag(context, "惠", Color.parseColor("#e0457b"));
		day_tag2 = tag(context, "满", Color.parseColor("#26a69a"));
	}

	/**
	 * Tags start as GONE, so they take no space until shown. CalendarPickerView turns their text
	 * white on the selected cell's coloured background.
	 */
	private TextView tag(Context context, String text, int color) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(10);
		tv.setVisibility(View.GONE);
		addView(tv);
		return tv;
	}
}
