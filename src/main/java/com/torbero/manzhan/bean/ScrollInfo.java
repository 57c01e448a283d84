package com.torbero.manzhan.bean;

/**
 * A home banner. type 1: id is an event id; type 2: id is a web page address.
 */
public class ScrollInfo {
    private String id;
    private String pic;
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
