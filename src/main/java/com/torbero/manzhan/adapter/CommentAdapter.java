/*
 * Turns CommentInfo entries into rows that show the sender's round avatar, the sender's name, the
 * creation time and an attached photo. setData swaps the backing list and notifies the view.
 * getView inflates a row only when no recycled view is given and caches its four child views in a
 * holder kept in the tag, then re-binds both images and both texts on every call.
 */
package com.torbero.manzhan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbero.manzhan.R;
import com.torbero.manzhan.views.CircleImageView;
import com.torbero.manzhan.bean.CommentInfo;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private List<CommentInfo> items;
    /**
     * Overwritten on every getView call; it refers only to the holder of the row currently being
     * bound.
     */
    private CommentViewHolder holder;
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader;

    public CommentAdapter(Context context) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<CommentInfo> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows. getItem and getView, by contrast, expect a list to be
        // set before positions are requested.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentInfo commentInfo = items.get(position);

        if (convertView == null) {

            holder = new CommentViewHolder();

            convertView = inflater.inflate(R.layout.item_comments, null);
            holder.userIcon = (CircleImageView) convertView.findViewById(R.id.user_icon);
            holder.picture = (ImageView) convertView.findViewById(R.id.comment_pic);
            holder.time = (TextView) convertView.findViewById(R.id.comment_time);
            holder.username = (TextView) convertView.findViewById(R.id.comment_title);
            convertView.setTag(holder);

        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // Both the avatar and the photo are requested on each bind. This way a recycled row's
        // image views are pointed at this comment's URLs rather than the previous row's.
        imageLoader.displayImage(commentInfo.getFrom_head_pic(), holder.userIcon);
        imageLoader.displayImage(commentInfo.getPhoto_pic(), holder.picture);

        // The creation time is shown exactly as the bean's string holds it, with no formatting.
        holder.time.setText(commentInfo.getCreate_time());
        holder.username.setText(commentInfo.getFrom_username());
        return convertView;
    }

    class CommentViewHolder {
        CircleImageView userIcon;
        TextView username;
        TextView time;
        ImageView picture;
    }
}
