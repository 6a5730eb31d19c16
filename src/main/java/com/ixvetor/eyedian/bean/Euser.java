/*
 * A user profile that parse builds from a server reply wrapped in Result, keeping that Result on
 * the user so callers can check success and read the message. On failure parse returns a blank
 * Euser instead of the profile.
 */
package com.ixvetor.eyedian.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

import net.ixvetor.app.bean.Result;

public class Euser implements Serializable {

    public String memberId;
    public String memberAccountNum;
    public String memberPassword = "";
    public String memberName;
    public String memberPetName;
    public String memberBirthday = "";
    public String memberSex = "";
    public String memberIndustry;
    public String memberEmail;
    public String memberHandicaps;
    public String memberHobby;
    public String otherUserId;
    public String memberImg;
    public String isManager;
    public String regType;
    public String payPassword;
    public String sessionCode;
    public String currentState;
    public String encryptionMemberAccountNum;
    /**
     * The Result of the reply that produced this user; parse sets it whether or not the reply was
     * OK.
     */
    private Result validate;

    public Result getValidate() {
        return validate;
    }

    public void setValidate(Result validate) {
        this.validate = validate;
    }

    /**
     * 解析
     */
    public static Euser parse(String result) {
        // Returned as is when the reply is not OK, so callers must check getValidate() rather than
        // test for null.
        Euser user = new Euser();
        Result res = JSON.parseObject(result, Result.class);
        if (res.OK()) {
            user = JSON.parseObject(res.msg, Euser.class);
        }
        // Set after parsing because parseObject builds a new instance that replaces the default
        // one, and that new instance has no Result.
        user.setValidate(res);
        return user;
    }

}
