/*
 * Stand-in for the app's HTTP API, run on 127.0.0.1 for development and tests.
 * Live area: the live events of seed-live.json ("lives"; times are minutes from the server's start)
 * listed and searched (liveListUrl, with "type" the caller's own: 1 hosted, 2 booked, 3 collected),
 * their detail with the caller's booking and collect (liveDetailUrl), booking (bookLiveUrl) and
 * collecting (liveCollectUrl), an ended live's replay page (h5/liveReplay), the image-text posts of
 * a live (sendImageTextUrl, appLive/getImageTextList) and the chat log of a live's room
 * (appLive/getChatLog), which the chat server (ChatServer, started here beside the API) appends to.
 * Both logs page backwards: up to pageSize entries older than the cursor ts (the newest when ts is
 * 0), oldest first; each entry's ts (unix seconds) is unique within its log.
 */
package com.ky.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LiveApi {

    /** actState: below LIVE upcoming, LIVE on air, above it ended (4) or replay (6). */
    public static final int LIVE = 3;

    private final ApiServer server;
    private final Store store;
    private final long startedAt = System.currentTimeMillis();
    private final List<Live> lives = new ArrayList<Live>();
    private final Map<String, Set<Integer>> reserves = new HashMap<String, Set<Integer>>();
    private final Map<String, Set<Integer>> collects = new HashMap<String, Set<Integer>>();
    private final Map<Integer, List<ImageText>> imageTexts = new HashMap<Integer, List<ImageText>>();
    private final Map<String, List<ChatLine>> chatLogs = new HashMap<String, List<ChatLine>>();
    /** Seed image name -> the name it is served under (/uploads/<name>). */
    private final Map<String, String> images = new HashMap<String, String>();
    private int nextImageTextId = 1;
    private ChatServer chatServer;

    /** A live event as the seed gives it. */
    static class Live {
        int actId;
        String userId = "";
        int actState;
        String actTitle = "";
        String actContent = "";
        String actImg = "";
        String actServiceTypeDesc = "";
        /** Minutes from the server's start to the beginning (negative: already begun). */
        int beginIn;
        int durationMinutes = 60;
        String roomId = "";
        String imageTextUser = "";
        String playRtmpUrl = "";
        String publishUrl = "";
        String playHlsUrl = "";
    }

    /** An image-text post of a live. */
    static class ImageText {
        int id;
        int actId;
        String userId;
        String showName;
        String createTime;
        String contentText;
        String contentImage;
        int ts;
    }

    /** A chat message in a room's log. */
    public static class ChatLine {
        public String userId;
        public String userName;
        public String facePhoto;
        public String msgContent;
        public int ts;
    }

    private LiveApi(ApiServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    public static void register(final ApiServer server, final Store store) {
        store.mergeSeed("/seed-live.json");
        final LiveApi api = new LiveApi(server, store);
        api.load();
        server.register("liveListUrl", api::list);
        server.register("liveDetailUrl", api::detail);
        server.register("bookLiveUrl", api::book);
        server.register("liveCollectUrl", api::collect);
        server.register("sendImageTextUrl", api::sendImageText);
        server.register("getImageTextList", api::imageTextList);
        server.register("getChatLog", api::chatLog);
        server.registerPage("liveReplay", api::replayPage);
        api.chatServer = ChatServer.startBeside(api);
    }

    /** The chat server started beside the API, or null when it could not start. */
    public ChatServer chatServer() {
        return chatServer;
    }

    public Store store() {
        return store;
    }

    // ------------------------------------------------------------------ seed

    private void load() {
        for (JsonElement e : store.seedArray("liveImages")) {
            String name = e.getAsString();
            images.put(name, store.saveUpload(name, resource("/live/" + name)));
        }
        lives.addAll(store.seedList("lives", Live.class));
        for (JsonElement e : store.seedArray("liveImageTexts")) {
            JsonObject o = e.getAsJsonObject();
            Live live = live(o.get("actId").getAsInt());
            User poster = store.userById(live.imageTextUser);
            addImageText(live, poster, o.get("contentText").getAsString(),
                    o.has("contentImage") ? o.get("contentImage").getAsString() : "",
                    startedAt + o.get("minutesAgo").getAsInt() * -60000L);
        }
        for (JsonElement e : store.seedArray("liveChatLogs")) {
            JsonObject o = e.getAsJsonObject();
            User u = store.userById(o.get("userId").getAsString());
            appendChat(o.get("roomId").getAsString(), u.userId, u.showName(), u.facePhoto,
                    o.get("msgContent").getAsString(), startedAt + o.get("minutesAgo").getAsInt() * -60000L);
        }
    }

    private static byte[] resource(String path) {
        InputStream in = LiveApi.class.getResourceAsStream(path);
        if (in == null) {
            throw new IllegalStateException("seed image not found on the class path: " + path);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int r;
            while ((r = in.read(buf)) != -1) {
                out.write(buf, 0, r);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + path, e);
        }
    }

    /** A seed image name as the URL it is served under; other values as they are. */
    private String imageUrl(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        List<String> urls = new ArrayList<String>();
        for (String part : value.split(",")) {
            String stored = images.get(part);
            urls.add(stored == null ? part : server.getBaseUrl() + "uploads/" + stored);
        }
        return String.join(",", urls);
    }

    // ------------------------------------------------------------------ lives

    synchronized Live live(int actId) {
        for (Live l : lives) {
            if (l.actId == actId) {
                return l;
            }
        }
        return null;
    }

    synchronized Live liveByRoom(String roomId) {
        for (Live l : lives) {
            if (l.roomId.equals(roomId)) {
                return l;
            }
        }
        return null;
    }

    private Live requireLive(Request req) {
        Live live = live(req.intParam("actId", -1));
        if (live == null) {
            throw ApiError.fail("直播不存在");
        }
        return live;
    }

    private long beginMillis(Live l) {
        return startedAt + l.beginIn * 60000L;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static String stateDesc(int state) {
        if (state < LIVE) {
            return "预告";
        }
        return state == LIVE ? "直播中" : state == 6 ? "回放" : "已结束";
    }

    private static Set<Integer> of(Map<String, Set<Integer>> marks, String userId) {
        Set<Integer> s = marks.get(userId);
        if (s == null) {
            s = new LinkedHashSet<Integer>();
            marks.put(userId, s);
        }
        return s;
    }

    /** On air first, then upcoming (soonest first), then ended (latest first). */
    private int rank(Live l) {
        return l.actState == LIVE ? 0 : l.actState < LIVE ? 1 : 2;
    }

    private synchronized Object list(Request req) {
        String keyword = req.str("keyword");
        int type = req.intParam("type", 0);
        Set<Integer> mine = null;
        String userId = "";
        if (type > 0) {
            userId = store.requireUser(req.userId()).userId;
            if (type == 2) {
                mine = of(reserves, userId);
            } else if (type == 3) {
                mine = of(collects, userId);
            } else if (type != 1) {
                throw ApiError.fail("参数错误");
            }
        }
        List<Live> found = new ArrayList<Live>();
        for (Live l : lives) {
            if (type == 1 && !l.userId.equals(userId)) {
                continue;
            }
            if (mine != null && !mine.contains(l.actId)) {
                continue;
            }
            if (!keyword.isEmpty() && !(l.actTitle.contains(keyword) || l.actContent.contains(keyword)
                    || l.actServiceTypeDesc.contains(keyword) || hostName(l).contains(keyword))) {
                continue;
            }
            found.add(l);
        }
        Collections.sort(found, (a, b) -> {
            int r = Integer.compare(rank(a), rank(b));
            if (r != 0) {
                return r;
            }
            int byTime = Integer.compare(a.beginIn, b.beginIn);
            return rank(a) == 2 ? -byTime : byTime;
        });
        List<Object> rows = new ArrayList<Object>();
        for (Live l : req.page(found)) {
            rows.add(info(l));
        }
        return rows;
    }

    private String hostName(Live l) {
        User host = store.userById(l.userId);
        return host == null ? "" : host.showName();
    }

    /** KeyiLiveInfo. */
    private Map<String, Object> info(Live l) {
        User host = store.userById(l.userId);
        long begin = beginMillis(l);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("actId", l.actId);
        m.put("userId", l.userId);
        m.put("showName", host == null ? "" : host.showName());
        m.put("facePhoto", host == null ? "" : host.facePhoto);
        m.put("createTime", time(begin - 7 * 24 * 3600000L));
        m.put("actState", l.actState);
        m.put("actStateDesc", stateDesc(l.actState));
        m.put("actTitle", l.actTitle);
        m.put("actContent", l.actContent);
        m.put("actImg", imageUrl(l.actImg));
        m.put("beginTime", time(begin));
        m.put("endTime", time(begin + l.durationMinutes * 60000L));
        m.put("signEndTime", time(begin));
        m.put("actServiceTypeDesc", l.actServiceTypeDesc);
        m.put("url", l.actState > LIVE ? server.getBaseUrl() + "webos/h5/liveReplay?actId=" + l.actId : "");
        return m;
    }

    /** KeyiLiveDetail, with the caller's isCollect and isReserve; the publish address only for the host. */
    private synchronized Object detail(Request req) {
        Live l = requireLive(req);
        String userId = req.userId();
        long begin = beginMillis(l);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("actId", l.actId);
        m.put("actImg", imageUrl(l.actImg));
        m.put("actTitle", l.actTitle);
        m.put("actContent", l.actContent);
        m.put("playHlsUrl", l.playHlsUrl);
        m.put("refuseReason", "");
        m.put("auditState", 1);
        m.put("actState", l.actState);
        m.put("beginTime", time(begin));
        m.put("endTime", time(begin + l.durationMinutes * 60000L));
        m.put("signEndTime", time(begin));
        m.put("countDownTime", time(begin));
        m.put("isCollect", of(collects, userId).contains(l.actId) ? 1 : 0);
        m.put("isReserve", of(reserves, userId).contains(l.actId) ? 1 : 0);
        m.put("shareTitle", l.actTitle);
        m.put("shareContent", hostName(l) + "的直播：" + l.actTitle);
        m.put("shareImg", imageUrl(l.actImg));
        m.put("shareUrl", server.getBaseUrl() + "webos/h5/liveReplay?actId=" + l.actId);
        m.put("playRtmpUrl", l.playRtmpUrl);
        m.put("roomId", l.roomId);
        m.put("imageTextUser", l.imageTextUser);
        m.put("publishUrl", !userId.isEmpty() && userId.equals(l.userId) ? l.publishUrl : "");
        return m;
    }

    private synchronized Object book(Request req) {
        User u = store.requireUser(req.userId());
        Live l = requireLive(req);
        if (l.actState >= LIVE) {
            throw ApiError.fail("直播已开始，无需预约");
        }
        if (l.userId.equals(u.userId)) {
            throw ApiError.fail("不能预约自己的直播");
        }
        if (!of(reserves, u.userId).add(l.actId)) {
            throw ApiError.fail("您已预约过该直播");
        }
        req.setMessage("预约成功");
        return null;
    }

    private synchronized Object collect(Request req) {
        User u = store.requireUser(req.userId());
        Live l = requireLive(req);
        String type = req.str("type");
        if ("1".equals(type)) {
            of(collects, u.userId).add(l.actId);
        } else if ("0".equals(type)) {
            of(collects, u.userId).remove(l.actId);
        } else {
            throw ApiError.fail("参数错误");
        }
        return null;
    }

    private synchronized Object sendImageText(Request req) {
        User u = store.requireUser(req.userId());
        Live l = requireLive(req);
        if (!u.userId.equals(l.imageTextUser) && !u.userId.equals(l.userId)) {
            throw ApiError.fail("您没有发布图文的权限");
        }
        String text = req.str("contentText");
        String image = req.str("contentImage");
        if (text.isEmpty() && image.isEmpty()) {
            throw ApiError.fail("请输入内容");
        }
        addImageText(l, u, text, image, System.currentTimeMillis());
        req.setMessage("发送成功");
        return null;
    }

    private ImageText addImageText(Live l, User poster, String text, String image, long at) {
        List<ImageText> posts = imageTexts.get(l.actId);
        if (posts == null) {
            posts = new ArrayList<ImageText>();
            imageTexts.put(l.actId, posts);
        }
        ImageText t = new ImageText();
        t.id = nextImageTextId++;
        t.actId = l.actId;
        t.userId = poster == null ? "" : poster.userId;
        t.showName = poster == null ? "" : poster.showName();
        t.createTime = time(at);
        t.contentText = text;
        t.contentImage = image;
        t.ts = nextTs(posts.isEmpty() ? 0 : posts.get(posts.size() - 1).ts, at);
        posts.add(t);
        return t;
    }

    /** Seconds of the time, or one more than the last entry's, so each ts in a log is unique. */
    private static int nextTs(int lastTs, long at) {
        return Math.max((int) (at / 1000), lastTs + 1);
    }

    /**
     * Removes an image-text post (moderation) and tells the live's room; false when there is no
     * such post.
     */
    public boolean deleteImageText(int actId, int id) {
        ImageText removed = null;
        Live l;
        synchronized (this) {
            l = live(actId);
            List<ImageText> posts = imageTexts.get(actId);
            if (l == null || posts == null) {
                return false;
            }
            for (ImageText t : posts) {
                if (t.id == id) {
                    removed = t;
                }
            }
            if (removed == null) {
                return false;
            }
            posts.remove(removed);
        }
        if (chatServer != null) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("contentText", removed.contentText);
            m.put("showName", removed.showName);
            m.put("userId", removed.userId);
            m.put("createTime", removed.createTime);
            m.put("contentImage", imageUrl(removed.contentImage));
            chatServer.broadcast(l.roomId, "deleteImageText", m);
        }
        return true;
    }

    /** GetImageTextListResponse rows: ImageTextInfo. */
    private synchronized Object imageTextList(Request req) {
        Live l = requireLive(req);
        List<ImageText> posts = imageTexts.get(l.actId);
        List<Object> rows = new ArrayList<Object>();
        for (ImageText t : before(posts == null ? new ArrayList<ImageText>() : posts, req, t -> t.ts)) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", t.id);
            m.put("actId", t.actId);
            m.put("userId", t.userId);
            m.put("showName", t.showName);
            m.put("createTime", t.createTime);
            m.put("contentText", t.contentText);
            m.put("contentImage", imageUrl(t.contentImage));
            m.put("ts", t.ts);
            rows.add(m);
        }
        return rows;
    }

    /** The newest pageSize entries older than the cursor ts (all when ts is 0), oldest first. */
    private static <T> List<T> before(List<T> log, Request req, java.util.function.ToIntFunction<T> ts) {
        int cursor = req.intParam("ts", 0);
        List<T> older = new ArrayList<T>();
        for (T t : log) {
            if (cursor <= 0 || ts.applyAsInt(t) < cursor) {
                older.add(t);
            }
        }
        int size = req.pageSize();
        return new ArrayList<T>(older.subList(Math.max(0, older.size() - size), older.size()));
    }

    /** LogResponse rows: LogInfo. */
    private synchronized Object chatLog(Request req) {
        String roomId = req.require("roomId", "直播间不存在");
        List<ChatLine> log = chatLogs.get(roomId);
        return before(log == null ? new ArrayList<ChatLine>() : log, req, c -> c.ts);
    }

    /** Appends a message to a room's log (the chat server calls it for every message). */
    public synchronized ChatLine appendChat(String roomId, String userId, String userName, String facePhoto,
                                            String content, long at) {
        List<ChatLine> log = chatLogs.get(roomId);
        if (log == null) {
            log = new ArrayList<ChatLine>();
            chatLogs.put(roomId, log);
        }
        ChatLine c = new ChatLine();
        c.userId = userId == null ? "" : userId;
        c.userName = userName == null ? "" : userName;
        c.facePhoto = facePhoto == null ? "" : facePhoto;
        c.msgContent = content;
        c.ts = nextTs(log.isEmpty() ? 0 : log.get(log.size() - 1).ts, at);
        log.add(c);
        return c;
    }

    /** A copy of a room's chat log, oldest first. */
    public synchronized List<ChatLine> chatLog(String roomId) {
        List<ChatLine> log = chatLogs.get(roomId);
        return log == null ? new ArrayList<ChatLine>() : new ArrayList<ChatLine>(log);
    }

    /**
     * The message a room is told of when a post was added: {contentText, showName, time,
     * contentImage}, from the room live's latest post with that text (sent by sendImageTextUrl).
     */
    synchronized Map<String, Object> postedImageText(String roomId, String userName, String contentText,
                                                     String contentImage) {
        Live l = liveByRoom(roomId);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("contentText", contentText);
        String showName = userName;
        String createTime = time(System.currentTimeMillis());
        List<ImageText> posts = l == null ? null : imageTexts.get(l.actId);
        for (int i = posts == null ? -1 : posts.size() - 1; i >= 0; i--) {
            ImageText t = posts.get(i);
            if (t.contentText.equals(contentText)) {
                showName = t.showName;
                createTime = t.createTime;
                break;
            }
        }
        m.put("showName", showName);
        m.put("time", createTime);
        m.put("contentImage", contentImage == null ? "" : contentImage);
        return m;
    }

    // ------------------------------------------------------------------ replay page

    private synchronized Page replayPage(Request req) {
        Live l = live(req.intParam("actId", -1));
        if (l == null) {
            return null;
        }
        List<String> paragraphs = new ArrayList<String>();
        paragraphs.add("主讲：" + hostName(l) + "　开始时间：" + time(beginMillis(l)));
        paragraphs.add(l.actState > LIVE ? "直播已结束，以下为直播回顾。" : stateDesc(l.actState));
        paragraphs.add(l.actContent.replaceAll("<[^>]*>", ""));
        List<ImageText> posts = imageTexts.get(l.actId);
        if (posts != null) {
            for (ImageText t : posts) {
                paragraphs.add(t.createTime + "　" + t.contentText);
            }
        }
        return new Page(l.actTitle, paragraphs);
    }
}
