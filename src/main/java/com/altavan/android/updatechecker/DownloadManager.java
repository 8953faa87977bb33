/*
 * Downloads an update APK from a URL into the public Downloads directory on a background thread,
 * showing a non-cancelable horizontal progress dialog, then hands the file to the system installer
 * or, if nothing was downloaded, opens the URL with ACTION_VIEW. doInBackground sets mDidDownload,
 * and onPostExecute reads it on the main thread to choose between install and launchUrl; the URL
 * string is passed through as the task result for either path. Before installing, the archive's
 * package name and signing certificates are compared with the running app's, and a mismatch or any
 * exception falls back to opening the URL. The context is held through a WeakReference, so most
 * uses check it for null first.
 */
package com.altavan.android.updatechecker;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import android.util.Log;

import com.mivirel.orbitsmarthome.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;

class DownloadManager extends AsyncTask<String, Integer, String> {

    private static final String TAG = "UpdateDownloadManager";

    private WeakReference<Context> mContextRef;
    private ProgressDialog mProgressDialog;
    private String mFileProviderAuthority;
    /**
     * Becomes true only after the whole response has been copied without an IOException.
     */
    private boolean mDidDownload;

    DownloadManager(Context context, String fileProviderAuthority) {
        mContextRef = new WeakReference<>(context);
        mFileProviderAuthority = fileProviderAuthority;
    }

    @Override
    protected void onPreExecute() {
        mDidDownload = false;
        Context context = mContextRef.get();
        if (context != null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setMessage(context.getString(R.string.updatechecker_downloading));
            // The dialog stays up until onPostExecute dismisses it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        String updateUrlString = params[0];
        // Offline, without the storage permission, or on N+ without a FileProvider authority:
        // nothing is downloaded, mDidDownload stays false, and onPostExecute opens the URL
        // instead.
        if (!UpdateChecker.isOnline(mContextRef.get()) || !hasStoragePermission()) {
            return updateUrlString;
        }

        InputStream in = null;
        OutputStream out = null;

        try {
            URL url = new URL(updateUrlString);
            URLConnection connection = url.openConnection();
            connection.connect();
            // getContentLength gives -1 when the size is unknown, and then no progress is
            // published.
            int length = connection.getContentLength();

            in = new BufferedInputStream(connection.getInputStream());
            // Every run writes to the same path, overwriting any earlier download.
            out = new FileOutputStream(getDownloadLocation());
            byte data[] = new byte[1024];
            int count;
            long total = 0;

            while ((count = in.read(data)) != -1) {
                total += count;
                out.write(data, 0, count);
                if (length > 0) {
                    // total is a long, so total * 100 cannot overflow; for example 512000 of
                    // 1024000 bytes gives 51200000 / 1024000 = 50 percent.
                    publishProgress((int) (total * 100 / length));
                }
            }

            mDidDownload = true;
        } catch (IOException e) {
            Log.e(TAG, "There was an IOException when downloading the update file");
            e.printStackTrace();
        } finally {
            // Streams are closed even after a failed copy; a close error is only printed and does
            // not reset mDidDownload.
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return updateUrlString;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        mProgressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String updateUrlString) {
        mProgressDialog.dismiss();
        if (mDidDownload) {
            install(updateUrlString);
        } else {
            launchUrl(updateUrlString);
        }
    }

    private boolean hasStoragePermission() {
        Context context = mContextRef.get();
        if (context == null) {
            return false;
        }
        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // On API 24 and above the installer is given a content URI from the FileProvider, so an
        // authority is required there; older versions use a file URI.
        return  permissionCheck == PackageManager.PERMISSION_GRANTED &&
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || mFileProviderAuthority != null);
    }

    private String getRootLocation() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    }

    private String getDownloadLocation() {
        Context context = mContextRef.get();
        // If the context is gone, the file is named appUpdate.apk instead of after the package.
        String packageName = context != null ? context.getPackageName() : "appUpdate";
        return String.format("%s/%s.apk", getRootLocation(), packageName);
    }

    private void install(String updateUrlString) {
        try {
            Context context = mContextRef.get();
            if (context != null) {
                String filepath = getDownloadLocation();
                if (!matchesInstalledPackage(context, filepath)) {
                    Log.e(TAG, "The downloaded update file does not match the installed package");
                    launchUrl(updateUrlString);
                    return;
                }
                File file = new File(filepath);
                Intent intent;
                Uri fileLoc;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                    fileLoc = FileProvider.getUriForFile(context, mFileProviderAuthority, file);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW);
                    fileLoc = Uri.fromFile(file);
                }
                intent.setDataAndType(fileLoc, "application/vnd.android.package-archive");
                // The read grant lets the installer open the content URI; NEW_TASK lets a
                // non-activity context start the activity.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            launchUrl(updateUrlString);
        }
    }

    /**
     * True only when the archive parses, has the same package name as this app, and both sides
     * have non-empty signature arrays forming equal sets, so order and duplicates do not matter.
     */
    private boolean matchesInstalledPackage(Context context, String filepath) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(filepath, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] archiveSignatures = archiveInfo.signatures;
            Signature[] installedSignatures = installedInfo.signatures;
            if (archiveSignatures == null || installedSignatures == null
                    || archiveSignatures.length == 0 || installedSignatures.length == 0) {
                return false;
            }
            return new HashSet<>(Arrays.asList(archiveSignatures)).equals(new HashSet<>(Arrays.asList(installedSignatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void launchUrl(String updateUrlString) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrlString));
            // A cleared context throws here; the exception is caught and printed, so nothing
            // opens.
            mContextRef.get().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
