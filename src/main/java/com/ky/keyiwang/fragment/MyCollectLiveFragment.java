/*
 * Reuses the parent fragment unchanged and only presets the type argument to 3 in its constructor.
 */
package com.ky.keyiwang.fragment;

import android.os.Bundle;

/**
 * 我收藏的直播：MyCreateLiveFragment 的列表，取当前用户收藏的直播（type 3），点击的去向相同。
 */
public class MyCollectLiveFragment extends MyCreateLiveFragment {

    public MyCollectLiveFragment() {
        Bundle arguments = new Bundle();
        arguments.putInt("type", 3);
        setArguments(arguments);
    }
}
