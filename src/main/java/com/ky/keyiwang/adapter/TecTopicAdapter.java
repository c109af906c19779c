/*
 * Shows tech topics as image tiles. setData replaces the list shown. getView sizes each tile's
 * rounded image from the screen width, then fills in the picture and tecname. A tap, unless
 * FastClickGuard reports a fast click, logs a Umeng event and opens TecTopicH5Activity with the
 * topic's url and title. Rows reuse recycled views through a holder kept in the view tag.
 */
package com.ky.keyiwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.EventKeys;
import com.ky.keyiimageview.RoundAngleImageView;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.publishTec.TecTopicH5Activity;
import com.ky.keyiwang.protocol.data.mode.TecTopicInfo;
import com.ky.keyiwang.utils.FastClickGuard;
import com.ky.keyiwang.utils.ScreenUtils;
import com.ky.syntask.image.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 科技专题
 */
public class TecTopicAdapter extends BaseAdapter {

    /**
     * Starts empty and is filled only through setData; getCount and getView read it.
     */
    private ArrayList<TecTopicInfo> items = new ArrayList<>();

    private Context context;
    private LayoutInflater inflater;

    private class TecTopicViewHolder {
        private RoundAngleImageView imageView;
        private TextView titleView;

    }

    public TecTopicAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The url goes under "com.ky.keyiwang.string" and the title under the plain key "title"; the
     * receiving activity has to read these exact keys.
     */
    private void openTopicPage(String url, String title) {
        Intent intent = new Intent(context, TecTopicH5Activity.class);
        intent.putExtra("com.ky.keyiwang.string", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * A null or empty argument is ignored, so the old topics stay on screen. Otherwise the
     * contents are copied into the adapter's own list, and later changes to the caller's list are
     * not seen until setData is called again.
     */
    public void setData(ArrayList<TecTopicInfo> items) {
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TecTopicViewHolder viewHolder;
        View resultView;
        if (view == null) {
            viewHolder = new TecTopicViewHolder();
            resultView = inflater.inflate(R.layout.tec_topic_list_item_layout, viewGroup, false);
            viewHolder.titleView = (TextView) resultView.findViewById(R.id.tv_title);
            viewHolder.imageView = (RoundAngleImageView) resultView.findViewById(R.id.iv_img);
            resultView.setTag(viewHolder);
        } else {
            viewHolder = (TecTopicViewHolder) view.getTag();
            resultView = view;
        }

        final TecTopicInfo info = (TecTopicInfo) getItem(position);
        if (info != null) {

            ViewGroup.LayoutParams np = viewHolder.imageView.getLayoutParams();
            // Half the screen width less 15dp, at a 10:7 ratio; e.g. on a 1080px screen, if dpToPx
            // gives 45, the width is 540-45 = 495 and the height 495*7/10 = 346 after integer
            // division.
            np.width = ScreenUtils.getScreenWidth(context) / 2 - ScreenUtils.dpToPx(context, 15);
            np.height = np.width * 7 / 10;
            viewHolder.imageView.setLayoutParams(np);
            // A missing tuijianpic shows the failure image, so a recycled tile does not keep
            // another topic's picture.
            if (!TextUtils.isEmpty(info.tuijianpic)) {
                ImageLoader.getInstance().loadImage(info.tuijianpic,
                        viewHolder.imageView);
            } else {
                viewHolder.imageView
                        .setImageResource(R.drawable.img_down_fail);
            }
            // An empty tecname clears the title for the same recycling reason.
            if (!TextUtils.isEmpty(info.tecname)) {
                viewHolder.titleView.setText(info.tecname);
            } else {
                viewHolder.titleView.setText("");
            }
            // The listener is set on the whole row on each bind and captures the final info, so
            // the tap opens the topic now shown.
            resultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When FastClickGuard reports a fast click, the tap is dropped before the
                    // event is logged or the page opened.
                    if (FastClickGuard.isFastClick()) {
                        return;
                    }
                    MobclickAgent.onEvent(context, EventKeys.TEC_TOPIC);
                    openTopicPage(info.url, info.tecname);
                }
            });

        }
        return resultView;
    }
}
