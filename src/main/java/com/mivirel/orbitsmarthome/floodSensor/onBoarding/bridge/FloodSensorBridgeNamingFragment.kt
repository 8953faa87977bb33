/*
 * Lets the user name a flood sensor bridge during onboarding and choose its photo, storing both on
 * the activity view model's current bridge. Each resume resets the activity's next-click validity,
 * shows the current image and, if the bridge has no name yet, gives it the first numbered default
 * not already used. Both view models are activity-scoped, so their state is shared with other
 * fragments of the same activity. Next only pushes the device to the server when this screen's
 * name check and the activity's flag both pass.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.bridge

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorBridgeNamingBinding
import com.mivirel.orbitsmarthome.floodSensor.global.getEncodedImage
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.dialogs.PhotoPickerDialogFragment
import com.mivirel.orbitsmarthome.shared.viewBinding
import java.util.Locale

class FloodSensorBridgeNamingFragment : OrbitFragment(R.layout.fragment_flood_sensor_bridge_naming) {

    private val binding: FragmentFloodSensorBridgeNamingBinding by viewBinding(
        FragmentFloodSensorBridgeNamingBinding::bind
    )

    private lateinit var viewModel: BridgeNamingFragmentViewModel
    private lateinit var activityViewModel: FloodSensorOnBoardingActivityViewModel

    /**
     * Bound into the layout in onActivityCreated; onResume resets the activity-level flag checked
     * here.
     */
    private val nextCallback = object : FloodSensorOnBoardingCallback {
        override fun onClickNext() {
            if (viewModel.bridgeNameValid() && activityViewModel.onClickNextIsValid) {
                activityViewModel.updateCurrentDeviceOnServer()
            }
        }

        override fun onImageClick() {
            onUserImageClick()
        }
    }

    companion object {
        private const val BRIDGE_IMAGE_PICKER_FRAGMENT_TAG = "bridge_image_picker_fragment_tag"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Drop any existing Bluetooth device connection
        BluetoothDeviceFinder.getInstance().removeOnDeviceConnectionChangedListener(null)
        BluetoothDeviceFinder.getInstance().close()

        // Scoped to the activity, so name validity and image outlive this fragment instance.
        viewModel = ViewModelProvider(requireActivity())[BridgeNamingFragmentViewModel::class.java]
        activityViewModel = ViewModelProvider(requireActivity()
        )[FloodSensorOnBoardingActivityViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(binding.floodSensorBridgeNamingToolbar.root, R.string.flood_sensor_bridge_naming_title)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding.viewModel = viewModel
        binding.activityViewModel = activityViewModel
        binding.nextCallback = nextCallback
    }

    override fun onResume() {
        // Reset runs before setup on every resume, so each return to this screen rechecks next
        // from scratch.
        activityViewModel.resetOnClickNextValidity()
        setup()
        super.onResume()
    }

    private fun setup() {
        setViewModelImage()
        setDefaultName()
    }

    private fun setDefaultName() {
        val currentBridgeToOnBoard = activityViewModel.currentBridgeToOnBoard
        // An existing name, whether typed or assigned on an earlier resume, is never replaced by a
        // default.
        if (currentBridgeToOnBoard.name.isNotEmpty()) return

        // Combines names from bridges being onboarded and bridges already in the model. With n
        // names at most n defaults are taken, so trying numbers 1 to n+1 always finds a free one:
        // with three names, four candidates are tried.
        val allBridgeNamesInModel = (
            activityViewModel.bridgesToOnBoard.map { it.name } +
            Model.getInstance().allBridges.map { it.name }
        ).toList()

        // Pick the first numbered default name not already taken
        for (i in 1..allBridgeNamesInModel.size + 1) {
            val newName = getString(R.string.flood_sensor_bridge_name_default, i)
            if (!nameExistsInList(newName, allBridgeNamesInModel)) {
                currentBridgeToOnBoard.name = newName
                break
            }
        }

        // Reached only when the name started empty, so validity is computed for the new default.
        viewModel.setValidity(activityViewModel.currentBridgeToOnBoard.name)
    }

    // Compares names ignoring case and whitespace
    private fun nameExistsInList(newName: String, allBridgeNamesInModel: List<String>): Boolean {
        val locale = Locale.getDefault()
        // The list is normalised again for each candidate. For example, "My Bridge" and "mybridge"
        // both become "MYBRIDGE" and count as a match.
        return allBridgeNamesInModel.map { name ->
            name.toUpperCase(locale).replace("\\s".toRegex(), "")
        }            .contains(
            newName.toUpperCase(locale).replace("\\s".toRegex(), "")
        )

    }

    private fun setViewModelImage() {
        // Called on resume and after each successful pick.
        viewModel.image.set(activityViewModel.currentImage)
    }

    private fun onUserImageClick() {
        PhotoPickerDialogFragment.newInstance("Devices")
            .setOnPhotoPickedListener(object : PhotoPickerDialogFragment.OnPhotoPickedListener {
                override fun onPicked(image: Bitmap?) {
                    this@FloodSensorBridgeNamingFragment.setImage(image)
                }
            })
            .show(requireActivity().supportFragmentManager, BRIDGE_IMAGE_PICKER_FRAGMENT_TAG)
    }

    private fun setImage(image: Bitmap?) {
        // A null pick leaves the bridge's image unchanged.
        if (image == null) return
        // The picked image is stored encoded and the URL is cleared, so the bridge holds only the
        // new image.
        activityViewModel.currentBridgeToOnBoard.imageData = getEncodedImage(image)
        activityViewModel.currentBridgeToOnBoard.imageUrl = null
        setViewModelImage()
    }
}
