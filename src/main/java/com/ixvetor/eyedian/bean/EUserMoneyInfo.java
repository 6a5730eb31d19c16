/*
 * One cash-flow entry with every field a string. gcfType and gcfPayType are codes, and
 * UserMoneyInfoAdapter colors a row by whether gcfMoney contains a minus sign.
 */
package com.ixvetor.eyedian.bean;

import java.io.Serializable;

/**
 * 用户账户明细
 */
public class EUserMoneyInfo implements Serializable {

    public String gcfId;
    public String gcfBusId;//业务编号
    //1积分，2可提现，5提现，10购物，15返现，20待返现，25补贴
    public String gcfType;
    public String gcfMoney;
    public String gcfExplain;
    //用户流水类型 ，1积分，200现金，3银行卡，4支付宝，5微信，6银联
    public String gcfPayType;
    //资金流水产生时间
    public String inputTime;

}
