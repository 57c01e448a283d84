/*
 * Holds one photo of the discover list: its text, poster, picture, time, counts, whether it is
 * praised, and a list of comments. The counts are kept as strings, and PhotoListAdapter passes
 * them straight to setText. Identity is the id alone: equals and hashCode read only id, so lists
 * and hash sets treat two objects with the same id as one photo.
 */
package com.torbero.manzhan.bean;

import java.util.List;

/**
 * A photo of the discover list, with its first comments.
 */
public class PhotoInfo2 {
    private String id;
    private String content;
    /**
     * Settable but not readable here; the poster data that PhotoListAdapter shows comes from
     * create_user.
     */
    private String uid;
    private String pic;
    private String create_time;
    private String comment_num;
    private String praise_num;
    /**
     * Defaults to false when never set.
     */
    private boolean is_praise;
    private User create_user;
    /**
     * May be null or empty; the adapter hides the comment block in both cases.
     */
    private List<Comment> comment_list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public boolean isIs_praise() {
        return is_praise;
    }

    public void setIs_praise(boolean is_praise) {
        this.is_praise = is_praise;
    }

    public User getCreate_user() {
        return create_user;
    }

    public void setCreate_user(User create_user) {
        this.create_user = create_user;
    }

    public List<Comment> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<Comment> comment_list) {
        this.comment_list = comment_list;
    }

    /**
     * Two photos are the same when their ids match, so merging pages skips ones already listed.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PhotoInfo2)) {
            return false;
        }
        String otherId = ((PhotoInfo2) o).id;
        // Two null ids count as equal, and a photo with an id never equals one without. E.g. two
        // objects with id "42" but different content are equal.
        return id == null ? otherId == null : id.equals(otherId);
    }

    @Override
    public int hashCode() {
        // Uses only id, matching equals, so equal photos share a hash; a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }
}
