/*
 * Holds payment parameters as strings: callback address, amount and order number.
 */
package com.ixvetor.eyedian.bean;

import java.io.Serializable;

public class EWXPay implements Serializable {
    public String notifyurl;
    public String payMoney;//元单位
    public String orderId;//订单号
}
