package com.velmetia.middleplugin.toast;

import android.content.Context;

import com.ky.syntask.utils.AppHolder;

/**
 * The application context and the live chat's addresses (socket server, chat log, image-text
 * list), pointed at the server the "keyi.server" setting names when it is set.
 */
public class AppContextHolder {

    public static Context context;
    public static String SOCKET_URL;
    public static String CHAT_LOG_URL;
    public static String IMAGE_TEXT_LIST_URL;

    public static void init(Context app, String socketUrl, String chatLogUrl, String imageTextListUrl) {
        context = app;
        SOCKET_URL = AppHolder.localize(socketUrl);
        CHAT_LOG_URL = AppHolder.localize(chatLogUrl);
        IMAGE_TEXT_LIST_URL = AppHolder.localize(imageTextListUrl);
    }
}
