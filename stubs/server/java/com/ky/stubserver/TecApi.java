/*
 * Stand-in for the app's HTTP API, run on 127.0.0.1 for development and tests.
 * Technologies, demands, the hall (tec/dev/service items), the service mall (the technologies on
 * offer), publishing and search, and the tech-service providers. Content comes from seed-tec.json
 * ("tecs", "demands", "hallItems", "serviceCompanies"; "industries" names the industry codes of
 * the seed's and the published technologies and demands); technologies and
 * demands that users publish are kept beside it and read back by the "my" lists, the edit details
 * and, once approved, by the public lists, details and searches.
 *
 * Review rule (seed "tecReview"): a submission whose name or description contains one of
 * rejectWords is rejected at once with rejectReason; any other one is approved at once if
 * autoApprove is true, else it stays pending (checkstatus 0) for approveAfterSeconds and counts as
 * approved (checkstatus 1) wherever it is read after that. Drafts (tec draft=1, demand
 * checkstatus -1) are never reviewed.
 * Praises and collects of hall items are kept per user, channel and item.
 */
package com.ky.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class TecApi {

    /** Maturity names by code 1-5. */
    static final String[] MATURITY = {"", "正在研发", "通过中试", "可以量产", "通过小试", "已有样品"};
    /** Patent type names by code 1-4. */
    static final String[] PATENT_TYPES = {"", "发明专利", "实用新型专利", "外观专利", "软件著作权"};
    /** Transfer type names by code 1-3. */
    static final String[] TRANSFER = {"", "完全转让", "许可转让", "技术入股"};
    /** Demand type names by code 1-5. */
    static final String[] DEMAND_TYPES = {"", "技术难题解决", "技术储备/项目投资", "新技术开发", "检验检测", "其他"};

    /** Each server's area by its store, for the areas that count its items (ExpertsApi). */
    private static final Map<Store, TecApi> APIS = new WeakHashMap<Store, TecApi>();

    private final ApiServer server;
    private final Store store;
    private final List<JsonObject> tecs = new ArrayList<JsonObject>();
    private final List<JsonObject> demands = new ArrayList<JsonObject>();
    private final List<JsonObject> hall = new ArrayList<JsonObject>();
    private final Set<String> praises = new HashSet<String>();
    private final Set<String> collects = new HashSet<String>();
    private int nextId = 1000;

    private TecApi(ApiServer server, Store store) {
        this.server = server;
        this.store = store;
        for (JsonElement e : store.seedArray("tecs")) {
            tecs.add(e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : store.seedArray("demands")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            d.addProperty("hangyetext", industryNames(s(d, "hangyes")));
            demands.add(d);
        }
        for (JsonElement e : store.seedArray("hallItems")) {
            hall.add(e.getAsJsonObject());
        }
    }

    public static void register(ApiServer server, final Store store) {
        store.mergeSeed("/seed-tec.json");
        final TecApi api = new TecApi(server, store);
        synchronized (APIS) {
            APIS.put(store, api);
        }
        // ---- technologies
        server.register("insideTecListUrl", req -> api.insideTecList(req));
        server.register("achievementListUrl", req -> api.achievementList(req));
        server.register("tecListUrl", req -> api.userTecList(req));
        server.register("resultDetailUrl", req -> api.resultDetail(req));
        server.register("tecCountryUrl", req -> api.countries());
        server.register("publishTecUrl", req -> api.publishTec(req));
        server.register("myTecListUrl", req -> api.myTecList(req));
        server.register("deleteTecUrl", req -> api.deleteTec(req));
        // ---- hall
        server.register("tecDetailUrl", req -> api.hallDetail(req, "tec"));
        server.register("devDetailUrl", req -> api.hallDetail(req, "dev"));
        server.register("serviceDetailUrl", req -> api.hallDetail(req, "service"));
        server.register("praiseUrl", req -> api.praise(req));
        server.register("collectUrl", req -> api.collect(req));
        server.register("cancelCollectUrl", req -> api.cancelCollect(req));
        server.register("addCommentUrl", req -> api.addComment(req));
        server.register("serviceMallListUrl", req -> api.serviceMall(req));
        server.register("tecServerCompanyUrl", req -> api.serviceCompany(req));
        // ---- demands
        server.register("publishDemandUrl", req -> api.publishDemand(req));
        server.register("myDemandListUrl", req -> api.myDemandList(req));
        server.register("demandDetailUrl", req -> api.demandDetail(req));
        server.register("deleteDemandUrl", req -> api.deleteDemand(req));
        server.register("demandListForInsideUrl", req -> api.demandList(req));
        server.register("demandListUrl", req -> api.demandList(req));
        // ---- search
        server.register("searchUrl", req -> api.search(req));
        server.register("tecSearchUrl", req -> api.search(req));
        server.register("demandSearchUrl", req -> api.search(req));
        // ---- pages
        server.registerPage("resultPage", req -> api.tecPage(req));
        server.registerPage("demandPage", req -> api.demandPage(req));
        server.registerPage("serviceCompanyPage", req -> api.serviceCompanyPage(req));
        server.registerPage("tecH5Url", req -> api.hallPage(req, "tec"));
        server.registerPage("devH5Url", req -> api.hallPage(req, "dev"));
        server.registerPage("serviceH5Url", req -> api.hallPage(req, "service"));
    }

    // ================================================================== technologies

    /** Whether an approved technology matches the list filters (clsmid, patenttype, mature, region). */
    private boolean matches(JsonObject t, Request req) {
        if (!req.isAny("clsmid") && !hasCategory(t, req.str("clsmid"))) {
            return false;
        }
        if (!req.isAny("patenttype")) {
            String p = req.str("patenttype");
            int isPatent = i(t, "ispatent");
            if ("10".equals(p) ? isPatent != 1 : "9".equals(p) ? isPatent != 0 : !p.equals(String.valueOf(patentType(t)))) {
                return false;
            }
        }
        if (!req.isAny("mature") && !req.str("mature").equals(String.valueOf(i(t, "mature")))) {
            return false;
        }
        return inRegion(t, req);
    }

    private boolean inRegion(JsonObject o, Request req) {
        String province = req.str("province");
        String city = req.str("city");
        if (!province.isEmpty() && !"全部".equals(province) && !province.equals(s(o, "province"))) {
            return false;
        }
        return city.isEmpty() || "全部".equals(city) || city.equals(s(o, "city"));
    }

    private static boolean hasCategory(JsonObject t, String clsmid) {
        if (t.has("hangye")) {
            for (JsonElement e : t.getAsJsonArray("hangye")) {
                if (clsmid.equals(e.getAsJsonObject().get("clsmid").getAsString())) {
                    return true;
                }
            }
            return false;
        }
        return clsmid.equals(s(t, "clsmid"));
    }

    private static int patentType(JsonObject t) {
        JsonArray patents = t.getAsJsonArray("patent");
        return patents != null && patents.size() > 0 ? i(patents.get(0).getAsJsonObject(), "patenttype") : 0;
    }

    private synchronized List<JsonObject> approvedTecs() {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (int k = tecs.size() - 1; k >= 0; k--) {
            JsonObject t = tecs.get(k);
            if (checkstatus(t) == 1 && i(t, "isdraft") == 0) {
                out.add(t);
            }
        }
        return out;
    }

    private Object insideTecList(Request req) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (JsonObject t : approvedTecs()) {
            if (matches(t, req)) {
                rows.add(tecRow(t));
            }
        }
        return req.page(rows);
    }

    /** A row of the technology lists and of the "tec" search (TecListInfoForInside, SearchInfo). */
    private Map<String, Object> tecRow(JsonObject t) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", i(t, "id"));
        m.put("username", ownerName(t));
        m.put("tecname", s(t, "tecname"));
        m.put("mature", name(MATURITY, i(t, "mature")));
        m.put("place", s(t, "province") + s(t, "city"));
        m.put("image", firstPic(t));
        m.put("patenttype", patentName(t));
        m.put("price", price(t));
        m.put("hangye", categoryNames(t));
        m.put("viptype", i(t, "viptype"));
        m.put("tags", s(t, "tags"));
        return m;
    }

    /** Whether a technology is one of a college's achievements (its collegeUserId or owner). */
    private static boolean ofCollege(JsonObject t, String collegeUserId) {
        return collegeUserId.equals(s(t, "collegeUserId")) || collegeUserId.equals(s(t, "owner"));
    }

    /** The server's area of a store. */
    private static TecApi api(Store store) {
        synchronized (APIS) {
            return APIS.get(store);
        }
    }

    /** How many approved technologies a college has: the rows of its achievementListUrl. */
    static int achievementCount(Store store, String collegeUserId) {
        int n = 0;
        for (JsonObject t : api(store).approvedTecs()) {
            if (ofCollege(t, collegeUserId)) {
                n++;
            }
        }
        return n;
    }

    /** A user's approved technologies as an expert's detail lists them (TecInfo: id, tecname, mature). */
    static JsonArray ownedTecs(Store store, String userId) {
        JsonArray out = new JsonArray();
        for (JsonObject t : api(store).approvedTecs()) {
            if (userId.equals(s(t, "owner"))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", i(t, "id"));
                o.addProperty("tecname", s(t, "tecname"));
                o.addProperty("mature", name(MATURITY, i(t, "mature")));
                out.add(o);
            }
        }
        return out;
    }

    /** A technology's name, or "" (the home topics list technologies by id). */
    static String tecName(Store store, String id) {
        TecApi api = api(store);
        JsonObject t = api.find(api.tecs, id);
        return t == null ? "" : s(t, "tecname");
    }

    /** achievementListUrl: a college's approved technologies (AchievementListResponse). */
    private Object achievementList(Request req) {
        String college = req.str("collegeUserId");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (JsonObject t : approvedTecs()) {
            if (college.isEmpty() || ofCollege(t, college)) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("id", i(t, "id"));
                m.put("title", s(t, "tecname"));
                m.put("transferTypeDesc", transferNames(t));
                m.put("maturityDesc", name(MATURITY, i(t, "mature")));
                m.put("patentTypeDesc", patentName(t));
                m.put("province", s(t, "province"));
                m.put("city", s(t, "city"));
                rows.add(m);
            }
        }
        return req.page(rows);
    }

    /**
     * tecListUrl: another user's approved technologies, by user id or name (a homepage sends the
     * id); the homepage shows each transfer mode's name as it comes.
     */
    private Object userTecList(Request req) {
        User owner = store.userByName(req.str("username", "userName"));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (JsonObject t : approvedTecs()) {
            if (owner != null && owner.userId.equals(s(t, "owner"))) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("id", String.valueOf(i(t, "id")));
                m.put("tecname", s(t, "tecname"));
                m.put("mature", name(MATURITY, i(t, "mature")));
                m.put("patenttype", patentName(t));
                JsonArray transfer = new JsonArray();
                for (JsonElement e : t.has("transfer") ? t.getAsJsonArray("transfer") : new JsonArray()) {
                    JsonObject mode = e.getAsJsonObject().deepCopy();
                    mode.addProperty("name", name(TRANSFER, toInt(s(mode, "name"))));
                    transfer.add(mode);
                }
                m.put("transfer", transfer);
                rows.add(m);
            }
        }
        return req.page(rows);
    }

    private Object resultDetail(Request req) {
        JsonObject t = find(tecs, req.require("id", "缺少成果编号"));
        if (t == null || (checkstatus(t) != 1 && !s(t, "owner").equals(req.userId()))) {
            throw ApiError.fail("该成果不存在或未通过审核");
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", i(t, "id"));
        m.put("userId", s(t, "owner"));
        m.put("title", s(t, "tecname"));
        m.put("url", server.getBaseUrl("www") + "h5/resultPage?id=" + i(t, "id"));
        share(m, s(t, "tecname"), s(t, "descript"), "resultPage?id=" + i(t, "id"));
        m.put("maturityDesc", name(MATURITY, i(t, "mature")));
        m.put("patentTypeDesc", patentName(t));
        m.put("price", price(t));
        m.put("province", s(t, "province"));
        m.put("city", s(t, "city"));
        m.put("transferTypeDesc", transferNames(t));
        JsonArray patents = t.getAsJsonArray("patent");
        m.put("patentNo", patents != null && patents.size() > 0 ? s(patents.get(0).getAsJsonObject(), "patentno") : "");
        m.put("industryTypeDesc", categoryNames(t));
        List<String> pics = new ArrayList<String>();
        if (t.has("piclist")) {
            for (JsonElement e : t.getAsJsonArray("piclist")) {
                pics.add(s(e.getAsJsonObject(), "url"));
            }
        }
        m.put("picList", pics);
        return m;
    }

    private Object countries() {
        return store.seedArray("tecCountries");
    }

    /** publishTecUrl: creates (no ID) or updates (ID) the caller's technology or draft. */
    private Object publishTec(Request req) {
        User u = store.requireUser(req.userId());
        String name = req.require("tecname", "请输入技术名称");
        JsonObject t;
        synchronized (this) {
            if (req.has("ID") && !req.str("ID").isEmpty() && !"-1".equals(req.str("ID"))) {
                t = find(tecs, req.str("ID"));
                if (t == null || !u.userId.equals(s(t, "owner"))) {
                    throw ApiError.fail("该技术不存在");
                }
            } else {
                t = new JsonObject();
                t.addProperty("id", ++nextId);
                t.addProperty("owner", u.userId);
                tecs.add(t);
            }
        }
        t.addProperty("tecname", name);
        JsonArray hangye = new JsonArray();
        for (String pair : list(req.str("clslist"))) {
            String[] ids = pair.split("\\|");
            JsonObject c = new JsonObject();
            c.addProperty("clsmid", Integer.parseInt(ids[0]));
            c.addProperty("clsid", ids.length > 1 ? Integer.parseInt(ids[1]) : 0);
            c.addProperty("clsmname", industryName(ids[0]));
            c.addProperty("clsname", ids.length > 1 ? industryName(ids[1]) : "");
            hangye.add(c);
        }
        t.add("hangye", hangye);
        t.addProperty("ispatent", req.intParam("ispatent", 0));
        JsonArray patents = new JsonArray();
        if (req.intParam("ispatent", 0) == 1) {
            List<String> areas = list(req.str("parentarealist"));
            List<String> nos = list(req.str("parentnolist"));
            List<String> types = list(req.str("patenttypelist"));
            List<String> ing = list(req.str("parentinglist"));
            List<String> dates = list(req.str("parentdatelist"));
            for (int k = 0; k < areas.size(); k++) {
                JsonObject p = new JsonObject();
                p.addProperty("patentarea", areas.get(k));
                p.addProperty("patentno", at(nos, k));
                p.addProperty("patenttype", toInt(at(types, k)));
                p.addProperty("unauthorized", toInt(at(ing, k)));
                p.addProperty("authorizedate", at(dates, k));
                patents.add(p);
            }
        }
        t.add("patent", patents);
        t.addProperty("descript", req.str("descript"));
        JsonArray transfer = new JsonArray();
        List<String> tNames = list(req.str("transfernamelist"));
        List<String> tPrices = list(req.str("transferpricelist"));
        for (int k = 0; k < tNames.size(); k++) {
            JsonObject o = new JsonObject();
            o.addProperty("name", tNames.get(k));
            o.addProperty("price", at(tPrices, k));
            transfer.add(o);
        }
        t.add("transfer", transfer);
        t.add("piclist", urls(req.str("tecfilelist")));
        JsonObject pinggu = new JsonObject();
        pinggu.addProperty("url", req.str("pinggufileurl"));
        t.add("pinggufile", pinggu);
        t.addProperty("mature", req.intParam("mature", 0));
        t.add("maturefile", urls(req.str("mfilelist")));
        for (String k : new String[]{"companyname", "truename", "email", "province", "city", "area"}) {
            t.addProperty(k, req.str(k));
        }
        t.addProperty("addtime", today());
        t.addProperty("reason", "");
        boolean draft = "1".equals(req.str("draft"));
        t.addProperty("isdraft", draft ? 1 : 0);
        if (draft) {
            t.addProperty("checkstatus", 0);
            t.remove("reviewDue");
            req.setMessage("已保存草稿");
        } else {
            review(t, name + " " + req.str("descript"));
            req.setMessage("提交成功，等待审核");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("id", i(t, "id"));
        return data;
    }

    /** Applies the review rule to a submission (see the header). */
    private void review(JsonObject item, String text) {
        JsonObject rule = store.seedObject("tecReview");
        for (JsonElement w : rule.has("rejectWords") ? rule.getAsJsonArray("rejectWords") : new JsonArray()) {
            if (text.contains(w.getAsString())) {
                item.addProperty("checkstatus", 2);
                item.addProperty("reason", rule.has("rejectReason") ? rule.get("rejectReason").getAsString() : "审核未通过");
                return;
            }
        }
        boolean approve = rule.has("autoApprove") && rule.get("autoApprove").getAsBoolean();
        item.addProperty("checkstatus", approve ? 1 : 0);
        item.addProperty("reason", "");
        item.addProperty("reviewDue", System.currentTimeMillis() + 1000L * rule.get("approveAfterSeconds").getAsInt());
    }

    /** A submission's status: a pending one past its review time counts as approved (see the header). */
    private static int checkstatus(JsonObject item) {
        int status = i(item, "checkstatus");
        return status == 0 && item.has("reviewDue") && System.currentTimeMillis() >= item.get("reviewDue").getAsLong() ? 1 : status;
    }

    private Object myTecList(Request req) {
        User u = store.requireUser(req.userId());
        boolean drafts = "1".equals(req.str("isdraft"));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        synchronized (this) {
            for (int k = tecs.size() - 1; k >= 0; k--) {
                JsonObject t = tecs.get(k);
                if (!u.userId.equals(s(t, "owner")) || (i(t, "isdraft") == 1) != drafts) {
                    continue;
                }
                if (!drafts && req.has("checkstatus") && !req.str("checkstatus").equals(String.valueOf(checkstatus(t)))) {
                    continue;
                }
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("ID", i(t, "id"));
                m.put("tecname", s(t, "tecname"));
                m.put("mature", name(MATURITY, i(t, "mature")));
                m.put("ispatent", i(t, "ispatent"));
                m.put("reason", s(t, "reason"));
                m.put("addtime", s(t, "addtime"));
                m.put("transfertype", t.has("transfer") ? t.get("transfer") : new JsonArray());
                m.put("url", server.getBaseUrl("www") + "h5/resultPage?id=" + i(t, "id"));
                share(m, s(t, "tecname"), s(t, "descript"), "resultPage?id=" + i(t, "id"));
                rows.add(m);
            }
        }
        return req.page(rows);
    }

    private Object deleteTec(Request req) {
        User u = store.requireUser(req.userId());
        synchronized (this) {
            JsonObject t = find(tecs, req.require("id", "缺少技术编号"));
            if (t == null || !u.userId.equals(s(t, "owner"))) {
                throw ApiError.fail("该技术不存在");
            }
            tecs.remove(t);
        }
        req.setMessage("删除成功");
        return null;
    }

    // ================================================================== hall

    private JsonObject hallItem(String channel, String id) {
        if ("tec".equals(channel)) {
            JsonObject t = find(tecs, id);
            if (t == null) {
                return null;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", i(t, "id"));
            o.addProperty("owner", s(t, "owner"));
            o.addProperty("title", s(t, "tecname"));
            o.addProperty("descript", s(t, "descript"));
            o.add("picList", t.has("piclist") ? t.get("piclist") : new JsonArray());
            return o;
        }
        for (JsonObject h : hall) {
            if (channel.equals(s(h, "channel")) && id.equals(s(h, "id"))) {
                return h;
            }
        }
        return null;
    }

    /**
     * tec/dev/serviceDetailUrl: the hall view (UserTechComInfo) and, for tecDetailUrl, the edit
     * view of one's own technology (TecDetailInfo) in one object.
     */
    private Object hallDetail(Request req, String channel) {
        String id = req.require("id", "缺少编号");
        JsonObject item = hallItem(channel, id);
        if (item == null) {
            throw ApiError.fail("该信息不存在");
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        User owner = store.userById(s(item, "owner"));
        m.put("userId", s(item, "owner"));
        m.put("title", s(item, "title"));
        m.put("showName", owner == null ? "" : owner.showName());
        m.put("descript", s(item, "descript"));
        m.put("isCollect", collects.contains(key(req.userId(), channel, id)));
        m.put("isZan", praises.contains(key(req.userId(), channel, id)));
        m.put("picList", item.has("picList") ? item.get("picList") : new JsonArray());
        share(m, s(item, "title"), s(item, "descript"), channel + "H5Url?id=" + id);
        if ("tec".equals(channel)) {
            JsonObject t = find(tecs, id);
            m.put("ID", i(t, "id"));
            m.put("tecname", s(t, "tecname"));
            m.put("ispatent", i(t, "ispatent"));
            m.put("patent", t.has("patent") ? t.get("patent") : new JsonArray());
            m.put("transfer", t.has("transfer") ? t.get("transfer") : new JsonArray());
            m.put("piclist", t.has("piclist") ? t.get("piclist") : new JsonArray());
            m.put("pinggufile", t.has("pinggufile") ? t.get("pinggufile") : new JsonObject());
            m.put("mature", i(t, "mature"));
            m.put("maturefile", t.has("maturefile") ? t.get("maturefile") : new JsonArray());
            for (String k : new String[]{"companyname", "truename", "email", "province", "city", "area"}) {
                m.put(k, s(t, k));
            }
            m.put("hangye", categories(t));
            m.put("url", server.getBaseUrl("www") + "h5/resultPage?id=" + id);
        }
        return m;
    }

    /**
     * The hall channel of a praise, collect or comment. The app's common parameters overwrite
     * "channel" with its own channel name, so the item's page url (tecH5Url, devH5Url or
     * serviceH5Url + id) tells it, or else the first channel that has the item.
     */
    private String channelOf(Request req, String id) {
        String channel = req.str("channel");
        if ("tec".equals(channel) || "dev".equals(channel) || "service".equals(channel)) {
            return channel;
        }
        String url = req.str("url");
        for (String c : new String[]{"service", "dev", "tec"}) {
            if (url.contains(c + "H5Url")) {
                return c;
            }
        }
        for (String c : new String[]{"service", "dev", "tec"}) {
            if (hallItem(c, id) != null) {
                return c;
            }
        }
        throw ApiError.fail("该信息不存在");
    }

    private Object praise(Request req) {
        store.requireUser(req.userId());
        String id = req.require("infoId", "缺少编号");
        String channel = channelOf(req, id);
        if (hallItem(channel, id) == null) {
            throw ApiError.fail("该信息不存在");
        }
        synchronized (this) {
            if (!praises.add(key(req.userId(), channel, id))) {
                throw ApiError.fail("您已经点过赞了");
            }
        }
        req.setMessage("点赞成功");
        return null;
    }

    /**
     * collectUrl: a hall item (channel, infoId) or, from the live screens, a live (actId, type 1
     * collect / 0 cancel) kept under the channel "live"; read back by isCollected.
     */
    private Object collect(Request req) {
        store.requireUser(req.userId());
        synchronized (this) {
            if (req.has("actId")) {
                String k = key(req.userId(), "live", req.str("actId"));
                if ("0".equals(req.str("type"))) {
                    collects.remove(k);
                } else {
                    collects.add(k);
                }
                return null;
            }
            String id = req.require("infoId", "缺少编号");
            String channel = channelOf(req, id);
            if (hallItem(channel, id) == null) {
                throw ApiError.fail("该信息不存在");
            }
            collects.add(key(req.userId(), channel, id));
        }
        req.setMessage("收藏成功");
        return null;
    }

    private Object cancelCollect(Request req) {
        store.requireUser(req.userId());
        synchronized (this) {
            String id = req.require("infoId", "缺少编号");
            collects.remove(key(req.userId(), channelOf(req, id), id));
        }
        req.setMessage("已取消收藏");
        return null;
    }

    /** addCommentUrl: kept on the item; the item's page shows its comments. */
    private Object addComment(Request req) {
        User u = store.requireUser(req.userId());
        String content = req.require("content", "评论内容不能为空");
        String channel = channelOf(req, req.require("infoId", "缺少编号"));
        JsonObject item = hallItem(channel, req.str("infoId"));
        if (item == null) {
            throw ApiError.fail("该信息不存在");
        }
        JsonObject target = "tec".equals(channel) ? find(tecs, req.str("infoId")) : item;
        synchronized (this) {
            if (!target.has("comments")) {
                target.add("comments", new JsonArray());
            }
            target.getAsJsonArray("comments").add(u.showName() + "：" + content);
        }
        req.setMessage("评论成功");
        return null;
    }

    private JsonObject serviceCompanyById(String id) {
        for (JsonElement e : store.seedArray("serviceCompanies")) {
            if (id.equals(s(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A tech-service provider (TecServerCompanyResponse); its page is serviceCompanyPage. */
    private Object serviceCompany(Request req) {
        String id = req.require("id", "缺少机构编号");
        JsonObject c = serviceCompanyById(id);
        if (c == null) {
            throw ApiError.fail("该服务机构不存在");
        }
        JsonObject o = c.deepCopy();
        String page = "serviceCompanyPage?id=" + id;
        o.addProperty("url", server.getBaseUrl("www") + "h5/" + page);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            m.put(e.getKey(), e.getValue());
        }
        share(m, s(c, "companyName"), s(c, "summary"), page);
        return m;
    }

    /**
     * serviceMallListUrl: the approved technologies on offer (ServiceMallAdapter opens a row as a
     * "tec" hall item), with their industry, maturity and first transfer mode and price.
     */
    private Object serviceMall(Request req) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (JsonObject t : approvedTecs()) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", i(t, "id"));
            m.put("title", s(t, "tecname"));
            m.put("leixing", categoryNames(t));
            m.put("mature", name(MATURITY, i(t, "mature")));
            User owner = store.userById(s(t, "owner"));
            m.put("username", owner == null ? "" : owner.showName());
            JsonArray transfer = t.getAsJsonArray("transfer");
            Map<String, Object> trade = new LinkedHashMap<String, Object>();
            trade.put("name", transfer == null || transfer.size() == 0 ? "" : name(TRANSFER, toInt(s(transfer.get(0).getAsJsonObject(), "name"))));
            trade.put("price", price(t));
            m.put("jiaoyifangshi", trade);
            rows.add(m);
        }
        return req.page(rows);
    }

    // ================================================================== demands

    /** publishDemandUrl: json = the demand's fields; checkstatus "-1" saves a draft. */
    private Object publishDemand(Request req) {
        User u = store.requireUser(req.userId());
        JsonObject in;
        try {
            in = JsonParser.parseString(req.require("json", "缺少需求内容")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw ApiError.fail("需求内容格式错误");
        }
        if (s(in, "demandname").trim().isEmpty()) {
            throw ApiError.fail("请输入需求名称");
        }
        JsonObject d;
        synchronized (this) {
            String id = s(in, "id");
            if (!id.isEmpty() && !"-1".equals(id) && !"0".equals(id)) {
                d = find(demands, id);
                if (d == null || !u.userId.equals(s(d, "owner"))) {
                    throw ApiError.fail("该需求不存在");
                }
            } else {
                d = new JsonObject();
                d.addProperty("id", ++nextId);
                d.addProperty("owner", u.userId);
                demands.add(d);
            }
        }
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            if (!"id".equals(e.getKey())) {
                d.add(e.getKey(), e.getValue());
            }
        }
        d.addProperty("username", u.userName);
        d.addProperty("addtime", today());
        d.addProperty("demandstatus", 1);
        d.addProperty("hangyetext", industryNames(s(in, "hangyes")));
        if ("-1".equals(s(in, "checkstatus"))) {
            d.addProperty("checkstatus", -1);
            d.addProperty("reason", "");
            req.setMessage("已保存草稿");
        } else {
            review(d, s(in, "demandname") + " " + s(in, "desc"));
            req.setMessage("提交成功，等待审核");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("id", i(d, "id"));
        return data;
    }

    private Object myDemandList(Request req) {
        String owner;
        boolean own = !req.has("username");
        if (own) {
            owner = store.requireUser(req.userId()).userId;
        } else {
            User other = store.userByName(req.str("username"));
            owner = other == null ? "" : other.userId;
        }
        String status = own ? req.str("checkstatus") : "1";
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        synchronized (this) {
            for (int k = demands.size() - 1; k >= 0; k--) {
                JsonObject d = demands.get(k);
                if (owner.isEmpty() || !owner.equals(s(d, "owner")) || (!status.isEmpty() && !status.equals(String.valueOf(checkstatus(d))))) {
                    continue;
                }
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("id", i(d, "id"));
                m.put("deadline", s(d, "deadline"));
                m.put("demandtype", i(d, "demandtype"));
                m.put("demandname", s(d, "demandname"));
                m.put("reason", s(d, "reason"));
                m.put("addtime", s(d, "addtime"));
                m.put("money", s(d, "inputbudget"));
                m.put("url", server.getBaseUrl("www") + "h5/demandPage?id=" + i(d, "id"));
                m.put("deadlinetype", i(d, "deadlinetype"));
                share(m, s(d, "demandname"), s(d, "desc"), "demandPage?id=" + i(d, "id"));
                rows.add(m);
            }
        }
        return req.page(rows);
    }

    /** demandDetailUrl: by demandid (edit, DemandDetailInfo) or id (view, DemandsDetailInfor). */
    private Object demandDetail(Request req) {
        String id = req.str("demandid", "id");
        JsonObject d = find(demands, id);
        if (d == null || (checkstatus(d) != 1 && !s(d, "owner").equals(req.userId()))) {
            throw ApiError.fail("该需求不存在或未通过审核");
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, JsonElement> e : d.entrySet()) {
            if (!"owner".equals(e.getKey()) && !"checkstatus".equals(e.getKey())) {
                m.put(e.getKey(), e.getValue());
            }
        }
        m.put("id", String.valueOf(i(d, "id")));
        User owner = store.userById(s(d, "owner"));
        m.put("username", owner == null ? "" : owner.userId);
        m.put("contactName", s(d, "demandcontact"));
        m.put("unit", s(d, "demandcompanyname"));
        m.put("money", s(d, "inputbudget"));
        m.put("descript", s(d, "desc"));
        m.put("demandtypename", name(DEMAND_TYPES, i(d, "demandtype")));
        m.put("url", server.getBaseUrl("www") + "h5/demandPage?id=" + i(d, "id"));
        share(m, s(d, "demandname"), s(d, "desc"), "demandPage?id=" + i(d, "id"));
        return m;
    }

    private Object deleteDemand(Request req) {
        User u = store.requireUser(req.userId());
        synchronized (this) {
            JsonObject d = find(demands, req.str("demandid", "id"));
            if (d == null || !u.userId.equals(s(d, "owner"))) {
                // a fair demand (fair registration step 2): FairsApi keeps those
                return FairsApi.deleteOwn(store, FairsApi.state(store).demands, req, "该需求不存在");
            }
            demands.remove(d);
        }
        req.setMessage("删除成功");
        return null;
    }

    private synchronized List<JsonObject> approvedDemands() {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (int k = demands.size() - 1; k >= 0; k--) {
            if (checkstatus(demands.get(k)) == 1) {
                out.add(demands.get(k));
            }
        }
        return out;
    }

    /**
     * A row of the demand lists and of the "demand" search (DemandListInfoForInside, SearchInfo),
     * also under the names the collections' suggestions read (DemandInfo: title, price, hangye,
     * investtypename, demandType).
     */
    private Map<String, Object> demandRow(JsonObject d) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", i(d, "id"));
        m.put("demandname", s(d, "demandname"));
        m.put("title", s(d, "demandname"));
        m.put("demandstatus", i(d, "demandstatus"));
        m.put("demandtypename", name(DEMAND_TYPES, i(d, "demandtype")));
        m.put("investtypename", name(DEMAND_TYPES, i(d, "demandtype")));
        m.put("demandType", i(d, "demandtype"));
        m.put("hangyetext", s(d, "hangyetext"));
        m.put("hangye", s(d, "hangyetext"));
        m.put("money", s(d, "inputbudget"));
        m.put("price", s(d, "inputbudget"));
        m.put("province", s(d, "province"));
        m.put("city", s(d, "city"));
        m.put("tags", s(d, "demandtag"));
        return m;
    }

    private Object demandList(Request req) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (JsonObject d : approvedDemands()) {
            if (!req.isAny("clsmid") && !list(s(d, "hangyes").replaceAll("[()]", "").replace('|', ',')).contains(req.str("clsmid"))) {
                continue;
            }
            if (!req.isAny("demandtype") && !req.str("demandtype").equals(String.valueOf(i(d, "demandtype")))) {
                continue;
            }
            if (inRegion(d, req)) {
                rows.add(demandRow(d));
            }
        }
        return req.page(rows);
    }

    // ================================================================== search

    /**
     * searchUrl / tecSearchUrl / demandSearchUrl: keyword over approved technologies ("tec") or
     * demands ("demand"), the policy news ("policy"), the colleges as their list shows them
     * ("college"), the resource experts as theirs does ("expert") and the online fairs as theirs
     * does ("exh").
     */
    private Object search(Request req) {
        String type = req.str("searchType");
        String word = req.str("keyword", "title");
        List<Object> rows = new ArrayList<Object>();
        if ("tec".equals(type)) {
            for (JsonObject t : approvedTecs()) {
                if (contains(word, s(t, "tecname"), s(t, "descript"), s(t, "tags"))) {
                    rows.add(tecRow(t));
                }
            }
        } else if ("demand".equals(type)) {
            for (JsonObject d : approvedDemands()) {
                if (contains(word, s(d, "demandname"), s(d, "desc"), s(d, "demandtag"))) {
                    rows.add(demandRow(d));
                }
            }
        } else if ("policy".equals(type)) {
            for (JsonElement e : ExpertsApi.policyNews(store)) {
                if (contains(word, s(e.getAsJsonObject(), "title"), s(e.getAsJsonObject(), "source"))) {
                    rows.add(e);
                }
            }
        } else if ("college".equals(type)) {
            for (JsonElement e : store.seedArray("colleges")) {
                if (contains(word, e.toString())) {
                    rows.add(ExpertsApi.collegeItem(server, store, e.getAsJsonObject()));
                }
            }
        } else if ("expert".equals(type)) {
            for (JsonElement e : store.seedArray("resExperts")) {
                JsonObject o = e.getAsJsonObject();
                if (contains(word, s(o, "showName"), s(o, "subject"), s(o, "unit"), s(o, "field"))) {
                    rows.add(ExpertsApi.resExpertItem(server, o));
                }
            }
        } else if ("exh".equals(type)) {
            for (JsonElement e : store.seedArray("fairs")) {
                if (e.isJsonObject() && contains(word, e.toString())) {
                    rows.add(FairsApi.summary(store, e.getAsJsonObject()));
                }
            }
        }
        return req.page(rows);
    }

    // ================================================================== pages

    /**
     * A technology's page, with links to ResultsAndDemandsDetailActivity's keyiJS: the owner's
     * other approved technologies (ReturnAppParams, the id first) and customer service.
     */
    private Page tecPage(Request req) {
        JsonObject t = find(tecs, req.str("id"));
        if (t == null) {
            return null;
        }
        Page page = Page.of(s(t, "tecname"), s(t, "descript"), "成熟度：" + name(MATURITY, i(t, "mature")),
                "转让方式：" + transferNames(t), "价格：" + price(t), "所在地：" + s(t, "province") + s(t, "city"));
        for (JsonElement e : ownedTecs(store, s(t, "owner"))) {
            JsonObject o = e.getAsJsonObject();
            if (i(o, "id") != i(t, "id")) {
                page.link("同一发布者的成果：" + s(o, "tecname"), "keyiJS", "ReturnAppParams", s(o, "id"), "", "", "");
            }
        }
        return page.link("在线咨询", "keyiJS", "toOnlineService");
    }

    private Page serviceCompanyPage(Request req) {
        JsonObject c = serviceCompanyById(req.str("id"));
        if (c == null) {
            return null;
        }
        return Page.of(s(c, "companyName"), s(c, "summary"), "服务领域：" + s(c, "subject"),
                "服务案例：" + s(c, "case"), "所在地：" + s(c, "province") + s(c, "city") + s(c, "area"));
    }

    /**
     * A demand's page, with links to ResultsAndDemandsDetailActivity's keyiJS: the owner's other
     * approved demands (ReturnAppParams, the id first) and customer service.
     */
    private Page demandPage(Request req) {
        JsonObject d = find(demands, req.str("id"));
        if (d == null) {
            return null;
        }
        Page page = Page.of(s(d, "demandname"), s(d, "desc"), "需求类型：" + name(DEMAND_TYPES, i(d, "demandtype")),
                "预算：" + s(d, "inputbudget") + "万元", "所在地：" + s(d, "province") + s(d, "city"));
        for (JsonObject o : approvedDemands()) {
            if (o != d && !s(d, "owner").isEmpty() && s(d, "owner").equals(s(o, "owner"))) {
                page.link("同一发布者的需求：" + s(o, "demandname"), "keyiJS", "ReturnAppParams", s(o, "id"), "", "", "");
            }
        }
        return page.link("在线咨询", "keyiJS", "toOnlineService");
    }

    private Page hallPage(Request req, String channel) {
        JsonObject item = hallItem(channel, req.str("id"));
        if (item == null) {
            return null;
        }
        JsonObject withComments = "tec".equals(channel) ? find(tecs, req.str("id")) : item;
        List<String> paragraphs = new ArrayList<String>();
        paragraphs.add(s(item, "descript"));
        if (withComments.has("comments")) {
            paragraphs.add("评论：");
            for (JsonElement c : withComments.getAsJsonArray("comments")) {
                paragraphs.add(c.getAsString());
            }
        }
        return new Page(s(item, "title"), paragraphs);
    }

    // ================================================================== helpers

    private static String key(String userId, String channel, String id) {
        return userId + "|" + channel + "|" + id;
    }

    private synchronized JsonObject find(List<JsonObject> items, String id) {
        for (JsonObject o : items) {
            if (id.equals(s(o, "id"))) {
                return o;
            }
        }
        return null;
    }

    private String ownerName(JsonObject t) {
        User owner = store.userById(s(t, "owner"));
        return owner == null ? s(t, "username") : owner.userName;
    }

    private void share(Map<String, Object> m, String title, String content, String page) {
        m.put("shareTitle", title);
        m.put("shareContent", content);
        m.put("shareUrl", server.getBaseUrl("www") + "h5/" + page);
        m.put("shareImg", "");
    }

    private static String firstPic(JsonObject t) {
        JsonArray pics = t.getAsJsonArray("piclist");
        return pics != null && pics.size() > 0 ? s(pics.get(0).getAsJsonObject(), "url") : "";
    }

    private static String patentName(JsonObject t) {
        return i(t, "ispatent") == 1 ? name(PATENT_TYPES, patentType(t)) : "非专利";
    }

    /** The first transfer mode's price: "面议" as is, else the number. */
    private static String price(JsonObject t) {
        JsonArray transfer = t.getAsJsonArray("transfer");
        if (transfer == null || transfer.size() == 0) {
            return "面议";
        }
        String p = s(transfer.get(0).getAsJsonObject(), "price");
        return p.isEmpty() || "0".equals(p) ? "面议" : p;
    }

    private static String transferNames(JsonObject t) {
        StringBuilder b = new StringBuilder();
        JsonArray transfer = t.getAsJsonArray("transfer");
        if (transfer != null) {
            for (JsonElement e : transfer) {
                if (b.length() > 0) {
                    b.append(",");
                }
                b.append(name(TRANSFER, toInt(s(e.getAsJsonObject(), "name"))));
            }
        }
        return b.toString();
    }

    /**
     * The technology's categories as TecCategoryInfo objects: those published, or the seed's field
     * and sub-field named from the industry table.
     */
    private JsonArray categories(JsonObject t) {
        if (t.has("hangye")) {
            return t.getAsJsonArray("hangye");
        }
        JsonArray out = new JsonArray();
        JsonObject c = new JsonObject();
        c.addProperty("clsmid", i(t, "clsmid"));
        c.addProperty("clsid", i(t, "clsid"));
        c.addProperty("clsmname", industryName(s(t, "clsmid")));
        c.addProperty("clsname", industryName(s(t, "clsid")));
        out.add(c);
        return out;
    }

    private String categoryNames(JsonObject t) {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : categories(t)) {
            String n = s(e.getAsJsonObject(), "clsmname");
            if (!n.isEmpty()) {
                b.append(b.length() > 0 ? "," : "").append(n);
            }
        }
        return b.toString();
    }

    /** The name of an industry code (a field or a sub-field) in the seed's industry table, or "". */
    private String industryName(String code) {
        return s(store.seedObject("industries"), code.trim());
    }

    /**
     * A demand's industry names, comma-joined: hangyes is "(field),(sub-field)" pairs joined by
     * "|", each named by its last code.
     */
    private String industryNames(String hangyes) {
        StringBuilder b = new StringBuilder();
        for (String pair : hangyes.split("\\|")) {
            List<String> codes = list(pair.replaceAll("[()]", ""));
            if (!codes.isEmpty()) {
                b.append(b.length() > 0 ? "," : "").append(industryName(codes.get(codes.size() - 1)));
            }
        }
        return b.toString();
    }

    private static boolean contains(String word, String... texts) {
        if (word.isEmpty()) {
            return true;
        }
        for (String t : texts) {
            if (t.contains(word)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray urls(String commaList) {
        JsonArray out = new JsonArray();
        for (String u : list(commaList)) {
            JsonObject o = new JsonObject();
            o.addProperty("url", u);
            out.add(o);
        }
        return out;
    }

    private static List<String> list(String commaList) {
        List<String> out = new ArrayList<String>();
        for (String p : commaList.split(",")) {
            if (!p.trim().isEmpty()) {
                out.add(p.trim());
            }
        }
        return out;
    }

    private static String at(List<String> l, int k) {
        return k < l.size() ? l.get(k) : "";
    }

    private static int toInt(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String name(String[] names, int code) {
        return code > 0 && code < names.length ? names[code] : "";
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            return 0;
        }
    }
}
