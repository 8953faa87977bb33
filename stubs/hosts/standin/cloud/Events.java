package standin.cloud;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * The web socket at "events" (RFC 6455, text frames): the app's first message authenticates with
 * orbit_app_id/orbit_api_key; its commands change the device in Api's store and the events that
 * follow go to every socket whose user can see that device (or that subscribed to it). Watering
 * runs station after station in real time; skip and stop end a station at once.
 */
final class Events {
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final Api api;
    private final Set<Client> clients = ConcurrentHashMap.newKeySet();
    /** One thread delivers events in order and runs the timed steps of watering and delays. */
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "cloud-standin-events");
        t.setDaemon(true);
        return t;
    });
    // The maps below are guarded by api's lock.
    private final Map<String, Run> runs = new HashMap<>();
    private final Map<String, ScheduledFuture<?>> timers = new HashMap<>();

    Events(Api api) {
        this.api = api;
    }

    void stop() {
        clock.shutdownNow();
        for (Client c : clients) c.close(1001, "server stopping");
    }

    /** Sends an event about a device to the sockets that follow it; call with or without api's lock. */
    void publish(String deviceId, Map<String, Object> event) {
        if (!event.containsKey("timestamp")) event.put("timestamp", CloudServer.isoNow());
        String text = Json.write(event);
        clock.execute(() -> {
            for (Client c : clients) {
                String userId = c.userId;
                if (userId == null) continue;
                if (c.subscribed.contains(deviceId) || api.canSee(userId, deviceId)) c.send(text);
            }
        });
    }

    // ---------------------------------------------------------------------------------------------
    // Commands from the app

    private void onMessage(Client client, String text) {
        Map<String, Object> msg;
        try {
            msg = Json.asObj(Json.parse(text));
        } catch (IllegalArgumentException e) {
            return;
        }
        if (msg == null) return;
        String event = Json.str(msg, "event");
        if (event.equals("app_connection")) {
            String userId = api.userForKey(Json.str(msg, "orbit_api_key"));
            if (userId == null || userId.isEmpty()) {
                client.close(1008, "not authorized");
            } else {
                client.userId = userId;
            }
            return;
        }
        String userId = client.userId;
        if (userId == null || event.equals("ping")) return;
        String deviceId = Json.str(msg, "device_id");
        synchronized (api) {
            Map<String, Object> device = api.visibleDevice(userId, deviceId);
            if (device == null) {
                CloudServer.log("socket " + event + " for unknown device " + deviceId);
                return;
            }
            switch (event) {
                case "device_subscription": client.subscribed.add(deviceId); break;
                case "change_mode": changeMode(device, msg); break;
                case "skip_active_station": skip(deviceId); break;
                case "rain_delay": rainDelay(device, msg); break;
                case "enable_flow_sensor": enableFlowSensor(device, msg); break;
                case "set_manual_preset_runtime":
                    device.put("manual_preset_runtime_sec", (long) Json.num(msg, "seconds", 0));
                    api.touch(device);
                    break;
                case "fs_identify": identify(device, (long) Json.num(msg, "identify_time_ms", 0)); break;
                case "onboarding_complete":
                    api.status(device).put("onboard_complete", true);
                    api.touch(device);
                    if (Api.FLOOD_SENSOR.equals(device.get("type"))) publish(deviceId, floodStatusEvent(device));
                    break;
                case "sync": sync(device); break;
                case "reset_device_connection": api.setConnected(device, true); break;
                case "update_available": update(device, msg); break;
                default: CloudServer.log("socket event ignored: " + event);
            }
        }
    }

    private void changeMode(Map<String, Object> device, Map<String, Object> msg) {
        String deviceId = Json.str(device, "id");
        String mode = Json.str(msg, "mode");
        if (!mode.equals("off") && !mode.equals("auto") && !mode.equals("manual")) return;
        String program = msg.get("program") == null ? null : Json.str(msg, "program");
        List<Map<String, Object>> stations = new ArrayList<>();
        List<Object> given = Json.asList(msg.get("stations"));
        if (mode.equals("manual") && given != null) {
            for (Object o : given) {
                Map<String, Object> s = Json.asObj(o);
                if (s != null) stations.add(station((long) Json.num(s, "station", 1), Json.num(s, "run_time", 0), "manual"));
            }
        } else if (mode.equals("manual") && program != null) {
            stations = api.programStations(deviceId, program);
        }
        api.status(device).put("run_mode", mode);
        api.touch(device);
        Map<String, Object> echo = Json.obj("event", "change_mode", "device_id", deviceId, "mode", mode);
        if (program != null) echo.put("program", program);
        if (given != null) echo.put("stations", Json.copy(given));
        publish(deviceId, echo);

        Run old = runs.get(deviceId);
        if (old != null) endStation(old, "complete", false);
        if (!stations.isEmpty()) {
            Run run = new Run(deviceId, stations);
            runs.put(deviceId, run);
            startStation(run);
        } else if (old != null) {
            finish(old);
        }
    }

    private void skip(String deviceId) {
        Run run = runs.get(deviceId);
        if (run != null) endStation(run, "skipped", true);
    }

    private void startStation(Run run) {
        Map<String, Object> device = api.device(run.deviceId);
        if (device == null) {
            runs.remove(run.deviceId);
            return;
        }
        Map<String, Object> s = run.stations.get(run.index);
        run.stationStart = Instant.now();
        double minutes = Json.num(s, "run_time", 0);
        Map<String, Object> watering = Json.obj(
                "program", s.get("program"),
                "current_station", s.get("station"),
                "run_time", minutes,
                "started_watering_station_at", CloudServer.iso(run.stationStart),
                "rain_sensor_hold", false,
                "stations", stationList(run));
        api.status(device).put("watering_status", watering);
        api.touch(device);
        publish(run.deviceId, Json.obj(
                "event", "watering_in_progress_notification",
                "device_id", run.deviceId,
                "program", s.get("program"),
                "current_station", s.get("station"),
                "run_time", minutes,
                "started_watering_station_at", CloudServer.iso(run.stationStart),
                "rain_sensor_hold", false));
        long ms = Math.max(0, Math.round(minutes * 60_000));
        run.next = clock.schedule(() -> {
            synchronized (api) {
                if (runs.get(run.deviceId) == run) endStation(run, "complete", true);
            }
        }, ms, TimeUnit.MILLISECONDS);
    }

    /** Records the running station in the history and, if goOn, starts the next or finishes. */
    private void endStation(Run run, String result, boolean goOn) {
        if (run.next != null) run.next.cancel(false);
        Map<String, Object> s = run.stations.get(run.index);
        double planned = Json.num(s, "run_time", 0);
        double ran = Math.min(planned, (Instant.now().toEpochMilli() - run.stationStart.toEpochMilli()) / 60_000.0);
        api.recordWatering(run.deviceId, s, run.stationStart, result.equals("complete") && goOn ? planned : ran, result);
        runs.remove(run.deviceId);
        if (!goOn) return;
        run.index++;
        if (run.index < run.stations.size()) {
            runs.put(run.deviceId, run);
            startStation(run);
        } else {
            finish(run);
        }
    }

    private void finish(Run run) {
        Map<String, Object> device = api.device(run.deviceId);
        if (device != null) {
            api.status(device).remove("watering_status");
            api.touch(device);
        }
        publish(run.deviceId, Json.obj("event", "watering_complete", "device_id", run.deviceId));
    }

    private void rainDelay(Map<String, Object> device, Map<String, Object> msg) {
        String deviceId = Json.str(device, "id");
        long hours = Math.max(0, (long) Json.num(msg, "delay", 0));
        long start = (long) Json.num(msg, "delay_start_time_sec_epoch_utc", Instant.now().getEpochSecond());
        long end = (long) Json.num(msg, "delay_end_time_sec_epoch_utc", start + hours * 3600);
        if (hours > 0 && end <= start) end = start + hours * 3600;
        String cause = Json.str(msg, "rain_delay_cause");
        if (!cause.equals("auto")) cause = "manual";
        setRainDelay(device, hours, start, end, cause);
        ScheduledFuture<?> old = timers.remove("rain_delay:" + deviceId);
        if (old != null) old.cancel(false);
        if (hours > 0) {
            long wait = Math.max(0, end - Instant.now().getEpochSecond());
            timers.put("rain_delay:" + deviceId, clock.schedule(() -> {
                synchronized (api) {
                    Map<String, Object> d = api.device(deviceId);
                    if (d != null) setRainDelay(d, 0, 0, 0, "manual");
                }
            }, wait, TimeUnit.SECONDS));
        }
    }

    private void setRainDelay(Map<String, Object> device, long hours, long start, long end, String cause) {
        Map<String, Object> status = api.status(device);
        status.put("rain_delay", hours);
        status.put("rain_delay_cause", cause);
        if (hours > 0) {
            status.put("rain_delay_started_at", CloudServer.iso(Instant.ofEpochSecond(start)));
        } else {
            status.remove("rain_delay_started_at");
        }
        api.touch(device);
        Map<String, Object> event = Json.obj("event", "rain_delay", "device_id", device.get("id"), "delay", hours,
                "rain_delay_cause", cause);
        if (hours > 0) {
            event.put("delay_start_time_sec_epoch_utc", start);
            event.put("delay_end_time_sec_epoch_utc", end);
        }
        publish(Json.str(device, "id"), event);
    }

    private void enableFlowSensor(Map<String, Object> device, Map<String, Object> msg) {
        String deviceId = Json.str(device, "id");
        long duration = (long) Json.num(msg, "duration_sec", 0);
        api.status(device).put("flow_sensor_stream", Json.obj("interval_ms", (long) Json.num(msg, "interval_ms", 0),
                "duration_sec", duration));
        api.touch(device);
        Run run = runs.get(deviceId);
        if (duration <= 0 || run == null) return;
        Map<String, Object> s = run.stations.get(run.index);
        double rate = api.flowRate(device, (long) Json.num(s, "station", 0));
        double seconds = (Instant.now().toEpochMilli() - run.stationStart.toEpochMilli()) / 1000.0;
        publish(deviceId, Json.obj("event", "flow_sensor_state_changed", "device_id", deviceId,
                "cycle_run_time_sec", (long) seconds, "flow_rate_gpm", rate, "cycle_volume_gal", rate * seconds / 60.0));
    }

    private void identify(Map<String, Object> device, long millis) {
        String deviceId = Json.str(device, "id");
        api.status(device).put("identify_enabled", millis > 0);
        api.touch(device);
        publish(deviceId, floodStatusEvent(device));
        ScheduledFuture<?> old = timers.remove("identify:" + deviceId);
        if (old != null) old.cancel(false);
        if (millis > 0) {
            timers.put("identify:" + deviceId, clock.schedule(() -> {
                synchronized (api) {
                    Map<String, Object> d = api.device(deviceId);
                    if (d == null) return;
                    api.status(d).put("identify_enabled", false);
                    api.touch(d);
                    publish(deviceId, floodStatusEvent(d));
                }
            }, millis, TimeUnit.MILLISECONDS));
        }
    }

    private void sync(Map<String, Object> device) {
        Map<String, Object> status = api.status(device);
        Map<String, Object> event = Json.obj("event", "device_status", "device_id", device.get("id"));
        if (status.get("rssi") != null) event.put("rssi", status.get("rssi"));
        publish(Json.str(device, "id"), event);
    }

    /** The device takes a firmware update announced with update_available, reporting progress. */
    private void update(Map<String, Object> device, Map<String, Object> msg) {
        String deviceId = Json.str(device, "id");
        Map<String, Object> firmware = api.firmwareByFile(Json.str(msg, "version"));
        if (firmware == null) {
            CloudServer.log("update_available names no published firmware: " + msg.get("version"));
            return;
        }
        long size = (long) Json.num(firmware, "firmware_file_size", Json.num(msg, "size", 0));
        String version = Json.str(firmware, "firmware_version");
        for (int step = 1; step <= 4; step++) {
            long offset = size * step / 4;
            boolean last = step == 4;
            clock.schedule(() -> {
                synchronized (api) {
                    Map<String, Object> d = api.device(deviceId);
                    if (d == null) return;
                    if (last) {
                        d.put("firmware_version", version);
                        api.touch(d);
                    }
                    publish(deviceId, Json.obj("event", "firmware_update_progress", "device_id", deviceId,
                            "offset", offset, "size", size, "version", version));
                }
            }, 200L * step, TimeUnit.MILLISECONDS);
        }
    }

    /** Stops what runs for a device that is being deleted. */
    void forget(String deviceId) {
        Run run = runs.remove(deviceId);
        if (run != null && run.next != null) run.next.cancel(false);
        for (String key : new ArrayList<>(timers.keySet())) {
            if (key.endsWith(":" + deviceId)) timers.remove(key).cancel(false);
        }
    }

    /** fs_status_update: the flood sensor's status fields at the top level. */
    Map<String, Object> floodStatusEvent(Map<String, Object> device) {
        Map<String, Object> event = Json.obj("event", "fs_status_update", "device_id", device.get("id"));
        event.putAll(Json.asObj(Json.copy(api.status(device))));
        if (!event.containsKey("status_updated_at")) event.put("status_updated_at", CloudServer.isoNow());
        return event;
    }

    private static Map<String, Object> station(long station, double minutes, String program) {
        return Json.obj("station", station, "run_time", minutes, "program", program);
    }

    private static List<Object> stationList(Run run) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> s : run.stations) list.add(Json.obj("station", s.get("station"), "run_time", s.get("run_time")));
        return list;
    }

    private static final class Run {
        final String deviceId;
        final List<Map<String, Object>> stations;
        int index;
        Instant stationStart;
        ScheduledFuture<?> next;

        Run(String deviceId, List<Map<String, Object>> stations) {
            this.deviceId = deviceId;
            this.stations = stations;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // RFC 6455

    void serve(CloudServer.Request request, InputStream in, OutputStream out) throws IOException {
        String key = request.header("sec-websocket-key");
        // The handshake checks only the path and the key; the method, Sec-WebSocket-Version and
        // the Upgrade and Connection headers are never looked at. RFC 6455 has the server refuse a
        // handshake that breaks its rules with an error such as 400, and an unsupported version
        // with its own list of versions. Here any failed check gets 404.
        if (!request.segments.equals(List.of("events")) || key == null) {
            CloudServer.Response.json(404, Api.errors("path", "no web socket here")).write(out, false, false);
            return;
        }
        StringBuilder sb = new StringBuilder("HTTP/1.1 101 Switching Protocols\r\n")
                .append("Date: ").append(CloudServer.httpDate()).append("\r\n")
                .append("Upgrade: websocket\r\nConnection: Upgrade\r\n")
                .append("Sec-WebSocket-Accept: ").append(accept(key)).append("\r\n");
        String protocol = request.header("sec-websocket-protocol");
        if (protocol != null && !protocol.split(",")[0].trim().isEmpty()) {
            sb.append("Sec-WebSocket-Protocol: ").append(protocol.split(",")[0].trim()).append("\r\n");
        }
        out.write(sb.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        Client client = new Client(out);
        clients.add(client);
        try {
            readFrames(client, in);
        } finally {
            clients.remove(client);
        }
    }

    private void readFrames(Client client, InputStream in) throws IOException {
        ByteArrayOutputStream message = null;
        boolean compressed = false;
        int messageOpcode = 0;
        while (true) {
            int b0 = in.read();
            int b1 = in.read();
            if (b0 < 0 || b1 < 0) return;
            boolean fin = (b0 & 0x80) != 0;
            int opcode = b0 & 0x0F;
            long length = b1 & 0x7F;
            if (length == 126) length = ((in.read() & 0xFF) << 8) | (in.read() & 0xFF);
            else if (length == 127) length = java.nio.ByteBuffer.wrap(CloudServer.readFully(in, 8)).getLong();
            if (length > 16 * 1024 * 1024) throw new IOException("frame too large");
            // Frames without the mask bit are read just as masked ones are. RFC 6455 has a server
            // fail the connection on any unmasked frame from a client.
            byte[] mask = (b1 & 0x80) != 0 ? CloudServer.readFully(in, 4) : null;
            byte[] payload = CloudServer.readFully(in, (int) length);
            if (mask != null) for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i & 3];
            // Close, ping and pong frames are taken at any length and even without FIN. RFC 6455
            // limits their payload to 125 bytes and forbids fragmenting them.
            switch (opcode) {
                case 0x8:
                    client.close(payload.length >= 2 ? ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF) : 1000, "");
                    return;
                case 0x9:
                    client.frame(0xA, payload);
                    continue;
                case 0xA:
                    continue;
                case 0x1:
                case 0x2:
                    // A new text or binary frame that arrives while a fragmented message is still
                    // open silently replaces that message. A continuation frame with no open
                    // message is dropped below. RFC 6455 treats both as protocol errors that fail
                    // the connection.
                    message = new ByteArrayOutputStream();
                    messageOpcode = opcode;
                    // Only RSV1 is looked at, and it is taken as per-message deflate even though
                    // the 101 answer never sends Sec-WebSocket-Extensions. RSV2 and RSV3 are
                    // ignored. RFC 6455 has the server fail the connection on any RSV bit set
                    // without an extension agreed in the handshake.
                    compressed = (b0 & 0x40) != 0;
                    message.write(payload);
                    break;
                case 0x0:
                    if (message != null) message.write(payload);
                    break;
                default:
                    client.close(1002, "unknown opcode");
                    return;
            }
            if (fin && message != null) {
                byte[] data = compressed ? inflate(message.toByteArray()) : message.toByteArray();
                message = null;
                // Invalid UTF-8 is not rejected: String decoding swaps malformed bytes for
                // replacement characters, whereas RFC 6455 closes the connection with 1007. Binary
                // messages are assembled and then dropped unread.
                if (messageOpcode == 0x1) onMessage(client, new String(data, StandardCharsets.UTF_8));
            }
        }
    }

    /** Frames sent with a deflate extension (RSV1 set): raw deflate, the sync tail left off. */
    private static byte[] inflate(byte[] data) throws IOException {
        Inflater inflater = new Inflater(true);
        inflater.setInput(concat(data, new byte[] {0, 0, (byte) 0xFF, (byte) 0xFF}));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            while (!inflater.needsInput() && !inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0) break;
                out.write(buf, 0, n);
            }
        } catch (DataFormatException e) {
            throw new IOException(e);
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    private static String accept(String key) {
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest((key.trim() + GUID).getBytes(StandardCharsets.ISO_8859_1));
            return Base64.getEncoder().encodeToString(sha1);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One app connection. */
    private static final class Client {
        private final OutputStream out;
        volatile String userId;
        final Set<String> subscribed = ConcurrentHashMap.newKeySet();
        private boolean closed;

        Client(OutputStream out) {
            this.out = out;
        }

        void send(String text) {
            frame(0x1, text.getBytes(StandardCharsets.UTF_8));
        }

        synchronized void close(int code, String reason) {
            if (closed) return;
            byte[] r = reason.getBytes(StandardCharsets.UTF_8);
            byte[] payload = new byte[2 + r.length];
            payload[0] = (byte) (code >> 8);
            payload[1] = (byte) code;
            System.arraycopy(r, 0, payload, 2, r.length);
            frame(0x8, payload);
            closed = true;
        }

        synchronized void frame(int opcode, byte[] payload) {
            if (closed) return;
            try {
                out.write(0x80 | opcode);
                if (payload.length < 126) {
                    out.write(payload.length);
                } else if (payload.length < 65536) {
                    out.write(126);
                    out.write(payload.length >> 8);
                    out.write(payload.length);
                } else {
                    out.write(127);
                    for (int i = 7; i >= 0; i--) out.write((int) ((long) payload.length >> (8 * i)));
                }
                out.write(payload);
                out.flush();
            } catch (IOException e) {
                closed = true;
            }
        }
    }
}
