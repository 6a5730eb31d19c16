/*
 * A banner entry that is also a slider view, so parsed banners can be handed straight to the
 * slider. parse unwraps a server reply whose msg holds a JSON array of banners.
 */
package com.ixvetor.eyedian.bean;

import com.alibaba.fastjson.JSON;
import com.daimajia.slider.BaseSliderView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.ixvetor.app.bean.Result;

public class Ebanner extends BaseSliderView implements Serializable {
    public String bannerId;
    public String bannerImg;
    public String bannerRelId;//关联id
    public String bannerRelType;//0表示无关联，1有关联


    /**
     * 解析
     */
    public static List<Ebanner> parse(String result) {
        // Starts empty and is replaced only when the reply is OK, so on failure the caller gets an
        // empty list and not the error.
        List<Ebanner> list = new ArrayList<>();
        Result res = JSON.parseObject(result, Result.class);
        if (res.OK()) {
            list = JSON.parseArray(res.msg, Ebanner.class);
        }
        return list;
    }
}
