package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the hotel server that AppConfig.LOGIN names (the real one can't be had here): a
 * JDK HttpServer on 127.0.0.1 answering the app's API under /api/ from the data in
 * stubs/hotel.json. Changed passwords, service requests, orders, feedback and complaints are kept
 * in memory while it runs. Images are the placeholder PNGs in stubs/images.
 */
public class HotelServer implements HttpHandler {
    public final JSONObject data;
    public final JSONArray requests = new JSONArray();
    public final JSONArray orders = new JSONArray();
    public final JSONArray feedback = new JSONArray();
    public final JSONArray complaints = new JSONArray();
    private final File dir;
    private final HttpServer server;

    public HotelServer(File dir, int port) throws IOException, JSONException {
        this.dir = dir;
        data = new JSONObject(new String(Files.readAllBytes(new File(dir, "hotel.json").toPath()), "UTF-8"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this);
        server.start();
    }

    /** Usage: HotelServer [port] [folder holding hotel.json and images/]; port 0 takes a free one. */
    public static void main(String[] args) throws Exception {
        HotelServer hotel = new HotelServer(new File(args.length > 1 ? args[1] : "stubs"),
                args.length > 0 ? Integer.parseInt(args[0]) : 7654);
        System.out.println("Hotel server at " + hotel.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/api/".length()).split("/");
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        int status = 200;
        String type = "application/json";
        byte[] body;
        try {
            if (path[0].equals("ImageAPI")) {
                File image = new File(dir, "images/" + (path.length > 1 ? path[1] : "") + ".png");
                if (!image.isFile()) {
                    throw new IllegalArgumentException("no image " + image.getName());
                }
                type = "image/png";
                body = Files.readAllBytes(image.toPath());
            } else {
                JSONObject in = exchange.getRequestMethod().equals("POST")
                        ? new JSONObject(new String(readAll(exchange.getRequestBody()), "UTF-8")) : null;
                body = answer(path[0], path.length > 1 ? path[1] : "", query, in).toString().getBytes("UTF-8");
            }
        } catch (JSONException | IllegalArgumentException e) {
            status = e instanceof JSONException ? 400 : 404;
            body = String.valueOf(e.getMessage()).getBytes("UTF-8");
            type = "text/plain";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private synchronized Object answer(String api, String arg, Map<String, String> q, JSONObject in) throws JSONException {
        switch (api) {
            case "LoginAPI": {
                JSONObject user = find(data.getJSONArray("users"), "PhoneNo", in.optString("PhoneNo"));
                if (user == null || !user.getString("Password").equals(in.optString("Password"))) {
                    return error("Wrong phone number or password");
                }
                return new JSONObject().put("Error", false).put("UserID", user.get("UserID")).put("Name", user.get("Name"))
                        .put("PhoneNo", user.get("PhoneNo")).put("Email", user.get("Email"));
            }
            case "FrgtPswrdAPI": {
                JSONObject user = find(data.getJSONArray("users"), "PhoneNo", in.optString("PhoneNo"));
                if (user == null || in.optString("Password").isEmpty()) {
                    return error("Unknown phone number or empty password");
                }
                user.put("Password", in.getString("Password"));
                return ok("Password changed");
            }
            case "CheckInAPI": {
                JSONObject checkin = find(data.getJSONArray("checkins"), "CheckinID", arg);
                if (checkin == null) {
                    return error("Unknown check-in id");
                }
                JSONObject hotel = hotel(checkin.getString("HotelCode"));
                return new JSONObject().put("Error", false).put("CheckinID", checkin.get("CheckinID"))
                        .put("HotelCode", checkin.get("HotelCode")).put("Status", checkin.get("Status"))
                        .put("HotelName", hotel.get("HotelName")).put("Logo", hotel.get("Logo"));
            }
            case "MainServiceAPI":
            case "OfferAPI":
            case "InfoAPI":
            case "MenuAPI": {
                JSONObject hotel = hotel(q.get("HotelCode"));
                if (hotel == null) {
                    return new JSONArray().put(error("Unknown hotel"));
                }
                String list = api.equals("MainServiceAPI") ? "services" : api.equals("OfferAPI") ? "offers"
                        : api.equals("InfoAPI") ? "info" : "menu";
                return listed(hotel.getJSONArray(list), "sub", "items");
            }
            case "AvailableServiceAPI":
            case "SubCategoryAPI": {
                boolean sub = api.equals("SubCategoryAPI");
                String category = sub ? q.get("ServiceCode") : q.get("CategoryCode");
                JSONObject hotel = hotel(q.get("HotelCode"));
                JSONArray services = new JSONArray();
                for (int i = 0; hotel != null && i < hotel.getJSONArray("services").length(); i++) {
                    JSONObject service = hotel.getJSONArray("services").getJSONObject(i);
                    if (!sub && service.getString("CategoryCode").equals(category)) {
                        services = service.getJSONArray("sub");
                    }
                    JSONObject named = find(service.getJSONArray("sub"), "ServiceCode", category);
                    if (sub && named != null && named.has("items")) {
                        services = named.getJSONArray("items");
                    }
                }
                JSONArray out = new JSONArray();
                for (int i = 0; i < services.length(); i++) {
                    JSONObject item = new JSONObject(services.getJSONObject(i).toString());
                    if (item.has("error_msg")) {
                        out.put(item.put("Error", true));
                        continue;
                    }
                    item.remove("items");
                    String code = item.getString(sub ? "SubServiceCode" : "ServiceCode");
                    boolean requested = false;
                    for (int r = 0; r < requests.length(); r++) {
                        JSONObject request = requests.getJSONObject(r);
                        requested |= request.optString("CheckInId").equals(q.get("CheckInID"))
                                && request.optString("ServiceCatgry").equals(category)
                                && request.optString("Service").equals(code);
                    }
                    out.put(item.put("Error", false).put("Status", requested));
                }
                return out;
            }
            case "MenuItemAPI": {
                JSONObject hotel = hotel(q.get("HotelCode"));
                if (hotel == null) {
                    return new JSONArray().put(error("Unknown hotel"));
                }
                JSONArray out = new JSONArray();
                JSONArray menu = hotel.getJSONArray("menu");
                for (int c = 0; c < menu.length(); c++) {
                    JSONObject category = menu.getJSONObject(c);
                    String code = q.containsKey("CategoryCode") ? q.get("CategoryCode") : "";
                    if (!code.isEmpty() && !code.equals(category.getString("CategoryCode"))) {
                        continue;
                    }
                    for (int i = 0; i < category.getJSONArray("items").length(); i++) {
                        out.put(new JSONObject(category.getJSONArray("items").getJSONObject(i).toString()).put("Error", false)
                                .put("CategoryName", category.get("CategoryName")).put("CategoryCode", category.get("CategoryCode")));
                    }
                }
                return out;
            }
            case "CheckINTransAPI":
                if (find(data.getJSONArray("checkins"), "CheckinID", in.optString("CheckInId")) == null) {
                    return error("Unknown check-in id");
                }
                requests.put(in);
                return ok("Your request has been sent");
            case "OrderAPI":
                if (find(data.getJSONArray("checkins"), "CheckinID", in.optString("CheckInId")) == null) {
                    return error("Unknown check-in id");
                }
                if (in.optJSONArray("Items") == null || in.getJSONArray("Items").length() == 0) {
                    return error("The order has no items");
                }
                orders.put(in);
                return ok("Your order has been placed");
            case "FeedbackAPI":
                return kept(feedback, in, "Comment", "Thank you for your feedback");
            case "ComplaintAPI":
                return kept(complaints, in, "Complaint", "Your complaint has been registered");
            default:
                throw new IllegalArgumentException("no API " + api);
        }
    }

    private JSONObject hotel(String code) throws JSONException {
        return data.getJSONObject("hotels").optJSONObject(String.valueOf(code));
    }

    /** Copies of the elements without the nested lists, each with "Error": false. */
    private static JSONArray listed(JSONArray elements, String... nested) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < elements.length(); i++) {
            JSONObject element = new JSONObject(elements.getJSONObject(i).toString()).put("Error", false);
            for (String name : nested) {
                element.remove(name);
            }
            out.put(element);
        }
        return out;
    }

    private static JSONObject kept(JSONArray store, JSONObject in, String text, String thanks) throws JSONException {
        if (in.optString(text).trim().isEmpty()) {
            return new JSONObject().put("Error", true).put("msg", "Please write something first");
        }
        store.put(in);
        return ok(thanks);
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).optString(key).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject ok(String msg) throws JSONException {
        return new JSONObject().put("Error", false).put("msg", msg);
    }

    private static JSONObject error(String msg) throws JSONException {
        return new JSONObject().put("Error", true).put("error_msg", msg);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
