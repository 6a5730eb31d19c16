/*
 * Wraps failures as one of four kinds through static factories. makeToast shows a short Chinese
 * message chosen by kind, and the HTTP status kind includes the status code in that message.
 */
package net.ixvetor.app;

import android.content.Context;
import android.widget.Toast;

/**
 * 应用程序异常：网络、HTTP 状态与其他错误，可提示给用户
 */
public class AppException extends Exception {

	public final static byte TYPE_NETWORK = 0x01;
	public final static byte TYPE_HTTP_CODE = 0x02;
	public final static byte TYPE_HTTP_ERROR = 0x03;
	public final static byte TYPE_OTHER = 0x04;

	private byte type;
	/**
	 * Set only for the HTTP status kind; the other kinds store 0.
	 */
	private int code;

	private AppException(byte type, int code, Exception excp) {
		super(excp);
		this.type = type;
		this.code = code;
	}

	public void makeToast(Context ctx) {
		String msg;
		switch (type) {
		case TYPE_HTTP_CODE:
			msg = "网络异常，错误码：" + code;
			break;
		case TYPE_HTTP_ERROR:
			msg = "网络异常，请求超时";
			break;
		case TYPE_NETWORK:
			msg = "网络连接失败，请检查网络设置";
			break;
		// TYPE_OTHER and any unknown kind end up here.
		default:
			msg = "应用程序运行时异常";
			break;
		}
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	public static AppException http(int code) {
		// No cause is attached here, only the status code.
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	public static AppException http(Exception e) {
		return new AppException(TYPE_HTTP_ERROR, 0, e);
	}

	public static AppException network(Exception e) {
		return new AppException(TYPE_NETWORK, 0, e);
	}

	public static AppException other(Exception e) {
		return new AppException(TYPE_OTHER, 0, e);
	}
}
