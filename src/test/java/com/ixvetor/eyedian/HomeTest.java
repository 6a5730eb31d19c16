/*
 * Covers the home screen and its neighbours: the banner slider and paged bar list loaded at start,
 * pull to refresh, falling back to the last load or an empty message when offline, tab switching
 * with login, back twice to exit, the bar detail screen with its dial and buy actions and its
 * behaviour on recreation, and the version check. bars() pulls Ebar items out of the list adapter,
 * so header and footer rows never count. homeLoaded waits for the first page of 20 bars, which
 * every later count is measured against.
 */
package com.ixvetor.eyedian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.SliderLayout;
import com.ixvetor.eyedian.bean.Ebar;
import com.ixvetor.eyedian.ui.BarDetailActivity;
import com.ixvetor.eyedian.ui.BuyBeerActivity;
import com.ixvetor.eyedian.ui.MainActivity;
import com.ixvetor.eyedian.ui.fragment.HomeInfoFragment;
import com.ixvetor.eyedian.ui.fragment.OrderMainFragment;
import com.ixvetor.eyedian.ui.user.LoginActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

	/**
	 * Rechecks getAdapter() on each pass, so it returns an empty list before an adapter is set.
	 * Example: 20 bars plus a footer row gives 20.
	 */
	static List<Ebar> bars(ListView list) {
		List<Ebar> out = new ArrayList<Ebar>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (list.getItemAtPosition(i) instanceof Ebar)
				out.add((Ebar) list.getItemAtPosition(i));
		return out;
	}

	/**
	 * The slider's pages live in an inner ViewPager found by type; slides() reads its adapter
	 * count.
	 */
	static ViewPager pager(SliderLayout slider) {
		return find(slider, ViewPager.class);
	}

	static int slides(SliderLayout slider) {
		return pager(slider).getAdapter().getCount();
	}

	/**
	 * The first page holds 20 bars; scrolling to the end adds 2 more, giving 22.
	 */
	private MainActivity homeLoaded() {
		MainActivity main = startMain();
		ListView list = (ListView) main.findViewById(R.id.base_list);
		waitFor("first page of bars", () -> bars(list).size() == 20);
		return main;
	}

	@Test
	public void startFillsBannersAndBarsPagesToTheEndAndReloadsOnPull() {
		MainActivity main = homeLoaded();
		ListView list = (ListView) main.findViewById(R.id.base_list);
		SliderLayout slider = (SliderLayout) main.findViewById(R.id.slider);
		waitFor("home banners", () -> slides(slider) == 3);
		// Advances the main looper 5.1 s, after which the slider must have moved on by one banner.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
		assertEquals("the banners cycle", 1, pager(slider).getCurrentItem());
		assertEquals("10%", app().getSystemSet().feePercent);
		assertNull("no update dialog when current", ShadowAlertDialog.getLatestAlertDialog());

		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Calls the list's scroll listener directly with the idle state, so the end-of-list check
		// runs after the selection jump.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("second page", () -> bars(list).size() == 22);
		assertEquals("新天地酒吧", bars(list).get(21).barName);

		((HomeInfoFragment) main.getSupportFragmentManager().findFragmentByTag("MainActivityFragment_0")).onRefresh();
		waitFor("reload", () -> bars(list).size() == 20);
	}

	@Test
	public void withoutNetworkTheLastLoadShows() {
		MainActivity first = homeLoaded();
		waitFor("banners cached", () -> slides((SliderLayout) first.findViewById(R.id.slider)) == 3);
		// With no active network and the server reset, the second start can show banners only from
		// what the first start kept.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		server.reset();
		MainActivity main = homeLoaded();
		waitFor("cached banners", () -> slides((SliderLayout) main.findViewById(R.id.slider)) == 3);
	}

	@Test
	public void withoutNetworkOrCacheTheListSaysEmpty() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no network and no earlier load, the footer shows the load_empty text and no bars
		// appear.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity main = startMain();
		TextView foot = (TextView) main.findViewById(R.id.more_loading_text);
		waitFor("empty list", () -> main.getString(R.string.load_empty).equals(foot.getText().toString()));
		assertTrue(bars((ListView) main.findViewById(R.id.base_list)).isEmpty());
	}

	@Test
	public void ordersTabAsksLoginFirstUserTabShowsCenterBackTwiceExits() {
		MainActivity main = startMain();
		// Kept so the test can later prove by identity that switching tabs reuses the same
		// fragment.
		Fragment home = main.getSupportFragmentManager().findFragmentByTag("MainActivityFragment_0");
		// Without a login, the orders tab opens LoginActivity and stays unselected until the login
		// result comes back.
		click(main, R.id.edit_tab);
		LoginActivity login = next(main, LoginActivity.class);
		assertFalse(main.findViewById(R.id.edit_tab).isSelected());
		type(login, R.id.edit_username, "13800000001");
		type(login, R.id.edit_password, "abc123");
		click(login, R.id.btn_login);
		waitFor("login", login::isFinishing);
		returnResult(main, login);
		assertTrue(main.findViewById(R.id.edit_tab).isSelected());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("MainActivityFragment_1") instanceof OrderMainFragment);

		click(main, R.id.user_tab);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.user_info_centre_title), texts(main.findViewById(R.id.main)).get(0));
		click(main, R.id.home_tab);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame("the home tab is kept, not made anew", home, main.getSupportFragmentManager().findFragmentByTag("MainActivityFragment_0"));
		// onKeyDown returns false for keys other than back.
		assertFalse("other keys go on to the system", main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

		// The first back press only shows a toast; the second one finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void barRowOpensDetailWithBannersOfferContactNoticeAndBuy() {
		MainActivity main = homeLoaded();
		// The detail screen's refund note uses the fee percent from the system settings, so the
		// test waits for them.
		waitFor("system settings", () -> app().getSystemSet() != null);
		ListView list = (ListView) main.findViewById(R.id.base_list);
		// List position 2 opens barId 102, while the buy button in row 1 belongs to barId 101.
		list.performItemClick(null, 2, 2);
		BarDetailActivity detail = next(main, BarDetailActivity.class);
		waitFor("bar detail", () -> texts(detail.findViewById(R.id.contact_phone)).contains("蓝调酒吧"));
		assertTrue(texts(detail.findViewById(R.id.favorable_layout)).contains("(未消费退款将收取10%手续费)"));
		assertTrue(texts(detail.findViewById(R.id.contact_phone)).contains("滨江路11号"));
		waitFor("bar banners", () -> slides((SliderLayout) detail.findViewById(R.id.slider)) == 1);

		click(detail, R.id.phone);
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0571-88000002", dial.getDataString());
		click(detail, R.id.buy);
		BuyBeerActivity buy = next(detail, BuyBeerActivity.class);
		assertEquals("102", buy.getIntent().getStringExtra("barId"));

		// Builds a second detail activity from the same intent, to check what is shown after
		// recreation.
		ActivityController<BarDetailActivity> again = Robolectric.buildActivity(BarDetailActivity.class, detail.getIntent()).setup();
		waitFor("bar detail", () -> again.get().getSupportFragmentManager().findFragmentById(R.id.contact_phone) != null);
		Fragment restored;
		synchronized (server) { // the server answers the new detail request only after this block
			again.recreate();
			// Captured while the server is held, so this is the fragment restored by recreate,
			// before the new detail answer arrives.
			restored = again.get().getSupportFragmentManager().findFragmentById(R.id.contact_phone);
		}
		waitFor("bar detail again", () -> again.get().getSupportFragmentManager().findFragmentById(R.id.contact_phone) != restored);
		// After the new answer replaces the restored fragment, contact_phone holds one child, not
		// the old and the new together.
		assertEquals("shown once after recreation", 1, ((ViewGroup) again.get().findViewById(R.id.contact_phone)).getChildCount());

		// The row's own buy button starts BuyBeerActivity directly, passing the bar id and its
		// note text.
		list.getAdapter().getView(1, null, list).findViewById(R.id.buy).performClick();
		Intent fromRow = shadowOf(main).getNextStartedActivity();
		assertEquals("101", fromRow.getStringExtra("barId"));
		assertEquals("卡座最低消费￥298，含啤酒一打", fromRow.getStringExtra("barExpenseExplain"));
	}

	@Test
	public void checkUpdateToastsWhenCurrentAndOffersNewerVersion() throws Exception {
		MainActivity main = startMain();
		click(main, R.id.user_tab);
		shadowOf(Looper.getMainLooper()).idle();
		click(main, R.id.ll_check_update);
		waitToast("您当前已经是最新版本");

		// A version code of 0 makes the server's version newer, so the update dialog appears; its
		// positive button opens the apk download link.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 0;
		click(main, R.id.ll_check_update);
		waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("//download/eyedian.apk"));
	}
}
