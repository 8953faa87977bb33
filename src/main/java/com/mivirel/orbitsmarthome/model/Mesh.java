/*
 * Holds a Bluetooth mesh: its id, name, bridge device id, a 16-byte network key and a list of
 * member devices, each pairing a device id with a numeric Bluetooth id kept as text. Instances are
 * built empty, from another mesh, or from JSON, and getJson writes the same keys back wrapped
 * under "mesh". Lookups translate between device ids and Bluetooth ids by scanning the list in
 * order, and new Bluetooth ids are drawn at random until one is unused. Clearing the bridge also
 * clears the name, which makes isSetUp false until a name is set again.
 */
package com.mivirel.orbitsmarthome.model;

import android.util.Base64;

import com.mivirel.orbitsmarthome.model.bluetooth.ByteHelper;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mesh
{
	// Local Data Members
	private String mId;
	private String mName;
	private String mBridgeDeviceId;
	private ArrayList<Device> mDevices;
	/**
	 * Shared by reference with any mesh copied from this one, and returned as-is by
	 * getBluetoothNetworkKey.
	 */
	private byte[] mBluetoothNetworkKey;

	public Mesh()
	{
		// Passing null forces a freshly generated key.
		this((byte[]) null);
	}

	public Mesh(byte[] bluetoothNetworkKey)
	{
		// A key is kept only when it is exactly 16 bytes; null or any other length, such as 32, is
		// replaced by a generated one.
		mBluetoothNetworkKey = bluetoothNetworkKey == null || bluetoothNetworkKey.length != 16 ? ByteHelper.generateEncryptionKey() : bluetoothNetworkKey;
	}

	public Mesh(Mesh other)
	{
		// A null source leaves every field null, including the key, and getDeviceCount then
		// reports 0.
		if (other == null)
		{
			return;
		}

		copy(other);
	}

	public Mesh(JSONObject other)
	{
		// A null object leaves all fields null; unlike the byte-array constructor, no key is
		// generated here.
		if (other == null)
		{
			return;
		}

		// Parse the ID
		mId = other.optString("id", "");

		// Parse the name
		mName = other.optString("name", "");

		// Parse the bridge device ID
		String bridgeDeviceId = other.optString("bridge_device_id", "");
		// Only the literal text "null" means no bridge; a missing key yields "" and keeps a bridge
		// id set. The name is parsed first, so setBridgeDeviceId(null) then wipes it:
		// {"name":"Yard","bridge_device_id":"null"} ends with a null name.
		if (bridgeDeviceId.equals("null"))
		{
			bridgeDeviceId = null;
		}
		setBridgeDeviceId(bridgeDeviceId);

		// Parse the network key
		String bleNetworkKey = other.optString("ble_network_key", "");
		// An absent or empty key leaves mBluetoothNetworkKey null.
		if (!bleNetworkKey.isEmpty())
		{
			mBluetoothNetworkKey = Base64.decode(bleNetworkKey, Base64.DEFAULT);
		}

		// Parse the devices
		JSONArray devices = other.optJSONArray("devices");
		// Without a devices array the list stays null rather than empty, and the readers below
		// count null as zero devices.
		if (devices == null)
		{
			return;
		}

		mDevices = new ArrayList<>(devices.length());
		for (int i = 0; i < devices.length(); i++)
		{
			mDevices.add(new Device(devices.optJSONObject(i)));
		}
	}

	public void copy(Mesh other)
	{
		// Copy shallow data members
		mId = other.mId;
		mName = other.mName;
		// Runs after the name is copied, so a null bridge id still clears the name.
		setBridgeDeviceId(other.mBridgeDeviceId);
		mBluetoothNetworkKey = other.mBluetoothNetworkKey;

		// Copy the devices
		mDevices = other.mDevices == null ? null : new ArrayList<>(other.mDevices);
	}

	public String getId()
	{
		return mId;
	}

	public void setName(String name)
	{
		mName = name;
	}

	public String getName()
	{
		return mName;
	}

	public String getBridgeDeviceId()
	{
		return mBridgeDeviceId;
	}

	/**
	 * Only a null id has the side effect; a non-null id leaves the name alone.
	 */
	public void setBridgeDeviceId(final String bridgeDeviceId)
	{
		mBridgeDeviceId = bridgeDeviceId;

		if (mBridgeDeviceId == null)
		{
			mName = null;
		}
	}

	public boolean isBridged()
	{
		return mBridgeDeviceId != null;
	}

	public byte[] getBluetoothNetworkKey()
	{
		return mBluetoothNetworkKey;
	}

	public int getDeviceCount()
	{
		return mDevices == null ? 0 : mDevices.size();
	}

	public String getDeviceId(int index)
	{
		Device device = getDevice(index);
		return device == null ? null: device.getDeviceId();
	}

	public String getBluetoothDeviceId(int index)
	{
		Device device = getDevice(index);
		return device == null ? null : device.getBluetoothId();
	}

	public String getBluetoothDeviceId(String deviceId)
	{
		Device device = getDevice(deviceId);
		return device == null ? null : device.getBluetoothId();
	}

	/**
	 * Matches the model device's getId against each member's device id and returns the first hit.
	 */
	public String getBluetoothDeviceId(final com.mivirel.orbitsmarthome.model.Device device)
	{
		if (mDevices == null)
		{
			return null;
		}

		for (final Device member : mDevices)
		{
			if (member.getDeviceId().equals(device.getId()))
			{
				return member.getBluetoothId();
			}
		}

		return null;
	}

	public String getDeviceIdFromBluetoothDeviceId(String bluetoothDeviceId)
	{
		if (mDevices == null || bluetoothDeviceId == null)
		{
			return null;
		}

		// Iterates over a snapshot of the list.
		for (Device device : new ArrayList<>(mDevices))
		{
			if (device.getBluetoothId().equals(bluetoothDeviceId))
			{
				return device.getDeviceId();
			}
		}

		return null;
	}

	public boolean containsDevice(final String deviceId)
	{
		if (mDevices == null)
		{
			return false;
		}

		for (final Device device : mDevices)
		{
			if (device.getDeviceId().equals(deviceId))
			{
				return true;
			}
		}

		return false;
	}

	protected void addDevice(String deviceId)
	{
		addDevice(deviceId, generateBluetoothDeviceId(deviceId));
	}

	/**
	 * Adding the same device id twice stores two entries, and removeDevice(String) drops only the
	 * first of them.
	 */
	protected void addDevice(String deviceId, String bluetoothDeviceId)
	{
		if (mDevices == null)
		{
			mDevices = new ArrayList<Device>();
		}

		mDevices.add(new Device(deviceId, bluetoothDeviceId));
	}

	public boolean removeDevice(String id)
	{
		if (mDevices == null)
		{
			return false;
		}

		for (int i = 0; i < getDeviceCount(); i++)
		{
			if (mDevices.get(i).getDeviceId().equals(id))
			{
				return removeDevice(i);
			}
		}

		return false;
	}

	public boolean removeDevice(int index)
	{
		// Out-of-range indexes, including any index on a null list, return false through
		// getDeviceCount before mDevices is touched.
		return index >= 0 && index < getDeviceCount() && mDevices.remove(index) != null;
	}

	/**
	 * Builds {"mesh":{...}}. With org.json, a null value passed to put leaves that key out, while
	 * "devices" is always present, as [] when there are none.
	 */
	public JSONObject getJson()
	{
		JSONObject mesh = new JSONObject();

		try
		{
			mesh.put("id", mId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		try
		{
			mesh.put("name", mName);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		try
		{
			mesh.put("bridge_device_id", mBridgeDeviceId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		try
		{
			mesh.put("ble_network_key", mBluetoothNetworkKey == null ? null : ByteHelper.base64EncodeToString(mBluetoothNetworkKey));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		JSONArray devices = new JSONArray();
		if (getDeviceCount() > 0)
		{
			for (Device device : mDevices)
			{
				devices.put(device.getJson());
			}
		}
		try
		{
			mesh.put("devices", devices);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		JSONObject wrapper = new JSONObject();
		try
		{
			wrapper.put("mesh", mesh);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return wrapper;
	}

	public boolean isSetUp()
	{
		// Needs a non-null name and at least one device.
		return mName != null && mDevices != null && mDevices.size() > 0;
	}

	public String generateBluetoothDeviceId(String deviceId)
	{
		String bluetoothId = null;

		Random random = new Random();

		// Pick random IDs in 1..65534 until one is not used by any device
		while (bluetoothId == null)
		{
			// nextInt(65534) gives 0..65533, so adding 1 yields 1..65534; with a null list the
			// first pick is accepted at once.
			bluetoothId = String.valueOf((random.nextInt((65534 - 1) + 1) + 1));

			if (mDevices == null)
			{
				break;
			}

			for (Device device : mDevices)
			{
				// Ids are compared as text, e.g. "42" against each stored id.
				if (device.getBluetoothId().equalsIgnoreCase(bluetoothId))
				{
					bluetoothId = null;
					break;
				}
			}
		}

		return bluetoothId;
	}

	private Device getDevice(int index)
	{
		// Bounds are checked first, so getDeviceCount's null handling also covers a null list.
		return index < 0 || index >= getDeviceCount() || mDevices == null ? null : mDevices.get(index);
	}

	private Device getDevice(String deviceId)
	{
		if (mDevices == null || deviceId == null)
		{
			return null;
		}

		for (Device device : new ArrayList<>(mDevices))
		{
			if (device.getDeviceId().equals(deviceId))
			{
				return device;
			}
		}

		return null;
	}

	/**
	 * One mesh member. Both ids stay null when built from a null JSON object, and each is "" when
	 * its key is missing.
	 */
	private static class Device
	{
		// Local Data Members
		private String mDeviceId;
		private String mBluetoothId;

		Device(String deviceId, String bluetoothDeviceId)
		{
			mDeviceId = deviceId;
			mBluetoothId = bluetoothDeviceId;
		}

		Device(JSONObject other)
		{
			if (other == null)
			{
				return;
			}

			// Parse the device ID
			mDeviceId = other.optString("device_id", "");

			// Parse the Bluetooth ID
			mBluetoothId = other.optString("ble_device_id", "");
		}

		String getDeviceId()
		{
			return mDeviceId;
		}

		String getBluetoothId()
		{
			return mBluetoothId;
		}

		/**
		 * Writes the same device_id and ble_device_id keys that the JSON constructor reads.
		 */
		JSONObject getJson()
		{
			JSONObject device = new JSONObject();

			try
			{
				device.put("device_id", mDeviceId);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			try
			{
				device.put("ble_device_id", mBluetoothId);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			return device;
		}
	}
}
