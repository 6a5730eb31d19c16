/*
 * Drives the app's money screens end to end under Robolectric. Each test logs in as a seeded phone
 * number, taps views by id, takes the activity each tap starts with next, and checks on-screen
 * text, toasts and the balance from accountMoney. Payments go through this program's stubs:
 * PayTask and WXAPIFactory answer unpaid until their static flag is set. A paid PayTask answer
 * first notifies the server, so only then does the balance move. Finished screens go back to their
 * callers with returnResult, in reverse order of opening.
 */
package com.ixvetor.eyedian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixvetor.eyedian.ui.AccountRechargeActivity;
import com.ixvetor.eyedian.ui.InputRechargeActivity;
import com.ixvetor.eyedian.ui.MainActivity;
import com.ixvetor.eyedian.ui.MineTeamActivity;
import com.ixvetor.eyedian.ui.OrderUserActivity;
import com.ixvetor.eyedian.ui.PayRechargeActivity;
import com.ixvetor.eyedian.ui.fragment.BarcodeViewFragment;
import com.ixvetor.eyedian.ui.user.BalanceApplyActivity;
import com.ixvetor.eyedian.ui.user.BalanceListActivity;
import com.ixvetor.eyedian.ui.user.BankAddCardActivity;
import com.ixvetor.eyedian.ui.user.SetPayPasswordActivity;
import com.ixvetor.eyedian.ui.user.UserMoneyInfoActivity;
import com.ixvetor.eyedian.wxapi.WXPayEntryActivity;
import com.unionpay.uppay.PayActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MoneyTest extends AppTestBase {

	/**
	 * Gives a view's texts in List.toString form, so a view showing only 500.00元 reads
	 * "[500.00元]"; the exact comparisons below rely on the brackets.
	 */
	static String shown(Activity a, int id) {
		return texts(a.findViewById(id)).toString();
	}

	/**
	 * Returns only once the balance tip holds an amount in 元, so callers read the loaded balance
	 * rather than an empty tip.
	 */
	private AccountRechargeActivity account(MainActivity main) {
		click(main, R.id.ll_balance_money);
		AccountRechargeActivity account = next(main, AccountRechargeActivity.class);
		waitFor("balance", () -> shown(account, R.id.balance_tip).contains("元"));
		return account;
	}

	@Test
	public void rechargeAsksAmountAndPaymentAppsAnswerUnpaidOrPaid() throws Exception {
		MainActivity main = login("13800000001", "abc123");
		AccountRechargeActivity account = account(main);
		assertEquals("[500.00元]", shown(account, R.id.balance_tip));
		click(account, R.id.layout_voucher);
		InputRechargeActivity input = next(account, InputRechargeActivity.class);
		// An empty amount only sets the field's error; no pay screen opens.
		click(input, R.id.btn_recharge);
		assertEquals("请输入充值金额", ((EditText) input.findViewById(R.id.recharge_input)).getError().toString());
		type(input, R.id.recharge_input, "100");
		click(input, R.id.btn_recharge);
		PayRechargeActivity pay = next(input, PayRechargeActivity.class);
		assertEquals("100", ((TextView) pay.findViewById(R.id.tv_order_price)).getText().toString());

		// Before any method is tapped, the pay press must end in the 支付失败 toast.
		click(pay, R.id.btn_withdrawapply);
		waitToast("支付失败");
		click(pay, R.id.ll_bank);
		click(pay, R.id.btn_withdrawapply);
		// The UnionPay screen comes back without a payment and is reported as cancelled.
		returnResult(pay, next(pay, PayActivity.class));
		assertEquals("取消了银联支付", ShadowToast.getTextOfLatestToast());
		click(pay, R.id.ll_wechat);
		click(pay, R.id.btn_withdrawapply);
		// The WXAPIFactory stub starts this screen at once with ERR_USER_CANCEL, since its paid
		// flag is never set here.
		next(pay, WXPayEntryActivity.class);
		assertEquals("你已取消微信支付", ShadowToast.getTextOfLatestToast());
		// Three unpaid attempts leave the balance untouched.
		assertEquals("500.00", accountMoney());

		// Alipay now answers 9000 after PayNotice tells the server, which credits the 100; nothing
		// here clears the static flag.
		PayTask.setPaid(true);
		click(pay, R.id.ll_alipay);
		click(pay, R.id.btn_withdrawapply);
		waitFor("paid", pay::isFinishing);
		// Results go back in reverse order of opening: pay to input, then input to account, which
		// then finishes too.
		returnResult(input, pay);
		returnResult(account, input);
		assertTrue(account.isFinishing());
		assertEquals("600.00", accountMoney());
		click(main, R.id.ll_user_money_info);
		UserMoneyInfoActivity flow = next(main, UserMoneyInfoActivity.class);
		ListView lines = (ListView) flow.findViewById(R.id.listView);
		// The two lines this user starts with (see the cash-flow test) plus the recharge, which is
		// listed first.
		waitFor("the recharge line", () -> lines.getAdapter().getCount() == 3);
		assertTrue(texts(lines.getAdapter().getView(0, null, lines)).containsAll(Arrays.asList("充值", "￥ +100.00")));
	}

	@Test
	public void withdrawalNeedsCardAmountAndPayPasswordAndLowersTheBalance() throws Exception {
		// User 3 has no card, so withdraw only shows a toast.
		MainActivity nocard = login("13800000003", "abc123");
		click(account(nocard), R.id.layout_withdraw);
		assertEquals(nocard.getString(R.string.please_bank_add_card), ShadowToast.getTextOfLatestToast());

		MainActivity nopay = login("13800000004", "abc123");
		AccountRechargeActivity account4 = account(nopay);
		click(account4, R.id.layout_withdraw);
		BalanceApplyActivity apply4 = next(account4, BalanceApplyActivity.class);
		// User 4 has a card but no pay password; with the amount still empty, apply goes to
		// setting one, so that check comes first.
		click(apply4, R.id.btn_withdrawapply);
		next(apply4, SetPayPasswordActivity.class);

		MainActivity main = login("13800000001", "abc123");
		AccountRechargeActivity account = account(main);
		click(account, R.id.layout_withdraw);
		BalanceApplyActivity apply = next(account, BalanceApplyActivity.class);
		waitFor("balance", () -> shown(apply, R.id.withdraw_text).contains("500.00元"));
		click(apply, R.id.btn_withdrawapply);
		assertEquals("金额不能为空", ((EditText) apply.findViewById(R.id.withdraw_input)).getError().toString());
		type(apply, R.id.withdraw_input, "120");
		click(apply, R.id.btn_withdrawapply);
		// 123456 goes into the pay-password dialog's etFoldername field, and dialog_left confirms
		// it.
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.etFoldername)).setText("123456");
		d.findViewById(R.id.dialog_left).performClick();
		waitFor("withdrawn", apply::isFinishing);
		// 500.00 − 120 = 380.00: exactly the amount asked is taken off.
		assertEquals("380.00", accountMoney());

		click(account, R.id.layout_withdraw);
		BalanceApplyActivity apply2 = next(account, BalanceApplyActivity.class);
		click(apply2, R.id.btn_right1);
		BalanceListActivity records = next(apply2, BalanceListActivity.class);
		ListView list = (ListView) records.findViewById(R.id.base_list);
		// One earlier record plus this withdrawal, which is row 0.
		waitFor("records", () -> list.getAdapter().getCount() == 2);
		assertTrue(texts(list.getAdapter().getView(0, null, list)).toString().contains("120.00"));
	}

	@Test
	public void bankCardIsFilledCheckedBoundAndDeleted() {
		MainActivity main = login("13800000001", "abc123");
		click(main, R.id.select_bank_num);
		BankAddCardActivity card = next(main, BankAddCardActivity.class);
		// This user already has card 6225880012345678; btn_right1, the delete button, shows only
		// once it has loaded.
		waitFor("bound card", () -> card.findViewById(R.id.btn_right1).getVisibility() == View.VISIBLE);
		assertEquals("6225880012345678", ((TextView) card.findViewById(R.id.et_bank_num)).getText().toString());

		click(card, R.id.et_bank_name);
		// Item 3 of the bank-name list dialog is 中国建设银行.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals("中国建设银行", ((TextView) card.findViewById(R.id.et_bank_name)).getText().toString());
		// Checks run name, then card number (123 is refused), then verify code; each press toasts
		// only the first failure.
		type(card, R.id.et_username, "");
		click(card, R.id.btn_add_card);
		assertEquals("真实姓名不能为空", ShadowToast.getTextOfLatestToast());
		type(card, R.id.et_username, "张三");
		type(card, R.id.et_bank_num, "123");
		click(card, R.id.btn_add_card);
		assertEquals("请填写正确的银行卡", ShadowToast.getTextOfLatestToast());
		type(card, R.id.et_bank_num, "6217000099998888");
		click(card, R.id.btn_add_card);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		click(card, R.id.get_code);
		// The code is read back from the test server's SMS record for this phone.
		waitFor("SMS", () -> server.sms().lastCode("13800000001", "4") != null);
		type(card, R.id.et_verify_code, server.sms().lastCode("13800000001", "4"));
		click(card, R.id.btn_add_card);
		waitFor("bound", card::isFinishing);
		returnResult(main, card);
		// The new card 6217000099998888 shows on main as ****8888.
		waitFor("last four", () -> shown(main, R.id.tv_bank_card_num).equals("[****8888]"));

		click(main, R.id.select_bank_num);
		BankAddCardActivity again = next(main, BankAddCardActivity.class);
		waitFor("bound card", () -> again.findViewById(R.id.btn_right1).getVisibility() == View.VISIBLE);
		// With a card bound, btn_right1 deletes it, and main falls back to [--].
		click(again, R.id.btn_right1);
		waitFor("deleted", again::isFinishing);
		returnResult(main, again);
		waitFor("no card", () -> shown(main, R.id.tv_bank_card_num).equals("[--]"));
	}

	@Test
	public void cashFlowListsMoneyLinesOrShowsTheEmptyPicture() {
		MainActivity main = login("13800000001", "abc123");
		click(main, R.id.ll_user_money_info);
		UserMoneyInfoActivity flow = next(main, UserMoneyInfoActivity.class);
		ListView list = (ListView) flow.findViewById(R.id.listView);
		waitFor("lines", () -> list.getAdapter().getCount() == 2);
		assertTrue(texts(list.getAdapter().getView(0, null, list)).containsAll(Arrays.asList("返现：夜色酒吧", "￥ +3.00")));
		assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("￥ -30.00"));

		MainActivity other = login("13800000003", "abc123");
		click(other, R.id.ll_user_money_info);
		UserMoneyInfoActivity empty = next(other, UserMoneyInfoActivity.class);
		// User 3 has no lines, so the empty picture shows and the list is GONE.
		waitFor("empty picture", () -> empty.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, empty.findViewById(R.id.listView).getVisibility());
	}

	@Test
	public void memberCardShowsShareLinkAsQrAndPromotionShareOpensChooser() {
		MainActivity main = login("13800000001", "abc123");
		click(main, R.id.ll_mine_card);
		waitFor("card", () -> main.getSupportFragmentManager().findFragmentByTag("BarcodeViewFragment") != null);
		// Idling the looper lets the fragment build its view before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		BarcodeViewFragment card = (BarcodeViewFragment) main.getSupportFragmentManager().findFragmentByTag("BarcodeViewFragment");
		// The card's second text is the share link.
		String url = texts(card.getView()).get(1);
		assertTrue(url, url.endsWith("/share?recommendMemberId=1"));
		assertTrue(((ImageView) card.getView().findViewById(R.id.barcode_image)).getDrawable() != null);
		card.getView().findViewById(R.id.action_bar_back).performClick();

		click(main, R.id.ll_promotion_share);
		// The OnekeyShare stub wraps ACTION_SEND in a chooser, so the link on the card must
		// reappear in the inner intent's text.
		waitFor("chooser", () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(url));
	}

	@Test
	public void teamListsRecommendedMembersTheirOrdersAndTheirTeam() {
		MainActivity main = login("13800000001", "abc123");
		click(main, R.id.ll_mine_recommend);
		MineTeamActivity team = next(main, MineTeamActivity.class);
		GridView grid = (GridView) team.findViewById(R.id.base_grid);
		waitFor("team", () -> grid.getAdapter().getCount() == 2);
		assertEquals("价格总计：￥180.00", ((TextView) team.findViewById(R.id.totalMoney)).getText().toString());
		// Two recommended members, with orders totalling 180.00; 王五 is first.
		assertEquals("[王五]", texts(grid.getAdapter().getView(0, null, grid)).toString());
		grid.performItemClick(null, 0, 0);
		OrderUserActivity orders = next(team, OrderUserActivity.class);
		assertEquals("王五", ((TextView) orders.findViewById(R.id.head_title)).getText().toString());
		ListView list = (ListView) orders.findViewById(R.id.base_list);
		// 王五's own orders are these two ids in this order, totalling 150.00.
		waitFor("his orders", () -> OrderTest.goIds(list).equals(Arrays.asList("2026110100003", "2026110100001")));
		assertEquals("价格总计：￥150.00", ((TextView) orders.findViewById(R.id.totalRakeMoney)).getText().toString());
		assertTrue("the press is consumed, so no tap follows", list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1));
		click(orders, R.id.btn_right1);
		// btn_right1 on his orders opens 王五's own team, holding only 孙七.
		MineTeamActivity his = next(orders, MineTeamActivity.class);
		GridView hisGrid = (GridView) his.findViewById(R.id.base_grid);
		waitFor("his team", () -> hisGrid.getAdapter().getCount() == 1);
		assertEquals("[孙七]", texts(hisGrid.getAdapter().getView(0, null, hisGrid)).toString());
	}
}
