/*
 * Backs a list of collection categories: each row shows a type name from the types array, an icon
 * whose drawable name comes from a resource array at the same index, and a count looked up by name
 * in countMap. Callers replace the types or the counts through setters that refresh the list. Row
 * taps reach an OnCollectTypeClickListener as the row position.
 */
package com.ky.keyiwang.a.collect;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.keyiwang.R;

import java.util.HashMap;

/**
 * @description ： 收藏类型列表适配器
 */

public class CollectTypeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private String[] types;
    private OnCollectTypeClickListener itemClickListener;
    /**
     * Drawable names read once in the constructor. getView indexes this array with the row
     * position, so it must hold at least as many entries as types, or binding throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] iconNames;
    /**
     * Maps a type name to its count. It stays null until setCountMap is called, and until then
     * every row shows 0.
     */
    HashMap<String, Integer> countMap;

    public CollectTypeAdapter(Context context, String[] types) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.types = types;
        this.iconNames = context.getResources().getStringArray
                (R.array.collect_type_icon_array);
    }

    public void setOnItemClickListener(OnCollectTypeClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCountMap(HashMap<String, Integer> countMap) {
        this.countMap = countMap;
        notifyDataSetChanged();
    }

    public void setTypes(String[] types) {
        this.types = types;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if types is null, because the constructor and setTypes store
        // whatever array they are given.
        return types.length;
    }

    @Override
    public Object getItem(int position) {
        return types[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        CollectTypeViewHolder holder = null;
        if (convertView == null) {
            holder = new CollectTypeViewHolder();
            view = inflater.inflate(R.layout.collect_type_item, parent, false);
            holder.layout = (LinearLayout) view.findViewById(R.id.ll_collect_type);
            holder.iconView = (ImageView) view.findViewById(R.id.iv_collect_type_icon);
            holder.nameView = (TextView) view.findViewById(R.id.tv_collect_type_name);
            holder.countView = (TextView) view.findViewById(R.id.tv_collect_type_count);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CollectTypeViewHolder) view.getTag();
        }

        String item = (String) getItem(position);
        if (!TextUtils.isEmpty(item)) {
            holder.iconView.setImageResource(getIconResId(iconNames[position]));
            holder.nameView.setText(item);
            // Counts are keyed by the displayed name. If the map holds 3 under a row's name, that
            // row shows "3". A name missing from the map, or a null map, shows "0".
            if (countMap != null && countMap.get(item) != null) {
                holder.countView.setText(""+String.valueOf(countMap.get(item)));
            } else {
                holder.countView.setText("0");
            }

            // The listener is replaced on every bind, so a recycled row reports the position it
            // currently shows rather than the one it was created for.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.click(position);
                    }
                }
            });
        }
        return view;
    }

    private int getIconResId(String iconName) {
        // Resolves a drawable by name in the app's own package. getIdentifier returns 0 when no
        // drawable has that name.
        return context.getResources().getIdentifier(iconName, "drawable", context
                .getPackageName());
    }

    private class CollectTypeViewHolder {
        private LinearLayout layout;
        private ImageView iconView;
        private TextView nameView;
        private TextView countView;
    }

    public interface OnCollectTypeClickListener {
        void click(int position);
    }
}
