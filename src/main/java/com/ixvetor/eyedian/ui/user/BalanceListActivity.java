/*
 * Lists the member's withdrawal records, one page at a time, on top of the shared list base
 * activity. onCreate sets the layout, then initView, then onRefresh to trigger the first load.
 * getList fetches each page from AppContext using a lastId cursor. footLoadMore takes that cursor
 * from the waId of the last record already loaded.
 */
package com.ixvetor.eyedian.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetor.eyedian.AppContext;
import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.adapter.BalanceListAdapter;
import com.ixvetor.eyedian.bean.EBalanceRecord;

import java.util.List;

import net.ixvetor.app.AppException;
import net.ixvetor.app.base.BaseListFragmentActivity;
import net.ixvetor.app.bean.ResultList;
import net.ixvetor.app.common.BaseUIHelper;

public class BalanceListActivity extends
		BaseListFragmentActivity<EBalanceRecord> implements View.OnClickListener{

	private AppContext ac;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_balance_list);
		ac = (AppContext) getApplication();
		((TextView) findViewById(R.id.head_title)).setText(getString(R.string.balance_list_title));
		((ImageView) findViewById(R.id.action_bar_back)).setOnClickListener(this);
		initView();
		// The first load starts only after the layout and views are set up.
		onRefresh();
	}
	
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_back:
			finish();
			break;
		default:
			break;
		}
	}



	@Override
	public BaseAdapter getAdapter(
			List<EBalanceRecord> list) {
		return new BalanceListAdapter(this, list);
	}

	@Override
	public boolean isIdEquals(EBalanceRecord t1,
			EBalanceRecord t2) {
		// Returns false for every pair, so no two records are ever reported as equal.
		return false;
	}

	@Override
	public void footLoadMore(List<EBalanceRecord> mData) {
		// With no records loaded there is no cursor, so no further page is requested.
		if(mData.size()>0){
			String lastId = mData.get(mData.size() - 1).waId;
			// For example, if the last loaded record has waId "W10", the next page is requested
			// after "W10" with the scroll action.
			loadLvData(lastId, BaseUIHelper.LISTVIEW_ACTION_SCROLL);
		}
	}

	@Override
	public ResultList<EBalanceRecord> getList(String lastId,
			boolean isRefresh) throws AppException {
		return ac.queryWithdrawapply(lastId);
		
	}

}
