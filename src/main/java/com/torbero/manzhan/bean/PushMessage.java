/*
 * Holds one system message: its type, title, content, picture, update time and icon. Fields are
 * filled through setters, and only the title, content and update time can be read back through
 * getters.
 */
package com.torbero.manzhan.bean;

/**
 * A system message from /sysmsg/list.
 */
public class PushMessage {
    /**
     * Every field is a string, update_time included, so no date parsing or number conversion
     * happens here.
     */
    private String id;
    private String msg_type;
    private String title;
    private String cont;
    private String pic;
    private String update_time;
    private String icon;
    private String icon_name;

    public void setId(String id) {
        this.id = id;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCont() {
        return cont;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIcon_name(String icon_name) {
        this.icon_name = icon_name;
    }
}
