/*
 * Serves JSON built from store.json and generated PNGs over HTTP on the loopback interface,
 * binding port 0 so the system picks a free port, which url() then reports. Callers go through
 * start(), since the constructor is private, and call stop() when done; start() wraps any
 * IOException in an UncheckedIOException. Each request is logged in arrival order before it is
 * routed. Paths under assets/uploads/ or images/ get a placeholder PNG, made once per path and
 * cached. Paths under services/ go to answer(), and unknown service names and all other paths get
 * 404. A RuntimeException raised while reading arguments, such as a missing page or a non-numeric
 * id, becomes a 400 reply with status failed and the exception's message.
 */
package ir.eldevel.afshinfarcompany.store;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * A stand-in for the shop's server, for tests and for trying the app: it is not the shop's real
 * server. It answers every path of connection.API on 127.0.0.1 from store.json (beside this class),
 * computing each answer, and serves plain placeholder PNGs for the image URLs Constant builds and
 * for the social images, whose full addresses it gives.
 */
public class StoreServer {

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final JsonObject data;
    private final List<JsonObject> products = new ArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> awareme = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    private StoreServer() throws IOException {
        try (Reader r = new InputStreamReader(StoreServer.class.getResourceAsStream("store.json"), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(r, JsonObject.class);
        }
        for (JsonElement e : data.getAsJsonArray("products")) products.add(e.getAsJsonObject());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /**
     * Starts a server on a free port of 127.0.0.1.
     */
    public static StoreServer start() {
        try {
            StoreServer s = new StoreServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The base URL, "http://127.0.0.1:port/", to assign to Constant.WEB_URL.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Path and decoded query ("/services/listProduct?page=1&count=6&...") of every request, in order.
     */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    /**
     * Every awareme request as "user_id:product_id", in order.
     */
    public List<String> awareme() {
        return new ArrayList<>(awareme);
    }

    public static void main(String[] args) {
        System.out.println(start().url());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            String query = ex.getRequestURI().getQuery();
            requests.add("/" + path + (query == null ? "" : "?" + query));
            if (path.startsWith("assets/uploads/") || path.startsWith("images/")) {
                send(ex, 200, "image/png", images.computeIfAbsent(path, StoreServer::placeholder));
                return;
            }
            JsonObject answer = null;
            if (path.startsWith("services/")) {
                try {
                    answer = answer(path.substring("services/".length()), params(ex.getRequestURI().getRawQuery()));
                } catch (RuntimeException e) {
                    // Missing or malformed arguments.
                    JsonObject bad = status("failed");
                    bad.addProperty("message", String.valueOf(e.getMessage()));
                    send(ex, 400, "application/json; charset=utf-8", GSON.toJson(bad).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            if (answer == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    /**
     * The answer to services/name, or null for an unknown name.
     */
    private JsonObject answer(String name, Map<String, String> p) {
        JsonObject o = status("success");
        switch (name) {
            case "info":
                o.add("info", data.get("info"));
                return o;
            case "listCategory":
                o.add("categories", data.get("categories"));
                return o;
            case "listSocial": {
                // Constant has no social image path: the server gives each image's full address.
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("socials")) {
                    JsonObject social = e.getAsJsonObject().deepCopy();
                    social.addProperty("image", url() + "assets/uploads/social/" + str(social, "image"));
                    list.add(social);
                }
                o.add("list", list);
                return o;
            }
            case "getProductDetails": {
                JsonObject product = product(Long.parseLong(p.get("id")));
                if (product == null) return status("failed");
                o.add("product", product);
                return o;
            }
            case "getrelatedproduct": {
                final String pid = p.get("pid");
                final Long main = optLong(p.get("mainid")), sub = optLong(p.get("subid")), last = optLong(p.get("lastid"));
                return products(filter(x -> !str(x, "id").equals(pid)
                        && (main == null || num(x, "maincat_id") == main)
                        && (sub == null || num(x, "subcat_id") == sub)
                        && (last == null || num(x, "lastcat_id") == last)), null);
            }
            case "getsaleproduct":
                return products(filter(x -> str(x, "sale").equals("1")), null);
            case "getcustomproduct":
                return products(filter(x -> str(x, "custom").equals("1")), null);
            case "getsaleproduct2":
                return products(filter(x -> str(x, "sale").equals("1")), p);
            case "getCustomProducts":
                return products(filter(x -> str(x, "custom").equals("1")), p);
            case "getNewProduct": {
                List<JsonObject> list = filter(x -> true);
                list.sort(NEWEST);
                return products(list, p);
            }
            case "getSearchProduct": {
                final String q = p.get("q") == null ? "" : p.get("q").trim();
                if ("name".equals(p.get("type"))) return products(filter(x -> str(x, "name").contains(q)), p);
                if ("barcode".equals(p.get("type"))) return products(filter(x -> str(x, "barcode").equals(q)), p);
                return status("failed");
            }
            case "awareme": {
                awareme.add(p.get("user_id") + ":" + p.get("product_id"));
                Long id = optLong(p.get("product_id"));
                boolean known = id != null && product(id) != null;
                JsonObject a = status(known ? "success" : "failed");
                a.addProperty("message", known ? "درخواست شما ثبت شد، پس از موجود شدن کالا به شما اطلاع می دهیم" : "کالا یافت نشد");
                return a;
            }
            case "getsubcat": {
                long id = Long.parseLong(p.get("cat_id"));
                o.add("subcat", children("subcats", "subcat_parent_id", id));
                o.add("brands", brands("maincat_id", id));
                return o;
            }
            case "getlastcat": {
                long id = Long.parseLong(p.get("subcat_id"));
                o.add("lastcat", children("lastcats", "lastcat_parent_id", id));
                o.add("brands", brands("subcat_id", id));
                return o;
            }
            case "finalbrand":
                o.add("lastcat", new JsonArray());
                o.add("brands", brands("lastcat_id", Long.parseLong(p.get("cat_id"))));
                return o;
            case "listProduct":
                return listProduct(p);
            default:
                return null;
        }
    }

    /**
     * A category's products: level 1, 2 or 3 picks maincat_id, subcat_id or lastcat_id; brand "0"
     * means every brand; sort is "0" (by id), "new", "arzan", "avalible" or "unavalible".
     */
    private JsonObject listProduct(Map<String, String> p) {
        String[] fields = {"maincat_id", "subcat_id", "lastcat_id"};
        int level = Integer.parseInt(p.get("level"));
        if (level < 1 || level > 3) return status("failed");
        final String field = fields[level - 1];
        final long id = Long.parseLong(p.get("id"));
        final String brand = p.get("brand") == null ? "0" : p.get("brand");
        List<JsonObject> list = filter(x -> num(x, field) == id && (brand.equals("0") || str(x, "brand_id").equals(brand)));
        String sort = p.get("sort") == null ? "0" : p.get("sort");
        switch (sort) {
            case "0":
                break;
            case "new":
                list.sort(NEWEST);
                break;
            case "arzan":
                list.sort(Comparator.comparingDouble((JsonObject x) -> x.get("naghdi").getAsDouble()).thenComparingLong(x -> num(x, "id")));
                break;
            case "avalible":
                list.removeIf(x -> num(x, "qty") <= 0);
                break;
            case "unavalible":
                list.removeIf(x -> num(x, "qty") > 0);
                break;
            default:
                return status("failed");
        }
        return products(list, p);
    }

    private static final Comparator<JsonObject> NEWEST =
            Comparator.comparing((JsonObject x) -> str(x, "created")).thenComparingLong(x -> num(x, "id")).reversed();

    /**
     * The products matching test, in id order.
     */
    private List<JsonObject> filter(Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject x : products) if (test.test(x)) list.add(x);
        list.sort(Comparator.comparingLong(x -> num(x, "id")));
        return list;
    }

    /**
     * A product answer: count_total is the whole list's size; with paging (p not null) only page
     * (1-based) of count items is sent.
     */
    private JsonObject products(List<JsonObject> list, Map<String, String> p) {
        int from = 0, to = list.size();
        if (p != null) {
            int page = Integer.parseInt(p.get("page")), count = Integer.parseInt(p.get("count"));
            from = Math.min(list.size(), Math.max(0, (page - 1) * count));
            to = Math.min(list.size(), from + Math.max(0, count));
        }
        JsonArray array = new JsonArray();
        for (JsonObject x : list.subList(from, to)) array.add(x);
        JsonObject o = status("success");
        o.addProperty("count_total", list.size());
        o.add("products", array);
        return o;
    }

    private JsonObject product(long id) {
        for (JsonObject x : products) if (num(x, "id") == id) return x;
        return null;
    }

    /**
     * The entries of data[key] whose parentField is parent.
     */
    private JsonArray children(String key, String parentField, long parent) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(key)) {
            if (num(e.getAsJsonObject(), parentField) == parent) out.add(e);
        }
        return out;
    }

    /**
     * The brands (in data order) of the products whose field is id.
     */
    private JsonArray brands(String field, long id) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("brands")) {
            String brand = str(e.getAsJsonObject(), "id");
            for (JsonObject x : products) {
                if (num(x, field) == id && str(x, "brand_id").equals(brand)) {
                    out.add(e);
                    break;
                }
            }
        }
        return out;
    }

    private static JsonObject status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    private static long num(JsonObject o, String key) {
        return o.get(key).getAsLong();
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    /**
     * Null for a missing, empty or "null" argument.
     */
    private static Long optLong(String s) {
        return s == null || s.isEmpty() || s.equals("null") ? null : Long.valueOf(s);
    }

    private static Map<String, String> params(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) return map;
        try {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return map;
    }

    /**
     * A white PNG with one solid shape, a circle for products and a square for the rest, its hue
     * taken from the number in the file name (or from the name's hash) so items differ.
     */
    private static byte[] placeholder(String path) {
        String file = path.substring(path.lastIndexOf('/') + 1);
        String digits = file.replaceAll("\\D", "");
        double n = digits.isEmpty() || digits.length() > 9 ? file.hashCode() : Long.parseLong(digits);
        float hue = (float) ((n * 0.618033988749895) % 1 + 1) % 1;
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 120);
        g.setColor(Color.getHSBColor(hue, 0.8f, 0.85f));
        if (path.startsWith("assets/uploads/product/")) g.fillOval(15, 15, 90, 90);
        else g.fillRect(20, 20, 80, 80);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
