/*
 * Supplies a list view with CategoryItem rows, each a single text view whose background color
 * shows whether that category is selected. setData swaps in the whole list and triggers a redraw,
 * and getView reuses recycled rows through a holder kept in the row's tag.
 */
package com.torbero.manzhan.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbero.manzhan.R;
import com.torbero.manzhan.bean.CategoryItem;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private List<CategoryItem> items;
    private LayoutInflater inflater;
    private Activity context;
    /**
     * Shared by all calls. getView reassigns it for every row, so it only refers to the holder of
     * the row currently being bound.
     */
    CategoryViewHolder holder;

    public CategoryAdapter(Activity context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<CategoryItem> data) {
        this.items = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no list set yet there are zero rows, so the adapter can be attached before setData
        // is called.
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

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryItem item = items.get(position);

        if (convertView == null) {

            holder = new CategoryViewHolder();

            convertView = inflater.inflate(R.layout.item_text, null);
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            convertView.setTag(holder);

        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }
        holder.title.setText(item.getCategory());
        // Both branches set a color because a recycled row may still carry the previous row's
        // selected background.
        if (item.isSelected()) {
            holder.title.setBackgroundColor(context.getResources().getColor(R.color.selected_color));
        } else {
            holder.title.setBackgroundColor(context.getResources().getColor(R.color.unselected_color));
        }
        return convertView;
    }

    class CategoryViewHolder {
        private TextView title;

    }
}
