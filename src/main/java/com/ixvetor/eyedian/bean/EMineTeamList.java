/*
 * A team summary: a total as text and a memberList of Euser that starts empty.
 */
package com.ixvetor.eyedian.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的团队
 *
 */
public class EMineTeamList implements Serializable {

    public String totalMoney;//总共消费金额：￥8957"
    public ArrayList<Euser> memberList = new ArrayList<>();
}
