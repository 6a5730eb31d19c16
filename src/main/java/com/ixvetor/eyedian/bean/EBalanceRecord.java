/*
 * A serializable withdrawal record whose fields, including the amount and state, are all kept as
 * strings.
 */
package com.ixvetor.eyedian.bean;

import java.io.Serializable;

public class EBalanceRecord implements Serializable {
    public String waId;
    public String waStateName;//提现状态：0，申请，5审核无效，10审核通过，15提现成功
    public String waMoney;//提现金额
    public String waRemark;
    public String inputTime;
    public String waState;
}
