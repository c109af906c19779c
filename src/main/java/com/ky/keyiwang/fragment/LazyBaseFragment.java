package com.ky.keyiwang.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载Fragment
 * createView builds rootView, initView finds and binds its views, and loadData runs once per view
 * creation, as soon as the view exists and the fragment is visible to the user.
 */
public class LazyBaseFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(inflater, container, savedInstanceState);
        initView();
        //view已创建，可见时加载数据
        needsLoad = true;
        tryLoadData();
        return rootView != null ? rootView : contentView;
    }

    /**
     * Hook for subclasses: runs right after createView, before any data load.
     */
    protected void initView() {
    }

    @Override
    protected void tryLoadData() {
        // getUserVisibleHint is true unless a pager hid the fragment, so fragments added directly
        // (replaceFragment) load as soon as their view exists, and pager pages load when shown.
        if (needsLoad && getUserVisibleHint()) {
            needsLoad = false;
            loadData();
        }
    }
}
