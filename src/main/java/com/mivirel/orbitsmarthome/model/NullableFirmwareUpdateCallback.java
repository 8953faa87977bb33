/*
 * Relays a firmware binary download to a model callback, posting completion and progress to the
 * model's main-looper handler so the callback runs on that handler's thread. On completion the
 * bytes and the firmware version number are wrapped in an UpdateInfo.
 */
package com.mivirel.orbitsmarthome.model;

import com.mivirel.orbitsmarthome.model.bluetooth.UpdateInfo;
import com.mivirel.orbitsmarthome.model.networking.Networker;

class NullableFirmwareUpdateCallback implements Networker.NetworkerBinaryCallback
{
	final Model model;
	final FirmwareVersion firmwareVersion;
	final Model.ModelNetworkBinaryCallback callback;

	NullableFirmwareUpdateCallback(final Model model, final FirmwareVersion version, final Model.ModelNetworkBinaryCallback callback)
	{
		this.model = model;
		firmwareVersion = version;
		this.callback = callback;
	}

	@Override
	public void onNetworkBinaryRequestFinished(final Networker.BinaryResponseObject response)
	{
		// With no data the callback gets a null UpdateInfo next to response.success, and the
		// firmware version is never read.
		final UpdateInfo updateInfo = response.data == null ? null : new UpdateInfo(response.data, firmwareVersion.getFirmwareVersionNumber());

		model.mMainLooperHandler.post(() -> callback.onNetworkRequestFinished(response.success, updateInfo));
	}

	@Override
	public void onNetworkBinaryProgressUpdated(final long bytesDownloaded, final long totalBytes)
	{
		model.mMainLooperHandler.post(() -> callback.onNetworkRequestProgressUpdated(bytesDownloaded, totalBytes));
	}
}
