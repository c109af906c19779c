/*
 * Shows a live room's introduction, taking HTML text from the "content" argument and rendering it
 * into a single TextView when the view is created.
 */
package com.ky.keyiwang.livemodule.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.keyiwang.livemodule.R;

/**
 * 简介页面，用于显示直播间简介
 */
public class IntroduceFragment extends Fragment {

    private TextView contentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.introduce_layout, null, false);
        Bundle bundle = getArguments();
        contentView = (TextView) view.findViewById(R.id.tv_introduce);
        String content = bundle.getString("content");
        // Html.fromHtml turns the markup into styled text, so tags show as formatting rather than
        // raw text; the arguments must contain "content".
        contentView.setText(Html.fromHtml(content));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
