/*
 * Stand-in for the app's HTTP API, run on 127.0.0.1 for development and tests.
 * Settings area: feedback (feedbackApiUrl) is kept per server with the sender and the time. The
 * version check (checkVersionUrl) and the customer-service page are served by StartApi.
 */
package com.ky.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class SettingsApi {

    /** One piece of feedback as received. */
    public static class Feedback {
        /** "" when sent logged out. */
        public final String userId;
        public final String content;
        public final long time;

        Feedback(String userId, String content, long time) {
            this.userId = userId;
            this.content = content;
            this.time = time;
        }
    }

    private static final Map<Store, List<Feedback>> FEEDBACK = new WeakHashMap<Store, List<Feedback>>();

    private SettingsApi() {
    }

    public static void register(ApiServer server, final Store store) {
        server.register("feedbackApiUrl", req -> feedback(store, req));
    }

    /**
     * feedbackApiUrl: content is required; a logged-in sender (userId) must be a known account
     * (-99 otherwise), and feedback may also come from a logged-out user.
     */
    static Object feedback(Store store, Request req) {
        String content = req.require("content", "反馈内容不能为空");
        String userId = req.userId();
        if (!userId.isEmpty()) {
            store.requireUser(userId);
        }
        synchronized (FEEDBACK) {
            List<Feedback> list = FEEDBACK.get(store);
            if (list == null) {
                list = new ArrayList<Feedback>();
                FEEDBACK.put(store, list);
            }
            list.add(new Feedback(userId, content, System.currentTimeMillis()));
        }
        req.setMessage("提交成功");
        return null;
    }

    /** The feedback a server's store has received, oldest first. */
    public static List<Feedback> received(Store store) {
        synchronized (FEEDBACK) {
            List<Feedback> list = FEEDBACK.get(store);
            return list == null ? new ArrayList<Feedback>() : new ArrayList<Feedback>(list);
        }
    }
}
