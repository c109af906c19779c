/*
 * Backs a ListView of a fair's video meeting rooms with a BaseAdapter. setData replaces the
 * internal list, and getView fills a recycled fair_list_item row from an ExhVideoDockInfo. Tapping
 * a row opens MultiVideoDetailActivity with the room's id.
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
import com.ky.keyiwang.protocol.data.mode.ExhVideoDockInfo;
import com.ky.syntask.image.ImageLoader;
import com.velmetia.multivideo.activity.MultiVideoDetailActivity;

import java.util.ArrayList;

/**
 * 展会视频会议室列表（FairVideoDockListActivity）：每行一个会议室的图片、名称、时间、状态和介绍，点击打开会议室详情。
 */
public class FairVideoDockAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The adapter keeps its own copy of the rooms; setData clears it and copies the given list,
     * which must not be null.
     */
    private final ArrayList<ExhVideoDockInfo> docks = new ArrayList<ExhVideoDockInfo>();

    public FairVideoDockAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<ExhVideoDockInfo> list) {
        docks.clear();
        docks.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return docks.size();
    }

    @Override
    public Object getItem(int position) {
        return docks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The room id serves as the item id, so it stays with the room across setData calls.
        return docks.get(position).dockId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when no recycled row is supplied.
            convertView = LayoutInflater.from(context).inflate(R.layout.fair_list_item, parent, false);
        }
        final ExhVideoDockInfo dock = docks.get(position);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_fair_item_img);
        // Set visible on every bind so the image never depends on the row's earlier state.
        imageView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImage(dock.dockImg, imageView);
        ((TextView) convertView.findViewById(R.id.tv_fair_item_title)).setText(dock.dockTitle);
        ((TextView) convertView.findViewById(R.id.tv_fair_item_subtitle)).setText(
                context.getString(R.string.fairs_dock_time, dock.dockBeginTime, dock.dockEndTime, dock.dockStateDesc));
        ((TextView) convertView.findViewById(R.id.tv_fair_item_info)).setText(dock.dockContent);
        // A new listener on each bind keeps a recycled row tied to the room it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MultiVideoDetailActivity.class);
                // The room id goes in the shared int extra key.
                intent.putExtra("com.ky.keyiwang.int", dock.dockId);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
