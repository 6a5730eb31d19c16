/*
 * A frame holding an inflated row with a progress bar and a text view, showing one of the two at a
 * time. showProgress hides the text and showText hides the progress bar. setText changes the text
 * without changing which one is visible.
 */
package com.ixvetor.plugin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 文件描述：加载控件
 */
public class TextLoadingView extends FrameLayout {
	
	private ProgressBar item_progress;
	private TextView item_count;

	public TextLoadingView(Context context) {
		super(context);
		initView();
	}

	public TextLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public TextLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		// The row is inflated with a null parent and then added, so it takes this FrameLayout's
		// default layout params rather than any from its layout root.
		View view = View.inflate(getContext(), R.layout.text_loading_item, null);
		addView(view);
		item_count = (TextView) view.findViewById(R.id.loading_item_count);
		item_progress = (ProgressBar) view.findViewById(R.id.loading_item_progress);
	}

	/**
	 * 以加载进度显示
	 */
	public final void showProgress(){
		item_progress.setVisibility(View.VISIBLE);
		item_count.setVisibility(View.GONE);
		
	}
	
	/**
	 * 以文本显示
	 */
	public final void showText(){
		item_progress.setVisibility(View.GONE);
		item_count.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置加载文本
	 * @param text
	 */
	public void setText(CharSequence text){
		item_count.setText(text);
	}

}
