/*
 * Builds a styled alert dialog from one inflated layout binding, which chained setters change
 * directly before create() wraps it in an AlertDialog. create() detaches the root view from any
 * earlier dialog, applies the stored cancelable flag, reattaches the saved button click listeners
 * and records when the dialog appears. A click on an added button logs timing analytics, runs the
 * caller's listener, then dismisses unless overrideDismiss is set. The built-in cancel button and
 * a system cancel both run the cancel callback and then dismiss. onDismiss strips the listeners
 * and forwards to the dismiss listener. Context and dialog are held weakly, so calls that need
 * them do nothing once those are gone.
 */
package com.mivirel.orbitsmarthome.shared.dialogs

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.DialogAlertOrbitBinding
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.shared.Analytics
import com.mivirel.orbitsmarthome.shared.AnswerCustomEvent

import java.lang.ref.WeakReference

import org.joda.time.DateTime

/**
 * The three optional strings only label analytics events, both when the dialog is shown and when a
 * button is pressed.
 */
class OrbitAlertDialogBuilder(context: Context,
                              private var alertContext: String? = null,
                              private var alertType: String? = null,
                              private var alertDetails: String? = null) : DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener {

    /**
     * Inflated once with no parent and reused by every create() call, so settings made before a
     * create carry over to later dialogs.
     */
    private val binding: DialogAlertOrbitBinding = DialogAlertOrbitBinding.inflate(LayoutInflater.from(context), null, false)

    private val contextRef = WeakReference(context)
    /**
     * Set by create() and cleared by dismiss(); while it is null, isShowing is false and
     * findViewById returns null.
     */
    private var dialogRef : WeakReference<AlertDialog>? = null

    private var onCancelListener : (() -> Unit)? = null
    private var dismissListener : (DialogInterface.OnDismissListener)? = null

    private var cancelable = true
    private var overrideDismiss = false

    /**
     * Stays null until the dialog has been shown, and button analytics are skipped while it is
     * null.
     */
    private var startShowTime : DateTime? = null

    /**
     * Kept because onDismiss clears every button's click listener, and create() must restore them
     * if the builder is shown again.
     */
    private val buttonListeners = mutableListOf<Pair<View, View.OnClickListener>>()

    init {
        binding.orbitDialogMessage.movementMethod = ScrollingMovementMethod()
        // This class's onClick handles the cancel button and routes it to the same cancel path as
        // a system cancel.
        binding.orbitDialogCancel.setOnClickListener(this)
    }

    private fun newButton() : Button? {
        // Returns null once the context has been collected, and addButton(Int) then returns
        // without adding a button.
        return contextRef.get()?.let { c ->
            when (binding.orbitDialogButtonContainer.childCount) {
                0 -> LayoutInflater.from(c).inflate(R.layout.dialog_button_primary, null) as Button
                1 -> LayoutInflater.from(c).inflate(R.layout.dialog_button_secondary, null) as Button
                else -> LayoutInflater.from(c).inflate(R.layout.dialog_button_text, null) as Button
            }
        }
    }

    fun setCancelable(cancelable: Boolean): OrbitAlertDialogBuilder {
        this.cancelable = cancelable
        // The same flag is passed to AlertDialog.Builder in create(), so false blocks both this
        // button and a system cancel.
        binding.orbitDialogCancel.isEnabled = cancelable
        binding.orbitDialogCancel.setTextColor(
                OrbitCache.Colors.getColor(contextRef.get(), if (cancelable) R.color.white else R.color.disabled_gray))
        return this
    }

    fun setOverrideDismiss(overrideDismiss: Boolean): OrbitAlertDialogBuilder {
        this.overrideDismiss = overrideDismiss
        return this
    }

    fun setTitle(titleStringId: Int): OrbitAlertDialogBuilder {
        // If the context is gone this passes null, which still shows the title bar with empty
        // text.
        return setTitle(contextRef.get()?.getString(titleStringId))
    }

    fun setTitleGravity(gravity: Int) : OrbitAlertDialogBuilder {
        binding.orbitDialogTitle.gravity = gravity
        return this
    }

    fun hideTitleBar(): OrbitAlertDialogBuilder {
        binding.titleBar.visibility = View.GONE
        return this
    }

    private fun displayProgressAnimation(display: Boolean): OrbitAlertDialogBuilder {
        binding.orbitDialogProgressAnimation.visibility = if (display) View.VISIBLE else View.GONE
        return this
    }

    private fun setProgressAnimation(anim: Int): OrbitAlertDialogBuilder {
        binding.orbitDialogProgressAnimation.setAnimation(anim)
        return this
    }

    /**
     * Sets the title bar to GONE, hides the progress bar, and loads an animation for display
     */
    fun makeProgressDialog(animation: Int? = null): OrbitAlertDialogBuilder {
        hideTitleBar()
        displayProgressAnimation(true)
        displayProgressBar(false)
        animation?.let { setProgressAnimation(it) }
        return this
    }

    private fun displayProgressBar(display: Boolean): OrbitAlertDialogBuilder {
        binding.orbitDialogProgressBar.visibility = if (display) View.VISIBLE else View.GONE
        return this
    }

    fun setProgressBarIndeterminate(indeterminate: Boolean, max: Int? = null): OrbitAlertDialogBuilder {
        binding.orbitDialogProgressBar.isIndeterminate = indeterminate
        if (indeterminate) {
            binding.orbitDialogProgressBarText.visibility = View.GONE
        } else {
            // With no max given a determinate bar uses 100. The call also resets progress to 0 and
            // clears the text.
            setProgressBarMaxStatus(max ?: 100)
            binding.orbitDialogProgressBarText.visibility = View.VISIBLE
        }
        return this
    }

    fun setProgressBarMaxStatus(max: Int) : OrbitAlertDialogBuilder {
        binding.orbitDialogProgressBar.max = max
        updateProgressBarStatus(0)
        return this
    }

    /**
     * @param status just the new progressBar status
     * @param progressString the string to display next to the progress bar - defaults to an empty string
     */
    fun updateProgressBarStatus(status: Int, progressString: String? = null) : OrbitAlertDialogBuilder {
        binding.orbitDialogProgressBar.progress = status
        binding.orbitDialogProgressBarText.text = progressString ?: ""
        return this
    }

    /**
     * @return the max status of the progress bar
     */
    val progressBarMax: Int
        get() = binding.orbitDialogProgressBar.max

    /**
     * @return the current status of the progress bar
     */
    val progressBarStatus: Int
        get() = binding.orbitDialogProgressBar.progress

    fun makeProgressBar(indeterminate: Boolean): OrbitAlertDialogBuilder {
        hideTitleBar()
        displayProgressBar(true)
        displayProgressAnimation(false)
        // No max is passed, so a determinate bar ends up with max 100 and progress 0.
        setProgressBarIndeterminate(indeterminate)
        return this
    }

    fun setTitle(title: String?): OrbitAlertDialogBuilder {
        // Setting a title always makes the title bar visible again, even after hideTitleBar or a
        // make*Progress call.
        binding.orbitDialogTitle.text = title ?: ""
        binding.orbitDialogTitle.visibility = View.VISIBLE
        binding.titleBar.visibility = View.VISIBLE
        return this
    }

    fun setMessage(messageStringId: Int): OrbitAlertDialogBuilder {
        binding.orbitDialogMessage.setText(messageStringId)
        binding.orbitDialogMessage.visibility = View.VISIBLE
        return this
    }

    fun setMessage(message: String): OrbitAlertDialogBuilder {
        binding.orbitDialogMessage.text = message
        binding.orbitDialogMessage.visibility = View.VISIBLE
        return this
    }

    fun setMessageGravity(gravity: Int) : OrbitAlertDialogBuilder {
        binding.orbitDialogMessage.gravity = gravity
        return this
    }

    fun setContentView(customView: View): OrbitAlertDialogBuilder {
        // Views are appended, so repeated calls stack custom views in the holder instead of
        // replacing them.
        binding.orbitDialogContentHolder.addView(customView)
        return this
    }

    fun setContentView(customView: Int): OrbitAlertDialogBuilder {
        contextRef.get()?.let { context->
            LayoutInflater.from(context).inflate(customView, binding.orbitDialogContentHolder)
        }
        return this
    }

    /**
     * Set the button container orientation.
     * @param orientation the new orientation. Can be any of the following:
     *  @see LinearLayout.HORIZONTAL
     *  @see LinearLayout.VERTICAL
     */
    fun setButtonLayoutOrientation(orientation: Int) : OrbitAlertDialogBuilder {
        binding.orbitDialogButtonContainer.orientation = orientation
        return this
    }

    fun hideCancelButton() : OrbitAlertDialogBuilder {
        return showCancel(false)
    }

    fun showCancel(shouldShow: Boolean) : OrbitAlertDialogBuilder {
        binding.orbitDialogCancel.visibility = if (shouldShow) View.VISIBLE else View.GONE
        return this
    }

    fun addButton(buttonStringId: Int, clickListener: View.OnClickListener?): OrbitAlertDialogBuilder {
        return newButton()?.let{
            it.setText(buttonStringId)
            addButton(it, clickListener)
        } ?: this
    }

    fun addButton(button: View?, clickListener: View.OnClickListener?): OrbitAlertDialogBuilder {
        button?.let { v->
            val buttonListener = View.OnClickListener { view->
                try {
                            this.startShowTime?.let { startTime ->
                                val message = (view as TextView).text.toString()
                                val now = DateTime.now()
                                // Example: shown at 10.000 s and pressed at 12.500 s gives 2500 /
                                // 1000f = 2.5 seconds.
                                AnswerCustomEvent.postAlertEvent(
                                    secondsToPress = (now.millis - startTime.millis) / 1000f,
                                    alertContext = alertContext,
                                    alertType = alertType,
                                    alertDetails = alertDetails,
                                    buttonLabel = message
                                )
                                Analytics.logButtonPress(message)
                            }
                    }catch (e: Exception){}
                clickListener?.onClick(view)
                // With overrideDismiss set, the dialog stays open and the caller's listener must
                // dismiss it.
                if (!overrideDismiss) {
                    this.dismiss()
                }
            }
            v.setOnClickListener(buttonListener)
            buttonListeners.add(v to buttonListener)

            binding.orbitDialogButtonContainer.visibility = View.VISIBLE
            // Inserting at index 0 puts each new button before the earlier ones. With three
            // buttons added, the order is text, secondary, primary.
            binding.orbitDialogButtonContainer.addView(v, 0)
        }

        return this
    }

    /**
     * Pass a function to be called when the dialog is canceled.
     */
    fun setOnCancelListener(listener: () -> Unit): OrbitAlertDialogBuilder {
        onCancelListener = listener
        return this
    }

    /**
     * Add a dismiss listener with a listener that will be called after the alert is dismissed.
     */
    fun setDismissListener(listener: DialogInterface.OnDismissListener) : OrbitAlertDialogBuilder {
        dismissListener = listener
        return this
    }

    fun show(): OrbitAlertDialogBuilder {
        // Guards against stacking a second dialog over a visible one that uses the same binding.
        if (isShowing) {
            return this
        }
        create().show()
        val extras = Bundle()
        extras.putString("Context", alertContext)
        extras.putString("Detail", alertDetails)
        extras.putString("Type", alertType)
        Analytics.logEvent("DialogShown", extras)
        return this
    }

    val isShowing: Boolean
        get() = dialogRef?.get()?.isShowing ?: false

    fun create(): AlertDialog {
        (binding.root.parent as? ViewGroup)?.removeView(binding.root)
        val context = contextRef.get()
        // Throws if the context has already been collected.
        val dialog = AlertDialog.Builder(context!!, R.style.Theme_App_AlertDialog_NoBackground)
        dialog.setCancelable(cancelable)
        dialog.setView(binding.root)

        dialog.setOnCancelListener(this)
        dialog.setOnDismissListener(this)
        // Restores the listeners that onDismiss cleared.
        for ((button, listener) in buttonListeners) {
            button.setOnClickListener(listener)
        }

        val alertDialog = dialog.create()
        dialogRef = WeakReference(alertDialog)
        alertDialog.setOnShowListener {
            // Marks the start for the button-press timing computed in addButton.
            startShowTime = DateTime.now()
        }
        return alertDialog
    }

    override fun onCancel(dialog: DialogInterface) {
        onCancel()
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        val dialog = dialogRef?.get()
        // Clearing these stops the dialog from calling back into this builder again after
        // dismissal.
        dialog?.setOnDismissListener(null)
        dialog?.setOnCancelListener(null)
        dialog?.setOnShowListener(null)
        val buttonCount = binding.orbitDialogButtonContainer.childCount
        for (it in 0 until buttonCount) {
            // Goes by container child index, so it clears every child, including buttons added
            // through addButton.
            binding.orbitDialogButtonContainer.getChildAt(it)?.setOnClickListener(null)
        }
        // Runs after the cleanup, so the caller sees the dialog already detached from this
        // builder.
        dismissListener?.onDismiss(dialogInterface)
    }

    fun dismiss() {
        // Dismissing fires onDismiss. The reference is then dropped so isShowing becomes false.
        dialogRef?.get()?.dismiss()
        dialogRef = null
    }

    fun findViewById(id: Int): View? {
        val dialog = dialogRef?.get()
        return dialog?.findViewById(id)
    }

    fun showLoading() {
        binding.orbitDialogLoading.visibility = View.VISIBLE
        // Fades the content out and the loading view in, both over 500 ms.
        binding.orbitDialogContentHolder.animate().setDuration(500).alpha(0.0f)
        binding.orbitDialogLoading.animate().setDuration(500).alpha(1.0f)
    }

    fun hideLoading() {
        // The loading view is set to GONE at once, so its fade-out is not visible. Only the
        // content fade-in shows, at the default duration.
        binding.orbitDialogLoading.visibility = View.GONE
        binding.orbitDialogContentHolder.animate().alpha(1.0f)
        binding.orbitDialogLoading.animate().alpha(0.0f)
    }

    fun disableButton(index: Int): OrbitAlertDialogBuilder {
        enableButton(index, false)
        return this
    }

    fun enableButton(index: Int): OrbitAlertDialogBuilder {
        enableButton(index, true)
        return this
    }

    fun enableButton(index: Int, enabled: Boolean): OrbitAlertDialogBuilder {
        // The index counts from the front of the container, so 0 is the most recently added
        // button. An index out of range gets null and changes nothing.
        binding.orbitDialogButtonContainer.getChildAt(index)?.isEnabled = enabled
        return this
    }

    override fun onClick(v: View) {
        if (v is TextView) {
            // Only the cancel button is bound to this listener, so the logged label is that
            // button's text.
            Analytics.logButtonPress(v.text.toString())
        }
        onCancel()
    }

    private fun onCancel() {
        // The callback runs before dismiss(), so the cancel listener fires before the dismiss
        // listener.
        onCancelListener?.invoke()
        dismiss()
    }

}
