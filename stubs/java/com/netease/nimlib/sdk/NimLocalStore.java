// Part of the NetEase IM SDK stand-in: the in-process IM. It holds the logged-in account, the
// messages of every session (per owner account and peer), unread counts and user profiles, all in
// memory. A sent message is kept in the sender's session and delivered into the peer's session
// with the sender, where the peer finds it when logging in.
package com.netease.nimlib.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.LocalMessage;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NimLocalStore {

    /** Told when the messages of a session change. Called on the main looper. */
    public interface MessageObserver {
        void onMessagesChanged(String peer);
    }

    private static Context appContext;
    private static String account;
    private static boolean notificationEnabled = true;
    private static StatusBarNotificationConfig notificationConfig;
    /** owner account -> peer account -> messages, oldest first. */
    private static final Map<String, Map<String, List<IMMessage>>> sessions = new HashMap<>();
    /** owner account -> peer account -> unread count. */
    private static final Map<String, Map<String, Integer>> unread = new HashMap<>();
    /** owner account -> messages delivered since the owner's last login, announced at the next. */
    private static final Map<String, List<IMMessage>> unannounced = new HashMap<>();
    /** account -> profile fields. */
    private static final Map<String, Map<UserInfoFieldEnum, Object>> profiles = new HashMap<>();
    private static final List<MessageObserver> observers = new CopyOnWriteArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private NimLocalStore() {
    }

    static synchronized void setContext(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized Context getContext() {
        return appContext;
    }

    /**
     * Logs in: both account and token must be non-empty. The messages delivered to the account
     * since its last login are then announced in the status bar (on the main looper).
     */
    static synchronized boolean login(final String acc, String token) {
        if (TextUtils.isEmpty(acc) || TextUtils.isEmpty(token)) {
            return false;
        }
        account = acc;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<IMMessage> arrived;
                synchronized (NimLocalStore.class) {
                    if (!acc.equals(account)) {
                        return;
                    }
                    arrived = unannounced.remove(acc);
                }
                if (arrived != null) {
                    for (IMMessage message : arrived) {
                        postNotification(message);
                    }
                }
            }
        });
        return true;
    }

    static synchronized void logout() {
        account = null;
    }

    /** The logged-in account, or null. */
    public static synchronized String getAccount() {
        return account;
    }

    static synchronized void toggleNotification(boolean enabled) {
        notificationEnabled = enabled;
    }

    static synchronized void setNotificationConfig(StatusBarNotificationConfig config) {
        notificationConfig = config;
    }

    /**
     * Keeps an outgoing message of the logged-in account in its session and delivers it to the
     * peer, into the peer's session with the sender.
     */
    static synchronized int send(IMMessage message) {
        if (account == null) {
            return ResponseCode.RES_NOT_LOGGED_IN;
        }
        if (message == null || TextUtils.isEmpty(message.getSessionId())) {
            return ResponseCode.RES_EPARAM;
        }
        List<IMMessage> list = session(account, message.getSessionId());
        for (IMMessage kept : list) {
            if (kept.getUuid().equals(message.getUuid())) {
                // a resend of a message already kept
                return ResponseCode.RES_SUCCESS;
            }
        }
        list.add(message);
        deliver(message.getSessionId(), new LocalMessage(message));
        notifyObservers(message.getSessionId());
        return ResponseCode.RES_SUCCESS;
    }

    /**
     * A message arrives for owner, in owner's session with its sender. It counts as unread until
     * owner opens that chat, and is announced in the status bar when owner next logs in and
     * notifications are on.
     */
    private static void deliver(String owner, IMMessage message) {
        session(owner, message.getSessionId()).add(message);
        Map<String, Integer> counts = unreadOf(owner);
        Integer count = counts.get(message.getSessionId());
        counts.put(message.getSessionId(), count == null ? 1 : count + 1);
        List<IMMessage> waiting = unannounced.get(owner);
        if (waiting == null) {
            waiting = new ArrayList<>();
            unannounced.put(owner, waiting);
        }
        waiting.add(message);
    }

    /** The messages exchanged with peer by the logged-in account, oldest first. */
    public static synchronized List<IMMessage> queryMessages(String peer) {
        if (account == null || peer == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(session(account, peer));
    }

    /** The chat with peer is showing: its messages are read. */
    public static synchronized void markRead(String peer) {
        if (account != null) {
            unreadOf(account).remove(peer);
        }
    }

    static synchronized List<RecentContact> recentContacts() {
        List<RecentContact> result = new ArrayList<>();
        if (account == null) {
            return result;
        }
        Map<String, List<IMMessage>> mine = sessions.get(account);
        if (mine == null) {
            return result;
        }
        Map<String, Integer> counts = unreadOf(account);
        for (Map.Entry<String, List<IMMessage>> entry : mine.entrySet()) {
            List<IMMessage> list = entry.getValue();
            if (list.isEmpty()) {
                continue;
            }
            IMMessage last = list.get(list.size() - 1);
            Integer count = counts.get(entry.getKey());
            result.add(new LocalRecentContact(entry.getKey(), count == null ? 0 : count, last.getContent(), last.getTime()));
        }
        Collections.sort(result, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return result;
    }

    static synchronized int updateProfile(Map<UserInfoFieldEnum, Object> fields) {
        if (account == null) {
            return ResponseCode.RES_NOT_LOGGED_IN;
        }
        if (fields == null || fields.isEmpty()) {
            return ResponseCode.RES_EPARAM;
        }
        Map<UserInfoFieldEnum, Object> profile = profiles.get(account);
        if (profile == null) {
            profile = new HashMap<>();
            profiles.put(account, profile);
        }
        profile.putAll(fields);
        return ResponseCode.RES_SUCCESS;
    }

    static synchronized UserInfo profile(final String acc) {
        final Map<UserInfoFieldEnum, Object> profile = profiles.get(acc);
        if (profile == null) {
            return null;
        }
        final String name = profile.get(UserInfoFieldEnum.Name) == null ? null : String.valueOf(profile.get(UserInfoFieldEnum.Name));
        final String avatar = profile.get(UserInfoFieldEnum.AVATAR) == null ? null : String.valueOf(profile.get(UserInfoFieldEnum.AVATAR));
        return new UserInfo() {
            @Override
            public String getAccount() {
                return acc;
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getAvatar() {
                return avatar;
            }
        };
    }

    public static void addObserver(MessageObserver observer) {
        observers.add(observer);
    }

    public static void removeObserver(MessageObserver observer) {
        observers.remove(observer);
    }

    private static List<IMMessage> session(String owner, String peer) {
        Map<String, List<IMMessage>> mine = sessions.get(owner);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            sessions.put(owner, mine);
        }
        List<IMMessage> list = mine.get(peer);
        if (list == null) {
            list = new ArrayList<>();
            mine.put(peer, list);
        }
        return list;
    }

    private static Map<String, Integer> unreadOf(String owner) {
        Map<String, Integer> counts = unread.get(owner);
        if (counts == null) {
            counts = new HashMap<>();
            unread.put(owner, counts);
        }
        return counts;
    }

    private static void notifyObservers(final String peer) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (MessageObserver observer : observers) {
                    observer.onMessagesChanged(peer);
                }
            }
        });
    }

    private static void postNotification(IMMessage message) {
        Context context;
        StatusBarNotificationConfig config;
        synchronized (NimLocalStore.class) {
            if (!notificationEnabled || appContext == null) {
                return;
            }
            context = appContext;
            config = notificationConfig;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        String channelId = "nim_message";
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, "消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = config != null && config.notificationSmallIconId != 0
                ? config.notificationSmallIconId : context.getApplicationInfo().icon;
        String appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        boolean hide = config != null && config.hideContent;
        boolean appTitle = config != null && config.titleOnlyShowAppName;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_action_chat)
                .setContentTitle(appTitle ? appName : message.getFromAccount())
                .setContentText(hide ? "收到一条新消息" : message.getContent())
                .setAutoCancel(true);
        if (config != null && config.notificationEntrance != null) {
            Intent intent = new Intent(context, config.notificationEntrance);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // the SDK hands the entrance the messages announced (NimIntent.EXTRA_NOTIFY_CONTENT)
            intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", new ArrayList<IMMessage>(Collections.singletonList(message)));
            builder.setContentIntent(PendingIntent.getActivity(context, message.getFromAccount().hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(message.getFromAccount().hashCode(), builder.build());
    }
}
