/*
 * Stand-in for a timer, hub, hose tap or flood sensor as the app reaches it over Bluetooth LE,
 * under Robolectric's Bluetooth shadows (test scope).
 *
 * It advertises through ShadowBluetoothLeScanner (manufacturer data under company id 0x047F: the
 * device type and the flags that model.bluetooth.OrbitBluetooth.Device reads), and serves the
 * control service (INCOMING, OUTGOING with its notification descriptor, AES_INIT, NETWORK) from a
 * BluetoothGattServer. Robolectric's BluetoothGatt talks to no server of its own, so when the app
 * calls connectGatt on this device the stand-in joins the two: it offers the server's service to
 * the app's BluetoothGatt, hands every characteristic write to the server's callback, and delivers
 * the device's notifications to the app's callback.
 *
 * Behind the service it does the device's side of the protocol for real (written from the app's
 * use of it, model-api.md 2.3-2.7): provisioning (Bluetooth device id and network key), the AES
 * counter-mode set-up with its own nonce, frames with their 16-bit sum checksum, the protobuf
 * envelope (delimiter, length, CRC-16) cut into frames, OrbitPbApi messages (device info,
 * settings, time, Wi-Fi networks and join, manual watering and its status, rain delay, programs,
 * HomeKit salt and verifier, firmware download over Wi-Fi), the mesh frames of the older devices
 * (device info, status, health, control, time, configuration), and the firmware block exchange of
 * the second-generation hose taps (it asks for each block and checks its CRC, then the image's,
 * installs it and restarts). What it answers comes from DeviceState: what the app and the test
 * made it hold. A test may make the phone miss some of its messages (loseMessages).
 */
package standin.device;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder;
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth;
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi;

import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothGattServer;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class BleDevice implements DeviceState.Listener {
    public static final int COMPANY_ID = 0x047F;

    // frame types
    static final int MESH = 0x10;
    static final int PROTOBUF = 0x11;
    static final int OTA_INFO = 0x12;
    static final int OTA_BLOCK = 0x13;
    static final int V2_START = 0xF0;
    static final int V2_REQUEST = 0xF1;
    static final int V2_HEADER = 0xF2;
    static final int V2_DATA = 0xF3;

    static final int FRAME_DELIMITER = 0x0F5A77AA;
    /** Bytes of image the device asks for at a time. */
    static final int V2_BLOCK_SIZE = 512;
    /** How long the device takes to restart. */
    private static final long RESTART_MILLIS = 300;
    /** The phone, as the GATT server sees it. */
    private static final String PHONE_ADDRESS = "02:00:00:00:00:01";

    // flag bits of the advert (model.bluetooth.OrbitBluetooth.Device)
    private static final int FLAG_PROVISIONED = 1;
    private static final int FLAG_BOOTLOADER = 1 << 1;
    private static final int FLAG_BROKEN_BOOTLOADER = 1 << 2;
    private static final int FLAG_PROTOCOL_BUFFER = 1 << 3;
    private static final int FLAG_WIFI_BLUETOOTH_BROKEN = 1 << 4;

    public final DeviceState state;
    public final boolean protobuf;
    private final ScheduledExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();

    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic incoming;
    private final BluetoothGattCharacteristic outgoing;
    private final BluetoothGattCharacteristic aesInit;
    private final BluetoothGattCharacteristic network;

    private BluetoothDevice bluetoothDevice;
    private BluetoothDevice phone;
    private BluetoothGattServer server;
    private int requestId;

    // provisioning, kept across connections
    private boolean provisioned;
    /** Running the bootloader: a plain link that takes a firmware image (first-generation devices). */
    private volatile boolean bootloader;
    private short bleDeviceId;
    private byte[] networkKey;
    public boolean wifiBluetoothBroken;
    /** Answers the AES set-up with a reply whose last byte is not zero, so the app never takes it. */
    public volatile boolean garblesInitVector;
    /** Set by CONFIGURE_DEVICE (mesh): the server and Bluetooth bridge ids. */
    private final Map<Integer, Integer> bridgeIds = new HashMap<>();
    /** What mesh messages without a meaning of their own last carried, by message id. */
    private final Map<Integer, byte[]> meshRegisters = new HashMap<>();
    private int meshSequence;
    /** Sends INSTANTANEOUS_FLOW_RATE while a flow data stream is enabled. */
    private ScheduledFuture<?> flowStream;

    /** Told when the device joins or leaves a Wi-Fi network (e.g. to mark it online in the cloud). */
    public Consumer<BleDevice> onWifiChanged;

    private volatile Link link;
    private final java.util.concurrent.atomic.AtomicInteger lostMessages = new java.util.concurrent.atomic.AtomicInteger();

    public BleDevice(String macAddress, int deviceType, boolean protobuf, int numStations,
                     String hardwareVersion, String firmwareVersion) {
        this.protobuf = protobuf;
        this.executor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "device-" + macAddress);
            t.setDaemon(true);
            return t;
        });
        this.state = new DeviceState(macAddress.toUpperCase(), deviceType, numStations, hardwareVersion,
                firmwareVersion, executor);
        state.addListener(this);

        service = new BluetoothGattService(OrbitBluetooth.UUID.CONTROL_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        incoming = new BluetoothGattCharacteristic(OrbitBluetooth.UUID.INCOMING_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        outgoing = new BluetoothGattCharacteristic(OrbitBluetooth.UUID.OUTGOING_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        outgoing.addDescriptor(new BluetoothGattDescriptor(OrbitBluetooth.UUID.OUTGOING_DESCRIPTOR,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        aesInit = new BluetoothGattCharacteristic(OrbitBluetooth.UUID.AES_INIT_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        network = new BluetoothGattCharacteristic(OrbitBluetooth.UUID.NETWORK_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(incoming);
        service.addCharacteristic(outgoing);
        service.addCharacteristic(aesInit);
        service.addCharacteristic(network);
    }

    /** A Wi-Fi sprinkler timer (WT25G2, 6 zones). */
    public static BleDevice timer(String macAddress) {
        return new BleDevice(macAddress, 3, true, 6, "wt25g2-0001", "46");
    }

    /** A Wi-Fi hub (BH1G2). */
    public static BleDevice hub(String macAddress) {
        return new BleDevice(macAddress, 14, true, 0, "bh1g2-0001", "12");
    }

    /** A first-generation Wi-Fi hub (BH1): the app makes it the bridge of a mesh of its own. */
    public static BleDevice meshHub(String macAddress) {
        return new BleDevice(macAddress, 5, true, 0, "bh1-0001", "12");
    }

    /** A flood sensor (FS1), on battery. */
    public static BleDevice floodSensor(String macAddress) {
        BleDevice device = new BleDevice(macAddress, 10, true, 0, "fs1-0001", "5");
        device.state.batteryMillivolts = 3000;
        return device;
    }

    /** A second-generation hose tap (HT31, 1 zone), on battery, updated block by block. */
    public static BleDevice hoseTap(String macAddress) {
        BleDevice device = new BleDevice(macAddress, 21, true, 1, "ht31-0001", "10");
        device.state.batteryMillivolts = 3000;
        return device;
    }

    /** A first-generation hose tap (HT25) that speaks mesh frames. */
    public static BleDevice meshHoseTap(String macAddress) {
        BleDevice device = new BleDevice(macAddress, 6, false, 1, "ht25-0001", "40");
        device.state.batteryMillivolts = 3000;
        return device;
    }

    // ---------------------------------------------------------------------------------------------
    // Radio: advert and GATT server

    /**
     * Powers the device up next to the phone: switches the phone's Bluetooth on with the app's
     * Bluetooth permissions granted (as the user would), opens the GATT server and advertises.
     */
    public BleDevice install(Context context) {
        Application application = (Application) context.getApplicationContext();
        Shadows.shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = phoneAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        // an earlier test's device at this address is out of reach now: the phone forgets it
        BluetoothDeviceFinder finder = BluetoothDeviceFinder.getInstance();
        if (finder.getBluetoothDevice(state.macAddress) != null || finder.getConnectionForDevice(state.macAddress) != null) {
            finder.disconnect(state.macAddress);
        }
        bluetoothDevice = adapter.getRemoteDevice(state.macAddress);
        phone = adapter.getRemoteDevice(PHONE_ADDRESS);
        BluetoothManager manager = application.getSystemService(BluetoothManager.class);
        server = manager.openGattServer(application, new ServerCallback());
        server.addService(service);
        Shadows.shadowOf(bluetoothDevice).setGattConnectionInterceptor(this::onNewGattConnection);
        advertise();
        return this;
    }

    /**
     * The phone's one Bluetooth adapter. The app takes it once, when its device finder starts, and
     * keeps it for the process; Robolectric makes a new default adapter for every test. So from the
     * second test of a run on, the adapter the app holds is made the default again, and the adverts
     * that earlier tests' devices left in its scanner are dropped.
     */
    private static BluetoothAdapter phoneAdapter() {
        BluetoothAdapter app = ReflectionHelpers.getField(BluetoothDeviceFinder.getInstance(), "mAdapter");
        if (app != null && app != BluetoothAdapter.getDefaultAdapter()) {
            ReflectionHelpers.setStaticField(BluetoothAdapter.class, "sAdapter", app);
            ShadowBluetoothLeScanner scanner = Shadow.extract(app.getBluetoothLeScanner());
            ReflectionHelpers.<Set<?>>getField(scanner, "scanResults").clear();
        }
        return BluetoothAdapter.getDefaultAdapter();
    }

    public BluetoothDevice bluetoothDevice() {
        return bluetoothDevice;
    }

    public boolean isProvisioned() {
        return provisioned;
    }

    public short bleDeviceId() {
        return bleDeviceId;
    }

    public byte[] networkKey() {
        return networkKey == null ? null : networkKey.clone();
    }

    public boolean isConnected() {
        Link l = link;
        return l != null && l.shadow.isConnected();
    }

    /** The advert: flags, then the manufacturer data (device type, flag bits). */
    public synchronized void advertise() {
        int flags = (provisioned ? FLAG_PROVISIONED : 0) | (protobuf ? FLAG_PROTOCOL_BUFFER : 0)
                | (bootloader ? FLAG_BOOTLOADER : 0)
                | (wifiBluetoothBroken ? FLAG_WIFI_BLUETOOTH_BROKEN : 0);
        byte[] advert = {
                2, 0x01, 0x06,
                5, (byte) 0xFF, (byte) (COMPANY_ID & 0xFF), (byte) (COMPANY_ID >> 8), (byte) state.deviceType, (byte) flags,
        };
        ScanResult result = new ScanResult(bluetoothDevice, ScanRecord.parseFromBytes(advert), -55,
                SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        forgetOwnAdverts(scanner);
        scanner.addScanResult(result);
        for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
            ScanCallback callback = scan.scanCallback();
            if (callback != null) callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** A device sends one advert at a time: the shadow keeps every result added, so drop ours. */
    private synchronized void forgetOwnAdverts(ShadowBluetoothLeScanner scanner) {
        try {
            Field field = ShadowBluetoothLeScanner.class.getDeclaredField("scanResults");
            field.setAccessible(true);
            Set<?> results = (Set<?>) field.get(scanner);
            results.removeIf(r -> ((ScanResult) r).getDevice().getAddress().equals(state.macAddress));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app called connectGatt on this device: join its BluetoothGatt to the server. */
    private void onNewGattConnection(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        Link l = new Link(gatt, shadow, shadow.getGattCallback());
        shadow.setGattCallback(l);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(outgoing);
        link = l;
        // connectGatt returns before the link comes up, as on a phone
        mainHandler.post(() -> {
            if (link == l) shadow.notifyConnection(state.macAddress);
        });
    }

    /** Drops the link from the device's side (it restarts, or moves out of reach). */
    public void disconnect() {
        Link l = link;
        link = null;
        if (l != null) mainHandler.post(() -> l.shadow.notifyDisconnection(state.macAddress));
    }

    private final class ServerCallback extends BluetoothGattServerCallback {
        @Override
        public void onCharacteristicWriteRequest(BluetoothDevice device, int id, BluetoothGattCharacteristic characteristic,
                                                 boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
            Link l = link;
            if (responseNeeded) server.sendResponse(device, id, BluetoothGatt.GATT_SUCCESS, offset, value);
            if (l == null) return;
            executor.execute(() -> onWrite(l, characteristic, value));
        }
    }

    /** One connection of the app: its BluetoothGatt, its callback, and the session's crypto. */
    private final class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final ShadowBluetoothGatt shadow;
        final BluetoothGattCallback app;
        volatile boolean notifying;
        volatile int mtu = 23;

        Cipher cipher;
        byte[] iv;
        int rxCounter;
        int txCounter;
        ByteArrayOutputStream protobufBuffer;
        int protobufLength;

        // the firmware block exchange
        byte[] image;
        int imageVersion;
        short imageCrc;
        int blockOffset;
        int blockSize;
        short blockCrc;
        ByteArrayOutputStream block;

        // the bootloader's image upload
        ByteArrayOutputStream upload;
        int uploadVersion;
        int uploadSize;

        Link(BluetoothGatt gatt, ShadowBluetoothGatt shadow, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.shadow = shadow;
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) notifying = false;
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int newMtu, int status) {
            mtu = newMtu;
            app.onMtuChanged(g, newMtu, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // what the phone sends reaches the device's GATT server first
            byte[] value = characteristic.getValue().clone();
            ShadowBluetoothGattServer serverShadow = Shadow.extract(server);
            serverShadow.notifyOnCharacteristicWriteRequest(phone, nextRequestId(), characteristic, false, true, 0, value);
            app.onCharacteristicWrite(g, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(g, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            app.onCharacteristicRead(g, characteristic, value, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onConnectionUpdated(BluetoothGatt g, int interval, int latency, int timeout, int status) {
            app.onConnectionUpdated(g, interval, latency, timeout, status);
        }

        /** A notification on OUTGOING. */
        void notifyApp(byte[] frame) {
            if (!notifying || link != this) return;
            synchronized (outgoing) {
                outgoing.setValue(frame);
                app.onCharacteristicChanged(gatt, outgoing);
            }
        }

        /** Data bytes a frame may carry: the MTU less 3 bytes of ATT and 4 of the frame, at most 255. */
        int maxData() {
            return Math.min(mtu - 7, 255);
        }
    }

    private synchronized int nextRequestId() {
        return ++requestId;
    }

    // ---------------------------------------------------------------------------------------------
    // Writes: provisioning, encryption set-up, frames (on the device's thread)

    private void onWrite(Link l, BluetoothGattCharacteristic characteristic, byte[] value) {
        java.util.UUID uuid = characteristic.getUuid();
        if (uuid.equals(OrbitBluetooth.UUID.NETWORK_CHARACTERISTIC)) {
            onNetwork(value);
        } else if (uuid.equals(OrbitBluetooth.UUID.AES_INIT_CHARACTERISTIC)) {
            onAesInit(l, value);
        } else if (uuid.equals(OrbitBluetooth.UUID.INCOMING_CHARACTERISTIC)) {
            onFrame(l, value);
        }
    }

    /** NETWORK: Bluetooth device id (u16 LE) and the 16-byte network key. */
    private void onNetwork(byte[] value) {
        if (value.length != 18) return;
        bleDeviceId = le16(value, 0);
        networkKey = Arrays.copyOfRange(value, 2, 18);
        provisioned = true;
        advertise();
    }

    /**
     * AES_INIT: IV (12 bytes), the app's send counter and its receive counter (u32 LE each). The
     * device puts its own nonce into the first 4 bytes of the IV and answers, on the next read,
     * nonce, protocol version 0 and 15 zero bytes.
     */
    private void onAesInit(Link l, byte[] value) {
        if (value.length != 20 || networkKey == null) return;
        byte[] nonce = new byte[4];
        random.nextBytes(nonce);
        // a reply whose bytes 5..19 are all zero is what the app waits for
        byte[] reply = new byte[20];
        System.arraycopy(nonce, 0, reply, 0, 4);
        if (garblesInitVector) reply[19] = 1;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(networkKey, "AES"));
            l.cipher = cipher;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        l.iv = Arrays.copyOf(value, 12);
        System.arraycopy(nonce, 0, l.iv, 0, 4);
        l.rxCounter = le32(value, 12);
        l.txCounter = le32(value, 16);
        l.protobufBuffer = null;
        synchronized (aesInit) {
            aesInit.setValue(reply);
        }
    }

    /** AES-128 in counter mode: each 16-byte slice is XORed with AES(key, IV ‖ counter LE). */
    private static byte[] crypt(Link l, byte[] data, int counter) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i += 16, counter++) {
            byte[] block = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).put(l.iv).putInt(counter).array();
            byte[] stream;
            try {
                stream = l.cipher.doFinal(block);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            for (int j = i; j < Math.min(i + 16, data.length); j++) out[j] = (byte) (data[j] ^ stream[j - i]);
        }
        return out;
    }

    private static int slices(int length) {
        return (length + 15) / 16;
    }

    /** The frame checksum: the 16-bit sum of the unsigned plaintext bytes of header and body. */
    static short checksum(int type, byte[] body) {
        int sum = (type & 0xFF) + (body.length & 0xFF);
        for (byte b : body) sum += b & 0xFF;
        return (short) sum;
    }

    /** A frame from the app: type, size, encrypted body, checksum of the plaintext. */
    private void onFrame(Link l, byte[] frame) {
        if (bootloader) {
            onBootloaderFrame(l, frame);
            return;
        }
        if (l.cipher == null || frame.length < 4) return;
        int type = frame[0] & 0xFF;
        int size = frame[1] & 0xFF;
        if (frame.length < size + 4) return;
        byte[] body = Arrays.copyOfRange(frame, 2, 2 + size);
        short received = le16(frame, 2 + size);
        // like the app, try the next counters too in case frames were lost
        for (int attempt = 0; attempt < 20; attempt++) {
            byte[] plain = crypt(l, body, l.rxCounter + attempt);
            if (checksum(type, plain) == received) {
                l.rxCounter += attempt + slices(size);
                onPlainFrame(l, type, plain);
                return;
            }
        }
    }

    private void onPlainFrame(Link l, int type, byte[] body) {
        switch (type) {
            case PROTOBUF:
                onProtobufPiece(l, body);
                break;
            case MESH:
                if (body.length == 12) onMesh(l, body);
                break;
            case V2_START:
                onUpdateStart(l, body);
                break;
            case V2_HEADER:
                onBlockHeader(l, body);
                break;
            case V2_DATA:
                onBlockData(l, body);
                break;
            default:
                break;
        }
    }

    private void sendFrame(Link l, int type, byte[] plain) {
        if (l == null || l.cipher == null) return;
        byte[] encrypted = crypt(l, plain, l.txCounter);
        l.txCounter += slices(plain.length);
        ByteBuffer frame = ByteBuffer.allocate(plain.length + 4).order(ByteOrder.LITTLE_ENDIAN);
        frame.put((byte) type).put((byte) plain.length).put(encrypted).putShort(checksum(type, plain));
        l.notifyApp(frame.array());
    }

    // ---------------------------------------------------------------------------------------------
    // Protobuf messages

    /** Re-assembles the packed message: delimiter, length (message + 2), message, CRC. */
    private void onProtobufPiece(Link l, byte[] body) {
        if (l.protobufBuffer == null) {
            if (body.length < 6 || le32(body, 0) != FRAME_DELIMITER) return;
            l.protobufBuffer = new ByteArrayOutputStream();
            l.protobufLength = le16(body, 4) & 0xFFFF;
        }
        l.protobufBuffer.write(body, 0, body.length);
        byte[] packed = l.protobufBuffer.toByteArray();
        if (packed.length < 6 + l.protobufLength) return;
        l.protobufBuffer = null;
        int end = 6 + l.protobufLength - 2;
        if (crc16(packed, end) != le16(packed, end)) return;
        try {
            onMessage(l, OrbitPbApi.Message.parseFrom(Arrays.copyOfRange(packed, 6, end)));
        } catch (InvalidProtocolBufferException e) {
            // not a message: dropped, as a device would
        }
    }

    private void send(Link l, OrbitPbApi.Message.Builder message) {
        if (l == null) return;
        byte[] pb = message.setTimestampSecEpochUTC(state.nowSeconds()).build().toByteArray();
        ByteBuffer packed = ByteBuffer.allocate(pb.length + 8).order(ByteOrder.LITTLE_ENDIAN);
        packed.putInt(FRAME_DELIMITER).putShort((short) (pb.length + 2)).put(pb);
        packed.putShort(crc16(packed.array(), pb.length + 6));
        byte[] bytes = packed.array();
        int max = l.maxData();
        boolean lost = lostMessages.getAndUpdate(n -> Math.max(0, n - 1)) > 0;
        for (int i = 0; i < bytes.length; i += max) {
            byte[] piece = Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + max));
            if (lost) l.txCounter += slices(piece.length); // sent, never heard: the counter moves on all the same
            else sendFrame(l, PROTOBUF, piece);
        }
    }

    /** The phone misses the next [count] messages the device sends (out of range for a moment). */
    public void loseMessages(int count) {
        lostMessages.addAndGet(count);
    }

    private void onMessage(Link l, OrbitPbApi.Message message) {
        OrbitPbApi.Message.Builder reply = OrbitPbApi.Message.newBuilder();
        switch (message.getMessageCase()) {
            case GETDEVICEINFO:
                send(l, reply.setDeviceInfo(OrbitPbApi.DeviceInfo.newBuilder()
                        .setNumStations(state.numStations)
                        .setHwVersion(state.hardwareVersion)
                        .setFwVersion(state.firmwareVersion)
                        .setHasMfiSetupCode(state.hasMfiSetupCode || state.srpVerifier != null)));
                break;
            case GETSETTINGS:
                send(l, reply.setSetSettings(settings()));
                break;
            case SETSETTINGS:
                applySettings(message.getSetSettings());
                break;
            case SETEPOCHTIME:
                state.setClock(message.getSetEpochTime().getTimeSecEpochUTC() & 0xFFFFFFFFL,
                        message.getSetEpochTime().getTimezoneOffsetSec());
                break;
            case SETDATETIME: {
                java.time.OffsetDateTime time = java.time.OffsetDateTime.parse(message.getSetDateTime().getCurrentTimeIso8601(),
                        java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS]XXX"));
                state.setClock(time.toEpochSecond(), time.getOffset().getTotalSeconds());
                break;
            }
            case SETHOMEKITPARAMS:
                state.homeKitWac = message.getSetHomeKitParams().getEnableWac();
                break;
            case GETHOMEKITPARAMS:
                send(l, reply.setSetHomeKitParams(OrbitPbApi.SetHomeKitParams.newBuilder()
                        .setEnableWac(Boolean.TRUE.equals(state.homeKitWac))));
                break;
            case MFISALTVERIFIER:
                state.srpSalt = message.getMfiSaltVerifier().getSalt().toByteArray();
                state.srpVerifier = message.getMfiSaltVerifier().getVerifier().toByteArray();
                break;
            case GETMFISALTVERIFIER: {
                OrbitPbApi.MfiSaltVerifier.Builder sv = OrbitPbApi.MfiSaltVerifier.newBuilder();
                if (state.srpSalt != null) sv.setSalt(ByteString.copyFrom(state.srpSalt));
                if (state.srpVerifier != null) sv.setVerifier(ByteString.copyFrom(state.srpVerifier));
                send(l, reply.setMfiSaltVerifier(sv));
                break;
            }
            case GETAPLIST: {
                OrbitPbApi.ApList.Builder list = OrbitPbApi.ApList.newBuilder();
                for (DeviceState.AccessPoint ap : state.accessPoints) {
                    if (ap.hidden) continue;
                    list.addEntries(OrbitPbApi.ApList.Entry.newBuilder()
                            .setSsid(ByteString.copyFromUtf8(ap.ssid))
                            .setRssi(ap.rssi)
                            .setSecType(OrbitPbApi.SecType.valueOf(ap.security))
                            .setChannelNumber(ap.channel));
                }
                send(l, reply.setApList(list));
                break;
            }
            case APCONNECT: {
                OrbitPbApi.ApConnect connect = message.getApConnect();
                state.apConnect = connect;
                if (connect.hasSsid()) state.join(connect.getSsid().toStringUtf8(), connect.getPassphrase().toStringUtf8());
                else state.join(null, null);
                break;
            }
            case APDISCONNECT:
                state.leaveWifi();
                break;
            case GETWIFISERVERSTATUS:
                send(l, reply.setWifiServerStatus(wifiStatus()));
                break;
            case TIMERMODE:
                onTimerMode(message.getTimerMode());
                break;
            case SKIPCURRENTSTATION:
                state.skipStation();
                break;
            case SETRAINDELAY:
                state.setRainDelay(message.getSetRainDelay().getRainDelayTimeMins());
                send(l, reply.setSetRainDelay(rainDelay(message.getSetRainDelay().getDelayType())));
                break;
            case GETDEVICESTATUSINFO:
                send(l, reply.setDeviceStatusInfo(statusInfo()));
                break;
            case GETBATTERYSTATUS:
                // a device on mains power has no battery to report
                if (state.batteryMillivolts > 0) {
                    send(l, reply.setBatteryStatus(OrbitPbApi.BatteryStatus.newBuilder().setBatteryLevelMV(state.batteryMillivolts)));
                }
                break;
            case SETPROGRAMSCHEDULE: {
                OrbitPbApi.SetProgramSchedule program = message.getSetProgramSchedule();
                int slot = program.getProgramId().getNumber();
                if (program.getProgramTypeCase() == OrbitPbApi.SetProgramSchedule.ProgramTypeCase.PROGRAMTYPE_NOTSET) {
                    state.programs.remove(slot);
                } else {
                    state.programs.put(slot, program);
                }
                break;
            }
            case SETACTIVEPROGRAMS:
                state.activeProgramFlags = message.getSetActivePrograms().getActiveProgramFlags();
                break;
            case SYNCREQUEST:
                for (OrbitPbApi.SetProgramSchedule program : new ArrayList<>(state.programs.values())) {
                    send(l, OrbitPbApi.Message.newBuilder().setSetProgramSchedule(program));
                }
                send(l, reply.setSetActivePrograms(OrbitPbApi.SetActivePrograms.newBuilder()
                        .setActiveProgramFlags(state.activeProgramFlags)));
                break;
            case UPDATEAVAILABLE:
                state.startDownload(message.getUpdateAvailable().getImageSize(), message.getUpdateAvailable().getVersionString());
                send(l, reply.setUpdateProgress(progress()));
                break;
            case UPDATEGETPROGRESS:
                send(l, reply.setUpdateProgress(progress()));
                break;
            case CONFIGUREDEVICE:
                bleDeviceId = (short) message.getConfigureDevice().getMeshDeviceId();
                if (message.getConfigureDevice().hasMeshNetworkKey()) {
                    networkKey = message.getConfigureDevice().getMeshNetworkKey().toByteArray();
                }
                break;
            case RESETDEVICE:
                if (message.getResetDevice().getFactoryReset()) factoryReset();
                else restart();
                break;
            case FLOWSENSORPARAMS:
                state.flowKValue = message.getFlowSensorParams().getKValue();
                state.flowOffset = message.getFlowSensorParams().getOffset();
                break;
            default:
                break;
        }
    }

    private OrbitPbApi.SetSettings.Builder settings() {
        OrbitPbApi.SetSettings.Builder s = OrbitPbApi.SetSettings.newBuilder();
        if (state.serverHostName != null) s.setServerHostName(state.serverHostName);
        if (state.uiLocked != null) s.setUiLockoutEnabled(state.uiLocked);
        if (state.activeBrightnessPercent != null) s.setActiveUiBrightnessLevelPercent(state.activeBrightnessPercent);
        if (state.idleBrightnessPercent != null) s.setIdleUiBrightnessLevelPercent(state.idleBrightnessPercent);
        if (state.idleTimeoutSeconds != null) s.setIdleUiTimeoutSec(state.idleTimeoutSeconds);
        if (state.uiLightsOn != null) s.setUiLightsEnabled(state.uiLightsOn);
        if (state.debugOutput != null) s.setEnableDebugOutput(state.debugOutput);
        if (state.rainSensorEnabled != null) s.setRainSensorEnabled(state.rainSensorEnabled);
        return s;
    }

    private void applySettings(OrbitPbApi.SetSettings s) {
        if (s.hasServerHostName()) state.serverHostName = s.getServerHostName();
        if (s.hasUiLockoutEnabled()) state.uiLocked = s.getUiLockoutEnabled();
        if (s.hasActiveUiBrightnessLevelPercent()) state.activeBrightnessPercent = s.getActiveUiBrightnessLevelPercent();
        if (s.hasIdleUiBrightnessLevelPercent()) state.idleBrightnessPercent = s.getIdleUiBrightnessLevelPercent();
        if (s.hasIdleUiTimeoutSec()) state.idleTimeoutSeconds = s.getIdleUiTimeoutSec();
        if (s.hasUiLightsEnabled()) state.uiLightsOn = s.getUiLightsEnabled();
        if (s.hasEnableDebugOutput()) state.debugOutput = s.getEnableDebugOutput();
        if (s.hasRainSensorEnabled()) state.rainSensorEnabled = s.getRainSensorEnabled();
    }

    private OrbitPbApi.WifiServerStatus.Builder wifiStatus() {
        OrbitPbApi.WifiServerStatus.Builder w = OrbitPbApi.WifiServerStatus.newBuilder();
        switch (state.wifiResult) {
            case CONNECTED:
                w.setWifiInterfaceState(OrbitPbApi.WifiServerStatus.WifiInterfaceState.wifiInterfaceState_connected)
                        .setWifiInterfaceStatus(OrbitPbApi.WifiServerStatus.WifiInterfaceStatus.wifiInterfaceStatus_ok);
                break;
            case UNABLE_TO_FIND_AP:
                w.setWifiInterfaceState(OrbitPbApi.WifiServerStatus.WifiInterfaceState.wifiInterfaceState_notConfigured)
                        .setWifiInterfaceStatus(OrbitPbApi.WifiServerStatus.WifiInterfaceStatus.wifiInterfaceStatus_error_unableToFindAp);
                break;
            case UNABLE_TO_JOIN_AP:
                w.setWifiInterfaceState(OrbitPbApi.WifiServerStatus.WifiInterfaceState.wifiInterfaceState_notConfigured)
                        .setWifiInterfaceStatus(OrbitPbApi.WifiServerStatus.WifiInterfaceStatus.wifiInterfaceStatus_error_unableToJoinAp);
                break;
            default:
                w.setWifiInterfaceState(OrbitPbApi.WifiServerStatus.WifiInterfaceState.wifiInterfaceState_notConfigured)
                        .setWifiInterfaceStatus(OrbitPbApi.WifiServerStatus.WifiInterfaceStatus.wifiInterfaceStatus_ok);
                break;
        }
        boolean online = state.wifiResult == DeviceState.WifiResult.CONNECTED && state.serverHostName != null;
        w.setServerInterfaceState(online ? OrbitPbApi.WifiServerStatus.ServerInterfaceState.serverInterfaceState_connected
                : OrbitPbApi.WifiServerStatus.ServerInterfaceState.serverInterfaceState_notConnected);
        return w;
    }

    /**
     * manualMode waters the zones given (under the flagged program, if any), else the zones of the
     * flagged programs; with neither it stops. offMode and autoMode set the mode.
     */
    private void onTimerMode(OrbitPbApi.TimerMode timerMode) {
        switch (timerMode.getMode()) {
            case offMode:
                state.setMode(DeviceState.Mode.OFF);
                break;
            case autoMode:
                state.setMode(DeviceState.Mode.AUTO);
                break;
            case manualMode: {
                OrbitPbApi.ManualModeParams params = timerMode.getManualModeParams();
                List<DeviceState.Run> runs = new ArrayList<>();
                for (OrbitPbApi.StationInfo info : params.getStationInfoList()) {
                    runs.add(new DeviceState.Run(info.getStationId(), info.getRunTimeSec()));
                }
                // a run of programs waters the zones given, else the zones of those programs
                int program = 0;
                boolean given = !runs.isEmpty();
                for (int bit = 0; bit < 6; bit++) {
                    if ((params.getActiveProgramFlags() >> bit & 1) == 0) continue;
                    if (program == 0) program = bit + 1;
                    if (!given) runs.addAll(state.programRuns(bit + 1));
                }
                if (runs.isEmpty()) state.stopWatering();
                else state.water(runs, program);
                break;
            }
            default:
                break;
        }
    }

    private OrbitPbApi.TimerMode.Builder timerMode() {
        OrbitPbApi.TimerMode.Builder t = OrbitPbApi.TimerMode.newBuilder();
        switch (state.mode) {
            case OFF:
                t.setMode(OrbitPbApi.TimerMode.Mode.offMode);
                break;
            case MANUAL: {
                t.setMode(OrbitPbApi.TimerMode.Mode.manualMode);
                OrbitPbApi.ManualModeParams.Builder params = OrbitPbApi.ManualModeParams.newBuilder();
                if (state.runningProgram > 0) params.setActiveProgramFlags(1 << (state.runningProgram - 1));
                for (DeviceState.Run run : state.queue()) params.addStationInfo(stationInfo(run));
                t.setManualModeParams(params);
                break;
            }
            default:
                t.setMode(OrbitPbApi.TimerMode.Mode.autoMode);
                break;
        }
        return t;
    }

    private static OrbitPbApi.StationInfo.Builder stationInfo(DeviceState.Run run) {
        return OrbitPbApi.StationInfo.newBuilder().setStationId(run.station).setRunTimeSec(run.seconds);
    }

    private OrbitPbApi.WateringStatus.Builder wateringStatus() {
        OrbitPbApi.WateringStatus.Builder w = OrbitPbApi.WateringStatus.newBuilder();
        DeviceState.Run current = state.current();
        if (current == null) return w.setStatus(OrbitPbApi.WateringStatus.Status.wateringComplete);
        w.setStatus(OrbitPbApi.WateringStatus.Status.wateringInProgress)
                .setCurrentStationId(current.station)
                .setCurrentTimeRemainingSec(state.secondsLeft())
                .setCurrentProgramId(OrbitPbApi.ProgramId.forNumber(state.runningProgram));
        for (DeviceState.Run run : state.queue()) w.addWaterEventQueue(stationInfo(run));
        return w;
    }

    private OrbitPbApi.SetRainDelay.Builder rainDelay(OrbitPbApi.ProgramDelayType type) {
        return OrbitPbApi.SetRainDelay.newBuilder()
                .setRainDelayTimeMins(state.rainDelayMinutesLeft())
                .setDelayStartTimeSecEpochUtc((int) state.rainDelayStart)
                .setDelayEndTimeSecEpochUtc((int) state.rainDelayEnd)
                .setDelayType(type);
    }

    private OrbitPbApi.DeviceStatusInfo.Builder statusInfo() {
        OrbitPbApi.DeviceStatusInfo.Builder s = OrbitPbApi.DeviceStatusInfo.newBuilder().setTimerMode(timerMode());
        if (state.current() != null) s.setWateringStatus(wateringStatus());
        if (state.rainDelayMinutesLeft() > 0) s.setRainDelay(rainDelay(OrbitPbApi.ProgramDelayType.programDelayType_user));
        if (state.batteryMillivolts > 0) {
            s.setBatteryStatus(OrbitPbApi.BatteryStatus.newBuilder().setBatteryLevelMV(state.batteryMillivolts));
            s.setDeviceStatus(state.batteryMillivolts < 2400 ? OrbitPbApi.DeviceStatus.lowBattery : OrbitPbApi.DeviceStatus.deviceStatus_ok);
        }
        return s;
    }

    private OrbitPbApi.UpdateProgress.Builder progress() {
        int done = state.downloaded();
        return OrbitPbApi.UpdateProgress.newBuilder().setImageOffset(done).setImageSize(state.downloadSize);
    }

    /** The device tells the app when its watering changes. */
    @Override
    public void onWateringChanged() {
        Link l = link;
        if (l == null) return;
        if (protobuf) {
            send(l, OrbitPbApi.Message.newBuilder().setTimerMode(timerMode()));
            send(l, OrbitPbApi.Message.newBuilder().setWateringStatus(wateringStatus()));
        } else {
            byte[] frame = meshFrame(bleDeviceId, nextMeshSequence(), 2, 2, deviceStatus());
            sendFrame(l, MESH, frame);
        }
    }

    @Override
    public void onWifiChanged() {
        if (onWifiChanged != null) onWifiChanged.accept(this);
    }

    // ---------------------------------------------------------------------------------------------
    // Mesh frames: dest u16 ‖ seq (6 bits) + command (2 bits) ‖ message id (14 bits) + target (2) ‖ data[7]

    private static final int READ = 0;
    private static final int READ_RESPONSE = 1;
    private static final int WRITE = 2;
    private static final int WRITE_RESPONSE = 3;

    private synchronized int nextMeshSequence() {
        meshSequence = (meshSequence + 1) & 0x3F;
        return meshSequence;
    }

    static byte[] meshFrame(short dest, int sequence, int command, int messageId, long data) {
        ByteBuffer b = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort(dest);
        b.put((byte) ((sequence & 0x3F) | (command << 6)));
        b.putShort((short) ((messageId & 0x3FFF) | (1 << 14)));
        for (int i = 0; i < 7; i++) b.put((byte) (data >>> (8 * i)));
        return b.array();
    }

    private static long bits(long value, int from, int to) {
        return (value >>> from) & ((1L << (to - from + 1)) - 1);
    }

    private static long put(long data, long value, int from, int to) {
        long mask = ((1L << (to - from + 1)) - 1) << from;
        return (data & ~mask) | ((value << from) & mask);
    }

    private void onMesh(Link l, byte[] frame) {
        int sequence = frame[2] & 0x3F;
        int command = (frame[2] & 0xFF) >> 6;
        int messageId = le16(frame, 3) & 0x3FFF;
        long data = 0;
        for (int i = 0; i < 7; i++) data |= (frame[5 + i] & 0xFFL) << (8 * i);
        if (command == READ) {
            sendFrame(l, MESH, meshFrame(bleDeviceId, sequence, READ_RESPONSE, messageId, meshRead(messageId)));
        } else if (command == WRITE) {
            meshWrite(messageId, data);
            sendFrame(l, MESH, meshFrame(bleDeviceId, sequence, WRITE_RESPONSE, messageId, data));
        }
        // responses are the app's acknowledgements of the device's own frames
    }

    private long meshRead(int messageId) {
        switch (messageId) {
            case 1: { // DEVICE_INFO
                int kind = state.deviceType == 6 || state.deviceType == 24 ? 0 : state.deviceType == 10 ? 4 : 1;
                long data = put(0, kind, 0, 4);
                data = put(data, Integer.parseInt(state.hardwareVersion.replaceAll(".*-", "")) & 7, 5, 7);
                data = put(data, Integer.parseInt(state.firmwareVersion), 8, 23);
                return put(data, state.numStations, 24, 29);
            }
            case 2: // DEVICE_STATUS
                return deviceStatus();
            case 3: // DEVICE_HEALTH
                return put(0, state.batteryMillivolts, 32, 47);
            case 5: { // UTC_TIME
                long data = put(0, state.nowSeconds() & 0xFFFFFFFFL, 0, 31);
                return put(data, (state.timezoneOffsetSeconds / 60) & 0xFFFF, 32, 47);
            }
            case 10: // RAIN_DELAY, in seconds
                return put(0, state.rainDelayMinutesLeft() * 60L, 0, 31);
            default: {
                byte[] stored = meshRegisters.get(messageId);
                long data = 0;
                if (stored == null) return 0x00FFFFFFFFFFFFFFL; // nothing stored: all ones, which the app skips
                for (int i = 0; i < 7; i++) data |= (stored[i] & 0xFFL) << (8 * i);
                return data;
            }
        }
    }

    private long deviceStatus() {
        DeviceState.Run current = state.current();
        if (current != null) {
            long data = put(0, 4, 0, 3);
            data = put(data, state.runningProgram, 4, 6);
            data = put(data, current.station, 7, 13);
            data = put(data, state.secondsLeft(), 14, 29);
            return put(data, current.seconds, 32, 47);
        }
        if (state.mode == DeviceState.Mode.OFF) return 0;
        if (state.batteryMillivolts > 0 && state.batteryMillivolts < 2400) return put(2, state.batteryMillivolts, 8, 23);
        if (state.rainDelayMinutesLeft() > 0) return put(3, state.rainDelayMinutesLeft(), 8, 31);
        return 1;
    }

    private void meshWrite(int messageId, long data) {
        switch (messageId) {
            case 0: { // CONFIGURE_DEVICE
                int command = (int) bits(data, 0, 7);
                if (command == 3) { // erase the application and run the bootloader
                    bootloader = true;
                    restart();
                } else if (command == 2) {
                    provisioned = false;
                    networkKey = null;
                    advertise();
                } else if (command < 2) {
                    bridgeIds.put(command, (int) bits(data, 8, 23));
                }
                break;
            }
            case 5: // UTC_TIME
                state.setClock(bits(data, 0, 31), (short) bits(data, 32, 47) * 60);
                break;
            case 10: // RAIN_DELAY, in seconds
                state.setRainDelay((int) ((bits(data, 0, 31) + 59) / 60));
                break;
            case 13: { // DEVICE_CONTROL
                int command = (int) bits(data, 0, 3);
                switch (command) {
                    case 0:
                        state.stopWatering();
                        break;
                    case 1:
                        state.skipStation();
                        break;
                    case 2:
                        state.water(List.of(new DeviceState.Run((int) bits(data, 4, 9), (int) bits(data, 16, 31))), 0);
                        break;
                    case 4: {
                        List<DeviceState.Run> runs = new ArrayList<>();
                        for (int station = 0; station < state.numStations; station++) {
                            runs.add(new DeviceState.Run(station, (int) bits(data, 8, 23)));
                        }
                        state.water(runs, 0);
                        break;
                    }
                    case 5:
                        state.setMode(bits(data, 8, 15) == 1 ? DeviceState.Mode.AUTO : DeviceState.Mode.OFF);
                        break;
                    default:
                        break;
                }
                break;
            }
            case 14: { // ENABLE_FLOW_SENSOR_DATA_STREAM: period in ms, duration in s (0, 0 stops it)
                if (flowStream != null) flowStream.cancel(false);
                long period = bits(data, 0, 15);
                long endsAt = System.currentTimeMillis() + bits(data, 16, 31) * 1000;
                if (period > 0) flowStream = executor.scheduleAtFixedRate(() -> sendFlow(endsAt), period, period, TimeUnit.MILLISECONDS);
                break;
            }
            default: {
                byte[] stored = new byte[7];
                for (int i = 0; i < 7; i++) stored[i] = (byte) (data >>> (8 * i));
                meshRegisters.put(messageId, stored);
                break;
            }
        }
    }

    /** One flow sample of the zone that waters: pulse frequency, seconds run and pulses counted so far. */
    private void sendFlow(long endsAt) {
        Link l = link;
        DeviceState.Run run = state.current();
        if (System.currentTimeMillis() > endsAt) {
            flowStream.cancel(false);
            return;
        }
        if (l == null || run == null) return;
        int seconds = run.seconds - state.secondsLeft();
        long data = put(0, state.flowPulsesPerSecond, 0, 15);
        data = put(data, seconds, 16, 31);
        data = put(data, (long) state.flowPulsesPerSecond * seconds, 32, 55);
        sendFrame(l, MESH, meshFrame(bleDeviceId, nextMeshSequence(), 2, 11, data));
    }

    // ---------------------------------------------------------------------------------------------
    // Firmware, block by block (second-generation hose taps)

    /** 0xF0: id u16, version u16, image size u32, image CRC u16. The device then asks for blocks. */
    private void onUpdateStart(Link l, byte[] body) {
        if (body.length < 10) return;
        l.imageVersion = le16(body, 2) & 0xFFFF;
        l.image = new byte[le32(body, 4)];
        l.imageCrc = le16(body, 8);
        requestBlock(l, 0);
    }

    /** 0xF1: id u16, version u16, offset u32, block size u16. */
    private void requestBlock(Link l, int offset) {
        l.blockOffset = offset;
        l.blockSize = Math.min(V2_BLOCK_SIZE, l.image.length - offset);
        l.block = null;
        ByteBuffer request = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        request.putShort((short) 0).putShort((short) l.imageVersion).putInt(offset).putShort((short) V2_BLOCK_SIZE);
        sendFrame(l, V2_REQUEST, request.array());
    }

    /** 0xF2: id u16, version u16, offset u32, size u16, block CRC u16. */
    private void onBlockHeader(Link l, byte[] body) {
        if (l.image == null || body.length < 12) return;
        if (le32(body, 4) != l.blockOffset) return;
        l.blockSize = le16(body, 8) & 0xFFFF;
        l.blockCrc = le16(body, 10);
        l.block = new ByteArrayOutputStream();
    }

    /** 0xF3: the block's bytes. A complete block is checked, then the next one is asked for. */
    private void onBlockData(Link l, byte[] body) {
        if (l.block == null) return;
        l.block.write(body, 0, body.length);
        if (l.block.size() < l.blockSize) return;
        byte[] block = l.block.toByteArray();
        l.block = null;
        if (block.length != l.blockSize || crc16(block, block.length) != l.blockCrc) {
            requestBlock(l, l.blockOffset); // damaged: again
            return;
        }
        System.arraycopy(block, 0, l.image, l.blockOffset, block.length);
        int next = l.blockOffset + block.length;
        if (next < l.image.length) {
            requestBlock(l, next);
        } else if (crc16(l.image, l.image.length) == l.imageCrc) {
            state.firmwareVersion = String.valueOf(l.imageVersion);
            l.image = null;
            restart();
        } else {
            requestBlock(l, 0);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Firmware through the bootloader (first-generation devices): plain frames, no encryption.
    // 0x12 info: command u16 (1 start: version u16, size u32; 2 install), 0x13 image bytes. The
    // device answers 0x12 frames: command 0, status u16 (0 idle, 1 in progress, 2 failed,
    // 3 image passed), version u16, size u32, offset u32.

    private void onBootloaderFrame(Link l, byte[] frame) {
        if (frame.length < 4) return;
        int type = frame[0] & 0xFF;
        int size = frame[1] & 0xFF;
        if (frame.length < size + 4) return;
        byte[] body = Arrays.copyOfRange(frame, 2, 2 + size);
        if (checksum(type, body) != le16(frame, 2 + size)) return;
        if (type == OTA_INFO && body.length >= 2) {
            int command = le16(body, 0) & 0x1FF;
            if (command == 1 && body.length >= 8) {
                l.uploadVersion = le16(body, 2) & 0x1FF;
                l.uploadSize = le32(body, 4) & 0x1FFFFFF;
                l.upload = new ByteArrayOutputStream();
                sendUploadStatus(l, 1);
            } else if (command == 2 && l.upload != null && l.upload.size() == l.uploadSize) {
                state.firmwareVersion = String.valueOf(l.uploadVersion);
                l.upload = null;
                bootloader = false;
                restart();
            }
        } else if (type == OTA_BLOCK && l.upload != null) {
            l.upload.write(body, 0, body.length);
            if (l.upload.size() == l.uploadSize) sendUploadStatus(l, 3);
            else if (l.upload.size() > l.uploadSize) sendUploadStatus(l, 2);
        }
    }

    private void sendUploadStatus(Link l, int status) {
        ByteBuffer info = ByteBuffer.allocate(14).order(ByteOrder.LITTLE_ENDIAN);
        info.putShort((short) 0).putShort((short) status).putShort((short) l.uploadVersion).putInt(l.uploadSize)
                .putInt(l.upload == null ? 0 : l.upload.size());
        byte[] body = info.array();
        ByteBuffer frame = ByteBuffer.allocate(body.length + 4).order(ByteOrder.LITTLE_ENDIAN);
        frame.put((byte) OTA_INFO).put((byte) body.length).put(body).putShort(checksum(OTA_INFO, body));
        l.notifyApp(frame.array());
    }

    // ---------------------------------------------------------------------------------------------

    /** Restarts: the advert stops and the link drops at once; the device advertises again once up. */
    public void restart() {
        forgetOwnAdverts(Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()));
        executor.schedule(() -> {
            disconnect();
            advertise();
        }, RESTART_MILLIS, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Forgets the network, Wi-Fi, programs and settings, then restarts. */
    public void factoryReset() {
        provisioned = false;
        networkKey = null;
        bleDeviceId = 0;
        bridgeIds.clear();
        meshRegisters.clear();
        state.factoryReset();
        restart();
    }

    /** The CRC-16 of the protobuf frames and firmware blocks (CCITT-FALSE: 0x1021, from 0xFFFF). */
    static short crc16(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        return (short) crc;
    }

    static short le16(byte[] b, int at) {
        return (short) ((b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8);
    }

    static int le32(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }
}
