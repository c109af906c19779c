/*
 * Stand-in for the app's HTTP API, run on 127.0.0.1 for development and tests.
 * Business cards area: card exchanges, collected cards and the user's notices. Seed records come
 * from seed-cards.json ("cards", "cardCollects", "notifications").
 *
 * A card record is kept per pair of users: exchangeCardUrl creates it in state 1 with the
 * requestor's card; agreeExchangeCardUrl with the receiver's card fields moves it to state 2
 * (called with the cardId only, it answers the receiver's own card to fill in the form and changes
 * nothing). Both parties read it in cardRecordListUrl and exchangeCardDetailUrl, which shows the
 * other party's card (the requestor's own card while its request is pending). A card can be
 * collected once the two have exchanged cards; cardCollectListUrl lists the collected cards.
 */
package com.ky.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class CardsApi {

    /** A card as one party sent it. */
    static class Card {
        String userName = "";
        String mobile = "";
        String email = "";
        String compName = "";
    }

    /** One exchange between two users. */
    static class Record {
        int cardId;
        String requestor;
        String receiver;
        /** 1 requested, 2 exchanged. */
        int state;
        String createTime = "";
        String agreeTime = "";
        String exhId = "";
        Card requestorCard = new Card();
        Card receiverCard;
    }

    private final Store store;
    private final List<Record> records = new ArrayList<Record>();
    /** "collector/target" pairs, in the order they were collected. */
    private final Set<String> collects = new LinkedHashSet<String>();
    private int nextId = 100;

    private CardsApi(Store store) {
        this.store = store;
        for (JsonElement e : store.seedArray("cards")) {
            JsonObject o = e.getAsJsonObject();
            Record r = new Record();
            r.cardId = o.get("cardId").getAsInt();
            r.requestor = o.get("requestor").getAsString();
            r.receiver = o.get("receiver").getAsString();
            r.state = o.get("state").getAsInt();
            r.createTime = o.get("createTime").getAsString();
            r.agreeTime = o.get("agreeTime").getAsString();
            r.requestorCard = Store.gson().fromJson(o.get("requestorCard"), Card.class);
            if (o.has("receiverCard")) {
                r.receiverCard = Store.gson().fromJson(o.get("receiverCard"), Card.class);
            }
            records.add(r);
            nextId = Math.max(nextId, r.cardId + 1);
        }
        for (JsonElement e : store.seedArray("cardCollects")) {
            JsonObject o = e.getAsJsonObject();
            collects.add(o.get("collector").getAsString() + "/" + o.get("target").getAsString());
        }
    }

    public static void register(ApiServer server, final Store store) {
        store.mergeSeed("/seed-cards.json");
        final CardsApi api = new CardsApi(store);
        server.register("exchangeCardUrl", req -> api.exchange(req));
        server.register("exchangeCardDetailUrl", req -> api.detail(req));
        server.register("agreeExchangeCardUrl", req -> api.agree(req));
        server.register("cardRecordListUrl", req -> api.recordList(req));
        server.register("collectCardUrl", req -> api.collect(req));
        server.register("cardCollectListUrl", req -> api.collectList(req));
        server.register("localNotificationUrl", req -> api.notifications(req));
    }

    // ================================================================== exchanges

    private synchronized Object exchange(Request req) {
        User me = store.requireUser(req.userId());
        String receiver = req.require("receiver", "缺少交换对象");
        if (receiver.equals(me.userId)) {
            throw ApiError.fail("不能与自己交换名片");
        }
        if (store.userById(receiver) == null) {
            throw ApiError.fail("该用户不存在");
        }
        Card card = cardFrom(req);
        if (card.mobile.isEmpty()) {
            throw ApiError.fail("请先绑定手机号");
        }
        Record old = between(me.userId, receiver);
        if (old != null) {
            if (old.state == 2) {
                throw ApiError.fail("你们已交换过名片");
            }
            throw ApiError.fail(old.requestor.equals(me.userId) ? "已发送过交换请求，请等待对方同意" : "对方已向您发出交换请求，请在交换名片记录中查看");
        }
        Record r = new Record();
        r.cardId = nextId++;
        r.requestor = me.userId;
        r.receiver = receiver;
        r.state = 1;
        r.createTime = now();
        r.exhId = req.str("exhId");
        r.requestorCard = card;
        records.add(r);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("cardId", r.cardId);
        return data;
    }

    private synchronized Object agree(Request req) {
        User me = store.requireUser(req.userId());
        Record r = recordOf(me.userId, req);
        if (!r.receiver.equals(me.userId)) {
            throw ApiError.fail("只有被请求方可以同意交换");
        }
        if (!req.has("userName")) {
            // the agree form asks for the receiver's own card first
            return cardInfo(r, me.userId, ownCard(me), me);
        }
        if (r.state == 2) {
            throw ApiError.fail("已同意过交换名片");
        }
        Card card = cardFrom(req);
        if (card.mobile.isEmpty()) {
            throw ApiError.fail("请先绑定手机号");
        }
        r.receiverCard = card;
        r.state = 2;
        r.agreeTime = now();
        return null;
    }

    private synchronized Object detail(Request req) {
        User me = store.requireUser(req.userId());
        Record r = recordOf(me.userId, req);
        boolean mine = r.requestor.equals(me.userId);
        if (mine && r.state == 1) {
            return cardInfo(r, me.userId, r.requestorCard, me);
        }
        String other = mine ? r.receiver : r.requestor;
        return cardInfo(r, me.userId, mine ? r.receiverCard : r.requestorCard, store.userById(other));
    }

    private synchronized Object recordList(Request req) {
        User me = store.requireUser(req.userId());
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = records.size() - 1; i >= 0; i--) {
            Record r = records.get(i);
            boolean mine = r.requestor.equals(me.userId);
            if (!mine && !r.receiver.equals(me.userId)) {
                continue;
            }
            String other = mine ? r.receiver : r.requestor;
            User u = store.userById(other);
            Card otherCard = mine ? r.receiverCard : r.requestorCard;
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("cardId", r.cardId);
            m.put("requestor", r.requestor);
            m.put("receiver", r.receiver);
            m.put("userName", otherCard != null && !otherCard.userName.isEmpty() ? otherCard.userName : (u == null ? other : u.userName));
            m.put("facePhoto", u == null ? "" : u.facePhoto);
            m.put("createTime", r.createTime);
            m.put("agreeTime", r.agreeTime);
            m.put("state", r.state);
            m.put("stateDesc", r.state == 2 ? "已交换" : (mine ? "等待对方同意" : "请求交换名片"));
            rows.add(m);
        }
        return req.page(rows);
    }

    // ================================================================== collects

    private synchronized Object collect(Request req) {
        User me = store.requireUser(req.userId());
        String target = req.require("targetUserId", "缺少名片用户");
        String key = me.userId + "/" + target;
        if ("1".equals(req.str("isCollected"))) {
            Record r = between(me.userId, target);
            if (r == null || r.state != 2) {
                throw ApiError.fail("交换名片后才能收藏");
            }
            collects.add(key);
        } else if ("0".equals(req.str("isCollected"))) {
            collects.remove(key);
        } else {
            throw ApiError.fail("参数错误");
        }
        return null;
    }

    private synchronized Object collectList(Request req) {
        User me = store.requireUser(req.userId());
        List<String> keys = new ArrayList<String>(collects);
        Collections.reverse(keys);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (String key : keys) {
            if (!key.startsWith(me.userId + "/")) {
                continue;
            }
            String target = key.substring(me.userId.length() + 1);
            Record r = between(me.userId, target);
            User u = store.userById(target);
            if (r == null || u == null) {
                continue;
            }
            Card card = r.requestor.equals(target) ? r.requestorCard : r.receiverCard;
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("userId", target);
            m.put("userName", card.userName);
            m.put("mobile", card.mobile);
            m.put("email", card.email);
            m.put("compName", card.compName);
            m.put("facePhoto", u.facePhoto);
            m.put("identityType", identityType(u));
            m.put("expertType", 0);
            m.put("isAuth", u.isCooperation == 1);
            rows.add(m);
        }
        return req.page(rows);
    }

    // ================================================================== notices

    /**
     * The user's notices (and those sent to everyone), newest page first; each page reads oldest
     * to newest, as the list shows older pages above.
     */
    private Object notifications(Request req) {
        User me = store.requireUser(req.userId());
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonElement e : store.seedArray("notifications")) {
            JsonObject o = e.getAsJsonObject();
            String to = o.get("userId").getAsString();
            if (to.isEmpty() || to.equals(me.userId)) {
                mine.add(o);
            }
        }
        Collections.sort(mine, (a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
        List<JsonObject> page = req.page(mine);
        Collections.reverse(page);
        return page;
    }

    // ================================================================== helpers

    private Record between(String a, String b) {
        for (Record r : records) {
            if ((r.requestor.equals(a) && r.receiver.equals(b)) || (r.requestor.equals(b) && r.receiver.equals(a))) {
                return r;
            }
        }
        return null;
    }

    /** The record named by cardId that the caller is a party of. */
    private Record recordOf(String userId, Request req) {
        int cardId = req.intParam("cardId", 0);
        for (Record r : records) {
            if (r.cardId == cardId && (r.requestor.equals(userId) || r.receiver.equals(userId))) {
                return r;
            }
        }
        throw ApiError.fail("名片记录不存在");
    }

    private static Card cardFrom(Request req) {
        Card card = new Card();
        card.userName = req.str("userName");
        card.mobile = req.str("mobile");
        card.email = req.str("email");
        card.compName = req.str("compName");
        return card;
    }

    /** The user's card from the profile, for a form the user fills in. */
    private static Card ownCard(User u) {
        Card card = new Card();
        card.userName = u.isOrg() && !u.contactName.isEmpty() ? u.contactName : u.userName;
        card.mobile = u.mobile;
        card.email = u.email;
        card.compName = u.isOrg() ? u.companyName : u.unit;
        return card;
    }

    /** ExchangeCardInfo: the record seen by viewer, showing owner's card. */
    private Map<String, Object> cardInfo(Record r, String viewer, Card card, User owner) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("cardId", r.cardId);
        m.put("isRequestor", r.requestor.equals(viewer) ? 1 : 0);
        m.put("state", r.state);
        m.put("userId", owner == null ? "" : owner.userId);
        m.put("userName", card == null ? "" : card.userName);
        m.put("mobile", card == null ? "" : card.mobile);
        m.put("email", card == null ? "" : card.email);
        m.put("compName", card == null ? "" : card.compName);
        m.put("facePhoto", owner == null ? "" : owner.facePhoto);
        m.put("identityType", owner == null ? 1 : identityType(owner));
        m.put("expertType", 0);
        m.put("isAuth", owner != null && owner.isCooperation == 1);
        m.put("isCollect", owner != null && collects.contains(viewer + "/" + owner.userId) ? 1 : 0);
        return m;
    }

    /** 3 for a college, 1 for everyone else (a person's homepage). */
    private static int identityType(User u) {
        return u.userIdentity == 301 ? 3 : 1;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
