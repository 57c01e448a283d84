/*
 * Shows Comment objects as rows with the sender's round avatar, the creation time, the comment
 * text and a name line built from sender and recipient. setData replaces the list and redraws.
 * getView reuses rows through a holder in the tag and re-binds each shown field on every call. The
 * name line turns into a reply form only when the recipient carries a non-empty uId.
 */
package com.torbero.manzhan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbero.manzhan.R;
import com.torbero.manzhan.views.CircleImageView;
import com.torbero.manzhan.bean.Comment;
import com.torbero.manzhan.bean.User;

import java.util.List;

public class CommentDetailAdapter extends BaseAdapter {
    private List<Comment> items;
    private CommentDetailViewHolder holder;
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader;

    public CommentDetailAdapter(Context context) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<Comment> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so positions are only requested after setData has supplied
        // a list.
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
        Comment comment = items.get(position);

        if (convertView == null) {

            holder = new CommentDetailViewHolder();

            convertView = inflater.inflate(R.layout.item_comment_datail, null);

            holder.createIcon = (CircleImageView) convertView.findViewById(R.id.create_icon);
            holder.createTime = (TextView) convertView.findViewById(R.id.create_time);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.content = (TextView) convertView.findViewById(R.id.comment_content);
            holder.reply = (TextView) convertView.findViewById(R.id.replay);
            convertView.setTag(holder);

        } else {
            holder = (CommentDetailViewHolder) convertView.getTag();
        }

        // Content and time are set for every row, so a recycled row never keeps the previous
        // comment's text.
        holder.content.setText(comment.getContent());
        holder.createTime.setText(comment.getCreate_time());

        // A comment without a sender shows the default picture.
        imageLoader.displayImage(comment.getFrom_user() == null ? null : comment.getFrom_user().getHead_pic(), holder.createIcon);
        User fromUser = comment.getFrom_user();
        User toUser = comment.getTo_user();

        // If the recipient has a uId, the name reads "sender 回复 recipient", e.g. users A and B
        // give "A 回复 B". If the recipient has no uId or is null, it is the sender alone. A
        // comment without a sender shows no name.
        if(fromUser!=null) {
            if (toUser != null) {
                // A null uId and an empty uId both count as no recipient. Only the uId decides
                // this, so a recipient with a username but no uId is still left out of the name
                // line.
                if (toUser.getuId() != null && !"".equals(toUser.getuId())) {
                    holder.userName.setText(fromUser.getUsername() + " 回复 " + toUser.getUsername());
                } else {
                    holder.userName.setText(fromUser.getUsername());
                }
            } else {
                holder.userName.setText(fromUser.getUsername());
            }
        }else{
            // The name must be cleared explicitly; otherwise a recycled row would keep the
            // previous comment's names.
            holder.userName.setText("");
        }
        return convertView;
    }

    class CommentDetailViewHolder {
        private TextView userName;
        private TextView createTime;
        private TextView content;
        private TextView reply;
        private CircleImageView createIcon;
    }
}
