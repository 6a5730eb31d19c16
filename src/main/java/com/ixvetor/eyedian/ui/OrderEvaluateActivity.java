/*
 * Lets the user rate an order and write an evaluation, then submits both with the order's goId
 * through addEvaluate. The order arrives as the "Eorder" extra. The send button runs addFeedBack,
 * which checks the rating and then the text before any request is made. On success the screen
 * returns RESULT_OK to its caller and closes.
 */
package com.ixvetor.eyedian.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvetor.eyedian.AppContext;
import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.bean.Eorder;

import net.ixvetor.app.api.ApiRequestListener;
import net.ixvetor.app.base.BaseActivity;
import net.ixvetor.app.bean.Result;
import net.ixvetor.app.common.BaseStringUtils;

public class OrderEvaluateActivity extends BaseActivity implements View.OnClickListener{
	private EditText et_evaluate;
	private AppContext ac;
	private Button send_evaluate;
	private Eorder mEorder;
	private RatingBar rating_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ac = (AppContext)getApplication();
		setContentView(R.layout.activity_evaluate_order);
		((TextView)findViewById(R.id.head_title)).setText(getString(R.string.order_evaluate_title));
		((ImageView)findViewById(R.id.action_bar_back)).setOnClickListener(this);
		// The order is read once here, and only its goId is used, at submit time.
		mEorder = (Eorder)getIntent().getSerializableExtra("Eorder");
		initView();										
	}
	private void initView(){
		rating_bar = (RatingBar)findViewById(R.id.rating_bar);
		// With a maximum of 5, getProgress later returns a whole number from 0 to 5.
		rating_bar.setMax(5);
		et_evaluate = (EditText) findViewById(R.id.et_evaluate);
		send_evaluate = (Button) findViewById(R.id.send_evaluate);
		send_evaluate.setOnClickListener(this);
	}
	private void addFeedBack(){
		String content = et_evaluate.getText().toString();
		// The rating is sent as a string; for example, a progress of 4 is sent as "4".
		int evaluateNum = rating_bar.getProgress();
		// The rating is checked before the text, so a screen with neither shows only the rating
		// message.
		if(evaluateNum<=0){
			Toast.makeText(this, "请评分后在提交！", Toast.LENGTH_SHORT).show();	
		}else if (BaseStringUtils.isEmpty(content)) {
			Toast.makeText(this, "评价内容不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			ac.addEvaluate(this,mEorder.goId, evaluateNum+"", content, new ApiRequestListener<Result>(){
				
				@Override
				public void requestFinished(Result res, String meg,
						int code) {
					// Only code 200 counts as success. RESULT_OK makes OrderDetailActivity reload
					// (REQUEST_ORDEREVALUATE).
					if(code == 200){
						Toast.makeText(OrderEvaluateActivity.this, "评价成功", Toast.LENGTH_SHORT).show();	
						setResult(RESULT_OK);
						finish();
					}else{
						Toast.makeText(OrderEvaluateActivity.this, "评价成功失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void requestFailed(Result res, String meg,
						int code) {
					
				}
			
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.send_evaluate:
				addFeedBack();
				break;
			case R.id.action_bar_back:
				finish();
				break;
		}
	}

}
