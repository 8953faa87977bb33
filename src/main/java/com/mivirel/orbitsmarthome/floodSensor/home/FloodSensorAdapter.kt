/*
 * Shows flood sensor cards in a RecyclerView from a private list that set replaces wholesale. Each
 * card binding gets the shared click callback. When exactly one sensor is held, the card spans the
 * full width; otherwise it keeps the width its layout gave it. Binding also picks a status icon
 * and loads the sensor image through Glide.
 */
package com.mivirel.orbitsmarthome.floodSensor.home

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewCardFloodSensorBinding
import com.mivirel.orbitsmarthome.floodSensor.home.callback.FloodSensorClickCallback
import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor

class FloodSensorAdapter(private val floodSensorClickCallback: FloodSensorClickCallback) :RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    private val mfloodSensors : ArrayList<FloodSensor> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val floodSensorCardBinding = ViewCardFloodSensorBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        floodSensorCardBinding.callback = floodSensorClickCallback
        // The holder records the card's default width before it may be changed.
        val holder = RecyclerHolder(floodSensorCardBinding)
        //if there's just one sensor make it take the entire view.
        if (itemCount == 1) {
            floodSensorCardBinding.floodSensorCardView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val sensor: FloodSensor = mfloodSensors[position]
        //cast holder to RecyclerHolder and set data
        (holder as RecyclerHolder).bind(sensor)
    }

    override fun getItemCount(): Int {
        return mfloodSensors.size
    }

    fun set(floodSensors: List<FloodSensor>) {
        // Replaces the entries already held. notifyDataSetChanged then rebinds every row because
        // no changed range is given.
        mfloodSensors.clear()
        mfloodSensors.addAll(floodSensors)
        notifyDataSetChanged()
    }

    inner class RecyclerHolder(private var viewBinding: ViewCardFloodSensorBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {

        private val floodSensorStatusImage: ImageView = viewBinding.floodSensorStatusImage
        /**
         * Read in the constructor, before onCreateViewHolder may switch the width to MATCH_PARENT,
         * so it keeps the layout's own width.
         */
        private val defaultWidth: Int = viewBinding.floodSensorCardView.layoutParams.width

        fun bind(floodSensor: FloodSensor) {
            // If set shrinks the list from two sensors to one, notifyDataSetChanged rebinds and
            // this turns the card to MATCH_PARENT. requestLayout is needed because editing
            // layoutParams in place does not by itself start a new layout.
            viewBinding.floodSensorCardView.layoutParams.width =
                if (itemCount == 1) ViewGroup.LayoutParams.MATCH_PARENT else defaultWidth
            viewBinding.floodSensorCardView.requestLayout()
            viewBinding.floodSensor = floodSensor
            setupImages(floodSensor)
        }

        private fun setupImages(floodSensor: FloodSensor){
            // An alert outranks a low battery, and a null battery level counts as not low.
            // Otherwise the icon is cleared, so a recycled holder drops the previous sensor's
            // icon.
            if (floodSensor.isInAlertState) floodSensorStatusImage.setImageResource(R.drawable.red_filled_alert)
            else if (floodSensor.batteryLevel?.isLow == true) floodSensorStatusImage.setImageResource(R.drawable.fs_yellow_filled_warning)
            else floodSensorStatusImage.setImageDrawable(null)

            // The request is tied to itemView. The default circle shows while loading, on failure,
            // and as the fallback when imageUrl is null.
            Glide.with(this.itemView)
                .load(floodSensor.imageUrl)
                .centerCrop()
                .placeholder(R.drawable.flood_sensor_circle_default)
                .error(R.drawable.flood_sensor_circle_default)
                .fallback(R.drawable.flood_sensor_circle_default)
                .into(viewBinding.floodSensorImage)

        }
    }
}
