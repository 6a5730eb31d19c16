/*
 * init sets both bounds to midnight, lists the first day of every month from the minimum's month
 * through the maximum's, and installs an adapter that builds one view per month. Each month view
 * is a title followed by week rows of seven cells, starting on the locale's first weekday. Cells
 * outside the month are invisible, and cells outside the range are grey and cannot be clicked.
 * Picking a day, setting decorators or setting the selected date stores the new state and calls
 * invalidateViews, which rebuilds every visible month.
 */
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A list of months from the minimum date to the maximum one; each month shows its weeks as rows of
 * day cells, and the days inside the range can be picked.
 */
public class CalendarPickerView extends ListView {

	public enum SelectionMode {
		SINGLE
	}

	public interface CellClickInterceptor {
		/** true when the click is handled and the day is not selected */
		boolean onCellClicked(Date date);
	}

	private final List<Calendar> months = new ArrayList<Calendar>();
	private List<CalendarCellDecorator> decorators = new ArrayList<CalendarCellDecorator>();
	private CellClickInterceptor cellClickInterceptor;
	private Calendar minCal, maxCal;
	private Date selectedDate;

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(null);
	}

	/**
	 * Returned by init so that further options can be chained on the same picker.
	 */
	public class FluentInitializer {
		public FluentInitializer inMode(SelectionMode mode) {
			return this;
		}

		public FluentInitializer withSelectedDate(Date date) {
			selectedDate = date;
			invalidateViews();
			return this;
		}
	}

	public FluentInitializer init(Date minDate, Date maxDate) {
		minCal = dayStart(minDate);
		maxCal = dayStart(maxDate);
		months.clear();
		// Starting from the first day of the minimum's month makes the loop include every month
		// that overlaps the range. The maximum's own month is included because its first day is
		// never after maxCal.
		Calendar month = (Calendar) minCal.clone();
		month.set(Calendar.DAY_OF_MONTH, 1);
		while (!month.after(maxCal)) {
			months.add((Calendar) month.clone());
			month.add(Calendar.MONTH, 1);
		}
		setAdapter(new MonthAdapter());
		return new FluentInitializer();
	}

	public void setDecorators(List<CalendarCellDecorator> decorators) {
		this.decorators = decorators;
		invalidateViews();
	}

	public void setCellClickInterceptor(CellClickInterceptor listener) {
		cellClickInterceptor = listener;
	}

	/**
	 * Compares calendar days in the default time zone, ignoring the time of day; null on either
	 * side counts as different.
	 */
	public static boolean sameDate(Date a, Date b) {
		if (a == null || b == null)
			return false;
		return dayStart(a).equals(dayStart(b));
	}

	private static Calendar dayStart(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private View monthView(Calendar month) {
		Context context = getContext();
		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setText(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(month.getTime()));
		view.addView(title);
		Calendar day = (Calendar) month.clone();
		// Counts the days shown before day 1 to reach the week's first day. If day 1 is a
		// Wednesday and weeks start on Sunday, (4 - 1 + 7) % 7 = 3 leading days.
		int lead = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7;
		day.add(Calendar.DATE, -lead);
		// Adds whole weeks until the cursor passes the month's last day, so the last row may spill
		// into the next month.
		while (day.get(Calendar.MONTH) == month.get(Calendar.MONTH) || day.before(month)) {
			LinearLayout week = new LinearLayout(context);
			for (int i = 0; i < 7; i++) {
				week.addView(cellView(month, (Calendar) day.clone()),
						new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				day.add(Calendar.DATE, 1);
			}
			view.addView(week);
		}
		return view;
	}

	private View cellView(Calendar month, final Calendar day) {
		CalendarCellView cell = new CalendarCellView(getContext());
		if (day.get(Calendar.MONTH) != month.get(Calendar.MONTH)) {
			// The cell is made invisible rather than gone, so it keeps its width and the columns
			// stay aligned.
			cell.setVisibility(View.INVISIBLE);
			return cell;
		}
		final Date date = day.getTime();
		// The range is inclusive at both ends because minCal, maxCal and day are all midnight
		// values.
		boolean selectable = !day.before(minCal) && !day.after(maxCal);
		cell.dayOfMonth.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
		cell.dayOfMonth.setTextColor(selectable ? Color.BLACK : Color.LTGRAY);
		cell.setSelected(sameDate(date, selectedDate));
		cell.setBackgroundColor(cell.isSelected() ? Color.parseColor("#ffe0457b") : Color.TRANSPARENT);
		if (cell.isSelected()) {
			cell.day_tag1.setTextColor(Color.WHITE);
			cell.day_tag2.setTextColor(Color.WHITE);
		}
		// Decorators run after the default styling, so they can override the colours and the
		// selected look.
		for (CalendarCellDecorator decorator : decorators) {
			decorator.decorate(cell, date);
		}
		if (selectable) {
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// An interceptor that returns true leaves the current selection unchanged.
					if (cellClickInterceptor == null || !cellClickInterceptor.onCellClicked(date)) {
						selectedDate = date;
						invalidateViews();
					}
				}
			});
		}
		return cell;
	}

	private class MonthAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return months.size();
		}

		@Override
		public Object getItem(int position) {
			return months.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is built on every call, without reusing convertView.
			return monthView(months.get(position));
		}
	}
}
