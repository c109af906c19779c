/*
 * Shows a string array as plain text rows in an AdapterView, reusing inflated rows through a view
 * holder kept in each row's tag. Items are supplied with setItems, and a null array counts as zero
 * rows.
 */
package com.ky.keyiwang.adapter.select;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ky.keyiwang.R;

/**
 * @description ： 单纯显示文字的adapter
 */

public class SingleTextAdapter extends BaseAdapter {
    private String[] items;
    private LayoutInflater inflater;

    public SingleTextAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(String[] items) {
        // Does not call notifyDataSetChanged, so a caller that replaces the items on an attached
        // list must notify it afterwards.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        TextViewHolder holder = null;
        if (convertView == null) {
            holder = new TextViewHolder();
            // Inflated without a parent, so the layout parameters declared on the row's root in
            // the XML are not applied.
            view = inflater.inflate(R.layout.single_textview, null, false);
            holder.textView = (TextView) view.findViewById(R.id.tv_select_item);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (TextViewHolder) view.getTag();
        }
        String item = (String)getItem(position);
        // A null or empty item clears the recycled view's previous text.
        if (!TextUtils.isEmpty(item)) {
            holder.textView.setText(item);
        } else {
            holder.textView.setText("");
        }
        return view;
    }

    private class TextViewHolder {
        public TextView textView;
    }
}
