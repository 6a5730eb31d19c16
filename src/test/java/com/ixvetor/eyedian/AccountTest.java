/*
 * Drives the account screens through Robolectric against StubServer from AppTestBase: login,
 * registration, password recovery, logout, lost sessions, profile editing, account safety and
 * feedback. Each test types into fields and clicks buttons. Checks made before any request are
 * read at once from toasts and field errors. Server answers arrive on background threads and are
 * awaited with waitFor and waitToast. Finished child screens hand their results back to their
 * parents through returnResult.
 */
package com.ixvetor.eyedian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetor.eyedian.bean.URLs;
import com.ixvetor.eyedian.ui.MainActivity;
import com.ixvetor.eyedian.ui.user.FindPasswordActivity;
import com.ixvetor.eyedian.ui.user.LoginActivity;
import com.ixvetor.eyedian.ui.user.ModifyPasswordActivity;
import com.ixvetor.eyedian.ui.user.RegisterActivity;
import com.ixvetor.eyedian.ui.user.SetPayPasswordActivity;
import com.ixvetor.eyedian.ui.user.UserAccountSafeActivity;
import com.ixvetor.eyedian.ui.user.UserIdeaReturnActivity;
import com.ixvetor.eyedian.ui.user.UserInfoActivity;

import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns null when no error is set, so the check never calls toString on null.
	 */
	static String error(Activity a, int id) {
		CharSequence e = ((EditText) a.findViewById(id)).getError();
		return e == null ? null : e.toString();
	}

	private LoginActivity openLogin(MainActivity main) {
		click(main, R.id.user_tab);
		// Lets the tab switch finish before the logged-out container is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		click(main, R.id.has_not_login_container);
		return next(main, LoginActivity.class);
	}

	@Test
	public void loginRefusesEmptyFieldsShowsServerMessageAndFillsUserTab() {
		MainActivity main = startMain();
		LoginActivity login = openLogin(main);
		// The empty-field checks run before any request, so their toasts can be read straight
		// away.
		click(login, R.id.btn_login);
		assertEquals("帐号不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.edit_username, "13800000001");
		click(login, R.id.btn_login);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.edit_password, "wrong1");
		click(login, R.id.btn_login);
		// The wrong-password message comes from the server, so the test waits for it, and the
		// login screen stays open.
		waitToast("帐号或密码错误");
		assertFalse(login.isFinishing());
		type(login, R.id.edit_password, "abc123");
		click(login, R.id.btn_login);
		waitFor("login", login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The user tab refreshes only after the login result reaches MainActivity; the balance
		// arrives by a later request and is awaited.
		returnResult(main, login);
		assertEquals("张三", text(main, R.id.username));
		waitFor("account", () -> texts(main.findViewById(R.id.tv_balance_money)).contains("￥ 500.00"));
		// The card number is shown masked down to its last four digits.
		assertEquals("****5678", texts(main.findViewById(R.id.tv_bank_card_num)).get(0));
		assertEquals("1", app().getLoginInfo().memberId);
	}

	@Test
	public void registerChecksInOrderSendsCodeAndLogsStraightIn() {
		MainActivity main = startMain();
		LoginActivity login = openLogin(main);
		click(login, R.id.register);
		RegisterActivity reg = next(login, RegisterActivity.class);
		String phone = "13912345678";
		// Both the phone and the password are wrong here, but only the phone's error is expected,
		// since registration stops at the first failed check.
		type(reg, R.id.phone_num, "1391234");
		type(reg, R.id.et_password, "ab");
		click(reg, R.id.btn_register);
		assertEquals(reg.getString(R.string.input_correct_phone_num), error(reg, R.id.phone_num));
		type(reg, R.id.phone_num, phone);
		click(reg, R.id.btn_register);
		assertEquals(reg.getString(R.string.check_pass_num), error(reg, R.id.et_password));
		type(reg, R.id.et_password, "pass123");
		click(reg, R.id.btn_register);
		assertEquals("确认密码不能为空", error(reg, R.id.et_affirm_password));
		type(reg, R.id.et_affirm_password, "pass124");
		click(reg, R.id.btn_register);
		// A mismatch between the two passwords shows a toast rather than a field error.
		assertEquals("密码和确认密码不相同", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_affirm_password, "pass123");
		click(reg, R.id.btn_register);
		assertEquals("验证码不能为空", error(reg, R.id.et_verify_code));

		click(reg, R.id.get_code);
		// Codes are looked up by phone and a type argument; this file uses 1 for registration, 2
		// for password recovery and 3 for the pay password.
		waitFor("SMS", () -> server.sms().lastCode(phone, "1") != null);
		assertFalse(reg.findViewById(R.id.get_code).isEnabled());
		// After two seconds of main-looper time the countdown label must end in (57) or (58), so
		// the check allows one tick of difference.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertTrue(text(reg, R.id.get_code).endsWith("(57)") || text(reg, R.id.get_code).endsWith("(58)"));
		type(reg, R.id.et_verify_code, server.sms().lastCode(phone, "1"));
		click(reg, R.id.btn_register);
		waitFor("registered", reg::isFinishing);
		// The register result goes back to the login screen, which then finishes on its own,
		// leaving the new phone as the logged-in account.
		returnResult(login, reg);
		waitFor("logged in", login::isFinishing);
		assertEquals(phone, app().getLoginInfo().memberAccountNum);
	}

	@Test
	public void findPasswordChecksCodeThenSetsTheNewPassword() {
		MainActivity main = startMain();
		LoginActivity login = openLogin(main);
		click(login, R.id.find_password);
		FindPasswordActivity find = next(login, FindPasswordActivity.class);
		type(find, R.id.phone_num, "13800000001");
		click(find, R.id.get_code);
		waitFor("SMS", () -> server.sms().lastCode("13800000001", "2") != null);
		// A code the server never sent is refused with a toast, and the second step's layout stays
		// hidden.
		type(find, R.id.verify_code, "000000");
		click(find, R.id.btn_verify_code);
		waitToast("验证码错误");
		assertEquals(View.GONE, find.findViewById(R.id.set_password_layout).getVisibility());
		type(find, R.id.verify_code, server.sms().lastCode("13800000001", "2"));
		click(find, R.id.btn_verify_code);
		waitFor("step 2", () -> find.findViewById(R.id.set_password_layout).getVisibility() == View.VISIBLE);
		type(find, R.id.password_edit, "new456");
		type(find, R.id.confirm_password_edit, "new456");
		click(find, R.id.verify_password);
		waitFor("reset", find::isFinishing);
		returnResult(login, find);
		// Logging in with the new password shows that the reset reached the server.
		type(login, R.id.edit_username, "13800000001");
		type(login, R.id.edit_password, "new456");
		click(login, R.id.btn_login);
		waitFor("login with the new password", login::isFinishing);
	}

	@Test
	public void logoutEndsSessionAndShowsLoggedOutView() {
		MainActivity main = login("13800000001", "abc123");
		click(main, R.id.exit_login);
		waitFor("logged out", () -> main.findViewById(R.id.has_not_login_container).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, main.findViewById(R.id.logined_container).getVisibility());
		// A false isLoginBySessionCode shows that the app dropped the saved session, and not only
		// the view.
		assertFalse(app().isLoginBySessionCode());
	}

	@Test
	public void endedOrTakenOverSessionClearsLoginAndOpensLogin() throws Exception {
		MainActivity main = login("13800000001", "abc123");
		// A second login for the same account, made outside the UI, must make the server treat the
		// screen's session as taken over by another device.
		app().login("13800000001", "abc123");
		click(main, R.id.ll_idea_return);
		UserIdeaReturnActivity idea = next(main, UserIdeaReturnActivity.class);
		type(idea, R.id.et_idea, "很好");
		click(idea, R.id.send_idea);
		waitToast("您的帐号已在其他设备登录");
		assertFalse(app().isLoginBySessionCode());
		next(idea, LoginActivity.class);

		MainActivity again = login("13800000001", "abc123");
		// Resetting the server's data forgets the session, which the app must report as expired,
		// again sending the user to login.
		server.reset();
		click(again, R.id.ll_idea_return);
		UserIdeaReturnActivity idea2 = next(again, UserIdeaReturnActivity.class);
		type(idea2, R.id.et_idea, "很好");
		click(idea2, R.id.send_idea);
		waitToast("登录已失效，请重新登录");
		next(idea2, LoginActivity.class);
	}

	@Test
	public void userInfoShowsMemberAndSavesChangesWithPicture() throws Exception {
		MainActivity main = login("13800000001", "abc123");
		click(main, R.id.username);
		UserInfoActivity info = next(main, UserInfoActivity.class);
		assertEquals("张三", text(info, R.id.et_user_name));
		assertEquals("男", text(info, R.id.et_user_gender));
		assertEquals("1990-05-01", text(info, R.id.et_user_birthday));
		type(info, R.id.et_user_name, "");
		click(info, R.id.btn_modify);
		assertEquals("请填写真实姓名！", ShadowToast.getTextOfLatestToast());
		type(info, R.id.et_user_name, "张小三");

		click(info, R.id.et_user_gender);
		AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the gender list is later saved as memberSex 0, as asserted after saving.
		shadowOf(sex).clickOnItem(1);
		assertEquals("女", text(info, R.id.et_user_gender));

		click(info, R.id.et_user_birthday);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so month 0, day 2 becomes 2000-01-02.
		date.updateDate(2000, 0, 2);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2000-01-02", text(info, R.id.et_user_birthday));

		click(info, R.id.user_icon);
		// Item 1 of the avatar menu starts the camera with an output URI. The test writes a
		// 400×300 PNG there, as the camera would, and returns RESULT_OK with no data, so the app
		// must read the image from its own URI.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(info).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", output.getScheme());
		try (OutputStream out = info.getContentResolver().openOutputStream(output)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);

		click(info, R.id.btn_modify);
		waitFor("saved", info::isFinishing);
		returnResult(main, info);
		assertEquals("张小三", text(main, R.id.username));
		assertEquals("0", app().getLoginInfo().memberSex);
		assertEquals("2000-01-02", app().getLoginInfo().memberBirthday);
		// The picture is fetched back from the server at memberImg, so the width check covers what
		// was actually uploaded.
		Bitmap uploaded = BitmapFactory.decodeStream(new URL(URLs.getURL() + app().getLoginInfo().memberImg).openStream());
		assertEquals("scaled to 200", 200, uploaded.getWidth());
		ImageView icon = (ImageView) main.findViewById(R.id.user_icon);
		// Picasso hands loaded images over in batches 200 ms apart on the host's clock
		waitFor("the new avatar", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return icon.getDrawable().getIntrinsicWidth() == 200;
		});
	}

	@Test
	public void accountSafetyChangesLoginPasswordAndSetsPayPassword() throws Exception {
		MainActivity main = login("13800000003", "abc123");
		click(main, R.id.ll_user_account_safe);
		UserAccountSafeActivity safe = next(main, UserAccountSafeActivity.class);
		click(safe, R.id.ll_modify_login_password);
		ModifyPasswordActivity modify = next(safe, ModifyPasswordActivity.class);
		click(modify, R.id.btn_register);
		assertEquals("旧密码不能为空", error(modify, R.id.et_old_password));
		type(modify, R.id.et_old_password, "abc123");
		type(modify, R.id.et_new_password, "def456");
		type(modify, R.id.et_confirm_password, "def457");
		click(modify, R.id.btn_register);
		assertEquals("新密码与确认密码不相同", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.et_confirm_password, "def456");
		click(modify, R.id.btn_register);
		waitFor("changed", modify::isFinishing);
		// Logging in directly with the new password checks the change on the server, not only on
		// screen.
		assertTrue(app().login("13800000003", "def456").getValidate().OK());

		assertFalse(app().getIsHasPayPassword());
		// The UI session is started again with the new password before the pay-password screen is
		// opened.
		MainActivity main2 = login("13800000003", "def456");
		click(main2, R.id.ll_user_account_safe);
		UserAccountSafeActivity safe2 = next(main2, UserAccountSafeActivity.class);
		click(safe2, R.id.ll_set_pay_password);
		SetPayPasswordActivity pay = next(safe2, SetPayPasswordActivity.class);
		// The pay-password screen fills in the logged-in account's phone number.
		assertEquals("13800000003", text(pay, R.id.phone_num));
		click(pay, R.id.get_code);
		waitFor("SMS", () -> server.sms().lastCode("13800000003", "3") != null);
		type(pay, R.id.verify_code, server.sms().lastCode("13800000003", "3"));
		click(pay, R.id.btn_verify_code);
		waitFor("step 2", () -> pay.findViewById(R.id.set_password_layout).getVisibility() == View.VISIBLE);
		type(pay, R.id.password_edit, "12345");
		click(pay, R.id.verify_password);
		// Five digits are refused locally with a toast before any request.
		assertEquals("新密码必须6位", ShadowToast.getTextOfLatestToast());
		type(pay, R.id.password_edit, "654321");
		type(pay, R.id.confirm_password_edit, "654321");
		click(pay, R.id.verify_password);
		waitFor("set", pay::isFinishing);
		assertTrue(app().getIsHasPayPassword());
	}

	@Test
	public void feedbackRefusesEmptyTextAndSendsText() {
		MainActivity main = login("13800000001", "abc123");
		click(main, R.id.ll_idea_return);
		UserIdeaReturnActivity idea = next(main, UserIdeaReturnActivity.class);
		click(idea, R.id.send_idea);
		// The empty check is local, so its toast was read at once; the success toast appears only
		// after the server answers and the screen closes.
		assertEquals("意见不能为空！", ShadowToast.getTextOfLatestToast());
		type(idea, R.id.et_idea, "希望多些酒吧");
		click(idea, R.id.send_idea);
		waitFor("sent", idea::isFinishing);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
	}
}
