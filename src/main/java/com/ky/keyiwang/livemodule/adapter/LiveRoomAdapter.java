/*
 * Backs a list of live-room posts, each with a time, text and a comma-separated string of image
 * URLs. Rows are inflated once and their views cached in a holder. Each bind sets the text and
 * lays out up to nine images in three rows of three. Each image loads an 80x80 thumbnail and, when
 * tapped, opens the full URL in a separate activity. Items are appended singly, prepended in
 * batches or removed by equality.
 */
package com.ky.keyiwang.livemodule.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.keyiwang.livemodule.R;
import com.ky.syntask.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomAdapter extends BaseAdapter {

	private ArrayList<LiveRoomItem> items;
	private Context context;
	private LayoutInflater inflater;

	public LiveRoomAdapter(Context context) {
		this.context = context;
		items = new ArrayList<LiveRoomAdapter.LiveRoomItem>();
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Plain data for one row. images holds URLs joined by commas, and only the first nine are
	 * shown.
	 */
	public static class LiveRoomItem{
		public String time;
		public String content;
		public String images;
	}

	public void addItem(LiveRoomItem item) {
		items.add(item);
	}

	/**
	 * Puts the batch at index 0, before existing items, keeping the batch's order.
	 */
	public void addItems(ArrayList<LiveRoomItem> messages) {
		this.items.addAll(0, messages);
	}

	/**
	 * Removes the first item equal to the given one. LiveRoomItem does not override equals, so
	 * only the same instance matches.
	 */
	public void removeItem(LiveRoomItem item) {
		items.remove(item);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public LiveRoomItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveRoomViewHolder holder = null;
		// A new row looks up its time, text, three row containers and nine image views once and
		// stores them in the tag. Recycled rows read them back from the tag.
		if (convertView == null) {
			holder = new LiveRoomViewHolder();
			convertView = inflater.inflate(R.layout.live_room_item_layout,
					null, false);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_live_room_item_time);
			holder.contentText = (TextView) convertView.findViewById(R.id.tv_live_room_item_content);
			holder.imageRow1 = (LinearLayout)convertView.findViewById(R.id.ll_live_room_item_img1);
			holder.imageRow2 = (LinearLayout)convertView.findViewById(R.id.ll_live_room_item_img2);
			holder.imageRow3 = (LinearLayout)convertView.findViewById(R.id.ll_live_room_item_img3);
			holder.imageView1 = (ImageView)convertView.findViewById(R.id.iv_live_room_item_img1);
			holder.imageView2 = (ImageView)convertView.findViewById(R.id.iv_live_room_item_img2);
			holder.imageView3 = (ImageView)convertView.findViewById(R.id.iv_live_room_item_img3);
			holder.imageView4 = (ImageView)convertView.findViewById(R.id.iv_live_room_item_img4);
			holder.imageView5 = (ImageView)convertView.findViewById(R.id.iv_live_room_item_img5);
			holder.imageView6 = (ImageView)convertView.findViewById(R.id.iv_live_room_item_img6);
			holder.imageView7 = (ImageView)convertView.findViewById(R.id.iv_live_room_item_img7);
			holder.imageView8 = (ImageView)convertView.findViewById(R.id.iv_live_room_item_img8);
			holder.imageView9 = (ImageView)convertView.findViewById(R.id.iv_live_room_item_img9);
			convertView.setTag(holder);
		} else {
			holder = (LiveRoomViewHolder) convertView.getTag();
		}
		LiveRoomItem item = getItem(position);
		if(item != null){
			holder.timeText.setText(item.time);
			holder.contentText.setText(item.content);
			//图片处理
			if(!TextUtils.isEmpty(item.images)){
				List<String> pics = new ArrayList<String>();
				// String.split drops trailing empty pieces, so "a,b," yields two URLs. The count
				// is then capped at nine, so twelve URLs keep only the first nine.
				String[] urls = item.images.split(",");
				if(urls != null){
					int length = urls.length > 9 ? 9 : urls.length;
					for(int index = 0; index < length; index++){
						pics.add(urls[index]);
					}
				}
				// A recycled row may still show another item's images and click handlers. Every
				// row is therefore hidden, and every image view cleared and unhooked, before the
				// new URLs are bound.
				holder.imageRow1.setVisibility(View.GONE);
				holder.imageRow2.setVisibility(View.GONE);
				holder.imageRow3.setVisibility(View.GONE);
				holder.imageView1.setImageResource(0);
				holder.imageView1.setOnClickListener(null);
				holder.imageView2.setImageResource(0);
				holder.imageView2.setOnClickListener(null);
				holder.imageView3.setImageResource(0);
				holder.imageView3.setOnClickListener(null);
				holder.imageView4.setImageResource(0);
				holder.imageView4.setOnClickListener(null);
				holder.imageView5.setImageResource(0);
				holder.imageView5.setOnClickListener(null);
				holder.imageView6.setImageResource(0);
				holder.imageView6.setOnClickListener(null);
				holder.imageView7.setImageResource(0);
				holder.imageView7.setOnClickListener(null);
				holder.imageView8.setImageResource(0);
				holder.imageView8.setOnClickListener(null);
				holder.imageView9.setImageResource(0);
				holder.imageView9.setOnClickListener(null);
				// Index i fills image view i+1. Views at indices from pics.size() upward stay
				// blank with no listener.
				for(int i = 0; i < pics.size(); i++){
					if(i == 0){
						// The thumbnail view gets the URL with an imageMogr2 query for an 80x80
						// version. The click listener keeps the plain URL, so tapping opens the
						// full image.
						ImageLoader.getInstance().loadFallbackImage(pics.get(i) + "?imageMogr2/thumbnail/80x80", holder.imageView1);
						holder.imageView1.setOnClickListener(new ImageClickListener(pics.get(i)));
					}else if(i == 1){
						ImageLoader.getInstance().loadFallbackImage(pics.get(i) + "?imageMogr2/thumbnail/80x80", holder.imageView2);
						holder.imageView2.setOnClickListener(new ImageClickListener(pics.get(i)));
					}else if(i == 2){
						ImageLoader.getInstance().loadFallbackImage(pics.get(i) + "?imageMogr2/thumbnail/80x80", holder.imageView3);
						holder.imageView3.setOnClickListener(new ImageClickListener(pics.get(i)));
					}else if(i == 3){
						ImageLoader.getInstance().loadFallbackImage(pics.get(i) + "?imageMogr2/thumbnail/80x80", holder.imageView4);
						holder.imageView4.setOnClickListener(new ImageClickListener(pics.get(i)));
					}else if(i == 4){
						ImageLoader.getInstance().loadFallbackImage(pics.get(i) + "?imageMogr2/thumbnail/80x80", holder.imageView5);
						holder.imageView5.setOnClickListener(new ImageClickListener(pics.get(i)));
					}else if(i == 5){
						ImageLoader.getInstance().loadFallbackImage(pics.get(i) + "?imageMogr2/thumbnail/80x80", holder.imageView6);
						holder.imageView6.setOnClickListener(new ImageClickListener(pics.get(i)));
					}else if(i == 6){
						ImageLoader.getInstance().loadFallbackImage(pics.get(i) + "?imageMogr2/thumbnail/80x80", holder.imageView7);
						holder.imageView7.setOnClickListener(new ImageClickListener(pics.get(i)));
					}else if(i == 7){
						ImageLoader.getInstance().loadFallbackImage(pics.get(i) + "?imageMogr2/thumbnail/80x80", holder.imageView8);
						holder.imageView8.setOnClickListener(new ImageClickListener(pics.get(i)));
					}else if(i == 8){
						ImageLoader.getInstance().loadFallbackImage(pics.get(i) + "?imageMogr2/thumbnail/80x80", holder.imageView9);
						holder.imageView9.setOnClickListener(new ImageClickListener(pics.get(i)));
					}
					// Each pass overwrites the row visibility, so the last index bound decides it.
					// Two URLs leave only row 1; four URLs (last i = 3) show rows 1 and 2; seven
					// or more show all three.
					if(i < 3){
						holder.imageRow1.setVisibility(View.VISIBLE);
						holder.imageRow2.setVisibility(View.GONE);
						holder.imageRow3.setVisibility(View.GONE);
					}else if(i >= 3 && i < 6){
						holder.imageRow1.setVisibility(View.VISIBLE);
						holder.imageRow2.setVisibility(View.VISIBLE);
						holder.imageRow3.setVisibility(View.GONE);
					}else if(i >= 6 && i < 9){
						holder.imageRow1.setVisibility(View.VISIBLE);
						holder.imageRow2.setVisibility(View.VISIBLE);
						holder.imageRow3.setVisibility(View.VISIBLE);
					}
				}
			}else{
				// Without images all three rows are hidden. The image views keep whatever they
				// last held, but they are not visible.
				holder.imageRow1.setVisibility(View.GONE);
				holder.imageRow2.setVisibility(View.GONE);
				holder.imageRow3.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private class LiveRoomViewHolder {
		TextView timeText;
		TextView contentText;
		LinearLayout imageRow1;
		LinearLayout imageRow2;
		LinearLayout imageRow3;
		ImageView imageView1;
		ImageView imageView2;
		ImageView imageView3;
		ImageView imageView4;
		ImageView imageView5;
		ImageView imageView6;
		ImageView imageView7;
		ImageView imageView8;
		ImageView imageView9;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * Holds one full-size URL. A tap starts the activity named by string, using the adapter's
	 * context, with that URL in the "url" extra.
	 */
	private class ImageClickListener implements View.OnClickListener{

		private String url;
		
		public ImageClickListener(String url){
			this.url = url;
		}
		
		@Override
		public void onClick(View v) {
			try{
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(context,"com.ky.keyiwang.activity.ShowBigImageActivity"));
				intent.putExtra("url", url);
				context.startActivity(intent);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	}
}
