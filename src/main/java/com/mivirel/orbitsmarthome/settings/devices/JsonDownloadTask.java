/*
 * Fetches text from a URL on a background thread and hands the caller a parsed JSON object, or
 * null on failure. The constructor builds a non-cancelable progress dialog and holds it only
 * weakly. onPreExecute shows the dialog and doInBackground reads the response line by line.
 * onPostExecute then dismisses the dialog, parses the text and calls the callback on the main
 * thread. The URL must be passed as the task's first parameter.
 */
package com.mivirel.orbitsmarthome.settings.devices;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import androidx.annotation.Nullable;
import android.util.Log;

import com.mivirel.orbitsmarthome.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask to download a Json String and convert it to a JSONObject.
 */

class JsonDownloadTask extends AsyncTask<String, String, String> {

    /**
     * Every use checks for null, since the weakly held dialog may already have been collected.
     */
    private final WeakReference<ProgressDialog> mProgressDialogWeakReference;
    private final JsonDownloadTaskCallback mJsonDownloadTaskCallback;

    JsonDownloadTask(Context context, JsonDownloadTaskCallback callback) {

        ProgressDialog ringProgressDialog =
                new ProgressDialog(context, R.style.AppTheme_AlertDialog);
        ringProgressDialog.setTitle(R.string.downloading);
        ringProgressDialog.setCancelable(false);
        mProgressDialogWeakReference = new WeakReference<>(ringProgressDialog);
        mJsonDownloadTaskCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ProgressDialog progressDialog = mProgressDialogWeakReference.get();
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {

        HttpURLConnection connection = null;
        BufferedReader reader = null;

        try {
            // Only the first argument is read as the URL; a malformed one throws
            // MalformedURLException, an IOException, so the task yields null.
            URL url = new URL(params[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // getInputStream throws for HTTP error statuses, so an error response also ends as
            // null rather than as its body.
            InputStream stream = connection.getInputStream();

            reader = new BufferedReader(new InputStreamReader(stream));

            StringBuilder buffer = new StringBuilder();
            String line;

            // readLine strips line endings, so each line is re-terminated with a newline; the text
            // then differs from the raw body only in its line breaks, which JSON parsing ignores.
            while ((line = reader.readLine()) != null) {
                buffer.append(line)
                        .append("\n");
                Log.d("Response: ", "> " + line);

            }

            return buffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        ProgressDialog progressDialog = mProgressDialogWeakReference.get();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A failed download yields null, which would crash the JSON parser
        if (result == null) {
            mJsonDownloadTaskCallback.onJsonDownloadTaskFinished(null);
            return;
        }
        JSONObject deviceInfo = null;
        try {
            // Text that isn't a JSON object, such as an array or an HTML page, fails here and
            // leaves deviceInfo null, so the callback sees the same null as for a failed download.
            deviceInfo = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mJsonDownloadTaskCallback.onJsonDownloadTaskFinished(deviceInfo);
    }

    interface JsonDownloadTaskCallback {
        void onJsonDownloadTaskFinished(@Nullable JSONObject deviceInfo);
    }
}
