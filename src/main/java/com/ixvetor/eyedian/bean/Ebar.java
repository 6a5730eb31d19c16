package com.ixvetor.eyedian.bean;

import java.io.Serializable;

/**
 * 酒吧对象
 *
 */
public class Ebar implements Serializable {

    /**
     * Every field, counts and sort order included, is a string. As text, "10" sorts before "9", so
     * parse before comparing or sorting numerically.
     */
    public String barId;//酒吧ID
    public String barName;//酒吧名称
    public String barCounts;//酒吧场次对应的人数
    public String surplusBarCounts;//剩余剩余酒位，
    public String barExpenseExplain;//消费说明：￥10/人；3杯啤酒+2份果盘
    public String barAddress;//  酒吧地址，
    public String barSort;//   酒吧排序，
    public String barTel;   //酒吧电话，
    public String barIntroduce;//酒吧介绍
    public String barSmallImg;//  酒吧小图
    public String barBigImg; //   酒吧大图，
    public String barImgExplain1;//   酒吧图片说明1，
    public String barImgExplain5; //   酒吧图片说明5
    public String barImgExplain3;//   酒吧图片说明3，
    public String barImgExplain2;//   酒吧图片说明2，
    public String barImgExplain4;//   酒吧图片说明4，
    public String barTagImg;//   酒吧标签图片，
    public String barSimpleIntroduce;//酒吧简短介绍
    public String inputTime;// 添加时间，
    public String barIsDelete;   //是否删除 1否，0是
}
