/*
 * Lets callers restyle each day cell after it is built, according to its date.
 */
package com.squareup.timessquare;

import java.util.Date;

/** Changes a day cell's look for its date. */
public interface CalendarCellDecorator {
	void decorate(CalendarCellView cellView, Date date);
}
