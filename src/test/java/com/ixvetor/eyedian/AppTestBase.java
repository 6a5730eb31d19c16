/*
 * Base for the Robolectric tests. startServer runs before each test, starts StubServer once per
 * JVM and points app.server.host at it. waitFor turns background requests into test progress by
 * idling the main looper in a loop. next, click, type and returnResult move between activities,
 * and login, openBuy and openOrder chain them into common paths. texts, find, rowOf and
 * accountMoney read state from views and from the server.
 */
package com.ixvetor.eyedian;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.ixvetor.eyedian.bean.Eorder;
import com.ixvetor.eyedian.bean.URLs;
import com.ixvetor.eyedian.ui.BuyBeerActivity;
import com.ixvetor.eyedian.ui.MainActivity;
import com.ixvetor.eyedian.ui.OrderDetailActivity;
import com.ixvetor.eyedian.ui.fragment.OrderItemFragment;
import com.ixvetor.eyedian.ui.user.LoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import net.ixvetor.app.api.ApiClient;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * Starts the server's stand-in once for the run, points the app's host setting at it, and resets
 * its data before each test; helpers wait for the app's background calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * The field is static so the one server outlives each test instance, since JUnit makes a new
	 * instance per test.
	 */
	protected static StubServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = new StubServer(new File("stubs/server/data"));
			// Port 0 takes a free port; the property then holds the host, the port and a trailing
			// slash.
			int port = server.start(0);
			System.setProperty("app.server.host", "127.0.0.1:" + port + "/");
		}
		// This runs before every test, so each test starts from the server's initial data.
		server.reset();
		// Clears the paid flag on the three payment SDK classes so that a payment in one test does
		// not carry into the next.
		PayTask.setPaid(false);
		PayActivity.setPaid(false);
		WXAPIFactory.setPaid(false);
	}

	protected AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs anything already posted, so a condition met by queued work passes
			// without sleeping.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			// The check comes after the condition, so it fails only once 10 s of wall-clock time
			// have passed with the condition still false.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				// Sleeping lets the app's background threads finish their requests before the
				// looper is idled again.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void waitToast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected MainActivity startMain() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		return c.get();
	}

	/** Starts the activity that the given one started last, with its intent. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		// Peek leaves the intent in place; the get below removes it, so a second call sees the
		// next started activity.
		waitFor("an activity started from " + from, () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		assertTrue("started " + i.getComponent() + ", not " + type, type.getName().equals(i.getComponent().getClassName()));
		// Building with the same intent gives the new activity its extras.
		return Robolectric.buildActivity(type, i).setup().get();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue("no view " + id, v != null);
		v.performClick();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Hands the finished child's result back to the activity that started it. */
	protected static void returnResult(Activity parent, Activity child) {
		assertTrue(child + " is still open", child.isFinishing());
		// receiveResult matches the child's intent to the request the parent started it with, so
		// the child must have been opened by next() from this parent.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in from the user tab, as a person does, and comes back to it. */
	protected MainActivity login(String account, String password) {
		MainActivity main = startMain();
		click(main, R.id.user_tab);
		shadowOf(Looper.getMainLooper()).idle();
		click(main, R.id.has_not_login_container);
		LoginActivity login = next(main, LoginActivity.class);
		type(login, R.id.edit_username, account);
		type(login, R.id.edit_password, password);
		click(login, R.id.btn_login);
		waitFor("login", login::isFinishing);
		returnResult(main, login);
		// The balance appears only after a later request; waiting for the currency sign means the
		// member's account has arrived.
		waitFor("the member's account", () -> texts(main.findViewById(R.id.tv_balance_money)).toString().contains("￥"));
		return main;
	}

	/** From the home tab, the buy button of the bar at that place in the list. */
	protected BuyBeerActivity openBuy(MainActivity main, int bar) {
		click(main, R.id.home_tab);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.base_list);
		// Position bar + 1 skips the list's first row, and the count check makes sure that row
		// exists with one more row after it.
		waitFor("bars", () -> list.getAdapter() != null && list.getAdapter().getCount() > bar + 2);
		list.getAdapter().getView(bar + 1, null, list).findViewById(R.id.buy).performClick();
		BuyBeerActivity buy = next(main, BuyBeerActivity.class);
		ListView goods = (ListView) buy.findViewById(R.id.base_list);
		waitFor("goods", () -> goods.getAdapter().getCount() > 2);
		return buy;
	}

	/** From the orders tab's first tab (all orders), the row of that order. */
	protected OrderDetailActivity openOrder(MainActivity main, String goId) {
		click(main, R.id.edit_tab);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment orders = main.getSupportFragmentManager().findFragmentByTag("MainActivityFragment_1");
		// The orders fragment adds its tab fragments later, so they are awaited before tab 0 is
		// taken.
		waitFor("order tabs", () -> !orders.getChildFragmentManager().getFragments().isEmpty());
		OrderItemFragment all = (OrderItemFragment) orders.getChildFragmentManager().getFragments().get(0);
		ListView list = (ListView) all.getView().findViewById(R.id.base_list);
		waitFor("order " + goId, () -> rowOf(list, goId) >= 0);
		int row = rowOf(list, goId);
		// performItemClick with a freshly built view runs the list's item listener as a tap would.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
		return next(main, OrderDetailActivity.class);
	}

	static int rowOf(ListView list, String goId) {
		// A list with no adapter yet counts as not found.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (list.getItemAtPosition(i) instanceof Eorder && goId.equals(((Eorder) list.getItemAtPosition(i)).goId))
				return i;
		return -1;
	}

	/** The balance the server answers for the app's saved session. */
	protected String accountMoney() throws Exception {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("sessionCode", app().getLoginInfo().sessionCode));
		String answer = ApiClient._post(app(), URLs.getURL("/member_getMemberAccount.do"), params, null);
		// The answer's msg field is itself a JSON string, so it is parsed twice to reach money.
		return JSON.parseObject(JSON.parseObject(answer).getString("msg")).getString("money");
	}

	/** The first view of that type under the root, depth first. */
	@SuppressWarnings("unchecked")
	protected static <V extends View> V find(View root, Class<V> type) {
		// The root itself is tested before its children, and the first match along the way wins.
		if (type.isInstance(root))
			return (V) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				V v = find(((ViewGroup) root).getChildAt(i), type);
				if (v != null)
					return v;
			}
		return null;
	}

	/** Visible texts under the view, depth first. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// An invisible or gone view hides its whole subtree, so none of its texts are collected.
		if (v.getVisibility() != View.VISIBLE)
			return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}
}
