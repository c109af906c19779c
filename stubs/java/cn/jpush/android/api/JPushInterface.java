// Stand-in for JPush (cn.jpush.android.api.JPushInterface). The real SDK gets pushes from the Jiguang
// server; this one delivers what a test hands to deliverNotification,
// openNotification to the app's receivers as the broadcasts JPush would send, and keeps the tags
// of this device in the app's preferences.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** Results of tag operations, for JPushMessageReceiver. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    // Extras of ACTION_RECEIVE_MESSAGE (read by JPushMessageReceiver).
    public static final String EXTRA_OP_SEQUENCE = "cn.jpush.android.standin.SEQUENCE";
    public static final String EXTRA_OP_ERROR_CODE = "cn.jpush.android.standin.ERROR_CODE";
    public static final String EXTRA_OP_TAGS = "cn.jpush.android.standin.TAGS";

    /** Error codes of tag operations (0 = success). */
    public static final int ERROR_NOT_INITED = 6001;
    public static final int ERROR_INVALID_TAG = 6005;
    public static final int ERROR_TAG_TOO_LONG = 6006;
    public static final int ERROR_TOO_MANY_TAGS = 6007;

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "cn.jpush.android.standin";
    private static final int MAX_BYTES = 40;
    private static final int MAX_TAGS = 1000;
    private static final Pattern VALID = Pattern.compile("[\\p{L}\\p{N}_@#!&-]+");
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static Context appContext;
    private static boolean debugMode;
    private static BasicPushNotificationBuilder defaultBuilder;
    private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<>();
    private static final AtomicInteger nextNotificationId = new AtomicInteger(1);

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Starts push for the app: gives this install a registration id (kept in preferences) and
     * announces it with ACTION_REGISTRATION_ID.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = prefs(appContext);
        String regId = prefs.getString("registrationId", null);
        if (regId == null) {
            // The registration id is made locally from a random UUID (19 hex characters) and kept
            // in preferences, so later init calls announce the same id; the real SDK gets it from
            // the Jiguang server.
            regId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString("registrationId", regId).apply();
        }
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.putExtra(EXTRA_REGISTRATION_ID, regId);
        send(appContext, intent);
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    /**
     * Builders stored by id are never read: postNotification uses only the default builder,
     * whereas in the real SDK a push can name a builder id to choose its look.
     */
    public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
        builders.put(builderId, builder);
    }

    /** Page statistics of the real SDK; nothing is collected here. */
    public static void onResume(Context context) {
        debug("onResume " + context.getClass().getSimpleName());
    }

    /** Page statistics of the real SDK; nothing is collected here. */
    public static void onPause(Context context) {
        debug("onPause " + context.getClass().getSimpleName());
    }

    // ---- tags -------------------------------------------------------------------------

    /** Replaces all tags of this device with tags. */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        changeTags(context, sequence, tags, true);
    }

    /** Removes all tags of this device. */
    public static void cleanTags(Context context, int sequence) {
        int error = checkInit();
        if (error == 0) {
            prefs(context).edit().remove("tags").apply();
        }
        sendResult(context, sequence, error, Collections.<String>emptySet());
    }

    /**
     * setTags is the only caller, always with replace true, so stored tags are never merged here;
     * the real SDK also has addTags and deleteTags, which this class lacks.
     */
    private static void changeTags(Context context, int sequence, Set<String> tags, boolean replace) {
        int error = checkInit();
        if (error == 0 && (tags == null || tags.isEmpty())) {
            error = ERROR_INVALID_TAG;
        }
        Set<String> result = null;
        if (error == 0) {
            for (String tag : tags) {
                error = check(tag, ERROR_INVALID_TAG, ERROR_TAG_TOO_LONG);
                if (error != 0) {
                    break;
                }
            }
        }
        if (error == 0) {
            result = replace ? new LinkedHashSet<String>() : tags(context);
            result.addAll(tags);
            if (result.size() > MAX_TAGS) {
                error = ERROR_TOO_MANY_TAGS;
                result = null;
            } else {
                prefs(context).edit().putStringSet("tags", result).apply();
            }
        }
        sendResult(context, sequence, error, result);
    }

    private static Set<String> tags(Context context) {
        return new LinkedHashSet<String>(prefs(context).getStringSet("tags", Collections.<String>emptySet()));
    }

    private static int checkInit() {
        return appContext == null ? ERROR_NOT_INITED : 0;
    }

    private static int check(String value, int invalid, int tooLong) {
        if (value == null || value.isEmpty() || !VALID.matcher(value).matches()) {
            return invalid;
        }
        return value.getBytes(UTF8).length > MAX_BYTES ? tooLong : 0;
    }

    private static void sendResult(Context context, int sequence, int error, Set<String> tags) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.putExtra(EXTRA_OP_SEQUENCE, sequence);
        intent.putExtra(EXTRA_OP_ERROR_CODE, error);
        if (tags != null) {
            intent.putStringArrayListExtra(EXTRA_OP_TAGS, new ArrayList<String>(tags));
        }
        send(context, intent);
    }

    // ---- delivering pushes (called by tests) ----------------------------------------------

    /**
     * A notification push arrives: it is shown in the status bar with the default builder's
     * flags and defaults, and ACTION_NOTIFICATION_RECEIVED goes to the app with the title, text,
     * extras JSON and notification id. Tapping it sends ACTION_NOTIFICATION_OPENED.
     * Returns the notification id.
     */
    public static int deliverNotification(Context context, String title, String alert, String extrasJson) {
        int id = nextNotificationId.getAndIncrement();
        Intent opened = notificationIntent(context, ACTION_NOTIFICATION_OPENED, id, title, alert, extrasJson);
        postNotification(context, id, title, alert, opened);
        send(context, notificationIntent(context, ACTION_NOTIFICATION_RECEIVED, id, title, alert, extrasJson));
        return id;
    }

    /** The user opens a notification carrying extrasJson: sends ACTION_NOTIFICATION_OPENED. */
    public static void openNotification(Context context, String title, String alert, String extrasJson) {
        send(context, notificationIntent(context, ACTION_NOTIFICATION_OPENED,
                nextNotificationId.getAndIncrement(), title, alert, extrasJson));
    }

    private static Intent notificationIntent(Context context, String action, int id, String title, String alert,
                                             String extrasJson) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_NOTIFICATION_ID, id);
        intent.putExtra(EXTRA_NOTIFICATION_TITLE, title);
        intent.putExtra(EXTRA_ALERT, alert);
        intent.putExtra(EXTRA_EXTRA, extrasJson);
        intent.putExtra(EXTRA_MSG_ID, String.valueOf(id));
        return intent;
    }

    private static void postNotification(Context context, int id, String title, String alert, Intent opened) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        BasicPushNotificationBuilder look = defaultBuilder;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channel = "jpush";
            manager.createNotificationChannel(new NotificationChannel(channel, "推送", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, channel);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = look != null && look.statusBarDrawable != 0 ? look.statusBarDrawable : context.getApplicationInfo().icon;
        opened.setPackage(context.getPackageName());
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(alert)
                .setContentIntent(PendingIntent.getBroadcast(context, id, opened,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (look != null) {
            builder.setDefaults(look.notificationDefaults);
        }
        Notification notification = builder.build();
        if (look != null) {
            notification.flags |= look.notificationFlags;
        }
        manager.notify(id, notification);
    }

    private static void send(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        debug("broadcast " + intent.getAction());
        context.sendBroadcast(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void debug(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }
}
