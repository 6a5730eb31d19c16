/*
 * Shows a paged list of orders fetched by queryManaGoodsOrder, with no header, totals or delete
 * action. Each further page is requested with the goId of the last row shown. Tapping a row opens
 * its detail screen with the same extras as the month-filtered list, and the result comes back to
 * this fragment.
 */
package com.ixvetor.eyedian.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvetor.eyedian.AppContext;
import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.adapter.EManaFiniOrderAdapter;
import com.ixvetor.eyedian.bean.Eorder;
import com.ixvetor.eyedian.common.UIHelper;
import com.ixvetor.eyedian.ui.OrderDetailActivity;

import java.util.List;

import net.ixvetor.app.AppException;
import net.ixvetor.app.base.BaseListFragment;
import net.ixvetor.app.bean.ResultList;
import net.ixvetor.app.common.BaseUIHelper;

public class ManaOrderItemFragment extends BaseListFragment<Eorder> {

	private AppContext ac;
	private EManaFiniOrderAdapter eOrderAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The list query in getList goes through this AppContext, so it must be set before
		// loading.
		ac = (AppContext) activity.getApplication();
	}

	public static ManaOrderItemFragment newInstance() {
		ManaOrderItemFragment f = new ManaOrderItemFragment();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.base_pull_list_layout, null);

		return view;
	}

	@Override
	public void onItemClick(int position, Eorder data) {
		Intent i = new Intent(getActivity(), OrderDetailActivity.class);
		i.putExtra("goId", data.goId);
		i.putExtra("isOperation", 1);
		i.putExtra("isManager", true);
		startActivityForResult(i, UIHelper.REQUEST_ORDERDETAIL);
	}

	@Override
	public BaseAdapter getAdapter(List<Eorder> list) {
		eOrderAdapter = new EManaFiniOrderAdapter(getActivity(), "12", list);
		return eOrderAdapter;
	}

	@Override
	public boolean isIdEquals(Eorder oldData, Eorder newData) {
		// Always false, so no old and new order are ever treated as the same entry.
		return false;
	}

	@Override
	public void footLoadMore() {
		// An empty list has no last goId, so no further page is asked for.
		if (mData.size() > 0) {
			String lastId = mData.get(mData.size() - 1).goId;
			loadLvData(lastId, BaseUIHelper.LISTVIEW_ACTION_SCROLL);
		}
	}

	@Override
	public ResultList<Eorder> getList(String pageToken, boolean isRefresh)
			throws AppException {
		// The page token is the only argument, and the reply is handed back unchanged.
		return ac.queryManaGoodsOrder(pageToken);
	}
}
