/*
 * Shows recommended dockings under a row of type tabs that filter the list locally. Data arrives
 * either through setDockCenterList and setVideoTypeList, or from refreshData, which calls both.
 * showList filters the stored list by selectedType without making any request. The setters can run
 * before initView, so showTypes and showList return early until typeLayout and adapter exist.
 * initView then draws both from the lists already stored.
 */
package com.velmetia.multivideo.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.multivideo.R;
import com.velmetia.multivideo.adapter.MultiVideoListAdapter;
import com.velmetia.multivideo.task.data.DockCenterListResponse;
import com.velmetia.multivideo.task.data.mode.MultiVideoInfo;
import com.ky.keyiwang.fragment.LazyBaseFragment;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 对接中心（推荐）：推荐的视频对接，可按对接类型筛选。MultiVideoActivity 加载后交来列表，
 * refreshData 重新加载。
 */
public class MultiVideoListFragment extends LazyBaseFragment {

    private LinearLayout typeLayout;
    private TextView noDataView;
    private MultiVideoListAdapter adapter;

    /**
     * Keeps the full unfiltered list, so switching tabs only filters again and needs no new
     * request.
     */
    private final ArrayList<MultiVideoInfo> dockCenterList = new ArrayList<>();
    private final ArrayList<DockCenterListResponse.VideoType> videoTypeList = new ArrayList<>();
    /**
     * typeId of the chosen type; empty for all types.
     */
    private String selectedType = "";

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view goes into the base fragment's rootView, which initView reads from.
        rootView = inflater.inflate(R.layout.multi_video_list_fragment, container, false);
    }

    @Override
    protected void initView() {
        typeLayout = (LinearLayout) rootView.findViewById(R.id.ll_video_type);
        noDataView = (TextView) rootView.findViewById(R.id.tv_no_data);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_multi_video_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MultiVideoListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Draws from lists that may have been set before the view existed.
        showTypes();
        showList();
    }

    public void setDockCenterList(ArrayList<MultiVideoInfo> list) {
        // A null list clears the data. showList does nothing if the view is not built yet.
        dockCenterList.clear();
        if (list != null) {
            dockCenterList.addAll(list);
        }
        showList();
    }

    public void setVideoTypeList(ArrayList<DockCenterListResponse.VideoType> list) {
        // selectedType is not reset here, so a chosen type stays chosen when new types arrive.
        videoTypeList.clear();
        if (list != null) {
            videoTypeList.addAll(list);
        }
        showTypes();
    }

    /**
     * 重新加载对接中心
     */
    public void refreshData() {
        final JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().dockCenterListUrl);
        // An empty parameter map is sent because this list takes no filters.
        request.setParams(new HashMap<String, String>());
        request.setResponseClass(DockCenterListResponse.class);
        TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int resultCode, KyException e, Bundle data) {
                // A reply that arrives after the fragment is detached is ignored, so views and
                // resources are not touched without an activity.
                if (!isAdded()) {
                    return;
                }
                if (resultCode == 1) {
                    DockCenterListResponse response = (DockCenterListResponse) request.getResponse();
                    // A null reply or null data keeps the lists shown now.
                    if (response != null && response.data != null) {
                        // The list is replaced and filtered with the current type, then the tabs
                        // are rebuilt from the new types.
                        setDockCenterList(response.data.dockCenterList);
                        setVideoTypeList(response.data.videoTypeList);
                    }
                } else {
                    showNetworkError(resultCode, e);
                }
            }
        });
        // The task is registered with the base fragment. No loading indicator is shown for this
        // request.
        trackThread(task);
    }

    /**
     * One tab per type after "all"; the chosen one is highlighted.
     */
    private void showTypes() {
        // typeLayout is null until initView runs, and the stored types are drawn then.
        if (typeLayout == null) {
            return;
        }
        typeLayout.removeAllViews();
        // The "all" tab uses an empty id, which matches the initial selectedType, so it starts
        // highlighted.
        addTypeTab("", getString(R.string.multi_video_all_type));
        for (DockCenterListResponse.VideoType type : videoTypeList) {
            addTypeTab(type.typeId, type.typeName);
        }
    }

    private void addTypeTab(final String typeId, String name) {
        TextView tab = (TextView) LayoutInflater.from(getActivity())
                .inflate(R.layout.multi_video_type_item, typeLayout, false);
        tab.setText(name);
        boolean selected = typeId.equals(selectedType);
        tab.setSelected(selected);
        tab.setTextColor(ContextCompat.getColor(getActivity(),
                selected ? R.color.theme_color : R.color.attached_word_color_multi_video));
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tabs are rebuilt to move the highlight, then the list is filtered again for
                // the new type.
                selectedType = typeId;
                showTypes();
                showList();
            }
        });
        typeLayout.addView(tab);
    }

    private void showList() {
        if (adapter == null) {
            return;
        }
        ArrayList<MultiVideoInfo> shown = new ArrayList<>();
        for (MultiVideoInfo info : dockCenterList) {
            // An empty selectedType keeps every item. Otherwise only an exact dockType match is
            // kept, for example "2" keeps items whose dockType is "2", and items with a null
            // dockType appear only under "all".
            if (TextUtils.isEmpty(selectedType) || selectedType.equals(info.dockType)) {
                shown.add(info);
            }
        }
        adapter.setItems(shown);
        // The no-data view shows whenever the filter leaves nothing, even when the full list has
        // items.
        noDataView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
