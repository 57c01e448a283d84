/*
 * Binds CollectionInfo entries to rows that show a picture, a styled title and labelled time and
 * place lines. setData replaces the list and notifies the view. getView inflates a row only when
 * no recycled view is passed in, and keeps its four child views in a holder stored in the tag. On
 * every bind it hands the picture URL to the shared ImageLoader and rebuilds all three texts.
 */
package com.torbero.manzhan.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbero.manzhan.R;
import com.torbero.manzhan.bean.CollectionInfo;

import java.util.List;

public class CollectionAdapter extends BaseAdapter {
    private List<CollectionInfo> items;
    /**
     * Reassigned on each getView call, so it only holds the holder of the row being bound.
     */
    private CollectionViewHolder holder;
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader;

    public CollectionAdapter(Context context) {
        this.context = context;
        // The library singleton must be initialised elsewhere before the first displayImage call,
        // or loading fails.
        imageLoader = ImageLoader.getInstance();
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<CollectionInfo> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        CollectionInfo collectionInfo = items.get(position);

        if (convertView == null) {

            holder = new CollectionViewHolder();

            convertView = inflater.inflate(R.layout.item_collection, null);

            holder.picture = (ImageView) convertView.findViewById(R.id.collection_pic);
            holder.title = (TextView) convertView.findViewById(R.id.collection_title);
            holder.title.setSelected(true);
            holder.time = (TextView) convertView.findViewById(R.id.collection_time);
            holder.location = (TextView) convertView.findViewById(R.id.collection_location);
            convertView.setTag(holder);

        } else {
            holder = (CollectionViewHolder) convertView.getTag();
        }

        // The image is requested on every bind, recycled or not, so the row's ImageView is pointed
        // at this entry's URL.
        imageLoader.displayImage(collectionInfo.getPic(), holder.picture);

        // Html.fromHtml turns the font tag into colored text. For example, tip X and name Y give
        // an orange 【X】 followed by a space and Y.
        holder.title.setText(Html.fromHtml("<font color='#ff9800'>【" + collectionInfo.getTip() + "】 </font> "+collectionInfo.getName()));

        // The captions are fixed Chinese labels. A null date or address is printed as the word
        // null after the caption, because of string concatenation.
        holder.time.setText("时间: " + collectionInfo.getDate());
        holder.location.setText("地点: " + collectionInfo.getAddr());
        return convertView;
    }

    class CollectionViewHolder {
        private TextView title;
        private ImageView picture;
        private TextView time;
        private TextView location;
    }
}
