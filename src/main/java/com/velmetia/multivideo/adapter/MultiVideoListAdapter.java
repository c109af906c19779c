/*
 * Binds video docking summaries to RecyclerView rows and opens the detail page when a row is
 * tapped. setItems copies the given list into the adapter's own list, so adding to or removing
 * from the caller's list has no effect until setItems is called again. Each bind loads the cover
 * and fills the text fields. It picks a status string through stateText and sets a click listener
 * that starts the detail activity with that item's dockId.
 */
package com.velmetia.multivideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmetia.multivideo.R;
import com.velmetia.multivideo.activity.MultiVideoDetailActivity;
import com.velmetia.multivideo.task.data.mode.MultiVideoInfo;
import com.ky.syntask.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频对接列表：封面、标题、类型、时间、状态和预约人数，点一行打开详情。
 */
public class MultiVideoListAdapter extends RecyclerView.Adapter<MultiVideoListAdapter.ItemHolder> {

    private final Context context;
    /**
     * The adapter owns this list. It is never null, so getItemCount needs no null check.
     */
    private final ArrayList<MultiVideoInfo> items = new ArrayList<>();

    public MultiVideoListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the rows; null shows none.
     */
    public void setItems(List<MultiVideoInfo> list) {
        // Clearing before addAll makes each call a full replacement. notifyDataSetChanged then
        // redraws every row.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.multi_video_item_layout, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // info is final and captured by the listener below, so a tap opens the item bound at this
        // moment, not one bound later to a recycled holder.
        final MultiVideoInfo info = items.get(position);
        ImageLoader.getInstance().loadFallbackImage(info.dockImg, holder.imageView);
        holder.titleView.setText(info.dockTitle);
        holder.typeView.setText(info.dockTypeDesc);
        holder.timeView.setText(info.showTime);
        // The reserved count is inserted into a format string resource.
        holder.countView.setText(context.getString(R.string.multi_video_reserved_count, info.videoUserCount));
        holder.stateView.setText(stateText(info));
        // The listener is set again on every bind because holders are reused for different
        // positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MultiVideoDetailActivity.class);
                intent.putExtra("com.ky.keyiwang.int", info.dockId);
                context.startActivity(intent);
            }
        });
    }

    /**
     * The audit state while it is not approved (the creator's own list), otherwise the docking state.
     */
    private int stateText(MultiVideoInfo info) {
        // auditState is checked first, so 1 (pending) or 3 (failed) wins over dockState. For
        // example, auditState 1 with dockState 2 shows pending. Any other audit value falls
        // through to dockState: 2 shows in progress, 3 shows complete, and any other value shows
        // booking.
        if (info.auditState == 1) {
            return R.string.multi_video_audit_pending;
        } else if (info.auditState == 3) {
            return R.string.multi_video_audit_failed;
        } else if (info.dockState == 2) {
            return R.string.multi_video_state_ing;
        } else if (info.dockState == 3) {
            return R.string.multi_video_state_complete;
        }
        return R.string.multi_video_state_booking;
    }

    /**
     * Child views are looked up once per holder, not on every bind.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleView;
        TextView typeView;
        TextView timeView;
        TextView stateView;
        TextView countView;

        ItemHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_multi_video_img);
            titleView = (TextView) view.findViewById(R.id.tv_dock_title);
            typeView = (TextView) view.findViewById(R.id.tv_type);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            stateView = (TextView) view.findViewById(R.id.tv_state);
            countView = (TextView) view.findViewById(R.id.tv_join_number);
        }
    }
}
