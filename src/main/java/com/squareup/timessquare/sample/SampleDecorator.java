/*
 * A calendar cell decorator that shows the first tag only on today's cell and hides it, keeping
 * its space, on every other date.
 */
package com.squareup.timessquare.sample;

import android.view.View;

import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;

public class SampleDecorator implements CalendarCellDecorator {
    @Override public void decorate(CalendarCellView cellView, Date date) {
    	if(CalendarPickerView.sameDate(new Date(), date)){
    		cellView.day_tag1.setVisibility(View.VISIBLE);
    	}else{
    		cellView.day_tag1.setVisibility(View.INVISIBLE);
    	}
    }
}
