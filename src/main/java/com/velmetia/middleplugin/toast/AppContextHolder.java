package com.velmetia.middleplugin.toast;

import android.content.Context;
import android.net.Uri;

import com.ky.syntask.utils.AppHolder;

/**
 * The application context and the live chat's addresses (socket server, chat log, image-text
 * list), pointed at the server the "keyi.server" setting names when it is set; the socket server
 * at the chat server (see chatServer).
 */
public class AppContextHolder {

    public static Context context;
    public static String SOCKET_URL;
    public static String CHAT_LOG_URL;
    public static String IMAGE_TEXT_LIST_URL;

    public static void init(Context app, String socketUrl, String chatLogUrl, String imageTextListUrl) {
        context = app;
        SOCKET_URL = chatServer(socketUrl);
        CHAT_LOG_URL = AppHolder.localize(chatLogUrl);
        IMAGE_TEXT_LIST_URL = AppHolder.localize(imageTextListUrl);
    }

    /**
     * The live chat (socket.io) server, keeping the socket URL's query: the "keyi.chat.server"
     * setting when set (e.g. http://127.0.0.1:19080/); else, with the "keyi.server" setting, that
     * server's host on its port + 1000, where the chat stand-in listens by default; else the URL
     * as it is.
     */
    private static String chatServer(String socketUrl) {
        String chat = System.getProperty("keyi.chat.server");
        if (chat == null || chat.length() == 0) {
            String server = System.getProperty("keyi.server");
            if (server == null || server.length() == 0 || socketUrl == null) {
                return socketUrl;
            }
            Uri api = Uri.parse(server);
            int port = api.getPort() >= 0 ? api.getPort() : ("https".equalsIgnoreCase(api.getScheme()) ? 443 : 80);
            chat = api.getScheme() + "://" + api.getHost() + ":" + (port + 1000) + "/";
        }
        int query = socketUrl == null ? -1 : socketUrl.indexOf('?');
        return query < 0 ? chat : chat + socketUrl.substring(query);
    }
}
