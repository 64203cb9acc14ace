// Stand-in for the programs' backend: program bsu's APIs under /c/ (envelope {code,msg,value}).
package stubserver;

import com.google.gson.*;

import java.security.SecureRandom;
import java.util.*;
import java.util.regex.Pattern;

import static stubserver.Http.*;

final class BsuApi {
    static final Http.Envelope ENV = new Http.Envelope("code", "msg", "value", false, "成功");
    static final String PREFIX = "/c/";
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;

    /** One account; its social ids are keys "socialType:id" of bySocial. */
    private static final class User {
        final long id;
        final String telephone;
        String nickname, avatar, gender;
        final Map<String, Integer> shares = new LinkedHashMap<>();

        User(long id, String telephone) {
            this.id = id;
            this.telephone = telephone;
        }

        /** LoginResponse */
        Map<String, Object> json(String token) {
            return obj("id", id, "token", token, "telephone", telephone, "nickname", nickname, "avatar", avatar, "gender", gender);
        }
    }

    private record Code(String value, long expiry) { }

    private final JsonObject data;
    private final String base;
    private final Uploads uploads;
    private final BsuPages pages;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> byPhone = new HashMap<>();
    private final Map<String, User> bySocial = new HashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private long nextId = 10001;

    BsuApi(JsonObject data, String base, Uploads uploads) {
        this.data = data == null ? new JsonObject() : data;
        this.base = base;
        this.uploads = uploads;
        this.pages = new BsuPages(this.data, base);
    }

    void register(Http.Router r) {
        r.group(PREFIX, ENV);
        r.api(PREFIX + "cms/front/bootpage/list", ENV, q -> bootpages());
        r.api(PREFIX + "cms/front/global", ENV, q -> global());
        r.api(PREFIX + "cms/front/global/page/get", ENV, q -> page(q.json()));
        r.api(PREFIX + "cms/front/sms/code", ENV, q -> smsCode(q.json()));
        r.api(PREFIX + "cms/front/login", ENV, q -> login(q.json()));
        r.api(PREFIX + "cms/front/account/my", ENV, q -> my(q.json()));
        r.api(PREFIX + "cms/front/content/share", ENV, q -> share(q.json()));
        r.api(PREFIX + "cms/upload/getOssTempKey", ENV, q -> uploadKey());
        r.api(PREFIX + "cms/upload/put", ENV, q -> upload(q));
        r.page(PREFIX + "bsu-index", pages::index);
        r.page(PREFIX + "bsu-article", q -> pages.detail(q, "articles"));
        r.page(PREFIX + "bsu-video", q -> pages.detail(q, "videos"));
        r.page(PREFIX + "bsu-live", q -> pages.detail(q, "lives"));
    }

    /** cms/front/bootpage/list → [{image,url,startTime,endTime}] */
    private List<Object> bootpages() {
        List<Object> out = new ArrayList<>();
        JsonArray list = data.getAsJsonArray("bootpages");
        for (JsonElement e : list == null ? new JsonArray() : list) {
            JsonObject b = e.getAsJsonObject();
            out.add(obj("image", or(str(b, "image"), ""), "url", or(str(b, "url"), ""),
                    "startTime", num(b, "startTime", 0), "endTime", num(b, "endTime", Long.MAX_VALUE)));
        }
        return out;
    }

    /** cms/front/global → {imgUrl} */
    private Object global() {
        return obj("imgUrl", or(str(data.getAsJsonObject("global"), "imgUrl"), ""));
    }

    /** cms/front/global/page/get {type:1 about | 2 terms} → {content} */
    private Object page(JsonObject b) {
        long type = num(b, "type", 0);
        String key = type == 1 ? "about" : type == 2 ? "terms" : null;
        String content = key == null ? null : str(data.getAsJsonObject("pages"), key);
        if (content == null) throw new Fail(40400, "页面类型不存在");
        return obj("content", content);
    }

    /** cms/front/sms/code {telephone} → makes, keeps and logs a 6-digit code */
    private synchronized Object smsCode(JsonObject b) {
        String phone = checkedPhone(str(b, "telephone"));
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, new Code(code, System.currentTimeMillis() + CODE_LIFETIME_MS));
        lastCodes.put(phone, code);
        // No message is sent: the code is printed to standard output and kept for lastCode to read
        // back.
        System.out.println("SMS code for " + phone + ": " + code);
        return new Http.Ok(null, "验证码发送成功");
    }

    synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /**
     * cms/front/login. Phone + code: checks the code, finds or makes the phone's user and links any
     * social id in the request to it. Social only: a known social id logs in, an unknown one → 38003.
     */
    private synchronized Object login(JsonObject b) {
        String phone = str(b, "telephone");
        long socialType = num(b, "socialType", 0);
        List<String> socialKeys = new ArrayList<>();
        if (socialType > 0) {
            for (String k : new String[]{"openId", "uid"}) {
                String v = str(b, k);
                if (!blank(v)) socialKeys.add(socialType + ":" + v.trim());
            }
        }
        if (blank(phone)) {
            if (socialType <= 0) throw new Fail(10001, "请输入手机号");
            if (socialKeys.isEmpty()) throw new Fail(10003, "缺少第三方账号信息");
            for (String k : socialKeys) {
                User u = bySocial.get(k);
                if (u != null) return issue(u);
            }
            throw new Fail(38003, "请绑定手机号");
        }
        phone = checkedPhone(phone);
        String smsCode = str(b, "smsCode");
        if (blank(smsCode)) throw new Fail(10002, "验证码不能为空");
        Code code = codes.get(phone);
        if (code == null || code.expiry() < System.currentTimeMillis()) throw new Fail(38002, "验证码已失效，请重新获取");
        if (!code.value().equals(smsCode.trim())) throw new Fail(38001, "验证码错误");
        User user = byPhone.get(phone);
        for (String k : socialKeys) {
            User other = bySocial.get(k);
            if (other != null && other != user) throw new Fail(38004, "该第三方账号已绑定其他手机号");
        }
        codes.remove(phone);
        if (user == null) {
            boolean social = !socialKeys.isEmpty();
            user = new User(nextId++, phone);
            user.nickname = or(social ? str(b, "name") : null, "用户" + phone.substring(7));
            user.avatar = or(social ? str(b, "iconurl") : null, base + "/img/avatar" + user.id + ".png");
            user.gender = or(str(b, "gender"), "");
            byPhone.put(phone, user);
        }
        for (String k : socialKeys) bySocial.put(k, user);
        return issue(user);
    }

    private Object issue(User u) {
        String token = uploads.randomHex(16);
        byToken.put(token, u);
        return u.json(token);
    }

    /** cms/front/account/my {token} → the token's user */
    private synchronized Object my(JsonObject b) {
        String token = str(b, "token");
        return userOf(token).json(token);
    }

    /** cms/front/content/share {id, token} → counts the share for that user and content */
    private synchronized Object share(JsonObject b) {
        User u = userOf(str(b, "token"));
        String id = str(b, "id");
        if (blank(id)) throw new Fail(10004, "缺少内容id");
        if (!pages.isContent(id)) throw new Fail(40401, "内容不存在");
        int count = u.shares.merge(id, 1, Integer::sum);
        int total = u.shares.values().stream().mapToInt(Integer::intValue).sum();
        return new Http.Ok(obj("id", id, "count", count, "total", total), "分享成功");
    }

    private User userOf(String token) {
        User u = blank(token) ? null : byToken.get(token);
        if (u == null) throw new Fail(40001, "请重新登录");
        return u;
    }

    /** cms/upload/getOssTempKey → {uploadUrl, key} */
    private Object uploadKey() {
        return obj("uploadUrl", base + PREFIX + "cms/upload/put", "key", uploads.newKey());
    }

    /** POST cms/upload/put?key=KEY with the raw bytes → {url} */
    private Object upload(Http.Req q) throws java.io.IOException {
        return obj("url", uploads.store(q.query.get("key"), q.body(), q.header("Content-Type")));
    }

    private static String checkedPhone(String phone) {
        if (blank(phone)) throw new Fail(10001, "请输入手机号");
        phone = phone.trim();
        if (!PHONE.matcher(phone).matches()) throw new Fail(10001, "手机号格式错误");
        return phone;
    }
}
