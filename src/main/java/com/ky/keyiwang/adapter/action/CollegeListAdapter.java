/*
 * Backs a ListView of the colleges at one fair with a BaseAdapter. The activity fills the internal
 * list through setData and may register an OnCallClickListener. getView binds each college, routes
 * the call button to that listener and routes a row tap to the college detail. The fair id, title
 * and status given to the constructor are passed unchanged into every detail intent.
 */
package com.ky.keyiwang.adapter.action;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.action.FairCollegeDetailActivity;
import com.ky.keyiwang.protocol.data.mode.OnlineActionCollegeInfo;
import com.ky.syntask.image.ImageLoader;

import java.util.ArrayList;

/**
 * 展会高校列表（FairCollegeListActivity）：每行一所参展高校，点击打开高校页面，视频按钮交给 OnCallClickListener 发起视频通话。
 * 不同于 adapter.CollegeListAdapter（高校库列表）。
 */
public class CollegeListAdapter extends BaseAdapter {

    /**
     * Receives the college's account and display name when its call button is tapped.
     */
    public interface OnCallClickListener {
        void onCall(String toAccount, String name);
    }

    private final Context context;
    private final String fairId;
    private final String title;
    private final int status;
    /**
     * The adapter keeps its own copy of the rows; setData replaces the contents, so later changes
     * to the caller's list are not seen.
     */
    private final ArrayList<OnlineActionCollegeInfo> colleges = new ArrayList<OnlineActionCollegeInfo>();
    private OnCallClickListener onCallClickListener;

    public CollegeListAdapter(Context context, String fairId, String title, int status) {
        this.context = context;
        this.fairId = fairId;
        this.title = title;
        this.status = status;
    }

    public void setOnCallClickListener(OnCallClickListener listener) {
        this.onCallClickListener = listener;
    }

    public void setData(ArrayList<OnlineActionCollegeInfo> list) {
        colleges.clear();
        // The list must not be null; an empty list clears the rows.
        colleges.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return colleges.size();
    }

    @Override
    public Object getItem(int position) {
        return colleges.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not stay with its college across setData
        // calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and a new one is inflated only when none is supplied.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fair_college_item, parent, false);
        }
        final OnlineActionCollegeInfo college = colleges.get(position);
        ImageLoader.getInstance().loadImage(college.facePhoto, (ImageView) convertView.findViewById(R.id.iv_fair_college_face));
        ((TextView) convertView.findViewById(R.id.tv_fair_college_name)).setText(college.companyName);
        // Listeners are set again on every call so that a recycled row acts on the college now
        // bound to it.
        convertView.findViewById(R.id.tv_fair_college_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, the call button does nothing.
                if (onCallClickListener != null) {
                    // userName is passed to the listener as the account.
                    onCallClickListener.onCall(college.userName, college.companyName);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FairCollegeDetailActivity.class);
                intent.putExtra("title", college.companyName);
                intent.putExtra("com.ky.keyiwang.string", college.url);
                intent.putExtra("shareImage", college.facePhoto);
                intent.putExtra("shareUrl", college.shareUrl);
                // The fair context travels with the college, so the detail page receives the
                // fair's id, title and status.
                intent.putExtra("com.ky.keyiwang.fairId", fairId);
                intent.putExtra("com.ky.keyiwang.title", title);
                intent.putExtra("com.ky.keyiwang.status", status);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
