/*
 * Holds the signed-in account's state in one shared object and routes changes between the screens,
 * the REST calls in Networker, a WebSocket and Bluetooth. REST requests hand JSON back through
 * callbacks; the handlers here parse it into devices, timers, programs, meshes and configurations,
 * merge it into the maps and lists held here, and post the outcome to the caller on the main
 * looper through notifyCallback. Incoming socket messages enter handleSocketEvent, which updates
 * the matching timer and fires the listener singletons, while outgoing device commands go through
 * sendEvent, which picks Bluetooth or the socket. The API key and user id must be set, from shared
 * preferences by isUserLoggedIn or from a login, before loadAllTheActiveThings chains user info,
 * meshes, devices and then the active timer's description, programs and history. The active timer
 * id is read by most operations and is repaired by setAndCheckActiveTimer whenever it names no
 * loaded timer.
 */
package com.mivirel.orbitsmarthome.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;
import com.mivirel.orbitsmarthome.OrbitApplication;
import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.calendar.CalendarFragment;
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder;
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothMessageSender;
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi;
import com.mivirel.orbitsmarthome.model.bluetooth.UpdateInfo;
import com.mivirel.orbitsmarthome.model.bluetooth.actions.Action;
import com.mivirel.orbitsmarthome.model.event.ACStatusEvent;
import com.mivirel.orbitsmarthome.model.event.DeviceStatusEvent;
import com.mivirel.orbitsmarthome.model.event.EnableFlowSensorEvent;
import com.mivirel.orbitsmarthome.model.event.FirmwareUpdateEvent;
import com.mivirel.orbitsmarthome.model.event.FloodSensorIdentifyEvent;
import com.mivirel.orbitsmarthome.model.event.FloodSensorUpdateEvent;
import com.mivirel.orbitsmarthome.model.event.FlowSensorStateChangedSocketEvent;
import com.mivirel.orbitsmarthome.model.event.LowBatterySocketEvent;
import com.mivirel.orbitsmarthome.model.event.ManualPresetRuntimeEvent;
import com.mivirel.orbitsmarthome.model.event.OnboardingCompleteEvent;
import com.mivirel.orbitsmarthome.model.event.ProgramChangedSocketEvent;
import com.mivirel.orbitsmarthome.model.event.RainDelayEvent;
import com.mivirel.orbitsmarthome.model.event.SkipStationEvent;
import com.mivirel.orbitsmarthome.model.event.SprinklerTimerFaultEvent;
import com.mivirel.orbitsmarthome.model.event.StartUpdateEvent;
import com.mivirel.orbitsmarthome.model.event.SyncEvent;
import com.mivirel.orbitsmarthome.model.event.TimerModeChangedEvent;
import com.mivirel.orbitsmarthome.model.event.TimerSocketEvent;
import com.mivirel.orbitsmarthome.model.event.WateringCompleteEvent;
import com.mivirel.orbitsmarthome.model.event.WateringProgressEvent;
import com.mivirel.orbitsmarthome.model.listeners.ActiveDeviceChangedEvent;
import com.mivirel.orbitsmarthome.model.listeners.DeviceConnectionChangedEvent;
import com.mivirel.orbitsmarthome.model.listeners.DeviceStatusChangedEvent;
import com.mivirel.orbitsmarthome.model.listeners.FirmwareUpdateStatusEvent;
import com.mivirel.orbitsmarthome.model.listeners.FloodSensorStatusUpdateEvent;
import com.mivirel.orbitsmarthome.model.listeners.FlowSensorStateChangedEvent;
import com.mivirel.orbitsmarthome.model.listeners.HistoryLoadedEvent;
import com.mivirel.orbitsmarthome.model.listeners.LowBatteryEvent;
import com.mivirel.orbitsmarthome.model.listeners.ProgramChangedEvent;
import com.mivirel.orbitsmarthome.model.listeners.RunModeChangedEvent;
import com.mivirel.orbitsmarthome.model.listeners.UnableToConnectEvent;
import com.mivirel.orbitsmarthome.model.listeners.WateringEvent;
import com.mivirel.orbitsmarthome.model.modelUtils.WateringStacker;
import com.mivirel.orbitsmarthome.model.networkTopology.TopologyModel;
import com.mivirel.orbitsmarthome.model.networking.NetworkConstants;
import com.mivirel.orbitsmarthome.model.networking.Networker;
import com.mivirel.orbitsmarthome.settings.guardian.GuardianDeviceConfig;
import com.mivirel.orbitsmarthome.shared.Analytics;
import com.mivirel.orbitsmarthome.shared.Crashlytics;
import com.mivirel.orbitsmarthome.shared.FileUtils;
import com.mivirel.orbitsmarthome.shared.Utilities;
import com.mivirel.orbitsmarthome.shared.appUpdate.OrbitAppVersionData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.nio.channels.NotYetConnectedException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.text.Regex;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per process, reached through getInstance; the constructor throws if a second one is
 * attempted. The device and timer maps are ConcurrentHashMaps, while the lists and the
 * authorization map are plain collections, and some list changes take PROGRAM_LOCK, SENSOR_LOCK or
 * COUNTRY_LOCK.
 */
@SuppressWarnings({"TryFinallyCanBeTryWithResources", "deprecation"})
public class Model {
    // onboarding constants
    public static final String ONBOARDING_DEVICE_ID_KEY = "device_id";

    // calendar transition constants
    public static final String TRANSITION_CUP_VIEW = "cupEdit%s";
    public static final String TRANSITION_CIRCLE_VIEW = "circleView";
    public static final String TRANSITION_CHEVRON_VIEW = "chevronView";
    public static final String TRANSITION_TOOLBAR = "toolbar";
    public static final String TRANSITION_BACKGROUND_IMAGE = "backgroundImage";

    // Filled by setApiKey whenever the key is set to null and by getApiKey when no key can be
    // found, with one line per stack frame in the form Class.method<File.line>; each capture
    // replaces the previous one.
    public String setApiKeyTrace = "";
    public String getApiKeyTrace = "";
    // Matches a name made of word characters, a hyphen and exactly four digits: "wt25-0001"
    // matches with groups "wt25" and "0001", while "wt25-01" and "wt 25-0001" do not.
    public static final Regex FIRMWARE_REGEX = new Regex("^([\\w]*)-([\\d]{4})$");
    // Shared-preferences file that stores the API key and user id under the next two keys;
    // saveUserInfo also stores the active timer id in this file under a key equal to the user id
    // itself, so each account keeps its own last active timer across logouts.
    private static final String USER_API_KEY_PREFS = "api prefs";
    private static final String USER_API_KEY_KEY = "api key";
    private static final String USER_ID_KEY = "user id";
    // Sent as the failure message when a device load succeeds but leaves no timers;
    // loadAllTheActiveThings compares the devices response text with this exact string to tell
    // that case from other errors.
    public static final String NO_TIMERS_ERROR = "No timers exist";
    // TODO : the name is not very noticeable that this string is only used for a check with the login call
    //  maybe call this something else.
    public static final String UNABLE_TO_LOGIN = "unable to login";
    public static final String NO_HOME_ACTIVITY = "NO_HOME_ACTIVITY";
    public static final String PROGRAM_START_TIME_PREFS = "program start time key prefs";
    public static final String PROGRAM_START_TIME_KEY = "program start time key";
    public static final String SETUP_TIMER_AGAIN_KEY = "setup timer";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final int DANIELS_ARBITRARY_CHARACTER_LIMIT = 20;
    // Ids of devices whose notifications are turned off; presence in the set means disabled. It
    // lives only in memory and is static, so logout does not clear it but a process restart does.
    private static final Set<String> sDisableNotificationsForDevice = new HashSet<>();
    // Created by getInstance on first use; the constructor refuses to run when this is already
    // set.
    private static Model sModel;
    // Firmware versions per hardware name, filled by getFirmwareVersions. The keys are the names
    // returned by getFirmwareCandidates, and one firmware entry is added under every name of its
    // group, so looking up either member of a pair returns the same entries.
    public static final Map<String, Set<FirmwareVersion>> sFirmwareVersionMap = new HashMap<>(12);
    // Newest firmware found per hardware version, written by getOtaUpdateImage and read by
    // sendUpdateEvent and Device.isUpdated; the key is the device's hardware version lowercased
    // and then passed through normalizeHardwareVersion.
    private static final Map<String, FirmwareVersion> sLatestFirmwareVersionMap = new HashMap<>(12);
    // Static, so the value set through the instance setter below is shared process-wide and logout
    // does not reset it.
    private static boolean onboardingFloodSensors = false;

    public void setOnboardingFloodSensors(boolean toggle) {
        onboardingFloodSensors = toggle;
    }

    public boolean getOnboardingFloodSensors() {
        return onboardingFloodSensors;
    }

    // Returns false for a null or empty id, which the log line prints as NULL; any other id is
    // enabled unless setNotificationsEnabled turned it off.
    public static boolean areNotificationsEnabled(final String deviceId) {
        Utilities.logD("Device %s", TextUtils.isEmpty(deviceId) ? "NULL" : deviceId);
        return !TextUtils.isEmpty(deviceId) && !sDisableNotificationsForDevice.contains(deviceId);
    }

    // Only entries that are FloodSensor devices change; timers and bridges in the same list keep
    // their setting.
    public static void setNotificationsFSEnabled(List<Device> devices, final boolean enabled) {
        for (Device device : devices) {
            if (device instanceof FloodSensor) {
                setNotificationsEnabled(device.getId(), enabled);
            }
        }
    }

    // A null or empty id is logged and dropped. Enabling removes the id from the disabled set and
    // disabling adds it, so repeating either call has no further effect.
    public static void setNotificationsEnabled(final String deviceId, final boolean enabled) {
        if (TextUtils.isEmpty(deviceId)) {
            final String npe = "Device NULL!!!";
            Utilities.logD(npe);
            return;
        }

        if (enabled) sDisableNotificationsForDevice.remove(deviceId);
        else         sDisableNotificationsForDevice.add(deviceId);
    }

    // Id of the signed-in user, read from preferences or set by login and sign-up; it is also the
    // preference key under which the active timer id is saved, and getUserInfo and the integration
    // calls fail with Null Items while it is null.
    private String mUserId;
    // Read it through getApiKey, which falls back to the saved preference when this is null;
    // loadFlumeDevices, getFirmwareVersions and reopenSocket read the field directly and so see
    // null without that fallback.
    private String mApiKey;
    // Push token handed in by setGCMToken; registering and unregistering with the server are
    // skipped while it is null.
    private String mGCMToken;
    // Replaced by a new User built from each successful user response; getUser hands out the
    // result of copy rather than this field.
    @Nullable private User mUser;
    // Server clock minus device clock in milliseconds, from the Date field of responses: a server
    // time of 12:00:05 read while the device shows 12:00:00 stores 5000.
    private long mServerMillisOffset;
    // Parsed from an optional JSON file on external storage by loadDefaultPrograms, and null when
    // the file is missing or unreadable.
    @Nullable private JSONArray mDefaultPrograms;
    // Created on first use in queueLoadHistory and bound to the looper of the thread that made
    // that first call; it runs the debounced history load.
    private @Nullable Handler mHistoryHandler;
    // Replaced by a merged list in loadMeshes and changed in place by mesh creation and local mesh
    // deletion.
    private @Nullable List<Mesh> mMeshes;
    // Parsed socket events are appended here at the end of handleSocketEvent; only logout empties
    // it.
    private @Nullable List<TimerSocketEvent> mEvents;
    // Flood sensors parsed from the device list into their own model type, separate from the
    // Device subclasses in mDevices; loadDevices refills it and logout clears it, both under
    // SENSOR_LOCK.
    private final @NonNull List<com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor> mFloodSensors;
    private @Nullable List<Country> mOrbitCountries;
    // Holds the same objects as mDevices for the entries that are SprinklerTimers, so a change
    // made through either map is seen in both; loadDevices, createDevice and removeDeviceById keep
    // the two in step.
    private final @NonNull ConcurrentHashMap<String, SprinklerTimer> mTimers;
    private final @NonNull ConcurrentHashMap<String, Device> mDevices;
    // Ids for which the user dismissed the disconnected view; showDisconnectedView returns false
    // for these.
    private final @NonNull Set<String> mShowDisconnectedView;
    // Authorizations per device id, each value replaced as a whole by
    // loadDeviceAuthorizationsForDevice.
    private final HashMap<String, List<DeviceAuthorization>> mDeviceAuthorizations;
    // May name a timer that is no longer loaded; getActiveTimer runs setAndCheckActiveTimer first
    // to move it to an existing timer.
    private @Nullable String mActiveTimerId;
    private String mSSID = "";
    private @Nullable OrbitAppVersionData mLatestAppVersion;
    private @Nullable String mPairingTimerMac;
    private String mPairingMeshId;
    // Zones started by startManualZones, kept until stopWatering or the first watering-in-progress
    // event; while it is non-empty isTimerManuallyWatering reports true for any timer.
    private @Nullable List<ZoneDurationItem> mQueuedZoneList = null;
    // Reconnect attempts since the last received socket message; reopenSocket switches to a
    // credential check once it reaches 15.
    private int mRetryCount = 0;
    // True while a socket open is in flight; connectWebSocket claims it with compareAndSet and the
    // connect callback releases it, so a second caller meanwhile gets no new connection.
    private AtomicBoolean webSocketBeingOpened = new AtomicBoolean(false);
    private DateTime mCalendarDate;
    private String mCountryCode;
    private int mStationCount;
    // Cached contents of the installation file, read once per process by getAppId.
    private static String APP_ID = null;
    // Set when getAppId had to create the installation file, and cleared by a successful login or
    // sign-up; while true hasValidAppId is false.
    private static boolean APP_ID_CHANGED = false;
    // notifyCallback and the listener events post through this handler, so those results run on
    // the main thread in a later message rather than inside the network callback.
    @NonNull final Handler mMainLooperHandler;

    // Creates the instance on first call and returns the same object afterwards.
    public static Model getInstance() {
        if (sModel == null) sModel = new Model();
        return sModel;
    }

    // region BASE UTILITY

    private Model() {
        if (sModel != null) {
            throw new IllegalStateException("Can only have 1 instance of Model");
        }
        // Clearing the key through the setter records a stack trace in setApiKeyTrace; the real
        // key is loaded later by isUserLoggedIn or getApiKey.
        setApiKey(null);
        mActiveTimerId = null;
        mMeshes = new ArrayList<>();
        mEvents = new ArrayList<>();
        mFloodSensors = new ArrayList<>();
        mOrbitCountries = new ArrayList<>();
        mTimers = new ConcurrentHashMap<>();
        mDevices = new ConcurrentHashMap<>();
        mShowDisconnectedView = new HashSet<>();
        mDeviceAuthorizations = new HashMap<>();
        // Default country code until setCountryCode is called.
        mCountryCode = "US";
        // Bound to the main looper so results posted from any thread reach the UI thread.
        mMainLooperHandler = new Handler(Looper.getMainLooper());
        // Reads or creates the installation id now; this needs OrbitApplication.getContext() to
        // return a context, and an I/O failure throws a RuntimeException out of the constructor.
        getAppId();
    }

    // Fills mOrbitCountries once from the bundled countries resource; it returns at once when the
    // list already has entries or there is no context, which leaves the list empty until a later
    // call brings one.
    private void loadCountries(@Nullable final Context context) {
        if (mOrbitCountries != null && mOrbitCountries.size() > 0) return;
        if (context == null) return;

        final InputStream inputStream = context.getResources().openRawResource(R.raw.countries);
        final Writer writer = new StringWriter();

        // The resource is copied into a string 1024 characters at a time; an I/O error stops the
        // copy, and whatever text was read is still handed to the parser below.
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        final String jsonString = writer.toString();

        try {
            // Each array element becomes one Country in order; a JSON error keeps the previous,
            // empty list, so callers get an empty list and a later call tries again.
            final JSONArray jsonArray = new JSONArray(jsonString);
            final List<Country> countries = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                countries.add(new Country(jsonArray.optJSONObject(i)));
            }
            // Assigned only after the whole array parsed, so a reader sees either the old empty
            // list or the complete new one.
            mOrbitCountries = new ArrayList<>(countries);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // The fast path needs a key, a user id and a valid app id, and also sets the analytics user
    // properties. Otherwise the key, user id and that user's saved active timer are reloaded from
    // preferences, and the result depends only on the user id and app id, so a saved user with no
    // saved key still counts as logged in.
    public boolean isUserLoggedIn(final Context context) {
        final boolean hasAppId = hasValidAppId();
        if (mApiKey != null && !TextUtils.isEmpty(mUserId) && hasAppId) {
            final User user = getUser();
            if (user != null) {
                Analytics.setUserProperty("email", user.getEmail());
            }
            Analytics.setUserProperty("app_version", Integer.toString(375));

            return true;
        }

        final SharedPreferences sharedPrefs = context.getSharedPreferences(USER_API_KEY_PREFS, 0);
        setApiKey(sharedPrefs.getString(USER_API_KEY_KEY, null));
        mUserId = sharedPrefs.getString(USER_ID_KEY, null);
        // The active timer id is stored under the user id as key; with no saved user it becomes
        // null.
        mActiveTimerId =
                (mUserId != null) ?
                        sharedPrefs.getString(mUserId, null) :
                        null;

        return !TextUtils.isEmpty(mUserId) && hasAppId;
    }

    // Clears only the in-memory id; the next getActiveTimer picks the first timer again and the
    // saved preference is untouched.
    public void resetActiveDevice() {
        mActiveTimerId = null;
    }

    // Needs mUser to be set; it copies the user's id into mUserId before persisting.
    private void saveUser(final WeakReference<Context> contextRef) {
        mUserId = mUser.getId();
        saveUserInfo(contextRef);
    }

    // Writes the key, the user id and, when both exist, the active timer id under the user id key;
    // apply() writes in the background. With a collected context nothing is saved.
    private void saveUserInfo(final WeakReference<Context> contextRef) {
        final Context context = contextRef.get();
        if (context != null) {
            final SharedPreferences sharedPrefs = context.getSharedPreferences(USER_API_KEY_PREFS, 0);
            final SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString(USER_API_KEY_KEY, getApiKey());
            editor.putString(USER_ID_KEY, mUserId);
            if (mUserId != null && mActiveTimerId != null) {
                editor.putString(mUserId, mActiveTimerId);
            }
            editor.apply();
        }
    }

    // Creates the installation file with a random UUID on first use and caches its contents. A
    // newly written file marks the id as changed, which makes hasValidAppId false until a login or
    // sign-up. I/O failure is rethrown as RuntimeException.
    public static String getAppId() {
        if (APP_ID == null) {
            final File installation = getInstallationFile();
            try {
                if (!installation.exists()) {
                    APP_ID_CHANGED = true;
                    writeInstallationFile(installation);
                }
                // A new file is read back right after writing, so APP_ID holds the text that was
                // stored: a 36-character random UUID string.
                APP_ID = readInstallationFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return APP_ID;
    }

    // Lives in the app's private files directory, so clearing app data removes it and the next
    // getAppId generates a new id.
    private static File getInstallationFile() {
        return new File(OrbitApplication.getContext().getFilesDir(), "INSTALLATION");
    }

    // Reads the whole file into a byte array sized from its length and decodes it with the
    // platform default charset, the same one writeInstallationFile encodes with.
    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile file = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) file.length()];
        file.readFully(bytes);
        file.close();
        return new String(bytes);
    }

    // Writes a fresh random UUID string; getAppId calls it only when the file is absent.
    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }

    // Returns the in-memory key, or loads it from the same preference file and key that
    // saveUserInfo writes; when both are empty it returns null and records the call stack in
    // getApiKeyTrace.
    public String getApiKey() {
        // fall back to the key stored in shared preferences
        if (mApiKey == null) {
            String tempApiKey = OrbitApplication.getContext()
                    .getSharedPreferences(getAPIKeyPrefs(), 0)
                    .getString(getAPIKeyKey(), null);
            setApiKey(tempApiKey);
        }
        if (mApiKey == null) {
            getApiKeyTrace = "in Getter: \n";

            StackTraceElement[] s = Thread.currentThread().getStackTrace();
            for (StackTraceElement element : s){
                getApiKeyTrace += element.getClassName() + "."+ element.getMethodName()
                        + "<" + element.getFileName() + "." + element.getLineNumber() + ">\n";
            }
        }
        return mApiKey;
    }

    // A non-null key is stored as given; a null key also records the call stack in setApiKeyTrace
    // first.
    public void setApiKey(final String key) {
        if (key == null) {
            setApiKeyTrace = "in Setter:  \n";
            StackTraceElement[] s = Thread.currentThread().getStackTrace();
            for (StackTraceElement element : s){
                setApiKeyTrace += element.getClassName() + "."+ element.getMethodName()
                        + "<" + element.getFileName() + "." + element.getLineNumber() + ">\n";
            }
        }
        mApiKey = key;
    }

    // false on a fresh install until a login or sign-up gets a key for the new app id.
    private static boolean hasValidAppId() {
        // Needs the installation file to have been read, which the constructor does through
        // getAppId.
        return APP_ID != null && !APP_ID_CHANGED;
    }

    public void setSSID(final String name) { mSSID = name; }

    public String getSSID() { return mSSID; }

    public void setStationCount(final int stationCount) { mStationCount = stationCount; }

    public int getStationCount() { return mStationCount; }

    // Stored lowercased; getDeviceByMac compares ignoring case, so getPairingDevice finds the
    // device whatever case its address has.
    public void setPairingDeviceMac(final String pairingMac) {
        mPairingTimerMac = pairingMac != null ? pairingMac.toLowerCase() : null;
    }

    @Nullable
    public String getPairingDeviceMac() {
        return mPairingTimerMac;
    }

    public void setPairingMeshId(final String pairingMeshId) { mPairingMeshId = pairingMeshId; }

    public String getPairingMeshId() { return mPairingMeshId; }

    // Checks outside the lock and loads inside it; loadCountries checks again, so threads waiting
    // on COUNTRY_LOCK don't reload a list the first one already filled. Callers get a copy, which
    // is empty when loading failed.
    @NonNull
    public List<Country> getCountries(@Nullable final Context context) {
        if (mOrbitCountries == null || mOrbitCountries.size() == 0) {
            synchronized (COUNTRY_LOCK) {
                loadCountries(context);
            }
        }
        return new ArrayList<>(mOrbitCountries);
    }

    // The response string is whatever notifyCallback passes: the response JSON as text when there
    // is one, otherwise an error or status message, possibly null.
    public interface ModelNetworkCallback {
        void onNetworkRequestFinished(final boolean success, final String response);
    }

    // Receives the parsed JSON object itself; generateDeviceAuthorizationCode and
    // checkServerStatus use this form.
    public interface SecureModelNetworkCallback {
        void onNetworkRequestFinished(final boolean success, final JSONObject response);
    }

    // Used by firmware image downloads: progress arrives as bytes done and total, and skipped is
    // reported when the server says no update is needed.
    public interface ModelNetworkBinaryCallback {
        void onNetworkRequestFinished(final boolean success, final UpdateInfo data);
        void onNetworkRequestProgressUpdated(final long progress, final long total);
        void onNetworkRequestSkipped();
    }

    // endregion

    // region TABLE ACCESS

    @Nullable
    public Country getCountryForCode(final String cca2Code, @Nullable final Context context) {
        // Loads the country list if needed, then returns the first country whose two-letter code
        // equals the argument exactly, case included; null when none does.
        for (Country country : getCountries(context)) {
            if (country.getCCA2Code().equals(cca2Code)) {
                return country;
            }
        }

        return null;
    }

    // Returns the live list itself, which handleSocketEvent keeps appending to.
    public List<TimerSocketEvent> getEvents() {
        return mEvents;
    }

    @Nullable
    public User getUser() {
        // Null before a user response has been loaded and after logout.
        if (mUser == null) {
            return null;
        }
        // Builds the returned object with copy, passing each current field of mUser.
        return mUser.copy(
                mUser.getId(),
                mUser.getEmail(),
                mUser.getPassword(),
                mUser.getLastName(),
                mUser.getFirstName(),
                mUser.getBusinessName(),
                mUser.getBusinessAddress(),
                mUser.getAcceptedEULAAt(),
                mUser.getAcceptedGDPRAt(),
                mUser.getPreferencesMap(),
                mUser.getHasFlume(),
                mUser.getHasGuardian());
    }

    // Looks only in the active timer; with no active timer every station reports as missing.
    public boolean doesZoneExist(final int r) {
        return getZoneFromStation(r) != null;
    }

    @Nullable
    private Zone getZoneFromStation(final int r) {
        SprinklerTimer timer = getActiveTimer();
        if (timer == null) {
            return null;
        }

        return timer.getZone(r);
    }

    // Removes every zone of the active timer and fixes its programs: a program left with no run
    // time is deleted on the server, the others are sent without the removed stations, and the
    // timer update with the callback comes last. Programs are not changed locally inside the loop,
    // so later zones still see the original objects; newPrograms holds the edited copy so they
    // build on it. Example: P runs stations 1 and 2; zone 1 stages a copy with only station 2;
    // zone 2 finds that copy with one run time, drops it and deletes P, so P is not updated.
    public void removeAllActiveTimerZones(final ModelNetworkCallback callback) {
        SprinklerTimer timer = getActiveTimer();
        if (timer == null) {
            return;
        }

        final Map<String, Program> newPrograms = new HashMap<>();
        final Set<String> removedProgramIds = new HashSet<>();
        for (Zone zone : timer.getZones()) {
            // keep track of the station
            int r = zone.getStation();
            // remove zone
            timer.removeZone(zone.getStation());

            // remove all programs with this zone, keeping the name of
            // this program
            for (Program program : getProgramsWithZone(r, timer)) {
                final String programId = program.getProgramId();
                // A program already deleted for an earlier zone is not touched again.
                if (removedProgramIds.contains(programId)) {
                    continue;
                }
                final Program current = newPrograms.containsKey(programId) ? newPrograms.get(programId) : program;
                if (current.getRunTimes().size() == 1) {
                    newPrograms.remove(programId);
                    removedProgramIds.add(programId);
                    removeProgram(program, null);
                } else {
                    Program newProgram = new Program(current);
                    newProgram.removeZoneStation(r);
                    newPrograms.put(programId, newProgram);
                }
            }
        }
        for (Program newProgram : newPrograms.values()) {
            updateProgram(newProgram, null);
        }
        updateTimer(timer, callback);
    }

    // Removes one station from the active timer: the programs that contain it are gathered first,
    // then the timer is sent without the zone, then each such program is deleted if the zone was
    // its only run time or updated without it.
    public void removeActiveTimerZone(final int r) {
        SprinklerTimer timer = getActiveTimer();
        if (timer == null) {
            return;
        }

        List<Program> programList = getProgramsWithZone(r, timer);
        // remove zone
        timer.removeZone(r);
        updateTimer(timer);

        // adjust all programs with this zone, keeping the name of
        // this program
        for (Program program : programList) {
            // A single run time can only be this zone, because the program was chosen for
            // containing it.
            if (program.getRunTimes().size() == 1) {
                removeProgram(program, null);
            } else {
                Program newProgram = new Program(program);
                newProgram.removeZoneStation(r);
                // The update sends the group run times, not the zones: they follow the zones here.
                newProgram.updateRunTimes(timer.getId());
                updateProgram(newProgram, null);
            }
        }
    }

    // Repairs the active id first, so this returns the first available timer when the saved id is
    // null or unknown; it returns null when no timer is loaded.
    @Nullable
    public SprinklerTimer getActiveTimer() {
        setAndCheckActiveTimer();
        return getTimerById(mActiveTimerId);
    }

    @Nullable
    public Device getActiveDevice() {
        // Only timers can be returned, since this is getActiveTimer.
        return getActiveTimer();
    }

    // Prefers a timer owned by the signed-in user, then falls back to any timer; ConcurrentHashMap
    // iteration order is unspecified, so which timer comes first is not fixed.
    private @Nullable SprinklerTimer getFirstInstanceOfSprinklerTimer() {
        for (SprinklerTimer timer : mTimers.values()) {
            if (timer.getUserId().equals(mUserId)) {
                return timer;
            }
        }
        for (SprinklerTimer timer : mTimers.values()) {
            return timer;
        }
        return null;
    }

    @Nullable
    public String getActiveTimerId() {
        return mActiveTimerId;
    }

    // When the id changes, Bluetooth is closed unless it is already connected to the new timer,
    // and the calendar state goes back to 0. Watchers are told and the socket is reopened only if
    // the new id names a loaded timer; an unknown id is still stored. The id is saved only when a
    // context is given, so makeFirstTimerActiveTimer, which passes null, changes it in memory
    // alone.
    public void setActiveTimerId(@Nullable final Context context, final String id) {
        final SprinklerTimer timer = getTimerById(id);
        if (mActiveTimerId != null && !mActiveTimerId.equals(id)) {
            if (!BluetoothDeviceFinder.getInstance().isConnected(timer)) {
                BluetoothDeviceFinder.getInstance().close();
            }
            setCalendarState(0);
        }
        if (timer == null || Objects.equals(mActiveTimerId, id)) {
            mActiveTimerId = id;
        } else {
            mActiveTimerId = id;
            alertActiveDeviceWatchers(timer);
            reestablishWebSocketConnection();
        }
        if (context != null) {
            saveUserInfo(new WeakReference<>(context));
        }
    }

    // ConcurrentHashMap.get throws on a null key, hence the null check.
    @Nullable
    public SprinklerTimer getTimerById(final String id) {
        if (id == null) {
            return null;
        }
        return mTimers.get(id);
    }

    // Null-safe for the same reason as getTimerById.
    @Nullable
    public Device getDeviceById(final String id) {
        if (id == null) {
            return null;
        }
        return mDevices.get(id);
    }

    // Removes the id from both maps so mTimers stays a subset of mDevices; returns the removed
    // device or null.
    @Nullable
    private Device removeDeviceById(final String id) {
        if (id == null) {
            return null;
        }
        mTimers.remove(id); // remove it from timers if it exists
        return mDevices.remove(id);
    }

    @Nullable
    public Device getDeviceByMac(@Nullable final String mac) {
        // Case-insensitive; a null mac matches nothing because equalsIgnoreCase(null) is false, so
        // the result is null.
        for (Device device : mDevices.values()) {
            if (device.getMacAddress().equalsIgnoreCase(mac)) {
                return device;
            }
        }

        return null;
    }

    // Returns a new list each time, empty when nothing was loaded for the id, so callers can
    // change it freely.
    public List<DeviceAuthorization> getAuthorizationsForDevice(String deviceId) {
        final List<DeviceAuthorization> authorizations = mDeviceAuthorizations.get(deviceId);
        return authorizations == null ? new ArrayList<DeviceAuthorization>() : new ArrayList<>(authorizations);
    }

    // Active-timer programs whose only run time is station z, sorted by Program's natural order;
    // empty when the zone or the timer is missing.
    @NonNull
    public List<Program> getProgramsWithLastZone(final int z) {
        final List<Program> list = new ArrayList<>();
        Zone zone = getZoneFromStation(z);
        if (zone == null) {
            return list;
        }
        SprinklerTimer timer = getActiveTimer();
        if (timer == null) {
            return list;
        }

        for (Program program : Program.convertToProgramList(timer.getPrograms())) {
            if (program.getRunTimes().size() == 1 && program.containsZone(z)) {
                list.add(program);
            }
        }

        Collections.sort(list);
        return list;
    }

    // Every program of the given timer that contains station z, sorted by Program's natural order;
    // an empty list for a null timer.
    @NonNull
    private List<Program> getProgramsWithZone(final int z, @Nullable final SprinklerTimer timer) {
        if (timer == null) {
            return new ArrayList<>();
        }

        final List<Program> list = new ArrayList<>();
        for (Program program : Program.convertToProgramList(timer.getPrograms())) {
            if (program.containsZone(z)) {
                list.add(program);
            }
        }

        Collections.sort(list);
        return list;
    }

    public void setGCMToken(final String GCMToken) {
        mGCMToken = GCMToken;
    }

    public boolean hasSprinklerTimer() {
        return !mTimers.isEmpty();
    }

    public int getSprinklerTimerCount() {
        return mTimers.size();
    }

    public boolean hasDevices() {
        return !mDevices.isEmpty();
    }

    public boolean hasFloodSensorDevices() {
        return mFloodSensors.size() > 0;
    }

    @NonNull
    public List<com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor> getAllFloodSensors() { return new ArrayList<>(mFloodSensors); }

    // Filters mDevices down to Bridge instances, in map iteration order.
    public List<Bridge> getAllBridges() {
        final ArrayList<Bridge> devices = new ArrayList<>(mDevices.size());
        for (Device device : mDevices.values()) {
            if (device instanceof Bridge) {
                devices.add((Bridge) device);
            }
        }
        return devices;
    }

    // True when no flood sensors are loaded, since none of them is disconnected.
    public Boolean allFloodSensorsConnected() {
        for (com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor floodSensor : mFloodSensors) {
            if (!floodSensor.isConnected()) {
                return false;
            }
        }
        return true;
    }

    @NonNull
    public List<Device> getAllDevices() {
        return orderDevices(mDevices);
    }

    @NonNull
    public List<SprinklerTimer> getAllTimers() {
        return orderDevices(mTimers);
    }

    // Returns the devices with the active timer moved to the front and the rest in map order; with
    // no active id, or when no active timer can be found, the map order is returned unchanged and
    // the stale id is cleared. Example: timers A, B and C with B active give B first, then A and C
    // in whatever order the map yields.
    @NonNull
    private <T extends Device> List<T> orderDevices(@NonNull final Map<String, T> deviceList) {
        final Collection<T> devices = deviceList.values();
        final String activeTimerId = mActiveTimerId;
        if (activeTimerId == null) {
            return new ArrayList<>(devices);
        }

        final Device activeDevice = getActiveDevice();
        if (activeDevice == null) {
            resetActiveDevice();
            return new ArrayList<>(devices);
        }

        final List<T> deviceArrayList = new ArrayList<>();
        for (final T device : devices) {
            if (mActiveTimerId.equals(device.getId())) {
                deviceArrayList.add(0, device);
            } else {
                deviceArrayList.add(device);
            }
        }

        return deviceArrayList;
    }

    // Returns the map's live values view, not a copy.
    public Collection<Device> getAllDevicesCollection() {
        return mDevices.values();
    }

    public boolean containsDeviceMac(final String mac) {
        return getDeviceByMac(mac) != null;
    }

    public List<Mesh> getAllMeshes() { return new ArrayList<>(mMeshes); }

    // Keeps meshes with two or more devices, drops empty ones, and keeps a one-device mesh only
    // when that device is loaded and meshable. Example: meshes of 3, 0 and 1 devices, the last
    // holding a non-meshable device, give only the first.
    public List<Mesh> getMeshes() {
        final List<Mesh> meshes = new ArrayList<>(mMeshes.size());
        for (final Mesh mesh : mMeshes) {
            final int deviceCount = mesh.getDeviceCount();
            if (deviceCount > 1) {
                meshes.add(mesh);
            } else if (deviceCount == 0) {
                continue;
            } else {
                final Device device = getDeviceById(mesh.getDeviceId(0));
                if (device != null && device.isMeshable()) {
                    meshes.add(mesh);
                }
            }

        }
        return meshes;
    }

    // A mesh counts as named here only when it also has a bridge device id; both are checked on
    // the filtered list from getMeshes.
    public List<Mesh> getNamedMeshes() {
        final List<Mesh> meshes = new ArrayList<>(mMeshes.size());
        for (Mesh mesh : getMeshes()) {
            if (!TextUtils.isEmpty(mesh.getName()) && !TextUtils.isEmpty(mesh.getBridgeDeviceId())) {
                meshes.add(mesh);
            }
        }

        return meshes;
    }

    // Starts from a copy of all meshes and drops those whose bridge is not loaded or not
    // bridgeable; the mesh device count plays no part here.
    public List<Mesh> getBridgedMeshes() {
        final List<Mesh> meshes = getAllMeshes();
        final Iterator<Mesh> iterator = meshes.iterator();
        while (iterator.hasNext()) {
            final Mesh mesh = iterator.next();
            final Device bridge = getDeviceById(mesh.getBridgeDeviceId());
            if (bridge == null || !bridge.isBridgeable()) iterator.remove();
        }
        return meshes;
    }

    // The id match ignores case; null entries are skipped and a null id matches nothing.
    @Nullable
    public Mesh getMeshById(final String id) {
        for (Mesh mesh : mMeshes) {
            final String meshId = mesh != null ? mesh.getId() : null;
            if (meshId != null && meshId.equalsIgnoreCase(id)) {
                return mesh;
            }
        }
        return null;
    }

    // First mesh whose device list contains the id; a device listed in several meshes returns the
    // earliest one.
    @Nullable
    public Mesh getMeshByDeviceId(final String id) {
        for (Mesh mesh : mMeshes) {
            if (mesh.containsDevice(id)) {
                return mesh;
            }
        }

        return null;
    }

    public void setCountryCode(@NonNull final String code) {
        mCountryCode = code;
    }

    @NonNull
    public String getCountryCode() {
        return mCountryCode;
    }

    // Resolves the pairing MAC set by setPairingDeviceMac; null while none is set or the device is
    // not loaded yet.
    @Nullable
    public Device getPairingDevice() {
        return getDeviceByMac(getPairingDeviceMac());
    }

    public @Nullable OrbitAppVersionData getLatestAppVersion() {
        return mLatestAppVersion;
    }

    public @Nullable JSONArray getDefaultPrograms() {
        return mDefaultPrograms;
    }

    // True only for a loaded device that the user has not dismissed and that is connected neither
    // through the cloud flag nor over Bluetooth.
    public boolean showDisconnectedView(final String deviceId) {
        final Device device = getDeviceById(deviceId);
        return device != null
                && !mShowDisconnectedView.contains(deviceId)
                && !device.isConnected()
                && !BluetoothDeviceFinder.getInstance().isConnected(device);
    }

    // Passing true clears a dismissal so the view can show again; passing false records the
    // dismissal.
    public void setShowDisconnectedView(
            final String deviceId,
            final boolean showDisconnectedView) {
        if (showDisconnectedView) {
            mShowDisconnectedView.remove(deviceId);
        } else {
            mShowDisconnectedView.add(deviceId);
        }
    }

    // endregion

    // region WEB SOCKET WORK

    private WebSocket mAsyncWebSocket;
    // While true, connectWebSocket refuses to open, the heartbeat stops pinging and reopenSocket
    // does not reconnect; reestablishWebSocketConnection clears it.
    private boolean mWebSocketStayClosed = false;

    public boolean isWebSocketConnected() {
        return isWebSocketConnected(mAsyncWebSocket);
    }

    // Null-safe check on a given socket; sendEventWebsocket uses it on a local copy of the field
    // so the check and the send see the same socket.
    public boolean isWebSocketConnected(final WebSocket webSocket) {
        return webSocket != null && webSocket.isOpen();
    }

    // Only sets the flag; an open socket stays open until it closes, and then it is not reopened.
    public void disconnectWebSocketUntilFurtherNotice() {
        mWebSocketStayClosed = true;
    }

    public void okayWebSocketCanConnectAgain() { mWebSocketStayClosed = false; }

    // Shares the Model monitor with connectWebSocket, so the close, the flag reset and the new
    // connect run without another connect in between.
    synchronized public void reestablishWebSocketConnection() {
        closeWebSocket();
        okayWebSocketCanConnectAgain();
        connectWebSocket(null, true);
    }

    // Clearing the field at once makes isWebSocketConnected false, and reopenSocket, which only
    // reconnects the socket that is still current, does not match this one once it runs after the
    // clear.
    public void closeWebSocket() {
        if (mAsyncWebSocket != null) {
            Utilities.logD("closing old web socket");
            mAsyncWebSocket.close();
            mAsyncWebSocket = null;
        }
    }

    // Checks in order: an open socket reports success, the stay-closed flag or a lost network
    // reports failure, and an open already in flight returns without calling the callback at all.
    // Only the caller that wins the in-flight flag reaches openWebSocket.
    synchronized public void connectWebSocket(
            final ModelNetworkCallback callback,
            final boolean sendConnectedEvent) {
        if (isWebSocketConnected()) {
            Utilities.logD("web socket already open");
            if (callback != null) callback.onNetworkRequestFinished(true, null);
            return;
        }

        if (mWebSocketStayClosed || isNetworkDisconnected()) {
            Utilities.logD("not allowed to open web socket");
            if (callback != null) callback.onNetworkRequestFinished(false, null);
            return;
        }

        if (!webSocketBeingOpened.compareAndSet(false, true)) {
            return;
        }

        // Drops any old socket that is not open before a new one is requested.
        closeWebSocket();

        Utilities.logD("opening new web socket");
        openWebSocket(callback, sendConnectedEvent);
    }

    // Each attempt gets its own connect callback object, whose handler and runnable fields hold
    // that attempt's heartbeat.
    private void openWebSocket(
            final ModelNetworkCallback callback,
            final boolean sendConnectedEvent) {
            AsyncHttpClient
                    .getDefaultInstance()
                    .websocket(
                            NetworkConstants.getWebSocketUrl(),
                            "",
                            new AsyncHttpClient.WebSocketConnectCallback() {
                                // Interval between pings: 1000 * 25 ms, so one ping every 25
                                // seconds.
                                private final int PING_TIMEOUT = 1000 * 25;
                                private Handler handler = null;
                                private Runnable runnable;

                                @Override
                                public void onCompleted(
                                        final Exception ex,
                                        final WebSocket webSocket) {
                                    // Connection failed. The exception is recorded, the in-flight
                                    // flag is released, and this attempt's heartbeat is torn down
                                    // by reopenSocket, whose reconnect the flag would otherwise stop.
                                    if (webSocket == null) {
                                        if (ex != null) {
                                            try {
                                                ex.printStackTrace();
                                            } catch (NoSuchMethodError e) {}
                                            RuntimeException runtimeException = new RuntimeException(ex);
                                            Crashlytics.recordException(runtimeException);
                                        }
                                        webSocketBeingOpened.getAndSet(false);
                                        reopenSocket(null);
                                        return;
                                    }

                                    // Must be stored before the callbacks are attached.
                                    // reopenSocket only reconnects when the closing socket is
                                    // still this current one. Both happen under the lock of
                                    // connectWebSocket, so no caller there finds this socket open
                                    // and closes it before a close can reopen it.
                                    synchronized (Model.this) {
                                        mAsyncWebSocket = webSocket;
                                        webSocket.setStringCallback(s -> {
                                            Utilities.logD("RECEIVED Socket Event: %s", s);
                                            handleSocketEvent(s);
                                        });

                                        webSocket.setClosedCallback(
                                                e -> reopenSocket(webSocket));
                                        // Released as soon as the socket is current, so that a close
                                        // arriving while the rest of this runs can open it again.
                                        webSocketBeingOpened.getAndSet(false);
                                    }

                                    // The app connection message goes out before the heartbeat
                                    // starts and before the caller hears of success.
                                    if (sendConnectedEvent) {
                                        sendAppConnection();
                                    }

                                    // On the first success the runnable is run at once, which
                                    // sends a ping and schedules the next one on the main looper.
                                    if (runnable == null) {
                                        setupRunnable();
                                    }

                                    if (handler == null) {
                                        handler = new Handler(Looper.getMainLooper());
                                        runnable.run();
                                    } else {
                                        handler.removeCallbacks(runnable);
                                    }

                                    if (callback != null) {
                                        callback.onNetworkRequestFinished(true, null);
                                    }
                                    // Each successful connect reloads the user, meshes, devices
                                    // and programs; the null context means the user save inside it
                                    // writes no preferences.
                                    loadAllTheActiveThings(null, null);
                                }

                                private void setupRunnable() {
                                    runnable = this::sendHeartbeat;
                                }

                                // Returns silently while the socket must stay closed; otherwise
                                // pings and schedules itself again. reopenSocket removes the
                                // pending run and nulls the handler and runnable, which ends the
                                // chain.
                                private void sendHeartbeat() {
                                    if (mWebSocketStayClosed) {
                                        return;
                                    }

                                    try {
                                        // sendWebSocketPing goes through sendEventWebsocket, which
                                        // starts a connect when no socket is open.
                                        sendWebSocketPing();
                                    } catch (NotYetConnectedException e) {
                                        e.printStackTrace();
                                    }

                                    if (handler != null && runnable != null) {
                                        handler.postDelayed(runnable, PING_TIMEOUT);
                                    }
                                }

                                // Cancels this attempt's heartbeat, then either reconnects or,
                                // once 15 reconnects have piled up, checks the credentials with
                                // getUserInfo: failure fires UnableToConnectEvent, success
                                // connects again. Counting: each reconnect below raises
                                // mRetryCount from 0 up to 15, and the next call resets it and
                                // takes the credential path; any received socket message puts it
                                // back to 0.
                                private void reopenSocket(final WebSocket webSocket) {
                                    if (handler != null && runnable != null) {
                                        handler.removeCallbacks(runnable);
                                    }

                                    if (mRetryCount >= 15) {
                                        mRetryCount = 0;
                                        getUserInfo(OrbitApplication.getContext(), (success, response) -> {
                                            if (!success) {
                                                UnableToConnectEvent.INSTANCE.notifyListeners(mMainLooperHandler);
                                            } else {
                                                connectWebSocket(null, true);
                                            }
                                        });
                                        return;
                                    }

                                    handler = null;
                                    runnable = null;

                                    Utilities.logD("Closing web socket: " + mWebSocketStayClosed);
                                    // Reconnects only when the socket may be open, a key exists
                                    // and at least one device is loaded; a failed connect passes
                                    // null, which matches while mAsyncWebSocket is still null.
                                    if (!mWebSocketStayClosed && mApiKey != null && mDevices.size() > 0) {
                                        if (webSocket == mAsyncWebSocket) {
                                            ++mRetryCount;
                                            Utilities.logD("Reopening web socket: " + mRetryCount);
                                            // Cleared before connecting so connectWebSocket has no
                                            // dead socket left to close.
                                            mAsyncWebSocket = null;
                                            connectWebSocket(null ,true);
                                        }
                                    }
                                }
                            });
    }

    // Parses one socket message by its event field, updates the model and notifies listeners. A
    // null message is ignored; any other resets the retry count, even if it then fails to parse. A
    // message without an event field or with bad JSON is logged and dropped, and unknown events
    // change nothing.
    public void handleSocketEvent(final String result) {
        if (result == null) {
            return;
        }
        mRetryCount = 0;
        TimerSocketEvent timerSocketEvent = null;
        try {
            JSONObject json = new JSONObject(result);
            String event = json.getString("event");

            // Position of the changed program for ProgramChangedEvent listeners, or -1.
            int programLetterIndex;
            switch (event) {
                // The run mode and manual program come from the event; see changeMode.
                case "change_mode":
                    timerSocketEvent = new TimerModeChangedEvent(json);
                    changeMode((TimerModeChangedEvent) timerSocketEvent);
                    break;
                case "rain_delay":
                    timerSocketEvent = new RainDelayEvent(json);
                    rainDelay((RainDelayEvent) timerSocketEvent);
                    break;
                // A progress message also ends the local manual queue; see
                // wateringInProgressNotification.
                case "watering_in_progress_notification":
                    timerSocketEvent = new WateringProgressEvent(json);
                    wateringInProgressNotification((WateringProgressEvent) timerSocketEvent);
                    break;
                // The warning and its clearing share one event type and one listener path.
                case "clear_low_battery":
                case "low_battery":
                    timerSocketEvent = new LowBatterySocketEvent(json);
                    lowBattery((LowBatterySocketEvent) timerSocketEvent);
                    break;
                // Battery status is not stored in mEvents; it is kept per device id and, like a
                // connect message, marks the device connected.
                case "battery_status":
                    final BatteryStatusEvent batteryStatusEvent = new BatteryStatusEvent(json);
                    setBatteryLevel(batteryStatusEvent, json.optString("device_id"));
                    alertDeviceWatchers(true, json.optString("device_id"));
                    break;
                // Stored in mEvents, while acStatusChanged only logs it.
                case "ac_status_changed":
                    timerSocketEvent = new ACStatusEvent(json);
                    acStatusChanged((ACStatusEvent) timerSocketEvent);
                    break;
                case "flow_sensor_state_changed":
                    timerSocketEvent = new FlowSensorStateChangedSocketEvent(json);
                    flowSensorStateChangedEvent((FlowSensorStateChangedSocketEvent) timerSocketEvent);
                    break;
                // Stored in mEvents, while sprinklerTimerFault only logs it.
                case "sprinkler_timer_fault":
                    timerSocketEvent = new SprinklerTimerFaultEvent(json);
                    sprinklerTimerFault((SprinklerTimerFaultEvent) timerSocketEvent);
                    break;
                // Clears the timer's current program and letter before watchers hear that watering
                // finished.
                case "watering_complete":
                    timerSocketEvent = new WateringCompleteEvent(json);
                    final SprinklerTimer timer = timerSocketEvent.getTimer();
                    if (timer != null) {
                        timer.getTimerStatus().setCurrentProgramLetter(null);
                        timer.getTimerStatus().setCurrentProgram(null);
                        if (timer.isFlowCalibrated()) {
                            // Reset the flow sensor after watering is complete.
                            getInstance().sendEnableFlowSensorEvent(
                                    timerSocketEvent.getDeviceId(), 0, 0);
                        }
                    }
                    wateringComplete((WateringCompleteEvent) timerSocketEvent);
                    break;
                // A pending sync is sent once: the flag is cleared before the sync goes out, so
                // repeated connect messages don't send it again.
                case "device_connected":
                    timerSocketEvent = new TimerSocketEvent(json);
                    final SprinklerTimer connectedTimer = timerSocketEvent.getTimer();
                    if (connectedTimer != null) {
                        if (connectedTimer.needsSync()) {
                            connectedTimer.setNeedsSync(false);
                            sendSyncEvent(connectedTimer.getId());
                        }
                    }
                    alertDeviceWatchers(true, timerSocketEvent.getDeviceId());
                    break;
                // A disconnect only updates the device and notifies; nothing is stored in mEvents.
                case "device_disconnected":
                    alertDeviceWatchers(false, new TimerSocketEvent(json).getDeviceId());
                    break;
                // Passed straight to listeners; no local device state changes here.
                case "device_status":
                    timerSocketEvent = new DeviceStatusEvent(json);
                    DeviceStatusChangedEvent.INSTANCE.notifyListeners(mMainLooperHandler, (DeviceStatusEvent) timerSocketEvent);
                    break;
                case "program_changed":
                    timerSocketEvent = new ProgramChangedSocketEvent(json);
                    final ProgramChangedSocketEvent programEvent = (ProgramChangedSocketEvent) timerSocketEvent;
                    if (programEvent.getProgram().has("sprinkler_timer_program_group_id")) {
                        // TODO : what is this program group thing
                        return;
                    }
                    // Counted before the model changes, so a program load already in flight sees a
                    // newer change and loads again instead of overwriting it.
                    mProgramChanges.incrementAndGet();
                    final Program program = new Program(programEvent.getProgram());
                    final SprinklerTimer eventTimer = timerSocketEvent.getTimer();
                    final int lifecycleState = programEvent.getLifecycle();
                    switch (lifecycleState) {
                        case ProgramChangedSocketEvent.PROGRAM_CREATE:
                        case ProgramChangedSocketEvent.PROGRAM_UPDATE:
                            updateModelProgram(program, eventTimer, false);
                            // Computed after the update, so it is the program's new position.
                            programLetterIndex = getProgramIndex(program, eventTimer);
                            break;
                        case ProgramChangedSocketEvent.PROGRAM_DESTROY:
                            // Computed before removal, while the program is still in the list, so
                            // it is the position it had.
                            programLetterIndex = getProgramIndex(program, eventTimer);
                            removeModelProgram(program, eventTimer);
                            break;
                        default:
                            programLetterIndex = -1;
                            break;
                    }
                    // Refreshed for every lifecycle state, including unknown ones.
                    WateringStacker.INSTANCE.refresh(eventTimer);
                    alertProgramWatchers(
                            program,
                            ((ProgramChangedSocketEvent) timerSocketEvent).getLifecycle(),
                            programLetterIndex);
                    break;
                // Flood sensor status also arrives from loadDevices through
                // alertFloodSensorWatchers, as the same event type.
                case "fs_status_update":
                    timerSocketEvent = new FloodSensorUpdateEvent(json);
                    FloodSensorStatusUpdateEvent.INSTANCE.notifyListeners(mMainLooperHandler, (FloodSensorUpdateEvent) timerSocketEvent);
                    break;
                // Passed straight to listeners; no local device state changes here.
                case "firmware_update_progress":
                    timerSocketEvent = new FirmwareUpdateEvent(json);
                    FirmwareUpdateStatusEvent.INSTANCE.notifyListeners(mMainLooperHandler, (FirmwareUpdateEvent) timerSocketEvent);
            }

            if (timerSocketEvent != null) {
                mEvents.add(timerSocketEvent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Walks the timer's sorted regular programs followed by its smart programs and returns the
    // first position whose id matches or that the program sorts at or before; -1 for null input or
    // when it sorts after all of them. Example: a list P0, P1, P2 and a new program sorting
    // between P0 and P1 returns 1.
    private int getProgramIndex(final Program program, final SprinklerTimer timer) {
        if (timer == null || program == null) {
            return -1;
        }

        final List<Program> programs = new ArrayList<>();
        programs.addAll(Program.convertToProgramList(timer.getSortedPrograms()));
        // Smart programs come after the regular ones, so their positions start past the last
        // regular program.
        programs.addAll(timer.getSmartPrograms());

        for (int i = 0; i < programs.size(); i++) {
            final Program prog = programs.get(i);
            if (program.getProgramId().equalsIgnoreCase(prog.getProgramId())
                    || program.compareTo(prog) <= 0) {
                return i;
            }
        }
        return -1;
    }

    // region SOCKET EVENT SENDING

    public void alertDeviceWatchers(final boolean connected, final String deviceId) {
        // Unknown ids are ignored. A connect also stamps the last-connected time with the device
        // clock before listeners are notified.
        final Device timer = getDeviceById(deviceId);
        if (timer == null) {
            return;
        }

        timer.setConnected(connected);

        if (connected) {
            timer.setLastConnected(DateTime.now());
        }

        DeviceConnectionChangedEvent.INSTANCE.notifyListeners(mMainLooperHandler, connected, deviceId);
    }

    // Passes the program, its lifecycle state and its position to ProgramChangedEvent listeners on
    // the main thread.
    private void alertProgramWatchers(
            final Program program,
            final int lifecycle,
            final int indexPlusOffset) {
        ProgramChangedEvent.INSTANCE.notifyListeners(mMainLooperHandler, program, lifecycle, indexPlusOffset);
    }

    // Records the new active id as a crash-report key before telling listeners.
    private void alertActiveDeviceWatchers(final SprinklerTimer newTimer) {
        Crashlytics.setCustomKey("active_device", newTimer.getId());

        ActiveDeviceChangedEvent.INSTANCE.notifyListeners(mMainLooperHandler, newTimer);
    }

    // Takes the status object of a device JSON, adds the device's top-level id as device_id so
    // listeners can tell which sensor it belongs to, and posts it; a device without status posts
    // nothing.
    private void alertFloodSensorWatchers(final JSONObject JSONObject) {
        final JSONObject status = JSONObject.optJSONObject("status");
        if (status == null) {
            return;
        }
        try {
            status.put("device_id", JSONObject.optString("id"));
        } catch (JSONException ignored) {}

        FloodSensorStatusUpdateEvent.INSTANCE.notifyListeners(mMainLooperHandler, new FloodSensorUpdateEvent(status));
    }

    // Sent every 25 seconds by the heartbeat as the JSON {"event":"ping"}.
    private void sendWebSocketPing() {
        JSONObject eventJSON = new JSONObject();
        try {
            eventJSON.put("event", "ping");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendEventWebsocket(eventJSON.toString());
    }

    // Identifies this install and user on a fresh socket; with no key the put of a null value
    // stores nothing, so the message then carries only the event and app id.
    public void sendAppConnection() {
        JSONObject eventJSON = new JSONObject();
        try {
            eventJSON.put("event", "app_connection");
            eventJSON.put("orbit_app_id", getAppId());
            eventJSON.put("orbit_api_key", getApiKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendEventWebsocket(eventJSON.toString());
        Utilities.logD("Websocket open");
    }

    // Asks the server to send this device's events on the socket.
    public void subscribeToDevice(final String deviceId) {
        JSONObject eventJSON = new JSONObject();
        try {
            eventJSON.put("event", "device_subscription");
            eventJSON.put("device_id", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendEventWebsocket(eventJSON.toString());
    }

    private void sendEvent(final TimerSocketEvent event ) {
        final SprinklerTimer timer = event.getTimer();

        // Only device commands (Actions) can go over Bluetooth; other events always use the socket.
        if (timer != null && event instanceof Action && BluetoothDeviceFinder.getInstance().isConnected(timer)) {
            BluetoothMessageSender.sendEvent(timer, event);
            return;
        }
        // Reached when the event is not an Action, the timer is unknown, or Bluetooth is not
        // connected to it.
        sendEventWebsocket(event.getJSON().toString());
    }

    // Sends the event's toString() text, whereas sendEvent sends getJSON(); sendUpdateEvent goes
    // through here.
    private void sendEventWebsocket(final TimerSocketEvent event) {
        sendEventWebsocket(event.toString());
    }

    // With an open socket the text goes out at once and a send error is recorded for crash
    // reports. Otherwise a connect is started and the text is sent from its callback if the socket
    // is then open; when another open is already in flight, connectWebSocket returns without
    // calling back and this text is not sent.
    private void sendEventWebsocket(final String eventString) {
        if (isWebSocketConnected()) {
            try {
                Utilities.logD("SENT Socket Event: %s", eventString);
                //noinspection ConstantConditions
                mAsyncWebSocket.send(eventString);
            } catch (final Exception e) {
                Crashlytics.recordException(new RuntimeException("Tried to send message when socket wasn't open: " + eventString));
            }
        } else {
            connectWebSocket((success, message) -> {
                // Clears the in-flight flag whenever this callback runs, including the early
                // success and refusal answers from connectWebSocket.
                webSocketBeingOpened.getAndSet(false);
                // Reads the field once, so the check and the send use the same socket.
                final WebSocket webSocket = mAsyncWebSocket;
                if (success && isWebSocketConnected(webSocket)) {
                    //noinspection ConstantConditions
                    Utilities.logD("SENT Socket Event: %s", eventString);
                    webSocket.send(eventString);
                } else {
                    Utilities.logD("Unable to send event: " + eventString + "\nUnable to send reason socket Stay Closed?: " + mWebSocketStayClosed + "\nUnable to send reason socket: " + mAsyncWebSocket);
                }
            }, true);
        }
    }

    // Uses the active timer; nothing is sent when there is none.
    public void sendRainDelay(final double seconds) {
        if (getActiveTimer() == null) {
            return;
        }

        sendRainDelay(seconds, getActiveTimer().getId());
    }

    // The end time is the start plus the delay seconds truncated to an int: a start value of 1000
    // and 3600.9 seconds give 4600.
    public void sendRainDelay(final double seconds, final String deviceId) {
        final int timeTillUpdate = RainDelayEvent.calculateNewStartTime();

        final RainDelayEvent event = new RainDelayEvent(
                deviceId,
                seconds,
                timeTillUpdate,
                timeTillUpdate + (int) seconds,
                OrbitPbApi.ProgramDelayType.programDelayType_user);

        // Removes delay_type from the object getJSON() returns before the event is sent.
        event.getJSON().remove("delay_type");
        sendEvent(event);
    }

    // Sends flow sensor settings; the watering_complete handler sends 0 and 0 to reset a
    // calibrated sensor.
    public void sendEnableFlowSensorEvent(
            final String deviceId,
            final int cubicFeetPerUnit,
            final int pulseTimeoutMs) {
        sendEvent(new EnableFlowSensorEvent(deviceId, cubicFeetPerUnit, pulseTimeoutMs));
    }

    public void sendFloodSensorIndentifyEvent(final String deviceId, final long identifyMs) {
        sendEvent(new FloodSensorIdentifyEvent(deviceId, identifyMs));
    }

    public void sendManualPresetRuntimeEvent(final String deviceId, final int seconds) {
        sendEvent(new ManualPresetRuntimeEvent(deviceId, seconds));
    }

    // Null or empty ids send nothing.
    public void sendOnboardingCompleteEvent(final String deviceId) {
        if (deviceId == null || deviceId.isEmpty()) {
            return;
        }

        sendEvent(new OnboardingCompleteEvent(deviceId));
    }

    // The sync goes straight to the socket, not over Bluetooth, even for a timer connected there.
    private void sendSyncEvent(final String deviceId) {
        sendEventWebsocket(new SyncEvent(deviceId).getJSON().toString());
    }

    // Applies preferences locally, then sends the user only when at least one preference is new
    // or now differs. Null keys and values are skipped.
    private void updateUserPrefs(final Context context, final Map<String, Object> prefs, final ModelNetworkCallback callback) {
        if (isNetworkDisconnected()) {
            if (callback != null) {
                callback.onNetworkRequestFinished(false, null);
            }
            return;
        }

        // changed turns true when a non-null value is new or differs by equals from the stored
        // one; each non-null value is stored on mUser either way. Example: storing the value 1
        // under a key that already holds 1 leaves changed false, so no request is made and the
        // callback gets false. With no user loaded nothing is compared and the callback also gets
        // false.
        boolean changed = false;
        if (mUser != null && prefs != null) {
            for (final Map.Entry<String, Object> entry : prefs.entrySet()) {
                final String key = entry.getKey();
                if (key == null) {
                    continue;
                }

                final Object prop = mUser.getPreference(key);
                final Object newPref = entry.getValue();
                if (newPref == null) {
                    continue;
                }

                mUser.putPreference(key, newPref);
                if (prop == null || !prop.equals(newPref)) {
                    changed = true;
                }
            }
        }

        if (!changed) {
            notifyCallback(callback, false, null, null);
            return;
        }

        final WeakReference<Context> contextRef = new WeakReference<>(context);
        // The server's answer replaces mUser and is saved; a failed request leaves the values put
        // on mUser above in place.
        Networker.updateUser(getApiKey(), mUser, (success, responseJson, error) -> {
            if (success && responseJson != null) {
                mUser = new User(responseJson);
                saveUser(contextRef);
            }
            notifyCallback(callback, success, responseJson, error);
        });
    }

    // Wraps one key and value; a null key or value is skipped inside, so the callback then reports
    // false.
    public void updateUserPrefs(final Context context, final String key, final Object value, final ModelNetworkCallback callback) {
        final Map<String,Object> map = new HashMap<>(1);
        map.put(key, value);
        updateUserPrefs(context, map, callback);
    }

    // Registers the push token for the user and needs both ids; the payload is a
    // mobile_push_subscription object with user id, token, service "gcm" and the app key. No
    // callback is passed, so the result is not reported.
    public void sendRegisterMobilePushNotification() {
        if (mUserId == null || mGCMToken == null) {
            return;
        }

        final JSONObject mpsObj = new JSONObject();
        final JSONObject args = new JSONObject();

        try {
            mpsObj.put("user_id", mUserId);
            mpsObj.put("token", mGCMToken);
            mpsObj.put("service", "gcm");
            mpsObj.put("app_key", NetworkConstants.EVENT_APP_KEY_VALUE);
            args.put("mobile_push_subscription", mpsObj);
        } catch (JSONException e) {
            return;
        }

        sendGCMToken(args, null);
    }

    // Deletes the current token on the server; logout calls it while mApiKey still holds the old
    // key.
    private void sendUnregisterMobilePushNotification() {
        if (mGCMToken == null) {
            return;
        }

        sendDeleteGCMToken(mGCMToken, null);
    }

    // endregion

    // BASE WEBSOCKET STUFF THAT SENDS AND RECEIVES EVENTS

    // region LOCAL EVENT USAGE STUFF

    public void waterAllPrograms() {
        // Starts manual watering of all programs on the active timer by sending the prequeue
        // "all".
        if (getActiveTimer() == null) {
            return;
        }

        final SprinklerTimer timer = getActiveTimer();
        if (timer != null) {
            sendTimerModeChanged(
                    timer.getId(), DeviceUtils2.RunMode.MANUAL, "all");
        }
    }

    // Maps 0 to "a" through 3 to "d" and starts that program manually; other indexes do nothing.
    // Example: index 2 sends "c".
    public void waterProgram(final int programIndex) {
        final String timerId = getActiveTimerId();
        if (timerId == null) {
            return;
        }

        String programLetter;
        switch (programIndex) {
            case 0: programLetter = "a"; break;
            case 1: programLetter = "b"; break;
            case 2: programLetter = "c"; break;
            case 3: programLetter = "d"; break;
            default: return;
        }

        sendTimerModeChanged(timerId, DeviceUtils2.RunMode.MANUAL, programLetter);
    }

    // Asks the active timer to skip its current station.
    public void skipCurrentZone() {
        if (getActiveTimer() == null) {
            return;
        }

        final SprinklerTimer timer = getActiveTimer();
        if (timer != null) {
            sendTimerSkipStation(timer.getId());
        }
    }

    public void stopWatering() {
        if (getActiveTimer() == null) {
            return;
        }

        // The local queue is dropped before the command, so isTimerManuallyWatering can turn false
        // at once; stopping is sent as manual mode with an empty run list.
        mQueuedZoneList = null;
        final SprinklerTimer timer = getActiveTimer();
        if (timer != null) {
            sendTimerModeChanged(timer.getId(), new ArrayList<>());
        }
    }

    public void startManualZones(final List<ZoneDurationItem> runList) {
        final SprinklerTimer timer = getActiveTimer();
        if (timer == null) {
            return;
        }
        final String timerId = timer.getId();
        // Stored before sending so the timer counts as manually watering until the first watering
        // progress event arrives.
        mQueuedZoneList = runList;
        sendTimerModeChanged(timerId, runList);
    }

    public void sendTimerModeChanged(final String id, DeviceUtils2.RunMode mode) {
        sendTimerModeChanged(id, mode, null, null);
    }

    private void sendTimerModeChanged(final String id, DeviceUtils2.RunMode mode, final String prequeue) {
        sendTimerModeChanged(id, mode, prequeue, null);
    }

    private void sendTimerModeChanged(final String id, final List<ZoneDurationItem> run) {
        sendTimerModeChanged(id, DeviceUtils2.RunMode.MANUAL, null, run);
    }

    // For a loaded timer the run mode is set locally before the command is sent, and the watering
    // stack is refreshed only when the mode actually changed; the command then goes through
    // sendEvent.
    private void sendTimerModeChanged(
            final String id,
            DeviceUtils2.RunMode mode,
            final String prequeue,
            final List<ZoneDurationItem> run) {
        final Model model = getInstance();
        final Device device = model.getDeviceById(id);
        if (device instanceof SprinklerTimer) {
            final SprinklerTimer timer = (SprinklerTimer) device;
            final boolean runModeChanged = timer.getTimerStatus().getRunMode() != mode;
            timer.getTimerStatus().setRunMode(mode);
            if (runModeChanged) WateringStacker.INSTANCE.refresh(timer);
        }
        sendEvent(new TimerModeChangedEvent(id, mode, prequeue, run));
    }

    private void sendTimerSkipStation(final String id) {
        sendEvent(new SkipStationEvent(id));
    }

    // Socket only, and skipped for a null id.
    public void sendResetConnection(@Nullable final String timerId) {
        if (timerId == null) {
            return;
        }

        JSONObject eventJSON = new JSONObject();

        try {
            eventJSON.put("device_id", timerId);
            eventJSON.put("event", "reset_device_connection");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendEventWebsocket(eventJSON.toString());
    }

    // Flips the enabled flag of the program in a slot on a copy and sends it. The callback must be
    // non-null when offline or with no active timer, since it is called directly there, and it is
    // not called at all when the slot is empty.
    public void toggleEnabledProgramSlot(final int slot, final ModelNetworkCallback callback) {
        final SprinklerTimer timer = getActiveTimer();
        if (isNetworkDisconnected() || timer == null) {
            callback.onNetworkRequestFinished(false, null);
            return;
        }

        final Program originalProgram = timer.getActiveProgram(slot);
        if (originalProgram == null) {
            return;
        }

        final Program newProgram = new Program(originalProgram);
        final boolean originalEnabled = newProgram.isEnabled();
        final String timerId = timer.getId();
        newProgram.setEnabled(!originalEnabled);

        // handleUpdateProgram merges the answer into the timer before notifyCallback posts this
        // lambda, so the slot check below sees the new state. Example: a program enabled before is
        // sent disabled; if the slot now reads disabled, success stays true, and if it still reads
        // enabled, success becomes false. The active programs are then pushed over Bluetooth when
        // connected.
        updateProgram(newProgram, (success, response) -> {
            try {
                final SprinklerTimer updateTimer = getTimerById(timerId);
                if (updateTimer != null) {
                    final Program checkProgram = updateTimer.getActiveProgram(slot);
                    success = success && checkProgram.isEnabled() != originalEnabled;

                    final BluetoothDeviceFinder bluetoothDeviceFinder = BluetoothDeviceFinder.getInstance();
                    if (bluetoothDeviceFinder.isConnected(updateTimer)) {
                        BluetoothMessageSender.sendActivePrograms(updateTimer, updateTimer);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (callback != null) {
                callback.onNetworkRequestFinished(success, response);
            }
        });
    }

    // endregion

    // region SOCKET EVENT HANDLING

    private void changeMode(final TimerModeChangedEvent event) {
        // Events for unknown timers are ignored. The run mode and watering stack change only when
        // the mode differs, while the manual program and run times are set from each event, and
        // then watering and run-mode listeners hear of it.
        final SprinklerTimer timer = event.getTimer();
        if (timer == null) {
            return;
        }

        if (timer.getTimerStatus().getRunMode() != event.getRunMode()) {
            timer.getTimerStatus().setRunMode(event.getRunMode());
            WateringStacker.INSTANCE.refresh(timer);
        }

        timer.setManualProgram(event.getManualProgram(), event.getRunTimes());
        notifyWateringWatchers(event.getDeviceId(), false);
        RunModeChangedEvent.INSTANCE.notifyListeners(mMainLooperHandler, timer.getId(), event.getRunMode());
    }

    private void rainDelay(final RainDelayEvent event) {
        // The delay start, end and stack refresh apply only when the delay value changed; the
        // weather cause and the watering notification follow each event for a known timer.
        final SprinklerTimer timer = event.getTimer();
        if (timer == null) {
            return;
        }

        if (timer.getTimerStatus().getRainDelay() != event.getRainDelay()) {
            timer.getTimerStatus().setRainDelay(event.getRainDelay());
            timer.getTimerStatus().setStartedRainDelay(event.getStartTimeAsDateTime());
            timer.getTimerStatus().setEndRainDelay(event.getEndTimeAsDateTime());
            WateringStacker.INSTANCE.refresh(timer);
        }
        timer.getTimerStatus().setWeatherCause(event.getWeatherCause());
        notifyWateringWatchers(event.getDeviceId(), false);
    }

    private void wateringInProgressNotification(final WateringProgressEvent event) {
        // Cleared before the timer check, so any progress message ends the local manual queue,
        // even one for a timer that is not loaded.
        mQueuedZoneList = null;
        final SprinklerTimer timer = event.getTimer();
        if (timer == null) {
            return;
        }

        // Sets the running program letter, station, run time, start time and rain-sensor hold from
        // the event before notifying watering listeners.
        timer.setCurrentProgramLetter(event.getProgramLetter());

        // TODO need to check if its also the active device.
        final TimerStatus timerStatus = timer.getTimerStatus();
        timerStatus.setCurrentStation(event.getStation());
        timerStatus.setRunTime(event.getRunTime());
        timerStatus.setStartedWateringTime(event.getStartedWateringTime());
        timerStatus.setRainSensorHold(event.isRainSensorHold());
        notifyWateringWatchers(event.getDeviceId(), false);
    }

    private void notifyWateringWatchers(final String timerId, final boolean completed) {
        WateringEvent.INSTANCE.notifyListeners(mMainLooperHandler, timerId, completed);
    }

    private void lowBattery(final LowBatterySocketEvent event) {
        LowBatteryEvent.INSTANCE.notifyListeners(mMainLooperHandler, event);
    }

    // Latest battery status per device id, filled from battery_status socket events.
    private HashMap<String, BatteryStatusEvent> batteryLevels = new HashMap<String, BatteryStatusEvent> ();
    public BatteryStatusEvent getBatteryLevelViaDeviceId(String deviceID) {
        return batteryLevels.get(deviceID);
    }

    public void setBatteryLevel(BatteryStatusEvent batteryStatus, String deviceID) {
        batteryLevels.put(deviceID, batteryStatus);
    }

    private void acStatusChanged(final ACStatusEvent event) {
        Utilities.logD("ac status changed");
    }

    private void sprinklerTimerFault(final SprinklerTimerFaultEvent event) {
        Utilities.logD("sprinkler timer fault");
    }

    private void flowSensorStateChangedEvent(final FlowSensorStateChangedSocketEvent event) {
        FlowSensorStateChangedEvent.INSTANCE.notifyListeners(mMainLooperHandler, event);
    }

    private void wateringComplete(final WateringCompleteEvent event) {
        notifyWateringWatchers(event.getDeviceId(), true);
    }

    // endregion

    // region NETWORK
    // AUTHENTICATION AND SETUP

    public void sendUserFeedback(final String feedback, final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback)) {
            return;
        }

        Networker.sendUserFeedback(
                getApiKey(),
                feedback,
                (success, responseJson, error) -> notifyCallback(callback, success, responseJson, error));
    }

    // With a null callback, as from sendRegisterMobilePushNotification, an offline check stops the
    // request without reporting anything.
    private void sendGCMToken(final JSONObject args, final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback)) {
            return;
        }

        Networker.sendGCMToken(
                getApiKey(),
                args,
                (success, responseJson, error) -> notifyCallback(callback, success, responseJson, error));
    }

    private void sendDeleteGCMToken(final String gcmToken, final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback)) {
            return;
        }

        Networker.deleteGCMToken(
                getApiKey(),
                gcmToken,
                (success, responseJson, error) -> notifyCallback(callback, success, responseJson, error));
    }

    // Reloads the user, then registers push and reloads topologies, then meshes, then devices; the
    // mesh result is ignored. A device load ending in NO_TIMERS_ERROR passes that message on,
    // success goes on to the active timer's extras with the callback and to the other timers'
    // programs without one, and other failures pass their message. A failed user load reports
    // UNABLE_TO_LOGIN.
    public void loadAllTheActiveThings(@Nullable final Context context, final ModelNetworkCallback callback) {
        getUserInfo(context, (success, response) -> {
            if (!success) {
                notifyCallback(callback, false, null, UNABLE_TO_LOGIN);
                return;
            }

            // TODO : is this the right place to call this method.
            sendRegisterMobilePushNotification();
            TopologyModel.loadNetworkTopologies();

            loadMeshes((meshesSuccess, meshesResponse) -> loadDevices((devicesSuccess, devicesResponse) -> {
                if (!devicesSuccess && devicesResponse != null && devicesResponse.equals(NO_TIMERS_ERROR)) {
                    notifyCallback(callback, false, null, NO_TIMERS_ERROR);
                } else if (devicesSuccess) {
                    loadActiveTimerExtraThings(callback);
                    loadOtherTimerPrograms();
                } else {
                    notifyCallback(callback, false, null, devicesResponse);
                }
            }));
        });
        // Runs at once on the calling thread, not after the chain above.
        loadDefaultPrograms();
    }

    // Reads an optional default program list from a JSON file under external storage; a missing
    // file, read error or bad JSON leaves mDefaultPrograms null.
    private void loadDefaultPrograms() {
        final File defaultProgramFile = FileUtils.INSTANCE.getFile(
                Environment.getExternalStorageDirectory(), "Orbit", "TestPrograms.json");
        try {
            final String json = FileUtils.INSTANCE.readString(defaultProgramFile);
            mDefaultPrograms = new JSONArray(json);
        } catch (IOException | JSONException ignored) {
            mDefaultPrograms = null;
        }
    }

    // With no active timer the callback reports success with nothing loaded. Otherwise the
    // description, programs and history load one after another, and only the history load reports
    // to the callback; the first two results are ignored.
    public void loadActiveTimerExtraThings(final ModelNetworkCallback callback) {
        final SprinklerTimer timer = getActiveTimer();
        if (timer == null) {
            notifyCallback(callback, true, null, null);
            return;
        }

        loadLandscapeDescription(timer.getId(), (descriptionSuccess, descriptionMessage) ->
                loadPrograms(timer.getId(), (programsSuccess, programsMessage) ->
                        loadHistory(timer.getId(), callback, null)));
    }

    // Loads programs for each timer except the active one, with no callback, so failures are not
    // reported.
    public void loadOtherTimerPrograms() {
        for (SprinklerTimer timer : getAllTimers()) {
            if (timer == null || timer.getId().equals(getActiveTimerId())) {
                continue;
            }
            loadPrograms(timer.getId(), null);
        }
    }

    // Clears devices, sensors, authorizations, integrations, topologies, meshes, events and
    // history, unregisters push, then drops the key, user and active id and closes the socket.
    // Only the key and user id are removed from preferences; the per-user active timer entry
    // stays, and login restores it. commit() writes synchronously.
    public void logout(@Nullable final Context context) {
        mDevices.clear();
        mTimers.clear();
        synchronized (SENSOR_LOCK) {
            mFloodSensors.clear();
        }
        mDeviceAuthorizations.clear();
        mGuardianLocations.clear();
        mIntegrationConfigurations.clear();
        TopologyModel.INSTANCE.clearTopologies();
        mMeshes = new ArrayList<>();
        mEvents = new ArrayList<>();
        DeviceWateringHistoryManager.clearAllManagers();
        // Sent while mApiKey still holds the old key, before setApiKey(null) below.
        sendUnregisterMobilePushNotification();

        setApiKey(null);
        mUserId = null;
        mActiveTimerId = null;
        mUser = null;

        closeWebSocket();

        if (context != null) {
            context.getSharedPreferences(USER_API_KEY_PREFS, 0)
                    .edit()
                    .remove(USER_API_KEY_KEY)
                    .remove(USER_ID_KEY)
                    .commit();
        }
        Analytics.logLogout();
    }

    /**
     * Notifies the caller if the network is disabled or one of the items is null. Can be used when
     * a parameter callback is null to avoid notification.
     * @param callback
     * @return true if the network is disabled or an item is null
     */
    private boolean notifyCallbackIfNetworkDisconnectedOrItemIsNull(@Nullable final ModelNetworkCallback callback, final Object... nullableItems) {
        // Runs the callback directly on the calling thread rather than posting it, with "Network
        // Disconnected" or "Null Items"; the network test comes first, so offline calls don't look
        // at the items.
        if (isNetworkDisconnected()) {
            if (callback != null) callback.onNetworkRequestFinished(false, "Network Disconnected");
            return true;
        } else if (containsNullItems(nullableItems)) {
            if (callback != null) callback.onNetworkRequestFinished(false, "Null Items");
            return true;
        }
        return false;
    }

    // An empty argument list means nothing is null.
    private boolean containsNullItems(final Object... objects) {
        for (Object object : objects) {
            if (object == null) return true;
        }
        return false;
    }

    // Logs out first, which also clears the saved key and user id, then checks the network. A
    // successful answer stores the clock offset, key and user id, marks the app id valid, restores
    // this user's saved active timer and saves all of it. A success without JSON passes no error
    // message; the user record itself is loaded later by getUserInfo.
    public void login(final WeakReference<Context> contextRef, final String email, final String password, final ModelNetworkCallback callback) {
        Analytics.setUserProperty("app_version", Integer.toString(375));
        logout(contextRef.get());
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback)) return;

        Networker.login(email, password, (success, responseJson, errorString) -> {
            if (success) {
                if (responseJson != null) {
                    storeServerOffset(responseJson);
                    setApiKey(responseJson.optString("orbit_api_key"));
                    // The new key belongs to the current app id.
                    APP_ID_CHANGED = false;
                    mUserId = responseJson.optString("user_id");
                    mActiveTimerId = getSavedActiveDeviceId(contextRef);
                    saveUserInfo(contextRef);
                } else {
                    errorString = null;
                }
            }
            notifyCallback(callback, success, responseJson, errorString);
        });
    }

    // Reads the active timer id saved under the user id; null without a context or user id.
    @Nullable
    private String getSavedActiveDeviceId(final WeakReference<Context> contextRef) {
        final Context context = contextRef.get();
        if (context == null || mUserId == null) return null;
        final SharedPreferences sharedPreferences = context.getSharedPreferences(USER_API_KEY_PREFS, 0);
        return sharedPreferences.getString(mUserId, null);
    }

    // Values missing from the answer keep the current key and user id, and the app id is marked
    // valid as with login.
    public void createUser(final WeakReference<Context> contextRef, final User user, final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback)) {
            return;
        }

        Networker.createUser(user, (success, responseJson, error) -> {
            if (success && responseJson != null) {
                storeServerOffset(responseJson);
                mUser = new User(responseJson);
                mUserId = responseJson.optString("user_id", mUserId);
                setApiKey(responseJson.optString("orbit_api_key", mApiKey));
                APP_ID_CHANGED = false;
                saveUserInfo(contextRef);
            }
            notifyCallback(callback, success, responseJson, error);
        });
    }

    public void sendResetRequest(final String username, final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback)) {
            return;
        }

        Networker.passwordResetRequest(username, (success, responseJson, error) ->
                notifyCallback(callback, success, responseJson, error));
    }

    public void sendReset(final String password, final String token, final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback)) {
            return;
        }

        Networker.passwordReset(token, password, (success, responseJson, error) ->
                notifyCallback(callback, success, responseJson, error));
    }

    // Fails with Null Items for a null timer. A timer that already has stations calls the callback
    // directly with success and no request; otherwise the list is loaded, and if the timer's
    // chosen station is still not valid it is fetched on its own.
    public void loadWeatherStations(final Device timer, ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback, timer)) {
            return;
        }

        if (timer.getWeatherStations() != null && timer.getWeatherStations().size() > 0) {
            callback.onNetworkRequestFinished(true, null);
            return;
        }

        Networker.loadWeatherStations(getApiKey(), timer, (success, stationsJson, error) -> {
            if (success && stationsJson != null) {
                putWeatherStationsOnDevice(timer, stationsJson.optJSONArray(NetworkConstants.SERVER_NAME_GET_ALL_JSON));
                if (!timer.getWeatherStation().isValid()) {
                    Networker.getWeatherStation(getApiKey(), timer, (getSuccess, getResponseJson, getError) -> {
                        if (getSuccess && getResponseJson != null) {
                            final WeatherStation weatherStation = new WeatherStation(getResponseJson);
                            timer.setWeatherStation(weatherStation);
                            timer.addWeatherStation(weatherStation);
                        }
                        notifyCallback(callback, getSuccess, getResponseJson, getError);
                    });
                } else {
                    notifyCallback(callback, success, stationsJson, error);
                }
            } else {
                notifyCallback(callback, success, stationsJson, error);
            }
        });
    }

    // Keeps only valid stations, keyed by station id, and selects as the timer's station the one
    // whose getId, a different field, equals the timer's weather station id.
    private void putWeatherStationsOnDevice(final Device timer, final JSONArray jsonArray) {
        final HashMap<String, WeatherStation> weatherStationMap = new HashMap<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            final WeatherStation weatherStation = new WeatherStation(jsonArray.optJSONObject(i));
            if (weatherStation.isValid()) {
                weatherStationMap.put(weatherStation.getStationId(), weatherStation);

                if (!TextUtils.isEmpty(weatherStation.getId()) && weatherStation.getId().equals(timer.getWeatherStationId())) {
                    timer.setWeatherStation(weatherStation);
                }
            }
        }
        timer.addWeatherStation(weatherStationMap);
    }

    // Needs a user id. On success the user replaces mUser, is saved, and becomes the crash and
    // analytics user; when getHasGuardian is true, loadGuardianLocations and then
    // getGuardianConfiguration run without being awaited, and the callback waits only for
    // loadFlumeDevices, whose own result is ignored.
    public void getUserInfo(final Context context, final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback, mUserId)) {
            return;
        }

        final WeakReference<Context> contextRef = new WeakReference<>(context);
        Networker.getUser(getApiKey(), mUserId, (success, responseJson, error) -> {
            if (success && responseJson != null) {
                Utilities.logD("RECEIVED USER :: " + responseJson);
                mUser = new User(responseJson);
                saveUser(contextRef);
                Crashlytics.setUserId(mUserId);
                Analytics.setUserId(mUserId);
                // The user needs to be loaded first, then check their preferences for integrations.
                if (mUser.getHasGuardian()) {
                    loadGuardianLocations((successLL, messageLL) ->
                            getGuardianConfiguration(null));
                }
                loadFlumeDevices((successLFD, messageLFD) -> {
                    notifyCallback(callback, success, responseJson, error);
                });
            } else {
                notifyCallback(callback, success, responseJson, error);
            }
        });
    }

    // A user equal to the current one reports success without a request; otherwise the answer
    // replaces and saves mUser.
    public void updateUserInfo(final Context context, final User user, final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback, user)) {
            return;
        }

        if (user.equals(mUser)) {
            notifyCallback(callback, true, null, null);
            return;
        }

        final WeakReference<Context> contextRef = new WeakReference<>(context);
        Networker.updateUser(getApiKey(), user, (success, responseJson, error) -> {
            if (success && responseJson != null) {
                mUser = new User(responseJson);
                saveUser(contextRef);
            }
            notifyCallback(callback, success, responseJson, error);
        });
    }

    // On success logout runs before the callback, so the caller sees a signed-out model.
    public void deleteUser(final Context context, final User user, final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback, user)) {
            return;
        }

        final WeakReference<Context> contextRef = new WeakReference<>(context);
        Networker.deleteUser(getApiKey(), user.getId(), (success, responseJson, error) -> {
            if (success) logout(contextRef.get());
            notifyCallback(callback, success, responseJson, error);
        });
    }

    // Moves the device with this MAC to the current user; success continues with a device reload,
    // whose result the callback gets instead.
    public void transferDevice(final String macAddress, final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback)) {
            return;
        }

        Networker.transferDevice(getApiKey(), macAddress, mUserId, (success, responseJson, error) -> {
            if (success && responseJson != null) {
                reloadDevices(callback);
            } else {
                notifyCallback(callback, success, responseJson, error);
            }
        });
    }

    // TODO This need to reload devices | mesh | timer programs | weather station
    public void reloadDevices(final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback)) {
            return;
        }

        loadDevices(callback);
    }

    // Fetches the devices and merges them: an existing object is updated in place, keeping the
    // instance screens hold; a new one joins mDevices and, for timers, mTimers; a device the
    // server no longer lists is removed from both. Example: local A and B with an answer of B and
    // C update B, add C and remove A. A missing array leaves both maps as they were.
    private void loadDevices(final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback)) {
            return;
        }

        Networker.getDevices(getApiKey(), (success, responseJson, error) -> {
            if (success && responseJson != null) {
                storeServerOffset(responseJson);
                final JSONArray deviceArray = responseJson.optJSONArray(NetworkConstants.SERVER_NAME_GET_ALL_JSON);
                if (deviceArray != null) {
                    final ArrayList<com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor> newFloodSensors =
                            new ArrayList<>(deviceArray.length());
                    final Map<String, Device> devices = new HashMap<>(deviceArray.length());
                    for (int i = 0; i < deviceArray.length(); i++) {
                        JSONObject deviceObj = deviceArray.optJSONObject(i);

                        if (deviceObj == null) {
                            continue;
                        }

                        Utilities.logD("RECEIVED -- Device JSON:\n%s", deviceObj.toString());

                        final Device device;
                        try {
                            // getDeviceSubclass throws IllegalArgumentException for JSON it can't
                            // map to a subclass; that entry is skipped and, not being in devices,
                            // is removed locally if it existed.
                            device = DeviceUtils2.getDeviceSubclass(deviceObj);
                        } catch (IllegalArgumentException e) {
                            continue;
                        }

                        devices.put(device.getId(), device);

                        final Device deviceInMap = getDeviceById(device.getId());
                        if (device instanceof FloodSensor) {
                            alertFloodSensorWatchers(deviceObj);
                            final com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor floodSensor =
                                    com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor.fromJson(deviceObj.toString());
                            if (floodSensor != null) {
                                newFloodSensors.add(floodSensor);
                            }
                        }

                        if (deviceInMap != null) {
                            deviceInMap.update(device);
                        } else {
                            mDevices.put(device.getId(), device);
                            if (device instanceof SprinklerTimer) {
                                mTimers.put(device.getId(), (SprinklerTimer) device);
                            }
                        }

                        // Only connected devices trigger a connection notice here; disconnected
                        // ones keep their updated state without one.
                        if (device.isConnected()) {
                            alertDeviceWatchers(device.isConnected(), device.getId());
                        }

                        // Starts one authorization request per device, not awaited.
                        loadDeviceAuthorizationsForDevice(device.getId(), null);
                    }

                    final Iterator<Device> iterator = mDevices.values().iterator();
                    while (iterator.hasNext()) {
                        final Device device = iterator.next();
                        if (!devices.containsKey(device.getId())) {
                            iterator.remove();
                            mTimers.remove(device.getId());
                        }
                    }

                    // The sensor list is cleared and refilled under the lock, so code holding
                    // SENSOR_LOCK sees either the old or the new list.
                    synchronized (SENSOR_LOCK) {
                        mFloodSensors.clear();
                        mFloodSensors.addAll(newFloodSensors);
                    }
                }
            }

            // Runs on failure too, so the active id is repaired against whatever is loaded.
            setAndCheckActiveTimer();

            // A successful load with no timers is reported as a failure with NO_TIMERS_ERROR,
            // which loadAllTheActiveThings checks for.
            if (callback != null && success && mTimers.isEmpty()) {
                notifyCallback(callback, false, NO_TIMERS_ERROR);
                return;
            }
            notifyCallback(callback, success, responseJson, error);
        });
    }

    // With no id the first timer becomes active. With an id but no timers loaded, devices are
    // fetched and the id is repaired once they arrive; otherwise an id not in mTimers is replaced
    // by the first timer.
    private void setAndCheckActiveTimer() {
        if (mActiveTimerId == null) {
            makeFirstTimerActiveTimer();
            return;
        }

        if (mTimers.isEmpty()) {
            loadDevices((success, responseJson) -> {
                if (mActiveTimerId != null && getTimerById(mActiveTimerId) == null) {
                    makeFirstTimerActiveTimer();
                }
            });
        } else {
            if (getTimerById(mActiveTimerId) == null) {
                makeFirstTimerActiveTimer();
            }
        }
    }

    // Passes a null context, so the new id is not saved to preferences; returns whether a timer
    // was found.
    private boolean makeFirstTimerActiveTimer() {
        final SprinklerTimer timer = getFirstInstanceOfSprinklerTimer();
        setActiveTimerId(null, timer == null ? null : timer.getId());
        return mActiveTimerId != null;
    }

    // A new device is created; an existing one is transferred to this user by its MAC address.
    public void createDevice(final Device device, boolean isNewDevice, final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback)) {
            return;
        }
        if (isNewDevice) {
            createDevice(device, callback);
        } else {
            transferDevice(device.getMacAddress(), callback);
        }
    }

    // TODO : add Program methods to this so there is a single call!
    public void createDevice(Device device, final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback)) {
            return;
        }

        // A device whose id is already loaded is updated instead of created. A created device is
        // logged for analytics with its type, added to the maps and, if it is a timer and none is
        // active, made active.
        if (device.getId() != null && mDevices.containsKey(device.getId())) {
            updateDeviceInternal(device, callback);
            return;
        }

        Networker.createDevice(getApiKey(), device, (success, responseJson, error) -> {
            if (success && responseJson != null) {

                Bundle params = new Bundle();
                params.putString("Type", device.getDeviceTypeString());
                Analytics.logEvent("DeviceCreated", params);

                storeServerOffset(responseJson);

                Utilities.logD("RECEIVED -- Device JSON:\n%s", responseJson.toString());

                final Device newDevice = DeviceUtils2.getDeviceSubclass(responseJson);

                final boolean isTimer = newDevice instanceof SprinklerTimer;
                mDevices.put(newDevice.getId(), newDevice);

                if (isTimer) {
                    mTimers.put(newDevice.getId(), (SprinklerTimer) newDevice);
                }
                if (mActiveTimerId == null && isTimer) {
                    setActiveTimerId(null, newDevice.getId());
                }
            }
            notifyCallback(callback, success, responseJson, error);
        });
    }

    public void addProgramsIfNecessary(final Device device, final JSONObject programs) {
        if (!(device instanceof SprinklerTimer)) {
            return;
        }

        Utilities.isAlpha();
    }

    private void handleAddedPrograms(final JSONObject programs, final SprinklerTimer timer, boolean success, final String response) {
        if (!success || programs == null) {
            return;
        }
        int total = 60000;

        final JSONArray programJsonArray = programs.optJSONArray("programs");
        for (int u = 0; (programJsonArray != null) && (u < programJsonArray.length()); ++u) {
            Program program = null;
            try {
                JSONObject programJson = programJsonArray.getJSONObject(u);
                programJson.put("device_id", timer.getId());

                if (programJson.has("sprinkler_timer_program_group_id")) {
                    continue;
                }

                program = new Program(programJson);
                program.setEnabled(true);
                program.setDeviceId(timer.getId());

                final int startTimes = programJson.optInt("start_times", 0);
                for (int v = 0; v < startTimes; v++) {
                    program.addStartTime(DateTime.now().plusMillis(total));
                    total += (int) (program.getDuration() * 1000.0) + 1000;
                }
            } catch (JSONException e) {
                program = null;
            }

            createProgram(program);
        }
    }

    // These overloads all go through updateDeviceInternal.
    public void updateTimer(SprinklerTimer timer) {
        updateDeviceInternal(timer, null);
    }

    public void updateDevice(final Device device) {
        updateDevice(device, null);
    }

    public void updateTimer(final SprinklerTimer timer, final ModelNetworkCallback callback) {
        updateDeviceInternal(timer, callback);
    }

    public void updateDevice(final Device device, final ModelNetworkCallback callback) {
        updateDeviceInternal(device, callback);
    }

    // Updates each device; the callback gets one success once every update has succeeded and one
    // failure per failed update, so with any failure it may run several times and never reports
    // success. With an empty list it is not called.
    public void updateDevices(final List<Device> updateDevices, final ModelNetworkCallback callback) {
        final AtomicInteger successCount = new AtomicInteger(0);
        for (int i = 0; i < updateDevices.size(); i++) {
            final Device device = updateDevices.get(i);
            updateDeviceInternal(device, (success, message) -> {
                if (success) {
                    successCount.getAndIncrement();
                    if (successCount.get() >= updateDevices.size()) {
                        callback.onNetworkRequestFinished(true, "Successfully updated all devices");
                    }
                } else {
                    callback.onNetworkRequestFinished(false, "Failed to update device: " + device.getName());
                }
            });
        }
    }

    // Only updates a device already in mDevices, matched by id ignoring case; the answer is merged
    // into that object and its force-attributes flag cleared. A device missing locally is not
    // added.
    private void updateDeviceInternal(final Device device, final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback, device)) {
            return;
        }

        Networker.updateDevice(getApiKey(), device, (success, responseJson, error) -> {
            if (success && responseJson != null) {
                storeServerOffset(responseJson);

                Utilities.logD("RECEIVED -- Device JSON:\n%s", responseJson.toString());

                final Device newDevice = DeviceUtils2.getDeviceSubclass(responseJson);
                for (final Device deviceInList : mDevices.values()) {
                    if (deviceInList == null || !deviceInList.getId().equalsIgnoreCase(newDevice.getId())) {
                        continue;
                    }
                    deviceInList.update(newDevice);
                    deviceInList.setForceAttributes(false);
                    break;
                }
            }
            notifyCallback(callback, success, responseJson, error);
        });
    }

    public void deleteDevice(final Device device, final ModelNetworkCallback callback) {
        deleteDeviceInternal(device, callback);
    }

    // On success the device leaves both maps, the active id is repaired, topologies reload, and
    // the callback gets the result of the following mesh reload rather than of the delete.
    private void deleteDeviceInternal(final Device device, final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback, device)) {
            return;
        }

        Crashlytics.log("Deleting device: " + device.getId());
        Networker.deleteDevice(getApiKey(), device, (success, responseJson, error) -> {
            if (success && responseJson != null) {
                storeServerOffset(responseJson);
                removeDeviceById(device.getId());
                setAndCheckActiveTimer();
                TopologyModel.loadNetworkTopologies();
                loadMeshes(callback);
            } else {
                notifyCallback(callback, success, responseJson, error);
            }
        });
    }

    // endregion

    // region FLUME

    @Nullable
    private List<FlumeDevice> mFlumeDevices;
    // Authorization URL returned by getFlumeUrl; null until one arrives.
    private String mFlumeUrl = null;

    public @Nullable String getFlumeUrl() { return mFlumeUrl; }

    public @Nullable List<FlumeDevice> getFlumeDevices() {
            return mFlumeDevices;
    }

    // Keeps the previous URL when the answer has no location field, and reports success only when
    // the request succeeded and a non-empty URL is held.
    public void getFlumeUrl(final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback, mUserId)) {
            return;
        }

        Networker.getFlumeAuthUrl(getApiKey(), mUserId, (success, responseJson, error) -> {
            if (success) {
                mFlumeUrl = responseJson.optString("location", mFlumeUrl);
            }
            notifyCallback(callback, success && !mFlumeUrl.isEmpty(), responseJson, error);
        });
    }

    // The delete result itself is ignored; the callback gets the result of reloading the user.
    public void deleteFlumeAuth(final Context context, final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback, mUserId)) {
            return;
        }

        Networker.deleteFlumeAuth(getApiKey(), mUserId, (success, responseJson, error) ->
                getUserInfo(context, callback));
    }

    // Flattens the devices of every location, tags each with its location's name and keeps those
    // whose getType() is 2. The list is replaced only when the answer has the array; otherwise
    // earlier devices stay. This call reads mApiKey directly, without getApiKey's preference
    // fallback.
    public void loadFlumeDevices(final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback, mUserId)) {
            return;
        }

        Networker.getFlumeLocations(mApiKey, mUserId, (success, responseJson, error) -> {
            Utilities.logD("RECEIVED FLUME :: " + responseJson);
            if (success) {
                final JSONArray locations = responseJson.optJSONArray(NetworkConstants.SERVER_NAME_GET_ALL_JSON);
                if (locations != null) {
                    final List<FlumeDevice> devices = new ArrayList<>(locations.length());
                    for (int i = 0; i < locations.length(); i++) {
                        final JSONObject location = locations.optJSONObject(i);
                        if (location != null) {
                            final JSONArray locationDevices = location.optJSONArray("devices");
                            if (locationDevices != null) {
                                for (int j = 0; j < locationDevices.length(); j++) {
                                    final JSONObject deviceJson = locationDevices.optJSONObject(j);
                                    if (deviceJson != null) {
                                        final FlumeDevice flumeDevice = new FlumeDevice(deviceJson);
                                        flumeDevice.setLocationName(location.optString("name"));
                                        if (flumeDevice.getType() == 2) {
                                            devices.add(flumeDevice);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    mFlumeDevices = devices;
                }
            }
            notifyCallback(callback, success, responseJson, error);
        });
    }
    // endregion

    // region GUARDIAN

    private String mGuardianUrl = null;
    // Replaced whole by loadGuardianLocations, emptied on a failed load and by logout.
    private ArrayList<GuardianLocation> mGuardianLocations = new ArrayList<>();
    // Emptied and refilled in place by loadIntegrationConfigurations, so a list obtained from
    // getIntegrationConfigurations sees later loads.
    private @NonNull ArrayList<IntegrationConfiguration> mIntegrationConfigurations = new ArrayList<>();

    public String getGuardianUrl() {
        return mGuardianUrl;
    }

    // Concatenates each location's devices in location order.
    public List<GuardianDevice> getGuardianDevicesFromLocations() {
        List<GuardianDevice> devices = new ArrayList<>();
        for (GuardianLocation loc : getGuardianLocations()) {
            devices.addAll(loc.getGuardianDevices());
        }
        return devices;
    }

    // Returns location devices named by a configuration that has at least one device config; a
    // device matched by several configurations appears once per match.
    public List<GuardianDevice> getSetupGuardianDevices() {
        List<IntegrationConfiguration> configs = (ArrayList) getIntegrationConfigurations();
        List<GuardianDevice> devicesInLocations = (ArrayList) getGuardianDevicesFromLocations();
        ArrayList<GuardianDevice> setUpGuardianDevices = new ArrayList<>();

        for (IntegrationConfiguration config : configs) {
            if (config.getOrbitDevicesConfigs().size() == 0) {
                continue;
            }
            for (GuardianDevice device : devicesInLocations) {
                if (device.getGuardianUid().equals(config.getGuardianDeviceID())) {
                    setUpGuardianDevices.add(device);
                }
            }
        }

        return setUpGuardianDevices;
    }

    public List<GuardianLocation> getGuardianLocations() { return mGuardianLocations; }

    public List<IntegrationConfiguration> getIntegrationConfigurations() {
        return mIntegrationConfigurations;
    }

    // Same rules as getFlumeUrl: the old URL stays when none is returned, and success needs a
    // non-empty URL.
    public void getGuardianUrl(final @Nullable ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback, mUserId)) {
            return;
        }
        Networker.getGuardianAuthUrl(getApiKey(), mUserId, (success, responseJson, error) -> {
            if (success) {
                mGuardianUrl = responseJson.optString("location", mGuardianUrl);
            }
            notifyCallback(callback, success && !mGuardianUrl.isEmpty(), responseJson, error);
        });
    }

    public void deleteGuardianAuth(final Context context, final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback, mUserId)) {
            return;
        }

        Networker.deleteGuardianAuth(getApiKey(), mUserId, (success, responseJson, error) ->
                getUserInfo(context, callback));
    }

    // A successful answer with the array replaces the locations, one without it keeps them, and a
    // failed request empties them.
    public void loadGuardianLocations(final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback, mUserId)) {
            return;
        }

        Networker.getGuardianLocations(getApiKey(), mUserId, (success, responseJson, error) -> {
            Utilities.logD("GUARDIAN: " + responseJson);
            if (success) {
                final JSONArray locations = responseJson.optJSONArray(NetworkConstants.SERVER_NAME_GET_ALL_JSON);
                if (locations != null) {
                    final ArrayList<GuardianLocation> loc = new ArrayList<>();
                    for (int i = 0; i < locations.length(); i++) {
                        final JSONObject location = locations.optJSONObject(i);
                        if (location != null) {
                            final JSONArray locationDevices = location.optJSONArray("devices");
                            ArrayList<GuardianDevice> locationsDevices = new ArrayList<>();
                            for (int j = 0; j < locationDevices.length(); j++) {
                                final JSONObject deviceJson = locationDevices.optJSONObject(j);
                                GuardianDevice setupDevice = new GuardianDevice(deviceJson);
                                locationsDevices.add(setupDevice);
                            }
                            GuardianLocation locData = new GuardianLocation(location, locationsDevices);
                            loc.add(locData);
                        }
                    }
                    mGuardianLocations = loc;
                }
            } else {
                mGuardianLocations = new ArrayList<>();
            }
            notifyCallback(callback, success, responseJson, error);
        });
    }

    public void updateGuardianValve(String guardianLocationUid, String guardianDeviceUid, String valveName, final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback, mUserId)) {
            return;
        }

        Networker.updateGuardianValve(getApiKey(), mUserId, guardianLocationUid, guardianDeviceUid, valveName, (success, responseJson, error) ->
                notifyCallback(callback, success, responseJson, error));
    }

    // A successful answer refills the integration configurations.
    public void getGuardianConfiguration(final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback, mUserId)) {
            return;
        }

        Networker.getGuardianConfig(getApiKey(), mUserId, (success, responseJson, error) -> {
            if (success) {
                loadIntegrationConfigurations(responseJson);
            }
            notifyCallback(callback, success, responseJson, error);
        });
    }

    // Builds the full list to send: every current configuration except the one with the same
    // device and location ids, then the changed one appended at the end. Any answer with JSON,
    // even from a failed request, is loaded back into the local list.
    public void updateGuardianIntegrationConfiguration(IntegrationConfiguration configChanges, final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback, mUserId)) {
            return;
        }

        List<IntegrationConfiguration> currentConfigs = (ArrayList) getIntegrationConfigurations();
        ArrayList<IntegrationConfiguration> newConfigs = new ArrayList<>();
        for (int i = 0; i < currentConfigs.size(); i++) {
            if (currentConfigs.get(i).getGuardianDeviceID().equals(configChanges.getGuardianDeviceID()) &&
                    currentConfigs.get(i).getGuardianLocationId().equals(configChanges.getGuardianLocationId())) {
                continue;
            }
            newConfigs.add(currentConfigs.get(i));
        }
        newConfigs.add(configChanges);

        Networker.updateGuardianIntegrationConfiguration(getApiKey(), mUserId, newConfigs, (success, responseJson, error) -> {
            if (responseJson != null) {
                loadIntegrationConfigurations(responseJson);
            }
            notifyCallback(callback, success, responseJson, error);
        });
    }

    // The list is emptied before parsing, so a JSON error part-way leaves only the configurations
    // read before it. Example: three configs where the second lacks devices leave just the first.
    private void loadIntegrationConfigurations(JSONObject json) {
        try {
            JSONArray configsJson = json.getJSONArray("guardian_device_config");
            mIntegrationConfigurations.clear();
            // For each guardian device there is a config.
            for (int i = 0; i < configsJson.length(); i++) {
                JSONArray orbitDevices = configsJson.getJSONObject(i).getJSONArray("devices");
                ArrayList<GuardianDeviceConfig> configList = new ArrayList<>();
                // Each orbit device is associated with a GD via a config.

                for (int j = 0; j < orbitDevices.length(); j++) {
                    configList.add(new GuardianDeviceConfig(orbitDevices.getJSONObject(j)));
                }
                IntegrationConfiguration config = new IntegrationConfiguration(configsJson.getJSONObject(i), configList);
                mIntegrationConfigurations.add(config);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // First device with this uid across locations; a null or empty uid returns null.
    public GuardianDevice getGuardianDeviceByUid(String guardianDeviceUid) {
        if (guardianDeviceUid == null || guardianDeviceUid.isEmpty()) {
            return null;
        }
        for (GuardianLocation loc : mGuardianLocations) {
            List<GuardianDevice> guardianDevices = loc.getGuardianDevices();
            for (GuardianDevice guardianDevice : guardianDevices) {
                if (guardianDevice.getGuardianUid().equals(guardianDeviceUid)) {
                    return guardianDevice;
                }
            }
        }
        return null;
    }

    // Same search, returning the location that holds the device.
    public GuardianLocation getGuardianLocationByDeviceUid(String guardianDeviceUid) {
        if (guardianDeviceUid == null || guardianDeviceUid.isEmpty()) {
            return null;
        }
        for (GuardianLocation loc : mGuardianLocations) {
            List<GuardianDevice> guardianDevices = loc.getGuardianDevices();
            for (GuardianDevice guardianDevice : guardianDevices) {
                if (guardianDevice.getGuardianUid().equals(guardianDeviceUid)) {
                    return loc;
                }
            }
        }
        return null;
    }

    // Needs both ids to match; an empty id returns null without searching.
    public IntegrationConfiguration getIntegrationConfiguration(String guardianLocationId, String guardianDeviceId) {
        if (guardianLocationId.isEmpty() || guardianDeviceId.isEmpty()) {
            return null;
        }
        for (IntegrationConfiguration config : mIntegrationConfigurations) {
            if (config.getGuardianLocationId().equals(guardianLocationId) && config.getGuardianDeviceID().equals(guardianDeviceId)) {
                return config;
            }
        }
        return null;
    }

    // endregion

    // region PROGRAMS

    private final Object PROGRAM_LOCK = new Object();
    // Counts the program changes the web socket brought, so a load can tell that its list is older than one of them.
    private final AtomicInteger mProgramChanges = new AtomicInteger();

    // The active id is captured before the request, so the answer is applied to that timer even if
    // another became active meanwhile.
    public void updateLandscapeDescriptions(final LandscapeDescription description, final ModelNetworkCallback callback) {
        final String activeTimerId = getActiveTimerId();
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback, description, activeTimerId)) {
            return;
        }

        Networker.putLandscapeDescription(getApiKey(), description, (success, responseJson, error) -> {
            try {
                final SprinklerTimer timer = getTimerById(activeTimerId);
                if (success && responseJson != null && timer != null) {
                    timer.updateLandscapeDescription(
                            new LandscapeDescription(responseJson));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyCallback(callback, success, responseJson, error);
        });
    }

    // Fetches programs, groups them by device id and replaces each listed timer's programs, then
    // names unnamed ones. Group programs are left out. A successful answer without an array
    // reports success and changes nothing.
    public void loadPrograms(final String deviceId, final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback, deviceId)) {
            return;
        }

        // Snapshot of the socket change count, compared after parsing.
        final int programChanges = mProgramChanges.get();
        Networker.getPrograms(getApiKey(), deviceId, (success, responseJson, error) -> {
            if (success && responseJson != null) {
                storeServerOffset(responseJson);

                final JSONArray programsArray = responseJson.optJSONArray(NetworkConstants.SERVER_NAME_GET_ALL_JSON);
                if (programsArray == null) {
                    notifyCallback(callback, true, responseJson, error);
                    return;
                }

                Utilities.logD("RECEIVED -- Program JSON:\n%s", programsArray.toString());

                final Map<String, List<Program>> programMap = new HashMap<>(10);
                final List<String> deleteGroupIds = new ArrayList<>(10);
                synchronized (PROGRAM_LOCK) {
                    for (int i = 0; i < programsArray.length(); i++) {
                        final JSONObject programJson = programsArray.optJSONObject(i);
                        if (programJson == null) {
                            continue;
                        }

                        if (programJson.has("sprinkler_timer_program_group_id")) {
                            deleteGroupIds.add(programJson.optString("sprinkler_timer_program_group_id"));
                            continue;
                        }

                        final Program program = new Program(programJson);

                        List<Program> deviceProgramList = programMap.get(program.getDeviceId());
                        if (deviceProgramList == null) {
                            deviceProgramList = new ArrayList<>(10);
                            programMap.put(program.getDeviceId(), deviceProgramList);
                        }
                        deviceProgramList.add(program);
                    }

                    // A change the web socket brought while this list was on its way is newer than
                    // the list, which would undo it: the list is loaded again instead.
                    if (programChanges != mProgramChanges.get()) {
                        loadPrograms(deviceId, callback);
                        return;
                    }
                    for (String programDeviceId : programMap.keySet()) {
                        final SprinklerTimer timer = getTimerById(programDeviceId);
                        if (timer == null) {
                            continue;
                        }
                        // Only timers that appear in the answer are cleared and refilled.
                        timer.clearPrograms();

                        final List<Program> programList = programMap.get(programDeviceId);
                        if (programList == null) {
                            continue;
                        }

                        for (Program program : programList) {
                            timer.addProgram(program);

                            final TimerStatus timerStatus = timer.getTimerStatus();
                            // The current letter from the timer status is set again on the timer
                            // when this program is active at that letter's index.
                            if (program.isActive(timerStatus.getCurrentProgramLetterIndex())) {
                                timer.setCurrentProgramLetter(timerStatus.getCurrentProgramLetter());
                            }
                        }
                        // Refreshed once per timer, after all its programs are in.
                        WateringStacker.INSTANCE.refresh(timer);
                    }
                }
                // Runs after the lock is released; it takes PROGRAM_LOCK itself.
                nameUnnamedPrograms();

                notifyCallback(callback, true, responseJson, error);
            } else {
                // TODO : is this going to cause an issue
                notifyCallback(callback, success, responseJson, error);
            }
        });
    }

    private void nameUnnamedPrograms() {
        // give every program without a name a unique default name
        final String baseName = OrbitApplication.getContext().getString(R.string.program_unnamed_program);

        synchronized (PROGRAM_LOCK) {
            for (final SprinklerTimer sprinklerTimer : mTimers.values()) {
                List<BaseProgram> programs = sprinklerTimer.getPrograms();
                Set<String> names = new HashSet<>(programs.size());
                List<BaseProgram> unnamedPrograms = new ArrayList<>(programs.size());
                for (final BaseProgram program : programs) {
                    if (program == null) {
                        continue;
                    }
                    if (TextUtils.isEmpty(program.getName())) {
                        unnamedPrograms.add(program);
                    } else {
                        names.add(program.getName());
                    }
                }

                // The counter runs across all unnamed programs of one timer and skips taken names.
                // Example: with base name B and "B 1" taken, two unnamed programs become "B 2" and
                // "B 3". Each renamed Program is also sent to the server.
                int i = 1;
                for (final BaseProgram program : unnamedPrograms) {
                    String name = null;
                    // TODO : ensure we don't enter some infinite loop here.
                    while (name == null || names.contains(name)) {
                        name = baseName + " " + i;
                        ++i;
                    }

                    program.setName(name);
                    if (program instanceof Program) {
                        updateProgram((Program) program, null);
                    }
                }
            }
        }
    }

    // Creates a program for the active timer with no callback.
    public void createProgram(final BaseProgram program) {
        createProgram(program, null);
    }

    public void createProgram(final BaseProgram program, final ModelNetworkCallback callback) {
        createProgram(program, callback, true, false);
    }

    // Sets the device id to the active timer when setDeviceId is true; the program is cast to
    // Program for the request. viaBluetooth stops the result from being sent back over Bluetooth.
    public void createProgram(final BaseProgram program, final ModelNetworkCallback callback, Boolean setDeviceId, final boolean viaBluetooth) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback, program)) {
            return;
        }
        if (setDeviceId) {
            program.setDeviceId(getActiveTimerId());
        }

        Networker.createProgram(getApiKey(), (Program) program, (success, responseJson, error) ->
                handleProgram(callback, success, responseJson, error, viaBluetooth));
    }

    // Any answer with JSON is merged, even from a failed request: a new program is added, and an
    // existing one with the same id is updated in place so screens keep their object. Group
    // programs are skipped, and the program goes to a Bluetooth-connected timer unless it came
    // from there.
    private void handleProgram(final ModelNetworkCallback callback, final boolean success, final JSONObject responseJson, final String error, final boolean viaBluetooth) {
        if (responseJson != null) {
            storeServerOffset(responseJson);

            if (!responseJson.has("sprinkler_timer_program_group_id")) {
                Program program = new Program(responseJson);
                final SprinklerTimer timer = getTimerById(program.getDeviceId());
                if (timer != null) {
                    synchronized (PROGRAM_LOCK) {
                        final Program ourProgram = timer.getProgram(program.getProgramId());
                        if (ourProgram == null) {
                            timer.addProgram(program);
                        } else {
                            ourProgram.copyProgram(program);
                            program = ourProgram;
                        }
                    }

                    if (BluetoothDeviceFinder.getInstance().isConnected(timer) && !viaBluetooth) {
                        BluetoothMessageSender.sendProgram(timer, timer, program);
                    }
                }
            }
        }

        notifyCallback(callback, success, responseJson, error);
    }

    public void updateProgram(final Program program, final ModelNetworkCallback callback) {
        updateProgram(program, callback, false);
    }

    public void updateProgram(final Program program, final ModelNetworkCallback callback, final boolean viaBluetooth) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback, program)) {
            return;
        }

        Networker.updateProgram(getApiKey(), program, (success, responseJson, error) ->
                handleUpdateProgram(callback, success, responseJson, error, viaBluetooth));
    }

    // Merges only successful answers, through updateModelProgram, before the callback is posted.
    private void handleUpdateProgram(final ModelNetworkCallback callback, boolean success, final JSONObject responseJson, String error, final boolean viaBluetooth) {
        if (success && responseJson != null) {
            storeServerOffset(responseJson);

            if (!responseJson.has("sprinkler_timer_program_group_id")) {

                Utilities.logD("RECEIVED -- Program JSON:\n%s", responseJson.toString());
                final Program program = new Program(responseJson);
                final SprinklerTimer timer = getTimerById(program.getDeviceId());
                updateModelProgram(program, timer, viaBluetooth);
            }
        }

        notifyCallback(callback, success, responseJson, error);
    }

    // Looks for the program by id among regular and smart programs. If found it is updated in
    // place; when it sits in a visible slot, a different program holding that slot is moved out to
    // -1 and this one takes it, and Bluetooth gets it only when timer-relevant fields changed and
    // the change did not come from Bluetooth. If not found it is added and placed in the first of
    // slots 0 to 5 where it is active.
    private void updateModelProgram(final Program program, final SprinklerTimer timer, final boolean updatedViaBT) {
        if (timer == null) {
            return;
        }

        synchronized (PROGRAM_LOCK) {
            final List<Program> programs = new ArrayList<>();
            programs.addAll(Program.convertToProgramList(timer.getPrograms()));
            programs.addAll(timer.getSmartPrograms());

            for (final Program singleProgram : programs) {
                if (singleProgram.getProgramId().equalsIgnoreCase(program.getProgramId())) {

                    // Copy taken before the merge so equalsForTimer can tell whether the timer
                    // needs the new version.
                    final Program copy = singleProgram.generateCopy();
                    singleProgram.copyProgram(program);

                    if (timer.isProgramInVisibleSlot(singleProgram)) {

                        final int slot = singleProgram.getActiveSlot();
                        final Program activeProgram = timer.getActiveProgram(slot);
                        if (activeProgram != null && !activeProgram.getProgramId().equalsIgnoreCase(singleProgram.getProgramId())) {
                            activeProgram.setActiveSlot(-1);
                        }

                        timer.setActiveProgram(singleProgram, singleProgram.getActiveSlot());
                    }

                    if (!updatedViaBT && !copy.equalsForTimer(singleProgram)) {
                        if (BluetoothDeviceFinder.getInstance().isConnected(timer)) {
                            BluetoothMessageSender.sendProgram(timer, timer, singleProgram);
                        }
                    }
                    return;
                }
            }

            timer.addProgram(program);
            for (int i = 0; i < 6; i++) {
                if (program.isActive(i)) {
                    timer.setActiveProgram(program, i);
                    break;
                }
            }

            if (!updatedViaBT && BluetoothDeviceFinder.getInstance().isConnected(timer)) {
                BluetoothMessageSender.sendProgram(timer, timer, program);
            }
        }
    }

    // Casts to Program before the private overload runs.
    public void removeProgram(final BaseProgram program, final ModelNetworkCallback callback) {
        removeProgram((Program) program, callback);
    }

    // On success the program leaves the timer under PROGRAM_LOCK, and a Bluetooth-connected timer
    // gets it with run type NOT_SET. Exceptions while doing so are printed and the callback still
    // runs.
    private void removeProgram(final Program program, final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback, program)) {
            return;
        }
        Networker.deleteProgram(getApiKey(), program, (success, responseJson, error) -> {
            try {
                final SprinklerTimer timer = getTimerById(program.getDeviceId());
                if (success && timer != null) {
                    storeServerOffset(responseJson);
                    synchronized (PROGRAM_LOCK) {
                        timer.removeProgram(program.getProgramId());
                    }

                    if (BluetoothDeviceFinder.getInstance().isConnected(timer)) {
                        program.setRunType(BaseProgram.RunType.NOT_SET);
                        BluetoothMessageSender.sendProgram(timer, timer, program);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyCallback(callback, success, responseJson, error);
        });
    }

    // Local removal used for socket deletes; returns what the timer reports, and false for null
    // input.
    private boolean removeModelProgram(final Program program, final SprinklerTimer timer) {
        if (timer == null || program == null) {
            return false;
        }

        synchronized (PROGRAM_LOCK) {
            return timer.removeProgram(program.getProgramId());
        }
    }

    // endregion

    // region DEVICE AUTHORIZATION

    public void generateDeviceAuthorizationCode(DeviceAuthorization auth, final SecureModelNetworkCallback callback) {
        // Offline calls fail directly. An empty device id makes it a user-level authorization
        // carrying the user's id, which fails without a loaded user. The raw answer is posted to
        // the callback on the main thread.
        if (isNetworkDisconnected()) {
            if (callback != null) {
                callback.onNetworkRequestFinished(false, null);
            }
            return;
        }

        if (auth.getDeviceId().isEmpty()) {
            final User user = getUser();
            if (user == null) {
                if (callback != null) {
                    callback.onNetworkRequestFinished(false, null);
                }
                return;
            }
            auth.setUserId(user.getId());
        }

        Networker.getAuthorizationCode(getApiKey(), auth, (success, responseJson, error) ->
                mMainLooperHandler.post(() -> {
                    if (callback != null) {
                        callback.onNetworkRequestFinished(success, responseJson);
                    }
                }));
    }

    // Same device id rule as generateDeviceAuthorizationCode. On success meshes and then devices
    // reload, and the callback gets the device load result.
    public void sendAuthorizationCode(final DeviceAuthorization auth, final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback)) {
            return;
        }

        if (auth.getDeviceId().isEmpty()) {
            final User user = getUser();
            if (user == null) {
                if (callback != null) {
                    callback.onNetworkRequestFinished(false, null);
                }
                return;
            }
            auth.setUserId(user.getId());
        }

        Networker.sendAuthorizationCode(getApiKey(), auth, (success, responseJson, error) -> {
            if (success) {
                loadMeshes((loadMeshesSuccess, message) ->
                        loadDevices(callback));
            } else {
                notifyCallback(callback, false, responseJson, error);
            }
        });
    }

    // Removes the signed-in user's own access to the timer.
    public void removeAuthorization(final String timerId, final ModelNetworkCallback callback) {
        removeAuthorization(timerId, mUserId, callback);
    }

    // If a stored authorization of this timer has the user's account id, it is deleted by that
    // object; otherwise the delete is sent by user and timer id. Either success reloads devices
    // and reports that result.
    public void removeAuthorization(final String timerId, final String userId, final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback, timerId)) {
            return;
        }

        final List<DeviceAuthorization> authList = mDeviceAuthorizations.get(timerId);
        if (authList != null) {
            for (final DeviceAuthorization authorization : authList) {
                if (authorization.getAccountId().equals(userId)) {
                    Networker.sendDeleteAuthorization(getApiKey(), authorization, (success, responseJson, error) -> {
                        if (success) {
                            reloadDevices(callback);
                        } else {
                            notifyCallback(callback, false, responseJson, error);
                        }
                    });
                    return;
                }
            }
        }

        Networker.sendDeleteAuthorization(getApiKey(), userId, timerId, (success, responseJson, error) -> {
            if (success) {
                reloadDevices(callback);
            } else {
                notifyCallback(callback, false, responseJson, error);
            }
        });
    }

    // A success without an array clears the authorizations of this device only.
    public void loadDeviceAuthorizationsForDevice(final String deviceId, final ModelNetworkCallback callback) {
        // A failed request keeps the stored list.
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback, deviceId)) {
            return;
        }

        Networker.getDeviceAuthorizationsForDeviceId(getApiKey(), deviceId, (success, responseJson, error) -> {
            if (success) {
                if (responseJson != null) {
                    final JSONArray authorizationsArray = responseJson.optJSONArray(NetworkConstants.SERVER_NAME_GET_ALL_JSON);
                    if (authorizationsArray != null) {
                        final List<DeviceAuthorization> deviceAuthorizations = new ArrayList<>();
                        for (int i = 0; i < authorizationsArray.length(); i++) {
                            final JSONObject authObj = authorizationsArray.optJSONObject(i);
                            if (authObj != null) {
                                deviceAuthorizations.add(new DeviceAuthorization(authObj));
                            }
                        }
                        mDeviceAuthorizations.put(deviceId, deviceAuthorizations);
                    } else {
                        mDeviceAuthorizations.remove(deviceId);
                    }
                } else {
                    mDeviceAuthorizations.remove(deviceId);
                }
            }
            notifyCallback(callback, success, responseJson, error);
        });
    }

    // endregion

    // region PLANNER / WEATHER

    public void loadLandscapeDescription(final String timerId, final ModelNetworkCallback callback) {
        // Replaces the timer's descriptions only when the timer is loaded and the answer has the
        // array; each element becomes one LandscapeDescription.
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback, timerId)) {
            return;
        }

        Networker.getLandscapeDescriptions(getApiKey(), timerId, (success, responseJson, error) -> {
            if (success) {
                final SprinklerTimer timer = getTimerById(timerId);
                if (timer != null && responseJson != null) {
                    final JSONArray descriptionsArray = responseJson.optJSONArray(NetworkConstants.SERVER_NAME_GET_ALL_JSON);
                    if (descriptionsArray != null) {
                        final List<LandscapeDescription> descriptions = new ArrayList<>();
                        for (int i = 0; i < descriptionsArray.length(); i++) {
                            final JSONObject landscapeDescriptionJson = descriptionsArray.optJSONObject(i);
                            descriptions.add(new LandscapeDescription(landscapeDescriptionJson));
                        }
                        timer.setLandscapeDescriptions(descriptions);
                    }
                }
            }
            notifyCallback(callback, success, responseJson, error);
        });
    }

    /**
     * Must set active timer before calling
     * @param landscapeDescriptionId
     * @param callback
     * @param fields
     */
    public void resetLandscapeDescription(
            final String landscapeDescriptionId,
            final ModelNetworkCallback callback,
            final String... fields) {
        // The active timer is captured first; with none the callback gets Null Items, and the
        // reset answer is applied to that captured timer.
        final SprinklerTimer timer = getActiveTimer();
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback, landscapeDescriptionId, timer)) {
            return;
        }

        Networker.putLandscapeDescriptionReset(getApiKey(), landscapeDescriptionId, (success, responseJson, error) -> {
            if (success && responseJson != null) {
                timer.updateLandscapeDescription(new LandscapeDescription(responseJson));
            }
            notifyCallback(callback, success, responseJson, error);
        }, fields);
    }

    // Guards mHistoryHandler and the runnable it posts.
    private final Object HISTORY_LOCK = new Object();
    // One shared runnable, so queueLoadHistory can cancel the pending load before posting a new
    // one.
    private final HistoryRunnable mHistoryRunnable = new HistoryRunnable();
    // True from the first entry check until the last entry finishes; meanwhile loadHistory reports
    // success without loading.
    private boolean isHistoryLoading = false;
    // Calls the stored callback with success when run; setCallback must come before it is posted.
    private static class HistoryRunnable implements Runnable {
        private ModelNetworkCallback mCallback;
        void setCallback(final @NonNull ModelNetworkCallback callback) {mCallback = callback;}
        @Override
        public void run() {
            mCallback.onNetworkRequestFinished(true, null);
        }
    }

    // Debounces history loads: each call cancels the pending one and posts a new one 2000 ms
    // later, so only the last device id within that window loads. Example: calls at 0 s and 1.5 s
    // lead to one load at 3.5 s.
    public void queueLoadHistory(final String deviceId, final ModelNetworkCallback todayCallback) {
        synchronized (HISTORY_LOCK) {
            if (mHistoryHandler == null) mHistoryHandler = new Handler();
            else mHistoryHandler.removeCallbacks(mHistoryRunnable);

            mHistoryRunnable.setCallback((success, response) -> loadHistory(deviceId, null, todayCallback));
            mHistoryHandler.postDelayed(mHistoryRunnable, 2000);
        }
    }

    // Offline or with a null id the callback gets failure. A failed endpoint list, no answer or a
    // load already running reports success without loading. Entries dated before
    // getHISTORY_MONTHS() plus one month ago are dropped: with 3, anything before four months ago.
    private void loadHistory(final String deviceId, ModelNetworkCallback callback, final ModelNetworkCallback todayCallback) {
        if (isNetworkDisconnected() || deviceId == null) {
            notifyCallback(callback, false, null, null);
            return;
        }

        Networker.getHistoryEndpoints(getApiKey(), deviceId,(success, response, error) -> {
            if (!success || response == null || isHistoryLoading) {
                notifyCallback(callback, true, null, error);
                return;
            }

            final JSONArray endpointsArray = response.optJSONArray("entries");
            if (endpointsArray == null) {
                notifyCallback(callback, true, null, error);
                return;
            }

            // Set before the entries are gathered; verifyHistoryEndpointEntries clears it when
            // there is nothing to load or the last entry finishes.
            isHistoryLoading = true;
            SortedSet<DeviceWateringHistoryManager.Entry> entries = new TreeSet<>();
            for (int i = 0; i < endpointsArray.length(); i++) {
                JSONObject endpoint = endpointsArray.optJSONObject(i);
                if (endpoint == null) {
                    continue;
                }
                final DeviceWateringHistoryManager.Entry entry = new DeviceWateringHistoryManager.Entry(endpoint);
                final DateTime cutoff = DateTime.now().minusMonths(CalendarFragment.getHISTORY_MONTHS() + 1);
                if (entry.getDate().isBefore(cutoff)) {
                    continue;
                }
                entries.add(entry);
            }

            verifyHistoryEndpointEntries(deviceId, entries, callback, todayCallback);
        });
    }

    private void verifyHistoryEndpointEntries(
            final String deviceId,
            final SortedSet<DeviceWateringHistoryManager.Entry> entries,
            final ModelNetworkCallback callback,
            final ModelNetworkCallback todayCallback) {
        if (entries == null || entries.size() == 0) {
            // there is nothing to add right now. This is for caller
            // Nothing to fetch: the load is over, so a later one (after the first watering) may run.
            isHistoryLoading = false;
            notifyCallback(callback, true, null, null);
            return;
        }

        // Runs right away on the current thread: cached entries outside the new set are deleted,
        // the caller is told of success before any entry loads, and each entry is then fetched
        // unless cached.
        new Runnable() {
            private int mEntriesHandled = 0;
            private final int mTotalEntries = entries.size();
            private boolean mChanged = false;
            private final Object LOCK = new Object();

            @Override
            public void run() {
                DeviceWateringHistoryManager manager = DeviceWateringHistoryManager.getManager(deviceId);
                manager.deleteEntriesAllExcluding(entries);
                notifyCallback(callback, true, null, null);
                for (final DeviceWateringHistoryManager.Entry entry : entries) {
                    if (loadHistory(manager, entry, (successLoading, responseLoading) -> finished(entry))) {
                        mChanged = true;
                    }
                }
            }

            // Counts finished entries under LOCK; the last one clears the loading flag, cancels a
            // queued history load and tells listeners whether a download was started. An entry
            // dated today also fires the today callback.
            private void finished(final DeviceWateringHistoryManager.Entry entry) {
                boolean done;
                synchronized (LOCK) {
                    done = ++mEntriesHandled == mTotalEntries;
                }
                if (done) {
                    Utilities.logD("Changed: %s", mChanged);
                    isHistoryLoading = false;
                    synchronized (HISTORY_LOCK) {
                        if (mHistoryHandler != null) {
                            mHistoryHandler.removeCallbacks(mHistoryRunnable);
                        }
                    }

                    HistoryLoadedEvent.INSTANCE.notifyListeners(mMainLooperHandler, mChanged);
                }

                if (Utilities.areInSameDay(entry.getDate(), DateTime.now())) {
                    Utilities.logD("Today parsed");
                    notifyCallback(todayCallback, true, null, null);
                }
            }
        }.run();

    }

    // Returns true only when a download was started. Offline or a null entry gives failure and
    // false; a cached entry calls back directly with success and returns false; otherwise the
    // answer is cached on success and the callback is posted.
    private boolean loadHistory(
            final DeviceWateringHistoryManager manager,
            final DeviceWateringHistoryManager.Entry entry,
            final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback, entry)) {
            return false;
        }

        // If we already have the data then we just return
        if (manager.isEntryAlreadyCached(entry)) {
            // TODO : is this okay?
            if (callback != null) {
                callback.onNetworkRequestFinished(true, null);
            }
            return false;
        }

        Networker.loadHistoryEntry(entry.getUrl(),(success, response, error) -> {
            if (success && response != null) {
                manager.cacheEntry(entry, response);
            }
            notifyCallback(callback, success, response, error);
        });
        return true;
    }

    // endregion

    // region MESH

    public void loadMeshes(final ModelNetworkCallback callback) {
        // Merges the server's meshes: a known mesh object is updated in place and reused, a new
        // one is added. A "not authorized" failure is recorded for crash reports with the user id.
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback)) {
            return;
        }

        // A mesh created while this list is loading is kept: the answer may have been read before it landed.
        final List<Mesh> meshesBefore = new ArrayList<>(mMeshes);
        Networker.loadMeshes(getApiKey(), (success, responseJson, error) -> {
            if (!success && responseJson != null && responseJson.optString("message", "").contains("not authorized")) {
                final RuntimeException e = new RuntimeException("Loading meshing failed - not authorized - " + mUserId);
                Crashlytics.recordException(e);
            }

            if (success && responseJson != null) {
                final JSONArray meshesJsonArray = responseJson.optJSONArray(NetworkConstants.SERVER_NAME_GET_ALL_JSON);
                final List<Mesh> newMeshes = new ArrayList<>();
                if (meshesJsonArray != null) {
                    for (int i = 0; i < meshesJsonArray.length(); i++) {
                        final JSONObject meshJson = meshesJsonArray.optJSONObject(i);
                        if (meshJson == null) {
                            continue;
                        }
                        final Mesh mesh = new Mesh(meshJson);
                        final Mesh foundMesh = getMeshById(mesh.getId());
                        if (foundMesh != null) {
                            foundMesh.copy(mesh);
                            newMeshes.add(foundMesh);
                        } else {
                            newMeshes.add(mesh);
                        }
                    }
                }
                // Example: snapshot M1, a create adds M2 during the request, answer M1: the result
                // is M1 then M2.
                for (final Mesh mesh : mMeshes) {
                    if (!meshesBefore.contains(mesh) && !newMeshes.contains(mesh)) newMeshes.add(mesh);
                }
                mMeshes = newMeshes;
            }
            notifyCallback(callback, success, responseJson, error);
        });
    }

    // Builds a mesh from the network key with the device as member, and as bridge when it has
    // WiFi. On success the new mesh is added, the device joins it, and its old mesh, found by the
    // id captured before the request, loses it and is deleted locally once empty.
    public void createMeshWithDevice(final byte[] networkKey, final Device device, final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback, device)) {
            return;
        }

        final String deviceId = device.getId();
        final String meshId = device.getMeshId();

        final Mesh mesh = new Mesh(networkKey);
        mesh.addDevice(device.getId());
        if (device.isWiFiEnabled()) mesh.setBridgeDeviceId(device.getId());

        Networker.createMesh(getApiKey(), mesh, (success, responseJson, error) -> {
            if (success && responseJson != null) {
                final Mesh newMesh = new Mesh(responseJson);
                mMeshes.add(newMesh);
                device.setMeshId(newMesh.getId());

                final Mesh oldMesh = getMeshById(meshId);
                if (oldMesh != null) {
                    oldMesh.removeDevice(deviceId);
                    if (oldMesh.getDeviceCount() == 0) {
                        deleteMeshLocal(oldMesh);
                    }
                }
            }

            notifyCallback(callback, success, responseJson, error);
        });
    }

    // An unknown mesh fails with Null Items and an unchanged name succeeds directly; otherwise a
    // renamed copy is sent, and the local mesh with that id takes the answer.
    public void updateMeshName(final String meshId, final String meshName, final ModelNetworkCallback callback) {
        final Mesh mesh = getMeshById(meshId);
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback, mesh)) {
            return;
        }

        if (meshName.equals(mesh.getName())) {
            if (callback != null) {
                callback.onNetworkRequestFinished(true, null);
            }
            return;
        }

        final Mesh newMesh = new Mesh(mesh);
        newMesh.setName(meshName);
        updateMesh(newMesh, callback);
    }

    // Uses the mesh chosen for pairing through setPairingMeshId.
    public void moveDeviceToMesh(final Device device, final ModelNetworkCallback callback) {
        moveDeviceToMesh(device, getMeshById(getPairingMeshId()), callback);
    }

    // A device that is not a loaded timer is created first and then looked up again by MAC, since
    // the loaded object is not the one passed in; a failed create stops the move.
    public void moveDeviceToMesh(final Device device, final Mesh mesh, final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback, device, mesh)) {
            return;
        }

        if (getTimerById(device.getId()) == null) {
            final String mac = device.getMacAddress();
            createDevice(device, (success, message) -> {
                if (!success) {
                    notifyCallback(callback, false, null, message);
                    return;
                }

                final Device bridge = getDeviceByMac(mac);
                if (bridge == null) {
                    notifyCallback(callback, false, null, message);
                    return;
                }

                updateMeshWithDevice(bridge, mesh, callback);
            });
        } else {
            updateMeshWithDevice(device, mesh, callback);
        }
    }

    private void updateMeshWithDevice(final Device device, final Mesh mesh, final ModelNetworkCallback callback) {
        // A device already in the mesh succeeds at once.
        if (mesh.containsDevice(device.getId())) {
            if (callback != null) {
                callback.onNetworkRequestFinished(true, null);
            }
            return;
        }

        if (mesh.containsDevice(device.getId())) {
            notifyCallback(callback, true, null, null);
            return;
        }

        // The id is added to the mesh object before the request and taken out again on failure. On
        // success the device's old mesh loses it and is deleted locally when empty, and the socket
        // is reopened after the callback only when an old mesh was found.
        mesh.addDevice(device.getId());
        updateMesh(mesh, (success, message) -> {
            if (!success) {
                notifyCallback(callback, false, null, message);
                mesh.removeDevice(device.getId());
                return;
            }

            final String oldMeshId = device.getMeshId();
            device.setMeshId(mesh.getId());

            final Mesh oldMesh = getMeshById(oldMeshId);
            if (oldMesh == null) {
                notifyCallback(callback, true, null, message);
                return;
            }
            oldMesh.removeDevice(device.getId());
            if (oldMesh.getDeviceCount() == 0) {
                deleteMeshLocal(oldMesh);
            }
            notifyCallback(callback, true, null, message);

            reestablishWebSocketConnection();
        });
    }

    // The local mesh with the same id takes the answer in place; the loop walks a copy of the
    // list.
    private void updateMesh(final Mesh mesh, final ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback, mesh)) {
            return;
        }

        Networker.updateMesh(getApiKey(), mesh, (success, responseJson, error) -> {
            if (success && responseJson != null) {
                final ArrayList<Mesh> meshes = new ArrayList<>(mMeshes);
                for (final Mesh oldMesh : meshes) {
                    if (oldMesh.getId().equals(mesh.getId())) {
                        oldMesh.copy(new Mesh(responseJson));
                        break;
                    }
                }
            }
            notifyCallback(callback, success, responseJson, error);
        });
    }

    // Removes the first mesh with this id, walking a copy so the list can change during the loop.
    private void deleteMeshLocal(final Mesh mesh) {
        final ArrayList<Mesh> meshes = new ArrayList<>(mMeshes);
        for (final Mesh oldMesh : meshes) {
            if (oldMesh.getId().equals(mesh.getId())) {
                mMeshes.remove(oldMesh);
                break;
            }
        }
    }

    // endregion

    // WHITE LABEL

    @Nullable
    public MFICode getMFICode(final String callsign) {
        // The map is keyed by MFICode.getMac(), so the argument has to be that value.
        return mMfiCodes.get(callsign);
    }

    // Codes fetched by getMFICode, kept for the life of the process.
    private Map<String, MFICode> mMfiCodes = new HashMap<>(10);

    // Offline fails; a code already cached under this exact key succeeds without a request. A
    // success without JSON repeats the request; otherwise the first array element is cached under
    // its MAC, and an empty array or a missing element fails. This request passes the app context,
    // not the API key.
    public void getMFICode(String macAddress, final ModelNetworkCallback callback) {
        if (isNetworkDisconnected()) {
            notifyCallback(callback, false, null, null);
            return;
        }

        if (mMfiCodes.get(macAddress) != null) {
            notifyCallback(callback, true, null, null);
            return;
        }

        Networker.getMFICode(OrbitApplication.getContext(), macAddress, (success, responseJson, error) -> {
            if (success) {
                if (responseJson == null) {
                    getMFICode(macAddress, callback);
                } else {
                    final JSONArray callsignArray = responseJson.optJSONArray(NetworkConstants.SERVER_NAME_GET_ALL_JSON);
                    if (callsignArray != null && callsignArray.length() != 0) {
                        final JSONObject callsignObj = callsignArray.optJSONObject(0);
                        if (callsignObj == null) {
                            notifyCallback(callback, false, null, null);
                            return;
                        }
                        final MFICode callsign = new MFICode(callsignObj);
                        mMfiCodes.put(callsign.getMac(), callsign);

                        notifyCallback(callback, true, null, null);
                    } else {
                        notifyCallback(callback, false, null, null);
                    }
                }
            } else {
                notifyCallback(callback, false, responseJson, error);
            }
        });
    }

    // region    FIRMWARE

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({ UpdateStatus.UP_TO_DATE, UpdateStatus.NEEDS_UPDATE })
    public @interface UpdateStatus {
        // Status strings getOtaUpdateImage passes as the callback message.
        String UP_TO_DATE = "UP_TO_DATE";
        String NEEDS_UPDATE = "NEEDS_UPDATE";
    }

    // Asks for the latest image for a device type. Offline calls fail directly on the calling
    // thread; a failed request posts failure, an up-to-date answer posts skipped, and otherwise
    // the image downloads with progress and result posted to the main thread.
    public void getLastestDeviceImage(final int deviceType, final ModelNetworkBinaryCallback callback) {
        if (isNetworkDisconnected()) {
            callback.onNetworkRequestFinished(false, null);
            return;
        }

        Networker.getLatestDeviceImage(getApiKey(), deviceType, (success, responseJson, error) -> {
            if (!success || responseJson == null) {
                mMainLooperHandler.post(() -> callback.onNetworkRequestFinished(false, null));
                return;
            }
            final FirmwareVersion firmwareVersion = new FirmwareVersion(responseJson);
            if (firmwareVersion.isUpdated()) {
                // TODO : WHY IS THIS HERE
                mMainLooperHandler.post(callback::onNetworkRequestSkipped);
                return;
            }
            Networker.downloadOtaUpdateImage(firmwareVersion.getUrl(), new Networker.NetworkerBinaryCallback() {
                @Override
                public void onNetworkBinaryRequestFinished(final Networker.BinaryResponseObject binaryResponseObject) {
                    final UpdateInfo updateInfo = new UpdateInfo(binaryResponseObject.data, firmwareVersion.getFirmwareVersionNumber());
                    mMainLooperHandler.post(() -> callback.onNetworkRequestFinished(binaryResponseObject.success, updateInfo));
                }

                @Override
                public void onNetworkBinaryProgressUpdated(final long progress, final long total) {
                    mMainLooperHandler.post(() -> callback.onNetworkRequestProgressUpdated(progress, total));

                }
            });
        });
    }

    // Same flow per device id, except that a failed request is reported as skipped rather than as
    // failure.
    public void getOtaUpdateImageList(final String deviceId, final ModelNetworkBinaryCallback callback) {
        if (isNetworkDisconnected()) {
            callback.onNetworkRequestFinished(false, null);
            return;
        }

        Networker.getOtaUpdateImageList(getApiKey(), deviceId, (success, responseJson, error) -> {
            if (!success || responseJson == null) {
                mMainLooperHandler.post(callback::onNetworkRequestSkipped);
                return;
            }
            final FirmwareVersion firmwareVersion = new FirmwareVersion(responseJson);
            if (firmwareVersion.isUpdated()) {
                // TODO : WHY IS THIS HERE
                mMainLooperHandler.post(callback::onNetworkRequestSkipped);
                return;
            }
            Networker.downloadOtaUpdateImage(firmwareVersion.getUrl(), new Networker.NetworkerBinaryCallback() {
                @Override
                public void onNetworkBinaryRequestFinished(final Networker.BinaryResponseObject binaryResponseObject) {
                    final UpdateInfo updateInfo = new UpdateInfo(binaryResponseObject.data, firmwareVersion.getFirmwareVersionNumber());
                    mMainLooperHandler.post(() -> callback.onNetworkRequestFinished(binaryResponseObject.success, updateInfo));
                }

                @Override
                public void onNetworkBinaryProgressUpdated(final long progress, final long total) {
                    mMainLooperHandler.post(() -> callback.onNetworkRequestProgressUpdated(progress, total));

                }
            });
        });
    }

    // Downloads a known firmware version directly, or posts skipped when it is already current.
    public void downloadImage(final FirmwareVersion firmwareVersion, final ModelNetworkBinaryCallback callback) {
        if (isNetworkDisconnected()) {
            callback.onNetworkRequestFinished(false, null);
            return;
        }

        if (firmwareVersion.isUpdated()) {
            // TODO : WHY IS THIS HERE
            mMainLooperHandler.post(callback::onNetworkRequestSkipped);
            return;
        }

        Networker.downloadOtaUpdateImage(firmwareVersion.getUrl(), new Networker.NetworkerBinaryCallback() {
            @Override
            public void onNetworkBinaryRequestFinished(final Networker.BinaryResponseObject binaryResponseObject) {
                final UpdateInfo updateInfo = new UpdateInfo(binaryResponseObject.data, firmwareVersion.getFirmwareVersionNumber());
                mMainLooperHandler.post(() -> callback.onNetworkRequestFinished(binaryResponseObject.success, updateInfo));
            }

            @Override
            public void onNetworkBinaryProgressUpdated(final long progress, final long total) {
                mMainLooperHandler.post(() -> callback.onNetworkRequestProgressUpdated(progress, total));
            }
        });
    }

    // Answers through the message: UP_TO_DATE when the cached latest version already covers the
    // device, checked without a request and answered directly. Otherwise a fetched version is
    // stored as latest for the device's hardware and checked again. Example: hardware WT25-0002
    // lowercases to wt25-0002 and is stored under wt25g2-0001.
    public void getOtaUpdateImage(Device device, ModelNetworkCallback callback) {
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback, device)) {
            return;
        }

        if (device.isUpdated(sLatestFirmwareVersionMap)) {
            callback.onNetworkRequestFinished(true, UpdateStatus.UP_TO_DATE);
            return;
        }

        Networker.getOtaUpdateImageList(getApiKey(), device.getId(), (success, responseJson, error) -> {
            if (success && responseJson != null) {
                final FirmwareVersion firmwareVersion = new FirmwareVersion(responseJson);
                if (firmwareVersion.isUpdated()) {
                    notifyCallback(callback, true, UpdateStatus.UP_TO_DATE);
                    return;
                }

                final String hardwareVersion = device.getHardwareVersionString();
                sLatestFirmwareVersionMap.put(normalizeHardwareVersion(hardwareVersion.toLowerCase()), firmwareVersion);
                final String updateStatus = device.isUpdated(sLatestFirmwareVersionMap) ?  UpdateStatus.UP_TO_DATE : UpdateStatus.NEEDS_UPDATE;
                notifyCallback(callback, true, updateStatus);
            } else {
                notifyCallback(callback, false, responseJson, error);
            }
        });
    }


    // Lowercases and normalizes before the lookup; null until getFirmwareVersions has loaded that
    // hardware.
    @Nullable
    public Set<FirmwareVersion> getVersions(@NonNull final String hardware) {
        return sFirmwareVersionMap.get(normalizeHardwareVersion(hardware.toLowerCase()));
    }

    // Uses the latest version cached by getOtaUpdateImage; with none cached nothing is sent.
    public void sendUpdateEvent(final Device device) {
        if (device == null) {
            return;
        }

        sendUpdateEvent(device.getId(), sLatestFirmwareVersionMap.get(normalizeHardwareVersion(device.getHardwareVersionString().toLowerCase())));
    }

    // Socket only, even for a Bluetooth-connected device.
    public void sendUpdateEvent(final String deviceId, final FirmwareVersion firmwareVersion) {
        if (deviceId == null || firmwareVersion == null) {
            return;
        }
        sendEventWebsocket(new StartUpdateEvent(deviceId, firmwareVersion));
    }

    // endregion

    // region MISC UTILITIES

    public void requestAppVersions(final ModelNetworkCallback callback) {
        // Opens a session first and uses its key to list apps; an empty session key fails. Across
        // the list, mLatestAppVersion moves to each entry that isApplicableAndNewer than the one
        // held.
        if (notifyCallbackIfNetworkDisconnectedOrItemIsNull(callback)) {
            return;
        }

        Networker.postSession((success, responseJson, error) -> {
            if (success && responseJson != null) {
                final String session = responseJson.optString("orbit_api_key", "");
                if (session.isEmpty()) {
                    notifyCallback(callback, false, responseJson, error);
                    return;
                }

                Networker.getApps(session, (appSuccess, appResponseJson, appError) -> {
                    if (appSuccess && appResponseJson != null) {
                        final JSONArray appList = appResponseJson.optJSONArray(NetworkConstants.SERVER_NAME_GET_ALL_JSON);
                        if (appList != null) {
                            for (int i = 0; i < appList.length(); i++) {
                                final JSONObject appJson = appList.optJSONObject(i);
                                if (appJson == null) {
                                    continue;
                                }
                                final OrbitAppVersionData appData = OrbitAppVersionData.fromJson(appJson.toString());
                                if (appData == null || !appData.isApplicableAndNewer(mLatestAppVersion)) {
                                    continue;
                                }
                                mLatestAppVersion = appData;
                            }
                        }
                    }
                    notifyCallback(callback, appSuccess, appResponseJson, appError);
                });
            } else {
                notifyCallback(callback, success, responseJson, error);
            }
        });
    }


    // The result is posted to the main thread with the raw JSON; offline calls fail directly.
    public void checkServerStatus(final SecureModelNetworkCallback callback) {
        if (isNetworkDisconnected()) {
            if (callback != null) {
                callback.onNetworkRequestFinished(false, null);
            }
            return;
        }

        Networker.checkServerStatus((success, responseJson, error) ->
                mMainLooperHandler.post(() -> {
                    if (callback != null) {
                        callback.onNetworkRequestFinished(success, responseJson);
                    }
                }));
    }
    // endregion

    public void getFirmwareVersions(@NonNull String hardware, final ModelNetworkCallback callback) {
        // Offline fails, and hardware already in the map succeeds without a request. Files whose
        // name contains "full" are skipped, and each remaining version is added under every
        // candidate name, so firmware for wt25h-0001 is listed for wt25-0001 too.
        if (isNetworkDisconnected()) {
            notifyCallback(callback, false, null, null);
            return;
        }

        if (sFirmwareVersionMap.containsKey(hardware.toLowerCase())) {
            notifyCallback(callback, true, null, null);
            return;
        }

        Networker.getFirmwareVersion(mApiKey, hardware, (success, responseJson, error) -> {
            Utilities.logD("Response: %s, %s, %s", success, responseJson, error);
            if (success && responseJson != null) {
                final JSONArray firmwareVersions = responseJson.optJSONArray(NetworkConstants.SERVER_NAME_GET_ALL_JSON);
                if (firmwareVersions == null) {
                    notifyCallback(callback, false, responseJson, error);
                    return;
                }

                for (int i = 0; i < firmwareVersions.length(); i++) {
                    final JSONObject firmwareObj = firmwareVersions.optJSONObject(i);
                    if (firmwareObj == null) {
                        continue;
                    }

                    final FirmwareVersion firmwareVersion = new FirmwareVersion(firmwareObj);
                    if (firmwareVersion.getFirmwareFile().contains("full")) {
                        continue;
                    }


                    List<String> hardwareVersions = getFirmwareCandidates(normalizeHardwareVersion(firmwareVersion.getHardwareVersion()));
                    for (final String hardwareVersion : hardwareVersions) {
                        Set<FirmwareVersion> versions = sFirmwareVersionMap.get(hardwareVersion);
                        if (versions == null) {
                            versions = new HashSet<>(10);
                            sFirmwareVersionMap.put(hardwareVersion, versions);
                        }

                        versions.add(firmwareVersion);
                    }
                }

                notifyCallback(callback, true, responseJson, error);
            } else {
                notifyCallback(callback, false, responseJson, error);
            }
        });
    }

    /**
     * This is to allow devices to get more updates across multiple hardware versions.
     * @param hardwareVersion
     * @return
     */
    @NonNull
    private String normalizeHardwareVersion(@NonNull final String hardwareVersion) {
        // The switch compares lowercased, but an unmatched input is returned as given. Example:
        // wt25-0002 becomes wt25g2-0001, while wt25-0001 is unchanged.
        switch (hardwareVersion.toLowerCase()) {
            case "wt25h-0002": return "wt25g2h-0001";
            case "wt25-0002": return "wt25g2-0001";
        }

        return hardwareVersion;
    }

    /**
     * Returns the hardware versions that share firmware with the given hardware version.
     *
     * @param hardwareVersion This param should always be normalized!
     * @see #normalizeHardwareVersion(String)
     */
    @NonNull
    private List<String> getFirmwareCandidates(@NonNull final String hardwareVersion) {
        // Pairs of names share firmware and each member yields both; hrc500-0001 yields only
        // itself, as does any unlisted name. Example: wt24h-0001 gives wt24-0001 and wt24h-0001.
        final ArrayList<String> candidates = new ArrayList<>(10);

        switch (hardwareVersion) {
            case "wt25g2-0001":
            case "wt25g2h-0001":
                candidates.add("wt25g2-0001");
                candidates.add("wt25g2h-0001");
                break;

            case "wt25-0001":
            case "wt25h-0001":
                candidates.add("wt25-0001");
                candidates.add("wt25h-0001");
                break;

            case "bh1-0001":
            case "bh1h-0001":
                candidates.add("bh1-0001");
                candidates.add("bh1h-0001");
                break;

            case "wt24-0001":
            case "wt24h-0001":
                candidates.add("wt24-0001");
                candidates.add("wt24h-0001");
                break;

            case "hrc500-0001":
                candidates.add("hrc500-0001");
                break;

            default:
                candidates.add(hardwareVersion);
        }

        return candidates;
    }

    // # CALENDAR

    public boolean isTimerManuallyWatering() {
        // Checks the active timer.
        return isTimerManuallyWatering(getActiveTimer());
    }

    public boolean isTimerManuallyWatering(final SprinklerTimer timer) {
        // True when the timer's status is manual or when a queued manual list is non-empty; the
        // queue is not tied to a timer, so it makes any timer, or a null one, report true.
        return (timer != null && timer.getTimerStatus().isManual()) || (getQueuedZoneList() != null && getQueuedZoneList().size() > 0);
    }

    // Returns a copy, or null when nothing is queued.
    public List<ZoneDurationItem> getQueuedZoneList() {
        return mQueuedZoneList == null ? null : new ArrayList<>(mQueuedZoneList);
    }

    // Asks Networker about connectivity through the application context.
    private boolean isNetworkDisconnected() {
        return !Networker.isNetworkConnected(OrbitApplication.getContext());
    }

    // Serializes country loading in getCountries.
    private final Object COUNTRY_LOCK = new Object();
    // Guards clearing and refilling mFloodSensors.
    private final Object SENSOR_LOCK = new Object();

    // Posts the response JSON as text when there is one, otherwise the message; a null callback
    // ends here.
    private void notifyCallback(final @Nullable ModelNetworkCallback callback, final boolean success, final @Nullable JSONObject responseJson, @Nullable String message) {
        if (callback == null) {
            return;
        }

        if (!success && responseJson != null) {
            final JSONArray errorsArr = responseJson.optJSONArray("errors");
            if (errorsArr != null) {
                final JSONObject errorObj = errorsArr.optJSONObject(0);
                message = errorObj.optString("attribute", "") + ": " + errorObj.optString("messages");
            }
        }

        notifyCallback(callback, success, responseJson != null ? responseJson.toString() : message);
    }

    // Posts to the main looper, so the callback runs in a later message even when called from the
    // main thread.
    private void notifyCallback(final @Nullable ModelNetworkCallback callback, final boolean success, final @Nullable String message) {
        if (callback == null) {
            return;
        }

        mMainLooperHandler.post(() -> callback.onNetworkRequestFinished(success, message));
    }

    // Parses the Date field with the pattern EEE, dd MMM yyyy HH:mm:ss z in US locale and relabels
    // the parsed fields as UTC before taking the difference to now; an empty field leaves the
    // offset unchanged, and a value not matching the pattern makes parseDateTime throw.
    private void storeServerOffset(final JSONObject responseJson) {
        String serverTimeStr = responseJson.optString("Date", "");
        if (!serverTimeStr.isEmpty()) {
            DateTimeFormatter utcFormat = DateTimeFormat.forPattern("EEE, dd MMM yyyy HH:mm:ss z").withLocale(Locale.US);
            DateTime serverTimeDateTime = utcFormat.parseDateTime(serverTimeStr).withZoneRetainFields(DateTimeZone.UTC);
            DateTime nowDateTime = new DateTime();

            mServerMillisOffset = serverTimeDateTime.getMillis() - nowDateTime.getMillis();
        }
    }

    public long getServerMillisOffset() {
        return mServerMillisOffset;
    }

    // Reset to 0 by setActiveTimerId when the active timer changes.
    @CalendarFragment.CalendarViewState private int mCalendarState = 0;
    public int getCalendarState() { return mCalendarState; }
    public void setCalendarState(@CalendarFragment.CalendarViewState final int state) { mCalendarState = state; }
    public void setCalendarDate(final DateTime dateTime) { mCalendarDate = dateTime; }
    public DateTime getCalendarDate() { return mCalendarDate; }

    // Names getApiKey uses for its preference fallback, the same ones saveUserInfo writes.
    public String getAPIKeyKey() {
        return USER_API_KEY_KEY;
    }

    public String getAPIKeyPrefs() {
        return USER_API_KEY_PREFS;
    }
}
