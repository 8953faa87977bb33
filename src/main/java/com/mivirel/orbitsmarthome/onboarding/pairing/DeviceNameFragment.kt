/*
 * Onboarding step that asks for a name for the device being paired (Model.pairingDevice) and lets
 * the user pick a photo for it. The name field is prefilled with the device's existing name or a
 * numbered default. Every edit to the text writes the name to the device and sends
 * Model.updateDevice quietly. The Next button does the same but shows a progress dialog and, once
 * the update callback runs, passes the name to the hosting activity, which must implement
 * OnDeviceNameCollectedListener. Photo picking first checks storage permission. When
 * PhotoPickerDialogFragment accepts a permission result, a flag defers showing the picker until
 * onResume.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.makeramen.roundedimageview.RoundedImageView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentDeviceNameBinding
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.DeviceUtils
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.ViewUtils
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.dialogs.PhotoPickerDialogFragment
import com.mivirel.orbitsmarthome.shared.utils.asPair
import com.mivirel.orbitsmarthome.shared.viewBinding

class DeviceNameFragment : OrbitFragment(R.layout.fragment_device_name), View.OnClickListener,
    TextWatcher {

  private val binding by viewBinding(FragmentDeviceNameBinding::bind)

  private var mOnDeviceNameCollectedListener: OnDeviceNameCollectedListener? = null

  /**
   * Set from onRequestPermissionsResult and consumed once in onResume.
   */
  private var mShouldShowPhotoPicker = false

  override fun onAttach(context: Context) {
    super.onAttach(context)

    // Attaching to a context that does not implement the listener throws ClassCastException at
    // once.
    mOnDeviceNameCollectedListener = context as? OnDeviceNameCollectedListener ?: run {
      throw ClassCastException("$context must implement OnDeviceNameCollectedListener.")
    }
  }

  override fun onDetach() {
    // Cleared here so that an update callback arriving after detach reaches no activity, because
    // notifyListener uses a safe call.
    mOnDeviceNameCollectedListener = null
    super.onDetach()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupToolbar(view, R.string.onboarding_device_toolbar)

    // Set listeners.
    binding.apply {
      propertyPhotoPicker.setOnClickListener(this@DeviceNameFragment)
      nextButton.setOnClickListener(this@DeviceNameFragment)
    }

    // Add the generic device name to the editText
    val deviceNameEditText: TextView = binding.deviceNameTextField
    val model = Model.getInstance()
    val device = model.pairingDevice
    val originalDeviceName = device?.name
    if (originalDeviceName?.isNotEmpty() == true) {
      deviceNameEditText.text = originalDeviceName
    } else {
      device?.let {
        val allDevices = Model.getInstance().allDevices
        // With no stored name, the device type's default name is numbered against all known
        // devices.
        val numberedName = DeviceUtils.getNumberedString(
            allDevices, getString(device.defaultDeviceName))
        deviceNameEditText.text = numberedName
      }
    }

    // Set the title label
    val deviceType = device?.deviceType ?: 0
    val deviceTypeStringId = DeviceUtils.getDeviceTypeStringResource(deviceType)
    binding.titleLabel.text = getString(
      R.string.device_name_prompt,
      getString(deviceTypeStringId))

    // Sets listener for changing Text
    deviceNameEditText.addTextChangedListener(this)
  }

  override fun onResume() {
    super.onResume()

    // The picker image is reloaded from the pairing device only when both the device and this
    // fragment's view are non-null.
    asPair(Model.getInstance().pairingDevice, view)?.apply {
      val device = this.first ?: return@apply
      val view = this.second ?: return@apply

      binding.propertyPhotoPicker.loadBitmap(device)
    }

    if (mShouldShowPhotoPicker) {
      // The flag is cleared before getPhoto, so the picker opens once per accepted permission
      // result.
      mShouldShowPhotoPicker = false
      getPhoto()
    }
  }

  override fun onRequestPermissionsResult(requestCode: Int,
                                          permissions: Array<String?>,
                                          grantResults: IntArray) {
    if (PhotoPickerDialogFragment.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)) {
      mShouldShowPhotoPicker = true
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
  }

  override fun onClick(view: View) {
    when (view.id) {
      // When the permission check returns false, no picker opens now.
      R.id.property_photo_picker -> if (PhotoPickerDialogFragment.checkStoragePermission(this)) {
        getPhoto()
      }
      R.id.next_button -> confirmDeviceName(true /*shouldNotifyCallback*/)
      else -> {
      }
    }
  }

  override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
  override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
  override fun afterTextChanged(s: Editable) {
    // Each keystroke saves the name without a dialog and without notifying the listener. An empty
    // field shows the invalid-name toast, even when the user is only deleting text.
    confirmDeviceName(false /*shouldNotifyCallback*/)
  }

  private fun getPhoto() {
    // Returns without showing anything when the fragment is not active.
    if (!isFragmentActive()) {
      return
    }

    // Pick photo
    try {
      val photoPickerFragment: PhotoPickerDialogFragment =
        PhotoPickerDialogFragment.newInstance("Pairing").setOnPhotoPickedListener(
          object : PhotoPickerDialogFragment.OnPhotoPickedListener {

            override fun onPicked(image: Bitmap?) {
              // A null image is ignored. Otherwise the image is stored on the pairing device, and
              // the picker is refreshed only if the view still exists.
              image?.let {
                val model = Model.getInstance()
                val device = model.pairingDevice
                device?.image = image
                view?.apply {
                  binding.propertyPhotoPicker.loadBitmap(device)
                }
              }
            }
          })
      photoPickerFragment.show(requireActivity().supportFragmentManager, "photoPicker")
    } catch (ex: Exception) {}
  }

  /**
   * A null device shows the placeholder drawable instead of a device image.
   */
  private fun RoundedImageView.loadBitmap(device: Device?) {
    if (device != null) {
      ViewUtils.setDeviceImage(this@DeviceNameFragment, this, device)
    } else {
      setImageResource(R.drawable.device_image_placeholder)
    }
  }

  private fun confirmDeviceName(shouldNotifyCallback: Boolean) {
    view?.apply {
      val deviceName = binding.deviceNameTextField.text.toString()
      if (deviceName.isEmpty()) {
        Toast.makeText(requireActivity().applicationContext,
            getString(R.string.device_name_invalid), Toast.LENGTH_SHORT).show()
        return
      }
      // A dialog is built on every call but shown only for the Next path; the update callback
      // dismisses it in either case.
      val dialog = OrbitAlertDialogBuilder(requireContext())
      dialog.makeProgressDialog()
      dialog.setCancelable(false)
      dialog.setMessage(R.string.updating)
      if (shouldNotifyCallback) dialog.show()

      val model = Model.getInstance()
      val device = model.pairingDevice
      if (device != null) {
        device.name = deviceName
        Model.getInstance().updateDevice(device, object : Model.ModelNetworkCallback {
          override fun onNetworkRequestFinished(success: Boolean, message: String?) {
            // The success flag and message are ignored, so Next hands the name to the listener
            // even when the update fails.
            dismissOrbitDialog(dialog)
            notifyListener(shouldNotifyCallback, deviceName)
          }
        })
      } else {
        // With no pairing device nothing is sent over the network, and the listener gets the name
        // at once.
        notifyListener(shouldNotifyCallback, deviceName)
      }
    }
  }

  private fun notifyListener(shouldNotifyCallback: Boolean, deviceName: String) {
    // Only the Next path (shouldNotifyCallback true) reaches the activity.
    if (shouldNotifyCallback) mOnDeviceNameCollectedListener?.onDeviceNameCollected(deviceName)
  }

  companion object {
    @JvmStatic
    fun newInstance(): DeviceNameFragment {
      // The fragment is given an empty arguments bundle; nothing is read from it here.
      return DeviceNameFragment().apply {
        arguments = Bundle()
      }
    }
  }

    /** Interface to alert if the device name has been collected. */
  fun interface OnDeviceNameCollectedListener {
        /**
         * Called when the device name is collected.
         *
         * @param deviceName the device name.
         */
        fun onDeviceNameCollected(deviceName: String)
    }
}
