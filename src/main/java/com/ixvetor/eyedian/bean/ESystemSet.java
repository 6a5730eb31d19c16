package com.ixvetor.eyedian.bean;

import java.io.Serializable;

public class ESystemSet implements Serializable {

    /**
     * These initial values stay in place when the parsed data omits a field.
     */
    public int canReserveDay = 1;//可预约天数 1， 2
    public String feePercent = "";//系统抽成比例
    public int aliPay4System = 1;//是否支持支付宝支付 0是，1否
    public int weiPay4System = 1;//是否支持微信支付 0是，1否
    public int unionPay4System = 1;//是否支持银联支付 0是，1否
    public int recommendOrder4System = 0;//是否推荐订单 0是 ，1否
}
