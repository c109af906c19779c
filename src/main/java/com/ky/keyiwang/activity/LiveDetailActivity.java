/*
 * Shows one live event fetched by its id, then either counts down to its start or hands off to a
 * recording or playback screen. onCreate reads the event id and the host's user id from the
 * intent, requestDetail fetches the detail, and bindData fills the views and parses the start
 * time. A background Timer lowers countdownMillis once a second and posts to the main-thread
 * handler. The handler redraws the day, hour, minute and second fields, or at zero opens recording
 * for the host or playback for everyone else, then finishes. The collect and book buttons send
 * their own requests and update liveDetail and the views.
 */
package com.ky.keyiwang.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.EventKeys;
import com.velmetia.middleplugin.toast.ShareUtil;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.keyiwang.livemodule.task.KeyiLiveDetailResponse;
import com.ky.keyiwang.livemodule.task.mode.KeyiLiveDetail;
import com.ky.keyiwang.utils.ScreenUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class LiveDetailActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    private ImageView ivLiveImg;
    private ImageView ivCollect;
    private ImageView ivShare;
    private TextView tvTitle;
    private TextView tvBook;
    private TextView tvIntro;
    private TextView tvStartTime;
    private TextView tvDate;
    private TextView tvHour;
    private TextView tvMins;
    private TextView tvSecond;
    /**
     * Null until the detail request succeeds; share, toggleCollect, bindData and the book click
     * all return early while it is null.
     */
    private KeyiLiveDetail liveDetail;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Milliseconds left until the start. It is set in bindData, then written by the timer thread
     * and read by the handler on the main thread.
     */
    private long countdownMillis = 0;
    /**
     * -1 marks a missing intent extra, which makes onCreate finish at once.
     */
    private int actId = -1;
    /**
     * Id of the event's host. It is compared with the logged-in user id to choose recording over
     * playback and to keep the host from booking.
     */
    private String userId = "";

    /**
     * Created on the main thread during construction, so its messages are handled there and may
     * touch views. A what of 1 means time remains; any other value means the countdown has reached
     * zero.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                //大于0，更新倒计时
                long dayMillis = 1000L*60*60*24;
                int hourMillis = 60*60*1000;
                int minMillis = 60*1000;
                int secMillis = 1000;

                // Splits the remaining time into whole units, each step subtracting the larger
                // units already taken. For example, 90,061,000 ms gives 1 day; the 3,661,000 ms
                // left give 1 hour; then 61,000 ms give 1 minute and 1,000 ms give 1 second.
                int days = (int)(countdownMillis/dayMillis);
                int hours = (int)(countdownMillis - days * dayMillis) / hourMillis;
                int mins = (int)(countdownMillis - days * dayMillis - hours * hourMillis) / minMillis;
                int sec = (int)(countdownMillis - days * dayMillis - hours * hourMillis - mins * minMillis) / secMillis;

                tvDate.setText(String.valueOf(days));
                tvHour.setText(String.valueOf(hours));
                tvMins.setText(String.valueOf(mins));
                tvSecond.setText(String.valueOf(sec));
            } else {
                //倒计时结束，主播打开录制，其他人打开播放
                if (UserUtil.isLogin() && UserUtil.getUserId().equals(userId)) {
                    // Uses the id carried by the fetched detail, not the actId extra.
                    openRecord(liveDetail.actId);
                } else {
                    openLivePlay(liveDetail.actId);
                }

                // The timer is cancelled before finishing so that no further ticks reach the
                // handler.
                stopTimer();
                LiveDetailActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // These are the same extra keys that LiveListActivity.openDetail writes.
        actId = intent.getIntExtra("com.ky.keyiwang.int", -1);
        userId = intent.getStringExtra("com.ky.keyiwang.string");
        if (-1 == actId) {
            finish();
            return;
        }

        // Views must exist before requestDetail, because its callback calls bindData, which writes
        // to them.
        initContentView(R.string.live_detail, R.layout.live_detail_activity, false, 0);
        initViews();
        requestDetail();
    }

    /**
     * Posts actId to the detail endpoint, and an error code of 1 counts as success. bindData runs
     * only when the parsed response and its data are both non-null; otherwise the screen stays
     * unfilled. Other codes go to handleTaskError.
     */
    private void requestDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("actId", String.valueOf(actId));

        JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().liveDetailUrl);
        request.setParams(params);
        request.setResponseClass(KeyiLiveDetailResponse.class);

        TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int errorcode, KyException error, Bundle extras) {
                dismissLoading();

                if (errorcode == 1) {
                    KeyiLiveDetailResponse detailResponse = (KeyiLiveDetailResponse) request.getResponse();
                    if (null != detailResponse) {
                        KeyiLiveDetail data = detailResponse.data;
                        if (null != data) {
                            liveDetail = data;
                            bindData();
                        }
                    }
                } else {
                    handleTaskError(errorcode, error);
                }
            }
        });

        showLoading(task);

        addThread(task);
    }

    private void initViews() {
        //倒计时板块
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvHour = (TextView) findViewById(R.id.tv_hour);
        tvMins = (TextView) findViewById(R.id.tv_mins);
        tvSecond = (TextView) findViewById(R.id.tv_second);
        tvBook = (TextView) findViewById(R.id.tv_book);

        //直播信息板块
        tvIntro = (TextView) findViewById(R.id.tv_intro);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivLiveImg = (ImageView) findViewById(R.id.iv_live_img);
        // Sizes the cover to the full screen width at a 3:2 ratio; for example, a 1080 px wide
        // screen gives a 720 px tall image.
        ViewGroup.LayoutParams imgLoyaout = ivLiveImg.getLayoutParams();
        imgLoyaout.width = ScreenUtils.getScreenWidth(LiveDetailActivity.this);
        imgLoyaout.height = imgLoyaout.width * 2/3;
        ivLiveImg.setLayoutParams(imgLoyaout);
        ivCollect = (ImageView) findViewById(R.id.iv_live_collect);
        ivShare = (ImageView) findViewById(R.id.iv_live_detail_share);

        // All three controls route to onClick, which switches on the view id.
        tvBook.setOnClickListener(LiveDetailActivity.this);
        ivCollect.setOnClickListener(LiveDetailActivity.this);
        ivShare.setOnClickListener(LiveDetailActivity.this);
    }

    /**
     * Reserves the event for the current user. On success it sets isReserve locally instead of
     * fetching again, so updateBookButton greys the button and makes it unclickable.
     */
    private void bookLive() {
        HashMap<String, String> params = new HashMap<>();
        params.put("actId", String.valueOf(actId));

        JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().bookLiveUrl);
        request.setParams(params);
        request.setResponseClass(BaseResponse.class);

        TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int errorcode, KyException error, Bundle extras) {
                dismissLoading();

                if (errorcode == 1) {
                    liveDetail.isReserve = 1;
                    ToastUtil.show(LiveDetailActivity.this, R.string.book_success);
                    updateBookButton();
                } else {
                    handleTaskError(errorcode, error);
                }
            }
        });

        showLoading(task);

        addThread(task);
    }

    private void goLogin() {
        Intent intent = new Intent();
        intent.setClass(LiveDetailActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Logs an analytics event, then shares the title, content, URL and image that the server
     * supplied in the detail.
     */
    private void share() {
        if (null == liveDetail) {
            return;
        }

        MobclickAgent.onEvent(LiveDetailActivity.this, EventKeys.VIDEO_LIVE_DETAIL_SHARE);
        ShareUtil.share(LiveDetailActivity.this, liveDetail.shareTitle, liveDetail.shareContent,
                liveDetail.shareUrl, liveDetail.shareImg);
    }

    /**
     * Reads only liveDetail.isReserve, where 1 means already booked; any other value leaves the
     * button in the theme colour and clickable.
     */
    private void updateBookButton() {
        if (liveDetail.isReserve == 1) {//已经预定,灰色背景，不可点击
            tvBook.setBackgroundResource(R.drawable.shape_gray_border_gray_bg);
            tvBook.setClickable(false);
            tvBook.setTextColor(ContextCompat.getColor(LiveDetailActivity.this, R.color.attached_word_color));
        } else {//主题色背景，可点击
            tvBook.setBackgroundResource(R.drawable.shape_theme_color_border_theme_color_bg);
            tvBook.setTextColor(ContextCompat.getColor(LiveDetailActivity.this, R.color.white));
            tvBook.setClickable(true);
        }
    }

    /**
     * Fills the collect icon, book button, start text, cover, title and HTML intro. It then parses
     * countDownTime as local time in the yyyy-MM-dd HH:mm:ss pattern to decide between counting
     * down and opening the next screen.
     */
    private void bindData() {
        if (null == liveDetail) {
            return;
        }

        if (liveDetail.isCollect == 1) {//已经收藏
            ivCollect.setImageResource(R.drawable.collection_selected);
        } else {//未收藏
            ivCollect.setImageResource(R.drawable.collection);
        }

        updateBookButton();

        tvStartTime.setText(String.format(getString(R.string.live_start_time), liveDetail.beginTime));
        //直播板块
        ImageLoader.getInstance().loadFallbackImage(liveDetail.actImg, ivLiveImg);
        tvTitle.setText(liveDetail.actTitle);
        tvIntro.setText(Html.fromHtml(liveDetail.actContent));

        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A null or unparseable countDownTime throws here, and the catch below only logs it,
            // so no countdown starts and no screen opens.
            Date date = format.parse(liveDetail.countDownTime);
            // Zero or negative once the start time has passed; for example, a start 90 seconds
            // ahead gives 90,000.
            countdownMillis = date.getTime() - System.currentTimeMillis();

            // A start time already in the past opens recording for the host, or playback for
            // everyone else, straight away instead of counting down.
            if (countdownMillis > 0){//未到开播时间，开始倒计时
                startTimer();
            } else if (UserUtil.isLogin() && UserUtil.getUserId().equals(userId)) {//已到开播时间，主播打开录制
                openRecord(actId);
            } else {//已到开播时间，打开播放
                openLivePlay(actId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends type 1 to collect and type 0 to cancel. toggleCollect has already switched the icon
     * and isCollect before the request, so success only shows a toast.
     */
    private void collect(final int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("actId", String.valueOf(actId));
        params.put("type", String.valueOf(type));

        JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().liveCollectUrl);
        request.setParams(params);
        request.setResponseClass(BaseResponse.class);

        TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int errorcode, KyException error, Bundle extras) {
                dismissLoading();

                if (errorcode == 1) {
                    if (type == 0) {
                        ToastUtil.show(LiveDetailActivity.this, R.string.cancel_collect_success);
                    } else {
                        ToastUtil.show(LiveDetailActivity.this, R.string.collect_success);
                    }
                } else {
                    // On failure the early change is undone. A failed cancel (type 0) restores
                    // isCollect to 1 and the selected icon; a failed collect restores 0 and the
                    // plain icon.
                    liveDetail.isCollect = type == 0 ? 1 : 0;
                    ivCollect.setImageResource(type == 0 ? R.drawable.collection_selected : R.drawable.collection);
                    handleTaskError(errorcode, error);
                }
            }
        });

        showLoading(task);

        addThread(task);
    }

    /**
     * Flips the local state and icon first, then sends the matching request, so the icon changes
     * without waiting for the server.
     */
    private void toggleCollect() {
        if (null == liveDetail) {
            return;
        }

        if (liveDetail.isCollect == 1) {//已经收藏
            liveDetail.isCollect = 0;
            ivCollect.setImageResource(R.drawable.collection);
            collect(0);
        } else {
            liveDetail.isCollect = 1;
            ivCollect.setImageResource(R.drawable.collection_selected);
            collect(1);
        }
    }

    /**
     * Playback receives the id as a string under its own key. The target is named by its class
     * name, so it is resolved only when the intent starts.
     */
    private void openLivePlay(int actId) {
        Intent intent = new Intent();
        intent.putExtra("intent.key.user.actId", "" + actId);
        ComponentName componentName = new ComponentName(getPackageName(), "com.ky.keyiwang.livemodule.keyi.LivePlayActivity");
        intent.setComponent(componentName);
        startActivity(intent);
    }

    /**
     * Recording receives the id as an int under the same key this activity reads. A failure to
     * start, such as the class not being found, is only logged.
     */
    private void openRecord(int actId) {
        try {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName(getPackageName(), "com.ky.keyiwang.livemodule.keyi.KeyiRecordActivity");
            intent.setComponent(componentName);
            intent.putExtra("com.ky.keyiwang.int", actId);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the task once and reuses it while it is non-null. It is scheduled with no initial
     * delay and a 1000 ms period, so the first tick already subtracts a second. A cancelled Timer
     * cannot schedule again, which is why stopTimer nulls both fields.
     */
    private void startTimer() {
        if(timerTask==null){
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    android.os.Message message = handler.obtainMessage();
                    countdownMillis -= 1000;
                    // Once the remainder reaches 0 or less, the message switches the handler to
                    // its finishing branch.
                    message.what = countdownMillis > 0 ? 1 : 0;
                    handler.sendMessage(message); // 给handler.发送消息
                }
            };
        }

        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * The null checks make a second call do nothing; it runs both when the countdown ends and in
     * onDestroy.
     */
    private void stopTimer(){
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
        if(timerTask!=null){
            timerTask.cancel();  // 将原任务从队列中移除
            timerTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so the timer thread posts no more messages once the activity is gone.
        stopTimer();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_live_collect:
                // Collecting needs a logged-in user; otherwise the login screen opens.
                if (UserUtil.isLogin()) {
                    toggleCollect();
                } else if (!UserUtil.isLogin()){
                    goLogin();
                } else {
                    return;
                }
                break;

            case R.id.iv_live_detail_share:
                share();
                break;

            case R.id.tv_book:
                // Booking is ignored until the detail has loaded.
                if (null == liveDetail) {
                    return;
                }

                // Only a logged-in viewer who is not the host can book. A logged-out user is sent
                // to login, and a click by the host does nothing.
                if (UserUtil.isLogin() && !UserUtil.getUserId().equals(userId)) {//已登录且不是主播本人
                    bookLive();
                } else if (!UserUtil.isLogin()){
                    goLogin();
                } else {
                    return;
                }
                break;

            default:
                break;
        }
    }
}
