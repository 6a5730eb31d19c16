package com.ixvetor.eyedian.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单对象
 */
public class Eorder implements Serializable {

    /**
     *  "barName": "LW",
     "goId": "2016010509355010001",
     "goTotalMoney": "￥29.00",
     "goTime": "1-6 09:41",
     "barId": "1",
     "inputTime": "2016-01-05 09:35:50",
     "goState": "5",//订单状态 0：表示下单未付款, 5,点单未支付，10点单已支付，12确认消费订单，15评价
     "goStateName": "待支付",
     */
    public String goId;
    /**
     * barId is a string and can be compared with Ebar.barId as text.
     */
    public String barId;
    public String barName;
    //用户编号
    public String memberId;
    //用户名称
    public String memberName;
    //用户帐户账号
    public String memberAccountNum;
    //抽成费用
    public String rakeMoney;
    public String goAuthCode;
    //返现总金额
    public String goBackMoney;
    //订单总金额
    public String goTotalMoney;
    //订单支付状态：5未支付，10已支付，12申请退款，15已退款
    public String goState;
    //订单支付状态名称
    public String goStateName;
    //消费方式：1表示扫码消费 2 预约
    public String goType;
    //订单时间
    public String inputTime;
    /**
     * goTime is a short display form such as "1-6 09:41", while inputTime holds the full
     * timestamp, as the sample above shows.
     */
    public String goTime;
    //是否过期订单，1已过期，0未过期
    public String goIsOver;
    //柜台码状态，0,未验证,1成功，2失败，3设备超过使用次数
    public String goIsAuth;
    //订单中包含的点单
    public ArrayList<EPlaceOrder> placeOrderList = new ArrayList<>();
    //是否评价：0未评价，1已评价
    public String goIsEvaluate;
    /**
     * Like every amount in this class, it is a string and must be parsed before arithmetic.
     */
    public String goDiscountPrice;
    //群管理订单数据，座台号，区分第一次进入，1为第一次
    public String goBarNumber;


}
