/*
 * A dialog built from one layout whose title, content area and two buttons are looked up once in
 * the constructor; callers then fill the title, replace the content and wire each button, which is
 * made visible only once it is set.
 */
package net.ixvetor.app.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.ixvetor.app.R;

/**
 * 确认对话框：标题、内容区和左右两个按钮
 */
public class ConfirmSpenDialog extends Dialog {

	private TextView title;
	private ViewGroup content;
	private Button left, right;

	public ConfirmSpenDialog(Context context) {
		super(context, R.style.Dialog);
		super.setContentView(R.layout.confirm_spen_dialog);
		title = (TextView) findViewById(R.id.dialog_title);
		content = (ViewGroup) findViewById(R.id.dialog_content);
		left = (Button) findViewById(R.id.dialog_left);
		right = (Button) findViewById(R.id.dialog_right);
	}

	@Override
	public void setTitle(CharSequence text) {
		title.setText(text);
	}

	/** 内容放入对话框的内容区 */
	@Override
	public void setContentView(View view) {
		// Clearing first means each call replaces the content instead of stacking views;
		// getSummaryView hands out this same container for direct changes.
		content.removeAllViews();
		content.addView(view);
	}

	public ViewGroup getSummaryView() {
		return content;
	}

	public void setLeftBtn(String text, View.OnClickListener listener) {
		setButton(left, text, listener);
	}

	public void setRightBtn(String text, View.OnClickListener listener) {
		setButton(right, text, listener);
	}

	private void setButton(Button button, String text, View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
	}
}
