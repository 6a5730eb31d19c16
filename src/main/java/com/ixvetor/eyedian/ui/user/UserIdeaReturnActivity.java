/*
 * Sends feedback text the user types. An entry that is not empty goes to ac.addFeedBack, and when
 * requestFinished is called the screen shows a success toast and closes. An empty entry only shows
 * a toast and sends nothing.
 */
package com.ixvetor.eyedian.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvetor.eyedian.AppContext;
import com.ixvetor.eyedian.R;

import net.ixvetor.app.api.ApiRequestListener;
import net.ixvetor.app.base.BaseActivity;
import net.ixvetor.app.bean.Result;
import net.ixvetor.app.common.BaseStringUtils;

/**
 * 用户意见反馈
 */
public class UserIdeaReturnActivity extends BaseActivity implements View.OnClickListener {

	private Button send_idea;
	private EditText et_idea;
	private AppContext ac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ac = (AppContext) getApplication();
		setContentView(R.layout.activity_idea_return);
		((TextView) findViewById(R.id.head_title)).setText(getString(R.string.idea_return_title));
		((ImageView) findViewById(R.id.action_bar_back)).setOnClickListener(this);
		initView();
	}

	private void initView() {
		et_idea = (EditText) findViewById(R.id.et_idea);
		send_idea = (Button) findViewById(R.id.send_idea);
		send_idea.setOnClickListener(this);
	}

	private void addFeedBack() {
		String content = et_idea.getText().toString();
		// Only emptiness is checked; the text is sent without any length limit or trimming here.
		if (BaseStringUtils.isEmpty(content)) {
			Toast.makeText(this, "意见不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			// requestFailed is empty, so after a failed request the screen stays open and keeps
			// the typed text for another try.
			ac.addFeedBack(this, content, new ApiRequestListener<Result>() {
				@Override
				public void requestFinished(Result res, String meg, int code) {
					Toast.makeText(UserIdeaReturnActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
					UserIdeaReturnActivity.this.finish();
				}
				@Override
				public void requestFailed(Result res, String meg, int code) {
					
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		// Only the send button and the back arrow are handled; other ids fall through doing
		// nothing.
		switch (v.getId()) {
		case R.id.send_idea:
			addFeedBack();
			break;
		case R.id.action_bar_back:
			finish();
			break;
		}
	}
}
