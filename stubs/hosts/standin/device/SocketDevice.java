/*
 * Stand-in for a Wi-Fi timer in access-point pairing mode (test scope): the JSON service such a
 * timer runs on its own access point, which the app reaches over TCP (onboarding/pairing/socket/
 * TimerJsonSocket). Here it listens on a free port of this machine, and pointAppAt() sets the app's
 * TIMER_HOST_NAME / TIMER_PORT preferences to it, so no run uses the timer's own address.
 *
 * One JSON object a message, ended by the byte 0x04, one message per connection. It answers
 * get_device_info (num_stations, id) and get_ap_list (id = its MAC, ap_list of the networks in its
 * reach: ssid, ch, sec, rssi), keeps set_settings (server_host_name) and joins the network named by
 * ap_connect when the passphrase fits. The state behind it is a DeviceState, as for BleDevice.
 */
package standin.device;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class SocketDevice implements AutoCloseable {
    private static final int DELIMITER = 4;

    public final DeviceState state;
    private final ScheduledExecutorService executor;
    private final ServerSocket listener;
    private volatile boolean running = true;

    public SocketDevice(String macAddress, int deviceType, int numStations, String hardwareVersion,
                        String firmwareVersion) throws IOException {
        executor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "socket-device-" + macAddress);
            t.setDaemon(true);
            return t;
        });
        state = new DeviceState(macAddress.toUpperCase(), deviceType, numStations, hardwareVersion, firmwareVersion, executor);
        listener = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::serve, "socket-device-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** A first-generation Wi-Fi timer (WT25, 6 zones), the kind paired through its access point. */
    public static SocketDevice timer(String macAddress) throws IOException {
        return new SocketDevice(macAddress, 1, 6, "wt25-0001", "30");
    }

    public int port() {
        return listener.getLocalPort();
    }

    /** Points the app's timer-address setting at this device. */
    public void pointAppAt(Context context) {
        context.getSharedPreferences("APPLICATION_PREFERENCES", Context.MODE_PRIVATE).edit()
                .putString("TIMER_HOST_NAME", listener.getInetAddress().getHostAddress())
                .putInt("TIMER_PORT", port())
                .commit();
    }

    private void serve() {
        while (running) {
            try (Socket socket = listener.accept()) {
                JSONObject request = read(socket.getInputStream());
                if (request == null) continue;
                JSONObject response = handle(request);
                if (response != null) {
                    OutputStream out = socket.getOutputStream();
                    out.write(response.toString().getBytes(StandardCharsets.UTF_8));
                    out.write(DELIMITER);
                    out.flush();
                }
            } catch (IOException | JSONException e) {
                if (!running) return;
            }
        }
    }

    private static JSONObject read(InputStream in) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0 && b != DELIMITER) bytes.write(b);
        String text = bytes.toString(StandardCharsets.UTF_8.name()).trim();
        return text.isEmpty() ? null : new JSONObject(text);
    }

    /** The MAC as the device reports it: twelve lower-case hex digits. */
    private String id() {
        return state.macAddress.replace(":", "").toLowerCase();
    }

    JSONObject handle(JSONObject request) throws JSONException {
        switch (request.optString("event")) {
            case "get_device_info":
                return new JSONObject().put("event", "device_info").put("id", id())
                        .put("num_stations", state.numStations)
                        .put("hardware_version", state.hardwareVersion)
                        .put("firmware_version", state.firmwareVersion);
            case "get_ap_list": {
                JSONArray list = new JSONArray();
                for (DeviceState.AccessPoint ap : state.accessPoints) {
                    list.put(new JSONObject().put("ssid", ap.ssid).put("ch", ap.channel)
                            .put("sec", ap.security).put("rssi", ap.rssi));
                }
                return new JSONObject().put("event", "ap_list").put("id", id()).put("ap_list", list);
            }
            case "set_settings":
                if (request.has("server_host_name")) state.serverHostName = request.getString("server_host_name");
                return null;
            case "ap_connect":
                state.join(request.optString("ssid", null), request.optString("passphrase", ""));
                return null;
            default:
                return null;
        }
    }

    @Override
    public void close() throws IOException {
        running = false;
        listener.close();
        executor.shutdownNow();
    }
}
