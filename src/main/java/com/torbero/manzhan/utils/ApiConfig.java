package com.torbero.manzhan.utils;

/**
 * Every server address the app calls. The host is the app's own server unless the system
 * property "manzhan.server" (read once, at start) points it elsewhere, e.g. at the stand-in
 * server on this machine.
 */
public class ApiConfig {

    public static final String host = System.getProperty("manzhan.server", "http://api.app.example");

    public static final String indexUrl = host + "/index";
    public static final String ccInfoUrl = host + "/show/info";
    public static final String likeShowUrl = host + "/show/like";
    // The caller appends "&id=...", so the address already carries a query.
    public static final String descUrl = host + "/show/desc?app=1";

    public static final String photoListUrl = host + "/photo/list";
    public static final String photoDetailUrl = host + "/photo/detail";
    public static final String addCommentUrl = host + "/photo/comment";
    public static final String praiseUrl = host + "/photo/praise";
    public static final String delPhotoUrl = host + "/photo/delete";
    public static final String uploadPhotoUrl = host + "/photo/upload";
    public static final String reportUrl = host + "/report";

    public static final String phoneLoginUrl = host + "/user/login";
    public static final String phoneRegisterCodeUrl = host + "/user/code";
    public static final String phoneRegisterUrl = host + "/user/register";
    public static final String resetPasswordUrl = host + "/user/reset_password";
    public static final String randUsernameUrl = host + "/user/rand_name";
    public static final String editUserInfoUrl = host + "/user/edit";
    public static final String uploadHeadPicUrl = host + "/user/head_pic";
    public static final String myPhotoListUrl = host + "/user/photos";
    public static final String myCollectListUrl = host + "/user/collects";
    public static final String userCommentsUrl = host + "/user/comments";

    public static final String sysmsgUrl = host + "/sysmsg/list";
    public static final String clearSysmsgUrl = host + "/sysmsg/clear";

    public static final String checkUpdateUrl = host + "/app/version";
}
