/*
 * Shows one docking's reservation page, built from three Intent extras, and shows invites that
 * arrive as broadcasts while the page is open. onCreate checks the extras and fills the header. It
 * sets the enter button from dockState, then either fetches the reservation list for the author or
 * shows the count already held in detail. The receiver registered at the end of onCreate is
 * removed in onDestroy. The enter button and an accepted invite both go through enterRoom, which
 * opens the team video call with a dock id as the room id.
 */
package com.velmetia.multivideo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.multivideo.R;
import com.velmetia.multivideo.task.data.ReservationListResponse;
import com.velmetia.multivideo.task.data.mode.MultiVideoDetail;
import com.velmetia.multivideo.task.data.mode.Reservation;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.dialog.PromptDialog;
import com.ky.keyiwang.listener.ResultListener;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;
import com.netease.nim.avchatkit.teamavchat.activity.TeamAVChatActivity;

import java.util.HashMap;

/**
 * 视频对接预约详情：发布者看到预约名单，预约者看到预约成功；对接中时可进入多人视频。
 * 停留在此页时，别人发来的视频对接请求（JPushReceiver 的 action.key.video.invite）以对话框提示。
 */
public class ReservationsActivity extends SideTransitionBaseActivity implements View.OnClickListener {

    private int dockId;
    private boolean isAuthor;
    private MultiVideoDetail detail;

    private TextView countView;
    private LinearLayout listLayout;

    private InviteReceiver inviteReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default of -1 marks a missing extra, which the check below treats as invalid.
        dockId = getIntent().getIntExtra("com.ky.keyiwang.int", -1);
        isAuthor = getIntent().getBooleanExtra("com.ky.keyiwang.boolean", false);
        detail = (MultiVideoDetail) getIntent().getSerializableExtra("com.ky.keyiwang.object");
        // A missing id or detail closes the page before any view or receiver is set up, so
        // inviteReceiver stays null and onDestroy has to check for that.
        if (dockId == -1 || detail == null) {
            finish();
            return;
        }
        initContentView(R.string.reservations_title, R.layout.reservations_layout, false, 0);

        ((TextView) findViewById(R.id.tv_dock_title)).setText(detail.dockTitle);
        ((TextView) findViewById(R.id.tv_time)).setText(detail.showTime);
        countView = (TextView) findViewById(R.id.tv_join_number);
        listLayout = (LinearLayout) findViewById(R.id.ll_reservations);
        TextView tipView = (TextView) findViewById(R.id.tv_reservation_tip);
        // The tip is shown only to users who are not the author.
        tipView.setVisibility(isAuthor ? View.GONE : View.VISIBLE);

        TextView enterView = (TextView) findViewById(R.id.tv_enter_contact);
        // Only a docking under way can be entered.
        if (detail.dockState == 2) {
            enterView.setText(R.string.i_want_come_in_contact);
            enterView.setEnabled(true);
            enterView.setOnClickListener(this);
        } else {
            // dockState 3 shows the completed text and any other value shows the not-started text.
            // No click listener is attached here, so the disabled button does nothing.
            enterView.setText(detail.dockState == 3 ? R.string.contact_complete : R.string.multi_video_not_started);
            enterView.setEnabled(false);
        }

        // Authors fetch the list, and the count then comes from the reply's size. Other users see
        // detail.videoUserCount without any request.
        if (isAuthor) {
            loadReservations();
        } else {
            countView.setText(getString(R.string.multi_video_reserved_count, detail.videoUserCount));
        }

        inviteReceiver = new InviteReceiver();
        // The flag argument exists only from API 33 (TIRAMISU). RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(inviteReceiver, new IntentFilter("action.key.video.invite"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(inviteReceiver, new IntentFilter("action.key.video.invite"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is null when onCreate returned early on bad extras.
        if (inviteReceiver != null) {
            unregisterReceiver(inviteReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_enter_contact) {
            enterRoom(dockId);
        }
    }

    /**
     * 进入多人视频，房间以对接 id 命名
     */
    private void enterRoom(int roomDockId) {
        Intent intent = new Intent();
        intent.setClass(this, TeamAVChatActivity.class);
        // The room id is the decimal string of the dock id, for example 42 becomes "42", so
        // everyone entering the same docking joins the same room.
        intent.putExtra(TeamAVChatActivity.EXTRA_ROOM_ID, String.valueOf(roomDockId));
        startActivity(intent);
    }

    /**
     * 预约名单（发布者）
     */
    private void loadReservations() {
        HashMap<String, String> params = new HashMap<>();
        params.put("dockId", String.valueOf(dockId));
        final JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().videoReservationListUrl);
        request.setParams(params);
        request.setResponseClass(ReservationListResponse.class);
        TaskUtil.TaskThread task = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int resultCode, KyException e, Bundle data) {
                dismissLoading();
                if (resultCode == 1) {
                    ReservationListResponse response = (ReservationListResponse) request.getResponse();
                    // A null response or null data leaves the count and the list as they were.
                    if (response != null && response.data != null) {
                        showReservations(response);
                    }
                } else {
                    handleTaskError(resultCode, e);
                }
            }
        });
        showLoading(task);
        addThread(task);
    }

    private void showReservations(ReservationListResponse response) {
        // The count here is the size of the returned list, for example 3 rows give 3, even if
        // detail.videoUserCount differs.
        countView.setText(getString(R.string.multi_video_reserved_count, response.data.size()));
        // Rows are cleared first so a repeated load replaces the list instead of appending
        // duplicates.
        listLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (Reservation reservation : response.data) {
            // The row is inflated against listLayout for its layout params but not attached.
            // addView below attaches it.
            View row = inflater.inflate(R.layout.reservation_item_layout, listLayout, false);
            ((TextView) row.findViewById(R.id.tv_name)).setText(reservation.trueName);
            ((TextView) row.findViewById(R.id.tv_company)).setText(reservation.companyName);
            ((TextView) row.findViewById(R.id.tv_sign_time)).setText(reservation.signTime);
            listLayout.addView(row);
        }
    }

    /**
     * Builds a two-button prompt. Only the right button's result enters a room, and cancel does
     * nothing.
     */
    private void showInvite(final int inviteDockId, String showName) {
        PromptDialog dialog = new PromptDialog(this);
        dialog.setContentText(getString(R.string.multi_video_invite_message, showName));
        dialog.setLeftText(getString(R.string.multi_video_ignore));
        dialog.setRightText(getString(R.string.i_want_come_in_contact));
        dialog.setRightColor(getResources().getColor(R.color.theme_color));
        dialog.setCallback(new ResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                // Enters the invited dock's room, which may be different from this page's dockId.
                enterRoom(inviteDockId);
            }

            @Override
            public void cancel() {
            }
        });
        dialog.show();
    }

    private class InviteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the int extra falls back to this page's own dockId, so the
            // invite then opens the current docking's room. showName may be null when the extra is
            // absent.
            showInvite(intent.getIntExtra("com.ky.keyiwang.int", dockId), intent.getStringExtra("showName"));
        }
    }
}
