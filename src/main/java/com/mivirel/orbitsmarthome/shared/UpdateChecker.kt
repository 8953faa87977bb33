package com.mivirel.orbitsmarthome.shared

import android.app.Activity
import android.content.Context
import android.view.View
import com.mivirel.orbitsmarthome.OrbitApplication
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.networking.Networker
import com.mivirel.orbitsmarthome.shared.appUpdate.OrbitAppVersionData
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import java.lang.ref.WeakReference

/**
 * Checks if an update is available and launches a dialog when one is available.
 */
class UpdateChecker private constructor(
    activity: Activity?,
    /**
     * The listener to notify when update is rejected or not available.
     */
    private val onNotUpdatedListener: OnNotUpdatedListener?,
    /**
     * The debug logger to use.
     */
    private val logger: DebugLogger,
) {

    /**
     * The weak reference to the activity. From here we can get everything else.
     */
    private val activityWeakReference: WeakReference<Activity?>

    /**
     * Construct an update checker.
     *
     *
     * To construct an update checker, it simply requires an activity, and an optional listener to notify when
     * the update is rejected or not available.
     *
     * @param activity The activity
     * @param onNotUpdatedListener A listener to notify when the update is rejected or not available.
     * @param logger   The logger to use
     */
    init {
        activityWeakReference = WeakReference(activity)
    }

    /**
     * Checks if there is an update available by comparing version codes.
     */
    private fun checkForUpdateByVersionCode() {
        if (!isOnline(activityWeakReference.get())) {
            if (onNotUpdatedListener != null) {
                onNotUpdatedListener.onNotUpdated()
            }
            return
        }

        logger.log("RequestingAppVersions")

        Model.getInstance().requestAppVersions(object : Model.ModelNetworkCallback {
            override fun onNetworkRequestFinished(success: Boolean, error: String?) {
                logger.log("FinishedRequestingAppVersions$success")

                val model = Model.getInstance()
                val latestVersion = model.latestAppVersion
                // 375 is the version code of this build
                if (success && latestVersion != null && latestVersion.buildNumber > 375 && ignoredVersionCode != latestVersion.buildNumber) {
                    showDialogForNewVersion(latestVersion)
                } else if (onNotUpdatedListener != null) {
                    onNotUpdatedListener.onNotUpdated()
                }
            }
        })
    }

    /**
     * Get the version code of the version of the app that has been ignored. This is later used to avoid displaying
     * for an app update if it has been ignored.
     *
     * @return The version code of the version of the app that has been ignored
     */
    private val ignoredVersionCode: Int
        get() = PreferenceUtils.getInt(
            OrbitApplication.context,
            "IGNORED_VERSION_SHARED_PREFERENCES_KEY"
        )

    /**
     * Shows the dialog for a new version of the app.
     *
     * @param appVersionData The data of the app version to show the dialog for
     */
    private fun showDialogForNewVersion(appVersionData: OrbitAppVersionData) {
        val activity = activityWeakReference.get()
        if (activity != null) {
            OrbitAlertDialogBuilder(activity)
                .setTitle(R.string.update_checker_update_available_title)
                .setMessage(
                    activity.getString(
                        R.string.update_checker_update_available_message,
                        appVersionData.name
                    )
                )
                .addButton(
                    R.string.update_checker_update
                ) { update(appVersionData) }
                .addButton(R.string.update_checker_remind_later) {
                    if (onNotUpdatedListener != null) {
                        onNotUpdatedListener.onNotUpdated()
                    }
                }
                .addButton(R.string.update_checker_ignore) { ignoreUpdate(appVersionData) }
                .setCancelable(false)
                .hideCancelButton()
                .show()
        }
    }

    /**
     * Marks the app version as ignored. Then calls the listener to notify a version is ignored.
     *
     * @param appVersionData The data of the app version to mark as ignored
     */
    private fun ignoreUpdate(appVersionData: OrbitAppVersionData) {
        PreferenceUtils.writeInt(
            OrbitApplication.context,
            "IGNORED_VERSION_SHARED_PREFERENCES_KEY",
            appVersionData.buildNumber
        )
        if (onNotUpdatedListener != null) {
            onNotUpdatedListener.onNotUpdated()
        }
    }

    /**
     * Update the app with the latest version of the APK. This downloads the APK and
     * installs the APK on top of the current APK.
     *
     * @param appVersionData The data of the app version to install
     */
    private fun update(appVersionData: OrbitAppVersionData) {
        logger.log("DownloadingUpdate")
        downloadAndInstall(appVersionData.url)
    }

    /**
     * Download an app install from an APK url and install it.
     *
     * @param apkUrl The URL of the APK to download
     */
    private fun downloadAndInstall(apkUrl: String) {
        val activity: Activity? = activityWeakReference.get()
        if (!isOnline(activity)) {
            if (onNotUpdatedListener != null) {
                onNotUpdatedListener.onNotUpdated()
            }
            return
        }
        if (activity != null) {
            DownloadManager(
                activity,
                activity.applicationContext.packageName + ".provider", logger
            ).execute(apkUrl)
        }
    }

    /**
     * Listener to notify when an update is not applied.
     */
    interface OnNotUpdatedListener {
        /**
         * Notify when there is no update to be applied.
         */
        fun onNotUpdated()
    }

    /**
     * Interface to use for debug logging.
     */
    interface DebugLogger {
        /**
         * Log a message.
         *
         * @param logMessage The message to log
         */
        fun log(logMessage: String)
    }

    /**
     * The static methods to use.
     */
    companion object {
        /**
         * If we have already checked the version, only do once per app open.
         */
        private var sHasAlreadyCheckedVersionThisInstance: Boolean = false

        /**
         * Check for an update for the given activity. If there is no update, calls the onNotUpdatedListener.
         * If there is an update, then it shows a dialog to update the version. If update is rejected, calls the
         * onNotUpdatedListener.
         *
         * @param activity           The activity to display the dialog over
         * @param onNotUpdatedListener A listener to notify when the update is rejected or not available.
         */
        @Synchronized
        fun checkForUpdate(
            activity: Activity,
            onNotUpdatedListener: OnNotUpdatedListener?,
            logger: DebugLogger
        ): Boolean {
            // If we have already checked the version, only do once per app open.
            if (sHasAlreadyCheckedVersionThisInstance) {
                Utilities.logD("Already checked this version in this instance so returning.")
                logger.log("FinishedCheckForUpdateAlreadyInstalled")
                return true
            }
            sHasAlreadyCheckedVersionThisInstance = true

            // Do the check for version.
            val updateChecker = UpdateChecker(
                activity,
                onNotUpdatedListener,
                logger
            )
            updateChecker.checkForUpdateByVersionCode()
            return false
        }

        /**
         * Checks if the user is online.
         *
         * @return `true` if the user is online.
         */
        fun isOnline(context: Context?): Boolean {
            return Networker.isNetworkConnected(context)
        }
    }
}
