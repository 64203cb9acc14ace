// Stand-in for the programs' backend: starts the HTTP server on 127.0.0.1 and wires the programs' APIs.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.*;
import java.util.regex.*;

/**
 * The stand-in server. Content comes from a JSON data file in which {@code {base}} stands for
 * {@code http://127.0.0.1:PORT}; users, codes, tokens, shares and uploads live in memory.
 */
public final class StubServer {
    private static final Pattern SIZE = Pattern.compile("(\\d{1,4})x(\\d{1,4})");

    private final HttpServer http;
    private final ExecutorService pool;
    private final BsuApi bsu;
    private XappApi xapp;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    private StubServer(HttpServer http, ExecutorService pool, BsuApi bsu) {
        this.http = http;
        this.pool = pool;
        this.bsu = bsu;
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the content of dataFile. */
    public static StubServer start(int port, Path dataFile) {
        System.setProperty("java.awt.headless", "true");
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try {
            String base = "http://127.0.0.1:" + http.getAddress().getPort();
            String text = Files.readString(dataFile).replace("{base}", base);
            JsonObject data = JsonParser.parseString(text).getAsJsonObject();
            Uploads uploads = new Uploads(base);
            BsuApi bsu = new BsuApi(data.getAsJsonObject("bsu"), base, uploads);
            ExecutorService pool = Executors.newCachedThreadPool();
            StubServer server = new StubServer(http, pool, bsu);
            Http.Router router = new Http.Router();
            bsu.register(router);
            (server.xapp = new XappApi(data.getAsJsonObject("xapp"))).register(router);
            router.prefix("/img/", server::image);
            router.prefix("/files/", uploads::serve);
            http.createContext("/", router);
            http.setExecutor(pool);
            http.start();
            return server;
        } catch (IOException | RuntimeException e) {
            http.stop(0);
            throw e instanceof IOException io ? new UncheckedIOException(io) : (RuntimeException) e;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code made for the phone (null if none), for tests. */
    public String smsCode(String phone) {
        String code = bsu.lastCode(phone);
        return code != null ? code : xapp.account.lastCode(phone);
    }

    /** xapp's feedback as stored ({content, imgs, user_id, ...}), oldest first, for tests. */
    public List<Object> xappFeedbacks() {
        return xapp.ugc.feedbacks();
    }

    /** The push token xapp registered last for the user (null if none), for tests. */
    public String xappDeviceToken(long userId) {
        return xapp.ugc.deviceToken(userId);
    }

    /** GET /img/NAME.png: a solid-colour PNG; "WxH" in the name sets the size, the name picks the colour. */
    private Http.Resp image(Http.Req r) throws IOException {
        String name = r.path.substring("/img/".length());
        byte[] png = images.get(name);
        if (png == null) {
            int w = 96, h = 96;
            Matcher m = SIZE.matcher(name);
            if (m.find()) {
                w = Math.max(1, Math.min(2048, Integer.parseInt(m.group(1))));
                h = Math.max(1, Math.min(2048, Integer.parseInt(m.group(2))));
            }
            float hue = (name.hashCode() & 0xffff) / 65536f;
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor(hue, 0.45f, 0.9f));
            g.fillRect(0, 0, w, h);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            images.put(name, png);
        }
        return new Http.Resp(200, "image/png", png);
    }

    public static void main(String[] args) {
        if (args.length < 2) {
            System.err.println("usage: java -jar server-1.0.jar PORT DATA_FILE");
            System.exit(2);
        }
        StubServer s = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("stub server on http://127.0.0.1:" + s.port() + "/");
    }
}
