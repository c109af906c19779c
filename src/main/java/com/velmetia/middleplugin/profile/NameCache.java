package com.velmetia.middleplugin.profile;

import android.content.Context;

import com.velmetia.middleplugin.toast.AppContextHolder;

/**
 * The signed-in user's display name, kept for the chat screens.
 */
public class NameCache {

    private static final String PREFS = "name_cache";

    public static void save(String name) {
        AppContextHolder.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("name", name == null ? "" : name).apply();
    }

}
