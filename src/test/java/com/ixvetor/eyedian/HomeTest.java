package com.ixvetor.eyedian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ixvetor.eyedian.bean.Ebar;
import com.ixvetor.eyedian.ui.MainActivity;

import org.junit.Test;

public class HomeTest extends AppTestBase {

	@Test
	public void startShowsHomeTabWithBarsFromServer() {
		MainActivity main = startMain();
		ListView list = (ListView) main.findViewById(R.id.base_list);
		waitFor("bars", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		assertTrue(main.findViewById(R.id.home_tab).isSelected());
		assertEquals("夜色酒吧", ((Ebar) list.getItemAtPosition(1)).barName);
	}
}
