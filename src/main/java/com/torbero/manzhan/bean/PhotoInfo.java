/*
 * Pairs a photo id with its picture string through plain getters and setters.
 */
package com.torbero.manzhan.bean;

public class PhotoInfo {
    private String id;
    private String pic;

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
}
