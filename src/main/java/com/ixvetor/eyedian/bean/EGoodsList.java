/*
 * Pairs a count with a list of Egood; goodsList starts as an empty list, not null.
 */
package com.ixvetor.eyedian.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 酒品列表
 */
public class EGoodsList implements Serializable {

    public int barsCount;
    public ArrayList<Egood> goodsList = new ArrayList<>();

}
