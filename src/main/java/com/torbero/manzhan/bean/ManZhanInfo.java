/*
 * Holds one event of the home list as six strings plus the int tip_id, each with a plain getter
 * and setter and no checks. Fields not set stay null, or 0 for tip_id.
 */
package com.torbero.manzhan.bean;

/**
 * An event row of the home list. tip_id picks the tip's background in ManZhanAdapter (0..6).
 */
public class ManZhanInfo {
    private String id;
    private String name;
    /**
     * Named picture here, where CollectionInfo and PhotoInfo use pic.
     */
    private String picture;
    private String tip;
    /**
     * An int, so an unset tip_id reads as 0.
     */
    private int tip_id;
    private String date;
    private String addr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getTip_id() {
        return tip_id;
    }

    public void setTip_id(int tip_id) {
        this.tip_id = tip_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
