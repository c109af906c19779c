/*
 * Persists notification settings in a private SharedPreferences file, reached through the
 * application context held by AppContextHolder, which must be set before any call. The status-bar
 * config is stored as Gson JSON. Its Class-typed fields go through a custom adapter, so the
 * entrance activity is written as its class name and read back with Class.forName.
 */
package com.velmetia.middleplugin.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.velmetia.middleplugin.toast.AppContextHolder;

import java.io.IOException;

/**
 * The user's message-notification settings: whether IM messages notify, and the status-bar
 * notification config.
 */
public class NotificationSettings {

    private static final String PREFS = "notification_settings";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_STATUS_CONFIG = "status_config";

    /**
     * Stores the config's entrance activity by its class name.
     */
    private static final Gson GSON = new GsonBuilder().registerTypeHierarchyAdapter(Class.class, new TypeAdapter<Class<?>>() {
        @Override
        public void write(JsonWriter out, Class<?> value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value.getName());
            }
        }

        @Override
        public Class<?> read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                return Class.forName(in.nextString());
            } catch (ClassNotFoundException e) {
                // A stored name with no loadable class reads back as null, so the rest of the
                // config still loads.
                return null;
            }
        }
    }).create();

    private static SharedPreferences prefs() {
        return AppContextHolder.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isNotificationEnabled() {
        // Defaults to true, so notifications stay on until false is stored.
        return prefs().getBoolean(KEY_ENABLED, true);
    }

    /**
     * The stored config, or null before one was saved.
     */
    public static StatusBarNotificationConfig getStatusConfig() {
        String json = prefs().getString(KEY_STATUS_CONFIG, null);
        return json == null ? null : GSON.fromJson(json, StatusBarNotificationConfig.class);
    }

    public static void saveStatusConfig(StatusBarNotificationConfig config) {
        // apply() writes to disk asynchronously, but a following getStatusConfig already sees the
        // new value in memory.
        prefs().edit().putString(KEY_STATUS_CONFIG, GSON.toJson(config)).apply();
    }
}
