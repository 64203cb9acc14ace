// Stand-in for the programs' backend: xapp's live area (live home, activities, subscriptions, likes; live comments are UGC comments).
package stubserver;

import com.google.gson.*;

import java.util.*;

import static stubserver.Http.*;

final class XappLive {
    private static final String P = XappApi.PREFIX;
    /** Playbacks the home shows; the playbacks list goes on after them. */
    private static final int HOME_PLAYBACKS = 2;

    private final JsonObject data;
    private final XappAccount account;
    private final List<JsonObject> activities = new ArrayList<>();
    /** user id → subscribed activity id → subscription */
    private final Map<Long, Map<Long, Map<String, Object>>> subscriptions = new HashMap<>();
    /** user id → match id → liked activity_team_id */
    private final Map<Long, Map<Long, Long>> teamLikes = new HashMap<>();
    private long nextId = 1;
    /** Told of each new subscription (user id, activity). */
    java.util.function.BiConsumer<Long, JsonObject> onSubscribed = (uid, a) -> { };

    XappLive(JsonObject data, XappAccount account) {
        this.data = data == null ? new JsonObject() : data;
        this.account = account;
        for (JsonElement e : array("activities")) activities.add(e.getAsJsonObject().deepCopy());
    }

    private interface Call { Object call(JsonObject body); }

    void register(Http.Router r) {
        api(r, "live/home/new", this::home);
        api(r, "live/home", this::home);
        api(r, "live/activity/detailmore", this::detailMore);
        api(r, "activity/detail", b -> forUser(activity(b), userId(b)));
        api(r, "live/activity/playbacks", this::playbacks);
        api(r, "live/activity/stronglike", this::strongLike);
        api(r, "live/team/teamlike", this::teamLike);
        api(r, "live/activity/subscribe", b -> subscribe(b, true));
        api(r, "live/activity/unsubscribe", b -> subscribe(b, false));
        api(r, "live/subscribe/list", this::subscribeList);
        api(r, "analytics/submit", this::analytics);
    }

    /** How many activities the user has subscribed to (personal centre counter). */
    synchronized int subscriptionsOf(long uid) {
        return subscriptions.getOrDefault(uid, Map.of()).size();
    }

    /** live/subscribe/list {page, length}: the user's subscriptions, newest first, each with its activity. */
    private Object subscribeList(JsonObject b) {
        long uid = ((Number) signedIn(b).get("user_id")).longValue();
        List<Object> all = new ArrayList<>();
        for (Map<String, Object> sub : subscriptions.getOrDefault(uid, Map.of()).values()) {
            Map<String, Object> row = new LinkedHashMap<>(sub);
            row.put("subscribed", true);
            for (JsonObject a : activities) {
                if (num(a, "activity_id", 0) == ((Number) sub.get("activity_id")).longValue()) {
                    row.put("name", str(a, "name"));
                    row.put("cover_url", str(a, "cover_url"));
                    row.put("activity", forUser(a, uid));
                }
            }
            all.add(0, row);
        }
        return XappUgc.page(all, b);
    }

    private void api(Http.Router r, String path, Call fn) {
        r.api(P + path, XappApi.ENV, q -> {
            synchronized (this) {
                return fn.call(q.json());
            }
        });
    }

    private JsonArray array(String key) {
        JsonArray a = data.getAsJsonArray(key);
        return a == null ? new JsonArray() : a;
    }

    private long userId(JsonObject b) {
        Map<String, Object> u = account.signedUser(b);
        return u == null ? 0 : ((Number) u.get("user_id")).longValue();
    }

    private Map<String, Object> signedIn(JsonObject b) {
        Map<String, Object> u = account.signedUser(b);
        if (u == null) throw new Fail(401, "请先登录");
        return u;
    }

    private JsonObject activity(JsonObject b) {
        long id = num(b, "activity_id", -1);
        for (JsonObject a : activities) if (num(a, "activity_id", 0) == id) return a;
        throw new Fail(404, "活动不存在");
    }

    private static int status(JsonObject a) {
        return (int) num(a, "live_status", 0);
    }

    /** A copy of the activity with the user's subscription and team like. */
    private JsonObject forUser(JsonObject a, long uid) {
        JsonObject c = a.deepCopy();
        long id = num(a, "activity_id", 0);
        c.addProperty("is_subscribed", subscriptions.getOrDefault(uid, Map.of()).containsKey(id));
        JsonObject match = c.getAsJsonObject("match");
        if (match != null && match.has("teams")) {
            Long liked = teamLikes.getOrDefault(uid, Map.of()).get(num(match, "match_id", 0));
            for (JsonElement t : match.getAsJsonArray("teams")) {
                JsonObject team = t.getAsJsonObject();
                team.addProperty("is_liked", liked != null && liked == num(team, "activity_team_id", 0));
            }
        }
        return c;
    }

    private List<JsonObject> byStatus(int status, long uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : activities) if (status(a) == status) out.add(forUser(a, uid));
        return out;
    }

    /** live/home/new: headlines (live ones first), notices, hot news and the first playbacks. */
    private Object home(JsonObject b) {
        long uid = userId(b);
        List<JsonObject> headlines = new ArrayList<>();
        for (int s : new int[]{1, 2, 0}) {
            for (JsonObject a : byStatus(s, uid)) if (a.has("headline") && a.get("headline").getAsBoolean()) headlines.add(a);
        }
        List<JsonObject> playbacks = byStatus(2, uid);
        return obj("headlines", headlines, "notices", byStatus(0, uid), "hotnews", array("hotnews"),
                "playbacks", playbacks.subList(0, Math.min(HOME_PLAYBACKS, playbacks.size())));
    }

    /** live/activity/detailmore {activity_id}: the activity with the match's recommended and related videos. */
    private Object detailMore(JsonObject b) {
        JsonObject a = activity(b);
        JsonArray recommends = new JsonArray(), relatives = new JsonArray();
        long matchId = a.has("match") ? num(a.getAsJsonObject("match"), "match_id", -1) : -1;
        for (JsonElement e : array("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (num(v, "match_id", -2) == matchId) relatives.add(v);
            else recommends.add(v);
        }
        return obj("activity", forUser(a, userId(b)), "recommends", recommends, "relatives", relatives);
    }

    /** live/activity/playbacks {page (from 0), length}: the playbacks after those on the home. */
    private Object playbacks(JsonObject b) {
        List<JsonObject> all = byStatus(2, userId(b));
        List<JsonObject> rest = all.subList(Math.min(HOME_PLAYBACKS, all.size()), all.size());
        int length = (int) Math.max(1, num(b, "length", 10));
        int from = (int) Math.max(0, num(b, "page", 0)) * length;
        return XappApi.listOf(from >= rest.size() ? List.of() : rest.subList(from, Math.min(rest.size(), from + length)));
    }

    /** live/activity/stronglike {like_num, activity_id}: adds the likes, answers the new total. */
    private Object strongLike(JsonObject b) {
        JsonObject a = activity(b);
        long n = Math.max(0, num(b, "like_num", 0));
        long total = num(a, "like_num", 0) + n;
        a.addProperty("like_num", total);
        return obj("activity_id", num(a, "activity_id", 0), "like_id", nextId++, "like_num", total, "platform", 2);
    }

    /** live/team/teamlike {team_id = activity_team_id}: the user's one liked team per match moves here. */
    private Object teamLike(JsonObject b) {
        long uid = ((Number) signedIn(b).get("user_id")).longValue();
        long teamId = num(b, "team_id", -1);
        for (JsonObject a : activities) {
            JsonObject match = a.getAsJsonObject("match");
            if (match == null || !match.has("teams")) continue;
            for (JsonElement t : match.getAsJsonArray("teams")) {
                if (num(t.getAsJsonObject(), "activity_team_id", 0) != teamId) continue;
                long matchId = num(match, "match_id", 0);
                Map<Long, Long> likes = teamLikes.computeIfAbsent(uid, k -> new HashMap<>());
                Long before = likes.put(matchId, teamId);
                for (JsonElement o : match.getAsJsonArray("teams")) {
                    JsonObject team = o.getAsJsonObject();
                    long id = num(team, "activity_team_id", 0);
                    long likeNum = num(team, "like_num", 0);
                    if (id == teamId && (before == null || before != teamId)) team.addProperty("like_num", likeNum + 1);
                    else if (before != null && id == before && before != teamId) team.addProperty("like_num", Math.max(0, likeNum - 1));
                }
                return obj("like_team_id", nextId++, "match_id", matchId, "team_id", teamId);
            }
        }
        throw new Fail(404, "队伍不存在");
    }

    /** live/activity/subscribe | unsubscribe {activity_id}: the user's subscription, kept per user. */
    private Object subscribe(JsonObject b, boolean on) {
        Map<String, Object> user = signedIn(b);
        long uid = ((Number) user.get("user_id")).longValue();
        JsonObject a = activity(b);
        long id = num(a, "activity_id", 0);
        Map<Long, Map<String, Object>> mine = subscriptions.computeIfAbsent(uid, k -> new LinkedHashMap<>());
        Map<String, Object> sub = mine.get(id);
        if (on && sub == null) {
            sub = obj("subscribe_id", nextId++, "user_id", uid, "name", user.get("nick_name"), "activity_id", id,
                    "started", num(a, "start_time", 0), "created", System.currentTimeMillis());
            mine.put(id, sub);
            onSubscribed.accept(uid, a);
        } else if (!on && sub != null) {
            mine.remove(id);
        } else if (sub == null) {
            sub = obj("subscribe_id", 0, "user_id", uid, "activity_id", id, "created", 0);
        }
        Map<String, Object> out = new LinkedHashMap<>(sub);
        out.put("subscribed", on);
        return out;
    }

    /** analytics/submit: a play entry counts as a view of the activity. */
    private Object analytics(JsonObject b) {
        JsonObject params = b.getAsJsonObject("params");
        if ("media_play_entry".equals(str(b, "event_id")) && params != null && num(params, "object_type", 0) == 101) {
            for (JsonObject a : activities) {
                if (num(a, "activity_id", 0) == num(params, "object_id", -1)) a.addProperty("view_num", num(a, "view_num", 0) + 1);
            }
        }
        return obj();
    }
}
