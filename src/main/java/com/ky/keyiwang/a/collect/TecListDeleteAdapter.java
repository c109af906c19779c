/*
 * Binds TecListInfoForInside entries into swipeable rows that have a delete action, on top of
 * RefreshRecyclerWithDeleteBaseAdapter, which owns mDataList and mInflater. The base class
 * receives the response type and two parallel arrays of field names and values. Tapping a row
 * opens ResultsAndDemandsDetailActivity for that entry. The delete action passes the row position
 * to the hosting context through CollectDeleteCallbackInterface.
 */
package com.ky.keyiwang.a.collect;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.ResultsAndDemandsDetailActivity;
import com.ky.keyiwang.holder.SwipeViewHolder;
import com.ky.keyiwang.myInterface.CollectDeleteCallbackInterface;
import com.ky.keyiwang.protocol.data.mode.TecListInfoForInside;
import com.ky.keyiwang.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.utils.UserUtil;

/**
 * @description ： 技术列表，可删除
 */

public class TecListDeleteAdapter extends
		RefreshRecyclerWithDeleteBaseAdapter {

	private Context context;

	private CollectDeleteCallbackInterface deleteCallback;

	public TecListDeleteAdapter(Context context) {
		super(context, context.getString(R.string.no_data_tip));
		this.context = context;
		// The context must implement CollectDeleteCallbackInterface, or this cast throws
		// ClassCastException. This means the adapter can only be built from such a host.
		deleteCallback = (CollectDeleteCallbackInterface) context;
	}

	@Override
	public Class<? extends BaseData> onGetResponseType() {
		return TecListInfoForInside.class;
	}

	@Override
	public String[] setSqlType() {
		// These names line up by index with setSelectionArgs: "type" pairs with "0", and "userId"
		// pairs with the logged-in user's id.
		String[] sqlType = { "type", "userId" };
		return sqlType;
	}

	@Override
	public String[] setSelectionArgs() {
		String[] selectionArgs = { "0", UserUtil.getUserId() };
		return selectionArgs;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = mInflater.inflate(R.layout.result_list_with_delete_item,
				parent, false);
		return new ItemViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final TecListInfoForInside info = (TecListInfoForInside) mDataList
				.get(position);
		if (info != null) {
			ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
			if (info != null) {
				itemViewHolder.titleView.setText(info.tecname);
				itemViewHolder.typeView.setText(info.hangye);
				itemViewHolder.maturityView.setText(info.mature);
				itemViewHolder.patentTypeView.setText(info.patenttype);
				itemViewHolder.areaView.setText(info.place);
				// An empty price writes "", so a recycled holder does not keep the previous row's
				// price.
				if (!TextUtils.isEmpty(info.price)) {
					itemViewHolder.priceView.setText(info.price);
				} else {
					itemViewHolder.priceView.setText("");
				}

				Drawable drawable = null;
				// setCompoundDrawables draws only within a drawable's bounds, so each badge gets
				// bounds from its minimum size. For any viptype other than 1 or 2 the drawable
				// stays null, which removes a badge left over from a recycled row.
				if (info.viptype == 1) {
					drawable = context.getResources().getDrawable(
							R.drawable.ic_tec_vip_1);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
				} else if (info.viptype == 2) {
					drawable = context.getResources().getDrawable(
							R.drawable.ic_tec_vip_2);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
				}
				itemViewHolder.titleView.setCompoundDrawables(null, null,
						drawable, null);
				// Gap between the title text and the badge, given in pixels.
				itemViewHolder.titleView.setCompoundDrawablePadding(5);
				itemViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startDetailActivity(info.id, info.viptype);
					}
				});
			}
			// The delete tap only reports the position to the host context; the adapter itself
			// removes nothing here.
			itemViewHolder.deleteAction
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (deleteCallback != null) {
								deleteCallback.deleteCallback(position);
							}
						}
					});
		}
	}

	public class ItemViewHolder extends SwipeViewHolder {
		public LinearLayout itemLayout;
		public TextView titleView;
		public TextView typeView;
		public TextView maturityView;
		public TextView patentTypeView;
		public TextView areaView;
		public TextView priceView;

		public ItemViewHolder(View view) {
			super(view);
			itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
			titleView = (TextView) view.findViewById(R.id.tv_title);
			typeView = (TextView) view.findViewById(R.id.tv_type);
			maturityView = (TextView) view.findViewById(R.id.tv_maturity);
			patentTypeView = (TextView) view.findViewById(R.id.tv_patent_type);
			areaView = (TextView) view.findViewById(R.id.tv_area);
			priceView = (TextView) view.findViewById(R.id.tv_price);
		}
	}

	// 查看详情
	private void startDetailActivity(int id, int viptype) {
		Intent intent = new Intent(context,
				ResultsAndDemandsDetailActivity.class);
		// The id is sent as a string. The type is fixed at 0 for this list, and viptype is passed
		// through unchanged.
		intent.putExtra("id", id + "");
		intent.putExtra("type", 0);
		intent.putExtra("from", true);
		intent.putExtra("viptype", viptype);
		context.startActivity(intent);
	}
}
