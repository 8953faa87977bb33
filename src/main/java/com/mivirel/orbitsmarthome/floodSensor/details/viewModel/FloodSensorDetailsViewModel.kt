/*
 * Holds the state for a flood sensor details screen. It loads the sensor by its device id when
 * created, saves edits (room location, auto-shutoff, image) back through FloodSensorNetworker, and
 * can deauthorize the device. Results reach the view through LiveData. Edits act on the sensor
 * held in the ObservableField, so the view must call setFloodSensor before edit or deauth calls do
 * anything. The spinner adapter and location list are lateinit and must be assigned before the
 * location methods run.
 */
package com.mivirel.orbitsmarthome.floodSensor.details.viewModel

import android.graphics.Bitmap
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mivirel.orbitsmarthome.floodSensor.global.getEncodedImage
import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor
import com.mivirel.orbitsmarthome.floodSensor.networker.FloodSensorNetworker
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.utils.LocationHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class FloodSensorDetailsViewModel(private val deviceId: String) : ViewModel(),
    CompoundButton.OnCheckedChangeListener {
    val deAuthFloodSensorObservable = MutableLiveData<Boolean>()
    val floodSensorObservable = MutableLiveData<FloodSensor>()
    /**
     * Receives the update result only when updateFloodSensor is called with backPressed true, so a
     * save made on leaving the screen can be told apart from an ordinary save.
     */
    val floodSensorBackPressedObservable = MutableLiveData<FloodSensor>()

    private val viewModelJob = SupervisorJob()
    /**
     * Jobs launched here run on the main thread and stop when onCleared cancels viewModelJob.
     */
    private val uiScope = CoroutineScope(viewModelJob + Dispatchers.Main)
    var floodSensor: ObservableField<FloodSensor> = ObservableField()
    /**
     * Position where setCurrentLocation inserts a room location that is not yet in the list.
     */
    var firstIndex = 0
    lateinit var spinnerAdapter: ArrayAdapter<String>
    lateinit var predefinedLocations: MutableList<String>

    override fun onCleared() {
        super.onCleared()
        viewModelJob.cancel()
    }

    init {
        loadFloodSensor()
    }

    private fun loadFloodSensor() {
        uiScope.launch {
            val apiKey = Model.getInstance().getApiKey()
            val response = async { FloodSensorNetworker.loadFloodSensorAsync(apiKey, deviceId) }
            floodSensorObservable.postValue(response.await().body())
        }
    }

    fun updateFloodSensor(backPressed: Boolean = false) {
        uiScope.launch {
            // Returns without a network call when no sensor has been set yet.
            val floodSensor = floodSensor.get() ?: return@launch
            val apiKey = Model.getInstance().getApiKey()
            val response = async {
                FloodSensorNetworker.updateFloodSensorDeviceAsync(
                    apiKey,
                    deviceId,
                    floodSensor
                )
            }
            val updatedFloodSensor = response.await().body()
            if (backPressed) {
                floodSensorBackPressedObservable.postValue(updatedFloodSensor)
            } else {
                floodSensorObservable.postValue(updatedFloodSensor)
            }
        }
    }

    fun deAuthDevice() {
        uiScope.launch {
            floodSensor.get() ?: return@launch
            val apiKey = Model.getInstance().getApiKey()
            val response =
                async { FloodSensorNetworker.deAuthDeviceAsync(apiKey, deviceId) }

            deAuthFloodSensorObservable.postValue(response.await().isSuccessful)
        }
    }

    fun setCurrentLocation(floodSensor: FloodSensor, onExistingLocation: (Int) -> Unit) {
        // For example, if roomLocation is "Kitchen" and it is missing from the list with
        // firstIndex 0, it is inserted at index 0 and the callback is not called. If it is found
        // at index 3, the callback receives 3.
        val location = predefinedLocations.find { it == floodSensor.roomLocation }
        if (location == null) {
            // add this location to the locations list at firstIndex
            predefinedLocations.add(firstIndex, floodSensor.roomLocation)
        } else {
            onExistingLocation(predefinedLocations.indexOf(location))
        }
        spinnerAdapter.notifyDataSetChanged()
    }

    fun setRoomLocation(position: Int, onCustomOptionSelected: () -> Unit) {
        // The last list entry acts as the custom-location option, so selecting it hands control to
        // the caller instead of saving.
        if (position == predefinedLocations.lastIndex) {
            onCustomOptionSelected()
        } else {
            val floodSensor = floodSensor.get() ?: return
            // Sends an update only when the selected location differs, so selecting the current
            // location again costs no network call.
            if (floodSensor.roomLocation != predefinedLocations[position]) {
                floodSensor.roomLocation = predefinedLocations[position]
                updateFloodSensor()
            }
        }
    }

    fun addCustomLocation(text: CharSequence?) {
        // Null or whitespace-only text is ignored. Otherwise the trimmed text goes to the front of
        // the list and is saved through LocationHandler.
        text?.toString()?.trim()?.let {
            if (it.isNotEmpty()) {
                predefinedLocations.add(0, it)
                LocationHandler.saveLocation(it)
            }
        }
    }

    fun setFloodSensor(floodSensor: FloodSensor) {
        this.floodSensor.set(floodSensor)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val floodSensor = floodSensor.get()
        // Updates only when the switch state differs from the stored flag, so setting the switch
        // to the value it already holds sends nothing.
        if (floodSensor?.isAutoShutoff != isChecked && floodSensor != null) {
            floodSensor.isAutoShutoff = isChecked
            updateFloodSensor()
        }
    }

    fun setImage(image: Bitmap?) {
        image ?: return
        val floodSensor = floodSensor.get() ?: return
        // A null bitmap or missing sensor leaves everything unchanged. Otherwise the encoded image
        // is stored on the sensor and saved at once.
        floodSensor.imageData = getEncodedImage(image)
        updateFloodSensor()
    }
}
