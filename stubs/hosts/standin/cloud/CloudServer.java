/*
 * Stand-in for the cloud service that the app talks to: its REST API, its web socket at "events",
 * and the other outside addresses the app calls (the status file, the e-commerce cards, the MFi
 * code lookup, firmware images, watering-history day files, device pictures). Used by the tests
 * and by the app's start command, which point the app at it through the service-address setting.
 *
 * State lives in memory and is made and changed only by requests: an account has no devices until
 * one is created with POST devices. Things the app never creates itself (weather stations,
 * firmware releases, app releases, e-commerce cards, Flume/Guardian locations) and what a device
 * would report to the cloud are added through the "standin/..." routes (see Api), never canned.
 *
 * JDK only. A small HTTP/1.1 listener on a ServerSocket is used instead of com.sun.net.httpserver
 * because the web socket must share the port and that server cannot hand a connection over.
 */
package standin.cloud;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CloudServer implements AutoCloseable {
    /** Port used by main() when no port is given. */
    public static final int DEFAULT_PORT = 8765;

    private static final DateTimeFormatter HTTP_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);

    private final ServerSocket listener;
    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "cloud-standin");
        t.setDaemon(true);
        return t;
    });
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    final Api api;
    final Events events;
    private volatile boolean running = true;

    private CloudServer(int port) throws IOException {
        listener = new ServerSocket();
        listener.setReuseAddress(true);
        listener.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        api = new Api(this);
        events = new Events(api);
        api.events = events;
        threads.execute(this::acceptLoop);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static CloudServer start(int port) {
        try {
            return new CloudServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cloud stand-in cannot listen on port " + port, e);
        }
    }

    public int port() {
        return listener.getLocalPort();
    }

    /** For example "http://127.0.0.1:8765" (no trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    @Override
    public void close() {
        stop();
    }

    public void stop() {
        running = false;
        try {
            listener.close();
        } catch (IOException ignored) {
        }
        for (Socket s : open) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        events.stop();
        threads.shutdownNow();
    }

    /** The last password-reset token made for this e-mail address (a real service mails it), or null. */
    public String passwordResetToken(String email) {
        return api.passwordResetToken(email);
    }

    /**
     * Adds records the app reads but never creates, as POST standin/{collection} does: collection is
     * weather_stations, firmware_versions, apps, cards, flume_locations or guardian_locations; json
     * is one object or an array. Returns the stored records as JSON.
     */
    public String add(String collection, String json) {
        return Json.write(api.addRecords(collection, Json.parse(json), baseUrl()));
    }

    /** Merges what a device reports (status, battery, is_connected...) and sends the events that follow. */
    public String report(String deviceId, String json) {
        return Json.write(api.report(deviceId, Json.asObj(Json.parse(json))));
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        CloudServer server = start(port);
        System.out.println(server.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    static String httpDate() {
        return HTTP_DATE.format(Instant.now());
    }

    static String isoNow() {
        return iso(Instant.now());
    }

    static String iso(Instant instant) {
        return DateTimeFormatter.ISO_INSTANT.format(instant.truncatedTo(ChronoUnit.MILLIS));
    }

    static void log(String message) {
        System.out.println("[cloud stand-in] " + message);
        System.out.flush();
    }

    // ---------------------------------------------------------------------------------------------
    // HTTP/1.1

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = listener.accept();
                open.add(socket);
                threads.execute(() -> serve(socket));
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            socket.setTcpNoDelay(true);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            while (running) {
                Request request = Request.read(in, out);
                if (request == null) return;
                if ("websocket".equalsIgnoreCase(request.header("upgrade"))) {
                    events.serve(request, in, out);
                    return;
                }
                Response response;
                try {
                    response = api.handle(request);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    response = Response.json(500, Api.errors("server", e.toString()));
                }
                boolean keepAlive = !"close".equalsIgnoreCase(request.header("connection"))
                        && !"HTTP/1.0".equals(request.version);
                response.write(out, request.method.equals("HEAD"), keepAlive);
                if (!keepAlive) return;
            }
        } catch (SocketException ignored) {
            // closed by the client or by stop()
        } catch (IOException | RuntimeException e) {
            if (running) log("connection ended: " + e);
        } finally {
            open.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** One HTTP request. Paths are split into segments; empty segments ("//devices") are dropped. */
    static final class Request {
        String method;
        String target;
        String version;
        List<String> segments = new ArrayList<>();
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];

        static Request read(InputStream in, OutputStream out) throws IOException {
            String line = readLine(in);
            while (line != null && line.isEmpty()) line = readLine(in);
            if (line == null) return null;
            String[] parts = line.split(" ");
            if (parts.length < 3) throw new IOException("bad request line: " + line);
            Request r = new Request();
            r.method = parts[0].toUpperCase(Locale.ROOT);
            r.target = parts[1];
            r.version = parts[2];
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) r.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
            String path = r.target;
            int q = path.indexOf('?');
            if (q >= 0) {
                for (String pair : path.substring(q + 1).split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                    String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                    r.query.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
                }
                path = path.substring(0, q);
            }
            if (path.startsWith("http://") || path.startsWith("https://")) {
                int slash = path.indexOf('/', path.indexOf("//") + 2);
                path = slash < 0 ? "/" : path.substring(slash);
            }
            for (String s : path.split("/")) if (!s.isEmpty()) r.segments.add(decode(s));
            if ("100-continue".equalsIgnoreCase(r.header("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
            if ("chunked".equalsIgnoreCase(r.header("transfer-encoding"))) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                while (true) {
                    String size = readLine(in);
                    if (size == null) throw new IOException("truncated chunk");
                    int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                    if (n == 0) {
                        for (String t = readLine(in); t != null && !t.isEmpty(); t = readLine(in)) { /* trailers */ }
                        break;
                    }
                    buf.write(readFully(in, n));
                    readLine(in);
                }
                r.body = buf.toByteArray();
            } else if (r.header("content-length") != null) {
                r.body = readFully(in, Integer.parseInt(r.header("content-length")));
            }
            return r;
        }

        String header(String name) {
            return headers.get(name);
        }

        String param(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** "http://host:port" as the client addressed this server, for absolute URLs in answers. */
        String origin(String fallback) {
            String host = header("host");
            return host == null || host.isEmpty() ? fallback : "http://" + host;
        }

        String path() {
            return "/" + String.join("/", segments);
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return s;
            }
        }
    }

    /** One HTTP response; every response carries a Date header. */
    static final class Response {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Response json(int status, Object json) {
            return new Response(status, "application/json; charset=utf-8", Json.write(json).getBytes(StandardCharsets.UTF_8));
        }

        Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        void write(OutputStream out, boolean head, boolean keepAlive) throws IOException {
            StringBuilder sb = new StringBuilder();
            sb.append("HTTP/1.1 ").append(status).append(' ').append(reason(status)).append("\r\n");
            sb.append("Date: ").append(httpDate()).append("\r\n");
            sb.append("Content-Type: ").append(contentType).append("\r\n");
            sb.append("Content-Length: ").append(body.length).append("\r\n");
            for (Map.Entry<String, String> h : headers.entrySet()) {
                sb.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            }
            sb.append("Connection: ").append(keepAlive ? "keep-alive" : "close").append("\r\n\r\n");
            out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
            if (!head) out.write(body);
            out.flush();
        }

        private static String reason(int status) {
            switch (status) {
                case 101: return "Switching Protocols";
                case 200: return "OK";
                case 400: return "Bad Request";
                case 401: return "Unauthorized";
                case 403: return "Forbidden";
                case 404: return "Not Found";
                case 405: return "Method Not Allowed";
                case 422: return "Unprocessable Entity";
                default: return status < 400 ? "OK" : "Error";
            }
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') break;
            if (c != '\r') line.write(c);
        }
        if (c == -1 && line.size() == 0) return null;
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] data = in.readNBytes(n);
        if (data.length != n) throw new IOException("truncated body");
        return data;
    }
}
