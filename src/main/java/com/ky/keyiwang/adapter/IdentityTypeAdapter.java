/*
 * Lists the organisation names from OrgTypes.orgNames as tappable labels and highlights the one at
 * selectedIndex. Tapping a label only reports its position to the registered OnItemSelectListener.
 * The adapter never moves the highlight by itself; the caller must call setSelectedIndex for that.
 */
package com.ky.keyiwang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.constant.OrgTypes;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 身份类型adapter
 */

public class IdentityTypeAdapter extends BaseAdapter {

    private class IdentityTypeViewHolder {
        private TextView label;
    }

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> items;

    /**
     * Defaults to 0, so the first name is highlighted before any selection; an index outside the
     * list highlights no row.
     */
    private int selectedIndex = 0;

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // notifyDataSetChanged makes the list call getView again so the colours follow the new
        // index.
        notifyDataSetChanged();
    }

    public IdentityTypeAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The names are copied into a new ArrayList at construction, so later writes to orgNames
        // are not seen here.
        items = new ArrayList<>(Arrays.asList(OrgTypes.orgNames));
    }


    public interface OnItemSelectListener {
        void select(int index);
    }

    private OnItemSelectListener listener;

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        IdentityTypeViewHolder viewHolder;
        View resultView;
        if (view == null) {
            viewHolder = new IdentityTypeViewHolder();
            resultView = inflater.inflate(R.layout.user_identity_type_item_layout, viewGroup, false);
            viewHolder.label = (TextView) resultView.findViewById(R.id.tv_content);
            resultView.setTag(viewHolder);
        } else {
            viewHolder = (IdentityTypeViewHolder) view.getTag();
            resultView = view;
        }
        String item = (String) getItem(position);
        // An empty name skips binding, leaving the recycled row's text, colours and click listener
        // as they were.
        if (!TextUtils.isEmpty(item)) {
            viewHolder.label.setText(item);
            // Both branches set the colour and background so that a recycled row loses the
            // highlight of the position it showed before.
            if (selectedIndex == position) {
                viewHolder.label.setTextColor(context.getResources().getColor(R.color.theme_color));
                viewHolder.label.setBackgroundResource(R.drawable.shape_theme_color_border_white_bg_3dp);
            } else {
                viewHolder.label.setTextColor(context.getResources().getColor(R.color.domain_word_color));
                viewHolder.label.setBackgroundResource(R.drawable.shape_black_border_gray_bg_3dp);
            }
            // The listener field is read at click time, so a listener set after the rows were
            // drawn still gets clicks; position comes from the final parameter.
            viewHolder.label.setOnClickListener(v -> {
                if (null != listener) {
                    listener.select(position);
                }
            });
        }
        return resultView;
    }
}
