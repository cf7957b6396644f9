// Stand-in for the app's remote servers, on 127.0.0.1 (so no run or test calls a host the code names):
// the IP-locale server (/iplocale/, signed GET of com.pelvinia.iplocale.IpLocaleApi), the push-token
// server (/token, com.pelvinia.app.push.impl.PushTokenManager), the install-report server (/install,
// com.pelvinia.analytics.install.InstallReporter), the ip-info server (/json,
// h5adapter.util.AppUtils.fetchIpInfo) and the SDK's config server ([/integration]/autopilot/v6/get and
// /submit, com.briverex.alliance.core.prefs.AutopilotSyncService). The config server's app key, signing
// key and fetch answer come from config_server.json beside this file; the IP-locale signing key from
// assets/framework_config.json. What the servers receive is kept in the public lists below for tests.
package com.dravorio.pool.android.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class LocalServer {

    /** Read at start, relative to the project directory. */
    static final String DATA_FILE = "stubs/com/dravorio/pool/android/server/config_server.json";
    static final String FRAMEWORK_CONFIG = "assets/framework_config.json";

    /** The country code the IP-locale server and /json answer. */
    public static volatile String countryCode = "US";
    /** HMAC key of the IP-locale requests (libFramework/IpLocale/SigningKey of the framework config). */
    public static volatile String ipLocaleKey;
    /** Expected X-APP-KEY and HMAC key of the config server, and its fetch answer (DATA_FILE "answer"). */
    public static volatile String appKey, signingKey;
    public static volatile JsonObject answer;
    /** The fetch answers of logged-in accounts (DATA_FILE "accounts"), by the request's uids.account_id. */
    public static volatile JsonObject accounts;
    /** HTTP status the config server gives a well-signed request; another than 200 is a server error. */
    public static volatile int configStatus = 200;
    /** All query params of each push-token request. */
    public static final List<Map<String, String>> tokens = new CopyOnWriteArrayList<>();
    /** All query params of each install report. */
    public static final List<Map<String, String>> installs = new CopyOnWriteArrayList<>();
    /** The signed content of each accepted fetch and submit (submit: req_meta, events[], ...). */
    public static final List<JsonObject> fetches = new CopyOnWriteArrayList<>(), submits = new CopyOnWriteArrayList<>();
    /** Paths of the requests refused for a wrong app key or signature. */
    public static final List<String> refused = new CopyOnWriteArrayList<>();
    /** Paths of the well-signed requests answered with the server error configStatus. */
    public static final List<String> failed = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    /** Reads the data files, forgets what was received and listens on 127.0.0.1:port. */
    public static synchronized void start(int port) throws IOException {
        stop();
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_FILE)), UTF_8)).getAsJsonObject();
        appKey = data.get("app_key").getAsString();
        signingKey = data.get("signing_key").getAsString();
        answer = data.getAsJsonObject("answer");
        accounts = data.getAsJsonObject("accounts");
        ipLocaleKey = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(FRAMEWORK_CONFIG)), UTF_8)).getAsJsonObject()
                .getAsJsonObject("libFramework").getAsJsonObject("IpLocale").get("SigningKey").getAsString();
        tokens.clear();
        installs.clear();
        fetches.clear();
        submits.clear();
        refused.clear();
        failed.clear();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/iplocale/", LocalServer::ipLocale);
        server.createContext("/token", keepingQuery(tokens));
        server.createContext("/install", keepingQuery(installs));
        server.createContext("/json", exchange -> reply(exchange, 200,
                "{\"status\":\"success\",\"countryCode\":\"" + countryCode + "\",\"query\":\"127.0.0.1\"}"));
        server.createContext("/autopilot/v6/", LocalServer::autopilot);
        server.createContext("/integration/autopilot/v6/", LocalServer::autopilot);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Keeps the query params of each request in the list and answers meta.code 200. */
    private static HttpHandler keepingQuery(List<Map<String, String>> requests) {
        return exchange -> {
            requests.add(params(exchange.getRequestURI().getRawQuery()));
            reply(exchange, 200, "{\"meta\":{\"code\":200}}");
        };
    }

    /** Signed GET (content, signature): meta.code 200 and data.country_code, or meta.code 401. */
    private static void ipLocale(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        if (params.containsKey("content") && hmac(params.get("content"), ipLocaleKey).equals(params.get("signature"))) {
            reply(exchange, 200, "{\"meta\":{\"code\":200},\"data\":{\"country_code\":\"" + countryCode + "\"}}");
        } else {
            refused.add(exchange.getRequestURI().getPath());
            reply(exchange, 200, "{\"meta\":{\"code\":401,\"error_message\":\"wrong signature\"}}");
        }
    }

    /** Signed form POST (content, signature, cten=p) with X-APP-KEY; a wrong one gets HTTP 401. */
    private static void autopilot(HttpExchange exchange) throws IOException {
        Map<String, String> form = params(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
        String content = form.get("content");
        if (!appKey.equals(exchange.getRequestHeaders().getFirst("X-APP-KEY")) || content == null
                || !"p".equals(form.get("cten")) || !hmac(content, signingKey).equals(form.get("signature"))) {
            refused.add(exchange.getRequestURI().getPath());
            reply(exchange, 401, "{\"meta\":{\"code\":401,\"error_message\":\"wrong app key or signature\"}}");
        } else if (configStatus != 200) {
            failed.add(exchange.getRequestURI().getPath());
            reply(exchange, configStatus, "{\"meta\":{\"code\":" + configStatus + "}}");
        } else if (exchange.getRequestURI().getPath().endsWith("/submit")) {
            submits.add(JsonParser.parseString(content).getAsJsonObject());
            reply(exchange, 200, "{\"meta\":{\"code\":200}}");
        } else {
            JsonObject request = JsonParser.parseString(content).getAsJsonObject();
            fetches.add(request);
            JsonObject uids = request.has("uids") ? request.getAsJsonObject("uids") : new JsonObject();
            String account = uids.has("account_id") ? uids.get("account_id").getAsString() : "";
            JsonObject fetched = (accounts.has(account) ? accounts.getAsJsonObject(account) : answer).deepCopy();
            fetched.addProperty("timestamp", System.currentTimeMillis());
            reply(exchange, 200, fetched.toString());
        }
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return params;
    }

    /** Lowercase hex HMAC-SHA256 of the UTF-8 content, as IpLocaleApi and SignedRequest compute it. */
    static String hmac(String content, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(content.getBytes(UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
