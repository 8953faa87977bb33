/*
 * Serves an in-memory imitation of the irrigation cloud's REST API. Each request goes through
 * handle, which holds the object's lock, walks route to find a matching method and path, and turns
 * a thrown Fail or bad JSON into a JSON error body. Users, sessions, devices, sharing, groups,
 * landscapes, history and the standin collections are plain maps on this object and live only as
 * long as the process.
 */
package standin.cloud;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The REST routes and the in-memory state behind them. Every method that touches state holds this
 * object's lock. Lists are bare JSON arrays, every answer has a JSON body, errors are
 * {"errors":[{"attribute":..,"messages":[..]}]} with a 4xx status. A path may start with "//".
 *
 * Besides the app's routes there are a few "standin/..." routes for what a test or the start
 * command must set up and the app never creates: POST standin/{collection} (weather_stations,
 * firmware_versions, apps, cards, flume_locations, guardian_locations), POST
 * standin/devices/{id}/report (what the device itself would report), POST standin/system_status,
 * GET standin/password_reset_tokens?email=.
 */
final class Api {
    static final String SPRINKLER_TIMER = "sprinkler_timer";
    static final String BRIDGE = "bridge";
    static final String FLOOD_SENSOR = "flood_sensor";
    private static final List<String> TYPES = List.of(SPRINKLER_TIMER, BRIDGE, FLOOD_SENSOR);
    private static final List<String> COLLECTIONS =
            List.of("weather_stations", "firmware_versions", "apps", "cards", "flume_locations", "guardian_locations");
    /** Landscape values a description starts with and returns to on reset. */
    private static final Map<String, Object> LANDSCAPE_DEFAULTS = Json.obj(
            "max_allowable_depletion", 0.5, "field_capacity", 0.3, "permanent_wilting_point", 0.1,
            "root_depth", 6.0, "efficiency", 0.8, "application_rate", 1.0, "allowable_soil_acc", 0.2,
            "infiltration_rate", 0.5, "plant_factor", 0.8, "micro_climate", 1.0, "scheduling_multiplier", 1.0,
            "rainfall_efficiency", 0.8, "landscape_coefficient", 0.8);
    private static final int LOW_BATTERY_PERCENT = 20;
    /** The partners' authorization pages (the app picks its page watcher by these sites). */
    private static final String FLUME_PORTAL = "https://portal.flumewater.com/oauth/authorize";
    private static final String GUARDIAN_PORTAL = "https://guardiancloud.services/oauth/authorize";

    private final CloudServer server;
    Events events;
    private final SecureRandom random = new SecureRandom();

    /**
     * All accounts and devices sit in these maps and are lost when the process stops, whereas a
     * hosted service keeps them across restarts.
     */
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    /** api key -> user id ("" for the anonymous session used for the apps list). */
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> resetTokens = new HashMap<>();
    private final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, Map<String, Object>> programs = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> meshes = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> topologies = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> deviceGroups = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> authorizations = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> pendingCodes = new HashMap<>();
    private final Map<String, Map<String, Object>> landscapes = new LinkedHashMap<>();
    /** device id -> day (yyyy-MM-dd) -> irrigation records of that day. */
    private final Map<String, TreeMap<String, List<Object>>> history = new HashMap<>();
    private final Map<String, String> historyVersions = new HashMap<>();
    private final List<Map<String, Object>> eventLogs = new ArrayList<>();
    private final Map<String, Map<String, Object>> pushSubscriptions = new LinkedHashMap<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final Map<String, String> mfiCodes = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> records = new HashMap<>();
    private final Map<String, byte[]> firmwareImages = new HashMap<>();
    private final Map<String, List<Object>> guardianConfigs = new HashMap<>();
    private final Map<String, Object> systemStatus = Json.obj("status", "ok", "message", "", "completion_eta", "",
            "timestamp", CloudServer.isoNow());

    Api(CloudServer server) {
        this.server = server;
    }

    /** An error answer thrown from a route. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String attribute;

        Fail(int status, String attribute, String message) {
            super(message, null, false, false);
            this.status = status;
            this.attribute = attribute;
        }
    }

    /** The app reads errors[i].messages as a list (OnboardingActivity.showWrongAccountForTimerDialogIfNecessary). */
    static Map<String, Object> errors(String attribute, String message) {
        List<Object> messages = new ArrayList<>();
        messages.add(message);
        List<Object> list = new ArrayList<>();
        list.add(Json.obj("attribute", attribute, "messages", messages));
        return Json.obj("errors", list, "message", attribute + ": " + message);
    }

    private static CloudServer.Response ok(Object json) {
        return CloudServer.Response.json(200, json);
    }

    /** Matches method and path; "*" matches one segment, which arg() then returns. */
    private static final class Route {
        final CloudServer.Request req;
        final List<String> args = new ArrayList<>();

        Route(CloudServer.Request req) {
            this.req = req;
        }

        boolean is(String method, String... pattern) {
            args.clear();
            if (!req.method.equals(method) || req.segments.size() != pattern.length) return false;
            for (int i = 0; i < pattern.length; i++) {
                String s = req.segments.get(i);
                if (pattern[i].equals("*")) args.add(s);
                else if (!pattern[i].equals(s)) return false;
            }
            return true;
        }

        String arg(int i) {
            return args.get(i);
        }
    }

    synchronized CloudServer.Response handle(CloudServer.Request req) {
        try {
            CloudServer.Response response = route(new Route(req), req);
            if (response == null) throw new Fail(404, "path", "not found: " + req.method + " " + req.path());
            return response;
        } catch (Fail f) {
            return CloudServer.Response.json(f.status, errors(f.attribute, f.getMessage()));
        } catch (IllegalArgumentException | ClassCastException e) {
            return CloudServer.Response.json(400, errors("body", "is invalid: " + e.getMessage()));
        }
    }

    private CloudServer.Response route(Route r, CloudServer.Request req) {
        String origin = req.origin(server.baseUrl());
        // Routes without an api key.
        if (r.is("POST", "session")) return postSession(body(req, "session"));
        if (r.is("POST", "users")) return createUser(body(req, "user"));
        if (r.is("POST", "users", "send_password_reset_token")) return sendResetToken(body(req));
        if (r.is("POST", "users", "reset_password")) return resetPassword(body(req));
        if (r.is("GET", "system_status.json")) return ok(Json.copy(systemStatus));
        if (r.is("GET", "mfi_codes")) return mfiCode(req.param("mac_address"));
        if (r.is("GET", "ecommerce", "cards", "*")) return cards(r.arg(0), req);
        if (r.is("GET", "history", "*", "*")) return historyDay(r.arg(0), r.arg(1).replace(".json", ""));
        if (r.is("GET", "firmware", "*")) return binary(firmwareImages.get(r.arg(0)), "application/octet-stream");
        if (r.is("GET", "images", "*")) return binary(images.get(r.arg(0).replace(".jpg", "")), "image/jpeg");
        if (r.is("GET", "flume", "authorize", "*")) return linkIntegration(r.arg(0), "has_flume", "Flume");
        if (r.is("GET", "guardian", "authorize", "*")) return linkIntegration(r.arg(0), "has_guardian", "Guardian");
        if (req.segments.size() > 0 && req.segments.get(0).equals("standin")) return standin(r, req, origin);

        String key = req.header("orbit-api-key");
        String sessionUser = key == null ? null : sessions.get(key);
        if (sessionUser == null) throw new Fail(401, "orbit-api-key", "not authorized");
        if (r.is("GET", "apps")) return ok(list("apps"));
        if (sessionUser.isEmpty()) throw new Fail(401, "orbit-api-key", "not authorized (no user in this session)");
        String me = sessionUser;

        // Users
        if (r.is("GET", "users", "*")) return ok(userJson(ownUser(me, r.arg(0))));
        if (r.is("PUT", "users", "*")) return updateUser(ownUser(me, r.arg(0)), body(req, "user"));
        if (r.is("DELETE", "users", "*")) return deleteUser(ownUser(me, r.arg(0)));
        if (r.is("POST", "user_feedback")) return added(feedback, body(req, "user_feedback"));
        if (r.is("POST", "mobile_push_subscriptions")) return pushSubscribe(me, body(req, "mobile_push_subscription"));
        if (r.is("DELETE", "mobile_push_subscriptions", "*")) return removed(pushSubscriptions.remove(r.arg(0)), "token");

        // Devices
        if (r.is("GET", "devices")) return ok(deviceList(me, req));
        if (r.is("GET", "devices", "*")) return ok(Json.copy(seen(me, r.arg(0))));
        if (r.is("POST", "devices")) return ok(createDevice(me, body(req, "device"), origin));
        if (r.is("PUT", "devices", "*")) return ok(updateDevice(seen(me, r.arg(0)), body(req, "device"), origin));
        if (r.is("DELETE", "devices", "*")) return deleteDevice(me, seen(me, r.arg(0)));
        if (r.is("POST", "device_transfers")) return transfer(me, body(req, "device_transfer"));

        // Programs
        if (r.is("GET", "sprinkler_timer_programs")) return ok(programList(me, req.param("device_id")));
        if (r.is("POST", "sprinkler_timer_programs")) return ok(saveProgram(me, null, body(req, "sprinkler_timer_program")));
        if (r.is("PUT", "sprinkler_timer_programs", "*")) return ok(saveProgram(me, program(me, r.arg(0)), body(req, "sprinkler_timer_program")));
        if (r.is("DELETE", "sprinkler_timer_programs", "*")) return deleteProgram(program(me, r.arg(0)));

        // Meshes and network topologies
        if (r.is("GET", "meshes")) return ok(groupList(meshes, me));
        if (r.is("POST", "meshes")) return ok(saveGroup(meshes, "mesh_id", me, null, body(req, "mesh")));
        if (r.is("PUT", "meshes", "*")) return ok(saveGroup(meshes, "mesh_id", me, group(meshes, me, r.arg(0)), body(req, "mesh")));
        if (r.is("DELETE", "meshes", "*")) return ok(deleteGroup(meshes, "mesh_id", group(meshes, me, r.arg(0))));
        if (r.is("GET", "network_topologies")) return ok(groupList(topologies, me));
        if (r.is("POST", "network_topologies")) return ok(saveGroup(topologies, "network_topology_id", me, null, body(req, "network_topology")));
        if (r.is("PUT", "network_topologies", "*")) return ok(saveGroup(topologies, "network_topology_id", me, group(topologies, me, r.arg(0)), body(req, "network_topology")));
        if (r.is("DELETE", "network_topologies", "*")) return ok(deleteGroup(topologies, "network_topology_id", group(topologies, me, r.arg(0))));
        if (r.is("GET", "device_groups", "*")) return ok(Json.copy(group(deviceGroups, me, r.arg(0))));
        if (r.is("POST", "device_groups")) return ok(saveGroup(deviceGroups, "smart_watering_device_group_id", me, null, body(req, "device_group")));
        if (r.is("PUT", "device_groups", "*")) return ok(saveGroup(deviceGroups, "smart_watering_device_group_id", me, group(deviceGroups, me, r.arg(0)), body(req, "device_group")));
        if (r.is("DELETE", "device_groups", "*")) return ok(deleteGroup(deviceGroups, "smart_watering_device_group_id", group(deviceGroups, me, r.arg(0))));

        // Sharing
        if (r.is("GET", "device_authorizations")) return ok(authorizationList(me, req.param("device_id")));
        if (r.is("POST", "device_authorizations")) return ok(makeCode(me, body(req, "device_authorizations")));
        if (r.is("PUT", "device_authorizations")) return ok(useCode(me, body(req, "device_authorizations")));
        if (r.is("DELETE", "device_authorizations", "*")) return deleteAuthorization(me, authorizations.get(r.arg(0)));
        if (r.is("DELETE", "device_authorizations")) {
            Map<String, Object> b = body(req, "device_authorizations");
            return deleteAuthorization(me, authorizationOf(Json.str(b, "user_id"), Json.str(b, "device_id")));
        }

        // Smart watering, weather, history
        if (r.is("GET", "landscape_descriptions", "*")) return ok(landscapeList(seen(me, r.arg(0))));
        if (r.is("PUT", "landscape_descriptions", "*")) return ok(updateLandscape(me, r.arg(0), body(req, "landscape_description")));
        if (r.is("PUT", "landscape_descriptions", "*", "reset")) return ok(resetLandscape(me, r.arg(0), req.query.get("attrs")));
        if (r.is("GET", "weather_stations")) return ok(weatherStations(req));
        if (r.is("GET", "weather_stations", "*")) return ok(Json.copy(weatherStation(r.arg(0))));
        if (r.is("GET", "device_history", "*")) return ok(historyEntries(seen(me, r.arg(0)), origin));
        if (r.is("GET", "watering_events", "*")) return ok(wateringEvents(seen(me, r.arg(0))));
        if (r.is("GET", "event_logs", "*")) return ok(eventLogList(me, Json.str(seen(me, r.arg(0)), "id"), null, req));
        if (r.is("GET", "event_logs")) return ok(eventLogList(me, null, req.param("device_type"), req));

        // Firmware
        if (r.is("GET", "firmware_versions")) return ok(firmwareFor(req.param("hardware_version")));
        if (r.is("GET", "device_updates", "hardware_version", "*")) return ok(latestFirmware(r.arg(0), null));
        if (r.is("GET", "device_updates", "*")) {
            Map<String, Object> d = seen(me, r.arg(0));
            return ok(latestFirmware(Json.str(d, "hardware_version"), Json.str(d, "firmware_version")));
        }

        // Integrations
        if (r.is("GET", "flume", "auth", "*")) return ok(Json.obj("location", authorizeUrl(FLUME_PORTAL, origin + "/flume/authorize/", ownUser(me, r.arg(0)))));
        if (r.is("DELETE", "flume", "auth", "*")) {
            Map<String, Object> user = ownUser(me, r.arg(0));
            Map<String, Object> preferences = Json.asObj(user.get("preferences"));
            if (preferences != null) preferences.remove("flume_default_device_id");   // the account's meter goes with the link
            return unlink(user, "has_flume", "flume_locations");
        }
        if (r.is("GET", "flume", "*", "locations")) return ok(userRecords("flume_locations", ownUser(me, r.arg(0))));
        if (r.is("GET", "guardian", "auth", "*")) return ok(Json.obj("location", authorizeUrl(GUARDIAN_PORTAL, origin + "/guardian/authorize/", ownUser(me, r.arg(0)))));
        if (r.is("DELETE", "guardian", "auth", "*")) return unlink(ownUser(me, r.arg(0)), "has_guardian", "guardian_locations");
        if (r.is("GET", "guardian", "*", "locations")) return ok(userRecords("guardian_locations", ownUser(me, r.arg(0))));
        if (r.is("POST", "guardian", "*", "locations", "*", "devices", "*", "command")) {
            return guardianCommand(ownUser(me, r.arg(0)), r.arg(1), r.arg(2), Json.str(body(req), "command"));
        }
        if (r.is("GET", "guardian", "*", "config")) return ok(guardianConfig(ownUser(me, r.arg(0))));
        if (r.is("PUT", "guardian", "*", "config")) {
            Map<String, Object> user = ownUser(me, r.arg(0));
            List<Object> items = Json.asList(body(req, "config").get("guardian_device_config"));
            guardianConfigs.put(Json.str(user, "id"), items == null ? new ArrayList<>() : items);
            return ok(guardianConfig(user));
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Request helpers

    private static Map<String, Object> body(CloudServer.Request req) {
        String text = req.bodyText().trim();
        Map<String, Object> body = text.isEmpty() ? Json.obj() : Json.asObj(Json.parse(text));
        if (body == null) throw new Fail(400, "body", "must be a JSON object");
        return body;
    }

    /** The object under key in the body, e.g. {"device":{...}}. */
    private static Map<String, Object> body(CloudServer.Request req, String key) {
        Map<String, Object> inner = Json.asObj(body(req).get(key));
        if (inner == null) throw new Fail(422, key, "is missing");
        return inner;
    }

    private String newId() {
        byte[] b = new byte[12];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private String code(String alphabet, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return sb.toString();
    }

    private static CloudServer.Response binary(byte[] data, String type) {
        if (data == null) throw new Fail(404, "file", "not found");
        return new CloudServer.Response(200, type, data);
    }

    private static CloudServer.Response html(String text) {
        return new CloudServer.Response(200, "text/html; charset=utf-8",
                ("<html><body><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private CloudServer.Response added(List<Map<String, Object>> list, Map<String, Object> item) {
        Map<String, Object> stored = Json.asObj(Json.copy(item));
        stored.put("id", newId());
        stored.put("created_at", CloudServer.isoNow());
        list.add(stored);
        return ok(Json.copy(stored));
    }

    private static CloudServer.Response removed(Object item, String what) {
        if (item == null) throw new Fail(404, what, "not found");
        return ok(Json.obj());
    }

    static String normalizeMac(String mac) {
        return mac == null ? "" : mac.replace(":", "").replace("-", "").toLowerCase(Locale.ROOT);
    }

    // ---------------------------------------------------------------------------------------------
    // Users and sessions

    synchronized String userForKey(String key) {
        return key == null ? null : sessions.get(key);
    }

    synchronized String passwordResetToken(String email) {
        Map<String, Object> user = userByEmail(email);
        if (user == null) return null;
        String token = null;
        for (Map.Entry<String, String> e : resetTokens.entrySet()) if (e.getValue().equals(user.get("id"))) token = e.getKey();
        return token;
    }

    private Map<String, Object> userByEmail(String email) {
        for (Map<String, Object> u : users.values()) if (Json.str(u, "email").equalsIgnoreCase(email == null ? "" : email.trim())) return u;
        return null;
    }

    private Map<String, Object> ownUser(String me, String userId) {
        if (!me.equals(userId)) throw new Fail(403, "user", "not authorized");
        Map<String, Object> user = users.get(userId);
        if (user == null) throw new Fail(404, "user", "not found");
        return user;
    }

    private static Map<String, Object> userJson(Map<String, Object> user) {
        return Json.asObj(Json.copy(user));
    }

    private String newSession(String userId) {
        String key = newId() + newId();
        sessions.put(key, userId);
        return key;
    }

    private CloudServer.Response postSession(Map<String, Object> session) {
        String email = Json.str(session, "email").trim();
        String password = Json.str(session, "password");
        if (email.isEmpty() && password.isEmpty()) return ok(Json.obj("orbit_api_key", newSession("")));
        Map<String, Object> user = userByEmail(email);
        if (user == null || !password.equals(passwords.get(Json.str(user, "id")))) {
            throw new Fail(401, "session", "Invalid email or password");
        }
        String userId = Json.str(user, "id");
        return ok(Json.obj("orbit_api_key", newSession(userId), "user_id", userId, "user_name", user.get("email")));
    }

    private CloudServer.Response createUser(Map<String, Object> body) {
        String email = Json.str(body, "email").trim();
        String password = Json.str(body, "password");
        if (email.isEmpty() || !email.contains("@")) throw new Fail(422, "email", "is invalid");
        if (userByEmail(email) != null) throw new Fail(422, "email", "has already been taken");
        if (password.isEmpty()) throw new Fail(422, "password", "can't be blank");
        Map<String, Object> user = Json.obj("id", newId(), "email", email, "first_name", "", "last_name", "",
                "business_name", "", "preferences", Json.obj(), "has_flume", false, "has_guardian", false,
                "created_at", CloudServer.isoNow());
        mergeUser(user, body);
        users.put(Json.str(user, "id"), user);
        passwords.put(Json.str(user, "id"), password);
        Map<String, Object> answer = userJson(user);
        answer.put("user_id", user.get("id"));
        answer.put("orbit_api_key", newSession(Json.str(user, "id")));
        CloudServer.log("user signed up: " + email);
        return ok(answer);
    }

    private void mergeUser(Map<String, Object> user, Map<String, Object> body) {
        for (String key : List.of("email", "first_name", "last_name", "business_name", "business_address",
                "eula_accepted_at", "gdpr_accepted_at", "preferences", "has_flume", "has_guardian")) {
            if (!body.containsKey(key)) continue;
            Object value = body.get(key);
            if (value == null) user.remove(key);
            else user.put(key, Json.copy(value));
        }
        user.put("updated_at", CloudServer.isoNow());
    }

    private CloudServer.Response updateUser(Map<String, Object> user, Map<String, Object> body) {
        String email = Json.str(body, "email").trim();
        if (body.containsKey("email")) {
            Map<String, Object> other = userByEmail(email);
            if (email.isEmpty() || !email.contains("@")) throw new Fail(422, "email", "is invalid");
            if (other != null && other != user) throw new Fail(422, "email", "has already been taken");
        }
        mergeUser(user, body);
        if (!Json.str(body, "password").isEmpty()) passwords.put(Json.str(user, "id"), Json.str(body, "password"));
        return ok(userJson(user));
    }

    private CloudServer.Response deleteUser(Map<String, Object> user) {
        String userId = Json.str(user, "id");
        for (Map<String, Object> d : new ArrayList<>(devices.values())) if (userId.equals(d.get("user_id"))) removeDevice(d);
        authorizations.values().removeIf(a -> userId.equals(a.get("user_id")));
        sessions.values().removeIf(userId::equals);
        resetTokens.values().removeIf(userId::equals);
        pushSubscriptions.values().removeIf(s -> userId.equals(s.get("user_id")));
        users.remove(userId);
        passwords.remove(userId);
        return ok(Json.obj());
    }

    private CloudServer.Response sendResetToken(Map<String, Object> body) {
        Map<String, Object> user = userByEmail(Json.str(body, "email"));
        if (user == null) throw new Fail(404, "email", "not found");
        resetTokens.values().removeIf(user.get("id")::equals);
        String token = code("0123456789", 6);
        resetTokens.put(token, Json.str(user, "id"));
        // The six-digit token is only written to the server log and kept in resetTokens for the
        // standin/password_reset_tokens route; no email is sent, unlike a hosted reset that mails
        // the token to the user.
        CloudServer.log("password reset token for " + user.get("email") + ": " + token);
        return ok(Json.obj());
    }

    private CloudServer.Response resetPassword(Map<String, Object> body) {
        String userId = resetTokens.get(Json.str(body, "password_reset_token").trim().toUpperCase(Locale.ROOT));
        if (userId == null || !users.containsKey(userId)) throw new Fail(422, "password_reset_token", "is invalid");
        if (Json.str(body, "password").isEmpty()) throw new Fail(422, "password", "can't be blank");
        passwords.put(userId, Json.str(body, "password"));
        resetTokens.values().removeIf(userId::equals);
        return ok(Json.obj());
    }

    private CloudServer.Response pushSubscribe(String me, Map<String, Object> body) {
        String token = Json.str(body, "token");
        if (token.isEmpty()) throw new Fail(422, "token", "can't be blank");
        Map<String, Object> sub = Json.asObj(Json.copy(body));
        sub.put("id", newId());
        sub.put("user_id", me);
        pushSubscriptions.put(token, sub);
        return ok(Json.copy(sub));
    }

    /**
     * The partner's sign-in page as the service hands it out: it carries the service's callback
     * (redirect_uri, which links the account when the partner calls it) and the user as "state".
     * Nothing here fetches the partner's page; a test plays the browser.
     */
    private static String authorizeUrl(String portal, String callback, Map<String, Object> user) {
        String id = Json.str(user, "id");
        return portal + "?redirect_uri=" + URLEncoder.encode(callback + id, StandardCharsets.UTF_8) + "&state=" + id;
    }

    private CloudServer.Response linkIntegration(String userId, String flag, String name) {
        Map<String, Object> user = users.get(userId);
        if (user == null) throw new Fail(404, "user", "not found");
        user.put(flag, true);
        return html(name + " account linked.");
    }

    private CloudServer.Response unlink(Map<String, Object> user, String flag, String collection) {
        user.put(flag, false);
        list(collection).removeIf(l -> Json.str(l, "user_id").equals(user.get("id")));
        return ok(Json.obj());
    }

    // ---------------------------------------------------------------------------------------------
    // Devices

    synchronized boolean canSee(String userId, String deviceId) {
        Map<String, Object> d = devices.get(deviceId);
        return d != null && (userId.equals(d.get("user_id")) || authorizationOf(userId, deviceId) != null);
    }

    /** The device if userId may see it, else null. Caller holds the lock. */
    Map<String, Object> visibleDevice(String userId, String deviceId) {
        return canSee(userId, deviceId) ? devices.get(deviceId) : null;
    }

    Map<String, Object> device(String deviceId) {
        return devices.get(deviceId);
    }

    private Map<String, Object> seen(String me, String deviceId) {
        Map<String, Object> d = visibleDevice(me, deviceId);
        if (d == null) throw new Fail(404, "device", "not found");
        return d;
    }

    private Map<String, Object> deviceByMac(String mac) {
        for (Map<String, Object> d : devices.values()) if (!mac.isEmpty() && mac.equals(d.get("mac_address"))) return d;
        return null;
    }

    /** The device's status object, made with the values a new device reports when missing. */
    Map<String, Object> status(Map<String, Object> device) {
        Map<String, Object> status = Json.asObj(device.get("status"));
        if (status == null) {
            if (FLOOD_SENSOR.equals(device.get("type"))) {
                status = Json.obj("flood_alarm_status", "ok", "temp_alarm_status", "ok", "identify_enabled", false,
                        "onboard_complete", false);
            } else if (SPRINKLER_TIMER.equals(device.get("type"))) {
                status = Json.obj("run_mode", "auto", "rain_delay", 0L, "rain_delay_cause", "manual");
            } else {
                status = Json.obj();
            }
            device.put("status", status);
        }
        return status;
    }

    void touch(Map<String, Object> device) {
        device.put("updated_at", CloudServer.isoNow());
        if (FLOOD_SENSOR.equals(device.get("type"))) status(device).put("status_updated_at", CloudServer.isoNow());
    }

    private List<Object> deviceList(String me, CloudServer.Request req) {
        String type = req.param("type");
        String macs = req.param("mac_address");
        List<String> wanted = new ArrayList<>();
        if (macs != null) for (String m : macs.split("\\|")) wanted.add(normalizeMac(m.trim()));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> d : devices.values()) {
            if (!canSee(me, Json.str(d, "id"))) continue;
            if (type != null && !type.equals(d.get("type"))) continue;
            if (macs != null && wanted.stream().noneMatch(m -> !m.isEmpty() && Json.str(d, "mac_address").endsWith(m))) continue;   // a full MAC or its device part (the app's NIC lookups)
            out.add(Json.copy(d));
        }
        return out;
    }

    private Map<String, Object> createDevice(String me, Map<String, Object> body, String origin) {
        String type = Json.str(body, "type");
        if (!TYPES.contains(type)) throw new Fail(422, "type", "is not included in the list");
        String mac = normalizeMac(Json.str(body, "mac_address"));
        if (deviceByMac(mac) != null) throw new Fail(422, "mac_address", "must be unique");
        String now = CloudServer.isoNow();
        Map<String, Object> d = Json.obj("id", newId(), "type", type, "user_id", me, "name", "", "mac_address", mac,
                "is_connected", Json.bool(body, "is_connected"), "created_at", now);
        if (SPRINKLER_TIMER.equals(type)) d.put("num_stations", 6L);
        mergeDevice(d, body, origin);
        if (FLOOD_SENSOR.equals(type)) touch(d);
        if (Json.bool(d, "is_connected")) d.put("last_connected_at", now);
        devices.put(Json.str(d, "id"), d);
        String authId = newId();
        authorizations.put(authId, Json.obj("id", authId, "user_id", me, "device_id", d.get("id"), "authorization_code", "",
                "abilities", Json.obj("manage_users", true, "control_device", true)));
        CloudServer.log("device created: " + type + " " + mac + " " + d.get("id"));
        return Json.asObj(Json.copy(d));
    }

    private Map<String, Object> updateDevice(Map<String, Object> d, Map<String, Object> body, String origin) {
        String mac = normalizeMac(Json.str(body, "mac_address"));
        Map<String, Object> other = deviceByMac(mac);
        if (body.containsKey("mac_address") && other != null && other != d) throw new Fail(422, "mac_address", "must be unique");
        mergeDevice(d, body, origin);
        return Json.asObj(Json.copy(d));
    }

    /** Copies the app's device fields; the server keeps id, owner, type, connection and dates. */
    private void mergeDevice(Map<String, Object> d, Map<String, Object> body, String origin) {
        String id = Json.str(d, "id");
        for (Map.Entry<String, Object> e : body.entrySet()) {
            String key = e.getKey();
            Object value = e.getValue();
            switch (key) {
                case "id": case "user_id": case "type": case "created_at": case "updated_at": case "is_connected":
                case "last_connected_at": case "force_attributes": case "device_gateway_topic":
                    break;
                case "image_data":
                    if (value != null && !Json.str(body, key).isEmpty()) {
                        images.put(id, Base64.getMimeDecoder().decode(Json.str(body, key)));
                        d.put("image_url", origin + "/images/" + id + ".jpg");
                    }
                    break;
                case "set_weather_station":
                    for (Map<String, Object> s : list("weather_stations")) {
                        if (Json.str(s, "station_id").equals(Json.str(body, key))) d.put("weather_station_id", s.get("id"));
                    }
                    break;
                case "mac_address":
                    d.put(key, normalizeMac(Json.str(body, key)));
                    break;
                case "status":
                    if (Json.asObj(value) != null) status(d).putAll(Json.asObj(Json.copy(value)));
                    break;
                case "weather_station_id": if (body.containsKey("set_weather_station")) break;   // the station just chosen wins; else as any key
                default:
                    if (value == null) d.remove(key);
                    else d.put(key, Json.copy(value));
            }
        }
        d.put("updated_at", CloudServer.isoNow());
    }

    private CloudServer.Response deleteDevice(String me, Map<String, Object> d) {
        if (me.equals(d.get("user_id"))) {
            removeDevice(d);
        } else {
            authorizations.values().removeIf(a -> me.equals(a.get("user_id")) && d.get("id").equals(a.get("device_id")));
        }
        return ok(Json.obj());
    }

    private void removeDevice(Map<String, Object> d) {
        String id = Json.str(d, "id");
        events.forget(id);
        devices.remove(id);
        images.remove(id);
        programs.values().removeIf(p -> id.equals(p.get("device_id")));
        landscapes.values().removeIf(l -> id.equals(l.get("device_id")));
        authorizations.values().removeIf(a -> id.equals(a.get("device_id")));
        history.remove(id);
        for (Map<String, Map<String, Object>> groups : List.of(meshes, topologies, deviceGroups)) {
            for (Map<String, Object> g : groups.values()) {
                for (String listKey : List.of("devices", "bridge_devices")) {
                    List<Object> members = Json.asList(g.get(listKey));
                    if (members != null) members.removeIf(m -> id.equals(Json.str(Json.asObj(m), "device_id")));
                }
                if (id.equals(g.get("bridge_device_id"))) g.remove("bridge_device_id");
            }
        }
    }

    private CloudServer.Response transfer(String me, Map<String, Object> body) {
        String mac = normalizeMac(Json.str(body, "mac_address"));
        Map<String, Object> d = deviceByMac(mac);
        if (d == null) throw new Fail(404, "mac_address", "not found");
        String id = Json.str(d, "id");
        authorizations.values().removeIf(a -> id.equals(a.get("device_id")));
        d.put("user_id", me);
        String authId = newId();
        authorizations.put(authId, Json.obj("id", authId, "user_id", me, "device_id", id, "authorization_code", "",
                "abilities", Json.obj("manage_users", true, "control_device", true)));
        touch(d);
        return ok(Json.obj("mac_address", mac, "user_id", me, "device_transfer_id", newId(), "device_id", id));
    }

    void setConnected(Map<String, Object> device, boolean connected) {
        String id = Json.str(device, "id");
        device.put("is_connected", connected);
        if (connected) device.put("last_connected_at", CloudServer.isoNow());
        touch(device);
        events.publish(id, Json.obj("event", connected ? "device_connected" : "device_disconnected", "device_id", id));
        log(device, "connection_status_change", connected ? "Device connected" : "Device disconnected");
    }

    // ---------------------------------------------------------------------------------------------
    // What a device reports (standin/devices/{id}/report)

    synchronized Map<String, Object> report(String deviceId, Map<String, Object> body) {
        Map<String, Object> d = devices.get(deviceId);
        if (d == null) throw new IllegalArgumentException("no device " + deviceId);
        if (body == null) body = Json.obj();
        boolean flood = FLOOD_SENSOR.equals(d.get("type"));
        for (Map.Entry<String, Object> e : body.entrySet()) {
            String key = e.getKey();
            Map<String, Object> value = Json.asObj(e.getValue());
            switch (key) {
                case "is_connected":
                    setConnected(d, Json.bool(body, key));
                    break;
                case "battery": {
                    Map<String, Object> old = Json.asObj(d.get("battery"));
                    double before = Json.num(old, "percent", 100);
                    Map<String, Object> battery = old == null ? Json.obj() : old;
                    if (value != null) battery.putAll(Json.asObj(Json.copy(value)));
                    d.put("battery", battery);
                    double percent = Json.num(battery, "percent", 100);
                    events.publish(deviceId, Json.obj("event", "battery_status", "device_id", deviceId,
                            "percent", battery.get("percent"), "charging", Json.bool(battery, "charging")));
                    if (percent < LOW_BATTERY_PERCENT && before >= LOW_BATTERY_PERCENT) {
                        events.publish(deviceId, Json.obj("event", "low_battery", "device_id", deviceId, "percent_remaining", (long) percent));
                        log(d, "low_battery", "Battery low");
                    } else if (percent >= LOW_BATTERY_PERCENT && before < LOW_BATTERY_PERCENT) {
                        events.publish(deviceId, Json.obj("event", "clear_low_battery", "device_id", deviceId, "percent_remaining", (long) percent));
                        log(d, "battery_ok", "Battery OK");
                    }
                    break;
                }
                case "status": {
                    Map<String, Object> status = status(d);
                    String floodBefore = Json.str(status, "flood_alarm_status");
                    String tempBefore = Json.str(status, "temp_alarm_status");
                    if (value != null) status.putAll(Json.asObj(Json.copy(value)));
                    touch(d);
                    if (flood) {
                        if (!floodBefore.equals(Json.str(status, "flood_alarm_status"))) {
                            boolean alarm = "alarm".equals(status.get("flood_alarm_status"));
                            if (alarm) status.put("last_flood_alarm_at", CloudServer.isoNow());
                            d.put("is_in_alert_state", alarm);
                            log(d, "fs_alarm_change", alarm ? "Water detected" : "Water no longer detected");
                        }
                        if (!tempBefore.equals(Json.str(status, "temp_alarm_status"))) {
                            if (!"ok".equals(status.get("temp_alarm_status"))) status.put("last_temp_alarm_at", CloudServer.isoNow());
                            log(d, "fs_alarm_change", "Temperature " + status.get("temp_alarm_status"));
                        }
                        if (value != null && value.containsKey("alarm_acked_at")) log(d, "fs_alarm_ack", "Alarm acknowledged");
                        events.publish(deviceId, events.floodStatusEvent(d));
                    } else {
                        Map<String, Object> ev = Json.obj("event", "device_status", "device_id", deviceId);
                        if (status.get("rssi") != null) ev.put("rssi", status.get("rssi"));
                        events.publish(deviceId, ev);
                    }
                    break;
                }
                case "fault":
                    events.publish(deviceId, Json.obj("event", "sprinkler_timer_fault", "device_id", deviceId,
                            "station", value == null ? 1L : value.getOrDefault("station", 1L), "message", Json.str(value, "message")));
                    log(d, "fault", Json.str(value, "message"));
                    break;
                case "ac_connected":
                    d.put("ac_connected", Json.bool(body, key));
                    events.publish(deviceId, Json.obj("event", "ac_status_changed", "device_id", deviceId,
                            "ac_connected", Json.bool(body, key)));
                    break;
                case "id": case "user_id": case "type":
                    break;
                default:
                    if (e.getValue() == null) d.remove(key);
                    else d.put(key, Json.copy(e.getValue()));
            }
        }
        touch(d);
        return Json.asObj(Json.copy(d));
    }

    /** Flood sensors and hubs keep an event log (the app reads it for flood sensors). */
    private void log(Map<String, Object> d, String type, String message) {
        if (SPRINKLER_TIMER.equals(d.get("type"))) return;
        Map<String, Object> owner = users.get(Json.str(d, "user_id"));
        String userName = owner == null ? "" : (Json.str(owner, "first_name") + " " + Json.str(owner, "last_name")).trim();
        Map<String, Object> data = Json.asObj(Json.copy(status(d)));
        if (type.equals("connection_status_change")) data.put("is_connected", Json.bool(d, "is_connected"));   // as the socket event tells it
        eventLogs.add(Json.obj("device_id", d.get("id"), "device_name", Json.str(d, "name"), "user_id", Json.str(d, "user_id"),
                "user_name", userName, "message_type", type, "message", message, "timestamp", CloudServer.isoNow(),
                "data", data));
    }

    private List<Object> eventLogList(String me, String deviceId, String deviceType, CloudServer.Request req) {
        List<Map<String, Object>> matching = new ArrayList<>(); // newest first
        for (int n = eventLogs.size() - 1; n >= 0; n--) {
            Map<String, Object> log = eventLogs.get(n);
            String id = Json.str(log, "device_id");
            if (!canSee(me, id)) continue;
            if (deviceId != null && !deviceId.equals(id)) continue;
            if (deviceType != null && !deviceType.equals(devices.get(id).get("type"))) continue;
            matching.add(log);
        }
        int page = Math.max(1, parseInt(req.param("page"), 1));
        int perPage = Math.max(1, parseInt(req.param("per_page"), matching.size() == 0 ? 1 : matching.size()));
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * perPage; i < Math.min(matching.size(), page * perPage); i++) out.add(Json.copy(matching.get(i)));
        return out;
    }

    private static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Programs

    private List<Object> programList(String me, String deviceId) {
        if (deviceId != null) seen(me, deviceId);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : programs.values()) {
            String pd = Json.str(p, "device_id");
            if ((deviceId == null || deviceId.equals(pd)) && canSee(me, pd)) out.add(Json.copy(p));
        }
        return out;
    }

    private Map<String, Object> program(String me, String programId) {
        Map<String, Object> p = programs.get(programId);
        if (p == null || !canSee(me, Json.str(p, "device_id"))) throw new Fail(404, "sprinkler_timer_program", "not found");
        return p;
    }

    private Map<String, Object> saveProgram(String me, Map<String, Object> stored, Map<String, Object> body) {
        boolean create = stored == null;
        String deviceId = body.containsKey("device_id") ? Json.str(body, "device_id") : Json.str(stored, "device_id");
        Map<String, Object> d = seen(me, deviceId);
        if (!SPRINKLER_TIMER.equals(d.get("type"))) throw new Fail(422, "device_id", "is not a sprinkler timer");
        if (create) stored = Json.obj("id", newId(), "created_at", CloudServer.isoNow());
        for (Map.Entry<String, Object> e : body.entrySet()) {
            if (e.getKey().equals("id") || e.getKey().equals("created_at")) continue;
            if (e.getValue() == null) stored.remove(e.getKey());
            else stored.put(e.getKey(), Json.copy(e.getValue()));
        }
        stored.put("device_id", deviceId);
        stored.put("updated_at", CloudServer.isoNow());
        programs.put(Json.str(stored, "id"), stored);
        events.publish(deviceId, Json.obj("event", "program_changed", "device_id", deviceId,
                "lifecycle_phase", create ? "create" : "update", "program", Json.copy(stored)));
        return Json.asObj(Json.copy(stored));
    }

    private CloudServer.Response deleteProgram(Map<String, Object> p) {
        programs.remove(Json.str(p, "id"));
        String deviceId = Json.str(p, "device_id");
        events.publish(deviceId, Json.obj("event", "program_changed", "device_id", deviceId,
                "lifecycle_phase", "destroy", "program", Json.copy(p)));
        return ok(Json.copy(p));
    }

    /** The stations a manual run of program letter ("a".."f" or "all") waters, in order. */
    List<Map<String, Object>> programStations(String deviceId, String letter) {
        List<Map<String, Object>> chosen = new ArrayList<>();
        for (Map<String, Object> p : programs.values()) {
            if (!deviceId.equals(p.get("device_id"))) continue;
            String l = Json.str(p, "program");
            if (letter.equals("all") ? (!l.isEmpty() && Json.bool(p, "enabled")) : letter.equals(l)) chosen.add(p);
        }
        chosen.sort(Comparator.comparing(p -> Json.str(p, "program")));
        List<Map<String, Object>> stations = new ArrayList<>();
        for (Map<String, Object> p : chosen) {
            List<Object> runTimes = Json.asList(p.get("run_times"));
            if (runTimes == null) continue;
            for (Object o : runTimes) {
                Map<String, Object> rt = Json.asObj(o);
                if (rt == null || Json.num(rt, "run_time", 0) <= 0) continue;
                stations.add(Json.obj("station", (long) Json.num(rt, "station", 1), "run_time", Json.num(rt, "run_time", 0),
                        "program", p.get("program"), "program_name", Json.str(p, "name"),
                        "budget", (long) Json.num(p, "budget", 100)));
            }
        }
        return stations;
    }

    // ---------------------------------------------------------------------------------------------
    // Meshes, network topologies and device groups: {id, user_id, devices:[{device_id...}], ...}

    private boolean groupVisible(Map<String, Object> g, String me) {
        if (me.equals(g.get("user_id"))) return true;
        for (String listKey : List.of("devices", "bridge_devices")) {
            List<Object> members = Json.asList(g.get(listKey));
            if (members == null) continue;
            for (Object m : members) if (canSee(me, Json.str(Json.asObj(m), "device_id"))) return true;
        }
        return canSee(me, Json.str(g, "bridge_device_id"));
    }

    private List<Object> groupList(Map<String, Map<String, Object>> groups, String me) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : groups.values()) if (groupVisible(g, me)) out.add(Json.copy(g));
        return out;
    }

    private Map<String, Object> group(Map<String, Map<String, Object>> groups, String me, String id) {
        Map<String, Object> g = groups.get(id);
        if (g == null || !groupVisible(g, me)) throw new Fail(404, "id", "not found");
        return g;
    }

    private Set<String> memberIds(Map<String, Object> g) {
        Set<String> ids = new java.util.LinkedHashSet<>();
        for (String listKey : List.of("devices", "bridge_devices")) {
            List<Object> members = Json.asList(g.get(listKey));
            if (members != null) for (Object m : members) ids.add(Json.str(Json.asObj(m), "device_id"));
        }
        return ids;
    }

    /** Saves a mesh/topology/group as sent and points its member devices at it (deviceKey). */
    private Map<String, Object> saveGroup(Map<String, Map<String, Object>> groups, String deviceKey, String me,
                                          Map<String, Object> stored, Map<String, Object> body) {
        Set<String> before = stored == null ? Set.of() : memberIds(stored);
        Map<String, Object> g = Json.asObj(Json.copy(body));
        g.put("id", stored == null ? newId() : stored.get("id"));
        g.put("user_id", stored == null ? me : stored.get("user_id"));
        if (groups == topologies && Json.str(g, "network_key").isEmpty()) {
            byte[] key = new byte[16];
            random.nextBytes(key);
            g.put("network_key", Base64.getEncoder().encodeToString(key));
        }
        for (String listKey : List.of("devices", "bridge_devices")) {
            List<Object> members = Json.asList(g.get(listKey));
            if (members == null) continue;
            for (Object m : members) {
                String deviceId = Json.str(Json.asObj(m), "device_id");
                if (devices.containsKey(deviceId) && !canSee(me, deviceId)) throw new Fail(403, "device_id", "not authorized");
            }
        }
        String id = Json.str(g, "id");
        groups.put(id, g);
        Set<String> after = memberIds(g);
        for (String deviceId : after) {
            Map<String, Object> d = devices.get(deviceId);
            if (d == null) continue;
            String oldGroup = Json.str(d, deviceKey);
            if (!oldGroup.isEmpty() && !oldGroup.equals(id) && groups.containsKey(oldGroup)) {
                Map<String, Object> old = groups.get(oldGroup);
                for (String listKey : List.of("devices", "bridge_devices")) {
                    List<Object> members = Json.asList(old.get(listKey));
                    if (members != null) members.removeIf(m -> deviceId.equals(Json.str(Json.asObj(m), "device_id")));
                }
            }
            d.put(deviceKey, id);
            touch(d);
        }
        for (String deviceId : before) {
            Map<String, Object> d = devices.get(deviceId);
            if (d != null && !after.contains(deviceId) && id.equals(d.get(deviceKey))) d.remove(deviceKey);
        }
        return Json.asObj(Json.copy(g));
    }

    private Map<String, Object> deleteGroup(Map<String, Map<String, Object>> groups, String deviceKey, Map<String, Object> g) {
        String id = Json.str(g, "id");
        groups.remove(id);
        for (Map<String, Object> d : devices.values()) if (id.equals(d.get(deviceKey))) d.remove(deviceKey);
        return Json.asObj(Json.copy(g));
    }

    // ---------------------------------------------------------------------------------------------
    // Sharing

    private Map<String, Object> authorizationOf(String userId, String deviceId) {
        for (Map<String, Object> a : authorizations.values()) {
            if (userId.equals(a.get("user_id")) && deviceId.equals(a.get("device_id"))) return a;
        }
        return null;
    }

    private Map<String, Object> authorizationJson(Map<String, Object> a) {
        Map<String, Object> out = Json.asObj(Json.copy(a));
        Map<String, Object> user = users.get(Json.str(a, "user_id"));
        for (String key : List.of("first_name", "last_name", "email", "business_name")) out.put(key, Json.str(user, key));
        return out;
    }

    private boolean canManage(String me, String deviceId) {
        Map<String, Object> d = devices.get(deviceId);
        if (d == null) return false;
        if (me.equals(d.get("user_id"))) return true;
        Map<String, Object> a = authorizationOf(me, deviceId);
        return a != null && Json.bool(Json.asObj(a.get("abilities")), "manage_users");
    }

    private List<Object> authorizationList(String me, String deviceId) {
        if (deviceId != null) seen(me, deviceId);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> a : authorizations.values()) {
            String ad = Json.str(a, "device_id");
            if ((deviceId == null || deviceId.equals(ad)) && canSee(me, ad)) found.add(a);
        }
        // the owner first
        found.sort(Comparator.comparing(a -> devices.get(Json.str(a, "device_id")).get("user_id").equals(a.get("user_id")) ? 0 : 1));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : found) out.add(authorizationJson(a));
        return out;
    }

    private Map<String, Object> makeCode(String me, Map<String, Object> body) {
        List<Object> deviceIds = new ArrayList<>();
        String deviceId = Json.str(body, "device_id");
        if (!deviceId.isEmpty()) {
            seen(me, deviceId);
            if (!canManage(me, deviceId)) throw new Fail(403, "device_id", "not authorized");
            deviceIds.add(deviceId);
        } else {
            for (Map<String, Object> d : devices.values()) if (me.equals(d.get("user_id"))) deviceIds.add(d.get("id"));
            if (deviceIds.isEmpty()) throw new Fail(422, "device_id", "No timers exist");
        }
        Map<String, Object> abilities = Json.asObj(body.get("abilities"));
        if (abilities == null) abilities = Json.obj("manage_users", false, "control_device", true);
        String code;
        do {
            code = code("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6);
        } while (pendingCodes.containsKey(code));
        Map<String, Object> pending = Json.obj("authorization_code", code, "user_id", me, "device_ids", deviceIds,
                "abilities", Json.copy(abilities));
        pendingCodes.put(code, pending);
        Map<String, Object> answer = Json.obj("authorization_code", code, "user_id", me, "abilities", Json.copy(abilities));
        if (!deviceId.isEmpty()) answer.put("device_id", deviceId);
        return answer;
    }

    private Map<String, Object> useCode(String me, Map<String, Object> body) {
        String code = Json.str(body, "authorization_code").trim().toUpperCase(Locale.ROOT);
        Map<String, Object> pending = pendingCodes.remove(code);
        if (pending == null) throw new Fail(404, "authorization_code", "not found");
        Map<String, Object> last = Json.obj();
        for (Object o : Json.asList(pending.get("device_ids"))) {
            String deviceId = (String) o;
            Map<String, Object> d = devices.get(deviceId);
            if (d == null || me.equals(d.get("user_id"))) continue;
            Map<String, Object> a = authorizationOf(me, deviceId);
            if (a == null) {
                a = Json.obj("id", newId(), "user_id", me, "device_id", deviceId);
                authorizations.put(Json.str(a, "id"), a);
            }
            a.put("authorization_code", code);
            a.put("abilities", Json.copy(pending.get("abilities")));
            last = authorizationJson(a);
        }
        return last;
    }

    private CloudServer.Response deleteAuthorization(String me, Map<String, Object> a) {
        if (a == null || !canSee(me, Json.str(a, "device_id"))) throw new Fail(404, "device_authorizations", "not found");
        String deviceId = Json.str(a, "device_id");
        if (devices.get(deviceId).get("user_id").equals(a.get("user_id"))) {
            throw new Fail(422, "user_id", "the owner's access cannot be removed");
        }
        if (!me.equals(a.get("user_id")) && !canManage(me, deviceId)) throw new Fail(403, "device_authorizations", "not authorized");
        authorizations.remove(Json.str(a, "id"));
        return ok(Json.obj());
    }

    // ---------------------------------------------------------------------------------------------
    // Landscape descriptions: one per zone of a timer, made when first read

    private List<Object> landscapeList(Map<String, Object> d) {
        String deviceId = Json.str(d, "id");
        List<Object> zones = Json.asList(d.get("zones"));
        if (zones != null) {
            for (Object z : zones) {
                long station = (long) Json.num(Json.asObj(z), "station", 0);
                if (station <= 0 || landscapeOf(deviceId, station) != null) continue;
                Map<String, Object> l = Json.obj("id", newId(), "device_id", deviceId, "station", station);
                l.putAll(Json.asObj(Json.copy(LANDSCAPE_DEFAULTS)));
                landscapes.put(Json.str(l, "id"), l);
            }
        }
        List<Object> out = new ArrayList<>();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> l : landscapes.values()) if (deviceId.equals(l.get("device_id"))) found.add(l);
        found.sort(Comparator.comparingDouble(l -> Json.num(l, "station", 0)));
        for (Map<String, Object> l : found) out.add(Json.copy(l));
        return out;
    }

    private Map<String, Object> landscapeOf(String deviceId, long station) {
        for (Map<String, Object> l : landscapes.values()) {
            if (deviceId.equals(l.get("device_id")) && (long) Json.num(l, "station", 0) == station) return l;
        }
        return null;
    }

    private Map<String, Object> landscape(String me, String id) {
        Map<String, Object> l = landscapes.get(id);
        if (l == null || !canSee(me, Json.str(l, "device_id"))) throw new Fail(404, "landscape_description", "not found");
        return l;
    }

    private Map<String, Object> updateLandscape(String me, String id, Map<String, Object> body) {
        Map<String, Object> l = landscape(me, id);
        for (Map.Entry<String, Object> e : body.entrySet()) {
            if (List.of("id", "device_id", "station").contains(e.getKey())) continue;
            if (e.getValue() == null) l.remove(e.getKey());
            else l.put(e.getKey(), Json.copy(e.getValue()));
        }
        return Json.asObj(Json.copy(l));
    }

    private Map<String, Object> resetLandscape(String me, String id, List<String> attrs) {
        Map<String, Object> l = landscape(me, id);
        for (String key : attrs == null || attrs.isEmpty() ? LANDSCAPE_DEFAULTS.keySet() : attrs) {
            if (LANDSCAPE_DEFAULTS.containsKey(key)) l.put(key, LANDSCAPE_DEFAULTS.get(key));
            else l.remove(key);
        }
        return Json.asObj(Json.copy(l));
    }

    // ---------------------------------------------------------------------------------------------
    // Weather stations (added through standin/weather_stations)

    private List<Object> weatherStations(CloudServer.Request req) {
        double[] here = latLong(req.param("location"));
        String radiusText = req.param("radius") == null ? "" : req.param("radius").trim().toLowerCase(Locale.ROOT);
        double radiusKm = Double.MAX_VALUE;
        if (!radiusText.isEmpty()) {
            double value = Json.num(Json.obj("r", radiusText.replaceAll("[a-z ]", "")), "r", Double.MAX_VALUE);
            radiusKm = radiusText.endsWith("km") ? value : value * 1.609344;
        }
        int limit = parseInt(req.param("limit"), Integer.MAX_VALUE);
        List<Map<String, Object>> found = new ArrayList<>();
        Map<Map<String, Object>, Double> distance = new HashMap<>();
        for (Map<String, Object> s : list("weather_stations")) {
            List<Object> c = Json.asList(Json.asObj(s.get("location")) == null ? null : Json.asObj(s.get("location")).get("coordinates"));
            double km = 0;
            if (here != null && c != null && c.size() >= 2) {
                km = kilometres(here[0], here[1], ((Number) c.get(1)).doubleValue(), ((Number) c.get(0)).doubleValue());
            }
            if (km > radiusKm) continue;
            distance.put(s, km);
            found.add(s);
        }
        found.sort(Comparator.comparingDouble(distance::get));
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < Math.min(limit, found.size()); i++) out.add(Json.copy(found.get(i)));
        return out;
    }

    private Map<String, Object> weatherStation(String id) {
        for (Map<String, Object> s : list("weather_stations")) if (id.equals(s.get("id")) || id.equals(s.get("station_id"))) return s;
        throw new Fail(404, "weather_station", "not found");
    }

    private static double[] latLong(String text) {
        if (text == null) return null;
        String[] parts = text.split(",");
        if (parts.length != 2) return null;
        try {
            return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double kilometres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---------------------------------------------------------------------------------------------
    // Watering history: records made by watering runs, one day file per device and day

    double flowRate(Map<String, Object> device, long station) {
        List<Object> zones = Json.asList(device.get("zones"));
        if (zones == null) return 0;
        for (Object z : zones) {
            Map<String, Object> zone = Json.asObj(z);
            if ((long) Json.num(zone, "station", 0) == station) return Json.num(Json.asObj(zone.get("flow_data")), "flow_rate_gpm", 0);
        }
        return 0;
    }

    void recordWatering(String deviceId, Map<String, Object> station, Instant start, double minutes, String result) {
        Map<String, Object> d = devices.get(deviceId);
        if (d == null) return;
        ZoneId zone = ZoneOffset.UTC;
        try {
            String tz = Json.str(Json.asObj(d.get("timezone")), "timezone_id");
            if (!tz.isEmpty()) zone = ZoneId.of(tz);
        } catch (RuntimeException ignored) {
        }
        String day = LocalDate.ofInstant(start, zone).toString();
        long stationNumber = (long) Json.num(station, "station", 1);
        Map<String, Object> record = Json.obj("station", stationNumber, "start_time", CloudServer.iso(start),
                "run_time", minutes, "program", station.get("program"), "program_name", Json.str(station, "program_name"),
                "budget", (long) Json.num(station, "budget", 100), "water_volume_gal", flowRate(d, stationNumber) * minutes,
                "status", result);
        history.computeIfAbsent(deviceId, k -> new TreeMap<>()).computeIfAbsent(day, k -> new ArrayList<>()).add(record);
        historyVersions.put(deviceId + "/" + day, CloudServer.isoNow());
    }

    private Map<String, Object> historyEntries(Map<String, Object> d, String origin) {
        String deviceId = Json.str(d, "id");
        List<Object> entries = new ArrayList<>();
        for (String day : history.getOrDefault(deviceId, new TreeMap<>()).keySet()) {
            entries.add(Json.obj("date", day, "url", origin + "/history/" + deviceId + "/" + day + ".json",
                    "format_version", 1L, "version", historyVersions.get(deviceId + "/" + day)));
        }
        return Json.obj("entries", entries);
    }

    private CloudServer.Response historyDay(String deviceId, String day) {
        Map<String, Object> d = devices.get(deviceId);
        List<Object> records = d == null ? null : history.getOrDefault(deviceId, new TreeMap<>()).get(day);
        if (records == null) throw new Fail(404, "date", "not found");
        // Precipitation is always 0.0 here, and weather and zone_reports are always empty, so a
        // day file carries only the irrigation records made by recordWatering rather than measured
        // weather.
        Map<String, Object> events = Json.obj("id", deviceId + "-" + day, "device_id", deviceId, "date", day,
                "precipitation", 0.0, "irrigation", Json.copy(records));
        return ok(Json.obj("device", Json.copy(d), "watering_events", events, "weather", Json.obj(),
                "zone_reports", new ArrayList<>()));
    }

    private List<Object> wateringEvents(Map<String, Object> d) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> day : history.getOrDefault(Json.str(d, "id"), new TreeMap<>()).entrySet()) {
            for (Object r : day.getValue()) {
                Map<String, Object> item = Json.asObj(Json.copy(r));
                item.put("date", day.getKey());
                item.put("device_id", d.get("id"));
                out.add(item);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------------------------------------
    // Firmware (published through standin/firmware_versions)

    private static String hardwareFamily(String hardware) {
        String h = hardware == null ? "" : hardware.toLowerCase(Locale.ROOT);
        int dash = h.indexOf('-');
        return dash < 0 ? h : h.substring(0, dash);
    }

    private static long versionNumber(String version) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+").matcher(version == null ? "" : version);
        long last = -1;
        while (m.find()) last = Long.parseLong(m.group());
        return last;
    }

    private List<Object> firmwareFor(String hardware) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> f : list("firmware_versions")) {
            if (hardware == null || hardwareFamily(Json.str(f, "hardware_version")).equals(hardwareFamily(hardware))) out.add(Json.copy(f));
        }
        return out;
    }

    private Map<String, Object> latestFirmware(String hardware, String installed) {
        Map<String, Object> latest = null;
        for (Object o : firmwareFor(hardware)) {
            Map<String, Object> f = Json.asObj(o);
            if (latest == null || versionNumber(Json.str(f, "firmware_version")) > versionNumber(Json.str(latest, "firmware_version"))) latest = f;
        }
        if (latest == null || (installed != null && versionNumber(installed) >= versionNumber(Json.str(latest, "firmware_version")))) {
            return Json.obj("hardware_version", hardware, "firmware_version", installed == null ? "" : installed,
                    "message", "Device is up-to-date");
        }
        latest.put("message", "Update available");
        return latest;
    }

    Map<String, Object> firmwareByFile(String file) {
        for (Map<String, Object> f : list("firmware_versions")) if (file.equals(f.get("firmware_file"))) return f;
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Integrations, MFi codes, cards

    private List<Object> userRecords(String collection, Map<String, Object> user) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : list(collection)) if (Json.str(r, "user_id").equals(user.get("id"))) out.add(Json.copy(r));
        return out;
    }

    private CloudServer.Response guardianCommand(Map<String, Object> user, String locationUid, String deviceUid, String command) {
        if (!command.equals("valve_open") && !command.equals("valve_close")) throw new Fail(422, "command", "is invalid");
        for (Map<String, Object> location : list("guardian_locations")) {
            if (!Json.str(location, "user_id").equals(user.get("id")) || !locationUid.equals(location.get("uid"))) continue;
            for (Object o : Json.asList(location.getOrDefault("devices", new ArrayList<>()))) {
                Map<String, Object> device = Json.asObj(o);
                if (!deviceUid.equals(device.get("uid"))) continue;
                device.put("motor_state", command.equals("valve_open") ? 0x04L : 0x08L);
                return ok(Json.obj("command", command, "motor_state", device.get("motor_state")));
            }
        }
        throw new Fail(404, "guardian_device", "not found");
    }

    private Map<String, Object> guardianConfig(Map<String, Object> user) {
        return Json.obj("guardian_device_config", Json.copy(guardianConfigs.getOrDefault(Json.str(user, "id"), new ArrayList<>())));
    }

    private CloudServer.Response mfiCode(String mac) {
        if (mac == null || normalizeMac(mac).length() != 12) throw new Fail(422, "mac_address", "is invalid");
        String code = mfiCodes.computeIfAbsent(normalizeMac(mac), k -> code("0123456789", 8));
        List<Object> out = new ArrayList<>();
        out.add(Json.obj("MacAddress", mac, "MFICODE", code, "DATETIMESTAMP", CloudServer.isoNow()));
        return ok(out);
    }

    private CloudServer.Response cards(String zip, CloudServer.Request req) {
        String deviceType = req.param("device_id");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> c : list("cards")) {
            List<Object> zips = Json.asList(c.get("zip_codes"));
            List<Object> types = Json.asList(c.get("device_ids"));
            if (zips != null && !zip.equals("all") && !zips.contains(zip)) continue;
            if (types != null && deviceType != null && !types.contains(deviceType)) continue;
            found.add(c);
        }
        int perPage = Math.max(1, parseInt(req.param("per_page"), 10));
        int page = Math.max(1, parseInt(req.param("page"), 1));
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * perPage; i < Math.min(found.size(), page * perPage); i++) out.add(Json.copy(found.get(i)));
        int pages = (found.size() + perPage - 1) / perPage;
        return ok(out).header("X-WP-Total", Integer.toString(found.size())).header("X-WP-TotalPages", Integer.toString(pages));
    }

    // ---------------------------------------------------------------------------------------------
    // Stand-in routes and records the app never creates

    private List<Map<String, Object>> list(String collection) {
        return records.computeIfAbsent(collection, k -> new ArrayList<>());
    }

    synchronized List<Object> addRecords(String collection, Object json, String origin) {
        if (!COLLECTIONS.contains(collection)) throw new IllegalArgumentException("unknown collection " + collection + ", one of " + COLLECTIONS);
        List<Object> items = Json.asList(json);
        if (items == null) {
            items = new ArrayList<>();
            items.add(json);
        }
        List<Object> out = new ArrayList<>();
        for (Object o : items) {
            Map<String, Object> r = Json.asObj(Json.copy(o));
            if (r == null) throw new IllegalArgumentException("records must be JSON objects");
            if (!r.containsKey("id")) r.put("id", newId());
            if (collection.equals("firmware_versions")) firmware(r, origin);
            if (collection.equals("cards") && !r.containsKey("publish_date")) r.put("publish_date", CloudServer.isoNow());
            list(collection).add(r);
            out.add(Json.copy(r));
        }
        return out;
    }

    /** A release: hardware_version, firmware_version and the image as image_base64 (or size bytes). */
    private void firmware(Map<String, Object> r, String origin) {
        String hardware = Json.str(r, "hardware_version").toLowerCase(Locale.ROOT);
        String version = Json.str(r, "firmware_version");
        if (hardware.isEmpty() || version.isEmpty()) throw new IllegalArgumentException("firmware needs hardware_version and firmware_version");
        byte[] image;
        if (r.containsKey("image_base64")) {
            image = Base64.getMimeDecoder().decode(Json.str(r, "image_base64"));
        } else {
            // With no image_base64, the release gets random bytes of the given size (4096 by
            // default) in place of a real firmware image, so a device fetching this file receives
            // no usable firmware.
            image = new byte[(int) Json.num(r, "size", 4096)];
            random.nextBytes(image);
        }
        r.remove("image_base64");
        r.remove("size");
        String file = Json.str(r, "firmware_file");
        if (file.isEmpty()) file = hardware + "-" + version + ".bin";
        r.put("hardware_version", hardware);
        r.put("firmware_file", file);
        r.put("firmware_file_size", (long) image.length);
        r.put("url", origin + "/firmware/" + file);
        if (!r.containsKey("release_date")) r.put("release_date", CloudServer.isoNow());
        firmwareImages.put(file, image);
    }

    private CloudServer.Response standin(Route r, CloudServer.Request req, String origin) {
        if (r.is("POST", "standin", "devices", "*", "report")) {
            if (!devices.containsKey(r.arg(0))) throw new Fail(404, "device", "not found");
            return ok(report(r.arg(0), body(req)));
        }
        if (r.is("POST", "standin", "system_status")) {
            systemStatus.putAll(body(req));
            systemStatus.put("timestamp", CloudServer.isoNow());
            return ok(Json.copy(systemStatus));
        }
        if (r.is("GET", "standin", "password_reset_tokens")) {
            String token = passwordResetToken(req.param("email"));
            if (token == null) throw new Fail(404, "email", "no token");
            return ok(Json.obj("password_reset_token", token));
        }
        if (r.is("POST", "standin", "*")) {
            if (!COLLECTIONS.contains(r.arg(0))) throw new Fail(404, "collection", "one of " + COLLECTIONS);
            String text = req.bodyText().trim();
            return ok(addRecords(r.arg(0), Json.parse(text.isEmpty() ? "{}" : text), origin));
        }
        if (r.is("GET", "standin", "*")) {
            if (!COLLECTIONS.contains(r.arg(0))) throw new Fail(404, "collection", "one of " + COLLECTIONS);
            return ok(Json.copy(list(r.arg(0))));
        }
        return null;
    }
}
