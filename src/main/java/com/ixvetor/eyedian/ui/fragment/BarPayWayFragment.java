/*
 * Lets the user choose how to pay an order: with the account balance, one online method, or both.
 * Each row's own selected flag holds the choice, and the host reads it through getAccountPay and
 * getOnLinePay. Each online row is shown only when its system-setting flag is non-zero. The
 * member's account loads asynchronously, and until it arrives taps only show a toast. onClick
 * keeps at most one online method selected, and picking an online method clears the balance row.
 * Turning the balance row on clears the online methods only when the balance covers the whole
 * order total.
 */
package com.ixvetor.eyedian.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixvetor.eyedian.AppContext;
import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.bean.EMemberAccount;
import com.ixvetor.eyedian.bean.ESystemSet;
import com.ixvetor.plugin.widget.TextLoadingView;

import net.ixvetor.app.api.ApiRequestListener;
import net.ixvetor.app.bean.Result;

/**
 * 选择订单支付方式
 */
public class BarPayWayFragment extends Fragment implements View.OnClickListener {

    /** 未选择在线支付 */
    public static final int PAYTYPE_NOPAY = 0;

    /** 支付宝支付 */
    public static final int PAYTYPE_ALIPAY = 1;

    /** 银联支付 */
    public static final int PAYTYPE_BANK = 2;

    /** 微信支付 */
    public static final int PAYTYPE_WECHAT = 3;

    /**
     * Settings passed in through newInstance. They must be non-null before onViewCreated, which
     * reads the three pay flags.
     */
    private ESystemSet set;

    /** 账户余额 */
    private TextLoadingView balance_money;

    private AppContext ac;

    private LinearLayout ll_account_price;

    private LinearLayout ll_alipay;

    private LinearLayout ll_bank;

    private LinearLayout ll_wechat;

    /**
     * Order total as a number. It is 0 when no arguments were given or when the string passed to
     * newInstance could not be parsed.
     */
    private Double poTotal = 0d;

    /** member account */
    private EMemberAccount account;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ac = (AppContext) activity.getApplication();
    }

    public static BarPayWayFragment newInstance(ESystemSet set, String poTotal) {
        BarPayWayFragment f = new BarPayWayFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ESystemSet", set);
        Double d = 0d;
        // "12.5" becomes 12.5. A non-numeric string throws NumberFormatException and a null throws
        // NullPointerException, and both are caught, so the total stays 0.
        try {
            d = Double.valueOf(poTotal);
        } catch (Exception e) {
        }
        bundle.putDouble("poTotal", d);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            set = (ESystemSet) bundle.getSerializable("ESystemSet");
            poTotal = bundle.getDouble("poTotal", 0d);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_pay_way, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        ll_account_price = (LinearLayout) view.findViewById(R.id.ll_account_price);
        // The balance row starts selected, so getAccountPay returns true until the user taps it.
        ll_account_price.setSelected(true);
        balance_money = (TextLoadingView) view.findViewById(R.id.balance_money);

        ll_alipay = (LinearLayout) view.findViewById(R.id.ll_alipay);
        ll_bank = (LinearLayout) view.findViewById(R.id.ll_bank);
        ll_wechat = (LinearLayout) view.findViewById(R.id.ll_wechat);

        // A flag of 0 hides the row, and any other value leaves it visible. A hidden row cannot be
        // tapped, so it never becomes selected.
        if (set.aliPay4System == 0) {
            ll_alipay.setVisibility(View.GONE);
        }
        if (set.weiPay4System == 0) {
            ll_wechat.setVisibility(View.GONE);
        }
        if (set.unionPay4System == 0) {
            ll_bank.setVisibility(View.GONE);
        }

        ll_account_price.setOnClickListener(this);
        ll_alipay.setOnClickListener(this);
        ll_bank.setOnClickListener(this);
        ll_wechat.setOnClickListener(this);

        // 获取账户信息
        balance_money.showProgress();
        // account stays null until this returns. On failure it stays null, and every tap keeps
        // showing the waiting toast.
        ac.getMemberAccount(getActivity(), new ApiRequestListener<Result>() {

            @Override
            public void requestFinished(Result res, String meg, int code) {
                // The balance text is the money field joined after the currency sign, without
                // formatting.
                account = JSON.parseObject(res.msg, EMemberAccount.class);
                balance_money.showText();
                balance_money.setText("￥ " + account.money);
            }

            @Override
            public void requestFailed(Result res, String meg, int code) {
                // A failed load still stops the progress display but leaves account null.
                balance_money.showText();
            }
        });
    }

    /**
     * Returns the balance as a Double. It returns 0 when account is null or its money value cannot
     * be parsed, because the exception is swallowed.
     */
    public Double getAccountMoney() {
        Double d = 0d;
        try {
            d = Double.valueOf(account.money);
        } catch (Exception e) {
        }
        return d;
    }

    /** 是否使用账户余额付款 */
    public boolean getAccountPay() {
        return ll_account_price.isSelected();
    }

    /** 在线选择的付款方式 */
    public int getOnLinePay() {
        // The rows are checked in the order Alipay, bank, WeChat. onClick keeps at most one of
        // them selected, so the first match is the only one.
        int payType = PAYTYPE_NOPAY;
        if (ll_alipay.isSelected()) {
            payType = PAYTYPE_ALIPAY;
        } else if (ll_bank.isSelected()) {
            payType = PAYTYPE_BANK;
        } else if (ll_wechat.isSelected()) {
            payType = PAYTYPE_WECHAT;
        }
        return payType;
    }

    @Override
    public void onClick(View v) {
        // While the account is loading, no selection changes, so the balance comparison below
        // always has a value.
        if (account == null) {
            Toast.makeText(getActivity(), "正在获取帐号余额！", Toast.LENGTH_SHORT).show();
        } else {
            Double accountMoney = getAccountMoney();
            // Tapping any online row first turns the balance row off, so choosing an online method
            // after the balance drops the balance.
            if ((v.getId() == R.id.ll_alipay || v.getId() == R.id.ll_bank || v.getId() == R.id.ll_wechat)
                    && ll_account_price.isSelected()) {
                ll_account_price.setSelected(false);
            }
            switch (v.getId()) {
            case R.id.ll_account_price:
                // This runs only when the balance row is being turned on. With a total of 20 and a
                // balance of 30 it clears the online rows. With a total of 100 and a balance of 30
                // it keeps them, so the balance and an online method stay combined.
                if (poTotal <= accountMoney && !ll_account_price.isSelected()) {
                    ll_alipay.setSelected(false);
                    ll_bank.setSelected(false);
                    ll_wechat.setSelected(false);
                }
                ll_account_price.setSelected(!ll_account_price.isSelected() ? true : false);
                break;
            case R.id.ll_alipay:
                // Selecting Alipay clears the other two methods. Tapping it again deselects it,
                // which leaves no online method selected.
                if (!ll_alipay.isSelected()) {
                    ll_alipay.setSelected(true);
                    ll_bank.setSelected(false);
                    ll_wechat.setSelected(false);
                } else {
                    ll_alipay.setSelected(false);
                }
                break;
            case R.id.ll_bank:
                // Same toggle as Alipay, so the bank is the only online method selected.
                if (!ll_bank.isSelected()) {
                    ll_bank.setSelected(true);
                    ll_alipay.setSelected(false);
                    ll_wechat.setSelected(false);
                } else {
                    ll_bank.setSelected(false);
                }
                break;
            case R.id.ll_wechat:
                // Same toggle again: WeChat is selected alone, or deselected on a second tap.
                if (!ll_wechat.isSelected()) {
                    ll_wechat.setSelected(true);
                    ll_bank.setSelected(false);
                    ll_alipay.setSelected(false);
                } else {
                    ll_wechat.setSelected(false);
                }
                break;
            default:
                break;
            }
        }
    }
}
