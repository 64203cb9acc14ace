// Stand-in for the programs' backend: shared request, reply-envelope and routing helpers.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

final class Http {
    /**
     * Without HTML escaping, '<', '>', '=' and '&' are written literally; serializeNulls keeps a
     * null payload as "value":null instead of dropping the key.
     */
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    /**
     * 32 MiB, i.e. 33554432 bytes.
     */
    private static final int MAX_BODY = 32 << 20;

    private Http() { }

    /** An API error: the envelope carries {@code code} and {@code msg}, the payload is null. */
    static final class Fail extends RuntimeException {
        /**
         * Kept as text for both envelope styles; reply parses it back when codeAsString is false,
         * so a non-numeric code then throws NumberFormatException.
         */
        final String code;

        Fail(Object code, String msg) {
            super(msg);
            this.code = String.valueOf(code);
        }
    }

    /** A successful API answer whose message differs from the envelope's default. */
    record Ok(Object value, String msg) { }

    /** The reply envelope of one program, e.g. {code,msg,value} or {errno,errmsg,data}. */
    record Envelope(String codeKey, String msgKey, String valueKey, boolean codeAsString, String okMsg) {
        JsonObject reply(String code, String msg, JsonElement payload) {
            JsonObject o = new JsonObject();
            // With codeAsString false, "0" is written as the number 0.
            o.add(codeKey, codeAsString ? new JsonPrimitive(code) : new JsonPrimitive(Integer.parseInt(code)));
            o.addProperty(msgKey, msg);
            // A null payload is stored as JSON null.
            o.add(valueKey, payload);
            return o;
        }
    }

    /** A raw answer to a GET. */
    record Resp(int status, String type, byte[] body) {
        static Resp html(int status, String html) {
            return new Resp(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The returned object is serialized by Gson as the envelope's payload, or an Ok sets the
     * payload and the message.
     */
    interface Api { Object call(Req r) throws IOException; }

    interface Page { Resp get(Req r) throws IOException; }

    /** One incoming request: path, decoded query, body and lenient JSON accessors. */
    static final class Req {
        final HttpExchange ex;
        final String path;
        /**
         * Repeated keys keep their first value: "id=1&id=2" gives "1"; a key with no "=" maps to
         * "".
         */
        final Map<String, String> query = new HashMap<>();
        private byte[] body;
        private JsonObject json;

        Req(HttpExchange ex) {
            this.ex = ex;
            this.path = ex.getRequestURI().getPath();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String part : raw.split("&")) {
                    String[] kv = part.split("=", 2);
                    // Each part is split before decoding, so an encoded "&" stays inside its
                    // value; empty parts such as in "a=1&&b=2" are skipped, and a bad escape like
                    // "%zz" throws from URLDecoder.
                    if (!part.isEmpty()) query.putIfAbsent(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
                }
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        byte[] body() throws IOException {
            // Reads at most one byte over the limit so an oversized body is noticed without
            // reading all of it; the bytes are cached, so later calls throw the same 413.
            if (body == null) body = ex.getRequestBody().readNBytes(MAX_BODY + 1);
            if (body.length > MAX_BODY) throw new Fail(413, "请求内容过大");
            return body;
        }

        /** The body as a JSON object; an empty body counts as {}. */
        JsonObject json() throws IOException {
            if (json == null) {
                String s = new String(body(), StandardCharsets.UTF_8).trim();
                // An empty or blank body counts as {}; malformed JSON throws JsonParseException,
                // which answerApi turns into code 400.
                JsonElement e = s.isEmpty() ? new JsonObject() : JsonParser.parseString(s);
                // An array or a primitive at the top level is refused with 400.
                if (!e.isJsonObject()) throw new Fail(400, "请求格式错误");
                json = e.getAsJsonObject();
            }
            return json;
        }
    }

    // ---- lenient JSON readers -------------------------------------------------------------

    /** A string or number field as text (numbers without a trailing ".0"); null when absent. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        // Objects, arrays, JSON null and absent keys all give null.
        if (e == null || !e.isJsonPrimitive()) return null;
        JsonPrimitive p = e.getAsJsonPrimitive();
        // 5.0 gives "5", 2.50 gives "2.5" and 1e3 gives "1000".
        if (p.isNumber()) return new BigDecimal(p.getAsString()).stripTrailingZeros().toPlainString();
        return p.getAsString();
    }

    static long num(JsonObject o, String key, long def) {
        String s = str(o, key);
        if (s == null || s.isBlank()) return def;
        try {
            // The fraction is dropped toward zero: "12.9" gives 12; text such as "abc" or "true"
            // gives def.
            return new BigDecimal(s.trim()).longValue();
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    /**
     * Whitespace-only text counts as missing.
     */
    static String or(String s, String def) {
        return blank(s) ? def : s;
    }

    /** A JSON object or array given as an object is written out as a JSON string; a string stays. */
    static String jsonString(JsonElement e) {
        if (e == null || e.isJsonNull()) return "";
        // A number 3 gives "3"; the object {"a":1} gives the text {"a":1}.
        return e.isJsonPrimitive() ? e.getAsString() : GSON.toJson(e);
    }

    static String esc(String s) {
        // "&" is replaced first so the entities added after it are not escaped again; null gives
        // "".
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** A JSON object with the keys in the given order: obj("k1", v1, "k2", v2, ...). */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Pairs are read in order; a repeated key keeps its first position with the later value,
        // and an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static String urlEncode(String s) {
        // URLEncoder writes a space as "+", which becomes "%20"; a literal "+" is already "%2B",
        // so the two cannot clash.
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    // ---- router ---------------------------------------------------------------------------

    /** Dispatches POST APIs by exact path and GET pages by exact path or prefix. */
    static final class Router implements HttpHandler {
        private record Route(Envelope env, Api fn) { }

        private final Map<String, Route> apis = new HashMap<>();
        /**
         * Insertion-ordered, so the first registered prefix that matches a POST path picks the 404
         * envelope.
         */
        private final Map<String, Envelope> groups = new LinkedHashMap<>();
        private final Map<String, Page> pages = new HashMap<>();
        /**
         * Tried in registration order, and only when no exact page matches; the first matching
         * prefix wins.
         */
        private final List<Map.Entry<String, Page>> prefixes = new ArrayList<>();

        void group(String prefix, Envelope env) { groups.put(prefix, env); }
        void api(String path, Envelope env, Api fn) { apis.put(path, new Route(env, fn)); }
        void page(String path, Page fn) { pages.put(path, fn); }
        void prefix(String prefix, Page fn) { prefixes.add(Map.entry(prefix, fn)); }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            // The exchange is closed after every request, even when a handler throws.
            try (ex) {
                Req r = new Req(ex);
                Route route = apis.get(r.path);
                boolean post = "POST".equals(ex.getRequestMethod());
                // A known API path answers only POST; any other method there gets 405 in that
                // API's envelope.
                if (post && route != null) {
                    answerApi(r, route);
                } else if (route != null) {
                    sendJson(ex, 405, route.env.reply("405", "请使用 POST", null));
                } else if (post) {
                    // An unknown POST under a registered group prefix gets that group's JSON 404;
                    // any other unknown POST gets the HTML 404 page.
                    Envelope env = groups.entrySet().stream().filter(g -> r.path.startsWith(g.getKey()))
                            .map(Map.Entry::getValue).findFirst().orElse(null);
                    if (env == null) send(ex, Resp.html(404, notFound()));
                    else sendJson(ex, 404, env.reply("404", "接口不存在", null));
                } else {
                    Page page = pages.get(r.path);
                    for (Map.Entry<String, Page> p : prefixes) {
                        if (page == null && r.path.startsWith(p.getKey())) page = p.getValue();
                    }
                    send(ex, page == null ? Resp.html(404, notFound()) : page.get(r));
                }
            } catch (RuntimeException e) {
                // Runtime errors from routing or pages are only printed; the try still closes the
                // exchange.
                e.printStackTrace();
            }
        }

        private void answerApi(Req r, Route route) throws IOException {
            JsonObject reply;
            int status = 200;
            try {
                Object v = route.fn.call(r);
                String msg = route.env.okMsg();
                // An Ok replaces the envelope's default message; any other value, null included,
                // becomes the payload with code 0.
                if (v instanceof Ok ok) {
                    msg = ok.msg();
                    v = ok.value();
                }
                reply = route.env.reply("0", msg, GSON.toJsonTree(v));
            } catch (Fail f) {
                // A Fail keeps HTTP 200 and puts its code and message in the envelope, so 413 or
                // 400 appear only there.
                reply = route.env.reply(f.code, f.getMessage(), null);
            } catch (JsonParseException e) {
                reply = route.env.reply("400", "请求格式错误", null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                // Only errors that are not Fail or JSON parse errors set HTTP 500.
                status = 500;
                reply = route.env.reply("500", "服务器内部错误", null);
            }
            // Logs each API call as its path and the envelope's code.
            System.out.println("POST " + r.path + " -> " + reply.get(route.env.codeKey()));
            sendJson(r.ex, status, reply);
        }
    }

    static String notFound() {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>404</title></head>"
                + "<body><h1>404</h1><p>页面不存在</p></body></html>";
    }

    static void sendJson(HttpExchange ex, int status, JsonElement json) throws IOException {
        send(ex, new Resp(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8)));
    }

    static void send(HttpExchange ex, Resp resp) throws IOException {
        ex.getResponseHeaders().set("Content-Type", resp.type());
        // no-store keeps clients from caching these replies.
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        // A length of -1 tells HttpExchange there is no body, used for HEAD and for an empty
        // reply.
        ex.sendResponseHeaders(resp.status(), head ? -1 : resp.body().length == 0 ? -1 : resp.body().length);
        if (!head && resp.body().length > 0) ex.getResponseBody().write(resp.body());
    }
}
