/*
 * Backs an AdapterView list of DuliApp entries, each row showing the logo, channelName and
 * channelPlace. Rows reuse recycled views through a holder kept in each view's tag, so child
 * lookups happen only when a row is first inflated.
 */
package com.ky.keyiwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.DuliAppResponse;

import java.util.ArrayList;

public class DuliAppAdapter extends BaseAdapter {

    /**
     * Starts empty; getCount, getItem and getView all read from this list, so the list shows no
     * rows while it is empty.
     */
    private ArrayList<DuliAppResponse.DuliApp> apps = new ArrayList<>();

    private LayoutInflater inflater;

    private class DuliAppViewHolder{
        private ImageView iconView;
        private TextView nameView;
        private TextView addressView;
    }

    public DuliAppAdapter(Context context){
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int i) {
        return apps.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order rather than the app entries
        // themselves.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        DuliAppViewHolder viewHolder;
        View resultView;
        // A null view means there is no row to recycle, so one is inflated without attaching (the
        // AdapterView adds it) and its child views are cached in a holder set as the tag;
        // otherwise that tag is read back.
        if(view == null){
            viewHolder = new DuliAppViewHolder();
            resultView = inflater.inflate(R.layout.app_list_item_layout, viewGroup, false);
            viewHolder.iconView = (ImageView) resultView.findViewById(R.id.iv_city_app_icon);
            viewHolder.nameView = (TextView) resultView.findViewById(R.id.tv_city_app_name);
            viewHolder.addressView = (TextView) resultView.findViewById(R.id.tv_city_app_address);
            resultView.setTag(viewHolder);
        }else{
            viewHolder = (DuliAppViewHolder) view.getTag();
            resultView = view;
        }

        DuliAppResponse.DuliApp duliApp = (DuliAppResponse.DuliApp) getItem(position);
        // A null entry skips binding, leaving the recycled row with whatever it last displayed.
        if(duliApp != null){
            ImageLoader.getInstance().loadImage(duliApp.logo, viewHolder.iconView);
            viewHolder.nameView.setText(duliApp.channelName);
            viewHolder.addressView.setText(duliApp.channelPlace);
        }
        return resultView;
    }
}
