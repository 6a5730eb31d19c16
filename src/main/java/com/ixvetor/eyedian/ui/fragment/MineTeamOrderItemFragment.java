/*
 * Shows paged orders of one team member, whose id comes from the fragment arguments, with a price
 * total above the list. getList sends memberId and the page token with null as the date argument,
 * parses the JSON reply into orderList, and returnResult writes its total into the header text
 * view. Long-pressing a row confirms and then deletes that order on the server. Tapping a row
 * opens its detail screen with isOperation set to 0.
 */
package com.ixvetor.eyedian.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixvetor.eyedian.AppContext;
import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.adapter.EMineTeamOrderAdapter;
import com.ixvetor.eyedian.bean.EManOrderList;
import com.ixvetor.eyedian.bean.Eorder;
import com.ixvetor.eyedian.common.UIHelper;
import com.ixvetor.eyedian.ui.OrderDetailActivity;

import java.util.List;

import net.ixvetor.app.AppException;
import net.ixvetor.app.api.ApiRequestListener;
import net.ixvetor.app.base.BaseListFragment;
import net.ixvetor.app.bean.Result;
import net.ixvetor.app.bean.ResultList;
import net.ixvetor.app.common.BaseUIHelper;

public class MineTeamOrderItemFragment extends BaseListFragment<Eorder> {

	/**
	 * Replaced on every getList call and read by returnResult; null before the first load.
	 */
	private EManOrderList orderList;// 订单列表

	private AppContext ac;
	private EMineTeamOrderAdapter eOrderAdapter;
	private TextView totalMoney;// 价格总计

	/**
	 * Set from the arguments in onCreate; it stays null when the fragment was not built through
	 * newInstance, and is then sent as null.
	 */
	private String memberId;// 团队成员Id

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ac = (AppContext) activity.getApplication();
	}

	public static MineTeamOrderItemFragment newInstance(String memberId) {
		MineTeamOrderItemFragment f = new MineTeamOrderItemFragment();
		Bundle bundle = new Bundle();
		bundle.putString("memberId", memberId);
		// Keeping the id in the arguments lets it survive the system recreating the fragment,
		// since arguments are restored with it.
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			memberId = bundle.getString("memberId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_mana_finish_order, null);

		// The price total is shown in the view with id totalRakeMoney from the shared layout.
		totalMoney = (TextView) view.findViewById(R.id.totalRakeMoney);

		return view;

	}

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's order is captured now, so the delete acts on this object even if the
				// list changes before the dialog is confirmed.
				final Eorder item = mData.get(position);
				new AlertDialog.Builder(getActivity())
						.setTitle(R.string.base_tips)
						.setMessage(R.string.confirm_delete_order)
						.setNegativeButton(getString(R.string.cancel), null)
						.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										delGoodsOrder(position, item);
									}
								}).show();
				// Returning true keeps the long press from also firing a tap on the row.
				return true;
			}
		});
	}

	@Override
	protected void returnResult() {
		if (orderList != null) {
			// The total is written only when the reply carries one, so an empty value leaves the
			// earlier text showing.
			if (!TextUtils.isEmpty(orderList.totalMoney)) {
				totalMoney.setText("价格总计：￥" + orderList.totalMoney);
			}
		}
	}

	private void delGoodsOrder(final int position, final Eorder item) {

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
		i.putExtra("isOperation", 0);
		i.putExtra("isManager", true);
		// isOperation is 0 here, where the other order lists pass 1.
		startActivityForResult(i, UIHelper.REQUEST_ORDERDETAIL);
	}

	@Override
	public BaseAdapter getAdapter(List<Eorder> list) {
		eOrderAdapter = new EMineTeamOrderAdapter(getActivity(), list);
		return eOrderAdapter;
	}

	@Override
	public boolean isIdEquals(Eorder oldData, Eorder newData) {
		return false;
	}

	@Override
	public void footLoadMore() {
		if (mData.size() > 0) {
			// The goId of the last row shown is the page token for the next page; an empty list
			// loads nothing.
			String lastId = mData.get(mData.size() - 1).goId;
			loadLvData(lastId, BaseUIHelper.LISTVIEW_ACTION_SCROLL);
		}
	}

	@Override
	public ResultList<Eorder> getList(String pageToken, boolean isRefresh)
			throws AppException {
		// Sends null where the month-filtered list sends the chosen month tag.
		Result res = ac.queryMemberGoodsOrderOverHaveTotalMoney(memberId,
				pageToken, null);
		// orderList is overwritten per page, so the total always comes from the latest reply.
		orderList = JSON.parseObject(res.msg, EManOrderList.class);
		final ResultList<Eorder> list = new ResultList<Eorder>();
		list.getList().addAll(orderList.orderList);
		list.setPageSize(orderList.orderList.size());
		return list;
	}
}
