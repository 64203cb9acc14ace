// Stand-in for the programs' backend: xapp's personal centre (messages, the counters, collections listed back).
package stubserver;

import com.google.gson.*;

import java.util.*;

import static stubserver.Http.*;

final class XappPersonal {
    private static final String P = XappApi.PREFIX;

    private final XappAccount account;
    private final XappUgc ugc;
    private final XappLive live;
    private final JsonArray seed;
    private final JsonObject post;
    /** user id → the user's messages, oldest first; each user starts with the seeded ones */
    private final Map<Long, List<JsonObject>> inboxes = new HashMap<>();
    private long nextId = 1;

    XappPersonal(XappAccount account, XappUgc ugc, XappLive live, JsonObject data, JsonObject post) {
        this.account = account;
        this.ugc = ugc;
        this.live = live;
        this.seed = data == null || data.getAsJsonArray("messages") == null ? new JsonArray() : data.getAsJsonArray("messages");
        this.post = post == null ? new JsonObject() : post;
        live.onSubscribed = (uid, a) -> send(uid, "预约成功：" + str(a, "name"), "开播前会提醒您观看。", "直播提醒",
                obj("object_id", num(a, "activity_id", 0), "object_type", 101));
    }

    void register(Http.Router r) {
        r.api(P + "message/info", XappApi.ENV, q -> {
            long uid = account.auth(q.json()).id;
            int notices = live.subscriptionsOf(uid);
            int collections;
            synchronized (account) {
                collections = ugc.collectionsOf(uid);
            }
            synchronized (this) {
                List<JsonObject> inbox = inbox(uid);
                long unread = inbox.stream().filter(m -> num(m, "viewed", 0) == 0).count();
                return obj("message", obj("total", inbox.size(), "unread", unread),
                        "notice", obj("total", notices, "unread", 0),
                        "collection", obj("total", collections, "unread", 0));
            }
        });
        r.api(P + "message/list", XappApi.ENV, q -> {
            JsonObject b = q.json();
            long uid = account.auth(b).id;
            synchronized (this) {
                List<JsonObject> newestFirst = new ArrayList<>(inbox(uid));
                Collections.reverse(newestFirst);
                return XappUgc.page(newestFirst, b);
            }
        });
        r.api(P + "message/view", XappApi.ENV, q -> {
            JsonObject b = q.json();
            long uid = account.auth(b).id;
            long id = num(b, "id", 0);
            synchronized (this) {
                for (JsonObject m : inbox(uid)) {
                    if (num(m, "id", 0) == id) {
                        m.addProperty("viewed", 1);
                        return m;
                    }
                }
            }
            throw new Fail(404, "消息不存在");
        });
        r.api(P + "article/collection/list", XappApi.ENV, q -> {
            JsonObject b = q.json();
            long uid = account.auth(b).id;
            List<Map<String, Object>> rows;
            synchronized (account) {
                rows = ugc.collectedBy(uid);
            }
            for (Map<String, Object> row : rows) {
                row.put("type_info", typeInfo(((Number) row.get("object_type")).intValue(), ((Number) row.get("object_id")).longValue()));
            }
            return XappUgc.page(rows, b);
        });
    }

    /** Adds a message to the user's inbox. */
    synchronized void send(long uid, String title, String content, String typeDesc, Object extObj) {
        JsonObject m = GSON.toJsonTree(obj("title", title, "content", content, "type", 2, "type_desc", typeDesc,
                "image", "", "ext_obj", extObj)).getAsJsonObject();
        inbox(uid).add(stamp(m, System.currentTimeMillis()));
    }

    private List<JsonObject> inbox(long uid) {
        return inboxes.computeIfAbsent(uid, k -> {
            List<JsonObject> out = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (int i = 0; i < seed.size(); i++) {
                out.add(stamp(seed.get(i).getAsJsonObject().deepCopy(), now - 3600_000L * (seed.size() - i)));
            }
            return out;
        });
    }

    private JsonObject stamp(JsonObject m, long ms) {
        m.addProperty("id", nextId++);
        m.addProperty("viewed", 0);
        m.addProperty("show_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms)));
        return m;
    }

    /** What a collection row shows of its object: a post, video, album or web page (posts), or a topic (101). */
    private Object typeInfo(int type, long id) {
        JsonArray from = post.getAsJsonArray(type == 101 ? "specials" : "posts");
        for (int i = 0; from != null && i < from.size(); i++) {
            JsonObject o = from.get(i).getAsJsonObject();
            if (num(o, type == 101 ? "id" : "object_id", -1) != id) continue;
            return obj("id", id, "object_id", id, "object_type", type, "can_comment", 1,
                    "images_num", num(o, "images_num", 0), "video_url", or(str(o, "video_url"), ""),
                    "title", or(str(o, "title"), ""), "view_num", num(o, "view_num", 0), "like_num", num(o, "like_num", 0),
                    "duration", num(o, "duration", 0), "images", or(str(o, "images"), ""),
                    "created", num(o, "created", 0), "show_type", num(o, "show_type", 0));
        }
        return null;
    }
}
