/*
 * Carries one entry of the user's comment list as strings: who commented (uid, name and head
 * picture), which photo (id and picture) and when. Each field has a plain setter, and all but
 * from_uid also have a getter; nothing is checked.
 */
package com.torbero.manzhan.bean;

/**
 * A comment someone made on the user's photo (or a reply to the user), as /user/comments lists it.
 */
public class CommentInfo {
    /**
     * Has a setter but no getter, so it is stored but cannot be read back through this class.
     */
    private String from_uid;
    private String from_username;
    private String photo_id;
    private String create_time;
    private String from_head_pic;
    /**
     * The commented photo's picture, distinct from from_head_pic, which is the commenter's
     * picture.
     */
    private String photo_pic;

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public String getFrom_username() {
        return from_username;
    }

    public void setFrom_username(String from_username) {
        this.from_username = from_username;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getFrom_head_pic() {
        return from_head_pic;
    }

    public void setFrom_head_pic(String from_head_pic) {
        this.from_head_pic = from_head_pic;
    }

    public String getPhoto_pic() {
        return photo_pic;
    }

    public void setPhoto_pic(String photo_pic) {
        this.photo_pic = photo_pic;
    }
}
