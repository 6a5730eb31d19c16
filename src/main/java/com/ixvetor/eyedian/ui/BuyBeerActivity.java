/*
 * Lists the goods a bar sells for one booking date, lets the user set quantities, shows running
 * totals, and turns the picked goods into an order before opening the payment screen. On creation
 * it reads the bar and order extras, sets goTime to now and requests the bar's date lists; once
 * they arrive, setDateTitle marks the previous, current and next day and refreshes the list, and
 * getList fetches goods for goTime. The arrows, the calendar picker and that first load all go
 * through setDateTitle, which alone changes goTime. Buying sends the goods with a quantity either
 * as a new booking or, when goId is set, against that existing order, then starts
 * BarPayOrderActivity; an OK result from it closes this screen too.
 */
package com.ixvetor.eyedian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvetor.eyedian.AppContext;
import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.adapter.EBuyBeerAdapter;
import com.ixvetor.eyedian.bean.EGoodsList;
import com.ixvetor.eyedian.bean.EPlaceOrder;
import com.ixvetor.eyedian.bean.Egood;
import com.ixvetor.eyedian.common.UIHelper;
import com.squareup.timessquare.sample.CaTimesSquareFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.ixvetor.app.AppException;
import net.ixvetor.app.api.ApiRequestListener;
import net.ixvetor.app.base.BaseListFragmentActivity;
import net.ixvetor.app.bean.Result;
import net.ixvetor.app.bean.ResultList;
import net.ixvetor.app.common.BaseStringUtils;
import net.ixvetor.app.common.BaseUIHelper;
import net.ixvetor.app.common.ConfirmSpenDialog;

public class BuyBeerActivity extends BaseListFragmentActivity<Egood> implements
		View.OnClickListener {

	private AppContext ac;

	private EBuyBeerAdapter adapter;

	private LinearLayout next_date, pre_date, ll_calendar_layout,
			select_calendar;

	private TextView next_day_tag1, next_day_tag2, cu_day_tag1, cu_day_tag2,
			pre_day_tag1, pre_day_tag2, surplusBarCounts;

	/**
	 * Date strings in yyyy-MM-dd form, compared as text in showFavorable; they start empty so the
	 * day tags can be drawn before getDateList replaces them.
	 */
	private ArrayList<String> haveFavorable = new ArrayList<String>();
	private ArrayList<String> noReserve = new ArrayList<String>();

	private TextView price, cost_price, buy;

	/**
	 * A non-empty goId puts the screen in the mode for an existing order: the date header is
	 * hidden, buyBeer calls placeorder and busType becomes "2".
	 */
	private String barId, barName, barExpenseExplain, goId, goType, busType;

	private TextView dateTitle;

	/**
	 * Starts at the current time; afterwards only setDateTitle changes it, and getList and upOrder
	 * send it formatted as yyyy-MM-dd.
	 */
	private Date goTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buybeer);

		ac = (AppContext) getApplication();
		TextView title = (TextView) findViewById(R.id.head_title);
		title.setText(getString(R.string.buybeer_title));
		((ImageView) findViewById(R.id.action_bar_back)).setOnClickListener(this);

		barId = getIntent().getStringExtra("barId");
		barName = getIntent().getStringExtra("barName");
		barExpenseExplain = getIntent().getStringExtra("barExpenseExplain");
		goId = getIntent().getStringExtra("goId");
		goType = getIntent().getStringExtra("goType");
		Calendar c = Calendar.getInstance(Locale.getDefault());
		goTime = c.getTime();
		initView();
		// initFreamView starts the date-list request, and its success callback is what first calls
		// setDateTitle and refreshes the goods.
		initFreamView();

		consumeAlert();
	}

	/**
	 * 消费提示
	 */
	private void consumeAlert() {
		// The notice appears only when an expense explanation was passed in; it cannot be
		// dismissed by back or by an outside touch, so the user must press the button.
		if (!TextUtils.isEmpty(barExpenseExplain)) {
			final ConfirmSpenDialog dialog = new ConfirmSpenDialog(this);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			LayoutInflater inflater = LayoutInflater.from(BuyBeerActivity.this);
			// Inflating against the summary view with attachToRoot false gives the layout proper
			// params without attaching it; it is attached later through setContentView.
			View view = inflater.inflate(R.layout.tv_consume_alert,
					dialog.getSummaryView(), false);
			TextView tv = (TextView) view.findViewById(R.id.title);
			dialog.setTitle("消费提示");
			tv.setText(barExpenseExplain);
			dialog.setLeftBtn("好的", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setContentView(view);
			dialog.show();
		}
	}

	private void initFreamView() {
		price = (TextView) findViewById(R.id.price);
		cost_price = (TextView) findViewById(R.id.cost_price);
		buy = (TextView) findViewById(R.id.buy);
		buy.setOnClickListener(this);
		getDateList();
	}

	@Override
	protected View getHeaderView() {
		LayoutInflater inflater = LayoutInflater.from(BuyBeerActivity.this);
		View view = inflater.inflate(R.layout.activity_buybeer_header, null);
		pre_date = (LinearLayout) view.findViewById(R.id.pre_date);
		next_date = (LinearLayout) view.findViewById(R.id.next_date);
		ll_calendar_layout = (LinearLayout) view
				.findViewById(R.id.ll_calendar_layout);
		select_calendar = (LinearLayout) view
				.findViewById(R.id.select_calendar);
		dateTitle = (TextView) view.findViewById(R.id.dateTitle);
		pre_day_tag1 = (TextView) view.findViewById(R.id.pre_day_tag1);
		pre_day_tag2 = (TextView) view.findViewById(R.id.pre_day_tag2);
		cu_day_tag1 = (TextView) view.findViewById(R.id.cu_day_tag1);
		cu_day_tag2 = (TextView) view.findViewById(R.id.cu_day_tag2);
		next_day_tag1 = (TextView) view.findViewById(R.id.next_day_tag1);
		next_day_tag2 = (TextView) view.findViewById(R.id.next_day_tag2);
		//刷新过程中的桌子数
		surplusBarCounts = (TextView) view.findViewById(R.id.surplusBarCounts);

		// For an existing order the date is fixed, so the day navigation and the remaining-table
		// count are hidden.
		if (!BaseStringUtils.isEmpty(goId)) {// 隐藏天数头部信息
			ll_calendar_layout.setVisibility(View.GONE);
			surplusBarCounts.setVisibility(View.GONE);
		}

		select_calendar.setOnClickListener(this);
		pre_date.setOnClickListener(this);
		next_date.setOnClickListener(this);
		return view;
	}

	private void getDateList() {
		ac.getDateList(this, barId, new ApiRequestListener<Result>() {

			@Override
			public void requestFinished(Result res, String meg, int code) {
				// res.msg must be a JSON object holding the haveFavorable and noReserve arrays of
				// date strings.
				JSONObject ob = JSON.parseObject(res.msg);

				haveFavorable = (ArrayList<String>) JSON.parseArray(
						ob.getString("haveFavorable"), String.class);
				noReserve = (ArrayList<String>) JSON.parseArray(
						ob.getString("noReserve"), String.class);
				// Once the lists exist, the screen resets to today, which draws the day tags and
				// triggers the first refresh.
				setDateTitle(Calendar.getInstance(Locale.getDefault()).getTime());
			}

			@Override
			public void requestFailed(Result res, String meg, int code) {

			}
		});
	}

	/**
	 * 设置预定时间
	 */
	private void setDateTitle(Date date) {

		// The date is accepted only when compareDatesByCompareTo(now, date) returns true;
		// otherwise a toast is shown and goTime and the list stay as they were.
		if (BaseStringUtils.compareDatesByCompareTo(new Date(), date)) {

			goTime = date;

			Calendar c = Calendar.getInstance(Locale.getDefault());
			c.setTime(goTime);

			dateTitle.setText(BaseStringUtils.dateByFormat(goTime.getTime(),
					"yyyy-MM-dd EE"));

			Calendar pre = Calendar.getInstance();
			Calendar next = Calendar.getInstance();

			pre.setTime(goTime);
			next.setTime(goTime);
			// Calendar.add rolls over month and year ends, so the last day of a month gives the
			// first of the next as its neighbour.
			pre.add(Calendar.DATE, -1);
			next.add(Calendar.DATE, 1);

			Date preDate = pre.getTime();
			Date nextDate = next.getTime();

			showFavorable(preDate, pre_day_tag1, pre_day_tag2);
			showFavorable(goTime, cu_day_tag1, cu_day_tag2);
			showFavorable(nextDate, next_day_tag1, next_day_tag2);
			// Reloads the goods list so it matches the newly accepted goTime.
			onRefresh();
		} else {
			Toast.makeText(this, "请选择正确的预定时间", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Matching uses the day string only, so the time of day in date does not matter: tag1 shows
	 * for a date in haveFavorable and tag2 for one in noReserve.
	 */
	private void showFavorable(Date date, TextView day_tag1, TextView day_tag2) {
		String dateByFormat = BaseStringUtils.dateByFormat(date.getTime(),
				"yyyy-MM-dd");
		if (haveFavorable.contains(dateByFormat)) {
			day_tag1.setVisibility(View.VISIBLE);
		} else {
			day_tag1.setVisibility(View.GONE);
		}

		if (noReserve.contains(dateByFormat)) {
			day_tag2.setVisibility(View.VISIBLE);
		} else {
			day_tag2.setVisibility(View.GONE);
		}
	}

	/**
	 * 选择预定日期
	 */
	private void selectCalendar() {
		// The picker gets the same two lists for marking days, and a picked date still passes
		// through the check in setDateTitle.
		CaTimesSquareFragment f = CaTimesSquareFragment.newInstance(
				haveFavorable, noReserve);
		f.setOnCellClickListener(new CaTimesSquareFragment.OnCellClickListener() {
			@Override
			public void onItemClick(Date date) {
				setDateTitle(date);
			}
		});
		f.show(getSupportFragmentManager(), "CaTimesSquareFragment");
	}

	/**
	 * Emptied and rebuilt on each buy press from the quantities in mData.
	 */
	private ArrayList<Egood> selectData = new ArrayList<Egood>();

	/**
	 * 购买
	 */
	private void buyBeer() {
		selectData.clear();

		for (Egood e : mData) {
			// A good counts as chosen only when its quantity string is non-empty and not "0".
			if (!BaseStringUtils.isEmpty(e.poiNumber)
					&& !"0".equals(e.poiNumber)) {
				selectData.add(e);
			}
		}

		// With nothing chosen, a toast is shown and no request is sent.
		if (selectData.size() == 0) {
			Toast.makeText(this, "请添加商品，在购买", Toast.LENGTH_SHORT).show();
			return;
		}

		String strJson = JSON.toJSONString(selectData);
		// busType is set before the request because buyPlaceOrder reads it once the response
		// arrives.
		if (BaseStringUtils.isEmpty(goId)) {// 如果goid为空 是订购
			busType = "1";
			String time = BaseStringUtils.dateByFormat(goTime.getTime(),
					"yyyy-MM-dd");
			ac.upOrder(BuyBeerActivity.this, barId, time, strJson,
					new ApiRequestListener<Result>() {

						@Override
						public void requestFinished(Result res, String meg,
								int code) {
							EPlaceOrder eorder = JSON.parseObject(res.msg, EPlaceOrder.class);
							// A goState of "20" in the response shows a toast and stays on this
							// screen instead of going to payment.
							if("20".equals(eorder.goState)){
								Toast.makeText(BuyBeerActivity.this, "暂无吧台！", Toast.LENGTH_SHORT).show();
							}else{
								buyPlaceOrder(eorder);
							}
						}

						@Override
						public void requestFailed(Result res, String meg,
								int code) {

						}
					});
		} else {// 不为空 为轉訂單
			busType = "2";
			// For an existing order the request carries goId and the goods only, with no bar or
			// date, and any parsed response goes to payment.
			ac.placeorder(BuyBeerActivity.this, goId, strJson,
					new ApiRequestListener<Result>() {

						@Override
						public void requestFinished(Result res, String meg,
								int code) {
							EPlaceOrder eorder = JSON.parseObject(res.msg,
									EPlaceOrder.class);
							buyPlaceOrder(eorder);
						}

						@Override
						public void requestFailed(Result res, String meg,
								int code) {

						}
					});
		}

	}

	/**
	 * 去付款
	 */
	private void buyPlaceOrder(EPlaceOrder eorder) {
		// The payment screen receives busType, the parsed order and the bar name.
		Intent i = new Intent(BuyBeerActivity.this, BarPayOrderActivity.class);
		i.putExtra("busType", busType);
		i.putExtra("EPlaceOrder", eorder);
		i.putExtra("barName", barName);
		// REQUEST_BARPAYORSER is matched in onActivityResult.
		startActivityForResult(i, UIHelper.REQUEST_BARPAYORSER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful payment closes this screen as well, so the user does not return to the
		// order form.
		if (resultCode == RESULT_OK && requestCode == UIHelper.REQUEST_BARPAYORSER) {
			finish();
		}
	}

	/**
	 * 前|后一天
	 */
	private void preNextDate(int value) {
		// Steps from goTime, so repeated taps move one day each; a step rejected by setDateTitle
		// leaves goTime where it was.
		Calendar ca = Calendar.getInstance();
		ca.setTime(goTime);
		ca.add(Calendar.DATE, value);
		setDateTitle(ca.getTime());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.buy:
			buyBeer();
			break;

		case R.id.action_bar_back:
			finish();
			break;

		case R.id.pre_date:
			preNextDate(-1);
			break;

		case R.id.select_calendar:
			selectCalendar();
			break;

		case R.id.next_date:
			preNextDate(1);
			break;

		}
	}

	@Override
	public BaseAdapter getAdapter(List<Egood> list) {
		// A new adapter is built for each list it is given, with goType, and each quantity change
		// reported by OnAdd recalculates the totals.
		adapter = new EBuyBeerAdapter(BuyBeerActivity.this, goType, list);

		adapter.setOnAddListener(new EBuyBeerAdapter.OnAddListener() {

			@Override
			public void OnAdd() {
				addGoodsPrice();
			}
		});

		return adapter;
	}

	/**
	 * Totals are the sum of goodsDiscountPrice × poiNumber and of goodsBackMoney × poiNumber over
	 * mData. For example, 2 × "12.50" plus 1 × "8" gives 33.00, and back money of "1" on the first
	 * good gives 2. Empty fields are written back into the goods as "0", so later JSON sends "0"
	 * too; a non-numeric string makes the BigDecimal constructor throw NumberFormatException.
	 */
	private void addGoodsPrice() {
		Iterator<Egood> iterator = mData.iterator();
		// BigDecimal built from strings keeps the prices exact and keeps their scale, so 12.50 × 2
		// prints as 25.00.
		BigDecimal allPrice = new BigDecimal("0");
		BigDecimal allBackMoney = new BigDecimal("0");
		while (iterator.hasNext()) {
			Egood egood = iterator.next();

			if (BaseStringUtils.isEmpty(egood.poiNumber)) {
				egood.poiNumber = "0";
			}

			if (BaseStringUtils.isEmpty(egood.goodsDiscountPrice)) {
				egood.goodsDiscountPrice = "0";
			}
			if (BaseStringUtils.isEmpty(egood.goodsBackMoney)) {
				egood.goodsBackMoney = "0";
			}

			BigDecimal bNum = new BigDecimal(egood.poiNumber);
			BigDecimal goodsPrice = new BigDecimal(egood.goodsDiscountPrice);
			BigDecimal goodsBackMoney = new BigDecimal(egood.goodsBackMoney);

			goodsPrice = goodsPrice.multiply(bNum);
			goodsBackMoney = goodsBackMoney.multiply(bNum);

			allPrice = allPrice.add(goodsPrice);
			allBackMoney = allBackMoney.add(goodsBackMoney);
		}
		price.setText("总计 ￥" + allPrice.toString());
		cost_price.setText("购后再返现 ￥" + allBackMoney.toString());
	}

	@Override
	public void footLoadMore(List<Egood> mData) {
		// The next page is keyed on the goodsId of the last loaded good; an empty list requests
		// nothing.
		if (mData.size() > 0) {
			String lastId = mData.get(mData.size() - 1).goodsId;
			loadLvData(lastId, BaseUIHelper.LISTVIEW_ACTION_SCROLL);
		}
	}
	
	EGoodsList goodsList;

	@Override
	public ResultList<Egood> getList(String lastId, boolean isRefresh)
			throws AppException {

		String time = BaseStringUtils.dateByFormat(goTime.getTime(),
				"yyyy-MM-dd");

		// The query uses the page key, the bar, goTime's day and goId; the result is kept in
		// goodsList for returnResult.
		goodsList = ac.queryGoodsList(lastId, barId,
				null, "1", time, goId);

		ResultList<Egood> list = new ResultList<Egood>();

		list.getList().addAll(goodsList.goodsList);
		// The page size reported is simply how many goods this call returned.
		list.setPageSize(goodsList.goodsList.size());

		return list;

	}
	
	@Override
	protected void returnResult() {
		
		int barsCount = 0;
		if(goodsList != null){
			// A count at or below zero is shown as 0, so -3 displays 0.
			barsCount = goodsList.barsCount<=0?0:goodsList.barsCount;
		}
		
		surplusBarCounts.setText("今日剩余的可定桌："+barsCount);
		
		// The adapter receives barsCount as the server sent it, and the totals are recalculated
		// because the list contents may have changed.
		adapter.setBarsCount(goodsList.barsCount);
		addGoodsPrice();
	}

	@Override
	public boolean isIdEquals(Egood e1, Egood e2) {
		// Reports no two goods as the same item.
		return false;
	}

}
