// Stand-in for the programs' backend: xapp's account APIs (sign-in, SMS codes, phone, password, profile, upload) and the Weibo/WeChat web APIs its sign-in calls.
package stubserver;

import com.google.gson.*;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.*;

import static stubserver.Http.*;

final class XappAccount {
    private static final String P = XappApi.PREFIX;

    static final class User {
        long id;
        String phone = "", email = "", password, nick = "", avatar = "";
        int snsType;
        String openid;
        final Set<String> tokens = new HashSet<>();
    }

    private record Stored(String type, byte[] bytes) { }

    private final SecureRandom random = new SecureRandom();
    private final List<User> users = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<Long, Long> codeKeys = new HashMap<>();
    private final Map<String, Stored> files = new HashMap<>();
    private final Set<String> usedWxCodes = new HashSet<>();
    private final Map<String, String> wxTokens = new HashMap<>();
    private long nextId = 10001;

    XappAccount(JsonObject data) {
        JsonArray seed = data == null ? null : data.getAsJsonArray("users");
        if (seed != null) {
            for (JsonElement e : seed) {
                JsonObject o = e.getAsJsonObject();
                User u = newUser();
                u.phone = or(str(o, "phone"), "");
                u.email = or(str(o, "email"), "");
                u.password = str(o, "password");
                u.nick = or(str(o, "nick_name"), "");
            }
        }
    }

    void register(Http.Router r) {
        api(r, "account/sms/signbyphone", q -> sendCode(str(q, "phone")));
        api(r, "account/signbyphone", this::signByPhone);
        api(r, "account/signin", this::signin);
        api(r, "account/signup", this::signup);
        api(r, "account/snssignin", this::snsSignin);
        api(r, "account/email/resetpwd", this::emailReset);
        api(r, "account/sms/resetpwd", q -> {
            if (byPhone(str(q, "phone")) == null) throw new Fail(1018, "该手机号未注册");
            return sendCode(str(q, "phone"));
        });
        api(r, "account/phone/validate", this::validate);
        api(r, "account/changepwdnew", this::changePwd);
        api(r, "account/sms/bindphone", q -> sendBindCode(auth(q), str(q, "phone")));
        api(r, "account/phone/bind", q -> bind(auth(q), null, q));
        api(r, "account/sms/re-bindphone", q -> {
            User u = auth(q);
            checkOld(u, str(q, "phone_old"));
            return sendBindCode(u, str(q, "phone"));
        });
        api(r, "account/phone/re-bind", q -> bind(auth(q), str(q, "phone_old"), q));
        api(r, "myprofile", q -> user(auth(q)));
        api(r, "updatemyprofile", this::updateProfile);
        r.api(P + "upload", XappApi.ENV, this::upload);
        r.prefix(P + "upload/", this::file);
        r.page("/2/users/show.json", this::weiboUser);
        r.page("/sns/oauth2/access_token", this::wxAccessToken);
        r.page("/sns/userinfo", this::wxUserInfo);
    }

    private interface Call { Object call(JsonObject body); }

    private void api(Http.Router r, String path, Call fn) {
        r.api(P + path, XappApi.ENV, q -> {
            synchronized (this) {
                return fn.call(q.json());
            }
        });
    }

    private User newUser() {
        User u = new User();
        u.id = nextId++;
        users.add(u);
        return u;
    }

    User find(java.util.function.Predicate<User> p) {
        return users.stream().filter(p).findFirst().orElse(null);
    }

    private User byPhone(String phone) {
        return blank(phone) ? null : find(u -> phone.equals(u.phone));
    }

    /** The user named by user_id and user_token; else the call fails. */
    User auth(JsonObject q) {
        long id = num(q, "user_id", 0);
        String token = str(q, "user_token");
        User u = find(x -> x.id == id);
        if (u == null || token == null || !u.tokens.contains(token)) throw new Fail(401, "请先登录");
        return u;
    }

    /** The signed-in user of a request (user_id, nick_name, ...) for the other areas; null for a guest or a bad token. */
    synchronized Map<String, Object> signedUser(JsonObject q) {
        try {
            return user(auth(q));
        } catch (Fail f) {
            return null;
        }
    }

    /** The user as the app reads it, with a fresh token when signing in. */
    private Map<String, Object> signedIn(User u) {
        String token = hex(16);
        u.tokens.add(token);
        return obj("user_id", u.id, "token", token, "phone", u.phone, "nick_name", u.nick, "avatar", u.avatar);
    }

    Map<String, Object> user(User u) {
        return obj("user_id", u.id, "phone", u.phone, "nick_name", u.nick, "avatar", u.avatar);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String phoneOf(String phone) {
        if (blank(phone) || !phone.trim().matches("1\\d{10}")) throw new Fail(1001, "请输入正确的手机号");
        return phone.trim();
    }

    /** Makes a 6-digit code for the phone and writes it to the log. */
    private Object sendCode(String phone) {
        phone = phoneOf(phone);
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return obj("message", "验证码已发送", "code_key", 0, "mock_code", code);
    }

    private void checkCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null || !sent.equals(code == null ? null : code.trim())) throw new Fail(1002, "验证码错误");
        smsCodes.remove(phone);
    }

    /** The code last sent to the phone and not yet used, or null. */
    synchronized String lastCode(String phone) {
        return smsCodes.get(phone);
    }

    private Object signByPhone(JsonObject q) {
        String phone = phoneOf(str(q, "name"));
        checkCode(phone, str(q, "sms_code"));
        User u = byPhone(phone);
        if (u == null) {
            u = newUser();
            u.phone = phone;
            u.nick = "用户" + phone.substring(7);
        }
        return signedIn(u);
    }

    private Object signin(JsonObject q) {
        long type = num(q, "type", 0);
        String name = or(str(q, "name"), "").trim();
        String password = str(q, "password");
        User u = type == 3 ? byPhone(name) : type == 2 ? find(x -> name.equalsIgnoreCase(x.email)) : null;
        if (u == null || u.password == null || !u.password.equals(password)) throw new Fail(1003, "账号或密码错误");
        return signedIn(u);
    }

    private Object signup(JsonObject q) {
        String email = or(str(q, "name"), "").trim();
        String password = str(q, "password");
        if (num(q, "type", 0) != 2 || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(1004, "请输入有效邮箱");
        if (blank(password)) throw new Fail(1005, "请输入密码");
        if (find(x -> email.equalsIgnoreCase(x.email)) != null) throw new Fail(1006, "该邮箱已注册");
        User u = newUser();
        u.email = email;
        u.password = password;
        u.nick = email.substring(0, email.indexOf('@'));
        return user(u);
    }

    private Object snsSignin(JsonObject q) {
        int type = (int) num(q, "type", 0);
        String openid = str(q, "openid");
        if (type < 10 || type > 12 || blank(openid) || blank(str(q, "accesstoken"))) throw new Fail(1007, "第三方登录信息无效");
        if (type == 11 && !openid.equals(wxTokens.get(str(q, "accesstoken")))) throw new Fail(1008, "微信授权已失效");
        User u = find(x -> x.snsType == type && openid.equals(x.openid));
        if (u == null) {
            u = newUser();
            u.snsType = type;
            u.openid = openid;
            u.nick = or(str(q, "user_nickname"), "用户" + u.id);
            u.avatar = or(str(q, "user_avatar"), "");
        }
        return signedIn(u);
    }

    private Object emailReset(JsonObject q) {
        String email = or(str(q, "email"), "").trim();
        User u = find(x -> !x.email.isEmpty() && email.equalsIgnoreCase(x.email));
        if (u == null) throw new Fail(1009, "该邮箱未注册");
        u.password = hex(4);
        System.out.println("reset mail to " + email + ": new password " + u.password);
        return obj("message", "新密码已发送至 " + email, "email", email);
    }

    private Object validate(JsonObject q) {
        User u = auth(q);
        String phone = str(q, "name");
        if (u.phone.isEmpty() || !u.phone.equals(phone)) throw new Fail(1010, "手机号与账号不符");
        checkCode(phone, str(q, "sms_code"));
        long key = 1 + (random.nextLong() & 0x3fffffffffffL);
        codeKeys.put(key, u.id);
        return obj("code_key", key, "message", "验证成功");
    }

    private Object changePwd(JsonObject q) {
        User u = auth(q);
        long key = num(q, "code_key", 0);
        Long owner = codeKeys.get(key);
        if (owner == null || owner != u.id) throw new Fail(1011, "验证已失效，请重新验证手机号");
        String password = or(str(q, "password"), "");
        if (password.trim().length() < 8) throw new Fail(1012, "密码长度不能小于8位");
        codeKeys.remove(key);
        u.password = password;
        return obj("message", "密码修改成功");
    }

    private void checkOld(User u, String old) {
        if (u.phone.isEmpty() || !u.phone.equals(old == null ? null : old.trim())) throw new Fail(1013, "旧手机号不正确");
    }

    private Object sendBindCode(User u, String phone) {
        phone = phoneOf(phone);
        User other = byPhone(phone);
        if (other != null && other != u) throw new Fail(1014, "该手机号已绑定其他账号");
        return sendCode(phone);
    }

    private Object bind(User u, String old, JsonObject q) {
        if (old != null) checkOld(u, old);
        String phone = phoneOf(str(q, "phone"));
        User other = byPhone(phone);
        if (other != null && other != u) throw new Fail(1014, "该手机号已绑定其他账号");
        checkCode(phone, str(q, "sms_code"));
        u.phone = phone;
        return obj();
    }

    private Object updateProfile(JsonObject q) {
        User u = auth(q);
        String nick = str(q, "nickname");
        String avatar = str(q, "avatar");
        if (nick == null && avatar == null) throw new Fail(1015, "没有要修改的内容");
        if (nick != null) {
            if (nick.isBlank()) throw new Fail(1016, "昵称不能为空");
            u.nick = nick.trim();
        }
        if (avatar != null) u.avatar = avatar;
        return obj("user_id", u.id, "nick_name", u.nick, "avatar", u.avatar);
    }

    /** POST /x/upload: the body is the file; open to a guest, and user_id/user_token headers, when sent, must name a signed-in user. */
    private synchronized Object upload(Http.Req r) throws java.io.IOException {
        if (r.header("user_id") != null) {
            JsonObject who = new JsonObject();
            who.addProperty("user_id", r.header("user_id"));
            who.addProperty("user_token", r.header("user_token"));
            auth(who);
        }
        byte[] bytes = r.body();
        if (bytes.length == 0) throw new Fail(1017, "上传文件为空");
        String type = or(r.header("Content-Type"), "application/octet-stream").split(";")[0].trim();
        String name = hex(8) + (type.equals("image/png") ? ".png" : type.startsWith("image/") ? ".jpg" : ".bin");
        files.put(name, new Stored(type, bytes));
        return obj("url", "http://" + r.header("Host") + P + "upload/" + name);
    }

    private synchronized Http.Resp file(Http.Req r) {
        Stored s = files.get(r.path.substring((P + "upload/").length()));
        return s == null ? Http.Resp.html(404, notFound()) : new Http.Resp(200, s.type(), s.bytes());
    }

    private static Http.Resp json(int status, Object o) {
        return new Http.Resp(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    /** GET /2/users/show.json?access_token&uid (Weibo) */
    private Http.Resp weiboUser(Http.Req r) {
        // Weibo's users/show checks that the access token is valid, and it can also look a user up
        // by screen_name. This stub needs a uid and accepts any non-blank access_token. It makes
        // up the reply: screen_name is the prefix plus the uid's last four characters, and
        // profile_image_url is empty.
        String uid = r.query.get("uid");
        if (blank(uid) || blank(r.query.get("access_token"))) return json(400, obj("error", "invalid_request", "error_code", 10016));
        return json(200, obj("id", uid, "screen_name", "微博用户" + uid.substring(Math.max(0, uid.length() - 4)),
                "profile_image_url", ""));
    }

    /** GET /sns/oauth2/access_token?appid&secret&code&grant_type (WeChat): the code names the openid. */
    private synchronized Http.Resp wxAccessToken(Http.Req r) {
        // WeChat checks appid and secret against a registered app and hands out opaque codes. This
        // stub only needs a non-blank appid and ignores secret and grant_type. It takes the openid
        // from the text before the first dot of the code, so code "abc.x" yields openid "abc",
        // while a code such as ".x" or one with no dot is refused.
        String code = or(r.query.get("code"), "");
        int dot = code.indexOf('.');
        if (dot <= 0 || blank(r.query.get("appid")) || !usedWxCodes.add(code)) {
            return json(200, obj("errcode", 40029, "errmsg", "invalid code"));
        }
        String openid = code.substring(0, dot);
        String token = hex(16);
        // The token is stored with no expiry, so it stays valid after the 7200 seconds the reply
        // advertises, whereas a WeChat access token expires after that time.
        wxTokens.put(token, openid);
        return json(200, obj("access_token", token, "expires_in", 7200, "refresh_token", hex(16), "openid", openid,
                "scope", "snsapi_userinfo"));
    }

    /** GET /sns/userinfo?access_token&openid (WeChat) */
    private synchronized Http.Resp wxUserInfo(Http.Req r) {
        String openid = r.query.get("openid");
        if (openid == null || !openid.equals(wxTokens.get(r.query.get("access_token")))) {
            return json(200, obj("errcode", 40001, "errmsg", "invalid credential"));
        }
        // WeChat's userinfo reply also carries fields such as sex, province, city, country and
        // privilege. This stub returns only the openid, a nickname built from the openid's last
        // four characters and an empty headimgurl.
        return json(200, obj("openid", openid, "nickname", "微信用户" + openid.substring(Math.max(0, openid.length() - 4)),
                "headimgurl", ""));
    }
}
