/*
 * Runs a host's live broadcast screen: it previews and publishes the camera stream through
 * LivePublisher and shows a socket-driven chat beside it. Startup goes onCreate → initPublisher
 * and initChatViews → loadLiveDetail. A successful load stores keyiLiveDetail, and
 * onLiveDetailLoaded then takes the publish URL, opens the socket and fetches chat history. Socket
 * and publisher callbacks are turned into Message codes on messageHandler and publishHandler,
 * which change views on the main thread. After the socket connects, a one-second Timer asks for
 * the viewer count every fifth tick, and onDestroy stops the publisher, the timer and the socket.
 */
package com.ky.keyiwang.livemodule.keyi;

import android.Manifest;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.nodemedia.LivePublisher;
import cn.nodemedia.LivePublisherDelegate;

import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.dialog.PromptDialog;
import com.ky.keyiwang.listener.ResultListener;
import com.velmetia.middleplugin.toast.AppContextHolder;
import com.ky.keyiwang.livemodule.LogInfo;
import com.ky.keyiwang.livemodule.LogResponse;
import com.ky.keyiwang.livemodule.R;
import com.ky.keyiwang.livemodule.adapter.ChatMessageAdapter;
import com.ky.keyiwang.livemodule.keyi.draft.ImageTextDraft;
import com.ky.keyiwang.livemodule.task.KeyiLiveDetailResponse;
import com.ky.keyiwang.livemodule.task.mode.KeyiLiveDetail;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.namee.permissiongen.PermissionGen;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the control buttons and the close icon, and as the
 * LivePublisherDelegate whose onEventCallback receives publisher events.
 */
public class KeyiRecordActivity extends SideTransitionBaseActivity implements View.OnClickListener, LivePublisherDelegate {

    private String tag = KeyiRecordActivity.class.getSimpleName();

    private Socket socket;
    private SwipeRefreshLayout refreshLayout;
    private ListView chatList;
    private ChatMessageAdapter chatAdapter;
    private TextView tvJoinNum;
    private TextView tvJoinTip;
    private TextView tvChatTip;
    private PromptDialog closeDialog;

    private Timer timer;
    private TimerTask timerTask;

    private ImageView ivClose;

    /**
     * Becomes true only when publisher event 2001 arrives and false again on 2004, both in
     * publishHandler; the mic and camera buttons do nothing while it is false.
     */
    private boolean isPublishing = false;
    /**
     * micOn, camOn and flashOn mirror the button icons; all start true and are flipped or reset
     * only in onClick.
     */
    private boolean micOn = true;
    private boolean camOn = true;
    private boolean flashOn = true;
    /**
     * Stays empty until onLiveDetailLoaded copies keyiLiveDetail.publishUrl into it; the video
     * button publishes to whatever it holds at that moment.
     */
    private String publishUrl = "";
    private boolean publishStart = false;
    /**
     * Set only by a successful loadLiveDetail. loadChatLogs returns early while it is null, and
     * the joinRoom payload reads roomId from it, which works because the socket is opened only
     * after it is set.
     */
    private KeyiLiveDetail keyiLiveDetail = null;

    private GLSurfaceView cameraPreview;
    private Button micButton;
    private Button switchCameraButton;
    private Button videoButton;
    private Button flashButton;
    private Button camButton;
    private SeekBar levelSeekBar;

    /**
     * Activity id read from the intent extra; -1 means the extra is absent and makes onCreate
     * finish at once.
     */
    private int actId = -1;
    /**
     * Set when initPublisher starts the preview; onDestroy calls into LivePublisher only when it
     * is true, so an activity that finished early for a missing actId skips those calls.
     */
    private boolean previewStarted = false;
    private int joinTipCountdown = 0;
    private Runnable joinTipRunnable;
    /**
     * Counts one-second timer ticks up to 5; stopTimer does not reset it, so a restarted timer
     * carries on from the count it had.
     */
    private int liveTimerCount = 0;

    /**
     * Created as a field while the activity is built on the main thread, so it handles messages
     * there; socket listeners and the timer post to it so every view change happens on the UI
     * thread. Codes: 0 chat message, 1 join notice, 4 socket connected, 6 end refresh, 7 viewer
     * count, 8 poll the count. Other codes, such as 3 from the zan event, reach only
     * super.handleMessage.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The fields are read in order; if a key is missing, the JSONException is
                    // logged and the entry is still added with whatever was read before it. Live
                    // messages get createTime 0, unlike history rows, which carry their ts.
                    JSONObject message = (JSONObject) msg.obj;
                    ImageTextDraft chat = new ImageTextDraft();
                    try {
                        chat.title = message.getString("msgContent");
                        chat.imageUrl = message.getString("facePhoto");
                        chat.imagePath = message.getString("userName");
                        String userId = message.getString("userId");
                        String time = message.getString("msgTime");
                        chat.createTime = 0;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    chatAdapter.addMessage(chat);
                    chatAdapter.notifyDataSetChanged();
                    // Scrolls to the last row and hides the empty-chat hint.
                    chatList.setSelection(chatAdapter.getCount() - 1);
                    tvChatTip.setVisibility(View.GONE);
                    break;
                case 7:
                    // The count arrives boxed as an Integer and is unboxed here, e.g. 12 is shown
                    // as 12人观看.
                    tvJoinNum.setText((int) msg.obj + "人观看");
                    break;
                case 1:
                    String sysMessage = (String) msg.obj;
                    tvJoinTip.setText(String.format(getString(R.string.live_join_tip), sysMessage));
                    // Hides the join notice after about 3 s: the runnable fires at 1 s, 2 s and 3
                    // s, counting 3 → 2 → 1 → 0. Each new notice resets the count to 3 and replaces
                    // the previous runnable chain, so only one chain decrements the counter.
                    joinTipCountdown = 3;
                    tvJoinTip.setVisibility(View.VISIBLE);
                    tvJoinTip.removeCallbacks(joinTipRunnable);
                    joinTipRunnable = new Runnable() {
                        @Override
                        public void run() {
                            joinTipCountdown--;
                            if (joinTipCountdown <= 0) {
                                tvJoinTip.setText("");
                                tvJoinTip.setVisibility(View.GONE);
                            } else {
                                tvJoinTip.postDelayed(this, 1000);
                            }
                        }
                    };
                    tvJoinTip.postDelayed(joinTipRunnable, 1000);
                    break;
                case 8:
                    // Reached every 5 s from the timer and skipped while disconnected; the
                    // server's answer comes back as the joinNumLive event and is shown through
                    // code 7.
                    if (socket != null && socket.connected()) {
                        socket.emit("joinNumLive");
                    }
                    break;
                case 4:
                    // Socket connected: start the count poll, then join the room. The user name is
                    // URL-encoded as UTF-8, so a space becomes + and non-ASCII characters become
                    // %XX sequences. roomId comes from keyiLiveDetail, which is set before
                    // connectSocket runs.
                    startTimer();
                    JSONObject joinRoomJson = new JSONObject();
                    try {
                        joinRoomJson.put("userId", UserUtil.getUserId());
                        joinRoomJson.put("userName", URLEncoder.encode(new String(UserUtil.getUserName().getBytes("UTF-8")), "UTF-8"));
                        joinRoomJson.put("facePhoto", UserUtil.getFacePhoto());
                        joinRoomJson.put("roomId", keyiLiveDetail.roomId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sendJoinRoom(joinRoomJson);
                    break;
                case 6:
                    // Ends the pull-to-refresh spinner if it is still showing.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Maps history rows to ImageTextDraft with the same fields as live messages (userName goes
     * into imagePath) but keeps ts as createTime. The whole batch is added in one call, then
     * position size - 1 is selected, e.g. row 9 for a page of 10. An empty or null list changes
     * nothing.
     */
    private void showChatLogs(ArrayList<LogInfo> logInfos) {
        if (logInfos == null || logInfos.size() == 0) {
            return;
        }
        int size = logInfos.size();
        ArrayList<ImageTextDraft> chats = new ArrayList<ImageTextDraft>();
        LogInfo logInfo;
        for (int i = 0; i < size; i++) {
            logInfo = logInfos.get(i);
            ImageTextDraft chat = new ImageTextDraft();
            chat.title = logInfo.msgContent;
            chat.imageUrl =logInfo.facePhoto;
            chat.imagePath = logInfo.userName;
            String userId = logInfo.userId;
            String time = logInfo.ts + "000";
            chat.createTime = logInfo.ts;
            chats.add(chat);
        }
        chatAdapter.addMessages(chats);
        chatAdapter.notifyDataSetChanged();
        if (size > 0) {
            chatList.setSelection(size - 1);
            tvChatTip.setVisibility(View.GONE);
        } else {
            tvChatTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Emits only when a socket object exists; it is called from the connect event, so it runs each
     * time that event fires.
     */
    private void sendJoinRoom(JSONObject joinRoomJson) {
        if (socket != null) {
            socket.emit("joinRoom", joinRoomJson);
        }
    }

    // 启动定时器，用来请求聚合在线人数接口
    private void startTimer() {
        // Stops any earlier timer first. A cancelled Timer cannot schedule again and a TimerTask
        // cannot be scheduled twice, so after stopTimer nulls both fields, fresh ones are built
        // below.
        if (timer != null || timerTask != null) {
            stopTimer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    liveTimerCount++;
                    // With delay 0 and a period of 1000 ms, the task runs at 0, 1, 2, 3 and 4 s.
                    // Starting from a count of 0, the first poll goes out at 4 s and then every 5
                    // s (9 s, 14 s and so on).
                    if (liveTimerCount == 5) {//5秒请求一次在线人数
                        liveTimerCount = 0;
                        // The task runs on the Timer's own thread, so it only posts code 8 and
                        // leaves the socket emit to the handler.
                        Message message = messageHandler.obtainMessage();
                        message.what = 8;
                        messageHandler.sendMessage(message);
                    }
                }
            };
        }
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(timerTask, 0, 1000);
    }

    private void stopTimer() {
        // Null checks let this run when nothing is scheduled; both fields end up null so
        // startTimer rebuilds them.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    // 加载直播间详情
    private void loadLiveDetail() {
        // Asks the server for the details of this actId; the callback treats code 1 as success and
        // passes any other code to handleTaskError.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("actId", String.valueOf(actId));
        final JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().liveDetailUrl);
        request.setParams(param);
        request.setResponseClass(KeyiLiveDetailResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int code, KyException e, Bundle bundle) {
                dismissLoading();
                if (code == 1) {
                    KeyiLiveDetailResponse keyiLiveDetailResponse = (KeyiLiveDetailResponse) request.getResponse();
                    // Only a non-null response with non-null data reaches onLiveDetailLoaded;
                    // otherwise no socket is opened and no history is loaded.
                    if (keyiLiveDetailResponse != null) {
                        KeyiLiveDetail keyiLiveDetail = keyiLiveDetailResponse.data;
                        if (keyiLiveDetail != null) {
                            KeyiRecordActivity.this.keyiLiveDetail = keyiLiveDetail;
                            onLiveDetailLoaded();
                        }
                    }
                } else {
                    handleTaskError(code, e);
                }
            }
        });
        // The request thread backs the loading indicator that dismissLoading closes in the
        // callback, and is registered with addThread.
        showLoading(thread);
        addThread(thread);
    }

    /**
     * Registers every listener before connect() so events from the first connection are caught.
     * Each listener copies its first argument into a Message, because these callbacks run on the
     * socket library's threads and not on the UI thread.
     */
    private void connectSocket() {
        try {
            socket = IO.socket(AppContextHolder.SOCKET_URL);
        } catch (URISyntaxException e) {
            Toast.makeText(this, "网络有问题，请检查网络", Toast.LENGTH_SHORT).show();
        }
        // connect triggers code 4, which starts the count poll and emits joinRoom.
        socket.on("connect", new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                Log.e(tag, "connect success");
                Message message = messageHandler.obtainMessage();
                message.what = 4;
                messageHandler.sendMessage(message);
            }
        });
        socket.on("sys", new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                // Only the first argument is used; it is the name inserted into the join notice of
                // code 1.
                if (objects != null && objects[0] != null) {
                    String message = (String) objects[0];
                    Message msg = messageHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = message;
                    messageHandler.sendMessage(msg);
                }
            }
        });
        socket.on("message", new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                if (objects != null && objects[0] != null) {
                    // The chat payload is passed on as a JSONObject and parsed in code 0.
                    JSONObject data = (JSONObject) objects[0];
                    Message msg = messageHandler.obtainMessage();
                    msg.what = 0;
                    msg.obj = data;
                    messageHandler.sendMessage(msg);
                }
            }
        });
        socket.on("joinNumLive", new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                if (objects != null && objects[0] != null) {
                    // The count is unboxed here and boxed again as an Integer in msg.obj for code
                    // 7.
                    int joinNum = (int) objects[0];
                    Message msg = messageHandler.obtainMessage();
                    msg.what = 7;
                    msg.obj = joinNum;
                    messageHandler.sendMessage(msg);
                }
            }
        });
        socket.on("zan", new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                if (objects != null && objects[0] != null) {
                    String zanBy = (String) objects[0];
                    Message msg = messageHandler.obtainMessage();
                    msg.what = 3;
                    msg.obj = zanBy;
                    messageHandler.sendMessage(msg);
                }
            }
        });
        socket.connect();
        Log.e(tag, "connect");
    }

    /**
     * Binds the control buttons and limits the smoothing seek bar to 0–5, with each position
     * passed straight to setSmoothSkinLevel. The publisher is initialized, given this activity as
     * its delegate, configured and then starts the preview; publishing itself waits for the video
     * button.
     */
    private void initPublisher() {
        isPublishing = false;
        cameraPreview = (GLSurfaceView) findViewById(R.id.camera_preview);
        micButton = (Button) findViewById(R.id.button_mic);
        switchCameraButton = (Button) findViewById(R.id.button_sw);
        videoButton = (Button) findViewById(R.id.button_video);
        flashButton = (Button) findViewById(R.id.button_flash);
        camButton = (Button) findViewById(R.id.button_cam);
        levelSeekBar = (SeekBar) findViewById(R.id.pub_level_seekBar);
        micButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        camButton.setOnClickListener(this);
        levelSeekBar.setMax(5);
        levelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LivePublisher.setSmoothSkinLevel(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        LivePublisher.init(this);
        previewStarted = true;
        // The delegate is set before startPreview, so events from the preview onward reach
        // onEventCallback.
        LivePublisher.setDelegate(this);
        LivePublisher.setAudioParam(32000, 1);
        LivePublisher.setVideoParam(640, 360, 20, 900 * 1024, 2);
        LivePublisher.setDenoiseEnable(true);
        LivePublisher.setSmoothSkinLevel(0);
        LivePublisher.startPreview(cameraPreview, 1, true);
    }

    /**
     * Turns publisher event codes into toasts and icon changes on the main thread. Besides library
     * events forwarded by onEventCallback, onClick itself posts 3100–3103 here to reuse the same
     * toast and icon code. 2001 and 2004 are the only codes that change isPublishing.
     */
    private Handler publishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 2001://视频连接成功
                    Toast.makeText(KeyiRecordActivity.this, "视频发布成功", Toast.LENGTH_SHORT).show();
                    videoButton.setBackgroundResource(R.drawable.ic_video_start);
                    isPublishing = true;
                    break;
                case 2002://视频连接失败
                    Toast.makeText(KeyiRecordActivity.this, "视频发布失败", Toast.LENGTH_SHORT).show();
                    break;
                case 2004://视频发布结束
                    Toast.makeText(KeyiRecordActivity.this, "视频发布结束", Toast.LENGTH_SHORT).show();
                    videoButton.setBackgroundResource(R.drawable.ic_video_stop);
                    isPublishing = false;
                    break;
                case 2005://网络异常
                    Toast.makeText(KeyiRecordActivity.this, "网络异常,发布中断", Toast.LENGTH_SHORT).show();
                    break;
                case 2000:
                    Toast.makeText(KeyiRecordActivity.this, "正在发布视频", Toast.LENGTH_SHORT).show();
                    break;
                case 2100:
                    Toast.makeText(KeyiRecordActivity.this, "网络阻塞，发布卡顿", Toast.LENGTH_SHORT).show();
                    break;
                case 2101:
                    Toast.makeText(KeyiRecordActivity.this, "网络恢复，发布流畅", Toast.LENGTH_SHORT).show();
                    break;
                case 2102:
                    Toast.makeText(KeyiRecordActivity.this, "截图保存成功", Toast.LENGTH_SHORT).show();
                    break;
                case 2103:
                    Toast.makeText(KeyiRecordActivity.this, "截图保存失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3100:
                    Toast.makeText(KeyiRecordActivity.this, "麦克风静音", Toast.LENGTH_SHORT).show();
                    micButton.setBackgroundResource(R.drawable.ic_mic_off);
                    break;
                case 3101:
                    Toast.makeText(KeyiRecordActivity.this, "麦克风恢复", Toast.LENGTH_SHORT).show();
                    micButton.setBackgroundResource(R.drawable.ic_mic_on);
                    break;
                case 3102:
                    Toast.makeText(KeyiRecordActivity.this, "摄像头传输关闭", Toast.LENGTH_SHORT).show();
                    camButton.setBackgroundResource(R.drawable.ic_cam_off);
                    break;
                case 3103:
                    Toast.makeText(KeyiRecordActivity.this, "摄像头传输打开", Toast.LENGTH_SHORT).show();
                    camButton.setBackgroundResource(R.drawable.ic_cam_on);
                    break;
            }
        }
    };

    /**
     * Binds the chat widgets; a pull-to-refresh calls loadChatLogs to fetch another page of
     * history.
     */
    private void initChatViews() {
        ivClose = (ImageView) findViewById(R.id.iv_close);
        tvJoinNum = (TextView) findViewById(R.id.tv_join_num);
        tvJoinTip = (TextView) findViewById(R.id.tv_join_tip);
        tvChatTip = (TextView) findViewById(R.id.tv_chat_tip);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_refresh_layout);
        chatList = (ListView) findViewById(R.id.lv_live);
        chatAdapter = new ChatMessageAdapter(this);
        chatList.setAdapter(chatAdapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadChatLogs();
            }
        });
        ivClose.setOnClickListener(this);
    }

    // 加载直播间聊天日志
    private void loadChatLogs() {
        // roomId comes from the live detail, so this does nothing before that detail has loaded.
        if (keyiLiveDetail == null) {
            return;
        }
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("roomId", keyiLiveDetail.roomId);
        param.put("pageSize", "10");
        // ts is whatever the adapter reports as its first item id, and pageSize asks for at most
        // 10 rows.
        param.put("ts", String.valueOf(chatAdapter.getFirstItemId()));
        final JsonRequest request = new JsonRequest();
        request.setUrl(AppContextHolder.CHAT_LOG_URL);
        request.setParams(param);
        request.setResponseClass(LogResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int code, KyException e, Bundle bundle) {
                dismissLoading();
                // Stops the spinner on success and on failure alike.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (code == 1) {
                    LogResponse logResponse = (LogResponse) request.getResponse();
                    if (logResponse != null) {
                        ArrayList<LogInfo> logList = logResponse.data;
                        if (logList != null) {
                            showChatLogs(logList);
                        }
                    }
                } else {
                    handleTaskError(code, e);
                }
            }
        });
        showLoading(thread);
        addThread(thread);
    }

    //显示关闭直播弹框
    private void showCloseDialog() {
        // The dialog is built once and reused on later taps.
        if (closeDialog == null) {
            closeDialog = new PromptDialog(this, getString(R.string.tip), getString(R.string.live_close_tip),
                    getString(R.string.cancel), getString(R.string.confirm));
            closeDialog.setCallback(new ResultListener() {
                @Override
                public void cancel() {
                    closeDialog.dismiss();
                }

                @Override
                public void onResult(Bundle data) {
                    // Confirm stops the preview and the publish before finishing; onDestroy calls
                    // the same stops again because previewStarted stays true.
                    LivePublisher.stopPreview();
                    LivePublisher.stopPublish();
                    KeyiRecordActivity.this.finish();
                }
            });
        }
        closeDialog.show();
    }

    /**
     * Order matters: publishUrl must be set before the video button publishes, and both the
     * socket's joinRoom and loadChatLogs read keyiLiveDetail, which the caller has just stored.
     */
    private void onLiveDetailLoaded() {
        publishUrl = keyiLiveDetail.publishUrl;
        connectSocket();
        loadChatLogs();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_mic) {
            // Mic toggling works only while publishing; the toggle posts 3101 or 3100 to
            // publishHandler for the toast and the icon.
            if (!isPublishing)
                return;
            micOn = !micOn;
            LivePublisher.setMicEnable(micOn);
            if (micOn) {
                publishHandler.sendEmptyMessage(3101);
            } else {
                publishHandler.sendEmptyMessage(3100);
            }
        } else if (v.getId() == R.id.button_sw) {
            // After switching, the flash is forced off and its icon reset. camOn is marked true
            // and its icon restored, without a call to setCamEnable.
            LivePublisher.switchCamera();
            LivePublisher.setFlashEnable(false);
            flashOn = false;
            flashButton.setBackgroundResource(R.drawable.ic_flash_off);
            if (!camOn) {
                camOn = true;
                camButton.setBackgroundResource(R.drawable.ic_cam_on);
            }
        } else if (v.getId() == R.id.button_video) {
            // While not publishing, sets the stream orientation from the display rotation (e.g.
            // ROTATION_90 → 1), then starts publishing to publishUrl. isPublishing stays false
            // until event 2001 arrives; while publishing, a press stops the stream and event 2004
            // clears the flag.
            if (!isPublishing) {

                int degrees = getWindowManager().getDefaultDisplay().getRotation();
                switch (degrees) {
                    case Surface.ROTATION_0:
                        LivePublisher.setVideoOrientation(0);
                        break;
                    case Surface.ROTATION_90:
                        LivePublisher.setVideoOrientation(1);
                        break;
                    case Surface.ROTATION_180:
                        LivePublisher.setVideoOrientation(2);
                        break;
                    case Surface.ROTATION_270:
                        LivePublisher.setVideoOrientation(3);
                        break;
                }
                LivePublisher.setPublishType(0);
                LivePublisher.startPublish(publishUrl);
                // Resets only micOn and the mic icon to on for the new publish; setMicEnable is
                // not called here.
                if (!micOn) {
                    micOn = true;
                    micButton.setBackgroundResource(R.drawable.ic_mic_on);
                }
            } else {
                LivePublisher.stopPublish();
            }
        } else if (v.getId() == R.id.button_flash) {
            int res;
            // Requests the opposite of flashOn and follows the returned state: -1 leaves
            // everything unchanged, 0 means off, and any other value means on. E.g. flashOn true →
            // setFlashEnable(false) returns 0 → off icon and flashOn false.
            if (flashOn)
                res = LivePublisher.setFlashEnable(false);
            else
                res = LivePublisher.setFlashEnable(true);
            if (res == -1)
                return;
            if (res == 0) {
                flashButton.setBackgroundResource(R.drawable.ic_flash_off);
                flashOn = false;
            } else {
                flashButton.setBackgroundResource(R.drawable.ic_flash_on);
                flashOn = true;
            }

        } else if (v.getId() == R.id.button_cam) {
            // Camera transmission toggles only while publishing; the toggle posts 3103 or 3102 for
            // the toast and the icon.
            if (!isPublishing)
                return;
            camOn = !camOn;
            LivePublisher.setCamEnable(camOn);
            if (camOn)
                publishHandler.sendEmptyMessage(3103);
            else
                publishHandler.sendEmptyMessage(3102);
        } else if (v.getId() == R.id.iv_close) {
            showCloseDialog();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Passes the raw Surface rotation constant (0–3) to the publisher, so the camera follows
        // the new display orientation.
        LivePublisher.setCameraOrientation(getWindowManager().getDefaultDisplay().getRotation());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this extra, actId stays -1 and the activity finishes before any view or
        // publisher setup.
        actId = getIntent().getIntExtra("com.ky.keyiwang.int", -1);
        if (actId == -1) {
            finish();
            return;
        }
        // Asks for the permissions with request code 100; the layout and preview are set up right
        // after, without waiting for the result.
        PermissionGen.with(this).addRequestCode(100).permissions(
                Manifest.permission.INTERNET,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).request();

        // Layout first so findViewById works, then the preview and chat views; loadLiveDetail
        // comes last because its callback goes on to loadChatLogs, which uses the chat adapter
        // built in initChatViews.
        setContentView(R.layout.keyi_record_activity);
        initPublisher();
        initChatViews();
        loadLiveDetail();

        View baseView = findViewById(R.id.rl_base);
        // Hides the status bar through the root layout's system UI flags.
        baseView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    protected void onDestroy() {
        // Stops the publisher, the timer and the socket; off() removes every listener so later
        // socket events no longer post to messageHandler.
        super.onDestroy();
        if (previewStarted) {
            LivePublisher.stopPreview();
            LivePublisher.stopPublish();
        }
        stopTimer();
        if (socket != null) {
            socket.disconnect();
            socket.off();
        }
    }

    @Override
    public void onEventCallback(int event, String msg) {
        // Forwards each publisher event code unchanged to publishHandler, so toasts and icons
        // change on the main thread.
        publishHandler.sendEmptyMessage(event);
    }
}
