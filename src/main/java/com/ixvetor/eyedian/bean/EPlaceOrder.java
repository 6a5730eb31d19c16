package com.ixvetor.eyedian.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 点单对象
 *
 */
public class EPlaceOrder implements Serializable {
    //点单编号
    public String poId;
    //订单编号 字典数据没有订单编号
    public String goodsorderId;
    //酒品条数
    public String poTotal;
    //酒品总金额
    public String poPrice;
    //实付总金额
    public String poDiscountPrice;
    //点单详细内容
    public ArrayList<EPlaceOrderItem> placeOrderItemList = new ArrayList<>();
    //下单时间
    public String inputTime;
    //点单返现总金额
    public String poBackMoney;
    //订单支付情况：5未支付，10已支付，12申请退款，15已退款
    public String poState;
    //支付情况名称
    public String poStateName;
    //订单状态 0：表示下单未付款, 5,点单未支付，10点单已支付，12确认消费订单，15评价
    public String goState;
}
