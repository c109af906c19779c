/*
 * Stand-in for the app's HTTP API, run on 127.0.0.1 for development and tests.
 * One call as a handler sees it: the endpoint field name and the form parameters (URL-encoded
 * body and query string, UTF-8), with helpers for the common keys (userId, paging).
 */
package com.ky.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Request {

    public static final int DEFAULT_PAGE_SIZE = 10;

    private final String field;
    private final Map<String, String> params;
    private String message = "操作成功";

    public Request(String field, Map<String, String> params) {
        this.field = field;
        this.params = params;
    }

    /** The ApiConfig field name the call came in under (last path segment). */
    public String field() {
        return field;
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    public boolean has(String name) {
        String v = params.get(name);
        return v != null && !v.trim().isEmpty();
    }

    /** The raw value, or null when the key is absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The trimmed value of the first key present and non-empty, or "" when none is. */
    public String str(String... names) {
        for (String n : names) {
            String v = params.get(n);
            if (v != null && !v.trim().isEmpty()) {
                return v.trim();
            }
        }
        return "";
    }

    /** The trimmed value, or an ApiError(0, msg) when it is absent or empty. */
    public String require(String name, String msg) {
        String v = str(name);
        if (v.isEmpty()) {
            throw ApiError.fail(msg);
        }
        return v;
    }

    public int intParam(String name, int def) {
        String v = str(name);
        if (v.isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    /** The caller's user id (the form field "userId"), "" when logged out. */
    public String userId() {
        return str("userId");
    }

    /** 1-based page number from pageIndex or pageindex (default 1). */
    public int pageIndex() {
        int p = has("pageIndex") ? intParam("pageIndex", 1) : intParam("pageindex", 1);
        return p < 1 ? 1 : p;
    }

    /** Page size from pageSize or pagesize (default 10). */
    public int pageSize() {
        int s = has("pageSize") ? intParam("pageSize", DEFAULT_PAGE_SIZE) : intParam("pagesize", DEFAULT_PAGE_SIZE);
        return s < 1 ? DEFAULT_PAGE_SIZE : s;
    }

    /** The requested page of a list; an empty list (never null) past the end. */
    public <T> List<T> page(List<T> all) {
        List<T> out = new ArrayList<T>();
        if (all == null) {
            return out;
        }
        int from = (pageIndex() - 1) * pageSize();
        int to = Math.min(all.size(), from + pageSize());
        for (int i = from; i < to; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** Whether a filter value means "any" (不限): absent, empty or "-1". */
    public boolean isAny(String name) {
        String v = str(name);
        return v.isEmpty() || "-1".equals(v);
    }

    /** Sets the msg of a code-1 reply (default "操作成功"). */
    public void setMessage(String message) {
        this.message = message;
    }

    public String message() {
        return message;
    }
}
