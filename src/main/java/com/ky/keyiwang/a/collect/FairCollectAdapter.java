/*
 * Shows the current user's collected fairs in a swipe-to-delete list. For each row it writes the
 * name, sponsor, time and counts, sizes the cover image from the screen width, loads the logo, and
 * sets the status label from eStatus. Tapping the content opens FairDetailActivity with the fair's
 * fields. The delete action passes the row position to the hosting context through
 * CollectDeleteCallbackInterface. setSqlType and setSelectionArgs pair "type" with "4" and
 * "userId" with the current user id.
 */
package com.ky.keyiwang.a.collect;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.city.FairDetailActivity;
import com.ky.keyiwang.holder.SwipeViewHolder;
import com.ky.keyiwang.myInterface.CollectDeleteCallbackInterface;
import com.ky.keyiwang.protocol.data.mode.FairAbsInfoNew;
import com.ky.keyiwang.utils.LogUtil2;
import com.ky.keyiwang.utils.ScreenUtils;
import com.ky.keyiwang.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.utils.UserUtil;

public class FairCollectAdapter extends RefreshRecyclerWithDeleteBaseAdapter {
	private Context context;
	private CollectDeleteCallbackInterface deleteCallback;

	public FairCollectAdapter(Context context) {
		super(context,context.getString(R.string.no_data_tip));
		this.context = context;
		// The context must implement CollectDeleteCallbackInterface, or this cast throws
		// ClassCastException.
		deleteCallback = (CollectDeleteCallbackInterface)context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		View convertView = mInflater.inflate(R.layout.fair_list_with_delete_item, parent, false);
		return new FairViewHolder(convertView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		FairViewHolder viewHolder = (FairViewHolder)holder;
		// The item is used without a null check, unlike in the other collect adapters.
		final  FairAbsInfoNew info = (FairAbsInfoNew)mDataList.get(position);
		if(!TextUtils.isEmpty(info.eName)) {
			viewHolder.titleView.setText(info.eName);
		} else {
			viewHolder.titleView.setText("");
		}

        if (!TextUtils.isEmpty(info.sponsor)) {
            viewHolder.unitView.setText(info.sponsor);
        } else {
            viewHolder.unitView.setText("");
        }
		viewHolder.timeView.setText(info.eTime);
		// Numeric fields are joined with "" so that setText receives a String.
		viewHolder.joinNumView.setText("" + info.joinNum);

		android.view.ViewGroup.LayoutParams parms = viewHolder.coverView.getLayoutParams();
		// The cover is one third of the screen width and two thirds as tall: a 1080 px screen
		// gives 360 × 240.
		parms.width = (ScreenUtils.getScreenWidth(context)/3);
		parms.height = parms.width*2/3;
		viewHolder.coverView.setLayoutParams(parms);
		viewHolder.coverView.setVisibility(View.VISIBLE);

		viewHolder.flowerNumView.setText("" + info.flowerNum);
		LogUtil2.log("CollectDeleteActionListAdapter","info.congratulationNum = "+info.congratulationNum);
		viewHolder.congratulationNumView.setText(""+info.congratulationNum);

		ImageLoader.getInstance().loadFallbackImage(info.eLogo, viewHolder.coverView);

		// eStatus 2 and 3 share the registration label in blue, 4 and 5 get grey labels, and any
		// other value leaves the status text and color unchanged.
		switch (info.eStatus) {
		case 2:
		case 3:
			viewHolder.statusView.setText(context.getResources().getString(R.string.action_status_registrate));
			viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.blue));
			break;
		case 4:
			viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.attached_word_color));
			viewHolder.statusView.setText(context.getResources().getString(R.string.action_status_starting));
			break;
		case 5:
			viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.attached_word_color));
			viewHolder.statusView.setText(context.getResources().getString(R.string.action_status_end));
			break;
		default:
			break;
		}

		viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDetail(info);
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

	private void openDetail(FairAbsInfoNew info) {
		Intent intent = new Intent();
		intent.setClass(context, FairDetailActivity.class);
		// The fair id is sent as a String, along with the title, the raw eStatus int, from=true
		// and the whole info under "com.ky.keyiwang.content".
		intent.putExtra("com.ky.keyiwang.fairId", "" + info.eId);
		intent.putExtra("com.ky.keyiwang.title", info.eName);
		intent.putExtra("com.ky.keyiwang.status", info.eStatus);
		intent.putExtra("from", true);
		intent.putExtra("com.ky.keyiwang.content", info);
		context.startActivity(intent);
	}

	private class FairViewHolder extends SwipeViewHolder {
		public ImageView coverView;
		public TextView titleView;
		public TextView timeView;
		public TextView unitView;
		public TextView joinNumView;
		public TextView flowerNumView;
		public TextView congratulationNumView;
		public TextView statusView;

		public FairViewHolder(View view) {
			super(view);
			coverView = (ImageView)view.findViewById(R.id.iv_fair_img);

			titleView = (TextView)view.findViewById(R.id.tv_fair_title);
			unitView = (TextView)view.findViewById(R.id.tv_fair_unit);
			timeView = (TextView)view.findViewById(R.id.tv_fair_time);
			joinNumView = (TextView)view.findViewById(R.id.tv_fair_join_number);
			flowerNumView = (TextView)view.findViewById(R.id.tv_fair_flovers);
			congratulationNumView = (TextView)view.findViewById(R.id.tv_fair_congratulations);
			statusView = (TextView)view.findViewById(R.id.tv_fair_status);
		}
	}

	@Override
	public Class<? extends BaseData> onGetResponseType() {
		return FairAbsInfoNew.class;
	}

	@Override
	public String[] setSqlType() {
		return new String[]{"type","userId"};
	}

	@Override
	public String[] setSelectionArgs() {
		// "4" is the type value for this list, paired by index with the "type" name from
		// setSqlType.
		return new String[]{"4", UserUtil.getUserId()};
	}


}
