/*
 * Binds a list of PushMessage to rows of item_systemmsg, showing each message's title, update time
 * and content. Views are looked up once per inflated row, kept in the row's tag and refilled on
 * every bind. setData replaces the list and redraws; a null list shows no rows.
 */
package com.torbero.manzhan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbero.manzhan.R;
import com.torbero.manzhan.bean.PushMessage;

import java.util.List;

public class SystemMsgAdapter extends BaseAdapter {
    private List<PushMessage> items;
    /**
     * A scratch slot reassigned on every getView call; no state lives in it between calls.
     */
    private SystemMsgViewHolder holder;
    private LayoutInflater inflater;
    private Context context;

    public SystemMsgAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<PushMessage> list) {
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
        // Ids are positions, not message ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PushMessage message = items.get(position);

        if (convertView == null) {

            holder = new SystemMsgViewHolder();

            // Row views are found once here; recycled rows reach them through the tag set below.
            convertView = inflater.inflate(R.layout.item_systemmsg, null);
            holder.title = (TextView) convertView.findViewById(R.id.msg_title);
            holder.time = (TextView) convertView.findViewById(R.id.msg_time);
            holder.content = (TextView) convertView.findViewById(R.id.msg_cotent);
            convertView.setTag(holder);

        } else {
            holder = (SystemMsgViewHolder) convertView.getTag();
        }

        holder.title.setText(message.getTitle());
        holder.time.setText(message.getUpdate_time());
        holder.content.setText(message.getCont());
        return convertView;
    }

    class SystemMsgViewHolder {
        private TextView title;
        private TextView time;
        private TextView content;
    }
}
