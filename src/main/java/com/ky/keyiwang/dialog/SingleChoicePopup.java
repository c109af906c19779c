/*
 * Shows a list of string options in a grid inside a popup that covers the whole screen over a
 * semi-transparent black background. The item matching selectedIndex is drawn in the theme color
 * and all others in black_light. A tap on the touch area outside the grid dismisses the popup.
 * Item clicks go straight to the caller's OnItemClickListener, and the caller updates the
 * highlight through setSelectedIndex.
 */
package com.ky.keyiwang.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.velmetia.middleplugin.base.BasePopup;
import com.ky.keyiwang.R;
import com.ky.keyiwang.utils.ScreenUtils;

/**
 * 单选options
 */
public class SingleChoicePopup extends BasePopup {
    String[] options;

    Context context;

    View contentView;

    private GridView gridView;

    private OptionAdapter optionAdapter;

    /**
     * Defaults to 0, so the first option is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex;

    public SingleChoicePopup(Context context, String[] options) {
        this.options = options;
        // With null options the constructor stops here, leaving no content view, grid or adapter.
        if (options == null)
            return;
        this.context = context;
        contentView = View.inflate(this.context,
                R.layout.single_gridview, null);
        gridView = (GridView) contentView.findViewById(R.id.gv_single_gridview);
        optionAdapter = new OptionAdapter();
        gridView.setAdapter(optionAdapter);
        contentView.findViewById(R.id.ll_touch_view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The content is set only after the grid and its adapter are wired up.
        super.setContentView(contentView);
        if (options.length % 4 == 0) {
            setHeight(ScreenUtils.dpToPx(this.context, (options.length / 4) * 40 + 30 + (options.length / 4 -
                    1) * 10));
        } else {
            setHeight(ScreenUtils.dpToPx(this.context, ((options.length / 4) + 1) * 40 + 30 +
                    (options.length / 4) * 10));
        }
        // The popup takes the full screen size, so the dimmed background covers everything and the
        // touch area can pick up taps outside the grid.
        setWidth(ScreenUtils.getScreenWidth(this.context));
        setHeight(ScreenUtils.getScreenHeight(this.context));
        // Being focusable and outside-touchable lets back presses and outside taps dismiss the
        // popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.argb(99, 0, 0, 0)));
    }

    /**
     * Redraws the grid through notifyDataSetChanged so the highlight moves at once. Before the
     * adapter exists, only the field is stored.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        if (optionAdapter != null) {
            optionAdapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gridView.setOnItemClickListener(listener);
    }

    private class OptionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 for null options, so the grid shows nothing instead of failing.
            return options == null ? 0 : options.length;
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
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View view;
            ViewHolder holder;
            // Rows are recycled. A ViewHolder stored in the tag avoids calling findViewById on
            // every bind.
            if (null == convertView) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context)
                        .inflate(R.layout.single_textview_s12_center, viewGroup, false);
                holder.textView = (TextView) view.findViewById(R.id.tv_single_textview_s12_center);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // The color is set on both branches because recycled rows may still carry the
            // highlight from another position.
            if (selectedIndex == position) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.theme_color));
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.black_light));
            }
            String option = (String) getItem(position);
            holder.textView.setText(option);
            return view;
        }
    }

    private class ViewHolder {
        TextView textView;
    }
}
