/*
 * Loads one order by goId and shows it as a header (bar name, total, verification code) above a
 * sectioned list of its sub-orders. initListview is the single refresh path: it fetches the order,
 * stores it in mEorder, recomputes which buttons are visible and refills the adapter's list. The
 * adapter reports buy, refund and consume actions through OnBuyListener; each server action, the
 * barcode dialog's back callback and the returning child screens in onActivityResult end by
 * calling initListview again. The isManager and isOperation extras change which controls each load
 * leaves visible.
 */
package com.ixvetor.eyedian.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixvetor.eyedian.AppContext;
import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.adapter.OrderDetailSectionedAdapter;
import com.ixvetor.eyedian.bean.EPlaceOrder;
import com.ixvetor.eyedian.bean.Eorder;
import com.ixvetor.eyedian.common.UIHelper;
import com.ixvetor.eyedian.ui.fragment.BarcodeViewFragment;
import com.ixvetor.plugin.widget.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

import net.ixvetor.app.api.ApiRequestListener;
import net.ixvetor.app.base.BaseFragmentActivity;
import net.ixvetor.app.bean.Result;

public class OrderDetailActivity extends BaseFragmentActivity implements View.OnClickListener,OrderDetailSectionedAdapter.OnOprePlaceOrderListener{
	private OrderDetailSectionedAdapter mAdapter;
	private List<EPlaceOrder> data = new ArrayList<EPlaceOrder>();
	private String goId;
	private Eorder mEorder;
	private LinearLayout ll_barcode;
	private TextView tv_barcode;
	private TextView bar_name,to_price;
	private Button order_manager_remark,btn_right1,after_the_order;
	private boolean isManager;
	private PinnedHeaderListView pinned_listView;
	private AppContext ac;
	/**
	 * Defaults to 1. It is passed to the adapter, and a value of 0 hides the reorder, remark and
	 * barcode controls at the end of each load.
	 */
	private int isOperation = 1;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_order_detail);
		ac  = (AppContext) getApplication();
		((TextView)findViewById(R.id.head_title)).setText(getString(R.string.order_detail_title));
		((ImageView)findViewById(R.id.action_bar_back)).setOnClickListener(this);
		goId = getIntent().getStringExtra("goId");
		isManager = getIntent().getBooleanExtra("isManager", false);
		isOperation = getIntent().getIntExtra("isOperation", 1);
		initView();
	}

	private void initView() {
		btn_right1 = (Button)findViewById(R.id.btn_right1);
		after_the_order = (Button)findViewById(R.id.after_the_order);
		// Hidden until the first response decides its visibility. The click handlers also check
		// mEorder, so a tap before the order loads does nothing.
		after_the_order.setVisibility(View.GONE);
		order_manager_remark = (Button)findViewById(R.id.order_manager_remark);
		order_manager_remark.setVisibility(View.GONE);
		order_manager_remark.setOnClickListener(this);
		mAdapter = new OrderDetailSectionedAdapter(this,isOperation,isManager,data);
		pinned_listView = (PinnedHeaderListView) findViewById(R.id.pinned_listView);
		pinned_listView.setPinHeaders(false);
		// The header is added before setAdapter, so it is already in place when the adapter is
		// attached.
		setHeaderView();
		pinned_listView.setAdapter(mAdapter);		
		mAdapter.setOnOprePlaceOrderListener(this);
		btn_right1.setOnClickListener(this);
		after_the_order.setOnClickListener(this);
		initListview();
	}

	private void setHeaderView() {
		// The header views are kept as fields because every load in initListview writes into them.
		View headerView = LayoutInflater.from(this).inflate(R.layout.activity_order_detail_header, null);
		bar_name = (TextView)headerView.findViewById(R.id.bar_name);
		to_price= (TextView)headerView.findViewById(R.id.to_price);
		ll_barcode= (LinearLayout)headerView.findViewById(R.id.ll_barcode);
		tv_barcode = (TextView)headerView.findViewById(R.id.tv_barcode);
		pinned_listView.addHeaderView(headerView);
	}

	private void initListview(){
		ac.getGoodsOrder(this,goId,new ApiRequestListener<Result>() {

			@Override
			public void requestFinished(Result res,String meg,int code) {
				// The order JSON comes in res.msg. mEorder is replaced on every reload, and the
				// click handlers read it afterwards.
				mEorder = JSON.parseObject(res.msg, Eorder.class);
				bar_name.setText(mEorder.barName);
				to_price.setText("￥ "+mEorder.goTotalMoney);
				// The reorder button is shown first and then hidden by any of three rules. For
				// example, state "40" with goIsOver "0" and not a manager stays visible; state
				// "20" with goIsOver "0" is hidden; goIsOver "1" or isManager hides it whatever
				// the state.
				after_the_order.setVisibility(View.VISIBLE);
				if(("10".equals(mEorder.goState)||"20".equals(mEorder.goState)||"30".equals(mEorder.goState)||"70".equals(mEorder.goState))&&"0".equals(mEorder.goIsOver)){
					after_the_order.setVisibility(View.GONE);
				}
				
				if("1".equals(mEorder.goIsOver)||isManager){
					after_the_order.setVisibility(View.GONE);
				}
				// The remark button appears only for managers, and its label is set here on each
				// load.
				order_manager_remark.setVisibility(View.GONE);
				if(isManager){
					order_manager_remark.setText("吧台备注");
					order_manager_remark.setVisibility(View.VISIBLE);
				}
				
				// The barcode row appears only in state "40". Its click listener is attached only
				// then, so the ll_barcode case in onClick runs only after mEorder holds an order
				// with that state.
				ll_barcode.setVisibility(View.GONE);
				if("40".equals(mEorder.goState)){
					tv_barcode.setText("验证码 "+mEorder.goAuthCode);
					ll_barcode.setVisibility(View.VISIBLE);
					ll_barcode.setOnClickListener(OrderDetailActivity.this);
				}
				
				btn_right1.setVisibility(View.GONE);
				
			
				// The evaluate button appears only for non-managers, only while goIsEvaluate is
				// "0", and only in states "50", "55" or "60".
				if(!isManager&&"0".equals(mEorder.goIsEvaluate)&&("50".equals(mEorder.goState)||"55".equals(mEorder.goState)||"60".equals(mEorder.goState))){
					btn_right1.setText("评价订单");
					btn_right1.setVisibility(View.VISIBLE);
				}
				
				// The list is cleared before it is refilled, so each reload replaces the rows
				// instead of appending duplicates to the list the adapter was built on.
				data.clear();
				data.addAll(mEorder.placeOrderList);
				mAdapter.notifyDataSetChanged();
				// This runs last so it overrides the visibility chosen above. btn_right1 is left
				// as decided earlier.
				if(isOperation==0){
					after_the_order.setVisibility(View.GONE);
					order_manager_remark.setVisibility(View.GONE);
					ll_barcode.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void requestFailed(Result res,String meg,int code) {
			}
		});		   
	};

	/**
	 * 0：购买，1：退款，3：消费
	 */
	@Override
	public void OnBuyListener(int operType,final EPlaceOrder e) {
		// Only operType values 0, 1 and 3 do anything; any other value falls through with no
		// action.
		switch(operType){
		case 0:
			// Paying needs the loaded order for barName and goState. The pay screen is started for
			// a result, and RESULT_OK from it triggers a reload.
			if(mEorder!=null){
				Intent intent = new Intent(this, BarPayOrderActivity.class);
				intent.putExtra("EPlaceOrder", e);
				intent.putExtra("barName",mEorder.barName);
				intent.putExtra("busType","2");
				intent.putExtra("goState",mEorder.goState);
				startActivityForResult(intent, UIHelper.REQUEST_BARPAYORDER);
			}
			break;
		case 1:
			// A refund runs only after the user confirms the dialog. e is final so the dialog's
			// listener can capture it.
			new AlertDialog.Builder(this)  
			 .setTitle(R.string.base_tips)  
			 .setMessage(R.string.confirm_backmoney_order)  
			 .setNegativeButton(getString(R.string.cancel), null)  
			 .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {  
										 public void onClick(DialogInterface dialog, int which) {
											 backMoney(e);
										 }
									}).show();
			break;
		case 3:
			new AlertDialog.Builder(this)  
			 .setTitle("确认消费!")  
			 .setNegativeButton(getString(R.string.cancel), null)  
			 .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {  
										 public void onClick(DialogInterface dialog, int which) {
											 verifyPlaceorder(e);
										 }
									}).show();
			break;
		}
	}

	private void backMoney(EPlaceOrder e){
		// Sends "2", null and the sub-order id. Only a finished request reloads the order; a
		// failed one leaves the screen as it was.
		ac.backMoney(this,"2", null,e.poId,new ApiRequestListener<Result>() {

			@Override
			public void requestFinished(Result res,String meg,int code) {
				initListview();
			}
			
			@Override
			public void requestFailed(Result res,String meg,int code) {
                             }
		});		   
	}

	private void delPlaceOrder(EPlaceOrder e){
		ac.delPlaceOrder(this,e.poId,new ApiRequestListener<Result>() {

			@Override
			public void requestFinished(Result res,String meg,int code) {
				initListview();
			}
			
			@Override
			public void requestFailed(Result res,String meg,int code) {
			}
		});		   
	}

	private void verifyPlaceorder(EPlaceOrder e){
		// Marks the sub-order as consumed, then reloads the order so states and buttons reflect
		// the change.
		ac.verifyPlaceorder(this,e.poId, new ApiRequestListener<Result>() {

					@Override
					public void requestFinished(Result res,String meg,int code) {
						initListview();
					}

					@Override
					public void requestFailed(Result res,String meg,int code) {
					}
				});
	}
	
	@Override
	public void onClick(View v){
		switch(v.getId()){
	    	case R.id.after_the_order:
	    		if(mEorder!=null){
		    		// Passes the bar and order identifiers to BuyBeerActivity. REQUEST_BUYBEER
		    		// reloads on return whatever the result code.
		    		Intent intent = new Intent(this, BuyBeerActivity.class);
					intent.putExtra("barId",mEorder.barId);
					intent.putExtra("barName",mEorder.barName);
					intent.putExtra("goId", mEorder.goId);
					intent.putExtra("goType",mEorder.goType);
					startActivityForResult(intent, UIHelper.REQUEST_BUYBEER);
					}
	    		break;
	    case R.id.order_manager_remark:
	    	if(mEorder!=null){
	    		Intent intent = new Intent(this, OrderRemarkActivity.class);
				intent.putExtra("Eorder", mEorder);
				startActivityForResult(intent, UIHelper.REQUEST_ORDEREREMARK);
			}
	    	
	    	break;
	    case R.id.ll_barcode:
	    	// The code shown is the goAuthCode of the order loaded last. Closing the fragment
	    	// through its back callback reloads the order.
	    	BarcodeViewFragment f = BarcodeViewFragment.newInstance(mEorder.goAuthCode);
			f.show(getSupportFragmentManager(), "BarcodeViewFragment");
			f.setOnBarBackListenner(new BarcodeViewFragment.OnBarBackListenner() {
		
				@Override
				public void barBack() {
					initListview();
				}
			});
	    	break;
	    case R.id.action_bar_back:
	    	finish();
	    	break;
	    case R.id.btn_right1:
	    	// The whole order is passed as a serializable extra, and OrderEvaluateActivity reads
	    	// it back under the same "Eorder" key.
	    	if(mEorder!=null){
		    	Intent intent = new Intent(this, OrderEvaluateActivity.class);
				intent.putExtra("Eorder", mEorder);
				startActivityForResult(intent, UIHelper.REQUEST_ORDEREVALUATE);
			}
	    	break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from reorder refreshes whatever the result. Pay, evaluate and remark refresh
		// only on RESULT_OK.
		if(requestCode == UIHelper.REQUEST_BUYBEER){
				  initListview();
			 }
		if (resultCode == RESULT_OK) {
			switch (requestCode){
			case UIHelper.REQUEST_BARPAYORDER:
				initListview();
				break;
			case UIHelper.REQUEST_ORDEREVALUATE:
				initListview();
				break;
			case UIHelper.REQUEST_ORDEREREMARK:
				initListview();
				break;
			}
		}
	}
}
