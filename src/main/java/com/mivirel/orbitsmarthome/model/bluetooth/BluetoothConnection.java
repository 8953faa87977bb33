/*
 * Manages one Bluetooth LE GATT link to a device. It connects with nested retries under one
 * overall timeout, negotiates the MTU, checks that the required characteristics were discovered,
 * lets a subclass run its preparation step, and then serializes writes and routes reads and
 * notification setup. Control runs connectAndPrepareForCommunication → connect → connectGatt, then
 * onConnectionStateChange → onMtuChanged → initiateDiscoverCharacteristics → onServicesDiscovered,
 * which fires the connect callback that starts prepareForCommunication. Two one-shot callback
 * fields carry results back up, one per level; each is cleared before it fires and asserted empty
 * before it is set again. Connection steps, reads and descriptor writes go through the main-thread
 * handler, while characteristic writes and the discovery check run on a per-instance worker
 * thread.
 */
package com.mivirel.orbitsmarthome.model.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivirel.orbitsmarthome.OrbitApplication;
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder.ConnectionResult;
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder.OnConnectionEstablishedListener;
import com.mivirel.orbitsmarthome.model.bluetooth.debug.BTCode;
import com.mivirel.orbitsmarthome.model.bluetooth.debug.BTLog;
import com.mivirel.orbitsmarthome.shared.Assert;
import com.mivirel.orbitsmarthome.shared.OrbitTime;
import com.mivirel.orbitsmarthome.shared.Utilities;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

/**
 * A Bluetooth Connection handles all operations for immediate communication with the device. This includes any Bluetooth
 * specific detail.
 */
public abstract class BluetoothConnection extends BluetoothGattCallback {
    /**
     * The delay between connection attempts
     */
    private static final int GATT_RETRY_CONNECT_DELAY = 500;

    /**
     * The number of connection attempts we should retry
     */
    private static final int GATT_CONNECTION_ATTEMPTS = 5;

    /**
     * The number of connect-and-prepare attempts, also the number of consecutive 133 errors before giving up
     */
    private static final int RECONNECT_ATTEMPTS = 3;

    /**
     * reconnect attempts are cancelled if it has been >= than this duration
     */
    private static final double RECONNECT_CONNECTION_TIMEOUT = OrbitTime.seconds(30);

    /**
     * All in milliseconds: DISCONNECT_SLEEP delays a disconnect's callback, SERVICE_DISCOVER_SLEEP
     * spaces failed discoverServices starts, and GATT_SLEEP is the default pause before and after
     * each characteristic write.
     */
    private static final int DISCONNECT_SLEEP = 500;
    private static final int SERVICE_DISCOVER_SLEEP = 10;
    static final int GATT_SLEEP = 20;

    private static final int MINIMUM_MTU = 23;
    /**
     * The 3 bytes are the ATT write header (one opcode byte and a two-byte handle), so one write
     * carries at most MTU minus 3 bytes; taking off OUR_PROTOCOL_OVERHEAD as well leaves the
     * payload room.
     */
    private static final int BLE_PROTOCOL_OVERHEAD = 3;
    static final int OUR_PROTOCOL_OVERHEAD = 4;
    private static final int TOTAL_PROTOCOL_OVERHEAD = BLE_PROTOCOL_OVERHEAD + OUR_PROTOCOL_OVERHEAD;
    /**
     * Chosen so that 262 - 7 = 255, exactly BYTE_MAX, the largest payload onMtuChanged allows.
     */
    private static final int REQUESTED_MTU = 262;
    private static final int MAXIMUM_MTU = 262;

    private static final int BYTE_MAX = 255;
    /**
     * The default 23-byte ATT MTU minus the 7 overhead bytes, 23 - 7 = 16; in force until an MTU
     * change is reported and again after every reset.
     */
    private static final int MINIMUM_MAX_DATA_LENGTH = 16;

    public interface CreateCallback {
        void onFinished(int result);
    }

    public interface ResultCallback {
        void onFinished(boolean success);
    }

    /**
     * data is null when the read could not be started or ended with a non-success status; every
     * reader waiting on the same characteristic gets the same array.
     */
    public interface ReadCallback {
        void didReadData(byte[] data);
    }

    @IntDef({ConnectionStatus.DISCONNECTED, ConnectionStatus.CONNECTED, ConnectionStatus.CONNECTING, ConnectionStatus.DISCONNECTING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectionStatus {
        int DISCONNECTED = 0;
        int CONNECTED = 1;
        int CONNECTING = 2;
        int DISCONNECTING = 3;
    }

    /**
     * Guards the writes to mGatt in the delayed connectGatt step and in disconnect's close step;
     * other readers take a single local copy instead of locking.
     */
    private final Object GATT_LOCK = new Object();

    private final OrbitBluetooth.Device mDevice;
    private BluetoothGatt mGatt;

    // the connection state (dis/connected/connecting/disconnecting)
    @ConnectionStatus
    private int mStatus;

    // what connection priority we should request
    private int mConnectionPriority;

    // to make sure things happen serially
    private final Queue<WriteOperation> mWriteOperationQueue;
    /**
     * True from the start of a chain of queued writes until runNextWriteOperation finds the queue
     * empty; disconnectAndAbortConnection checks it to decide whether to defer a disconnect.
     */
    private boolean mWriteOperationQueueProcessing;

    // mGattSleep is the duration to sleep between gatt operations to make sure they queue in order.
    private int mGattSleep;

    // indicates if we should reconnect when we are disconnected
    private boolean mShouldReconnect;

    // fired with the result of the current connect-and-prepare attempt
    private OnConnectionEstablishedListener mConnectedAndPreparedCallback;

    // when a device is in the process of connecting, fire this to indicate a successful connection happened.
    private OnConnectionEstablishedListener mOnGattConnectCallback;

    private Set<UUID> mRequiredCharacteristicUuids;

    // a variable to hold the current temporary notification callback.
    private ResultCallback mDidRegisterNotificationsCallback;
    /**
     * Payload bytes allowed per packet, excluding OUR_PROTOCOL_OVERHEAD; set from the reported MTU
     * and enforced by sendPackets.
     */
    private int mMaxDataLength = MINIMUM_MAX_DATA_LENGTH;

    // maps Characteristic UUID with Callback that's waiting for its result
    private final CompletionManager<UUID, ResultCallback> mWriteCallbackManager = new CompletionManager<>();
    /**
     * Several reads of one characteristic can wait here together, and all of them are answered by
     * the next read result for that UUID.
     */
    private final CompletionManager<UUID, ReadCallback> mReadCallbackManager = new CompletionManager<>();

    /**
     * Bounds a whole connect-and-prepare run, retries included; it is given the main-thread
     * handler.
     */
    private final TimeoutTask mConnectionTimeoutTask;
    /**
     * Counts consecutive disconnects with status 133; a disconnect with any other status resets it
     * to 0.
     */
    private int mGatt133ErrorCount;

    private final Handler mUiHandler;
    /**
     * Worker-thread handler for characteristic writes and the discovery check; reset removes
     * everything still pending on it.
     */
    private final Handler mBgHandler;

    /**
     * Calls the overridable getRequiredCharacteristics before any subclass constructor body has
     * run, so an override must not rely on subclass fields. Each instance starts its own
     * HandlerThread, named with a random UUID, which must be started before its looper is
     * requested.
     */
    public BluetoothConnection(@NonNull final OrbitBluetooth.Device device) {
        Assert.exists(device);
        mDevice = device;
        mGatt = null;
        mWriteOperationQueue = new ArrayDeque<>();
        mStatus = ConnectionStatus.DISCONNECTED;
        mRequiredCharacteristicUuids = getRequiredCharacteristics();
        mUiHandler = new Handler(Looper.getMainLooper());
        final HandlerThread workerThread = new HandlerThread("Bluetooth_" + UUID.randomUUID().toString());
        workerThread.start();
        mBgHandler = new Handler(workerThread.getLooper());
        mConnectionTimeoutTask = new TimeoutTask(mUiHandler);
    }

    public final OrbitBluetooth.Device getDevice() {
        return mDevice;
    }

    /**
     * Stores the priority for requestPriority to apply at the next connect or write, and sets the
     * write pacing: CONNECTION_PRIORITY_HIGH writes with no pause, any other value pauses 20 ms
     * before and after each write. reset returns both to -1 and 20 ms, and every connect begins
     * with a disconnect that calls reset, so a value set before connecting is discarded.
     */
    final void setConnectionPriority(final int priority) {
        mConnectionPriority = priority;
        if (priority == BluetoothGatt.CONNECTION_PRIORITY_HIGH) {
            mGattSleep = 0;
        } else {
            mGattSleep = GATT_SLEEP;
        }
    }

    /**
     * Notifies the device finder's listeners only on a real change; direct writes to mStatus, as
     * in disconnectAndAbortConnection and reconnect, notify no one.
     */
    private void setConnectionStatus(@ConnectionStatus final int newStatus) {
        final boolean changed = mStatus != newStatus;
        mStatus = newStatus;
        if (changed) {
            BluetoothDeviceFinder.getInstance().updateDeviceConnectionStateListeners(getDevice(), mStatus);
        }
    }

    @ConnectionStatus
    final int getConnectionStatus() {
        return mStatus;
    }

    /**
     * Default characteristics that must exist in the control service: INCOMING, which sendPacket
     * writes to, and OUTGOING, on which notifications are enabled.
     */
    Set<UUID> getRequiredCharacteristics() {
        final Set<UUID> uuids = new HashSet<>();
        uuids.add(OrbitBluetooth.UUID.INCOMING_CHARACTERISTIC);
        uuids.add(OrbitBluetooth.UUID.OUTGOING_CHARACTERISTIC);
        return uuids;
    }

    /**
     * Runs one GATT-level connect with up to attempts tries. It first disconnects, closing any old
     * GATT, and calls connectGatt only after that disconnect's 500 ms callback plus another 500
     * ms, and only if no abort came in between. The result arrives through mOnGattConnectCallback,
     * fired by discovery, a disconnect or a failure path. Example with 5 attempts: failures retry
     * with 4, 3, 2 and 1; the fifth failure, or any failure after abortConnection, goes straight
     * to callback.
     */
    private void connect(final int attempts, final OnConnectionEstablishedListener callback) {
        Assert.isTrue(mStatus == ConnectionStatus.DISCONNECTED, "Connect should only be called from a disconnected state");
        Assert.isTrue(attempts > 0);

        disconnect(didDisconnect -> {
            BTLog.log("Connecting to device: %s (attempt %d)", getDevice().getName(), attempts);

            mUiHandler.postDelayed(() -> {
                synchronized (GATT_LOCK) {
                    if (mShouldReconnect) {
                        // Picks the connectGatt overload by API level: Oreo and later force LE
                        // transport and the 1M PHY, Marshmallow and later force LE transport, and
                        // older releases use the default; autoConnect is false, so this is a
                        // direct connection.
                        if (Utilities.isOreoOrGreater()) {
                            mGatt = mDevice.getBluetoothDevice().connectGatt(OrbitApplication.getContext(), false, BluetoothConnection.this, BluetoothDevice.TRANSPORT_LE, BluetoothDevice.PHY_LE_1M_MASK);
                        } else if (Utilities.isMarshmallowOrGreater()) {
                            mGatt = mDevice.getBluetoothDevice().connectGatt(OrbitApplication.getContext(), false, BluetoothConnection.this, BluetoothDevice.TRANSPORT_LE);
                        } else {
                            mGatt = mDevice.getBluetoothDevice().connectGatt(OrbitApplication.getContext(), false, BluetoothConnection.this);
                        }
                    }
                }
            }, GATT_RETRY_CONNECT_DELAY);
        });
        // Set at once, right after disconnect set DISCONNECTED, so listeners see the attempt begin
        // before the delayed connectGatt runs.
        setConnectionStatus(ConnectionStatus.CONNECTING);
        Assert.isNull(mOnGattConnectCallback);
        mOnGattConnectCallback = connectionStatus -> {
            // A failure retries with one fewer attempt 500 ms later, but only while reconnecting
            // is still wanted.
            if (connectionStatus != BluetoothGatt.GATT_SUCCESS && mShouldReconnect && attempts > 1) {
                mUiHandler.postDelayed(() -> {
                    if (mShouldReconnect) {
                        connect(attempts - 1, callback);
                    }
                }, GATT_RETRY_CONNECT_DELAY);
            } else {
                callback.onConnectionEstablished(connectionStatus);
            }
        };
    }

    /**
     * Fires the pending connect callback with the given status and disconnects on failure.
     */
    private void finishDidConnectWithStatus(final int status) {
        fireDidConnectCallback(status);
        // The link is torn down only after the listener has run, so a retry that the listener
        // posts will find a DISCONNECTED state.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            disconnect();
        }
    }

    /**
     * Calls the callback if it exists, otherwise does nothing
     *
     * @param status the status to report to the callback
     */
    private void fireDidConnectCallback(final int status) {
        final OnConnectionEstablishedListener callback = mOnGattConnectCallback;
        if (callback == null) {
            return;
        }

        // always null the callback for connection attempts
        mOnGattConnectCallback = null;
        BTLog.log("Did connect: %s (code %s)", status == BluetoothGatt.GATT_SUCCESS, BTCode.connectionResult(status));
        callback.onConnectionEstablished(status);
    }

    /**
     * While a write chain is running, this only marks DISCONNECTING, without notifying listeners,
     * and the queue methods perform the real disconnect once the queue drains; otherwise it
     * disconnects at once. Holding the queue monitor keeps this check atomic with the queue's own
     * check of the flag.
     */
    final void disconnectAndAbortConnection() {
        synchronized (mWriteOperationQueue) {
            if (mWriteOperationQueueProcessing) {
                mStatus = ConnectionStatus.DISCONNECTING;
            } else {
                disconnectAndAbortConnectionInternal();
            }
        }
    }

    /**
     * Reconnects are stopped first, so the pending connect listener and attempt callback report
     * the failure to the caller instead of scheduling another try.
     */
    private void disconnectAndAbortConnectionInternal() {
        abortConnection();
        finishDidConnectWithStatus(ConnectionResult.UNKNOWN_FAILURE); // Use an unknown reason.
        disconnect();
    }

    private void disconnect() {
        disconnect(null);
    }

    /**
     * Performs disconnect and calls the callback
     *
     * @param callback a callback to call after disconnecting
     */
    private void disconnect(@Nullable final ResultCallback callback) {
        BTLog.log("Disconnect device: %s", getDevice().getName());
        // A disconnect alone does not stop retries: while reconnecting is still allowed, the
        // connect listener fired here may schedule another attempt.
        fireDidConnectCallback(ConnectionResult.UNKNOWN_FAILURE);
        // Queued writes, pending callbacks and worker-thread tasks are dropped before the GATT
        // goes away.
        reset();

        BTLog.log("Closing gatt connection for device: %s", getDevice().getName());
        // Posts on one looper run in order, so this refresh, 600 ms pause and close run before the
        // delayed callback below and before any connectGatt posted afterwards.
        mUiHandler.post(() -> {
            // lock because asynchronous mGatt is modified in other places in signal callbacks etc
            BluetoothGatt localBluetoothGatt;
            synchronized (GATT_LOCK) {
                localBluetoothGatt = mGatt;
                mGatt = null;
            }

            if (localBluetoothGatt != null) {
                clearCache(localBluetoothGatt);
                sleep(600);
                localBluetoothGatt.close();
            }
        });

        // Reported right away, before the posted close step has actually run.
        setConnectionStatus(ConnectionStatus.DISCONNECTED);

        // Sleep needed for cleanup purposes.
        if (callback != null) {
            // The callback always gets true, 500 ms later.
            mUiHandler.postDelayed(() -> {
                callback.onFinished(true);
            }, DISCONNECT_SLEEP);
        }
    }

    /**
     * Blocks the calling thread; an interrupt only ends the pause early, and the exception is
     * discarded.
     */
    private void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Stops any further reconnect attempts
     */
    void abortConnection() {
        BTLog.log("Aborting Connection");
        // Every retry and delayed connect checks this flag before acting;
        // connectAndPrepareForCommunication sets it back to true.
        mShouldReconnect = false;
    }

    /**
     * Tries discoverServices up to 20 times, 10 ms apart, so about 200 ms at most. A true return
     * only means discovery began; its result arrives in onServicesDiscovered. With no GATT, the
     * pending attempt fails at once; if no start succeeds, the link is reconnected after 2
     * seconds.
     */
    private void initiateDiscoverCharacteristics() {
        if (mGatt == null) {
            BTLog.logE("Not connected when discovering characteristics");
            finishDidConnectWithStatus(ConnectionResult.UNKNOWN_FAILURE);      //-1 status for unknown reason.  to clean up and get a callback.
            return;
        }
        boolean success = false;
        // retry starting the discovery a limited number of times
        for (int i = 0; i < 20; i++) {
            if (mGatt.discoverServices()) {
                success = true;
                break;
            } else {
                BTLog.logE("failed to discover: %d", i);
            }
            sleep(SERVICE_DISCOVER_SLEEP);
        }

        BTLog.log("Finished discovering. Success state is: %s", success);

        if (!success) {
            BTLog.logE("Failed to discover services");
            reconnect(2, null);
        }
    }

    /**
     * prepareForCommunication hands control to the subclass in order to prepare the device for communication.
     * This includes handling any required steps, such as authentication. Override if needed; the default
     * implementation calls the completion handler immediately since there's no work to do.
     *
     * DO NOT call this directly. Use connectAndPrepareForCommunication.
     *
     * @param callback the callback to execute when the upper class is finished.
     */
    void prepareForCommunication(final OnConnectionEstablishedListener callback) {
        Assert.exists(mGatt);
        BTLog.log("Preparing device: %s", getDevice().getName());
        // A non-success status from an override makes the connect cycle mark the link
        // DISCONNECTED, report the status and disconnect.
        callback.onConnectionEstablished(BluetoothGatt.GATT_SUCCESS);
    }

    /**
     * Tears the link down, shows CONNECTING to listeners, and after delay seconds starts a fresh
     * run with RECONNECT_CONNECTION_TIMEOUT; for example, a delay of 1 waits 1000 ms. If
     * abortConnection runs in the meantime, the status settles on DISCONNECTED instead. callback
     * may be null.
     */
    final void reconnect(final double delay, final OnConnectionEstablishedListener callback) {
        Assert.isTrue(delay >= 0);
        disconnect();
        BTLog.log("Queueing reconnect");
        setConnectionStatus(ConnectionStatus.CONNECTING);
        mUiHandler.postDelayed(() -> {
            if (!mShouldReconnect) {
                BTLog.log("Reconnect called but should not reconnect");
                setConnectionStatus(ConnectionStatus.DISCONNECTED);
                return;
            }

            // connecting requires a disconnected state
            mStatus = ConnectionStatus.DISCONNECTED;

            // mStatus was set directly above, so listeners keep seeing CONNECTING throughout the
            // new run.
            connectAndPrepareForCommunication(RECONNECT_CONNECTION_TIMEOUT, status -> {
                if (callback != null) {
                    callback.onConnectionEstablished(status);
                }
            });
        }, (long) (delay * 1000.0));
    }


    /**
     * Connects and prepares for communication, retrying within the given timeout.
     *
     * @param timeout the time after which the attempt is abandoned
     * @param callback the callback to execute when finished
     */
    final void connectAndPrepareForCommunication(final double timeout, final OnConnectionEstablishedListener callback) {
        // Re-enables reconnecting, which abortConnection or a run of 133 errors may have turned
        // off.
        mShouldReconnect = true;
        // start the timeout
        mConnectionTimeoutTask.startTimeout(timeout, () -> {
            fireConnectAndPrepareCallbackWithStatus(ConnectionResult.TIMED_OUT);
            disconnect();
        });
        // RECONNECT_ATTEMPTS cycles, each with GATT_CONNECTION_ATTEMPTS connectGatt tries, so one
        // run can reach 3 × 5 = 15 connectGatt calls when every failure allows a retry.
        connectAndPrepareForCommunicationInternal(RECONNECT_ATTEMPTS, callback);
    }

    /**
     * Connect and prepare for communication, retrying while the error allows a retry.
     * DO NOT CALL THIS METHOD DIRECTLY. THIS KEEPS REFERENCES TO CALLBACKS
     *
     * @param attempts the number of connect->prepare cycles to try
     * @param callback the callback to execute when finished
     */
    private void connectAndPrepareForCommunicationInternal(int attempts, final OnConnectionEstablishedListener callback) {

        // Retries re-enter here. This holds because each failure path clears the attempt callback
        // and disconnects, setting DISCONNECTED, before the posted retry runs.
        Assert.isTrue(mStatus != ConnectionStatus.CONNECTING);
        Assert.isTrue(attempts > 0);
        Assert.isNull(mConnectedAndPreparedCallback);

        // Example with 3 attempts: a failure that BluetoothDeviceFinder.shouldRetryConnection
        // accepts retries with 2 and then 1, each after 500 ms. The third failure, a status it
        // rejects, an abort or a success cancels the timeout and reports to callback.
        mConnectedAndPreparedCallback = resultOfFailedAttempt -> {
            final boolean shouldReconnect = BluetoothDeviceFinder.shouldRetryConnection(resultOfFailedAttempt);

            if (resultOfFailedAttempt != BluetoothGatt.GATT_SUCCESS && shouldReconnect && mShouldReconnect && attempts > 1) {
                mUiHandler.postDelayed(() -> {
                    if (mShouldReconnect) {
                        connectAndPrepareForCommunicationInternal(attempts - 1, callback);
                    }
                }, GATT_RETRY_CONNECT_DELAY);
            } else {
                mConnectionTimeoutTask.cancel();
                callback.onConnectionEstablished(resultOfFailedAttempt);
            }
        };

        // Success here means the required characteristics were found, so the subclass preparation
        // runs; a failure reports this cycle's status and closes the link before any retry.
        connect(GATT_CONNECTION_ATTEMPTS, connectStatus -> {
            if (connectStatus == BluetoothGatt.GATT_SUCCESS) {
                prepareForCommunication(prepareStatus -> {
                    // The timeout is cancelled only once preparation succeeds, so it bounds both
                    // connecting and preparing, retries included.
                    if (prepareStatus == BluetoothGatt.GATT_SUCCESS) {
                        mConnectionTimeoutTask.cancel();
                    }
                    // This is the one place that sets CONNECTED, so listeners see it only after
                    // preparation succeeds.
                    setConnectionStatus(prepareStatus == BluetoothGatt.GATT_SUCCESS ? ConnectionStatus.CONNECTED : ConnectionStatus.DISCONNECTED);
                    fireConnectAndPrepareCallbackWithStatus(prepareStatus);

                    if (prepareStatus != BluetoothGatt.GATT_SUCCESS) {
                        disconnect();
                    }
                });
            } else {
                fireConnectAndPrepareCallbackWithStatus(connectStatus);
                disconnect();
            }
        });
    }

    /**
     * Calls the callback of the current connection attempt, if any. The callback is nulled afterwards.
     * DO NOT CALL THIS METHOD DIRECTLY. THIS KEEPS REFERENCES TO CALLBACKS
     */
    private void fireConnectAndPrepareCallbackWithStatus(final int status) {
        if (mConnectedAndPreparedCallback == null) {
            return;
        }

        if (status != BluetoothGatt.GATT_SUCCESS) {
            BTLog.logD(new RuntimeException("Bluetooth connection error: " + BTCode.connectionResult(status)));
        }
        // Cleared before posting, so a second fire, such as the timeout racing a normal result,
        // finds nothing; the callback itself runs later on the main handler.
        final OnConnectionEstablishedListener callback = mConnectedAndPreparedCallback;
        mConnectedAndPreparedCallback = null;
        mUiHandler.post(() -> {
            callback.onConnectionEstablished(status);
        });
    }

    /**
     * Returns per-connection state to its defaults: queued writes are discarded without running
     * their callbacks, the chain is marked idle, no priority is pending, writes pause 20 ms, and
     * packets are limited to 16 payload bytes. mStatus and mGatt are left alone.
     */
    public void reset() {
        mDidRegisterNotificationsCallback = null;
        mWriteOperationQueue.clear();
        mReadCallbackManager.clear();
        mWriteCallbackManager.clear();
        mBgHandler.removeCallbacksAndMessages(null); // clear all the bg operations
        mWriteOperationQueueProcessing = false;
        mConnectionPriority = -1;
        mGattSleep = GATT_SLEEP;
        mMaxDataLength = MINIMUM_MAX_DATA_LENGTH;
    }

    public int getMaxDataLength() {
        return mMaxDataLength;
    }

    /**
     * Queues the packets as one group with a shared id, in order, with the callback only on the
     * last; for example, 3 packets become writes with callbacks null, null and callback. Each
     * packet may be at most mMaxDataLength + 4 bytes: 259 at a 262 MTU, or 20 at the default 23.
     * The queue is started after the lock is released.
     */
    private void sendPackets(final List<byte[]> packets, final BluetoothGattCharacteristic characteristic, final ResultCallback callback) {
        synchronized (mWriteOperationQueue) {
            final int operationGroupId = WriteOperation.getOperationGroupId();

            for (int i = 0; i < packets.size(); i++) {
                final byte[] packet = packets.get(i);
                Assert.isTrue(packet.length <= mMaxDataLength + OUR_PROTOCOL_OVERHEAD);
                final WriteOperation operation = new WriteOperation(operationGroupId, characteristic, packet, i == packets.size() - 1 ? callback : null);
                mWriteOperationQueue.add(operation);
            }
        }

        processWriteOperationQueue();
    }


    /**
     * If the GATT, control service or characteristic is missing, the callback gets false at once
     * and nothing is queued.
     */
    final void sendPacket(final byte[] packets, @Nullable final ResultCallback callback) {
        final BluetoothGattCharacteristic gattCharacteristic = getCharacteristic(OrbitBluetooth.UUID.INCOMING_CHARACTERISTIC);
        if (gattCharacteristic == null) {
            if (callback != null) {
                callback.onFinished(false);
            }
            return;
        }
        sendPacket(packets, gattCharacteristic, callback);
    }

    /**
     * A single packet becomes a one-element group, so it goes through the same serialized queue.
     */
    final void sendPacket(final byte[] packets, @NonNull final BluetoothGattCharacteristic gattCharacteristic, final ResultCallback callback) {
        final List<byte[]> packetList = new ArrayList<>(1);
        packetList.add(packets);
        sendPackets(packetList, gattCharacteristic, callback);
    }

    final void sendPackets(final List<byte[]> packets, final ResultCallback callback) {
        final BluetoothGattCharacteristic gattCharacteristic = getCharacteristic(OrbitBluetooth.UUID.INCOMING_CHARACTERISTIC);
        if (gattCharacteristic == null) {
            if (callback != null) {
                callback.onFinished(false);
            }
            return;
        }

        sendPackets(packets, gattCharacteristic, callback);
    }


    /**
     * Derives the payload limit from the reported MTU, then continues the connect sequence with
     * discovery. Example: 262 gives 262 - 7 = 255, 185 gives 178, 23 gives 16, and anything above
     * 262 is capped at 255.
     */
    @Override
    public void onMtuChanged(final BluetoothGatt gatt, final int mtu, final int status) {
        super.onMtuChanged(gatt, mtu, status);
        BTLog.logD("MTU: " + mtu);

        if (mtu > REQUESTED_MTU) {
            mMaxDataLength = BYTE_MAX;
        } else {
            mMaxDataLength = mtu - TOTAL_PROTOCOL_OVERHEAD;
        }
        initiateDiscoverCharacteristics();
    }

    /**
     * writes a value to the given characteristic on the background handler.
     */
    private void writeCharacteristic(@NonNull final byte[] value, @NonNull final BluetoothGattCharacteristic characteristic, @Nullable final ResultCallback callback) {
        mBgHandler.post(() -> {
            sleep(mGattSleep);
            // Registered before the write starts, so onCharacteristicWrite, which can arrive on
            // another thread, finds it.
            mWriteCallbackManager.add(characteristic.getUuid(), callback);
            characteristic.setValue(value);
            // Read once into a local because disconnect can set mGatt to null from the main thread
            // at any time.
            final BluetoothGatt localBluetoothGatt = mGatt;
            if (localBluetoothGatt == null) {
                return;
            }
            // A pending priority change is applied just before the write.
            requestPriority(localBluetoothGatt);
            final boolean success = localBluetoothGatt.writeCharacteristic(characteristic);
            sleep(mGattSleep);

            // A write that is refused gets no onCharacteristicWrite, so the registered callback is
            // removed and told false here to keep the queue moving.
            if (!success) {
                BTLog.logE("Failed to write characteristic. Resource busy?");
                if (callback != null) {
                    mWriteCallbackManager.pop(characteristic.getUuid());
                    callback.onFinished(false);
                }
            }
        });
    }

    // starts running the queued write operations one after another, unless already running
    private void processWriteOperationQueue() {
        synchronized (mWriteOperationQueue) {
            if (mWriteOperationQueueProcessing) {
                // Some write operation is currently running, so we just add it on the queue and
                // when the write is finished, the queue is processed
                return;
            }

            // An empty queue is also where a disconnect deferred by disconnectAndAbortConnection
            // is carried out.
            if (mWriteOperationQueue.isEmpty()) {
                if (mStatus == ConnectionStatus.DISCONNECTING) {
                    disconnectAndAbortConnectionInternal();
                }
                return;
            }
            // Set under the lock before the first write, so concurrent senders only enqueue;
            // runNextWriteOperation clears it when the queue runs dry.
            mWriteOperationQueueProcessing = true;
            runNextWriteOperation();
        }
    }

    /**
     * Takes the next write under the lock and runs it outside it; each write's completion calls
     * this again, so writes run strictly one at a time. The characteristic is looked up by UUID at
     * this point, against the current GATT, and one that cannot be found fails only that
     * operation.
     */
    private void runNextWriteOperation() {
        final WriteOperation nextWriteOperation;
        synchronized (mWriteOperationQueue) {
            if (mWriteOperationQueue.isEmpty()) {
                mWriteOperationQueueProcessing = false;
                if (mStatus == ConnectionStatus.DISCONNECTING) {
                    disconnectAndAbortConnectionInternal();
                }
                return;
            }
            nextWriteOperation = mWriteOperationQueue.remove();
        }

        final BluetoothGattCharacteristic characteristic = getCharacteristic(nextWriteOperation.characteristicUuid);
        if (characteristic == null) {
            BTLog.logE("Unable to fetch characteristic with UUID: %s", nextWriteOperation.characteristicUuid);
            nextWriteOperation.onFinished(false);
            runNextWriteOperation(); // treat as failed, but run next op
            return;
        }
        writeCharacteristic(nextWriteOperation.value, characteristic, didSucceedToWrite -> {
            nextWriteOperation.onFinished(didSucceedToWrite);

            // In case of failure, we should remove all packets that are in the same
            // group operation
            if (!didSucceedToWrite) {
                // Example: group 7 holds A, B and C, and A fails; A and B carry no callback, C's
                // callback gets false once, and the next group then starts.
                synchronized (mWriteOperationQueue) {
                    while (!mWriteOperationQueue.isEmpty()) {
                        final WriteOperation writeOperation = mWriteOperationQueue.peek();
                        if (writeOperation == null || writeOperation.id != nextWriteOperation.id) {
                            break;
                        }
                        // We just skip the current packet
                        writeOperation.onFinished(false);
                        mWriteOperationQueue.remove();
                    }
                }
            }

            runNextWriteOperation();
        });
    }

    /**
     * Called at connect and before every write, so a request the stack refused is tried again at
     * the next write.
     */
    private void requestPriority(@Nullable final BluetoothGatt gatt) {
        if (gatt == null || mConnectionPriority == -1) {
            return;
        }
        // -1 marks the priority as applied; on failure keep it to retry on the next request
        int code = -1;
        if (!gatt.requestConnectionPriority(mConnectionPriority)) {
            code = mConnectionPriority;
        }

        mConnectionPriority = code;
        BTLog.log("Connection Priority Set: %s", mConnectionPriority);
    }

    /**
     * Requires an open GATT. The callback is queued under the UUID before the read starts on the
     * main handler; if the stack refuses the read, every callback waiting on that UUID, including
     * ones from earlier reads, gets null.
     */
    final void readCharacteristic(@NonNull final BluetoothGattCharacteristic characteristic, @NonNull final ReadCallback callback) {
        Assert.exists(mGatt);
        mReadCallbackManager.add(characteristic.getUuid(), callback);
        mUiHandler.post(() -> {
            if (!mGatt.readCharacteristic(characteristic)) {
                final List<ReadCallback> callbacks = mReadCallbackManager.popAll(characteristic.getUuid());
                if (callbacks != null) {
                    for (final ReadCallback pending : callbacks) {
                        pending.didReadData(null);
                    }
                }
            }
        });
    }

    /**
     * Enables notifications on OUTGOING in two steps: switching them on locally, then writing
     * ENABLE_NOTIFICATION_VALUE to its descriptor on the main handler, with the result arriving in
     * onDescriptorWrite. With no GATT, a local failure or no descriptor, the callback gets false
     * at once. A callback still waiting from an earlier call gets false before it is replaced.
     */
    void registerForNotifications(@NonNull final ResultCallback callback) {
        final BluetoothGatt localBluetoothGatt = mGatt;
        if (localBluetoothGatt == null) {
            callback.onFinished(false);
            return;
        }

        final BluetoothGattCharacteristic gattCharacteristic = getCharacteristic(OrbitBluetooth.UUID.OUTGOING_CHARACTERISTIC);
        Assert.exists(gattCharacteristic);

        BTLog.log("register for notifications");
        if (mDidRegisterNotificationsCallback != null) {
            BTLog.logE("Firing callback which shouldn't exist");
            mDidRegisterNotificationsCallback.onFinished(false);
        }
        mDidRegisterNotificationsCallback = callback;

        boolean success = localBluetoothGatt.setCharacteristicNotification(gattCharacteristic, true);
        final BluetoothGattDescriptor gattDescriptor = gattCharacteristic.getDescriptor(OrbitBluetooth.UUID.OUTGOING_DESCRIPTOR);
        if (!success || gattDescriptor == null) {
            if (!success) {
                BTLog.logE("Failed to enable characteristic notification");
            }
            mDidRegisterNotificationsCallback = null;
            callback.onFinished(false);
            return;
        }
        gattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

        mUiHandler.post(() -> localBluetoothGatt.writeDescriptor(gattDescriptor));
    }

    /**
     * Invokes BluetoothGatt's refresh method, which is outside the public API and found by
     * reflection, to drop cached services; a true result starts a new discovery, so
     * onServicesDiscovered runs again. Any reflection failure is printed and returned as false.
     */
    private boolean clearCache(final BluetoothGatt localBluetoothGatt) {
        boolean refresh = false;
        try {
            final Method refreshMethod = localBluetoothGatt.getClass().getMethod("refresh");
            if (refreshMethod != null) {
                refresh = (boolean) (Boolean) refreshMethod.invoke(localBluetoothGatt);
                if (refresh) {
                    localBluetoothGatt.discoverServices();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return refresh;
    }

    /**
     * Searches only CONTROL_SERVICE on the current GATT; returns null when there is no GATT, the
     * service was not discovered, or the characteristic is absent.
     */
    @Nullable
    BluetoothGattCharacteristic getCharacteristic(@NonNull UUID uuid) {
        final BluetoothGatt localBluetoothGatt = mGatt;
        if (localBluetoothGatt == null) {
            return null;
        }

        final BluetoothGattService service = localBluetoothGatt.getService(OrbitBluetooth.UUID.CONTROL_SERVICE);

        if (service == null) {
            return null;
        }

        return service.getCharacteristic(uuid);
    }

    /**
     * Pauses 600 ms on the callback thread before acting. On connect, it requests priority and MTU
     * on the main handler and starts discovery directly if the MTU request cannot start. newState
     * values other than connected and disconnected are ignored.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        BTLog.log("Android Connection status changed: %s - %d\tstatus: %s", BTCode.bluetoothState(newState), newState, BTCode.gattStatus(status));
        BTLog.log("connection status: %s", BTCode.connectionStatus(mStatus));

        sleep(600);

        switch (newState) {
            case BluetoothProfile.STATE_CONNECTED:
                // request the priority and a larger MTU; discovery continues in onMtuChanged
                mUiHandler.post(() -> {
                    requestPriority(gatt);
                    if (!gatt.requestMtu(REQUESTED_MTU)) {
                        initiateDiscoverCharacteristics();
                    }
                });
                break;
            case BluetoothProfile.STATE_DISCONNECTED:
                // Example: disconnect statuses 133, 133, 133 reach the limit on the third; 133, 8,
                // 133 leaves the count at 1.
                if (status == 133) {
                    mGatt133ErrorCount++;
                    BTLog.log("GATT 133 COUNT: " + mGatt133ErrorCount);
                } else {
                    mGatt133ErrorCount = 0;
                    BTLog.logD("GATT 133 COUNT RESET");
                }

                // Turning off reconnects first means a pending connect listener and attempt
                // callback report GATT_ERROR_133 instead of retrying, and the timeout is
                // cancelled.
                if (mGatt133ErrorCount >= RECONNECT_ATTEMPTS) {
                    mShouldReconnect = false;
                    mGatt133ErrorCount = 0;

                    // too many consecutive 133 errors, give up on this connection
                    finishDidConnectWithStatus(ConnectionResult.GATT_ERROR_133);
                    return;
                }

                // CONNECTED means an established link dropped, so a new run starts after 1 second.
                // CONNECTING fails the current try, which lets connect retry if allowed.
                // DISCONNECTING and DISCONNECTED only finish the cleanup.
                switch (mStatus) {
                    case ConnectionStatus.CONNECTED:
                        reconnect(1, null);
                        break;
                    case ConnectionStatus.CONNECTING:
                        finishDidConnectWithStatus(ConnectionResult.UNKNOWN_FAILURE); // Use an unknown reason.
                        break;
                    case ConnectionStatus.DISCONNECTING:
                        disconnect();
                        break;
                    case ConnectionStatus.DISCONNECTED:
                        disconnect();
                        break;
                }
                break;
        }
    }

    /**
     * Checked on the worker thread. If a required characteristic is still missing, refreshing the
     * cache starts another discovery and brings this method back; once all are present, the
     * discovery status goes to the pending connect callback, and a non-success status also closes
     * the link.
     */
    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
        super.onServicesDiscovered(gatt, status);
        if (status != BluetoothGatt.GATT_SUCCESS) {
            BTLog.logE("GATT discover services status: false %s", BTCode.gattStatus(status));
        }

        mBgHandler.post(() -> {
            BTLog.log("checking if services exist");
            if (mGatt == null) {
                BTLog.log("No gatt object");
                return;
            }

            boolean retryDiscovered = false;
            for (UUID uuid : mRequiredCharacteristicUuids) {
                BluetoothGattCharacteristic characteristic = getCharacteristic(uuid);
                if (characteristic == null) {
                    retryDiscovered = true;
                    break;
                }
            }

            if (retryDiscovered) {
                // refreshing the cache re-initiates service discovery
                clearCache(mGatt);
            } else {
                BTLog.log("Found all %d required services! :)", mRequiredCharacteristicUuids.size());
                fireDidConnectCallback(status);
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    disconnect();
                }
            }
        });
    }

    /**
     * The result is true when the write succeeded or, whatever the status, when the device is in
     * bootloader mode. The callback is cleared before the call, so a second descriptor result
     * finds nothing.
     */
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        BTLog.log("Wrote descriptor: %s %s", status == BluetoothGatt.GATT_SUCCESS, BTCode.gattStatus(status));
        ResultCallback callback = mDidRegisterNotificationsCallback;
        mDidRegisterNotificationsCallback = null;

        if (callback != null) {
            boolean didSucceed = !(status != BluetoothGatt.GATT_SUCCESS && !getDevice().isBootloaderMode());
            callback.onFinished(didSucceed);
        }
    }

    /**
     * Every callback waiting on this UUID is removed and given the value, or null on a non-success
     * status.
     */
    @Override
    public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
        super.onCharacteristicRead(gatt, characteristic, status);

        byte[] response = null;
        if (status == BluetoothGatt.GATT_SUCCESS) {
            response = characteristic.getValue();
        } else {
            BTLog.logE("GATT read status: false %s", BTCode.gattStatus(status));
        }
        List<ReadCallback> callbacks = mReadCallbackManager.popAll(characteristic.getUuid());
        if (callbacks != null) {
            for (final ReadCallback callback : callbacks) {
                callback.didReadData(response);
            }
        }
    }

    /**
     * The write queue runs one write at a time, so exactly one callback should be waiting per
     * UUID; other counts are only logged. The popped callback's result drives
     * runNextWriteOperation forward.
     */
    @Override
    public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        final int count = mWriteCallbackManager.count(characteristic.getUuid());
        if (count != 1) {
            BTLog.logE("There are %d callbacks left. Expected only 1", count);
        }

        final ResultCallback callback = mWriteCallbackManager.pop(characteristic.getUuid());
        if (status != BluetoothGatt.GATT_SUCCESS) {
            BTLog.logE("GATT write status: false %s", BTCode.gattStatus(status));
        }
        if (callback != null) {
            callback.onFinished(status == BluetoothGatt.GATT_SUCCESS);
        }
    }

    /**
     * The target is stored as a UUID and looked up again when the operation runs. The group
     * counter is shared by all connections through the class lock; only neighbouring queue entries
     * are compared for equality, so ids need only differ between consecutive sends.
     */
    private static class WriteOperation {
        // groups the packets of one send so they can be skipped together on failure
        private static int LAST_ID = 0;
        private static synchronized int getOperationGroupId() {
            return LAST_ID++;
        }

        int id;
        UUID characteristicUuid;
        byte[] value;
        ResultCallback callback;

        WriteOperation(int operationGroupId, BluetoothGattCharacteristic characteristic, byte[] value, ResultCallback callback) {
            this.id = operationGroupId;
            this.characteristicUuid = characteristic.getUuid();
            this.value = value;
            this.callback = callback;
        }

        /**
         * Does nothing for packets that carry no callback, which is every packet in a group except
         * the last.
         */
        void onFinished(boolean operationSuccessful){
            if(callback != null) callback.onFinished(operationSuccessful);
        }

    }
}
