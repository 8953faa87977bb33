/*
 * Scans for Bluetooth LE devices, keeps the accepted ones in a found list, and opens one
 * EncryptedConnection per MAC address, reporting results to callbacks queued for that address.
 * Each scan result is read on a serial background executor and then handled on the main thread.
 * There, provisioned devices unknown to Model are dropped unless they are in bootloader mode or
 * report a broken bootloader, and listeners hear of the rest. findAndConnectToDevice connects at
 * once to a device already found. Otherwise it queues its callback, arms a not-found timeout and
 * scans, and a later scan hit for that address stops scanning and connects. Every connect attempt
 * ends in runConnectionCompletions, which pops all queued callbacks for the address and calls them
 * on the main thread.
 */
package com.mivirel.orbitsmarthome.model.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.mivirel.orbitsmarthome.model.Device;
import com.mivirel.orbitsmarthome.model.Model;
import com.mivirel.orbitsmarthome.model.bluetooth.debug.BTCode;
import com.mivirel.orbitsmarthome.model.bluetooth.debug.BTLog;
import com.mivirel.orbitsmarthome.shared.OrbitTime;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Callers share one instance through getInstance.
 */
public class BluetoothDeviceFinder {

    public static final int BLUETOOTH_NETWORK_KEY_LENGTH = 16;

    /**
     * Key into a scan record's manufacturer-specific data. Results with no data under this key are
     * ignored.
     */
    private static final int MANUFACTURER_ID = 0x047F;
    private static final BluetoothDeviceFinder sDeviceFinder = new BluetoothDeviceFinder();
    /**
     * How long findAndConnectToDevice waits for the device to appear in a scan before failing with
     * DEVICE_NOT_FOUND.
     */
    private static final double SCAN_TIMEOUT = OrbitTime.seconds(25);
    /**
     * Passed to every new EncryptedConnection as its connect timeout.
     */
    private static final double CONNECTION_TIMEOUT = OrbitTime.minutes(2);
    /**
     * Guards the timer-updated listener list.
     */
    private final Object LOCK = new Object();

    private boolean mIsScanning;
    private boolean mIsConnecting = false;
    private ScanCallback mScanCallback;
    /**
     * One connection per MAC address. A new attempt replaces the entry, and close empties the map.
     */
    private final Map<String, EncryptedConnection> mConnections = new HashMap<>();
    /**
     * Not-found timers per MAC address. They are reused across calls and cancelled when a connect
     * starts for that address.
     */
    private final Map<String, TimeoutTask> mDeviceLocationTimeoutTasks = new HashMap<>();
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
    private final List<OnTimerUpdatedListener> mTimerUpdatedListeners = new ArrayList<>();
    private final List<OnDeviceConnectionChangedListener> mOnDeviceConnectionChangedListeners = new ArrayList<>();
    /**
     * Devices accepted in the current scan, in first-seen order. The list is cleared whenever a
     * scan starts.
     */
    private final List<OrbitBluetooth.Device> mFoundDevices = new ArrayList<>();
    /**
     * Pending connect callbacks keyed by MAC address, popped all together when a result arrives.
     */
    private final CompletionManager<String, OnDeviceConnectedListener> mCompletions = new CompletionManager<>();

    private BluetoothDeviceFinder() { }

    public static BluetoothDeviceFinder getInstance() {
        return sDeviceFinder;
    }

    public boolean isBluetoothReady() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    /**
     * Clears the found list before scanning, so devices from earlier scans are forgotten.
     */
    public void scanForDevices() {
        mIsScanning = true;
        mFoundDevices.clear();
        scanForDevicesInternal();
    }

    /**
     * Clears the scanning flag even when there is no scanner or callback to stop.
     */
    public void stopScanningForDevices() {
        mIsScanning = false;
        if (mAdapter == null || mAdapter.getBluetoothLeScanner() == null || mScanCallback == null) return;
        mAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
    }

    private void scanForDevicesInternal() {
        // The callback is created once and reused for later scans
        if (mScanCallback == null) {
            mScanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    if (result.getScanRecord() == null) return;
                    // Results are read one at a time on the serial executor, in arrival order.
                    // They are then posted back to the main thread, so onDeviceScanned and the
                    // found list are only touched there.
                    new AsyncTask<ScanResult, Void, Void>() {
                        @Override
                        protected Void doInBackground(ScanResult... scanResults) {
                            ScanResult result = scanResults[0];
                            ScanRecord record = result.getScanRecord();
                            if (record == null) return null;

                            SparseArray<byte[]> data = record.getManufacturerSpecificData();
                            if (data == null) return null;

                            // data.get gives null when the record has nothing under
                            // MANUFACTURER_ID, and onDeviceScanned then ignores the result.
                            mUIHandler.post(() -> onDeviceScanned(result.getDevice(), data.get(MANUFACTURER_ID)));
                            return null;
                        }
                    }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, result);
                }
            };
        }

        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();

        BluetoothLeScanner scanner = mAdapter.getBluetoothLeScanner();
        if (scanner == null) return;

        // Stopping first means a call made while already scanning restarts the scan, instead of
        // starting it a second time with the same callback.
        scanner.stopScan(mScanCallback);
        // A null filter list reports every advertising device.
        scanner.startScan(null, settings, mScanCallback);
    }

    public boolean isConnecting() {
        return mIsConnecting;
    }

    /**
     * Runs on the main thread. Data shorter than two bytes is rejected before it is parsed into a
     * Device.
     */
    private void onDeviceScanned(BluetoothDevice bluetoothDevice, byte[] manufacturerData) {
        if (bluetoothDevice == null || manufacturerData == null || manufacturerData.length < 2) return;

        final OrbitBluetooth.Device device = new OrbitBluetooth.Device(bluetoothDevice, manufacturerData);
        if (device.isProvisioned() && !device.isBootloaderMode()) {
            String macAddress = device.getMacAddress();
            // Provisioned devices must be in our model unless they report a broken bootloader.
            if (!device.isBrokenBootloader() && !Model.getInstance().containsDeviceMac(macAddress)) {
                return;
            }
        }

        // indexOf relies on Device.equals. A match is replaced at the same position, so its data
        // is refreshed and the list order stays stable.
        int index = mFoundDevices.indexOf(device);
        if (index >= 0) {
            mFoundDevices.remove(index);
            mFoundDevices.add(index, device);
        }
        else {
            mFoundDevices.add(device);
        }

        // Listeners are called on a later main-thread turn and over a copy of the list, so a
        // listener can remove itself while it is being called.
        mUIHandler.post(() -> {
            synchronized (LOCK) {
                for (OnTimerUpdatedListener l : new ArrayList<>(mTimerUpdatedListeners)) {
                    l.onBluetoothDeviceFound(device);
                }
            }
        });

        // Check if we need to connect to this device.
        if (mCompletions.hasCompletions(device.getMacAddress())) {
            // Stops scanning before connecting. The callbacks queued by findAndConnectToDevice
            // then receive this connect's result.
            stopScanningForDevices();
            connectToDevice(device, true, null);
        }
    }

    /**
     * Null is refused and returns false. A listener added twice is called twice.
     */
    public boolean addOnTimerUpdatedListener(OnTimerUpdatedListener l) {
        synchronized (LOCK) {
            return l != null && mTimerUpdatedListeners.add(l);
        }
    }

    public boolean removeOnTimerUpdatedListener(OnTimerUpdatedListener l) {
        synchronized (LOCK) {
            return l != null && mTimerUpdatedListeners.remove(l);
        }
    }

    /**
     * Null is refused and returns false.
     */
    public boolean addOnDeviceConnectionChangedListener(OnDeviceConnectionChangedListener l) {
        return l != null && mOnDeviceConnectionChangedListeners.add(l);
    }

    public boolean removeOnDeviceConnectionChangedListener(OnDeviceConnectionChangedListener l) {
        return l != null && mOnDeviceConnectionChangedListeners.remove(l);
    }

    public EncryptedConnection getConnectionForDevice(String macAddress) {
        return mConnections.get(macAddress);
    }

    /**
     * A device already in the found list is connected at once. Otherwise the callback is queued, a
     * SCAN_TIMEOUT timer is armed that fails every queued callback for the address with
     * DEVICE_NOT_FOUND, and a scan starts if none is running.
     */
    public void findAndConnectToDevice(String macAddress, OnDeviceConnectedListener callback) {
        OrbitBluetooth.Device device = getBluetoothDevice(macAddress);
        if (device != null) {
            connectToDevice(device, true, callback);
        }
        else {
            TimeoutTask task = mDeviceLocationTimeoutTasks.get(macAddress);
            if (task == null) {
                mDeviceLocationTimeoutTasks.put(macAddress, task = new TimeoutTask());
            }
            else {
                // Re-arming cancels the earlier timer, so only the newest one can fire.
                task.cancel();
            }

            task.startTimeout(SCAN_TIMEOUT, () -> runConnectionCompletions(macAddress, ConnectionResult.DEVICE_NOT_FOUND));
            // Captured so the wrapper stops the scan at the end only when this call started it.
            final boolean wasScanning = mIsScanning;
            mCompletions.add(macAddress, (errno, device1) -> {
                if (!wasScanning) {
                    stopScanningForDevices();
                }

                if (callback != null) {
                    callback.didConnectToDevice(errno, device1);
                }
            });

            if (!wasScanning) {
                scanForDevices();
            }
        }
    }

    /**
     * Cancels any pending not-found timer and queues the callback. A bootloader-mode device fails
     * at once with FAILED_BLM. An existing connection that is connecting or disconnecting leaves
     * the callback queued for that attempt's result, and a connected one succeeds at once.
     * Otherwise a new EncryptedConnection replaces the entry, and its result runs the completions.
     */
    public void connectToDevice(final OrbitBluetooth.Device device, final boolean isNewDevice, final OnDeviceConnectedListener callback) {
        TimeoutTask task = mDeviceLocationTimeoutTasks.get(device.getMacAddress());
        if (task != null) {
            task.cancel();
        }

        mIsConnecting = true;
        mCompletions.add(device.getMacAddress(), callback);
        if (device.isBootloaderMode()) {
            runConnectionCompletions(device.getMacAddress(), ConnectionResult.FAILED_BLM);
            return;
        }

        // Cancels any ongoing classic discovery before connecting.
        mAdapter.cancelDiscovery();
        EncryptedConnection connection = mConnections.get(device.getMacAddress());
        if (connection != null) {
            int status = connection.getConnectionStatus();
            BTLog.log("%s :: Status: %s", connection.getDevice().getMacAddress(), BTCode.connectionStatus(status));
            switch (status) {
                case BluetoothConnection.ConnectionStatus.CONNECTING:
                case BluetoothConnection.ConnectionStatus.DISCONNECTING:
                    return;
                case BluetoothConnection.ConnectionStatus.CONNECTED:
                    runConnectionCompletions(device.getMacAddress(), ConnectionResult.SUCCESS);
                    return;
                case BluetoothConnection.ConnectionStatus.DISCONNECTED:
                    // A disconnected entry is torn down before it is replaced below.
                    connection.disconnectAndAbortConnection();
                    break;
            }
        }
        // Reached when there is no entry, when the entry is disconnected, or for any status the
        // switch does not list.
        connection = new EncryptedConnection(device, isNewDevice);
        mConnections.put(device.getMacAddress(), connection);
        connection.connectAndPrepareForCommunication(CONNECTION_TIMEOUT, errno -> {
            BTLog.log("BOOM: Finished? %s (errno: %s)", errno == 0, BTCode.connectionResult(errno));
            runConnectionCompletions(device.getMacAddress(), errno);
        });
    }

    /**
     * Clears mIsConnecting right away, then pops and calls the address's callbacks on the main
     * thread. Each callback gets the device of the address's current connection, or null when
     * there is none, for example after DEVICE_NOT_FOUND when no connection was ever made.
     */
    private void runConnectionCompletions(final String macAddress, final int errorResult) {
        BTLog.log("%s - Connection Result: %s", macAddress, BTCode.connectionResult(errorResult));

        mIsConnecting = false;
        mUIHandler.post(() -> {
            List<OnDeviceConnectedListener> completions = mCompletions.popAll(macAddress);
            if (completions == null) return;

            for (OnDeviceConnectedListener c : completions) {
                EncryptedConnection connection = getConnectionForDevice(macAddress);
                c.didConnectToDevice(errorResult, (connection == null) ? null : connection.getDevice());
            }
        });
    }

    void updateDeviceConnectionStateListeners(final OrbitBluetooth.Device device, final int connectionState) {
        BTLog.log("%s - Status: %s", device.getMacAddress(), BTCode.connectionStatus(connectionState));
        // Copies the listener list now, so a listener added after this call is not told about this
        // change.
        final ArrayList<OnDeviceConnectionChangedListener> listeners = new ArrayList<>(mOnDeviceConnectionChangedListeners);
        mUIHandler.post(() -> {
            for (OnDeviceConnectionChangedListener l : listeners) {
                l.onDeviceConnectionChanged(device, connectionState);
            }
        });
    }

    /**
     * Only unknown failure, invalid key and failed encryption pairing count as worth retrying.
     * Time-outs and not-found results do not.
     */
    static boolean shouldRetryConnection(final int error) {
        return error == ConnectionResult.UNKNOWN_FAILURE ||
                error == ConnectionResult.INVALID_KEY ||
                error == ConnectionResult.FAILED_ENCRYPTION_PAIRING;
    }

    /**
     * Also drops the device from the found list, so a later findAndConnectToDevice has to scan for
     * it again.
     */
    public void disconnect(String macAddress) {
        EncryptedConnection connection = mConnections.get(macAddress);
        if (connection != null) {
            connection.disconnectAndAbortConnection();
        }

        mFoundDevices.remove(getBluetoothDevice(macAddress));
    }

    /**
     * Disconnects every connection, then forgets all connections and found devices.
     */
    public void close() {
        for (Map.Entry<String, EncryptedConnection> e : mConnections.entrySet()) {
            e.getValue().disconnectAndAbortConnection();
        }
        mConnections.clear();
        mFoundDevices.clear();
    }

    /**
     * The MAC match ignores case, while the connection and callback maps compare the exact string.
     */
    public OrbitBluetooth.Device getBluetoothDevice(String macAddress) {
        if (macAddress == null) return null;
        for (OrbitBluetooth.Device d : new ArrayList<>(mFoundDevices)) {
            if (d.getMacAddress().equalsIgnoreCase(macAddress)) {
                return d;
            }
        }

        return null;
    }

    public boolean isConnected(Device device) {
        return device != null && isConnected(device.getMacAddress());
    }

    /**
     * True only for an entry whose status is CONNECTED.
     */
    public boolean isConnected(String macAddress) {
        if (macAddress == null) return false;

        EncryptedConnection connection = mConnections.get(macAddress);
        return connection != null && connection.getConnectionStatus() == BluetoothConnection.ConnectionStatus.CONNECTED;
    }

    /**
     * Result codes handed to connect callbacks. SUCCESS is 0, which the connect log line tests
     * with errno == 0.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectionResult {
        int SUCCESS = 0;
        int TIMED_OUT = 1;
        int DEVICE_NOT_FOUND = 2;
        int INVALID_KEY = 3;
        int FAILED_GETTING_SERVER_DEVICE = 4;
        int FAILED_ENCRYPTION_PAIRING = 5;
        int FAILED_BLM = 6;
        int FAILED_TAKE_OVER = 7;
        int GATT_ERROR_133 = -2;
        int UNKNOWN_FAILURE = -1;
    }

    /**
     * Called on the main thread for every accepted scan hit, including repeat hits for a device
     * already found.
     */
    public interface OnTimerUpdatedListener {
        void onBluetoothDeviceFound(OrbitBluetooth.Device device);
    }

    public interface OnDeviceConnectionChangedListener {
        void onDeviceConnectionChanged(OrbitBluetooth.Device device, int newStatus);
    }

    interface OnConnectionEstablishedListener {
        void onConnectionEstablished(int error);
    }

    /**
     * Called on the main thread with a ConnectionResult code. The device is null when no
     * connection entry exists for the address.
     */
    public interface OnDeviceConnectedListener {
        void didConnectToDevice(int errorCode, OrbitBluetooth.Device device);
    }
}
