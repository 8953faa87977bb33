/*
 * Checks, at most once per process, whether a newer revision than the installed versionCode is
 * published in a JSON status document fetched over HTTP, and offers to update, ignore, or be
 * reminded later. checkForNewVersionAndNotify builds the status URL into a static field and runs
 * an instance's check on a background AsyncTask; results reach the UI by posting to the main
 * looper, as either the update dialog or the OnNotUpdatedListener callback. An ignored revision is
 * kept in private SharedPreferences and hides the dialog for that exact revision; choosing update
 * clears that store and starts a DownloadManager. A null or empty urlParam ends the check without
 * calling the listener.
 */
package com.altavan.android.updatechecker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.appcompat.app.AlertDialog;
import android.util.Log;

import com.mivirel.orbitsmarthome.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks for updates based on a JSON status file available online.
 *
 * For apk installations on Android N and above, please add a FileProvider to your app's
 * AndroidManifest, supplying its authority string to UpdateChecker.
 *
 *  You will also need to provide storage permissions to your app via the AndroidManifest.
 */

public class UpdateChecker {

    public interface OnNotUpdatedListener {
        void onNotUpdated();
    }

    private static final String TAG = "UpdateChecker";
    private static final String IGNORED_VERSION_SHARED_PREFERENCES = "ignored_version_preferences";
    private static final String IGNORED_VERSION_SHARED_PREFERENCES_KEY = "ignored_version";

    /**
     * Written by the background task just before readFile reads it on the same thread.
     */
    private static String sUpdateCheckerStatusUrl = null;
    /**
     * Set before any work starts, so a skipped, failed or offline check is not retried in this
     * process; the method is synchronized, so concurrent callers see it.
     */
    private static boolean sHasAlreadyCheckedVersionThisInstance = false;

    /**
     * Checks for updates to this version of the app, at most once per process.
     *
     * Requires INTERNET and ACCESS_NETWORK_STATE permissions.
     */
    @RequiresPermission(allOf = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE})
    public static synchronized void checkForNewVersionAndNotify(@Nullable final String urlParam, @NonNull final Activity activity, @Nullable final String fileProviderAuthority, @Nullable final OnNotUpdatedListener onNotUpdatedListener) {
        if (sHasAlreadyCheckedVersionThisInstance) {
            return;
        }
        sHasAlreadyCheckedVersionThisInstance = true;

        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Returns without informing the listener.
                if (urlParam == null || urlParam.length() <= 0) {
                    return null;
                }
                sUpdateCheckerStatusUrl = String.format("https://apps.vendor.example/api/v2/android/%s/status", urlParam);
                UpdateChecker updateChecker = new UpdateChecker(activity, fileProviderAuthority, onNotUpdatedListener);
                updateChecker.checkForUpdateByVersionCode();
                return null;
            }
        };
        // SERIAL_EXECUTOR runs the check on a background thread, keeping the network reads in
        // readFile off the main thread.
        asyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * True only with a non-null context and an active network that is connected or connecting;
     * with no active network the call throws, and the swallowed exception yields false.
     */
    static boolean isOnline(Context context) {
        try {
            if (context != null) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                return cm.getActiveNetworkInfo().isConnectedOrConnecting();
            }
        } catch (Exception e) { }
        return false;
    }

    /** INSTANCE **/

    private WeakReference<Context> mContextRef;
    private OnNotUpdatedListener mOnNotUpdatedListener;
    private String mFileProviderAuthority;

    private UpdateChecker(Activity activity, String fileProviderAuthority, OnNotUpdatedListener onNotUpdatedListener) {
        mContextRef = new WeakReference<>(activity);
        mFileProviderAuthority = fileProviderAuthority;
        mOnNotUpdatedListener = onNotUpdatedListener;
    }

    private void checkForUpdateByVersionCode() {
        if (!isOnline(mContextRef.get())) {
            informListener();
            return;
        }
        int localVersionCode = getVersionCode();
        int ignoredVersionCode = getIgnoredVersionCode();

        // getVersionCode returns -1 when the package info or the context is unavailable.
        if (localVersionCode < 0) {
            Log.e(TAG, "Invalid version code in app");
            informListener();
            return;
        }
        AltavanVersionData versionData = readFile();
        // Example: local 40 and remote 42 show the dialog unless 42 is the stored ignored
        // revision; with remote 40, a null result, or a document without a revision (mVersion 0),
        // only the listener is called.
        if (versionData != null && versionData.mVersion > localVersionCode && ignoredVersionCode != versionData.mVersion) {
            showDialogForNewVersion(versionData);
        } else {
            informListener();
        }
    }

    @Nullable
    private SharedPreferences getSharedPreferences() {
        Context context = mContextRef.get();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(IGNORED_VERSION_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    private int getIgnoredVersionCode() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        if (sharedPreferences != null) {
            // -1 means no revision has been ignored.
            return sharedPreferences.getInt(IGNORED_VERSION_SHARED_PREFERENCES_KEY, -1);
        }
        return -1;
    }

    private int getVersionCode() {
        int v = -1;
        try {
            v = mContextRef.get().getPackageManager().getPackageInfo(mContextRef.get().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Version Code not available");
        } catch (NullPointerException e) {
            Log.e(TAG, "Context is null");
        }
        return v;
    }

    private void informListener() {
        // Posting to the main looper runs the callback on the UI thread whether it is called from
        // the background task or from a dialog button.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnNotUpdatedListener != null) {
                    mOnNotUpdatedListener.onNotUpdated();
                }
            }
        });
    }

    private void showDialogForNewVersion(final AltavanVersionData data) {
        // The dialog must be built on the main thread; if the context is gone by then, nothing is
        // shown and the listener is not called.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                Context context = mContextRef.get();
                if (context == null) {
                    return;
                }
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                // Not cancelable, so the user must press one of the three buttons, each of which
                // leads on.
                dialogBuilder.setCancelable(false);
                dialogBuilder.setTitle(R.string.updatechecker_update_available_title);
                dialogBuilder.setMessage(context.getString(R.string.updatechecker_update_available_message, data.mName));
                dialogBuilder.setNegativeButton(R.string.updatechecker_ignore, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ignoreUpdate(data);
                    }
                });
                dialogBuilder.setNeutralButton(R.string.updatechecker_remind_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        informListener();
                    }
                });
                dialogBuilder.setPositiveButton(R.string.updatechecker_update, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        update(data);
                    }
                });
                dialogBuilder.show();
            }
        });
    }

    private void ignoreUpdate(AltavanVersionData data) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        if (sharedPreferences != null) {
            // Saving the revision makes later checks skip the dialog until a higher revision
            // appears.
            sharedPreferences.edit().putInt(IGNORED_VERSION_SHARED_PREFERENCES_KEY, data.mVersion).apply();
        }
        informListener();
    }

    private void update(AltavanVersionData data) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        if (sharedPreferences != null) {
            // Clearing removes any ignored revision, so the next check in a later process can
            // offer it again.
            sharedPreferences.edit().clear().apply();
        }
        downloadAndInstall(data.mUpdateUrl);
    }

    @Nullable
    private AltavanVersionData readFile() {
        // Lines are joined with "\n" before the whole text is parsed as one JSON object.
        String fileData = "";
        try {
            URL updateCheckerStatusUrl = new URL(sUpdateCheckerStatusUrl);
            try (InputStream in = updateCheckerStatusUrl.openStream();
                 BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
                String data = reader.readLine();
                while (data != null) {
                    fileData = fileData + data + "\n";
                    data = reader.readLine();
                }
                // The constructor catches parse errors, so any readable response yields a non-null
                // object, possibly with all defaults.
                return new AltavanVersionData(fileData);
            }
        } catch (MalformedURLException e) {
            Log.e(TAG, "Invalid URL");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "There was an IO exception");
            e.printStackTrace();
        }
        // Reached only after a caught exception.
        Log.e(TAG, "There was an error reading the file");
        return null;
    }

    /**
     * Each field is read with the value it already holds as the fallback, so missing keys leave
     * mVersion at 0 and the strings null; a JSONException leaves every field at its default.
     */
    private class AltavanVersionData {
        int mVersion;
        String mUpdateUrl;
        String mName;
        String mVersionName;
        String mBundleIdentifier;
        Date mDate;

        AltavanVersionData(String jsonString) {
            try {
                JSONObject object = new JSONObject(jsonString);
                mName = object.optString("name", mName);
                mVersion = object.optInt("revision", mVersion);
                mUpdateUrl = object.optString("updateUrl", mUpdateUrl);
                mVersionName = object.optString("version", mVersionName);
                mBundleIdentifier = object.optString("identifier", mBundleIdentifier);
                String timestamp = object.optString("timestamp", null);
                if (timestamp != null) {
                    // The trailing Z is matched as a literal character, not as a zone, so the time
                    // is read in the formatter's default time zone; a ParseException leaves only
                    // mDate null, since the other fields are already set.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'", Locale.US);
                    mDate = format.parse(timestamp);
                }
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void downloadAndInstall(String updateUrl) {
        // Checked again because the user may have pressed the button long after the first check.
        if (!isOnline(mContextRef.get())) {
            informListener();
            return;
        }
        // A cleared context reaches DownloadManager as null, which makes it skip the download.
        DownloadManager task = new DownloadManager(mContextRef.get(), mFileProviderAuthority);
        task.execute(updateUrl);
    }
}
