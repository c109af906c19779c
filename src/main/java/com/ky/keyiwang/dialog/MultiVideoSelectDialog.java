/*
 * Shows a title and a ListView backed by SingleTextAdapter, which setItems fills. A tap passes the
 * row's position and its adapter item, cast to String, to the listener, and then the dialog
 * closes. The listener is read at tap time, so it can be set after the items.
 */
package com.ky.keyiwang.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.select.SingleTextAdapter;

/**
 * 单选列表弹窗：标题加一列文字选项，点一项即把下标和文字交给 ItemSelectListener 并关闭。
 */
public class MultiVideoSelectDialog extends ThemedDialog {

    private TextView titleView;

    private SingleTextAdapter adapter;

    private ItemSelectListener itemSelectListener;

    public interface ItemSelectListener {
        void onItemSelected(int index, String text);
    }

    public MultiVideoSelectDialog(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.multi_video_select_dialog, null, false);
        titleView = (TextView) contentView.findViewById(R.id.tv_select_dialog_title);
        ListView listView = (ListView) contentView.findViewById(R.id.lv_select_dialog);
        adapter = new SingleTextAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemSelectListener != null) {
                    // The text comes from adapter.getItem rather than from the tapped view, so it
                    // matches what setItems last supplied for that position.
                    itemSelectListener.onItemSelected(position, (String) adapter.getItem(position));
                }
                // Runs even when no listener is set, so every tap closes the dialog.
                dismiss();
            }
        });
        setContentView(contentView);
        // A touch outside closes the dialog without calling the listener.
        setCanceledOnTouchOutside(true);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setItems(String[] items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    public void setOnItemSelectListener(ItemSelectListener listener) {
        itemSelectListener = listener;
    }
}
