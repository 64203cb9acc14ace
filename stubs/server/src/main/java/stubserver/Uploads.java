// Stand-in for the programs' backend: one-time upload keys, uploaded files kept in memory and served back.
package stubserver;

import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

final class Uploads {
    private static final long KEY_LIFETIME_MS = 30 * 60 * 1000L;

    private record Stored(String type, byte[] bytes) {
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Long> keys = new HashMap<>();
    private final Map<String, Stored> files = new ConcurrentHashMap<>();
    private final String base;
    private int counter;

    Uploads(String base) {
        this.base = base;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    /** Makes a key that allows exactly one upload within its lifetime. */
    synchronized String newKey() {
        String key = randomHex(16);
        keys.put(key, System.currentTimeMillis() + KEY_LIFETIME_MS);
        return key;
    }

    /** Checks and consumes the key, keeps the bytes and returns the URL they are served at. */
    synchronized String store(String key, byte[] bytes, String contentType) {
        Long expiry = key == null ? null : keys.get(key);
        if (expiry == null || expiry < System.currentTimeMillis()) {
            if (key != null) keys.remove(key);
            throw new Http.Fail(40100, "上传凭证无效或已过期");
        }
        if (bytes.length == 0) throw new Http.Fail(40101, "上传文件为空");
        keys.remove(key);
        String type = Http.or(contentType, "application/octet-stream").split(";")[0].trim().toLowerCase();
        String ext = switch (type) {
            case "image/png" -> ".png";
            case "image/jpeg", "image/jpg" -> ".jpg";
            case "image/gif" -> ".gif";
            case "image/webp" -> ".webp";
            default -> ".bin";
        };
        String name = "u" + (++counter) + "-" + randomHex(4) + ext;
        files.put(name, new Stored(type, bytes));
        System.out.println("stored upload " + name + " (" + bytes.length + " bytes, " + type + ")");
        return base + "/files/" + name;
    }

    /** GET /files/NAME */
    Http.Resp serve(Http.Req r) {
        Stored s = files.get(r.path.substring("/files/".length()));
        return s == null ? Http.Resp.html(404, Http.notFound()) : new Http.Resp(200, s.type(), s.bytes());
    }
}
