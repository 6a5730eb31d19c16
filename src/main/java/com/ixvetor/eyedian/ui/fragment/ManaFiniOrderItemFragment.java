/*
 * Shows a paged list of orders filtered by month, with price and commission totals above it. A
 * header row holds a month button whose tag carries the "yyyy-MM" filter. The search button
 * reloads with that tag, and the all button clears it to an empty string before reloading. getList
 * sends the member id, page token and tag, then parses the JSON reply into orderList, which
 * returnResult reads to fill the two total views. Long-pressing a row asks for confirmation and
 * deletes that order on the server, and tapping a row opens its detail screen.
 */
package com.ixvetor.eyedian.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixvetor.eyedian.AppContext;
import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.adapter.EManaFiniOrderAdapter;
import com.ixvetor.eyedian.bean.EManOrderList;
import com.ixvetor.eyedian.bean.Eorder;
import com.ixvetor.eyedian.common.UIHelper;
import com.ixvetor.eyedian.ui.OrderDetailActivity;

import java.util.Date;
import java.util.List;

import net.ixvetor.app.AppException;
import net.ixvetor.app.api.ApiRequestListener;
import net.ixvetor.app.base.BaseListFragment;
import net.ixvetor.app.bean.Result;
import net.ixvetor.app.bean.ResultList;
import net.ixvetor.app.common.BaseStringUtils;
import net.ixvetor.app.common.BaseUIHelper;

public class ManaFiniOrderItemFragment extends BaseListFragment<Eorder> {

	/**
	 * Replaced by every getList call and read by returnResult; it stays null until the first page
	 * has loaded, which returnResult checks.
	 */
	private EManOrderList orderList;// 订单列表

	private AppContext ac;
	private EManaFiniOrderAdapter eOrderAdapter;
	private TextView totalRakeMoney;// 抽成总计
	private TextView totalMoney;// 价格总计

	private Button date_year_morth;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Every server call in this class goes through this AppContext, so it must be set before
		// any list load or delete.
		ac = (AppContext) activity.getApplication();
	}

	public static ManaFiniOrderItemFragment newInstance() {
		ManaFiniOrderItemFragment f = new ManaFiniOrderItemFragment();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_mana_finish_order, null);

		// Both total views live in the same layout as the list and are only written by
		// returnResult.
		totalRakeMoney = (TextView) view.findViewById(R.id.totalRakeMoney);
		totalMoney = (TextView) view.findViewById(R.id.totalMoney);
		return view;

	}

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The header row from getHeaderView takes list positions, so the header count is
				// subtracted: with one header, a press at position 1 refers to mData index 0.
				final int index = position - mListView.getHeaderViewsCount();
				final Eorder item = mData.get(index);
				new AlertDialog.Builder(getActivity())
						.setTitle(R.string.base_tips)
						.setMessage(R.string.confirm_delete_order)
						.setNegativeButton(getString(R.string.cancel), null)
						.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										delGoodsOrder(index, item);
									}
								}).show();
				// Consumed, so releasing the press does not also open the order.
				return true;
			}
		});
	}

	@Override
	protected View getHeaderView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.hear_date_layout, null);

		date_year_morth = (Button) view.findViewById(R.id.date_year_morth);
		// The filter starts at the current month, kept both as button text and as the tag that
		// getList sends.
		final String date = BaseStringUtils.dateByFormat(
				new Date().getTime(), "yyyy-MM");
		date_year_morth.setTag(date);
		date_year_morth.setText(date);
		final Button search_order = (Button) view
				.findViewById(R.id.search_order);
		final Button all_order = (Button) view.findViewById(R.id.all_order);

		date_year_morth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseUIHelper.showYearMonthDialog(getActivity(),
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// monthOfYear counts from zero, so one is added and single digits
								// are zero-padded: monthOfYear 2 gives "03", monthOfYear 10 gives
								// "11".
								String s = "";
								if ((monthOfYear + 1) < 10) {
									s = "0" + (monthOfYear + 1);
								} else {
									s = (monthOfYear + 1) + "";
								}
								date_year_morth.setText(year + "-" + s);
								// Only the tag reaches getList; picking a month does not reload,
								// so the search button must be pressed afterwards.
								date_year_morth.setTag(year + "-" + s);
							}
						});
			}
		});
		search_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads from the first page with whatever month the tag holds.
				onRefresh();
			}

		});
		all_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				date_year_morth.setText("选择时间");
				// The empty tag replaces the month, so getList then sends an empty string as its
				// date argument.
				date_year_morth.setTag("");
				onRefresh();
			}

		});

		return view;
	}

	@Override
	protected void returnResult() {
		if (orderList != null) {
			// Each total is written only when the reply carries it, so an empty value leaves the
			// earlier text showing.
			if (!TextUtils.isEmpty(orderList.totalRakeMoney)) {
				totalRakeMoney.setText("抽成总计：￥" + orderList.totalRakeMoney);
			}
			if (!TextUtils.isEmpty(orderList.totalMoney)) {
				totalMoney.setText("价格总计：￥" + orderList.totalMoney);
			}
		}
	}

	private void delGoodsOrder(final int index, final Eorder item) {

		// The server call is keyed by the order's goId; the local list changes only in
		// requestFinished.
		ac.delGoodsOrder(getActivity(), item.goId,
				new ApiRequestListener<Result>() {
					@Override
					public void requestFinished(Result res, String meg, int code) {
						// The order captured at long press is removed, wherever a refresh has
						// moved it. On failure the list is left as is.
						mData.remove(item);
						eOrderAdapter.notifyDataSetChanged();
					}

					@Override
					public void requestFailed(Result res, String meg, int code) {

					}
				});

	}

	@Override
	public void onItemClick(int position, Eorder data) {
		Intent i = new Intent(getActivity(), OrderDetailActivity.class);
		i.putExtra("goId", data.goId);
		i.putExtra("isOperation", 1);
		i.putExtra("isManager", true);
		// The detail screen reports back to this fragment under REQUEST_ORDERDETAIL.
		startActivityForResult(i, UIHelper.REQUEST_ORDERDETAIL);
	}

	@Override
	public BaseAdapter getAdapter(List<Eorder> list) {
		eOrderAdapter = new EManaFiniOrderAdapter(getActivity(), "13", list);
		return eOrderAdapter;
	}

	@Override
	public boolean isIdEquals(Eorder oldData, Eorder newData) {
		// Always false, so no old and new order are ever treated as the same entry.
		return false;
	}

	@Override
	public void footLoadMore() {
		// With no rows there is no last id to page from, so nothing is loaded.
		if (mData.size() > 0) {
			// The goId of the last row shown serves as the page token for the next page.
			String lastId = mData.get(mData.size() - 1).goId;
			loadLvData(lastId, BaseUIHelper.LISTVIEW_ACTION_SCROLL);
		}
	}

	@Override
	public ResultList<Eorder> getList(String pageToken, boolean isRefresh)
			throws AppException {
		// Reads the month tag set in getHeaderView, so the header must exist before the first
		// load.
		Result res = ac.queryGoodsOrderOverHaveTotalMoney(ac.getMemberId(),
				pageToken, (String) date_year_morth.getTag());
		// orderList is overwritten on each page, so the totals shown always come from the latest
		// reply.
		orderList = JSON.parseObject(res.msg, EManOrderList.class);
		final ResultList<Eorder> list = new ResultList<Eorder>();
		list.getList().addAll(orderList.orderList);
		// The page size is the number of orders this reply returned.
		list.setPageSize(orderList.orderList.size());
		return list;
	}
}
