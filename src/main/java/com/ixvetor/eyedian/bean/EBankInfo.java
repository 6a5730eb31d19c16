/*
 * Holds a member's bank-card details as strings, serializable with Java serialization.
 */
package com.ixvetor.eyedian.bean;

import java.io.Serializable;

public class EBankInfo implements Serializable {
    public String mbcNumber;//银行卡号
    public String mbcOpenBank;//卡号省份
    public String memberName;//持卡人姓名
    public String mbcBank;//卡号城市
}
