/*
 * Downloads a file from a URL into the app's cache with a progress dialog, then tries to install
 * it as an Android package, and falls back to opening the URL in a viewer. execute runs
 * onPreExecute, doInBackground and onPostExecute in that order on a main-thread coroutine. Only
 * the download loop switches to the IO dispatcher, and progress updates hop back to the UI through
 * launchUI. The downloaded flag and the total-size label are shared state: the background step
 * sets them and later steps read them. The activity is held weakly, so each step tolerates it
 * being gone, and the activity is finished at the end.
 */
package com.mivirel.orbitsmarthome.shared

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.format.Formatter
import androidx.core.content.FileProvider
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.orbitExtensions.launchUI
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.net.URL
import java.net.URLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadManager(
    activity: Activity,
    private val fileProviderAuthority: String,
    private val logger: UpdateChecker.DebugLogger
) {
    /**
     * Weak so the download does not keep the activity alive; every use checks again for null.
     */
    private val contextRef: WeakReference<Activity?>

    /**
     * Stays null when the activity was already gone at start; progress updates and dismiss are
     * then skipped.
     */
    private var progressDialogRef: OrbitAlertDialogBuilder? = null
    private var downloaded: Boolean = false
    private var totalProgressFormat: String? = null

    init {
        contextRef = WeakReference<Activity?>(activity)
    }

    /**
     * Each call starts a new scope that is not tied to any lifecycle. The three steps stay in
     * order because doInBackground suspends until the IO work finishes.
     */
    fun execute(url: String) {
        CoroutineScope(Dispatchers.Main).launch {
            onPreExecute()
            doInBackground(url)
            onPostExecute(url)
        }
    }

    private fun onPreExecute() {
        // Reset so a reused instance does not install a file left over from an earlier run.
        downloaded = false
        contextRef.get()?.let {
            progressDialogRef = OrbitAlertDialogBuilder(it)
                .makeProgressBar(false)
                .setProgressBarIndeterminate(false, 100)
                .setMessage(R.string.update_checker_downloading)
                .setCancelable(false)
                .show()
        }
    }

    private suspend fun doInBackground(result: String) {
        withContext(Dispatchers.IO) {
            // Being offline or having no cache dir leaves downloaded false, so onPostExecute opens
            // the URL instead.
            if (!UpdateChecker.isOnline(contextRef.get())) return@withContext
            // Get download location before starting
            val downloadFileLocation = getDownloadLocation() ?: return@withContext

            var input: InputStream? = null
            var output: OutputStream? = null

            try {
                val url = URL(result)
                val connection = FirebasePerfUrlConnection.instrument(url.openConnection()) as URLConnection
                connection.connect()

                // this will be useful so that you can show a typical 0-100%
                // progress bar
                val fileLength = connection.getContentLength()
                // Content length is -1 when unknown; the label is then null and publishProgress
                // shows the current amount as the total as well.
                totalProgressFormat = if (fileLength > 0) Formatter.formatFileSize(contextRef.get(), fileLength.toLong()) else null

                // download the file
                input = BufferedInputStream(connection.getInputStream())
                output = FileOutputStream(downloadFileLocation)

                // 1 KB buffer; progress is published once for each chunk read.
                val data = ByteArray(1024)
                var total: Long = 0
                var count: Int
                count = input.read(data)
                while (count != -1) {
                    total += count.toLong()

                    // writing data to file
                    output.write(data, 0, count)

                    // publishing the progress
                    publishProgress(if (fileLength > 0) ((total * 100).toDouble() / fileLength).toInt() else 0, total.toInt())

                    count = input.read(data)
                }

                // Set only after the stream reaches its end without an IOException.
                downloaded = true
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // Flushes before closing so buffered bytes reach the file. A failure here is only
                // printed and does not change downloaded.
                try {
                    output?.flush()
                    output?.close()
                    input?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun publishProgress(progress: Int, total: Int) {
        val currentProgressFormat = Formatter.formatFileSize(contextRef.get(), total.toLong())
        val progressFormat = contextRef.get()?.getString(R.string.dialog_progress_amount_format, currentProgressFormat, totalProgressFormat ?: currentProgressFormat)
        launchUI {
            progressDialogRef?.updateProgressBarStatus(progress, progressFormat)
        }
    }

    private fun onPostExecute(result: String) {
        logger.log("FinishedDownloadingUpdate" + downloaded)
        progressDialogRef?.dismiss()
        // install rebuilds the same cache path that the download step wrote to.
        if (downloaded) install(result)
        else launchUrl(result)
        // The activity is finished in both outcomes; the log notes when it had already been
        // collected.
        contextRef.get()?.finish() ?: logger.log("ActivityNOTFinished")
    }

    /**
     * Builds cacheDir/packageName.apk, so cache dir "/x/cache" and package "app.pkg" give
     * "/x/cache/app.pkg.apk". Returns null when the activity is gone.
     */
    private fun getDownloadLocation(): String? {
        val context = contextRef.get()
        val internalCacheDir = context?.cacheDir
        val returnLoc = if (internalCacheDir != null)
            String.format(
                FILE_NAME_FORMAT,
                internalCacheDir.path,
                context.packageName
            )
        else
            null
        return returnLoc
    }

    private fun install(url: String) {
        contextRef.get()?.let { activity ->
            getDownloadLocation()
                ?.let {
                    try {
                        val file = File(it)
                        val intent: Intent?
                        val data: Uri?
                        if (Utilities.isNuggetOrGreater()) {
                            intent = Intent(Intent.ACTION_INSTALL_PACKAGE)
                            data = FileProvider.getUriForFile(activity, fileProviderAuthority, file)
                        } else {
                            intent = Intent(Intent.ACTION_VIEW)
                            data = Uri.fromFile(file)
                        }
                        intent.setDataAndType(data, APPLICATION_PACKAGE_ARCHIVE)
                        // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the content URI;
                        // NEW_TASK is needed for starting into a separate task.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_GRANT_READ_URI_PERMISSION
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Any failure while building or launching the install intent falls back to
                        // opening the download URL.
                        launchUrl(url)
                    }
                } ?: launchUrl(url)
        }
    }

    private fun launchUrl(url: String) {
        // Exceptions are swallowed, for example when no activity can handle the URL.
        try {
            contextRef.get()?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (ignored: Exception) {
        }
    }

    companion object {
        /**
         * MIME type the package installer matches on.
         */
        private const val APPLICATION_PACKAGE_ARCHIVE = "application/vnd.android.package-archive"
        private const val FILE_NAME_FORMAT = "%s/%s.apk"
    }
}
