/*
 * Drives the bar purchase flow end to end under Robolectric: choosing a day and goods on
 * BuyBeerActivity, moving to BarPayOrderActivity, paying from the balance or through Alipay,
 * UnionPay or WeChat, and then finding the resulting order through app().queryGoodsOrder. The
 * static helpers read the BuyBeerActivity list adapter directly. Position 0 is the date header and
 * the goods rows follow, so every goods constant is shifted by one. Expected prices are computed
 * with the same weekday rule the screen applies, so the assertions stay right on whatever day the
 * suite runs. A typical test logs in, dismisses the bar's note dialog, adds goods, calls toPay and
 * then pays.
 */
package com.ixvetor.eyedian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixvetor.eyedian.bean.EPlaceOrder;
import com.ixvetor.eyedian.bean.ESystemSet;
import com.ixvetor.eyedian.bean.Eorder;
import com.ixvetor.eyedian.ui.BarPayOrderActivity;
import com.ixvetor.eyedian.ui.BuyBeerActivity;
import com.ixvetor.eyedian.ui.MainActivity;
import com.ixvetor.eyedian.ui.OrderDetailActivity;
import com.ixvetor.eyedian.ui.user.SetPayPasswordActivity;
import com.ixvetor.eyedian.wxapi.WXPayEntryActivity;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.sample.CaTimesSquareFragment;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BuyPayTest extends AppTestBase {

	/**
	 * Index of each goods row below the header, in the order the seeded bar lists them; row() adds
	 * one to skip the header.
	 */
	static final int TABLE = 0, BEER = 1, CORONA = 2, WHISKY = 3;

	/**
	 * Today shifted by offset days, keeping the current time of day. Calendar.add rolls over
	 * months and years, so day(5) near the end of a month lands in the next one.
	 */
	static Date day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return c.getTime();
	}

	/**
	 * Uses the default locale, so the EE weekday name follows the device locale the same way the
	 * date title is compared with it.
	 */
	static String fmt(Date d, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(d);
	}

	/** The seed's bars are favourable from Monday to Wednesday. */
	static boolean favourable(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		int w = c.get(Calendar.DAY_OF_WEEK);
		return w >= Calendar.MONDAY && w <= Calendar.WEDNESDAY;
	}

	/**
	 * Applies a 20% discount on favourable days and then fixes two decimals. Examples: "298" on a
	 * Tuesday gives 238.4, which becomes "238.40"; "298" on a Friday gives "298.00". Full prices
	 * in whole yuan keep setScale(2) exact without a rounding mode.
	 */
	static String price(Date d, String full) {
		BigDecimal p = new BigDecimal(full);
		return (favourable(d) ? p.multiply(new BigDecimal("0.8")) : p).setScale(2).toPlainString();
	}

	/**
	 * getView with no recycled view builds a new header each call. Tests that click on the header
	 * and then read it back keep one instance in a local.
	 */
	static View header(BuyBeerActivity buy) {
		ListView list = (ListView) buy.findViewById(R.id.base_list);
		return list.getAdapter().getView(0, null, list);
	}

	/**
	 * Position goods + 1, because position 0 is the header; BEER is therefore list position 2.
	 */
	static View row(BuyBeerActivity buy, int goods) {
		ListView list = (ListView) buy.findViewById(R.id.base_list);
		return list.getAdapter().getView(goods + 1, null, list);
	}

	/**
	 * Clicks the plus control of one row view times times; a count of zero adds nothing.
	 */
	static void add(BuyBeerActivity buy, int goods, int times) {
		View r = row(buy, goods);
		for (int i = 0; i < times; i++)
			r.findViewById(R.id.cart_single_product_num_add).performClick();
	}

	/**
	 * Throws if the id is missing or is not a TextView, which makes a wrong layout fail loudly.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks dialog_left only when the latest dialog is still showing, so calling it after the
	 * note is gone, or when a bar shows none, does nothing.
	 */
	static void dismissNote() {
		Dialog note = ShadowDialog.getLatestDialog();
		if (note != null && note.isShowing())
			note.findViewById(R.id.dialog_left).performClick();
	}

	/**
	 * The pay screen is started with an EPlaceOrder extra; its goodsorderId is the key order()
	 * matches against goId.
	 */
	static String goIdOf(BarPayOrderActivity pay) {
		return ((EPlaceOrder) pay.getIntent().getSerializableExtra("EPlaceOrder")).goodsorderId;
	}

	/**
	 * Linear search by goId that returns null when no order matches, which the delete test asserts
	 * on.
	 */
	static Eorder order(List<Eorder> orders, String goId) {
		for (Eorder o : orders)
			if (o.goId.equals(goId))
				return o;
		return null;
	}

	/**
	 * After the buy click, waits until the balance area shows a ￥ figure, so the account has
	 * loaded before any test reads the balance or presses pay.
	 */
	private BarPayOrderActivity toPay(BuyBeerActivity buy) {
		click(buy, R.id.buy);
		BarPayOrderActivity pay = next(buy, BarPayOrderActivity.class);
		waitFor("balance", () -> texts(pay.findViewById(R.id.balance_money)).toString().contains("￥"));
		return pay;
	}

	/** Opens the pay-password dialog with the buy button and confirms the entry. */
	static void payPassword(BarPayOrderActivity pay, String password) {
		click(pay, R.id.buy);
		// The dialog opened by the buy click is the most recent one, and its dialog_left button
		// confirms the entry.
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.etFoldername)).setText(password);
		d.findViewById(R.id.dialog_left).performClick();
	}

	@Test
	public void buyScreenShowsNoteDateTagsMovesDaysAndPicksFromCalendar() {
		// Bar index 0 is the seeded bar that shows a note about its table minimum on opening.
		BuyBeerActivity buy = openBuy(login("13800000001", "abc123"), 0);
		Dialog note = ShadowDialog.getLatestDialog();
		assertTrue(note.isShowing());
		assertTrue(texts(note.findViewById(R.id.dialog_content)).contains("卡座最低消费￥298，含啤酒一打"));
		dismissNote();
		View head = header(buy);
		assertEquals(fmt(day(0), "yyyy-MM-dd EE"), text(head, R.id.dateTitle));
		// tag1 marks a favourable day, so it must be visible exactly when today falls between
		// Monday and Wednesday.
		assertEquals(favourable(day(0)), head.findViewById(R.id.cu_day_tag1).getVisibility() == View.VISIBLE);
		assertEquals("a past day is not bookable", View.GONE, head.findViewById(R.id.pre_day_tag1).getVisibility());
		assertEquals(favourable(day(1)), head.findViewById(R.id.next_day_tag1).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, head.findViewById(R.id.cu_day_tag2).getVisibility());

		// Stepping back from today is refused with a toast, and the title stays on today.
		head.findViewById(R.id.pre_date).performClick();
		assertEquals("请选择正确的预定时间", ShadowToast.getTextOfLatestToast());
		head.findViewById(R.id.next_date).performClick();
		assertEquals(fmt(day(1), "yyyy-MM-dd EE"), text(head, R.id.dateTitle));
		// The prices reload after the day changes, so the test waits. For example, on a favourable
		// tomorrow the table row reads "￥ 238.40".
		waitFor("tomorrow's prices", () -> text(row(buy, TABLE), R.id.product_price).equals("￥ " + price(day(1), "298")));

		head.findViewById(R.id.select_calendar).performClick();
		// Advances the main looper 100 ms so the calendar fragment transaction and layout run
		// before the fragment is looked up by tag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		CaTimesSquareFragment f = (CaTimesSquareFragment) buy.getSupportFragmentManager().findFragmentByTag("CaTimesSquareFragment");
		CalendarPickerView picker = (CalendarPickerView) f.getView().findViewById(R.id.calendar_view);
		CalendarCellView today = cell(picker, day(0));
		assertTrue(today.isSelected());
		// The selected cell's background is a ColorDrawable, and both tag texts must differ from
		// its colour so they stay readable on today's cell.
		int selectedBackground = ((ColorDrawable) today.getBackground()).getColor();
		assertNotEquals(selectedBackground, today.day_tag1.getCurrentTextColor());
		assertNotEquals(selectedBackground, today.day_tag2.getCurrentTextColor());
		// Five days ahead can fall in the next month, which is why cell() scrolls the picker
		// first.
		Date target = day(5);
		CalendarCellView cell = cell(picker, target);
		assertEquals(favourable(target), cell.day_tag1.getVisibility() == View.VISIBLE);
		cell.performClick();
		assertEquals(fmt(target, "yyyy-MM-dd EE"), text(head, R.id.dateTitle));
		waitFor("that day's prices", () -> text(row(buy, BEER), R.id.product_price).equals("￥ " + price(target, "15")));
	}

	/** Scrolls the calendar to that day's month and answers the day's cell. */
	static CalendarCellView cell(CalendarPickerView picker, Date date) {
		// Only the months currently laid out have child views, so the picker is scrolled to the
		// position whose month matches before the cells are searched.
		for (int i = 0; i < picker.getCount(); i++)
			if (fmt(date, "yyyy-MM").equals(fmt(((Calendar) picker.getItemAtPosition(i)).getTime(), "yyyy-MM")))
				picker.setSelection(i);
		// Idles so the scrolled month is laid out before its children are walked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return cell(picker, fmt(date, "yyyy-MM"), fmt(date, "d"));
	}

	/**
	 * Each month view holds a title at child 0, compared here as "yyyy-MM", followed by week rows
	 * of seven cells. Cells that are not VISIBLE belong to padding days of other months and are
	 * skipped, so "1" matches only this month's first day. Throws AssertionError when no cell
	 * matches.
	 */
	static CalendarCellView cell(CalendarPickerView picker, String month, String dayOfMonth) {
		for (int i = 0; i < picker.getChildCount(); i++) {
			ViewGroup m = (ViewGroup) picker.getChildAt(i);
			if (!month.equals(((TextView) m.getChildAt(0)).getText().toString()))
				continue;
			for (int w = 1; w < m.getChildCount(); w++)
				for (int d = 0; d < 7; d++) {
					CalendarCellView c = (CalendarCellView) ((ViewGroup) m.getChildAt(w)).getChildAt(d);
					if (c.getVisibility() == View.VISIBLE && dayOfMonth.equals(c.dayOfMonth.getText().toString()))
						return c;
				}
		}
		throw new AssertionError("no cell " + month + "-" + dayOfMonth);
	}

	@Test
	public void countersUpdateTotalsHideTableWithoutTablesAndRefuseEmptyOrFullBar() {
		// Bar index 2 has no tables left, so the table counter is hidden and the header reports
		// zero.
		BuyBeerActivity buy = openBuy(login("13800000001", "abc123"), 2);
		dismissNote();
		assertEquals(View.INVISIBLE, row(buy, TABLE).findViewById(R.id.num_edit).getVisibility());
		assertEquals(View.VISIBLE, header(buy).findViewById(R.id.cu_day_tag2).getVisibility());
		assertEquals("今日剩余的可定桌：0", text(header(buy), R.id.surplusBarCounts));
		// Pressing buy with an empty cart is refused immediately with a toast.
		click(buy, R.id.buy);
		assertEquals("请添加商品，在购买", ShadowToast.getTextOfLatestToast());

		// Three beers, one corona, then one beer removed leaves two beers and one corona.
		add(buy, BEER, 3);
		add(buy, CORONA, 1);
		row(buy, BEER).findViewById(R.id.cart_single_product_num_reduce).performClick();
		// Example: on a non-favourable day the total is 2 × 15.00 + 20.00 = 50.00; on a favourable
		// day it is 2 × 12.00 + 16.00 = 40.00.
		BigDecimal total = new BigDecimal(price(day(0), "15")).multiply(new BigDecimal(2)).add(new BigDecimal(price(day(0), "20")));
		assertEquals("总计 ￥" + total.toPlainString(), text(buy.getWindow().getDecorView(), R.id.price));
		// The cashback line reads 4.00 on any weekday, so it does not follow the discount.
		assertEquals("购后再返现 ￥4.00", text(buy.getWindow().getDecorView(), R.id.cost_price));

		// This bar has no bar counter, so the purchase is refused after a server round trip, the
		// screen stays, and no activity starts.
		click(buy, R.id.buy);
		waitToast("暂无吧台！");
		assertFalse(buy.isFinishing());
		assertNull(shadowOf(buy).getNextStartedActivity());
	}

	@Test
	public void buyingBooksOrderAndPayScreenShowsItemsTotalsAndAllowedPayWays() {
		MainActivity main = login("13800000001", "abc123");
		// Sets weiPay4System to zero before the buy screen opens; with that value the pay screen
		// later hides the WeChat option.
		ESystemSet set = app().getSystemSet();
		set.weiPay4System = 0;
		app().setSystemSet(set);
		BuyBeerActivity buy = openBuy(main, 0);
		dismissNote();
		add(buy, TABLE, 1);
		add(buy, BEER, 2);
		BarPayOrderActivity pay = toPay(buy);
		assertEquals("夜色酒吧", text(pay.getWindow().getDecorView(), R.id.bar_name));
		ViewGroup goods = (ViewGroup) pay.findViewById(R.id.goods_list);
		assertEquals(2, goods.getChildCount());
		assertEquals("卡座套餐", text(goods.getChildAt(0), R.id.good_name));
		assertEquals("2件", text(goods.getChildAt(1), R.id.good_num));
		assertEquals("消费立即返现￥ 2.00", text(goods.getChildAt(1), R.id.backmoney_promotion_remark));
		// Table plus two beers; on a non-favourable day this is 298.00 + 30.00 = 328.00.
		BigDecimal total = new BigDecimal(price(day(0), "298")).add(new BigDecimal(price(day(0), "15")).multiply(new BigDecimal(2)));
		assertEquals(total.toPlainString(), text(pay.getWindow().getDecorView(), R.id.to_price));
		assertTrue(texts(pay.getWindow().getDecorView()).contains("消费成功可返现:22.00"));
		// Balance payment is selected by default, and the seeded member's balance is 500.00.
		assertTrue(pay.findViewById(R.id.ll_account_price).isSelected());
		assertEquals("￥ 500.00", texts(pay.findViewById(R.id.balance_money)).get(0));
		assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_alipay).getVisibility());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_bank).getVisibility());
		assertEquals(View.GONE, pay.findViewById(R.id.ll_wechat).getVisibility());
	}

	@Test
	public void payingFromBalanceChecksPasswordClosesBothScreensAndOrderWaitsAtBar() throws Exception {
		BuyBeerActivity buy = openBuy(login("13800000001", "abc123"), 0);
		dismissNote();
		add(buy, TABLE, 1);
		BarPayOrderActivity pay = toPay(buy);
		// An empty password is refused locally, so the toast is read at once; the wrong password
		// below needs the server, so the test waits for that toast.
		payPassword(pay, "");
		assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
		payPassword(pay, "111111");
		waitToast("支付密码错误");
		assertFalse(pay.isFinishing());
		payPassword(pay, "123456");
		waitFor("paid", pay::isFinishing);
		// The pay screen returns RESULT_OK. Handing that result back makes the buy screen finish
		// too.
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		returnResult(buy, pay);
		assertTrue(buy.isFinishing());
		// Status "6" lists orders waiting at the bar; a paid order carries a six-character auth
		// code.
		Eorder waiting = order(app().queryGoodsOrder("", "6").getList(), goIdOf(pay));
		assertEquals(6, waiting.goAuthCode.length());
	}

	@Test
	public void balancePaymentNeedsPayPasswordAndEnoughBalance() {
		// Account 13800000003 has no pay password, so pressing pay leads to SetPayPasswordActivity
		// instead of the password dialog.
		BuyBeerActivity buy = openBuy(login("13800000003", "abc123"), 1);
		add(buy, BEER, 1);
		BarPayOrderActivity pay = toPay(buy);
		click(pay, R.id.buy);
		next(pay, SetPayPasswordActivity.class);

		BuyBeerActivity buy2 = openBuy(login("13800000001", "abc123"), 1);
		// Two whiskies cost more than the 500.00 balance, so balance payment is refused with a
		// toast and the screen stays open.
		add(buy2, WHISKY, 2);
		BarPayOrderActivity pay2 = toPay(buy2);
		click(pay2, R.id.buy);
		assertEquals("您的帐户金额不足，请使用用第三方支付！", ShadowToast.getTextOfLatestToast());
		assertFalse(pay2.isFinishing());
	}

	@Test
	public void paymentAppsAnswerUnpaidAndTheScreenSaysSo() throws Exception {
		BarPayOrderActivity pay = payWith(WHISKY, 2, R.id.ll_alipay);
		// Selecting the balance as well keeps Alipay selected, so the payment is split between the
		// two.
		click(pay, R.id.ll_account_price);
		assertTrue(pay.findViewById(R.id.ll_alipay).isSelected() && pay.findViewById(R.id.ll_account_price).isSelected());
		payPassword(pay, "123456");
		// Without setPaid the Alipay result is unpaid, and the screen reports failure.
		waitToast("支付失败");

		click(pay, R.id.ll_bank);
		click(pay, R.id.buy);
		PayActivity union = next(pay, PayActivity.class);
		// Returning the UnionPay activity's result without a paid flag counts as a cancel.
		returnResult(pay, union);
		assertEquals("取消了银联支付", ShadowToast.getTextOfLatestToast());

		click(pay, R.id.ll_wechat);
		click(pay, R.id.buy);
		WXPayEntryActivity wx = next(pay, WXPayEntryActivity.class);
		// The WeChat entry activity finishes by itself and reports the cancel by toast.
		assertTrue(wx.isFinishing());
		assertEquals("你已取消微信支付", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		// After all three attempts the order is still in state "30" and the balance is untouched
		// at 500.00.
		assertEquals("30", order(app().queryGoodsOrder("", "3").getList(), goIdOf(pay)).goState);
		assertEquals("500.00", accountMoney());
	}

	/** Logs in again, buys those drinks at the second bar and picks that way to pay. */
	private BarPayOrderActivity payWith(int goods, int times, int way) {
		BuyBeerActivity buy = openBuy(login("13800000001", "abc123"), 1);
		add(buy, goods, times);
		BarPayOrderActivity pay = toPay(buy);
		click(pay, way);
		return pay;
	}

	@Test
	public void paidPaymentAppReachesTheServerAndTheOrderWaitsAtTheBar() throws Exception {
		// setPaid is static and switches the Alipay PayTask to a paid outcome for the flow that
		// follows.
		PayTask.setPaid(true);
		BarPayOrderActivity pay = payWith(WHISKY, 2, R.id.ll_alipay);
		click(pay, R.id.ll_account_price);
		payPassword(pay, "123456");
		waitFor("paid", pay::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertEquals(6, order(app().queryGoodsOrder("", "6").getList(), goIdOf(pay)).goAuthCode.length());
		// The whiskies exceed the balance, so the balance part takes all 500.00, leaving 0.00, and
		// Alipay covers the rest.
		assertEquals("the balance part is taken", "0.00", accountMoney());

		PayActivity.setPaid(true);
		BarPayOrderActivity pay2 = payWith(CORONA, 1, R.id.ll_bank);
		click(pay2, R.id.buy);
		returnResult(pay2, next(pay2, PayActivity.class));
		assertEquals("银联支付成功！", ShadowToast.getTextOfLatestToast());
		// A paid UnionPay result shows a success toast, closes the pay screen, and moves the order
		// to state "40".
		assertTrue(pay2.isFinishing());
		assertEquals("40", order(app().queryGoodsOrder("", "6").getList(), goIdOf(pay2)).goState);

		WXAPIFactory.setPaid(true);
		BarPayOrderActivity pay3 = payWith(BEER, 1, R.id.ll_wechat);
		click(pay3, R.id.buy);
		next(pay3, WXPayEntryActivity.class);
		// WeChat success closes the pay screen without any returnResult call.
		assertTrue(pay3.isFinishing());
		assertEquals("40", order(app().queryGoodsOrder("", "6").getList(), goIdOf(pay3)).goState);
	}

	@Test
	public void leavingThePayScreenDeletesTheUnpaidBatch() throws Exception {
		BuyBeerActivity buy = openBuy(login("13800000001", "abc123"), 1);
		add(buy, BEER, 1);
		BarPayOrderActivity pay = toPay(buy);
		// The unpaid batch already exists in status "3" as soon as the pay screen opens.
		assertTrue(order(app().queryGoodsOrder("", "3").getList(), goIdOf(pay)) != null);
		click(pay, R.id.action_bar_back);
		waitFor("closed", pay::isFinishing);
		// Going back deletes the batch, so it is gone from the status "1" query.
		assertNull(order(app().queryGoodsOrder("", "1").getList(), goIdOf(pay)));
	}

	@Test
	public void addingDrinksToAnOrderPaysThatBatch() {
		MainActivity main = login("13800000001", "abc123");
		BuyBeerActivity buy = openBuy(main, 0);
		dismissNote();
		add(buy, TABLE, 1);
		BarPayOrderActivity pay = toPay(buy);
		payPassword(pay, "123456");
		waitFor("paid", pay::isFinishing);

		// Opens the detail of the order that was just paid from balance. Its add-more button
		// appears once the detail has loaded.
		OrderDetailActivity detail = openOrder(main, goIdOf(pay));
		waitFor("detail", () -> detail.findViewById(R.id.after_the_order).getVisibility() == View.VISIBLE);
		click(detail, R.id.after_the_order);
		BuyBeerActivity more = next(detail, BuyBeerActivity.class);
		ListView goods = (ListView) more.findViewById(R.id.base_list);
		// More than two adapter entries means the header and goods rows have loaded.
		waitFor("goods", () -> goods.getAdapter().getCount() > 2);
		// When adding to an existing order, the calendar is hidden, and the table counter is
		// hidden because the order already has a table.
		assertEquals(View.GONE, header(more).findViewById(R.id.ll_calendar_layout).getVisibility());
		assertEquals("booked with a table", View.INVISIBLE, row(more, TABLE).findViewById(R.id.num_edit).getVisibility());
		add(more, CORONA, 2);
		BarPayOrderActivity pay2 = toPay(more);
		// The pay screen lists only the newly added coronas, and the order type passed as busType
		// is "2".
		assertEquals(1, ((ViewGroup) pay2.findViewById(R.id.goods_list)).getChildCount());
		assertEquals("2", pay2.getIntent().getStringExtra("busType"));
		payPassword(pay2, "123456");
		waitFor("paid", pay2::isFinishing);
		returnResult(more, pay2);
		assertTrue(more.isFinishing());
	}
}
