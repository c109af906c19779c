/*
 * Stand-in for the app's HTTP API, run on 127.0.0.1 for development and tests.
 * In-memory state shared by the endpoint areas: accounts and profiles, SMS codes, the one-off
 * tokens of the registration and password flows, IM tokens, and the seed content (seed.json on the
 * class path, or the file named by the system property keyi.server.seed) that areas read, filter
 * and page. Handlers run one at a time (the server has a single dispatcher thread), and the
 * methods are synchronized as well so tests may call them from their own thread.
 */
package com.ky.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    /** How long an SMS code stays valid. */
    public static final long CODE_TTL_MS = 10 * 60 * 1000L;
    /** How long the one-off tokens (encryMobile, encryUserId, a verified mobile) stay valid. */
    public static final long TOKEN_TTL_MS = 30 * 60 * 1000L;

    private static final Gson GSON = new Gson();

    private final JsonObject seed;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private int nextUserId = 10001;

    private final Map<String, SmsCode> codes = new HashMap<String, SmsCode>();
    private final Map<String, Token> encryMobiles = new HashMap<String, Token>();
    private final Map<String, Token> encryUserIds = new HashMap<String, Token>();
    private final Map<String, Long> verifiedMobiles = new HashMap<String, Long>();
    private final Map<String, String> imTokens = new HashMap<String, String>();
    private final Map<String, Integer> loginFailures = new HashMap<String, Integer>();

    /** An SMS code issued to a mobile. */
    public static class SmsCode {
        public final String mobile;
        public final String code;
        /** What it was asked for: verifyCodeType, serviceType or isreg as the app sent it. */
        public final String purpose;
        public final long issuedAt;

        SmsCode(String mobile, String code, String purpose, long issuedAt) {
            this.mobile = mobile;
            this.code = code;
            this.purpose = purpose;
            this.issuedAt = issuedAt;
        }
    }

    private static class Token {
        final String value;
        final long issuedAt;

        Token(String value, long issuedAt) {
            this.value = value;
            this.issuedAt = issuedAt;
        }
    }

    /** Loads the seed from keyi.server.seed (a file) or /seed.json on the class path. */
    public Store() {
        this(loadSeed());
    }

    public Store(JsonObject seed) {
        this.seed = seed == null ? new JsonObject() : seed;
        for (JsonElement e : seedArray("users")) {
            User u = GSON.fromJson(e, User.class);
            if (u.userId == null || u.userId.isEmpty()) {
                u.userId = String.valueOf(nextUserId);
            }
            addUser(u);
        }
    }

    private static JsonObject loadSeed() {
        String file = System.getProperty("keyi.server.seed");
        try {
            InputStream in = file != null && !file.isEmpty()
                    ? new FileInputStream(file)
                    : Store.class.getResourceAsStream("/seed.json");
            if (in == null) {
                System.err.println("[store] seed.json not found on the class path; starting empty");
                return new JsonObject();
            }
            Reader r = new InputStreamReader(in, StandardCharsets.UTF_8);
            try {
                return JsonParser.parseReader(r).getAsJsonObject();
            } finally {
                r.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + (file != null ? file : "/seed.json"), e);
        }
    }

    // ------------------------------------------------------------------ seed content

    /**
     * Adds the sections of an area's own seed file (a class-path resource such as
     * "/seed-home.json") to the seed; an area's register method calls it first.
     */
    public synchronized void mergeSeed(String resource) {
        InputStream in = Store.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException("seed not found on the class path: " + resource);
        }
        try {
            Reader r = new InputStreamReader(in, StandardCharsets.UTF_8);
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                    seed.add(e.getKey(), e.getValue());
                }
            } finally {
                r.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + resource, e);
        }
    }

    /** The whole seed object. Areas read their own sections from it. */
    public JsonObject seed() {
        return seed;
    }

    /** A seed section that is an array, or an empty array when absent. */
    public JsonArray seedArray(String name) {
        JsonElement e = seed.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** A seed section that is an object, or an empty object when absent. */
    public JsonObject seedObject(String name) {
        JsonElement e = seed.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** A seed array section parsed into a fresh, mutable list of the given type. */
    public <T> List<T> seedList(String name, Class<T> type) {
        List<T> out = new ArrayList<T>();
        for (JsonElement e : seedArray(name)) {
            out.add(GSON.fromJson(e, type));
        }
        return out;
    }

    // ------------------------------------------------------------------ users

    public synchronized User userById(String userId) {
        if (userId == null || userId.isEmpty()) {
            return null;
        }
        return users.get(userId);
    }

    /** The caller's account, or ApiError -99 (the app logs out) when userId is empty or unknown. */
    public synchronized User requireUser(String userId) {
        User u = userById(userId);
        if (u == null) {
            throw new ApiError(ApiError.LOGOUT, "登录已失效，请重新登录");
        }
        return u;
    }

    public synchronized User userByMobile(String mobile) {
        if (mobile == null || mobile.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    /**
     * The account an app "userName"/"username"/"knumber" field names: the name shown, the company
     * name, the mobile or the user id.
     */
    public synchronized User userByName(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        User u = users.get(name);
        if (u != null) {
            return u;
        }
        for (User x : users.values()) {
            if (name.equals(x.mobile) || name.equals(x.userName) || name.equals(x.companyName)) {
                return x;
            }
        }
        return null;
    }

    public synchronized User userByThird(String thirdType, String thirdId) {
        if (thirdType == null || thirdId == null || thirdId.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (thirdId.equals(u.third.get(thirdType))) {
                return u;
            }
        }
        return null;
    }

    public synchronized List<User> users() {
        return new ArrayList<User>(users.values());
    }

    /** Adds an account, giving it the next user id when it has none. */
    public synchronized User addUser(User u) {
        if (u.userId == null || u.userId.isEmpty()) {
            u.userId = String.valueOf(nextUserId);
        }
        try {
            nextUserId = Math.max(nextUserId, Integer.parseInt(u.userId) + 1);
        } catch (NumberFormatException ignored) {
            // non-numeric seed ids do not move the counter
        }
        if (u.createTime == 0) {
            u.createTime = System.currentTimeMillis();
        }
        if (u.third == null) {
            u.third = new LinkedHashMap<String, String>();
        }
        if (u.goodAtField == null) {
            u.goodAtField = new ArrayList<String>();
        }
        users.put(u.userId, u);
        return u;
    }

    /** Whether another account than exceptUserId already uses the mobile. */
    public synchronized boolean isMobileTaken(String mobile, String exceptUserId) {
        User u = userByMobile(mobile);
        return u != null && !u.userId.equals(exceptUserId);
    }

    // ------------------------------------------------------------------ SMS codes

    /** Issues a 6-digit code to a mobile, replacing any earlier one, and prints it as "[sms] mobile code". */
    public synchronized String issueCode(String mobile, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, new SmsCode(mobile, code, purpose == null ? "" : purpose, System.currentTimeMillis()));
        System.out.println("[sms] " + mobile + " " + code);
        return code;
    }

    /** The last code issued to a mobile and not yet used (valid or expired), or null. For tests. */
    public synchronized String lastCode(String mobile) {
        SmsCode c = codes.get(mobile);
        return c == null ? null : c.code;
    }

    /**
     * Checks a code against the last one issued to the mobile. consume=true uses it up. Throws
     * ApiError(0) with the reason when it does not match.
     */
    public synchronized void verifyCode(String mobile, String code, boolean consume) {
        if (code == null || code.trim().isEmpty()) {
            throw ApiError.fail("请输入验证码");
        }
        SmsCode c = codes.get(mobile);
        if (c == null) {
            throw ApiError.fail("请先获取验证码");
        }
        if (System.currentTimeMillis() - c.issuedAt > CODE_TTL_MS) {
            codes.remove(mobile);
            throw ApiError.fail("验证码已过期，请重新获取");
        }
        if (!c.code.equals(code.trim())) {
            throw ApiError.fail("验证码错误");
        }
        if (consume) {
            codes.remove(mobile);
        }
    }

    // ------------------------------------------------------------------ one-off tokens

    /** A token standing for a mobile whose code was checked (code login of an unknown mobile). */
    public synchronized String issueEncryMobile(String mobile) {
        String t = "em" + randomHex(16);
        encryMobiles.put(t, new Token(mobile, System.currentTimeMillis()));
        return t;
    }

    /** The mobile behind an encryMobile token (used up), or null. */
    public synchronized String takeEncryMobile(String token) {
        Token t = token == null ? null : encryMobiles.remove(token);
        return t == null || expired(t) ? null : t.value;
    }

    /** A token standing for an account whose mobile code was checked (resetPasswordStep1Url). */
    public synchronized String issueEncryUserId(String userId) {
        String t = "eu" + randomHex(16);
        encryUserIds.put(t, new Token(userId, System.currentTimeMillis()));
        return t;
    }

    /** The user id behind an encryUserId token (used up), or null. */
    public synchronized String takeEncryUserId(String token) {
        Token t = token == null ? null : encryUserIds.remove(token);
        return t == null || expired(t) ? null : t.value;
    }

    /** Records that a mobile's code was checked (verifyCaptchaUrl). */
    public synchronized void markVerified(String mobile) {
        verifiedMobiles.put(mobile, System.currentTimeMillis());
    }

    /** Whether the mobile's code was checked recently; uses the mark up. */
    public synchronized boolean takeVerified(String mobile) {
        Long at = verifiedMobiles.remove(mobile);
        return at != null && System.currentTimeMillis() - at <= TOKEN_TTL_MS;
    }

    private static boolean expired(Token t) {
        return System.currentTimeMillis() - t.issuedAt > TOKEN_TTL_MS;
    }

    // ------------------------------------------------------------------ IM tokens, login failures

    /** The IM token of an account, issued on first use and kept. */
    public synchronized String imToken(String userId) {
        String t = imTokens.get(userId);
        if (t == null) {
            t = randomHex(32);
            imTokens.put(userId, t);
        }
        return t;
    }

    /** Counts a wrong password for a mobile and returns the count so far. */
    public synchronized int recordLoginFailure(String mobile) {
        Integer n = loginFailures.get(mobile);
        int c = n == null ? 1 : n + 1;
        loginFailures.put(mobile, c);
        return c;
    }

    public synchronized int loginFailures(String mobile) {
        Integer n = loginFailures.get(mobile);
        return n == null ? 0 : n;
    }

    public synchronized void clearLoginFailures(String mobile) {
        loginFailures.remove(mobile);
    }

    // ------------------------------------------------------------------ helpers

    public String randomHex(int len) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < len) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    public static Gson gson() {
        return GSON;
    }

    // ------------------------------------------------------------------ uploaded files

    private final Map<String, byte[]> uploads = new java.util.HashMap<String, byte[]>();

    /** Keeps an uploaded file and returns the name it is served under (/uploads/<name>). */
    public synchronized String saveUpload(String fileName, byte[] data) {
        String ext = "";
        int dot = fileName.lastIndexOf('.');
        if (dot >= 0 && fileName.length() - dot <= 6) {
            ext = fileName.substring(dot);
        }
        String name = (uploads.size() + 1) + "-" + randomHex(8) + ext;
        uploads.put(name, data);
        return name;
    }

    public synchronized byte[] upload(String name) {
        return uploads.get(name);
    }
}
