/*
 * Wraps Commons HttpClient for the app's network calls: GET with a query string, multipart POST
 * with device fields and files, and image download. Each attempt builds a fresh client and method
 * and sends the session cookie held in appCookie, which is loaded from the context property
 * "cookie" while empty. I/O and protocol failures are retried, with up to three attempts one
 * second apart, before an AppException is raised. On success _post stores the returned cookies in
 * both the cache and the property, so later requests reuse the session. checkVersion builds on
 * _post and parses the body into an Update.
 */
package net.ixvetor.app.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ixvetor.app.AppException;
import net.ixvetor.app.BaseAppContext;
import net.ixvetor.app.bean.Update;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.http.message.BasicNameValuePair;

/**
 * api客户端接口：用于访问网络数据
 * 
 */
public class ApiClient {

	public final static String ASC = "ascend";
	public final static String DESC = "descend";

	public final static String UTF_8 = "UTF-8";
	/**
	 * Both timeouts are in milliseconds (20 s); RETRY_TIME caps the total attempts per call, not
	 * the extra retries.
	 */
	private final static int TIMEOUT_CONNECTION = 20000;
	private final static int TIMEOUT_SOCKET = 20000;
	private final static int RETRY_TIME = 3;

	/**
	 * Session cookie cache shared by every request; written by _post and cleanCookie, read through
	 * getCookie.
	 */
	private static String appCookie;

	/**
	 * Setting the empty string makes the next getCookie reload the value from the stored "cookie"
	 * property.
	 */
	public static void cleanCookie() {
		appCookie = "";
	}

	/**
	 * Lazily fills the cache from the context property, so the first request after a restart still
	 * carries the saved session.
	 */
	private static String getCookie(BaseAppContext appContext) {
		if (appCookie == null || appCookie == "") {
			appCookie = appContext.getProperty("cookie");
		}
		return appCookie;
	}

	/**
	 * Appends four fields to the caller's list: version code, a fixed system name "0", device
	 * model and the device id from TelephonyManager.
	 */
	private static void getUserAgent(BaseAppContext appContext,
			List<BasicNameValuePair> nameValuePairs) {
		TelephonyManager tm = appContext.getPhoneInfo();
		nameValuePairs.add(new BasicNameValuePair("avlVersions", String.valueOf(
				appContext.getPackageInfo().versionCode)));
		nameValuePairs.add(new BasicNameValuePair("avlSystemName", "0"));
		nameValuePairs.add(new BasicNameValuePair("avlMachineName", Build.MODEL));
		nameValuePairs.add(new BasicNameValuePair("avlMachineId", tm
				.getDeviceId()));
	}

	/**
	 * A new client per attempt, with browser-compatible cookie handling and UTF-8 as the content
	 * charset; its cookie state therefore holds only what this exchange set.
	 */
	private static HttpClient getHttpClient() {
		HttpClient httpClient = new HttpClient();
		// 设置 HttpClient 接收 Cookie
		httpClient.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler());
		// 设置 默认连接
		httpClient.getHttpConnectionManager().getParams()
				.setConnectionTimeout(TIMEOUT_CONNECTION /* ms */); // 连接超时
		httpClient.getHttpConnectionManager().getParams()
				.setSoTimeout(TIMEOUT_SOCKET); // 请求超时
		httpClient.getParams().setContentCharset(UTF_8);

		return httpClient;
	}

	private static GetMethod getHttpGet(String baseUrl, String url,
			String cookie) {
		// The socket timeout is also set on the method itself, alongside the client's
		// connection-manager setting.
		GetMethod httpGet = new GetMethod(url);
		httpGet.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpGet.setRequestHeader("Host", "www.shop.example/");
		httpGet.setRequestHeader("Connection", "Keep-Alive");
		httpGet.setRequestHeader("Cookie", cookie);
		return httpGet;
	}

	/**
	 * Same GET setup as the three-argument overload; getNetBitmap passes a null cookie.
	 */
	private static GetMethod getHttpGet(String url, String cookie) {
		GetMethod httpGet = new GetMethod(url);
		httpGet.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpGet.setRequestHeader("Host", "www.shop.example/");
		httpGet.setRequestHeader("Connection", "Keep-Alive");
		httpGet.setRequestHeader("Cookie", cookie);
		return httpGet;
	}

	private static PostMethod getHttpPost(String url, String cookie) {
		PostMethod httpPost = new PostMethod(url);
		httpPost.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpPost.setRequestHeader("Host", "www.shop.example/");
		httpPost.setRequestHeader("Connection", "Keep-Alive");
		httpPost.setRequestHeader("Cookie", cookie);
		return httpPost;
	}

	/**
	 * Example: url "a/list" with {p=1} becomes "a/list?&p=1", then the replace gives "a/list?p=1";
	 * a url already holding "?x=1" becomes "a/list?x=1&p=1". Parameter order follows the map's key
	 * order, and a null value is sent as the text "null".
	 */
	public static String http_get(BaseAppContext appContext, String host,
			String url, Map<String, String> params) throws AppException {
		// 将params 利用？ & =等附加在url后面
		if (params != null) {
			StringBuilder sb = new StringBuilder(url);
			if (sb.indexOf("?") < 0)
				sb.append('?');
			for (String name : params.keySet()) {
				sb.append('&').append(name).append('=')
						.append(Uri.encode(String.valueOf(params.get(name))));
			}
			url = sb.toString().replace("?&", "?");
		}
		String cookie = getCookie(appContext);
		GetMethod httpGet = null;
		String responseBody = "";
		int time = 0;
		// The loop runs at most RETRY_TIME attempts: success breaks out, and a caught failure
		// either sleeps and continues or, on the last attempt, throws.
		do {
			try {
				HttpClient httpClient = getHttpClient();
				httpGet = getHttpGet(host, url, cookie);
				int statusCode = httpClient.executeMethod(httpGet);
				// Any status other than 200 is raised as AppException.http carrying the code.
				if (statusCode != 200) {
					throw AppException.http(statusCode);
				}
				//TODO:注意这个地方获取到的就是Body
				responseBody = httpGet.getResponseBodyAsString();
				break;
			} catch (HttpException e) {
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生致命的异常，可能是协议不对或者返回的内容有问题
				e.printStackTrace();
				throw AppException.http(e);
			} catch (IOException e) {
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生网络异常
				e.printStackTrace();
				throw AppException.network(e);
			} finally {
				// 释放连接
				if (httpGet != null)
					httpGet.releaseConnection();
			}
		} while (time < RETRY_TIME);
		return responseBody;
	}

	public static String _post(BaseAppContext appContext, String url,
			List<BasicNameValuePair> params, List<FilePart> files)
			throws AppException {
		String cookie = getCookie(appContext);
		// The device fields are added even when the caller passes no parameters, so every POST
		// carries them.
		if (params == null)
			params = new ArrayList<BasicNameValuePair>();
		// 把版本号、连接的设备、系统等信息发送到服务器
		getUserAgent(appContext, params);
		int time = 0;
		String responseBody = "";
		PostMethod httpPost = null;
		// The array is sized for all string fields plus all files, and the two loops fill it in
		// that order.
		int length = (params == null ? 0 : params.size())
				+ (files == null ? 0 : files.size());
		Part[] parts = new Part[length];
		int i = 0;
		if (params != null) {
			for (BasicNameValuePair entry : params) {
				String value = entry.getValue();
				// A null value is sent as an empty string part instead.
				if (entry.getValue() == null)
					value = "";
				parts[i++] = new StringPart(entry.getName(), value, UTF_8);
			}
		}
		if (files != null) {
			for (FilePart file : files) {
				parts[i++] = file;
			}

		}
		do {
			try {
				HttpClient httpClient = getHttpClient();
				httpPost = getHttpPost(url, cookie);
				httpPost.setRequestEntity(new MultipartRequestEntity(parts,
						httpPost.getParams()));
				int statusCode = httpClient.executeMethod(httpPost);
				if (statusCode != 200) {
					throw AppException.http(statusCode);
				}
				if (statusCode == 200) {
					// Concatenates each cookie with a trailing ";" (for example "a=1" and "b=2"
					// give "a=1;b=2;"). They are saved only when at least one cookie came back and
					// a context exists, so an empty response keeps the old session.
					Cookie[] cookies = httpClient.getState().getCookies();
					String tmpcookies = "";
					for (Cookie ck : cookies) {
						tmpcookies += ck.toString() + ";";
					}
					// 保存cookie
					if (appContext != null && tmpcookies != "") {
						appContext.setProperty("cookie", tmpcookies);
						appCookie = tmpcookies;
					}
				}
				responseBody = httpPost.getResponseBodyAsString();
				break;
			} catch (HttpException e) {
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生致命的异常，可能是协议不对或者返回的内容有问题
				e.printStackTrace();
				throw AppException.http(e);
			} catch (IOException e) {
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生网络异常
				e.printStackTrace();
				throw AppException.network(e);
			} catch (Exception e) {
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 未知异常
				e.printStackTrace();
				throw AppException.other(e);
			} finally {
				// 释放连接
				httpPost.releaseConnection();
			}
		} while (time < RETRY_TIME);
		return responseBody;
	}

	/**
	 * 下载网络图片
	 * 
	 * @return
	 */
	public static Bitmap getNetBitmap(String url) throws AppException {
		GetMethod httpGet = null;
		Bitmap bitmap = null;
		int time = 0;
		do {
			try {
				HttpClient httpClient = getHttpClient();
				// A null cookie means image requests carry no session.
				httpGet = getHttpGet(url, null);
				int statusCode = httpClient.executeMethod(httpGet);
				if (statusCode != 200) {
					throw AppException.http(statusCode);
				}
				InputStream inStream = httpGet.getResponseBodyAsStream();
				try {
					// decodeStream returns null for data it cannot decode; an OutOfMemoryError is
					// only printed, so the method returns null in both cases without retrying.
					bitmap = BitmapFactory.decodeStream(inStream);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} finally {
					// Closing the stream in finally also covers a failed decode.
					inStream.close();
				}
				break;
			} catch (HttpException e) {
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生致命的异常，可能是协议不对或者返回的内容有问题
				e.printStackTrace();
				throw AppException.http(e);
			} catch (IOException e) {
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生网络异常
				e.printStackTrace();
				throw AppException.network(e);
			} finally {
				// 释放连接
				httpGet.releaseConnection();
			}
		} while (time < RETRY_TIME);
		return bitmap;
	}

	// ------------------------------------------------------------------------
	// 按模块提供接口
	// ------------------------------------------------------------------------

	/**
	 * 检测程序更新
	 * 
	 * @return
	 * @throws AppException
	 */
	public static Update checkVersion(BaseAppContext appContext, String url)
			throws AppException {
		try {
			// Sends no caller parameters, only the device fields from getUserAgent. An
			// AppException from the request passes through unchanged, and any other failure,
			// including one from Update.parse, becomes a network error.
			return Update
					.parse(_post(appContext, url, null, null));
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}
}
