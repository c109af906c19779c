/*
 * Stand-in for the live chat server, run on 127.0.0.1 beside the API stand-in (LiveApi starts it).
 * A socket.io server (netty-socketio, socket.io v2 / engine.io v3: what the app's socket.io-client
 * 1.0.0 speaks) in the default namespace. Port: the setting keyi.chat.port, else keyi.server.port
 * + 1000 (19080 by default), where the app looks for it when only keyi.server is set.
 *
 * Client -> server: joinRoom {userId, userName (URL-encoded), facePhoto, roomId}; message
 * {msgContent, "userId "}; zan {"userId "}; joinNumLive (no payload); addImageText {contentText,
 * "userId ", "contentImage "} (the post itself was saved by sendImageTextUrl).
 * Server -> the whole room, the sender included: sys (the joining user's name), message
 * {msgContent, facePhoto, userName, userId, msgTime (ms)}, zan (the liker's name), addImageText
 * {contentText, showName, time, contentImage}, deleteImageText {contentText, showName, userId,
 * createTime, contentImage} (LiveApi.deleteImageText). Server -> the asker only: joinNumLive (the
 * room's number of viewers). Every message is appended to the room's chat log (LiveApi).
 */
package com.ky.stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChatServer {

    public static final String PORT_PROPERTY = "keyi.chat.port";
    public static final int PORT_OFFSET = 1000;

    private static final String SESSION = "member";

    private final LiveApi live;
    private final int port;
    private final boolean log;
    private SocketIOServer server;

    /** Who a connection is: what it sent with joinRoom. */
    static class Member {
        String userId = "";
        String userName = "";
        String facePhoto = "";
        String roomId = "";
    }

    public ChatServer(LiveApi live, int port) {
        this.live = live;
        this.port = port;
        this.log = !"false".equals(System.getProperty("keyi.server.log"));
    }

    /** The port from keyi.chat.port, else keyi.server.port + 1000, else 19080. */
    public static int configuredPort() {
        Integer chat = Integer.getInteger(PORT_PROPERTY);
        if (chat != null) {
            return chat;
        }
        int api = Integer.getInteger(ApiServer.PORT_PROPERTY, ApiServer.DEFAULT_PORT);
        return (api > 0 ? api : ApiServer.DEFAULT_PORT) + PORT_OFFSET;
    }

    /** Starts a chat server on the configured port; null (and a message) when it cannot. */
    static ChatServer startBeside(LiveApi live) {
        ChatServer chat = new ChatServer(live, configuredPort());
        try {
            chat.start();
            return chat;
        } catch (Exception e) {
            System.err.println("[chat] cannot start the chat server on port " + chat.port + ": " + e);
            return null;
        }
    }

    public int getPort() {
        return port;
    }

    public synchronized void start() {
        if (server != null) {
            return;
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        SocketConfig socketConfig = new SocketConfig();
        socketConfig.setReuseAddress(true);
        config.setSocketConfig(socketConfig);
        SocketIOServer s = new SocketIOServer(config);
        s.addEventListener("joinRoom", Map.class, (client, data, ack) -> joinRoom(client, data));
        s.addEventListener("message", Map.class, (client, data, ack) -> message(client, data));
        s.addEventListener("zan", Object.class, (client, data, ack) -> zan(client));
        s.addEventListener("joinNumLive", Object.class, (client, data, ack) -> joinNum(client));
        s.addEventListener("addImageText", Map.class, (client, data, ack) -> addImageText(client, data));
        s.start();
        server = s;
        if (log) {
            System.out.println("[chat] listening on http://127.0.0.1:" + port + "/");
        }
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Sends an event to everyone in a room. */
    public void broadcast(String roomId, String event, Object data) {
        SocketIOServer s;
        synchronized (this) {
            s = server;
        }
        if (s != null && roomId != null && !roomId.isEmpty()) {
            s.getRoomOperations(roomId).sendEvent(event, data);
        }
    }

    /** How many connections are in a room. */
    public int roomSize(String roomId) {
        SocketIOServer s;
        synchronized (this) {
            s = server;
        }
        return s == null ? 0 : s.getRoomOperations(roomId).getClients().size();
    }

    // ------------------------------------------------------------------ events

    private static String str(Map<?, ?> data, String key) {
        Object v = data == null ? null : data.get(key);
        return v == null ? "" : String.valueOf(v).trim();
    }

    private void joinRoom(SocketIOClient client, Map<?, ?> data) {
        Member m = new Member();
        m.roomId = str(data, "roomId");
        if (m.roomId.isEmpty()) {
            return;
        }
        m.userId = str(data, "userId");
        try {
            m.userName = URLDecoder.decode(str(data, "userName"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            m.userName = str(data, "userName");
        }
        m.facePhoto = str(data, "facePhoto");
        User u = live.store().userById(m.userId);
        if (u != null) {
            if (m.userName.isEmpty()) {
                m.userName = u.showName();
            }
            if (m.facePhoto.isEmpty()) {
                m.facePhoto = u.facePhoto;
            }
        }
        Member before = client.get(SESSION);
        if (before != null) {
            client.leaveRoom(before.roomId);
        }
        client.set(SESSION, m);
        client.joinRoom(m.roomId);
        if (log) {
            System.out.println("[chat] " + m.roomId + " joined by " + (m.userId.isEmpty() ? "a visitor" : m.userId));
        }
        broadcast(m.roomId, "sys", shownName(m));
    }

    private static String shownName(Member m) {
        return m.userName.isEmpty() ? "游客" : m.userName;
    }

    private void message(SocketIOClient client, Map<?, ?> data) {
        Member m = client.get(SESSION);
        String content = str(data, "msgContent");
        if (m == null || content.isEmpty()) {
            return;
        }
        String userId = m.userId.isEmpty() ? str(data, "userId ") : m.userId;
        LiveApi.ChatLine line = live.appendChat(m.roomId, userId, shownName(m), m.facePhoto, content,
                System.currentTimeMillis());
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("msgContent", line.msgContent);
        out.put("facePhoto", line.facePhoto);
        out.put("userName", line.userName);
        out.put("userId", line.userId);
        out.put("msgTime", line.ts + "000");
        broadcast(m.roomId, "message", out);
    }

    private void zan(SocketIOClient client) {
        Member m = client.get(SESSION);
        if (m != null) {
            broadcast(m.roomId, "zan", shownName(m));
        }
    }

    private void joinNum(SocketIOClient client) {
        Member m = client.get(SESSION);
        client.sendEvent("joinNumLive", m == null ? 0 : roomSize(m.roomId));
    }

    private void addImageText(SocketIOClient client, Map<?, ?> data) {
        Member m = client.get(SESSION);
        if (m == null) {
            return;
        }
        LiveApi.Live l = live.liveByRoom(m.roomId);
        if (l == null || m.userId.isEmpty() || !(m.userId.equals(l.imageTextUser) || m.userId.equals(l.userId))) {
            return;
        }
        broadcast(m.roomId, "addImageText",
                live.postedImageText(m.roomId, shownName(m), str(data, "contentText"), str(data, "contentImage ")));
    }
}
