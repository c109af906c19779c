package com.ky.keyiwang.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.velmetia.multivideo.activity.MultiVideoActivity;
import com.velmetia.multivideo.activity.MultiVideoDetailActivity;
import com.velmetia.multivideo.activity.ReservationsActivity;
import com.ky.keyiwang.activity.ChoicenessActivity;
import com.ky.keyiwang.activity.LiveDetailActivity;
import com.ky.keyiwang.activity.chat.AppraiseActivity;
import com.ky.keyiwang.app.MyApplication;
import com.ky.syntask.utils.LoginStore;
import com.ky.syntask.utils.VersionInfo;
import com.netease.nim.avchatkit.teamavchat.activity.TeamAVChatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Handles JPush broadcasts by action: registration, custom messages, received and opened
 * notifications, rich-push callbacks and connection changes. Any other action is only logged.
 */
public class JPushReceiver extends BroadcastReceiver {

    protected NotificationManager notificationManager = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        JSONArray jsonArray;
        JSONObject jsonObj;
        // Stored in the field on every broadcast, because showVideoNotification checks the field
        // before creating its channel.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.e("JPush", "[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.e("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            String strs;
            String message;
            try {
                strs = new String(bundle.getString("cn.jpush.android.EXTRA"));
                // EXTRA holds one JSON object. Wrapping it in brackets lets JSONArray parse it,
                // and element 0 is then read again as a single value.
                strs = "[" + strs + "]";
                Log.e("自定义消息:", "strs" + strs);
                jsonArray = new JSONArray(strs);
                strs = jsonArray.get(0).toString();
                JSONTokener jsonTokener = new JSONTokener(strs);
                // A payload that is not an object throws ClassCastException here. The catch below
                // swallows it, so the message is dropped.
                jsonObj = (JSONObject) jsonTokener.nextValue();
                if (jsonObj != null) {
                    String channel = "";
                    int type = -1;
                    String userId = "";
                    String trueName = "";
                    int dockId = -1;
                    String dockTitle = "";
                    // Each key is read in its own try, so a missing or mistyped key keeps its
                    // default instead of dropping the whole message. With channel "" or type -1,
                    // nothing is shown.
                    try {
                        channel = jsonObj.getString("channel");
                    } catch (Exception e) {
                    }
                    try {
                        type = jsonObj.getInt("type");
                    } catch (Exception e) {
                    }
                    try {
                        userId = jsonObj.getString("userId");
                    } catch (Exception e) {
                    }
                    try {
                        trueName = jsonObj.getString("trueName");
                    } catch (Exception e) {
                    }
                    try {
                        dockId = jsonObj.getInt("dockId");
                    } catch (Exception e) {
                    }
                    try {
                        dockTitle = jsonObj.getString("dockTitle");
                    } catch (Exception e) {
                    }
                    try {
                        message = jsonObj.getString("msgTitle");
                    } catch (Exception e) {
                        message = "";
                    }
                    // Only videoDock messages do anything; any other channel falls through to the
                    // return below.
                    if (channel.equals("videoDock")) {
                        if (type == 1) {
                            // While the call screen or the reservations screen is on top, the
                            // request goes out as a broadcast and no notification is posted.
                            if (VersionInfo.getTopActivityName(context).equals(TeamAVChatActivity.class.getName())) {
                                sendVideoBroadcast("action.key.video", dockId, userId, trueName);
                                return;
                            }
                            if (VersionInfo.getTopActivityName(context).equals(ReservationsActivity.class.getName())) {
                                sendVideoBroadcast("action.key.video.invite", dockId, userId, trueName);
                                return;
                            }
                            message = trueName + "向你发送了视频对接请求！";
                        } else if (type == 5) {
                            message = trueName + "邀请你打开示例网APP进行视频对接，赶快加入吧！";
                        } else if (type == 6) {
                            // type 6 keeps the pushed msgTitle as the notification text
                        } else {
                            // Types other than 1, 5 and 6 are ignored.
                            return;
                        }
                        showVideoNotification(context, userId, message, dockId, dockTitle);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.e("JPush", "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.e("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            String strs;
            try {
                strs = new String(bundle.getString("cn.jpush.android.EXTRA"));
                strs = "[" + strs + "]";
                Log.e("通知消息:", "strs" + strs);
                jsonArray = new JSONArray(strs);
                strs = jsonArray.get(0).toString();
                JSONTokener jsonTokener = new JSONTokener(strs);
                jsonObj = (JSONObject) jsonTokener.nextValue();
                if (jsonObj != null) {
                    String channel = jsonObj.getString("channel");
                    jsonObj.getInt("type");
                    // videoDock and topic notifications need no bookkeeping here.
                    if (channel.equals("videoDock")) return;
                    if (channel.equals("topic")) return;
                    if (channel.equals("keyinotice")) {
                        // Bumps the stored unread count, then asks the home screen to redraw its
                        // red dot. Opening a keyinotice notification resets the count to 0.
                        LoginStore.setNoticeCount(LoginStore.getNoticeCount() + 1);
                        sendActionBroadcast("action.refresh.home.redpoint");
                        return;
                    } else if (channel.equals("appraisal_notice")) {
                        LoginStore.setAppraiseCount(LoginStore.getAppraiseCount() + 1);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.e("JPush", "[MyReceiver] 用户点击打开了通知");
            String strs;
            try {
                strs = new String(bundle.getString("cn.jpush.android.EXTRA"));
                strs = "[" + strs + "]";
                Log.e("打开了通知", "str=====" + strs);
                jsonArray = new JSONArray(strs);
                strs = jsonArray.get(0).toString();
                JSONTokener jsonTokener = new JSONTokener(strs);
                jsonObj = (JSONObject) jsonTokener.nextValue();
                if (jsonObj != null) {
                    String channel = jsonObj.getString("channel");
                    int type = jsonObj.getInt("type");
                    Intent intent_notifaction = new Intent();
                    // NEW_TASK is required because a receiver context has no activity task to
                    // start into.
                    intent_notifaction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (channel.equals("videoDock")) {
                        if (type == 2) {
                            intent_notifaction.setClass(context, MultiVideoActivity.class);
                            // The same extra key carries the type for the list screen but the dock
                            // id for the detail screen.
                            intent_notifaction.putExtra("com.ky.keyiwang.int", type);
                        } else if (type == 3 || type == 4) {
                            // A missing dockId throws JSONException, and nothing is opened.
                            int dockId = jsonObj.getInt("dockId");

                            intent_notifaction.setClass(context, MultiVideoDetailActivity.class);
                            intent_notifaction.putExtra("com.ky.keyiwang.int", dockId);
                        } else {
                            return;
                        }
                    } else if (channel.equals("keyinotice")) {
                        LoginStore.setNoticeCount(0);
                        intent_notifaction.setClass(context, ChoicenessActivity.class);
                    } else if (channel.equals("appraisal_notice")) {
                        intent_notifaction.setClass(context, AppraiseActivity.class);
                    }else if (channel.equals("appLive")) {
                        if (type == 1) {
                            intent_notifaction.putExtra("com.ky.keyiwang.int", jsonObj.getInt("actId"));
                            intent_notifaction.setClass(context, LiveDetailActivity.class);
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                    // Reached only after a target class was set; every unmatched channel or type
                    // returned above.
                    context.startActivity(intent_notifaction);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.e("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.e("JPush", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.e("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Shows a notification that opens the video dock detail page.
     */
    private void showVideoNotification(Context context, String userId, String notificationMsg, int dockId, String dockTitle) {
        // userId must parse as an int. Otherwise NumberFormatException reaches the catch in
        // onReceive and no notification appears. It is also the notification id, so a newer
        // request from the same user replaces the older one.
        int notifid = Integer.parseInt(userId);
        android.content.Intent it = new Intent();
        it.setClass(context, MultiVideoDetailActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra("com.ky.keyiwang.int", dockId);
        // With flags 0 and the same request code, Android returns the existing PendingIntent for
        // this user. Extras are ignored in that match, so the first dockId is kept.
        PendingIntent pit = PendingIntent.getActivity(context, notifid, it, 0);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {//Android 8.0 以上
            // From Android 8.0 on, a notification needs a channel. The channel id is the package
            // name, and creating it again with the same id does not add a second channel.
            NotificationChannel notificationChannel = new NotificationChannel(context.getPackageName(), "name", NotificationManager.IMPORTANCE_DEFAULT);
            if (this.notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(context.getApplicationInfo().icon);
        mBuilder.setContentText((notificationMsg));
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle((CharSequence) ("对接主题：" + dockTitle));
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setChannelId(context.getPackageName());
        mBuilder.setPriority(1);
        mBuilder.setContentIntent(pit);
        notificationManager.notify(notifid, mBuilder.build());
    }

    //发视频呼叫广播
    private void sendVideoBroadcast(String name, int dockId, String userId, String showName) {
        // Carries dock id, caller id and display name under the action name passed in.
        Intent intent = new Intent();
        intent.putExtra("com.ky.keyiwang.int", dockId);
        intent.putExtra("userId", userId);
        intent.putExtra("showName", showName);
        intent.setAction(name);
        MyApplication.getInstance().sendBroadcast(intent);
    }

    private void sendActionBroadcast(String name) {
        Intent intent = new Intent();
        intent.setAction(name);
        MyApplication.getInstance().sendBroadcast(intent);
    }
}
