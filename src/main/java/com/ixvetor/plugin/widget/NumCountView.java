/*
 * A counter control with minus and plus buttons around a numeric text view, inflated from a layout
 * into this RelativeLayout. Each click reads the shown value, steps it by one within numMin and
 * numMax, and reports the new value to the optional OnOperListener. A click at a bound changes
 * nothing and reports nothing.
 */
package com.ixvetor.plugin.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 文件描述：加减控件
 */
public class NumCountView extends RelativeLayout {
	public OnOperListener listener;
	private ImageButton reduce,add;
	private TextView num;
	private int numMin=0;//数量可输入的最小值
	private int numMax=Integer.MAX_VALUE;//数量可输入的最大值,一个比较大的数
	
	public NumCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NumCountView(Context context) {
		super(context);
		init();	
	}
	
	public void setOnOperListener(OnOperListener listener){
		this.listener=listener;
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.shopping_product_num_edit,
				this, true);
		reduce=(ImageButton) findViewById(R.id.cart_single_product_num_reduce);
		add=(ImageButton) findViewById(R.id.cart_single_product_num_add);
		num=(TextView) findViewById(R.id.cart_single_product_et_num);
		
		reduce.setOnClickListener(reduceListener);
		add.setOnClickListener(addListener);
	}
	
	public void setTextNum(CharSequence text){
		// The text goes through parseNum, so empty text is shown as 0 and non-numeric text throws
		// NumberFormatException.
		num.setText(parseNum(text)+"");
	}
	
	public OnClickListener addListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			int n=parseNum(num.getText());
			// The value only increments while it is below numMax.
			if(n<numMax){
				num.setText(String.valueOf(n + 1));
				if(listener!=null){
					listener.onItemClick(parseNum(num.getText()));
				}
			}
		}
	};
	
	public OnClickListener reduceListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			int n=parseNum(num.getText());
			// The value only decrements while it is above numMin.
			if(n>numMin){
				num.setText(n-1+"");
				if(listener!=null){
					listener.onItemClick(parseNum(num.getText()));
				}
			}
		}
	};
	
	private int parseNum(CharSequence text){
		// Empty or null text counts as 0. With the default bounds, a blank field therefore shows 1
		// after a plus click and stays unchanged after a minus click.
		int n=0;
		if (!TextUtils.isEmpty(text)) {
			n = Integer.valueOf(text.toString());
		}
		return n;
	}
	
	public interface OnOperListener{
		public void onItemClick(int num);
	}
	
	public void setNumMin(int numMin) {
		// The bounds only take effect on later clicks; a value already outside them is not
		// clamped.
		this.numMin = numMin;
	}

	public void setNumMax(int numMax) {
		this.numMax = numMax;
	}
	
	
}
