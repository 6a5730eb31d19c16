/*
 * Holds order totals as strings, so they are shown as received, plus an orderList of Eorder that
 * starts empty.
 */
package com.ixvetor.eyedian.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 群管理签到详情
 *
 */
public class EManOrderList implements Serializable {

    public String totalMoney;//"消费合计：￥1365.00",
    public String totalRakeMoney;//返现合计：￥682.50",
    public ArrayList<Eorder> orderList = new ArrayList<>();

}
