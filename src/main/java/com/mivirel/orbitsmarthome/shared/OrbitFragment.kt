/*
 * Base fragment that tracks its own lifecycle state and checks it before doing UI work.
 * onViewCreated and onDestroyView toggle a private isActive flag, and onPause and onResume toggle
 * isPaused. isFragmentActive combines isActive with the detach state and with whether the activity
 * is finishing or destroyed. Toasts, dialog dismissal, analytics screen reports and runOnUiThread
 * all do nothing when that check is false. The device id comes from the arguments, falling back to
 * the model's active timer id, and device resolves that id through the model. One progress dialog
 * and one toast are remembered, so later calls can replace or update them.
 */
package com.mivirel.orbitsmarthome.shared

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.Toast

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.mivirel.orbitsmarthome.OrbitApplication
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder

import java.lang.ref.WeakReference

open class OrbitFragment @JvmOverloads constructor(@LayoutRes contentLayoutId: Int = 0) :
    Fragment(contentLayoutId) {
    var isPaused: Boolean = false
    /**
     * Held weakly so the fragment does not keep the dialog alive; only the dialog most recently
     * shown by showIndeterminateDialog is tracked.
     */
    private var mUpdatingDialogRef: WeakReference<OrbitAlertDialogBuilder>? = null

    /**
     * Bundle.getString with a default returns the fallback both when DEVICE_ID_KEY is absent and
     * when it maps to null, so a missing bundle and a missing key behave the same.
     */
    open val deviceId: String?
        get() {
            val arguments = arguments
            return if (arguments == null) {
                Model.getInstance().activeTimerId
            } else {
                arguments.getString(DEVICE_ID_KEY, Model.getInstance().activeTimerId)
            }
        }

    /**
     * Looked up on every read, so it follows the current model and is null when no device matches
     * the id.
     */
    val device: Device?
        get() = Model.getInstance().getDeviceById(deviceId)


    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
        // Subclasses that return false from shouldAutoTrackScreen must call startScreen
        // themselves.
        if (shouldAutoTrackScreen()) startScreen()

    }


    /**
     * True only between onViewCreated and onDestroyView; it is one of the conditions in
     * isFragmentActive.
     */
    private var isActive = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isActive = true
    }

    override fun onDestroyView() {
        // Cleared before super so that guarded calls made during view teardown are already
        // skipped.
        isActive = false
        super.onDestroyView()
    }

    /**
     * parentFragmentManager throws IllegalStateException when the fragment has no manager, which
     * is turned into null here.
     */
    fun getFm(): FragmentManager? {
        try {
            return parentFragmentManager
        } catch (e: IllegalStateException) {
            return null
        }

    }

    /**
     * The same as [getFm], for callers that read it as a property.
     */
    val fm: FragmentManager?
        @JvmName("fragmentManagerOrNull") get() = getFm()

    @JvmOverloads
    fun startScreen(name: String = this.javaClass.simpleName) {
        // Reports the screen, named after the concrete class by default, only while the activity
        // is alive and the fragment is visible; the analytics instance may be null.
        val activity = this.activity ?: return
        if (isFragmentActive(activity) && this.isVisible) {
            OrbitApplication.firebaseAnalytics
                ?.setCurrentScreen(activity, name, name)
        }
    }

    fun dismissOrbitDialog(dialog: OrbitAlertDialogBuilder?) {
        if (isFragmentActive && dialog != null) {
            dialog.dismiss()
        }
    }

    fun dismissOrbitDialog(dialogRef: WeakReference<OrbitAlertDialogBuilder>?) {
        dismissOrbitDialog(dialogRef?.get())
    }

    /**
     * Does nothing when no context is attached. A null listener makes the dialog non-cancelable,
     * and any previously tracked progress dialog is dismissed first so at most one stays tracked.
     */
    fun showIndeterminateDialog(messageId: Int, listener: DialogInterface.OnCancelListener?) {
        if (context == null) return

        // Dismiss any previous progress dialogs
        dismissOrbitDialog(mUpdatingDialogRef)

        // Show new progress dialog
        val dialog = OrbitAlertDialogBuilder(requireContext())
        dialog.makeProgressDialog()
        dialog.setMessage(getString(messageId))
        if (listener == null) {
            dialog.setCancelable(false)
        }
        // The listener receives null instead of the dialog interface; when the listener is null,
        // cancelling is already disabled.
        dialog.setOnCancelListener { listener?.onCancel(null) }
        dialog.show()

        mUpdatingDialogRef = WeakReference(dialog)
    }

    // Set cancel listener to null to make this dialog non-cancelable.
    fun showUpdatingDialog(listener: DialogInterface.OnCancelListener?) {
        showIndeterminateDialog(R.string.updating, listener)
    }

    fun dismissUpdatingDialog() {
        dismissOrbitDialog(mUpdatingDialogRef)
    }

    val isFragmentActive: Boolean
        get() = isFragmentActive(activity)

    /**
     * All five conditions must hold: the activity exists, is neither finishing nor destroyed, and
     * the fragment is attached and has a live view.
     */
    fun isFragmentActive(activity: Activity? = this.activity): Boolean {
        return activity != null && !activity.isFinishing &&
                !activity.isDestroyed &&
                !isDetached &&
                isActive
    }

    fun setupToolbar(toolbar: Toolbar) {
        toolbar.setNavigationOnClickListener(
            FragmentNavigationOnClickListener(
                activity
            )
        )
    }

    fun setupToolbar(toolbar: Toolbar, titleId: Int) {
        toolbar.setTitle(titleId)
        setupToolbar(toolbar)
    }

    /**
     * Requires root to contain a Toolbar with id back_toolbar; otherwise the cast throws.
     */
    fun setupToolbar(root: View, titleId: Int) {
        setupToolbar(
            root.findViewById<View>(R.id.back_toolbar) as Toolbar,
            titleId
        )
    }

    private var toastBeingDisplayed: Toast? = null

    @JvmOverloads
    fun showToast(
        message: String,
        length: Int = Toast.LENGTH_LONG,
        updateExisting: Boolean = false
    ) {
        val activity: Activity = activity ?: return
        if (!isFragmentActive(activity)) return

        // A toast whose view is null counts as not shown, so a new toast is made.
        val alreadyShownToast = toastBeingDisplayed?.view?.isShown ?: false

        // With updateExisting true and the previous toast still on screen, only its text changes;
        // in every other case a new toast is created, shown and remembered.
        if (!alreadyShownToast || !updateExisting) {
            toastBeingDisplayed = Toast.makeText(activity.applicationContext, message, length)
            toastBeingDisplayed?.show()
        } else {
            toastBeingDisplayed?.setText(message)
        }
    }

    @JvmOverloads
    fun showToast(
        messageId: Int,
        length: Int = Toast.LENGTH_LONG,
        updateExisting: Boolean = false
    ) {
        val activity: Activity = activity ?: return
        if (!isFragmentActive(activity)) return

        val alreadyShownToast = toastBeingDisplayed?.view?.isShown ?: false

        if (!alreadyShownToast || !updateExisting) {
            toastBeingDisplayed = Toast.makeText(activity.applicationContext, messageId, length)
            toastBeingDisplayed?.show()
        } else {
            toastBeingDisplayed?.setText(messageId)
        }

    }

    // Passthrough to activity runOnUiThread method, fragment must be active to run
    fun runOnUiThread(runnable: Runnable) {
        val activity = activity ?: return
        if (isFragmentActive(activity)) {
            activity.runOnUiThread(runnable)
        }
    }
    fun runOnUiThread(runnable: () -> Unit)
    {
        val activity = activity ?: return;
        if (isFragmentActive(activity)) {
            activity.runOnUiThread{runnable()};
        }
    }

    /**
     * Called when back pressed. An OrbitFragment subclass should return true if the event is
     * handled, false otherwise.
     *
     * @return True if the event is handled, false otherwise
     */
    open fun onBackPressed(): Boolean {
        return false
    }

    open fun shouldAutoTrackScreen(): Boolean {
        return true
    }

    /**
     * Nothing happens when getFm returns null. The help page goes onto the back stack under
     * HELP_FRAGMENT_TAG so Back removes it, and commitAllowingStateLoss lets the commit go through
     * even after state has been saved.
     */
    fun showHelp(url: String, @IdRes containerViewId: Int) {
        // Add the help fragment on top of the given container
        val fm = getFm()
        fm?.beginTransaction()
            ?.setCustomAnimations(
                R.anim.slide_in_bottom,
                R.anim.slide_out_bottom,
                R.anim.slide_in_bottom,
                R.anim.slide_out_bottom
            )
            ?.add(containerViewId, OrbitWebViewFragment.newInstance(url) as Fragment, HELP_FRAGMENT_TAG)
            ?.addToBackStack(HELP_FRAGMENT_TAG)
            ?.commitAllowingStateLoss()
    }

    /**
     * Parses the receiver as HTML, using the flag-taking overload when Utilities.isNuggetOrGreater
     * is true and the single-argument one otherwise.
     */
    fun String.getTitle(): Spanned {
        return if (Utilities.isNuggetOrGreater()) {
            Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(this)
        }
    }

    companion object {
        const val HELP_FRAGMENT_TAG = "HELP_FRAGMENT_TAG"
        const val DEVICE_ID_KEY = "DEVICE_ID_KEY"
    }
}
