// Stand-in for the programs' backend: program bsu's H5 pages, speaking the app's qkdata link protocol.
package stubserver;

import com.google.gson.*;

import java.util.*;

import static stubserver.Http.*;

/**
 * Builds the H5 pages of program bsu from one JSON object: a home page listing the items in its
 * "articles", "videos" and "lives" arrays, and a detail page per item found by id. Every action is
 * a link whose href is "?qkdata=" followed by URL-encoded JSON {"type":N,"data":{...}}, built by
 * qk and wrapped by link. doc puts each body into one page frame whose script defines SHARE, the
 * page's type 3 share data, and the functions the app calls. Share data and item links carry
 * absolute URLs made from base, BsuApi.PREFIX and the page name.
 */
final class BsuPages {
    /**
     * Maps each data array key to its page name; its key set is also what isContent searches, in
     * no fixed order.
     */
    private static final Map<String, String> PAGE = Map.of("articles", "bsu-article", "videos", "bsu-video", "lives", "bsu-live");
    /**
     * Section headings on the home page, keyed like PAGE.
     */
    private static final Map<String, String> LABEL = Map.of("articles", "文章", "videos", "视频", "lives", "直播");

    /** JS the app calls: setLoginInfo, returnaFront, setImageUrl, shareBox, changeCollectState. */
    private static final String SCRIPT = """
            function $(id){return document.getElementById(id);}
            function setLoginInfo(s){var u=null;try{u=(typeof s==='string')?JSON.parse(s):s;}catch(e){}
              var name=(u&&(u.nickname||u.telephone))?(u.nickname||u.telephone):'';
              var el=$('user'); if(el){el.textContent=name?name:'未登录';}
              var av=$('avatar'); if(av){if(name&&u.avatar){av.src=u.avatar;av.style.display='inline-block';}else{av.style.display='none';}}
              return name?1:0;}
            function returnaFront(){var el=$('front'); if(el){var d=new Date(); el.textContent='已刷新 '+d.toLocaleTimeString();} return 1;}
            function setImageUrl(url,state){var box=$('images'); if(!box){return 0;}
              var img=document.createElement('img'); img.src=url; img.className='up'; img.setAttribute('data-state',String(state));
              box.appendChild(img); var t=$('imgstate'); if(t){t.textContent='已上传 '+box.getElementsByTagName('img').length+' 张';} return 1;}
            function changeCollectState(n){var el=$('collect'); if(el){el.textContent=(String(n)==='1')?'已收藏':'未收藏';} return n;}
            function shareBox(){location.href='?qkdata='+encodeURIComponent(JSON.stringify({type:3,data:SHARE})); return 1;}
            """;

    /**
     * The program's content: an optional "home" object and optional arrays of item objects, each
     * read by "id", "title", "image", "summary" and kind-specific fields.
     */
    private final JsonObject data;
    /**
     * Prepended to BsuApi.PREFIX so that share urls and titleList urls are absolute.
     */
    private final String base;

    BsuPages(JsonObject data, String base) {
        this.data = data;
        this.base = base;
    }

    /**
     * A missing "home" acts as an empty object, so the title falls back to 首页 and the share id to
     * "0".
     */
    private JsonObject home() {
        JsonObject h = data.getAsJsonObject("home");
        return h == null ? new JsonObject() : h;
    }

    /** True when id names a content item (or the home page) that may be shared. */
    boolean isContent(String id) {
        // id must not be null here; a home without an id matches nothing.
        if (id.equals(str(home(), "id"))) return true;
        for (String kind : PAGE.keySet()) {
            if (find(kind, id) != null) return true;
        }
        return false;
    }

    /**
     * Linear scan where the first equal id wins; ids are compared as str text, so a JSON id of 7.0
     * matches the query "7". A missing array or a null id gives null, and an element that is not
     * an object throws.
     */
    private JsonObject find(String kind, String id) {
        JsonArray list = data.getAsJsonArray(kind);
        if (list == null || id == null) return null;
        for (JsonElement e : list) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    private String url(String kind, String id) {
        // For kind "videos" and id "a b" this gives base + PREFIX + "bsu-video?id=a%20b".
        return base + BsuApi.PREFIX + PAGE.get(kind) + "?id=" + Http.urlEncode(id);
    }

    /** href="?qkdata=URLENCODED({"type":N,"data":{...}})" */
    private static String qk(int type, Object d) {
        // qk(4, state(1)) encodes {"type":4,"data":{"state":1}}; null data becomes {}, so qk(12,
        // null) carries {"type":12,"data":{}}.
        return "?qkdata=" + Http.urlEncode(Http.GSON.toJson(obj("type", type, "data", d == null ? obj() : d)));
    }

    private static Object state(int s) {
        return obj("state", s);
    }

    /**
     * href and text are escaped for the attribute and the element text; id is written as given.
     */
    private static String link(String href, String text, String id) {
        return "<a class=\"btn\" id=\"" + id + "\" href=\"" + esc(href) + "\">" + esc(text) + "</a>\n";
    }

    private String doc(String title, String head, String pad, Object share, String body) {
        // GSON does not escape HTML, so a value holding "</script>" would close the script
        // element; "<\/" reads as the same string in JavaScript.
        String shareJson = Http.GSON.toJson(share).replace("</", "<\\/");
        // pad becomes the top padding of .wrap; the user line holds the avatar, user and front
        // elements that setLoginInfo and returnaFront fill.
        return "<!DOCTYPE html>\n<html lang=\"zh\"><head><meta charset=\"utf-8\">\n"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">\n"
                + "<title>" + esc(title) + "</title>\n" + head
                + "<style>body{margin:0;font-family:sans-serif;background:#f6f6f6;color:#222}"
                + ".wrap{padding:" + pad + " 12px 24px}h1{font-size:20px}h2{font-size:16px;margin:18px 0 6px}"
                + ".item{display:flex;gap:10px;background:#fff;margin:6px 0;padding:8px;border-radius:6px;color:#222;text-decoration:none}"
                + ".item img{width:96px;height:64px;object-fit:cover}.btn{display:inline-block;margin:4px;padding:6px 10px;"
                + "background:#fff;border:1px solid #ccc;border-radius:4px;color:#333;text-decoration:none}"
                + ".cover{width:100%;max-height:240px;object-fit:cover}img.up{width:80px;height:80px;margin:4px}</style>\n"
                + "<script>var SHARE=" + shareJson + ";\n" + SCRIPT + "</script>\n</head><body><div class=\"wrap\">\n"
                + "<div class=\"user\"><img id=\"avatar\" alt=\"\" style=\"display:none;width:32px;height:32px;border-radius:16px\">"
                + " <span id=\"user\">未登录</span> <span id=\"front\"></span></div>\n"
                + body + "</div></body></html>\n";
    }

    /** The type 3 share data: {url, share_title, icon, msg, id}. */
    private static Object shareData(String url, String title, String icon, String msg, String id) {
        // Blank or missing title, icon and msg become "", so those three fields are always
        // strings; url and id pass through as given.
        return obj("url", url, "share_title", or(title, ""), "icon", or(icon, ""), "msg", or(msg, ""), "id", id);
    }

    /** Links shared by all pages: upload picture, refresh user, refresh, close. */
    private static String tools() {
        // The images div and imgstate span are what setImageUrl fills; the upload link asks with
        // state 1 for a count of 1.
        return "<h2>上传图片</h2><div id=\"images\"></div><span id=\"imgstate\"></span>\n"
                + link(qk(8, obj("state", 1, "count", 1)), "上传图片", "upload")
                + link(qk(13, null), "刷新用户信息", "refresh-user")
                + link(qk(12, null), "刷新", "refresh")
                + link(qk(7, null), "关闭", "close");
    }

    /** GET /c/bsu-index?bar=RATIO: the home page (bar = status-bar height / screen width). */
    Http.Resp index(Http.Req r) {
        // bar stays 0 when the query has no bar.
        double bar = 0;
        try {
            // A decimal comma is accepted: "0,05" reads as 0.05.
            bar = Double.parseDouble(or(r.query.get("bar"), "0").replace(',', '.'));
        } catch (NumberFormatException ignored) {
            // an unreadable bar means no padding
        }
        // Clamped to 0 through 0.5: 0.9 gives 0.5 and -1 gives 0.
        bar = Math.max(0, Math.min(0.5, bar));
        JsonObject h = home();
        String title = or(str(h, "title"), "首页");
        StringBuilder b = new StringBuilder();
        b.append("<h1>").append(esc(title)).append("</h1>\n");
        // The banner is optional and shown only when present.
        if (str(h, "banner") != null) b.append("<img class=\"cover\" alt=\"\" src=\"").append(esc(str(h, "banner"))).append("\">\n");
        // The three login links differ only in state: 1, 0 and 2.
        b.append("<div>")
                .append(link(qk(4, state(1)), "登录", "login"))
                .append(link(qk(4, state(0)), "检查登录", "login-check"))
                .append(link(qk(4, state(2)), "退出登录", "logout"))
                .append("</div>\n");
        // A fixed order, since PAGE's key order is not defined.
        for (String kind : new String[]{"articles", "videos", "lives"}) {
            JsonArray list = data.getAsJsonArray(kind);
            b.append("<h2>").append(LABEL.get(kind)).append("</h2>\n<div id=\"").append(kind).append("\">\n");
            if (list != null) {
                for (JsonElement e : list) {
                    JsonObject it = e.getAsJsonObject();
                    String id = str(it, "id");
                    // A type 1 link with a single titleList entry pointing at the item's detail
                    // page, plus share 1.
                    Object d = obj("titleList", List.of(obj("title", or(str(it, "title"), ""), "url", url(kind, id))), "share", 1);
                    // The anchor id joins kind and item id, e.g. "videos-12"; title and summary
                    // are escaped, with a missing one shown as empty.
                    b.append("<a class=\"item\" id=\"").append(esc(kind + "-" + id)).append("\" href=\"").append(esc(qk(1, d)))
                            .append("\"><img alt=\"\" src=\"").append(esc(str(it, "image"))).append("\"><span><b>")
                            .append(esc(str(it, "title"))).append("</b><br><small>").append(esc(str(it, "summary")))
                            .append("</small></span></a>\n");
                }
            }
            b.append("</div>\n");
        }
        // Only the home page adds the clear-cache (14) and notification-settings (15) links.
        b.append(tools())
                .append(link(qk(14, null), "清除缓存", "clear-cache"))
                .append(link(qk(15, null), "通知设置", "notify-settings"));
        String pageUrl = base + BsuApi.PREFIX + "bsu-index";
        // The home page shares its own url, with the banner as icon and the summary as msg.
        Object share = shareData(pageUrl, title, str(h, "banner"), str(h, "summary"), or(str(h, "id"), "0"));
        // Locale.ROOT keeps a dot as the decimal mark in the CSS, which a comma would break; bar
        // 0.05 gives "calc(0.05000 * 100vw + 8px)".
        String pad = String.format(java.util.Locale.ROOT, "calc(%.5f * 100vw + 8px)", bar);
        return Http.Resp.html(200, doc(title, "", pad, share, b.toString()));
    }

    /** GET /c/bsu-article|bsu-video|bsu-live?id=ID */
    Http.Resp detail(Http.Req r, String kind) {
        String id = r.query.get("id");
        JsonObject it = find(kind, id);
        // An unknown or missing id, or one of another kind, gives the HTML 404 page.
        if (it == null) return Http.Resp.html(404, Http.notFound());
        String title = or(str(it, "title"), "");
        String image = or(str(it, "image"), "");
        String summary = or(str(it, "summary"), "");
        // Name, image and description as itemprop meta tags in the head, escaped.
        String head = "<meta itemprop=\"name\" content=\"" + esc(title) + "\">\n"
                + "<meta itemprop=\"image\" content=\"" + esc(image) + "\">\n"
                + "<meta itemprop=\"description\" content=\"" + esc(summary) + "\">\n";
        StringBuilder b = new StringBuilder();
        // The collect span starts at 未收藏; changeCollectState rewrites it.
        b.append("<h1>").append(esc(title)).append("</h1>\n<p><small>")
                .append(esc(or(str(it, "author"), ""))).append(' ').append(esc(or(str(it, "time"), "")))
                .append("</small> <span id=\"collect\">未收藏</span></p>\n");
        switch (kind) {
            case "videos" -> {
                // A blank video omits src, so only the poster shows.
                String video = str(it, "video");
                b.append("<video class=\"cover\" controls poster=\"").append(esc(image)).append('"');
                if (video != null && !video.isBlank()) b.append(" src=\"").append(esc(video)).append('"');
                b.append("></video>\n<p>时长 ").append(esc(or(str(it, "duration"), ""))).append("</p>\n");
            }
            // Live items show their cover with status and start time.
            case "lives" -> b.append("<img class=\"cover\" alt=\"\" src=\"").append(esc(image)).append("\">\n<p>状态：")
                    .append(esc(or(str(it, "status"), ""))).append("　开始时间：").append(esc(or(str(it, "startTime"), "")))
                    .append("</p>\n");
            // Articles, and any other kind, show just the cover image.
            default -> b.append("<img class=\"cover\" alt=\"\" src=\"").append(esc(image)).append("\">\n");
        }
        // The item's "body" is written as HTML as it stands; without one, the escaped summary
        // becomes a single paragraph.
        b.append("<div class=\"body\">").append(or(str(it, "body"), "<p>" + esc(summary) + "</p>")).append("</div>\n");
        // The same url that the home list links to, so a share points at this page.
        Object share = shareData(url(kind, id), title, image, summary, id);
        b.append("<div>").append(link(qk(3, share), "分享", "share"))
                .append(link(qk(4, state(0)), "登录检查", "login-check")).append("</div>\n");
        b.append(tools());
        // Detail pages use a fixed 8px top padding with no bar correction.
        return Http.Resp.html(200, doc(title, head, "8px", share, b.toString()));
    }
}
