/*
 * A centred dialog that shows the inflated loading layout, set up entirely in the constructor so
 * it can be shown as soon as it is created. Its window is configured with no background dimming
 * and full opacity.
 */
package com.ixvetor.plugin.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * 文件描述：加载提示对话框
 */
public class ELoadingDialog extends Dialog {
	private Context mContext;
	private WindowManager.LayoutParams lp;
    //上下文的布局解释器  
    private LayoutInflater inflater;  

	public ELoadingDialog(Context context) {
		super(context, R.style.Dialog);
		mContext = context;
		
		//上下文布局解释器初始化  
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View view = inflater.inflate(R.layout.e_loading_dialog, null);
		setContentView(view);
		// The window's current attributes are edited and then written back with setAttributes, so
		// the changes are applied to the window.
		lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0F;      //显示时不具有背景色
		lp.alpha = 1.0F;        //显示时不具有透明度
		this.getWindow().setAttributes(lp);
	}	
}
