/*
 * Relays a firmware binary download to a model callback. When the download ends, the received
 * bytes and the firmware version number are bundled into an UpdateInfo. Completion and progress
 * are both posted to the model's main-looper handler, so the callback runs on that handler's
 * thread.
 */
package com.mivirel.orbitsmarthome.model;

import com.mivirel.orbitsmarthome.model.bluetooth.UpdateInfo;
import com.mivirel.orbitsmarthome.model.networking.Networker;

class FirmwareUpdateCallback implements Networker.NetworkerBinaryCallback
{
	final Model model;
	final FirmwareVersion firmwareVersion;
	final Model.ModelNetworkBinaryCallback callback;

	FirmwareUpdateCallback(final Model model, final FirmwareVersion version, final Model.ModelNetworkBinaryCallback callback)
	{
		this.model = model;
		firmwareVersion = version;
		this.callback = callback;
	}

	@Override
	public void onNetworkBinaryRequestFinished(final Networker.BinaryResponseObject response)
	{
		// The UpdateInfo is built whatever response.data holds, and response.success is passed
		// beside it unchanged.
		final UpdateInfo updateInfo = new UpdateInfo(response.data, firmwareVersion.getFirmwareVersionNumber());

		model.mMainLooperHandler.post(() -> callback.onNetworkRequestFinished(response.success, updateInfo));
	}

	@Override
	public void onNetworkBinaryProgressUpdated(final long bytesDownloaded, final long totalBytes)
	{
		model.mMainLooperHandler.post(() -> callback.onNetworkRequestProgressUpdated(bytesDownloaded, totalBytes));
	}
}
