/*
 * Backs a ListView of home page content cards, each with a title, an image and optional text. One
 * layout for every row is chosen by the view type given at construction. setItems replaces the
 * shown items, and getView reuses rows through a holder kept as the view's tag. Tapping a row
 * opens the item's URL in WebViewActivity when the network is available, and shows an error toast
 * otherwise.
 */
package com.ky.keyiwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.WebViewActivity;
import com.ky.keyiwang.protocol.data.mode.HomePageContentInfo;
import com.ky.keyiwang.utils.FastClickGuard;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.utils.NetworkUtil;

import java.util.ArrayList;

public class HomePageContentAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	
	private ArrayList<HomePageContentInfo> items = new ArrayList<HomePageContentInfo>();
	
	/**
	 * 0, 1 and 2 select the technology transfer, product solutions and special service layouts;
	 * every row in one adapter uses the same one.
	 */
	private int viewType = 0;
	
	public HomePageContentAdapter(Context context, int viewType) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.viewType = viewType;
	}

	private class ViewHolder{
		private TextView title;
		private ImageView image;
		private TextView content;
	}
	
	@Override
	public int getCount() {
		return items.size();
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
    public int getItemViewType(int position) {
		if (viewType == 0) {
			return 0;
		}else if (viewType == 1) {
			return 1;
		}else if (viewType == 2) {
			return 2;
		}
        return super.getItemViewType(position);
    }
	
	/**
	 * A null or empty list is ignored and the old items stay shown. Otherwise the old items are
	 * dropped, the new ones are copied into the adapter's own list, and the ListView is told to
	 * redraw.
	 */
	public void setItems(ArrayList<HomePageContentInfo> infors){
		if (infors != null && infors.size() > 0) {
			items.clear();
			items.addAll(infors);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// A new row inflates the layout and caches its three child views in a holder stored as the
		// view's tag. A recycled row reads that holder back instead of searching again.
		if (convertView == null) {
			holder = new ViewHolder();
			int viewType = getItemViewType(position);
			switch (viewType) {
			case 0:
				convertView = this.inflater.inflate(R.layout.home_tec_transfer_item_layout, parent, false);
				break;
			case 1:
				convertView = this.inflater.inflate(R.layout.home_product_solutions_item_layout, parent, false);
				break;
			case 2:
				convertView = this.inflater.inflate(R.layout.home_special_service_item_layout, parent, false);
				break;
			default:
				break;
			}
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		final HomePageContentInfo info = (HomePageContentInfo) getItem(position);
		
		// Each field is reset when its value is empty, so a recycled row does not keep an earlier
		// item's picture or text. Empty content is set to GONE so the row collapses around the
		// title and image.
		if (info != null) {
			if (!TextUtils.isEmpty(info.pic)) {
				ImageLoader.getInstance().loadFallbackImage(info.pic, holder.image);
			}else {
				holder.image.setImageResource(R.drawable.img_down_fail);
			}
			if (!TextUtils.isEmpty(info.title)) {
				holder.title.setText(info.title);
			}else {
				holder.title.setText("");
			}
			if (!TextUtils.isEmpty(info.content)) {
				holder.content.setText(info.content);
				holder.content.setVisibility(View.VISIBLE);
			}else {
				holder.content.setText("");
				holder.content.setVisibility(View.GONE);
			}

			// The listener is replaced on each bind to capture this row's item, and quick repeat
			// taps reported by FastClickGuard are ignored.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (FastClickGuard.isFastClick()) {
						return;
					}
					openWebView(info.url,info.title);
				}
			});
		}
		
		return convertView;
	}
	
	private void openWebView(String url, String title) {
		// The URL travels under the extra key com.ky.keyiwang.string and the title under title.
		// With no network, nothing opens.
		if (NetworkUtil.isNetworkAvailable(context)) {
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("com.ky.keyiwang.string", url);
			intent.putExtra("title", title);
			context.startActivity(intent);
		}else {
			ToastUtil.show(context, context.getResources().getString(R.string.exception_net_error));
		}
    }
	
}
