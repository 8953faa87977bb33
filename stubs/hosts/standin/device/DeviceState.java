/*
 * Stand-in for the inside of a timer, hub, hose tap or flood sensor: what such a device keeps and
 * does on its own, whichever link the app uses to reach it (Bluetooth, see BleDevice, or its
 * access point, see SocketDevice). Its clock, settings, programs, rain delay, the zones it waters
 * one after another, its battery, the Wi-Fi networks in its reach and the one it joined, and a
 * firmware download. Nothing here is a canned answer: every value the app reads back is one the
 * app or the test set, or one the device worked out from them.
 */
package standin.device;

import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class DeviceState {

    /** A Wi-Fi network in the device's reach. */
    public static final class AccessPoint {
        public final String ssid;
        /** Positive, as devices report it (the app negates it). */
        public final int rssi;
        /** One of open, wep, wpa1, wpa2, wpaMixed. */
        public final String security;
        public final String passphrase;
        public final int channel;
        /** A hidden network: the device joins it by name but does not list it. */
        public boolean hidden;

        public AccessPoint(String ssid, int rssi, String security, String passphrase, int channel) {
            this.ssid = ssid;
            this.rssi = rssi;
            this.security = security;
            this.passphrase = passphrase;
            this.channel = channel;
        }
    }

    /** One zone to water: 0-based station and seconds. */
    public static final class Run {
        public final int station;
        public final int seconds;

        public Run(int station, int seconds) {
            this.station = station;
            this.seconds = seconds;
        }
    }

    /** What the device tells whoever listens (the link it is connected over). */
    public interface Listener {
        /** Watering started, moved to another zone, or ended (then current() is null). */
        void onWateringChanged();

        /** The device joined (or left) a Wi-Fi network. */
        default void onWifiChanged() { }
    }

    /** Watering states. */
    public enum Mode { OFF, AUTO, MANUAL }

    /** Wi-Fi join results, as the app knows them. */
    public enum WifiResult { NOT_CONFIGURED, CONNECTED, UNABLE_TO_FIND_AP, UNABLE_TO_JOIN_AP }

    // Identity
    public final String macAddress;
    public final int deviceType;
    public int numStations;
    /** "<type prefix>-<4 digits>", e.g. "wt25g2-0001". */
    public String hardwareVersion;
    /** The firmware version number as text, e.g. "46". */
    public String firmwareVersion;
    /** 0 for a device on mains power. */
    public int batteryMillivolts;
    public boolean hasMfiSetupCode;

    // Clock: device time = host time + offset
    private long clockOffsetMillis;
    public int timezoneOffsetSeconds;

    // Settings (null = never set)
    public String serverHostName;
    public Boolean uiLocked;
    public Integer activeBrightnessPercent;
    public Integer idleBrightnessPercent;
    public Integer idleTimeoutSeconds;
    public Boolean uiLightsOn;
    public Boolean debugOutput;
    public Boolean rainSensorEnabled;
    public Boolean homeKitWac;
    public byte[] srpSalt;
    public byte[] srpVerifier;
    public float flowKValue;
    public float flowOffset;
    /** Pulses a second that the flow sensor counts while a valve is open: the water flowing through. */
    public int flowPulsesPerSecond = 30;

    // Programs by slot (1 = a ... 6 = f), kept as the app sent them, and the active-slot flags
    public final Map<Integer, OrbitPbApi.SetProgramSchedule> programs = new TreeMap<>();
    public int activeProgramFlags;

    // Watering
    public Mode mode = Mode.AUTO;
    private Mode modeBeforeManual = Mode.AUTO;
    /** 0 = manual run, 1.. = program slot. */
    public int runningProgram;
    private final List<Run> queue = new ArrayList<>();
    private int currentIndex = -1;
    private long currentEndsAtMillis;
    private ScheduledFuture<?> stationTimer;
    /** Seconds of device time per second of host time, so a test need not wait out a run. */
    public double timeScale = 1.0;

    // Rain delay (device epoch seconds; 0 = none)
    public long rainDelayStart;
    public long rainDelayEnd;

    // Wi-Fi
    public final List<AccessPoint> accessPoints = new ArrayList<>();
    public AccessPoint joined;
    private AccessPoint lastJoined;
    public WifiResult wifiResult = WifiResult.NOT_CONFIGURED;
    /** The last join request (its DHCP flag and static addresses). */
    public OrbitPbApi.ApConnect apConnect;

    // Firmware download over Wi-Fi
    public int downloadSize;
    public String downloadVersion;
    private long downloadStartMillis;
    public int downloadBytesPerSecond = 64 * 1024;

    private final ScheduledExecutorService executor;
    private final List<Listener> listeners = new ArrayList<>();

    public DeviceState(String macAddress, int deviceType, int numStations, String hardwareVersion,
                       String firmwareVersion, ScheduledExecutorService executor) {
        this.macAddress = macAddress;
        this.deviceType = deviceType;
        this.numStations = numStations;
        this.hardwareVersion = hardwareVersion;
        this.firmwareVersion = firmwareVersion;
        this.executor = executor;
    }

    public synchronized void addListener(Listener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    // ---------------------------------------------------------------------------------------------
    // Clock

    public long nowMillis() {
        return System.currentTimeMillis() + clockOffsetMillis;
    }

    public int nowSeconds() {
        return (int) (nowMillis() / 1000L);
    }

    public void setClock(long epochSeconds, int zoneOffsetSeconds) {
        clockOffsetMillis = epochSeconds * 1000L - System.currentTimeMillis();
        timezoneOffsetSeconds = zoneOffsetSeconds;
    }

    // ---------------------------------------------------------------------------------------------
    // Watering

    /** Starts watering the given zones one after another; program 0 is a manual run. */
    public synchronized void water(List<Run> runs, int program) {
        stopTimer();
        queue.clear();
        for (Run run : runs) {
            if (run.station >= 0 && run.station < Math.max(numStations, 1) && run.seconds > 0) queue.add(run);
        }
        if (queue.isEmpty()) {
            finishWatering();
            return;
        }
        if (mode != Mode.MANUAL) modeBeforeManual = mode;
        mode = Mode.MANUAL;
        runningProgram = program;
        startStation(0);
    }

    /** The zones a program slot waters, from the program the app wrote; empty if none. */
    public synchronized List<Run> programRuns(int slot) {
        List<Run> runs = new ArrayList<>();
        OrbitPbApi.SetProgramSchedule program = programs.get(slot);
        if (program != null) {
            int budget = program.hasBudgetPercent() ? program.getBudgetPercent() : 100;
            for (OrbitPbApi.StationInfo info : program.getStationInfoList()) {
                runs.add(new Run(info.getStationId(), info.getRunTimeSec() * budget / 100));
            }
        }
        return runs;
    }

    public synchronized void stopWatering() {
        stopTimer();
        finishWatering();
    }

    public synchronized void skipStation() {
        if (currentIndex < 0) return;
        stopTimer();
        if (currentIndex + 1 < queue.size()) startStation(currentIndex + 1);
        else finishWatering();
    }

    public synchronized void setMode(Mode newMode) {
        if (newMode != Mode.MANUAL && currentIndex >= 0) {
            stopTimer();
            queue.clear();
            currentIndex = -1;
        }
        mode = newMode;
        if (newMode != Mode.MANUAL) modeBeforeManual = newMode;
        fire();
    }

    public synchronized Run current() {
        return currentIndex < 0 ? null : queue.get(currentIndex);
    }

    public synchronized List<Run> queue() {
        return new ArrayList<>(queue);
    }

    /** Seconds left on the current zone, in device seconds. */
    public synchronized int secondsLeft() {
        if (currentIndex < 0) return 0;
        double left = (currentEndsAtMillis - System.currentTimeMillis()) / 1000.0 * timeScale;
        return (int) Math.max(0, Math.ceil(left));
    }

    /** Seconds the current zone was set to run. */
    public synchronized int currentDuration() {
        Run run = current();
        return run == null ? 0 : run.seconds;
    }

    private void startStation(int index) {
        currentIndex = index;
        Run run = queue.get(index);
        long hostMillis = (long) (run.seconds * 1000L / timeScale);
        currentEndsAtMillis = System.currentTimeMillis() + hostMillis;
        stationTimer = executor.schedule(this::stationDone, hostMillis, TimeUnit.MILLISECONDS);
        fire();
    }

    private synchronized void stationDone() {
        if (currentIndex < 0) return;
        if (currentIndex + 1 < queue.size()) startStation(currentIndex + 1);
        else finishWatering();
    }

    private void finishWatering() {
        boolean wasWatering = currentIndex >= 0 || mode == Mode.MANUAL;
        queue.clear();
        currentIndex = -1;
        runningProgram = 0;
        if (mode == Mode.MANUAL) mode = modeBeforeManual;
        if (wasWatering) fire();
    }

    private void stopTimer() {
        if (stationTimer != null) stationTimer.cancel(false);
        stationTimer = null;
    }

    private void fire() {
        List<Listener> copy = new ArrayList<>(listeners);
        executor.execute(() -> {
            for (Listener l : copy) l.onWateringChanged();
        });
    }

    // ---------------------------------------------------------------------------------------------
    // Rain delay

    public synchronized void setRainDelay(int minutes) {
        if (minutes <= 0) {
            rainDelayStart = 0;
            rainDelayEnd = 0;
        } else {
            rainDelayStart = nowSeconds();
            rainDelayEnd = rainDelayStart + minutes * 60L;
        }
    }

    public synchronized int rainDelayMinutesLeft() {
        long left = rainDelayEnd - nowSeconds();
        return left <= 0 ? 0 : (int) ((left + 59) / 60);
    }

    // ---------------------------------------------------------------------------------------------
    // Wi-Fi

    public synchronized void addAccessPoint(AccessPoint ap) {
        accessPoints.add(ap);
    }

    /** Joins the named network with the passphrase; null ssid = the one joined last. */
    public synchronized WifiResult join(String ssid, String passphrase) {
        AccessPoint target = null;
        if (ssid == null) {
            target = lastJoined;
            if (target != null) passphrase = target.passphrase;
        } else {
            for (AccessPoint ap : accessPoints) {
                if (ap.ssid.equals(ssid)) target = ap;
            }
        }
        if (target == null) {
            joined = null;
            wifiResult = ssid == null ? WifiResult.NOT_CONFIGURED : WifiResult.UNABLE_TO_FIND_AP;
        } else if (!"open".equals(target.security) && !target.passphrase.equals(passphrase == null ? "" : passphrase)) {
            joined = null;
            wifiResult = WifiResult.UNABLE_TO_JOIN_AP;
        } else {
            joined = target;
            lastJoined = target;
            wifiResult = WifiResult.CONNECTED;
        }
        fireWifi();
        return wifiResult;
    }

    public synchronized void leaveWifi() {
        joined = null;
        wifiResult = WifiResult.NOT_CONFIGURED;
        fireWifi();
    }

    private void fireWifi() {
        List<Listener> copy = new ArrayList<>(listeners);
        executor.execute(() -> {
            for (Listener l : copy) l.onWifiChanged();
        });
    }

    // ---------------------------------------------------------------------------------------------
    // Firmware download over Wi-Fi

    public synchronized void startDownload(int size, String version) {
        downloadSize = size;
        downloadVersion = version;
        downloadStartMillis = System.currentTimeMillis();
    }

    /** Bytes downloaded so far; once all are in, the new version is installed. */
    public synchronized int downloaded() {
        if (downloadSize <= 0) return 0;
        double seconds = (System.currentTimeMillis() - downloadStartMillis) / 1000.0 * timeScale;
        int done = (int) Math.min(downloadSize, seconds * downloadBytesPerSecond);
        if (done >= downloadSize && downloadVersion != null) {
            // The version is the last number in the image name, e.g. 47 in "wt25g2-0047.bin". Named
            // by its hardware version only, the image is the latest one, whose number isn't told.
            Matcher number = Pattern.compile("(\\d+)\\D*$").matcher(downloadVersion);
            if (!downloadVersion.equalsIgnoreCase(hardwareVersion) && number.find()) {
                firmwareVersion = String.valueOf(Integer.parseInt(number.group(1)));
            }
            downloadVersion = null;
        }
        return done;
    }

    // ---------------------------------------------------------------------------------------------
    // Factory reset

    public synchronized void factoryReset() {
        stopTimer();
        queue.clear();
        currentIndex = -1;
        mode = Mode.AUTO;
        programs.clear();
        activeProgramFlags = 0;
        rainDelayStart = rainDelayEnd = 0;
        serverHostName = null;
        uiLocked = null;
        activeBrightnessPercent = idleBrightnessPercent = idleTimeoutSeconds = null;
        uiLightsOn = debugOutput = rainSensorEnabled = homeKitWac = null;
        srpSalt = srpVerifier = null;
        joined = lastJoined = null;
        wifiResult = WifiResult.NOT_CONFIGURED;
    }
}
