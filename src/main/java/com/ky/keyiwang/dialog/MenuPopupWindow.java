/*
 * Builds a popup list whose rows pair an option string with an optional drawable, both looked up
 * by row position. The constructor inflates the list layout, attaches MenuAdapter to it and
 * installs an inner click handler. That handler dismisses the popup, then forwards the tap to
 * whatever listener setOnItemClickListener last stored, so the listener can be set or replaced
 * after construction. setIconIds swaps the icon array and asks the adapter to rebind the rows,
 * while options stays fixed from construction on.
 */
package com.ky.keyiwang.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.velmetia.middleplugin.base.BasePopup;

/**
 * Drop-down menu of the title bar's menu button: one row per option, an icon before each text.
 * A tap closes the menu and is then passed to the item click listener with the row's position.
 */
public class MenuPopupWindow extends BasePopup {

    private final Context context;
    private final String[] options;
    /**
     * Not final because setIconIds replaces it; it may be null or shorter than options, and
     * getView treats any missing entry as no icon.
     */
    private int[] iconIds;
    private final MenuAdapter adapter = new MenuAdapter();
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * @param iconIds one drawable per option, in the same order; 0 leaves a row without an icon
     */
    public MenuPopupWindow(Context context, String[] options, int[] iconIds) {
        this.context = context;
        // A null options array becomes an empty one, so getCount returns 0 and the list shows no
        // rows instead of failing on options.length.
        this.options = options == null ? new String[0] : options;
        this.iconIds = iconIds;
        View contentView = LayoutInflater.from(context).inflate(R.layout.menu_popup_window, null, false);
        ListView listView = (ListView) contentView.findViewById(R.id.lv_menu_popup);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing first means the forwarded listener runs with the popup already
                // closed, so it can open another window without this one still showing.
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Replaces the icons, e.g. after a collect or praise changed state.
     */
    public void setIconIds(int[] iconIds) {
        this.iconIds = iconIds;
        // Rebinds the visible rows so getView reads the new array.
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return options.length;
        }

        @Override
        public Object getItem(int position) {
            return options[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // A row is inflated only when no recycled view is offered; a recycled row still
                // carries its old icon state, which is why both VISIBLE and GONE are set
                // explicitly below.
                view = LayoutInflater.from(context).inflate(R.layout.menu_popup_item, parent, false);
            }
            ImageView iconView = (ImageView) view.findViewById(R.id.iv_menu_popup_icon);
            TextView textView = (TextView) view.findViewById(R.id.tv_menu_popup_text);
            // Example: with three options and iconIds {a, b}, row 2 lies past the array's end and
            // gets 0, so its icon is hidden.
            int iconId = iconIds != null && position < iconIds.length ? iconIds[position] : 0;
            if (iconId != 0) {
                iconView.setImageResource(iconId);
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }
            textView.setText(options[position]);
            return view;
        }
    }
}
