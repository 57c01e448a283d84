/*
 * Holds one comment on a photo: its id, text, time text and two users, from_user the author and
 * to_user the user answered. The id can be set but not read through this class.
 */
package com.torbero.manzhan.bean;

public class Comment {
    private String id;
    private String content;
    private String create_time;
    private User from_user;
    /**
     * PhotoListAdapter treats the comment as a reply only when this user is present and has a
     * non-empty uId.
     */
    private User to_user;

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public User getFrom_user() {
        return from_user;
    }

    public void setFrom_user(User from_user) {
        this.from_user = from_user;
    }

    public User getTo_user() {
        return to_user;
    }

    public void setTo_user(User to_user) {
        this.to_user = to_user;
    }
}
