/*
 * Collects the server endpoint paths the app calls as public static final String constants on one
 * class. Each value is a relative path that starts with "/" and ends in ".do" and has no host, so
 * a caller must join it to a server address before making a request. Constants are grouped by
 * prefix: member_, withdrawapply_ and baseinfo_ for accounts, withdrawals and settings,
 * goodsorder_ for orders and payments, bar_ and goods_ for bars and drinks, and versions_ for
 * update checks. Most names repeat their path without the slash and suffix; login and register do
 * not.
 */
package com.ixvetor.eyedian.bean;

import net.ixvetor.app.bean.BaseURLs;

/**
 * Each field is a compile-time constant, so the Java compiler copies its value into every class
 * that reads it, and after a path changes every caller must be recompiled, not just this class.
 * Extending BaseURLs lets code reach the accessible static members of BaseURLs through the name
 * URLs as well. getAliPayGoodsOrderInfo, getWeiPayInfo and getUnionTransNumber each appear twice,
 * under member_ and goodsorder_, with different paths, so the prefix chosen decides which server
 * handler receives the request.
 */
public class URLs extends BaseURLs {

    //1.会员模块

    //登录接口
    public static final String login = "/member_login.do";

    //注册
    public static final String register = "/member_addMember.do";

    //获取验证码
    public static final String member_phoneCode = "/member_phoneCode.do";

    //修改密码
    public static final String member_updatePwd = "/member_updatePwd.do";

    //退出登录
    public static final String member_logout = "/member_logout.do";

    //修改个人信息
    public static final String member_updateMember = "/member_updateMember.do";

    //获取用户银行卡信息
    public static final String member_getBankcard = "/member_getBankcard.do";

    //添加用户银行卡信息
    public static final String member_changeBankcard = "/member_changeBankcard.do";

    //删除用户银行卡信息
    public static final String member_delBankcard = "/member_delBankcard.do";

    //忘记密码
    public static final String member_forgetPwd = "/member_forgetPwd.do";

    //忘记支付密码-获取验证码
    public static final String member_forgetPayPwd = "/member_forgetPayPwd.do";

    //忘记支付密码-修改支付密码
    public static final String member_forgetUpdatePayPwd = "/member_forgetUpdatePayPwd.do";

    //忘记密码-修改密码
    public static final String member_forgetUpdatePwd = "/member_forgetUpdatePwd.do";

    //获得我的账户
    public static final String member_getMemberAccount = "/member_getMemberAccount.do";

    //我的团队
    public static final String member_getRecommendMembers = "/member_getRecommendMembers.do";

    //获得账户流水
    public static final String member_getMemberCashFlow = "/member_getMemberCashFlow.do";

    //生成支付宝【测试】
    public static final String member_getAliPayGoodsOrderInfo = "/member_getAliPayGoodsOrderInfo.do";

    //获取微信支付参数
    public static final String member_getWeiPayInfo = "/member_getWeiPayInfo.do";

    //获取银联的交易流水号
    public static final String member_getUnionTransNumber = "/member_getUnionTransNumber.do";

    //获取分享连接url
    public static final String member_getShareUrl = "/member_getShareUrl.do";

    //添加意见反馈
    public static final String baseinfo_addFeedBack = "/baseinfo_addFeedBack.do";

    //系统配置参数
    public static final String baseinfo_getSystemSet = "/baseinfo_getSystemSet.do";

    //获取互斥日期,取得可预订的日期
    public static final String baseinfo_getDateList = "/baseinfo_getDateList.do";

    //获取轮播图(bar端)
    public static final String baseinfo_getBanner = "/baseinfo_getBanner.do";

    //查询用户团队收益：包括自己及好朋友
    public static final String member_queryRecommendMembers = "/member_queryRecommendMembers.do";

    //申请提现
    public static final String withdrawapply_withdrawapply = "/withdrawapply_withdrawapply.do";

    //获取用户审核流水
    public static final String withdrawapply_queryWithdrawapply = "/withdrawapply_queryWithdrawapply.do";


    //--------------------------------订单模块----------------------------

    //用户参加群管理评价后，修改用户的支付信息
    public static final String goodsorder_updateGoBarNumber = "/goodsorder_updateGoBarNumber.do";

    //群管理签到获取点单信息(bar端)
    public static final String goodsorder_verifyPlaceorder = "/goodsorder_verifyPlaceorder.do";

    //根据用户ID及排序方式查询订单列表
    public static final String goodsorder_queryGoodsOrder = "/goodsorder_queryGoodsOrder.do";

    // 查询用户订单总消费金额，总返现金额
    public static final String goodsorder_queryGoodsOrderOverHaveTotalMoney = "/goodsorder_queryGoodsOrderOverHaveTotalMoney.do";

    //下单接口
    public static final String goodsorder_order = "/goodsorder_order.do";

    //根据订单编号获取订单详细信息
    public static final String goodsorder_getGoodsOrder = "/goodsorder_getGoodsOrder.do";

    //生成支付宝订单物品的信息【测试】
    public static final String goodsorder_getAliPayGoodsOrderInfo = "/goodsorder_getAliPayGoodsOrderInfo.do";

    //订单点单接口
    public static final String goodsorder_placeorder = "/goodsorder_placeorder.do";

    //删除订单
    public static final String goodsorder_delGoodsOrder = "/goodsorder_delGoodsOrder.do";

    //删除点单
    public static final String goodsorder_delPlaceOrder = "/goodsorder_delPlaceOrder.do";

    //获取微信支付参数
    public static final String goodsorder_getWeiPayInfo = "/goodsorder_getWeiPayInfo.do";

    //获取银联的交易流水号
    public static final String goodsorder_getUnionTransNumber = "/goodsorder_getUnionTransNumber.do";

    //验证用户扫描柜台码的合法性
    public static final String goodsorder_verifyOrderAuth = "/goodsorder_verifyOrderAuth.do";

    //添加订单评价
    public static final String goodsorder_addEvaluate = "/goodsorder_addEvaluate.do";


    //账户余额支付【测试】
    public static final String goodsorder_payByBalance = "/goodsorder_payByBalance.do";

    //退款申请接口
    public static final String goodsorder_backMoney = "/goodsorder_backMoney.do";



    //------------------------------------------------酒吧模块------------------------------------

    //查询酒吧接口
    public static final String bar_queryBars = "/bar_queryBars.do";

    //根据酒吧ID获得酒吧接口
    public static final String bar_getBar = "/bar_getBar.do";


    //------------------------------------------------酒吧酒品模块------------------------------------

    //查询酒品接口
    public static final String goods_queryGoods = "/goods_queryGoods.do";

    //-----------------------------------------------手机端最新版----------------------------
    //查询最新版
    public static final String versions_getVersion4Android = "/versions_getVersion4Android.do";
}
