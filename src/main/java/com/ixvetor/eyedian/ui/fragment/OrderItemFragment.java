/*
 * Lists orders of one type as a single page of the tabbed pager in OrderMainFragment. The type
 * string arrives through the arguments and is sent with every page token to queryGoodsOrder.
 * Long-pressing a row confirms and then deletes that order on the server. Tapping a row starts the
 * detail screen from the parent fragment, so the result reaches OrderMainFragment, which rebuilds
 * every tab.
 */
package com.ixvetor.eyedian.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.ixvetor.eyedian.AppContext;
import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.adapter.EOrderAdapter;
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

public class OrderItemFragment extends BaseListFragment<Eorder> {

	private AppContext ac;
	private EOrderAdapter eOrderAdapter;

	/**
	 * Set in onCreate from the arguments; OrderMainFragment passes a number derived from the tab
	 * position.
	 */
	private String goodsOrderListType;// 订单类型,关联父Fragment.getResources().getStringArray(R.array.order_item_title_array)

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ac = (AppContext) activity.getApplication();
	}

	public static OrderItemFragment newInstance(String goodsOrderListType) {
		OrderItemFragment f = new OrderItemFragment();
		Bundle bundle = new Bundle();
		// Stored with putSerializable and read back with getString, which works because the value
		// is a String.
		bundle.putSerializable("goodsOrderListType", goodsOrderListType);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			goodsOrderListType = bundle.getString("goodsOrderListType");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.base_pull_list_layout, null);

		return view;

	}

	@Override
	public void onViewCreated(View view, Bundle bundle){
		super.onViewCreated(view, bundle);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getHeaderView returns null, so list positions line up directly with mData
				// indexes.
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
	protected View getHeaderView(LayoutInflater inflater) {
		// No header row is added, so long-press positions need no header offset.
		return null;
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
		i.putExtra("isOperation", 1);
		i.putExtra("isManager", false);
		// Starting from the parent fragment routes the result to
		// OrderMainFragment.onActivityResult, which reloads all tabs.
		getParentFragment().startActivityForResult(i, UIHelper.REQUEST_ORDERDETAIL);
	}

	@Override
	public BaseAdapter getAdapter(List<Eorder> list) {
		eOrderAdapter = new EOrderAdapter(getActivity(), list);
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
		// The same type string goes with every page, so each tab only ever pages through its own
		// type.
		return ac.queryGoodsOrder(pageToken,
				goodsOrderListType);
	}
}
