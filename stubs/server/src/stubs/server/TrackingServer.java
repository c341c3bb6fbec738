/*
 * STAND-IN for the tracking server the app talks to (the real one can't be had here).
 * Own code, written from the app's calls: an HTTP server on 127.0.0.1 that loads one account
 * from a data file (stubs/server/tracking-data.json) and computes every answer from it.
 *
 *   POST|GET /bravaro/ajax.html  svc, params (JSON), sid: the services registered in services()
 *                                (notification templates of a resource: resource/update_notification;
 *                                the notifications received: resource/get_notification_history and
 *                                resource/delete_notification_history)
 *   POST|GET /avl_evts           sid: the events of the session since its last call
 *   /v1/files..., /v1/streams... the video REST calls (token in "Authorization: Token <sid>")
 *   GET /v1/files/<unit>/<name>?sid=&base_url=  a file's download (MP4 boxes with its start and length)
 *   GET /avl_item_image/<id>/<size>/icon.png?sid=  an item's icon (a square of its colour)
 *   GET /avl_library_image/0/<size>/<name>?sid=     an icon of the library (file/type_library "unit_icons")
 *   GET /help...                 the server's own pages (the app's web tab): the data file's "pages", as HTML
 *
 * Errors are answered as {"error": code, "reason": text}: 1 bad session, 4 bad params,
 * 5 unknown svc, 7 no such item, 8 bad login or password.
 *
 * Run alone: java -cp <gson jar> stubs/server/src/stubs/server/TrackingServer.java [port] [data file]
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class TrackingServer {

    public static final Path DEFAULT_DATA = Path.of("stubs/server/tracking-data.json");

    /** Item flags as the app sends them (per item type). */
    static final long BASE = 0x1, PROPS = 0x2, FIELDS = 0x8, IMAGE = 0x10, COMMANDS = 0x200,
            LAST_MESSAGE = 0x400, SENSORS = 0x1000, COUNTERS = 0x2000, MESSAGE_PARAMS = 0x100000,
            ONLINE = 0x200000, POSITION = 0x400000, PROFILE = 0x800000,
            DRIVERS = 0x100, NOTIFICATIONS = 0x400, GEOFENCES = 0x1000, REPORTS = 0x2000, GEOFENCE_GROUPS = 0x100000;

    /** What the app reads as "no value" for a sensor. */
    static final double NO_VALUE = -348201.3876;

    /** A call that ends in an error answer. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    interface Service {
        JsonElement call(Session session, JsonObject params);
    }

    /** A signed-in session: the items it follows (with their flags) and what it has not yet fetched. */
    static final class Session {
        final JsonObject user;
        final Map<Long, Long> flags = new HashMap<>();
        final JsonArray events = new JsonArray();
        final Map<Long, Boolean> updatedUnits = new LinkedHashMap<>();
        final Map<Long, JsonObject> lastSensorAnswers = new HashMap<>();

        Session(JsonObject user) {
            this.user = user;
        }
    }

    private final JsonObject data;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Service> services = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;

    private TrackingServer(JsonObject data, int port) throws IOException {
        this.data = data;
        services();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/bravaro/ajax.html", ex -> handle(ex, () -> ajax(form(ex))));
        http.createContext("/avl_evts", ex -> handle(ex, () -> events(session(form(ex).get("sid")))));
        http.createContext("/v1/", ex -> handle(ex, () -> video(ex)));
        http.createContext("/avl_item_image/", ex -> handle(ex, () -> icon(ex)));
        http.createContext("/avl_library_image/", ex -> handle(ex, () -> icon(ex)));
        http.createContext("/help", ex -> handle(ex, () -> page(ex.getRequestURI().getPath())));
        http.start();
    }

    /** Starts a server on [port] (0: a free one) with the data of [dataFile]. */
    public static TrackingServer start(int port, Path dataFile) throws IOException {
        return new TrackingServer(JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject(), port);
    }

    public static TrackingServer start() throws IOException {
        return start(0, DEFAULT_DATA);
    }

    /** The address to give the app as its server. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        TrackingServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? Path.of(args[1]) : DEFAULT_DATA);
        System.out.println("Stand-in tracking server at " + server.url());
    }

    // ---- services: one entry per svc ----

    private void services() {
        services.put("core/login", (s, p) -> login(p));
        services.put("core/search_items", this::searchItems);
        services.put("core/update_data_flags", this::updateDataFlags);
        services.put("core/batch", this::batch);
        services.put("item/update_custom_property", this::updateCustomProperty);
        services.put("unit/update_video_settings", this::updateVideoSettings);
        services.put("unit/get_video_settings", this::videoSettings);
        services.put("events/check_updates", this::checkUpdates);
        services.put("events/get_track", this::track);
        services.put("events/get_unit_events", this::unitEvents);
        services.put("core/get_hw_types", (s, p) -> hwTypes(p));
        services.put("core/get_hw_cmds", (s, p) -> hwCommands(p));
        services.put("file/type_library", (s, p) -> typeLibrary(p));
        services.put("messages/load_interval", (s, p) -> loadInterval(p));
        services.put("unit/send_cmd", (s, p) -> command(s, p, true));
        services.put("unit/exec_cmd", (s, p) -> command(s, p, false));
        services.put("core/logout", (s, p) -> logout(s));
        services.put("user/update_password", this::updatePassword);
        services.put("item/update_name", this::updateName);
        services.put("item/update_image", this::updateImage);
        services.put("unit_group/update_units", (s, p) -> groupUnits(p));
        services.put("resource/update_zone", (s, p) -> updateListEntry(p, "geofences", ZONE_FIELDS));
        services.put("resource/update_zones_group", (s, p) -> updateListEntry(p, "geofenceGroups", GROUP_FIELDS));
        services.put("resource/update_notification", (s, p) -> updateListEntry(p, "notifications", NOTIFICATION_FIELDS));
        services.put("resource/bind_unit_driver", (s, p) -> bindDriver(p));
        services.put("report/exec_report", (s, p) -> executeReport(p));
        services.put("resource/get_notification_history", (s, p) -> notificationHistory(p));
        services.put("resource/delete_notification_history", (s, p) -> deleteNotificationHistory(p));
    }

    private JsonElement logout(Session s) {
        sessions.values().remove(s);
        return new JsonObject();
    }

    private JsonElement groupUnits(JsonObject p) {
        JsonObject group = item(p);
        if (!typeOf(group).equals("avl_unit_group")) throw new Fail(7, "no such group");
        JsonArray units = new JsonArray();
        for (JsonElement id : p.getAsJsonArray("units")) units.add(unit(id.getAsLong()).get("id"));
        group.add("units", units);
        return group;
    }

    /** The fields each kind of resource entry takes, as the app sends them and as the data file keeps them. */
    private static final Map<String, String> ZONE_FIELDS = Map.of("n", "name", "t", "type", "c", "color", "r", "radius"),
            GROUP_FIELDS = Map.of("n", "name", "zns", "zones"),
            NOTIFICATION_FIELDS = Map.of("n", "name", "txt", "text", "fl", "flags", "un", "units", "act", "actions");

    /**
     * Creates (id 0), updates or deletes (callMode) an entry of a resource's list: a geofence (its points
     * "p" as [[lat, lon]...]; a circle keeps the first as lat/lon), a geofence group or a notification
     * (its trigger "trg" {t, p} as type and param, in place of the data file's params). Answers the entry.
     */
    private JsonElement updateListEntry(JsonObject p, String list, Map<String, String> fields) {
        JsonObject resource = find(optLong(p, "itemId", 0));
        if (resource == null || !typeOf(resource).equals("avl_resource")) throw new Fail(7, "no such resource");
        JsonArray entries = resource.getAsJsonArray(list);
        String mode = opt(p, "callMode", "");
        long id = optLong(p, "id", 0);
        JsonObject entry = objects(entries).stream().filter(e -> e.get("id").getAsLong() == id).findFirst().orElse(null);
        if (mode.equals("create")) {
            entry = new JsonObject();
            entry.addProperty("id", objects(entries).stream().mapToLong(e -> e.get("id").getAsLong()).max().orElse(0) + 1);
            entries.add(entry);
        } else if (entry == null || !(mode.equals("update") || mode.equals("delete"))) {
            throw new Fail(entry == null ? 7 : 4, "no such entry, or callMode is not create, update or delete");
        }
        if (mode.equals("delete")) {
            entries.remove(entry);
            return entry;
        }
        for (Map.Entry<String, String> f : fields.entrySet()) {
            if (p.has(f.getKey()) && !p.get(f.getKey()).isJsonNull()) entry.add(f.getValue(), p.get(f.getKey()));
        }
        if (p.has("p") && p.get("p").isJsonArray() && !p.getAsJsonArray("p").isEmpty()) {
            JsonArray points = p.getAsJsonArray("p");
            if (optLong(entry, "type", 3) == 3) {
                entry.add("lat", points.get(0).getAsJsonArray().get(0));
                entry.add("lon", points.get(0).getAsJsonArray().get(1));
            } else {
                entry.add("points", points);
            }
        }
        if (p.has("trg") && p.get("trg").isJsonObject()) {
            entry.add("type", p.getAsJsonObject("trg").get("t"));
            entry.add("param", p.getAsJsonObject("trg").get("p"));
            entry.remove("params");
        }
        notifyFollowers(resource, PROPS, "update", new JsonObject());
        return entry;
    }

    private JsonElement bindDriver(JsonObject p) {
        JsonObject resource = find(optLong(p, "resourceId", 0));
        if (resource == null || !typeOf(resource).equals("avl_resource")) throw new Fail(7, "no such resource");
        long unitId = optLong(p, "unitId", 0);
        if (unitId != 0) unit(unitId);
        JsonObject driver = objects(resource.getAsJsonArray("drivers")).stream()
                .filter(d -> d.get("id").getAsLong() == optLong(p, "driverId", -1)).findFirst()
                .orElseThrow(() -> new Fail(7, "no such driver"));
        driver.addProperty("unitId", unitId);
        return driver;
    }

    private JsonElement ajax(Map<String, String> form) {
        String svc = form.getOrDefault("svc", "").replaceFirst("^/", "");
        Service service = services.get(svc);
        if (service == null) throw new Fail(5, "unknown svc " + svc);
        JsonObject params;
        try {
            String text = form.getOrDefault("params", "");
            params = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(4, "params are not a JSON object");
        }
        return service.call(svc.equals("core/login") ? null : session(form.get("sid")), params);
    }

    private JsonElement login(JsonObject p) {
        JsonObject user = null;
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            boolean byToken = p.has("token") && opt(u, "token", "").equals(opt(p, "token", null));
            boolean byPassword = p.has("user") && str(u, "name").equals(str(p, "user"))
                    && str(u, "password").equals(opt(p, "password", ""));
            if (byToken || byPassword) user = u;
        }
        if (user == null) throw new Fail(8, "bad user, password or token");
        String sid = String.format("%032x", new java.math.BigInteger(128, random));
        sessions.put(sid, new Session(user));
        JsonObject u = new JsonObject();
        for (String key : List.of("id", "name", "resourceId", "accessLevel", "canChangePassword", "props", "messages")) {
            u.add(key, user.get(key));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("sid", sid);
        answer.add("user", u);
        answer.addProperty("serverTime", now());
        answer.add("timeZone", data.get("serverTimeZone"));
        answer.add("account", data.get("account"));
        return answer;
    }

    /** Items of a type whose name matches a mask (* and ?), sorted, in a range from..to (to 0: to the end). */
    private JsonElement searchItems(Session s, JsonObject p) {
        String type = opt(p, "itemsType", "");
        Pattern mask = Pattern.compile(Pattern.quote(opt(p, "nameMask", "*"))
                .replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q"), Pattern.CASE_INSENSITIVE);
        Comparator<JsonObject> order = opt(p, "sortBy", "name").equals("id")
                ? Comparator.comparingLong(o -> o.get("id").getAsLong())
                : Comparator.comparing(o -> str(o, "name").toLowerCase(Locale.ROOT));
        List<JsonObject> found = objects(items(type)).stream()
                .filter(o -> mask.matcher(str(o, "name")).matches()).sorted(order).collect(Collectors.toList());
        int from = (int) optLong(p, "from", 0), to = (int) optLong(p, "to", 0);
        int end = to == 0 ? found.size() : Math.min(to + 1, found.size());
        long flags = optLong(p, "flags", BASE);
        JsonArray items = new JsonArray();
        for (int i = from; i < end; i++) items.add(itemJson(type, found.get(i), flags, s));
        JsonObject answer = new JsonObject();
        answer.addProperty("totalItemsCount", found.size());
        answer.add("items", items);
        return answer;
    }

    /** Sets (mode 0), adds (1) or removes (2) flags of items; answers a record per item whose flags changed. */
    private JsonElement updateDataFlags(Session s, JsonObject p) {
        if (!p.has("spec") || !p.get("spec").isJsonArray()) throw new Fail(4, "no spec");
        JsonArray changed = new JsonArray();
        for (JsonObject spec : objects(p.getAsJsonArray("spec"))) {
            List<JsonObject> targets = new ArrayList<>();
            if (opt(spec, "type", "").equals("type")) {
                targets.addAll(objects(items(str(spec, "data"))));
                long max = optLong(spec, "max_items", -1);
                if (max >= 0 && targets.size() > max) targets = targets.subList(0, (int) max);
            } else if (opt(spec, "type", "").equals("col") && spec.get("data").isJsonArray()) {
                for (JsonElement id : spec.getAsJsonArray("data")) {
                    JsonObject item = find(id.getAsLong());
                    if (item != null) targets.add(item);
                }
            } else {
                throw new Fail(4, "spec type is type or col");
            }
            long flags = optLong(spec, "flags", 0), mode = optLong(spec, "mode", 0);
            if (mode < 0 || mode > 2) throw new Fail(4, "mode is 0, 1 or 2");
            for (JsonObject item : targets) {
                long id = item.get("id").getAsLong(), before = s.flags.getOrDefault(id, 0L);
                long after = mode == 0 ? flags : mode == 1 ? before | flags : before & ~flags;
                if (after == before) continue;
                if (after == 0) s.flags.remove(id); else s.flags.put(id, after);
                JsonObject record = new JsonObject();
                record.addProperty("id", id);
                record.addProperty("type", typeOf(item));
                record.addProperty("flags", after);
                record.add("data", after == 0 ? JsonNull.INSTANCE : itemJson(typeOf(item), item, after, s));
                changed.add(record);
            }
        }
        return changed;
    }

    /** Runs each call of params[] in the same session; an error answers in its own slot. */
    private JsonElement batch(Session s, JsonObject p) {
        if (!p.has("params") || !p.get("params").isJsonArray()) throw new Fail(4, "no params array");
        JsonArray answers = new JsonArray();
        for (JsonObject call : objects(p.getAsJsonArray("params"))) {
            String svc = opt(call, "svc", "");
            Service service = services.get(svc.replaceFirst("^/", ""));
            try {
                if (service == null || svc.equals("core/batch") || svc.equals("core/login")) {
                    throw new Fail(5, "svc not allowed in a batch: " + svc);
                }
                answers.add(service.call(s, call.has("params") ? call.getAsJsonObject("params") : new JsonObject()));
            } catch (Fail f) {
                answers.add(error(f));
            }
        }
        return answers;
    }

    /** Sets (or with an empty value removes) a custom property; sessions following the item hear of it. */
    private JsonElement updateCustomProperty(Session s, JsonObject p) {
        JsonObject item = item(p);
        String name = str(p, "name"), value = opt(p, "value", "");
        if (name.isEmpty()) throw new Fail(4, "no name");
        if (!item.has("props")) item.add("props", new JsonObject());
        if (value.isEmpty()) item.getAsJsonObject("props").remove(name);
        else item.getAsJsonObject("props").addProperty(name, value);
        JsonObject change = new JsonObject();
        change.add("props", item.get("props"));
        notifyFollowers(item, PROPS, "update", change);
        JsonObject answer = new JsonObject();
        answer.addProperty("name", name);
        answer.addProperty("value", value);
        return answer;
    }

    /** Renames an item: 4 to 50 characters, no space at either end, none of " { } \\. */
    private JsonElement updateName(Session s, JsonObject p) {
        JsonObject item = item(p);
        String name = opt(p, "name", "");
        if (name.length() < 4 || name.length() > 50 || !name.equals(name.trim()) || name.matches(".*[\"{}\\\\].*")) {
            throw new Fail(4, "bad name");
        }
        item.addProperty("name", name);
        JsonObject change = new JsonObject();
        change.addProperty("name", name);
        notifyFollowers(item, BASE, "update", change);
        JsonObject answer = new JsonObject();
        answer.addProperty("nm", name);
        return answer;
    }

    /** Gives a unit a library icon (image), turned with its course when rotate is set. */
    private JsonElement updateImage(Session s, JsonObject p) {
        JsonObject unit = unit(p, "itemId");
        String image = opt(p, "image", "");
        if (image.isEmpty()) throw new Fail(4, "no image");
        unit.addProperty("image", image);
        unit.addProperty("rotate", p.has("rotate") && p.get("rotate").getAsBoolean());
        JsonObject change = new JsonObject();
        change.add("image", unit.get("image"));
        change.add("rotate", unit.get("rotate"));
        notifyFollowers(unit, IMAGE, "update", change);
        return change;
    }

    /** Changes the session user's password, when oldPassword is theirs and they may change it. */
    private JsonElement updatePassword(Session s, JsonObject p) {
        if (!s.user.get("canChangePassword").getAsBoolean()) throw new Fail(7, "password can't be changed");
        if (!str(s.user, "password").equals(opt(p, "oldPassword", null))) throw new Fail(8, "wrong password");
        String password = opt(p, "newPassword", "");
        if (password.isEmpty()) throw new Fail(4, "no newPassword");
        s.user.addProperty("password", password);
        return new JsonObject();
    }

    private JsonElement updateVideoSettings(Session s, JsonObject p) {
        JsonObject unit = unit(p, "itemId");
        if (!p.has("settings") || !p.get("settings").isJsonObject()) throw new Fail(4, "no settings");
        videoSettings().add(unit.get("id").getAsString(), p.get("settings"));
        return new JsonObject();
    }

    /** A unit's video settings as saved, or else its cameras (video.channels) unnamed and shown, with the map. */
    private JsonElement videoSettings(Session s, JsonObject p) {
        JsonObject unit = unit(p, "itemId");
        JsonElement saved = videoSettings().get(unit.get("id").getAsString());
        if (saved != null) return saved;
        JsonArray cameras = new JsonArray();
        if (unit.has("video")) for (JsonElement channel : unit.getAsJsonObject("video").getAsJsonArray("channels")) {
            JsonObject camera = new JsonObject();
            camera.add("id", channel);
            camera.addProperty("name", "");
            camera.addProperty("visible", true);
            cameras.add(camera);
        }
        JsonObject settings = new JsonObject();
        settings.addProperty("map", true);
        settings.add("cameras", cameras);
        return settings;
    }

    /** The units' saved video settings by unit id (the data file's "videoSettings"). */
    private JsonObject videoSettings() {
        if (!data.has("videoSettings")) data.add("videoSettings", new JsonObject());
        return data.getAsJsonObject("videoSettings");
    }

    /** The current values of the units asked for (itemIds), or of the units the session follows. */
    private JsonElement checkUpdates(Session s, JsonObject p) {
        List<Long> ids = new ArrayList<>();
        if (p.has("itemIds")) p.getAsJsonArray("itemIds").forEach(id -> ids.add(id.getAsLong()));
        else s.flags.keySet().stream().filter(id -> typeOf(find(id)).equals("avl_unit")).forEach(ids::add);
        JsonObject answer = new JsonObject();
        for (long id : ids) answer.add(String.valueOf(id), values(unit(id)));
        return answer;
    }

    /** The unit's track in [timeFrom, timeTo] as an encoded polyline (1e-5 degrees). */
    private JsonElement track(Session s, JsonObject p) {
        JsonObject unit = unit(p, "itemId");
        long from = optLong(p, "timeFrom", 0), to = optLong(p, "timeTo", Long.MAX_VALUE);
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLon = 0;
        for (JsonElement e : unit.getAsJsonArray("track")) {
            JsonArray point = e.getAsJsonArray();
            long t = point.get(0).getAsLong();
            if (t < from || t > to) continue;
            long lat = Math.round(point.get(1).getAsDouble() * 1e5), lon = Math.round(point.get(2).getAsDouble() * 1e5);
            encode(lat - lastLat, out);
            encode(lon - lastLon, out);
            lastLat = lat;
            lastLon = lon;
        }
        return new JsonPrimitive(out.toString());
    }

    private static void encode(long delta, StringBuilder out) {
        long v = delta < 0 ? ~(delta << 1) : delta << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    /**
     * The unit's sensors in the groups eventType asks for: ignition sensors, fuel level sensors
     * (lls) and the others (sensors). measure 1 gives imperial units; diffOnly 1 leaves out what
     * this session was already told. ivalType 1 asks instead for what the sensors did between
     * ivalFrom and ivalTo: see intervalEvents.
     */
    private JsonElement unitEvents(Session s, JsonObject p) {
        JsonObject unit = unit(p, "itemId");
        List<String> groups = List.of(opt(p, "eventType", "ignition,sensors,lls").split(","));
        boolean imperial = optLong(p, "measure", 0) == 1, diffOnly = optLong(p, "diffOnly", 0) == 1;
        if (optLong(p, "ivalType", 0) == 1) {
            return intervalEvents(unit, groups, optLong(p, "ivalFrom", 0), optLong(p, "ivalTo", Long.MAX_VALUE), imperial);
        }
        JsonObject last = s.lastSensorAnswers.computeIfAbsent(unit.get("id").getAsLong(), k -> new JsonObject());
        JsonObject answer = new JsonObject();
        for (JsonObject sensor : objects(unit.getAsJsonArray("sensors"))) {
            String type = str(sensor, "type");
            String group = type.equals("ignition") ? "ignition" : type.equals("fuel level") ? "lls" : "sensors";
            if (!groups.contains(group)) continue;
            JsonObject value = sensorValue(sensor, imperial);
            String id = sensor.get("id").getAsString();
            if (diffOnly && value.equals(last.get(group + id))) continue;
            last.add(group + id, value);
            if (!answer.has(group)) answer.add(group, new JsonObject());
            answer.getAsJsonObject(group).add(id, value);
        }
        return answer;
    }

    /** The smallest change of a fuel level between two messages that is a filling or a theft. */
    static final double FUEL_EVENT = 10;

    /**
     * What the unit's sensors did in [from, to], computed from the parameters its messages carry
     * (the fifth element of a track point): each ignition sensor's periods with its parameter
     * not 0 ({from, to}: to is the message that turned it off, or the last one), and each fuel
     * level sensor's fillings and thefts ({t, lat, lon, value, unit}: a rise or a drop of at least
     * FUEL_EVENT from one message to the next; a theft's value is below 0), by group and sensor id.
     */
    private static JsonObject intervalEvents(JsonObject unit, List<String> groups, long from, long to, boolean imperial) {
        JsonObject answer = new JsonObject();
        for (JsonObject sensor : objects(unit.getAsJsonArray("sensors"))) {
            String type = str(sensor, "type"), param = str(sensor, "param");
            String group = type.equals("ignition") ? "ignition" : type.equals("fuel level") ? "lls" : "sensors";
            if (group.equals("sensors") || !groups.contains(group)) continue;
            JsonArray events = new JsonArray();
            JsonObject period = null;
            Double before = null;
            for (JsonArray point : points(unit, from, to)) {
                JsonObject params = point.size() > 4 ? point.get(4).getAsJsonObject() : new JsonObject();
                if (!params.has(param)) continue;
                double value = params.get(param).getAsDouble();
                long t = point.get(0).getAsLong();
                if (group.equals("ignition")) {
                    if (value != 0 && period == null) {
                        period = new JsonObject();
                        period.addProperty("from", t);
                        events.add(period);
                    }
                    if (period != null) period.addProperty("to", t);
                    if (value == 0) period = null;
                } else if (before != null && Math.abs(value - before) >= FUEL_EVENT) {
                    Object[] converted = convert(value - before, opt(sensor, "unit", ""), imperial);
                    JsonObject event = new JsonObject();
                    event.addProperty("t", t);
                    event.add("lat", point.get(1));
                    event.add("lon", point.get(2));
                    event.addProperty("value", (Double) converted[0]);
                    event.addProperty("unit", (String) converted[1]);
                    events.add(event);
                }
                before = value;
            }
            if (events.isEmpty()) continue;
            if (!answer.has(group)) answer.add(group, new JsonObject());
            answer.getAsJsonObject(group).add(sensor.get("id").getAsString(), events);
        }
        return answer;
    }

    /** A value in its unit, or in the imperial one when asked: {value, unit}. */
    private static Object[] convert(double value, String unit, boolean imperial) {
        if (!imperial || !IMPERIAL.containsKey(unit)) return new Object[]{value, unit};
        return new Object[]{value * (Double) IMPERIAL.get(unit)[1], IMPERIAL.get(unit)[0]};
    }

    private static JsonObject sensorValue(JsonObject sensor, boolean imperial) {
        JsonObject v = new JsonObject(), format = new JsonObject();
        JsonElement raw = sensor.get("value");
        if (raw == null || raw.isJsonNull()) {
            v.addProperty("value", NO_VALUE);
            format.addProperty("value", "-");
        } else {
            Object[] converted = convert(raw.getAsDouble(), opt(sensor, "unit", ""), imperial);
            double value = (Double) converted[0];
            String unit = (String) converted[1];
            v.addProperty("value", value);
            if (sensor.has("states")) {
                v.addProperty("text_value", opt(sensor.getAsJsonObject("states"), String.valueOf((long) value), "?"));
            }
            format.addProperty("value", String.format(Locale.ROOT, "%.1f", value) + (unit.isEmpty() ? "" : " " + unit));
            format.addProperty("custom_value", opt(sensor, "label", ""));
        }
        v.add("format", format);
        return v;
    }

    private static final Map<String, Object[]> IMPERIAL = Map.of(
            "km", new Object[]{"mi", 0.621371}, "km/h", new Object[]{"mph", 0.621371}, "l", new Object[]{"gal", 0.264172});

    /** Device types by id (ids[]), or all. */
    private JsonElement hwTypes(JsonObject p) {
        List<Long> ids = new ArrayList<>();
        if (p.has("ids")) p.getAsJsonArray("ids").forEach(id -> ids.add(id.getAsLong()));
        JsonArray answer = new JsonArray();
        for (JsonObject type : objects(data.getAsJsonArray("hwTypes"))) {
            if (!ids.isEmpty() && !ids.contains(type.get("id").getAsLong())) continue;
            JsonObject t = new JsonObject();
            t.add("id", type.get("id"));
            t.add("name", type.get("name"));
            answer.add(t);
        }
        return answer;
    }

    /**
     * The commands of a device type (deviceTypeId, or 0 for the type of unitId): with template 1
     * the templates by name ({hw_format, props}), else the names by link type.
     */
    private JsonElement hwCommands(JsonObject p) {
        long typeId = optLong(p, "deviceTypeId", 0);
        JsonObject type = hwType(typeId != 0 ? typeId : unit(p, "unitId").get("hwType").getAsLong());
        JsonObject answer = new JsonObject();
        for (JsonObject cmd : objects(type.getAsJsonArray("commands"))) {
            if (optLong(p, "template", 0) == 1) {
                JsonObject template = new JsonObject();
                if (cmd.has("hw_format")) template.add("hw_format", cmd.get("hw_format"));
                template.add("props", cmd.get("props"));
                answer.add(str(cmd, "name"), template);
            } else {
                for (JsonElement link : cmd.getAsJsonArray("linkTypes")) {
                    if (!answer.has(link.getAsString())) answer.add(link.getAsString(), new JsonArray());
                    answer.getAsJsonArray(link.getAsString()).add(cmd.get("name"));
                }
            }
        }
        return answer;
    }

    private JsonElement typeLibrary(JsonObject p) {
        JsonElement library = data.getAsJsonObject("typeLibrary").get(opt(p, "name", ""));
        if (library == null) throw new Fail(7, "no such library");
        JsonObject answer = new JsonObject();
        JsonArray items = new JsonArray();
        items.add(library);
        answer.add("items", items);
        return answer;
    }

    /** The unit's messages in [timeFrom, timeTo], at most limit of them (0: all). */
    private JsonElement loadInterval(JsonObject p) {
        JsonObject unit = unit(p, "itemId");
        long from = optLong(p, "timeFrom", 0), to = optLong(p, "timeTo", Long.MAX_VALUE), limit = optLong(p, "limit", 0);
        JsonArray messages = new JsonArray();
        JsonArray track = unit.getAsJsonArray("track");
        for (int i = 0; i < track.size() && (limit == 0 || messages.size() < limit); i++) {
            long t = track.get(i).getAsJsonArray().get(0).getAsLong();
            if (t < from || t > to) continue;
            JsonObject message = new JsonObject();
            message.addProperty("t", t);
            message.add("pos", position(track, i));
            messages.add(message);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", messages.size());
        answer.add("messages", messages);
        return answer;
    }

    /**
     * Sends a command the unit's device type has: send_cmd names it by commandType, exec_cmd by
     * commandName. It is logged on the unit, and sessions following the unit hear of it.
     */
    private JsonElement command(Session s, JsonObject p, boolean typed) {
        JsonObject unit = unit(p, "itemId");
        String command = str(p, typed ? "commandType" : "commandName");
        boolean known = objects(hwType(unit.get("hwType").getAsLong()).getAsJsonArray("commands")).stream()
                .anyMatch(c -> str(c, "name").equals(command));
        if (!known) throw new Fail(4, "the unit has no command " + command);
        JsonObject sent = new JsonObject();
        sent.addProperty("name", str(p, "commandName"));
        sent.addProperty("type", command);
        sent.addProperty("param", opt(p, "param", ""));
        sent.addProperty("t", now());
        if (!unit.has("commandLog")) unit.add("commandLog", new JsonArray());
        unit.getAsJsonArray("commandLog").add(sent);
        notifyFollowers(unit, BASE, "command", sent);
        return new JsonObject();
    }

    /**
     * The notifications the account received, newest first: all, or those of the notification
     * named name; count of them from index from (count 0: to the end).
     */
    private JsonElement notificationHistory(JsonObject p) {
        String name = opt(p, "name", "");
        List<JsonObject> found = history().stream().map(JsonElement::getAsJsonObject)
                .filter(m -> name.isEmpty() || str(m, "name").equals(name))
                .sorted(Comparator.comparingLong((JsonObject m) -> m.get("time").getAsLong()).reversed())
                .collect(Collectors.toList());
        int from = (int) Math.min(optLong(p, "from", 0), found.size()), count = (int) optLong(p, "count", 0);
        int end = count == 0 ? found.size() : Math.min(from + count, found.size());
        JsonArray messages = new JsonArray();
        found.subList(from, end).forEach(m -> messages.add(m.deepCopy()));
        JsonObject answer = new JsonObject();
        answer.addProperty("totalCount", found.size());
        answer.add("messages", messages);
        return answer;
    }

    /** Deletes the received notifications whose ids are in ids; answers how many went. */
    private JsonElement deleteNotificationHistory(JsonObject p) {
        if (!p.has("ids") || !p.get("ids").isJsonArray()) throw new Fail(4, "no ids");
        List<String> ids = new ArrayList<>();
        p.getAsJsonArray("ids").forEach(id -> ids.add(id.getAsString()));
        int before = history().size();
        history().removeIf(m -> ids.contains(str(m.getAsJsonObject(), "id")));
        JsonObject answer = new JsonObject();
        answer.addProperty("deleted", before - history().size());
        return answer;
    }

    private List<JsonElement> history() {
        return data.getAsJsonArray("notificationHistory").asList();
    }

    /**
     * Builds a report template of a resource (reportResourceId, reportTemplateId) on an object
     * (reportObjectId; a geofence's resource in reportObjectSecId) over interval {from, to} (seconds):
     * {"tables": [{name, header, rows}]}, the rows computed from the units' tracks, and no table
     * when there is no data. The template's type says what the object is: avl_unit (its messages),
     * avl_unit_group (a row per unit: messages, top speed, distance), zone or zone_group (the
     * messages of any unit inside the geofences).
     */
    private JsonElement executeReport(JsonObject p) {
        JsonObject resource = resource(optLong(p, "reportResourceId", 0));
        long templateId = optLong(p, "reportTemplateId", 0), objectId = optLong(p, "reportObjectId", 0);
        JsonObject template = objects(resource.getAsJsonArray("reportTemplates")).stream()
                .filter(t -> t.get("id").getAsLong() == templateId).findFirst()
                .orElseThrow(() -> new Fail(7, "no such template"));
        if (!p.has("interval") || !p.get("interval").isJsonObject()) throw new Fail(4, "no interval");
        long from = optLong(p.getAsJsonObject("interval"), "from", 0), to = optLong(p.getAsJsonObject("interval"), "to", 0);
        JsonArray rows = new JsonArray();
        List<String> header;
        switch (str(template, "type")) {
            case "avl_unit" -> {
                header = List.of("Time", "Latitude", "Longitude", "Speed");
                for (JsonArray point : points(unit(objectId), from, to)) {
                    rows.add(row(time(point), point.get(1).getAsString(), point.get(2).getAsString(), point.get(3).getAsString()));
                }
            }
            case "avl_unit_group" -> {
                header = List.of("Unit", "Messages", "Top speed", "Distance, km");
                JsonObject group = find(objectId);
                if (group == null || !typeOf(group).equals("avl_unit_group")) throw new Fail(7, "no such group");
                for (JsonElement id : group.getAsJsonArray("units")) {
                    JsonObject unit = unit(id.getAsLong());
                    List<JsonArray> points = points(unit, from, to);
                    if (points.isEmpty()) continue;
                    double km = 0;
                    for (int i = 1; i < points.size(); i++) km += distance(points.get(i - 1), points.get(i));
                    rows.add(row(str(unit, "name"), String.valueOf(points.size()),
                            String.valueOf(points.stream().mapToLong(q -> q.get(3).getAsLong()).max().orElse(0)),
                            String.format(Locale.ROOT, "%.2f", km)));
                }
            }
            case "zone", "zone_group" -> {
                header = List.of("Geofence", "Unit", "Time", "Speed");
                JsonObject geofences = resource(optLong(p, "reportObjectSecId", resource.get("id").getAsLong()));
                List<Long> zoneIds = new ArrayList<>();
                if (str(template, "type").equals("zone")) {
                    zoneIds.add(objectId);
                } else {
                    objects(geofences.getAsJsonArray("geofenceGroups")).stream().filter(g -> g.get("id").getAsLong() == objectId)
                            .findFirst().orElseThrow(() -> new Fail(7, "no such geofence group"))
                            .getAsJsonArray("zones").forEach(id -> zoneIds.add(id.getAsLong()));
                }
                for (long zoneId : zoneIds) {
                    JsonObject zone = objects(geofences.getAsJsonArray("geofences")).stream()
                            .filter(z -> z.get("id").getAsLong() == zoneId).findFirst()
                            .orElseThrow(() -> new Fail(7, "no such geofence"));
                    for (JsonObject unit : objects(data.getAsJsonArray("units"))) {
                        for (JsonArray point : points(unit, from, to)) {
                            if (inside(zone, point)) {
                                rows.add(row(str(zone, "name"), str(unit, "name"), time(point), point.get(3).getAsString()));
                            }
                        }
                    }
                }
            }
            default -> throw new Fail(4, "no report type " + str(template, "type"));
        }
        JsonArray tables = new JsonArray();
        if (!rows.isEmpty()) {
            JsonObject table = new JsonObject();
            table.add("name", template.get("name"));
            JsonArray names = new JsonArray();
            header.forEach(names::add);
            table.add("header", names);
            table.add("rows", rows);
            tables.add(table);
        }
        JsonObject answer = new JsonObject();
        answer.add("tables", tables);
        return answer;
    }

    private JsonObject resource(long id) {
        return objects(data.getAsJsonArray("resources")).stream().filter(r -> r.get("id").getAsLong() == id)
                .findFirst().orElseThrow(() -> new Fail(7, "no such resource"));
    }

    private static List<JsonArray> points(JsonObject unit, long from, long to) {
        List<JsonArray> points = new ArrayList<>();
        for (JsonElement e : unit.getAsJsonArray("track")) {
            long t = e.getAsJsonArray().get(0).getAsLong();
            if (t >= from && t <= to) points.add(e.getAsJsonArray());
        }
        return points;
    }

    private static JsonArray row(String... cells) {
        JsonArray row = new JsonArray();
        for (String cell : cells) row.add(cell);
        return row;
    }

    /** A track point's time in the server's zone. */
    private String time(JsonArray point) {
        return java.time.Instant.ofEpochSecond(point.get(0).getAsLong())
                .atOffset(java.time.ZoneOffset.ofTotalSeconds(data.get("serverTimeZone").getAsInt()))
                .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** Whether a track point lies in a geofence: a circle (lat, lon, radius in metres) or a polygon (points). */
    private static boolean inside(JsonObject zone, JsonArray point) {
        if (zone.has("radius")) {
            return 1000 * distance(point, zone.get("lat").getAsDouble(), zone.get("lon").getAsDouble()) <= zone.get("radius").getAsDouble();
        }
        double lat = point.get(1).getAsDouble(), lon = point.get(2).getAsDouble();
        JsonArray corners = zone.getAsJsonArray("points");
        boolean in = false;
        for (int i = 0, j = corners.size() - 1; i < corners.size(); j = i++) {
            double latI = corners.get(i).getAsJsonArray().get(0).getAsDouble(), lonI = corners.get(i).getAsJsonArray().get(1).getAsDouble();
            double latJ = corners.get(j).getAsJsonArray().get(0).getAsDouble(), lonJ = corners.get(j).getAsJsonArray().get(1).getAsDouble();
            if ((lonI > lon) != (lonJ > lon) && lat < (latJ - latI) * (lon - lonI) / (lonJ - lonI) + latI) in = !in;
        }
        return in;
    }

    private static double distance(JsonArray a, JsonArray b) {
        return distance(a, b.get(1).getAsDouble(), b.get(2).getAsDouble());
    }

    /** Kilometres from a track point to [lat, lon] (haversine). */
    private static double distance(JsonArray a, double lat, double lon) {
        double lat1 = Math.toRadians(a.get(1).getAsDouble()), lat2 = Math.toRadians(lat);
        double dLat = lat2 - lat1, dLon = Math.toRadians(lon - a.get(2).getAsDouble());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** What happened to the session's items since its last call, and the new values of changed units. */
    private JsonElement events(Session s) {
        JsonObject answer = new JsonObject();
        answer.addProperty("tm", now());
        answer.add("events", s.events.deepCopy());
        JsonObject units = new JsonObject();
        s.updatedUnits.keySet().forEach(id -> units.add(String.valueOf(id), values(unit(id))));
        answer.add("units_update", units);
        s.events.asList().clear();
        s.updatedUnits.clear();
        return answer;
    }

    private void notifyFollowers(JsonObject item, long flag, String type, JsonObject change) {
        long id = item.get("id").getAsLong();
        for (Session other : sessions.values()) {
            if ((other.flags.getOrDefault(id, 0L) & flag) == 0) continue;
            JsonObject event = new JsonObject();
            event.addProperty("itemId", id);
            event.addProperty("type", type);
            event.add("data", change);
            other.events.add(event);
            if (typeOf(item).equals("avl_unit")) other.updatedUnits.put(id, true);
        }
    }

    // ---- video REST ----

    private Object video(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String[] path = ex.getRequestURI().getPath().substring("/v1/".length()).split("/");
        String method = ex.getRequestMethod();
        // Every .m3u8 path gets the same playlist of one 10-second segment, whatever unit, channel
        // or time it names, whereas a real video server lists the segments of that stream.
        if (path.length == 4 && path[3].endsWith(".m3u8")) return new Reply(200, "application/vnd.apple.mpegurl",
                "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nsegment0.ts\n#EXT-X-ENDLIST\n");
        Session s = session(auth == null ? q.get("sid") : auth.replaceFirst("^Token ", ""));
        if (path.length == 4 && path[3].equals("redirect_me")) {
            return new Redirect("/v1/streams/" + path[1] + "/" + path[2] + "/archive.m3u8");
        }
        if (!q.containsKey("base_url") && !method.equals("DELETE")) throw new Fail(4, "no base_url");
        JsonArray files = data.getAsJsonArray("videoFiles");
        if (path[0].equals("files") && method.equals("GET") && path.length == 2) {
            long unitId = unit(Long.parseLong(path[1])).get("id").getAsLong();
            long from = Long.parseLong(q.getOrDefault("time_from", "0"));
            long to = Long.parseLong(q.getOrDefault("time_to", String.valueOf(Long.MAX_VALUE)));
            JsonArray found = new JsonArray();
            for (JsonObject f : objects(files)) {
                long start = f.get("start_time").getAsLong();
                if (f.get("unitId").getAsLong() == unitId && start >= from && start <= to) found.add(f);
            }
            JsonObject answer = new JsonObject();
            answer.add("files", found);
            return answer;
        }
        if (path[0].equals("files") && method.equals("GET") && path.length == 3) {
            unit(Long.parseLong(path[1]));
            JsonObject file = objects(files).stream().filter(f -> isFileAt(f, path)).findFirst().orElseThrow(() -> new Fail(7, "no such file"));
            return new Reply(200, "video/mp4", mp4(file.get("start_time").getAsLong(), file.get("duration").getAsInt()));
        }
        if (path[0].equals("files") && method.equals("DELETE") && path.length == 3) {
            unit(Long.parseLong(path[1]));
            boolean removed = files.asList().removeIf(f -> isFileAt(f, path));
            if (!removed) throw new Fail(7, "no such file");
            return new JsonObject();
        }
        if (path[0].equals("files") && method.equals("POST") && path.length == 2) {
            JsonObject file = objects(files).stream().filter(f -> f.get("id").getAsString().equals(path[1]))
                    .findFirst().orElseThrow(() -> new Fail(7, "no such file"));
            JsonObject body = JsonParser.parseString(new String(readBody(ex), StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonObject tag : objects(body.getAsJsonArray("tags"))) file.getAsJsonArray("tags").add(tag.get("type"));
            return new JsonObject();
        }
        if (path[0].equals("streams") && path.length == 2) {
            JsonObject unit = unit(Long.parseLong(path[1]));
            String channel = q.getOrDefault("cha_n", "");
            boolean hasChannel = unit.has("video") && unit.getAsJsonObject("video").getAsJsonArray("channels")
                    .asList().stream().anyMatch(c -> c.getAsString().equals(channel));
            if (!hasChannel) throw new Fail(4, "the unit has no camera on channel " + channel);
            return streams("stream_id", channel + "-" + q.getOrDefault("time", "live"));
        }
        if (path[0].equals("streams") && path.length == 3) {
            unit(Long.parseLong(path[1]));
            return streams("stream_link", path[2].endsWith("-live") ? "live.m3u8" : "redirect_me");
        }
        return new Reply(404, "text/plain", "no such path");
    }

    private static JsonObject streams(String key, String value) {
        JsonObject stream = new JsonObject();
        stream.addProperty(key, value);
        JsonArray streams = new JsonArray();
        streams.add(stream);
        JsonObject answer = new JsonObject();
        answer.add("streams", streams);
        return answer;
    }

    /** Whether [file] is the one at [path] (files/<unit>/<name>). */
    private static boolean isFileAt(JsonElement file, String[] path) {
        return str(file.getAsJsonObject(), "name").equals(path[2]) && file.getAsJsonObject().get("unitId").getAsString().equals(path[1]);
    }

    /** A recorded file's bytes: an MP4 file type box and a movie header with the recording's start and length. */
    private static byte[] mp4(long start, int seconds) {
        // Only the file type and movie header boxes are built, 24 + 8 + 108 = 140 bytes with no
        // media data, so a player learns the start and duration but, unlike with a real recording,
        // gets no frames.
        ByteBuffer mp4 = ByteBuffer.allocate(24 + 8 + 108);
        mp4.putInt(24).put(ascii("ftypisom")).putInt(512).put(ascii("isommp41")).putInt(8 + 108).put(ascii("moov"));
        int created = (int) (start + 2082844800L); // seconds since 1904
        mp4.putInt(108).put(ascii("mvhd")).putInt(0).putInt(created).putInt(created).putInt(1000).putInt(seconds * 1000)
                .putInt(0x10000).putShort((short) 0x100).put(new byte[10]);
        for (int m : new int[]{0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) mp4.putInt(m);
        return mp4.put(new byte[24]).putInt(1).array();
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    /** An item's icon, or a library icon (a square of a colour made from its name). */
    private Object icon(HttpExchange ex) throws IOException {
        session(query(ex.getRequestURI().getRawQuery()).get("sid"));
        String[] path = ex.getRequestURI().getPath().split("/");
        boolean library = path[1].equals("avl_library_image");
        JsonObject item = library ? null : find(Long.parseLong(path[2]));
        if (item == null && !library) return new Reply(404, "text/plain", "no such item");
        int size = Integer.parseInt(path[3]);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Color colour = library ? new Color(path[4].hashCode() & 0xffffff) : Color.decode(opt(item, "color", "#808080"));
        for (int x = 0; x < size; x++) for (int y = 0; y < size; y++) image.setRGB(x, y, colour.getRGB());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }

    /** The page at [path] from the data file's "pages": its title, text and links as a plain HTML page. */
    private Object page(String path) {
        JsonObject page = data.getAsJsonObject("pages").getAsJsonObject(path);
        if (page == null) return new Reply(404, "text/plain", "no such page");
        String title = str(page, "title");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + str(page, "text") + "</p>");
        for (Map.Entry<String, JsonElement> link : page.getAsJsonObject("links").entrySet()) {
            html.append("<p><a href=\"").append(link.getKey()).append("\">").append(link.getValue().getAsString()).append("</a></p>");
        }
        return new Reply(200, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    // ---- items ----

    private JsonArray items(String type) {
        switch (type) {
            case "avl_unit": return data.getAsJsonArray("units");
            case "avl_unit_group": return data.getAsJsonArray("groups");
            case "avl_resource": return data.getAsJsonArray("resources");
            case "user": return data.getAsJsonArray("users");
            default: throw new Fail(4, "no item type " + type);
        }
    }

    private String typeOf(JsonObject item) {
        for (String type : List.of("avl_unit", "avl_unit_group", "avl_resource", "user")) {
            if (items(type).contains(item)) return type;
        }
        return "";
    }

    private JsonObject find(long id) {
        for (String type : List.of("avl_unit", "avl_unit_group", "avl_resource", "user")) {
            for (JsonObject item : objects(items(type))) if (item.get("id").getAsLong() == id) return item;
        }
        return null;
    }

    private JsonObject item(JsonObject p) {
        if (!p.has("itemId")) throw new Fail(4, "no itemId");
        JsonObject item = find(p.get("itemId").getAsLong());
        if (item == null) throw new Fail(7, "no such item");
        return item;
    }

    private JsonObject unit(JsonObject p, String key) {
        if (!p.has(key)) throw new Fail(4, "no " + key);
        return unit(p.get(key).getAsLong());
    }

    private JsonObject unit(long id) {
        JsonObject item = find(id);
        if (item == null || !typeOf(item).equals("avl_unit")) throw new Fail(7, "no such unit " + id);
        return item;
    }

    private JsonObject hwType(long id) {
        return objects(data.getAsJsonArray("hwTypes")).stream().filter(t -> t.get("id").getAsLong() == id)
                .findFirst().orElseThrow(() -> new Fail(7, "no such device type"));
    }

    /** An item with the parts [flags] ask for; the flag bits mean different parts per type. */
    private JsonObject itemJson(String type, JsonObject item, long flags, Session s) {
        JsonObject o = new JsonObject();
        o.add("id", item.get("id"));
        if ((flags & BASE) != 0) {
            o.add("name", item.get("name"));
            o.addProperty("type", type);
            if (type.equals("avl_unit_group")) o.add("units", item.get("units"));
        }
        if ((flags & PROPS) != 0) o.add("props", item.has("props") ? item.get("props") : new JsonObject());
        switch (type) {
            case "avl_unit":
                if ((flags & BASE) != 0) o.add("hw", item.get("hwType"));
                if ((flags & FIELDS) != 0) o.add("fields", item.get("fields"));
                if ((flags & IMAGE) != 0) o.addProperty("icon", item.has("image")
                        ? "/avl_library_image/0/32/" + item.get("image").getAsString() : "/avl_item_image/" + item.get("id") + "/32/icon.png");
                if ((flags & COMMANDS) != 0) {
                    JsonArray names = new JsonArray();
                    objects(hwType(item.get("hwType").getAsLong()).getAsJsonArray("commands"))
                            .forEach(c -> names.add(c.get("name")));
                    o.add("cmds", names);
                }
                if ((flags & (LAST_MESSAGE | POSITION)) != 0) {
                    JsonArray track = item.getAsJsonArray("track");
                    o.add("pos", position(track, track.size() - 1));
                    o.add("lastMessage", track.get(track.size() - 1).getAsJsonArray().get(0));
                }
                if ((flags & SENSORS) != 0) {
                    JsonObject sens = new JsonObject();
                    for (JsonObject sensor : objects(item.getAsJsonArray("sensors"))) {
                        JsonObject copy = sensor.deepCopy();
                        copy.remove("value");
                        sens.add(sensor.get("id").getAsString(), copy);
                    }
                    o.add("sens", sens);
                }
                if ((flags & COUNTERS) != 0) o.add("counters", item.get("counters"));
                if ((flags & MESSAGE_PARAMS) != 0) o.add("params", values(item));
                if ((flags & ONLINE) != 0) o.add("online", item.get("online"));
                if ((flags & PROFILE) != 0) o.add("profile", item.get("profile"));
                break;
            case "avl_unit_group":
                if ((flags & IMAGE) != 0) o.addProperty("icon", "/avl_item_image/" + item.get("id") + "/32/icon.png");
                break;
            case "avl_resource":
                if ((flags & DRIVERS) != 0) o.add("drvrs", byId(item.getAsJsonArray("drivers")));
                if ((flags & NOTIFICATIONS) != 0) o.add("notifications", byId(item.getAsJsonArray("notifications")));
                if ((flags & GEOFENCES) != 0) o.add("zl", byId(item.getAsJsonArray("geofences")));
                if ((flags & REPORTS) != 0) o.add("rep", byId(item.getAsJsonArray("reportTemplates")));
                if ((flags & GEOFENCE_GROUPS) != 0) o.add("zg", byId(item.getAsJsonArray("geofenceGroups")));
                break;
            default:
                break;
        }
        return o;
    }

    private static JsonObject byId(JsonArray list) {
        JsonObject o = new JsonObject();
        for (JsonObject e : objects(list)) o.add(e.get("id").getAsString(), e);
        return o;
    }

    /** The position of track point [i]; its course is the bearing from the point before. */
    private static JsonObject position(JsonArray track, int i) {
        JsonArray point = track.get(i).getAsJsonArray();
        JsonObject pos = new JsonObject();
        double lat = point.get(1).getAsDouble(), lon = point.get(2).getAsDouble();
        pos.addProperty("lat", lat);
        pos.addProperty("lon", lon);
        pos.add("speed", point.get(3));
        int course = 0;
        if (i > 0) {
            JsonArray prev = track.get(i - 1).getAsJsonArray();
            double dLat = lat - prev.get(1).getAsDouble();
            double dLon = (lon - prev.get(2).getAsDouble()) * Math.cos(Math.toRadians(lat));
            course = (int) Math.round((Math.toDegrees(Math.atan2(dLon, dLat)) + 360) % 360);
        }
        pos.addProperty("course", course);
        pos.addProperty("alt", 0);
        return pos;
    }

    /** A unit's current values: its speed and each sensor's parameter that has a value. */
    private static JsonArray values(JsonObject unit) {
        JsonArray values = new JsonArray();
        JsonArray track = unit.getAsJsonArray("track");
        values.add(value("speed", track.get(track.size() - 1).getAsJsonArray().get(3)));
        for (JsonObject sensor : objects(unit.getAsJsonArray("sensors"))) {
            if (!sensor.get("value").isJsonNull()) values.add(value(str(sensor, "param"), sensor.get("value")));
        }
        return values;
    }

    private static JsonObject value(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.add("value", value);
        return o;
    }

    // ---- HTTP plumbing ----

    /** An answer that is not JSON. */
    record Reply(int status, String type, Object body) {
    }

    record Redirect(String location) {
    }

    interface Answer {
        Object get() throws IOException;
    }

    private synchronized void handle(HttpExchange ex, Answer answer) throws IOException {
        int status = 200;
        Object body;
        try {
            body = answer.get();
        } catch (Fail f) {
            body = error(f);
            if (f.code == 1 && ex.getRequestURI().getPath().startsWith("/v1/")) status = 401;
            if (f.code == 7 && ex.getRequestURI().getPath().startsWith("/v1/") && !ex.getRequestMethod().equals("DELETE")) {
                status = 404;
            }
        } catch (RuntimeException e) {
            body = error(new Fail(4, "bad request: " + e));
        }
        if (body instanceof Redirect redirect) {
            ex.getResponseHeaders().set("Location", redirect.location());
            ex.sendResponseHeaders(302, -1);
            ex.close();
            return;
        }
        String type = "application/json; charset=utf-8";
        if (body instanceof Reply reply) {
            status = reply.status();
            type = reply.type();
            body = reply.body();
        }
        byte[] bytes = body instanceof byte[] b ? b : String.valueOf(body instanceof JsonElement ? new Gson().toJson(body) : body)
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static JsonObject error(Fail f) {
        JsonObject error = new JsonObject();
        error.addProperty("error", f.code);
        error.addProperty("reason", f.getMessage());
        return error;
    }

    private Session session(String sid) {
        Session s = sid == null ? null : sessions.get(sid);
        if (s == null) throw new Fail(1, "invalid session");
        return s;
    }

    /** The fields of a request: its query, and its form body when it has one. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> fields = query(ex.getRequestURI().getRawQuery());
        fields.putAll(query(new String(readBody(ex), StandardCharsets.UTF_8)));
        return fields;
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        return ex.getRequestBody().readAllBytes();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> fields = new HashMap<>();
        if (raw == null || raw.isEmpty()) return fields;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) list.add(e.getAsJsonObject());
        return list;
    }

    private static String str(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonPrimitive()) throw new Fail(4, "no " + key);
        return o.get(key).getAsString();
    }

    private static String opt(JsonObject o, String key, String fallback) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : fallback;
    }

    private static long optLong(JsonObject o, String key, long fallback) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsLong() : fallback;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
