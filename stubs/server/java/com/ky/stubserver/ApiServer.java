/*
 * Stand-in for the app's HTTP API, run on 127.0.0.1 for development and tests.
 *
 * URLs: <base>app/<fieldName> for JSON endpoints and <base>h5/<fieldName> for web pages, where
 * <base> is http://127.0.0.1:<port>/<host>/ and host is one of webos, api, interface, www, webim
 * (the host segment is ignored; routing is on the last path segment, the ApiConfig field name).
 * The live module's chat log and image-text list come as <base>appLive/<name> and are served the
 * same way.
 * /exh/... serves the exhibition site's pages by the last path segment too; a numeric last segment
 * is the id of the page named before it. /tb/... serves the customer-service chat page.
 * /uploads/<name> serves an uploaded file, or else the seeds' picture of that name (data/uploads/,
 * "{base}uploads/<name>" in the seeds).
 *
 * The app posts application/x-www-form-urlencoded forms (UTF-8) and reads
 * {"code":1,"msg":"...","data":...}; any other code is an error carrying msg (and the code again
 * as "error"), and -99 logs the user out. Replies are always HTTP 200 with that envelope.
 *
 * Settings (system properties): keyi.server.port (default 18080, 0 = any free port),
 * keyi.server.seed (a seed file to read instead of /seed.json on the class path),
 * keyi.server.log (false silences the one-line call log).
 *
 * Areas: each area class has a static register(ApiServer, Store) method and is listed once in
 * registerAreas() below.
 */
package com.ky.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {

    public static final String PORT_PROPERTY = "keyi.server.port";
    public static final int DEFAULT_PORT = 18080;
    /** The host segments the app's five base URLs use. */
    public static final String[] HOSTS = {"webos", "api", "interface", "www", "webim"};
    /** The page name served under /tb/... (customer service). */
    public static final String CUSTOMER_SERVICE_PAGE = "customerService";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Store store;
    private final int requestedPort;
    private final boolean log;
    private final Map<String, Handler> handlers = new LinkedHashMap<String, Handler>();
    private final Map<String, PageHandler> pages = new LinkedHashMap<String, PageHandler>();
    private HttpServer server;

    /** Port from keyi.server.port (default 18080), seed from the class path. */
    public ApiServer() {
        this(new Store(), Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT));
    }

    /** port 0 = any free port. */
    public ApiServer(Store store, int port) {
        this.store = store;
        this.requestedPort = port;
        this.log = !"false".equals(System.getProperty("keyi.server.log"));
        registerAreas();
    }

    /** The endpoint areas, one line each. */
    private void registerAreas() {
        StartApi.register(this, store);
        AccountApi.register(this, store);
        UploadApi.register(this, store);
        TecApi.register(this, store);
        AssessmentApi.register(this, store);
        SettingsApi.register(this, store);
        HomeApi.register(this, store);
        LiveApi.register(this, store);
        ExpertsApi.register(this, store);
        FairsApi.register(this, store);
        MultiVideoApi.register(this, store);
        CardsApi.register(this, store);
    }

    // ------------------------------------------------------------------ registry

    /** Serves a JSON endpoint under <base>app/<fieldName>. A name can be registered once. */
    public synchronized void register(String fieldName, Handler handler) {
        if (handlers.containsKey(fieldName)) {
            throw new IllegalStateException("endpoint registered twice: " + fieldName);
        }
        handlers.put(fieldName, handler);
    }

    /** Serves a web page under <base>h5/<name>. A name can be registered once. */
    public synchronized void registerPage(String name, PageHandler page) {
        if (pages.containsKey(name)) {
            throw new IllegalStateException("page registered twice: " + name);
        }
        pages.put(name, page);
    }

    public synchronized List<String> fieldNames() {
        return Collections.unmodifiableList(new ArrayList<String>(handlers.keySet()));
    }

    public Store getStore() {
        return store;
    }

    // ------------------------------------------------------------------ lifecycle

    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        server.createContext("/", this::handle);
        server.setExecutor(null); // one dispatcher thread: handlers run one at a time
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public synchronized int getPort() {
        if (server == null) {
            throw new IllegalStateException("server not started");
        }
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:<port>/ */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** http://127.0.0.1:<port>/<host>/, one of the app's five base URLs. */
    public String getBaseUrl(String host) {
        return getBaseUrl() + host + "/";
    }

    /** The customer-service page URL the app's sixth base URL stands for. */
    public String getCustomerServiceUrl() {
        return getBaseUrl() + "tb/code/client/stand-in/6?u_cust_id=999&device=android";
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            List<String> segs = new ArrayList<String>();
            for (String s : path.split("/")) {
                if (!s.isEmpty()) {
                    segs.add(s);
                }
            }
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type == null || !type.toLowerCase().startsWith("multipart/")) {
                    parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
                } else {
                    parseMultipart(type, readAll(ex.getRequestBody()), params);
                }
            }
            int n = segs.size();
            if (n == 2 && "uploads".equals(segs.get(0))) {
                byte[] file = store.upload(segs.get(1));
                InputStream seedPicture = file == null ? ApiServer.class.getResourceAsStream("/uploads/" + segs.get(1)) : null;
                if (seedPicture != null) {
                    file = readAll(seedPicture);
                    seedPicture.close();
                }
                if (file == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found: " + path);
                } else {
                    ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                    ex.sendResponseHeaders(200, file.length);
                    OutputStream out = ex.getResponseBody();
                    out.write(file);
                    out.close();
                }
            } else if (n >= 2 && "exh".equals(segs.get(0))) {
                // the exhibition site's web pages (e.g. /exh/m/act/app/actListHome); a numeric last
                // segment is the id of the page before it (/exh/m/act/app/actDetail/7)
                if (segs.get(n - 1).matches("\\d+")) {
                    params.put("id", segs.get(n - 1));
                    servePage(ex, segs.get(n - 2), params);
                } else {
                    servePage(ex, segs.get(n - 1), params);
                }
            } else if (n >= 1 && "tb".equals(segs.get(0))) {
                servePage(ex, CUSTOMER_SERVICE_PAGE, params);
            } else if (n >= 2 && ("app".equals(segs.get(n - 2)) || "appLive".equals(segs.get(n - 2)))) {
                serveApi(ex, segs.get(n - 1), params);
            } else if (n >= 2 && "h5".equals(segs.get(n - 2))) {
                servePage(ex, segs.get(n - 1), params);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found: " + path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "server error: " + e);
        } finally {
            ex.close();
        }
    }

    private void serveApi(HttpExchange ex, String field, Map<String, String> params) throws IOException {
        Handler h;
        synchronized (this) {
            h = handlers.get(field);
        }
        Request req = new Request(field, params);
        int code;
        String msg;
        Object data = null;
        if (h == null) {
            code = 404;
            msg = "接口不存在：" + field;
        } else {
            try {
                data = h.handle(req);
                code = 1;
                msg = req.message();
            } catch (ApiError e) {
                code = e.getCode();
                msg = e.getMessage() == null ? "" : e.getMessage();
                data = e.getData();
            } catch (Exception e) {
                e.printStackTrace();
                code = 0;
                msg = "服务器内部错误";
            }
        }
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("msg", msg);
        if (code != 1) {
            env.addProperty("error", code); // the upload task reads an error reply's "error"
        }
        JsonElement d = data == null ? JsonNull.INSTANCE
                : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data);
        env.add("data", d);
        if (log) {
            System.out.println("[api] " + field + " userId=" + req.userId() + " -> " + code
                    + (code == 1 ? "" : " " + msg));
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env));
    }

    private void servePage(HttpExchange ex, String name, Map<String, String> params) throws IOException {
        PageHandler h;
        synchronized (this) {
            h = pages.get(name);
        }
        Page page = null;
        if (h != null) {
            try {
                page = h.render(new Request(name, params));
            } catch (ApiError e) {
                page = null;
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain; charset=utf-8", "server error");
                return;
            }
        }
        if (log) {
            System.out.println("[h5] " + name + " -> " + (page == null ? 404 : 200));
        }
        if (page == null) {
            send(ex, 404, "text/html; charset=utf-8",
                    Page.of("页面不存在", "您访问的页面不存在。").toHtml());
        } else {
            send(ex, 200, "text/html; charset=utf-8", page.toHtml());
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int r;
        while ((r = in.read(buf)) != -1) {
            bos.write(buf, 0, r);
        }
        return bos.toByteArray();
    }

    /** Parses a URL-encoded form (UTF-8) into params; later keys win. */
    static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /**
     * Parses a multipart/form-data body: text parts become params; a part with a file name is
     * kept in the store and its stored name is put under the part's name.
     */
    private void parseMultipart(String type, byte[] body, Map<String, String> params) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + 9).replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int dataStart = headerEnd + 4;
                int dataEnd = next - 2;
                String name = headerValue(headers, "name");
                String fileName = headerValue(headers, "filename");
                if (name != null && dataEnd >= dataStart) {
                    byte[] data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
                    if (fileName != null) {
                        params.put(name, store.saveUpload(fileName, data));
                    } else {
                        params.put(name, new String(data, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        int i = headers.indexOf(key + "=\"");
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 2;
        int to = headers.indexOf('"', from);
        return to < 0 ? null : headers.substring(from, to);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ standalone

    /**
     * Starts the server on keyi.server.port (or the first argument, which sets it, so the chat
     * server starts on that port + 1000) and prints its base URLs.
     */
    public static void main(String[] args) throws IOException {
        if (args.length > 0) {
            System.setProperty(PORT_PROPERTY, args[0]);
        }
        final ApiServer s = new ApiServer();
        s.start();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("API stand-in listening on " + s.getBaseUrl());
        for (String host : HOSTS) {
            System.out.println("  base " + s.getBaseUrl(host));
        }
        System.out.println("  customer service " + s.getCustomerServiceUrl());
        System.out.println("  " + s.fieldNames().size() + " endpoints registered");
    }
}
