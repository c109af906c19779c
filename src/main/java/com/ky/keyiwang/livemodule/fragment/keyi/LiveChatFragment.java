/*
 * Shows a live room's chat: the history is paged in from a chat log endpoint, and live events
 * arrive from the hosting activity through handleMessage. The lazy base class calls createView,
 * then initView, then loadData. requestLogs runs a background request that sends the lastTimestamp
 * cursor, and its callback passes each page to appendLogs, which turns the entries into adapter
 * rows and moves the cursor. Typed text is not posted here: both the send button and the
 * keyboard's send action hand it to the activity, which onAttach casts to LiveRoomListener.
 */
package com.ky.keyiwang.livemodule.fragment.keyi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velmetia.middleplugin.toast.AppContextHolder;
import com.ky.keyiwang.fragment.LazyBaseFragment;
import com.ky.keyiwang.livemodule.LogInfo;
import com.ky.keyiwang.livemodule.LogResponse;
import com.ky.keyiwang.livemodule.R;
import com.ky.keyiwang.livemodule.adapter.ChatAdapter;
import com.ky.keyiwang.livemodule.listener.LiveRoomListener;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播聊天列表
 */
public class LiveChatFragment extends LazyBaseFragment {

    /**
     * Filled from the fragment arguments in createView and sent with every log request.
     */
    private String roomId = "";
    // 内容列表视图
    private ListView chatList;
    // 刷新效果
    private SwipeRefreshLayout refreshLayout;
    private EditText inputField;

    /**
     * Host activity that sends the chat text; null until onAttach runs, and the send handlers
     * check it before use.
     */
    private LiveRoomListener host;

    private TextView sendButton;
    private ChatAdapter chatAdapter;
    private TextView joinTipView;
    /**
     * Seconds left before the join tip hides; handleMessage sets it and joinTipTicker counts it
     * down.
     */
    private int joinTipCountdown = 0;
    /**
     * Runs once a second on the tip view's queue. From 3 it goes to 2 and reposts, then 1 and
     * reposts, then 0, where it clears and hides the tip and stops reposting.
     */
    private final Runnable joinTipTicker = new Runnable() {
        @Override
        public void run() {
            joinTipCountdown--;
            if (joinTipCountdown <= 0) {
                joinTipView.setText("");
                joinTipView.setVisibility(View.GONE);
            } else {
                joinTipView.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Paging cursor sent as the "ts" parameter; 0 on the first request, then the ts of the first
     * entry in the last page received.
     */
    private int lastTimestamp = 0;

    /**
     * The callback stops both the loading indicator and the pull-to-refresh spinner before
     * checking the result, so neither stays visible after a failure. A resultType of 1 takes the
     * success path; any other value goes to showNetworkError.
     */
    private void requestLogs() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("roomId", this.roomId);
        params.put("pageSize", "10");
        params.put("ts", lastTimestamp + "");
        JsonRequest request = new JsonRequest();
        request.setUrl(AppContextHolder.CHAT_LOG_URL);
        request.setParams(params);
        request.setResponseClass(LogResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int resultType, KyException e, Bundle mParam) {
                cancelLoading();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (resultType == 1) {
                    LogResponse response = (LogResponse) request.getResponse();
                    if (response != null) {
                        ArrayList<LogInfo> list = response.data;
                        if (list != null) {
                            appendLogs(list);
                        }
                    }
                } else {
                    showNetworkError(resultType, e);
                }
            }
        });
        // The thread is passed to both startTask and trackThread, both defined in the base class.
        startTask(thread);
        trackThread(thread);
    }

    /**
     * Returns early on a null or empty page, so the cursor and the list are left unchanged.
     */
    private void appendLogs(ArrayList<LogInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        int size = list.size();
        ArrayList<ChatAdapter.ChatMessage> messages = new ArrayList<ChatAdapter.ChatMessage>();
        for (int i = 0; i < size; i++) {
            LogInfo info = list.get(i);
            ChatAdapter.ChatMessage message = new ChatAdapter.ChatMessage();
            // Only the page's first entry sets the cursor. For a page with ts values 900, 880,
            // 860, the next request sends ts=900.
            if (i == 0) {
                this.lastTimestamp = info.ts;
            }
            message.content = info.msgContent;
            message.facePhoto = info.facePhoto;
            message.userName = info.userName;
            String userId = info.userId;
            // Appending "000" to the text scales the value by 1000 without arithmetic, so ts 1700
            // becomes "1700000".
            message.time = info.ts + "000";
            message.type = ChatAdapter.MessageType.COMMON_MESSAGE;
            messages.add(message);
        }
        chatAdapter.addMessages(messages);
        chatAdapter.notifyDataSetChanged();
        // Selects index size-1 of the adapter: for a page of 10 rows, position 9.
        chatList.setSelection(size - 1);
    }

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Needs arguments containing "roomId"; getArguments() returning null would throw here.
        roomId = arguments.getString("roomId");
        rootView = inflater.inflate(R.layout.live_chat_fragment_layout, null, false);
    }

    @Override
    protected void initView() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sr_refresh_layout);
        chatList = (ListView) rootView.findViewById(R.id.lv_live);
        inputField = (EditText) rootView.findViewById(R.id.et_content);
        sendButton = (TextView) rootView.findViewById(R.id.tv_send);
        joinTipView = (TextView) rootView.findViewById(R.id.tv_join_tip);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is empty after trimming only shows a toast; text is cleared only
                // after it was handed to the host.
                if (TextUtils.isEmpty(inputField.getText().toString().trim())) {
                    Toast.makeText(getActivity(), getString(R.string.send_content_tip), Toast.LENGTH_SHORT).show();
                } else {
                    if (host != null) {
                        host.sendChatMessage(inputField.getText().toString().trim());
                        inputField.setText("");
                    }
                }
            }
        });
        chatAdapter = new ChatAdapter(getActivity());
        chatList.setAdapter(chatAdapter);
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true for the send action even when the text is empty, so the IME
                // consumes it; other actions go on to default handling.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String trim = inputField.getText().toString().trim();
                    if (TextUtils.isEmpty(trim)) {
                        Toast.makeText(getActivity(), getString(R.string.send_content_tip), Toast.LENGTH_SHORT).show();
                    } else {
                        if (host != null) {
                            host.sendChatMessage(trim);
                            inputField.setText("");
                        }
                    }
                    handled = true;
                }
                return handled;
            }
        });
        // Pulling down sends another page request with the current cursor.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestLogs();
            }
        });
    }


    @Override
    protected void loadData() {
        requestLogs();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            // Throws ClassCastException if the activity does not implement LiveRoomListener.
            host = (LiveRoomListener) activity;
        }
    }

    /**
     * Cases 0 and 2 break and fall through to the scroll to the last row. Case 1 and unknown codes
     * return without scrolling. Case 2 scrolls only when the list already shows at least one
     * child.
     */
    public void handleMessage(int what, Message msg) {
        switch (what) {
            case 0:
                JSONObject obj = (JSONObject) msg.obj;
                ChatAdapter.ChatMessage message = new ChatAdapter.ChatMessage();
                // If a key is missing, the JSONException is printed, fields read before it keep
                // their values, and the row is still added.
                try {
                    message.content = obj.getString("msgContent");
                    message.facePhoto = obj.getString("facePhoto");
                    message.userName = obj.getString("userName");
                    obj.getString("userId");
                    message.time = obj.getString("msgTime");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                message.type = ChatAdapter.MessageType.COMMON_MESSAGE;
                chatAdapter.addMessage(message);
                chatAdapter.notifyDataSetChanged();
                break;
            case 1:
                String name = (String) msg.obj;
                joinTipView.setText(String.format(getString(R.string.live_join_tip), name));
                joinTipCountdown = 3;
                joinTipView.setVisibility(View.VISIBLE);
                // Removes any pending tick before posting a new one, so joins in quick succession
                // restart the 3-second countdown instead of running two timers.
                joinTipView.removeCallbacks(joinTipTicker);
                joinTipView.postDelayed(joinTipTicker, 1000);
                return;
            case 2:
                if (chatList.getChildCount() <= 0) {
                    return;
                }
                break;
            default:
                return;
        }
        chatList.setSelection(chatAdapter.getCount() - 1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
    }
}
