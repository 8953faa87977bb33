/*
 * Lets the user name a flood sensor during onboarding and choose its picture, working on the
 * device record held by the activity-scoped view model. The fragment-scoped view model tracks
 * whether the name is valid and which image to show, and the layout is bound to both view models
 * and to the next callback. On each resume, the image and name validity are reloaded from the
 * shared device. Picking a photo rewrites the device's image data and clears its URL. Pressing
 * next sends the device to the server only when both the name check and the activity's next flag
 * pass.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.name

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.lifecycle.ViewModelProvider

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorNamingBinding
import com.mivirel.orbitsmarthome.floodSensor.global.getEncodedImage
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.dialogs.PhotoPickerDialogFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class FloodSensorNameFragment : OrbitFragment(R.layout.fragment_flood_sensor_naming) {

    private val binding: FragmentFloodSensorNamingBinding by viewBinding(FragmentFloodSensorNamingBinding::bind)
    private lateinit var viewModel: FloodSensorNameFragmentViewModel
    private lateinit var activityViewModel : FloodSensorOnBoardingActivityViewModel
    /**
     * Both checks must pass, so a blank name or a false activity flag means nothing is sent to the
     * server.
     */
    private val nextCallback = object : FloodSensorOnBoardingCallback{
        override fun onClickNext() {
            if (viewModel.floodSensorNameValid() && activityViewModel.onClickNextIsValid){
                activityViewModel.updateCurrentDeviceOnServer()
            }
        }

        override fun onImageClick() {
            onUserImageClick()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this)[FloodSensorNameFragmentViewModel::class.java]
        // Scoped to the activity, so the device record outlives this fragment and is shared with
        // anything else that asks the activity's provider.
        activityViewModel = requireActivity().run {
            ViewModelProvider(this)[FloodSensorOnBoardingActivityViewModel::class.java]
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        (binding.floodSensorNamingToolbar).title =  getString(R.string.flood_sensor_bridge_naming_title)
        setupToolbar(binding.floodSensorNamingToolbar)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Assigned after onCreate has created both view models, because the layout expressions
        // read them.
        binding.viewModel = viewModel
        binding.activityViewModel = activityViewModel

        binding.nextCallback = nextCallback
    }

    override fun onResume() {
        // Runs before super.onResume, so validity is re-derived from the stored name each time; an
        // empty stored name shows the required-field error and blocks next.
        setup()
        super.onResume()

        activityViewModel.resetOnClickNextValidity()
    }

    private fun setup(){
        setViewModelImage()
        setDefaultName()
    }

    private fun setDefaultName(){
        viewModel.setValidity(activityViewModel.currentFloodSensorToOnBoard.name)
    }

    private fun setViewModelImage(){
        // The URL takes precedence over the encoded data, which is why setImage nulls the URL
        // after storing new data.
        viewModel.image.set(
            activityViewModel.currentFloodSensorToOnBoard.imageUrl
                ?: activityViewModel.currentFloodSensorToOnBoard.imageData
        )
    }

    private fun onUserImageClick() {
        PhotoPickerDialogFragment.newInstance("Devices")
            .setOnPhotoPickedListener { image -> setImage(image) }
            .show(requireActivity().supportFragmentManager, FLOOD_SENSOR_IMAGE_PICKER_FRAGMENT_TAG)
    }

    private fun setImage(image: Bitmap?) {
        // A null bitmap leaves the current device image untouched.
        if (image == null)
            return

        // Update the device icon

        val circularBitmap = RoundedBitmapDrawableFactory.create(resources, image)
        circularBitmap.cornerRadius = resources.getDimension(R.dimen.device_list_timer_image_corner_radius)

        // Clearing the URL on the following line lets setViewModelImage fall through to this new
        // encoded data.
        activityViewModel.currentFloodSensorToOnBoard.imageData = getEncodedImage(circularBitmap.bitmap)
        activityViewModel.currentFloodSensorToOnBoard.imageUrl = null
        setViewModelImage()
    }

    companion object{
        private const val FLOOD_SENSOR_IMAGE_PICKER_FRAGMENT_TAG = "flood_sensor_image_picker_fragment_tag"

    }
}
