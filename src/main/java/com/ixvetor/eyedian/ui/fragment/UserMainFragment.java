/*
 * Shows the user centre screen and adapts it to the stored login state. The application object is
 * captured in onAttach, views are bound and wired in onActivityCreated, and reUserView then
 * rebuilds the screen. Logged-out users see only a login prompt. Logged-in users get their name,
 * avatar, balance and masked card number, and managers also get scanner and order rows. onClick
 * sends each row to an activity, a share request, an update check or logout. onActivityResult
 * rebuilds the screen after every returned activity and then handles scanner results.
 */
package com.ixvetor.eyedian.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvetor.eyedian.AppContext;
import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.bean.EMemberAccount;
import com.ixvetor.eyedian.bean.Eorder;
import com.ixvetor.eyedian.bean.Euser;
import com.ixvetor.eyedian.bean.URLs;
import com.ixvetor.eyedian.common.RoundedTransformation;
import com.ixvetor.eyedian.common.UIHelper;
import com.ixvetor.eyedian.ui.AccountRechargeActivity;
import com.ixvetor.eyedian.ui.ManagerOrderActivity;
import com.ixvetor.eyedian.ui.MineTeamActivity;
import com.ixvetor.eyedian.ui.OrderDetailActivity;
import com.ixvetor.eyedian.ui.user.BankAddCardActivity;
import com.ixvetor.eyedian.ui.user.LoginActivity;
import com.ixvetor.eyedian.ui.user.UserAccountSafeActivity;
import com.ixvetor.eyedian.ui.user.UserIdeaReturnActivity;
import com.ixvetor.eyedian.ui.user.UserInfoActivity;
import com.ixvetor.eyedian.ui.user.UserMoneyInfoActivity;
import com.ixvetor.plugin.widget.TextLoadingView;
import com.plugin.zxing.CaptureActivity;
import com.squareup.picasso.Picasso;

import net.ixvetor.app.api.ApiRequestListener;
import net.ixvetor.app.bean.Result;
import net.ixvetor.app.common.BaseStringUtils;
import net.ixvetor.app.common.UpdateManager;

/**
 * One onClick handles every registered view by switching on its id, so a new row needs both a
 * setOnClickListener call in initFreamView and a case there.
 */
public class UserMainFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * The two containers swap with login state; the ll_ rows are shown, hidden or guarded per
	 * state in reUserView and onClick.
	 */
	private LinearLayout has_not_login_container,logined_container,ll_user_money_info,ll_user_account_safe,ll_verification_code,ll_all_order,ll_promotion_share,ll_check_update,ll_idea_return,select_bank_num,ll_mine_card,ll_balance_money,ll_mine_recommend;
	private TextLoadingView tv_balance_money,tv_bank_card_num;
	private ImageView user_icon; 
	private Button exit_login;
	private TextView username;
	/**
	 * Refreshed on each reUserView call and read later by the promotion share callback for the
	 * display name.
	 */
	private Euser mUser;
	/**
	 * Set in onAttach; every API call, login check and session read goes through it.
	 */
	private AppContext ac ;

	@Override  
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the application class to be AppContext, otherwise it throws
		// ClassCastException.
		ac = (AppContext) activity.getApplication();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflate uses a null parent, so layout params declared on the root element of
		// fragment_user_main are not applied.
		View v = inflater.inflate(R.layout.fragment_user_main, null);
		((TextView)v.findViewById(R.id.head_title)).setText(getString(R.string.user_info_centre_title));
		((ImageView)v.findViewById(R.id.action_bar_back)).setVisibility(View.GONE);
		return v;
	}

	/**
	 * getView() is only non-null after onCreateView has returned, which is why view lookup waits
	 * until this callback.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initFreamView();
	} 

	private void initFreamView() {
		has_not_login_container = (LinearLayout) getView().findViewById(R.id.has_not_login_container);	
		logined_container = (LinearLayout) getView().findViewById(R.id.logined_container);
		
		user_icon = (ImageView) getView().findViewById(R.id.user_icon);

		username = (TextView) getView().findViewById(R.id.username);
		tv_balance_money = (TextLoadingView) getView().findViewById(R.id.tv_balance_money);
		tv_bank_card_num = (TextLoadingView) getView().findViewById(R.id.tv_bank_card_num);
		
		ll_user_account_safe = (LinearLayout) getView().findViewById(R.id.ll_user_account_safe);
		ll_user_money_info = (LinearLayout) getView().findViewById(R.id.ll_user_money_info);
		ll_mine_recommend = (LinearLayout) getView().findViewById(R.id.ll_mine_recommend);
		ll_mine_card = (LinearLayout) getView().findViewById(R.id.ll_mine_card);
		ll_verification_code = (LinearLayout) getView().findViewById(R.id.ll_verification_code);
		ll_all_order = (LinearLayout) getView().findViewById(R.id.ll_all_order);
		
		ll_promotion_share = (LinearLayout) getView().findViewById(R.id.ll_promotion_share);
		ll_check_update = (LinearLayout) getView().findViewById(R.id.ll_check_update);
		ll_idea_return = (LinearLayout) getView().findViewById(R.id.ll_idea_return);
		ll_balance_money = (LinearLayout) getView().findViewById(R.id.ll_balance_money);
		
		select_bank_num = (LinearLayout) getView().findViewById(R.id.select_bank_num);
		
		exit_login = (Button) getView().findViewById(R.id.exit_login);
		exit_login.setOnClickListener(this);
		
		has_not_login_container.setOnClickListener(this);
		ll_user_account_safe.setOnClickListener(this);
		user_icon.setOnClickListener(this); 
		username.setOnClickListener(this);
		ll_user_money_info.setOnClickListener(this);
		ll_verification_code.setOnClickListener(this);
		ll_all_order.setOnClickListener(this);
		ll_mine_recommend.setOnClickListener(this);
		ll_mine_card.setOnClickListener(this);
		ll_promotion_share.setOnClickListener(this);
		ll_check_update.setOnClickListener(this);
		ll_idea_return.setOnClickListener(this);
		select_bank_num.setOnClickListener(this);
		ll_balance_money.setOnClickListener(this);
		// Runs last because it touches nearly every field assigned above; calling it earlier would
		// hit null views.
		reUserView();

	}

	/**
	 * Hides and clears everything first, then re-shows by state, so repeated calls after logout or
	 * activity results never leave rows from a previous state visible.
	 */
	private void reUserView() {
		mUser = ac.getLoginInfo();
		has_not_login_container.setVisibility(View.GONE);
		logined_container.setVisibility(View.GONE);
		ll_promotion_share.setVisibility(View.GONE);
		ll_mine_recommend.setVisibility(View.GONE);
		ll_mine_card.setVisibility(View.GONE);
		ll_verification_code.setVisibility(View.GONE);
		ll_all_order.setVisibility(View.GONE);
		tv_balance_money.setText("");
		tv_bank_card_num.setText("");
		// An empty sessionCode is treated as logged out; the scanner and order rows then stay
		// hidden from the reset above.
		if(TextUtils.isEmpty(mUser.sessionCode)){
			has_not_login_container.setVisibility(View.VISIBLE);
			exit_login.setVisibility(View.GONE);
		}else{
			ll_mine_recommend.setVisibility(View.VISIBLE);
			ll_mine_card.setVisibility(View.VISIBLE);
			ll_promotion_share.setVisibility(View.VISIBLE);
			logined_container.setVisibility(View.VISIBLE);
			exit_login.setVisibility(View.VISIBLE);
			username.setText(mUser.memberPetName);
			// memberImg is appended to the server base URL, so it is expected to be a relative
			// path.
			String url = URLs.getURL() + mUser.memberImg;
			// Placeholder and error both use the default icon, so a missing or failed avatar still
			// shows a picture.
			Picasso.with(getActivity())
			.load(url)
			.placeholder(R.drawable.ic_user_icon)
			.error(R.drawable.ic_user_icon)
			.transform(new RoundedTransformation(100,0))
			.into(user_icon);
			
			//会员账户信息
			tv_balance_money.showProgress();
			tv_bank_card_num.showProgress();
			// The card label shows "--" until a response arrives; it stays "--" on failure or when
			// no card number comes back.
			tv_bank_card_num.setText("--");
			ac.getMemberAccount(getActivity(), new ApiRequestListener<Result>() {
				
				@Override
				public void requestFinished(Result res, String meg, int code) {
					// The account is parsed from res.msg; a response without money would show "￥
					// null".
					final EMemberAccount account = JSON.parseObject(res.msg, EMemberAccount.class);
					tv_balance_money.showText();
					tv_bank_card_num.showText();
					tv_balance_money.setText("￥ "+account.money);
					String mbcNumber = account.mbcNumber;
					if(!BaseStringUtils.isEmpty(mbcNumber)){
						// Only the last four digits are kept: "6222001234567890" becomes "7890"
						// and then "****7890", while "123" stays whole and becomes "****123".
						if(mbcNumber.length()>4){
							mbcNumber = mbcNumber.substring(mbcNumber.length()-4, mbcNumber.length());
						}else{
							mbcNumber = account.mbcNumber;
						}
						mbcNumber ="****" + mbcNumber;
						tv_bank_card_num.setText(mbcNumber);
					}
				}
				
				@Override
				public void requestFailed(Result res, String meg, int code) {
					tv_balance_money.showText();
					tv_bank_card_num.showText();
				}
			});
			
			
			
			// Manager status is the string "1"; any other value, including null, leaves the
			// manager rows hidden.
			if("1".equals(mUser.isManager)){
				ll_verification_code.setVisibility(View.VISIBLE);
				ll_all_order.setVisibility(View.VISIBLE);
			}
		}
	}

	public void onClick(View v) {
		// Most targets are started with startActivityForResult, so returning from them triggers
		// onActivityResult and a refresh.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.user_icon:
		case R.id.username: 
			intent.setClass(getActivity(), UserInfoActivity.class); 
			startActivityForResult(intent, UIHelper.REQUEST_USERINFO);
			break;
		case R.id.ll_balance_money:
			// These four rows check the session before opening; on failure the login screen opens
			// instead and the switch is left.
			if(!ac.isLoginBySessionCode()){
				toLogin();
				return;
			}
			intent.setClass(getActivity(), AccountRechargeActivity.class);
			startActivityForResult(intent, UIHelper.REQUEST_BANLANCEAPPLY);
			break;
		case R.id.select_bank_num:
			if(!ac.isLoginBySessionCode()){
				toLogin();
				return;
			}
			intent.setClass(getActivity(), BankAddCardActivity.class);
			startActivityForResult(intent, UIHelper.REQUEST_BANKADDCARD);
			break;
		case R.id.ll_user_money_info:
			if(!ac.isLoginBySessionCode()){
				toLogin();
				return;
			}
			intent.setClass(getActivity(), UserMoneyInfoActivity.class);
			startActivityForResult(intent, UIHelper.REQUEST_USERMONEYINFO);
			break;
		case R.id.ll_user_account_safe:
			if(!ac.isLoginBySessionCode()){
				toLogin();
				return;
			}
			intent.setClass(getActivity(), UserAccountSafeActivity.class);
			startActivityForResult(intent, UIHelper.REQUEST_USERSAFE);
			break;
		case R.id.ll_mine_recommend:
			intent.setClass(getActivity(), MineTeamActivity.class);
			startActivity(intent);
			break; 
		case R.id.ll_mine_card:
			// Unlike the account call, the share URL is read from the "url" field of meg, not
			// res.msg; failures are ignored silently.
			ac.getShareUrl(getActivity(), new ApiRequestListener<Result>() {
				
				@Override
				public void requestFinished(Result res, String meg, int code) {
					final String shareUrl = JSONObject.parseObject(meg).getString("url");
					final BarcodeViewFragment f = BarcodeViewFragment.newInstance(shareUrl);
					f.show(getFragmentManager(), "BarcodeViewFragment");
					// The barcode dialog closes itself through this back listener.
					f.setOnBarBackListenner(new BarcodeViewFragment.OnBarBackListenner() {
						
						@Override
						public void barBack() {
							f.dismiss();
						}
					});
				}
				
				@Override
				public void requestFailed(Result res, String meg, int code) {
					
				}
			});
			break;
		case R.id.ll_promotion_share:
			ac.getShareUrl(getActivity(), new ApiRequestListener<Result>() {
				
				@Override
				public void requestFinished(Result res, String meg, int code) {
					final String shareUrl = JSONObject.parseObject(meg).getString("url");
					// The share title uses the name cached in mUser at the last refresh.
					UIHelper.showShareSDKImg(getActivity(), null, shareUrl, mUser.memberPetName+"开启夜生活", "");
				}
				
				@Override
				public void requestFailed(Result res, String meg, int code) {
					
				}
			});
			
			break;
		case R.id.ll_check_update:
			UpdateManager.getUpdateManager().checkAppUpdate(getActivity(), URLs.getURL(URLs.versions_getVersion4Android) , true);
			break;
		case R.id.ll_idea_return: 
			intent.setClass(getActivity(), UserIdeaReturnActivity.class);
			// Request code 0 has no case below, but the return still triggers the refresh.
			startActivityForResult(intent, 0);
			break;
		case R.id.ll_verification_code:
			intent.setClass(getActivity(), CaptureActivity.class);
			startActivityForResult(intent, UIHelper.REQUEST_CAPTURE);
			break;
		case R.id.ll_all_order:
			intent.setClass(getActivity(), ManagerOrderActivity.class);
			startActivityForResult(intent, UIHelper.REQUEST_ALLORDER);
			break;
		case R.id.exit_login:
			// Local login data is cleared only when the server logout succeeds; on failure the
			// user stays shown as logged in.
			ac.logout(getActivity(), new ApiRequestListener<Result>() {
				@Override
				public void requestFinished(Result res, String meg, int code) {
					ac.cleanLoginInfo();
					// Rebuilding right after clearing switches the screen to the logged-out layout
					// without leaving it.
					reUserView();  
				}
				
				@Override
				public void requestFailed(Result res, String meg, int code) {
					
				}
			});
			break;
		case R.id.has_not_login_container:
			toLogin();
			break;
		default:
			break;
		}
	}
	
	/**
	 * REQUEST_LOGIN has no case of its own. The login result takes effect through the refresh in
	 * onActivityResult.
	 */
	private void toLogin(){
		Intent intent = new Intent(getActivity(),LoginActivity.class);
		startActivityForResult(intent, UIHelper.REQUEST_LOGIN);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every request and result code, including cancelled ones, so each return also
		// re-requests the account data.
		reUserView();
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			// REQUEST_CAPTURE is the scanner. The CAPTURE_CODE extra is sent for order verification,
			// and a verified order opens its detail in manager mode.
			case UIHelper.REQUEST_CAPTURE:
				// A cancelled or empty scan returns no intent, so the code is only read when data
				// exists.
				if(data != null){
					String capture_code = data.getStringExtra("CAPTURE_CODE");
					ac.verifyOrderAuth(getActivity(), capture_code, new ApiRequestListener<Result>() {
						@Override
						public void requestFinished(Result res, String meg, int code) {
							// The verified order comes back in res.msg and only its goId is passed
							// on.
							final Eorder mEorder = JSON.parseObject(res.msg,Eorder.class);
							final Intent i = new Intent(getActivity(),OrderDetailActivity.class);
							i.putExtra("goId", mEorder.goId);
							i.putExtra("isManager", true);
							startActivityForResult(i, UIHelper.REQUEST_ORDERDETAIL);
						}

						@Override
						public void requestFailed(Result res, String meg, int code) {
							 // The server message meg is shown as the scan result, with a single
							 // button that just closes the dialog.
							 new AlertDialog.Builder(getActivity())  
						           .setTitle("扫描结果")  
						           .setMessage(meg)  
						           .setNegativeButton("返回",  
						             new DialogInterface.OnClickListener() {  
						             @Override  
						             public void onClick(DialogInterface dialog, int which) {
						               dialog.dismiss();
						             }  
						            }).show();
						}
					});
					
				}
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
		
	}

}
