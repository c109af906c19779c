/*
 * Stand-in for the app's HTTP API, run on 127.0.0.1 for development and tests.
 * Experts, colleges and collections area: the expert lists and details (personal experts and
 * teams: expertListUrl with "team", expertListForInsideUrl, expertDetailForInsideUrl; resource
 * and college experts: expertListUrl with expertType/industryType/collegeUserId, expertDetailUrl, which
 * also serves a fair's experts from FairsApi's sign-ups),
 * colleges (collegeListUrl with industry and region filters, collegeDetailUrl, instituteListUrl,
 * collegeLabDetailUrl), and the rotating "guess you like" lists of the collections screens
 * (actionListUrl/changeActionUrl, policyListUrl/changePolicyUrl, providerListUrl). Collections
 * themselves live on the device. Content comes from seed-experts.json (policies from the home
 * area's "homeNews", fairs from seed-fairs.json, providers and the experts' technologies from
 * seed-tec.json); "{base}" in it stands for the stand-in's base URL.
 *
 * An unknown expert, college or lab is code 0 with msg.
 */
package com.ky.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class ExpertsApi {

    /** How many suggestions one "guess you like" call returns. */
    static final int SUGGESTIONS = 3;

    /** Per-server rotation of the suggestion lists: the next start index of each list. */
    private static final Map<Store, Map<String, Integer>> ROTATION = new WeakHashMap<Store, Map<String, Integer>>();

    private ExpertsApi() {
    }

    public static void register(final ApiServer server, final Store store) {
        store.mergeSeed("/seed-experts.json");

        server.register("expertListUrl", req -> expertList(server, store, req));
        server.register("expertListForInsideUrl", req -> req.page(teamExperts(server, store, req)));
        server.register("expertDetailForInsideUrl", req -> teamExpertDetail(server, store, req));
        server.register("expertDetailUrl", req -> expertDetail(server, store, req));

        server.register("collegeListUrl", req -> req.page(colleges(server, store, req)));
        server.register("collegeDetailUrl", req -> collegeDetail(server, store, req));
        server.register("instituteListUrl", req -> req.page(labs(server, store, req.str("collegeUserId"))));
        server.register("collegeLabDetailUrl", req -> labDetail(server, store, req));

        Handler fairs = req -> suggestions(server, store, "fairs", fairs(store));
        server.register("actionListUrl", fairs);
        server.register("changeActionUrl", fairs);
        Handler policies = req -> suggestions(server, store, "policies", policyNews(store));
        server.register("policyListUrl", policies);
        server.register("changePolicyUrl", policies);
        server.register("providerListUrl", req -> suggestions(server, store, "providers", providers(store)));
    }

    // ================================================================== experts

    /**
     * expertListUrl: with "team" the personal experts (1) or teams (2), filtered by province, city
     * and clsmid; otherwise the resource experts, filtered by expertType and industryType, or a
     * college's experts (collegeUserId).
     */
    static Object expertList(ApiServer server, Store store, Request req) {
        if (req.has("team")) {
            return req.page(teamExperts(server, store, req));
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : store.seedArray("resExperts")) {
            JsonObject o = e.getAsJsonObject();
            if (req.has("collegeUserId") && !req.str("collegeUserId").equals(StartApi.str(o, "collegeUserId"))) {
                continue;
            }
            if (!req.isAny("expertType") && !req.str("expertType").equals(StartApi.str(o, "expertType"))) {
                continue;
            }
            if (!req.isAny("industryType") && !req.str("industryType").equals(StartApi.str(o, "industryType"))) {
                continue;
            }
            out.add(resExpertItem(server, o));
        }
        return req.page(out);
    }

    /** Personal experts or teams ("team" 1|2) matching the region, industry and keyword filters. */
    static List<JsonObject> teamExperts(ApiServer server, Store store, Request req) {
        String team = req.has("team") ? req.str("team") : "1";
        String keyword = req.str("keyword");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : store.seedArray("teamExperts")) {
            JsonObject o = e.getAsJsonObject();
            if (!team.equals(StartApi.str(o, "team"))) {
                continue;
            }
            if (!req.isAny("province") && !req.str("province").equals(StartApi.str(o, "province"))) {
                continue;
            }
            if (!req.isAny("city") && !req.str("city").equals(StartApi.str(o, "city"))) {
                continue;
            }
            if (!req.isAny("clsmid") && !req.str("clsmid").equals(StartApi.str(o, "clsmid"))) {
                continue;
            }
            if (!keyword.isEmpty() && !(StartApi.str(o, "truename") + StartApi.str(o, "teamname")
                    + StartApi.str(o, "subject") + StartApi.str(o, "companyname")).contains(keyword)) {
                continue;
            }
            out.add(teamExpertItem(server, o));
        }
        return out;
    }

    /** ExpertListInfoForInside. */
    static JsonObject teamExpertItem(ApiServer server, JsonObject o) {
        JsonObject item = new JsonObject();
        item.addProperty("ID", o.get("ID").getAsInt());
        for (String k : new String[]{"truename", "facephoto", "place", "post", "title", "subject", "companyname",
                "teamname", "teamphoto"}) {
            item.addProperty(k, HomeApi.base(server, StartApi.str(o, k)));
        }
        return item;
    }

    /**
     * expertDetailForInsideUrl: GetExpertDetailForInsideResponse.data by the list's int ID; its
     * teclist is the expert's (username) approved technologies.
     */
    static Object teamExpertDetail(ApiServer server, Store store, Request req) {
        int id = req.intParam("id", -1);
        for (JsonElement e : store.seedArray("teamExperts")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("ID").getAsInt() == id) {
                JsonObject detail = tree(server, o).getAsJsonObject();
                detail.add("teclist", TecApi.ownedTecs(store, StartApi.str(o, "username")));
                String name = StartApi.str(o, "2".equals(StartApi.str(o, "team")) ? "teamname" : "truename");
                detail.addProperty("shareTitle", name);
                detail.addProperty("shareContent", StartApi.str(o, "subject"));
                detail.addProperty("shareUrl", server.getBaseUrl("www") + "h5/expertShare?id=" + id);
                detail.addProperty("shareImg", HomeApi.base(server, StartApi.str(o, "facephoto")));
                return detail;
            }
        }
        throw ApiError.fail("专家不存在");
    }

    /** ResExpertInfo. */
    static JsonObject resExpertItem(ApiServer server, JsonObject o) {
        JsonObject item = new JsonObject();
        for (String k : new String[]{"expertUserId", "showName", "facePhoto", "province", "city", "subject"}) {
            item.addProperty(k, HomeApi.base(server, StartApi.str(o, k)));
        }
        item.addProperty("expertType", o.get("expertType").getAsInt());
        item.addProperty("channelId", "");
        item.addProperty("channelUserId", "");
        item.addProperty("yunId", "");
        return item;
    }

    /** expertDetailUrl: ExpertDetailResponse.data by expertUserId. */
    static Object expertDetail(ApiServer server, Store store, Request req) {
        String id = req.require("expertUserId", "请选择专家");
        for (JsonElement e : store.seedArray("resExperts")) {
            JsonObject o = e.getAsJsonObject();
            if (id.equals(StartApi.str(o, "expertUserId"))) {
                JsonObject detail = tree(server, o).getAsJsonObject();
                detail.addProperty("shareTitle", StartApi.str(o, "showName"));
                detail.addProperty("shareContent", StartApi.str(o, "introduction"));
                detail.addProperty("shareUrl", server.getBaseUrl("www") + "h5/expertShare?id=" + id);
                detail.addProperty("shareImg", HomeApi.base(server, StartApi.str(o, "facePhoto")));
                detail.addProperty("url", server.getBaseUrl("www") + "h5/expertShare?id=" + id);
                return detail;
            }
        }
        FairsApi.Sign s = FairsApi.fairExpert(store, req.intParam("eId", 0), id);
        if (s != null) {
            return fairExpertDetail(server, store, req.intParam("eId", 0), id, s);
        }
        throw ApiError.fail("专家不存在");
    }

    /** A fair's expert (ActionRequireDetailActivity: eId and the expert's user id), from FairsApi's sign-ups. */
    private static JsonObject fairExpertDetail(ApiServer server, Store store, int eId, String userId, FairsApi.Sign s) {
        User u = store.userById(userId);
        String page = server.getBaseUrl("www") + "h5/fairItemPage?kind=expert&eId=" + eId + "&id=" + userId;
        JsonObject detail = new JsonObject();
        detail.addProperty("userId", userId);
        detail.addProperty("showName", u == null ? "" : u.showName());
        detail.addProperty("unit", u == null ? "" : u.isOrg() ? u.companyName : u.unit);
        detail.addProperty("facePhoto", s.facePhoto);
        detail.addProperty("subject", s.expertSubject);
        detail.addProperty("introduction", s.introduction);
        detail.addProperty("url", page);
        detail.addProperty("shareUrl", page);
        detail.addProperty("shareTitle", u == null ? "" : u.showName());
        detail.addProperty("shareContent", s.introduction);
        detail.addProperty("shareImg", s.facePhoto);
        return detail;
    }

    // ================================================================== colleges

    /** collegeListUrl: CollegeInfo entries, filtered by industryType, province and city. */
    static List<JsonObject> colleges(ApiServer server, Store store, Request req) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : store.seedArray("colleges")) {
            JsonObject o = e.getAsJsonObject();
            if (!req.isAny("industryType") && !StartApi.strings(o.get("industryTypes")).contains(req.str("industryType"))) {
                continue;
            }
            if (!req.isAny("province") && !req.str("province").equals(StartApi.str(o, "province"))) {
                continue;
            }
            if (!req.isAny("city") && !req.str("city").equals(StartApi.str(o, "city"))) {
                continue;
            }
            out.add(collegeItem(server, store, o));
        }
        return out;
    }

    /** CollegeInfo; the achievement, expert and lab counts are those the college's lists return. */
    static JsonObject collegeItem(ApiServer server, Store store, JsonObject o) {
        String id = StartApi.str(o, "collegeUserId");
        JsonObject item = new JsonObject();
        for (String k : new String[]{"collegeName", "province", "city", "subject", "facePhoto"}) {
            item.addProperty(k, HomeApi.base(server, StartApi.str(o, k)));
        }
        item.addProperty("userId", id);
        item.addProperty("collegeUserId", id);
        item.addProperty("tecNum", String.valueOf(TecApi.achievementCount(store, id)));
        item.addProperty("expertNum", String.valueOf(collegeExperts(store, id)));
        item.addProperty("labNum", String.valueOf(labs(server, store, id).size()));
        item.addProperty("channelId", "");
        item.addProperty("channelUserId", "");
        item.addProperty("yunId", "");
        return item;
    }

    static int collegeExperts(Store store, String collegeUserId) {
        int n = 0;
        for (JsonElement e : store.seedArray("resExperts")) {
            if (collegeUserId.equals(StartApi.str(e.getAsJsonObject(), "collegeUserId"))) {
                n++;
            }
        }
        return n;
    }

    /** collegeDetailUrl: CollegeDetailResponse.data by collegeUserId ("id"). */
    static Object collegeDetail(ApiServer server, Store store, Request req) {
        String id = req.require("id", "请选择院校");
        for (JsonElement e : store.seedArray("colleges")) {
            JsonObject o = e.getAsJsonObject();
            if (id.equals(StartApi.str(o, "collegeUserId"))) {
                JsonObject detail = collegeItem(server, store, o);
                detail.addProperty("descript", StartApi.str(o, "descript"));
                detail.addProperty("shareTitle", StartApi.str(o, "collegeName"));
                detail.addProperty("shareContent", StartApi.str(o, "descript"));
                detail.addProperty("shareUrl", server.getBaseUrl("www") + "h5/collegeShare?id=" + id);
                detail.addProperty("shareImg", HomeApi.base(server, StartApi.str(o, "facePhoto")));
                detail.addProperty("url", server.getBaseUrl("www") + "h5/collegeShare?id=" + id);
                return detail;
            }
        }
        throw ApiError.fail("院校不存在");
    }

    /** ResearchInstituteInfor entries of a college. */
    static List<JsonObject> labs(ApiServer server, Store store, String collegeUserId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : store.seedArray("labs")) {
            JsonObject o = e.getAsJsonObject();
            if (collegeUserId.equals(StartApi.str(o, "collegeUserId"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", o.get("id").getAsInt());
                for (String k : new String[]{"facePhoto", "labDesc", "city", "labLevel", "labScale", "province",
                        "labName", "labSubject"}) {
                    item.addProperty(k, HomeApi.base(server, StartApi.str(o, k)));
                }
                out.add(item);
            }
        }
        return out;
    }

    /** collegeLabDetailUrl: CollegeLabDetailInfo by the lab's int id. */
    static Object labDetail(ApiServer server, Store store, Request req) {
        int id = req.intParam("id", -1);
        for (JsonElement e : store.seedArray("labs")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsInt() == id) {
                JsonObject detail = new JsonObject();
                detail.addProperty("facePhoto", HomeApi.base(server, StartApi.str(o, "facePhoto")));
                detail.addProperty("labName", StartApi.str(o, "labName"));
                detail.addProperty("labDesc", StartApi.str(o, "labDesc"));
                detail.addProperty("shareTitle", StartApi.str(o, "labName"));
                detail.addProperty("shareContent", StartApi.str(o, "labDesc"));
                detail.addProperty("shareUrl", server.getBaseUrl("www") + "h5/labShare?id=" + id);
                detail.addProperty("shareImg", HomeApi.base(server, StartApi.str(o, "facePhoto")));
                return detail;
            }
        }
        throw ApiError.fail("研究所不存在");
    }

    /** A copy of a seed JSON tree with every "{base}" in its strings replaced. */
    static JsonElement tree(ApiServer server, JsonElement e) {
        return JsonParser.parseString(HomeApi.base(server, e.toString()));
    }

    // ================================================================== suggestions

    /** FairAbsInfoNew entries: the online fairs as their list shows them. */
    static List<JsonElement> fairs(Store store) {
        List<JsonElement> out = new ArrayList<JsonElement>();
        for (JsonElement e : store.seedArray("fairs")) {
            out.add(FairsApi.summary(store, e.getAsJsonObject()));
        }
        return out;
    }

    /** PolicyInforChange entries: the home area's policy news. */
    static List<JsonElement> policyNews(Store store) {
        List<JsonElement> out = new ArrayList<JsonElement>();
        for (JsonObject o : HomeApi.news(store, "policy")) {
            JsonObject item = new JsonObject();
            item.addProperty("id", o.get("id").getAsInt());
            for (String k : new String[]{"title", "source", "pics", "time"}) {
                item.addProperty(k, StartApi.str(o, k));
            }
            out.add(item);
        }
        return out;
    }

    /** ProviderInfo entries: the tech-service providers (seed-tec.json), their services as serviceRecom. */
    static List<JsonElement> providers(Store store) {
        List<JsonElement> out = new ArrayList<JsonElement>();
        for (JsonElement e : store.seedArray("serviceCompanies")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", o.get("id").getAsInt());
            for (String k : new String[]{"companyName", "summary", "facePhoto"}) {
                item.addProperty(k, StartApi.str(o, k));
            }
            item.addProperty("serviceRecom", StartApi.str(o, "subject"));
            out.add(item);
        }
        return out;
    }

    /**
     * The next SUGGESTIONS entries of a list, going round it call by call ("换一批"); never null.
     */
    static Object suggestions(ApiServer server, Store store, String list, Iterable<JsonElement> all) {
        List<JsonElement> items = new ArrayList<JsonElement>();
        for (JsonElement e : all) {
            items.add(e);
        }
        List<Object> out = new ArrayList<Object>();
        if (items.isEmpty()) {
            return out;
        }
        int start;
        synchronized (ROTATION) {
            Map<String, Integer> rotation = ROTATION.get(store);
            if (rotation == null) {
                rotation = new java.util.HashMap<String, Integer>();
                ROTATION.put(store, rotation);
            }
            start = rotation.containsKey(list) ? rotation.get(list) : 0;
            rotation.put(list, (start + SUGGESTIONS) % items.size());
        }
        for (int i = 0; i < Math.min(SUGGESTIONS, items.size()); i++) {
            out.add(tree(server, items.get((start + i) % items.size())));
        }
        return out;
    }
}
