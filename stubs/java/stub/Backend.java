/*
 * Stand-in for the app's backend server, which cannot be had here. A small HTTP server on this
 * machine that answers every request common.APIs sends, each answer a ResponseData computed from
 * the data file stubs/data.json: categories, businesses, products, promotions, accounts,
 * app_detail and events. It also serves the events pages and a plain placeholder image for image
 * URLs. Port: -Dbackend.port (8089, as the app's backend_url setting); data: -Dbackend.data,
 * read anew for every request.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Each request builds a fresh Backend around the data file just loaded, so handle, answer and the
 * find, filter and business helpers read only that one snapshot, while the devices list is shared
 * by all requests and locked on itself. Every JSON answer gets error 0 unless it already carries
 * error 1 with a message, each "{base}" in it becomes the request's own host, and any exception
 * thrown while answering gives an empty 404.
 */
public class Backend {
    private static HttpServer server;
    private static final List<Map<String, String>> devices = new ArrayList<>();
    private final JsonObject data;

    private Backend(JsonObject data) {
        this.data = data;
    }

    /** Starts the server once; later calls find it running. */
    public static synchronized void start() throws Exception {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("localhost", Integer.getInteger("backend.port", 8089)), 0);
        server.createContext("/", exchange -> new Backend(load()).handle(exchange));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The data file is read for every request, so a change to it shows at once. */
    private static JsonObject load() throws java.io.IOException {
        try (Reader reader = new InputStreamReader(new java.io.FileInputStream(
                System.getProperty("backend.data", "stubs/data.json")), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonObject.class);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Backend stand-in on " + server.getAddress());
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        try {
            if (path.startsWith("/images/")) {
                send(exchange, "image/png", placeholder(path));
            } else if (path.startsWith("/events")) {
                String page = eventsPage(path.substring("/events".length()).replace("/", ""), base);
                send(exchange, "text/html; charset=utf-8", page == null ? null : page.getBytes(StandardCharsets.UTF_8));
            } else {
                JsonObject answer = answer(path, params);
                if (!answer.has("error")) answer.addProperty("error", 0);
                send(exchange, "application/json; charset=utf-8",
                        answer.toString().replace("{base}", base).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, "text/plain", null);
        }
    }

    /** The ResponseData for one API path, computed from the data file. */
    private JsonObject answer(String path, Map<String, String> params) {
        JsonObject answer = new JsonObject();
        switch (path) {
            case "/device":
                synchronized (devices) {
                    devices.add(params);
                }
                System.out.println("Backend stand-in: registered device " + params);
                return answer;
            case "/categories":
                answer.add("data", data.get("categories"));
                answer.add("app_detail", data.get("app_detail"));
                return answer;
            case "/products/top": {
                JsonArray top = new JsonArray();
                for (JsonElement product : data.getAsJsonArray("products")) {
                    if (find("promotions", "promotion_id", text(product, "referer_promotion_id")) != null) top.add(product);
                }
                answer.add("data", top);
                return answer;
            }
            case "/products":
                return products(params);
            case "/product": {
                JsonObject product = find("products", "product_id", params.get("product_id"));
                if (product == null) return error("Không tìm thấy sản phẩm.");
                answer.add("data", product);
                answer.add("bussiness", business(text(product, "business_id")));
                answer.add("promotion", find("promotions", "promotion_id", text(product, "referer_promotion_id")));
                return answer;
            }
            case "/business": {
                JsonObject business = business(params.get("business_id"));
                if (business == null) return error("Không tìm thấy doanh nghiệp.");
                answer.add("data", business);
                return answer;
            }
            case "/promotions":
                if (find("businesses", "business_id", params.get("business_id")) == null) return error("Không tìm thấy doanh nghiệp.");
                answer.add("data", filter("promotions", "business_id", params.get("business_id")));
                return answer;
            case "/login": {
                JsonObject account = find("accounts", "email", params.get("email"));
                if (account == null || !text(account, "password").equals(params.get("password"))) {
                    return error("Email hoặc mật khẩu không đúng.");
                }
                JsonObject profile = new JsonObject();
                profile.addProperty("email", text(account, "email"));
                profile.addProperty("business_id", text(account, "business_id"));
                profile.addProperty("business_name", text(business(text(account, "business_id")), "business_name"));
                answer.add("profile", profile);
                return answer;
            }
            default:
                return error("Không có API " + path + ".");
        }
    }

    /** Products by category_id, business_id or promotion_id, each of which must exist. */
    private JsonObject products(Map<String, String> params) {
        String[][] filters = {
                {"category_id", "categories", "category_id"},
                {"business_id", "businesses", "business_id"},
                {"promotion_id", "promotions", "referer_promotion_id"}};
        for (String[] filter : filters) {
            String id = params.get(filter[0]);
            if (id == null) continue;
            if (find(filter[1], filter[0], id) == null) return error("Không tìm thấy mã " + id + ".");
            JsonObject answer = new JsonObject();
            answer.add("data", filter("products", filter[2], id));
            return answer;
        }
        return error("Thiếu mã để lọc sản phẩm.");
    }

    /** A business with its product count and the clicks on its products added up. */
    private JsonObject business(String id) {
        JsonObject business = find("businesses", "business_id", id);
        if (business == null) return null;
        business = business.deepCopy();
        JsonArray products = filter("products", "business_id", id);
        int clicks = 0;
        for (JsonElement product : products) clicks += product.getAsJsonObject().get("click").getAsInt();
        business.addProperty("amount_product", String.valueOf(products.size()));
        business.addProperty("total_click", String.valueOf(clicks));
        return business;
    }

    /** The events page linking one page per event, or one event's page; null for an unknown id. */
    private String eventsPage(String id, String base) {
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");
        if (id.isEmpty()) {
            page.append("<h1>Sự kiện</h1>");
            for (JsonElement event : data.getAsJsonArray("events")) {
                page.append("<p><a href=\"").append(base).append("events/").append(text(event, "event_id")).append("\">")
                        .append(text(event, "name")).append("</a></p>");
            }
        } else {
            JsonObject event = find("events", "event_id", id);
            if (event == null) return null;
            page.append("<h1>").append(text(event, "name")).append("</h1><p>").append(text(event, "description")).append("</p>");
        }
        return page.append("</body></html>").toString();
    }

    /** A plain square in a colour taken from the image's name. */
    private static byte[] placeholder(String path) throws java.io.IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
        graphics.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement item : data.getAsJsonArray(list)) {
            if (value != null && value.equals(text(item, key))) return item.getAsJsonObject();
        }
        return null;
    }

    private JsonArray filter(String list, String key, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement item : data.getAsJsonArray(list)) {
            if (value.equals(text(item, key))) found.add(item);
        }
        return found;
    }

    private static String text(JsonElement item, String key) {
        JsonElement value = item == null ? null : item.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", 1);
        answer.addProperty("message", message);
        return answer;
    }

    private static Map<String, String> parse(String form) throws java.io.UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) return params;
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** Sends the body, or 404 when there is none. */
    private static void send(HttpExchange exchange, String type, byte[] body) throws java.io.IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
