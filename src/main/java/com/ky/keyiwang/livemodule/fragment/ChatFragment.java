/*
 * Hosts a live room's chat: it joins the room over a Socket.IO connection, shows incoming chat,
 * join notices and like events, sends the user's own messages and likes, and pulls older chat
 * history by HTTP POST on pull-to-refresh. Socket listeners and the history thread never touch
 * views; they post numbered Messages to the shared handler, which updates the adapter and views on
 * the thread that created it. The connection starts only once both initViews has run and the page
 * has been reported visible, whichever comes second. onDestroyView removes all listeners and drops
 * the socket, so later sends are skipped.
 */
package com.ky.keyiwang.livemodule.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.socket.emitter.Emitter;

import com.google.gson.Gson;
import com.velmetia.middleplugin.toast.AppContextHolder;
import com.ky.keyiwang.livemodule.LogInfo;
import com.ky.keyiwang.livemodule.LogResponse;
import com.ky.keyiwang.livemodule.R;
import com.ky.keyiwang.livemodule.adapter.ChatAdapter;
import com.ky.keyiwang.livemodule.util.DisplayUtils;
import com.ky.kyanimation.ZanAnimator;
import com.ky.syntask.utils.LogUtils;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 聊天室页面
 * 通过 setUserVisibleHint 来设置用户可见，建立socket连接
 */
public class ChatFragment extends Fragment {

    /**
     * Log tag used for the join payload and connection logs.
     */
    private String tag = ChatFragment.class.getSimpleName();
    /**
     * Default to empty strings and are overwritten from the fragment arguments in onCreateView,
     * where a missing value is reset to "" again.
     */
    private String userId = "", userName = "", facePhoto = "";
    //直播间id
    private String roomId = "";
    //socket
    private Socket socketClient;
    //ListView
    private ListView listView;
    //评论列表
    private ChatAdapter adapter;
    //底层layout
    private RelativeLayout rootLayout;
    //输入框
    private EditText editText;
    //下拉刷新
    private SwipeRefreshLayout refreshLayout;
    //点赞按钮
    private ImageView zanButton;
    //点赞动画
    private ZanAnimator zanAnimator;
    //是否初始化布局完成
    private boolean viewReady = false;
    //fragment当前状态
    private boolean visibleToUser = false;
    //点赞动画图片
    private int[] zanFrames = new int[]{
            R.drawable.ic_zan_animation_1,
            R.drawable.ic_zan_animation_2,
            R.drawable.ic_zan_animation_3,
            R.drawable.ic_zan_animation_4,
            R.drawable.ic_zan_animation_5,
            R.drawable.ic_zan_animation_6,
    };
    //上次刷新时间戳
    private int lastTimestamp = 0;
    //post请求格式
    private MediaType formMediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    //handler处理
    private Handler handler = new Handler() {
        // Runs on the handler's thread and dispatches by msg.what: 0 chat from the socket, 1
        // system join text, 2 scroll to end and show the like button, 3 remote like, 4 connected
        // so join the room, 5 history loaded, 6 history request ended without data.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //自动滚动到最底部，显示最后一条评论
                case 2:
                    // Skips scrolling while the list has no rows laid out; otherwise selects the
                    // last adapter position, e.g. 12 messages selects position 11.
                    if (listView.getChildCount() > 0) {
                        listView.setSelection(adapter.getCount() - 1);
                    }
                    zanButton.setVisibility(View.VISIBLE);
                    break;
                //加入房间
                case 4:
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("userId", userId);
                        // The display name is percent-encoded as UTF-8 before joining, so a space
                        // becomes "+" and non-ASCII characters become %XX sequences.
                        jsonObject.put("userName", URLEncoder.encode(new String(userName.getBytes("UTF-8")), "UTF-8"));
                        jsonObject.put("facePhoto", facePhoto);
                        jsonObject.put("roomId", roomId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e(tag, "jsonObject = " + jsonObject.toString());
                    // Sent from here rather than the socket callback, so the join is emitted only
                    // after the "connect" event has arrived.
                    joinRoom(jsonObject);
                    break;
                //广播提示用户加入
                case 1:
                    String sysMessage = (String) msg.obj;
                    ChatAdapter.ChatMessage chatMessage = new ChatAdapter.ChatMessage();
                    chatMessage.userName = sysMessage;
                    chatMessage.type = ChatAdapter.MessageType.JOIN_MESSAGE;
                    adapter.addMessage(chatMessage);
                    adapter.notifyDataSetChanged();
                    listView.setSelection(adapter.getCount() - 1);
                    break;
                //用户聊天
                case 0:
                    JSONObject data = (JSONObject) msg.obj;
                    ChatAdapter.ChatMessage commonMessage = new ChatAdapter.ChatMessage();
                    try {
                        // A missing key throws and the remaining fields are left unset, but the
                        // partly filled message is still added below.
                        commonMessage.content = data.getString("msgContent");
                        commonMessage.facePhoto = data.getString("facePhoto");
                        commonMessage.userName = data.getString("userName");
                        String chatMessageUserId = data.getString("userId");
                        commonMessage.time = data.getString("msgTime");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    commonMessage.type = ChatAdapter.MessageType.COMMON_MESSAGE;
                    adapter.addMessage(commonMessage);
                    adapter.notifyDataSetChanged();
                    listView.setSelection(adapter.getCount() - 1);
                    break;
                //请求成功，加载聊天记录
                case 5:
                    // Ends the pull-to-refresh spinner before appending, so the list is usable
                    // even when the response has no data.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    LogResponse response = (LogResponse) msg.obj;
                    if (response != null && response.data != null) {
                        appendHistory(response.data);
                    }
                    break;
                //取消请求
                case 6:
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    break;
                //点赞
                case 3:
                    // Plays the animation only; unlike zan(), a like that arrives from the server
                    // is not echoed back.
                    zanAnimator.play();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 点赞行为
     */
    private void zan() {
        // Local likes animate immediately and are then emitted to the room.
        zanAnimator.play();
        sendZan();
    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        // initZanAnimator depends on rootLayout found here, so this must run first.
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sr_refresh_layout);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
        listView = (ListView) view.findViewById(R.id.lv_live);
        editText = (EditText) view.findViewById(R.id.et_content);
        zanButton = (ImageView) view.findViewById(R.id.iv_zan);
        adapter = new ChatAdapter(getActivity());
        listView.setAdapter(adapter);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning true for the send action consumes it, so the keyboard's default send
                // handling does not also run.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String value = editText.getText().toString().trim();
                    // Trimmed input that is empty only shows a tip; nothing is emitted.
                    if (TextUtils.isEmpty(value)) {
                        Toast.makeText(getActivity(), getString(R.string.send_content_tip), Toast.LENGTH_SHORT).show();
                    } else {
                        sendMessage(value);
                    }
                    return true;
                }
                return false;
            }
        });
        zanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zan();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHistory();
            }
        });
        // Marks the views as ready so connectSocket can proceed once the page is also visible.
        viewReady = true;
    }

    /**
     * 向服务器发送评论内容
     */
    private void sendMessage(String value) {
        // Before connecting or after onDestroyView the socket is null, so the text is neither sent
        // nor cleared from the box.
        if (socketClient != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("msgContent", new String(value.getBytes("UTF-8"), "UTF-8"));
                jsonObject.put("userId ", userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            socketClient.emit("message", jsonObject);
            editText.setText("");
        }
    }

    /**
     * 显示聊天记录
     */
    private void appendHistory(ArrayList<LogInfo> data) {
        // An empty page leaves lastTimestamp unchanged, so the next refresh asks for the same
        // position again.
        if (data == null || data.size() == 0) {
            return;
        }
        int size = data.size();
        ArrayList<ChatAdapter.ChatMessage> messageList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            LogInfo logInfo = data.get(i);
            ChatAdapter.ChatMessage chatMessage = new ChatAdapter.ChatMessage();
            //保存第一条消息的时间戳，可以用于加载下页
            if (i == 0) {
                lastTimestamp = logInfo.ts;
            }
            chatMessage.content = logInfo.msgContent;
            chatMessage.facePhoto = logInfo.facePhoto;
            chatMessage.userName = logInfo.userName;
            String chatMessageUserId = logInfo.userId;
            // Appending three zeros scales the timestamp by a thousand as text, e.g. ts 1500
            // becomes "1500000".
            chatMessage.time = logInfo.ts + "000";
            chatMessage.type = ChatAdapter.MessageType.COMMON_MESSAGE;
            messageList.add(chatMessage);
        }
        adapter.addMessages(messageList);
        adapter.notifyDataSetChanged();
        // Selects position size - 1 in the whole list, e.g. a batch of 10 selects position 9.
        listView.setSelection(size - 1);
    }

    /**
     * 加入房间
     */
    private void joinRoom(JSONObject jsonObject) {
        if (socketClient != null) {
            socketClient.emit("joinRoom", jsonObject);
        }
    }

    /**
     * 初始化点赞动画
     */
    private void initZanAnimator() {
        // The animator is attached to rootLayout, so initViews must already have run.
        zanAnimator = new ZanAnimator(getActivity(), rootLayout);
        // A 25dp square anchored to the bottom-right corner, 10dp from the right and 30dp from the
        // bottom.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                DisplayUtils.dpToPx(getActivity(), 25.0F), DisplayUtils.dpToPx(getActivity(), 25.0F));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.rightMargin = DisplayUtils.dpToPx(getActivity(), 10.0F);
        lp.bottomMargin = DisplayUtils.dpToPx(getActivity(), 30.0F);
        zanAnimator.setLayoutParams(lp);
        // Uses the six drawable frames from zanFrames, then prepare() readies the animator before
        // any play().
        zanAnimator.setImageIds(zanFrames);
        zanAnimator.prepare();
    }

    /**
     * 连接 socket
     */
    private void connectSocket() {
        // Called from both onCreateView and setUserVisibleHint; only the call that finds both
        // flags true connects.
        if (!viewReady || !visibleToUser) {
            return;
        }
        // Clearing the flag stops a second visibility callback from opening another socket;
        // initViews sets it again when the view is recreated.
        viewReady = false;
        try {
            socketClient = IO.socket(AppContextHolder.SOCKET_URL);
        } catch (URISyntaxException e) {
            Toast.makeText(getActivity(), "网络有问题，请检查网络", Toast.LENGTH_SHORT).show();
        }
        // Every listener below only forwards to the handler, because these callbacks do not run on
        // the handler's thread.
        socketClient.on("connect", new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                Log.e(tag, "connect success");
                android.os.Message message = handler.obtainMessage();
                message.what = 4;
                handler.sendMessage(message);
            }
        });
        socketClient.on("sys", new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                // Only the first event argument is read, and it is cast straight to a String.
                if (objects != null && objects[0] != null) {
                    String value = (String) objects[0];
                    android.os.Message message = handler.obtainMessage();
                    message.what = 1;
                    message.obj = value;
                    handler.sendMessage(message);
                }
            }
        });
        socketClient.on("message", new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                if (objects != null && objects[0] != null) {
                    JSONObject jsonObject = (JSONObject) objects[0];
                    android.os.Message message = handler.obtainMessage();
                    message.what = 0;
                    message.obj = jsonObject;
                    handler.sendMessage(message);
                }
            }
        });
        socketClient.on("zan", new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                if (objects != null && objects[0] != null) {
                    String value = (String) objects[0];
                    android.os.Message message = handler.obtainMessage();
                    message.what = 3;
                    message.obj = value;
                    handler.sendMessage(message);
                }
            }
        });
        socketClient.connect();
    }

    /**
     * 加载聊天记录
     */
    private void loadHistory() {
        // Runs the blocking OkHttp call on a new thread; the result reaches the UI only through
        // handler codes 5 or 6.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> stringHashMap = new HashMap<>();
                stringHashMap.put("pageSize", "10");
                // The first refresh sends ts=0; later ones send the timestamp saved by
                // appendHistory.
                stringHashMap.put("ts", lastTimestamp + "");
                stringHashMap.put("roomId", roomId);
                StringBuffer buffer = new StringBuffer();
                try {
                    // Builds a form body such as "pageSize=10&ts=0&roomId=abc", with URL-encoded
                    // values; the key order follows HashMap iteration.
                    for (String key : stringHashMap.keySet()) {
                        String value = stringHashMap.get(key);
                        if (value == null) {
                            value = "";
                        }
                        buffer.append(key);
                        buffer.append("=");
                        buffer.append(URLEncoder.encode(value, "UTF-8"));
                        buffer.append("&");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (buffer.length() > 0) {
                    // Removes the trailing "&" left after the last pair.
                    buffer.deleteCharAt(buffer.length() - 1);
                }
                String body = buffer.toString();
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(25, TimeUnit.SECONDS)
                        .build();
                RequestBody requestBody = RequestBody.create(formMediaType, body);
                Request request = new Request.Builder()
                        .url(AppContextHolder.CHAT_LOG_URL)
                        .post(requestBody)
                        .build();
                Message message = new Message();
                String responseString = "";
                try {
                    Response response = okHttpClient.newCall(request).execute();
                    responseString = response.body().string();
                    if (!TextUtils.isEmpty(responseString)) {
                        //转换JSONObject
                        JSONTokener jsonParser = new JSONTokener(responseString);
                        JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                        int code = jsonObject.getInt("code");
                        // Only a code of 1 is parsed into a LogResponse; any other code, empty
                        // body or exception reports code 6 instead.
                        if (code == 1) {
                            //解析数据
                            Gson gson = new Gson();
                            LogResponse logResponse = gson.fromJson(jsonObject.toString(), LogResponse.class);
                            message.what = 5;
                            message.obj = logResponse;
                            // Returning here still runs the finally block, so the message with
                            // code 5 is sent.
                            return;
                        }
                    }
                    message.what = 6;
                } catch (Exception e) {
                    LogUtils.log(tag, "取消请求");
                    message.what = 6;
                } finally {
                    // Sends exactly one message per request, which is what stops the refresh
                    // spinner in either case.
                    handler.sendMessage(message);
                }
            }
        });
        thread.start();
    }

    /**
     * 向服务器发送点赞状态
     */
    private void sendZan() {
        // With no socket the like is only animated locally by zan().
        if (socketClient != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("userId ", userId);
                socketClient.emit("zan", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requires arguments to be set; bundle is used without a null check.
        Bundle bundle = getArguments();
        userId = bundle.getString("userId");
        userName = bundle.getString("userName");
        facePhoto = bundle.getString("facePhoto");
        roomId = bundle.getString("roomId");
        if (userId == null) {
            userId = "";
        }
        if (userName == null) {
            userName = "";
        }
        if (facePhoto == null) {
            facePhoto = "";
        }
        // Views are created before connectSocket so that viewReady is true when visibility is
        // checked.
        View view = inflater.inflate(R.layout.chat_fragment_layout, null, false);
        initViews(view);
        initZanAnimator();
        connectSocket();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // off() removes every listener before disconnecting so no late events post to the handler;
        // the null field makes the send methods skip.
        if (socketClient != null) {
            socketClient.off();
            socketClient.disconnect();
            socketClient = null;
        }
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        connectSocket();
    }

}
