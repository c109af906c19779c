package com.velmetia.middleplugin.cache;

import android.content.Context;

import com.velmetia.middleplugin.toast.AppContextHolder;

/**
 * The signed-in user's avatar (URL or local path), kept for the chat screens.
 */
public class AvatarCache {

    private static final String PREFS = "avatar_cache";

    public static void save(String avatar) {
        AppContextHolder.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("avatar", avatar == null ? "" : avatar).apply();
    }

}
