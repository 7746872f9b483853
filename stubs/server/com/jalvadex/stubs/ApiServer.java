/*
 * Stands in for the app's cloud API and the BrainFrame detection server: one HTTP server on
 * 127.0.0.1 serving alerts, camera sharing, user settings, invite codes, alert images, avatars and
 * object detection. State is in memory, seeded from seed.json dated relative to the start day.
 */
package com.jalvadex.stubs;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import javax.imageio.ImageIO;

public class ApiServer {
    static class User { String token, aliasId, devicePwd, fingerprint, nickname, language; int auto; }

    static class Camera { String sn, name, owner; int hwVersion; List<String> members = new ArrayList<>(); }

    static class Alert {
        String deviceSn, time, id, videoName;
        int daysAgo, alarmType, repeat; // repeat: that many alerts, a minute apart back from time
        boolean withResult;
        JsonArray detections = new JsonArray();
        long createdTime;
    }

    static class Seed { List<User> users; List<Camera> cameras; List<Alert> alerts; }

    private static final List<String> CALLS = Arrays.asList("GET alerts/groupDate", "GET alerts/datePage",
            "GET family/list", "POST family/add", "POST family/delete", "POST user/language", "POST alerts/delete",
            "GET user/inviteToken", "GET user/info");
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Camera> cameras = new LinkedHashMap<>();
    private final Map<String, Alert> alerts = new LinkedHashMap<>(); // id -> alert not deleted
    private final Map<String, Alert> byHash = new HashMap<>(); // SHA-256 of the JPEG -> seeded alert
    private final Map<String, byte[]> images = new HashMap<>(); // path -> bytes
    private final Map<String, String> invites = new HashMap<>(); // aliasId -> live invite code
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    /** Runs on the server's thread as each request arrives, while its client waits for the answer. */
    public volatile Runnable onRequest = () -> { };

    public static ApiServer start() {
        try (InputStream in = ApiServer.class.getResourceAsStream("/seed.json")) {
            ApiServer s = new ApiServer();
            s.load(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class));
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.server.createContext("/", s::serve);
            s.server.start();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("cannot start: " + e, e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void load(Seed seed) throws Exception {
        for (User u : seed.users) users.put(u.aliasId, u);
        for (Camera c : seed.cameras) cameras.put(c.sn, c);
        SimpleDateFormat day = format("yyyy-MM-dd", null), local = format("yyyy-MM-dd HH:mm:ss", null);
        List<Alert> all = new ArrayList<>();
        for (Alert a : seed.alerts) {
            for (int k = 0; k < Math.max(1, a.repeat); k++) {
                Alert copy = new Gson().fromJson(new Gson().toJson(a), Alert.class);
                copy.time = LocalTime.parse(a.time).minusMinutes(k).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
                all.add(copy);
            }
        }
        seed.alerts = all;
        for (int i = 0; i < seed.alerts.size(); i++) {
            Alert a = seed.alerts.get(i);
            a.id = "a" + i;
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -a.daysAgo);
            a.createdTime = date(local, day.format(c.getTime()) + " " + a.time);
            a.videoName = a.deviceSn + "/" + local.format(a.createdTime) + ".jpg";
            byte[] jpg = image(Color.HSBtoRGB(i / (float) seed.alerts.size(), 0.65f, 0.9f), 160, 120, "jpg");
            images.put("images/" + a.id + ".jpg", jpg);
            byHash.put(sha256(jpg), a);
            alerts.put(a.id, a);
        }
        for (User u : users.values()) {
            int rgb = Color.HSBtoRGB(0.1f + 0.37f * images.size(), 0.5f, 0.8f);
            images.put("avatars/" + u.aliasId + ".png", image(rgb, 64, 64, "png"));
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        onRequest.run();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            String call = ex.getRequestMethod() + " " + path;
            Map<String, String> p = params(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            JsonElement answer = null;
            synchronized (this) {
                out = images.get(path);
                if (out != null && call.startsWith("GET ")
                        && (path.startsWith("avatars/") || alerts.containsKey(path.replaceAll(".*/|\\..*", "")))) {
                    type = path.endsWith(".png") ? "image/png" : "image/jpeg";
                } else if (call.equals("POST brainframe/detect")) {
                    answer = detect(body, !"false".equals(p.get("boxes")));
                } else if (CALLS.contains(call)) {
                    if (call.startsWith("POST ")) p.putAll(params(new String(body, StandardCharsets.UTF_8)));
                    try {
                        answer = api(call, p, ex.getRequestHeaders().getFirst("token"));
                    } catch (RuntimeException e) {
                        answer = err(1, "Bad request: " + e);
                    }
                } else {
                    status = 404;
                    answer = err(404, "Not found");
                }
            }
            if (answer != null) out = answer.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            out = err(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject api(String call, Map<String, String> p, String token) {
        User me = null;
        for (User u : users.values()) if (u.token.equals(token)) me = u;
        if (me == null) return err(401, "Please sign in");
        String sn = p.containsKey("deviceSn") ? p.get("deviceSn") : "";
        Camera cam = cameras.get(sn);
        JsonObject o = err(0, "");
        if (call.equals("GET alerts/groupDate")) {
            SimpleDateFormat day = format("yyyy-MM-dd", null);
            String from = day.format(date(day, p.get("startDate"))), to = day.format(date(day, p.get("endDate")));
            JsonArray data = new JsonArray();
            for (Camera c : cameras.values()) {
                if (!canSee(me, c) || !(sn.isEmpty() || sn.equals(c.sn))) continue;
                TreeSet<String> days = new TreeSet<>();
                for (Alert a : alerts.values()) {
                    String d = day.format(a.createdTime);
                    if (a.deviceSn.equals(c.sn) && d.compareTo(from) >= 0 && d.compareTo(to) <= 0) days.add(d);
                }
                JsonObject e = obj("deviceSn", c.sn, "deviceName", c.name);
                e.add("dateList", new Gson().toJsonTree(days));
                data.add(e);
            }
            o.add("data", data);
        } else if (call.equals("GET alerts/datePage")) {
            SimpleDateFormat utc = format("yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("UTC"));
            long from = date(utc, p.get("startTime")), to = date(utc, p.get("endTime")) + 999;
            int page = Math.max(1, number(p.get("page"), 1)), size = number(p.get("pageSize"), 10);
            if (size < 1) size = 10;
            List<Alert> hits = new ArrayList<>();
            for (Alert a : alerts.values()) {
                if (canSee(me, cameras.get(a.deviceSn)) && (sn.isEmpty() || sn.equals(a.deviceSn))
                        && a.createdTime >= from && a.createdTime <= to) hits.add(a);
            }
            hits.sort((x, y) -> x.createdTime != y.createdTime
                    ? Long.compare(y.createdTime, x.createdTime) : x.id.compareTo(y.id));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
                Alert a = hits.get(i);
                Camera c = cameras.get(a.deviceSn);
                list.add(obj("videoName", a.videoName, "deviceSn", a.deviceSn, "deviceName", c.name,
                        "img", baseUrl() + "/images/" + a.id + ".jpg",
                        "detectionResult", a.withResult ? a.detections.toString() : null,
                        "alarmType", a.alarmType, "type", c.owner.equals(me.aliasId) ? 1 : 2,
                        "createdTime", a.createdTime));
            }
            JsonObject data = obj("total_pages", Math.max(1, (hits.size() + size - 1) / size));
            data.add("data", list);
            o.add("data", data);
        } else if (call.equals("GET family/list")) {
            if (!canSee(me, cam)) return err(1, "Unknown camera");
            JsonArray list = new JsonArray();
            for (String m : cam.members) {
                User u = users.get(m);
                list.add(obj("aliasId", u.aliasId, "fingerprint", u.fingerprint, "nickname", u.nickname));
            }
            o.add("result", list);
        } else if (call.equals("POST family/add")) {
            String invitee = null;
            for (Map.Entry<String, String> e : invites.entrySet()) {
                if (e.getValue().equals(p.get("token"))) invitee = e.getKey();
            }
            if (cam == null) return err(1, "Unknown camera");
            if (!cam.owner.equals(me.aliasId)) return err(1, "Only the owner can share this camera");
            if (invitee == null) return err(1, "Invalid or used invite code");
            if (canSee(users.get(invitee), cam)) return err(1, "Already shares this camera");
            invites.remove(invitee);
            cam.members.add(invitee);
        } else if (call.equals("POST family/delete")) {
            String aliasId = p.get("aliasId");
            if (cam == null || !cam.members.contains(aliasId)) return err(1, "Not a member of this camera");
            if (!cam.owner.equals(me.aliasId) && !me.aliasId.equals(aliasId)) return err(1, "Not allowed");
            cam.members.remove(aliasId);
        } else if (call.equals("POST user/language")) {
            me.auto = Integer.parseInt(p.get("auto").trim());
            me.language = Objects.requireNonNull(p.get("language"));
            o.add("result", JsonNull.INSTANCE);
        } else if (call.equals("POST alerts/delete")) {
            if (!canSee(me, cam)) return err(1, "Unknown camera");
            for (Alert a : alerts.values()) {
                if (a.deviceSn.equals(sn) && fileName(a.videoName).equals(p.get("fileName"))) {
                    alerts.remove(a.id);
                    return o;
                }
            }
            return err(1, "Unknown file");
        } else if (call.equals("GET user/inviteToken")) {
            byte[] b = new byte[16];
            random.nextBytes(b);
            invites.put(me.aliasId, HexFormat.of().formatHex(b)); // replaces the user's previous code
            o.addProperty("result", invites.get(me.aliasId));
        } else {
            o.add("result", obj("aliasId", me.aliasId, "devicePwd", me.devicePwd, "fingerprint", me.fingerprint,
                    "nickname", me.nickname, "avatar", baseUrl() + "/avatars/" + me.aliasId + ".png",
                    "language", me.language));
        }
        return o;
    }

    /** BrainFrame: the posted image is matched by its bytes. */
    private JsonArray detect(byte[] body, boolean boxes) throws Exception {
        Alert hit = byHash.get(sha256(body));
        JsonArray out = new JsonArray();
        for (JsonElement d : hit == null ? new JsonArray() : hit.detections) {
            JsonObject e = d.getAsJsonObject().deepCopy();
            if (!boxes) e.remove("coords");
            out.add(e);
        }
        return out;
    }

    private static boolean canSee(User u, Camera c) {
        return u != null && c != null && (c.owner.equals(u.aliasId) || c.members.contains(u.aliasId));
    }

    // Read-only views for tests and the test host.

    public synchronized List<String> members(String sn) {
        return new ArrayList<>(cameras.getOrDefault(sn, new Camera()).members);
    }

    public synchronized int alertCount(String sn) {
        return fileNames(sn).size();
    }

    public synchronized boolean hasAlertFile(String sn, String fileName) {
        return fileNames(sn).contains(fileName);
    }

    /** File names of the current alerts of a camera ("" or null: all cameras), oldest first. */
    public synchronized List<String> fileNames(String sn) {
        List<Alert> list = new ArrayList<>();
        for (Alert a : alerts.values()) if (sn == null || sn.isEmpty() || a.deviceSn.equals(sn)) list.add(a);
        list.sort((x, y) -> Long.compare(x.createdTime, y.createdTime));
        List<String> names = new ArrayList<>();
        for (Alert a : list) names.add(fileName(a.videoName));
        return names;
    }

    public synchronized String userLanguage(String aliasId) {
        return users.containsKey(aliasId) ? users.get(aliasId).language : null;
    }

    /** -1 for an unknown user. */
    public synchronized int userAuto(String aliasId) {
        return users.containsKey(aliasId) ? users.get(aliasId).auto : -1;
    }

    /** The user's live (issued and not yet used) invite code, or null. */
    public synchronized String inviteToken(String aliasId) {
        return invites.get(aliasId);
    }

    public synchronized List<String> deviceSns() {
        return new ArrayList<>(cameras.keySet());
    }

    public synchronized String deviceName(String sn) {
        return cameras.getOrDefault(sn, new Camera()).name;
    }

    public synchronized String owner(String sn) {
        return cameras.getOrDefault(sn, new Camera()).owner;
    }

    public synchronized int hwVersion(String sn) {
        return cameras.getOrDefault(sn, new Camera()).hwVersion;
    }

    /** Same rule as Alertsfragment.getFileName: "SN/2026-12-12 09:15:00.jpg" -> "2026-12-12 09-15-00". */
    public static String fileName(String videoName) {
        String name = videoName.replace(":", "-");
        if (name.contains("/")) name = name.split("/")[1];
        return name.indexOf('.') == -1 ? name : name.substring(0, name.indexOf('.'));
    }

    // Helpers.

    private static JsonObject err(int code, String msg) {
        return obj("err_code", code, "err_msg", msg);
    }

    /** Key/value pairs to a JSON object; null values are left out. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Number) o.addProperty((String) kv[i], (Number) kv[i + 1]);
            else if (kv[i + 1] != null) o.addProperty((String) kv[i], kv[i + 1].toString());
        }
        return o;
    }

    /** Lenient, so unpadded dates like "2026-12-5" parse; zone null: the JVM's default (local days). */
    private static SimpleDateFormat format(String pattern, TimeZone zone) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setLenient(true);
        f.setTimeZone(zone == null ? TimeZone.getDefault() : zone);
        return f;
    }

    private static long date(SimpleDateFormat f, String s) {
        try {
            return f.parse(s.trim()).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("bad date " + s);
        }
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            m.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return m;
    }

    private static byte[] image(int rgb, int w, int h, String format) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    private static String sha256(byte[] bytes) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
    }
}
