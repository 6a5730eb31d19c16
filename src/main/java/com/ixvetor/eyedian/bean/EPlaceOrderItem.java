package com.ixvetor.eyedian.bean;

import java.io.Serializable;

/**
 * 点单详情
 *
 */
public class EPlaceOrderItem implements Serializable {
    //点单编号
    public String poId;
    //点单中间表编号
    public String poiId;
    //酒品编号
    public String goodsId;
    //酒品名称
    public String goodsName;
    //酒品附加在订单中的份数
    public String poiNumber;
    //酒品附加在订单中的原价
    public String poiPrice;
    //酒品附加在订单中的折扣价
    public String poiDiscountPrice;
    //酒品的总优惠金额
    public String poiDiscountMoney;
    //酒品总返现金额
    public String poiBackMoney;
    //促销备注
    public String poiPromotionRemark;
    /**
     * All amounts here are strings, and the order detail adapter shows them as text without
     * parsing.
     */
    public String poiMoney;
    //酒品返现总金额
    public String poiTotalBackMoney;
}
