// Stand-in for the programs' backend: xapp's post lists (columns, feeds with their sections, topics, search, micro videos)
// and the article, video, micro-video and album details.
package stubserver;

import com.google.gson.*;

import java.util.*;
import java.util.function.Predicate;

import static stubserver.Http.*;

final class XappPost {
    private final JsonObject data;
    private final JsonObject live;
    private final XappUgc ugc;

    XappPost(JsonObject data, JsonObject live, XappUgc ugc) {
        this.data = data == null ? new JsonObject() : data;
        this.live = live == null ? new JsonObject() : live;
        this.ugc = ugc;
    }

    void register(Http.Router r) {
        String p = XappApi.PREFIX;
        r.api(p + "article/tag/list", XappApi.ENV, q -> columns(q.json()));
        r.api(p + "article/list", XappApi.ENV, q -> feed(q.json()));
        r.api(p + "article/sepcial/detail", XappApi.ENV, q -> special(q.json()));
        r.api(p + "article/search", XappApi.ENV, q -> search(q.json()));
        r.api(p + "article/microvideo/more", XappApi.ENV, q -> microVideos(q.json()));
        r.api(p + "article/post/detailmore", XappApi.ENV, q -> detail(q.json(), "post_id", 1, "post", articles()));
        r.api(p + "article/video/detailmore", XappApi.ENV, q -> detail(q.json(), "video_id", 60, "video", all("posts")));
        r.api(p + "article/video/dhy/detailmore", XappApi.ENV, q -> detail(q.json(), "video_id", 70, "video", array(live, "videos")));
        r.api(p + "article/microvideo/detailmore", XappApi.ENV, q -> microVideoDetail(q.json()));
        r.api(p + "photo/album/photos", XappApi.ENV, q -> album(q.json()));
    }

    private List<JsonObject> all(String key) {
        return array(data, key);
    }

    private static List<JsonObject> array(JsonObject in, String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray a = in.getAsJsonArray(key);
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    private static boolean tagged(JsonObject o, long tag) {
        JsonArray tags = o.getAsJsonArray("tags");
        if (tags != null) for (JsonElement t : tags) if (t.getAsLong() == tag) return true;
        return false;
    }

    /** article/tag/list {channel_id} → the channel's columns {id, name, recommend}. */
    private Object columns(JsonObject b) {
        long channel = num(b, "channel_id", 0);
        List<Object> out = new ArrayList<>();
        for (JsonObject c : all("columns")) {
            if (num(c, "channel_id", -1) != channel) continue;
            out.add(obj("id", num(c, "id", 0), "name", str(c, "name"), "recommend", num(c, "recommend", 0)));
        }
        return XappApi.listOf(out);
    }

    /** Newest first, then one page of XRequest's length/page (page from 0). */
    private static <T> List<T> page(List<JsonObject> items, JsonObject b, java.util.function.Function<JsonObject, T> map) {
        items.sort(Comparator.comparingLong((JsonObject o) -> num(o, "created", 0)).reversed());
        int length = (int) Math.max(1, num(b, "length", 20));
        int from = (int) Math.max(0, num(b, "page", 0)) * length;
        List<T> out = new ArrayList<>();
        for (int i = from; i < Math.min(items.size(), from + length); i++) out.add(map.apply(items.get(i)));
        return out;
    }

    private List<JsonObject> posts(Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : all("posts")) if (keep.test(p)) out.add(p);
        return out;
    }

    private JsonObject post(long id) {
        for (JsonObject p : all("posts")) if (num(p, "object_id", -1) == id) return p;
        return null;
    }

    /** A feed row (PostListBean). */
    private static Map<String, Object> row(JsonObject p) {
        return obj("id", num(p, "object_id", 0), "object_type", num(p, "object_type", 1), "object_id", num(p, "object_id", 0),
                "show_type", num(p, "show_type", 0), "title", or(str(p, "title"), ""), "images", or(str(p, "images"), ""),
                "video_url", or(str(p, "video_url"), ""), "origin_url", or(str(p, "origin_url"), ""),
                "created", num(p, "created", 0), "images_num", num(p, "images_num", 0),
                "view_num", num(p, "view_num", 0), "like_num", num(p, "like_num", 0));
    }

    /** A section entry (Banner): the row's fields, with the date under "create". */
    private static Map<String, Object> entry(JsonObject p) {
        Map<String, Object> m = row(p);
        m.put("create", m.remove("created"));
        return m;
    }

    private static Map<String, Object> microVideo(JsonObject v) {
        return obj("object_id", num(v, "object_id", 0), "object_type", 62, "title", or(str(v, "title"), ""),
                "images", or(str(v, "images"), ""), "video_url", or(str(v, "video_url"), ""),
                "like_num", num(v, "like_num", 0), "comment_num", num(v, "comment_num", 0),
                "share_num", num(v, "share_num", 0), "created", num(v, "created", 0), "can_comment", 1);
    }

    /** article/list {tag_id, length, page} → the column's posts; page 0 also carries the column's sections. */
    private Object feed(JsonObject b) {
        long tag = num(b, "tag_id", 0);
        List<Object> list = page(posts(p -> tagged(p, tag)), b, XappPost::row);
        List<Object> sections = new ArrayList<>();
        JsonObject s = data.has("sections") ? data.getAsJsonObject("sections").getAsJsonObject(String.valueOf(tag)) : null;
        if (s != null && num(b, "page", 0) == 0) {
            sections.add(obj("banner", entries(s, "banner"), "manal", entries(s, "manal"),
                    "micro_video", page(microVideos(tag), obj2("length", 10), XappPost::entry), "sepcial", specials(s)));
        }
        return obj("list", list, "count", list.size(), "other_section_list", sections);
    }

    private static JsonObject obj2(String k, long v) {
        JsonObject o = new JsonObject();
        o.addProperty(k, v);
        return o;
    }

    private List<Object> entries(JsonObject section, String key) {
        List<Object> out = new ArrayList<>();
        JsonArray ids = section.getAsJsonArray(key);
        if (ids != null) for (JsonElement id : ids) {
            JsonObject p = post(id.getAsLong());
            if (p != null) out.add(entry(p));
        }
        return out;
    }

    private List<Object> specials(JsonObject section) {
        List<Object> out = new ArrayList<>();
        JsonArray ids = section.getAsJsonArray("sepcial");
        if (ids != null) for (JsonElement id : ids) {
            for (JsonObject sp : all("specials")) {
                if (num(sp, "id", -1) != id.getAsLong()) continue;
                out.add(obj("id", num(sp, "id", 0), "object_type", 997, "object_id", num(sp, "id", 0), "show_type", 0,
                        "title", or(str(sp, "title"), ""), "images", or(str(sp, "images"), ""), "video_url", "",
                        "create", num(sp, "created", 0), "images_num", 0, "view_num", 0, "like_num", 0, "origin_url", ""));
            }
        }
        return out;
    }

    /** article/sepcial/detail {id, length, page} → the topic's posts. */
    private Object special(JsonObject b) {
        long id = num(b, "id", 0);
        Set<Long> ids = new HashSet<>();
        for (JsonObject sp : all("specials")) {
            if (num(sp, "id", -1) == id) for (JsonElement e : sp.getAsJsonArray("post_ids")) ids.add(e.getAsLong());
        }
        List<Object> list = page(posts(p -> ids.contains(num(p, "object_id", 0))), b, XappPost::row);
        return obj("list", list, "count", list.size(), "other_section_list", List.of());
    }

    /** article/search {keyword, length, page} → posts and micro videos whose title holds the keyword. */
    private Object search(JsonObject b) {
        String kw = or(str(b, "keyword"), "").trim().toLowerCase(Locale.ROOT);
        if (kw.isEmpty()) throw new Http.Fail(1, "请输入关键词");
        Predicate<JsonObject> hit = o -> or(str(o, "title"), "").toLowerCase(Locale.ROOT).contains(kw);
        List<JsonObject> found = posts(hit);
        for (JsonObject v : all("micro_videos")) {
            if (!hit.test(v)) continue;
            JsonObject m = GSON.toJsonTree(microVideo(v)).getAsJsonObject();
            found.add(m);
        }
        List<Object> list = page(found, b, o -> num(o, "object_type", 1) == 62 ? o : row(o));
        return obj("list", list, "count", list.size(), "other_section_list", List.of());
    }

    private List<JsonObject> microVideos(long tag) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : all("micro_videos")) {
            if (!tagged(v, tag)) continue;
            JsonObject m = GSON.toJsonTree(microVideo(v)).getAsJsonObject();
            m.addProperty("tag_id", tag);
            out.add(m);
        }
        return out;
    }

    /** article/microvideo/more {tag_id, length, page} → one page of the column's micro videos. */
    private Object microVideos(JsonObject b) {
        List<Object> list = page(microVideos(num(b, "tag_id", 0)), b, v -> v);
        return obj("list", list, "count", list.size(), "other_section_list", List.of());
    }

    /** The caller's marks on the object and its counts: the data file's counts plus what users did here. */
    private Map<String, Object> withState(JsonObject q, Map<String, Object> item, JsonObject p) {
        Map<String, Object> st = ugc.state(q, ((Number) item.get("object_type")).intValue(), num(p, "object_id", 0));
        for (String k : List.of("like_num", "comment_num", "share_num")) {
            st.put(k, num(p, k, 0) + ((Number) st.get(k)).longValue());
        }
        item.putAll(st);
        return item;
    }

    /** The posts and the live home's hot news. */
    private List<JsonObject> articles() {
        List<JsonObject> out = all("posts");
        out.addAll(array(live, "hotnews"));
        return out;
    }

    /** A detail (PostArticleBean): the row's fields with the body, the user, id == object_id == video_id. */
    private static Map<String, Object> article(JsonObject p, int type) {
        Map<String, Object> m = row(p);
        String title = or(str(p, "title"), "");
        m.put("object_type", type);
        m.put("video_id", num(p, "object_id", 0));
        m.put("content", or(str(p, "content"), "<h3>" + esc(title) + "</h3><p>" + esc(title) + "</p>"));
        m.put("img_url", or(str(p, "images"), "").split("\n")[0]);
        m.put("url", or(str(p, "origin_url"), ""));
        m.put("desc", or(str(p, "desc"), ""));
        m.put("duration", num(p, "duration", 0));
        m.put("can_comment", num(p, "can_comment", 1));
        m.put("user", obj("user_id", num(p, "user_id", 0)));
        return m;
    }

    /** {post_id|video_id} → {post|video: the detail, recommends: up to 4 others of the type, those sharing a tag first}. */
    private Object detail(JsonObject q, String idKey, int type, String key, List<JsonObject> items) {
        long id = num(q, idKey, 0);
        JsonObject p = items.stream().filter(o -> num(o, "object_id", -1) == id).findFirst().orElse(null);
        if (p == null || (num(p, "object_type", type) != type)) throw new Http.Fail(1, "内容不存在");
        Set<Long> tags = new HashSet<>();
        if (p.has("tags")) for (JsonElement t : p.getAsJsonArray("tags")) tags.add(t.getAsLong());
        List<Object> recommends = new ArrayList<>();
        items.stream().filter(o -> o != p && num(o, "object_type", 0) == type)
                .sorted(Comparator.comparing((JsonObject o) -> tags.stream().noneMatch(t -> tagged(o, t))))
                .limit(4).forEach(o -> recommends.add(article(o, type)));
        return obj(key, withState(q, article(p, type), p), "recommends", recommends);
    }

    /** article/microvideo/detailmore {video_id} → {video} with the caller's like and the current counts. */
    private Object microVideoDetail(JsonObject q) {
        long id = num(q, "video_id", 0);
        for (JsonObject v : all("micro_videos")) {
            if (num(v, "object_id", -1) == id) return obj("video", withState(q, microVideo(v), v));
        }
        throw new Http.Fail(1, "视频不存在");
    }

    /** photo/album/photos {album_id} → {id, title, images:[{image, desc}]}. */
    private Object album(JsonObject q) {
        JsonObject p = post(num(q, "album_id", 0));
        if (p == null || num(p, "object_type", 0) != 64) throw new Http.Fail(1, "图集不存在");
        return obj("id", num(p, "object_id", 0), "title", str(p, "title"), "images", p.get("photos"));
    }
}
