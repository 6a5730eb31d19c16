/*
 * Edits the goBarNumber value of an order. The order comes in as the "Eorder" extra and prefills
 * the text box. Submitting non-empty text calls updateGoBarNumber with the order's goId. A
 * finished request returns RESULT_OK and closes the screen.
 */
package com.ixvetor.eyedian.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvetor.eyedian.AppContext;
import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.bean.Eorder;

import net.ixvetor.app.api.ApiRequestListener;
import net.ixvetor.app.base.BaseActivity;
import net.ixvetor.app.bean.Result;
import net.ixvetor.app.common.BaseStringUtils;

public class OrderRemarkActivity extends BaseActivity implements View.OnClickListener{
	private EditText et_remark;
	private AppContext ac;
	private Button commit_remark;
	private Eorder mEorder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ac = (AppContext)getApplication();
		setContentView(R.layout.activity_order_remark);
		((TextView)findViewById(R.id.head_title)).setText(getString(R.string.order_remark_title));
		((ImageView)findViewById(R.id.action_bar_back)).setOnClickListener(this);
		mEorder = (Eorder)getIntent().getSerializableExtra("Eorder");
		initView();										
	}
	private void initView(){
		et_remark = (EditText) findViewById(R.id.et_remark);
		commit_remark = (Button) findViewById(R.id.commit_remark);
		commit_remark.setOnClickListener(this);
		 // The box starts with the current value, so submitting without editing resends that same
		 // value.
		 et_remark.setText(mEorder.goBarNumber);
	}
	private void addFeedBack(){
		String content = et_remark.getText().toString();
		// Empty text stops here with a message and no request.
		if (BaseStringUtils.isEmpty(content)) {
			Toast.makeText(this, "内容不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			ac.updateGoBarNumber(this,mEorder.goId, content, new ApiRequestListener<Result>(){

				@Override
				public void requestFinished(Result res, String meg,int code) {
					// Any finished callback is treated as success, with no code check. RESULT_OK
					// makes OrderDetailActivity reload (REQUEST_ORDEREREMARK).
					Toast.makeText(OrderRemarkActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				}

				@Override
				public void requestFailed(Result res, String meg,int code) {
				}
			
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.commit_remark:
				addFeedBack();
				break;
			case R.id.action_bar_back:
				finish();
				break;
		}
	}

}
