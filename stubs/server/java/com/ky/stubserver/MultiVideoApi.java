/*
 * Stand-in for the app's HTTP API, run on 127.0.0.1 for development and tests.
 * Video docking area (com.velmetia.multivideo): the docking centre (dockCenterListUrl: approved
 * dockings and the docking types of seed-multivideo.json), search (videoSearchUrl), a docking's
 * detail with the caller's sign-up and collect (videoDetailUrl, shared as h5/videoDock), signing up
 * (videoSignUpUrl), collecting (videoCollectUrl), creating or editing a docking (createVideoUrl; it
 * then waits for review, auditState 1), the caller's own lists (myVideoListUrl: type 1 created,
 * 2 signed up) and a docking's sign-ups for its creator (videoReservationListUrl); the fairs' video
 * rooms (FairsApi) are dockings of this area.
 * A docking's state follows the clock: 1 before its begin time, 2 until its end time, 3 after.
 */
package com.ky.stubserver;

import java.text.ParseException;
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
import java.util.WeakHashMap;

public final class MultiVideoApi {

    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm";
    /** A docking's state (1-3) as the docking lists name it. */
    private static final String[] STATE_NAMES = {"", "预约中", "对接中", "已结束"};

    /** Each server's area by its store, for the fairs' video rooms (FairsApi). */
    private static final Map<Store, MultiVideoApi> APIS = new WeakHashMap<Store, MultiVideoApi>();

    private final ApiServer server;
    private final Store store;
    private final long startedAt = System.currentTimeMillis();
    private final Map<String, String> types = new LinkedHashMap<String, String>();
    private final List<Dock> docks = new ArrayList<Dock>();
    private final Map<Integer, List<SignUp>> signUps = new HashMap<Integer, List<SignUp>>();
    private final Map<String, Set<Integer>> collects = new HashMap<String, Set<Integer>>();
    private int nextDockId = 1;

    /** A docking as the seed gives it (times as minutes from the start) or as a user created it. */
    static class Dock {
        int dockId;
        String userId = "";
        String dockTitle = "";
        String dockContent = "";
        String dockImg = "";
        String dockType = "";
        int beginIn;
        int durationMinutes = 60;
        int auditState = 1;
        String auditFailReason = "";
        long begin;
        long end;
        long createdAt;
    }

    static class SignUp {
        int dockId;
        String userId;
        String trueName;
        String mobile;
        String companyName = "";
        String signTime;
    }

    static class VideoType {
        String typeId;
        String typeName;
    }

    private MultiVideoApi(ApiServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    public static void register(final ApiServer server, final Store store) {
        store.mergeSeed("/seed-multivideo.json");
        final MultiVideoApi api = new MultiVideoApi(server, store);
        api.load();
        synchronized (APIS) {
            APIS.put(store, api);
        }
        server.register("dockCenterListUrl", api::dockCenter);
        server.register("videoSearchUrl", api::search);
        server.register("videoDetailUrl", api::detail);
        server.register("videoSignUpUrl", api::signUp);
        server.register("videoCollectUrl", api::collect);
        server.register("createVideoUrl", api::create);
        server.register("myVideoListUrl", api::myList);
        server.register("videoReservationListUrl", api::reservations);
        server.registerPage("videoDock", api::sharePage);
    }

    private void load() {
        for (VideoType t : store.seedList("videoTypes", VideoType.class)) {
            types.put(t.typeId, t.typeName);
        }
        for (Dock d : store.seedList("videoDocks", Dock.class)) {
            d.begin = startedAt + d.beginIn * 60000L;
            d.end = d.begin + d.durationMinutes * 60000L;
            d.createdAt = startedAt - (100 - d.dockId) * 60000L;
            d.dockTitle = nz(d.dockTitle);
            d.dockContent = nz(d.dockContent);
            d.dockImg = nz(d.dockImg);
            d.auditFailReason = nz(d.auditFailReason);
            docks.add(d);
            nextDockId = Math.max(nextDockId, d.dockId + 1);
        }
        for (SignUp s : store.seedList("videoSignUps", SignUp.class)) {
            s.signTime = format(startedAt - 60 * 60000L);
            signUpsOf(s.dockId).add(s);
        }
    }

    // ------------------------------------------------------------------ endpoints

    private Object dockCenter(Request req) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Dock d : ordered(approved())) {
            rows.add(row(d));
        }
        List<Map<String, Object>> typeList = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, String> t : types.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("typeId", t.getKey());
            m.put("typeName", t.getValue());
            typeList.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("dockCenterList", rows);
        data.put("videoTypeList", typeList);
        return data;
    }

    private Object search(Request req) {
        String keyword = req.require("keyword", "请输入搜索内容");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Dock d : ordered(approved())) {
            if (d.dockTitle.contains(keyword) || d.dockContent.contains(keyword)
                    || typeName(d).contains(keyword)) {
                rows.add(row(d));
            }
        }
        return rows;
    }

    private Object detail(Request req) {
        Dock d = requireDock(req);
        String userId = req.userId();
        if (d.auditState != 2 && !d.userId.equals(userId)) {
            throw ApiError.fail("该视频对接尚未通过审核");
        }
        User owner = store.userById(d.userId);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("dockId", d.dockId);
        m.put("userId", d.userId);
        m.put("facePhoto", owner == null ? "" : nz(owner.facePhoto));
        m.put("showName", owner == null ? "" : owner.showName());
        m.put("companyName", owner == null ? "" : nz(owner.companyName));
        m.put("showTime", showTime(d));
        m.put("dockTitle", d.dockTitle);
        m.put("dockContent", d.dockContent);
        m.put("dockImg", d.dockImg);
        m.put("dockType", d.dockType);
        m.put("dockTypeDesc", typeName(d));
        m.put("dockBeginTime", format(d.begin));
        m.put("dockEndTime", format(d.end));
        m.put("dockState", state(d));
        m.put("auditState", d.auditState);
        m.put("auditFailReason", d.auditFailReason);
        m.put("isCollected", collectsOf(userId).contains(d.dockId));
        m.put("isSign", signUp(d.dockId, userId) != null);
        m.put("videoUserCount", signUpsOf(d.dockId).size());
        // No docking here is tied to an online fair.
        m.put("exhId", "");
        m.put("eStatus", 0);
        m.put("isSignExh", -1);
        m.put("shareTitle", d.dockTitle);
        m.put("shareContent", d.dockContent.length() > 50 ? d.dockContent.substring(0, 50) : d.dockContent);
        m.put("shareUrl", server.getBaseUrl("webos") + "h5/videoDock?dockId=" + d.dockId);
        m.put("shareImg", d.dockImg);
        return m;
    }

    private Object signUp(Request req) {
        User user = store.requireUser(req.userId());
        Dock d = requireDock(req);
        if (d.auditState != 2) {
            throw ApiError.fail("该视频对接尚未通过审核");
        }
        if (state(d) == 3) {
            throw ApiError.fail("该视频对接已结束");
        }
        if (d.userId.equals(user.userId)) {
            throw ApiError.fail("不能报名自己发起的视频对接");
        }
        if (signUp(d.dockId, user.userId) != null) {
            throw ApiError.fail("您已报名该视频对接");
        }
        SignUp s = new SignUp();
        s.dockId = d.dockId;
        s.userId = user.userId;
        if (req.intParam("actType", 0) == 1) {
            s.trueName = user.showName();
            s.mobile = nz(user.mobile);
            s.companyName = nz(user.companyName);
        } else {
            s.trueName = req.require("trueName", "请输入姓名");
            s.mobile = req.require("mobile", "请输入手机号");
            if (!s.mobile.matches("1\\d{10}")) {
                throw ApiError.fail("手机号格式不正确");
            }
            s.companyName = req.str("companyName");
        }
        s.signTime = format(System.currentTimeMillis());
        signUpsOf(d.dockId).add(s);
        req.setMessage("报名成功");
        return null;
    }

    private Object collect(Request req) {
        User user = store.requireUser(req.userId());
        Dock d = requireDock(req);
        Set<Integer> mine = collectsOf(user.userId);
        if ("1".equals(req.str("collectType"))) {
            mine.add(d.dockId);
            req.setMessage("收藏成功");
        } else {
            mine.remove(d.dockId);
            req.setMessage("取消收藏成功");
        }
        return null;
    }

    private Object create(Request req) {
        User user = store.requireUser(req.userId());
        if (!user.hasMobile()) {
            throw ApiError.fail("请先绑定手机号");
        }
        String title = req.require("dockTitle", "请输入对接标题");
        String type = req.require("dockType", "请选择对接类型");
        if (!types.containsKey(type)) {
            throw ApiError.fail("对接类型不存在");
        }
        long begin = parse(req.require("dockBeginTime", "请选择开始时间"));
        long end = parse(req.require("dockEndTime", "请选择结束时间"));
        if (end <= begin) {
            throw ApiError.fail("结束时间需晚于开始时间");
        }
        String content = req.require("dockContent", "请输入对接简介");
        Dock d;
        if (req.has("dockId")) {
            d = requireDock(req);
            if (!d.userId.equals(user.userId)) {
                throw ApiError.fail("只能编辑自己发起的视频对接");
            }
        } else {
            d = new Dock();
            d.dockId = nextDockId++;
            d.userId = user.userId;
            d.createdAt = System.currentTimeMillis();
            docks.add(d);
        }
        d.dockTitle = title;
        d.dockType = type;
        d.dockContent = content;
        d.begin = begin;
        d.end = end;
        // a new or changed docking is reviewed again
        d.auditState = 1;
        d.auditFailReason = "";
        req.setMessage("提交成功，请等待审核");
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("dockId", d.dockId);
        return m;
    }

    private Object myList(Request req) {
        User user = store.requireUser(req.userId());
        List<Dock> mine = new ArrayList<Dock>();
        for (Dock d : docks) {
            if (req.intParam("type", 1) == 2 ? signUp(d.dockId, user.userId) != null : d.userId.equals(user.userId)) {
                mine.add(d);
            }
        }
        Collections.sort(mine, (a, b) -> Long.compare(b.createdAt, a.createdAt));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Dock d : mine) {
            rows.add(row(d));
        }
        return rows;
    }

    private Object reservations(Request req) {
        User user = store.requireUser(req.userId());
        Dock d = requireDock(req);
        if (!d.userId.equals(user.userId)) {
            throw ApiError.fail("只有发起人可以查看预约名单");
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (SignUp s : signUpsOf(d.dockId)) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("trueName", s.trueName);
            m.put("companyName", s.companyName);
            m.put("signTime", s.signTime);
            rows.add(m);
        }
        return rows;
    }

    private Page sharePage(Request req) {
        Dock d = dock(req.intParam("dockId", 0));
        if (d == null || d.auditState != 2) {
            return null;
        }
        return Page.of(d.dockTitle, showTime(d), typeName(d), d.dockContent);
    }

    /**
     * A docking as a fair lists its video rooms (ExhVideoDockInfo, exhId left to the fair), dockNum
     * its sign-ups; null for an unknown one.
     */
    static Map<String, Object> fairRoom(Store store, int dockId) {
        MultiVideoApi api;
        synchronized (APIS) {
            api = APIS.get(store);
        }
        Dock d = api.dock(dockId);
        if (d == null) {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("dockId", d.dockId);
        m.put("dockTitle", d.dockTitle);
        m.put("createTime", format(d.createdAt));
        m.put("userId", d.userId);
        m.put("dockNum", api.signUpsOf(d.dockId).size());
        m.put("dockImg", d.dockImg);
        m.put("dockContent", d.dockContent);
        m.put("dockBeginTime", format(d.begin));
        m.put("dockEndTime", format(d.end));
        m.put("dockState", String.valueOf(api.state(d)));
        m.put("dockStateDesc", STATE_NAMES[api.state(d)]);
        return m;
    }

    // ------------------------------------------------------------------ helpers

    private List<Dock> approved() {
        List<Dock> out = new ArrayList<Dock>();
        for (Dock d : docks) {
            if (d.auditState == 2) {
                out.add(d);
            }
        }
        return out;
    }

    /** Under way first, then upcoming, then ended; by begin time within each. */
    private List<Dock> ordered(List<Dock> list) {
        final int[] rank = {0, 1, 0, 2};
        Collections.sort(list, (a, b) -> {
            int r = Integer.compare(rank[state(a)], rank[state(b)]);
            return r != 0 ? r : Long.compare(a.begin, b.begin);
        });
        return list;
    }

    private Map<String, Object> row(Dock d) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("dockId", d.dockId);
        m.put("dockTitle", d.dockTitle);
        m.put("dockContent", d.dockContent);
        m.put("dockImg", d.dockImg);
        m.put("dockType", d.dockType);
        m.put("dockTypeDesc", typeName(d));
        m.put("dockBeginTime", format(d.begin));
        m.put("dockEndTime", format(d.end));
        m.put("showTime", showTime(d));
        m.put("dockState", state(d));
        m.put("auditState", d.auditState);
        m.put("videoUserCount", signUpsOf(d.dockId).size());
        return m;
    }

    private int state(Dock d) {
        long now = System.currentTimeMillis();
        return now < d.begin ? 1 : now < d.end ? 2 : 3;
    }

    private String typeName(Dock d) {
        return nz(types.get(d.dockType));
    }

    private static String showTime(Dock d) {
        return format(d.begin) + " 至 " + format(d.end);
    }

    private Dock dock(int dockId) {
        for (Dock d : docks) {
            if (d.dockId == dockId) {
                return d;
            }
        }
        return null;
    }

    private Dock requireDock(Request req) {
        Dock d = dock(req.intParam("dockId", 0));
        if (d == null) {
            throw ApiError.fail("视频对接不存在");
        }
        return d;
    }

    private List<SignUp> signUpsOf(int dockId) {
        List<SignUp> list = signUps.get(dockId);
        if (list == null) {
            list = new ArrayList<SignUp>();
            signUps.put(dockId, list);
        }
        return list;
    }

    private SignUp signUp(int dockId, String userId) {
        for (SignUp s : signUpsOf(dockId)) {
            if (s.userId.equals(userId)) {
                return s;
            }
        }
        return null;
    }

    private Set<Integer> collectsOf(String userId) {
        Set<Integer> set = collects.get(userId);
        if (set == null) {
            set = new LinkedHashSet<Integer>();
            collects.put(userId, set);
        }
        return set;
    }

    private static String format(long millis) {
        return new SimpleDateFormat(TIME_PATTERN).format(new Date(millis));
    }

    private static long parse(String time) {
        try {
            return new SimpleDateFormat(TIME_PATTERN).parse(time).getTime();
        } catch (ParseException e) {
            throw ApiError.fail("时间格式不正确");
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
