/*
 * Runs a firmware update over a Bluetooth connection. start queues an image-info packet carrying
 * the version and length, followed by the image in 16-byte block packets, and each characteristic
 * write advances the progress count. The device then reports image validation through
 * notifications, which prepareForCommunication subscribes to. A passed validation triggers the
 * install command and then a disconnect; a failed one reports FAILURE. Progress and finish
 * callbacks are posted to the main looper.
 */
package com.mivirel.orbitsmarthome.model.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;

import com.mivirel.orbitsmarthome.model.bluetooth.debug.BTLog;
import com.mivirel.orbitsmarthome.model.bluetooth.messages.MessageFrame;
import com.mivirel.orbitsmarthome.model.bluetooth.messages.OTAInfoFrame;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class OTAConnection extends BluetoothConnection {
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    private byte[] mUpdateData = new byte[0];
    private int mVersion;

    private UpdateProgressCallback mProgressCallback;

    private int mChunksSent;
    private int mTotalChunks;

    /**
     * Codes passed to onProgressFinished; this class itself sends only SUCCESS and FAILURE.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UpdateStatus {
        int SUCCESS = 0;
        int FAILURE = 1;
        int TIME_OUT = 2;
        int REQUIREMENTS_NOT_MET = 3;
        int GATT_ERROR_133 = 4;
    }

    /**
     * Number of image bytes carried in each update-block packet.
     */
    public static final int CHUNK_SIZE = 16;

    public OTAConnection(final OrbitBluetooth.Device device) {
        super(device);
    }

    public void start(final byte[] updateData, final int version, final UpdateProgressCallback progressCallback) {
        mUpdateData = updateData;
        mVersion = version;
        mProgressCallback = progressCallback;

        setConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);

        List<byte[]> updateChunks = ByteHelper.chunkBytes(updateData, CHUNK_SIZE);
        List<byte[]> packetsToSend = new ArrayList<>(updateChunks.size() + 1 /*StartUpdatePacket*/);

        // Message type 18: OTA info, 19: OTA update data
        byte[] startUpdatePacket = MessageFrame.create(MessageFrame.Type.OTA_APP_IMAGE_INFO, OTAInfoFrame.createStartUpdate(version, updateData.length).packFrame(), (byte) 0).packMessage();
        packetsToSend.add(startUpdatePacket);

        for (byte[] chunk : updateChunks) {
            byte[] packet = MessageFrame.create(MessageFrame.Type.OTA_UPDATE_BLOCK, chunk, (byte) 0).packMessage();
            packetsToSend.add(packet);
        }

        // The start packet's write brings this to 0.
        mChunksSent = -1;
        // A 40-byte image gives 3 chunks and 4 packets; successive writes move the count -1, 0, 1,
        // 2, 3, reporting (0,3) through (3,3).
        mTotalChunks = updateChunks.size();

        sendPackets(
                packetsToSend,
                (success) -> {
                    BTLog.log("Sent all packets. Success: %s", success);
                    if (!success) {
                        fireFinishedCallback(UpdateStatus.FAILURE);
                    }
                });
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);

        // Once every block is counted, later writes such as the install command no longer change
        // progress.
        if (mChunksSent >= mTotalChunks) {
            return;
        }

        mChunksSent++;
        // Copies are taken here so the posted callback reports this write's count even if more
        // writes arrive before it runs.
        final int chunksSent = mChunksSent;
        final int totalChunks = mTotalChunks;

        if (mProgressCallback != null) {
            mUiHandler.post(() -> mProgressCallback.onProgressUpdated(chunksSent, totalChunks));
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);

        MessageFrame frame = MessageFrame.unpackMessage(characteristic.getValue(), (byte) 0);

        BTLog.log("GOT MESSSAGE: %s", ByteHelper.getByteString(characteristic.getValue()));

        // Frames that fail the checksum are dropped without ending the update.
        try {
            verifyChecksum(frame);
        } catch (MessageFrame.InvalidMessageException e) {
            return;
        }

        // Only image-info frames are acted on, and the idle and in-progress statuses are just
        // logged.
        if (frame.getMessageType() == MessageFrame.Type.OTA_APP_IMAGE_INFO) {
            OTAInfoFrame infoFrame = OTAInfoFrame.unpackMessage(frame.getMessageBody());

            switch (infoFrame.getStatus()) {
                case OTAInfoFrame.Status.IDLE: {
                    BTLog.log("Status: idle");
                    break;
                }
                case OTAInfoFrame.Status.IN_PROGRESS: {
                    BTLog.log("Status: in progress");
                    break;
                }
                case OTAInfoFrame.Status.IMAGE_VALIDATION_FAILED: {
                    BTLog.log("Status: failed");
                    fireFinishedCallback(UpdateStatus.FAILURE);
                    break;
                }
                case OTAInfoFrame.Status.IMAGE_VALIDATION_PASSED: {
                    BTLog.log("Status: passed. Time t o send update");

                    // When the install command's send completes, SUCCESS is reported and the
                    // connection is closed.
                    sendPacket(
                            MessageFrame.create(MessageFrame.Type.OTA_APP_IMAGE_INFO, OTAInfoFrame.createInstallUpdate().packFrame(), (byte) 0).packMessage(),
                            (success) -> {
                                BTLog.log("BOOOM Time t o send update worked?: %s", success);
                                fireFinishedCallback(UpdateStatus.SUCCESS);

                                BTLog.log("Finished updating so disconnect.");
                                disconnectAndAbortConnection();
                            });
                    break;
                }
            }
        }
    }

    @Override
    void prepareForCommunication(BluetoothDeviceFinder.OnConnectionEstablishedListener callback) {
        // A nonzero result from the base setup is passed through unchanged. On 0, the connection
        // also registers for notifications, since validation status arrives that way, and then
        // reports 0 on success or -1 otherwise.
        super.prepareForCommunication(i -> {
            if (i != 0) {
                callback.onConnectionEstablished(i);
                return;
            }

            registerForNotifications(didSucceed -> callback.onConnectionEstablished(didSucceed ? 0 : -1));
        });
    }

    private void fireFinishedCallback(final int status) {
        mUiHandler.post(() -> {
            // The callback is read when the runnable runs on the main thread, not when it was
            // posted, and a null callback is skipped.
            UpdateProgressCallback progressCallback = mProgressCallback;
            if (progressCallback != null) {
                progressCallback.onProgressFinished(status);
            }
        });
    }

    /**
     * Turns a checksum mismatch into an exception carrying both the received and the recalculated
     * values.
     */
    private static void verifyChecksum(MessageFrame frame) throws MessageFrame.InvalidMessageException {
        if (!frame.validateChecksum()) {
            throw new MessageFrame.InvalidMessageException(String.format("Invalid Checksum: Received (%x) Calculated (%x)", frame.getChecksum(), frame.calculateChecksum()));
        }
    }
}
