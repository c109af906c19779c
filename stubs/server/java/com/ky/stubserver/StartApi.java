/*
 * Stand-in for the app's HTTP API, run on 127.0.0.1 for development and tests.
 * Start-up area: version check (newVersionUrl, checkVersionUrl), the province/city list
 * (allPlacesUrl), and the web pages of the agreements and policies plus the customer-service chat
 * page, all from seed.json ("version", "places", "pages", "customerService").
 */
package com.ky.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StartApi {

    private StartApi() {
    }

    public static void register(final ApiServer server, final Store store) {
        Handler version = req -> newVersion(store, server);
        server.register("newVersionUrl", version);
        server.register("checkVersionUrl", version);

        server.register("allPlacesUrl", req -> allPlaces(store));

        // Agreement and policy pages: each seed page names the fields it is served under.
        for (JsonElement e : store.seedArray("pages")) {
            JsonObject p = e.getAsJsonObject();
            final Page page = new Page(str(p, "title"), strings(p.get("paragraphs")));
            for (String name : strings(p.get("names"))) {
                server.registerPage(name, req -> page);
            }
        }

        server.registerPage(ApiServer.CUSTOMER_SERVICE_PAGE, req -> customerService(store));

        // Start-up payload of the main screen: the signed-in user, the version and the
        // video-docking ad, which each user (or a signed-out device) is shown once.
        final String adImage = store.saveUpload("video_docking_ad.png", resource("/ads/video_docking_ad.png"));
        final java.util.Set<String> adShown = new java.util.HashSet<String>();
        server.register("loadingUrl", req -> {
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            User user = store.userById(req.userId());
            if (user != null) {
                data.put("user", user.toLoginInfo());
            }
            data.put("version", newVersion(store, server));
            if (adShown.add(req.userId())) {
                Map<String, Object> ad = new LinkedHashMap<String, Object>();
                ad.put("pic", server.getBaseUrl() + "uploads/" + adImage);
                ad.put("link", "multiVideo");
                data.put("videoFirstAdMap", ad);
            }
            return data;
        });
    }

    private static byte[] resource(String path) {
        try (java.io.InputStream in = StartApi.class.getResourceAsStream(path)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read " + path, e);
        }
    }

    /**
     * NewVersionResponse.NewVersion from the seed's version entry; null when the seed has none.
     * "{base}" in downloadUrl stands for the server's base URL.
     */
    static Object newVersion(Store store, ApiServer server) {
        JsonObject v = store.seedObject("version");
        if (v.size() == 0) {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("versionCode", v.has("versionCode") ? v.get("versionCode").getAsInt() : 0);
        m.put("versionName", str(v, "versionName"));
        m.put("strongUp", v.has("strongUp") ? v.get("strongUp").getAsInt() : 0);
        m.put("downloadUrl", str(v, "downloadUrl").replace("{base}", server.getBaseUrl()));
        m.put("updateContent", str(v, "updateContent"));
        return m;
    }

    /** DataAddress: [{id:int, name, city:[{id:int, name}]}], provinces without cities left out. */
    static Object allPlaces(Store store) {
        List<Map<String, Object>> provinces = new ArrayList<Map<String, Object>>();
        for (JsonElement e : store.seedArray("places")) {
            JsonObject p = e.getAsJsonObject();
            List<Map<String, Object>> cities = new ArrayList<Map<String, Object>>();
            JsonArray cs = p.has("city") ? p.getAsJsonArray("city") : new JsonArray();
            for (JsonElement c : cs) {
                JsonObject co = c.getAsJsonObject();
                Map<String, Object> city = new LinkedHashMap<String, Object>();
                city.put("id", co.get("id").getAsInt());
                city.put("name", str(co, "name"));
                cities.add(city);
            }
            if (cities.isEmpty()) {
                continue;
            }
            Map<String, Object> province = new LinkedHashMap<String, Object>();
            province.put("id", p.get("id").getAsInt());
            province.put("name", str(p, "name"));
            province.put("city", cities);
            provinces.add(province);
        }
        return provinces;
    }

    /**
     * A plain chat page: the seed's greeting, a message list, an input box, an image chooser and a
     * link that closes the page (ServerActivity's Android.openAndroid).
     */
    static Page customerService(Store store) {
        JsonObject cs = store.seedObject("customerService");
        String title = cs.has("title") ? str(cs, "title") : "在线客服";
        StringBuilder body = new StringBuilder();
        body.append("<h1>").append(Page.escape(title)).append("</h1>\n")
                .append("<div id=\"msgs\">\n");
        for (String line : strings(cs.get("greeting"))) {
            body.append("<p class=\"agent\">客服：").append(Page.escape(line)).append("</p>\n");
        }
        body.append("</div>\n")
                .append("<form onsubmit=\"var t=document.getElementById('t');if(t.value){")
                .append("var p=document.createElement('p');p.textContent='我：'+t.value;")
                .append("document.getElementById('msgs').appendChild(p);")
                .append("var r=document.createElement('p');r.textContent='客服：")
                .append(Page.escape(cs.has("autoReply") ? str(cs, "autoReply") : "已收到您的留言，客服人员将尽快回复。")
                        .replace("'", "’"))
                .append("';document.getElementById('msgs').appendChild(r);t.value='';}return false;\">\n")
                .append("<input id=\"t\" type=\"text\" placeholder=\"请输入您的问题\">\n")
                .append("<button type=\"submit\">发送</button>\n</form>\n")
                .append("<p><label>发送图片：<input id=\"img\" type=\"file\" accept=\"image/*\"></label></p>\n");
        return Page.html(title, body.toString()).link("结束咨询", "Android", "openAndroid", "");
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A string or an array of strings as a list. */
    static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<String>();
        if (e == null || e.isJsonNull()) {
            return out;
        }
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(x.getAsString());
            }
        } else {
            out.add(e.getAsString());
        }
        return out;
    }
}
