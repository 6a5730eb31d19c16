/*
 * A member's account summary, with the money and card fields kept as strings, not numeric types.
 */
package com.ixvetor.eyedian.bean;

import java.io.Serializable;

public class EMemberAccount implements Serializable {
    public String memberId;
    public String mbcNumber;
    public String mbcInfo;
    public String money;
    public String mbcBank;
}
