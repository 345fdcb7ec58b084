/*
 * Replacement server (test code; started by the tests and by the start command): one small HTTP
 * server on 127.0.0.1 and a free port standing in for the three outside services the app calls,
 * which cannot be had here:
 *  - the app's API, every path of networking/RetrofitService;
 *  - the campaign SDK's API, every path of com.pelrivia.sdk.PelriviaApiService;
 *  - Google's directions/json and distancematrix/json web services, under their real paths.
 * It serves the seed data of seed.json (beside it, on the test classpath), keeps what is posted in
 * memory for the run, and computes each answer from the request: distances from coordinates,
 * filters by category, name, radius and page, routes with encoded polylines, durations.
 * Every request except Google's must carry the "signature" header that the app and the SDK compute
 * (Base64 of HMAC-SHA1 of "METHOD&fullURL" keyed with the manifest's pelrivia:appSecret): a missing
 * or wrong one gets 401. Missing or wrong fields get the statuses the app's code checks for.
 *
 * Where a model nests an object kept in another list, seed.json gives its id and the server puts
 * the object in: a place's and a transmitter's "campaigns" are campaign ids, a walk step's "poi" is
 * a place id, a place's "scheduleDays" names one of "schedules". Keys that are no model's field are
 * the server's own: a place's "categories", a walk's "type", a comment's coordinates; "password"
 * (users), "owner" (comments) and "dest..." (gift cards) are never answered.
 *
 * Use: server = new ReplacementServer(); server.start(); server.useForApp() sets the system
 * properties the base URLs read (vitrybouge.api, pelrivia.api, google.maps); server.stop().
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ReplacementServer {

    /** The system properties the app's, the SDK's and Google's base URLs read. */
    public static final String[] URL_PROPERTIES = {"vitrybouge.api", "pelrivia.api", "google.maps"};

    private static final List<String> COMMENT_TYPES = Arrays.asList("play-area", "garbage", "water",
            "public-lighting", "sewer", "green-area", "urban-furniture", "pollution", "vandalism", "road", "other");
    private static final List<String> PRIVATE_KEYS = Arrays.asList("password", "owner", "destUserEmail", "destUserPhone");
    private static final double WALKING_MS = 5 / 3.6, DRIVING_MS = 30 / 3.6;

    private interface Handler {
        Reply handle(Request request);
    }

    /** A request as the handlers see it: its path's {arguments}, query, JSON body and caller. */
    private static final class Request {
        String[] args;
        final Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        String user;
        boolean registered;

        double number(int arg) {
            return Double.parseDouble(args[arg]);
        }

        String query(String key, String fallback) {
            String value = query.get(key);
            return value == null || value.isEmpty() ? fallback : value;
        }

        String field(String key) {
            return string(body, key).trim();
        }
    }

    private static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private final Map<Pattern, Handler> mRoutes = new LinkedHashMap<>();
    private final JsonObject mState;
    private final JsonArray mRequests = new JsonArray();
    private final Map<String, byte[]> mDocuments = new HashMap<>();
    private final SecureRandom mRandom = new SecureRandom();
    private final byte[] mSecret = appSecret().getBytes(StandardCharsets.UTF_8);
    private HttpServer mServer;
    private ExecutorService mExecutor;
    private int mNextId = 1000;

    public ReplacementServer() {
        mState = new JsonParser().parse(new InputStreamReader(
                ReplacementServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String list : new String[]{"comments", "giftCards", "campaignLogs", "transmitterLogs", "devices", "passwordResets"}) {
            if (!mState.has(list)) mState.add(list, new JsonArray());
        }
        for (String byCaller : new String[]{"follows", "favorites", "identifiers", "stamps"}) mState.add(byCaller, new JsonObject());

        // app API (networking/RetrofitService)
        route("POST /api/users/login", this::logIn);
        route("POST /api/users", this::createUser);
        route("PUT /api/users", this::updateUser);
        route("POST /api/users/forgot-password", this::resetPassword);
        route("GET /api/partners/directory/{lat}/{lng}", r -> directory(r, false));
        route("GET /api/animations/feed/{lat}/{lng}", r -> directory(r, true));
        route("GET /api/partners/map/{lat}/{lng}/{radius}", r -> inRadius(r, false));
        route("GET /api/pois", this::searchPlaces);
        route("GET /api/pois/{id}/followers", this::followers);
        route("POST /api/users/follow/pois", r -> follow(r, true));
        route("POST /api/users/unfollow/pois", r -> follow(r, false));
        route("GET /api/walks/{lat}/{lng}", this::walks);
        route("GET /api/events", r -> page(r, "events", "startDate", false));
        route("GET /api/news", r -> page(r, "news", "created", true));
        route("GET /api/comments", this::comments);
        route("POST /api/comments", this::createComment);
        route("GET /api/fcm-messages", this::notifications);
        route("PUT /api/fcm-messages/{id}", r -> notification(r, false));
        route("DELETE /api/fcm-messages/{id}", r -> notification(r, true));
        route("POST /api/fcm-devices", this::pushToken);
        route("GET /api/gift-cards", this::giftCards);
        route("POST /api/gift-cards/buy", this::buyGiftCard);
        route("POST /api/gift-cards/add", this::addGiftCard);
        // SDK API (com.pelrivia.sdk.PelriviaApiService)
        route("GET /api/partners/range/{lat}/{lng}/{radius}", r -> inRadius(r, true));
        route("GET /api/transmitters/ibeacon/{uuid}/{major}/{minor}", this::transmitter);
        route("GET /api/transmitters/eddystone/{namespace}/{instance}", this::transmitter);
        route("POST /api/logs", this::campaignLogs);
        route("POST /api/transmitters/logs", this::transmitterLogs);
        route("POST /api/users/identifier", this::identifier);
        route("POST /api/animations/{id}/loyalty/refresh", this::refreshLoyalty);
        route("POST /api/animations/{id}/favorite", r -> favorite(r, true));
        route("DELETE /api/animations/{id}/favorite", r -> favorite(r, false));
        // Google web services (not signed)
        route("GET /maps/api/directions/json", this::directions);
        route("GET /maps/api/distancematrix/json", this::distanceMatrix);
    }

    // ---------------------------------------------------------------------------------------------- life cycle and state

    public void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::exchange);
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** "http://127.0.0.1:port", without a trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** Points the app's, the SDK's and Google's base URLs at this server. */
    public void useForApp() {
        for (String property : URL_PROPERTIES) System.setProperty(property, baseUrl());
    }

    /**
     * A copy of one stored list or map: the seed's ("users", "pois", "campaigns", "notifications",
     * ...) and what was posted ("comments", "giftCards", "campaignLogs", "transmitterLogs", "devices",
     * "passwordResets", and by caller "follows", "favorites", "identifiers", "stamps").
     */
    public synchronized JsonElement stored(String name) {
        return mState.get(name).deepCopy();
    }

    /** Replaces one stored list or map for a test (e.g. no events at all); answers the one it held, to put back. */
    public synchronized JsonElement replace(String name, JsonElement value) {
        JsonElement old = mState.get(name);
        mState.add(name, value);
        return old;
    }

    /** A copy of every request received: method, path, query, headers (lower-case names), body, status. */
    public synchronized JsonArray requests() {
        return mRequests.deepCopy();
    }

    /** The bytes of a comment's photo, by the path its document answers. */
    public synchronized byte[] document(String path) {
        return mDocuments.get(path);
    }

    private static String appSecret() {
        try {
            String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("\"pelrivia:appSecret\"\\s+android:value=\"([^\"]*)\"").matcher(manifest);
            if (m.find()) return m.group(1);
        } catch (IOException ignored) {
            // run from elsewhere than the project folder: the manifest's value below
        }
        return "vitrybouge-secret";
    }

    // ---------------------------------------------------------------------------------------------- HTTP

    private void route(String methodAndPath, Handler handler) {
        mRoutes.put(Pattern.compile(methodAndPath.replaceAll("\\{[^/]+}", "([^/]+)")), handler);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath(), rawQuery = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Reply reply = new Reply(404, error("no such path: " + exchange.getRequestMethod() + " " + path));
        synchronized (this) {
            for (Map.Entry<Pattern, Handler> route : mRoutes.entrySet()) {
                Matcher m = route.getKey().matcher(exchange.getRequestMethod() + " " + path);
                if (!m.matches()) continue;
                Request request = new Request();
                request.args = new String[m.groupCount()];
                for (int i = 0; i < m.groupCount(); i++) request.args[i] = m.group(i + 1);
                // Google's paths skip both the signature and any API key check, though Google's
                // own services deny a request without a key.
                reply = answer(exchange, request, rawQuery, body, route.getValue(), !path.startsWith("/maps/"));
                break;
            }
            JsonObject headers = new JsonObject();
            exchange.getRequestHeaders().forEach((k, v) -> headers.addProperty(k.toLowerCase(Locale.ROOT), String.join(",", v)));
            mRequests.add(obj("method", exchange.getRequestMethod(), "path", path, "query", rawQuery,
                    "headers", headers, "body", body, "status", reply.status));
        }
        byte[] bytes = new Gson().toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply answer(HttpExchange exchange, Request request, String rawQuery, String body, Handler handler, boolean signed) {
        if (signed && !signature(exchange, rawQuery).equals(exchange.getRequestHeaders().getFirst("signature"))) {
            return new Reply(401, error("bad signature"));
        }
        String identifier = exchange.getRequestHeaders().getFirst("useridentifier");
        request.registered = identifier != null && !identifier.isEmpty();
        request.user = request.registered ? identifier : String.valueOf(exchange.getRequestHeaders().getFirst("anonymousidentifier"));
        try {
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                request.query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
            if (!body.trim().isEmpty()) request.body = new JsonParser().parse(body).getAsJsonObject();
            return handler.handle(request);
        } catch (NumberFormatException | IllegalStateException | ClassCastException | UnsupportedOperationException
                 | com.google.gson.JsonParseException e) {
            return new Reply(400, error("wrong or missing field: " + e));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new Reply(500, error(e.toString()));
        }
    }

    /** Base64 of HMAC-SHA1 of "METHOD&fullURL" with the app secret, as networking/Headers and the SDK sign. */
    private String signature(HttpExchange exchange, String rawQuery) {
        String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getRawPath()
                + (rawQuery == null ? "" : "?" + rawQuery);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(mSecret, "HmacSHA1"));
            byte[] message = (exchange.getRequestMethod() + "&" + url).getBytes(StandardCharsets.UTF_8);
            return Base64.getEncoder().encodeToString(mac.doFinal(message));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static JsonObject error(String message) {
        return obj("error", message);
    }

    private static Reply ok(Object... keysAndValues) {
        return new Reply(200, obj(keysAndValues));
    }

    // ---------------------------------------------------------------------------------------------- users

    private Reply logIn(Request r) {
        if (r.field("email").isEmpty() || r.field("password").isEmpty()) return new Reply(400, error("e-mail and password needed"));
        JsonObject user = find("users", "email", r.field("email"));
        if (user == null || !r.field("password").equals(string(user, "password"))) return new Reply(401, error("wrong e-mail or password"));
        return ok("data", obj("user", open(user)));
    }

    private Reply createUser(Request r) {
        if (!r.field("email").contains("@")) return new Reply(400, error("e-mail needed"));
        JsonObject known = find("users", "email", r.field("email"));
        if (known != null) {
            // A user back through the social network it signed up with is logged in again.
            for (String network : Arrays.asList("facebookLogin", "googleLogin")) {
                if (r.field(network).equals("1") && string(known, network).equals("1")) return ok("data", obj("user", open(known)));
            }
            return new Reply(400, error("user already exists"));
        }
        JsonObject user = obj("id", mNextId++);
        r.body.entrySet().forEach(e -> user.add(e.getKey(), e.getValue()));
        mState.getAsJsonArray("users").add(user);
        return new Reply(201, obj("data", obj("user", open(user))));
    }

    /** The caller by its useridentifier, or else by the e-mail of the body (a Google sign-up before any log-in). */
    private Reply updateUser(Request r) {
        JsonObject user = find("users", "email", r.registered ? r.user : r.field("email"));
        if (user == null) return new Reply(404, error("unknown user"));
        r.body.entrySet().stream().filter(e -> !e.getKey().equals("id")).forEach(e -> user.add(e.getKey(), e.getValue()));
        return ok("data", obj("user", open(user)));
    }

    private Reply resetPassword(Request r) {
        if (r.field("email").isEmpty()) return new Reply(400, error("e-mail needed"));
        if (find("users", "email", r.field("email")) == null) return new Reply(404, error("unknown e-mail"));
        mState.getAsJsonArray("passwordResets").add(obj("email", r.field("email"), "created", now()));
        return ok();
    }

    // ---------------------------------------------------------------------------------------------- places

    /**
     * Places near the point, nearest first, of the "categories" asked (all without), only those
     * running campaigns for the feed; a "page" (from 1) of "size" (all without), with the total.
     */
    private Reply directory(Request r, boolean feed) {
        List<String> categories = Arrays.asList(r.query("categories", "").trim().split("\\s*,\\s*"));
        List<JsonObject> found = near(r, r.number(0), r.number(1), poi -> (categories.get(0).isEmpty()
                || intersects(poi.getAsJsonArray("categories"), categories))
                && (!feed || poi.has("campaigns") && poi.getAsJsonArray("campaigns").size() > 0));
        List<JsonObject> slice = slice(r, found);
        if (slice == null) return new Reply(400, error("page and size start at 1"));
        return ok("data", merge(partners(slice), "count", found.size()));
    }

    /** Places within the radius (metres) of the point, nearest first; for the SDK only those with campaigns or transmitters. */
    private Reply inRadius(Request r, boolean sdk) {
        double radiusKm = r.number(2) / 1000;
        List<JsonObject> found = near(r, r.number(0), r.number(1), poi -> !sdk || poi.getAsJsonArray("campaigns").size() > 0
                || poi.has("transmitters") && poi.getAsJsonArray("transmitters").size() > 0);
        found.removeIf(poi -> poi.get("distance").getAsDouble() > radiusKm);
        return ok("data", partners(found));
    }

    /** Places near "lat"/"long" whose name holds "name" (any case), for the search. */
    private Reply searchPlaces(Request r) {
        String name = r.query("name", "").toLowerCase(Locale.ROOT);
        return ok("pois", near(r, Double.parseDouble(r.query("lat", "")), Double.parseDouble(r.query("long", "")),
                poi -> string(poi, "name").toLowerCase(Locale.ROOT).contains(name)));
    }

    private Reply followers(Request r) {
        if (find("pois", "id", r.args[0]) == null) return new Reply(404, error("unknown place"));
        JsonPrimitive id = new JsonPrimitive(Integer.parseInt(r.args[0]));
        long count = mState.getAsJsonObject("follows").entrySet().stream().filter(e -> e.getValue().getAsJsonArray().contains(id)).count();
        return ok("data", obj("followers", count));
    }

    private Reply follow(Request r, boolean follow) {
        if (!r.body.has("ids") || r.body.getAsJsonArray("ids").size() == 0) return new Reply(400, error("ids needed"));
        for (JsonElement id : r.body.getAsJsonArray("ids")) {
            if (find("pois", "id", id.getAsString()) == null) return new Reply(404, error("unknown place " + id));
        }
        JsonArray followed = byCaller("follows", r.user, new JsonArray());
        for (JsonElement id : r.body.getAsJsonArray("ids")) {
            followed.remove(new JsonPrimitive(id.getAsInt()));
            if (follow) followed.add(new JsonPrimitive(id.getAsInt()));
        }
        return ok();
    }

    /** Seed places passing the filter, as answered to the caller, with their distance from the point, nearest first. */
    private List<JsonObject> near(Request r, double lat, double lng, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject poi : objects(mState.getAsJsonArray("pois"))) {
            if (filter.test(poi)) found.add(place(poi, lat, lng, r.user));
        }
        found.sort(Comparator.comparingDouble(poi -> poi.get("distance").getAsDouble()));
        return found;
    }

    /**
     * A place as the app and the SDK read it: its distance (km) from the point, the caller's
     * follow, its campaigns, transmitters and opening days.
     */
    private JsonObject place(JsonObject seed, double lat, double lng, String user) {
        JsonObject poi = seed.deepCopy();
        poi.addProperty("distance", Math.round(km(lat, lng, number(seed, "latitude"), number(seed, "longitude")) * 1000) / 1000.0);
        JsonElement followed = mState.getAsJsonObject("follows").get(user);
        boolean follows = followed != null && followed.getAsJsonArray().contains(new JsonPrimitive(seed.get("id").getAsInt()));
        poi.addProperty("followed", follows ? 1 : 0);
        poi.add("campaigns", campaigns(seed.getAsJsonArray("campaigns"), user));
        JsonArray transmitters = new JsonArray();
        for (JsonObject transmitter : objects(seed.has("transmitters") ? seed.getAsJsonArray("transmitters") : new JsonArray())) {
            transmitters.add(transmitter = transmitter.deepCopy());
            transmitter.add("campaigns", campaigns(transmitter.getAsJsonArray("campaigns"), user));
        }
        poi.add("transmitters", transmitters);
        if (seed.has("scheduleDays")) {
            JsonArray days = mState.getAsJsonObject("schedules").getAsJsonArray(string(seed, "scheduleDays")).deepCopy();
            for (int i = 0; i < days.size(); i++) {
                days.get(i).getAsJsonObject().addProperty("id", seed.get("id").getAsInt() * 10 + i);
                days.get(i).getAsJsonObject().add("poiId", seed.get("id"));
            }
            poi.add("scheduleDays", days);
        }
        return poi;
    }

    /** Campaigns by id, with the caller's loyalty stamps. */
    private JsonArray campaigns(JsonArray ids, String user) {
        JsonArray campaigns = new JsonArray();
        JsonElement stamps = mState.getAsJsonObject("stamps").get(user);
        for (JsonElement id : ids == null ? new JsonArray() : ids) {
            JsonObject campaign = find("campaigns", "id", id.getAsString()).deepCopy();
            if (stamps != null && stamps.getAsJsonObject().has(id.getAsString())) {
                campaign.add("userStamps", stamps.getAsJsonObject().get(id.getAsString()));
            }
            campaigns.add(campaign);
        }
        return campaigns;
    }

    /** One partner a place, as the models' {partners:[{pois:[...]}]}. */
    private static JsonObject partners(List<JsonObject> pois) {
        JsonArray partners = new JsonArray();
        for (JsonObject poi : pois) partners.add(obj("id", poi.get("id"), "name", poi.get("name"), "pois", Collections.singletonList(poi)));
        return obj("partners", partners);
    }

    // ---------------------------------------------------------------------------------------------- walks, events, news

    /** The walks of "type" (classic or hiking) nearest first, with their stops, distance (m) and duration (s) on foot. */
    private Reply walks(Request r) {
        String type = r.query("type", "");
        if (!type.equals("classic") && !type.equals("hiking")) return new Reply(400, error("type is classic or hiking"));
        List<JsonObject> walks = new ArrayList<>();
        Map<JsonObject, Double> away = new HashMap<>();
        for (JsonObject seed : objects(mState.getAsJsonArray("walks"))) {
            if (!type.equals(string(seed, "type"))) continue;
            JsonObject walk = seed.deepCopy();
            List<double[]> points = new ArrayList<>();
            for (JsonObject step : objects(walk.getAsJsonArray("steps"))) {
                JsonObject poi = place(find("pois", "id", string(step, "poi")), r.number(0), r.number(1), r.user);
                step.add("poi", poi);
                points.add(new double[]{number(poi, "latitude"), number(poi, "longitude")});
            }
            double metres = 0;
            for (int i = 1; i < points.size(); i++) metres += streetMetres(points.get(i - 1), points.get(i));
            walk.addProperty("distance", Math.round(metres));
            walk.addProperty("duration", Math.round(metres / WALKING_MS));
            away.put(walk, points.isEmpty() ? 0 : km(r.number(0), r.number(1), points.get(0)[0], points.get(0)[1]));
            walks.add(walk);
        }
        walks.sort(Comparator.comparingDouble(away::get));
        return ok("walks", walks);
    }

    /** A list sorted by a date field, then a page of it. */
    private Reply page(Request r, String list, String dateKey, boolean newestFirst) {
        List<JsonObject> items = objects(mState.getAsJsonArray(list));
        items.sort(Comparator.comparing(item -> string(item, dateKey)));
        if (newestFirst) Collections.reverse(items);
        List<JsonObject> slice = slice(r, items);
        return slice == null ? new Reply(400, error("page and size start at 1")) : ok(list, slice);
    }

    /** The "page" (from 1) of "size" (all without) of the items; null when either is below 1. */
    private static List<JsonObject> slice(Request r, List<JsonObject> items) {
        int size = Integer.parseInt(r.query("size", String.valueOf(Math.max(1, items.size()))));
        int page = Integer.parseInt(r.query("page", "1"));
        if (size < 1 || page < 1) return null;
        return items.subList(Math.min(items.size(), (page - 1) * size), Math.min(items.size(), page * size));
    }

    // ---------------------------------------------------------------------------------------------- comments

    /** user=true: the caller's own; with "lat"/"long": those within "radius" metres (5000), nearest first; else all. */
    private Reply comments(Request r) {
        boolean mine = r.query("user", "false").equals("true");
        if (mine && !r.registered) return new Reply(401, error("log in first"));
        double lat = Double.parseDouble(r.query("lat", "NaN")), lng = Double.parseDouble(r.query("long", "NaN"));
        double radiusKm = Double.parseDouble(r.query("radius", "5000")) / 1000;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject comment : objects(mState.getAsJsonArray("comments"))) {
            if (mine ? r.user.equalsIgnoreCase(string(comment, "owner"))
                    : Double.isNaN(lat) || km(lat, lng, number(comment, "latitude"), number(comment, "longitude")) <= radiusKm) {
                found.add(open(comment));
            }
        }
        if (!mine && !Double.isNaN(lat)) {
            found.sort(Comparator.comparingDouble(c -> km(lat, lng, number(c, "latitude"), number(c, "longitude"))));
        }
        return ok("count", found.size(), "comments", found);
    }

    /** Needs a name, a known type and the coordinates; the photos (Base64) are kept and answered as paths. */
    private Reply createComment(Request r) {
        if (r.field("name").isEmpty() || !COMMENT_TYPES.contains(r.field("type"))) return new Reply(400, error("name and type needed"));
        JsonObject comment = r.body.deepCopy();
        int id = mNextId++;
        JsonArray documents = new JsonArray();
        for (JsonElement photo : r.body.has("documents") ? r.body.getAsJsonArray("documents") : new JsonArray()) {
            String path = "/uploads/comments/" + id + "-" + documents.size() + ".jpg";
            try {
                mDocuments.put(path, Base64.getMimeDecoder().decode(photo.getAsString()));
            } catch (IllegalArgumentException e) {
                return new Reply(400, error("documents are Base64 images"));
            }
            documents.add(obj("path", path));
        }
        merge(comment, "id", id, "latitude", Double.parseDouble(r.field("latitude")), "longitude", Double.parseDouble(r.field("longitude")),
                "status", "open", "created", now(), "owner", r.user, "documents", documents);
        mState.getAsJsonArray("comments").add(comment);
        return new Reply(201, open(comment));
    }

    // ---------------------------------------------------------------------------------------------- notifications and push

    /** Newest first; "seen" filters on the flag. */
    private Reply notifications(Request r) {
        List<JsonObject> found = objects(mState.getAsJsonArray("notifications"));
        found.removeIf(n -> r.query.containsKey("seen") && !r.query.get("seen").equals(string(n, "seen")));
        found.sort(Comparator.comparing((JsonObject n) -> string(n, "created")).reversed());
        return ok("notifications", found);
    }

    /** Marks one read, or deletes it. */
    private Reply notification(Request r, boolean delete) {
        JsonObject notification = find("notifications", "id", r.args[0]);
        if (notification == null) return new Reply(404, error("unknown notification"));
        if (delete) mState.getAsJsonArray("notifications").remove(notification);
        else notification.addProperty("seen", 1);
        return ok();
    }

    private Reply pushToken(Request r) {
        if (r.field("token").isEmpty()) return new Reply(400, error("token needed"));
        mState.getAsJsonArray("devices").remove(find("devices", "token", r.field("token")));
        mState.getAsJsonArray("devices").add(merge(r.body.deepCopy(), "user", r.user));
        return ok();
    }

    // ---------------------------------------------------------------------------------------------- gift cards

    /** The caller's cards: bought by them or given to them. */
    private Reply giftCards(Request r) {
        if (!r.registered) return new Reply(401, error("log in first"));
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject card : objects(mState.getAsJsonArray("giftCards"))) {
            if (r.user.equalsIgnoreCase(email(card, "frontUserBuyer")) || r.user.equalsIgnoreCase(email(card, "frontUserOwner"))
                    || r.user.equalsIgnoreCase(string(card, "destUserEmail"))) {
                cards.add(open(card));
            }
        }
        return ok("giftCards", cards);
    }

    /** Needs a known buyer, an amount in cents, a payment token ("source") and a phone or an e-mail; 201 with a card of a fresh code. */
    private Reply buyGiftCard(Request r) {
        JsonObject buyer = r.registered ? find("users", "email", r.user) : null;
        if (buyer == null) return new Reply(401, error("log in first"));
        if (r.field("source").isEmpty()) return new Reply(402, error("payment token needed"));
        long cents = Long.parseLong(r.field("amount"));
        if (cents <= 0 || r.field("destUserPhone").isEmpty() && r.field("destUserEmail").isEmpty()) {
            return new Reply(400, error("an amount and a phone or an e-mail needed"));
        }
        StringBuilder code = new StringBuilder();
        while (code.length() < 10 || find("giftCards", "code", code.toString()) != null) {
            if (code.length() == 10) code.setLength(0);
            code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(mRandom.nextInt(32)));
        }
        JsonObject owner = find("users", "email", r.field("destUserEmail"));
        JsonObject card = obj("id", mNextId++, "amount", cents / 100.0, "code", code.toString(), "state", "active",
                "frontUserBuyer", open(buyer), "frontUserOwner", owner == null ? null : open(owner),
                "destUserEmail", r.field("destUserEmail"), "destUserPhone", r.field("destUserPhone"));
        mState.getAsJsonArray("giftCards").add(card);
        return new Reply(201, obj("giftCards", Collections.singletonList(open(card))));
    }

    /** Gives the card of that code to the caller. */
    private Reply addGiftCard(Request r) {
        JsonObject user = r.registered ? find("users", "email", r.user) : null;
        if (user == null) return new Reply(401, error("log in first"));
        if (r.field("code").isEmpty()) return new Reply(400, error("code needed"));
        JsonObject card = find("giftCards", "code", r.field("code"));
        if (card == null) return new Reply(404, error("unknown code"));
        card.add("frontUserOwner", open(user));
        return ok("giftCards", Collections.singletonList(open(card)));
    }

    // ---------------------------------------------------------------------------------------------- SDK

    /** The iBeacon (uuid, major, minor) or Eddystone (namespace, instance) transmitter, with its campaigns and place. */
    private Reply transmitter(Request r) {
        List<String> keys = r.args.length == 3 ? Arrays.asList("uuid", "major", "minor") : Arrays.asList("namespace", "instance");
        for (JsonObject seed : objects(mState.getAsJsonArray("pois"))) {
            JsonObject poi = place(seed, number(seed, "latitude"), number(seed, "longitude"), r.user);
            for (JsonObject transmitter : objects(poi.getAsJsonArray("transmitters"))) {
                boolean same = true;
                for (int i = 0; i < keys.size(); i++) same &= r.args[i].equalsIgnoreCase(string(transmitter, keys.get(i)));
                if (!same) continue;
                poi.remove("transmitters");
                poi.remove("campaigns");
                merge(transmitter, "poi", Collections.singletonList(poi));
                return ok("data", obj("transmitters", Collections.singletonList(transmitter)));
            }
        }
        return new Reply(404, error("unknown transmitter"));
    }

    /** Keeps each log naming a known campaign; the others come back as errors. */
    private Reply campaignLogs(Request r) {
        if (!r.body.has("logs") || r.body.getAsJsonArray("logs").size() == 0) return new Reply(400, error("logs needed"));
        JsonArray inserted = new JsonArray(), errors = new JsonArray();
        for (JsonObject log : objects(r.body.getAsJsonArray("logs"))) {
            boolean known = find("campaigns", "id", string(log, "campaignId")) != null;
            (known ? inserted : errors).add(log);
            if (known) mState.getAsJsonArray("campaignLogs").add(merge(log.deepCopy(), "user", r.user));
        }
        return ok("data", obj("inserted", inserted, "errors", errors));
    }

    private Reply transmitterLogs(Request r) {
        if (!r.body.has("logs") || r.body.getAsJsonArray("logs").size() == 0) return new Reply(400, error("logs needed"));
        for (JsonObject log : objects(r.body.getAsJsonArray("logs"))) {
            if (!log.has("transmitter") || string(log, "type").isEmpty()) {
                return new Reply(400, error("each log names its transmitter and type"));
            }
        }
        for (JsonObject log : objects(r.body.getAsJsonArray("logs"))) {
            mState.getAsJsonArray("transmitterLogs").add(merge(log.deepCopy(), "user", r.user));
        }
        return ok();
    }

    private Reply identifier(Request r) {
        if (r.field("identifier").isEmpty() || !r.body.has("parameters") || !r.body.get("parameters").isJsonObject()) {
            return new Reply(400, error("identifier and parameters needed"));
        }
        mState.getAsJsonObject("identifiers").add(r.field("identifier"), r.body.get("parameters"));
        return ok();
    }

    /** Resets the caller's stamps on a loyalty campaign. */
    private Reply refreshLoyalty(Request r) {
        JsonObject campaign = find("campaigns", "id", r.args[0]);
        if (campaign == null) return new Reply(404, error("unknown campaign"));
        if (!string(campaign, "templateType").startsWith("loyalty")) return new Reply(400, error("not a loyalty campaign"));
        byCaller("stamps", r.user, new JsonObject()).addProperty(r.args[0], 0);
        JsonArray ids = new JsonArray();
        ids.add(campaign.get("id"));
        return ok("data", obj("animations", campaigns(ids, r.user)));
    }

    private Reply favorite(Request r, boolean add) {
        if (find("campaigns", "id", r.args[0]) == null) return new Reply(404, error("unknown campaign"));
        JsonArray favorites = byCaller("favorites", r.user, new JsonArray());
        JsonPrimitive id = new JsonPrimitive(Integer.parseInt(r.args[0]));
        favorites.remove(id);
        if (add) favorites.add(id);
        return ok();
    }

    // ---------------------------------------------------------------------------------------------- Google

    /**
     * A walking route through origin, waypoints ("optimize:true" visits the nearest next) and
     * destination: a leg between each two points, going along the latitude then the longitude as
     * streets would (two steps), each step with its distance, duration and encoded polyline.
     */
    private Reply directions(Request r) {
        List<double[]> points = new ArrayList<>(), stops = new ArrayList<>();
        try {
            points.add(latLng(r.query.get("origin")));
            String waypoints = r.query("waypoints", "");
            for (String point : waypoints.split("\\|")) {
                if (!point.isEmpty() && !point.equals("optimize:true")) stops.add(latLng(point));
            }
            List<double[]> left = new ArrayList<>(stops);
            while (!left.isEmpty()) {
                double[] from = points.get(points.size() - 1);
                // A greedy nearest-next order, where Google reorders the waypoints for the
                // shortest whole route, so the two orders can differ.
                points.add(waypoints.startsWith("optimize:true")
                        ? left.stream().min(Comparator.comparingDouble(p -> km(from[0], from[1], p[0], p[1]))).get() : left.get(0));
                left.remove(points.get(points.size() - 1));
            }
            points.add(latLng(r.query.get("destination")));
        } catch (RuntimeException e) {
            // Only "lat,lng" text is read; Google would also take an address or a place id here
            // instead of answering INVALID_REQUEST.
            return ok("status", "INVALID_REQUEST", "error_message", "origin and destination are \"lat,lng\"", "routes", new JsonArray());
        }
        JsonArray legs = new JsonArray(), order = new JsonArray();
        List<double[]> line = new ArrayList<>();
        for (int i = 1; i < points.size(); i++) {
            double[] from = points.get(i - 1), to = points.get(i), corner = {from[0], to[1]};
            if (i < points.size() - 1) order.add(stops.indexOf(to));
            JsonArray steps = new JsonArray();
            for (double[][] part : new double[][][]{{from, corner}, {corner, to}}) {
                List<double[]> stepLine = new ArrayList<>();
                for (int k = 0; k <= 4; k++) {
                    stepLine.add(new double[]{part[0][0] + (part[1][0] - part[0][0]) * k / 4,
                            part[0][1] + (part[1][1] - part[0][1]) * k / 4});
                }
                line.addAll(stepLine);
                if (streetMetres(part[0], part[1]) >= 1) {
                    // Always WALKING whatever "mode" asks, while Google's directions default to
                    // driving.
                    steps.add(merge(measured(streetMetres(part[0], part[1]), WALKING_MS), "polyline", obj("points", polyline(stepLine)),
                            "start_location", location(part[0]), "end_location", location(part[1]), "travel_mode", "WALKING"));
                }
            }
            legs.add(merge(measured(streetMetres(from, corner) + streetMetres(corner, to), WALKING_MS),
                    "start_location", location(from), "end_location", location(to), "steps", steps));
        }
        double[] northeast = {-90, -180}, southwest = {90, 180};
        for (double[] p : line) {
            northeast = new double[]{Math.max(northeast[0], p[0]), Math.max(northeast[1], p[1])};
            southwest = new double[]{Math.min(southwest[0], p[0]), Math.min(southwest[1], p[1])};
        }
        JsonObject bounds = obj("northeast", location(northeast), "southwest", location(southwest));
        return ok("status", "OK", "routes", Collections.singletonList(obj("bounds", bounds, "legs", legs,
                "overview_polyline", obj("points", polyline(line)), "waypoint_order", order)));
    }

    /** Each origin to each destination ("lat,lng" joined by "|") by street, walking (the default) or driving. */
    private Reply distanceMatrix(Request r) {
        // Google defaults to driving; here a missing mode, and any mode but "driving" such as
        // bicycling or transit, walks at 5 km/h.
        double speed = r.query("mode", "walking").equals("driving") ? DRIVING_MS : WALKING_MS;
        JsonArray rows = new JsonArray();
        try {
            for (String origin : r.query.get("origins").split("\\|")) {
                JsonArray elements = new JsonArray();
                for (String destination : r.query.get("destinations").split("\\|")) {
                    double[] from = latLng(origin), to = latLng(destination), corner = {from[0], to[1]};
                    elements.add(merge(measured(streetMetres(from, corner) + streetMetres(corner, to), speed), "status", "OK"));
                }
                rows.add(obj("elements", elements));
            }
        } catch (RuntimeException e) {
            return ok("status", "INVALID_REQUEST", "rows", new JsonArray());
        }
        // No origin_addresses or destination_addresses, which Google's answer also holds.
        return ok("status", "OK", "rows", rows);
    }

    /** Google's distance and duration, as values (metres, seconds) and texts. */
    private static JsonObject measured(double metres, double speed) {
        long minutes = Math.max(1, Math.round(metres / speed / 60));
        String hours = minutes < 60 ? "" : minutes / 60 + (minutes < 120 ? " hour " : " hours ");
        String mins = minutes % 60 == 0 ? "" : minutes % 60 + (minutes % 60 == 1 ? " min" : " mins");
        return obj("distance", obj("text", metres < 1000 ? Math.round(metres) + " m" : String.format(Locale.US, "%.1f km", metres / 1000),
                        "value", Math.round(metres)),
                "duration", obj("text", (hours + mins).trim(), "value", Math.round(metres / speed)));
    }

    private static JsonObject location(double[] point) {
        return obj("lat", point[0], "lng", point[1]);
    }

    private static double[] latLng(String text) {
        String[] parts = text.split(",");
        if (parts.length != 2) throw new IllegalArgumentException(text);
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    /** Google's encoded polyline algorithm: deltas of 1e-5 degrees, zig-zag signed, in 5-bit chunks plus 63. */
    static String polyline(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5), lng = Math.round(point[1] * 1e5);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                for (; value >= 0x20; value >>= 5) out.append((char) ((0x20 | (value & 0x1f)) + 63));
                out.append((char) (value + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    // ---------------------------------------------------------------------------------------------- helpers

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0088 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Great-circle length of a straight piece, where Google measures along real roads.
     */
    private static double streetMetres(double[] from, double[] to) {
        return km(from[0], from[1], to[0], to[1]) * 1000;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The first object of a stored list whose key equals the value (ids and e-mails compared as text, any case). */
    private JsonObject find(String list, String key, String value) {
        for (JsonObject item : objects(mState.getAsJsonArray(list))) {
            if (string(item, key).equalsIgnoreCase(value) && item.has(key)) return item;
        }
        return null;
    }

    /** The caller's entry of a by-caller map, made when missing. */
    @SuppressWarnings("unchecked")
    private <T extends JsonElement> T byCaller(String map, String user, T empty) {
        if (!mState.getAsJsonObject(map).has(user)) mState.getAsJsonObject(map).add(user, empty);
        return (T) mState.getAsJsonObject(map).get(user);
    }

    /** A JSON object of keys and values (JSON elements, strings, numbers, lists of objects, null). */
    private static JsonObject obj(Object... keysAndValues) {
        return merge(new JsonObject(), keysAndValues);
    }

    private static JsonObject merge(JsonObject object, Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value instanceof List) {
                JsonArray array = new JsonArray();
                ((List<?>) value).forEach(item -> array.add((JsonElement) item));
                value = array;
            }
            object.add((String) keysAndValues[i], value instanceof JsonElement ? (JsonElement) value
                    : value instanceof Number ? new JsonPrimitive((Number) value)
                    : value == null ? null : new JsonPrimitive(value.toString()));
        }
        return object;
    }

    /** A copy without the server's own keys. */
    private static JsonObject open(JsonObject item) {
        JsonObject copy = item.deepCopy();
        PRIVATE_KEYS.forEach(copy::remove);
        return copy;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> objects = new ArrayList<>();
        for (JsonElement e : array) objects.add(e.getAsJsonObject());
        return objects;
    }

    private static boolean intersects(JsonArray values, List<String> wanted) {
        for (JsonElement value : values == null ? new JsonArray() : values) {
            if (wanted.contains(value.getAsString())) return true;
        }
        return false;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String email(JsonObject object, String userKey) {
        return object.has(userKey) && object.get(userKey).isJsonObject() ? string(object.getAsJsonObject(userKey), "email") : "";
    }

    private static double number(JsonObject object, String key) {
        return object.get(key).getAsDouble();
    }
}
