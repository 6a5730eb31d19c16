/*
 * Builds a NumCountView as a caller would, sets a maximum of 1 and taps add twice. The count field
 * must then read "1", so taps beyond the maximum leave it unchanged.
 */
package com.ixvetor.plugin.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The counter as a caller uses it, with a maximum set. */
@RunWith(RobolectricTestRunner.class)
public class NumCountViewTest {

	@Test
	public void addStopsAtTheMaximum() {
		NumCountView count = new NumCountView(RuntimeEnvironment.getApplication());
		count.setNumMax(1);
		View add = count.findViewById(R.id.cart_single_product_num_add);
		add.performClick();
		add.performClick();
		assertEquals("1", ((TextView) count.findViewById(R.id.cart_single_product_et_num)).getText().toString());
	}
}
