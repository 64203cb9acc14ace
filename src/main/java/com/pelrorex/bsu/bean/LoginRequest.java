/*
 * Collects the login request fields through setters only. A request carries either a phone number
 * with its code, or social account fields such as the type, uid, openId, unionId, name, icon
 * address and gender, plus an optional Location. Fields that are never set stay null, and
 * socialType stays 0.
 */
package com.pelrorex.bsu.bean;

/**
 * 登录请求：手机号+验证码，或第三方账号信息
 */
public class LoginRequest extends BaseRequest {
    private String telephone;
    private String smsCode;
    private int socialType;
    private String gender;
    private String uid;
    private String openId;
    private String unionId;
    private String name;
    private String iconurl;
    private Location location;

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setSocialType(int socialType) {
        this.socialType = socialType;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * 定位信息，x 经度，y 纬度
     */
    public static class Location {
        /**
         * All fields are public and have no accessors, so callers fill the object directly before
         * passing it to setLocation.
         */
        public double x;
        public double y;
        public String city;
        public String code;
        public String country;
        public String district;
        public String province;
    }
}
