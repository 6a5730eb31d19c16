// Stand-in for the QR scanner: there is no camera here, so the code is typed and answered as
// extra CAPTURE_CODE with RESULT_OK.
package com.plugin.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		final EditText code = new EditText(this);
		code.setHint("输入扫描到的码");
		Button done = new Button(this);
		done.setText("确定");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("CAPTURE_CODE", code.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		root.addView(code);
		root.addView(done);
		setContentView(root);
	}
}
