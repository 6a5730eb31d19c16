/*
 * UI helpers used across the app. They hold the list action codes (passed as Message.arg1) and
 * list data states (stored as the ListView tag), screen and size helpers, and toasts. They also
 * upload a crash log and then exit the app, and show date dialogs. ACTION and DATA codes reuse the
 * same numbers, for example 1 for both INIT and MORE, so they must not be mixed.
 */
package net.ixvetor.app.common;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.List;

import net.ixvetor.app.AppException;
import net.ixvetor.app.AppManager;
import net.ixvetor.app.BaseAppContext;
import net.ixvetor.app.api.ApiClient;
import net.ixvetor.app.bean.BaseURLs;
import net.ixvetor.app.widget.LoadingDialog;

import org.apache.http.message.BasicNameValuePair;

/**
 * 界面帮助类
 * 
 */
public class BaseUIHelper {
	/** 列表状态-下拉刷新数据 */
	public final static int LISTVIEW_ACTION_REFRESH = 2;
	/** 列表状态-滚动到最后,获取下一页数据 */
	public final static int LISTVIEW_ACTION_SCROLL = 3;
	/** 列表状态-初始化,第一次打开页面,获取下一页数据 */
	public final static int LISTVIEW_ACTION_INIT = 1;
	/** 列表数据-找到数据 **/
	public final static int LISTVIEW_DATA_MORE = 1;
	/** 列表数据-正在加载 **/
	public final static int LISTVIEW_DATA_LOADING = 2;
	/** 列表数据-全部数据-已加载完 */
	public final static int LISTVIEW_DATA_FULL = 3;
	/** 列表数据-数据为空 */
	public final static int LISTVIEW_DATA_EMPTY = 4;

	/**
	 * 获取屏幕宽度
	 * 
	 */
	public static int getScreenWidth(Activity mActivity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Fills the metrics from the activity's default display, so the width is in pixels.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels;
		return screenWidth;
	}

	/**
	 * 设置view高度
	 * 
	 */
	public static void setViewHeight(Activity mActivity, View view, int itemHeight) {
		// Changes the view's existing layout params, so the view must already have them.
		ViewGroup.LayoutParams para = view.getLayoutParams();
		para.height = itemHeight;
		view.setLayoutParams(para);
	}

	/**
	 * 弹出Toast消息
	 * 
	 */
	public static void ToastMessage(Context cont, String msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 弹出Toast消息
	 * 
	 */
	public static void ToastMessage(Context cont, Object obj) {
		// A null object or one of any other type shows nothing.
		if (obj != null) {
			if (obj instanceof AppException) {
				((AppException) obj).makeToast(cont);
			} else if (obj instanceof String) {
				ToastMessage(cont, obj.toString());
			}
		}
	}

	/***************************** ActivityAppCrash ************************************/
	/** 发送app错误信息到服务器 */
	public static void sendAppCrashReport(final Activity cont, final List<BasicNameValuePair> params) {

		// Not cancelable, so the user stays on the dialog until the upload ends.
		final LoadingDialog load = new LoadingDialog(cont);
		load.setCancelable(false);
		load.setLoadText("正在上传错误日志！");
		load.show();
		// Bound to the calling thread; it exits the app and closes the dialog on success or
		// failure alike, because a message is always sent.
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				AppManager.getAppManager().AppExit(cont);
				load.dismiss();
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// The URL is built from HOST directly, without the "/mobile" prefix that
					// getURL(method) adds.
					ApiClient._post((BaseAppContext) cont.getApplication(), BaseURLs.HTTP + BaseURLs.HOST + BaseURLs.appuploadlog, params, null);
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * DatePickerDialog whose onStop skips the parent implementation.
	 */
	private static class myDatePicker extends DatePickerDialog {
		public myDatePicker(Context context, DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		/**
		 * Leaving super out means nothing DatePickerDialog does in onStop runs when the dialog
		 * stops.
		 */
		@Override
		protected void onStop() {
			// 不调用父类实现
		}
	}

	/**
	 * 弹出日期选择对话框
	 * 
	 * @param year
	 * @param monthOfYear
	 * @param dayOfMonth
	 */
	public static void showDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		myDatePicker mDialog = new myDatePicker(context, callBack, year, monthOfYear, dayOfMonth);
		mDialog.show();
	}

	/**
	 * 选择月年
	 */
	public static void showYearMonthDialog(Context context, DatePickerDialog.OnDateSetListener callBack) {

		// The picker starts at today's date.
		Calendar cal = Calendar.getInstance();

		myDatePicker mDialog = new myDatePicker(context, callBack, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

		// Shown first, because the dialog builds its view tree when it is first shown and the
		// search below needs that tree.
		mDialog.show();

		// 从dialog获取窗口实例，其中包含了dialog的decor view
		DatePicker dp = findDatePicker((ViewGroup) mDialog.getWindow().getDecorView());
		if (dp != null) {
			// Looks up the platform's "day" id and hides that field, leaving only year and month.
			dp.findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE); // 隐藏天"DAY"显示框
		}
	}

	/**
	 * 在视图树中查找 DatePicker
	 * 
	 */
	private static DatePicker findDatePicker(ViewGroup group) {
		// Depth-first search that returns the first DatePicker found, or null when there is none
		// or the group is null.
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}
}
