/*
 * Renders ManZhanInfo entries as cards with a full-width rounded picture, a title, a
 * date-and-address line and a tip badge. setData swaps the list and notifies the view. getView
 * inflates a card only when no recycled view arrives, sizing its picture once from the screen
 * width. Then, on every bind, it sets the texts, picks the badge drawable by the entry's tip id,
 * gives the picture a random background color and starts the image load.
 */
package com.torbero.manzhan.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbero.manzhan.R;
import com.torbero.manzhan.views.RoundCornerImageView;
import com.torbero.manzhan.bean.ManZhanInfo;
import com.torbero.manzhan.utils.DisplayUtils;

import java.util.List;
import java.util.Random;

public class ManZhanAdapter extends BaseAdapter {
    private List<ManZhanInfo> items;
    private LayoutInflater inflater;
    ManZhanViewHolder holder;
    /**
     * Colors as packed ints. One is drawn at random on each bind as the picture's background.
     */
    public int[] bgColors = {-1813431, -7165495, -238498, -14697562, -16202760, -8358435, -11249227, -11881483, -701265, -270782, -282827, -14124598, -14104215, -7453256};
    /**
     * Indexed directly by getTip_id(), so a tip id must lie from 0 to 6. Any other value throws
     * ArrayIndexOutOfBoundsException in getView.
     */
    public int[] bgResources = {R.drawable.bg_round_layout0, R.drawable.bg_round_layout1, R.drawable.bg_round_layout2, R.drawable.bg_round_layout3, R.drawable.bg_round_layout4, R.drawable.bg_round_layout5, R.drawable.bg_round_layout6};

    private Random random;

    public ManZhanAdapter(Activity context) {
        inflater = LayoutInflater.from(context);
        // Measured once here and reused to size the picture of every newly inflated card.
        screenWidth = DisplayUtils.getScreenWidth(context);
        random = new Random();
    }

    public void setData(List<ManZhanInfo> list) {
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

    private int screenWidth;

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ManZhanInfo manZhanInfo = items.get(position);

        if (convertView == null) {

            holder = new ManZhanViewHolder();

            convertView = inflater.inflate(R.layout.item_manzhan_info, null);
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            holder.tip = (TextView)convertView.findViewById(R.id.item_tip);
            holder.picture = (RoundCornerImageView) convertView.findViewById(R.id.item_pic);
            holder.timeAddr = (TextView) convertView.findViewById(R.id.item_time_addr);

            // The cast requires the picture's parent in the layout to be a RelativeLayout. Width
            // takes the full screen and height half of it, e.g. 1080 px wide gives 1080 by 540.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.picture.getLayoutParams();
            params.width = screenWidth;
            params.height = screenWidth / 2;
            holder.picture.setLayoutParams(params);
            convertView.setTag(holder);

        } else {

            holder = (ManZhanViewHolder) convertView.getTag();

        }

        holder.title.setText(manZhanInfo.getName());
        holder.timeAddr.setText(manZhanInfo.getDate()+"  "+manZhanInfo.getAddr());
        holder.tip.setText(manZhanInfo.getTip());
        holder.tip.setBackgroundResource(bgResources[manZhanInfo.getTip_id()]);
        holder.picture.setBgColor(bgColors[random.nextInt(bgColors.length)]);// 每次都要刷新，否则会重用
        // Clearing the drawable before loading stops a recycled card from showing the previous
        // entry's image while the new one loads.
        holder.picture.setImageDrawable(null);
        ImageLoader.getInstance().displayImage(manZhanInfo.getPicture(), holder.picture);
        return convertView;
    }

    class ManZhanViewHolder {
        private TextView title;
        private TextView tip;
        private RoundCornerImageView picture;
        private TextView timeAddr;
    }
}
