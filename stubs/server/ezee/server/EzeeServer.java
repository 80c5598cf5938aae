/*
 * Ezee backend stand-in: a small replacement for the app's shop backend (Magento-style REST routes
 * plus the app's own routes), written from the app's calls so that tests and the start command
 * have a server to talk to. It is not a copy of any real backend. Its data comes from seed.json.
 */
package ezee.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Routes are the paths util.Config builds below its base URL.
 *
 * The catalogue, pincodes, CMS pages, magazine, app version, OAuth consumer and two accounts come
 * from seed.json (next to this file). Everything else (registrations, tokens, carts, addresses,
 * orders, payments and returns) is kept in memory while the server runs, and lists and reports
 * are computed from it. Each image the seed names (category, magazine page, product and its second
 * gallery picture) is a 16x16 PNG of one colour taken from its path; any other image path is a 404.
 *
 * Shapes: failures use the Magento body {"messages":{"error":[{"code":..,"message":..}]}} with a
 * 4xx status, except where the app reads another shape (BDA login "error":"1", BDA check
 * "bda_id":"null", retailer login ["oauth_problem=verifier_invalid"], OBO order {"error":..}).
 * Success bodies never contain the text "error" (apart from the BDA login's "error":"0", which the
 * app requires), come with status 200, and created addresses and orders carry a Location header.
 *
 * Start: EzeeServer.start(port) (0 = any free port), then url() and stop(); or main(port).
 */
public class EzeeServer {

    private static final String[] SEED_PATHS = {"stubs/server/ezee/server/seed.json", "ezee/server/seed.json"};
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private static final TimeZone IST = TimeZone.getTimeZone("Asia/Kolkata");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JSONObject seed;
    private final Map<String, byte[]> images = new HashMap<>();               // path below images/ -> PNG
    private final SecureRandom random = new SecureRandom();

    private final Map<String, JSONObject> products = new LinkedHashMap<>();   // id -> product (qty = stock)
    private final Map<String, JSONObject> retailers = new LinkedHashMap<>();  // entity_id -> customer
    private final Map<String, JSONObject> bdas = new LinkedHashMap<>();       // id -> BDA
    private final Map<String, JSONObject> addresses = new LinkedHashMap<>();  // entity_id -> address
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();     // entity_id -> order
    private final Map<String, Map<String, Integer>> carts = new LinkedHashMap<>(); // customer -> product -> qty
    private final List<JSONObject> payments = new ArrayList<>();
    private final List<JSONObject> returns = new ArrayList<>();
    private final Map<String, String[]> tokens = new HashMap<>();             // token -> {customer id, secret}
    private int nextRetailer = 7001, nextBda = 12, nextAddress = 55, nextOrder = 301;

    // ------------------------------------------------------------------ start / stop / read-back

    public static EzeeServer start(int port) throws IOException {
        return new EzeeServer(port);
    }

    public static void main(String[] args) throws IOException {
        EzeeServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Ezee backend stand-in listening on " + server.url());
    }

    private EzeeServer(int port) throws IOException {
        try {
            seed = new JSONObject(readSeed());
        } catch (JSONException e) {
            throw new IOException("seed.json is not valid JSON", e);
        }
        loadSeed();
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Base URL ending with "/", e.g. http://localhost:8080/ (the value for -Dezee.server). */
    public String url() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The app version the gate compares with its own. */
    public synchronized void setAppVersion(String code, String name) throws JSONException {
        seed.put("version", new JSONObject().put("version_code", code).put("version_name", name));
    }

    /** Orders as stored (copies), oldest first. */
    public synchronized JSONArray orders() { return copy(orders.values()); }

    /** Payments collected by BDAs (copies), in arrival order. */
    public synchronized JSONArray payments() { return copy(payments); }

    /** Return requests (copies), in arrival order. */
    public synchronized JSONArray returns() { return copy(returns); }

    /** Saved carts: {"<customer id>":{"<product id>":qty}}. */
    public synchronized JSONObject carts() {
        JSONObject out = new JSONObject();
        try {
            for (Map.Entry<String, Map<String, Integer>> e : carts.entrySet()) out.put(e.getKey(), new JSONObject(e.getValue()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** Retailers (customers) including registrations, with their passwords. */
    public synchronized JSONArray retailers() { return copy(retailers.values()); }

    /** BDAs including registrations, with their passwords. */
    public synchronized JSONArray bdas() { return copy(bdas.values()); }

    /** Customer addresses (copies), each with its customer_id. */
    public synchronized JSONArray addresses() { return copy(addresses.values()); }

    /** One product as stored, e.g. to see its stock; null if unknown. */
    public synchronized JSONObject product(String id) { return products.containsKey(id) ? copy(products.get(id)) : null; }

    // ------------------------------------------------------------------ seed

    private static String readSeed() throws IOException {
        String prop = System.getProperty("ezee.seed");
        if (prop != null) return new String(Files.readAllBytes(new File(prop).toPath()), StandardCharsets.UTF_8);
        try (InputStream in = EzeeServer.class.getResourceAsStream("seed.json")) {
            if (in != null) return new String(readAll(in), StandardCharsets.UTF_8);
        }
        List<File> roots = new ArrayList<>();
        roots.add(new File("").getAbsoluteFile());
        try {
            roots.add(new File(EzeeServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (URISyntaxException | RuntimeException ignored) {
            // no code source: the working directory is the only place left to look
        }
        for (File root : roots) {
            for (File dir = root; dir != null; dir = dir.getParentFile()) {
                for (String path : SEED_PATHS) {
                    File f = new File(dir, path);
                    if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                }
            }
        }
        throw new IOException("seed.json not found (set -Dezee.seed=<path>)");
    }

    private void loadSeed() {
        try {
            JSONArray p = seed.getJSONArray("products");
            for (int i = 0; i < p.length(); i++) {
                String id = p.getJSONObject(i).getString("entity_id");
                products.put(id, p.getJSONObject(i));
                addImage("products/" + id + ".png");
                addImage("products/" + id + "-2.png");
            }
            addCategoryImages(seed.getJSONArray("categories"));
            JSONArray m = seed.getJSONArray("magazine");
            for (int i = 0; i < m.length(); i++) addImage(m.getJSONObject(i).getString("image"));
            JSONArray b = seed.getJSONArray("bdas");
            for (int i = 0; i < b.length(); i++) {
                bdas.put(b.getJSONObject(i).getString("id"), b.getJSONObject(i));
                nextBda = Math.max(nextBda, Integer.parseInt(b.getJSONObject(i).getString("id")) + 1);
            }
            JSONArray r = seed.getJSONArray("retailers");
            for (int i = 0; i < r.length(); i++) {
                JSONObject c = r.getJSONObject(i);
                c.put("created_at", now(new Date()));
                retailers.put(c.getString("entity_id"), c);
                nextRetailer = Math.max(nextRetailer, Integer.parseInt(c.getString("entity_id")) + 1);
            }
        } catch (JSONException e) {
            throw new IllegalStateException("bad seed.json", e);
        }
    }

    private void addCategoryImages(JSONArray list) throws JSONException {
        for (int i = 0; list != null && i < list.length(); i++) {
            addImage(list.getJSONObject(i).optString("image"));
            addCategoryImages(list.getJSONObject(i).optJSONArray("sub_categories"));
        }
    }

    /** A placeholder picture for an image path of the seed ("false" and "" name none). */
    private void addImage(String path) {
        if (path.isEmpty() || path.equals("false")) return;
        CRC32 crc = new CRC32();
        crc.update(path.getBytes(StandardCharsets.UTF_8));
        images.put(path, makePng((int) crc.getValue() & 0xFFFFFF));
    }

    // ------------------------------------------------------------------ HTTP plumbing

    /** One request: method, path segments, query, body, and what the reply needs besides its body. */
    private static final class Req {
        HttpExchange ex;
        String method;
        List<String> seg = new ArrayList<>();
        Map<String, String> query = new HashMap<>();
        JSONObject body = new JSONObject();
        int status = 200;
        String location;

        String seg(int i) { return i < seg.size() ? seg.get(i) : null; }

        String host() {
            String h = ex.getRequestHeaders().getFirst("Host");
            return h != null ? h : "localhost:" + ex.getLocalAddress().getPort();
        }

        String base() { return "http://" + host() + "/"; }

        /** A body field as trimmed text; JSON null, absent and the text "null" all give "". */
        String str(String key) {
            Object v = body.opt(key);
            String s = v == null || v == JSONObject.NULL ? "" : v.toString().trim();
            return s.equals("null") ? "" : s;
        }
    }

    /** Thrown to end a request with a failure body. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final Object body;

        Fail(int status, Object body) {
            super(String.valueOf(body), null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    /** Magento error body: {"messages":{"error":[{"code":code,"message":m},...]}}. */
    private static JSONObject magentoBody(int code, List<String> messages) {
        JSONArray list = new JSONArray();
        for (String m : messages) list.put(obj("code", code, "message", m));
        return obj("messages", obj("error", list));
    }

    private static Fail fail(int code, String... messages) {
        return new Fail(code, magentoBody(code, Arrays.asList(messages)));
    }

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        Object out;
        try {
            for (String s : ex.getRequestURI().getRawPath().split("/")) {
                if (!s.isEmpty()) r.seg.add(URLDecoder.decode(s, "UTF-8").trim());
            }
            String rawQuery = ex.getRequestURI().getRawQuery();
            // Config.LIMIT and Config.SORT may be glued on with a second "?", so both separate.
            if (rawQuery != null) for (String[] kv : pairs(rawQuery.replace('?', '&'))) r.query.put(kv[0], kv[1]);
            r.body = parseBody(ex);
            synchronized (this) {
                out = route(r);
            }
        } catch (Fail f) {
            r.status = f.status;
            r.location = null;
            out = f.body;
        } catch (JSONException | RuntimeException e) {
            r.status = 500;
            out = magentoBody(500, Collections.singletonList("Internal problem: " + e));
        }
        byte[] bytes;
        String type;
        if (out instanceof byte[]) {
            bytes = (byte[]) out;
            type = "image/png";
        } else {
            bytes = String.valueOf(out).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if (r.location != null) ex.getResponseHeaders().set("Location", r.location);
        boolean noBody = r.method.equals("HEAD");
        ex.sendResponseHeaders(r.status, noBody ? -1 : bytes.length);
        if (!noBody) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
        ex.close();
    }

    /** JSON object body, or form fields as an object; an empty or non-object body gives {}. */
    private static JSONObject parseBody(HttpExchange ex) throws IOException {
        String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JSONObject();
        try {
            if (text.startsWith("{")) return new JSONObject(text);
            if (text.startsWith("[")) return new JSONObject();
            JSONObject form = new JSONObject();
            for (String[] kv : pairs(text)) form.put(kv[0], kv[1]);
            return form;
        } catch (JSONException e) {
            throw fail(400, "Request body is not valid JSON.");
        }
    }

    private static List<String[]> pairs(String encoded) throws IOException {
        List<String[]> out = new ArrayList<>();
        for (String part : encoded.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            out.add(new String[]{URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8")});
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    // ------------------------------------------------------------------ routes

    private Object route(Req r) throws JSONException {
        String a = r.seg(0), b = r.seg(1), c = r.seg(2), d = r.seg(3);
        if ("images".equals(a)) {
            byte[] png = images.get(String.join("/", r.seg.subList(1, r.seg.size())));
            if (png == null) throw fail(404, "Image " + String.join("/", r.seg) + " not found.");
            return png;
        }
        if (!"api".equals(a) || b == null) throw fail(404, "Request does not match any route.");
        switch (b) {
            case "version": return seed.getJSONObject("version");
            case "categories": return c == null ? homeCategories(r) : categoryTree(r, c);
            case "products": return productList(r);
            case "product": return "gallery".equals(d) ? gallery(r, c) : productView(r, productOr404(c));
            case "offers": return productsWhere(r, p -> !p.optString("offer_type").isEmpty());
            case "express": return productsWhere(r, p -> "1".equals(p.optString("expressdelivery")));
            case "search": return "suggest".equals(c) ? suggest(r) : search(r);
            case "magazine": return magazine(r);
            case "cms": return cms(c);
            case "login": return retailerLogin(r);
            case "cart": return "add".equals(c) ? addToCart(r) : cart(r);
            case "retailer": if ("forgot".equals(c)) return forgot(r, false); break;
            case "pincode": return pincode(c);
            case "return": return saveReturn(r);
            case "bda": return bda(r, c, d);
            case "rest": return rest(r, c, d, r.seg(4));
            default: break;
        }
        throw fail(404, "Request does not match any route.");
    }

    private Object bda(Req r, String what, String arg) throws JSONException {
        if (what == null) throw fail(404, "Request does not match any route.");
        switch (what) {
            case "login": return bdaLogin(r);
            case "register": return bdaRegister(r);
            case "update": return bdaUpdate(r);
            case "check": return obj("bda_id", bdaByNumber(arg) == null ? "null" : bdaByNumber(arg).getString("id"));
            case "forgot": return forgot(r, true);
            case "retailers": return bdaRetailers(arg);
            case "order": return oboOrder(r);
            case "addresses": return oboAddresses(retailerOr404(arg));
            case "address": return oboAddAddress(r);
            case "report": return bdaReport(r);
            case "collection": return collection(retailerOr404(arg));
            case "payment": return arg == null ? retailerPayment(r) : orderPayment(r, arg);
            default: throw fail(404, "Request does not match any route.");
        }
    }

    private Object rest(Req r, String what, String b, String c) throws JSONException {
        if ("customers".equals(what)) {
            if ("register".equals(b)) return registerRetailer(r);
            if ("addresses".equals(b)) return oneAddress(r, c);
            if (b == null) return profile(r, signedCustomer(r));
            JSONObject me = signedCustomer(r);
            if (!me.getString("entity_id").equals(b)) throw fail(403, "Access denied to customer " + b + ".");
            if ("addresses".equals(c)) return r.method.equals("POST") ? createAddress(r, me) : listAddresses(me);
            if (c != null) throw fail(404, "Request does not match any route.");
            return r.method.equals("PUT") || r.method.equals("POST") ? updateProfile(r, me) : profile(r, me);
        }
        if ("orders".equals(what)) {
            JSONObject me = signedCustomer(r);
            if (b != null) {
                JSONObject o = orders.get(b);
                if (o == null || !o.getString("customer_id").equals(me.getString("entity_id")))
                    throw fail(404, "Order " + b + " not found.");
                return orderView(o);
            }
            if (r.method.equals("POST") && r.body.has("order_items")) return createOrder(r, me);
            JSONObject keyed = new JSONObject();
            for (JSONObject o : orders.values())
                if (o.getString("customer_id").equals(me.getString("entity_id"))) keyed.put(o.getString("entity_id"), orderView(o));
            return keyed;
        }
        throw fail(404, "Request does not match any route.");
    }

    // ------------------------------------------------------------------ catalogue

    private String image(Req r, String path) {
        return path == null || path.isEmpty() || path.equals("false") ? "false" : r.base() + "images/" + path;
    }

    private JSONArray homeCategories(Req r) throws JSONException {
        JSONArray top = seed.getJSONArray("categories"), out = new JSONArray();
        for (int i = 0; i < top.length(); i++) {
            JSONObject cat = top.getJSONObject(i);
            out.put(obj("entity_id", cat.getString("entity_id"), "name", cat.getString("name"),
                    "image", image(r, cat.optString("image")), "children_count", String.valueOf(descendants(cat).size() - 1)));
        }
        return out;
    }

    private JSONObject categoryTree(Req r, String id) throws JSONException {
        JSONObject cat = findCategory(seed.getJSONArray("categories"), id);
        if (cat == null) throw fail(404, "Category " + id + " not found.");
        return treeView(r, cat);
    }

    private JSONObject treeView(Req r, JSONObject cat) throws JSONException {
        JSONObject out = obj("entity_id", cat.getString("entity_id"), "name", cat.getString("name"),
                "image", image(r, cat.optString("image")));
        JSONArray subs = cat.optJSONArray("sub_categories");
        if (subs != null) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < subs.length(); i++) list.put(treeView(r, subs.getJSONObject(i)));
            out.put("sub_categories", list);
        }
        return out;
    }

    private static JSONObject findCategory(JSONArray list, String id) throws JSONException {
        if (list == null) return null;
        for (int i = 0; i < list.length(); i++) {
            JSONObject cat = list.getJSONObject(i);
            if (cat.getString("entity_id").equals(id)) return cat;
            JSONObject found = findCategory(cat.optJSONArray("sub_categories"), id);
            if (found != null) return found;
        }
        return null;
    }

    /** Ids of a category and everything below it. */
    private static List<String> descendants(JSONObject cat) throws JSONException {
        List<String> ids = new ArrayList<>();
        ids.add(cat.getString("entity_id"));
        JSONArray subs = cat.optJSONArray("sub_categories");
        for (int i = 0; subs != null && i < subs.length(); i++) ids.addAll(descendants(subs.getJSONObject(i)));
        return ids;
    }

    /** api/products?category_id=ID[&order=name|price|mrp|margin&dir=asc|desc]&customer_id=UID */
    private JSONArray productList(Req r) throws JSONException {
        String id = r.query.getOrDefault("category_id", "");
        JSONObject cat = findCategory(seed.getJSONArray("categories"), id);
        if (cat == null) throw fail(404, "Category " + id + " not found.");
        List<String> ids = descendants(cat);
        return productsWhere(r, p -> ids.contains(p.optString("category_id")));
    }

    private JSONArray productsWhere(Req r, Predicate<JSONObject> keep) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : products.values()) if (keep.test(p)) list.add(p);
        String order = r.query.getOrDefault("order", "");
        Comparator<JSONObject> by = null;
        if (order.equals("name")) by = Comparator.comparing(p -> p.optString("name").toLowerCase(Locale.ROOT));
        if (order.equals("price")) by = Comparator.comparingDouble(p -> p.optDouble("final_price_with_tax"));
        if (order.equals("mrp")) by = Comparator.comparingDouble(p -> p.optDouble("regular_price_with_tax"));
        if (order.equals("margin")) by = Comparator.comparingDouble(EzeeServer::marginOf);
        if (by != null) list.sort("desc".equalsIgnoreCase(r.query.get("dir")) ? by.reversed() : by);
        int limit = parseIntOr(r.query.get("limit"), Integer.MAX_VALUE);
        JSONArray out = new JSONArray();
        for (JSONObject p : list) if (out.length() < limit) out.put(productView(r, p));
        return out;
    }

    private static double marginOf(JSONObject p) {
        if (p.has("margin")) return p.optDouble("margin");
        double mrp = p.optDouble("regular_price_with_tax"), price = p.optDouble("final_price_with_tax");
        return (mrp - price) / price * 100;
    }

    private JSONObject productView(Req r, JSONObject p) throws JSONException {
        int stock = p.getInt("qty");
        JSONObject out = obj("entity_id", p.getString("entity_id"), "name", p.getString("name"),
                "image_url", r.base() + "images/products/" + p.getString("entity_id") + ".png",
                "qty", String.valueOf(stock), "is_in_stock", stock > 0 ? "1" : "0",
                "offer_type", p.optString("offer_type"), "expressdelivery", p.optString("expressdelivery", "0"),
                "regular_price_with_tax", p.getString("regular_price_with_tax"),
                "final_price_with_tax", p.getString("final_price_with_tax"),
                "weight", p.optString("weight"), "description", p.optString("description"),
                "category_id", p.optString("category_id"));
        if (p.has("margin")) out.put("margin", p.getString("margin"));
        return out;
    }

    private JSONArray gallery(Req r, String id) throws JSONException {
        productOr404(id);
        return new JSONArray().put(obj("url", r.base() + "images/products/" + id + ".png"))
                .put(obj("url", r.base() + "images/products/" + id + "-2.png"));
    }

    private JSONObject productOr404(String id) {
        JSONObject p = id == null ? null : products.get(id);
        if (p == null) throw fail(404, "Product " + id + " not found.");
        return p;
    }

    private JSONArray search(Req r) throws JSONException {
        String q = r.query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        return productsWhere(r, p -> !q.isEmpty() && p.optString("name").toLowerCase(Locale.ROOT).contains(q));
    }

    /** Search dialog of the returns screen (Retrofit + Gson): [{"mId":..,"mTitle":..}]. */
    private JSONArray suggest(Req r) throws JSONException {
        JSONArray found = search(r), out = new JSONArray();
        for (int i = 0; i < found.length(); i++)
            out.put(obj("mId", found.getJSONObject(i).getString("entity_id"), "mTitle", found.getJSONObject(i).getString("name")));
        return out;
    }

    private JSONArray magazine(Req r) throws JSONException {
        JSONArray pages = seed.getJSONArray("magazine"), out = new JSONArray();
        for (int i = 0; i < pages.length(); i++)
            out.put(obj("page", pages.getJSONObject(i).getInt("page"), "image", image(r, pages.getJSONObject(i).getString("image"))));
        return out;
    }

    private JSONObject cms(String page) throws JSONException {
        JSONObject pages = seed.getJSONObject("cms");
        if (page == null || !pages.has(page)) throw fail(404, "Page " + page + " not found.");
        return obj("content", pages.getString(page));
    }

    private JSONObject pincode(String pin) throws JSONException {
        String p = pin == null ? "" : pin.replaceAll("\\s", "");
        JSONArray list = seed.getJSONArray("pincodes");
        for (int i = 0; i < list.length(); i++) {
            JSONObject e = list.getJSONObject(i);
            if (e.getString("pincode").equals(p))
                return obj("pincode", p, "city_name", e.getString("city_name"), "state_name", e.getString("state_name"));
        }
        throw fail(404, "Pincode not serviceable");
    }

    private JSONObject pincodeOrNull(String pin) throws JSONException {
        try {
            return pincode(pin);
        } catch (Fail f) {
            return null;
        }
    }

    // ------------------------------------------------------------------ retailers: accounts

    private JSONObject retailerByLogin(String login) {
        for (JSONObject c : retailers.values())
            if (!login.isEmpty() && (login.equals(c.optString("username")) || login.equalsIgnoreCase(c.optString("email")))) return c;
        return null;
    }

    private JSONObject retailerOr404(String id) {
        JSONObject c = id == null ? null : retailers.get(id);
        if (c == null) throw fail(404, "Customer " + id + " not found.");
        return c;
    }

    /** POST api/rest/customers/register; "200" on success, Magento errors otherwise. */
    private JSONObject registerRetailer(Req r) throws JSONException {
        List<String> problems = new ArrayList<>();
        for (String f : new String[]{"firstname", "lastname", "username", "password"})
            if (r.str(f).isEmpty()) problems.add("\"" + f + "\" is a required value.");
        String mobile = r.str("username"), email = r.str("email"), bdaNo = r.str("bda_number");
        if (!mobile.isEmpty() && !mobile.matches("\\d{10}")) problems.add("Mobile number must have 10 digits.");
        if (!r.str("password").isEmpty() && r.str("password").length() < 6) problems.add("Password must have at least 6 characters.");
        if (!mobile.isEmpty() && retailerByLogin(mobile) != null) problems.add("Mobile number already exists");
        if (!email.isEmpty() && retailerByLogin(email) != null) problems.add("A customer with the same email already exists.");
        if (!bdaNo.isEmpty() && bdaByNumber(bdaNo) == null) problems.add("BDA number " + bdaNo + " does not exist.");
        if (!problems.isEmpty()) throw fail(400, problems.toArray(new String[0]));

        String id = String.valueOf(nextRetailer++);
        JSONObject c = obj("entity_id", id, "website_id", or(r.str("website_id"), "1"), "group_id", or(r.str("group_id"), "1"),
                "firstname", r.str("firstname"), "lastname", r.str("lastname"), "email", email, "username", mobile,
                "password", r.str("password"), "shop_name", r.str("shop_name"), "shop_category", r.str("shop_category"),
                "shop_address", r.body.optString("shop_address"), "bda_number", or(bdaNo, "null"),
                "gst_number", r.str("gst_number"), "user_location", r.str("user_location"), "created_at", now(new Date()));
        retailers.put(id, c);
        r.location = r.base() + "api/rest/customers/" + id;
        return obj("entity_id", id);
    }

    /** POST api/login: ["oauth_token=..","oauth_token_secret=.."] or ["oauth_problem=verifier_invalid"]. */
    private JSONArray retailerLogin(Req r) throws JSONException {
        JSONObject c = retailerByLogin(r.str("username"));
        // Passwords are kept and compared as plain text here, so retailers() and bdas() hand them
        // back with each account. Magento stores only a salted hash of a customer's password.
        if (c == null || !c.getString("password").equals(r.body.optString("password"))) {
            r.status = 401;
            return new JSONArray().put("oauth_problem=verifier_invalid");
        }
        String token = randomHex(16), secret = randomHex(16);
        tokens.put(token, new String[]{c.getString("entity_id"), secret});
        return new JSONArray().put("oauth_token=" + token).put("oauth_token_secret=" + secret);
    }

    /** POST api/retailer/forgot and api/bda/forgot {"mobile"}: sets a new password and prints it (the real one sends an SMS). */
    private JSONObject forgot(Req r, boolean bda) throws JSONException {
        String mobile = r.str("mobile");
        JSONObject account = null;
        if (bda) {
            for (JSONObject b : bdas.values())
                if (!mobile.isEmpty() && (mobile.equals(b.optString("bda_mobile_no")) || mobile.equalsIgnoreCase(b.optString("bda_email")))) account = b;
        } else {
            account = retailerByLogin(mobile);
        }
        if (account == null) {
            String m = "No " + (bda ? "BDA" : "retailer") + " is registered with " + mobile + ".";
            JSONObject body = magentoBody(404, Collections.singletonList(m)).put("message", m);
            throw new Fail(404, body);
        }
        String password = String.valueOf(100000 + random.nextInt(900000));
        account.put("password", password);
        String login = account.getString(bda ? "bda_mobile_no" : "username");
        System.out.println("New password for " + (bda ? "BDA " : "retailer ") + login + ": " + password);
        return obj("message", bda ? "BDA password reset successfully." : "Retailer password reset successfully.");
    }

    // ------------------------------------------------------------------ OAuth (signed retailer calls)

    /** The customer whose oauth_token signs this request; verifies the HMAC-SHA1 signature if one is sent. */
    private JSONObject signedCustomer(Req r) throws JSONException {
        String header = r.ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.trim().toLowerCase(Locale.ROOT).startsWith("oauth"))
            throw fail(401, "oauth_problem=parameter_absent&oauth_parameters_absent=oauth_token");
        Map<String, String> oauth = new LinkedHashMap<>();
        for (String part : header.trim().substring(5).split(",")) {
            int eq = part.indexOf('=');
            if (eq < 0) continue;
            String v = part.substring(eq + 1).trim();
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
            oauth.put(decode(part.substring(0, eq).trim()), decode(v));
        }
        String[] token = tokens.get(oauth.get("oauth_token"));
        if (token == null) throw fail(401, "oauth_problem=token_rejected");
        // Consumer key, signature method and signature are checked only when oauth_signature is
        // present, so a known oauth_token alone is enough here. An OAuth 1.0a provider such as
        // Magento's refuses a request without a signature. It also checks oauth_timestamp and
        // oauth_nonce, which this code never reads.
        if (oauth.containsKey("oauth_signature")) {
            if (!seed.getJSONObject("oauth_consumer").getString("key").equals(oauth.get("oauth_consumer_key")))
                throw fail(401, "oauth_problem=consumer_key_rejected");
            if (!"HMAC-SHA1".equals(oauth.get("oauth_signature_method")))
                throw fail(401, "oauth_problem=signature_method_rejected");
            if (!signatureMatches(r, oauth, token[1])) throw fail(401, "oauth_problem=signature_invalid");
        }
        return retailerOr404(token[0]);
    }

    /** OAuth 1.0a: base string = METHOD&url&sorted params (oauth_*, query, form body). */
    private boolean signatureMatches(Req r, Map<String, String> oauth, String tokenSecret) throws JSONException {
        try {
            List<String[]> params = new ArrayList<>();
            for (Map.Entry<String, String> e : oauth.entrySet())
                if (!e.getKey().equals("oauth_signature") && !e.getKey().equals("realm")) params.add(new String[]{e.getKey(), e.getValue()});
            String rawQuery = r.ex.getRequestURI().getRawQuery();
            if (rawQuery != null) params.addAll(pairs(rawQuery));
            String type = r.ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded"))
                for (java.util.Iterator<String> it = r.body.keys(); it.hasNext(); ) {
                    String k = it.next();
                    params.add(new String[]{k, r.body.getString(k)});
                }
            List<String> encoded = new ArrayList<>();
            for (String[] p : params) encoded.add(encode(p[0]) + "=" + encode(p[1]));
            Collections.sort(encoded);
            String host = r.host().toLowerCase(Locale.ROOT);
            if (host.endsWith(":80")) host = host.substring(0, host.length() - 3);
            String url = "http://" + host + r.ex.getRequestURI().getRawPath();
            String base = r.method + "&" + encode(url) + "&" + encode(String.join("&", encoded));
            String key = encode(seed.getJSONObject("oauth_consumer").getString("secret")) + "&" + encode(tokenSecret);
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] expected = mac.doFinal(base.getBytes(StandardCharsets.UTF_8));
            byte[] sent = Base64.getDecoder().decode(oauth.get("oauth_signature"));
            return MessageDigest.isEqual(expected, sent);
        } catch (IOException | java.security.GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    private static String encode(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return s;
        }
    }

    // ------------------------------------------------------------------ retailers: profile, cart

    /** GET api/rest/customers/[id] (signed): {"<id>":{...}}. */
    private JSONObject profile(Req r, JSONObject c) throws JSONException {
        JSONObject view = new JSONObject();
        for (String k : new String[]{"entity_id", "website_id", "group_id", "firstname", "lastname", "email", "username",
                "shop_name", "shop_category", "shop_address", "bda_number", "gst_number", "created_at"})
            view.put(k, c.optString(k));
        return obj(c.getString("entity_id"), view);
    }

    /** PUT api/rest/customers/<id> (signed). */
    private JSONObject updateProfile(Req r, JSONObject c) throws JSONException {
        for (String k : new String[]{"firstname", "lastname", "email", "shop_name", "shop_category", "shop_address", "gst_number"})
            if (r.body.has(k)) c.put(k, r.body.optString(k).trim());
        return obj("message", "Customer " + c.getString("entity_id") + " updated.");
    }

    /** POST api/cart {"username"} (or "customer_id"): the saved cart, product objects with "qty" = cart quantity. */
    private JSONArray cart(Req r) throws JSONException {
        JSONObject c = r.str("username").isEmpty() ? retailers.get(r.str("customer_id")) : retailerByLogin(r.str("username"));
        JSONArray out = new JSONArray();
        if (c == null) return out;
        Map<String, Integer> lines = carts.get(c.getString("entity_id"));
        if (lines != null) for (Map.Entry<String, Integer> e : lines.entrySet())
            out.put(productView(r, products.get(e.getKey())).put("qty", e.getValue().intValue()));
        return out;
    }

    /** POST api/cart/add {"product_id","quantity","customer_id"}: adds to the saved cart line. */
    private JSONObject addToCart(Req r) throws JSONException {
        JSONObject c = retailerOr404(r.str("customer_id"));
        JSONObject p = productOr404(r.str("product_id"));
        int qty = positiveInt(r.str("quantity"), "quantity");
        Map<String, Integer> lines = carts.computeIfAbsent(c.getString("entity_id"), k -> new LinkedHashMap<>());
        lines.merge(p.getString("entity_id"), qty, Integer::sum);
        return obj("message", "Products Added To Cart", "product_id", p.getString("entity_id"),
                "quantity", String.valueOf(lines.get(p.getString("entity_id"))));
    }

    // ------------------------------------------------------------------ addresses

    private JSONArray listAddresses(JSONObject c) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject a : addresses.values()) if (a.getString("customer_id").equals(c.getString("entity_id"))) out.put(copy(a));
        return out;
    }

    /** POST api/rest/customers/<id>/addresses (signed): stores it, Location …/customers/addresses/<new id>. */
    private JSONObject createAddress(Req r, JSONObject c) throws JSONException {
        JSONObject a = new JSONObject();
        a.put("entity_id", String.valueOf(nextAddress));
        a.put("customer_id", c.getString("entity_id"));
        fillAddress(a, r.body);
        a.put("is_default_billing", or(r.str("is_default_billing"), "0"));
        a.put("is_default_shipping", or(r.str("is_default_shipping"), "0"));
        return storeAddress(r, a);
    }

    private JSONObject storeAddress(Req r, JSONObject a) throws JSONException {
        List<String> missing = new ArrayList<>();
        for (String f : new String[]{"firstname", "lastname", "city", "postcode", "telephone"})
            if (a.optString(f).isEmpty()) missing.add("\"" + f + "\" is a required value.");
        if (a.getJSONArray("street").length() == 0) missing.add("\"street\" is a required value.");
        if (!missing.isEmpty()) throw fail(400, missing.toArray(new String[0]));
        nextAddress++;
        addresses.put(a.getString("entity_id"), a);
        if ("1".equals(a.getString("is_default_billing"))) makeDefault(a);
        r.location = r.base() + "api/rest/customers/addresses/" + a.getString("entity_id");
        return copy(a);
    }

    /** Copies the customer address fields from a body; city and region come from the pincode when absent. */
    private void fillAddress(JSONObject a, JSONObject body) throws JSONException {
        Req tmp = new Req();
        tmp.body = body;
        for (String k : new String[]{"firstname", "lastname", "company", "city", "region", "postcode", "country_id", "telephone"})
            if (body.has(k) || !a.has(k)) a.put(k, tmp.str(k));
        if (body.has("street") || !a.has("street")) {
            JSONArray street = new JSONArray();
            Object s = body.opt("street");
            if (s instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) s).length(); i++) {
                    String line = ((JSONArray) s).optString(i).trim();
                    if (!line.isEmpty() && !line.equals("null")) street.put(line);
                }
            } else if (!tmp.str("street").isEmpty()) {
                street.put(tmp.str("street"));
            }
            a.put("street", street);
        }
        if (a.optString("country_id").isEmpty()) a.put("country_id", "IN");
        JSONObject pin = pincodeOrNull(a.optString("postcode"));
        if (pin != null && a.optString("city").isEmpty()) a.put("city", pin.getString("city_name"));
        if (pin != null && a.optString("region").isEmpty()) a.put("region", pin.getString("state_name"));
    }

    private void makeDefault(JSONObject a) throws JSONException {
        for (JSONObject other : addresses.values())
            if (other.getString("customer_id").equals(a.getString("customer_id")) && other != a)
                other.put("is_default_billing", "0").put("is_default_shipping", "0");
        a.put("is_default_billing", "1").put("is_default_shipping", "1");
    }

    /** api/rest/customers/addresses/<id> (signed): GET one, PUT update, DELETE remove. */
    private JSONObject oneAddress(Req r, String id) throws JSONException {
        JSONObject me = signedCustomer(r);
        JSONObject a = id == null ? null : addresses.get(id);
        if (a == null || !a.getString("customer_id").equals(me.getString("entity_id")))
            throw fail(404, "Address " + id + " not found.");
        if (r.method.equals("DELETE")) {
            addresses.remove(id);
            return obj("message", "Address " + id + " deleted.");
        }
        if (r.method.equals("PUT") || r.method.equals("POST")) {
            JSONObject updated = copy(a);
            fillAddress(updated, r.body);
            for (String f : new String[]{"firstname", "lastname", "city", "postcode", "telephone"})
                if (updated.optString(f).isEmpty()) throw fail(400, "\"" + f + "\" is a required value.");
            for (java.util.Iterator<String> it = updated.keys(); it.hasNext(); ) {
                String k = it.next();
                a.put(k, updated.get(k));
            }
            // "1" makes this the default; "0" never leaves a customer without one (another must be made default).
            if ("1".equals(r.str("is_default_billing")) || "1".equals(r.str("is_default_shipping"))) makeDefault(a);
            return copy(a);
        }
        return copy(a);
    }

    // ------------------------------------------------------------------ orders

    /** POST api/rest/orders (signed) {"addresses":{"billing","shipping"},"order_items":[{"item_id","quantity_ordered"}]}. */
    private JSONObject createOrder(Req r, JSONObject me) throws JSONException {
        JSONObject ids = r.body.optJSONObject("addresses");
        if (ids == null) throw fail(400, "\"addresses\" is a required value.");
        JSONObject billing = ownAddress(me, ids.optString("billing"), "billing");
        JSONObject shipping = ids.optString("shipping").isEmpty() ? billing : ownAddress(me, ids.optString("shipping"), "shipping");
        List<String> problems = new ArrayList<>();
        JSONObject o = placeOrder(me, billing, shipping, r.body.optJSONArray("order_items"), me.getString("firstname") + " " + me.getString("lastname"), problems);
        if (o == null) throw fail(400, problems.toArray(new String[0]));
        r.location = r.base() + "api/rest/orders/" + o.getString("entity_id");
        return obj("entity_id", o.getString("entity_id"), "increment_id", o.getString("increment_id"),
                "status", o.getString("status"), "grand_total", money(o.getDouble("grand_total")));
    }

    private JSONObject ownAddress(JSONObject me, String ref, String kind) throws JSONException {
        String id = ref.substring(ref.lastIndexOf('/') + 1);   // a Location URL also names the address
        JSONObject a = addresses.get(id);
        if (a == null || !a.getString("customer_id").equals(me.getString("entity_id")))
            throw fail(400, "Invalid " + kind + " address \"" + ref + "\".");
        return a;
    }

    /** Checks every line, then takes the stock, stores the order and empties the saved cart; null + problems if refused. */
    private JSONObject placeOrder(JSONObject c, JSONObject billing, JSONObject shipping, JSONArray lines, String orderBy,
                                  List<String> problems) throws JSONException {
        Map<String, Integer> wanted = new LinkedHashMap<>();
        if (lines == null || lines.length() == 0) problems.add("The order has no items.");
        for (int i = 0; lines != null && i < lines.length(); i++) {
            JSONObject line = lines.optJSONObject(i);
            String id = line == null ? "" : line.optString("item_id", line.optString("product_id")).trim();
            String q = line == null ? "" : line.optString("quantity_ordered", line.optString("qty")).trim();
            JSONObject p = products.get(id);
            double qty = parseDoubleOr(q, -1);
            if (p == null) problems.add("Product " + id + " does not exist.");
            else if (qty <= 0 || qty != Math.floor(qty)) problems.add("Invalid quantity \"" + q + "\" for " + p.getString("name") + ".");
            else wanted.merge(id, (int) qty, Integer::sum);
        }
        for (Map.Entry<String, Integer> e : wanted.entrySet()) {
            JSONObject p = products.get(e.getKey());
            if (p.getInt("qty") < e.getValue())
                problems.add("Product " + p.getString("name") + " is out of stock (available: " + p.getInt("qty") + ", requested: " + e.getValue() + ").");
        }
        if (!problems.isEmpty()) return null;

        JSONArray items = new JSONArray();
        double total = 0;
        for (Map.Entry<String, Integer> e : wanted.entrySet()) {
            JSONObject p = products.get(e.getKey());
            p.put("qty", p.getInt("qty") - e.getValue());
            double price = p.getDouble("final_price_with_tax");
            total += price * e.getValue();
            items.put(obj("product_id", e.getKey(), "name", p.getString("name"), "qty", e.getValue().intValue(), "price", price));
        }
        String id = String.valueOf(nextOrder++);
        Date created = new Date();
        JSONObject o = obj("entity_id", id, "increment_id", String.valueOf(100000000 + Integer.parseInt(id)),
                "customer_id", c.getString("entity_id"), "created", created.getTime(), "created_at", now(created),
                "status", "pending", "order_by", orderBy, "bda_number", c.optString("bda_number"),
                "grand_total", total, "discount_amount", 0.0, "paid", 0.0,
                "billing_address", copy(billing), "shipping_address", copy(shipping), "items", items);
        orders.put(id, o);
        carts.remove(c.getString("entity_id"));
        return o;
    }

    /** An order as the app reads it: its addresses, its lines (quantities with a dot) and its totals. */
    private JSONObject orderView(JSONObject o) throws JSONException {
        JSONArray items = new JSONArray();
        JSONArray stored = o.getJSONArray("items");
        for (int i = 0; i < stored.length(); i++) {
            JSONObject it = stored.getJSONObject(i);
            items.put(obj("product_id", it.getString("product_id"), "name", it.getString("name"),
                    "qty_ordered", qty4(it.getInt("qty")), "price", money(it.getDouble("price"))));
        }
        return obj("entity_id", o.getString("entity_id"), "increment_id", o.getString("increment_id"),
                "customer_id", o.getString("customer_id"), "created_at", o.getString("created_at"),
                "order_by", o.getString("order_by"), "status", o.getString("status"),
                "grand_total", money(o.getDouble("grand_total")), "discount_amount", money(o.getDouble("discount_amount")),
                "paid_amount", money(o.getDouble("paid")),
                "addresses", new JSONArray().put(orderAddress(o.getJSONObject("billing_address"), "billing"))
                        .put(orderAddress(o.getJSONObject("shipping_address"), "shipping")),
                "order_items", items);
    }

    private static JSONObject orderAddress(JSONObject a, String type) throws JSONException {
        return obj("address_type", type, "firstname", a.optString("firstname"), "lastname", a.optString("lastname"),
                "telephone", a.optString("telephone"), "street", streetText(a), "region", a.optString("region"),
                "city", a.optString("city"), "postcode", a.optString("postcode"), "country_id", a.optString("country_id"));
    }

    private static String streetText(JSONObject a) throws JSONException {
        JSONArray s = a.getJSONArray("street");
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < s.length(); i++) parts.add(s.getString(i));
        return String.join(", ", parts);
    }

    // ------------------------------------------------------------------ BDA: account

    private JSONObject bdaByNumber(String no) {
        for (JSONObject b : bdas.values()) if (no != null && !no.isEmpty() && no.equalsIgnoreCase(b.optString("bda_number"))) return b;
        return null;
    }

    private JSONObject bdaData(JSONObject b) throws JSONException {
        String name = b.optString("bda_name").trim();
        int sp = name.indexOf(' ');
        String email = b.optString("bda_email");
        return obj("id", b.getString("id"), "firstname", sp < 0 ? name : name.substring(0, sp),
                "lastname", sp < 0 ? "" : name.substring(sp + 1).trim(), "username", email.isEmpty() ? b.getString("bda_mobile_no") : email,
                "bda_email", email, "mobile_no", b.getString("bda_mobile_no"), "bda_number", b.getString("bda_number"),
                "bda_name", name, "bda_address", b.optString("bda_address"));
    }

    /** POST api/bda/login {"username": mobile or e-mail, "password"}. */
    private JSONObject bdaLogin(Req r) throws JSONException {
        String login = r.str("username");
        for (JSONObject b : bdas.values()) {
            boolean match = !login.isEmpty() && (login.equals(b.optString("bda_mobile_no")) || login.equalsIgnoreCase(b.optString("bda_email")));
            if (match && b.getString("password").equals(r.body.optString("password")) && "Enabled".equalsIgnoreCase(b.optString("status", "Enabled")))
                return obj("error", "0", "message", "Login successful", "data", bdaData(b));
        }
        return obj("error", "1", "message", "Incorrect userID and password");
    }

    /** POST api/bda/register: "Register Successfully !!" or a Magento body that also has "message". */
    private JSONObject bdaRegister(Req r) throws JSONException {
        List<String> problems = new ArrayList<>();
        for (String f : new String[]{"bda_name", "bda_mobile_no", "password"})
            if (r.str(f).isEmpty()) problems.add("\"" + f + "\" is a required value.");
        String mobile = r.str("bda_mobile_no"), email = r.str("bda_email"), parent = r.str("parent_bda");
        if (!mobile.isEmpty() && !mobile.matches("\\d{10}")) problems.add("Mobile number must have 10 digits.");
        if (!r.str("password").isEmpty() && r.str("password").length() < 6) problems.add("Password must have at least 6 characters.");
        for (JSONObject b : bdas.values()) {
            if (!mobile.isEmpty() && mobile.equals(b.optString("bda_mobile_no"))) problems.add("Mobile number already exists");
            if (!email.isEmpty() && email.equalsIgnoreCase(b.optString("bda_email"))) problems.add("Email already exists");
        }
        if (!parent.isEmpty() && bdaByNumber(parent) == null) problems.add("Parent BDA " + parent + " does not exist.");
        if (!problems.isEmpty()) {
            JSONObject body = magentoBody(400, problems).put("message", String.join(" ", problems));
            throw new Fail(400, body);
        }
        String id = String.valueOf(nextBda++);
        JSONObject b = new JSONObject();
        for (java.util.Iterator<String> it = r.body.keys(); it.hasNext(); ) {
            String k = it.next();
            b.put(k, r.str(k));
        }
        b.put("id", id).put("bda_number", "40000-" + id).put("status", or(r.str("status"), "Enabled"));
        bdas.put(id, b);
        return obj("message", "Register Successfully !!", "id", id, "bda_number", b.getString("bda_number"));
    }

    /** POST api/bda/update {"bda_name","bda_address","bda_id"}. */
    private JSONObject bdaUpdate(Req r) throws JSONException {
        JSONObject b = bdas.get(r.str("bda_id"));
        if (b == null) throw fail(404, "BDA " + r.str("bda_id") + " not found.");
        for (String k : new String[]{"bda_name", "bda_address", "bda_address_line1", "bda_email", "bda_city", "bda_pincode"})
            if (!r.str(k).isEmpty()) b.put(k, r.str(k));
        return obj("message", "BDA details updated successfully", "data", bdaData(b));
    }

    // ------------------------------------------------------------------ BDA: retailers, addresses, orders

    /** GET api/bda/retailers/<bda number>. */
    private JSONArray bdaRetailers(String no) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : retailers.values())
            if (no != null && no.equalsIgnoreCase(c.optString("bda_number")))
                out.put(obj("entity_id", c.getString("entity_id"), "firstname", c.getString("firstname"),
                        "lastname", c.getString("lastname"), "shopname", c.optString("shop_name"), "mobile", c.getString("username")));
        return out;
    }

    /** GET api/bda/addresses/<retailer id>: [retailer with "shipping_address":[...]] (snake_case names, text street). */
    private JSONArray oboAddresses(JSONObject c) throws JSONException {
        JSONArray shipping = new JSONArray();
        for (JSONObject a : addresses.values())
            if (a.getString("customer_id").equals(c.getString("entity_id")))
                shipping.put(obj("entity_id", a.getString("entity_id"), "first_name", a.optString("firstname"),
                        "last_name", a.optString("lastname"), "street", streetText(a), "city", a.optString("city"),
                        "region", a.optString("region"), "telephone", a.optString("telephone"), "postcode", a.optString("postcode"),
                        "is_default_billing", a.optString("is_default_billing")));
        return new JSONArray().put(obj("entity_id", c.getString("entity_id"), "first_name", c.getString("firstname"),
                "last_name", c.getString("lastname"), "telephone", c.getString("username"),
                "shop_address", c.optString("shop_address"), "shop_name", c.optString("shop_name"), "shipping_address", shipping));
    }

    /** POST api/bda/address {"customer_id","first_name","last_name","telephone","street","pin_code","city"}. */
    private JSONObject oboAddAddress(Req r) throws JSONException {
        JSONObject c = retailerOr404(r.str("customer_id"));
        if (pincodeOrNull(r.str("pin_code")) == null) throw fail(400, "Pincode " + r.str("pin_code") + " is not serviceable.");
        boolean first = listAddresses(c).length() == 0;
        JSONObject a = obj("entity_id", String.valueOf(nextAddress), "customer_id", c.getString("entity_id"));
        fillAddress(a, obj("firstname", r.str("first_name"), "lastname", r.str("last_name"), "telephone", r.str("telephone"),
                "street", r.str("street"), "postcode", r.str("pin_code").replaceAll("\\s", ""), "city", r.str("city"),
                "company", c.optString("shop_name")));
        a.put("is_default_billing", first ? "1" : "0").put("is_default_shipping", first ? "1" : "0");
        JSONObject stored = storeAddress(r, a);
        return obj("message", "Address added successfully", "entity_id", stored.getString("entity_id"));
    }

    /** POST api/bda/order {"customer_id","address_id","order_items":[{"item_id","qty"}]}: {"message"} or {"error"}. */
    private JSONObject oboOrder(Req r) throws JSONException {
        JSONObject c = retailers.get(r.str("customer_id"));
        JSONObject a = addresses.get(r.str("address_id"));
        List<String> problems = new ArrayList<>();
        if (c == null) problems.add("Retailer " + r.str("customer_id") + " does not exist.");
        else if (a == null || !a.getString("customer_id").equals(c.getString("entity_id")))
            problems.add("Address " + r.str("address_id") + " does not belong to retailer " + r.str("customer_id") + ".");
        JSONObject o = null;
        if (problems.isEmpty()) {
            JSONObject bda = bdaByNumber(c.optString("bda_number"));
            String by = bda != null ? bda.optString("bda_name") : c.getString("firstname") + " " + c.getString("lastname");
            o = placeOrder(c, a, a, r.body.optJSONArray("order_items"), by, problems);
        }
        if (o == null) throw new Fail(400, obj("error", String.join("\n", problems)));
        return obj("message", "Order " + o.getString("increment_id") + " placed successfully",
                "order_id", o.getString("entity_id"), "increment_id", o.getString("increment_id"));
    }

    // ------------------------------------------------------------------ BDA: report, collection, payments

    /** POST api/bda/report {"bda_no","month","year"}: the month's orders of the BDA's retailers (IST dates), 3 % commission. */
    private JSONObject bdaReport(Req r) throws JSONException {
        JSONObject bda = bdaByNumber(r.str("bda_no"));
        if (bda == null) throw fail(404, "BDA " + r.str("bda_no") + " not found.");
        int month = parseIntOr(r.str("month"), 0), year = parseIntOr(r.str("year"), 0);
        if (month < 1 || month > 12 || year < 2000) throw fail(400, "Invalid month or year.");
        SimpleDateFormat day = format("yyyy-MM-dd", IST);
        double all = 0;
        JSONArray data = new JSONArray();
        for (JSONObject c : retailers.values()) {
            if (!bda.getString("bda_number").equalsIgnoreCase(c.optString("bda_number"))) continue;
            JSONArray totals = new JSONArray(), discounts = new JSONArray(), dates = new JSONArray(), statuses = new JSONArray();
            double sum = 0;
            for (JSONObject o : orders.values()) {
                if (!o.getString("customer_id").equals(c.getString("entity_id"))) continue;
                Calendar cal = Calendar.getInstance(IST);
                cal.setTimeInMillis(o.getLong("created"));
                if (cal.get(Calendar.MONTH) + 1 != month || cal.get(Calendar.YEAR) != year) continue;
                sum += o.getDouble("grand_total");
                totals.put(money(o.getDouble("grand_total")));
                discounts.put(money(o.getDouble("discount_amount")));
                dates.put(day.format(new Date(o.getLong("created"))));
                statuses.put(o.getString("status"));
            }
            all += sum;
            data.put(obj("retailer_id", c.getString("entity_id"), "retailer_shop_name", c.optString("shop_name"),
                    "retailer_order_total", money(sum), "commission", money(sum * 0.03), "grand_total", totals,
                    "discount_amount", discounts, "order_date", dates, "status", statuses));
        }
        return obj("bda_number", bda.getString("bda_number"), "month", String.valueOf(month), "year", String.valueOf(year),
                "total_retailer_order_value", String.format(Locale.US, "%,.2f", all), "retailer_data", data);
    }

    /** GET api/bda/collection/<retailer id>: four totals plus one object per order keyed by order id. */
    private JSONObject collection(JSONObject c) throws JSONException {
        double total = 0, due = 0;
        JSONObject keyed = new JSONObject();
        SimpleDateFormat day = format("yyyy-MM-dd", IST);
        for (JSONObject o : orders.values()) {
            if (!o.getString("customer_id").equals(c.getString("entity_id"))) continue;
            double grand = o.getDouble("grand_total"), paid = o.getDouble("paid"), left = grand - paid;
            total += grand;
            due += left;
            JSONArray products = new JSONArray(), items = o.getJSONArray("items");
            for (int i = 0; i < items.length(); i++)
                products.put(obj("product_name", items.getJSONObject(i).getString("name"), "qty_ordered", qty4(items.getJSONObject(i).getInt("qty"))));
            keyed.put(o.getString("entity_id"), obj("id", o.getString("entity_id"), "order_id", o.getString("increment_id"),
                    "order_date", day.format(new Date(o.getLong("created"))), "retailer_name", c.getString("firstname") + " " + c.getString("lastname"),
                    "shop_name", c.optString("shop_name"), "bda_number", c.optString("bda_number"),
                    "status", left < 0.005 ? "paid" : "due", "grand_total", money(grand), "dep_amount", money(paid),
                    "due_amount", money(left), "products", products));
        }
        JSONObject out = obj("retailer_id", c.getString("entity_id"), "grand_total", money(total),
                "total_due", money(due), "shop_name", c.optString("shop_name"));
        for (java.util.Iterator<String> it = keyed.keys(); it.hasNext(); ) {
            String k = it.next();
            out.put(k, keyed.get(k));
        }
        return out;
    }

    /** POST api/bda/payment/ — "id":"NA" is a plain receipt; "id":<retailer id> pays that retailer's dues, oldest first. */
    private JSONObject retailerPayment(Req r) throws JSONException {
        double amount = parseDoubleOr(r.str("paid_amount"), -1);
        if (amount <= 0) throw fail(400, "Invalid paid amount \"" + r.str("paid_amount") + "\".");
        JSONObject record = copy(r.body).put("amount", money(amount)).put("created_at", now(new Date()));
        String id = r.str("id");
        if (id.isEmpty() || id.equals("NA")) {
            payments.add(record.put("kind", "plain"));
            return obj("message", "Payment recorded successfully");
        }
        JSONObject c = retailerOr404(id);
        double due = 0;
        for (JSONObject o : orders.values())
            if (o.getString("customer_id").equals(id)) due += o.getDouble("grand_total") - o.getDouble("paid");
        if (amount > due + 0.005) throw fail(400, "Paid amount " + money(amount) + " is more than the due amount " + money(due) + ".");
        double left = amount;
        JSONArray applied = new JSONArray();
        for (JSONObject o : orders.values()) {
            if (!o.getString("customer_id").equals(id) || left < 0.005) continue;
            double part = Math.min(left, o.getDouble("grand_total") - o.getDouble("paid"));
            if (part < 0.005) continue;
            o.put("paid", o.getDouble("paid") + part);
            left -= part;
            applied.put(obj("order_id", o.getString("entity_id"), "amount", money(part)));
        }
        payments.add(record.put("kind", "retailer").put("retailer_id", c.getString("entity_id")).put("applied", applied));
        return obj("message", "Payment recorded successfully", "due_amount", money(due - amount));
    }

    /** POST api/bda/payment/<order id> {"grand_total","prev_dep_amount","dep_amount"}: dep_amount is the amount paid now. */
    private JSONObject orderPayment(Req r, String orderId) throws JSONException {
        JSONObject o = orders.get(orderId);
        if (o == null) throw fail(404, "Order " + orderId + " not found.");
        double amount = parseDoubleOr(r.str("dep_amount"), -1);
        if (amount <= 0) throw fail(400, "Invalid paid amount \"" + r.str("dep_amount") + "\".");
        double due = o.getDouble("grand_total") - o.getDouble("paid");
        if (amount > due + 0.005) throw fail(400, "Paid amount " + money(amount) + " is more than the due amount " + money(due) + ".");
        o.put("paid", o.getDouble("paid") + amount);
        JSONObject record = copy(r.body).put("kind", "order")
                .put("order_id", orderId).put("retailer_id", o.getString("customer_id")).put("amount", money(amount))
                .put("created_at", now(new Date()));
        payments.add(record);
        return obj("message", "Collection updated successfully", "due_amount", money(due - amount));
    }

    // ------------------------------------------------------------------ returns

    /** POST api/return {"product_id":"101,205","qty":"2,1","customer_id","remark"}. */
    private JSONObject saveReturn(Req r) throws JSONException {
        JSONObject c = retailerOr404(r.str("customer_id"));
        String[] ids = r.str("product_id").split(","), qtys = r.str("qty").split(",");
        if (r.str("product_id").isEmpty() || ids.length != qtys.length) throw fail(400, "product_id and qty must list the same number of items.");
        JSONArray items = new JSONArray();
        for (int i = 0; i < ids.length; i++) {
            JSONObject p = productOr404(ids[i].trim());
            items.put(obj("product_id", p.getString("entity_id"), "name", p.getString("name"), "qty", positiveInt(qtys[i].trim(), "qty")));
        }
        JSONObject ret = obj("customer_id", c.getString("entity_id"),
                "remark", r.str("remark"), "items", items, "created_at", now(new Date()));
        returns.add(ret);
        return obj("message", "Return request saved successfully");
    }

    // ------------------------------------------------------------------ small helpers

    /** A JSONObject from alternating keys and values. */
    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONArray copy(Iterable<JSONObject> list) {
        JSONArray out = new JSONArray();
        for (JSONObject o : list) out.put(copy(o));
        return out;
    }

    private static String or(String s, String fallback) { return s == null || s.isEmpty() ? fallback : s; }

    private static String money(double v) { return String.format(Locale.US, "%.2f", v); }

    /** Order-line quantities always carry a dot: 3 -> "3.0000". */
    private static String qty4(int q) { return String.format(Locale.US, "%.4f", (double) q); }

    private static SimpleDateFormat format(String pattern, TimeZone zone) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(zone);
        return f;
    }

    /** Magento style UTC time: yyyy-MM-dd HH:mm:ss. */
    private static String now(Date d) { return format("yyyy-MM-dd HH:mm:ss", UTC).format(d); }

    private static int parseIntOr(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static double parseDoubleOr(String s, double fallback) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static int positiveInt(String s, String field) {
        double v = parseDoubleOr(s, -1);
        if (v <= 0 || v != Math.floor(v)) throw fail(400, "Invalid " + field + " \"" + s + "\".");
        return (int) v;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** A small plain PNG (16x16) of one colour, 0xRRGGBB. */
    private static byte[] makePng(int rgb) {
        try {
            int size = 16;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < size; y++) {
                raw.write(0);                                   // filter: none
                for (int x = 0; x < size; x++) {
                    raw.write(rgb >> 16 & 0xFF);
                    raw.write(rgb >> 8 & 0xFF);
                    raw.write(rgb & 0xFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream ihdr = new DataOutputStream(header);
            ihdr.writeInt(size);
            ihdr.writeInt(size);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});             // 8-bit RGB
            pngChunk(png, "IHDR", header.toByteArray());
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(packed)) {
                z.write(raw.toByteArray());
            }
            pngChunk(png, "IDAT", packed.toByteArray());
            pngChunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void pngChunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.writeInt(data.length);
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
