/*
 * Holds six strings for one collected item (id, name, pic, tip, date and addr), each with a plain
 * getter and setter. Nothing is checked or parsed, so date stays text and any field not set stays
 * null.
 */
package com.torbero.manzhan.bean;

/**
 * An event the user collected.
 */
public class CollectionInfo {
    private String id;
    private String name;
    private String pic;
    private String tip;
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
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
