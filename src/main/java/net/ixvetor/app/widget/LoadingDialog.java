/*
 * A Dialog in the Dialog style showing a loading layout, whose loading_text view setLoadText
 * rewrites on each call.
 */
package net.ixvetor.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import net.ixvetor.app.R;

/**
 * 带提示文字的加载对话框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.e_loading_dialog);
	}

	public void setLoadText(String text) {
		((TextView) findViewById(R.id.loading_text)).setText(text);
	}
}
