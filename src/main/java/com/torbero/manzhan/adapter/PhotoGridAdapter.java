/*
 * Lays out a flat PhotoInfo list as a grid of rows, each holding three square thumbnails. getCount
 * turns the photo count into a row count. getView maps row and column to a flat index
 * (row*3+column) to pick each picture, and tags every shown thumbnail with that index. A shared
 * click listener reads the tag back and logs a statistics event. When a BenTiFragment was given,
 * the listener also starts CommentsDetailsActivity for that photo's id and passes the index to the
 * fragment.
 */
package com.torbero.manzhan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.torbero.manzhan.CommentsDetailsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbero.manzhan.R;
import com.torbero.manzhan.fragment.BenTiFragment;
import com.torbero.manzhan.bean.PhotoInfo;
import com.torbero.manzhan.utils.DisplayUtils;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {



	private List<PhotoInfo> items;
	private LayoutInflater inflater;
	PhotoViewHolder holder;
	private ImageLoader imageLoader;
	private Context context;
	/**
	 * May be null, in which case clicks only log the statistics event and open nothing.
	 */
	private BenTiFragment fragment;

	public PhotoGridAdapter(Context context,BenTiFragment fragment) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(context);
		this.fragment = fragment;
	}

	public void setData(List<PhotoInfo> data) {
		this.items = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rounds up to whole rows of three, e.g. 7 photos give 6/3+1 = 3 rows. An empty list gives
		// -1/3+1 = 1 row, since integer division truncates toward zero. getView handles that row
		// by hiding all three images.
		return items == null ? 0 : (items.size()-1)/3 + 1;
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
		if (convertView == null) {

			holder = new PhotoViewHolder();
			convertView = inflater.inflate(R.layout.item_my_photo_layout, null);
			holder.image1 = (ImageView) convertView.findViewById(R.id.item_image1);

			holder.image2 = (ImageView) convertView.findViewById(R.id.item_image2);
			holder.image3 = (ImageView) convertView.findViewById(R.id.item_image3);
			ViewGroup.LayoutParams params1 = holder.image1.getLayoutParams();
			// Three equal columns share the screen width minus 40 dp, and the height is set equal
			// to make squares. For example, if 40 dp comes to 120 px on a 1080 px screen, each
			// side is 960/3 = 320 px.
			params1.width = (DisplayUtils.getScreenWidth(context)-DisplayUtils.dip2px(context, 40))/3;
			params1.height = params1.width;
			// Padding is given in raw pixels, not dp, so it looks thinner on denser screens.
			holder.image1.setPadding(10, 10, 10, 10);
			holder.image1.setLayoutParams(params1);


			ViewGroup.LayoutParams params2 = holder.image2.getLayoutParams();
			params2.width = (DisplayUtils.getScreenWidth(context)-DisplayUtils.dip2px(context, 40))/3;
			params2.height = params2.width;
			holder.image2.setPadding(10, 10, 10, 10);
			holder.image2.setLayoutParams(params2);

			ViewGroup.LayoutParams params3 = holder.image3.getLayoutParams();
			params3.width = (DisplayUtils.getScreenWidth(context)-DisplayUtils.dip2px(context, 40))/3;
			params3.height = params3.width;
			holder.image3.setPadding(10, 10, 10, 10);
			holder.image3.setLayoutParams(params3);

			convertView.setTag(holder);

		} else {
			holder = (PhotoViewHolder) convertView.getTag();
		}
		// Covers the single row that getCount reports for an empty list.
		if(items == null || items.size() == 0){
			holder.image1.setVisibility(View.GONE);
			holder.image2.setVisibility(View.GONE);
			holder.image3.setVisibility(View.GONE);
			return convertView;
		}
		// Each column reads flat index position*3+i; row 2, for instance, covers photos 6, 7 and
		// 8. Indexes past the end mark the slot as hidden.
		for (int i = 0; i < 3; i++) {
			String url = "";
			boolean isShow = true;
			if(position*3+i <items.size()){
				url = items.get(position*3+i).getPic();
			}else{
				isShow = false;
			}

			switch (i) {
				case 0:
					if(isShow) {
						holder.image1.setVisibility(View.VISIBLE);
						// The tag carries the flat photo index that itemClickListener casts back
						// to an int.
						holder.image1.setTag(position*3+i);
						holder.image1.setOnClickListener(itemClickListener);
						imageLoader.displayImage(url, holder.image1);
					}else{
						holder.image1.setVisibility(View.GONE);
					}
					break;
				case 1:
					if(isShow) {
						holder.image2.setVisibility(View.VISIBLE);
						imageLoader.displayImage(url, holder.image2);
						holder.image2.setTag(position*3+i);
						holder.image2.setOnClickListener(itemClickListener);
					}else{
						// INVISIBLE rather than GONE keeps the slot's space, so a short last row
						// leaves its remaining thumbnails in their columns.
						holder.image2.setVisibility(View.INVISIBLE);
					}
					break;
				case 2:
					if(isShow) {
						holder.image3.setVisibility(View.VISIBLE);
						holder.image3.setTag(position*3+i);
						holder.image3.setOnClickListener(itemClickListener);
						imageLoader.displayImage(url, holder.image3);
					}else {
						holder.image3.setVisibility(View.INVISIBLE);
					}
					break;
			}
		}

		return convertView;
	}

	/**
	 * One listener is shared by all thumbnails. It tells them apart only by the index stored in
	 * each view's tag.
	 */
	View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (int)v.getTag();
			Intent intent = new Intent();
			intent.setClass(context, CommentsDetailsActivity.class);
			// The index points into the current items list, so it must still match the list the
			// row was bound with.
			intent.putExtra("id",items.get(position).getId());
			StatService.onEvent(PhotoGridAdapter.this.context, "count_collect_myphot_click", "个人中心返图点击统计",
					1);
			if(fragment!=null) {
				// The fragment receives the result under request code 8 and is told which photo
				// index was opened.
				fragment.startActivityForResult(intent, 8);//  个人返图点击事件
				fragment.setMyLocation(position);
			}
		}
	};

	private class PhotoViewHolder {
		private ImageView image1,image2,image3;	
	}

	
}
