/*
 * Shows the current user's collected colleges in a swipe-to-delete list. Each bound row loads the
 * avatar and fills text fields from a CollegeInfo; tapping the row content opens the college
 * detail screen. Tapping the delete action passes the row position to the hosting context through
 * CollectDeleteCallbackInterface. setSqlType and setSelectionArgs return matching arrays that pick
 * this list's type value "2" and the user id.
 */
package com.ky.keyiwang.a.collect;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.keyiimageview.CircleImageView;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.CollegeDetailActivity;
import com.ky.keyiwang.holder.SwipeViewHolder;
import com.ky.keyiwang.myInterface.CollectDeleteCallbackInterface;
import com.ky.keyiwang.protocol.data.mode.CollegeInfo;
import com.ky.keyiwang.view.recyclerview.RefreshRecyclerWithDeleteBaseAdapter;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.ky.syntask.utils.UserUtil;

public class CollegeCollectAdapter extends RefreshRecyclerWithDeleteBaseAdapter {
	private Context context;
	private CollectDeleteCallbackInterface deleteCallback;
	public CollegeCollectAdapter(Context context) {
		super(context,context.getString(R.string.no_data_tip));
		this.context=context;
		// The context must implement CollectDeleteCallbackInterface, or this cast throws
		// ClassCastException.
		deleteCallback = (CollectDeleteCallbackInterface)context;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// Rows whose item is null are left unbound, with no text or listeners set.
		final CollegeInfo info = (CollegeInfo) mDataList.get(position);
		if (info != null) {
			CollegeViewHolder viewHolder = (CollegeViewHolder) holder;
			viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openDetail(info);
				}
			});
			ImageLoader.getInstance().loadImage(info.facePhoto, viewHolder.avatarView);
			viewHolder.collegeNameView.setText(info.collegeName);
			viewHolder.researchFieldView.setText(info.subject);
			viewHolder.techNumView.setText(info.tecNum);
			// Concatenating with "" turns the counts into Strings before they are set as text.
			viewHolder.expertNumView.setText("" + info.expertNum);
			viewHolder.labNumView.setText("" + info.labNum);
			viewHolder.provinceView.setText(info.province);
			viewHolder.cityView.setText(info.city);
			viewHolder.deleteAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (deleteCallback != null) {
						// Passes the bound position; the hosting context decides what to remove.
						deleteCallback.deleteCallback(position);
					}
				}
			});
		}
	}
	private void openDetail(CollegeInfo info) {
		Intent intent = new Intent(context, CollegeDetailActivity.class);
		// The detail screen gets the college user id, the whole CollegeInfo under
		// "com.ky.keyiwang.content", and from=true.
		intent.putExtra("id", info.collegeUserId);
		intent.putExtra("com.ky.keyiwang.content", info);
		intent.putExtra("from", true);
		context.startActivity(intent);

	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View convertView = mInflater.inflate(R.layout.colleges_list_with_delete_item, parent,false);
		return new CollegeViewHolder(convertView);
	}
	@Override
	public Class<? extends BaseData> onGetResponseType() {
		return CollegeInfo.class;
	}
	@Override
	public String[] setSqlType() {
		// Matches setSelectionArgs by index: "type" goes with "2" and "userId" with the current
		// user's id.
		return new String[]{"type","userId"};
	}
	@Override
	public String[] setSelectionArgs() {
		// The type value is "2" here, while the demand, fair and policy adapters use "3", "4" and
		// "5".
		return new String[]{"2", UserUtil.getUserId()};
	}

	public class CollegeViewHolder extends SwipeViewHolder{
		public CircleImageView avatarView;
		public TextView collegeNameView;
		public TextView researchFieldView;
		public TextView provinceView;
		public TextView cityView;
		public TextView techNumView;
		public TextView expertNumView;
		public TextView labNumView;
		public CollegeViewHolder(View view) {
			super(view);
			view.findViewById(R.id.ll_item);
			avatarView = (CircleImageView)view.findViewById(R.id.iv_facephoto);
			collegeNameView = (TextView)view.findViewById(R.id.tv_college_name);
			researchFieldView = (TextView)view.findViewById(R.id.tv_research_field);
			provinceView = (TextView)view.findViewById(R.id.tv_province);
			cityView = (TextView)view.findViewById(R.id.tv_city);
			techNumView = (TextView)view.findViewById(R.id.tv_achievement_num);
			expertNumView = (TextView)view.findViewById(R.id.tv_expert_num);
			labNumView = (TextView)view.findViewById(R.id.tv_test_num);
		}
	}
}
