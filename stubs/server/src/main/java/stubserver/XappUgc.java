// Stand-in for the programs' backend: xapp's UGC APIs (comments, likes, opposes, collections, reports, feedback, push device tokens).
package stubserver;

import com.google.gson.*;

import java.util.*;

import static stubserver.Http.*;

final class XappUgc {
    private static final String P = XappApi.PREFIX;

    private record Comment(long id, int type, long objectId, long userId, String content, long extTime, long created) { }

    private record Mark(long id, int type, long objectId, long userId, long created) { }

    private final XappAccount account;
    private final List<Comment> comments = new ArrayList<>();
    private final List<Mark> likes = new ArrayList<>();
    private final List<Mark> opposes = new ArrayList<>();
    private final List<Mark> collections = new ArrayList<>();
    private final List<Object> reports = new ArrayList<>();
    private final List<Object> feedbacks = new ArrayList<>();
    private final Map<Long, Map<String, Object>> deviceTokens = new HashMap<>();
    /** "type:object id" → shares reported */
    private final Map<String, Long> shares = new HashMap<>();
    private long nextId = 1;

    XappUgc(XappAccount account, JsonObject data) {
        this.account = account;
        long now = now();
        JsonArray seed = data == null ? null : data.getAsJsonArray("comments");
        for (int i = 0; seed != null && i < seed.size(); i++) {
            JsonObject o = seed.get(i).getAsJsonObject();
            comments.add(new Comment(nextId++, (int) num(o, "object_type", 0), num(o, "object_id", 0), num(o, "user_id", 0),
                    or(str(o, "content"), ""), num(o, "ext_time", 0), now - 60L * (seed.size() - i)));
        }
        seed = data == null ? null : data.getAsJsonArray("likes");
        for (int i = 0; seed != null && i < seed.size(); i++) {
            JsonObject o = seed.get(i).getAsJsonObject();
            likes.add(new Mark(nextId++, (int) num(o, "object_type", 0), num(o, "object_id", 0), num(o, "user_id", 0), now));
        }
    }

    void register(Http.Router r) {
        api(r, "ugc/like", q -> add(likes, q, "已经赞过了"));
        api(r, "ugc/unlike", q -> remove(likes, q, "还没有赞过"));
        api(r, "ugc/unlike/oppose", q -> add(opposes, q, "已经反对过了"));
        api(r, "ugc/unlike/cancel", q -> remove(opposes, q, "还没有反对过"));
        api(r, "ugc/collection", q -> add(collections, q, "已经收藏过了"));
        api(r, "ugc/collection/cancel", q -> remove(collections, q, "还没有收藏过"));
        api(r, "ugc/collection/list", this::collectionList);
        api(r, "ugc/collection/cancel/batch", this::cancelBatch);
        api(r, "ugc/likeList", this::likeList);
        api(r, "ugc/report", this::report);
        api(r, "ugc/comment", this::comment);
        api(r, "ugc/commentList", this::commentList);
        api(r, "ugc/comment/latest", this::latest);
        api(r, "ugc/feedback", this::feedback);
        api(r, "im/setdevicetoken", this::setDeviceToken);
        api(r, "ugc/share/success", this::shared);
    }

    /** The caller's like, oppose and collection of an object, and its likes, comments and shares here. */
    Map<String, Object> state(JsonObject q, int type, long objectId) {
        synchronized (account) {
            Map<String, Object> user = account.signedUser(q);
            long uid = user == null ? -1 : ((Number) user.get("user_id")).longValue();
            java.util.function.Predicate<Mark> mine = m -> on(m, type, objectId) && m.userId == uid;
            return obj("is_liked", likes.stream().anyMatch(mine), "is_unliked", opposes.stream().anyMatch(mine),
                    "is_collected", collections.stream().anyMatch(mine),
                    "like_num", likes.stream().filter(m -> on(m, type, objectId)).count(),
                    "comment_num", comments.stream().filter(c -> c.type == type && c.objectId == objectId).count(),
                    "share_num", shares.getOrDefault(type + ":" + objectId, 0L));
        }
    }

    private Object shared(JsonObject q) {
        int type = type(q);
        long objectId = objectId(q);
        return obj("share_num", shares.merge(type + ":" + objectId, 1L, Long::sum), "platform", or(str(q, "platform"), ""));
    }

    private interface Call { Object call(JsonObject body); }

    private void api(Http.Router r, String path, Call fn) {
        r.api(P + path, XappApi.ENV, q -> {
            synchronized (account) {
                return fn.call(q.json());
            }
        });
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static int type(JsonObject q) {
        return (int) num(q, "object_type", 0);
    }

    private static long objectId(JsonObject q) {
        long id = num(q, "object_id", 0);
        if (id <= 0) throw new Fail(400, "缺少对象");
        return id;
    }

    private static boolean on(Mark m, int type, long objectId) {
        return m.type == type && m.objectId == objectId;
    }

    /** How many objects the user has collected (personal centre counter). */
    int collectionsOf(long uid) {
        return (int) collections.stream().filter(m -> m.userId == uid).count();
    }

    /** The feedback sent so far, oldest first. */
    List<Object> feedbacks() {
        synchronized (account) {
            return new ArrayList<>(feedbacks);
        }
    }

    /** The push token the user registered last (null if none). */
    String deviceToken(long uid) {
        synchronized (account) {
            Map<String, Object> t = deviceTokens.get(uid);
            return t == null ? null : (String) t.get("token");
        }
    }

    /** The user's collections, newest first: {collection_id, object_id, object_type, created}. */
    List<Map<String, Object>> collectedBy(long uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = collections.size() - 1; i >= 0; i--) {
            Mark m = collections.get(i);
            if (m.userId == uid) out.add(obj("collection_id", m.id, "object_id", m.objectId, "object_type", m.type, "created", m.created));
        }
        return out;
    }

    /** The page of a newest-first list that length/page name, with the whole list's count. */
    static Object page(List<?> newestFirst, JsonObject q) {
        int length = (int) Math.max(1, num(q, "length", 20));
        int from = (int) Math.min(newestFirst.size(), Math.max(0, num(q, "page", 0)) * length);
        List<Object> out = new ArrayList<>(newestFirst.subList(from, Math.min(newestFirst.size(), from + length)));
        return obj("list", out, "count", newestFirst.size());
    }

    private Map<String, Object> userOf(long id) {
        XappAccount.User u = account.find(x -> x.id == id);
        return u == null ? obj("user_id", id, "nick_name", "", "avatar", "") : account.user(u);
    }

    /** like/oppose/collect: one per user and object. */
    private Object add(List<Mark> marks, JsonObject q, String twice) {
        XappAccount.User u = account.auth(q);
        int type = type(q);
        long objectId = objectId(q);
        if (marks.stream().anyMatch(m -> on(m, type, objectId) && m.userId == u.id)) throw new Fail(1, twice);
        Mark m = new Mark(nextId++, type, objectId, u.id, now());
        marks.add(m);
        return obj("object_id", objectId, "object_type", type, "id", m.id);
    }

    private Object remove(List<Mark> marks, JsonObject q, String none) {
        XappAccount.User u = account.auth(q);
        int type = type(q);
        long objectId = objectId(q);
        if (!marks.removeIf(m -> on(m, type, objectId) && m.userId == u.id)) throw new Fail(1, none);
        return obj("object_id", objectId, "object_type", type);
    }

    /** The signed-in user's collections, of one object when object_type/object_id are given. */
    private Object collectionList(JsonObject q) {
        List<Map<String, Object>> out = collectedBy(account.auth(q).id);
        long objectId = num(q, "object_id", 0);
        if (objectId > 0) out.removeIf(c -> !c.get("object_id").equals(objectId) || !c.get("object_type").equals(type(q)));
        return page(out, q);
    }

    /** ids: collection ids joined by commas. */
    private Object cancelBatch(JsonObject q) {
        XappAccount.User u = account.auth(q);
        Set<Long> ids = new HashSet<>();
        for (String s : or(str(q, "ids"), "").split(",")) {
            if (!s.isBlank()) ids.add(Long.parseLong(s.trim()));
        }
        collections.removeIf(m -> m.userId == u.id && ids.contains(m.id));
        return obj();
    }

    private Object likeList(JsonObject q) {
        int type = type(q);
        long objectId = objectId(q);
        List<Object> out = new ArrayList<>();
        for (int i = likes.size() - 1; i >= 0; i--) {
            Mark m = likes.get(i);
            if (on(m, type, objectId)) out.add(obj("user", userOf(m.userId), "created", m.created));
        }
        return page(out, q);
    }

    private Object report(JsonObject q) {
        XappAccount.User u = account.auth(q);
        int type = type(q);
        long objectId = objectId(q);
        reports.add(obj("user_id", u.id, "object_type", type, "object_id", objectId, "created", now()));
        return obj("object_id", objectId, "object_type", type);
    }

    private Map<String, Object> json(Comment c) {
        Map<String, Object> user = userOf(c.userId);
        return obj("comment_id", c.id, "object_type", c.type, "comment_type", c.type, "object_id", c.objectId,
                "content", c.content, "ext_time", c.extTime, "created", c.created, "user", user,
                "user_id", c.userId, "nickName", user.get("nick_name"));
    }

    private Object comment(JsonObject q) {
        XappAccount.User u = account.auth(q);
        String content = or(str(q, "content"), "").trim();
        if (content.isEmpty()) throw new Fail(1, "评论内容不能为空");
        Comment c = new Comment(nextId++, type(q), objectId(q), u.id, content, num(q, "ext_time", 0), now());
        comments.add(c);
        return json(c);
    }

    /** The object's comments, newest first. */
    private Object commentList(JsonObject q) {
        int type = type(q);
        long objectId = objectId(q);
        List<Object> out = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            if (c.type == type && c.objectId == objectId) out.add(json(c));
        }
        return page(out, q);
    }

    /** Comments placed from lasttime on along the object's time line (ext_time), in time order, the last length of them. */
    private Object latest(JsonObject q) {
        int type = type(q);
        long objectId = objectId(q);
        long last = num(q, "lasttime", 0);
        int length = (int) Math.max(1, num(q, "length", 20));
        List<Object> out = new ArrayList<>();
        comments.stream().filter(c -> c.type == type && c.objectId == objectId && c.extTime >= last)
                .sorted(Comparator.comparingLong(Comment::extTime)).forEach(c -> out.add(json(c)));
        out.subList(0, Math.max(0, out.size() - length)).clear();
        return obj("list", out, "count", out.size());
    }

    /** Anyone may send feedback; a signed-in sender is kept with it. */
    private Object feedback(JsonObject q) {
        String content = or(str(q, "content"), "").trim();
        if (content.isEmpty()) throw new Fail(1, "请填写反馈内容");
        long userId = num(q, "user_id", 0) > 0 ? account.auth(q).id : 0;
        Map<String, Object> f = obj("feedback_id", nextId++, "content", content, "email", or(str(q, "email"), ""),
                "imgs", or(str(q, "imgs"), ""), "created", now(), "user_id", userId);
        feedbacks.add(f);
        return f;
    }

    private Object setDeviceToken(JsonObject q) {
        XappAccount.User u = account.auth(q);
        String token = str(q, "token");
        if (blank(token)) throw new Fail(400, "缺少 token");
        Map<String, Object> t = obj("user_id", u.id, "token", token, "device_type", or(str(q, "device_type"), ""), "created", now());
        deviceTokens.put(u.id, t);
        return t;
    }
}
