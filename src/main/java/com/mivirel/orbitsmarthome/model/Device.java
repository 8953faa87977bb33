/*
 * Abstract base model for one device. update(JSONObject) fills its fields from a server object,
 * update(Device) copies another instance into this one, and getJson builds the reverse payload
 * wrapped under a "device" key. Mesh and topology ids are looked up lazily from Model and
 * TopologyModel and then cached. The battery level lives in Model, keyed by the device id, rather
 * than in this object. Most capability checks pass the integer device type, and often the firmware
 * version parsed as an int, to DeviceUtils, so parseHardwareVersionString or setHardwareType must
 * run before those answers mean anything. The Bluetooth hooks send actions through an
 * EncryptedConnection before and after setup.
 */
package com.mivirel.orbitsmarthome.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;

import com.mivirel.orbitsmarthome.OrbitApplication;
import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder;
import com.mivirel.orbitsmarthome.model.bluetooth.EncryptedConnection;
import com.mivirel.orbitsmarthome.model.bluetooth.actions.ActionFactory;
import com.mivirel.orbitsmarthome.model.networkTopology.NetworkTopology;
import com.mivirel.orbitsmarthome.model.networkTopology.NetworkTopologyBridgeDevice;
import com.mivirel.orbitsmarthome.model.networkTopology.TopologyModel;
import com.mivirel.orbitsmarthome.shared.Crashlytics;
import com.mivirel.orbitsmarthome.shared.OrbitTime;
import com.mivirel.orbitsmarthome.shared.Utilities;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.text.MatchResult;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Device {

    /**
     * Sent as the active brightness in onPostBluetoothSetup for types 18 to 20, in place of the
     * stored active percent.
     */
    private static final int ACTIVE_LIT_PERCENT = 100;
    private static final int IDLE_LIT_PERCENT = 100;
    private static final int IDLE_UI_TIMEOUT_SEC_MAX = 64 * 1024;

    private String mUserId = null;
    private String mDeviceId = null;
    /**
     * Cached topology id; null means not yet resolved, and getTopologyId then asks TopologyModel.
     */
    private String mTopologyId = null;
    private DateTime mCreatedDate = null;
    private DateTime mUpdatedDate = null;
    private String mMacAddress = null;
    /**
     * Cached mesh id; null means unknown, and getMeshId looks it up in Model on each call until a
     * mesh is found. setMeshId ignores null and empty values, so once set it can only be replaced
     * by another non-empty id.
     */
    private String mMeshId = null;
    /**
     * The device's own Bluetooth network key, which is the last fallback in
     * getBluetoothNetworkKeyFromMeshIfExistsElseFromElseFromTopologyElseFromDevice; update(Device)
     * copies the array, so two instances never share it.
     */
    private byte[] mBluetoothNetworkKey = null;
    /**
     * Hardware revision number taken from the digits of the hardware version string; it is 0 when
     * parsing fails.
     */
    private int mHardwareVersion = 0;
    private String mFirmwareVersion = null;
    private String mWifiVersion = null;
    /**
     * Starts empty, and setName refuses blank input, so once named the device never goes back to
     * blank.
     */
    private String mName = "";
    private DeviceUtils2.ServerType mType = DeviceUtils2.ServerType.BRIDGE;
    private DeviceAddress mAddress = new DeviceAddress();
    private double mLat = 0;
    private double mLong = 0;
    /**
     * -1 marks an offset the server did not supply; getOffset uses the stored pair only when
     * neither of them is -1.
     */
    private int mDstOffset = -1;
    private int mRawOffset = -1;
    private String mTimezoneId = null;
    private DateTime mLastConnected = null;
    /**
     * Decoded image; setImage recycles the previous one, so any other holder of that bitmap loses
     * it.
     */
    private Bitmap mBitmap = null;
    private String mImageUrl = null;
    private boolean mIsConnected = false;
    /**
     * When true, getJson also sends force_attributes along with the hardware, firmware and Wi-Fi
     * versions; setHardwareTypeAndVersion turns it on.
     */
    private boolean mIsForceAttributes = false;
    /**
     * Integer device type used by DeviceUtils and by the switch statements. setHardwareType and
     * parseHardwareVersionString keep it in step with mNewDeviceType, and it is 0 with NONE when
     * the hardware string is unusable.
     */
    private int mDeviceType = 0;
    private DeviceUtils2.DeviceType mNewDeviceType = DeviceUtils2.DeviceType.NONE;
    private WeatherStation mWeatherStation = new WeatherStation();
    private String mWeatherStationId = "";
    /**
     * Stations keyed by station id; the map is final and only grows through addWeatherStation.
     */
    private final HashMap<String, WeatherStation> mWeatherStations = new HashMap<>();
    /**
     * An empty string means no smart watering group; the text "null" from the server is turned
     * into empty.
     */
    private String mSmartWateringId = "";
    boolean mNeedsSync;
    private String mLocationName = null;
    /**
     * Holds the lock, brightness, idle timeout and lit state. It is replaced whole when the server
     * sends local_ui_settings, and it is serialized only for lockable devices.
     */
    private LocalUiSettings mUiSettings = new LocalUiSettings();

    protected Device() { }

    /**
     * Runs the field initializers through this() and then fills the fields from JSON. update
     * reaches into the Model and Bluetooth singletons, so both must be available when a device is
     * built.
     */
    Device(JSONObject jsonObj) {
        this();
        update(jsonObj);
    }

    /**
     * Copies every server field from updateDevice; copying from itself or from null does nothing.
     * The selected weather station, the station map and the force-attributes flag are left as they
     * were.
     */
    public void update(Device updateDevice) {
        if (this == updateDevice || updateDevice == null) {
            return;
        }

        // The address and UI settings are rebuilt through copy, so later edits on one device do
        // not change the other device's object.
        mAddress = updateDevice.mAddress.copy(updateDevice.mAddress.getLineOne(), updateDevice.mAddress.getLineTwo(), updateDevice.mAddress.getCity(), updateDevice.mAddress.getState(), updateDevice.mAddress.getPostalCode(), updateDevice.mAddress.getCountryCode());
        mBluetoothNetworkKey = updateDevice.mBluetoothNetworkKey != null ? Arrays.copyOf(updateDevice.mBluetoothNetworkKey, updateDevice.mBluetoothNetworkKey.length) : null;
        mLat = updateDevice.mLat;
        mLong = updateDevice.mLong;
        mType = updateDevice.mType;
        // setName runs while mMeshId and mDeviceId still hold this device's old values, so any
        // mesh rename is decided against the old ids. A blank source name keeps the current one.
        setName(updateDevice.mName);
        // The image is replaced only when it differs, because setImage recycles the current bitmap
        // and would otherwise recycle the one being kept. Afterwards both devices hold the same
        // Bitmap object.
        if (mBitmap != updateDevice.mBitmap)
            setImage(updateDevice.mBitmap);
        mMeshId = updateDevice.mMeshId;
        mUserId = updateDevice.mUserId;
        mDeviceId = updateDevice.mDeviceId;
        mImageUrl = updateDevice.mImageUrl;
        mDstOffset = updateDevice.mDstOffset;
        mRawOffset = updateDevice.mRawOffset;
        mNeedsSync = updateDevice.mNeedsSync;
        mDeviceType = updateDevice.mDeviceType;
        mTimezoneId = updateDevice.mTimezoneId;
        mMacAddress = updateDevice.mMacAddress;
        mTopologyId = updateDevice.mTopologyId;
        mIsConnected = updateDevice.mIsConnected;
        mWifiVersion = updateDevice.mWifiVersion;
        mCreatedDate = updateDevice.mCreatedDate;
        mUpdatedDate = updateDevice.mUpdatedDate;
        // Runs after mDeviceId is copied, so the level read from Model for the source is stored
        // again under the new id.
        setBatteryStatus(updateDevice.getBatteryLevel());
        mNewDeviceType = updateDevice.mNewDeviceType;
        mLastConnected = updateDevice.mLastConnected;
        mHardwareVersion = updateDevice.mHardwareVersion;
        mFirmwareVersion = updateDevice.mFirmwareVersion;
        // Applies the same "null" to empty rule as setSmartGroupId.
        mSmartWateringId = updateDevice.mSmartWateringId.equals("null") ? "" : updateDevice.mSmartWateringId;
        mWeatherStationId = updateDevice.mWeatherStationId;
        mLocationName = updateDevice.mLocationName;
        mUiSettings = updateDevice.mUiSettings.copy(updateDevice.mUiSettings.isLocked(), updateDevice.mUiSettings.getActiveLitPercent(), updateDevice.mUiSettings.getIdleLitPercent(), updateDevice.mUiSettings.getIdleUiTimeoutSec(), updateDevice.mUiSettings.isLit());
    }

    /**
     * Null input is ignored. org.json's optString returns an empty string for a missing key and
     * the text "null" for a JSON null, which is why several fields are checked against "null" or
     * with isNull.
     */
    public void update(JSONObject jsonData) {
        if (jsonData == null)
            return;
        setType(DeviceUtils2.getTypeFromJson(jsonData));
        // The id is set before setName, because setName compares it with the mesh's bridge device
        // id.
        setId(jsonData.optString("id"));
        setName(jsonData.optString("name"));
        setMacAddress(DeviceUtils2.parseMacAddressFromServer(jsonData.optString("mac_address")));
        setConnected(jsonData.optBoolean("is_connected"));
        setUserId(jsonData.optString("user_id"));
        setFirmwareVersion(jsonData.optString("firmware_version"));
        // A missing key passes an empty string, which fails the match and resets both device types
        // and the version to their bad-value defaults.
        parseHardwareVersionString(jsonData.optString("hardware_version"));
        setWifiVersion(jsonData.optString("wifi_version"));
        // For both the mesh and topology ids, a missing key falls back to the current value, and
        // the setter ignores empty strings, so an absent or blank id never clears a known one.
        setMeshId(jsonData.optString("mesh_id", mMeshId));
        setTopologyId(jsonData.optString("network_topology_id", mTopologyId));
        // A missing key yields an empty string, which Base64 decodes to an empty array rather than
        // null; getJson and hasBluetoothNetworkKey both treat an empty key as absent.
        setAndConvertBluetoothNetworkKeyStringToByteArray(jsonData.optString("ble_network_key"));
        setImageUrl(jsonData.optString("image_url"));
        setWeatherStationId(jsonData.optString("weather_station_id"));
        setLocationName(jsonData.optString("location_name"));


        JSONObject uiSettingsJson = jsonData.optJSONObject("local_ui_settings");
        if (uiSettingsJson != null) {
            mUiSettings = new LocalUiSettings(uiSettingsJson);
        }

        JSONObject battery = jsonData.optJSONObject("battery");
        // A server battery reading is applied only while no Bluetooth link to this device is open,
        // so it does not overwrite a level reported over that link.
        if (battery != null && !BluetoothDeviceFinder.getInstance().isConnected(this)) {
            BatteryStatusEvent batteryStatusEvent = new BatteryStatusEvent(battery);
            setBatteryStatus(batteryStatusEvent);
        }

        // Later keys override earlier ones. zip_code sets a US postal code, postal_code then
        // replaces it and uses country when present, and a full address object replaces both. For
        // example, {"zip_code":"1","postal_code":"2","country":"CA"} leaves postal code 2 with
        // country CA, since both blocks write to the same address object.
        DeviceAddress address = new DeviceAddress();
        if (jsonData.has("zip_code")) {
            address.setPostalCode(jsonData.optString("zip_code", ""));
            address.setCountryCode("US");
            setAddress(address);
        }

        if (jsonData.has("postal_code")) {
            address.setPostalCode(jsonData.optString("postal_code", ""));
            if (jsonData.has("country"))
                address.setCountryCode(jsonData.optString("country"));
            else
                address.setCountryCode("US");
            setAddress(address);
        }

        JSONObject addressObj = jsonData.optJSONObject("address");
        if (addressObj != null)
            setAddress(new DeviceAddress(addressObj));

        JSONObject timezone = jsonData.optJSONObject("timezone");
        // A missing dst_offset or raw_offset reads as 0, not -1, so any timezone object makes
        // getOffset use the stored pair. The zone id falls back to the phone's current zone.
        if (timezone != null) {
            setDstSecondOffset(timezone.optInt("dst_offset"));
            setRawSecondOffset(timezone.optInt("raw_offset"));
            setTimezoneId(timezone.optString("timezone_id", DateTime.now().getZone().getID()));
        }

        JSONObject location = jsonData.optJSONObject("location");
        if (location != null) {
            JSONArray coordinates = location.optJSONArray("coordinates");
            // The array uses GeoJSON order: index 0 is longitude and index 1 is latitude. With
            // fewer than two entries both values stay unchanged.
            if (coordinates != null && coordinates.length() >= 2) {
                setLong(coordinates.optDouble(0));
                setLat(coordinates.optDouble(1));
            }
        }


        // Joda parses ISO timestamps and throws on malformed text. An empty, null or missing value
        // leaves the previous date in place.
        String lastConnectedAt = jsonData.optString("last_connected_at", "");
        if (!lastConnectedAt.isEmpty() && !jsonData.isNull("last_connected_at"))
            setLastConnected(new DateTime((lastConnectedAt)));

        // As with last_connected_at, an empty value keeps the previous date, and malformed text
        // throws from the DateTime constructor.
        String temp = jsonData.optString("created_at", "");
        if (!temp.isEmpty()) setCreatedDate(new DateTime(temp));
        temp = jsonData.optString("updated_at", "");
        if (!temp.isEmpty()) setUpdatedDate(new DateTime(temp));

        // A missing key gives an empty string, which means no group.
        setSmartGroupId(jsonData.optString("smart_watering_device_group_id", ""));
    }

    /**
     * Each put sits in its own try block, so a field that fails is skipped and the rest are still
     * written. Optional fields are added only when they are non-null or non-empty, and the result
     * has the shape {"device": {...}}.
     */
    public JSONObject getJson() {
        JSONObject data = new JSONObject();
        JSONObject deviceData = new JSONObject();
        try {
            deviceData.put("id", getId());
        } catch (JSONException ignored) {
        }

        try {
            deviceData.put("mesh_id", getMeshId());
        } catch (JSONException ignored) {
        }

        try {
            deviceData.put("address", getAddress().toJson());
        } catch (JSONException ignored) {
        }

        try {
            deviceData.put("type", getType().getType());
        } catch (JSONException ignored) {
        }

        try {
            deviceData.put("mac_address", DeviceUtils2.formatMacAddressForServer(getMacAddress()));
        } catch (JSONException ignored) {
        }

        try {
            deviceData.put("mac_address", DeviceUtils2.formatMacAddressForServer(getMacAddress()));
        } catch (JSONException ignored) { }

        // set_weather_station carries the id of the selected station object. It is separate from
        // weather_station_id below, which comes from the stored id field.
        if (!TextUtils.isEmpty(getWeatherStation().getStationId())) {
            try {
                deviceData.put("set_weather_station", getWeatherStation().getStationId());
            } catch (JSONException ignored) {
            }
        }

        try {
            // The image data is a JPEG at quality 70, encoded as one-line Base64 by
            // getEncodedImage.
            if (getImage() != null)
                deviceData.put("image_data", getEncodedImage());
        } catch (JSONException ignored) {
        }

        if (!TextUtils.isEmpty(getWeatherStationId())) {
            try {
                deviceData.put("weather_station_id", getWeatherStationId());
            } catch (JSONException ignored) {
            }
        }

        try {
            if (getSmartWateringId().length() > 0)
                deviceData.put("smart_watering_device_group_id", getSmartWateringId());
        } catch (JSONException ignored) {
        }

        if (getUserId() != null) {
            try {
                deviceData.put("user_id", getUserId());
            } catch (JSONException ignored) {
            }
        }

        if (getLocationName() != null) {
            try {
                deviceData.put("location_name", getLocationName());
            } catch (JSONException ignored) {
            }
        }

        // This sends the device's own key, not the mesh or topology key that the lookup method
        // prefers.
        if (mBluetoothNetworkKey != null && mBluetoothNetworkKey.length > 0) {
            try {
                deviceData.put("ble_network_key", Base64.encodeToString(mBluetoothNetworkKey, Base64.NO_WRAP));
            } catch (JSONException ignored) {
            }
        }

        if (getName() != null) {
            try {
                deviceData.put("name", getName());
            } catch (JSONException ignored) {
            }
        }

        // local_ui_settings is sent only when DeviceUtils reports this type and firmware as
        // lockable.
        if (isLockable()) {
            try {
                deviceData.put("local_ui_settings", mUiSettings.toJson());
            } catch (JSONException ignored) {
            }
        }

        // The version fields are sent only together with force_attributes, and each one only when
        // it is non-empty.
        if (isForceAttributes()) {
            try {
                deviceData.put("force_attributes", true);
            } catch (JSONException ignored) {
            }

            if (getHardwareVersionString() != null && !getHardwareVersionString().isEmpty()) {
                try {
                    deviceData.put("hardware_version", getHardwareVersionString());
                } catch (JSONException ignored) {
                }
            }

            if (getFirmwareVersion() != null && !getFirmwareVersion().isEmpty()) {
                try {
                    deviceData.put("firmware_version", getFirmwareVersion());
                } catch (JSONException ignored) {
                }
            }

            if (getWifiVersion()!= null && !getWifiVersion().isEmpty()) {
                try {
                    deviceData.put("wifi_version", getWifiVersion());
                } catch (JSONException ignored) {
                }
            }
        }

        try {
            data.put("device", deviceData);
        } catch (JSONException ignored) {
        }

        return data;
    }

    public String getLocationName() {
        return mLocationName;
    }

    public void setLocationName(String locationName) {
        mLocationName = locationName;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getId() {
        return mDeviceId;
    }

    public void setId(String id) {
        mDeviceId = id;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public void setMacAddress(String macAddress) {
        mMacAddress = macAddress;
    }

    /**
     * Lazy lookup: a mesh id found in Model is cached, but a miss leaves null, so the search
     * repeats on the next call.
     */
    public String getMeshId() {
        if (mMeshId == null) {
            Mesh mesh = Model.getInstance().getMeshByDeviceId(mDeviceId);
            mMeshId = mesh == null ? null : mesh.getId();
        }
        return mMeshId;
    }

    public void setMeshId(String meshId) {
        if (meshId != null && !meshId.isEmpty())
            mMeshId = meshId;
    }

    /**
     * Uses the same lazy caching as getMeshId, against TopologyModel.
     */
    public String getTopologyId() {
        if (mTopologyId == null) {
            NetworkTopology topology = TopologyModel.getTopologyByDeviceId(mDeviceId);
            mTopologyId = topology == null ? null : topology.getId();
        }
        return mTopologyId;
    }

    public void setTopologyId(String topologyId) {
        if (topologyId != null && !topologyId.isEmpty())
            mTopologyId = topologyId;
    }

    /**
     * Returns null when the device belongs to no mesh; otherwise the mesh supplies the Bluetooth
     * id for this device.
     */
    public String getBluetoothDeviceId() {
        Mesh mesh = Model.getInstance().getMeshByDeviceId(getId());
        if (mesh == null)
            return null;
        else
            return mesh.getBluetoothDeviceId(this);
    }

    /**
     * Searches the mesh, then the topology, then the device's own key, and stops at the first
     * non-null array. A non-null but empty key from an earlier source still ends the search.
     */
    public byte[] getBluetoothNetworkKeyFromMeshIfExistsElseFromElseFromTopologyElseFromDevice() {
        byte[] networkKey = null;

        Mesh mesh = Model.getInstance().getMeshById(getMeshId());
        if (mesh != null) {
            networkKey = mesh.getBluetoothNetworkKey();
        }

        if (networkKey == null) {
            NetworkTopology topology = TopologyModel.getTopologyByDeviceId(mDeviceId);
            if (topology != null) {
                networkKey = topology.getBleNetworkKey();
            }
        }

        if (networkKey == null) {
            networkKey = mBluetoothNetworkKey;
        }
        return networkKey;
    }

    /**
     * Returns false for a null key and for a zero-length key, such as the one decoded from an
     * empty server value.
     */
    public boolean hasBluetoothNetworkKey() {
        byte[] networkKey = getBluetoothNetworkKeyFromMeshIfExistsElseFromElseFromTopologyElseFromDevice();
        return networkKey != null && networkKey.length > 0;
    }

    /**
     * Base64.DEFAULT accepts wrapped input; a malformed string makes decode throw
     * IllegalArgumentException.
     */
    private void setAndConvertBluetoothNetworkKeyStringToByteArray(String sBluetoothNetworkKey) {
        if (sBluetoothNetworkKey != null)
            mBluetoothNetworkKey = Base64.decode(sBluetoothNetworkKey, Base64.DEFAULT);
    }

    /**
     * Builds the type string, a dash, and the version padded to four digits, so type string T with
     * version 7 gives T-0007. Returns null when getDeviceTypeString returns null.
     */
    public String getHardwareVersionString() {
        String dt = getDeviceTypeString();
        return dt == null ? null : dt + "-" + String.format(Locale.US, "%04d", mHardwareVersion);
    }

    /**
     * Shared reset used by every parse failure below.
     */
    private void setBadHardwareVersionString() {
        mDeviceType = 0;
        mNewDeviceType = DeviceUtils2.DeviceType.NONE;
        mHardwareVersion = 0;
    }

    /**
     * The whole string must match Model.FIRMWARE_REGEX, with group 1 as the type prefix and group
     * 2 as the version. groupValues holds the full match at index 0, hence the size check against
     * 3. Any miss resets the fields to their defaults.
     */
    public void parseHardwareVersionString(String hardwareVersionString) {
        MatchResult matchResult = Model.FIRMWARE_REGEX.matchEntire(hardwareVersionString);
        if (matchResult == null) {
            setBadHardwareVersionString();
            return;
        }

        List<String> matches = matchResult.getGroupValues();
        if (matches.size() < 3) {
            setBadHardwareVersionString();
            return;
        }

        String rawType = matches.get(1);
        if (rawType.isEmpty()) {
            setBadHardwareVersionString();
            return;
        }

        String version = matches.get(2);
        if (version.isEmpty()) {
            setBadHardwareVersionString();
            return;
        }

        try {
            // The enum type uses the full prefix, but the integer type drops one trailing "I", so
            // a prefix XI takes its new type from XI and its integer type from X. An unknown name
            // makes valueOf throw IllegalArgumentException, which is recorded and resets
            // everything.
            mNewDeviceType = DeviceUtils2.getDeviceTypeFromHardwareVersion(DeviceUtils2.HardwareVersionPrefix.valueOf(rawType.toUpperCase(Locale.US)));

            String deviceTypeString = rawType;
            if (deviceTypeString.endsWith("I"))
                deviceTypeString = deviceTypeString.substring(0, deviceTypeString.length() - 1);
            mDeviceType = DeviceUtils.getDeviceTypeFromHardwareVersion(DeviceUtils2.HardwareVersionPrefix.valueOf(deviceTypeString.toUpperCase(Locale.US)));
        } catch (IllegalArgumentException ex) {
            Crashlytics.recordException(ex);
            setBadHardwareVersionString();
            return;
        }

        // A bad or overflowing version number keeps the types just parsed and only sets the
        // version to 0.
        try {
            mHardwareVersion = Integer.parseInt(version);
        } catch (NumberFormatException ex) {
            Crashlytics.recordException(ex);
            mHardwareVersion = 0;
        }
    }

    /**
     * Marks the device for force_attributes, so getJson sends the new versions to the server.
     */
    public void setHardwareTypeAndVersion(int deviceType, int paramHardwareVersion) {
        mIsForceAttributes = true;
        setHardwareType(deviceType);
        mHardwareVersion = paramHardwareVersion;
    }

    /**
     * Sets the integer and enum types together so they stay consistent.
     */
    public void setHardwareType(final int deviceType) {
        mDeviceType = deviceType;
        mNewDeviceType = DeviceUtils2.DeviceType.fromType(deviceType);
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public DeviceUtils2.DeviceType getNewDeviceType() {
        return mNewDeviceType;
    }

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    /**
     * Null, empty or non-numeric firmware text gives 0, so every firmware-gated check then treats
     * the device as version 0.
     */
    public int getFirmwareVersionInt(){
        int version = 0;
        try {
            version = Integer.parseInt(mFirmwareVersion);
        } catch(NumberFormatException ex) { }

        return version;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        mFirmwareVersion = firmwareVersion;
    }

    public String getWifiVersion() {
        return mWifiVersion;
    }

    public void setWifiVersion(String wifiVersion) {
        mWifiVersion = wifiVersion;
    }

    public String getName() {
        return mName;
    }

    /**
     * Null or blank names are ignored. When this device is its mesh's bridge and the mesh already
     * has a non-empty name, the mesh is renamed from the default-name resource filled with the new
     * name.
     */
    public void setName(final String name) {
        if (name == null || name.trim().isEmpty()) {
            return;
        }
        mName = name;
        Mesh mesh = Model.getInstance().getMeshById(getMeshId());
        if (mesh != null && mDeviceId.equals(mesh.getBridgeDeviceId())) {
            final Context c = OrbitApplication.getContext();
            if (!TextUtils.isEmpty(mesh.getName()))
                Model.getInstance().updateMeshName(mesh.getId(),
                        c.getString(R.string.mesh_default_name, name),
                        null);
        }
    }

    public DeviceUtils2.ServerType getType() {
        return mType;
    }

    public void setType(DeviceUtils2.ServerType type) {
        mType = type;
    }

    public DeviceAddress getAddress() {
        return mAddress;
    }

    public void setAddress(DeviceAddress address) {
        mAddress = address;
    }

    public String getPostalCode() {
        return mAddress.getPostalCode();
    }

    public void setPostalCode(String postalCode) {
        mAddress.setPostalCode(postalCode);
    }

    public String getCountryCode() {
        return mAddress.getCountryCode();
    }

    public void setCountryCode(String countryCode) {
        mAddress.setCountryCode(countryCode);
    }

    public double getLat() {
        return mLat;
    }

    public void setLat(double lat) {
        mLat = lat;
    }

    public double getLong() {
        return mLong;
    }

    public void setLong(double longitude) {
        mLong = longitude;
    }

    protected boolean isForceAttributes() {
        return mIsForceAttributes;
    }

    public void setForceAttributes(boolean isForceAttributes) {
        mIsForceAttributes = isForceAttributes;
    }

    public HashMap<String, WeatherStation> getWeatherStations() {
        return mWeatherStations;
    }

    /**
     * Adds the stations without checking them against the stored station id, so the selected
     * station does not change here.
     */
    public void addWeatherStation(final HashMap<String, WeatherStation> weatherStations) {
        mWeatherStations.putAll(weatherStations);
    }

    /**
     * The station is stored under getStationId, but it is selected only when getId equals the
     * stored weather station id.
     */
    public void addWeatherStation(final WeatherStation weatherStation) {
        mWeatherStations.put(weatherStation.getStationId(), weatherStation);
        if (weatherStation.getId().equals(getWeatherStationId())) {
            setWeatherStation(weatherStation);
        }
    }

    /**
     * The level is held in Model under this device's id, so this getter and the setter below both
     * depend on the id being set first.
     */
    public BatteryStatusEvent getBatteryLevel() {
        return Model.getInstance().getBatteryLevelViaDeviceId(getId());
    }

    public void setBatteryStatus(final BatteryStatusEvent batteryStatusEvent) {
        Model.getInstance().setBatteryLevel(batteryStatusEvent, getId());
    }

    public void setWeatherStation(final WeatherStation weatherStation) {
        mWeatherStation = weatherStation;
    }

    public WeatherStation getWeatherStation() {
        return mWeatherStation;
    }

    private void setWeatherStationId(String weatherStationId) {
        mWeatherStationId = weatherStationId;
    }

    public String getWeatherStationId() {
        return mWeatherStationId;
    }

    /**
     * Turns the literal text "null" into "" so a JSON null is not stored as a group id. The
     * argument must not be null.
     */
    public void setSmartGroupId(String smartGroupId) {
        if (smartGroupId.equals("null")) {
            mSmartWateringId = "";
        } else {
            mSmartWateringId = smartGroupId;
        }
    }

    public String getSmartWateringId() {
        return mSmartWateringId;
    }

    /**
     * The lock, brightness, timeout and lit accessors below all go through mUiSettings, which
     * getJson serializes for lockable devices.
     */
    public void setLocked(boolean locked) {
        mUiSettings.setLocked(locked);
    }

    public boolean isLocked() {
        return mUiSettings.isLocked();
    }

    public void setActiveLitPercent(int percent) {
        mUiSettings.setActiveLitPercent(percent);
    }

    public int getActiveLitPercent() {
        return mUiSettings.getActiveLitPercent();
    }

    public void setIdleLitPercent(int percent) {
        mUiSettings.setIdleLitPercent(percent);
    }

    public int getIdleLitPercent() {
        return mUiSettings.getIdleLitPercent();
    }

    public void setIdleUiTimeout(final int idleTimeout) {
        mUiSettings.setIdleUiTimeoutSec(idleTimeout);
    }

    public long getIdleUiTimeout() {
        return mUiSettings.getIdleUiTimeoutSec();
    }

    public void setLit(final boolean isLit) {
        mUiSettings.setLit(isLit);
    }

    public boolean isLit() {
        return mUiSettings.isLit();
    }

    public int getDstSecondOffset() {
        return mDstOffset;
    }

    public void setDstSecondOffset(int dstOffset) {
        mDstOffset = dstOffset;
    }

    public int getRawSecondOffset() {
        return mRawOffset;
    }

    public void setRawSecondOffset(int rawOffset) {
        mRawOffset = rawOffset;
    }

    /**
     * Returns the total offset in seconds. With raw -25200 and dst 3600 it gives -21600. If either
     * value is -1, it falls back to the phone's current zone offset, converted from milliseconds
     * to seconds.
     */
    public int getOffset() {
        if (mRawOffset != -1 && mDstOffset != -1) {
            return mRawOffset + mDstOffset;
        }

        return DateTime.now().getZone().getOffset(DateTime.now().toInstant()) / 1000;
    }

    public String getTimezoneId() {
        return mTimezoneId;
    }

    public void setTimezoneId(String timezoneId) {
        mTimezoneId = timezoneId;
    }

    public DateTime getCreatedDate() {
        return mCreatedDate;
    }

    public void setCreatedDate(DateTime createdDate) {
        mCreatedDate = createdDate;
    }

    public DateTime getUpdatedDate() {
        return mUpdatedDate;
    }

    public void setUpdatedDate(DateTime updatedDate) {
        mUpdatedDate = updatedDate;
    }

    public DateTime getLastConnected() {
        return mLastConnected;
    }

    public void setLastConnected(DateTime lastConnected) {
        mLastConnected = lastConnected;
    }

    public boolean isConnected() {
        return mIsConnected;
    }

    public void setConnected(boolean newState) {
        mIsConnected = newState;
    }

    /**
     * Recycles the previous bitmap first unless it is already recycled. Callers must not pass the
     * bitmap already held, since it would be recycled before being stored; update(Device) checks
     * for that.
     */
    public void setImage(Bitmap image) {
        if (mBitmap != null && !mBitmap.isRecycled())
            mBitmap.recycle();
        mBitmap = image;
    }

    public Bitmap getImage() {
        return mBitmap;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public boolean isDeviceBluetoothOnlySetup() {
        return DeviceUtils.isBluetoothOnlySetup(this);
    }

    public boolean isBluetoothUpdatable() {
        return DeviceUtils.isBluetoothUpdatable(mDeviceType);
    }

    /**
     * True only when there is neither an open Bluetooth link nor a cloud connection.
     */
    public boolean isNotControllable() {
        return !BluetoothDeviceFinder.getInstance().isConnected(this) && !isConnected();
    }

    /**
     * For the listed device types, sets the device clock from now(), using the epoch action when
     * the firmware supports it and the date-time action otherwise, and then turns WAC off on
     * HomeKit-enabled firmware. Other types get no actions.
     */
    public void onPreBluetoothSetup(final EncryptedConnection connection,
                                    final boolean setup) {
        switch (mDeviceType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 12:
            case 13:
            case 14:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                if (isNewDateTimeEnabled())
                    connection.sendAction(ActionFactory.setEpochTime(now()), null);
                else
                    connection.sendAction(ActionFactory.setDateTime(now()), null);

                if (isHomeKitEnabled()) {
                    connection.sendAction(ActionFactory.sendEnableWAC(false), null);
                }
                break;
            default:
                break;
        }
    }

    public boolean isNewDateTimeEnabled() {
        return DeviceUtils.isNewDateTimeEnabled(mDeviceType, getFirmwareVersionInt());
    }

    /**
     * During setup only the settings are requested. Otherwise types 18 to 20 receive the stored
     * lock, idle brightness and lit state, with a fixed active brightness and an idle timeout of
     * 900, and types 21 to 23 receive a debug flag taken from Utilities.isAlpha. Every path ends
     * by requesting device health.
     */
    public void onPostBluetoothSetup(final EncryptedConnection connection,
                                     final boolean setup) {
        if (setup) {
            connection.sendAction(ActionFactory.getSettings(), null);
        } else {
            switch (mDeviceType) {
                case 18:
                case 19:
                case 20:
                    connection.sendAction(ActionFactory.setSettingsWt26(isLocked(),
                            ACTIVE_LIT_PERCENT,
                            getIdleLitPercent(),
                            900,
                            isLit()), null);
                    break;
                case 21:
                case 22:
                case 23:
                    connection.sendAction(ActionFactory.setSettingsDebug(Utilities.isAlpha()), null);
                default:
                    break;
            }
        }

        connection.sendAction(ActionFactory.getDeviceHealth(), null);

    }

    /**
     * Compresses the current image to JPEG at quality 70 and returns it as Base64 without line
     * breaks; it is only called when getImage is non-null.
     */
    private String getEncodedImage() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        getImage().compress(Bitmap.CompressFormat.JPEG, 70, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * A device counts as set up when it has a non-empty name and an address with a non-empty
     * postal code.
     */
    public boolean isSetUp() {
        return getName() != null &&
                getName().length() > 0 &&
                getAddress() != null &&
                getAddress().getPostalCode().length() > 0;
    }

    /**
     * The capability checks from here on are answered by DeviceUtils from mDeviceType alone or
     * together with the firmware number, so they reflect the last parsed hardware string or the
     * last setHardwareType call.
     */
    public boolean isWiFiEnabled() {
        return DeviceUtils.isWiFiEnabled(mDeviceType);
    }

    public boolean isHubRequiredForWifi(){
        return DeviceUtils.isHubRequiredForWifi(mDeviceType);
    }

    public boolean isMeshable() {
        return DeviceUtils.isMeshable(mDeviceType);
    }

    public boolean isNonMeshableHoseTap(){
        return DeviceUtils.isNonMeshableHoseTap(mDeviceType);
    }

    public boolean containsFlowSensor() {
        return DeviceUtils.containsFlowSensor(mDeviceType);
    }

    public boolean isBluetoothOnlyCapable() {
        return DeviceUtils.isBluetoothOnlyCapable(mDeviceType);
    }

    public boolean isBluetoothControllable() {
        return DeviceUtils.isBluetoothControllable(mDeviceType);
    }

    public boolean isBluetoothCapable() {
        return DeviceUtils.isBluetoothCapable(mDeviceType);
    }

    public int getNumberOfAvailableSlots() {
        return DeviceUtils.getNumberOfAvailableSlots(mDeviceType);
    }

    public boolean isSecondsEnabled() {
        return DeviceUtils.isSecondsEnabled(mDeviceType);
    }

    /**
     * True only for the Bridge subclass, whatever the device type says.
     */
    public boolean isBridge() {
        return ( this instanceof Bridge );
    }

    public boolean isBridgeable() {
        return DeviceUtils.isBridgeable(mDeviceType);
    }

    public boolean isTopologyBridgeable() {
        return DeviceUtils.isTopologyBridgeable(mDeviceType);
    }

    public boolean isTopologyBridgeReady() {
        return DeviceUtils.isTopologyBridgeReady(mDeviceType, getFirmwareVersionInt());
    }

    public boolean shouldGetWiFiState() {
        return DeviceUtils.shouldGetWiFiState(mDeviceType);
    }

    public boolean isStaticIpConfigEnabled() {
        return DeviceUtils.isStaticIpConfigEnabled(mDeviceType, getFirmwareVersionInt());
    }

    public boolean isHomeKitEnabled() {
        return DeviceUtils.isHomeKitEnabled(mDeviceType, getFirmwareVersionInt());
    }

    public boolean isNewRainDelayEnabled() {
        return DeviceUtils.isNewRainDelayEnabled(mDeviceType, getFirmwareVersionInt());
    }

    /**
     * Appends the MAC text from index 6 onward to a fixed prefix, so "AABBCCDDEEFF" gives the
     * prefix plus "DDEEFF". A null MAC, or one shorter than six characters, yields the prefix
     * alone.
     */
    public String getBluetoothDeviceName()
    {
        StringBuilder name = new StringBuilder("bhyve_");
        String deviceMACAddress = getMacAddress();
        if (deviceMACAddress != null && deviceMACAddress.length() >= 6) {
            name.append(deviceMACAddress.substring(6));
        }
        return name.toString();
    }

    private boolean shouldUpdateTimerStatus() {
        return this.isConnected();
    }

    public boolean isBTUpdateable() {
        return DeviceUtils.isBTUpdateable(mDeviceType);
    }

    public boolean canGetUpdateProgress() {
      return DeviceUtils.canGetUpdateProgress(mDeviceType, getFirmwareVersionInt());
    }

    public boolean isWiFiUpdateable() {
        return DeviceUtils.isWiFiUpdateable(mDeviceType);
    }

    public void setNeedsSync(boolean shouldSync) {
        mNeedsSync = shouldSync;
    }

    public boolean needsSync() {
        return mNeedsSync;
    }

    /**
     * All three permissions reduce to ownership: the user id must match the device's user id,
     * ignoring case, and a device with no user id grants none of them.
     */
    public boolean userIdCanDeauthorizeTimer(String userId) {
        return this.userIdOwnsTimer(userId);
    }

    public boolean userIdCanGrantAccessToTimer(String userId) {
        return this.userIdOwnsTimer(userId);
    }

    public boolean userIdCanRevokeAccessToTimer(String userId) {
        return this.userIdOwnsTimer(userId);
    }

    public String getDeviceTypeString(){
        return mNewDeviceType.getType();
    }

    public boolean isSingleZone(){
        return DeviceUtils.isSingleZone(mDeviceType);
    }

    public Drawable getIconDrawable(Context context) {
        return DeviceUtils.getIconDrawable(context, mDeviceType);
    }

    public int getIconRes() {
        return DeviceUtils.getIconRes(mDeviceType);
    }

    private boolean userIdOwnsTimer(final String userId){
        String deviceUserId = this.getUserId();
        return deviceUserId != null && deviceUserId.equalsIgnoreCase(userId);
    }

    /**
     * Equality and hashing use only the MAC address, so two instances with the same MAC, or both
     * with a null MAC, are equal whatever their other fields hold.
     */
    @Override
    public boolean equals(final Object other) {
        return !(other instanceof Device)
                ? false
                : Objects.equals(mMacAddress, ((Device) other).mMacAddress);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mMacAddress);
    }

    public int getDeviceTypeStringResource() {
        return DeviceUtils.getDeviceTypeStringResource(mDeviceType);
    }

    public int getMaxDots() {
       return DeviceUtils.getMaxDots(mDeviceType);
    }

    /**
     * Type 1 is always smart capable; the next group needs a live cloud connection and a recorded
     * last connection; any other type is not.
     */
    public boolean isSmartCapable() {
        switch (mDeviceType) {
            case 1:
                return true;
            case 2:
            case 3:
            case 4:
            case 8:
            case 9:
            case 12:
            case 13:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 25:
            case 26:
                return isConnected() && getLastConnected() != null;
            case 6:
            case 24: {
                // Only smart when the mesh has a bridge device
                Mesh mesh = Model.getInstance().getMeshById(getMeshId());
                return mesh != null && !TextUtils.isEmpty(mesh.getBridgeDeviceId());
            }
            default:
                return false;
        }
    }

    public boolean isManualPresetRuntimeEnabled() {
        return DeviceUtils.hasManualPresetRuntime(mDeviceType);
    }

    public boolean isFlowEnabled(){
        return DeviceUtils.isFlowEnabled(mDeviceType);
    }

    /**
     * Time as this device sees it, taken from OrbitTime; it is used for the clock set during
     * Bluetooth setup.
     */
    public DateTime now() {
        return OrbitTime.timerNow(this);
    }

    /**
     * The default-name resource depends on the type and on whether the device has ever connected.
     */
    public int getDefaultDeviceName() {
        return DeviceUtils.getDefaultDeviceName(mDeviceType, mLastConnected != null);
    }

    public int getDefaultImage() {
        return DeviceUtils.getIconRes(mDeviceType);
    }

    /**
     * Looks up the lower-cased hardware version string in remoteVersions. With no entry it returns
     * false. Otherwise it returns true when the entry is flagged updated or the local firmware is
     * at least the remote number, as with local 52 against remote 50.
     */
    public boolean isUpdated(final Map<String, FirmwareVersion> remoteVersions) {
        final String hardwardVersion = getHardwareVersionString().toLowerCase();
        final FirmwareVersion remoteVersion = remoteVersions.get(hardwardVersion);
        return remoteVersion != null &&
                (remoteVersion.isUpdated() || getFirmwareVersionInt() >= remoteVersion.getFirmwareVersionNumber());
    }

    /**
     * Only device type 13.
     */
    public boolean isMultipleConnectionAvailable() {
        return mDeviceType == 13;
    }

    public boolean isProgramStartEndDateEnabled() {
        return DeviceUtils.isProgramStartEndDateEnabled(getDeviceType(), getFirmwareVersionInt());
    }

    public boolean isLockable() {
        return DeviceUtils.isLockable(getDeviceType(), getFirmwareVersionInt());
    }

    public boolean isLittable() {
        return DeviceUtils.isLittable(getDeviceType(), getFirmwareVersionInt());
    }

    public boolean isGroupProgrammable() {
        return DeviceUtils.isGroupProgrammable(getDeviceType(), getFirmwareVersionInt());
    }

    public boolean is5GHzCapable() {
        return DeviceUtils.is5GHzCapable(getDeviceType(), getFirmwareVersionInt());
    }

    /**
     * True only for device type 2 with firmware below 46; unparsable firmware reads as 0 and so
     * also counts.
     */
    public boolean isDNSBroke() {
        return getDeviceType() == 2 &&
                getFirmwareVersionInt() < 46;
    }

    public boolean isTopologyEnabled() {
        return DeviceUtils.isTopologyEnabled(getDeviceType(), getFirmwareVersionInt());
    }

    public boolean isHT() {
        return DeviceUtils.isHT(getDeviceType());
    }
    
    public boolean isBasicAndAdvancedProgramEnabled() {
        return DeviceUtils.isBasicAndAdvancedProgramEnabled(getDeviceType(), getFirmwareVersionInt());
    }

    public int getOtaQueueSize() {
        return DeviceUtils.getOtaQueueSize(mDeviceType);
    }

    /**
     * The updater is built from the type and the MAC address.
     */
    public HoseTapUpdater getHoseTapUpdater() {
        return DeviceUtils.getHoseTapUpdater(mDeviceType, mMacAddress);
    }

    public int getDeviceSortOrder(){
        return DeviceUtils.getDeviceSortOrder(mDeviceType);
    }

    /**
     * The checks run in order and the first matching kind decides. Bridgeable devices need their
     * own cloud connection, topology devices need any connected bridge in their topology, meshable
     * devices need the mesh's bridge to be connected, and all others need their own connection.
     */
    public boolean canWiFiControl(){
        if(isBridgeable()) {
            return isConnected();
        } else if(isTopologyEnabled()){
            NetworkTopology topology = TopologyModel.getTopologyByDeviceId(mDeviceId);
            if (topology == null) {
                Utilities.logD("CONNECTION :: No topology");
                return false;
            }

            Set<NetworkTopologyBridgeDevice> bridgeDevices = topology.getBridgeDevices();
            if (bridgeDevices == null) {
                Utilities.logD("CONNECTION :: No bridge devices");
                return false;
            }

            // Null entries are skipped, and the first connected bridge ends the loop.
            for (NetworkTopologyBridgeDevice topologyBridge : bridgeDevices) {
                if (topologyBridge == null) {
                    continue;
                }

                Device bridge = Model.getInstance().getDeviceById(topologyBridge.getDeviceId());
                if (bridge != null && bridge.isConnected()) {
                    return true;
                }
            }
            Utilities.logD("CONNECTION :: No connected bridges");
            return false;

        } else if(isMeshable()) {
            Mesh mesh = Model.getInstance().getMeshByDeviceId(mDeviceId);
            // This device does not have a mesh associated with it.
            if (mesh == null) {
                return false;
            }
            Device bridge = Model.getInstance().getDeviceById(mesh.getBridgeDeviceId());
            // Controllable only if the mesh's bridge device is connected over WiFi.
            return bridge != null && bridge.isConnected();
        } else {
            return isConnected();
        }
    }

    /**
     * Plain negation of canWiFiControl.
     */
    public boolean canNotWiFiControl() {
        return !canWiFiControl();
    }

    public boolean isSecondGenUpdatable() {
        return DeviceUtils.isSecondGenUpdatable(getDeviceType());
    }

    public boolean isHT3X() {
        return DeviceUtils.isHT3X(mDeviceType);
    }

    public boolean isFSBridge() {
        return DeviceUtils.isFSBridge(getDeviceType(), getFirmwareVersionInt());
    }
}
