/*
 * Stand-in for the app's backend (which can't be had here): a small HTTP server on the JDK's
 * com.sun.net.httpserver that answers the addresses in been.UrlBeen from state it keeps in memory
 * and from the catalogue in data.json beside it. Replies are {code, msg, data} with code "200"
 * for success. Start it alone (on port 8080) with: mvn -q test-compile exec:java
 * -Dexec.classpathScope=test -Dexec.mainClass=stubserver.StubServer; tests start it in their JVM with start(0).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class StubServer {
    /** Answers one request: returns the whole reply (a JSONObject, a String or byte[]). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** One request: its method, path, parameters (query, form or multipart) and uploaded files. */
    public static class Request {
        public String method;
        public String path;
        /** The query as it was sent, without "?", or null. */
        public String query;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** The catalogue: industries, banks, districts, levels, products, banners, goods. */
    public final JSONObject data;
    /**
     * Users by id; each a JSONObject of its fields: id, phone, unionid, nickname, avatar, sex, level ("1".."4"),
     * money (BigDecimal balance), points (int), pid (superior's id, "0" for none), status ("2" not real-named,
     * "3" real-named), realname, idcard, auth_idcard / auth_idcard_hand / auth_idcard_bank_hand ("0" none,
     * "1" under review, "2" passed, "3" refused; tests may set them), cards (JSONArray of bound cards).
     */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** Shops (applications included) by business_id; each a JSONObject of its fields (user_id, status, ...). */
    public final Map<String, JSONObject> shops = new ConcurrentHashMap<>();
    /** SMS codes sent, by phone + "/" + type. */
    final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Uploaded files by path ("uploads/..."), served back by GET. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** The chat socket that SSOService keeps a signed-in user on. */
    public final ChatServer chat;
    private int nextId = 1000;

    public StubServer(int port) throws IOException {
        data = JSON.parseObject(readAll(StubServer.class.getResourceAsStream("/stubserver/data.json")));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        AccountRoutes.register(this);
        ShopRoutes.register(this);
        MoneyRoutes.register(this);
        PointsRoutes.register(this);
        chat = new ChatServer(this);
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + server.baseUrl()
                + " (start the app with -Ddoukebao.server=" + server.baseUrl() + ")");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the app's "doukebao.server" setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a handler for a path without its leading "/", such as "api/Login". */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Answers a request made by a signed-in user; the user is the one its user_id names. */
    public interface UserHandler {
        Object handle(Request request, JSONObject user) throws Exception;
    }

    /** Registers a handler for a signed-in user's request: an unknown user_id answers code "400". */
    public void userRoute(String path, UserHandler handler) {
        route(path, r -> {
            JSONObject user = user(r.param("user_id"));
            return user == null ? fail("400", "用户不存在,请重新登录") : handler.handle(r, user);
        });
    }

    /** The user with this id, or null. */
    public JSONObject user(String id) {
        return users.get(id);
    }

    /** The user with this phone number, or null. */
    public JSONObject userByPhone(String phone) {
        return userWith("phone", phone);
    }

    /** The first user whose field has this (non-empty) value, or null. */
    public JSONObject userWith(String field, String value) {
        for (JSONObject user : users.values()) {
            if (!value.isEmpty() && value.equals(user.getString(field))) {
                return user;
            }
        }
        return null;
    }

    /** One of a user's bound bank cards (the "cards" array) by its mybank_id, or null. */
    public static JSONObject card(JSONObject user, String mybankId) {
        for (Object card : user.getJSONArray("cards")) {
            if (mybankId.equals(((JSONObject) card).getString("mybank_id"))) {
                return (JSONObject) card;
            }
        }
        return null;
    }

    /** The last SMS code sent to a phone for a type (the app's SendCode "type"), or null: for tests. */
    public String smsCode(String phone, String type) {
        return codes.get(phone + "/" + type);
    }

    /** Sends an SMS code: makes a random one for the phone and type, keeps it and prints it on the console. */
    public String sendCode(String phone, String type) {
        String code = String.format("%06d", java.util.concurrent.ThreadLocalRandom.current().nextInt(1000000));
        codes.put(phone + "/" + type, code);
        System.out.println("[stand-in] SMS code for " + phone + " (type " + type + "): " + code);
        return code;
    }

    /** Whether the code is the last one sent to the phone for the type; a matching code is used up. */
    public boolean codeMatches(String phone, String type, String code) {
        return !code.isEmpty() && codes.remove(phone + "/" + type, code);
    }

    /** Tests: approves a shop application (status "2"), which then opens as the owner's shop. */
    public void approveShop(String businessId) {
        shops.get(businessId).put("status", "2");
    }

    /** Tests: rejects a shop application (status "3"), which the owner can then edit and resubmit. */
    public void rejectShop(String businessId) {
        shops.get(businessId).put("status", "3");
    }

    /** The address the app loads for a path this server serves, such as store's reply; addresses stay as they are. */
    public String url(String path) {
        return path == null || path.startsWith("http") ? path : baseUrl() + path.replaceFirst("^/+", "");
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** Stores an uploaded file and returns its path, starting with "/", that the server serves. */
    public String store(byte[] file, String name) {
        String path = "uploads/" + newId() + "_" + name.replaceAll("[^A-Za-z0-9._]", "");
        uploads.put(path, file);
        return "/" + path;
    }

    public static JSONObject ok(Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", "200");
        reply.put("msg", "成功");
        reply.put("data", data);
        return reply;
    }

    public static JSONObject fail(String code, String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", "");
        return reply;
    }

    /** A JSONObject, in order, from key, value, key, value... */
    public static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    /** An amount as the app shows it, such as "12.50". */
    public static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The time now as the app shows it, "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Items [from, from + size) of a list, for the paged lists (page counts from 1). */
    public static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object reply;
        int status = 200;
        try {
            Request request = parse(exchange);
            byte[] file = uploads.get(request.path);
            Handler handler = routes.get(request.path);
            if (file != null) {
                reply = file;
            } else if (request.path.startsWith("img/")) {
                reply = picture(request.path);
            } else if (request.path.endsWith(".html")) {
                reply = "<html><body><h3>" + request.path + "</h3></body></html>";
            } else if (handler == null) {
                status = 404;
                reply = fail("404", "no such address: " + request.path);
            } else {
                reply = handler.handle(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = fail("500", String.valueOf(e));
        }
        byte[] body = reply instanceof byte[] ? (byte[]) reply
                : (reply instanceof String ? (String) reply : JSON.toJSONString(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream"
                : reply instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A catalogue picture ("img/..." in data.json): one solid colour, told apart by its name. */
    private static byte[] picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        request.query = exchange.getRequestURI().getRawQuery();
        form(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = readBytes(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), request.params);
        }
        return request;
    }

    private static void form(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = head.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                request.files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                request.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String readAll(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }
}
