/*
 * Stand-in for the app's HTTP API, run on 127.0.0.1 for development and tests.
 * Online fairs area: the fair list (filtered by keyword, paged), a fair's detail with the caller's
 * registration state and its H5 page, the fair talk (messages from accepted exhibitors) and gifts
 * (flower and congratulation counters), and registration: a user's sign info per fair, step-1
 * submission (signState 0, pending), exhibit products, expert sign-up and fair demands; the
 * projects and demands users enter for a fair (lists, details, edit forms), the fair's exhibitors
 * (projects, demands, experts, colleges, video rooms), "my fairs" by status, the local fairs
 * (isAll=0: the caller's site), pending appraisals, and the exhibition site's offline activity
 * pages (list, search, an activity with its sign-up, the user's sign-ups; the home tab lists the
 * same activities). Fairs come from seed-fairs.json; everything users write lives here per server.
 * The pages carry links that call the keyiJs bridge of the screen that shows them.
 */
package com.ky.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class FairsApi {

    /** signState values the app reads: not registered, pending review, accepted, rejected. */
    static final int NOT_SIGNED = -1;
    static final int PENDING = 0;
    static final int ACCEPTED = 1;

    /** One user's registration for one fair. */
    static class Sign {
        int signState = NOT_SIGNED;
        int signType;
        int source;
        String companyName = "";
        String contact = "";
        String province = "";
        String city = "";
        String area = "";
        String email = "";
        String post = "";
        String mobile = "";
        String descript = "";
        String logo = "";
        String subject = "";
        String research = "";
        String cases = "";
        String introduction = "";
        String expertSubject = "";
        String facePhoto = "";
        int isOpenVideoDock;
        String videoDockTitle = "";
        String videoDockContent = "";
        String videoDockBeginTime = "";
        String videoDockEndTime = "";
        final Map<Integer, Map<String, Object>> products = new LinkedHashMap<Integer, Map<String, Object>>();
        String demandIds = "";
        int isMatch;
    }

    /** The fairs area's state on one server. */
    static class State {
        final Map<String, Sign> signs = new HashMap<String, Sign>();
        final List<Map<String, Object>> talks = new ArrayList<Map<String, Object>>();
        /** Fair projects and fair demands by id; each carries eId and owner. */
        final Map<Integer, JsonObject> projects = new LinkedHashMap<Integer, JsonObject>();
        final Map<Integer, JsonObject> demands = new LinkedHashMap<Integer, JsonObject>();
        /** Pending appraisals (each with owner); a reply removes one. */
        final List<JsonObject> appraisals = new ArrayList<JsonObject>();
        /** Offline activity sign-ups, "userId/actId". */
        final Set<String> offlineSignups = new LinkedHashSet<String>();
        int nextId = 5001;

        Sign sign(String userId, int eId) {
            String key = userId + "/" + eId;
            Sign s = signs.get(key);
            if (s == null) {
                s = new Sign();
                signs.put(key, s);
            }
            return s;
        }
    }

    /** Each server's state by its store, for the areas that serve fair items too (TecApi, ExpertsApi). */
    private static final Map<Store, State> STATES = new WeakHashMap<Store, State>();

    private FairsApi() {
    }

    static State state(Store store) {
        synchronized (STATES) {
            return STATES.get(store);
        }
    }

    /** A user who signed up as an expert for a fair, or null. */
    static Sign fairExpert(Store store, int eId, String userId) {
        State state = state(store);
        synchronized (state.signs) {
            Sign s = state.signs.get(userId + "/" + eId);
            return s == null || s.signType != 3 || s.signState == NOT_SIGNED ? null : s;
        }
    }

    public static void register(final ApiServer server, final Store store) {
        store.mergeSeed("/seed-fairs.json");
        final State state = new State();
        synchronized (STATES) {
            STATES.put(store, state);
        }
        for (JsonElement e : store.seedArray("fairTalks")) {
            state.talks.add(talk(store, e.getAsJsonObject()));
        }
        for (JsonElement e : store.seedArray("fairProjects")) {
            state.projects.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : store.seedArray("fairDemands")) {
            state.demands.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject().deepCopy());
        }
        // registrations the organiser has already accepted (review happens outside the app)
        for (JsonElement e : store.seedArray("fairSigns")) {
            JsonObject o = e.getAsJsonObject();
            Sign sign = state.sign(o.get("userId").getAsString(), o.get("eId").getAsInt());
            sign.signType = o.get("signType").getAsInt();
            sign.source = o.get("source").getAsInt();
            sign.signState = o.get("signState").getAsInt();
            sign.companyName = o.get("companyName").getAsString();
            sign.contact = o.get("contact").getAsString();
            sign.mobile = o.get("mobile").getAsString();
        }
        for (JsonElement e : store.seedArray("appraisals")) {
            state.appraisals.add(e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : store.seedArray("offlineSignups")) {
            JsonObject o = e.getAsJsonObject();
            state.offlineSignups.add(o.get("userId").getAsString() + "/" + o.get("actId").getAsInt());
        }

        server.register("fairListUrl", req -> fairList(store, req));
        server.register("fairDetailUrl", req -> fairDetail(server, store, state, req));
        server.register("fairTalkListUrl", req -> talkList(state, req.intParam("eid", 0)));
        server.register("sendFairTalkUrl", req -> sendTalk(store, state, req));
        server.register("sendFairGiftUrl", req -> sendGift(store, req));
        server.register("userSignInfoUrl", req -> signInfo(store, state, req));
        server.register("submitRegistrationUrl", req -> submitRegistration(store, state, req));
        server.register("addProductUrl", req -> addProduct(store, state, req));
        server.register("deleteProductUrl", req -> deleteProduct(store, state, req));
        server.register("expertSignUpUrl", req -> expertSignUp(store, state, req));
        server.register("submitDemandUrl", req -> submitDemands(store, state, req));
        server.registerPage("fairPage", req -> fairPage(server, store, state, req));

        server.register("addProjectUrl", req -> addProject(store, state, req));
        server.register("deleteProjectUrl", req -> deleteOwn(store, state.projects, req, "项目不存在"));
        server.register("userProjectListUrl", req -> req.page(ownRows(store, state.projects, req)));
        server.register("projectDetailUrl", req -> projectDetail(server, store, state, req));
        server.register("addUserDemandUrl", req -> addDemand(store, state, req));
        server.register("projectRequireInforUrl", req -> demandForm(store, state, req));
        server.register("requireDetailUrl", req -> demandDetail(server, store, state, req));
        server.register("fairProjectListUrl", req -> req.page(fairProjects(store, state, req)));
        server.register("fairRequireListUrl", req -> req.page(fairDemands(store, state, req)));
        server.register("fairExpertListUrl", req -> req.page(fairExperts(store, state, req)));
        server.register("onlineActionCollegeListUrl", req -> fairColleges(server, store, req));
        server.register("educationOptions", req -> videoDocks(store, requireFair(store, req, "exhId")));
        server.register("myActionListUrl", req -> req.page(myFairs(store, state, req)));
        server.register("appraiseListUrl", req -> req.page(appraisals(store, state, req)));
        server.register("appraiseReplyUrl", req -> appraiseReply(store, state, req));
        server.registerPage("fairItemPage", req -> itemPage(store, state, req));
        server.registerPage("fairCollegePage", req -> collegePage(store, state, req));
        // the exhibition site's offline activity pages (OfflineFragment, OfflineActionActivity, MyFragment)
        server.registerPage("actListHome", req -> offlineHome(server, store));
        server.registerPage("searchPage", req -> offlinePage(store, "活动搜索", req.str("keyword"), req.str("city")));
        server.registerPage("locationSearch", req -> offlinePage(store, "附近活动", req.str("keyword"), ""));
        server.registerPage("actDetail", req -> offlineDetail(server, store, state, req));
        server.registerPage("actSignUp", req -> offlineSignUp(store, state, req));
        server.registerPage("partActListHome", req -> myOfflinePage(store, state, req.str("userId")));
    }

    // ================================================================== fairs

    static JsonObject fair(Store store, int eId) {
        for (JsonElement e : store.seedArray("fairs")) {
            if (e.getAsJsonObject().get("eId").getAsInt() == eId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject requireFair(Store store, Request req, String key) {
        JsonObject f = fair(store, req.intParam(key, 0));
        if (f == null) {
            throw ApiError.fail("展会不存在");
        }
        return f;
    }

    private static Object fairList(Store store, Request req) {
        String keyword = req.str("keyword");
        // isAll=0 lists the local fairs: those of the caller's site (channelId)
        boolean local = "0".equals(req.str("isAll"));
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonElement e : store.seedArray("fairs")) {
            JsonObject f = e.getAsJsonObject();
            if (local && !f.get("channelId").getAsString().equals(req.str("channelId"))) {
                continue;
            }
            if (keyword.isEmpty() || f.get("eName").getAsString().contains(keyword)) {
                all.add(summary(store, f));
            }
        }
        JsonArray rows = new JsonArray();
        for (JsonObject f : req.page(all)) {
            rows.add(f);
        }
        return rows;
    }

    /** A fair as the lists show it (FairAbsInfoNew), joinNum its registrations. */
    static JsonObject summary(Store store, JsonObject f) {
        JsonObject s = new JsonObject();
        for (String k : new String[]{"eId", "eName", "eTime", "eStatus", "eStatusDesc", "sponsor",
                "flowerNum", "congratulationNum", "eLogo"}) {
            s.add(k, f.get(k));
        }
        s.addProperty("joinNum", joined(state(store), f.get("eId").getAsInt()));
        return s;
    }

    /** How many users have registered for a fair (pending or accepted). */
    private static int joined(State state, int eId) {
        int n = 0;
        synchronized (state.signs) {
            for (Map.Entry<String, Sign> e : state.signs.entrySet()) {
                if (e.getKey().endsWith("/" + eId) && e.getValue().signState != NOT_SIGNED) {
                    n++;
                }
            }
        }
        return n;
    }

    /** How many of a fair's projects or demands there are. */
    private static int count(Map<Integer, JsonObject> rows, int eId) {
        int n = 0;
        synchronized (rows) {
            for (JsonObject o : rows.values()) {
                if (o.get("eId").getAsInt() == eId) {
                    n++;
                }
            }
        }
        return n;
    }

    private static Object fairDetail(ApiServer server, Store store, State state, Request req) {
        JsonObject f = requireFair(store, req, "eId");
        int eId = f.get("eId").getAsInt();
        JsonObject d = f.deepCopy();
        d.remove("beginTime");
        d.remove("endTime");
        d.addProperty("joinNum", joined(state, eId));
        d.addProperty("projectNum", count(state.projects, eId));
        d.addProperty("demandNum", count(state.demands, eId));
        String userId = req.userId();
        d.addProperty("signState", userId.isEmpty() ? NOT_SIGNED : state.sign(userId, eId).signState);
        String page = server.getBaseUrl("www") + "h5/fairPage?eId=" + eId;
        d.addProperty("url", page);
        d.addProperty("shareUrl", page);
        d.addProperty("shareTitle", f.get("eName").getAsString());
        d.addProperty("shareContent", f.get("summary").getAsString());
        d.addProperty("shareImg", "");
        return d;
    }

    /**
     * A fair's page, with links to FairDetailActivity's keyiJs: the fair's lists, and each project,
     * demand, expert, college, video room and talk message (to reply to) of the fair.
     */
    private static Page fairPage(ApiServer server, Store store, State state, Request req) {
        JsonObject f = fair(store, req.intParam("eId", 0));
        if (f == null) {
            return null;
        }
        String eId = f.get("eId").getAsString();
        Page page = Page.of(f.get("eName").getAsString(), f.get("summary").getAsString(),
                "主办方：" + f.get("sponsor").getAsString(), "时间：" + f.get("eTime").getAsString())
                .link("展会项目", "keyiJs", "exhProjectList", eId)
                .link("展会需求", "keyiJs", "exhDemandList", eId)
                .link("参会专家", "keyiJs", "exhExpertList", eId)
                .link("参展学院", "keyiJs", "exhCollegeList", eId)
                .link("视频对接室", "keyiJs", "exhVideoDockList", eId);
        for (Map<String, Object> p : fairProjects(store, state, req)) {
            page.link("项目：" + p.get("name"), "keyiJs", "exhProjectDetail", eId, p.get("id").toString());
        }
        for (Map<String, Object> d : fairDemands(store, state, req)) {
            page.link("需求：" + d.get("name"), "keyiJs", "exhDemandDetail", eId, d.get("id").toString());
        }
        for (Map<String, Object> x : fairExperts(store, state, req)) {
            page.link("专家：" + x.get("showName"), "keyiJs", "exhExpertDetail", eId, x.get("userId").toString());
        }
        for (JsonElement e : fairColleges(server, store, req).getAsJsonArray("collegeList")) {
            JsonObject c = e.getAsJsonObject();
            String name = c.get("companyName").getAsString();
            page.link("学院：" + name, "keyiJs", "exhCollegeDetail", c.get("facePhoto").getAsString(), name,
                    c.get("url").getAsString(), c.get("shareUrl").getAsString())
                    .link(name + "的项目", "keyiJs", "exhCollegeProjectList", eId, c.get("userName").getAsString());
        }
        for (Map<String, Object> room : videoDocks(store, f)) {
            page.link("视频对接：" + room.get("dockTitle"), "keyiJs", "videoDockDetail", eId, room.get("dockId").toString());
        }
        for (Map<String, Object> t : talkList(state, f.get("eId").getAsInt())) {
            page.link("回复 " + t.get("showName") + "：" + t.get("msgText"), "keyiJs", "exhReplyTalk",
                    t.get("userId").toString(), "回复" + t.get("showName") + "：");
        }
        return page;
    }

    // ================================================================== talk and gifts

    /** A seed talk message, under its writer's name and photo as sendTalk gives them. */
    private static Map<String, Object> talk(Store store, JsonObject o) {
        User u = store.userById(o.get("userId").getAsString());
        Map<String, Object> t = new LinkedHashMap<String, Object>();
        t.put("eId", o.get("eId").getAsInt());
        t.put("userId", u.userId);
        t.put("showName", u.showName());
        t.put("msgText", o.get("msgText").getAsString());
        t.put("time", o.get("time").getAsString());
        t.put("timestamp", o.get("timestamp").getAsLong());
        t.put("hxId", u.userId);
        t.put("unreadCount", 0);
        t.put("facePhoto", u.facePhoto);
        return t;
    }

    private static List<Map<String, Object>> talkList(State state, int eId) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : state.talks) {
            if (((Integer) t.get("eId")) == eId) {
                out.add(t);
            }
        }
        return out;
    }

    private static Object sendTalk(Store store, State state, Request req) {
        User u = store.requireUser(req.userId());
        JsonObject f = requireFair(store, req, "eId");
        int eId = f.get("eId").getAsInt();
        if (f.get("eStatus").getAsInt() != 4) {
            throw ApiError.fail("展会未在进行中");
        }
        if (state.sign(u.userId, eId).signState != ACCEPTED) {
            throw ApiError.fail("您未报名参加本活动，无法发表聊天信息！");
        }
        String content = req.require("content", "请输入聊天内容");
        Map<String, Object> t = new LinkedHashMap<String, Object>();
        t.put("eId", eId);
        t.put("userId", u.userId);
        t.put("showName", u.showName());
        t.put("msgText", content);
        t.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        t.put("timestamp", System.currentTimeMillis());
        t.put("hxId", u.userId);
        t.put("unreadCount", 0);
        t.put("facePhoto", u.facePhoto);
        state.talks.add(t);
        req.setMessage("发送成功");
        return null;
    }

    private static Object sendGift(Store store, Request req) {
        store.requireUser(req.userId());
        JsonObject f = requireFair(store, req, "eId");
        String type = req.str("sendType");
        String counter = "2".equals(type) ? "flowerNum" : "1".equals(type) ? "congratulationNum" : null;
        if (counter == null) {
            throw ApiError.fail("礼物类型错误");
        }
        synchronized (store) {
            f.addProperty(counter, f.get(counter).getAsInt() + 1);
        }
        return null;
    }

    // ================================================================== registration

    private static Object signInfo(Store store, State state, Request req) {
        User u = store.requireUser(req.userId());
        JsonObject f = requireFair(store, req, "eId");
        Sign s = state.sign(u.userId, f.get("eId").getAsInt());
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("userId", u.userId);
        d.put("companyName", s.signState == NOT_SIGNED ? u.companyName : s.companyName);
        d.put("contact", s.signState == NOT_SIGNED ? u.contactName : s.contact);
        d.put("mobile", s.signState == NOT_SIGNED ? u.mobile : s.mobile);
        d.put("email", s.signState == NOT_SIGNED ? u.email : s.email);
        d.put("province", s.signState == NOT_SIGNED ? u.province : s.province);
        d.put("city", s.signState == NOT_SIGNED ? u.city : s.city);
        d.put("area", s.signState == NOT_SIGNED ? u.area : s.area);
        d.put("post", s.post);
        d.put("source", s.source);
        d.put("signType", s.signType);
        d.put("descript", s.descript);
        d.put("logo", s.logo);
        d.put("subject", s.subject);
        d.put("research", s.research);
        d.put("cases", s.cases);
        d.put("introduction", s.introduction);
        d.put("expertSubject", s.expertSubject);
        d.put("facePhoto", s.facePhoto.isEmpty() ? u.facePhoto : s.facePhoto);
        d.put("isOpenVideoDock", s.isOpenVideoDock);
        d.put("videoDockTitle", s.videoDockTitle);
        d.put("videoDockContent", s.videoDockContent);
        d.put("videoDockBeginTime", s.videoDockBeginTime);
        d.put("videoDockEndTime", s.videoDockEndTime);
        d.put("beginTime", f.get("beginTime").getAsString());
        d.put("endTime", f.get("endTime").getAsString());
        d.put("productList", new ArrayList<Map<String, Object>>(s.products.values()));
        List<Map<String, Object>> demandList = new ArrayList<Map<String, Object>>();
        for (JsonObject o : own(state.demands, u.userId, f.get("eId").getAsInt())) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", o.get("id").getAsInt());
            m.put("title", o.get("title").getAsString());
            m.put("industryType", Store.gson().fromJson(o.get("industryType"), List.class));
            demandList.add(m);
        }
        d.put("demandList", demandList);
        List<Map<String, Object>> projectList = new ArrayList<Map<String, Object>>();
        for (JsonObject o : own(state.projects, u.userId, f.get("eId").getAsInt())) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", o.get("id").getAsInt());
            m.put("title", o.get("title").getAsString());
            m.put("industryType", o.get("industryType").getAsInt());
            m.put("isTec", 0);
            projectList.add(m);
        }
        d.put("projectList", projectList);
        d.put("isMatch", s.isMatch);
        d.put("industryType", Store.gson().fromJson(f.get("industryType"), List.class));
        return d;
    }

    private static Object submitRegistration(Store store, State state, Request req) {
        User u = store.requireUser(req.userId());
        JsonObject f = requireFair(store, req, "eId");
        if (f.get("eStatus").getAsInt() == 5) {
            throw ApiError.fail("展会已结束，无法报名");
        }
        int signType = req.intParam("signType", 0);
        if (signType < 1 || signType > 3) {
            throw ApiError.fail("请选择报名类型");
        }
        String contact = req.require("contact", "请填写联系人");
        String mobile = req.require("mobile", "请填写手机号码");
        if (!mobile.matches("1\\d{10}")) {
            throw ApiError.fail("手机号码格式不正确");
        }
        Sign s = state.sign(u.userId, f.get("eId").getAsInt());
        s.signType = signType;
        s.source = signType == 3 ? 0 : req.intParam("source", 4);
        s.contact = contact;
        s.mobile = mobile;
        s.companyName = req.str("companyName");
        s.province = req.str("province");
        s.city = req.str("city");
        s.area = req.str("area");
        s.email = req.str("email");
        s.post = req.str("post");
        s.descript = req.str("descript");
        s.logo = req.str("logo");
        s.subject = req.str("subject");
        s.research = req.str("research");
        s.cases = req.str("cases");
        s.signState = PENDING;
        req.setMessage("保存成功");
        return null;
    }

    private static Object addProduct(Store store, State state, Request req) {
        User u = store.requireUser(req.userId());
        JsonObject f = requireFair(store, req, "eId");
        String name = req.require("productName", "请填写产品名称");
        Sign s = state.sign(u.userId, f.get("eId").getAsInt());
        int id = req.intParam("productId", 0);
        if (id > 0 && !s.products.containsKey(id)) {
            throw ApiError.fail("产品不存在");
        }
        if (id <= 0) {
            id = state.nextId++;
        }
        Map<String, Object> p = new LinkedHashMap<String, Object>();
        p.put("productId", id);
        p.put("productName", name);
        p.put("img", req.str("img"));
        p.put("descript", req.str("descript"));
        p.put("sort", req.intParam("sort", 0));
        s.products.put(id, p);
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("id", id);
        return d;
    }

    private static Object deleteProduct(Store store, State state, Request req) {
        User u = store.requireUser(req.userId());
        JsonObject f = requireFair(store, req, "eId");
        Sign s = state.sign(u.userId, f.get("eId").getAsInt());
        if (s.products.remove(req.intParam("productId", 0)) == null) {
            throw ApiError.fail("产品不存在");
        }
        return null;
    }

    private static Object expertSignUp(Store store, State state, Request req) {
        User u = store.requireUser(req.userId());
        JsonObject f = requireFair(store, req, "eId");
        Sign s = state.sign(u.userId, f.get("eId").getAsInt());
        s.expertSubject = req.require("subject", "请填写工作领域");
        s.introduction = req.require("introduction", "请填写个人介绍");
        s.facePhoto = req.str("facePhoto");
        s.isOpenVideoDock = req.intParam("isOpenVideoDock", 0);
        if (s.isOpenVideoDock == 1) {
            s.videoDockTitle = req.require("videoDockTitle", "会议室名称不能为空");
            s.videoDockContent = req.str("videoDockContent");
            s.videoDockBeginTime = req.str("videoDockBeginTime");
            s.videoDockEndTime = req.str("videoDockEndTime");
        }
        s.signType = 3;
        s.signState = PENDING;
        return null;
    }

    private static Object submitDemands(Store store, State state, Request req) {
        User u = store.requireUser(req.userId());
        JsonObject f = requireFair(store, req, "eId");
        String ids = req.require("ids", "请添加需求");
        Sign s = state.sign(u.userId, f.get("eId").getAsInt());
        for (String id : ids.split(",")) {
            JsonObject d = id.trim().isEmpty() ? null : state.demands.get(Integer.valueOf(id.trim()));
            if (d == null || !u.userId.equals(d.get("owner").getAsString())) {
                throw ApiError.fail("需求不存在");
            }
        }
        s.demandIds = ids;
        s.isMatch = req.intParam("isMatch", s.isMatch);
        s.signType = 2;
        s.signState = PENDING;
        return null;
    }

    // ================================================================== the user's fair projects and demands

    /** A user's rows of one fair, newest first. */
    private static List<JsonObject> own(Map<Integer, JsonObject> rows, String userId, int eId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        synchronized (rows) {
            for (JsonObject o : rows.values()) {
                if (userId.equals(o.get("owner").getAsString()) && o.get("eId").getAsInt() == eId) {
                    out.add(0, o);
                }
            }
        }
        return out;
    }

    /** userProjectListUrl: the caller's projects (all fairs), as {id, title}. */
    private static List<Map<String, Object>> ownRows(Store store, Map<Integer, JsonObject> rows, Request req) {
        User u = store.requireUser(req.userId());
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        synchronized (rows) {
            for (JsonObject o : rows.values()) {
                if (u.userId.equals(o.get("owner").getAsString())) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("id", o.get("id").getAsInt());
                    m.put("title", o.get("title").getAsString());
                    out.add(0, m);
                }
            }
        }
        return out;
    }

    private static JsonObject requireOwn(Store store, Map<Integer, JsonObject> rows, Request req, String missing) {
        User u = store.requireUser(req.userId());
        JsonObject o = rows.get(req.intParam("id", 0));
        if (o == null || !u.userId.equals(o.get("owner").getAsString())) {
            throw ApiError.fail(missing);
        }
        return o;
    }

    static Object deleteOwn(Store store, Map<Integer, JsonObject> rows, Request req, String missing) {
        JsonObject o = requireOwn(store, rows, req, missing);
        synchronized (rows) {
            rows.remove(o.get("id").getAsInt());
        }
        req.setMessage("删除成功");
        return null;
    }

    private static JsonArray industryNames(JsonObject fair, List<String> ids) {
        JsonArray out = new JsonArray();
        for (JsonElement e : fair.getAsJsonArray("industryType")) {
            if (ids.contains(e.getAsJsonObject().get("id").getAsString())) {
                out.add(e.getAsJsonObject().get("name").getAsString());
            }
        }
        return out;
    }

    /** "min-max" in 10k yuan, or the given text when the price is negotiable (both 0). */
    private static String priceText(JsonObject p, String negotiable) {
        double min = Double.parseDouble(p.get("minPrice").getAsString());
        double max = Double.parseDouble(p.get("maxPrice").getAsString());
        return min == 0 && max == 0 ? negotiable : p.get("minPrice").getAsString() + "-" + p.get("maxPrice").getAsString();
    }

    /** addProjectUrl: creates (no id) or updates one of the caller's projects for a fair. */
    private static Object addProject(Store store, State state, Request req) {
        User u = store.requireUser(req.userId());
        JsonObject f = requireFair(store, req, "eId");
        String title = req.require("title", "请输入项目名称");
        int industry = req.intParam("industryType", -1);
        if (industry < 0) {
            throw ApiError.fail("请选择所在行业");
        }
        int patentType = req.intParam("patentType", -1);
        if (patentType < 0) {
            throw ApiError.fail("请选择专利类别");
        }
        String descript = req.require("descript", "请输入项目详情");
        JsonObject p;
        synchronized (state) {
            if (req.intParam("id", 0) > 0) {
                p = requireOwn(store, state.projects, req, "项目不存在");
            } else {
                p = new JsonObject();
                p.addProperty("id", state.nextId++);
                p.addProperty("owner", u.userId);
                p.addProperty("eId", f.get("eId").getAsInt());
                state.projects.put(p.get("id").getAsInt(), p);
            }
        }
        p.addProperty("title", title);
        p.addProperty("industryType", industry);
        p.addProperty("patentType", patentType);
        p.addProperty("patentNo", patentType == 9 ? "" : req.str("patentNo"));
        p.addProperty("maturity", req.intParam("maturity", -1));
        p.addProperty("transferType", req.intParam("transferType", -1));
        p.addProperty("minPrice", req.str("minPrice").isEmpty() ? "0" : req.str("minPrice"));
        p.addProperty("maxPrice", req.str("maxPrice").isEmpty() ? "0" : req.str("maxPrice"));
        p.addProperty("descript", descript);
        JsonArray pics = new JsonArray();
        for (String pic : req.str("pics").split(",")) {
            if (!pic.trim().isEmpty()) {
                pics.add(pic.trim());
            }
        }
        p.add("pics", pics);
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("id", p.get("id").getAsInt());
        return d;
    }

    /** projectDetailUrl: the fields of both the view (GetProjectDetailResponse) and the edit form (EProjectDetailResponse). */
    private static Object projectDetail(ApiServer server, Store store, State state, Request req) {
        JsonObject p = state.projects.get(req.intParam("id", 0));
        if (p == null) {
            throw ApiError.fail("项目不存在");
        }
        JsonObject f = fair(store, p.get("eId").getAsInt());
        User owner = store.userById(p.get("owner").getAsString());
        JsonObject d = p.deepCopy();
        d.remove("owner");
        d.addProperty("userId", p.get("owner").getAsString());
        d.addProperty("showName", owner == null ? "" : owner.showName());
        d.addProperty("companyName", owner == null ? "" : owner.companyName);
        d.addProperty("contact", owner == null ? "" : owner.contactName);
        d.addProperty("name", p.get("title").getAsString());
        d.addProperty("transferMoney", priceText(p, "面议"));
        JsonArray names = industryNames(f, java.util.Collections.singletonList(p.get("industryType").getAsString()));
        d.addProperty("industryTypeDesc", names.size() == 0 ? "" : names.get(0).getAsString());
        d.addProperty("talkState", 1);
        d.add("piclist", p.get("pics"));
        String page = server.getBaseUrl("www") + "h5/fairItemPage?kind=project&id=" + p.get("id").getAsInt();
        d.addProperty("url", page);
        d.addProperty("shareUrl", page);
        d.addProperty("shareTitle", p.get("title").getAsString());
        d.addProperty("shareContent", p.get("descript").getAsString());
        d.addProperty("shareImg", "");
        return d;
    }

    /** addUserDemandUrl: creates (id 0) or updates one of the caller's demands for a fair. */
    private static Object addDemand(Store store, State state, Request req) {
        User u = store.requireUser(req.userId());
        JsonObject f = requireFair(store, req, "eId");
        String title = req.require("title", "请输入需求名称");
        String industry = req.require("industryType", "请选择所属行业");
        String descript = req.require("descript", "请输入需求说明");
        JsonObject d;
        synchronized (state) {
            if (req.intParam("id", 0) > 0) {
                d = requireOwn(store, state.demands, req, "需求不存在");
            } else {
                d = new JsonObject();
                d.addProperty("id", state.nextId++);
                d.addProperty("owner", u.userId);
                d.addProperty("eId", f.get("eId").getAsInt());
                state.demands.put(d.get("id").getAsInt(), d);
            }
        }
        d.addProperty("title", title);
        JsonArray ids = new JsonArray();
        for (String id : industry.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        d.add("industryType", ids);
        d.addProperty("descript", descript);
        d.addProperty("investMoney", req.str("investMoney").isEmpty() ? "0" : req.str("investMoney"));
        d.addProperty("cycle", req.str("cycle"));
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("id", d.get("id").getAsInt());
        return out;
    }

    /** projectRequireInforUrl: one of the caller's demands as the edit form reads it. */
    private static Object demandForm(Store store, State state, Request req) {
        JsonObject d = requireOwn(store, state.demands, req, "需求不存在").deepCopy();
        d.remove("owner");
        d.addProperty("eId", d.get("eId").getAsString());
        return d;
    }

    /** requireDetailUrl: a fair demand's page data (GetRequireDetailResponse). */
    private static Object demandDetail(ApiServer server, Store store, State state, Request req) {
        JsonObject d = state.demands.get(req.intParam("id", 0));
        if (d == null) {
            throw ApiError.fail("需求不存在");
        }
        JsonObject f = fair(store, d.get("eId").getAsInt());
        User owner = store.userById(d.get("owner").getAsString());
        JsonObject out = new JsonObject();
        out.addProperty("userId", d.get("owner").getAsString());
        out.addProperty("showName", owner == null ? "" : owner.showName());
        out.addProperty("companyName", owner == null ? "" : owner.companyName);
        out.addProperty("contact", owner == null ? "" : owner.contactName);
        out.addProperty("province", owner == null ? "" : owner.province);
        out.addProperty("city", owner == null ? "" : owner.city);
        out.addProperty("area", owner == null ? "" : owner.area);
        out.addProperty("facePhoto", owner == null ? "" : owner.facePhoto);
        out.addProperty("name", d.get("title").getAsString());
        out.addProperty("investType", "");
        out.addProperty("investMoney", d.get("investMoney").getAsString());
        out.addProperty("cycle", d.get("cycle").getAsString());
        out.addProperty("descript", d.get("descript").getAsString());
        out.add("industryTypeDesc", industryNames(f, Store.gson().fromJson(d.get("industryType"), List.class)));
        out.addProperty("endTime", f.get("endTime").getAsString());
        out.addProperty("talkState", 1);
        String page = server.getBaseUrl("www") + "h5/fairItemPage?kind=demand&id=" + d.get("id").getAsInt();
        out.addProperty("url", page);
        out.addProperty("shareUrl", page);
        out.addProperty("shareTitle", d.get("title").getAsString());
        out.addProperty("shareContent", d.get("descript").getAsString());
        out.addProperty("shareImg", "");
        return out;
    }

    /**
     * A fair project's, demand's or expert's page, with links to ActionRequireDetailActivity's
     * keyiJs: chat and video call with the owner, the owner's other projects and video rooms at the
     * fair.
     */
    private static Page itemPage(Store store, State state, Request req) {
        Page page;
        JsonObject o = null;
        String owner;
        int eId;
        if ("expert".equals(req.str("kind"))) {
            Sign s = fairExpert(store, req.intParam("eId", 0), req.str("id"));
            User u = store.userById(req.str("id"));
            if (s == null) {
                return null;
            }
            page = Page.of(u == null ? "" : u.showName(), s.expertSubject, s.introduction);
            owner = req.str("id");
            eId = req.intParam("eId", 0);
        } else {
            o = ("demand".equals(req.str("kind")) ? state.demands : state.projects).get(req.intParam("id", 0));
            if (o == null) {
                return null;
            }
            page = Page.of(o.get("title").getAsString(), o.get("descript").getAsString());
            owner = o.get("owner").getAsString();
            eId = o.get("eId").getAsInt();
        }
        page.link("在线交流", "keyiJs", "chatApp", owner).link("视频通话", "keyiJs", "videoApp", owner);
        for (JsonObject p : own(state.projects, owner, eId)) {
            if (p != o) {
                page.link("项目：" + p.get("title").getAsString(), "keyiJs", "exhProjectDetail", String.valueOf(eId),
                        p.get("id").getAsString());
            }
        }
        for (Map<String, Object> room : videoDocks(store, fair(store, eId))) {
            if (owner.equals(room.get("userId"))) {
                page.link("视频对接室：" + room.get("dockTitle"), "keyiJs", "videoRoomApp", room.get("dockId").toString());
            }
        }
        return page;
    }

    // ================================================================== a fair's exhibitors

    /** fairProjectListUrl: a fair's projects (GetProjectListResponse rows), optionally one owner's (username). */
    private static List<Map<String, Object>> fairProjects(Store store, State state, Request req) {
        JsonObject f = requireFair(store, req, "eId");
        String username = req.str("username");
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        synchronized (state.projects) {
            for (JsonObject p : state.projects.values()) {
                if (p.get("eId").getAsInt() != f.get("eId").getAsInt()) {
                    continue;
                }
                User owner = store.userById(p.get("owner").getAsString());
                if (!username.isEmpty() && (owner == null || !username.equals(owner.userId))) {
                    continue;
                }
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("id", p.get("id").getAsInt());
                m.put("name", p.get("title").getAsString());
                m.put("maturity", p.get("maturity").getAsString());
                m.put("transferType", p.get("transferType").getAsString());
                m.put("patentType", p.get("patentType").getAsString());
                JsonArray names = industryNames(f, java.util.Collections.singletonList(p.get("industryType").getAsString()));
                m.put("industryTypeDesc", names.size() == 0 ? "" : names.get(0).getAsString());
                m.put("transferMoney", priceText(p, ""));
                out.add(0, m);
            }
        }
        return out;
    }

    /** fairRequireListUrl: a fair's demands (GetRequiretListResponse rows). */
    private static List<Map<String, Object>> fairDemands(Store store, State state, Request req) {
        JsonObject f = requireFair(store, req, "eId");
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        synchronized (state.demands) {
            for (JsonObject d : state.demands.values()) {
                if (d.get("eId").getAsInt() != f.get("eId").getAsInt()) {
                    continue;
                }
                User owner = store.userById(d.get("owner").getAsString());
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("id", d.get("id").getAsInt());
                m.put("userId", d.get("owner").getAsString());
                m.put("showName", owner == null ? "" : owner.showName());
                m.put("unit", owner == null ? "" : owner.companyName);
                m.put("name", d.get("title").getAsString());
                m.put("investMoney", d.get("investMoney").getAsString());
                m.put("descript", d.get("descript").getAsString());
                out.add(0, m);
            }
        }
        return out;
    }

    /** fairExpertListUrl: the users signed up as experts for a fair (ExpertListResponse rows). */
    private static List<Map<String, Object>> fairExperts(Store store, State state, Request req) {
        JsonObject f = requireFair(store, req, "eId");
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        synchronized (state.signs) {
            for (Map.Entry<String, Sign> e : state.signs.entrySet()) {
                Sign s = e.getValue();
                String[] key = e.getKey().split("/");
                if (s.signType != 3 || s.signState == NOT_SIGNED || Integer.parseInt(key[1]) != f.get("eId").getAsInt()) {
                    continue;
                }
                User u = store.userById(key[0]);
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("userId", key[0]);
                m.put("showName", u == null ? "" : u.showName());
                m.put("facePhoto", s.facePhoto);
                m.put("unit", u == null ? "" : u.companyName);
                m.put("subject", s.expertSubject);
                m.put("isHaveVideoDock", s.isOpenVideoDock);
                out.add(m);
            }
        }
        return out;
    }

    /** onlineActionCollegeListUrl: the colleges taking part in a fair. */
    private static JsonObject fairColleges(ApiServer server, Store store, Request req) {
        JsonObject f = requireFair(store, req, "eId");
        JsonArray colleges = new JsonArray();
        for (JsonElement e : store.seedArray("fairColleges")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("eId").getAsInt() == f.get("eId").getAsInt()) {
                JsonObject o = c.deepCopy();
                o.remove("eId");
                String page = server.getBaseUrl("www") + "h5/fairCollegePage?eId=" + f.get("eId").getAsInt()
                        + "&userName=" + c.get("userName").getAsString();
                o.addProperty("url", page);
                o.addProperty("shareUrl", page);
                colleges.add(o);
            }
        }
        JsonObject d = new JsonObject();
        d.add("collegeList", colleges);
        d.add("eName", f.get("eName"));
        d.add("eId", f.get("eId"));
        d.add("eStatus", f.get("eStatus"));
        return d;
    }

    /**
     * A fair college's page, with links to FairCollegeDetailActivity's keyiJs: chat and video call
     * with the college, and its projects at the fair.
     */
    private static Page collegePage(Store store, State state, Request req) {
        for (JsonElement e : store.seedArray("fairColleges")) {
            JsonObject c = e.getAsJsonObject();
            String userName = c.get("userName").getAsString();
            if (userName.equals(req.str("userName"))) {
                Page page = Page.of(c.get("companyName").getAsString(), c.get("shareContent").getAsString())
                        .link("在线交流", "keyiJs", "chatApp", userName).link("视频通话", "keyiJs", "videoApp", userName);
                for (JsonObject p : own(state.projects, userName, c.get("eId").getAsInt())) {
                    page.link("项目：" + p.get("title").getAsString(), "keyiJs", "exhProjectDetail",
                            c.get("eId").getAsString(), p.get("id").getAsString());
                }
                return page;
            }
        }
        return null;
    }

    /** educationOptions: a fair's video meeting rooms (exhId), the dockings (MultiVideoApi) seed-fairs.json names. */
    private static List<Map<String, Object>> videoDocks(Store store, JsonObject f) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (JsonElement e : store.seedArray("fairVideoDocks")) {
            JsonObject o = e.getAsJsonObject();
            Map<String, Object> room = MultiVideoApi.fairRoom(store, o.get("dockId").getAsInt());
            if (o.get("exhId").getAsInt() == f.get("eId").getAsInt() && room != null) {
                room.put("exhId", o.get("exhId").getAsInt());
                out.add(room);
            }
        }
        return out;
    }

    // ================================================================== my fairs and appraisals

    /** myActionListUrl: the caller's registrations whose fair is in the tab's status (3 = registering: 2 or 3). */
    private static List<Map<String, Object>> myFairs(Store store, State state, Request req) {
        User u = store.requireUser(req.userId());
        int tab = req.intParam("eStatus", 3);
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        synchronized (state.signs) {
            for (Map.Entry<String, Sign> e : state.signs.entrySet()) {
                String[] key = e.getKey().split("/");
                if (!key[0].equals(u.userId) || e.getValue().signState == NOT_SIGNED) {
                    continue;
                }
                JsonObject f = fair(store, Integer.parseInt(key[1]));
                int status = f.get("eStatus").getAsInt();
                if (tab == 3 ? status != 2 && status != 3 : status != tab) {
                    continue;
                }
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("eId", f.get("eId").getAsInt());
                m.put("eLogo", f.get("eLogo").getAsString());
                m.put("eName", f.get("eName").getAsString());
                m.put("eTime", f.get("eTime").getAsString());
                m.put("auditState", e.getValue().signState);
                m.put("reason", "");
                out.add(m);
            }
        }
        return out;
    }

    private static List<JsonObject> appraisals(Store store, State state, Request req) {
        User u = store.requireUser(req.userId());
        List<JsonObject> out = new ArrayList<JsonObject>();
        synchronized (state.appraisals) {
            for (JsonObject a : state.appraisals) {
                if (u.userId.equals(a.get("owner").getAsString())) {
                    JsonObject o = a.deepCopy();
                    o.remove("owner");
                    out.add(o);
                }
            }
        }
        return out;
    }

    /** appraiseReplyUrl: answers one of the caller's pending appraisals (body 1, 2 or 3); it leaves the list. */
    private static Object appraiseReply(Store store, State state, Request req) {
        User u = store.requireUser(req.userId());
        String body = req.str("body");
        if (!"1".equals(body) && !"2".equals(body) && !"3".equals(body)) {
            throw ApiError.fail("请选择评价");
        }
        synchronized (state.appraisals) {
            for (JsonObject a : state.appraisals) {
                if (a.get("id").getAsInt() == req.intParam("id", 0) && u.userId.equals(a.get("owner").getAsString())) {
                    state.appraisals.remove(a);
                    req.setMessage("评价成功");
                    return null;
                }
            }
        }
        throw ApiError.fail("评价不存在");
    }

    // ================================================================== offline activities (H5)

    private static String offlineRow(JsonObject a) {
        return a.get("name").getAsString() + "｜" + a.get("city").getAsString() + " " + a.get("time").getAsString();
    }

    /**
     * An activity as the home tab lists it (OfflineActionInfo); actUrl is its actDetail page with
     * the id as the last path segment, as the app adds "?userId=" to it.
     */
    static Map<String, Object> offlineActInfo(ApiServer server, JsonObject a) {
        int id = a.get("id").getAsInt();
        int price = a.get("price").getAsInt();
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("actId", id);
        m.put("actTitle", a.get("name").getAsString());
        m.put("actTime", a.get("time").getAsString());
        m.put("actUrl", actUrl(server, id));
        m.put("actStateDesc", a.get("state").getAsString());
        m.put("actPrice", price);
        m.put("actPriceDesc", price == 0 ? "免费" : price + "元");
        m.put("province", a.get("province").getAsString());
        m.put("city", a.get("city").getAsString());
        return m;
    }

    /** An activity's actDetail page, the id as the last path segment. */
    private static String actUrl(ApiServer server, int id) {
        return server.getBaseUrl("exh") + "m/act/app/actDetail/" + id;
    }

    /**
     * The activities tab (OfflineFragment's keyiJs): each activity opens its page
     * (actDetail(url)), each city of the activities its search page (acceptSearchParam, the city last).
     */
    private static Page offlineHome(ApiServer server, Store store) {
        Page page = Page.of("线下活动");
        Set<String> cities = new LinkedHashSet<String>();
        for (JsonElement e : store.seedArray("offlineActs")) {
            JsonObject a = e.getAsJsonObject();
            page.link(offlineRow(a), "keyiJs", "actDetail", actUrl(server, a.get("id").getAsInt()));
            cities.add(a.get("city").getAsString());
        }
        for (String city : cities) {
            page.link(city + "的活动", "keyiJs", "acceptSearchParam", "", "", "", "", "", city);
        }
        return page;
    }

    /**
     * The activity search, filtered by a keyword in the name and by city, in OfflineActionActivity
     * (its keyiJs.finish() closes it).
     */
    private static Page offlinePage(Store store, String title, String keyword, String city) {
        List<String> rows = new ArrayList<String>();
        for (JsonElement e : store.seedArray("offlineActs")) {
            JsonObject a = e.getAsJsonObject();
            if ((keyword.isEmpty() || a.get("name").getAsString().contains(keyword))
                    && (city.isEmpty() || a.get("city").getAsString().equals(city))) {
                rows.add(offlineRow(a));
            }
        }
        if (rows.isEmpty()) {
            rows.add("暂无活动");
        }
        return new Page(title, rows).link("返回", "keyiJs", "finish");
    }

    private static JsonObject offlineAct(Store store, int id) {
        for (JsonElement e : store.seedArray("offlineActs")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * An activity's page with its sign-up form: the form posts the activity and the user (the
     * page's userId, else the one keyiJs.getUserId() gives; none asks keyiJs.toLogin()) to
     * actSignUp. A user already signed up sees that instead of the form. Links share the page
     * (keyiJs.share) and close it (keyiJs.finish).
     */
    private static Page offlineDetail(ApiServer server, Store store, State state, Request req) {
        JsonObject a = offlineAct(store, req.intParam("id", 0));
        if (a == null) {
            return null;
        }
        int id = a.get("id").getAsInt();
        String userId = req.str("userId");
        StringBuilder body = new StringBuilder();
        body.append("<h1>").append(Page.escape(a.get("name").getAsString())).append("</h1>\n")
                .append("<p>").append(Page.escape(a.get("intro").getAsString())).append("</p>\n")
                .append("<p>时间：").append(Page.escape(a.get("time").getAsString())).append("</p>\n")
                .append("<p>地点：").append(Page.escape(a.get("address").getAsString())).append("</p>\n");
        boolean signed;
        synchronized (state.offlineSignups) {
            signed = state.offlineSignups.contains(userId + "/" + id);
        }
        if (signed) {
            body.append("<p>您已报名该活动</p>\n");
        } else {
            body.append("<form id=\"signUp\" method=\"post\" action=\"actSignUp\">\n")
                    .append("<input type=\"hidden\" name=\"id\" value=\"").append(id).append("\">\n")
                    .append("<input type=\"hidden\" name=\"userId\" value=\"").append(Page.escape(userId)).append("\">\n")
                    .append("<button type=\"submit\">报名</button>\n</form>\n")
                    .append("<script>document.getElementById('signUp').onsubmit=function(){")
                    .append("if(!this.userId.value){this.userId.value=keyiJs.getUserId();}")
                    .append("if(!this.userId.value){keyiJs.toLogin();return false;}return true;};</script>\n");
        }
        return Page.html(a.get("name").getAsString(), body.toString())
                .link("分享", "keyiJs", "share", a.get("name").getAsString(), a.get("intro").getAsString(), actUrl(server, id), "")
                .link("返回", "keyiJs", "finish");
    }

    /** actSignUp: signs a known user up for an activity (once); myOfflinePage lists it. */
    private static Page offlineSignUp(Store store, State state, Request req) {
        JsonObject a = offlineAct(store, req.intParam("id", 0));
        if (a == null) {
            return null;
        }
        User u = store.userById(req.str("userId"));
        if (u == null) {
            return Page.of("报名失败", "请先登录后再报名。").link("登录", "keyiJs", "toLogin").link("返回", "keyiJs", "finish");
        }
        boolean added;
        synchronized (state.offlineSignups) {
            added = state.offlineSignups.add(u.userId + "/" + a.get("id").getAsInt());
        }
        return Page.of(added ? "报名成功" : "您已报名该活动", offlineRow(a), "地点：" + a.get("address").getAsString())
                .link("返回", "keyiJs", "finish");
    }

    /** The activities a user signed up for. */
    private static Page myOfflinePage(Store store, State state, String userId) {
        List<String> rows = new ArrayList<String>();
        for (JsonElement e : store.seedArray("offlineActs")) {
            synchronized (state.offlineSignups) {
                if (state.offlineSignups.contains(userId + "/" + e.getAsJsonObject().get("id").getAsInt())) {
                    rows.add(offlineRow(e.getAsJsonObject()));
                }
            }
        }
        if (rows.isEmpty()) {
            rows.add("暂无报名的活动");
        }
        return new Page("我的活动", rows).link("返回", "keyiJs", "finish");
    }
}
