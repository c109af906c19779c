/*
 * Shows a live room's header, with title and a collapsible HTML introduction, above a list of
 * image-text posts. Posts come in pages from an endpoint keyed by actId and the lastTimestamp
 * cursor, and also from events the activity forwards to handleMessage. Posting goes through
 * SendImageTextActivity: its result comes back in onActivityResult and is handed to the host
 * activity through LiveRoomListener. The send entry is visible only when the logged-in user id
 * equals the imageTextUser argument, and this is checked again on each resume.
 */
package com.ky.keyiwang.livemodule.fragment.keyi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.AppContextHolder;
import com.ky.keyiwang.fragment.BaseFragment;
import com.ky.keyiwang.livemodule.R;
import com.ky.keyiwang.livemodule.adapter.LiveRoomAdapter;
import com.ky.keyiwang.livemodule.keyi.SendImageTextActivity;
import com.ky.keyiwang.livemodule.listener.LiveRoomListener;
import com.ky.keyiwang.livemodule.task.GetImageTextListResponse;
import com.ky.keyiwang.livemodule.task.mode.ImageTextInfo;
import com.ky.keyiwang.livemodule.util.DisplayUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomFragment extends BaseFragment {
    // 内容列表视图
    private ListView listView;
    // 刷新效果
    private SwipeRefreshLayout refreshLayout;
    /**
     * Paging cursor sent as "ts"; starts at 0 and is replaced by the ts of the first post in each
     * non-empty page.
     */
    private int lastTimestamp = 0;
    private LiveRoomAdapter imageTextAdapter;
    private String imageTextUser = "";
    private TextView sendImageTextView;
    private TextView titleView;
    private TextView introView;
    private ImageView moreButton;
    private String title = "";
    private String actId = "";
    /**
     * Tracks whether the introduction is expanded, so one button can toggle between full height
     * and the 60dp collapsed height.
     */
    private boolean expanded = false;
    private String content = "";
    private LiveRoomListener host;

    /**
     * Sends actId, a page size of 10 and the cursor. The callback stops the loading indicator and
     * the refresh spinner first, appends the data when resultType is 1, and otherwise shows a
     * network error.
     */
    private void requestImageTexts() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("actId", "" + this.actId);
        params.put("pageSize", "10");
        params.put("ts", lastTimestamp + "");
        JsonRequest request = new JsonRequest();
        request.setUrl(AppContextHolder.IMAGE_TEXT_LIST_URL);
        request.setParams(params);
        request.setResponseClass(GetImageTextListResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int resultType, KyException e, Bundle mParam) {
                cancelLoading();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (resultType == 1) {
                    GetImageTextListResponse response = (GetImageTextListResponse) request.getResponse();
                    if (response != null) {
                        ArrayList<ImageTextInfo> list = response.data;
                        if (list != null) {
                            appendImageTexts(list);
                        }
                    }
                } else {
                    showNetworkError(resultType, e);
                }
            }
        });
        startTask(thread);
        trackThread(thread);
    }

    /**
     * Empty or null pages return early, so the cursor does not move and the adapter is not
     * touched.
     */
    private void appendImageTexts(ArrayList<ImageTextInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        int size = list.size();
        ArrayList<LiveRoomAdapter.LiveRoomItem> messages = new ArrayList<LiveRoomAdapter.LiveRoomItem>();
        for (int i = 0; i < size; i++) {
            ImageTextInfo info = list.get(i);
            LiveRoomAdapter.LiveRoomItem item = new LiveRoomAdapter.LiveRoomItem();
            // Only the first post sets the cursor: a page with ts 300, 250, 200 leaves
            // lastTimestamp at 300.
            if (i == 0) {
                this.lastTimestamp = info.ts;
            }
            item.content = info.contentText;
            String showName = info.showName;
            item.images = info.contentImage;
            String userId = info.userId;
            item.time = info.createTime;
            messages.add(item);
        }
        imageTextAdapter.addItems(messages);
        imageTextAdapter.notifyDataSetChanged();
        // Selects index size-1, for example position 9 after a 10-post page.
        listView.setSelection(size - 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_room_fragment_layout, null, false);
        // Requires arguments containing title, actId, content and imageTextUser; null arguments
        // would throw here.
        Bundle arguments = getArguments();
        this.title = arguments.getString("title");
        this.actId = arguments.getString("actId");
        this.content = arguments.getString("content");
        this.imageTextUser = arguments.getString("imageTextUser");
        sendImageTextView = (TextView) view.findViewById(R.id.tv_send_textImage);
        sendImageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SendImageTextActivity.class);
                intent.putExtra("intent.key.user.actId", actId);
                // Request code 1 is the one onActivityResult checks before forwarding the post to
                // the host.
                startActivityForResult(intent, 1);
            }
        });
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.live_room_header_view, null, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sr_refresh_layout);
        listView = (ListView) view.findViewById(R.id.lv_live_room);
        imageTextAdapter = new LiveRoomAdapter(getActivity());
        // Added before setAdapter, since ListView on older platform versions rejects header views
        // added after an adapter is set.
        listView.addHeaderView(headerView);
        listView.setAdapter(imageTextAdapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestImageTexts();
            }
        });
        titleView = (TextView) headerView.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        introView = (TextView) headerView.findViewById(R.id.tv_introduce);
        moreButton = (ImageView) headerView.findViewById(R.id.iv_more);
        introView.setText(Html.fromHtml(content));
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Introductions of three lines or fewer do nothing. Expanding sets the height to
                // lines times line height, so 5 lines at 40px gives 200px. Collapsing returns the
                // height to 60dp.
                int lines = introView.getLineCount();
                int height = introView.getLineHeight();
                if (lines <= 3) {
                    return;
                }
                // 展开
                if (!expanded) {
                    expanded = true;
                    moreButton.setImageResource(R.drawable.arrow_up);
                    ViewGroup.LayoutParams layoutParams = introView.getLayoutParams();
                    layoutParams.height = lines * height;
                    introView.setLayoutParams(layoutParams);
                } else {
                    expanded = false;
                    moreButton.setImageResource(R.drawable.arrow_down);
                    ViewGroup.LayoutParams layoutParams = introView.getLayoutParams();
                    layoutParams.height = DisplayUtils.dpToPx(getActivity(), 60.0F);
                    introView.setLayoutParams(layoutParams);
                }
            }
        });
        // The first page is requested as soon as the view is built, not on a lazy visibility
        // callback.
        requestImageTexts();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            // Throws ClassCastException if the activity does not implement LiveRoomListener.
            host = (LiveRoomListener) activity;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards only when the result is RESULT_OK and has data; a cancelled post or a post with
        // no data is dropped silently.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String contentText = data.getStringExtra("contentText");
                String contentImage = data.getStringExtra("contentImage");
                if (host != null) {
                    host.sendImageText(contentText, contentImage);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a change of logged-in user after the fragment was created shows
        // up when the fragment becomes active again.
        updateSendVisibility();
    }

    private void updateSendVisibility() {
        // The entry is hidden when imageTextUser is empty or differs from the current user id, and
        // shown only on an exact string match.
        if (TextUtils.isEmpty(imageTextUser) || !UserUtil.getUserId().equals(imageTextUser)) {
            sendImageTextView.setVisibility(View.GONE);
        } else {
            sendImageTextView.setVisibility(View.VISIBLE);
        }
    }

    public void handleMessage(int what, Message msg) {
        switch (what) {
            // Case 5 appends a page delivered through the activity and sets the same cursor as the
            // request callback. Case 6 only stops the refresh spinner.
            case 5:
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                GetImageTextListResponse response = (GetImageTextListResponse) msg.obj;
                if (response != null) {
                    ArrayList<ImageTextInfo> list = response.data;
                    if (list != null) {
                        appendImageTexts(list);
                    }
                }
                break;
            case 6:
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                break;
            case 7:
                JSONObject json1 = (JSONObject) msg.obj;
                LiveRoomAdapter.LiveRoomItem item1 = new LiveRoomAdapter.LiveRoomItem();
                // A missing key prints the JSONException, and the item keeps whatever fields were
                // read before it.
                try {
                    item1.content = json1.getString("contentText");
                    json1.getString("showName");
                    item1.time = json1.getString("time");
                    item1.images = json1.getString("contentImage");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                imageTextAdapter.addItem(item1);
                imageTextAdapter.notifyDataSetChanged();
                // Adds the header count, so the last post is selected: 4 posts plus 1 header gives
                // position 4.
                listView.setSelection(imageTextAdapter.getCount() + listView.getHeaderViewsCount() - 1);
                break;
            case 8:
                JSONObject json = (JSONObject) msg.obj;
                LiveRoomAdapter.LiveRoomItem item = new LiveRoomAdapter.LiveRoomItem();
                try {
                    item.content = json.getString("contentText");
                    json.getString("showName");
                    json.getString("userId");
                    item.time = json.getString("createTime");
                    item.images = json.getString("contentImage");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The item built from this JSON is passed to removeItem; whether it matches an
                // existing row depends on the adapter's comparison.
                imageTextAdapter.removeItem(item);
                imageTextAdapter.notifyDataSetChanged();
                // Scrolls to position count-1 without adding the header offset.
                listView.setSelection(imageTextAdapter.getCount() - 1);
                break;
        }
    }
}
