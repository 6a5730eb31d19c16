/*
 * Exercises the bar manager side, with 13800000002 as the manager account and 13800000001 as the
 * member. scan() enters a verification code by hand in CaptureActivity and hands its result back
 * to MainActivity, which opens the matching order in manager mode or shows a refusal. Later tests
 * confirm consumption, which credits the member's cashback, edit the table remark, let the member
 * evaluate an order in service, and walk the all-orders pager. The pager has an in-service tab and
 * a finished tab with a month filter, totals, and delete by long press. The order ids and the
 * loaded, batchButton and goIds helpers come from OrderTest.
 */
package com.ixvetor.eyedian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixvetor.eyedian.bean.Eorder;
import com.ixvetor.eyedian.ui.MainActivity;
import com.ixvetor.eyedian.ui.ManagerOrderActivity;
import com.ixvetor.eyedian.ui.OrderDetailActivity;
import com.ixvetor.eyedian.ui.OrderEvaluateActivity;
import com.ixvetor.eyedian.ui.OrderRemarkActivity;
import com.plugin.zxing.CaptureActivity;
import com.viewpagerindicator.TabPageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ManagerTest extends AppTestBase {

	/** The seed's finished orders of the manager, with how many days ago they were booked. */
	static final String[][] FINISHED = { { "2026110100001", "5" }, { "2026110100002", "12" },
			{ "2026110100003", "40" }, { OrderTest.CONSUMED, "3" } };

	/**
	 * Types the code into the first EditText on the capture screen, presses its first Button, and
	 * returns the capture result to main.
	 */
	private void scan(MainActivity main, String code) {
		click(main, R.id.ll_verification_code);
		CaptureActivity capture = next(main, CaptureActivity.class);
		find(capture.getWindow().getDecorView(), EditText.class).setText(code);
		find(capture.getWindow().getDecorView(), Button.class).performClick();
		returnResult(main, capture);
	}

	@Test
	public void managerTabShowsScanAndAllOrdersAndMemberTabShowsNeither() {
		MainActivity member = login("13800000001", "abc123");
		// A member sees neither scan nor all orders; a manager sees both.
		assertEquals(View.GONE, member.findViewById(R.id.ll_verification_code).getVisibility());
		assertEquals(View.GONE, member.findViewById(R.id.ll_all_order).getVisibility());
		MainActivity manager = login("13800000002", "abc123");
		assertEquals(View.VISIBLE, manager.findViewById(R.id.ll_verification_code).getVisibility());
		assertEquals(View.VISIBLE, manager.findViewById(R.id.ll_all_order).getVisibility());
	}

	@Test
	public void scannedCodeOpensTheOrderInManagerModeAndABadCodeShowsTheMessage() {
		MainActivity main = login("13800000002", "abc123");
		// An unknown code ends in an alert carrying the server's message; 246810 maps to the
		// OrderTest.WAITING order.
		scan(main, "000000");
		waitFor("refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("无效的验证码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		scan(main, "246810");
		OrderDetailActivity detail = next(main, OrderDetailActivity.class);
		assertEquals(OrderTest.WAITING, detail.getIntent().getStringExtra("goId"));
		OrderTest.loaded(detail, "确认消费");
		// In manager mode the add-more button is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.after_the_order).getVisibility());
	}

	@Test
	public void memberEvaluatesAnOrderTheBarIsServingAndItStaysInService() throws Exception {
		// The manager scans the order first, which puts it in service before the member opens it
		// to evaluate.
		MainActivity manager = login("13800000002", "abc123");
		scan(manager, "246810");
		next(manager, OrderDetailActivity.class);
		OrderDetailActivity detail = openOrder(login("13800000001", "abc123"), OrderTest.WAITING);
		waitFor("evaluate button", () -> detail.findViewById(R.id.btn_right1).getVisibility() == View.VISIBLE);
		click(detail, R.id.btn_right1);
		OrderEvaluateActivity evaluate = next(detail, OrderEvaluateActivity.class);
		((RatingBar) evaluate.findViewById(R.id.rating_bar)).setProgress(5);
		type(evaluate, R.id.et_evaluate, "服务很快");
		click(evaluate, R.id.send_evaluate);
		waitFor("sent", evaluate::isFinishing);
		// Evaluation marks goIsEvaluate "1", but the state stays "50", so the order remains in
		// service.
		Eorder served = BuyPayTest.order(app().queryGoodsOrder("", "1").getList(), OrderTest.WAITING);
		assertEquals("1", served.goIsEvaluate);
		assertEquals("50", served.goState);
	}

	@Test
	public void managerConfirmsConsumptionCreditingCashbackAndEditsTheTableRemark() throws Exception {
		MainActivity main = login("13800000002", "abc123");
		scan(main, "246810");
		OrderDetailActivity detail = OrderTest.loaded(next(main, OrderDetailActivity.class), "确认消费");
		// Confirming consumption needs the alert's positive button, after which the batch label
		// changes.
		OrderTest.batchButton(detail, "确认消费").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		OrderTest.loaded(detail, "已消费");

		click(detail, R.id.order_manager_remark);
		OrderRemarkActivity remark = next(detail, OrderRemarkActivity.class);
		// An empty remark is refused locally with a toast.
		click(remark, R.id.commit_remark);
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		type(remark, R.id.et_remark, "A8 卡座");
		click(remark, R.id.commit_remark);
		waitFor("saved", remark::isFinishing);
		// The remark result triggers a reload dialog, so the test waits for a dialog newer than
		// the current one that has already closed.
		Dialog before = ShadowDialog.getLatestDialog();
		returnResult(detail, remark);
		waitFor("reload", () -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
		click(detail, R.id.order_manager_remark);
		OrderRemarkActivity again = next(detail, OrderRemarkActivity.class);
		assertEquals("A8 卡座", ((TextView) again.findViewById(R.id.et_remark)).getText().toString());

		// Logs the member in again to read their balance: 504.00 is the seeded 500.00 plus the
		// 4.00 cashback from the confirmed order.
		app().saveLoginInfo(app().login("13800000001", "abc123"));
		assertEquals("the member's cashback", "504.00", accountMoney());
	}

	/**
	 * Formats the month that lies daysAgo days back as "yyyy-MM"; 0 gives the current month.
	 */
	static String month(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -daysAgo);
		return new SimpleDateFormat("yyyy-MM").format(c.getTime());
	}

	/**
	 * A null month keeps every finished order. The result is sorted in descending string order,
	 * the order the list is expected to show.
	 */
	static List<String> finishedIn(String month) {
		List<String> out = new ArrayList<String>();
		for (String[] o : FINISHED)
			if (month == null || month.equals(month(Integer.parseInt(o[1]))))
				out.add(o[0]);
		out.sort((a, b) -> b.compareTo(a));
		return out;
	}

	@Test
	public void allOrdersListsInServiceAndFinishedByMonthWithTotalsAndDeletesThePressedOne() {
		MainActivity main = login("13800000002", "abc123");
		scan(main, "246810");
		next(main, OrderDetailActivity.class);
		click(main, R.id.ll_all_order);
		ManagerOrderActivity all = next(main, ManagerOrderActivity.class);
		assertEquals(Arrays.asList("服务中", "已完成"), texts(find(all.getWindow().getDecorView(), TabPageIndicator.class)));
		ViewPager pager = (ViewPager) all.findViewById(R.id.pager);
		// instantiateItem returns the existing fragment for page 0, whose view holds the
		// in-service list.
		ListView service = (ListView) ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.base_list);
		waitFor("in service", () -> OrderTest.goIds(service).equals(Arrays.asList(OrderTest.WAITING)));

		// Page 1 is created on selection, so the looper is idled before its view is read.
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		View finished = ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
		ListView list = (ListView) finished.findViewById(R.id.base_list);
		List<String> thisMonth = finishedIn(month(0));
		waitFor("this month", () -> OrderTest.goIds(list).equals(thisMonth));
		assertTrue(((TextView) finished.findViewById(R.id.totalMoney)).getText().toString().startsWith("价格总计：￥"));

		// Position 0 of the finished list is the header holding the month picker, search and all
		// buttons.
		View header = list.getAdapter().getView(0, null, list);
		header.findViewById(R.id.date_year_morth).performClick();
		DatePickerDialog pick = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The date picker hides its day spinner and shows the year, so only a month is chosen.
		assertEquals("the day is hidden", View.GONE, pick.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).getVisibility());
		assertEquals(View.VISIBLE, pick.getDatePicker().findViewById(Resources.getSystem().getIdentifier("year", "id", "android")).getVisibility());
		Calendar old = Calendar.getInstance();
		old.add(Calendar.DATE, -40);
		// Picks day 1 of the month that lies 40 days back; the filter takes effect only after
		// search is pressed.
		pick.updateDate(old.get(Calendar.YEAR), old.get(Calendar.MONTH), 1);
		pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		header.findViewById(R.id.search_order).performClick();
		List<String> oldMonth = finishedIn(month(40));
		waitFor("that month", () -> OrderTest.goIds(list).equals(oldMonth));
		// Clearing the filter lists all four orders, with a rake total of 24.00, a tenth of the
		// 240.00 price total.
		header.findViewById(R.id.all_order).performClick();
		waitFor("every month", () -> OrderTest.goIds(list).equals(finishedIn(null)));
		assertEquals("价格总计：￥240.00", ((TextView) finished.findViewById(R.id.totalMoney)).getText().toString());
		assertEquals("抽成总计：￥24.00", ((TextView) finished.findViewById(R.id.totalRakeMoney)).getText().toString());

		String pressed = OrderTest.goIds(list).get(0);
		// Position 1 is the first order below the header. The long press returns true, and
		// confirming deletes it, leaving three.
		assertTrue("the press is consumed, so no tap follows", list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("deleted", () -> !OrderTest.goIds(list).contains(pressed));
		assertEquals(3, OrderTest.goIds(list).size());
	}
}
