/*
 * Stand-in for the store's web service (AlertUtility.url_head, "...?q=api/...") and for the
 * route (directions XML) service, so the app can be run and tested without them.
 * Data comes from store-data.json next to this file (system property "store.data" overrides the
 * path); registered users live in memory only. Every reply is computed from the request and that
 * data. Run main() to try it by hand.
 */
package com.evvara.hypermarket.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreServer {

    static final String DEFAULT_DATA = "stubs/server/com/evvara/hypermarket/server/store-data.json";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer server;
    private final ExecutorService executor;
    private final JSONObject data;
    private final String base;
    private final Map<String, JSONObject> users = new LinkedHashMap<>(); // name -> user
    private int nextUid = 1001;

    private StoreServer(JSONObject data) throws IOException {
        System.setProperty("java.awt.headless", "true");
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "store-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static StoreServer start() throws IOException {
        StoreServer s = new StoreServer(loadData());
        // The dispatcher thread takes its daemon flag from the thread that starts the server.
        Thread starter = new Thread(s.server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return s;
    }

    public String storeUrl() { return base + "/?q="; }

    public String routeUrl() { return base + "/directions/xml?"; }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StoreServer s = start();
        System.out.println("store: " + s.storeUrl());
        System.out.println("route: " + s.routeUrl());
        Thread.currentThread().join();
    }

    static JSONObject loadData() throws IOException {
        Path path = Path.of(System.getProperty("store.data", DEFAULT_DATA));
        String text;
        if (Files.exists(path)) {
            text = Files.readString(path, StandardCharsets.UTF_8);
        } else {
            try (InputStream in = StoreServer.class.getResourceAsStream("store-data.json")) {
                if (in == null) throw new IOException("store data not found: " + path.toAbsolutePath());
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IOException("bad store data: " + e.getMessage(), e);
        }
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/images/")) {
                image(ex, path.substring("/images/".length()));
            } else if (path.equals("/directions/xml")) {
                send(ex, 200, "application/xml; charset=utf-8",
                        directions(query.get("origin"), query.get("destination")).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/") && query.containsKey("q")) {
                String route = query.remove("q").replaceAll("[/&]+$", "");
                Map<String, String> p = new HashMap<>(query);
                p.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                api(ex, route, p);
            } else {
                json(ex, 404, new JSONArray());
            }
        } catch (JSONException | RuntimeException e) {
            json(ex, 500, new JSONArray().put(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String route, Map<String, String> p) throws IOException, JSONException {
        switch (route) {
            case "api/user/register": register(ex, p); return;
            case "api/user/login": login(ex, p); return;
            case "api/push_notifications": {
                boolean ok = knownUid(p.get("uid")) && !p.getOrDefault("token", "").trim().isEmpty();
                json(ex, 200, new JSONObject().put("success", ok ? "1" : "0"));
                return;
            }
            case "api/views/mallservice": {
                String country = p.getOrDefault("country_value", "");
                JSONArray out = new JSONArray();
                for (JSONObject s : stores()) {
                    if (country.isEmpty() || sameCountry(s.getString("country"), country)) {
                        out.put(new JSONObject().put("node_title", s.getString("name"))
                                .put("mall_id", s.getString("mall_id")).put("lat", s.getDouble("lat"))
                                .put("long", s.getDouble("long")).put("country", s.getString("country")));
                    }
                }
                json(ex, 200, out);
                return;
            }
            case "api/lulu/getNearestLulu": nearest(ex, p); return;
            case "api/lulu/get_instore_offers_count": {
                JSONObject s = store(p.get("token"));
                json(ex, 200, new JSONObject().put("count", String.valueOf(s == null ? 0 : s.optInt("offers"))));
                return;
            }
            case "api/lulu/updateInstoreOffer": {
                String id = p.getOrDefault("token", "");
                json(ex, 200, new JSONObject().put("mall_id", id).put("updated", store(id) != null ? "1" : "0"));
                return;
            }
            case "api/views/instore_offers": offers(ex, p); return;
            case "api/views/contact_us": {
                String country = p.getOrDefault("country", "");
                JSONArray out = new JSONArray();
                for (JSONObject c : list("contacts")) {
                    if (sameCountry(c.getString("country"), country)) {
                        out.put(new JSONObject().put("name", c.getString("name")).put("address", c.getString("address"))
                                .put("phone", c.getString("phone")).put("email", c.getString("email"))
                                .put("fax", c.getString("fax")));
                    }
                }
                json(ex, 200, out);
                return;
            }
            case "api/views/service_faq":
            case "api/views/terms_of_use_android":
            case "api/views/privacy_policy_android": {
                JSONObject page = data.getJSONObject("pages").getJSONObject(route.substring("api/views/".length()));
                json(ex, 200, new JSONArray()
                        .put(new JSONObject().put("language", "Arabic").put("body", page.getString("Arabic")))
                        .put(new JSONObject().put("language", "English").put("body", page.getString("English"))));
                return;
            }
            case "api/views/country_flags": {
                JSONArray out = new JSONArray();
                for (JSONObject c : list("countries")) {
                    String name = c.getString("name");
                    out.put(new JSONObject().put("country", name)
                            .put("flag", base + "/images/flag-" + name.replace(' ', '_') + ".png"));
                }
                json(ex, 200, out);
                return;
            }
            case "api/views/geo_message": {
                JSONObject s = store(p.get("nid"));
                JSONArray out = new JSONArray();
                if (s != null && !s.optString("geo_message").isEmpty()) {
                    out.put(new JSONObject().put("geomessage", s.getString("geo_message")).put("node_title", s.getString("name")));
                }
                json(ex, 200, out);
                return;
            }
            default:
                if (route.startsWith("api/user/")) { user(ex, route.substring("api/user/".length())); return; }
                json(ex, 404, new JSONArray());
        }
    }

    // ---------------------------------------------------------------- users

    private void register(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        String name = p.getOrDefault("name", "").trim();
        String mail = p.getOrDefault("mail", "").trim();
        String pass = p.getOrDefault("pass", "");
        JSONObject errors = new JSONObject();
        String uid;
        synchronized (users) {
            if (name.isEmpty()) errors.put("name", "Username field is required.");
            else if (users.containsKey(name)) errors.put("name", "The name " + name + " is already taken.");
            if (mail.isEmpty()) errors.put("mail", "E-mail address field is required.");
            else for (JSONObject u : users.values()) {
                if (u.getString("mail").equalsIgnoreCase(mail)) {
                    errors.put("mail", "The e-mail address " + mail + " is already registered.");
                    break;
                }
            }
            if (pass.isEmpty()) errors.put("pass", "Password field is required.");
            if (errors.length() > 0) {
                json(ex, 406, new JSONObject().put("form_errors", errors));
                return;
            }
            uid = String.valueOf(nextUid++);
            users.put(name, new JSONObject().put("uid", uid).put("name", name).put("mail", mail).put("pass", pass)
                    .put("country", p.getOrDefault("field_usercountry[und][0][value]", ""))
                    .put("customer_name", p.getOrDefault("field_customer_name[und][0][value]", "")));
        }
        json(ex, 200, new JSONObject().put("uid", uid).put("uri", storeUrl() + "api/user/" + uid));
    }

    private void login(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        JSONObject u;
        synchronized (users) {
            u = users.get(p.getOrDefault("username", "").trim());
        }
        if (u == null || !u.getString("pass").equals(p.getOrDefault("password", ""))) {
            json(ex, 401, new JSONArray().put("Wrong username or password."));
            return;
        }
        json(ex, 200, new JSONObject().put("sessid", hex(16)).put("session_name", "SESS" + hex(16))
                .put("user", new JSONObject().put("uid", u.getString("uid")).put("name", u.getString("name"))
                        .put("mail", u.getString("mail"))));
    }

    /** The resource that a registration's "uri" names: the account as stored, without its password. */
    private void user(HttpExchange ex, String uid) throws IOException, JSONException {
        synchronized (users) {
            for (JSONObject u : users.values()) {
                if (u.optString("uid").equals(uid)) {
                    JSONObject out = new JSONObject(u.toString());
                    out.remove("pass");
                    json(ex, 200, out);
                    return;
                }
            }
        }
        json(ex, 404, new JSONArray());
    }

    private boolean knownUid(String uid) {
        synchronized (users) {
            for (JSONObject u : users.values()) if (u.optString("uid").equals(uid)) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- stores and offers

    private void nearest(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        double lat, lon;
        try {
            lat = Double.parseDouble(p.get("lat"));
            lon = Double.parseDouble(p.get("lon"));
        } catch (RuntimeException e) {
            json(ex, 400, new JSONArray());
            return;
        }
        List<JSONObject> all = stores();
        List<double[]> order = new ArrayList<>(); // {distance km, index}
        for (int i = 0; i < all.size(); i++) {
            order.add(new double[] {haversine(lat, lon, all.get(i).getDouble("lat"), all.get(i).getDouble("long")) / 1000, i});
        }
        order.sort((a, b) -> Double.compare(a[0], b[0]));
        JSONArray out = new JSONArray();
        for (double[] o : order) {
            JSONObject s = all.get((int) o[1]);
            out.put(new JSONObject().put("name", s.getString("name")).put("country", s.getString("country"))
                    .put("lat", s.getDouble("lat")).put("long", s.getDouble("long"))
                    .put("mall_id", s.getString("mall_id")).put("distance", Math.round(o[0] * 100) / 100.0));
        }
        json(ex, 200, out);
    }

    private void offers(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        JSONObject s = store(p.get("token"));
        int count = s == null ? 0 : s.optInt("offers");
        int offset = Math.max(0, number(p.get("offset"), 0));
        int limit = Math.max(0, number(p.get("limit"), 5));
        JSONArray out = new JSONArray();
        for (int k = offset + 1; k <= Math.min(count, offset + limit); k++) {
            out.put(new JSONObject().put("discountimage", base + "/images/offer-" + s.getString("mall_id") + "-" + k + ".png"));
        }
        json(ex, 200, out);
    }

    private static final Pattern OFFER_IMAGE = Pattern.compile("offer-(\\d+)-(\\d+)\\.png");
    private static final Pattern FLAG_IMAGE = Pattern.compile("flag-([A-Za-z_ ]+)\\.png");

    private void image(HttpExchange ex, String name) throws IOException, JSONException {
        Matcher m;
        Color color = null;
        int w = 0, h = 0;
        if ((m = OFFER_IMAGE.matcher(name)).matches()) {
            JSONObject s = store(m.group(1));
            int k = number(m.group(2), 0);
            if (s != null && k >= 1 && k <= s.optInt("offers")) {
                color = Color.getHSBColor(((k - 1) * 0.13f + (Integer.parseInt(m.group(1)) % 7) * 0.05f) % 1f, 0.6f, 0.9f);
                w = 320;
                h = 160;
            }
        } else if ((m = FLAG_IMAGE.matcher(name)).matches()) {
            for (JSONObject c : list("countries")) {
                if (sameCountry(c.getString("name"), m.group(1))) {
                    color = Color.decode(c.getString("flag_color"));
                    w = 48;
                    h = 32;
                }
            }
        }
        if (color == null) {
            json(ex, 404, new JSONArray());
            return;
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private List<JSONObject> stores() throws JSONException { return list("stores"); }

    private JSONObject store(String id) throws JSONException {
        for (JSONObject s : stores()) if (s.getString("mall_id").equals(id)) return s;
        return null;
    }

    private List<JSONObject> list(String key) throws JSONException {
        JSONArray a = data.getJSONArray(key);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private static boolean sameCountry(String a, String b) {
        return a.replace('_', ' ').trim().equalsIgnoreCase(b == null ? "" : b.replace('_', ' ').trim());
    }

    // ---------------------------------------------------------------- route service

    private static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

    /**
     * Unlike the public directions service, which follows roads, honours the travel mode and also
     * returns durations, polylines, addresses and other fields, this builds a straight line from
     * origin to destination cut into five equal steps, ignores mode and every other parameter, and
     * returns only each step's start, end and distance plus the leg's totals.
     */
    static String directions(String origin, String destination) {
        double[] a = latLng(origin), b = latLng(destination);
        if (a == null || b == null) {
            return XML_HEAD + "<DirectionsResponse><status>INVALID_REQUEST</status></DirectionsResponse>\n";
        }
        int steps = 5;
        // No whitespace between elements, so DOM readers see element children only.
        StringBuilder x = new StringBuilder(XML_HEAD + "<DirectionsResponse><status>OK</status><route><leg>");
        long total = 0;
        for (int i = 0; i < steps; i++) {
            double[] p = lerp(a, b, (double) i / steps), q = lerp(a, b, (double) (i + 1) / steps);
            long metres = Math.round(haversine(p[0], p[1], q[0], q[1]));
            total += metres;
            x.append("<step>").append(location("start_location", p)).append(location("end_location", q))
             .append(amount("distance", metres, km(metres))).append("</step>");
        }
        x.append(amount("distance", total, km(total))) // the leg's total: the last <distance>
         .append(location("start_location", a)).append(location("end_location", b))
         .append("</leg></route></DirectionsResponse>\n");
        return x.toString();
    }

    /**
     * The public service also takes addresses or place names as origin and destination; here only
     * "lat,lng" with latitude within ±90 and longitude within ±180 is read, and anything else
     * gives the INVALID_REQUEST reply.
     */
    private static double[] latLng(String s) {
        if (s == null) return null;
        String[] parts = s.split(",");
        if (parts.length != 2) return null;
        try {
            double lat = Double.parseDouble(parts[0].trim()), lng = Double.parseDouble(parts[1].trim());
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[] {lat, lng} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double[] lerp(double[] a, double[] b, double t) {
        return new double[] {a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t};
    }

    private static String location(String tag, double[] p) {
        return String.format(Locale.ROOT, "<%s><lat>%.7f</lat><lng>%.7f</lng></%s>", tag, p[0], p[1], tag);
    }

    private static String amount(String tag, long value, String text) {
        return "<" + tag + "><value>" + value + "</value><text>" + text + "</text></" + tag + ">";
    }

    private static String km(long metres) { return String.format(Locale.ROOT, "%.1f km", metres / 1000.0); }

    static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    // ---------------------------------------------------------------- HTTP helpers

    /** Parses "a=b&c=d" (query string or form body); keys and values are URL-decoded. */
    static Map<String, String> parseForm(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s == null) return out;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                out.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                out.putIfAbsent(k, v);
            }
        }
        return out;
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static void json(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
