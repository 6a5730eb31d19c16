/*
 * A full-screen dialog fragment showing a single-selection calendar from now to three months
 * ahead, with a weekday header and tags on individual days. newInstance packs the range and two
 * lists of yyyy-MM-dd date strings into the arguments, onCreate reads them back, and onCreateView
 * builds the header, the decorator and the picker. Tapping a cell passes its date to the
 * registered OnCellClickListener and closes the dialog; the back button also closes it.
 */
package com.squareup.timessquare.sample;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.ixvetor.app.common.BaseStringUtils;

public class CaTimesSquareFragment extends DialogFragment implements View.OnClickListener{
	private Calendar lastYear;
	private Calendar nextYear;
	private ArrayList<String> haveFavorable = new ArrayList<String>();// 有优惠的日子
	private ArrayList<String> noReserve = new ArrayList<String>();// 票务售罄的日子

	private LinearLayout week;
	private ImageView action_bar_back;
	private TextView head_title;

	public static CaTimesSquareFragment newInstance(ArrayList<String> haveFavorable, ArrayList<String> noReserve){
		CaTimesSquareFragment itf = new CaTimesSquareFragment();
		itf.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
		Bundle b = new Bundle();
		// Both ends start at the current time and only nextYear moves, three months ahead, so the
		// range runs from now until then whatever the names suggest.
		Calendar lastYear = Calendar.getInstance();
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.MONTH, 3);
		b.putSerializable("lastYear", lastYear);
		b.putSerializable("nextYear", nextYear);
		// Entries must be formatted as yyyy-MM-dd to match the string that StyleDecorator looks
		// up.
		b.putSerializable("haveFavorable", haveFavorable);
		b.putSerializable("noReserve", noReserve);
		itf.setArguments(b);
		return itf;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, lastYear and nextYear stay null and calendar.init fails on getTime,
		// so instances need to come from newInstance.
		if (getArguments() != null) {
			lastYear = (Calendar) getArguments().getSerializable("lastYear");
			nextYear = (Calendar) getArguments().getSerializable("nextYear");
			haveFavorable = (ArrayList<String>) getArguments().getSerializable("haveFavorable");
			noReserve = (ArrayList<String>) getArguments().getSerializable("noReserve");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_calendar_picker,null);
		initFreamView(rootView,inflater);
		return rootView;
	}

	private CalendarPickerView calendar;
	private void initFreamView(View view,LayoutInflater inflater) {
		action_bar_back = (ImageView) view.findViewById(R.id.action_bar_back);
		head_title = (TextView) view.findViewById(R.id.head_title);
		head_title.setText("日历");
		week = (LinearLayout) view.findViewById(R.id.week);
		// 设置一个 星期 title行
		DateFormat tf = new SimpleDateFormat(getString(R.string.day_name_format), Locale.getDefault());
		Calendar d2 = Calendar.getInstance(Locale.getDefault());
		int firstDayOfWeek = d2.getFirstDayOfWeek();
		// Needs at least seven TextView children in the week row. DAY_OF_WEEK is set leniently, so
		// a Monday start (2) sets 2 to 8, and 8 rolls over to Sunday.
		for (int i = 0; i < 7; i++) {
			d2.set(Calendar.DAY_OF_WEEK, firstDayOfWeek + i);
			TextView tv = (TextView) week.getChildAt(i);
			String title = tf.format(d2.getTime());
			tv.setText(title);
		}

		calendar = (CalendarPickerView) view.findViewById(R.id.calendar_view);
		List<CalendarCellDecorator> list = new ArrayList<>();
		list.add(new StyleDecorator());
		calendar.setDecorators(list);
		
		calendar.init(lastYear.getTime(), nextYear.getTime())
				.inMode(CalendarPickerView.SelectionMode.SINGLE)
				.withSelectedDate(new Date());
		
		calendar.setCellClickInterceptor(new CalendarPickerView.CellClickInterceptor() {
			@Override
			public boolean onCellClicked(Date date) {
				// The listener is called and the dialog dismissed only when a listener is set.
				// Returning false still lets the picker handle the click normally.
				if(listenner!=null){
					listenner.onItemClick(date);
					dismiss();
				}
				return false;
			}
		});
		action_bar_back.setOnClickListener(this);
	}
	
	public OnCellClickListener listenner;
	public void setOnCellClickListener(OnCellClickListener listenner){
		this.listenner = listenner;
	}
	
	public interface OnCellClickListener{
		public void onItemClick(Date date);
	}

	class StyleDecorator implements CalendarCellDecorator {
		public void decorate(CalendarCellView cellView, Date date) {
			// 判断是否有优惠卷，有则显示卷标签
			String dstr = BaseStringUtils.dateByFormat(date.getTime(),"yyyy-MM-dd");
			// Both tags are reset before the checks so a cell never keeps a tag from an earlier
			// decorate call; a date in both lists shows both tags.
			cellView.day_tag1.setVisibility(View.GONE);
			cellView.day_tag2.setVisibility(View.GONE);
			if (haveFavorable.contains(dstr)) {
				cellView.day_tag1.setVisibility(View.VISIBLE);
			}
			if (noReserve.contains(dstr)) {
				cellView.day_tag2.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.action_bar_back){
			dismiss();
		}
	}
}
