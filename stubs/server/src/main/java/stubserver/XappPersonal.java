// Stand-in for the programs' backend: xapp's personal centre (messages and the message/subscription/collection counts).
package stubserver;

import com.google.gson.*;

import java.util.*;

import static stubserver.Http.*;

final class XappPersonal {
    private static final String P = XappApi.PREFIX;

    private final XappAccount account;
    private final XappUgc ugc;
    private final XappLive live;
    /** messages sent to every user, oldest first */
    private final List<JsonObject> messages = new ArrayList<>();
    /** user id → ids of the messages the user has opened */
    private final Map<Long, Set<Long>> viewed = new HashMap<>();

    XappPersonal(XappAccount account, XappUgc ugc, XappLive live, JsonObject data) {
        this.account = account;
        this.ugc = ugc;
        this.live = live;
        JsonArray seed = data == null ? null : data.getAsJsonArray("messages");
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; seed != null && i < seed.size(); i++) {
            JsonObject m = seed.get(i).getAsJsonObject().deepCopy();
            m.addProperty("id", i + 1);
            m.addProperty("show_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm")
                    .format(new Date((now - 3600L * (seed.size() - i)) * 1000)));
            messages.add(m);
        }
    }

    void register(Http.Router r) {
        r.api(P + "live/subscribe/list", XappApi.ENV, q -> live.subscribeList(q.json()));
        r.api(P + "message/info", XappApi.ENV, q -> {
            long uid = account.auth(q.json()).id;
            int notices = live.subscriptionsOf(uid);
            synchronized (account) {
                int unread = 0;
                for (JsonObject m : messages) if (!seen(uid).contains(m.get("id").getAsLong())) unread++;
                return obj("message", obj("total", messages.size(), "unread", unread),
                        "notice", obj("total", notices, "unread", 0),
                        "collection", obj("total", ugc.collectionsOf(uid), "unread", 0));
            }
        });
        r.api(P + "message/list", XappApi.ENV, q -> {
            JsonObject b = q.json();
            long uid = account.auth(b).id;
            synchronized (account) {
                List<JsonObject> newestFirst = new ArrayList<>();
                for (int i = messages.size() - 1; i >= 0; i--) newestFirst.add(forUser(messages.get(i), uid));
                int length = (int) Math.max(1, num(b, "length", 20));
                int from = (int) Math.min(newestFirst.size(), Math.max(0, num(b, "page", 0)) * length);
                return obj("list", new ArrayList<>(newestFirst.subList(from, Math.min(newestFirst.size(), from + length))),
                        "count", newestFirst.size());
            }
        });
        r.api(P + "message/view", XappApi.ENV, q -> {
            JsonObject b = q.json();
            long uid = account.auth(b).id;
            long id = num(b, "id", 0);
            synchronized (account) {
                for (JsonObject m : messages) {
                    if (m.get("id").getAsLong() == id) {
                        seen(uid).add(id);
                        return forUser(m, uid);
                    }
                }
            }
            throw new Fail(404, "消息不存在");
        });
    }

    private Set<Long> seen(long uid) {
        return viewed.computeIfAbsent(uid, k -> new HashSet<>());
    }

    private JsonObject forUser(JsonObject m, long uid) {
        JsonObject c = m.deepCopy();
        c.addProperty("viewed", seen(uid).contains(m.get("id").getAsLong()) ? 1 : 0);
        return c;
    }
}
