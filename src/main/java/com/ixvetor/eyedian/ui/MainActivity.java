/*
 * Hosts the main screen as three bottom tabs, each backed by a fragment found and added under the
 * tag "MainActivityFragment_" plus its index. Switching tabs marks the new tab view as selected,
 * then in one transaction adds, shows or attaches the target fragment and hides or detaches the
 * previous one. Tab 1 needs a session: without one, LoginActivity is started, and an OK login
 * result finishes the switch using the remembered toIndex. Creation also starts an update check
 * and stores the server's system settings in AppContext. The current index survives recreation
 * through the saved state.
 */
package com.ixvetor.eyedian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixvetor.eyedian.AppContext;
import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.bean.ESystemSet;
import com.ixvetor.eyedian.bean.URLs;
import com.ixvetor.eyedian.common.UIHelper;
import com.ixvetor.eyedian.ui.fragment.HomeInfoFragment;
import com.ixvetor.eyedian.ui.fragment.OrderMainFragment;
import com.ixvetor.eyedian.ui.fragment.UserMainFragment;
import com.ixvetor.eyedian.ui.user.LoginActivity;

import net.ixvetor.app.api.ApiRequestListener;
import net.ixvetor.app.base.BaseShareFragmentActivity;
import net.ixvetor.app.bean.Result;
import net.ixvetor.app.common.DoubleClickExitHelper;
import net.ixvetor.app.common.UpdateManager;

/**
 * [类描述]：主界面
 */
public class MainActivity extends BaseShareFragmentActivity implements
		View.OnClickListener {

	/**
	 * [成员变量]：返回键双击退出组件
	 */
	private DoubleClickExitHelper mDoubleClickExitHelper;

	/**
	 * [成员变量]：底部标签栏组件ID
	 */
	private static final int footBarId[] = new int[] { R.id.home_tab,
			R.id.edit_tab, R.id.user_tab };

	/**
	 * [成员变量]：当前tab索引
	 */
	private int mCurTabIndex;

	private AppContext ac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ac = (AppContext) getApplication();
		mDoubleClickExitHelper = new DoubleClickExitHelper(this);

		// 注册事件
		for (int i = 0; i < footBarId.length; i++) {
			findViewById(footBarId[i]).setOnClickListener(this);
		}

		// After recreation, only the tab highlight is restored; the fragment manager restores the
		// fragments it already had, so none is added here.
		if (savedInstanceState == null) {
			// 默认为首页
			mCurTabIndex = 0;
			setCurTabIndex(mCurTabIndex, -1);
			setFragmentPage(mCurTabIndex, -1);
		} else {
			// 恢复状态
			mCurTabIndex = savedInstanceState.getInt(STATE_CURRENT_TAB_INDEX);
			setCurTabIndex(mCurTabIndex, -1);
		}
		// 检测更新
		UpdateManager.getUpdateManager().checkAppUpdate(MainActivity.this,
				URLs.getURL(URLs.versions_getVersion4Android), false);

		// The settings are parsed from res.msg and stored in AppContext; on failure nothing is
		// stored.
		ac.getSystemSet(MainActivity.this, new ApiRequestListener<Result>() {

			@Override
			public void requestFinished(Result res, String meg, int code) {

				ESystemSet es = JSON.parseObject(res.msg, ESystemSet.class);
				ac.setSystemSet(es);
			}

			@Override
			public void requestFailed(Result res, String meg, int code) {

			}
		});

	}

	/**
	 * [业务逻辑]：设置当前选中的TAB
	 */
	private void setCurTabIndex(int ind, int cur) {

		// A cur of -1 means there is no previous tab to clear.
		if (cur >= 0)
			findViewById(footBarId[cur]).setSelected(false);
		findViewById(footBarId[ind]).setSelected(true);
	}

	/**
	 * [业务逻辑]：设置当前选中的页Fragment
	 */
	private void setFragmentPage(int ind, int cur) {

		Fragment fragment = cur >= 0 ? getSupportFragmentManager()
				.findFragmentByTag(contentTag(cur)) : null;
		Fragment target = getSupportFragmentManager().findFragmentByTag(
				contentTag(ind));

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();

		// The first visit to a tab creates and adds its fragment; later visits reuse the tagged
		// one and undo whichever of hide or detach was applied.
		if (target == null) {

			target = getFragment(ind);
			ft.add(R.id.main, target, contentTag(ind));

		} else {

			if (target.isHidden()) {
				ft.show(target);
			}

			if (target.isDetached()) {
				ft.attach(target);
			}
		}

		if (fragment != null && fragment != target) {

			// Going to tab 1 or 2 only hides the old fragment and keeps its view; going to tab 0
			// detaches it, dropping its view but keeping the instance for a later attach.
			if (ind==1||ind==2) {
				ft.hide(fragment);
			}else{
				ft.detach(fragment);
			}


		}

		ft.commit();

	}

	/**
	 * [业务逻辑]：创建Fragment页组件
	 */
	private static Fragment getFragment(int index) {

		// An index outside 0 to 2 returns null.
		Fragment f = null;
		switch (index) {
		case 0:
			f = new HomeInfoFragment();
			break;
		case 1: // 所有订单
			f = new OrderMainFragment();
			break;
		case 2:// 用户中心
			f = new UserMainFragment();
			break;
		}
		
		return f;
	}

	private static String contentTag(int index) {
		return "MainActivityFragment_" + index;
	}

	@Override
	public void onClick(View v) {
		// toIndex falls back to 0 when the clicked view is not one of the tab ids.
		toIndex=0;
		for (int i = 0; i < footBarId.length; i++) {
			if (v.getId() == footBarId[i]) {
				toIndex=i;
			}
		}
		
		// Tab 1 needs a login first. The result comes back under REQUEST_LOGIN.
		if(!ac.isLoginBySessionCode()&&toIndex==1){// 未登录时先登录
			
			Intent intent = new Intent(this, LoginActivity.class); 
			startActivityForResult(intent, UIHelper.REQUEST_LOGIN); 
		}else{
			
			// The switch happens only for an index in range that differs from the current tab.
			if (toIndex >= 0 && toIndex <= footBarId.length -1) { // 合法参数
				if (mCurTabIndex != toIndex) { // 需要更改
					setCurTabIndex(toIndex, mCurTabIndex); // 设置图标
					setFragmentPage(toIndex, mCurTabIndex); // 切换页面
					mCurTabIndex = toIndex;
				}
			}
		}

		
	}

	/**
	 * Remembers the last clicked tab so onActivityResult can complete the switch to tab 1 after a
	 * successful login.
	 */
	private int toIndex;

	private static final String STATE_CURRENT_TAB_INDEX = "StateCurrentTabIndex";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_CURRENT_TAB_INDEX, mCurTabIndex);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isCallSuper = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key goes to the double-click helper, and its answer is returned in place of
			// the default handling.
			isCallSuper = mDoubleClickExitHelper.onKeyDown(keyCode, event);
		} else {
			isCallSuper = super.onKeyDown(keyCode, event);
		}
		return isCallSuper;
	}

	   @Override
	   protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
	        super.onActivityResult(requestCode, resultCode, data);
			try {
				Fragment f = getSupportFragmentManager().findFragmentByTag(contentTag(mCurTabIndex));
				// A login result is passed on to the user fragment only while tab 2 is current;
				// any exception in this step is swallowed.
				if(mCurTabIndex==2&&f != null){
					if(requestCode==UIHelper.REQUEST_LOGIN){
						// 调用当前fragment中的onActivityResult，以刷新用户页面数据
						f.onActivityResult(requestCode, resultCode, data); 
					}
			}
			} catch (Exception e) {
			}
	        
	        // The switch to tab 1 is completed only on an OK login result while toIndex is still
	        // 1.
	        if(resultCode == RESULT_OK  && requestCode == UIHelper.REQUEST_LOGIN){ 
	        	if(toIndex==1){
		        	setCurTabIndex(toIndex, mCurTabIndex); // 设置图标
					setFragmentPage(toIndex, mCurTabIndex); // 切换页面
					mCurTabIndex = toIndex;
	        	}
			}    
	        
	    }

}
