/*
 * Stand-in for the app's HTTP API, run on 127.0.0.1 for development and tests.
 * Home, information and articles area: the home page (banners, fair card, notices, offline
 * activities), its content grids and technology topics; the information centre lists and news
 * details; the selected-articles feed and article details with per-user praise, collect and
 * receipt flags, counters and replies; the web pages these screens show (home pages, topics,
 * news, articles, patentUrl). Content comes from seed-home.json (the fair card names an online
 * fair of seed-fairs.json by eId; the offline activities are seed-fairs.json's, opened on the
 * activities tab's pages); "{base}" in it stands for the stand-in's base URL.
 *
 * Article calls need a known userId (an unknown one gets -99); other failures are 0 with msg.
 */
package com.ky.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

public final class HomeApi {

    /** The newsType values InformationDetailActivity.NEWS_TYPES sends. */
    static final List<String> NEWS_TYPES = Arrays.asList("service", "policy", "tec", "notice");
    /** How many notices the home marquee shows (the newest "service" news). */
    static final int HOME_NOTICES = 3;

    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    /** One reply, sign-up or receipt an article received. */
    public static class Response {
        public final String userId;
        /** "reply" (comment), "receipt", "join" (sign-up) or "words" (text reply). */
        public final String kind;
        public final Map<String, String> fields;

        Response(String userId, String kind, Map<String, String> fields) {
            this.userId = userId;
            this.kind = kind;
            this.fields = fields;
        }
    }

    /** Per-server article and news state. */
    static class State {
        final Map<Integer, int[]> counters = new LinkedHashMap<Integer, int[]>(); // praise, reply, collect
        final Set<String> praised = new HashSet<String>();
        final Set<String> collected = new HashSet<String>();
        final Set<String> receipted = new HashSet<String>();
        final Map<Integer, List<Response>> responses = new LinkedHashMap<Integer, List<Response>>();
        final Map<Integer, Integer> browse = new LinkedHashMap<Integer, Integer>();
    }

    private static final Map<Store, State> STATES = new WeakHashMap<Store, State>();

    private HomeApi() {
    }

    static synchronized State state(Store store) {
        State s = STATES.get(store);
        if (s == null) {
            s = new State();
            STATES.put(store, s);
        }
        return s;
    }

    public static void register(final ApiServer server, final Store store) {
        store.mergeSeed("/seed-home.json");

        server.register("keYiHomeUrl", req -> home(server, store));
        server.register("homePageContentUrl", req -> pageContent(server, store));
        server.register("tecTopicListUrl", req -> topics(server, store, req));

        server.register("informationCentreUrl", req -> newsList(server, store, req));
        server.register("newsDetailUrl", req -> newsDetail(server, store, req));

        server.register("jobTitleText", req -> articleFeed(server, store, req));
        server.register("articleDetailUrl", req -> articleDetail(server, store, req));
        server.register("articlePraiseUrl", req -> praise(store, req));
        server.register("articleCollectUrl", req -> collect(store, req));
        server.register("articleReplyUrl", req -> reply(store, req));
        server.register("articleReceiptUrl", req -> receipt(store, req));
        server.register("joinResponseUrl", req -> join(store, req));
        server.register("articleWordsReplyUrl", req -> wordsReply(store, req));

        // ---- web pages (opened in WebViewActivity, whose keyiJS offers customer service)
        for (JsonElement e : store.seedArray("homePages")) {
            JsonObject p = e.getAsJsonObject();
            final Page page = new Page(StartApi.str(p, "title"), StartApi.strings(p.get("paragraphs")))
                    .link("在线咨询", "keyiJS", "toOnlineService");
            for (String name : StartApi.strings(p.get("names"))) {
                server.registerPage(name, req -> page);
            }
        }
        server.registerPage("homePage", req -> homePage(store, req));
        server.registerPage("tecTopic", req -> topicPage(store, req));
        server.registerPage("newsPage", req -> newsPage(store, req));
        server.registerPage("articlePage", req -> articlePage(store, req));
    }

    /** The responses (replies, receipts, sign-ups) an article has received, oldest first. */
    public static synchronized List<Response> responses(Store store, int articleId) {
        List<Response> list = state(store).responses.get(articleId);
        return list == null ? new ArrayList<Response>() : new ArrayList<Response>(list);
    }

    /** Whether the user has collected the article. */
    public static synchronized boolean isCollected(Store store, String userId, int articleId) {
        return state(store).collected.contains(userId + "/" + articleId);
    }

    // ================================================================== home

    static String base(ApiServer server, String s) {
        return s == null ? "" : s.replace("{base}", server.getBaseUrl());
    }

    /** A seed JSON tree with every "{base}" in its strings replaced. */
    static Object tree(ApiServer server, JsonElement e) {
        return Store.gson().fromJson(base(server, e.toString()), Object.class);
    }

    /**
     * KeYiHomeInfor: the seed's home sections, the fair card from the online fair its eId names,
     * the exhibition site's offline activities (FairsApi), the newest service news as notices.
     */
    static Object home(ApiServer server, Store store) {
        JsonObject seed = store.seedObject("homeInfo");
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String key : new String[]{"pics", "adPics", "adsList", "multiVideoAd"}) {
            m.put(key, seed.has(key) ? tree(server, seed.get(key)) : null);
        }
        List<Object> fairs = new ArrayList<Object>();
        for (JsonElement e : seed.has("actionList") ? seed.getAsJsonArray("actionList") : new JsonArray()) {
            JsonObject f = FairsApi.fair(store, e.getAsJsonObject().get("eId").getAsInt());
            Map<String, Object> fair = new LinkedHashMap<String, Object>();
            for (String key : new String[]{"eId", "eName", "eLogo", "eStatus", "eStatusDesc", "eTime"}) {
                fair.put(key, StartApi.str(f, key));
            }
            fairs.add(fair);
        }
        m.put("actionList", fairs);
        List<Object> acts = new ArrayList<Object>();
        for (JsonElement e : store.seedArray("offlineActs")) {
            acts.add(FairsApi.offlineActInfo(server, e.getAsJsonObject()));
        }
        m.put("actList", acts);
        List<Map<String, Object>> notices = new ArrayList<Map<String, Object>>();
        for (JsonObject n : news(store, "service")) {
            if (notices.size() == HOME_NOTICES) {
                break;
            }
            Map<String, Object> notice = new LinkedHashMap<String, Object>();
            notice.put("id", n.get("id").getAsInt());
            notice.put("title", StartApi.str(n, "title"));
            notices.add(notice);
        }
        m.put("noticeList", notices);
        return m;
    }

    /** GetHomePageContentResponse.HomePageContent: each item's url is its home page. */
    static Object pageContent(ApiServer server, Store store) {
        JsonObject seed = store.seedObject("homePageContent");
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String key : new String[]{"tecTransfer", "specialService", "productSolutions"}) {
            List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
            for (JsonElement e : seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray()) {
                JsonObject o = e.getAsJsonObject();
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("title", StartApi.str(o, "title"));
                item.put("content", StartApi.str(o, "content"));
                item.put("pic", base(server, StartApi.str(o, "pic")));
                item.put("url", server.getBaseUrl("www") + "h5/homePage?id=" + o.get("pageId").getAsInt());
                items.add(item);
            }
            m.put(key, items);
        }
        return m;
    }

    /** TecTopicInfo list: the first "top" topics (all without it). */
    static Object topics(ApiServer server, Store store, Request req) {
        int top = req.intParam("top", Integer.MAX_VALUE);
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (JsonElement e : store.seedArray("homeTopics")) {
            if (out.size() >= top) {
                break;
            }
            JsonObject o = e.getAsJsonObject();
            Map<String, Object> t = new LinkedHashMap<String, Object>();
            t.put("tecname", StartApi.str(o, "tecname"));
            t.put("tuijianpic", base(server, StartApi.str(o, "tuijianpic")));
            t.put("url", server.getBaseUrl("www") + "h5/tecTopic?id=" + o.get("id").getAsInt());
            out.add(t);
        }
        return out;
    }

    // ================================================================== news

    /** The seed news of one type, newest first (the seed keeps that order). */
    static List<JsonObject> news(Store store, String type) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : store.seedArray("homeNews")) {
            JsonObject o = e.getAsJsonObject();
            if (type.equals(StartApi.str(o, "newsType"))) {
                out.add(o);
            }
        }
        return out;
    }

    static JsonObject newsById(Store store, int id) {
        for (JsonElement e : store.seedArray("homeNews")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsInt() == id) {
                return o;
            }
        }
        return null;
    }

    static String newsType(Request req) {
        String type = req.str("newsType");
        if (!NEWS_TYPES.contains(type)) {
            throw ApiError.fail("资讯类型不正确");
        }
        return type;
    }

    /** A page of PolicyInfor of one news type (never null). */
    static Object newsList(ApiServer server, Store store, Request req) {
        String type = newsType(req);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (JsonObject o : req.page(news(store, type))) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", o.get("id").getAsInt());
            m.put("title", StartApi.str(o, "title"));
            m.put("source", StartApi.str(o, "source"));
            m.put("pics", base(server, StartApi.str(o, "pics")));
            m.put("time", StartApi.str(o, "time"));
            m.put("channelId", req.has("channelId") ? req.str("channelId") : "keyi");
            m.put("channelUserId", req.str("channelUserId"));
            m.put("yunId", req.has("yunId") ? req.str("yunId") : "1");
            rows.add(m);
        }
        return rows;
    }

    /** InformationDetailInfor; each read counts one browse. Home notices are service news. */
    static Object newsDetail(ApiServer server, Store store, Request req) {
        String type = newsType(req);
        JsonObject o = newsById(store, req.intParam("id", 0));
        if (o == null || !type.equals(StartApi.str(o, "newsType"))) {
            throw ApiError.fail("该资讯不存在或已删除");
        }
        int id = o.get("id").getAsInt();
        int browse;
        synchronized (HomeApi.class) {
            State s = state(store);
            browse = (s.browse.containsKey(id) ? s.browse.get(id) : 0) + 1;
            s.browse.put(id, browse);
        }
        String url = server.getBaseUrl("www") + "h5/newsPage?id=" + id;
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("title", StartApi.str(o, "title"));
        m.put("time", StartApi.str(o, "time"));
        m.put("content", StartApi.str(o, "content"));
        m.put("summary", StartApi.str(o, "summary"));
        m.put("shareContent", StartApi.str(o, "content"));
        m.put("url", url);
        m.put("source", StartApi.str(o, "source"));
        m.put("shareTitle", StartApi.str(o, "title"));
        m.put("shareUrl", url);
        m.put("shareImg", base(server, StartApi.str(o, "pics")));
        m.put("browseNum", String.valueOf(browse));
        return m;
    }

    // ================================================================== articles

    static JsonObject articleById(Store store, int id) {
        for (JsonElement e : store.seedArray("homeArticles")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsInt() == id) {
                return o;
            }
        }
        return null;
    }

    static JsonObject requireArticle(Store store, Request req) {
        JsonObject o = articleById(store, req.intParam("articleId", 0));
        if (o == null) {
            throw ApiError.fail("该文章不存在或已删除");
        }
        return o;
    }

    /** praiseSum, replySum, collectSum of an article, starting from the seed's. */
    static int[] counters(Store store, JsonObject article) {
        int id = article.get("id").getAsInt();
        State s = state(store);
        int[] c = s.counters.get(id);
        if (c == null) {
            c = new int[]{article.get("praiseSum").getAsInt(), article.get("replySum").getAsInt(),
                    article.get("collectSum").getAsInt()};
            s.counters.put(id, c);
        }
        return c;
    }

    /** ChoicenessListInfo pages: the articles grouped by day, newest day first. */
    static Object articleFeed(ApiServer server, Store store, Request req) {
        Map<String, Map<String, Object>> groups = new LinkedHashMap<String, Map<String, Object>>();
        for (JsonElement e : store.seedArray("homeArticles")) {
            JsonObject o = e.getAsJsonObject();
            String day = StartApi.str(o, "createTime");
            Map<String, Object> g = groups.get(day);
            if (g == null) {
                g = new LinkedHashMap<String, Object>();
                g.put("createTime", day);
                g.put("timeStamp", o.get("timeStamp").getAsLong());
                g.put("articleData", new ArrayList<Object>());
                groups.put(day, g);
            }
            Map<String, Object> a = new LinkedHashMap<String, Object>();
            a.put("id", o.get("id").getAsInt());
            a.put("title", StartApi.str(o, "title"));
            a.put("summary", StartApi.str(o, "summary"));
            a.put("coverImg", base(server, StartApi.str(o, "coverImg")));
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) g.get("articleData");
            list.add(a);
        }
        return req.page(new ArrayList<Map<String, Object>>(groups.values()));
    }

    static String key(String userId, JsonObject article) {
        return userId + "/" + article.get("id").getAsInt();
    }

    /** ArticleDetail with the caller's isCollect / isPraise / isReceipt. */
    static Object articleDetail(ApiServer server, Store store, Request req) {
        JsonObject o = requireArticle(store, req);
        String userId = req.userId();
        if (!userId.isEmpty()) {
            store.requireUser(userId);
        }
        int id = o.get("id").getAsInt();
        String page = server.getBaseUrl("www") + "h5/articlePage?id=" + id;
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        synchronized (HomeApi.class) {
            State s = state(store);
            int[] c = counters(store, o);
            m.put("articleContent", StartApi.str(o, "content"));
            m.put("articleDetailUrl", page);
            m.put("praiseSum", c[0]);
            m.put("replySum", c[1]);
            m.put("collectSum", c[2]);
            m.put("title", StartApi.str(o, "title"));
            m.put("receiptType", StartApi.str(o, "receiptType"));
            m.put("isCollect", s.collected.contains(key(userId, o)) ? "1" : "0");
            m.put("isPraise", s.praised.contains(key(userId, o)) ? "1" : "0");
            m.put("isReceipt", s.receipted.contains(key(userId, o)) ? 1 : 0);
        }
        m.put("shareUrl", page);
        m.put("shareTitle", StartApi.str(o, "title"));
        m.put("shareImg", base(server, StartApi.str(o, "coverImg")));
        m.put("shareContent", StartApi.str(o, "content"));
        m.put("firstImage", base(server, StartApi.str(o, "coverImg")));
        m.put("createTime", StartApi.str(o, "createTime"));
        return m;
    }

    static Object praise(Store store, Request req) {
        store.requireUser(req.userId());
        JsonObject o = requireArticle(store, req);
        synchronized (HomeApi.class) {
            if (!state(store).praised.add(key(req.userId(), o))) {
                throw ApiError.fail("您已经点过赞了");
            }
            counters(store, o)[0]++;
        }
        return null;
    }

    /** type is the caller's current isCollect: "0" collects, "1" removes the collect. */
    static Object collect(Store store, Request req) {
        store.requireUser(req.userId());
        JsonObject o = requireArticle(store, req);
        String type = req.str("type");
        synchronized (HomeApi.class) {
            Set<String> collected = state(store).collected;
            String k = key(req.userId(), o);
            if ("0".equals(type)) {
                if (!collected.add(k)) {
                    throw ApiError.fail("您已收藏过该文章");
                }
                counters(store, o)[2]++;
            } else if ("1".equals(type)) {
                if (!collected.remove(k)) {
                    throw ApiError.fail("您还没有收藏该文章");
                }
                counters(store, o)[2]--;
            } else {
                throw ApiError.fail("收藏类型不正确");
            }
        }
        return null;
    }

    static void addResponse(Store store, Request req, JsonObject article, String kind, Map<String, String> fields) {
        State s = state(store);
        int id = article.get("id").getAsInt();
        List<Response> list = s.responses.get(id);
        if (list == null) {
            list = new ArrayList<Response>();
            s.responses.put(id, list);
        }
        list.add(new Response(req.userId(), kind, fields));
    }

    static Object reply(Store store, Request req) {
        store.requireUser(req.userId());
        JsonObject o = requireArticle(store, req);
        String content = req.require("content", "回复内容不能为空");
        Map<String, String> f = new LinkedHashMap<String, String>();
        f.put("content", content);
        synchronized (HomeApi.class) {
            addResponse(store, req, o, "reply", f);
            counters(store, o)[1]++;
        }
        return null;
    }

    /** Marks the caller's receipt; a second one is refused. */
    static void markReceipt(Store store, Request req, JsonObject article) {
        if (!state(store).receipted.add(key(req.userId(), article))) {
            throw ApiError.fail("您已回执过该通知");
        }
    }

    static Object receipt(Store store, Request req) {
        store.requireUser(req.userId());
        JsonObject o = requireArticle(store, req);
        synchronized (HomeApi.class) {
            markReceipt(store, req, o);
            addResponse(store, req, o, "receipt", new LinkedHashMap<String, String>());
        }
        return null;
    }

    static Object join(Store store, Request req) {
        store.requireUser(req.userId());
        JsonObject o = requireArticle(store, req);
        String contacts = req.require("contacts", "请输入联系人");
        String phone = req.require("phone", "请输入联系方式");
        if (!MOBILE.matcher(phone).matches()) {
            throw ApiError.fail("请输入正确的手机号码");
        }
        Map<String, String> f = new LinkedHashMap<String, String>();
        f.put("contacts", contacts);
        f.put("phone", phone);
        f.put("unit", req.str("unit"));
        f.put("position", req.str("position"));
        f.put("content", req.str("content"));
        synchronized (HomeApi.class) {
            markReceipt(store, req, o);
            addResponse(store, req, o, "join", f);
        }
        return null;
    }

    static Object wordsReply(Store store, Request req) {
        store.requireUser(req.userId());
        JsonObject o = requireArticle(store, req);
        String content = req.require("content", "回复内容不能为空");
        Map<String, String> f = new LinkedHashMap<String, String>();
        f.put("content", content);
        synchronized (HomeApi.class) {
            markReceipt(store, req, o);
            addResponse(store, req, o, "words", f);
        }
        return null;
    }

    // ================================================================== pages

    static Page homePage(Store store, Request req) {
        int id = req.intParam("id", 0);
        for (JsonElement e : store.seedArray("homePages")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("id").getAsInt() == id) {
                return new Page(StartApi.str(p, "title"), StartApi.strings(p.get("paragraphs")))
                        .link("在线咨询", "keyiJS", "toOnlineService");
            }
        }
        return null;
    }

    /** A topic's technologies (seed-tec.json's, by id); a tap calls keyiJS.ReturnAppParams(id). */
    static Page topicPage(Store store, Request req) {
        int id = req.intParam("id", 0);
        for (JsonElement e : store.seedArray("homeTopics")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("id").getAsInt() != id) {
                continue;
            }
            Page page = Page.of(StartApi.str(t, "tecname"));
            for (String tecId : StartApi.strings(t.get("tecIds"))) {
                page.link(TecApi.tecName(store, tecId), "keyiJS", "ReturnAppParams", tecId);
            }
            return page.link("在线咨询", "keyiJS", "toOnlineService");
        }
        return null;
    }

    static Page newsPage(Store store, Request req) {
        JsonObject o = newsById(store, req.intParam("id", 0));
        if (o == null) {
            return null;
        }
        return Page.of(StartApi.str(o, "title"), StartApi.str(o, "source") + "　" + StartApi.str(o, "time"),
                StartApi.str(o, "content"));
    }

    /** The article with its replies; reloadDiv() reloads the page to show a new reply. */
    static Page articlePage(Store store, Request req) {
        JsonObject o = articleById(store, req.intParam("id", 0));
        if (o == null) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        body.append("<h1>").append(Page.escape(StartApi.str(o, "title"))).append("</h1>\n")
                .append("<p>").append(Page.escape(StartApi.str(o, "content"))).append("</p>\n")
                .append("<h2>评论</h2>\n<div id=\"replies\">\n");
        for (Response r : responses(store, o.get("id").getAsInt())) {
            if ("reply".equals(r.kind)) {
                User u = store.userById(r.userId);
                body.append("<p>").append(Page.escape(u == null ? "" : u.userName)).append("：")
                        .append(Page.escape(r.fields.get("content"))).append("</p>\n");
            }
        }
        body.append("</div>\n<script>function reloadDiv(){location.reload();}</script>\n");
        return Page.html(StartApi.str(o, "title"), body.toString());
    }
}
