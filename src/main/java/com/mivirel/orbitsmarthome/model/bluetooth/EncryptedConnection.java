/*
 * Runs an encrypted session with one device over a Bluetooth GATT link, built on the base
 * connection. Setup goes through prepareForCommunication in order: it finds or creates the model
 * record, loads the network key and mesh id, provisions the device if needed, sends a 20-byte seed
 * with the IV and both counters, polls for the device's IV reply, enables notifications, and
 * finishes with a device-info request. Each outgoing 16-byte slice is XORed with the AES-ECB
 * encryption of the IV plus a little-endian counter. Incoming notifications are decrypted on a
 * private handler thread by trying successive counter values until the checksum matches. Mesh
 * frames pass through per-destination queues that number, retry, time out and acknowledge them,
 * while protobuf frames are packed and sent directly; reset() fails pending work and draws a fresh
 * IV and fresh counters.
 */
package com.mivirel.orbitsmarthome.model.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.core.util.Pair;

import com.google.protobuf.InvalidProtocolBufferException;
import com.mivirel.orbitsmarthome.model.Bridge;
import com.mivirel.orbitsmarthome.model.Device;
import com.mivirel.orbitsmarthome.model.FloodSensor;
import com.mivirel.orbitsmarthome.model.Mesh;
import com.mivirel.orbitsmarthome.model.Model;
import com.mivirel.orbitsmarthome.model.SprinklerTimer;
import com.mivirel.orbitsmarthome.model.bluetooth.actions.Action;
import com.mivirel.orbitsmarthome.model.bluetooth.actions.ActionFactory;
import com.mivirel.orbitsmarthome.model.bluetooth.debug.BTLog;
import com.mivirel.orbitsmarthome.model.bluetooth.messages.MeshFrame;
import com.mivirel.orbitsmarthome.model.bluetooth.messages.MeshFrameFactory;
import com.mivirel.orbitsmarthome.model.bluetooth.messages.MessageFrame;
import com.mivirel.orbitsmarthome.model.bluetooth.messages.ProtobufFrame;
import com.mivirel.orbitsmarthome.model.modelUtils.CreateUtils;
import com.mivirel.orbitsmarthome.shared.Assert;
import com.mivirel.orbitsmarthome.shared.Crashlytics;
import com.mivirel.orbitsmarthome.shared.Utilities;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Incoming notifications are handled on the mDecryptHandler thread and post-setup work runs on a
 * Timer thread, so the mesh queues guard their shared state with their own locks.
 */
public class EncryptedConnection extends BluetoothConnection {

    /**
     * Length of the handshake in both directions: 12 IV bytes plus two 4-byte counters going out,
     * and a reply whose bytes 5 to 19 must all be zero.
     */
    private static final int AES_MESSAGE_SIZE = 20;
    /**
     * Keystream block size: each slice of a message body up to this length consumes exactly one
     * counter value.
     */
    private static final int CRYPT_PACKET_SIZE = 16;
    /**
     * Number of counter values tried on one incoming message before it is rejected.
     */
    private static final int DECRYPTION_COUNTER_ATTEMPTS = 20;
    /**
     * Reads of the AES init characteristic, 20 ms apart, before setup gives up, so about two
     * seconds of sleeping plus read time at most.
     */
    private static final int INIT_VECTOR_READ_ATTEMPTS = 100;

    /**
     * Static, so decryption is serialized across every EncryptedConnection instance, not only
     * within one.
     */
    private static final Object DECRYPTION_LOCK = new Object();

    /**
     * Value written into the last IV byte; each counted decryption failure adds
     * CONNECTION_INTERVAL_INCREMENT, so two failures give 36.
     */
    private static final int CONNECTION_INTERVAL_INITIAL = 30;
    private static final int CONNECTION_INTERVAL_INCREMENT = 3;

    /**
     * Posts to a dedicated HandlerThread, so incoming notifications are processed one at a time in
     * arrival order, off the thread that delivers them; the mesh queues' timeouts use it too.
     */
    private final Handler mDecryptHandler;

    /**
     * Listener parked by finishPrepareProtocol when the device-info request succeeded but no
     * device-info reply has been handled yet; the first such reply completes it with SUCCESS and
     * clears it.
     */
    private BluetoothDeviceFinder.OnConnectionEstablishedListener mGotDeviceInfoCallback;

    /**
     * Counts decryption failures for the life of this object; reset(int) turns it into a longer
     * connection interval, and reset() does not clear it.
     */
    private int mDisconnectCount = 0;

    /**
     * Only ever initialized in encrypt mode: it produces keystream blocks for both directions and
     * is never used to decrypt.
     */
    private Cipher mCryptCipher;
    private byte[] mKey;
    /**
     * Twelve bytes: 0 to 3 come from the device's reply, 4 to 10 stay random, and 11 holds the
     * connection interval.
     */
    private byte[] mIV;
    /**
     * Counter for the next incoming slice; only handleTheMessage advances it.
     */
    private int mDecryptionCounter;
    /**
     * Counter for the next outgoing slice, advanced once per slice in encryptMessage; both
     * counters start random and are sent to the device in the AES packet.
     */
    private int mEncryptionCounter;
    /**
     * Taken from byte 4 of the device's IV reply and passed to every frame pack and unpack.
     */
    private byte mProtocolVersion;
    /**
     * Id stamped on each protobuf message; as a byte it wraps after 256 messages.
     */
    private byte mMessageIdSending;
    /**
     * Mesh id of the connected device, parsed from the model; it stays 0 until set, and the mesh
     * queues reject 0 as a destination.
     */
    private short mBluetoothDeviceId;

    private boolean mIsNewDevice;
    private boolean mFetchedDeviceInfo;
    /**
     * Set only after the IV exchange and notification registration; until then
     * onCharacteristicChanged drops incoming data.
     */
    private boolean mFinishedDeviceSetup;

    private final ProtobufFrame.Bufferer mProtobufMessageBuffer = new ProtobufFrame.Bufferer();
    /**
     * Mesh operation queues, one per destination device id.
     */
    private final MeshOperationQueueCollection mMagicQueue = new MeshOperationQueueCollection();

    /**
     * Holds the delayed post-setup work so that reset() can cancel it.
     */
    private Timer mTimer;

    EncryptedConnection(final OrbitBluetooth.Device device, final boolean isNewDevice) {
        super(device);
        // Seeds the counters and the IV with the initial interval before any setup runs.
        reset(0);
        // Each connection gets its own thread; the UUID makes the thread name unique.
        HandlerThread thread = new HandlerThread("Bluetooth_" + UUID.randomUUID().toString());
        thread.start();
        mDecryptHandler = new Handler(thread.getLooper());
        mIsNewDevice = isNewDevice;
    }

    /**
     * Extends the base set with the AES init and network characteristics that
     * setupDeviceConnection writes to.
     */
    @Override
    Set<UUID> getRequiredCharacteristics() {
        final Set<UUID> requiredCharacteristics = super.getRequiredCharacteristics();
        requiredCharacteristics.add(OrbitBluetooth.UUID.AES_INIT_CHARACTERISTIC);
        requiredCharacteristics.add(OrbitBluetooth.UUID.NETWORK_CHARACTERISTIC);
        return requiredCharacteristics;
    }

    /**
     * Cancels the delayed setup timer, fails every queued mesh operation through clear(), drops
     * partly buffered protobuf data, then clears the session state.
     */
    @Override
    public void reset() {
        super.reset();

        if (mTimer != null) {
            mTimer.cancel();
        }

        mMagicQueue.clear();
        mProtobufMessageBuffer.clear();

        mProtocolVersion = 0;
        mMessageIdSending = 0;
        mBluetoothDeviceId = 0;

        // The zeroing is temporary: reset(mDisconnectCount) at the end draws new random counters
        // and a new IV, with the interval widened by earlier failures.
        mEncryptionCounter = 0;
        mDecryptionCounter = 0;
        mIV = null;
        mKey = null;

        mFetchedDeviceInfo = false;
        mGotDeviceInfoCallback = null;
        mFinishedDeviceSetup = false;
        reset(mDisconnectCount);
    }

    /**
     * Chains three asynchronous stages: base preparation, then model lookup or creation, then the
     * encrypted handshake. Any nonzero status goes straight to the listener and stops the chain.
     */
    @Override
    public void prepareForCommunication(final BluetoothDeviceFinder.OnConnectionEstablishedListener callback) {
        super.prepareForCommunication(errorStatus -> {
            if (errorStatus != 0) {
                callback.onConnectionEstablished(errorStatus);
                return;
            }

            findOrCreateDeviceWithMeshAndSetKey(status -> {
                BTLog.log("Find Or Create: %s", status);

                if (status == 0) {
                    setupDeviceConnection(callback);
                } else {
                    callback.onConnectionEstablished(status);
                }
            });
        });
    }

    /**
     * Makes sure a model Device exists for this MAC before the key lookup; an unknown MAC gets a
     * fresh object whose class follows the advertised hardware type, and CreateUtils reports the
     * final status.
     */
    private void findOrCreateDeviceWithMeshAndSetKey(final CreateCallback callback) {
        final Model model = Model.getInstance();
        final String macAddress = this.getDevice().getMacAddress();
        Device localDevice = model.getDeviceByMac(macAddress);

        if (localDevice == null) {
            final OrbitBluetooth.Device device = this.getDevice();

            // Types 5, 7 and 14 map to Bridge, 10 to FloodSensor, and any other value to
            // SprinklerTimer.
            switch (device.getDeviceType()) {
                case 5: // fallthrough
                case 7: // fallthrough
                case 14:
                    localDevice = new Bridge();
                    break;
                case 10:
                    localDevice = new FloodSensor();
                    break;
                default:
                    localDevice = new SprinklerTimer();
                    break;
            }

            localDevice.setMacAddress(macAddress);
            localDevice.setHardwareType(this.getDevice().getDeviceType());
            localDevice.setForceAttributes(true);
        }

        CreateUtils.sortOutDevice(localDevice, mIsNewDevice, callback);
    }

    /**
     * Runs the handshake: load the key and id, provision if needed, send the AES seed, poll for
     * the device's IV reply, enable notifications, then hand off to finishPrepareProtocol.
     */
    private void setupDeviceConnection(final BluetoothDeviceFinder.OnConnectionEstablishedListener callback) {
        // check if characteristics are not null, otherwise send back not done
        final BluetoothGattCharacteristic networkIDCharacteristic = getCharacteristic(OrbitBluetooth.UUID.NETWORK_CHARACTERISTIC);
        final BluetoothGattCharacteristic aesInitCharacteristic = getCharacteristic(OrbitBluetooth.UUID.AES_INIT_CHARACTERISTIC);

        // Missing characteristics fail with FAILED_ENCRYPTION_PAIRING before anything is written.
        if (networkIDCharacteristic == null || aesInitCharacteristic == null) {
            callback.onConnectionEstablished(BluetoothDeviceFinder.ConnectionResult.FAILED_ENCRYPTION_PAIRING);
            return;
        }

        // check what bluetooth key we have on local device
        final Model model = Model.getInstance();
        final Device localDevice = model.getDeviceByMac(getDevice().getMacAddress());

        if (localDevice != null) {
            final byte[] bluetoothNetworkKey = localDevice.getBluetoothNetworkKeyFromMeshIfExistsElseFromElseFromTopologyElseFromDevice();

            if (bluetoothNetworkKey != null) {
                BTLog.log("Setting bluetooth key");
                // setKey builds the cipher that every later slice uses, so it must run before any
                // message is encrypted or decrypted.
                this.setKey(bluetoothNetworkKey);

                // set bluetooth device id if available
                final String deviceId = localDevice.getBluetoothDeviceId();
                BTLog.log("Bluetooth Device Id String: %s", deviceId);

                if (deviceId != null) {
                    // The id is stored as a decimal string; the parsed int is narrowed to 16 bits.
                    mBluetoothDeviceId = (short) Integer.parseInt(deviceId);
                }
            }
        }

        // Uses the GATT-side provisioning state, not the mIsNewDevice flag given to the
        // constructor, and this same value is what finishPrepareProtocol receives.
        final boolean isNewDevice = !getDevice().isProvisioned();
        if (isNewDevice) {
            BTLog.log("Provisioning the device");

            // the device is not provisioned yet
            final byte[] packet = buildNetworkInfoMessage(getBluetoothDeviceId(), mKey);
            // The result of the provisioning write is only logged; the AES packet below is sent
            // without waiting for it.
            sendPacket(packet, networkIDCharacteristic, sent -> BTLog.log("Provisioned: %s", sent));
        }

        BTLog.log("Sending AES packet... Encryption Count: %x, Decryption Count: %x", mEncryptionCounter, mDecryptionCounter);
        // Carries this side's 12-byte IV and both counters to the device in one 20-byte write.
        byte[] packet = buildAesMessage(mIV, mEncryptionCounter, mDecryptionCounter);
        sendPacket(packet, aesInitCharacteristic, sent -> {
                    BTLog.log("Sent AES packet...  %s", sent);

                    if (!sent) {
                        callback.onConnectionEstablished(BluetoothDeviceFinder.ConnectionResult.FAILED_ENCRYPTION_PAIRING);
                        return;
                    }

                    BTLog.log("Read init vector...");
                    // The device answers on the same characteristic, and readInitVector polls
                    // until the answer has the expected shape.
                    readInitVector(INIT_VECTOR_READ_ATTEMPTS, success -> {
                        if (!success) {
                            callback.onConnectionEstablished(BluetoothDeviceFinder.ConnectionResult.FAILED_ENCRYPTION_PAIRING);
                            return;
                        }

                        registerForNotifications(updatesEnabled -> {
                            if (updatesEnabled) {
                                // Set before finishPrepareProtocol so that replies to its actions
                                // are not dropped by onCharacteristicChanged.
                                mFinishedDeviceSetup = true;
                                finishPrepareProtocol(isNewDevice, callback);
                            } else {
                                callback.onConnectionEstablished(BluetoothDeviceFinder.ConnectionResult.UNKNOWN_FAILURE);
                            }
                        });
                    });

                }
        );
    }

    /**
     * Reads the AES init characteristic until it returns 20 bytes with bytes 5 to 19 all zero,
     * then merges bytes 0 to 4 into the session. With attempts at 100, up to 100 reads happen.
     */
    final void readInitVector(final int attempts, final ResultCallback callback) {
        final BluetoothGattCharacteristic aesInitCharacteristic = getCharacteristic(OrbitBluetooth.UUID.AES_INIT_CHARACTERISTIC);

        if (aesInitCharacteristic == null) {
            callback.onFinished(false);
            return;
        }

        readCharacteristic(aesInitCharacteristic, data -> {
            BTLog.logV("Got IV data: " + ByteHelper.getByteString(data));

            // Null, a wrong length, or any nonzero byte after index 4 counts as not ready yet.
            if (data == null || data.length != AES_MESSAGE_SIZE || !Arrays.equals(Arrays.copyOfRange(data, 5, 20), new byte[AES_MESSAGE_SIZE - 5])) {
                // attempts counts the reads left including this one. At 1 the failure is final;
                // otherwise the next read runs on AsyncTask's serial executor after a 20 ms sleep.
                if (attempts <= 1) {
                    callback.onFinished(false);
                    return;
                }

                // we will try again in a little bit, in a background thread
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(final Void... params) {
                        try {
                            Thread.sleep(20);
                        } catch (final InterruptedException ignored) { }

                        readInitVector(attempts - 1, callback);
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

                return;
            }

            BTLog.logV("Init Vector Exchanged successfully");

            updateIvFromDevice(data);
            callback.onFinished(true);
        });
    }

    /**
     * Queues optional Wi-Fi actions, then after a delay runs bridge configuration, the device
     * hooks and a device-info request whose reply decides when the listener fires.
     */
    private void finishPrepareProtocol(final boolean brandSpankingNewDevice, final BluetoothDeviceFinder.OnConnectionEstablishedListener callback) {
        int commandDelay = 500;

        if (getDevice().shouldGetWiFiState()) {
            sendAction(ActionFactory.getWifiStatus(), null);
        }

        if (getDevice().isWifiBluetoothBroken()) {
            sendAction(ActionFactory.getApDisconnect(), null);
            // The delayed work starts 3000 ms after the AP disconnect action instead of the
            // default 500 ms.
            commandDelay = 3000;
        }

        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so it is not serialized with the decrypt handler.
                reconfigureBridge();

                final Model model = Model.getInstance();
                final Device device = model.getDeviceByMac(getDevice().getMacAddress());
                if (device != null) {
                    device.onPreBluetoothSetup(EncryptedConnection.this, brandSpankingNewDevice);
                }

                BTLog.log("Sending last action :: DEVICE_INFO");
                sendAction(
                        ActionFactory.getDeviceInfo(),
                        infoSuccess -> {
                            BTLog.log("finished asking for device info: %s", infoSuccess);

                            if (infoSuccess) {
                                // send identify message
                                sendAction(
                                        ActionFactory.identifyDevice(3, 300, 0xFF0000FF, 0xFFFFFFFF, 0xFF000000, 125),
                                        null
                                );

                                if (device != null) {
                                    device.onPostBluetoothSetup(EncryptedConnection.this, brandSpankingNewDevice);
                                }
                            }

                            // When the request succeeded but no reply has been handled yet, the
                            // listener is parked for handleProtobufMessage or handleMeshMessage to
                            // complete. Otherwise it gets 0 for success or 3 for failure right
                            // away.
                            if (!mFetchedDeviceInfo && infoSuccess) {
                                mGotDeviceInfoCallback = callback;
                                return;
                            }

                            callback.onConnectionEstablished(infoSuccess ? 0 : 3);
                        }
                );
            }
        }, commandDelay);
    }

    /**
     * Mesh devices only: sends the device its BLE bridge id and its server bridge id as recorded
     * in its mesh. Protobuf devices and devices without a mesh are skipped, and each id is sent
     * only if the mesh knows it.
     */
    private void reconfigureBridge() {
        if (getDevice().isProtocolBufferDevice()) {
            return;
        }

        final Model model = Model.getInstance();
        final Device device = model.getDeviceByMac(getDevice().getMacAddress());
        final Mesh mesh = device != null ? model.getMeshById(device.getMeshId()) : null;

        if (mesh == null) {
            BTLog.Mesh.log("Unable to configure the bridge (no mesh available)");
            return;
        }

        // Ids are decimal strings narrowed to short, as in setupDeviceConnection.
        final String localReceiverIdStr = mesh.getBluetoothDeviceId(device.getId());
        if (localReceiverIdStr != null) {
            BTLog.Mesh.log("Setting ble bridge ID: %s", localReceiverIdStr);
            sendMeshMessage(MeshFrameFactory.configureDeviceCommand(MeshFrameFactory.DeviceConfigure.SET_BLE_BRIDGE_ID, (short) Integer.parseInt(localReceiverIdStr)).write(), getBluetoothDeviceId(), null);
        }

        final String brideIdStr = mesh.getBluetoothDeviceId(mesh.getBridgeDeviceId());
        if (brideIdStr != null) {
            BTLog.Mesh.log("Setting server bridge ID: %s", brideIdStr);
            sendMeshMessage(MeshFrameFactory.configureDeviceCommand(MeshFrameFactory.DeviceConfigure.SET_BRIDGE_ID, (short) Integer.parseInt(brideIdStr)).write(), getBluetoothDeviceId(), null);
        }
    }

    /**
     * Both frames go to the same destination queue, so they run in order, and only the second one
     * carries the callback.
     */
    public void clearNetworkSettings(final ResultCallback callback) {
        // clear the ble bridge id, then send configure command 2 with our own id
        sendMeshMessage(MeshFrameFactory.configureDeviceCommand(MeshFrameFactory.DeviceConfigure.SET_BLE_BRIDGE_ID, (short) 0).write(), getBluetoothDeviceId(), null);
        sendMeshMessage(MeshFrameFactory.configureDeviceCommand(MeshFrameFactory.DeviceConfigure.CLEAR_NETWORK_SETTINGS, getBluetoothDeviceId()).write(), getBluetoothDeviceId(), callback);
    }

    @Override
    public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);

        final byte[] value = characteristic.getValue();
        // Values of four bytes or fewer are dropped without decryption.
        if (value.length <= 4) {
            Utilities.logD("EMPTY PACKET");
            return;
        }

        // Runs on mDecryptHandler, so the counter search and the queue handling see notifications
        // one at a time in arrival order.
        mDecryptHandler.post(() -> {
            if (!mFinishedDeviceSetup) {
                Crashlytics.recordException(new RuntimeException("Message sent before IV exchanged."));
                BTLog.logE("Message received before IV exchanged.");
                return;
            }

            final MessageFrame message = MessageFrame.unpackMessage(value, mProtocolVersion);

            final byte[] payload;
            try {
                payload = handleTheMessage(message);
            } catch (final MessageFrame.InvalidMessageException e) {
                BTLog.logE(e);

                // Each failure raises the count that reset(int) uses, so the next IV carries a
                // larger interval byte.
                mDisconnectCount++;

                // Connected or disconnected links reconnect after 3.0; a disconnecting link is
                // aborted and then reset, while a connecting one is only reset.
                switch (getConnectionStatus()) {
                    case ConnectionStatus.DISCONNECTED:
                    case ConnectionStatus.CONNECTED:
                        reconnect(3.0, null);
                        break;
                    case ConnectionStatus.DISCONNECTING:
                        abortConnection();
                        // fallthrough
                    case ConnectionStatus.CONNECTING:
                        reset();
                        break;
                    default:
                        break;
                }
                return;
            }

            // Null payloads, such as those from unhandled frame types, are not dispatched.
            if (payload != null) {
                onReceivedDecryptedData(message.getMessageType(), payload);
            }
        });
    }

    /**
     * Addresses the connected device's own mesh id.
     */
    public void sendAction(Action action, ResultCallback callback) {
        sendAction(action, getBluetoothDeviceId(), callback);
    }

    /**
     * Routes by device protocol: protobuf devices accept only Action.Protobuf, the others only
     * Action.Mesh. A mismatched action is skipped but its callback still receives true, and
     * deviceId is unused on the protobuf path.
     */
    public void sendAction(Action action, short deviceId, ResultCallback callback) {
        if (getDevice().isProtocolBufferDevice()) {
            if (!(action instanceof Action.Protobuf)) {
                BTLog.log("Unable to run action (protobuf)");

                if (callback != null) {
                    callback.onFinished(true);
                }
                return;
            }

            sendProtobufMessage(((Action.Protobuf) action).createProtobufFrame(), callback);
        } else {
            if (!(action instanceof Action.Mesh)) {
                BTLog.log("Unable to run action (mesh)");

                if (callback != null) {
                    callback.onFinished(true);
                }
                return;
            }

            sendMeshMessages(((Action.Mesh) action).createMeshFrames(), deviceId, callback);
        }
    }

    /**
     * Encryption consumes counters in list order, so the packets are handed to sendPackets in that
     * same order.
     */
    public void sendMessages(final List<MessageFrame> messages, final ResultCallback callback) {
        final List<byte[]> packets = new ArrayList<>();

        for (final MessageFrame message : messages) {
            encryptMessage(message);
            packets.add(message.packMessage());
        }

        sendPackets(packets, callback);
    }

    private void sendProtobufMessage(ProtobufFrame message, ResultCallback callback) {
        BTLog.Proto.send(message);
        BTLog.Proto.send(message.getProtobufMessage().toString());

        // Splits the frame into message frames no longer than getMaxDataLength, tagged with the
        // current message id; the id advances once per protobuf message, not once per fragment.
        List<MessageFrame> messages = MessageFrame.packProtobufMessage(message, mMessageIdSending, mProtocolVersion, getMaxDataLength());
        ++mMessageIdSending;
        sendMessages(messages, callback);
    }

    public void sendMeshMessage(final MeshFrame message, final short destinationDeviceId, ResultCallback callback) {
        List<MeshFrame> messages = new ArrayList<>(1);
        messages.add(message);
        sendMeshMessages(messages, destinationDeviceId, callback);
    }

    /**
     * Queues frames for one destination, addressing non-broadcast frames to destinationDeviceId
     * and broadcasts to 0. An empty list reports true at once. Only the last frame carries the
     * callback, so it fires with that frame's result after the earlier frames have finished.
     */
    public void sendMeshMessages(List<MeshFrame> messages, final short destinationDeviceId, ResultCallback callback) {
        if (messages.size() <= 0) {
            if (callback != null) {
                callback.onFinished(true);
            }

            return;
        }

        final List<MeshOperation> operations = new ArrayList<>(messages.size());

        for (final MeshFrame message : messages) {
            if (!message.isBroadcastMessage()) {
                message.setDestinationDeviceId(destinationDeviceId);
            } else {
                message.setDestinationDeviceId((short) 0);
            }

            final MeshOperation operation = new MeshOperation(message, null);
            operations.add(operation);
        }

        operations.get(operations.size() - 1).callback = callback;

        // Operations are keyed by destinationDeviceId even for broadcast frames, so the
        // destination must be nonzero.
        synchronized (mMagicQueue) {
            for (final MeshOperation operation : operations) {
                mMagicQueue.get(destinationDeviceId).addOperation(operation);
            }
        }
    }

    /**
     * Wraps one mesh frame in a MESH message frame and sends it encrypted. An addressed frame must
     * be its queue's current operation; if the queue has been cleared meanwhile, the frame is
     * dropped without calling callback.
     */
    private void sendRawMeshMessage(MeshFrame message, ResultCallback callback) {
        BTLog.Mesh.send(message);

        if (!message.isBroadcastMessage()) {
            MeshDeviceQueue queue = mMagicQueue.get(message);
            MeshOperation currentMessage = queue.mCurrentOperation;

            if (currentMessage == null) {
                return;
            }

            Assert.isTrue(currentMessage.message.matches(message));
        }

        MessageFrame messageFrame = MessageFrame.create(MessageFrame.Type.MESH, message.packFrame(), mProtocolVersion);

        List<MessageFrame> messages = new ArrayList<>(1);
        messages.add(messageFrame);

        sendMessages(messages, callback);
    }

    /*
     * Tries successive decryption counters until the checksum matches
     */
    private byte[] handleTheMessage(final MessageFrame message) throws MessageFrame.InvalidMessageException {
        // Each attempt decrypts with mDecryptionCounter. A checksum failure advances it by one and
        // tries again, which covers up to 19 counter values skipped by the sender; a match
        // advances it by the slice count, so a 40-byte body adds 3. After 20 failures the counter
        // is left 20 ahead and the frame is rejected.
        synchronized (DECRYPTION_LOCK) {
            final byte[] messageBody = message.getMessageBody();

            for (int attempt = 0; attempt < DECRYPTION_COUNTER_ATTEMPTS; attempt++) {
                message.setMessageBody(messageBody);
                final int packetCount = decryptMessage(message, mDecryptionCounter);

                if (!message.validateChecksum()) {
                    mDecryptionCounter++;
                    BTLog.logE("CHECKSUM FAILURE on attempt %d\treceived: %d\tcalculated: %d", attempt, message.getChecksum(), message.calculateChecksum());
                    continue;
                }

                mDecryptionCounter += packetCount;

                // Mesh and OTA block-request bodies are returned as they are, protobuf fragments
                // go through the bufferer, whose result becomes the payload, and other types yield
                // null.
                switch (message.getMessageType()) {
                    case MessageFrame.Type.MESH:
                        return message.getMessageBody();
                    case MessageFrame.Type.PROTOBUF:
                        return mProtobufMessageBuffer.addMessage(message);
                    case MessageFrame.Type.OTA_V2_BLOCK_REQUEST:
                        return message.getMessageBody();
                    case MessageFrame.Type.OTA_APP_IMAGE_INFO:
                    case MessageFrame.Type.OTA_UPDATE_BLOCK:
                    case MessageFrame.Type.OTA_V2_START_UPDATE:
                    case MessageFrame.Type.OTA_V2_CHUNK_RESPONSE_HEADER:
                    case MessageFrame.Type.OTA_V2_CHUNK_RESPONSE_DATA:
                        Assert.fail("Unable to handle message frame");
                        return null;
                    default:
                        return null;
                }
            }

            throw new MessageFrame.InvalidMessageException(String.format("Invalid Checksum: Received (%x) Calculated (%x)",
                    message.getChecksum(), message.calculateChecksum()));
        }
    }

    /**
     * Creates one MeshDeviceQueue per destination id on first use; the queue for the connected
     * device's own id is marked primary, which selects the GATT retry timing.
     */
    private final class MeshOperationQueueCollection {

        private final Map<Short, MeshDeviceQueue> mQueue = new HashMap<>();

        MeshDeviceQueue get(final MeshFrame message) {
            return get(message.getDestinationDeviceId());
        }

        MeshDeviceQueue get(final short destinationDeviceId) {
            Assert.isTrue(destinationDeviceId != 0);

            synchronized (mQueue) {
                MeshDeviceQueue operationQueue = mQueue.get(destinationDeviceId);

                if (operationQueue == null) {
                    operationQueue = new MeshDeviceQueue();
                    // Primary status is decided once, from the connection's id at the time the
                    // queue is created.
                    operationQueue.setPrimaryDevice(destinationDeviceId == getBluetoothDeviceId());
                    mQueue.put(destinationDeviceId, operationQueue);
                }

                return operationQueue;
            }
        }

        /**
         * Fails every pending operation in each queue before emptying the map.
         */
        void clear() {
            synchronized (mQueue) {
                for (final MeshDeviceQueue queue : mQueue.values()) {
                    queue.clear();
                }

                mQueue.clear();
            }
        }
    }

    /**
     * Runs one operation at a time for a single destination: each frame is sent and then retried
     * on timeout until it is acknowledged or out of tries. It also remembers recently handled
     * frames so duplicates can be skipped, and it puts acks for unsolicited frames ahead of
     * waiting work.
     */
    private class MeshDeviceQueue {

        /**
         * Duplicate detection keeps at most 63 frames and ignores entries older than 30 s.
         */
        private static final int HANDLED_MESSAGE_QUEUE_SIZE = 63;
        private static final int FRAME_HANDLED_TIMEOUT = 30 * 1000;

        /**
         * Retries continue while both budgets are positive, so a frame to the primary device is
         * sent at most 4 times at 0.5 s intervals, and a frame to any other node at most 51 times
         * at 0.1 s intervals.
         */
        private static final int FAILURE_COUNT = 5;
        private static final int GATT_RETRY_COUNT = 3;
        private static final int MESH_RETRY_COUNT = 50;

        private static final int GATT_RETRY_INTERVAL_MILLISECONDS = 500;
        private static final int MESH_RETRY_INTERVAL_MILLISECONDS = 100;

        /**
         * Sequence number given to the last addressed frame that expects an ack; each fresh queue
         * starts it at a random value in 0 to 63.
         */
        private byte mLastUsedSequenceNumber;

        private boolean mIsPrimaryDevice;
        private final Deque<MeshOperation> mMeshOperations = new ArrayDeque<>();
        /**
         * True from the start of a send chain until the queue drains; it stops a second chain from
         * starting.
         */
        private boolean mOperationQueueProcessing = false;
        private MeshOperation mCurrentOperation = null;
        /**
         * Built with the decrypt handler, which the timeouts use.
         */
        private final TimeoutTask mTimeoutTask = new TimeoutTask(mDecryptHandler);

        /**
         * Newest entries first, each paired with the time it was recorded.
         */
        private final Deque<Pair<MeshFrame, Long>> mHandledMessages = new ArrayDeque<>();

        /**
         * Calls clear() to draw the random starting sequence number.
         */
        MeshDeviceQueue() {
            clear();
        }

        void addOperation(final MeshOperation operation) {
            synchronized (mMeshOperations) {
                mMeshOperations.add(operation);
            }

            processOperationQueue();
        }

        /**
         * Returns whether the caller should process the frame. Broadcasts always pass, and an
         * addressed frame passes once within the duplicate window. An ack ends the current timeout
         * only the first time, but an unsolicited frame is acked every time, duplicates included,
         * so a repeat from the sender still gets a reply.
         */
        boolean handleMeshMessage(final MeshFrame message) {
            if (message.isBroadcastMessage()) {
                BTLog.Mesh.recv(message);
                return true;
            }

            // Checked before marking, because after marking every frame would look already
            // handled.
            final boolean shouldHandleMessage = !wasFrameAlreadyHandled(message);
            markFrameHandled(message);

            if (shouldHandleMessage) {
                BTLog.Mesh.recv(message);
            } else {
                BTLog.Mesh.recv("Don't handle message: %s  seq: %02X", MeshFrameFactory.getStringName(message.getMessageId()), message.getSequenceNumber());
            }

            if (message.isAckMessage()) {
                if (shouldHandleMessage) {
                    finishHandlingAckMessage(message);
                }
            } else {
                finishHandlingUnsolicitedMessage(message);
            }

            return shouldHandleMessage;
        }

        private void finishHandlingAckMessage(MeshFrame message) {
            Assert.isTrue(message.isAckMessage());

            // Completing the timeout with true drives runOperation's success branch, which moves
            // on to the next operation.
            mTimeoutTask.finished(true);
        }

        private void finishHandlingUnsolicitedMessage(MeshFrame message) {
            Assert.isFalse(message.isAckMessage());

            // The ack goes to the front of the queue, so it is sent before the other waiting
            // operations; it has no callback.
            final MeshFrame frame = message.createAckMessage();
            final MeshOperation operation = new MeshOperation(frame, null);

            synchronized (mMeshOperations) {
                mMeshOperations.addFirst(operation);
            }

            processOperationQueue();
        }

        /**
         * Starts a send chain only when the queue is idle; after that, each operation's completion
         * calls dequeueAndRunNextOperation until the queue is empty.
         */
        private void processOperationQueue() {
            synchronized (mMeshOperations) {
                if (mOperationQueueProcessing || mMeshOperations.isEmpty()) {
                    return;
                }

                mOperationQueueProcessing = true;
                dequeueAndRunNextOperation();
            }
        }

        private void dequeueAndRunNextOperation() {
            final MeshOperation operation;

            synchronized (mMeshOperations) {
                if (mMeshOperations.isEmpty()) {
                    mOperationQueueProcessing = false;
                    return;
                }

                operation = mMeshOperations.remove();
                mCurrentOperation = operation;

                // Only addressed frames that expect an ack take a new sequence number; other
                // frames are sent with the one they already have.
                if (operation.message.expectsAck() && !operation.message.isBroadcastMessage()) {
                    mLastUsedSequenceNumber = MeshFrame.incrementSequenceNumber(mLastUsedSequenceNumber, (byte) 1);
                    operation.message.setSequenceNumber(mLastUsedSequenceNumber);
                }
            }

            final int tryCount = mIsPrimaryDevice ? GATT_RETRY_COUNT : MESH_RETRY_COUNT;
            final int failCount = FAILURE_COUNT;
            runOperation(operation, tryCount, failCount);
        }

        /**
         * Arms the timeout before sending, so an early send result or ack finds it running. Each
         * retry reruns mCurrentOperation, and if clear() has set that to null in between, the
         * chain stops.
         */
        private void runOperation(final MeshOperation operation, final int tryCount, final int failCount) {
            final MeshFrame message = operation.message;
            // Given to TimeoutTask in seconds: 0.5 for the primary device, 0.1 for other nodes.
            final int timeoutInterval = mIsPrimaryDevice ? GATT_RETRY_INTERVAL_MILLISECONDS : MESH_RETRY_INTERVAL_MILLISECONDS;

            mTimeoutTask.startTimeout(timeoutInterval / 1000.0, result -> {
                // result 0 means the operation succeeded; only result 1 uses up a failure
                if (result == TimeoutTask.Status.SUCCESS) {
                    synchronized (mMeshOperations) {
                        mCurrentOperation = null;
                    }

                    operation.onFinished(true);
                    dequeueAndRunNextOperation();
                } else if (tryCount > 0 && failCount > 0) {
                    synchronized (mMeshOperations) {
                        if (mCurrentOperation != null) {
                            runOperation(mCurrentOperation, tryCount - 1, (result == TimeoutTask.Status.FAILED) ? failCount - 1 : failCount);
                        }
                    }
                } else {
                    BTLog.Mesh.log("FAILED TO SEND. No more retries available.");
                    synchronized (mMeshOperations) {
                        mCurrentOperation = null;
                    }

                    operation.onFinished(false);
                    dequeueAndRunNextOperation();
                }
            });

            // Acks and broadcasts finish as soon as the write result is known. An addressed frame
            // that was written waits for its ack or the timeout, and a failed write ends the wait
            // with false.
            sendRawMeshMessage(message, sent -> {
                if (message.isAckMessage() || message.isBroadcastMessage() || !sent) {
                    mTimeoutTask.finished(sent);
                }
            });
        }

        /**
         * Records a frame only once; a frame already in the window is not added again, so its
         * timestamp is not refreshed.
         */
        private void markFrameHandled(MeshFrame message) {
            if (wasFrameAlreadyHandled(message)) {
                return;
            }

            synchronized (mHandledMessages) {
                mHandledMessages.addFirst(new Pair<>(message, System.currentTimeMillis()));

                while (mHandledMessages.size() > HANDLED_MESSAGE_QUEUE_SIZE) {
                    mHandledMessages.removeLast();
                }
            }
        }

        /**
         * Walks from newest to oldest and stops at the first entry older than 30 s, because every
         * entry after it is older still; the local holds the current time, and delta is each
         * entry's age.
         */
        private boolean wasFrameAlreadyHandled(MeshFrame message) {
            final long oldestValidTime = System.currentTimeMillis();

            synchronized (mHandledMessages) {
                for (final Pair<MeshFrame, Long> pair: mHandledMessages) {
                    final long delta = oldestValidTime - pair.second;

                    if (delta > FRAME_HANDLED_TIMEOUT) {
                        break;
                    }

                    // Matching relies on MeshFrame.equals.
                    if (pair.first.equals(message)) {
                        return true;
                    }
                }

                return false;
            }
        }

        void setPrimaryDevice(final boolean isPrimary) {
            mIsPrimaryDevice = isPrimary;
        }

        /**
         * Resets the queue and fails the running operation and every queued one with false,
         * calling their callbacks while still holding the queue lock.
         */
        void clear() {
            synchronized (mMeshOperations) {
                MeshOperation currentMeshOperation = mCurrentOperation;
                List<MeshOperation> queueCopy = new ArrayList<>(mMeshOperations);

                mIsPrimaryDevice = false;

                mMeshOperations.clear();
                mOperationQueueProcessing = false;
                mCurrentOperation = null;
                mHandledMessages.clear();
                // Random start from 0 to 63 for each fresh or cleared queue.
                mLastUsedSequenceNumber = (byte) new Random().nextInt(64);

                // Cancelled before the callbacks fire, so the timeout cannot start the retry
                // branch for an operation that is being failed here.
                mTimeoutTask.cancel();

                if (currentMeshOperation != null) {
                    currentMeshOperation.onFinished(false);
                }

                for (final MeshOperation operation : queueCopy) {
                    operation.onFinished(false);
                }
            }
        }
    }

    /**
     * Dispatches a decrypted payload by frame type; types not listed are ignored.
     */
    public void onReceivedDecryptedData(final int messageType, final byte[] payload) {
        switch (messageType) {
            case MessageFrame.Type.MESH: {
                handleMeshMessage(MeshFrame.unpackMessage(payload));
                break;
            }
            case MessageFrame.Type.PROTOBUF: {
                ProtobufFrame frame;
                try {
                    // A payload that fails to parse is printed and dropped.
                    frame = ProtobufFrame.createFromPackedFrame(payload);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    return;
                }

                handleProtobufMessage(frame);
                break;
            }
            case MessageFrame.Type.OTA_APP_IMAGE_INFO:
            case MessageFrame.Type.OTA_UPDATE_BLOCK:
            case MessageFrame.Type.OTA_V2_START_UPDATE:
            case MessageFrame.Type.OTA_V2_CHUNK_RESPONSE_HEADER:
            case MessageFrame.Type.OTA_V2_CHUNK_RESPONSE_DATA: {
                Assert.fail("Unable to handle message frame");
                break;
            }
            case MessageFrame.Type.OTA_V2_BLOCK_REQUEST: {
                handleV2UpdateMessage(payload);
                break;
            }
        }
    }

    /**
     * Answers a block request in two steps: the header frame first, then the block frames only if
     * the header write succeeded, with the block result going to the handler's finish. A null
     * header means nothing is sent.
     */
    private void handleV2UpdateMessage(byte[] payload) {
        final MessageFrame header = V2UpdateMessageHandler.INSTANCE.packUpdateHeader(payload);

        if (header == null) {
            return;
        }

        sendMessages(Collections.singletonList(header), success -> {
            if (success) {
                sendMessages(V2UpdateMessageHandler.INSTANCE.packUpdateBlocks(payload, getMaxDataLength()), V2UpdateMessageHandler.INSTANCE::finish);
            }
        });
    }

    /**
     * After the shared handler has processed the message, a DEVICEINFO reply also completes the
     * listener that finishPrepareProtocol parked, once.
     */
    private void handleProtobufMessage(ProtobufFrame frame) {
        final OrbitPbApi.Message message = frame.getProtobufMessage();

        BTLog.Proto.recv(frame);
        BTLog.Proto.recv("message: %s", message.toString());

        ProtobufMessageHandler.handleProtobufMessage(getDevice(), message);

        switch (message.getMessageCase()) {
            case DEVICEINFO:
                mFetchedDeviceInfo = true;
                if (mGotDeviceInfoCallback != null) {
                    mGotDeviceInfoCallback.onConnectionEstablished(BluetoothDeviceFinder.ConnectionResult.SUCCESS);
                }
                mGotDeviceInfoCallback = null;
                break;
        }
    }

    /**
     * Duplicates are acknowledged by the queue but not passed on to MeshMessageHandler.
     */
    private void handleMeshMessage(final MeshFrame frame) {
        if (!mMagicQueue.get(frame).handleMeshMessage(frame)) {
            return;
        }

        MeshMessageHandler.getInstance().handleMeshMessage(frame);

        // Message id 1 with command 1 or 2 counts as a device-info reply for completing setup.
        if (frame.getMessageId() == 1) {
            final int command = frame.getCommand();
            if (command == 1 || command == 2) {
                mFetchedDeviceInfo = true;
                if (mGotDeviceInfoCallback != null) {
                    mGotDeviceInfoCallback.onConnectionEstablished(BluetoothDeviceFinder.ConnectionResult.SUCCESS);
                }
                mGotDeviceInfoCallback = null;
            }
        }
    }

    /**
     * Draws new 32-bit counters and a 12-byte IV from SecureRandom, then stores the connection
     * interval in the last IV byte.
     */
    public void reset(int disconnectCount) {
        // Create Random #s and Initialization Vector
        final SecureRandom rand = new SecureRandom();
        mEncryptionCounter = rand.nextInt();
        mDecryptionCounter = rand.nextInt();
        mIV = new byte[12];
        rand.nextBytes(mIV);
        int interval = CONNECTION_INTERVAL_INITIAL + (disconnectCount * CONNECTION_INTERVAL_INCREMENT);
        // Only the low 8 bits survive the cast; disconnectCount 2 gives 36, which the log shows as
        // 360.
        mIV[11] = (byte) interval;
        BTLog.log("Connection Interval: " + (mIV[11] * 10));
    }

    /**
     * Builds an AES/ECB/NoPadding cipher in encrypt mode from the key; failures are only printed.
     */
    public void setKey(byte[] key) {
        mKey = key;
        SecretKeySpec spec = new SecretKeySpec(key, "AES");
        try {
            mCryptCipher = Cipher.getInstance("AES/ECB/NoPadding");
            mCryptCipher.init(Cipher.ENCRYPT_MODE, spec);
        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    short getBluetoothDeviceId() {
        return mBluetoothDeviceId;
    }

    /*
     * Copies the first 4 bytes into the IV
     * the fifth byte is the protocol version
     */
    private void updateIvFromDevice(byte[] ivData) {
        // Bytes 5 to 11 of mIV keep the values generated by reset(int), the interval byte
        // included.
        System.arraycopy(ivData, 0, mIV, 0, 4);
        mProtocolVersion = ivData[4];
    }

    /**
     * Forms one 16-byte AES input: the 12-byte IV followed by the counter bytes, so counter 1
     * appends 01 00 00 00. mIV itself is left unchanged.
     */
    private byte[] updateIv(int counter) {
        byte[] counterBytes = ByteHelper.convertToLittleEndian(counter);
        byte[] iv = Arrays.copyOf(mIV, mIV.length + 4);
        System.arraycopy(counterBytes, 0, iv, mIV.length, counterBytes.length);
        return iv;
    }

    /*
     * Encrypts sixteen bytes at a time
     */
    private byte[] cryptPacket(final byte[] packet, final int startIndex, final int counter) {
        // The last slice of a body can be shorter than 16 bytes; startIndex 32 in a 40-byte body
        // gives 8.
        final int packetSize = Math.min(packet.length - startIndex, CRYPT_PACKET_SIZE);

        // A zero-length slice is allowed when startIndex equals the length.
        if (packetSize < 0) {
            throw new IndexOutOfBoundsException("Start index must be greater than packet length: " + startIndex);
        }

        final byte[] encryptedPacket = new byte[packetSize];

        try {
            byte[] iv = updateIv(counter);
            // Encrypting IV plus counter yields the keystream block, and XOR with it both encrypts
            // and decrypts, so this method serves both directions.
            iv = mCryptCipher.doFinal(iv);
            for (int i = 0, index = startIndex; i < packetSize; i++, index++) {
                encryptedPacket[i] = (byte) (packet[index] ^ iv[i]);
            }
        } catch (IllegalBlockSizeException | BadPaddingException | NullPointerException e) {
            e.printStackTrace();
        }
        return encryptedPacket;
    }

    /**
     * Encrypts the body in place, one counter per slice: a 20-byte body uses counters n and n+1
     * and leaves mEncryptionCounter at n+2.
     */
    private void encryptMessage(final MessageFrame message) {
        final byte[] messageBody = message.getMessageBody();
        for (int index = 0; index < message.getMessageBody().length; index += CRYPT_PACKET_SIZE) {
            byte[] encryptedPacket = cryptPacket(messageBody, index, mEncryptionCounter++);
            System.arraycopy(encryptedPacket, 0, messageBody, index, encryptedPacket.length);
        }

        message.setMessageBody(messageBody);
    }

    /**
     * Slices the body the same way, but counting from the given value; the caller advances
     * mDecryptionCounter by the returned slice count.
     */
    private int decryptMessage(final MessageFrame message, int counter) {
        int packetCount = 0;
        final byte[] messageBody = message.getMessageBody();
        for (int index = 0; index < messageBody.length; index += CRYPT_PACKET_SIZE, packetCount++, counter++) {
            byte[] decryptedPacket = cryptPacket(messageBody, index, counter);
            System.arraycopy(decryptedPacket, 0, messageBody, index, decryptedPacket.length);
        }

        message.setMessageBody(messageBody);
        return packetCount;
    }

    private static byte[] buildAesMessage(final byte[] iv, final int encryptionCounter, final int decryptionCounter) {
        Assert.isTrue(iv.length == 12);

        // The counters follow the IV in little-endian order, filling exactly AES_MESSAGE_SIZE
        // bytes.
        final ByteBuffer buffer = ByteBuffer.allocate(AES_MESSAGE_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.put(iv);
        buffer.putInt(encryptionCounter);
        buffer.putInt(decryptionCounter);

        return buffer.array();
    }

    /**
     * 18 bytes: the 16-bit device id in little-endian order, then the 16-byte network key; the id
     * is 0 when none was loaded.
     */
    private static byte[] buildNetworkInfoMessage(final short bluetoothDeviceId, final byte[] networkKey) {
        Assert.isTrue(networkKey.length == 16);

        final ByteBuffer buffer = ByteBuffer.allocate(18);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(bluetoothDeviceId);
        buffer.put(networkKey);

        return buffer.array();
    }

    /**
     * Pairs a frame with an optional callback; the callback is assigned after construction for the
     * last frame of a batch, and onFinished skips a null one.
     */
    private static class MeshOperation {

        MeshFrame message;
        ResultCallback callback;

        MeshOperation(final MeshFrame message, final ResultCallback resultCallback) {
            this.message = message;
            callback = resultCallback;
        }

        void onFinished(boolean success) {
            if (callback != null) {
                callback.onFinished(success);
            }
        }
    }
}
