// Stand-in for the programs' backend: program xapp's APIs under /x/ (envelope {errno,errmsg,data}).
package stubserver;

import com.google.gson.*;

import java.util.*;

import static stubserver.Http.*;

final class XappApi {
    static final Http.Envelope ENV = new Http.Envelope("errno", "errmsg", "data", true, "");
    static final String PREFIX = "/x/";

    private final JsonObject data;
    XappAccount account;
    XappUgc ugc;

    XappApi(JsonObject data) {
        this.data = data == null ? new JsonObject() : data;
    }

    void register(Http.Router r) {
        r.group(PREFIX, ENV);
        r.api(PREFIX + "appads", ENV, q -> appads(q.json()));
        r.api(PREFIX + "apptabs", ENV, q -> apptabs());
        r.prefix(PREFIX + "h5/", this::h5);
        (account = new XappAccount(data.getAsJsonObject("account"))).register(r);
        ugc = new XappUgc(account, data.getAsJsonObject("ugc"));
        ugc.register(r);
        new XappPost(data.getAsJsonObject("post"), data.getAsJsonObject("live"), ugc).register(r);
        XappLive live = new XappLive(data.getAsJsonObject("live"), account);
        live.register(r);
        new XappPersonal(account, ugc, live, data.getAsJsonObject("personal"), data.getAsJsonObject("post")).register(r);
    }

    /** XListResponse payload {list, count} */
    static Object listOf(List<?> list) {
        return obj("list", list, "count", list.size());
    }

    private JsonArray array(String key) {
        JsonArray a = data.getAsJsonArray(key);
        return a == null ? new JsonArray() : a;
    }

    /** appads {ad_code, platform} → {list:[Adbean{imgs:"<json>", url, show_time}], count} */
    private Object appads(JsonObject b) {
        String adCode = str(b, "ad_code");
        String platform = str(b, "platform");
        List<Object> out = new ArrayList<>();
        for (JsonElement e : array("ads")) {
            JsonObject ad = e.getAsJsonObject();
            if (!blank(adCode) && !adCode.equals(str(ad, "ad_code"))) continue;
            String adPlatform = str(ad, "platform");
            if (!blank(platform) && !blank(adPlatform) && !platform.equals(adPlatform)) continue;
            out.add(obj("id", num(ad, "id", 0), "imgs", jsonString(ad.get("imgs")), "url", or(str(ad, "url"), ""),
                    "show_time", (int) num(ad, "show_time", 5)));
        }
        return listOf(out);
    }

    /** apptabs → {list:[{id, name, icon:"<json {3x,2x}>"}], count} */
    private Object apptabs() {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : array("tabs")) {
            JsonObject t = e.getAsJsonObject();
            out.add(obj("id", num(t, "id", 0), "name", or(str(t, "name"), ""), "icon", jsonString(t.get("icon"))));
        }
        return listOf(out);
    }

    /** GET /x/h5/NAME: an HTML page from data xapp.pages (a fragment is wrapped in a document). */
    private Http.Resp h5(Http.Req r) {
        String name = r.path.substring((PREFIX + "h5/").length());
        JsonObject pages = data.getAsJsonObject("pages");
        String html = str(pages, name);
        if (html == null) return Http.Resp.html(404, Http.notFound());
        if (!html.regionMatches(true, 0, "<!DOCTYPE", 0, 9) && !html.regionMatches(true, 0, "<html", 0, 5)) {
            String title = name.replaceFirst("\\.html?$", "");
            html = "<!DOCTYPE html>\n<html lang=\"zh\"><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                    + "</title></head><body>\n" + html + "\n</body></html>\n";
        }
        return Http.Resp.html(200, html);
    }
}
