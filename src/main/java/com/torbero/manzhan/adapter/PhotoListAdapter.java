/*
 * Binds a list of PhotoInfo2 to rows of item_photo_list, reusing each row's views through a view
 * holder stored as the row's tag. setData swaps the whole list and triggers a redraw. getView
 * fills the picture, poster, time, text, counts and a comment block for each photo. Every view a
 * row shows is set on every bind, so recycled rows carry nothing over. Images load through the
 * shared ImageLoader instance.
 */
package com.torbero.manzhan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbero.manzhan.R;
import com.torbero.manzhan.fragment.DiscoverFragment;
import com.torbero.manzhan.views.CircleImageView;
import com.torbero.manzhan.bean.Comment;
import com.torbero.manzhan.bean.PhotoInfo2;
import com.torbero.manzhan.bean.User;

import java.util.List;

/**
 * Rows of the discover list: the photo, its poster, its text, counts and first comments.
 */
public class PhotoListAdapter extends BaseAdapter {
    private List<PhotoInfo2> items;
    /**
     * Only a scratch slot: getView reassigns it on every call, either with a new holder or with
     * the recycled row's tag.
     */
    private PhotoListViewHolder holder;
    private LayoutInflater inflater;
    private Activity context;
    private ImageLoader imageLoader;

    public PhotoListAdapter(Activity context, DiscoverFragment fragment) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        inflater = LayoutInflater.from(context);
    }

    /**
     * The list is kept as given, not copied; later changes to it show after the next
     * notifyDataSetChanged.
     */
    public void setData(List<PhotoInfo2> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before setData, or after setData(null), the list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row slot rather than the photo.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoInfo2 photo = items.get(position);

        if (convertView == null) {

            holder = new PhotoListViewHolder();

            // With a null root, the layout_ attributes on the item layout's root are not applied.
            convertView = inflater.inflate(R.layout.item_photo_list, null);
            holder.picture = (ImageView) convertView.findViewById(R.id.comment_pic);
            holder.createIcon = (CircleImageView) convertView.findViewById(R.id.create_icon);
            holder.createName = (TextView) convertView.findViewById(R.id.create_name);
            holder.createTime = (TextView) convertView.findViewById(R.id.create_time);
            holder.content = (TextView) convertView.findViewById(R.id.item_title);
            holder.praiseNum = (TextView) convertView.findViewById(R.id.prais_num);
            holder.commentNum = (TextView) convertView.findViewById(R.id.comment_num);
            holder.comments = (LinearLayout) convertView.findViewById(R.id.comments);
            // The tag lets a recycled convertView hand back its holder without repeating the
            // findViewById calls.
            convertView.setTag(holder);

        } else {
            holder = (PhotoListViewHolder) convertView.getTag();
        }

        // The image is requested on every bind, so a recycled row's picture is replaced with this
        // photo's.
        imageLoader.displayImage(photo.getPic(), holder.picture);

        User creator = photo.getCreate_user();
        if (creator != null) {
            imageLoader.displayImage(creator.getHead_pic(), holder.createIcon);
            holder.createName.setText(creator.getUsername());
        } else {
            // With no creator, the name is blanked and ImageLoader gets a null uri for the icon,
            // so neither is left as it was.
            imageLoader.displayImage(null, holder.createIcon);
            holder.createName.setText("");
        }
        holder.createTime.setText(photo.getCreate_time());

        // Like the photo page, the text line is hidden when the photo has no text.
        if (photo.getContent() != null && !"".equals(photo.getContent())) {
            holder.content.setVisibility(View.VISIBLE);
        } else {
            holder.content.setVisibility(View.GONE);
        }
        holder.content.setText(photo.getContent());
        // The counts are strings, so setText shows them as text rather than reading them as a
        // resource id.
        holder.praiseNum.setText(photo.getPraise_num());
        holder.commentNum.setText(photo.getComment_num());

        // The comment lines are rebuilt on every bind, so a recycled row never keeps another
        // photo's comments.
        holder.comments.removeAllViews();
        List<Comment> commentList = photo.getComment_list();
        if (commentList == null || commentList.size() == 0) {
            holder.comments.setVisibility(View.GONE);
        } else {
            holder.comments.setVisibility(View.VISIBLE);
            for (Comment comment : commentList) {
                // Each comment becomes a plain TextView with default styling, created with the
                // activity as its context.
                TextView line = new TextView(context);
                line.setText(commentLine(comment));
                holder.comments.addView(line);
            }
        }
        return convertView;
    }

    /**
     * "A 回复 B: text" when the comment answers a user (to_user with an id), else "A: text".
     */
    private String commentLine(Comment comment) {
        User fromUser = comment.getFrom_user();
        User toUser = comment.getTo_user();
        // A missing author or author name gives an empty prefix, e.g. ": hi".
        String from = fromUser == null || fromUser.getUsername() == null ? "" : fromUser.getUsername();
        // A to_user without an id falls through to the plain form. E.g. from A to B with content
        // hi gives "A 回复 B: hi".
        if (toUser != null && toUser.getuId() != null && !"".equals(toUser.getuId())) {
            return from + " 回复 " + toUser.getUsername() + ": " + comment.getContent();
        }
        return from + ": " + comment.getContent();
    }

    class PhotoListViewHolder {
        private ImageView picture;
        private CircleImageView createIcon;
        private TextView createName;
        private TextView createTime;
        private TextView content;
        private TextView praiseNum;
        private TextView commentNum;
        private LinearLayout comments;
    }
}
