/*
 * Every bound row writes its title, price and status indicator and builds the address from the
 * province and city. It also resets any field that has no data, because holders are recycled. The
 * row layout opens ResultsAndDemandsDetailActivity with the demand id. The swipe delete action
 * passes the row position to the hosting context. The list is filtered by type "3" and the current
 * user id.
 */
package com.ky.keyiwang.a.collect;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.ResultsAndDemandsDetailActivity;
import com.ky.keyiwang.holder.SwipeViewHolder;
import com.ky.keyiwang.myInterface.CollectDeleteCallbackInterface;
import com.ky.keyiwang.protocol.data.mode.DemandListInfoForInside;
import com.ky.keyiwang.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.utils.UserUtil;

/**
 * Collected demands. The row layout opens the detail screen, and the swipe delete action is wired
 * to the delete callback.
 */
public class DemandCollectAdapter extends RefreshRecyclerWithDeleteBaseAdapter {
	private Context context;
	private CollectDeleteCallbackInterface deleteCallback;

	public DemandCollectAdapter(Context context) {
		super(context,context.getString(R.string.no_data_tip));
		this.context=context;
		// The hosting context must implement CollectDeleteCallbackInterface, or construction
		// throws ClassCastException.
		deleteCallback = (CollectDeleteCallbackInterface)context;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		final DemandListInfoForInside info = (DemandListInfoForInside) mDataList.get(position);
		if (info != null) {
			DemandViewHolder viewHolder = (DemandViewHolder)holder;
			viewHolder.titleView.setText(info.demandname);
			viewHolder.priceView.setText(info.money);
			if (!TextUtils.isEmpty(info.tags)) {
				// Only a tags value of exactly "1" puts the ic_tec_new icon to the left of the
				// title, with 10 px of padding.
				if ("1".equals(info.tags)) {
					Drawable drawable= context.getResources().getDrawable(R.drawable.ic_tec_new);
					// setCompoundDrawables draws using the drawable's own bounds, so they are set
					// from its minimum size first.
					drawable.setBounds(0, 0,  drawable.getMinimumWidth(), drawable.getMinimumHeight());
					viewHolder.titleView.setCompoundDrawables(drawable, null, null, null);
					viewHolder.titleView.setCompoundDrawablePadding(10);
				} else {
					// Both other branches clear the icon, so a recycled row never keeps it.
					viewHolder.titleView.setCompoundDrawables(null, null, null, null);
				}
			} else {
				viewHolder.titleView.setCompoundDrawables(null, null, null, null);
			}

			// When demandstatus is 2 the text state is shown and the icon is hidden; any other
			// value does the reverse.
			if (info.demandstatus == 2) {
				viewHolder.stateIconView.setVisibility(View.GONE);
				viewHolder.stateView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.stateIconView.setVisibility(View.VISIBLE);
				viewHolder.stateView.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(info.hangyetext)) {
				viewHolder.industryView.setText(info.hangyetext);
			} else {
				viewHolder.industryView.setText("");
			}
			if (!TextUtils.isEmpty(info.demandtypename)) {
				viewHolder.demandTypeView.setText(info.demandtypename);
			} else {
				viewHolder.demandTypeView.setText("");
			}
			String demandAddress = "";
			String province = "";
			String city = "";
			if (!TextUtils.isEmpty(info.province)) {
				province = info.province;
			}
			if (!TextUtils.isEmpty(info.city)) {
				city = info.city;
			}
			// Joins province and city unless they are equal: "Guangdong" and "Shenzhen" give
			// "GuangdongShenzhen", while "Beijing" and "Beijing" give just "Beijing". If both are
			// empty they match, so the result is "".
			if (!province.equals(city)) {
				demandAddress = province + city;
			} else {
				demandAddress = city;
			}
			if (!TextUtils.isEmpty(demandAddress)) {
				viewHolder.addressView.setText(demandAddress);
			} else {
				viewHolder.addressView.setText("");
			}
			viewHolder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openDetail(info.id);
				}
			});
			viewHolder.deleteAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (deleteCallback != null) {
						deleteCallback.deleteCallback(position);
					}
				}
			});
		}
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View convertView = mInflater.inflate(R.layout.demands_list_with_delete_item, parent,false);
		return new DemandViewHolder(convertView);
	}
	private void openDetail(int demandId){
		Intent intent = new Intent(context, ResultsAndDemandsDetailActivity.class);
		// The id is sent as a String and type as the int 1, together with from=true.
		intent.putExtra("id", "" + demandId);
		intent.putExtra("type", 1);
		intent.putExtra("from", true);
		context.startActivity(intent);
	}
	@Override
	public Class<? extends BaseData> onGetResponseType() {
		return DemandListInfoForInside.class;
	}

	@Override
	public String[] setSqlType() {
		return new String[]{"type","userId"};
	}

	@Override
	public String[] setSelectionArgs() {
		// The type value "3" and the current user id are paired by index with the "type" and
		// "userId" names from setSqlType.
		return new String[]{"3", UserUtil.getUserId()};
	}

	public class DemandViewHolder extends SwipeViewHolder {
		public LinearLayout layout;
		public TextView titleView;//标题
		public TextView priceView;//价格
		public ImageView stateIconView;//图标
		public TextView stateView;//状态
		public TextView industryView;//行业
		public TextView demandTypeView;//所属类型
		public TextView addressView;//所属地区

		public DemandViewHolder(View view) {
			super(view);
			layout = (LinearLayout)view.findViewById(R.id.ll_item);
			titleView = (TextView)view.findViewById(R.id.tv_title);
			priceView = (TextView)view.findViewById(R.id.tv_price);
			stateIconView = (ImageView)view.findViewById(R.id.iv_state);
			stateView = (TextView)view.findViewById(R.id.tv_state);
			industryView = (TextView)view.findViewById(R.id.tv_industry);
			demandTypeView = (TextView)view.findViewById(R.id.tv_demand_type);
			addressView = (TextView)view.findViewById(R.id.tv_adress);
		}
	}
}
