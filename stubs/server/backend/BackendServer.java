/*
 * Stand-in for the app's backend, which can't be had here: a small working replacement written from
 * the app's callers (what it sends and what it reads), not the real service. It keeps its state in
 * memory, computes every reply from what the app sent before, and reads what the app cannot produce
 * itself (car catalogue, cities and insurers, the boxes and the trips they record, rates) from
 * data.json beside it. There is no SMS gateway: codes are printed to the log instead.
 * Runs in-process on a loopback port (tests and the start command).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    public interface Handler {
        Object handle(Call call);
    }

    /** A failure: non-2xx status with {code, msg}, the msg being what the app toasts. */
    public static class ApiError extends RuntimeException {
        final int status;

        public ApiError(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** A reply whose payload goes under data, with extra top-level keys some callers read. */
    public static class Reply {
        final Object data;
        final Map<String, Object> top = new HashMap<>();

        public Reply(Object data) {
            this.data = data;
        }

        public Reply put(String key, Object value) {
            top.put(key, value);
            return this;
        }
    }

    public static class Call {
        public final Matcher path;
        public final JsonObject body;
        public final JsonObject user;

        Call(Matcher path, JsonObject body, JsonObject user) {
            this.path = path;
            this.body = body;
            this.user = user;
        }

        public String param(int i) {
            return path.group(i);
        }

        /** A String field of the body, or null. */
        public String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public boolean has(String key) {
            return body.has(key);
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final boolean auth;
        final Handler handler;

        Route(String method, String pattern, boolean auth, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(pattern);
            this.auth = auth;
            this.handler = handler;
        }
    }

    public static final Gson GSON = new Gson();
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /** The seed data: catalogue, cities, boxes, trips, rates. */
    public final JsonObject data;
    /** Users by id; each is the User JSON the app reads. */
    public final Map<String, JsonObject> users = new HashMap<>();
    final Map<String, String> passwords = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    /** SMS codes by purpose + ":" + mobile. */
    public final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();

    public final Accounts accounts;
    public final Cars cars;
    public final Devices devices;
    public final Wallet wallet;
    public final Insurance insurance;
    public final Compensation compensation;
    public final Trips trips;

    private final List<Route> routes = new ArrayList<>();
    private final Random random = new Random();
    private HttpServer http;
    private int nextId = 1;

    public BackendServer() {
        data = new JsonParser().parse(new InputStreamReader(
                BackendServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        accounts = new Accounts(this);
        cars = new Cars(this);
        devices = new Devices(this);
        wallet = new Wallet(this);
        insurance = new Insurance(this);
        compensation = new Compensation(this);
        trips = new Trips(this);
    }

    public void route(String method, String pattern, boolean auth, Handler handler) {
        routes.add(new Route(method, pattern, auth, handler));
    }

    /** Starts on a free loopback port and returns the base URL the app is pointed at. */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    public static String now() {
        synchronized (TIME) {
            return TIME.format(new Date());
        }
    }

    public static String time(long millis) {
        synchronized (TIME) {
            return TIME.format(new Date(millis));
        }
    }

    /** Issues a 6-digit code for this purpose and phone; the log stands in for the SMS gateway. */
    public synchronized String sendCode(String purpose, String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + mobile, code);
        System.out.println("[backend] 短信验证码 " + purpose + " " + mobile + ": " + code);
        return code;
    }

    public synchronized void checkCode(String purpose, String mobile, String code) {
        String sent = codes.get(purpose + ":" + mobile);
        if (sent == null || !sent.equals(code)) {
            throw new ApiError(422, "验证码错误");
        }
        codes.remove(purpose + ":" + mobile);
    }

    /** Keeps an uploaded {data, filename} image and answers the http URL it is served at. */
    public synchronized String saveImage(JsonElement upload) {
        if (upload == null || !upload.isJsonObject() || !upload.getAsJsonObject().has("data")) {
            throw new ApiError(422, "图片不能为空");
        }
        JsonObject o = upload.getAsJsonObject();
        byte[] bytes = Base64.getMimeDecoder().decode(o.get("data").getAsString());
        String name = newId() + "_" + (o.has("filename") ? o.get("filename").getAsString() : "image.jpg");
        images.put(name, bytes);
        return url() + "images/" + name;
    }

    /** The owner of a token as the app sends it ("Bearer <token>"), or null. */
    synchronized JsonObject userOf(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        String id = tokens.get(authorization.substring(7));
        return id == null ? null : users.get(id);
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject reply;
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/images/")) {
                serveImage(ex, path.substring(8));
                return;
            }
            reply = dispatch(ex.getRequestMethod(), path, ex.getRequestHeaders().getFirst("Authorization"),
                    read(ex.getRequestBody()));
        } catch (ApiError e) {
            status = e.status;
            reply = new JsonObject();
            reply.addProperty("code", e.status);
            reply.addProperty("msg", e.getMessage());
            reply.addProperty("success", false);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = new JsonObject();
            reply.addProperty("code", 500);
            reply.addProperty("msg", "服务器错误");
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JsonObject dispatch(String method, String path, String authorization, String body) {
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!route.method.equals(method) || !m.matches()) {
                continue;
            }
            JsonObject user = userOf(authorization);
            if (route.auth && user == null) {
                throw new ApiError(401, "登录已失效，请重新登录");
            }
            JsonObject json = body.isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
            Object result = route.handler.handle(new Call(m, json, user));
            Reply r = result instanceof Reply ? (Reply) result : new Reply(result);
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 200);
            reply.addProperty("msg", "操作成功");
            reply.addProperty("success", true);
            reply.add("errors", new JsonArray());
            reply.add("data", GSON.toJsonTree(r.data));
            for (Map.Entry<String, Object> e : r.top.entrySet()) {
                reply.add(e.getKey(), GSON.toJsonTree(e.getValue()));
            }
            return reply;
        }
        throw new ApiError(404, "接口不存在");
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = images.get(name);
        }
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().add("Content-Type", "image/jpeg");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
