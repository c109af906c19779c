package com.ky.keyiwang.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.listener.PublishTecCallback;

/**
 * Last page of publishing a technology: the submission is under review. From here the user edits
 * the technology just submitted or publishes another one.
 */
public class PublishTecStatusFragment extends LazyBaseFragment implements View.OnClickListener {

    private PublishTecCallback callback;

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.publish_tec_status_layout, null, false);
    }

    @Override
    protected void initView() {
        contentView.findViewById(R.id.tv_modify).setOnClickListener(this);
        contentView.findViewById(R.id.tv_republish).setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement PublishTecCallback.
        callback = (PublishTecCallback) activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_modify) {
            callback.onRestartRequested(true);
        } else if (v.getId() == R.id.tv_republish) {
            callback.onRestartRequested(false);
        }
    }
}
