/*
 * Exercises the order screens for user 13800000001: the orders tab's per-state lists, long-press
 * delete, and the detail's batches, refund, verify-code card, added drinks, payment and
 * evaluation. The static helpers build every adapter row afresh and collect its texts or Eorder
 * goIds, so they read the adapter's data; MoneyTest reuses goIds. Tests open an order, wait with
 * loaded until a text is among the rows, act, then wait for the reloaded detail.
 */
package com.ixvetor.eyedian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixvetor.eyedian.bean.Eorder;
import com.ixvetor.eyedian.ui.BarPayOrderActivity;
import com.ixvetor.eyedian.ui.BuyBeerActivity;
import com.ixvetor.eyedian.ui.MainActivity;
import com.ixvetor.eyedian.ui.OrderDetailActivity;
import com.ixvetor.eyedian.ui.OrderEvaluateActivity;
import com.ixvetor.eyedian.ui.fragment.BarcodeViewFragment;
import com.ixvetor.eyedian.ui.fragment.OrderItemFragment;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends AppTestBase {

	/**
	 * Seeded order ids, one per state; the all tab lists them highest id first: UNPAID, REFUNDED,
	 * CONSUMED, WAITING.
	 */
	static final String WAITING = "2026120100011", CONSUMED = "2026120100012", REFUNDED = "2026120100013",
			UNPAID = "2026120100014";

	/**
	 * Rows that are not Eorder are skipped, and a missing adapter gives an empty list, so this can
	 * be polled before the list loads.
	 */
	static List<String> goIds(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (list.getItemAtPosition(i) instanceof Eorder)
				out.add(((Eorder) list.getItemAtPosition(i)).goId);
		return out;
	}

	/** Rows of the detail list: the header, then each batch's header and drinks. */
	static List<String> rows(OrderDetailActivity detail) {
		ListView list = (ListView) detail.findViewById(R.id.pinned_listView);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.addAll(texts(list.getAdapter().getView(i, null, list)));
		return out;
	}

	/**
	 * Finds the first visible tv_buybeer_type whose text equals the given one, in a freshly built
	 * row; hidden buttons are skipped, and no match fails the test.
	 */
	static View batchButton(OrderDetailActivity detail, String text) {
		ListView list = (ListView) detail.findViewById(R.id.pinned_listView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView b = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_buybeer_type);
			if (b != null && b.getVisibility() == View.VISIBLE && text.equals(b.getText().toString()))
				return b;
		}
		throw new AssertionError("no batch button " + text);
	}

	/**
	 * Returns the same detail once its rows contain text, so a test can open, wait and keep the
	 * screen in one expression.
	 */
	static OrderDetailActivity loaded(OrderDetailActivity detail, String text) {
		waitFor("detail with " + text, () -> rows(detail).contains(text));
		return detail;
	}

	@Test
	public void ordersTabListsEachTypeAndLongPressDeletesAnOrder() {
		MainActivity main = login("13800000001", "abc123");
		click(main, R.id.edit_tab);
		// Idling lets the orders fragment, tagged MainActivityFragment_1, attach before it is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment orders = main.getSupportFragmentManager().findFragmentByTag("MainActivityFragment_1");
		ViewPager pager = (ViewPager) orders.getView().findViewById(R.id.pager);
		TabPageIndicator indicator = (TabPageIndicator) orders.getView().findViewById(R.id.indicator);
		assertEquals(Arrays.asList(main.getResources().getStringArray(R.array.order_item_title_array)), texts(indicator));
		// Tab 0 lists all four orders; tabs 1 to 4 hold one each: unpaid, waiting, consumed,
		// refunded.
		List<List<String>> expected = Arrays.asList(Arrays.asList(UNPAID, REFUNDED, CONSUMED, WAITING),
				Arrays.asList(UNPAID), Arrays.asList(WAITING), Arrays.asList(CONSUMED), Arrays.asList(REFUNDED));
		for (int tab = 0; tab < 5; tab++) {
			pager.setCurrentItem(tab);
			shadowOf(Looper.getMainLooper()).idle();
			// After setCurrentItem and idling, instantiateItem hands back the page the pager
			// already holds.
			OrderItemFragment f = (OrderItemFragment) pager.getAdapter().instantiateItem(pager, tab);
			ListView list = (ListView) f.getView().findViewById(R.id.base_list);
			List<String> want = expected.get(tab);
			waitFor("tab " + tab, () -> goIds(list).equals(want));
		}
		pager.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		OrderItemFragment all = (OrderItemFragment) pager.getAdapter().instantiateItem(pager, 0);
		ListView list = (ListView) all.getView().findViewById(R.id.base_list);
		// Position 1 of the all tab is REFUNDED, so confirming the dialog removes it and leaves
		// the other three in order.
		assertTrue("the press is consumed, so no tap follows", list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("deleted", () -> goIds(list).equals(Arrays.asList(UNPAID, CONSUMED, WAITING)));
		assertTrue(BuyPayTest.order(queryAll(), REFUNDED) == null);
	}

	private List<Eorder> queryAll() {
		try {
			// A checked failure becomes an AssertionError, so it fails the test directly.
			return app().queryGoodsOrder("", "1").getList();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void rowOpensDetailWithOneSectionPerBatch() {
		MainActivity main = login("13800000001", "abc123");
		OrderDetailActivity detail = loaded(openOrder(main, WAITING), "订单号：" + WAITING);
		List<String> rows = rows(detail);
		// The header comes first, then two batches; 438.00 is 50.00 + 388.00. The paid batch is
		// 15.00 x 2 + 20.00 x 1 = 50.00, with 2.00 + 2.00 = 4.00 back and a 退款 button. The unpaid
		// batch is 388.00, with 30.00 back and a 付款 button.
		assertEquals(Arrays.asList("夜色酒吧", "￥ 438.00", "验证码 246810", "订单号：" + WAITING, "点单时间：2026-12-01 20:00:00",
				"已支付", "百威啤酒", "0.00", "￥ 15.00 x 2", "返现￥ 2.00", "科罗娜", "0.00", "￥ 20.00 x 1", "返现￥ 2.00", "消费小计￥ 50.00",
				"返现小计￥ 4.00", "退款", "订单号：" + WAITING, "点单时间：2026-12-01 20:00:00", "未支付", "芝华士12年", "0.00",
				"￥ 388.00 x 1", "返现￥ 30.00", "消费小计￥ 388.00", "返现小计￥ 30.00", "付款"), rows.subList(0, 27));
	}

	@Test
	public void refundCodeAndAddDrinksFromTheDetail() throws Exception {
		MainActivity main = login("13800000001", "abc123");
		OrderDetailActivity detail = loaded(openOrder(main, WAITING), "退款");
		// Refunds the paid batch; the dialog's positive button confirms.
		batchButton(detail, "退款").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		loaded(detail, "已退款");
		// 500.00 + 50.00 − 5.00 = 545.00: the paid batch comes back less 10%.
		assertEquals("refunded less the 10% fee", "545.00", accountMoney());

		ListView list = (ListView) detail.findViewById(R.id.pinned_listView);
		// Row 0 is the header; its ll_barcode opens the verify-code card, 246810 with its image.
		list.getAdapter().getView(0, null, list).findViewById(R.id.ll_barcode).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		BarcodeViewFragment code = (BarcodeViewFragment) detail.getSupportFragmentManager().findFragmentByTag("BarcodeViewFragment");
		assertTrue(texts(code.getView()).contains("246810"));
		assertTrue(((ImageView) code.getView().findViewById(R.id.barcode_image)).getDrawable() != null);
		Dialog before = ShadowDialog.getLatestDialog();
		code.getView().findViewById(R.id.action_bar_back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A dialog newer than the one before back counts as the detail reloading.
		assertTrue("the detail reloads", !code.isAdded() && ShadowDialog.getLatestDialog() != before);

		click(detail, R.id.after_the_order);
		BuyBeerActivity more = next(detail, BuyBeerActivity.class);
		// Adding drinks keeps the order: BuyBeerActivity gets WAITING as goId.
		assertEquals(WAITING, more.getIntent().getStringExtra("goId"));
		ListView goods = (ListView) more.findViewById(R.id.base_list);
		waitFor("goods", () -> goods.getAdapter().getCount() > 2);
		assertEquals("no table yet, so one may be added", View.VISIBLE,
				BuyPayTest.row(more, BuyPayTest.TABLE).findViewById(R.id.num_edit).getVisibility());
	}


	@Test
	public void payingAnUnpaidOrdersBatchPaysTheWholeOrder() throws Exception {
		MainActivity main = login("13800000001", "abc123");
		OrderDetailActivity detail = loaded(openOrder(main, UNPAID), "付款");
		// Paying the unpaid batch opens the bar pay screen; 123456 is the pay password, as in the
		// withdrawal test.
		batchButton(detail, "付款").performClick();
		BarPayOrderActivity pay = next(detail, BarPayOrderActivity.class);
		waitFor("balance", () -> texts(pay.findViewById(R.id.balance_money)).toString().contains("￥"));
		BuyPayTest.payPassword(pay, "123456");
		waitFor("paid", pay::isFinishing);
		returnResult(detail, pay);
		// Once paid, the detail reloads to 已支付, and the server reports goState "40" for it.
		loaded(detail, "已支付");
		assertEquals("40", BuyPayTest.order(app().queryGoodsOrder("", "6").getList(), UNPAID).goState);
	}

	@Test
	public void consumedOrderIsEvaluatedWithRatingAndText() {
		MainActivity main = login("13800000001", "abc123");
		OrderDetailActivity detail = loaded(openOrder(main, CONSUMED), "已消费");
		// On a consumed order, btn_right1 becomes the 评价订单 button once the detail has loaded.
		waitFor("evaluate button", () -> detail.findViewById(R.id.btn_right1).getVisibility() == View.VISIBLE);
		assertEquals("评价订单", ((TextView) detail.findViewById(R.id.btn_right1)).getText().toString());
		click(detail, R.id.btn_right1);
		OrderEvaluateActivity evaluate = next(detail, OrderEvaluateActivity.class);
		// Checks run rating first, then text; each send toasts only the first failure.
		click(evaluate, R.id.send_evaluate);
		assertEquals("请评分后在提交！", ShadowToast.getTextOfLatestToast());
		((RatingBar) evaluate.findViewById(R.id.rating_bar)).setProgress(4);
		click(evaluate, R.id.send_evaluate);
		assertEquals("评价内容不能为空！", ShadowToast.getTextOfLatestToast());
		type(evaluate, R.id.et_evaluate, "气氛很好");
		click(evaluate, R.id.send_evaluate);
		waitFor("sent", evaluate::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(evaluate).getResultCode());
		returnResult(detail, evaluate);
		waitFor("reloaded", () -> detail.findViewById(R.id.btn_right1).getVisibility() == View.GONE);
	}
}
