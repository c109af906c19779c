/*
 * Shows one video docking entry and drives its sign-up, collect, share and edit actions. When the
 * intent carries a MultiVideo object, the screen is a preview: it binds that object's fields,
 * hides the bottom bar and never calls the server. Otherwise it fetches the detail by dockId on
 * every onResume, stores it in the shared `detail` field and binds it into the views. The sign-up
 * and collect callbacks change `detail` in place. A result from the login screen (request 0)
 * refreshes the collect button, and a result from the edit screen (request 1) reloads the detail
 * and broadcasts a list refresh.
 */
package com.velmetia.multivideo.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.velmetia.middleplugin.toast.EventKeys;
import com.velmetia.middleplugin.toast.ShareUtil;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.velmetia.middleplugin.view.titlebar.TitleBarBuilder;
import com.velmetia.multivideo.R;
import com.velmetia.multivideo.dialog.SignUpPopup;
import com.velmetia.multivideo.entity.MultiVideo;
import com.velmetia.multivideo.task.data.MultiVideoDetailResponse;
import com.velmetia.multivideo.task.data.mode.MultiVideoDetail;
import com.velmetia.multivideo.task.data.mode.MultiVideoInfo;
import com.ky.keyiimageview.CircleImageView;
import com.ky.keyiwang.dialog.PromptDialog;
import com.ky.keyiwang.listener.ResultListener;
import com.ky.keyiwang.utils.ScreenUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;
import com.netease.nim.avchatkit.common.log.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 视频对接详情
 */
public class MultiVideoDetailActivity extends SideTransitionBaseActivity implements View.OnClickListener {

    private String TAG = "MultiVideoDetailActivity";
    /**
     * Stays -1 when the intent has no id; the value is sent as the dockId parameter of every
     * request this screen makes.
     */
    private int dockId;
    /**
     * Stays null until the first successful loadDetail, so every reader checks for null and
     * returns early.
     */
    private MultiVideoDetail detail;

    /**
     * List row the caller opened; -1 means none was given. finish() reports it back, and
     * toggleCollect broadcasts a refresh only when it is -1.
     */
    private int position = -1;

    private CircleImageView faceView;
    private TextView nameView;
    private TextView creatorView;
    private TextView contentView;
    private LinearLayout collectLayout;
    private TextView dockTitleView;
    private TextView timeView;
    private TextView typeView;
    private TextView joinNumberView;
    private TextView contactIntroView;
    private TextView joinContactView;
    private TextView collectView;
    private ImageView videoImageView;
    private ImageView statusImageView;

    private TextView failReasonView;
    private TextView resubmitView;
    private TextView stateDescView;

    //报名弹出框
    private SignUpPopup signUpPopup;
    //确认对话框
    private PromptDialog confirmDialog;

    /**
     * A non-null value selects preview mode: onCreate binds it directly and onResume skips
     * loading.
     */
    private MultiVideo multiVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dockId = getIntent().getIntExtra("com.ky.keyiwang.int", -1);
        LogUtil.e(TAG, "dockId = " + dockId);
        position = getIntent().getIntExtra("position", -1);

        multiVideo = (MultiVideo) getIntent().getSerializableExtra("com.ky.keyiwang.object");

        // At least one of the id or the object is required; with neither there is nothing to show,
        // so the screen closes at once.
        if (dockId == -1 && multiVideo == null) {
            finish();
            return;
        }
        if (multiVideo == null) {
            // Loaded mode builds its own title bar with a right icon; bindDetail later sets that
            // icon through setFirstDrawable according to the audit state.
            TitleBarBuilder builder = new TitleBarBuilder();
            builder.showBack(true);
            builder.title(getString(R.string.contact_detail));
            builder.contentLayout(R.layout.multi_video_detail_layout);
            builder.rightIcon(R.drawable.ic_share_multivideo);
            initContentView(builder.build());

            initViews();
        } else {
            initContentView(R.string.contact_detail, R.layout.multi_video_detail_layout, false, 0);
            initViews();
            // Preview data is bound once here, because onResume does not load anything while
            // multiVideo is non-null.
            bindMultiVideoInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the popup here keeps its window from outliving the activity.
        if (signUpPopup != null) {
            signUpPopup.dismiss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only updates what getIntent returns; dockId, position and multiVideo keep the values
        // read in onCreate.
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int i, int i1, Intent intent) {
        super.onActivityResult(i, i1, intent);
        // Request 0 comes from startLoginActivity and request 1 from startEditActivity. The edit
        // case reloads right away and also tells list screens to refresh.
        if (i == 0 && i1 == Activity.RESULT_OK) {
            updateCollectButton();
        } else if (i == 1 && i1 == Activity.RESULT_OK) {
            loadDetail();
            sendActionBroadcast("action.key.refresh.video.list");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loaded mode refetches each time the screen returns to the foreground, including after
        // login, editing or the reservations screen.
        if (multiVideo == null) {
            loadDetail();
        }
    }

    @Override
    public void finish() {
        // The position is returned only when a detail was loaded and it is not collected. For
        // example, after the user uncollects the entry opened from row 3, the caller gets
        // RESULT_OK with position 3.
        if (position != -1 && detail != null && !detail.isCollected) {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * 更新收藏按钮
     */
    private void updateCollectButton() {
        if (detail == null) {
            return;
        }
        // The author sees an invite label with its icon above the text at 12sp. Everyone else sees
        // the collect label with a left icon that is filled when isCollected is true.
        if (detail.userId.equals(UserUtil.getUserId())) {
            collectView.setText(getString(R.string.invite));
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.icon_invite);
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its minimum size first; without this the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            collectView.setCompoundDrawables(null, drawable, null, null);
            collectView.setTextSize(12);
        } else {
            collectView.setText(getString(R.string.collect));
            int id = R.drawable.multi_video_collection;
            if (detail.isCollected) {
                id = R.drawable.multi_video_collection_selected;
            }
            Drawable drawable = ContextCompat.getDrawable(this, id);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            collectView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * 绑定视频对接信息
     */
    private void bindMultiVideoInfo() {
        // Preview shows the signed-in user's face and name instead of a creator from the server,
        // and hides the status badge.
        findViewById(R.id.ll_bottom).setVisibility(View.GONE);
        ImageLoader.getInstance().loadImage(UserUtil.getFacePhoto(), faceView);
        nameView.setText(UserUtil.getShowName());
        ImageLoader.getInstance().loadFallbackImage(multiVideo.img, videoImageView);
        statusImageView.setVisibility(View.GONE);

        dockTitleView.setText(multiVideo.title);
        timeView.setText(multiVideo.startTime);
        typeView.setText(multiVideo.dockTypeDesc);
        contactIntroView.setText(multiVideo.dockIntro);
        // In preview the reserved count is the literal 0.
        joinNumberView.setText(Html.fromHtml("<div>已预约<font color=\"#46a5fb\">" + 0 + "</font>人</div>"));
    }

    /**
     * 绑定数据
     */
    private void bindDetail() {
        if (detail == null) {
            return;
        }

        ImageLoader.getInstance().loadImage(detail.facePhoto, faceView);
        nameView.setText(detail.showName);
        creatorView.setVisibility(View.VISIBLE);
        // The company line is hidden and cleared when the name is empty, so text from an earlier
        // bind cannot remain.
        if (!TextUtils.isEmpty(detail.companyName)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(detail.companyName);
        } else {
            contentView.setVisibility(View.GONE);
            contentView.setText("");
        }

        dockTitleView.setText(detail.dockTitle);
        timeView.setText(detail.showTime);
        // Html.fromHtml renders the count in the accent colour. For example, videoUserCount 5
        // shows 已预约5人 with the 5 coloured.
        String joinNum = "<div>已预约<font color=\"#46a5fb\">" + detail.videoUserCount + "</font>人</div>";
        joinNumberView.setText(Html.fromHtml(joinNum));
        typeView.setText(detail.dockTypeDesc);
        contactIntroView.setText(detail.dockContent);
        ImageLoader.getInstance().loadFallbackImage(detail.dockImg, videoImageView);

        // Only states 1 to 3 choose a badge image; any other state leaves the previous image in
        // place.
        if (detail.dockState == 1) {
            statusImageView.setImageResource(R.drawable.ic_video_appling);
        } else if (detail.dockState == 2) {
            statusImageView.setImageResource(R.drawable.ic_video_ing);
        } else if (detail.dockState == 3) {
            statusImageView.setImageResource(R.drawable.ic_video_complete);
        }

        // The author and users who have already signed up get a button that leads to the
        // reservations screen, with a completed label once the state is 3. For other users the
        // label follows the state, and only state 3 uses the gray background; a state outside 1 to
        // 3 keeps the old label.
        if (detail.userId.equals(UserUtil.getUserId()) || detail.isSign) {
            if (detail.dockState == 3) {
                joinContactView.setText(R.string.contact_complete);
                joinContactView.setBackgroundColor(getResources().getColor(R.color.theme_color));
            } else {
                joinContactView.setText(R.string.i_want_come_in_contact);
                joinContactView.setBackgroundColor(getResources().getColor(R.color.theme_color));
            }
        } else if (detail.dockState == 1) {
            joinContactView.setText(R.string.i_want_book);
            joinContactView.setBackgroundColor(getResources().getColor(R.color.theme_color));
        } else if (detail.dockState == 2) {
            joinContactView.setText(R.string.i_want_join_contact);
            joinContactView.setBackgroundColor(getResources().getColor(R.color.theme_color));
        } else if (detail.dockState == 3) {
            joinContactView.setText(R.string.contact_complete);
            joinContactView.setBackgroundColor(getResources().getColor(R.color.border_gray));
        }

        updateCollectButton();
        // This runs after the button state is set and only overrides visibility. An auditState
        // outside 1 to 3 keeps the previous visibility. The share icon appears only for state 2,
        // matching onFirstDrawableClick().
        switch (detail.auditState) {
            // Pending review hides every action and the badge, and shows only the state text.
            case 1://待审核
                setFirstDrawable(0);
                failReasonView.setVisibility(View.GONE);
                collectLayout.setVisibility(View.GONE);
                joinContactView.setVisibility(View.GONE);
                resubmitView.setVisibility(View.GONE);
                stateDescView.setVisibility(View.VISIBLE);
                stateDescView.setText("待审核");
                statusImageView.setVisibility(View.GONE);
                break;
            case 2://审核通过
                setFirstDrawable(R.drawable.ic_share_multivideo);
                failReasonView.setVisibility(View.GONE);
                collectLayout.setVisibility(View.VISIBLE);
                joinContactView.setVisibility(View.VISIBLE);
                resubmitView.setVisibility(View.GONE);
                stateDescView.setVisibility(View.GONE);
                statusImageView.setVisibility(View.VISIBLE);
                break;
            case 3://审核失败
                setFirstDrawable(0);
                failReasonView.setVisibility(View.VISIBLE);
                // The reason is put into the fail_reason format string. If the reason is empty,
                // the line is hidden even though it was just made visible.
                if (!TextUtils.isEmpty(detail.auditFailReason)) {
                    failReasonView.setText(String.format(getResources().getString(R.string.fail_reason),
                            detail.auditFailReason));
                } else {
                    failReasonView.setVisibility(View.GONE);
                }
                collectLayout.setVisibility(View.GONE);
                joinContactView.setVisibility(View.GONE);
                resubmitView.setVisibility(View.VISIBLE);
                stateDescView.setVisibility(View.GONE);
                statusImageView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 提交参会报名
     *
     * @param bundle 报名表单数据
     * @param type   0:填写表单报名 1:直接报名
     */
    private void submitSignUp(Bundle bundle, int type) {

        // Direct sign-up (type 1) sends all three fields as empty strings; only the form path
        // (type 0) fills them from the bundle.
        String userName = "";
        String companyName = "";
        String phone = "";

        if (bundle != null && type == 0) {
            userName = bundle.getString("name");
            companyName = bundle.getString("companyName");
            phone = bundle.getString("phone");
        }

        // Bundle.getString returns null for a missing key, so companyName is reset to an empty
        // string before it is put in the map.
        if (companyName == null) {
            companyName = "";
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("dockId", String.valueOf(dockId));
        params.put("trueName", userName);
        params.put("mobile", phone);
        params.put("companyName", companyName);
        params.put("actType", type + "");

        final JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().videoSignUpUrl);
        request.setParams(params);
        request.setResponseClass(BaseResponse.class);
        TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int eventId, KyException e, Bundle bundle) {
                dismissLoading();
                // On success the local state is updated without a reload: the user is marked
                // signed up and the count goes up by one, for example from 5 to 6. The
                // reservations screen opens as a non-author, and onResume refetches when the user
                // comes back.
                if (eventId == 1) {
                    detail.isSign = true;
                    startReservationActivity(false);
                    detail.videoUserCount++;
                    String joinNum = "<div>已预约<font color=\"#46a5fb\">" + detail.videoUserCount + "</font>人</div>";
                    joinNumberView.setText(Html.fromHtml(joinNum));
                } else {
                    handleTaskError(eventId, e);
                }
            }
        });
        showLoading(task);
        addThread(task);
    }

    /**
     * 显示对话窗口
     *
     * @param action  1:跳转到报名 2:提交平台报名
     * @param message 提示内容
     */
    private void showConfirmDialog(final int action, String message) {
        // The dialog is reused only while it is still open. Dismissing it clears the field, so the
        // next call builds a new one. The callback is replaced on each call, so confirming always
        // runs the action of the latest call.
        if (confirmDialog == null) {
            confirmDialog = new PromptDialog(this);
        }

        confirmDialog.setContentText(message);
        confirmDialog.setLeftText(getResources().getString(R.string.common_cancel));
        confirmDialog.setRightText(getResources().getString(R.string.common_confirm));
        confirmDialog.setRightColor(getResources().getColor(R.color.theme_color));
        confirmDialog.setCallback(new ResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                // Action 1 sends the user to register for the linked exhibition first. Action 2
                // signs up directly with type 1, without the form.
                if (action == 1) {
                    startRegistrationActivity(detail.exhId);
                } else if (action == 2) {
                    submitSignUp(null, 1);
                }
            }

            @Override
            public void cancel() {

            }
        });

        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                confirmDialog = null;
            }
        });

        confirmDialog.show();
    }

    /**
     * 跳转到参会详情
     */
    private void startReservationActivity(boolean isAuthor) {
        Intent intent = new Intent();
        intent.setClass(this, ReservationsActivity.class);
        // The reservations screen receives the dock id, whether the viewer is the author, and the
        // current detail object.
        intent.putExtra("com.ky.keyiwang.int", dockId);
        intent.putExtra("com.ky.keyiwang.boolean", isAuthor);
        intent.putExtra("com.ky.keyiwang.object", detail);
        startActivity(intent);
    }

    /**
     * 发送刷新广播
     *
     * @param action 广播action
     */
    private void sendActionBroadcast(String action) {
        Intent intent = new Intent();
        // The broadcast carries only an action string and no extras, so receivers can only tell
        // which refresh was asked for.
        intent.setAction(action);
        sendBroadcast(intent);
    }

    /**
     * 跳转到报名参展
     */
    private void startRegistrationActivity(String fairId) {
        try {
            Intent intent = new Intent();
            // The target is named by a class-name string in this app's package. If that activity
            // cannot be started, the exception is printed and nothing else happens.
            ComponentName component = new ComponentName(this.getPackageName(), "com.ky.keyiwang.activity.action.RegistrationActionActivity");
            intent.setComponent(component);
            intent.putExtra("com.ky.keyiwang.fairId", fairId);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求视频对接信息详情
     */
    private void loadDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("dockId", String.valueOf(dockId));

        final JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().videoDetailUrl);
        request.setParams(params);
        request.setResponseClass(MultiVideoDetailResponse.class);
        TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int eventId, KyException e, Bundle bundle) {
                dismissLoading();
                if (eventId == 1) {
                    MultiVideoDetailResponse response = (MultiVideoDetailResponse) request.getResponse();
                    // A successful response with no data leaves the earlier detail and views as
                    // they were.
                    if (response != null && response.data != null) {
                        detail = response.data;
                        bindDetail();
                    }
                } else {
                    handleTaskError(eventId, e);
                }
            }
        });
        showLoading(task);
        addThread(task);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        faceView = (CircleImageView) findViewById(R.id.cv_face_photo);
        nameView = (TextView) findViewById(R.id.tv_name);
        creatorView = (TextView) findViewById(R.id.tv_creator);
        contentView = (TextView) findViewById(R.id.tv_content);
        collectLayout = (LinearLayout) findViewById(R.id.ll_collect);
        dockTitleView = (TextView) findViewById(R.id.tv_dock_title);
        timeView = (TextView) findViewById(R.id.tv_time);
        typeView = (TextView) findViewById(R.id.tv_type);
        joinNumberView = (TextView) findViewById(R.id.tv_join_number);
        contactIntroView = (TextView) findViewById(R.id.tv_contact_intro);
        joinContactView = (TextView) findViewById(R.id.tv_join_contact);
        collectView = (TextView) findViewById(R.id.tv_collect);
        videoImageView = (ImageView) findViewById(R.id.iv_multi_video_img);

        ViewGroup.LayoutParams params = videoImageView.getLayoutParams();
        // The image spans the screen width minus 20dp, at 16:9. For example, a 1080px screen at
        // density 3 gives 1080 - 60 = 1020 wide and 1020 * 9 / 16 = 573 high after integer
        // division.
        params.width = ScreenUtils.getScreenWidth(this) - ScreenUtils.dpToPx(this, 20f);
        params.height = params.width * 9 / 16;
        videoImageView.setLayoutParams(params);

        statusImageView = (ImageView) findViewById(R.id.iv_multi_video_status);
        // The three clickable views send their clicks to onClick, which tells them apart by view
        // id.
        joinContactView.setOnClickListener(this);
        collectLayout.setOnClickListener(this);

        failReasonView = (TextView) findViewById(R.id.tv_fail_reason);
        resubmitView = (TextView) findViewById(R.id.tv_resubmit);
        resubmitView.setOnClickListener(this);
        stateDescView = (TextView) findViewById(R.id.tv_state_dec);
    }

    /**
     * 显示报名弹出框
     */
    private void showSignUpPopup() {
        // The popup is built once and kept for the life of the activity; its submit always calls
        // form sign-up with type 0.
        if (signUpPopup == null) {
            signUpPopup = new SignUpPopup(this);
            signUpPopup.setListener(new SignUpPopup.SignUpPopupListener() {
                @Override
                public void onSubmit(Bundle bundle) {
                    submitSignUp(bundle, 0);
                }
            });
        }

        signUpPopup.setFocusable(true);
        // The popup is anchored at the bottom-left of the window that holds joinContactView.
        signUpPopup.showAtLocation(joinContactView, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
    }

    /**
     * 跳转至登录页面
     */
    private void startLoginActivity() {
        try {
            Intent intent = new Intent();
            ComponentName component = new ComponentName(this.getPackageName(), "com.ky.keyiwang.activity.login.LoginActivity");
            intent.setComponent(component);
            // Request code 0 makes onActivityResult refresh the collect button after a successful
            // login.
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转至绑定手机页面
     */
    private void startBindMobileActivity() {
        try {
            Intent intent = new Intent();
            intent.putExtra("type", 3);
            ComponentName component = new ComponentName(this.getPackageName(), "com.ky.keyiwang.activity.login.BindMobileActivity");
            intent.setComponent(component);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收藏/取消收藏
     */
    private void toggleCollect() {
        // The network check runs before anything changes, so when offline only a toast is shown
        // and the buttons stay enabled.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(this, R.string.net_no_work);
            return;
        }

        if (detail == null) {
            return;
        }

        // This blocks repeated taps while the request is in flight, and completion re-enables it.
        collectView.setEnabled(false);
        collectLayout.setEnabled(false);
        // The server gets the opposite of the current state: "0" uncollects a collected entry and
        // "1" collects an uncollected one.
        String collectType = detail.isCollected ? "0" : "1";

        HashMap<String, String> params = new HashMap<>();
        params.put("dockId", String.valueOf(dockId));
        params.put("collectType", collectType);

        final JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().videoCollectUrl);
        request.setParams(params);
        request.setResponseClass(BaseResponse.class);
        TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int eventId, KyException e, Bundle bundle) {
                dismissLoading();
                // Both views are enabled again whether the request succeeds or fails.
                collectView.setEnabled(true);
                collectLayout.setEnabled(true);
                if (eventId == 1) {
                    // The local flag flips only after the server succeeds, and the icon is redrawn
                    // just as in updateCollectButton's non-author branch.
                    detail.isCollected = !detail.isCollected;
                    Drawable drawable = getResources().getDrawable(R.drawable.multi_video_collection);
                    if (detail.isCollected) {
                        drawable = getResources().getDrawable(R.drawable.multi_video_collection_selected);
                    }
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    collectView.setCompoundDrawables(drawable, null, null, null);
                    int msgId = R.string.collect_success;
                    if (!detail.isCollected) {
                        msgId = R.string.cancel_collect_success;
                    }
                    ToastUtil.show(getBaseContext(), msgId);

                    // With no list position, other screens are told through a broadcast; with a
                    // position, finish() reports it to the caller instead.
                    if (position == -1) {
                        sendActionBroadcast("action.key.refresh.collect.video");
                    }
                } else {
                    handleTaskError(eventId, e);
                }
            }
        });
        showLoading(task);
        addThread(task);
    }

    /**
     * 跳转到编辑视频对接
     */
    private void startEditActivity() {
        // Only the editable fields are copied into a new MultiVideoInfo. Request code 1 makes a
        // successful edit reload this screen and refresh the list.
        MultiVideoInfo info = new MultiVideoInfo();
        info.dockBeginTime = detail.dockBeginTime;
        info.dockContent = detail.dockContent;
        info.dockType = detail.dockType;
        info.dockTypeDesc = detail.dockTypeDesc;
        info.dockId = detail.dockId;
        info.dockImg = detail.dockImg;
        info.dockTitle = detail.dockTitle;
        info.dockEndTime = detail.dockEndTime;

        Intent intent = new Intent();
        intent.setClass(this, CreateMultiVideoActivity.class);
        intent.putExtra("com.ky.keyiwang.object", info);
        startActivityForResult(intent, 1);
    }

    /**
     * 处理参与视频对接
     */
    private void handleJoinContact() {
        // The checks run in a fixed order: login first, then network, then a loaded detail; only
        // after all three does the button act.
        if (!UserUtil.isLogin()) {
            startLoginActivity();
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(this, R.string.net_no_work);
            return;
        }

        if (detail == null) {
            return;
        }

        if (detail.userId.equals(UserUtil.getUserId()) || detail.isSign) {
            // The author and users who have signed up both go to reservations; isAuthor is true
            // only when the current user created the entry.
            startReservationActivity(detail.userId.equals(UserUtil.getUserId()));
        } else if (!detail.isSign) {
            // A user who has not signed up cannot join a completed docking, so the tap does
            // nothing.
            if (detail.dockState == 3) {
                return;
            }
            MobclickAgent.onEvent(this, EventKeys.VIDEO_DOCKING_DETAIL_JOIN);
            // A bound mobile number is needed before any sign-up path, so users without one are
            // sent to bind it first.
            if (TextUtils.isEmpty(UserUtil.getMobile())) {
                startBindMobileActivity();
                return;
            }

            // With a linked exhibition and eStatus 1 to 3, a user not registered for it (isSignExh
            // -1) is asked to register for the exhibition first; otherwise they confirm a direct
            // sign-up. eStatus 4 shows the form instead of the exhibition step. With no exhibition
            // the form is always shown. A linked exhibition with any other eStatus does nothing.
            if (!TextUtils.isEmpty(detail.exhId) &&
                    (detail.eStatus == 1 || detail.eStatus == 2 || detail.eStatus == 3)) {
                if (detail.isSignExh == -1) {
                    showConfirmDialog(1, "报名该场视频对接，需先报名在线展会");
                } else {
                    showConfirmDialog(2, "是否报名该视频对接");
                }
            } else if (!TextUtils.isEmpty(detail.exhId) && detail.eStatus == 4) {
                if (detail.isSignExh == -1) {
                    showSignUpPopup();
                } else {
                    showConfirmDialog(2, "是否报名该视频对接");
                }
            } else if (TextUtils.isEmpty(detail.exhId)) {
                showSignUpPopup();
            }
        }
    }

    @Override
    protected void onFirstDrawableClick() {
        if (detail == null) {
            return;
        }
        // Sharing is allowed only for approved entries, the same state in which bindDetail shows
        // the share icon.
        if (detail.auditState == 2) {
            MobclickAgent.onEvent(this, EventKeys.VIDEO_DOCKING_DETAIL_SHARE);
            ShareUtil.share(this, detail.shareTitle, detail.shareContent, detail.shareUrl, detail.shareImg);
        }
    }

    @Override
    public void onClick(View v) {
        //参与视频对接
        if (v.getId() == R.id.tv_join_contact) {
            handleJoinContact();
        } else if (v.getId() == R.id.ll_collect) {//发布者分享，其他人收藏/取消收藏
            // Login is required before either share or collect. If no detail has loaded yet, the
            // tap falls through to toggleCollect, which returns without acting.
            if (!UserUtil.isLogin()) {
                startLoginActivity();
            } else if (detail != null && detail.userId.equals(UserUtil.getUserId())) {
                MobclickAgent.onEvent(this, EventKeys.VIDEO_DOCKING_DETAIL_SHARE);
                ShareUtil.share(this, detail.shareTitle, detail.shareContent, detail.shareUrl, detail.shareImg);
            } else {
                toggleCollect();
            }
        } else if (v.getId() == R.id.tv_resubmit) {
            // Resubmitting opens the edit screen with the current fields filled in.
            startEditActivity();
        }
    }
}
