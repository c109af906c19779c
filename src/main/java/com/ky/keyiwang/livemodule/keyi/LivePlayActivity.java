/*
 * Plays a live stream in a SurfaceView while a Socket.IO connection carries room chat, likes, join
 * notices, viewer counts and image-text posts. onCreate builds the views and the player, then
 * loadLiveDetail fetches the room detail. Only after that detail arrives are the two tab fragments
 * built, the socket connected and playback started. Player events and socket callbacks are all
 * wrapped as Messages for messageHandler, which updates views or forwards them to the chat and
 * room fragments by message code. The screen switches between a portrait 16:9 player with tabs and
 * a full-screen mode with an overlaid chat list, and the back key reads the fullScreen flag to
 * leave that mode.
 */
package com.ky.keyiwang.livemodule.keyi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.nodemedia.LivePlayer;
import cn.nodemedia.LivePlayerDelegate;

import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.adapter.TabFragmentAdapter;
import com.velmetia.middleplugin.toast.AppContextHolder;
import com.velmetia.middleplugin.toast.ShareUtil;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.indicator.CommonNavigator;
import com.ky.indicator.IndicatorHelper;
import com.ky.indicator.LinePagerIndicator;
import com.ky.indicator.MagicIndicator;
import com.ky.indicator.NavigatorAdapter;
import com.ky.indicator.PagerIndicator;
import com.ky.indicator.PagerTitleView;
import com.ky.indicator.ScaleTransitionPagerTitleView;
import com.ky.keyiwang.livemodule.LogInfo;
import com.ky.keyiwang.livemodule.LogResponse;
import com.ky.keyiwang.livemodule.R;
import com.ky.keyiwang.livemodule.listener.LiveRoomListener;
import com.ky.keyiwang.livemodule.adapter.ChatAdapter;
import com.ky.keyiwang.livemodule.fragment.keyi.LiveChatFragment;
import com.ky.keyiwang.livemodule.fragment.keyi.LiveRoomFragment;
import com.ky.keyiwang.livemodule.task.KeyiLiveDetailResponse;
import com.ky.keyiwang.livemodule.task.mode.KeyiLiveDetail;
import com.ky.keyiwang.livemodule.util.DisplayUtils;
import com.ky.kyanimation.ZanAnimator;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LiveRoomListener through the sendChatMessage and sendImageText overrides below, both
 * of which emit on the shared socket and do nothing while it is null.
 */
public class LivePlayActivity extends SideTransitionBaseActivity implements View.OnClickListener,LiveRoomListener {

    private String tag = LivePlayActivity.class.getSimpleName();

    //线上显示 播放器 标题
    private ImageView closeButton;        //关闭按钮
    private TextView joinNumText;           //进入人数
    private TextView liveStatusText;        //直播状态
    private ImageView shareButton;          //分享
    private ImageView collectButton;      //收藏

    //线上显示 聊天列表
    private LinearLayout commentLayout;       // 我要说两句布局
    private LinearLayout inputLayout;       // 输入布局
    private SwipeRefreshLayout refreshLayout;
    private ListView chatListView;

    //线上显示 聊天列表 底部
    private LinearLayout chatBottomLayout;
    private TextView shareTextButton;          //分享
    private TextView zanButton;          //点赞
    private TextView commentButton;           //我要说两句
    private TextView sendButton;           //发送


    //底部输入框
    private EditText contentEdit;           //输入框
    private TextView joinTipText;           //加入提示
    private ChatAdapter chatAdapter; // 聊天适配器
    private ZanAnimator zanAnimatorOutside;  // 播放器外的点赞动画控件
    private ZanAnimator zanAnimatorInChat;  // 聊天界面播放器内的的点赞动画控件

    private Timer timer;
    private TimerTask timerTask;

    // 点赞的动画 图片资源
    private int[] zanDrawables = {R.drawable.ic_zan_animation_1, R.drawable.ic_zan_animation_2,
            R.drawable.ic_zan_animation_3, R.drawable.ic_zan_animation_4,
            R.drawable.ic_zan_animation_5, R.drawable.ic_zan_animation_6,};

    private RelativeLayout rootLayout;
    private SurfaceView surfaceView;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private LinearLayout bottomLayout;
    private ImageView fullScreenButton;
    private ImageView liveZanButton;// 播放器上的点赞按钮
    /**
     * Aspect ratio of the video, starting at 360x640 and replaced by the width and height from
     * player event 1104; updateLayout and exitFullScreen fit the surface to this ratio.
     */
    private float designWidth = 360.0f;
    private float designHeight = 640.0f;
    /**
     * Set once LivePlayer.init has run, so onDestroy calls stopPlay only on an initialized player.
     */
    private boolean playerInitialized = false;
    /**
     * Set by enterFullScreen and cleared by exitFullScreen; onKeyDown intercepts the back key only
     * while this is true.
     */
    private boolean fullScreen = false;


    private String[] tabTitles;
    private List<String> tabTitleList;
    private LiveRoomFragment roomFragment;
    private LiveChatFragment chatFragment;

    private Socket socket; //socket通信类

    /**
     * Read from the launching intent in onCreate, sent with the detail and collect requests, and
     * passed to the room fragment.
     */
    private String actId = "";

    /**
     * Null until loadLiveDetail succeeds. Share and collect clicks return early while it is null,
     * but loadComments and the message-4 join step read its roomId directly.
     */
    private KeyiLiveDetail liveDetail;       // 直播/回顾 的详情

    /**
     * Holds the ts of the first entry of the last page shown by showComments, and is sent as "ts"
     * on the next loadComments. It stays 0 for the first request and is unchanged when a page
     * comes back empty.
     */
    private int lastTimestamp = 0;          // 聊天记录 的 时间戳


    /**
     * Seconds left before the join tip hides; dispatchMessage sets it to 3 and joinTipHideRunnable
     * decrements it once per run.
     */
    private int joinTipCountdown = 0;
    /**
     * Counts one-second timer ticks and wraps at 5, so the viewer-count poll fires on every fifth
     * tick.
     */
    private int timerTicks = 0;

    /**
     * Re-posts itself one second later until the countdown reaches zero, then clears and hides the
     * tip. Starting from 3 and first posted with a 1000 ms delay, it runs at about 1 s (2 left), 2
     * s (1 left) and 3 s (0, hidden), so the tip shows for about three seconds.
     */
    private final Runnable joinTipHideRunnable = new Runnable() {
        @Override
        public void run() {
            joinTipCountdown--;
            if (joinTipCountdown <= 0) {
                joinTipText.setText("");
                joinTipText.setVisibility(View.GONE);
            } else {
                joinTipText.postDelayed(this, 1000L);
            }
        }
    };

    /**
     * Created with no explicit Looper while the activity is being constructed, so it handles
     * messages on that thread's looper, and the socket, player and timer callbacks reach the views
     * through it. Codes 0–10 come from this file's socket listeners and timer. Codes of 1000 and
     * above are LivePlayer event codes passed through unchanged by the delegate, with the event
     * text in the bundle under "msg".
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e(tag, "msg.what = " + msg.what);
            switch (msg.what) {
                case 0: {
                    if (chatFragment != null) {
                        chatFragment.handleMessage(0, msg);
                    }
                    // Each chat message is delivered twice: to the chat tab fragment and to this
                    // activity's own chatListView, which is the list shown over the player in
                    // full-screen mode.
                    LivePlayActivity.this.dispatchMessage(0, msg);
                    break;
                }
                case 1: {
                    if (chatFragment != null) {
                        chatFragment.handleMessage(1, msg);
                    }
                    LivePlayActivity.this.dispatchMessage(1, msg);
                    break;
                }
                case 2: {
                    if (chatFragment != null) {
                        chatFragment.handleMessage(2, msg);
                    }
                    break;
                }
                case 3: {  // 点赞
                    // The chat bottom bar is visible only in full-screen mode, so that mode gets
                    // the animator inside the chat area and the portrait layout gets the one at
                    // the bottom right. The animation runs only when the server sends a zan event;
                    // clicking a like button just emits.
                    if (chatBottomLayout.getVisibility() == View.VISIBLE) {
                        zanAnimatorInChat.play();
                    } else {
                        zanAnimatorOutside.play();
                    }
                    break;
                }
                case 4: {  // 聊天建立
                    // Runs on every connect event. startTimer creates the Timer only when none
                    // exists, so a reconnect does not add a second polling schedule.
                    startTimer();
                    if (chatFragment != null) {
                        JSONObject joinRoomObj = new JSONObject();
                        try {
                            // Each user field is added only when it is non-empty, and roomId is
                            // always added. userName is URL-encoded as UTF-8 before sending, so a
                            // space in the name goes out as "+".
                            if (!TextUtils.isEmpty(UserUtil.getUserId())) {
                                joinRoomObj.put("userId", UserUtil.getUserId());
                            }
                            if (!TextUtils.isEmpty(UserUtil.getUserName())) {
                                joinRoomObj.put("userName", URLEncoder.encode
                                        (new String(UserUtil.getUserName().getBytes("UTF-8")), "UTF-8"));
                            }
                            if (!TextUtils.isEmpty(UserUtil.getFacePhoto())) {
                                joinRoomObj.put("facePhoto", UserUtil.getFacePhoto());
                            }
                            joinRoomObj.put("roomId", liveDetail.roomId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sendJoinRoom(joinRoomObj);//发送加入房间的消息
                    }
                    break;
                }
                case 9: {  // 观看人数
                    // msg.obj is the Integer boxed by the joinNumLive listener.
                    int clicks = (int) msg.obj;
                    joinNumText.setText(clicks + "人观看");
                    break;
                }
                case 10: {
                    // The timer only requests the count, and only while the socket reports itself
                    // connected. The server's joinNumLive reply comes back through the listener as
                    // code 9.
                    if (socket != null && socket.connected()) {
                        socket.emit("joinNumLive");
                    }
                    break;
                }
                case 7: {  // 插入图文
                    if (roomFragment != null) {
                        roomFragment.handleMessage(7, msg);
                    }
                    break;
                }
                case 8: {   // 删除图文
                    if (roomFragment != null) {
                        roomFragment.handleMessage(8, msg);
                    }
                    break;
                }
                // These player events are received but change nothing on screen.
                case 1000:
                case 1002:
                case 1003:
                case 1004:
                    break;
                // The player delivers this event once playback starts. The surface, the
                // full-screen button and the live status become visible, and the top margin of
                // ll_play_view_bottom is reset to 0.
                case 1001: {  // 开始播放
                    surfaceView.setVisibility(View.VISIBLE);
                    fullScreenButton.setVisibility(View.VISIBLE);
                    liveStatusText.setVisibility(View.VISIBLE);
                    LinearLayout playViewBottom = (LinearLayout) findViewById(R.id.ll_play_view_bottom);
                    RelativeLayout.LayoutParams bottomLP = (RelativeLayout.LayoutParams) playViewBottom.getLayoutParams();
                    bottomLP.topMargin = 0;
                    playViewBottom.setLayoutParams(bottomLP);
                    break;
                }
                case 1005:
                    Toast.makeText(LivePlayActivity.this, "网络异常,播放中断", Toast.LENGTH_SHORT).show();
                    break;
                // The event text has the form "WIDTHxHEIGHT". For example, "1280x720" sets
                // designWidth 1280 and designHeight 720, and updateLayout then refits the surface
                // to that ratio.
                case 1104: {  // 视频尺寸
                    String text = msg.getData().getString("msg");
                    String[] msgArr = text.split("x");
                    designWidth = Integer.valueOf(msgArr[0]);
                    designHeight = Integer.valueOf(msgArr[1]);
                    updateLayout();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Must run after initViews, because setUIVIew hands the player the surfaceView found there.
     * The delegate copies each event code into message.what and its text into the bundle, so
     * messageHandler sees player events in the same switch as socket messages.
     */
    private void initPlayer() {
        LivePlayer.init(this);
        playerInitialized = true;
        LivePlayer.setDelegate(new LivePlayerDelegate() {
            @Override
            public void onEventCallback(int event, String msg) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("msg", msg);
                message.setData(bundle);
                message.what = event;
                messageHandler.sendMessage(message);
            }
        });
        LivePlayer.setUIVIew(surfaceView);
        LivePlayer.setBufferTime(100);
        LivePlayer.setMaxBufferTime(1000);
    }

    /**
     * Called once, from loadLiveDetail, after liveDetail is set; the connect handler (message 4)
     * reads liveDetail.roomId. Every listener is registered before connect() so the first connect
     * event and any early messages reach a handler. Each listener checks args[0] for null and
     * forwards that single value as msg.obj under its own code.
     */
    private void initSocket() {
        try {
            socket = IO.socket(AppContextHolder.SOCKET_URL);
        } catch (URISyntaxException e) {
            Toast.makeText(LivePlayActivity.this, "网络有问题，请检查网络", Toast.LENGTH_SHORT).show();
        }
        //连接回调
        socket.on("connect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.e(tag, "connect success");
                Message message = messageHandler.obtainMessage();
                message.what = 4;
                messageHandler.sendMessage(message);
            }
        });
        //接收消息
        socket.on("message", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args != null && args[0] != null) {
                    // The incoming chat payload is passed as a JSONObject; dispatchMessage and the
                    // chat fragment read its fields.
                    JSONObject jsonObject = (JSONObject) args[0];
                    Message message = messageHandler.obtainMessage();
                    message.what = 0;
                    message.obj = jsonObject;
                    messageHandler.sendMessage(message);
                }
            }
        });
        //系统消息
        socket.on("sys", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args != null && args[0] != null) {
                    // A system notice arrives as a plain string, and dispatchMessage formats it
                    // into the join tip.
                    String log = (String) args[0];
                    Message message = messageHandler.obtainMessage();
                    message.what = 1;
                    message.obj = log;
                    messageHandler.sendMessage(message);
                }
            }
        });
        //点赞
        socket.on("zan", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args != null && args[0] != null) {
                    // The zan payload is forwarded, but case 3 only checks the layout and plays an
                    // animation.
                    String log = (String) args[0];
                    Message message = messageHandler.obtainMessage();
                    message.what = 3;
                    message.obj = log;
                    messageHandler.sendMessage(message);
                }
            }
        });
        //插入图文消息
        socket.on("addImageText", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args != null && args[0] != null) {
                    // Image-text posts go only to the room fragment, as code 7, and deletions go
                    // to it as code 8.
                    JSONObject jsonObject = (JSONObject) args[0];
                    Message message = messageHandler.obtainMessage();
                    message.what = 7;
                    message.obj = jsonObject;
                    messageHandler.sendMessage(message);
                }
            }
        });
        //删除图文消息
        socket.on("deleteImageText", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args != null && args[0] != null) {
                    JSONObject jsonObject = (JSONObject) args[0];
                    Message message = messageHandler.obtainMessage();
                    message.what = 8;
                    message.obj = jsonObject;
                    messageHandler.sendMessage(message);
                }
            }
        });
        //直播间人气数消息
        socket.on("joinNumLive", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args != null && args[0] != null) {
                    // The count is unboxed to int here and boxed again into msg.obj, which case 9
                    // casts back.
                    int clicksNum = (int) args[0];
                    Message message = messageHandler.obtainMessage();
                    message.what = 9;
                    message.obj = clicksNum;
                    messageHandler.sendMessage(message);
                }
            }
        });
        //连接
        socket.connect();
    }

    /**
     * Looks up the views and wires their listeners. Both overlay chat rows start hidden because
     * the screen opens in the portrait layout. The like animators and tabs are then built, and
     * updateLayout finally sizes the surface for the current rotation with the default 360x640
     * ratio.
     */
    private void initViews() {
        //直播详情顶部
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        joinNumText = (TextView) findViewById(R.id.tv_join_num);
        joinTipText = (TextView) findViewById(R.id.tv_join_tip);
        liveStatusText = (TextView) findViewById(R.id.tv_live_status);
        shareButton = (ImageView) findViewById(R.id.iv_share_top);
        collectButton = (ImageView) findViewById(R.id.iv_collect);
        shareButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);

        //直播详情底部
        chatBottomLayout = (LinearLayout) findViewById(R.id.ll_play_chat_bottom);
        chatBottomLayout.setVisibility(View.GONE);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        inputLayout = (LinearLayout) findViewById(R.id.ll_input);
        inputLayout.setVisibility(View.GONE);
        shareTextButton = (TextView) findViewById(R.id.tv_share);
        shareTextButton.setOnClickListener(this);
        zanButton = (TextView) findViewById(R.id.tv_zan);
        zanButton.setOnClickListener(this);
        commentButton = (TextView) findViewById(R.id.tv_comment);
        commentButton.setOnClickListener(this);
        sendButton = (TextView) findViewById(R.id.tv_send);
        sendButton.setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.et_content);
        //键盘发送键直接发送消息
        contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                boolean isSend = false;
                // 4 is the value of EditorInfo.IME_ACTION_SEND. Returning true consumes the send
                // action even when the text is blank and only the toast is shown.
                if (actionId == 4) {
                    if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                        Toast.makeText(LivePlayActivity.this, getString(R.string.send_content_tip),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The trimmed text is sent and the field cleared; the chat list grows only
                        // when the server's message event comes back, not from this call.
                        sendChatMessage(contentEdit.getText().toString().trim());
                        contentEdit.setText("");
                    }
                    isSend = true;
                }
                return isSend;
            }
        });
        // Pull-to-refresh fetches the page selected by lastTimestamp; loadComments always stops
        // the spinner when the request completes.
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_refresh_layout);
        chatListView = (ListView) findViewById(R.id.lv_live_chat_list);
        chatAdapter = new ChatAdapter(this);
        chatListView.setAdapter(chatAdapter);
        //下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadComments();
            }
        });

        //播放控件
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator_my_action);
        viewPager = (ViewPager) findViewById(R.id.vp_viewpager);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_play_view_bottom);;
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        fullScreenButton = (ImageView) findViewById(R.id.iv_full_screen);
        fullScreenButton.setOnClickListener(this);

        liveZanButton = (ImageView) findViewById(R.id.iv_live_zan);
        liveZanButton.setOnClickListener(this);
        //在Z轴上方绘制
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        // 播放器外点赞 ：右下角浮动的点赞图标
        initZanAnimation();
        // 播放器内点赞： 该点赞点击后，只在聊天界面，出现浮动的点赞图标
        initChatZanAnimation();

        initTabs();
        // updateLayout runs last because it toggles visibility on many of the views found above.
        updateLayout();
    }

    /**
     * Requests 10 chat-log entries for the room, relative to lastTimestamp. On success,
     * showComments appends the page and records the new timestamp; any other result code goes to
     * handleTaskError. The loading indicator and the refresh spinner are both dismissed whatever
     * the result.
     */
    private void loadComments() {
        HashMap<String, String> params = new HashMap<>();
        params.put("roomId", liveDetail.roomId);
        params.put("pageSize", "10");
        params.put("ts", lastTimestamp + "");
        final JsonRequest request = new JsonRequest();
        request.setUrl(AppContextHolder.CHAT_LOG_URL);
        request.setParams(params);
        request.setResponseClass(LogResponse.class);
        TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int resultCode, KyException error, Bundle extra) {
                dismissLoading();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (resultCode == 1) {
                    LogResponse logResponse = (LogResponse) request.getResponse();
                    if (logResponse != null) {
                        ArrayList<LogInfo> comments = logResponse.data;
                        if (comments != null) {
                            showComments(comments);
                        }
                    }
                } else {
                    handleTaskError(resultCode, error);
                }
            }
        });
        showLoading(task);
        addThread(task);
    }

    private void initChatZanAnimation() {
        // Anchored bottom-centre, 25dp square, 20dp above the bottom, and used while full-screen
        // chat is open; rightMargin does not shift a horizontally centred view.
        zanAnimatorInChat = new ZanAnimator(this, rootLayout);
        RelativeLayout.LayoutParams lpInChat = new RelativeLayout.LayoutParams
                (DisplayUtils.dpToPx(this, 25.0f), DisplayUtils.dpToPx(this, 25.0f));
        lpInChat.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpInChat.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpInChat.rightMargin = DisplayUtils.dpToPx(this, 10.0f);
        lpInChat.bottomMargin = DisplayUtils.dpToPx(this, 20.0f);
        zanAnimatorInChat.setLayoutParams(lpInChat);
        zanAnimatorInChat.setImageIds(zanDrawables);
        zanAnimatorInChat.prepare();
    }

    /**
     * Emits a zan event carrying the user id and does nothing locally. The animation appears only
     * when the server's zan event returns through message 3.
     */
    private void sendZan() {
        if (socket != null){
            try {
                JSONObject zanString = new JSONObject();
                zanString.put("userId ",UserUtil.getUserId());
                socket.emit("zan", zanString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the login screen by class name within this app's package. Any exception, such as the
     * activity not being found, is printed, and the collect click then has no visible effect.
     */
    private void gotoLogin() {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getPackageName(),
                    "com.ky.keyiwang.activity.login.LoginActivity"));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stretches the surface to the full screen size without keeping the video's aspect ratio.
     * setZOrderOnTop(false) lets the chat overlay and close button draw over it, and the tabs
     * below the player are hidden. Callers swap the top-bar buttons before calling this.
     */
    private void enterFullScreen() {
        RelativeLayout.LayoutParams surfaceLP = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        surfaceLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        surfaceLP.width = DisplayUtils.getScreenWidth(this);
        surfaceLP.height = DisplayUtils.getScreenHeight(this);
        surfaceView.setZOrderOnTop(false);
        surfaceView.setLayoutParams(surfaceLP);
        fullScreenButton.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        fullScreen = true;
    }

    /**
     * Only entry 0 sets lastTimestamp, so the next request is keyed to the first item of this
     * page. Each entry becomes a COMMON_MESSAGE, the batch is appended to the adapter, and the
     * list is scrolled to position sz − 1. A null or empty list changes nothing, including
     * lastTimestamp.
     */
    private void showComments(ArrayList<LogInfo> comments) {
        if (comments != null && comments.size() != 0) {
            int sz = comments.size();
            ArrayList<ChatAdapter.ChatMessage> newItems = new ArrayList<>();
            for (int i = 0; i < sz; i++) {
                LogInfo item = comments.get(i);
                ChatAdapter.ChatMessage entity = new ChatAdapter.ChatMessage();
                if (i == 0) {
                    lastTimestamp = item.ts;
                }

                String userName = item.userName;
                String userIcon = item.facePhoto;
                entity.content = item.msgContent;
                entity.facePhoto = userIcon;
                entity.userName = userName;
                String userId = item.userId;
                String sendDate = item.ts + "000";
                entity.type = ChatAdapter.MessageType.COMMON_MESSAGE;
                newItems.add(entity);
            }
            chatAdapter.addMessages(newItems);
            chatAdapter.notifyDataSetChanged();
            chatListView.setSelection(sz - 1);
        }
    }

    /**
     * Sends the payload built in message 4; a null socket drops the join silently.
     */
    private void sendJoinRoom(JSONObject joinString) {
        Log.e("sendJoinSocketMessage", "=======");
        if (socket != null) {
            socket.emit("joinRoom",joinString);
        }
    }

    @Override
    public void sendImageText(final String msgText,String base64String){
        if (socket != null) {
            Log.e("sendImgTextMessage", "contentText:");
            JSONObject josn = new JSONObject();
            try {
                josn.put("contentText", new String(msgText.getBytes("UTF-8"), "UTF-8"));
                josn.put("userId ",UserUtil.getUserId());
                josn.put("contentImage ",base64String);
            } catch (Exception e) {
                e.printStackTrace();
            }
            socket.emit("addImageText",josn);
        }
    }

    /**
     * Type 1 collects and type 0 cancels. toggleCollect has already switched the icon and
     * isCollect; on failure both are switched back before handleTaskError runs.
     */
    private void requestCollect(final int type){
        HashMap<String, String> params = new HashMap<>();
        params.put("actId", String.valueOf(actId));
        params.put("type", String.valueOf(type));
        final JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().liveCollectUrl);
        request.setParams(params);
        request.setResponseClass(BaseResponse.class);
        TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int resultCode, KyException error, Bundle extra) {
                dismissLoading();
                if (resultCode == 1) {
                    if (type == 0) {
                        ToastUtil.show(LivePlayActivity.this, "取消收藏");
                    } else {
                        ToastUtil.show(LivePlayActivity.this, "收藏成功");
                    }
                } else {
                    // Undoes the change toggleCollect made before the request: a failed collect
                    // (type 1) goes back to isCollect 0 and the outline icon, and a failed cancel
                    // goes back to 1 and the selected icon.
                    liveDetail.isCollect = type == 1 ? 0 : 1;
                    collectButton.setImageResource(type == 1 ? R.drawable.ic_live_collection_nor
                            : R.drawable.ic_live_collection_selected);
                    handleTaskError(resultCode, error);
                }
            }
        });
        showLoading(task);
        addThread(task);
    }

    @Override
    public void sendChatMessage(String messageText){
        if (socket != null) {
            JSONObject josn = new JSONObject();
            try {
                josn.put("msgContent", new String(messageText.getBytes("UTF-8"), "UTF-8"));
                josn.put("userId ",UserUtil.getUserId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            socket.emit("message",josn);
        }
    }

    /**
     * Builds the task and the timer at most once each, and the task is scheduled only when the
     * timer is new, with no delay and a 1000 ms period. Ticks 1 through 5 fall at 0, 1, 2, 3 and 4
     * s, so the first poll (code 10) fires at about 4 s and then every 5 s. The timer thread only
     * posts a message, and the socket emit happens in messageHandler.
     */
    private void startTimer() {
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    timerTicks++;
                    if (timerTicks == 5) {
                        timerTicks = 0;
                        Message message = messageHandler.obtainMessage();
                        message.what = 10;
                        messageHandler.sendMessage(message);
                    }
                }
            };
        }
        if (timer == null) {
            timer = new Timer();
            // 已在运行时不再重复调度
            timer.schedule(timerTask, 0, 1000);
        }
    }

    /**
     * Both references are cleared after cancelling because a cancelled java.util.Timer cannot
     * schedule again and a cancelled TimerTask cannot be rescheduled. This lets a later startTimer
     * build fresh ones.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Flips isCollect and the icon before the request so the tap shows at once; requestCollect
     * restores both if the server call fails. It does nothing until liveDetail has loaded.
     */
    private void toggleCollect(){
        if (liveDetail == null) {
            return;
        }
        if (liveDetail.isCollect == 1) {
            liveDetail.isCollect = 0;
            collectButton.setImageResource(R.drawable.ic_live_collection_nor);
            requestCollect(0);
        } else {
            liveDetail.isCollect = 1;
            collectButton.setImageResource(R.drawable.ic_live_collection_selected);
            requestCollect(1);
        }
    }

    /**
     * First orders the screen size so width ≤ height. Landscape rotations swap it back to use the
     * whole screen and hide the tabs and the full-screen button. Portrait rotations restore the
     * portrait controls and cap the player box at width × 9/16. The box is then shrunk on one side
     * to match the video ratio. For example, on a 1080x1920 screen in portrait the box is
     * 1080x607.5; a 360x640 video gives width 607.5 × 360/640 ≈ 341, so the surface is 341x607 and
     * centred.
     */
    private void updateLayout(){
        float width = DisplayUtils.getScreenWidth(this);
        float height = DisplayUtils.getScreenHeight(this);

        if (width > height) {
            float temp = width;
            width = height;
            height = temp;
        }

        int orientation = getWindowManager().getDefaultDisplay().getRotation();
        switch (orientation) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270: {
                float temp = width;
                width = height;
                height = temp;
                bottomLayout.setVisibility(View.GONE);
                fullScreenButton.setVisibility(View.GONE);
                break;
            }
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                setTitleBarVisible(true);
                closeButton.setVisibility(View.GONE);
                chatBottomLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                shareButton.setVisibility(View.VISIBLE);
                collectButton.setVisibility(View.VISIBLE);
                liveZanButton.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                height = width * 9.0f / 16;
                // The full-screen button follows the surface, so it stays hidden until playback
                // event 1001 has made the surface visible.
                fullScreenButton.setVisibility(surfaceView.getVisibility());
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fullScreenButton.getLayoutParams();
                // Measures from the bottom of the screen: screen height minus 60dp minus the
                // player height. For example, at density 3.0 on a 1920px-tall screen, 1920 − 180 −
                // 607.5 gives a bottom margin of 1132.
                lp.bottomMargin = (int) (DisplayUtils.getScreenHeight(this) - DisplayUtils.dpToPx(this, 60.0f) - height);
                fullScreenButton.setLayoutParams(lp);
                break;
        }
        // When the video is narrower than the box, the width is cut to fit the height; otherwise
        // the height is cut to fit the width. Either way, neither side goes beyond the box.
        if (designWidth / designHeight <= width / height) {
            width = height * designWidth / designHeight;
        } else {
            height = width * designHeight / designWidth;
        }
        RelativeLayout.LayoutParams surfaceLP = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        surfaceLP.width = (int) width;
        surfaceLP.height = (int) height;
        surfaceLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        surfaceView.setLayoutParams(surfaceLP);
    }

    /**
     * Returns the surface to the portrait 16:9 box with the same fit as updateLayout. Here the box
     * height uses integer division, so a 1080 px width gives 607, not 607.5. The title bar and top
     * buttons are restored by the callers, iv_close and the back key, before this runs.
     */
    private void exitFullScreen(){
        int width = DisplayUtils.getScreenWidth(this);
        int height = width * 9 / 16;
        float surfaceWidth;
        float surfaceHeight;
        if (designWidth / designHeight <= width / (float)height) {
            surfaceHeight = height;
            surfaceWidth = designWidth * surfaceHeight / designHeight;
        } else {
            surfaceWidth = width;
            surfaceHeight = designHeight * surfaceWidth / designWidth;
        }
        RelativeLayout.LayoutParams surfaceLP = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        surfaceLP.width = (int) surfaceWidth;
        surfaceLP.height = (int) surfaceHeight;
        surfaceLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        surfaceView.setLayoutParams(surfaceLP);
        fullScreenButton.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        fullScreen = false;
    }

    /**
     * On success, liveDetail is assigned before initFragments and initSocket because both read it.
     * The collect icon is then set from isCollect, and playback starts only when playRtmpUrl is
     * non-empty. If no detail arrives, there are no fragments, no socket and no playback.
     */
    private void loadLiveDetail(){
        HashMap<String, String> params = new HashMap<>();
        params.put("actId", String.valueOf(actId));
        final JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().liveDetailUrl);
        request.setParams(params);
        request.setResponseClass(KeyiLiveDetailResponse.class);
        TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int resultCode, KyException error, Bundle extra) {
                dismissLoading();
                if (resultCode == 1) {
                    KeyiLiveDetailResponse detailResponse = (KeyiLiveDetailResponse) request.getResponse();
                    if (detailResponse != null) {
                        KeyiLiveDetail detail = detailResponse.data;
                        if (detail != null) {
                            liveDetail = detail;
                            initFragments();
                            initSocket();
                            if (liveDetail.isCollect == 1) {
                                collectButton.setImageResource(R.drawable.ic_live_collection_selected);
                            } else {
                                collectButton.setImageResource(R.drawable.ic_live_collection_nor);
                            }
                            if (!TextUtils.isEmpty(liveDetail.playRtmpUrl)) {
                                LivePlayer.startPlay(liveDetail.playRtmpUrl);
                            }
                        }
                    }
                } else {
                    handleTaskError(resultCode, error);
                }
            }
        });
        showLoading(task);
        addThread(task);
    }

    private void initZanAnimation(){
        // Anchored bottom-right, 25dp square, 10dp from the right and 80dp from the bottom, and
        // used in the portrait layout.
        zanAnimatorOutside = new ZanAnimator(this, rootLayout);
        RelativeLayout.LayoutParams lpOutside = new RelativeLayout.LayoutParams
                (DisplayUtils.dpToPx(this, 25.0f), DisplayUtils.dpToPx(this, 25.0f));
        lpOutside.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpOutside.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpOutside.rightMargin = DisplayUtils.dpToPx(this, 10.0f);
        lpOutside.bottomMargin = DisplayUtils.dpToPx(this, 80.0f);
        zanAnimatorOutside.setLayoutParams(lpOutside);
        zanAnimatorOutside.setImageIds(zanDrawables);
        zanAnimatorOutside.prepare();
    }

    /**
     * The tab count comes from the keyi_live_viewpager_title array; its order must match the
     * fragment order in initFragments, room first and chat second. Clicking a title moves the
     * ViewPager to that index.
     */
    private void initTabs(){
        tabTitles = getResources().getStringArray(R.array.keyi_live_viewpager_title);
        tabTitleList = Arrays.asList(tabTitles);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitleList == null ? 0 : tabTitleList.size();
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));
                indicator.setLineHeight(DisplayUtils.dpToPx(context, 1.0f));
                indicator.setColors(getResources().getColor(R.color.keyi_color));
                return indicator;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(tabTitleList.get(index));
                titleView.setTextSize(16.0f);
                titleView.setNormalColor(getResources().getColor(R.color.text_gray));
                titleView.setSelectedColor(getResources().getColor(R.color.keyi_color));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A plain ColorDrawable reports no intrinsic width, so overriding getIntrinsicWidth is
        // what gives the middle dividers their 20dp gap.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DisplayUtils.dpToPx(LivePlayActivity.this, 20.0f);
            }
        });

        // Binds only after setNavigator so page swipes and title selection stay in step.
        IndicatorHelper.bind(magicIndicator, viewPager);
    }

    /**
     * The room fragment receives actId, title, content and imageTextUser, and the chat fragment
     * receives roomId. Both references are kept so messageHandler can forward socket messages to
     * them. With two pages, an offscreen limit of 1 keeps both alive while either is shown.
     */
    private void initFragments(){
        ArrayList<Fragment> fragments = new ArrayList<>();

        roomFragment= new LiveRoomFragment();//第一个fragment
        Bundle datao = new Bundle();
        datao.putString("actId",actId);
        datao.putString("title",liveDetail.actTitle);
        datao.putString("content",liveDetail.actContent);
        datao.putString("imageTextUser",liveDetail.imageTextUser);
        roomFragment.setArguments(datao);

        chatFragment = new LiveChatFragment();//第二个fragment
        Bundle datat = new Bundle();
        datat.putString("roomId",liveDetail.roomId);
        chatFragment.setArguments(datat);

        fragments.add(roomFragment);
        fragments.add(chatFragment);

        TabFragmentAdapter fragmentAdapter = new TabFragmentAdapter(
                getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * Case 0 appends an incoming chat message to this activity's own list and scrolls to the
     * newest row. If a required field is missing, getString throws and the error is printed; the
     * entity is still added with the fields read before that point. facePhoto is optional and
     * defaults to null.
     */
    public void dispatchMessage(int type, Message msg) {
        switch (type) {
            case 0: {
                JSONObject josn = (JSONObject)msg.obj;
                ChatAdapter.ChatMessage entity = new ChatAdapter.ChatMessage();

                try {
                    entity.content = josn.getString("msgContent");
                    entity.facePhoto = josn.optString("facePhoto", null);
                    entity.userName = josn.getString("userName");
                    String userId = josn.getString("userId");
                    String sendDate = josn.getString("msgTime");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                entity.type = ChatAdapter.MessageType.COMMON_MESSAGE;
                chatAdapter.addMessage(entity);
                chatAdapter.notifyDataSetChanged();
                chatListView.setSelection(chatAdapter.getCount() - 1);
            }
            break;
            case 1: {
                String str = (String) msg.obj;
                joinTipText.setText(String.format(getString(R.string.live_join_tip), str));
                joinTipCountdown = 3;
                joinTipText.setVisibility(View.VISIBLE);
                // Removing any pending run before posting restarts the three-second countdown when
                // another notice arrives. Without it, two runnables would each decrement the
                // shared count, and the tip would hide sooner.
                joinTipText.removeCallbacks(joinTipHideRunnable);
                joinTipText.postDelayed(joinTipHideRunnable, 1000L);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The full-screen branch loads chat history only while the adapter is empty, so later entries
     * reuse what is already shown and pull-to-refresh fetches more. It hides the portrait
     * controls, shows the overlay chat and then stretches the surface. Collecting requires a
     * logged-in user; otherwise the login screen opens.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_full_screen) { //全屏
            if (chatAdapter.getCount() <= 0) {
                loadComments();
            }
            setTitleBarVisible(false);
            closeButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
            collectButton.setVisibility(View.GONE);
            chatBottomLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            liveZanButton.setVisibility(View.GONE);
            enterFullScreen();
        } else if (v.getId() == R.id.iv_live_zan || v.getId() == R.id.tv_zan) { //点赞
            sendZan();
        }else if (v.getId() == R.id.tv_comment) { // 我要说两句
            // Replaces the comment prompt row with the input row; the back key in full-screen mode
            // reverses this swap.
            commentLayout.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.tv_send) { // 发送
            if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                Toast.makeText(LivePlayActivity.this, getString(R.string.send_content_tip),
                        Toast.LENGTH_SHORT).show();
            } else {
                sendChatMessage(contentEdit.getText().toString().trim());
                contentEdit.setText("");
            }
        } else if (v.getId() == R.id.tv_share || v.getId() == R.id.iv_share_top) { // 分享
            if (liveDetail == null) {
                return;
            }

            ShareUtil.share(this, liveDetail.shareTitle, liveDetail.shareContent, liveDetail.shareUrl, liveDetail.shareImg);
        } else if (v.getId() == R.id.iv_close) { // 关闭
            closeButton.setVisibility(View.GONE);
            chatBottomLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
            collectButton.setVisibility(View.VISIBLE);
            liveZanButton.setVisibility(View.VISIBLE);
            setTitleBarVisible(true);
            exitFullScreen();
        } else if (v.getId() == R.id.iv_collect) { // 收藏
            if (UserUtil.isLogin()){
                toggleCollect();
            }else if (!UserUtil.isLogin()){
                gotoLogin();
            }
        }
    }
    /**
     * Order matters: actId is read first, initViews finds the surface before initPlayer attaches
     * to it, and loadLiveDetail runs last because its callback starts the socket and playback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this extra, actId is null, and String.valueOf then sends the text "null" as the
        // actId parameter.
        actId = getIntent().getStringExtra("intent.key.user.actId");
        initContentView(R.string.live_detail_title, R.layout.live_play_activity, false, 0);
        initViews();
        initPlayer();
        //网络获取直播详情
        loadLiveDetail();
    }

    /**
     * Stops playback only if the player was initialized, disconnects the socket if one was
     * created, and cancels the polling timer before the base class finishes destroying.
     */
    @Override
    protected void onDestroy() {
        if (playerInitialized) {
            LivePlayer.stopPlay();
        }
        if (socket != null) {
            socket.disconnect();
        }
        stopTimer();
        super.onDestroy();
    }

    /**
     * Back in full-screen mode first closes the input row and brings back the comment prompt. A
     * second back, with the input hidden, leaves full-screen exactly as the close button does.
     * Both cases consume the key. Outside full-screen, the default behaviour applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int orientation = getResources().getConfiguration().orientation;
        if (keyCode == KeyEvent.KEYCODE_BACK && fullScreen) {
            if (inputLayout.getVisibility() == View.GONE){
                closeButton.setVisibility(View.GONE);
                chatBottomLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                shareButton.setVisibility(View.VISIBLE);
                collectButton.setVisibility(View.VISIBLE);
                liveZanButton.setVisibility(View.VISIBLE);
                setTitleBarVisible(true);
                exitFullScreen();
            }else {
                inputLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.VISIBLE);
            }


            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
