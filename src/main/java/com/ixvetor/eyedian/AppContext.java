/*
 * Holds the signed-in user's details as persisted string properties and sends every server request
 * the app makes, each as an HTTP POST of form fields built from BasicNameValuePair lists. The
 * synchronous query methods post through ApiClient._post on the caller's thread and parse the
 * reply with fastjson or ResultList.parse, wrapping non-AppException failures with
 * AppException.network. The callback methods hand their parameters to RequestNetWorkTask, which
 * runs a one-shot NetWorkTask in the background and reports to an ApiRequestListener on the main
 * thread; getBanner uses ListNetWorkTask instead, which adds a keyed object cache. Most requests
 * read user.memberId and user.sessionCode at call time, so they only carry a session after
 * saveLoginInfo has stored one, and they stop carrying it after cleanLoginInfo.
 */
package com.ixvetor.eyedian;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.ixvetor.eyedian.bean.EBalanceRecord;
import com.ixvetor.eyedian.bean.EGoodsList;
import com.ixvetor.eyedian.bean.ESystemSet;
import com.ixvetor.eyedian.bean.Ebanner;
import com.ixvetor.eyedian.bean.Ebar;
import com.ixvetor.eyedian.bean.Eorder;
import com.ixvetor.eyedian.bean.Euser;
import com.ixvetor.eyedian.bean.URLs;
import com.ixvetor.eyedian.common.BaseHandler;
import com.ixvetor.plugin.widget.ELoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import net.ixvetor.app.AppException;
import net.ixvetor.app.BaseAppContext;
import net.ixvetor.app.api.ApiClient;
import net.ixvetor.app.api.ApiRequestListener;
import net.ixvetor.app.bean.Result;
import net.ixvetor.app.bean.ResultList;
import net.ixvetor.app.common.BaseStringUtils;
import net.ixvetor.app.common.BaseUIHelper;

import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.http.message.BasicNameValuePair;

/**
 * Every storage and network helper used here (getProperty, setProperties, removeProperty,
 * saveObject, readObject, isNetworkConnected, isReadDataCache) is not declared in this class, so
 * it comes from BaseAppContext.
 */
public class AppContext extends BaseAppContext {
	public AppContext() {
	}

	/**
	 * Removes every key that saveLoginInfo writes, plus user.memberBigImg and user.memberSmallImg,
	 * which nothing here writes. The key list must stay in step with saveLoginInfo so that no
	 * field of a previous user survives, because getLoginInfo and the request builders read these
	 * keys straight back.
	 */
	public void cleanLoginInfo() {
		removeProperty("user.memberId", "user.memberAccountNum",
				"user.memberPassword", "user.memberBirthday",
				"user.memberSex", "user.memberIndustry", "user.memberHobby",
				"user.memberEmail", "user.memberHandicaps",
				"user.currentState", "user.memberImg", "user.sessionCode",
				"user.memberBigImg", "user.memberSmallImg",
				"user.memberPetName", "user.encryptionMemberAccountNum",
				"user.otherUserId", "user.regType", "user.isManager",
				"user.payPassword", "user.memberName");
	}

	/**
	 * 保存用户信息
	 */
	public void saveLoginInfo(final Euser user) {
		// An anonymous Properties subclass fills all keys in its instance initializer, so
		// setProperties receives the whole user in one call. Each value goes through
		// BaseStringUtils.valueOf first, because Properties extends Hashtable and setProperty
		// throws NullPointerException on a null value.
		this.setProperties(new Properties() {
			{
				setProperty("user.memberId",
						BaseStringUtils.valueOf(user.memberId));
				setProperty("user.memberAccountNum",
						BaseStringUtils.valueOf(user.memberAccountNum));
				setProperty("user.memberPassword",
						BaseStringUtils.valueOf(user.memberPassword));
				setProperty("user.memberBirthday",
						BaseStringUtils.valueOf(user.memberBirthday));
				setProperty("user.memberSex",
						BaseStringUtils.valueOf(user.memberSex));
				setProperty("user.memberIndustry",
						BaseStringUtils.valueOf(user.memberIndustry));
				setProperty("user.memberHobby",
						BaseStringUtils.valueOf(user.memberHobby));
				setProperty("user.memberEmail",
						BaseStringUtils.valueOf(user.memberEmail));
				setProperty("user.memberHandicaps",
						BaseStringUtils.valueOf(user.memberHandicaps));
				setProperty("user.currentState",
						BaseStringUtils.valueOf(user.currentState));
				setProperty("user.memberImg",
						BaseStringUtils.valueOf(user.memberImg));
				// Written only when non-empty, so saving a user object whose sessionCode is blank
				// keeps the code already stored. isLoginBySessionCode and nearly every request
				// below depend on that stored value.
				if (!BaseStringUtils.isEmpty(user.sessionCode))
					setProperty("user.sessionCode", user.sessionCode);// 这个值不能为空
				setProperty("user.memberPetName",
						BaseStringUtils.valueOf(user.memberPetName));
				setProperty(
						"user.encryptionMemberAccountNum",
						BaseStringUtils
								.valueOf(user.encryptionMemberAccountNum));
				setProperty("user.otherUserId",
						BaseStringUtils.valueOf(user.otherUserId));
				setProperty("user.regType",
						BaseStringUtils.valueOf(user.regType));
				setProperty("user.isManager",
						BaseStringUtils.valueOf(user.isManager));
				setProperty("user.payPassword",
						BaseStringUtils.valueOf(user.payPassword));
				setProperty("user.memberName",
						BaseStringUtils.valueOf(user.memberName));
			}
		});
	}

	/**
	 * 获得登录用户的信息等
	 */
	public Euser getLoginInfo() {
		// Rebuilds an Euser only from the stored strings; nothing is fetched from the server. A
		// key that was never saved or has been removed yields whatever getProperty returns for a
		// missing key.
		Euser lu = new Euser();
		lu.memberId = this.getProperty("user.memberId");
		lu.memberAccountNum = this.getProperty("user.memberAccountNum");
		lu.memberPassword = this.getProperty("user.memberPassword");
		lu.memberBirthday = this.getProperty("user.memberBirthday");
		lu.memberSex = this.getProperty("user.memberSex");
		lu.memberIndustry = this.getProperty("user.memberIndustry");
		lu.memberHobby = this.getProperty("user.memberHobby");
		lu.memberEmail = this.getProperty("user.memberEmail");
		lu.memberHandicaps = this.getProperty("user.memberHandicaps");
		lu.currentState = this.getProperty("user.currentState");
		lu.memberImg = this.getProperty("user.memberImg");
		lu.sessionCode = this.getProperty("user.sessionCode");
		lu.memberPetName = this.getProperty("user.memberPetName");
		lu.memberName = this.getProperty("user.memberName");
		lu.encryptionMemberAccountNum = this.getProperty("user.encryptionMemberAccountNum");
		lu.otherUserId = this.getProperty("user.otherUserId");
		lu.regType = this.getProperty("user.regType");
		lu.isManager = this.getProperty("user.isManager");
		lu.payPassword = this.getProperty("user.payPassword");
		return lu;
	}

	/**
	 * 获取当前用户ID
	 */
	public String getMemberId() {
		// Read fresh on every call, so it reflects the most recent saveLoginInfo or
		// cleanLoginInfo.
		return this.getProperty("user.memberId");
	}

	public void setSystemSet(ESystemSet es) {
		// Stored as an object under the fixed cache key "ESystemSet", the same key getSystemSet
		// reads back.
		saveObject(es, "ESystemSet");
	}

	public ESystemSet getSystemSet() {
		// The fresh instance is the fallback: if readObject or the cast throws, the exception is
		// swallowed and this default object is returned.
		ESystemSet set = new ESystemSet();
		try {
			set = (ESystemSet)this.readObject("ESystemSet");
		} catch (Exception e) {
			
		}
		return set;
	}
	
	/**
	 * 获取是否管理者
	 */
	public boolean getIsManager() {
		// Only the exact stored string "1" counts as a manager. A missing key, "0" or " 1" all
		// give false, and calling equals on the literal avoids a NullPointerException when the
		// property is absent.
		return "1".equals(this.getProperty("user.isManager"));
	}

	/**
	 * 获取是否有支付密码
	 */
	public boolean getIsHasPayPassword() {
		// Checks only the locally stored payPassword value; no request is made. Whatever
		// saveLoginInfo stored for a null payPassword therefore decides the result.
		return !BaseStringUtils.isEmpty(this.getProperty("user.payPassword"));
	}

	/**
	 * 获取是否已有sessionCode登录
	 */
	public boolean isLoginBySessionCode() {
		// Tests only whether a session code is stored locally; it does not check with the server
		// that the session is still valid.
		return !BaseStringUtils.isEmpty(this.getProperty("user.sessionCode"));
	}

	/**
	 * 获取某个酒吧的商品列表
	 */
	public EGoodsList queryGoodsList(String goodsId, String barId,
			String gmName, String orderType, String goTime, String goId)
			throws AppException {
		// Sends no memberId or sessionCode, so the stored login state does not affect this query.
		EGoodsList list = new EGoodsList();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("goodsId", goodsId));
			params.add(new BasicNameValuePair("gmName", gmName));
			params.add(new BasicNameValuePair("orderType", orderType));
			params.add(new BasicNameValuePair("barId", barId));
			params.add(new BasicNameValuePair("goTime", goTime));
			params.add(new BasicNameValuePair("goId", goId));
			String url = URLs.getURL(URLs.goods_queryGoods);
			// The reply is parsed twice: first into the Result envelope, then its msg string is
			// parsed again as the EGoodsList JSON. The envelope's code is not consulted before the
			// second parse.
			Result res = JSON.parseObject(ApiClient._post(this, url,
					params, null), Result.class);
			list = JSON.parseObject(res.msg, EGoodsList.class);
		} catch (Exception e) {
			// AppExceptions from ApiClient pass through unchanged. Anything else, such as a
			// fastjson parse error or a NullPointerException when the envelope or msg is null, is
			// wrapped by AppException.network, so callers only ever catch AppException.
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
		return list;
	}

	public ResultList<EBalanceRecord> queryWithdrawapply(String waId) throws AppException {
		ResultList<EBalanceRecord> list = new ResultList<EBalanceRecord>();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("waId", waId));
			// The member and session are taken from stored properties rather than from arguments,
			// so this query always runs for the user saved by saveLoginInfo.
			params.add(new BasicNameValuePair("memberId", this.getProperty("user.memberId")));
			params.add(new BasicNameValuePair("sessionCode", this.getProperty("user.sessionCode")));
			// ResultList.parse fills the pre-built list in place. A failure here propagates
			// through the catch below, so the empty list is never returned on error.
			list.parse(ApiClient._post(this, URLs.getURL(URLs.withdrawapply_queryWithdrawapply), params, null), EBalanceRecord.class);
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
		return list;
	}

	/**
	 * 有网络且无缓存或要求刷新时联网读取并写入缓存，失败时退回缓存；否则读取缓存
	 */
	public ResultList<Ebar> queryBars(String url, String barId, String barName, String orderType,
			boolean isRefresh) throws AppException {
		// The cache key combines barId, the url with every "/" and every ".do" removed, and
		// orderType. For example, url "/bar/list.do", barId "5" and orderType "1" give
		// "BarsList_5_barlist_1". barName is not part of the key, so two searches that differ only
		// by barName share one cache entry.
		String key = "BarsList" + "_" + barId + "_" + url.replace("/", "").replace(".do", "") + "_" + orderType;
		ResultList<Ebar> list = null;
		// Three paths. When online and the cache is unusable or a refresh is requested, it fetches
		// and saves. When online with a usable cache, it reads the cache. When offline, it reads
		// the cache. Only the fetch path can throw; both cache paths fall back to an empty list.
		if (isNetworkConnected()) {
			// isReadDataCache decides whether the stored copy under this key may be used.
			// isRefresh forces a network fetch even when it may.
			if (!isReadDataCache(key) || isRefresh) {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("barId", barId));
					params.add(new BasicNameValuePair("barName", barName));
					params.add(new BasicNameValuePair("orderType", orderType));
					list = new ResultList<Ebar>();
					list.parse(ApiClient._post(this, URLs.getURL(url), params, null),
							Ebar.class);
					// Saved only after parse returns normally, so a failed fetch never overwrites
					// the previous cached copy.
					saveObject(list, key);
				} catch (Exception e) {
					// On a failed fetch, the last cached list is returned instead. The exception
					// reaches the caller only when there is no cached copy. The unchecked cast
					// relies on this key only ever being written with a ResultList of Ebar.
					list = (ResultList<Ebar>) readObject(key);
					if (list == null) {
						if (e instanceof AppException)
							throw (AppException) e;
						throw AppException.network(e);
					}
				}
			} else {
				list = (ResultList<Ebar>) readObject(key);
				if (list == null)
					list = new ResultList<Ebar>();
			}
		} else {
			// When offline, a missing cache yields an empty list rather than an exception, so
			// callers cannot tell "no data" from "not yet loaded".
			list = (ResultList<Ebar>) readObject(key);
			if (list == null)
				list = new ResultList<Ebar>();
		}
		return list;
	}


	/**
	 * Unlike the methods above, there is no try/catch here. Because only AppException is declared,
	 * any checked failure must already be an AppException, and unchecked exceptions such as parse
	 * errors reach the caller unwrapped.
	 */
	public ResultList<Eorder> queryGoodsOrder(String goId,
			String goodsOrderListType) throws AppException {
		ResultList<Eorder> list = new ResultList<Eorder>();
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("goId", goId));
		params.add(new BasicNameValuePair("sessionCode", this.getProperty("user.sessionCode")));
		params.add(new BasicNameValuePair("goodsOrderListType", goodsOrderListType));
		params.add(new BasicNameValuePair("memberId", this.getProperty("user.memberId")));
		list.parse(ApiClient._post(this, URLs.getURL(URLs.goodsorder_queryGoodsOrder), params, null), Eorder.class);
		return list;
	}
	/**
	 * Same endpoint as queryGoodsOrder, but the list type is fixed to "12" and the stored member
	 * id is sent as goWorkerMemberId instead of memberId.
	 */
	public ResultList<Eorder> queryManaGoodsOrder(String goId) throws AppException {
		ResultList<Eorder> list = new ResultList<Eorder>();
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("goId", goId));
		params.add(new BasicNameValuePair("sessionCode", this.getProperty("user.sessionCode")));
		params.add(new BasicNameValuePair("goodsOrderListType", "12"));
		params.add(new BasicNameValuePair("goWorkerMemberId", this.getProperty("user.memberId")));
		list.parse(ApiClient._post(this, URLs.getURL(URLs.goodsorder_queryGoodsOrder), params, null), Eorder.class);
		return list;
	}

	/**
	 * This and queryMemberGoodsOrderOverHaveTotalMoney post to the same endpoint with the same
	 * fields. The only difference is whether the given memberId travels as goWorkerMemberId here
	 * or as memberId there. The raw reply is parsed straight into a Result, with no wrapping of
	 * parse failures.
	 */
	public Result queryGoodsOrderOverHaveTotalMoney(String memberId,String goId, String dateStr)
			throws AppException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("goId", goId));
		params.add(new BasicNameValuePair("sessionCode", this.getProperty("user.sessionCode")));
		params.add(new BasicNameValuePair("dateStr", dateStr));
		params.add(new BasicNameValuePair("goWorkerMemberId",memberId));
		return JSON.parseObject(ApiClient._post(this, URLs.getURL(URLs.goodsorder_queryGoodsOrderOverHaveTotalMoney), params, null),Result.class);
	}

	public Result queryMemberGoodsOrderOverHaveTotalMoney(String memberId,String goId, String dateStr)
			throws AppException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("goId", goId));
		params.add(new BasicNameValuePair("sessionCode", this.getProperty("user.sessionCode")));
		params.add(new BasicNameValuePair("dateStr", dateStr));
		params.add(new BasicNameValuePair("memberId",memberId));
		return JSON.parseObject(ApiClient._post(this, URLs.getURL(URLs.goodsorder_queryGoodsOrderOverHaveTotalMoney), params, null),Result.class);
	}

	public void getBanner(String url, String bannerTypeId, boolean isRefresh,
			ApiRequestListener<ResultList<Ebanner>> result) {
		// 缓存名称
		String key = "BannerList" + "_" + bannerTypeId + "_" + url.replace("/", "").replace(".do", "");
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("bannerTypeId", bannerTypeId));
		// The task receives the full address from URLs.getURL, while the cache key above uses the
		// raw url. The method returns at once, and the listener is called later on the main
		// thread.
		ListNetWorkTask<Ebanner> task = new ListNetWorkTask<Ebanner>(
				URLs.getURL(url), key, isRefresh, result,
				Ebanner.class);
		task.execute(params);
	}

	public void getBarDetail(Activity activity, String barId,
			String goTime, ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("barId", barId));
		params.add(new BasicNameValuePair("goTime", goTime));
		// Passing false means no loading dialog is shown. No member or session fields are sent, so
		// bar details can be loaded before login.
		this.RequestNetWorkTask(activity, false,
				URLs.getURL(URLs.bar_getBar), params, null, result);
	}

	public void delGoodsOrder(Activity activity, String goId,
			ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("goId", goId));
		params.add(new BasicNameValuePair("memberId", this
				.getProperty("user.memberId")));
		params.add(new BasicNameValuePair("sessionCode", this
				.getProperty("user.sessionCode")));
		// Passing true shows an ELoadingDialog over the activity until the reply is handled.
		// memberId and sessionCode are read at the moment of the call, so a logout that happens
		// later does not change a request already built.
		this.RequestNetWorkTask(activity, true,
				URLs.getURL(URLs.goodsorder_delGoodsOrder), params, null, result);
	}

	public void upOrder(Activity activity, String barId, String goTime,
			String goodsorderListJson, ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("barId", barId));
		params.add(new BasicNameValuePair("goTime", goTime));
		// The order lines go as one pre-serialized JSON string; the caller must build it, and
		// nothing here checks its contents.
		params.add(new BasicNameValuePair("goodsorderListJson",
				goodsorderListJson));
		params.add(new BasicNameValuePair("memberId", this
				.getProperty("user.memberId")));
		params.add(new BasicNameValuePair("sessionCode", this
				.getProperty("user.sessionCode")));
		this.RequestNetWorkTask(activity, true,
				URLs.getURL(URLs.goodsorder_order), params, null, result);
	}

	public void placeorder(Activity activity, String goId,
			String goodsorderListJson, ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("goId", goId));
		params.add(new BasicNameValuePair("goodsorderListJson",
				goodsorderListJson));
		params.add(new BasicNameValuePair("memberId", this
				.getProperty("user.memberId")));
		params.add(new BasicNameValuePair("sessionCode", this
				.getProperty("user.sessionCode")));
		this.RequestNetWorkTask(activity, true,
				URLs.getURL(URLs.goodsorder_placeorder), params, null,
				result);
	}

	public void backMoney(Activity activity, String busType, String goId,
			String poId, ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("busType", busType));
		params.add(new BasicNameValuePair("goId", goId));
		params.add(new BasicNameValuePair("poId", poId));
		params.add(new BasicNameValuePair("memberId", this
				.getProperty("user.memberId")));
		params.add(new BasicNameValuePair("sessionCode", this
				.getProperty("user.sessionCode")));
		this.RequestNetWorkTask(activity, true,
				URLs.getURL(URLs.goodsorder_backMoney), params, null, result);
	}

	public void delPlaceOrder(Activity activity, String poId,
			ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("poId", poId));
		params.add(new BasicNameValuePair("memberId", this
				.getProperty("user.memberId")));
		params.add(new BasicNameValuePair("sessionCode", this
				.getProperty("user.sessionCode")));
		this.RequestNetWorkTask(activity, true,
				URLs.getURL(URLs.goodsorder_delPlaceOrder), params, null,
				result);
	}

	public void verifyPlaceorder(Activity activity, String poId,
			ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("poId", poId));
		params.add(new BasicNameValuePair("memberId", this
				.getProperty("user.memberId")));
		params.add(new BasicNameValuePair("sessionCode", this
				.getProperty("user.sessionCode")));
		this.RequestNetWorkTask(activity, true,
				URLs.getURL(URLs.goodsorder_verifyPlaceorder), params, null,
				result);
	}

	/**
	 * The payment password is sent as given, in the same form body as the session, and nothing
	 * here hashes or checks it.
	 */
	public void payByBalance(Activity activity, String payPwd, String busType,
			String busId,ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberId", this
				.getProperty("user.memberId")));
		params.add(new BasicNameValuePair("payPwd", payPwd));
		params.add(new BasicNameValuePair("busType", busType));
		params.add(new BasicNameValuePair("busId", busId));
		params.add(new BasicNameValuePair("sessionCode", this
				.getProperty("user.sessionCode")));
		this.RequestNetWorkTask(activity, true,
				URLs.getURL(URLs.goodsorder_payByBalance), params, null, result);
	}

	public void getWeiPayInfo(Activity activity, String busType, String busId,
			String payPwd, int isUserBalance,ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberId", this
				.getProperty("user.memberId")));
		params.add(new BasicNameValuePair("busType", busType));
		params.add(new BasicNameValuePair("busId", busId));
		// The int flag is turned into text by string concatenation, so for example 1 is sent as
		// "1" and 0 as "0". The same conversion is used by the other isUserBalance requests below.
		params.add(new BasicNameValuePair("isUserBalance", isUserBalance + ""));
		params.add(new BasicNameValuePair("payPwd", payPwd));
		params.add(new BasicNameValuePair("sessionCode", this
				.getProperty("user.sessionCode")));
		this.RequestNetWorkTask(activity, true,
				URLs.getURL(URLs.goodsorder_getWeiPayInfo), params, null, result);
	}

	/**
	 * This member variant, like getUnionTransNumberMember and getAliPayGoodsOrderInfoMember, sends
	 * only a recharge amount with the stored member and session. The goods-order variants instead
	 * send busType, busId, payPwd and isUserBalance.
	 */
	public void getWeiPayInfoMember(Activity activity, String rechargelogMoney,
			ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberId", this
				.getProperty("user.memberId")));
		params.add(new BasicNameValuePair("rechargelogMoney", rechargelogMoney));
		params.add(new BasicNameValuePair("sessionCode", this
				.getProperty("user.sessionCode")));
		this.RequestNetWorkTask(activity, true,
				URLs.getURL(URLs.member_getWeiPayInfo), params, null, result);
	}

	public void getUnionTransNumber(Activity activity, String busType,
			String busId, String payPwd, int isUserBalance,
			ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberId", this
				.getProperty("user.memberId")));
		params.add(new BasicNameValuePair("busType", busType));
		params.add(new BasicNameValuePair("busId", busId));
		params.add(new BasicNameValuePair("isUserBalance", isUserBalance + ""));
		params.add(new BasicNameValuePair("payPwd", payPwd));
		params.add(new BasicNameValuePair("sessionCode", this
				.getProperty("user.sessionCode")));
		this.RequestNetWorkTask(activity, true,
				URLs.getURL(URLs.goodsorder_getUnionTransNumber), params, null, result);
	}

	@SuppressWarnings("unchecked")
	public void getUnionTransNumberMember(Activity activity,
			String rechargelogMoney,
			ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberId", this
				.getProperty("user.memberId")));
		params.add(new BasicNameValuePair("rechargelogMoney", rechargelogMoney));
		params.add(new BasicNameValuePair("sessionCode", this
				.getProperty("user.sessionCode")));
		this
				.RequestNetWorkTask(activity, true,
						URLs.getURL(URLs.member_getUnionTransNumber), params,
						null, result);
	}

	public void getAliPayGoodsOrderInfo(Activity activity, String busType,
			String busId, String payPwd, int isUserBalance,
			ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberId", this
				.getProperty("user.memberId")));
		params.add(new BasicNameValuePair("busType", busType));
		params.add(new BasicNameValuePair("busId", busId));
		params.add(new BasicNameValuePair("isUserBalance", isUserBalance + ""));
		params.add(new BasicNameValuePair("payPwd", payPwd));
		params.add(new BasicNameValuePair("sessionCode", this
				.getProperty("user.sessionCode")));
		this.RequestNetWorkTask(activity, true,
				URLs.getURL(URLs.goodsorder_getAliPayGoodsOrderInfo), params, null, result);
	}

	public void getAliPayGoodsOrderInfoMember(Activity activity,
			String rechargelogMoney,
			ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberId", this
				.getProperty("user.memberId")));
		params.add(new BasicNameValuePair("rechargelogMoney", rechargelogMoney));
		params.add(new BasicNameValuePair("sessionCode", this
				.getProperty("user.sessionCode")));
		this.RequestNetWorkTask(activity, true,
				URLs.getURL(URLs.member_getAliPayGoodsOrderInfo), params, null, result);
	}

	public void getMemberAccount(Activity activity,
			ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberId", this
				.getProperty("user.memberId")));
		params.add(new BasicNameValuePair("sessionCode", this
				.getProperty("user.sessionCode")));
		// Uses false, so the account is fetched without a loading dialog. Failures are still
		// reported through the listener and, when the result is not OK, through BaseHandler on the
		// activity.
		this
				.RequestNetWorkTask(activity, false,
						URLs.getURL(URLs.member_getMemberAccount), params, null, result);
	}

	public void getSystemSet(Activity activity,
			ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberId", this
				.getProperty("user.memberId")));
		params.add(new BasicNameValuePair("sessionCode", this
				.getProperty("user.sessionCode")));
		// This overload fetches from the server and does not itself call setSystemSet; the
		// listener receives the raw Result.
		RequestNetWorkTask(activity, true,
				URLs.getURL(URLs.baseinfo_getSystemSet), params, null, result);
	}

	public void verifyOrderAuth(Activity activity, String goAuthCode,
			ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("goAuthCode", goAuthCode));
		params.add(new BasicNameValuePair("memberId", this
				.getProperty("user.memberId")));
		params.add(new BasicNameValuePair("sessionCode", this
				.getProperty("user.sessionCode")));
		this.RequestNetWorkTask(activity, true,
				URLs.getURL(URLs.goodsorder_verifyOrderAuth), params, null,
				result);
	}

	public void getDateList(Activity activity, String barId,
			ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("barId", barId));
		this.RequestNetWorkTask(activity, false,
				URLs.getURL(URLs.baseinfo_getDateList), params, null, result);
	}

	/**
	 * Sends the session but no memberId, so the order is identified only by goId and the session
	 * code.
	 */
	public void getGoodsOrder(Activity activity, String goId,
			ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("goId", goId));
		params.add(new BasicNameValuePair("sessionCode", this
				.getProperty("user.sessionCode")));
		this.RequestNetWorkTask(activity, true,
				URLs.getURL(URLs.goodsorder_getGoodsOrder), params, null, result);
	}

	public void getMemberCashFlow(Activity activity,
			ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberId", this
				.getProperty("user.memberId")));
		params
				.add(new BasicNameValuePair("sessionCode",getProperty("user.sessionCode")));
		this.RequestNetWorkTask(activity, true,
				URLs.getURL(URLs.member_getMemberCashFlow), params, null, result);
	}

	public void phoneCode(Activity activity, String memberAccountNum,
			String type, ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberAccountNum", memberAccountNum));
		params.add(new BasicNameValuePair("type", type));
		// The stored session code is sent even before login, when it may be empty or absent; the
		// request is not blocked locally in that case.
		params
				.add(new BasicNameValuePair("sessionCode",getProperty("user.sessionCode")));
		this.RequestNetWorkTask(activity, false,
				URLs.getURL(URLs.member_phoneCode), params, null, result);
	}

	public void changeBankcard(Activity activity, String memberName,
			String mbcNumber, String mbcBank, String mbcOpenBank,
			String messageContent, ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The bank-card form uses "mbc."-prefixed field names for the card fields while
		// sessionCode and messageContent stay unprefixed. getBankcard uses the same "mbc.memberId"
		// name.
		params.add(new BasicNameValuePair("mbc.memberId", this
				.getProperty("user.memberId")));
		params.add(new BasicNameValuePair("mbc.memberName", memberName));
		params
				.add(new BasicNameValuePair("sessionCode",getProperty("user.sessionCode")));
		params.add(new BasicNameValuePair("mbc.mbcNumber", mbcNumber));
		params.add(new BasicNameValuePair("mbc.mbcBank", mbcBank));
		params.add(new BasicNameValuePair("mbc.mbcOpenBank", mbcOpenBank));
		params.add(new BasicNameValuePair("messageContent", messageContent));
		this.RequestNetWorkTask(activity, true,
				URLs.getURL(URLs.member_changeBankcard), params, null, result);
	}

	public void withdrawapply(Activity activity, String waMoney,String payPwd,
			ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberId", this
				.getProperty("user.memberId")));
		params.add(new BasicNameValuePair("sessionCode", this
				.getProperty("user.sessionCode")));
		params.add(new BasicNameValuePair("waMoney", waMoney));
		params.add(new BasicNameValuePair("payPwd", payPwd));
		this.RequestNetWorkTask(activity, true,
				URLs.getURL(URLs.withdrawapply_withdrawapply), params, null, result);
	}

	public void getBankcard(Activity activity, ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("mbc.memberId", this
				.getProperty("user.memberId")));
		params
				.add(new BasicNameValuePair("sessionCode",getProperty("user.sessionCode")));
		this.RequestNetWorkTask(activity, true,
				URLs.getURL(URLs.member_getBankcard), params, null, result);
	}

	public void delBankcard(Activity activity, ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Sends only the session code; the card is not identified by any other field here.
		params
				.add(new BasicNameValuePair("sessionCode",getProperty("user.sessionCode")));
		this.RequestNetWorkTask(activity, true,
				URLs.getURL(URLs.member_delBankcard), params, null, result);
	}

	public void forgetPwd(Activity activity, String memberAccountNum,
			String messageContent, ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberAccountNum", memberAccountNum));
		params.add(new BasicNameValuePair("messageContent", messageContent));
		params
				.add(new BasicNameValuePair("sessionCode",getProperty("user.sessionCode")));
		this.RequestNetWorkTask(activity, true,
				URLs.getURL(URLs.member_forgetPwd), params, null, result);
	}

	public void forgetPayPwd(Activity activity, String memberAccountNum,
			String messageContent, ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberAccountNum", memberAccountNum));
		params.add(new BasicNameValuePair("messageContent", messageContent));
		params
				.add(new BasicNameValuePair("sessionCode",getProperty("user.sessionCode")));
		this.RequestNetWorkTask(activity, true,
				URLs.getURL(URLs.member_forgetPayPwd), params, null, result);
	}

	public void updatePwd(Activity activity, String oldPwd,
			String memberPassword, ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The account number comes from the stored login, not from an argument, so this only
		// targets the user saved by saveLoginInfo.
		params.add(new BasicNameValuePair("memberAccountNum", this
				.getProperty("user.memberAccountNum")));
		params.add(new BasicNameValuePair("oldPwd", oldPwd));
		params.add(new BasicNameValuePair("memberPassword", memberPassword));
		params.add(new BasicNameValuePair("sessionCode", this
				.getProperty("user.sessionCode")));
		this.RequestNetWorkTask(activity, true,
				URLs.getURL(URLs.member_updatePwd), params, null, result);
	}

	public void addFeedBack(Activity activity, String commentContent,
			ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("commentContent", commentContent));
		params.add(new BasicNameValuePair("memberId", this
				.getProperty("user.memberId")));
		params.add(new BasicNameValuePair("sessionCode", this
				.getProperty("user.sessionCode")));
		// Sent without a loading dialog. Like addEvaluate and updateGoBarNumber, it gives no
		// visible progress while the request runs.
		this.RequestNetWorkTask(activity, false,
				URLs.getURL(URLs.baseinfo_addFeedBack), params, null, result);
	}

	public void addEvaluate(Activity activity, String goId, String evaluateNum,
			String evaluateContent, ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("sessionCode", this
				.getProperty("user.sessionCode")));
		// Evaluation fields use the "evaluate." prefix, and the member id is sent under that
		// prefix too.
		params.add(new BasicNameValuePair("evaluate.memberId", this
				.getProperty("user.memberId")));
		params.add(new BasicNameValuePair("evaluate.goId", goId));
		params.add(new BasicNameValuePair("evaluate.evaluateNum", evaluateNum));
		params.add(new BasicNameValuePair("evaluate.evaluateContent",
				evaluateContent));
		this.RequestNetWorkTask(activity, false,
				URLs.getURL(URLs.goodsorder_addEvaluate), params, null, result);
	}

	public void updateGoBarNumber(Activity activity, String goId,
			String goBarNumber, ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("sessionCode", this
				.getProperty("user.sessionCode")));
		params.add(new BasicNameValuePair("memberId", this
				.getProperty("user.memberId")));
		params.add(new BasicNameValuePair("goId", goId));
		params.add(new BasicNameValuePair("goBarNumber", goBarNumber));
		this.RequestNetWorkTask(activity, false,
				URLs.getURL(URLs.goodsorder_updateGoBarNumber), params, null,
				result);
	}

	public void queryRecommendMembers(Activity activity, String memberId,
			ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("sessionCode", this
				.getProperty("user.sessionCode")));
		// The given memberId is used rather than the stored one, so recommendations can be
		// requested for another member. getRecommendMembers sends it as recommendMemberId instead.
		params.add(new BasicNameValuePair("memberId", memberId));
		this.RequestNetWorkTask(activity, true,
				URLs.getURL(URLs.member_queryRecommendMembers), params, null,
				result);
	}

	public void getRecommendMembers(Activity activity, String memberId,
			ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("sessionCode", this
				.getProperty("user.sessionCode")));
		params.add(new BasicNameValuePair("recommendMemberId", memberId));
		this.RequestNetWorkTask(activity, true,
				URLs.getURL(URLs.member_getRecommendMembers), params, null,
				result);
	}

	public void updateMember(Activity activity, String memberName,
			String memberSex, String memberBirthday, String imgFilePath,
			ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberName", memberName));
		// The same memberName value is sent both as memberName and as memberPetName.
		params.add(new BasicNameValuePair("memberPetName", memberName));
		params.add(new BasicNameValuePair("memberBirthday", memberBirthday));
		params.add(new BasicNameValuePair("memberSex", memberSex));
		params.add(new BasicNameValuePair("memberId", this
				.getProperty("user.memberId")));
		params.add(new BasicNameValuePair("sessionCode", this
				.getProperty("user.sessionCode")));
		// The list is always created, so an empty path sends an empty, non-null file list rather
		// than none.
		List<FilePart> files = new ArrayList<FilePart>();
		if (!BaseStringUtils.isEmpty(imgFilePath)) {
			try {
				// Building the FilePart opens the File. If that fails, for example because the
				// path does not exist, the user sees a toast, the listener gets
				// requestFailed(null, "", -1), and no request is sent.
				files.add(new FilePart("fileModel.att", new File(imgFilePath)));
			} catch (Exception e) {
				e.printStackTrace();
				AppException.other(e).makeToast(this);
				result.requestFailed(null, "", -1);
				return;
			}
		}
		this.RequestNetWorkTask(activity, true,
				URLs.getURL(URLs.member_updateMember), params, files, result);
	}

	public void forgetUpdatePwd(Activity activity, String memberAccountNum,
			String newPwd, String messageContent,
			ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberAccountNum", memberAccountNum));
		params.add(new BasicNameValuePair("newPwd", newPwd));
		params.add(new BasicNameValuePair("messageContent", messageContent));
		params.add(new BasicNameValuePair("sessionCode", this
				.getProperty("user.sessionCode")));
		this.RequestNetWorkTask(activity, true,
				URLs.getURL(URLs.member_forgetUpdatePwd), params, null, result);
	}

	public void forgetUpdatePayPwd(Activity activity, String memberAccountNum,
			String newPwd, String messageContent,
			ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberAccountNum", memberAccountNum));
		params.add(new BasicNameValuePair("newPwd", newPwd));
		params.add(new BasicNameValuePair("messageContent", messageContent));
		params.add(new BasicNameValuePair("sessionCode", this
				.getProperty("user.sessionCode")));
		this.RequestNetWorkTask(activity, true,
				URLs.getURL(URLs.member_forgetUpdatePayPwd), params, null,
				result);
	}

	/**
	 * The share URL is requested with the stored member and session, and a loading dialog is shown
	 * while it runs.
	 */
	public void getShareUrl(Activity activity,
			ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("sessionCode", this
				.getProperty("user.sessionCode")));
		params.add(new BasicNameValuePair("memberId", getProperty("user.memberId")));
		this.RequestNetWorkTask(activity, true,
				URLs.getURL(URLs.member_getShareUrl), params, null, result);
	}

	public void logout(Activity activity, ApiRequestListener<Result> result) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params
				.add(new BasicNameValuePair("sessionCode",getProperty("user.sessionCode")));
		// Only the server is told to end the session. Stored login data stays until cleanLoginInfo
		// is called.
		this.RequestNetWorkTask(activity, true,
				URLs.getURL(URLs.member_logout), params, null, result);
	}

	/**
	 * Background counterpart of queryBars for any element type. doInBackground returns either a
	 * ResultList or the Exception that stopped it, which is why the result type is Object, and
	 * onPostExecute dispatches on the runtime type. Each instance is built for one request and
	 * executed once.
	 */
	private class ListNetWorkTask<T> extends
			AsyncTask<ArrayList<BasicNameValuePair>, Void, Object> {
		private String url;
		private ApiRequestListener<ResultList<T>> resultListener;
		private String savekey;
		private boolean isRefresh;
		private Class<T> clazz;

		public ListNetWorkTask(String url, String savekey, boolean isRefresh,
				ApiRequestListener<ResultList<T>> resultListener, Class<T> clazz) {
			this.url = url;
			this.resultListener = resultListener;
			this.savekey = savekey;
			this.isRefresh = isRefresh;
			this.clazz = clazz;
		}

		@Override
		protected Object doInBackground(ArrayList<BasicNameValuePair>... params) {
			ResultList<T> list = null;
			if (isNetworkConnected()) {
				// Same cache rule as queryBars: fetch when the cache may not be used or a refresh
				// is forced, and otherwise read the cache or fall back to an empty list.
				if (!isReadDataCache(savekey) || isRefresh) {
					try {
						list = new ResultList<T>();
						// params[0] is the list passed to task.execute in getBanner; only the
						// first argument is ever read.
						list.parse(ApiClient._post(AppContext.this, url,
								params[0], null), clazz);
						saveObject(list, savekey);
					} catch (Exception e) {
						// A failed fetch falls back to the cached copy. The exception is returned,
						// not thrown, because a background task has no caller to throw to;
						// onPostExecute turns it into a toast and a failure callback.
						list = (ResultList<T>) readObject(savekey);
						if (list == null)
							return e;
					}
				} else {
					list = (ResultList<T>) readObject(savekey);
					if (list == null)
						list = new ResultList<T>();
				}
			} else {
				list = (ResultList<T>) readObject(savekey);
				if (list == null)
					list = new ResultList<T>();
			}
			return list;
		}

		@Override
		protected void onPostExecute(Object obj) {
			super.onPostExecute(obj);
			try {
				if (obj instanceof Exception) {
					// AppExceptions are shown directly. Any other exception is first wrapped as a
					// network AppException. In both cases the listener gets requestFailed with a
					// null result, an empty message and code -1.
					if (obj instanceof AppException) {
						BaseUIHelper.ToastMessage(AppContext.this,
								(AppException) obj);
					} else {
						AppException.network((Exception) obj).makeToast(
								AppContext.this);
					}
					this.resultListener.requestFailed(null, "", -1);
				} else if (obj instanceof ResultList) {
					ResultList<T> result = (ResultList<T>) obj;
					// The envelope inside the list decides success. Data read from the cache goes
					// through the same check, so a replayed list is reported with its stored code
					// and message.
					if (result.getRes().OK()) {
						this.resultListener.requestFinished(result, result
								.getRes().msg, result.getRes().code);
					} else {
						this.resultListener.requestFailed(result, result
								.getRes().msg, result.getRes().code);
					}
				}
			} catch (Exception e) {
				// Catches exceptions thrown by the listener's own callbacks, so they become a
				// toast instead of escaping to the main thread.
				AppException.network(e).makeToast(AppContext.this);
			}
		}
	}

	/**
	 * Runs one POST in the background and delivers a single Result to the listener on the main
	 * thread, optionally covering the activity with a loading dialog. A new instance is needed for
	 * every request because an AsyncTask can only be executed once.
	 */
	private class NetWorkTask extends AsyncTask<Object, Void, Object> {
		private String url;
		private ApiRequestListener<Result> resultListener;
		private String savekey;
		private boolean isLoadDialog;
		private Activity activity;
		private ELoadingDialog loading;

		public NetWorkTask(Activity activity, boolean isLoadDialog, String url,
				ApiRequestListener<Result> resultListener) {
			this.url = url;
			this.resultListener = resultListener;
			this.isLoadDialog = isLoadDialog;
			this.activity = activity;
			// The dialog is only created when it was requested and there is an activity to attach
			// it to. start, onPostExecute and the dismiss step all re-check these conditions so
			// they never touch a null dialog.
			if (isLoadDialog && activity != null) {
				loading = new ELoadingDialog(activity);
			}
		}

		/**
		 * Shows the dialog before execute, so it appears before any background work begins. start
		 * must be called from the main thread because AsyncTask.execute requires it.
		 */
		public void start(Object... params) {
			if (isLoadDialog && activity != null) {
				loading.show();
			}
			this.execute(params);
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				List<BasicNameValuePair> formParams = null;
				List<FilePart> fileParts = null;
				// The argument layout is fixed by start(params, files): slot 0 holds the form
				// fields and slot 1 the file parts. Either slot may be null, and a null file list
				// means a plain form post.
				if (params[0] != null) {
					formParams = (ArrayList<BasicNameValuePair>) params[0];
				}
				if (params.length == 2 && params[1] != null) {
					fileParts = (ArrayList<FilePart>) params[1];
				}
				String responseStr = ApiClient._post(AppContext.this, url,
						formParams, fileParts);
				// Any exception, including a JSON parse failure, is returned as the task result
				// instead of being thrown.
				return JSON.parseObject(responseStr, Result.class);
			} catch (Exception e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(Object obj) {
			super.onPostExecute(obj);
			try {
				if (obj instanceof Exception) {
					if (obj instanceof AppException) {
						BaseUIHelper.ToastMessage(AppContext.this,
								(AppException) obj);
					} else {
						AppException.network((Exception) obj).makeToast(
								AppContext.this);
					}
					this.resultListener.requestFailed(null, "", -1);
				} else if (obj instanceof Result) {
					Result result = (Result) obj;
					if (result.OK()) {
						this.resultListener.requestFinished(result, result.msg,
								result.code);
					} else {
						if (this.activity != null) {
							// For a non-OK result with an activity present, the code goes into
							// Message.what and the text into Message.obj, and the message is sent
							// to a new BaseHandler for that activity. requestFailed is still
							// called afterwards with the same values.
							Message msg = Message.obtain();
							msg.obj = result.msg;
							msg.what = result.code;
							new BaseHandler(this.activity).sendMessage(msg);
						}
						this.resultListener.requestFailed(result, result.msg,
								result.code);
					}
				}
			} catch (Exception e) {
				AppException.network(e).makeToast(AppContext.this);
			}
			// 没有Activity时不会创建加载框
			if (isLoadDialog && this.loading != null) {
				// Runs after the try/catch, so the dialog is dismissed even when a listener
				// callback throws.
				this.loading.dismiss();
			}
		}
	}

	public void RequestNetWorkTask(Activity activity, boolean isLoadDialog,
			String url, ArrayList<BasicNameValuePair> params,
			List<FilePart> files, ApiRequestListener<Result> result) {
		// A fresh task per call keeps the one-execute rule. files may be null, which NetWorkTask
		// treats as no attachments.
		NetWorkTask task = new NetWorkTask(activity, isLoadDialog, url, result);
		task.start(params, files);
	}

	/**
	 * 登录验证
	 */
	public Euser login(String username, String pwd) throws AppException {
		// Runs on the caller's thread and blocks it for the whole request. The device model from
		// Build.MODEL is sent as machineName alongside the credentials.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberAccountNum", username));
		params.add(new BasicNameValuePair("memberPassword", pwd));
		params.add(new BasicNameValuePair("machineName", Build.MODEL));
		String loginurl = URLs.getURL(URLs.login);
		try {
			String responseStr = ApiClient._post(this, loginurl, params, null);
			// Euser.parse builds the user from the raw reply. Nothing is persisted here: the user
			// reaches the stored properties only when the caller passes it to saveLoginInfo.
			return Euser.parse(responseStr);
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
	}
	
	/**
	 * Blocks the caller like login. It returns the parsed envelope without checking Result.OK, so
	 * the caller must inspect code and msg. Only exceptions become AppExceptions.
	 */
	public Result register(String account, String password,String verificationCode) throws AppException {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("memberAccountNum", account));
		params.add(new BasicNameValuePair("memberPassword", password));
		params.add(new BasicNameValuePair("verificationCode", verificationCode));
		String url = URLs.getURL(URLs.register);
		try {
			String responseStr = ApiClient._post(this, url, params, null);
			return JSON.parseObject(responseStr, Result.class);
		} catch (Exception e) {
			if (e instanceof AppException){
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}
}
