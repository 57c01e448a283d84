/*
 * Holds one account's identity, credentials, avatar and registration details as plain mutable
 * fields, with a getter and a setter for each. Values are kept as given; nothing is checked or
 * derived.
 */
package com.torbero.manzhan.bean;

public class User {
    /**
     * Its accessors are getuId and setuId, with the lower-case u kept, so callers must use those
     * exact names.
     */
    private String uId;
    private String username;
    private String mobile;
    /**
     * accesskey and password are kept as plain strings with ordinary getters and setters, like
     * every other field.
     */
    private String accesskey;
    private String password;
    private String head_pic;
    private String reg_from;
    private String reg_time;
    private String reg_app_version;
    private String reg_channel;
    /**
     * update_time and reg_time stay strings; no format is checked or converted here.
     */
    private String update_time;
    /**
     * A primitive boolean, so it is false until setIs_new is called; its getter is named getIs_new
     * rather than isIs_new.
     */
    private boolean is_new;

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccesskey() {
        return accesskey;
    }

    public void setAccesskey(String accesskey) {
        this.accesskey = accesskey;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getReg_from() {
        return reg_from;
    }

    public void setReg_from(String reg_from) {
        this.reg_from = reg_from;
    }

    public String getReg_time() {
        return reg_time;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }

    public String getReg_app_version() {
        return reg_app_version;
    }

    public void setReg_app_version(String reg_app_version) {
        this.reg_app_version = reg_app_version;
    }

    public String getReg_channel() {
        return reg_channel;
    }

    public void setReg_channel(String reg_channel) {
        this.reg_channel = reg_channel;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public boolean getIs_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }
}
