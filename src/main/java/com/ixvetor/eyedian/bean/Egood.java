package com.ixvetor.eyedian.bean;

import java.io.Serializable;

/**
 * 酒品对象
 *
 */
public class Egood implements Serializable {
    //酒品编号
    public String goodsId;
    //酒品名称
    public String goodsName;
    //酒品价格
    public String goodsPrice;
    //酒吧编号
    public String barId;
    //设置后的优惠价
    public String goodsDiscountPrice;
    //酒品ID
    public String gmId;
    //购买属性：1购买，2非卖品
    public String goodsShowType;
    //酒品类型，唯一标识
    public String goType;
    //酒品简介
    public String gmSimpleIntroduce;
    //酒品图片
    public String gmSmallImg;
    //酒品介绍
    public String gmIntroduce;
    //酒品详细图片
    public String gmBigImg;
    //是否是排行榜数据：0否，1是
    public String gmIsPut;
    //本店销售份额
    public String gmSales;
    //酒品的价格
    public String gmPrice;
    //优惠酒品的价格
    public String gmDiscountPrice;
    //是否下线：0启用，1下线
    public String gmIsDelete;
    //添加时间
    public String inputTime;
    //返现总金额
    public String goodsBackMoney;
    //优惠信息
    public String favorableMsg;
    //点单数量
    public String poiNumber;
    //酒品库存
    public int lastNumber;
    //酒品库存状态说明
    public String lastNumberStr;

    /**
     * Apart from lastNumber, every field here is a string, including prices and poiNumber. Parse
     * them before arithmetic, for example before multiplying goodsDiscountPrice by poiNumber for a
     * line total.
     */
    public String goodsIsPut;

    public String goodsIsDelete;


}
