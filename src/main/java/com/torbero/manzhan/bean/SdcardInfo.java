package com.torbero.manzhan.bean;

/**
 * A storage root the app can keep its files under.
 */
public class SdcardInfo {
    private String path;

    public SdcardInfo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
