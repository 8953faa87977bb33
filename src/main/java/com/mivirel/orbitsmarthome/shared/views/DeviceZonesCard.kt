/*
 * Renders one device row (image, name, MAC text and station count) plus one of four trailing
 * controls chosen by selectionType, and forwards user actions to a single
 * OnSelectedChangedListener. Each public property setter writes straight into the inflated binding
 * views, so assigning a property is how the display changes. Construction runs init, which first
 * applies any XML attributes through those same setters and then wires the checkbox, the move icon
 * and the action cell to the listener. The listener field is read each time an event occurs, so it
 * can be assigned or replaced any time after construction.
 */
package com.mivirel.orbitsmarthome.shared.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.DeviceZonesCardBinding
import com.mivirel.orbitsmarthome.model.OrbitCache

class DeviceZonesCard : FrameLayout {

    /**
     * Callbacks the card raises: checkbox state changes, a finger going down on the move icon, and
     * debounced taps on the action cell.
     */
    interface OnSelectedChangedListener{
        fun onSelectedChanged(selected: Boolean)
        fun onMoveStarted()
        fun onClick()
    }

    enum class SelectionType {
        RADIO,
        CHECK,
        HAMBURGER,
        ADD;

        companion object {
            /**
             * Maps a stored integer attribute back to a constant by ordinal, e.g. 2 gives
             * HAMBURGER; any value outside 0..3 throws, so XML values must follow the declaration
             * order here.
             */
            fun valueOf(ordinal: Int): SelectionType {
                return values().find { it.ordinal == ordinal } ?: throw RuntimeException("No SelectionType defined: $ordinal")
            }
        }
    }

    /**
     * Inflates the layout and attaches it to this card; every setter below writes into these
     * views.
     */
    private val binding = DeviceZonesCardBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Time of the last tap on the action cell, in elapsedRealtime milliseconds, used for the 250
     * ms debounce.
     */
    var lastClickedInstance: Long = 0
    /**
     * The initializer does not run the setter, so this default only reaches the view when
     * parseAttributes reassigns it.
     */
    var deviceImage: Drawable? = OrbitCache.Drawables.getDrawable(context, R.drawable.ic_wt25)
        set(value) {
            binding.deviceImage.setImageDrawable(value)
            field = value
        }

    var deviceName: String = ""
        set(value) {
            binding.deviceName.text = resources.getString(R.string.device_name, value)
            // An empty name hides the text view instead of showing the bare formatted resource.
            binding.deviceName.visibility = (if (value.isNotEmpty()) View.VISIBLE else View.GONE)
            field = value
        }

    var deviceMac: String = ""
        set(value) {
            binding.deviceMac.text = resources.getString(R.string.device_mac, value)
            binding.deviceMac.visibility = (if (value.isNotEmpty()) View.VISIBLE else View.GONE)
            field = value
        }

    var deviceStationCount: Int = 0
        set(value) {
            binding.deviceStations.text = resources.getString(R.string.device_stations_header, value.toString())
            // A count of 0 hides the stations line; any other value, including a negative one,
            // shows it.
            binding.deviceStations.visibility = if (value != 0) View.VISIBLE else View.GONE
            field = value
        }

    var selectionType: SelectionType = SelectionType.RADIO
        set(value) {
            setSelectionTypeVisible(value)
            field = value
        }

    /**
     * Drives both buttons whichever one is visible; when the value differs, setting the checkbox
     * also fires its change listener, so the card's listener hears programmatic changes as well as
     * taps.
     */
    var cardSelected: Boolean = false
        set(value) {
            binding.checkBox.isChecked = value
            binding.radioButton.isChecked = value
            field = value
        }

    var onSelectedChangedListener: OnSelectedChangedListener? = null

    constructor(context: Context) : super(context) {
        // With no TypedArray, parseAttributes returns at once, so no setter runs and the views
        // keep whatever the layout inflated.
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context.theme.obtainStyledAttributes(attrs, R.styleable.DeviceZonesCard, 0, 0))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context.theme.obtainStyledAttributes(attrs, R.styleable.DeviceZonesCard, defStyleAttr, 0))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ){
        init(context.theme.obtainStyledAttributes(attrs, R.styleable.DeviceZonesCard, defStyleAttr, defStyleRes))
    }

    private fun init(attributes: TypedArray?) {
        parseAttributes(attributes)

        // Only the checkbox reports changes; the radio button has no listener here.
        binding.checkBox.setOnCheckedChangeListener { compoundButton, isChecked ->
            onSelectedChangedListener?.onSelectedChanged(isChecked)
        }

        binding.moveIcon.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // Only ACTION_DOWN is consumed and reported as a move start; every later event in
                // the gesture returns false.
                return when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {

                        onSelectedChangedListener?.onMoveStarted()
                        true
                    }
                    else -> {
                        false
                    }
                }
            }
        })

        binding.zoneActionCell.setOnClickListener(object: OnClickListener{
            override fun onClick(view: View?) {
                // Ignore clicks that follow the previous one within 250 ms
                if (SystemClock.elapsedRealtime() - lastClickedInstance >= 250) {
                    onSelectedChangedListener?.onClick()
                }
                // The timestamp is updated even when a tap is ignored, so steady tapping stays
                // suppressed: taps at 1000, 1200 and 1400 ms fire only the first, because each gap
                // is 200 ms.
                lastClickedInstance = SystemClock.elapsedRealtime()
            }
        })

    }

    private fun parseAttributes(attributes: TypedArray?) {
        // Each read falls back to the current value, so the setter still runs and pushes that
        // default into the views; e.g. a missing station count reassigns 0 and hides the stations
        // line.
        attributes ?: return
        try {
            deviceImage = attributes.getDrawable(R.styleable.DeviceZonesCard_dz_deviceimageview) ?: deviceImage
            deviceName = attributes.getString(R.styleable.DeviceZonesCard_dz_devicename) ?: deviceName
            deviceMac = attributes.getString(R.styleable.DeviceZonesCard_dz_devicemacaddress) ?: deviceMac
            deviceStationCount = attributes.getInt(R.styleable.DeviceZonesCard_dz_devicestations, deviceStationCount)
            selectionType = SelectionType.valueOf(attributes.getInt(R.styleable.DeviceZonesCard_dz_selectiontype, selectionType.ordinal))
        } finally {
            // In finally so the array is released even when SelectionType.valueOf throws on a bad
            // ordinal.
            attributes.recycle()
        }
    }

    private fun setSelectionTypeVisible(type: SelectionType) {
        // Every branch shows one control and hides the other three, so switching type never leaves
        // two visible.
        when (type) {
            SelectionType.CHECK -> {
                binding.checkBox.visibility = View.VISIBLE
                binding.radioButton.visibility = View.GONE
                binding.moveIcon.visibility = View.GONE
                binding.zoneActionCell.visibility = View.GONE
            }
            SelectionType.RADIO -> {
                binding.radioButton.visibility = View.VISIBLE
                binding.checkBox.visibility = View.GONE
                binding.moveIcon.visibility = View.GONE
                binding.zoneActionCell.visibility = View.GONE
            }
            SelectionType.HAMBURGER -> {
                binding.moveIcon.visibility = View.VISIBLE
                binding.radioButton.visibility = View.GONE
                binding.checkBox.visibility = View.GONE
                binding.zoneActionCell.visibility = View.GONE
            }
            SelectionType.ADD -> {
                binding.zoneActionCell.visibility = View.VISIBLE
                binding.moveIcon.visibility = View.GONE
                binding.radioButton.visibility = View.GONE
                binding.checkBox.visibility = View.GONE
            }
        }
    }

    /**
     * Gives callers the action cell to configure; setting its click listener directly would
     * replace the debounced one set in init.
     */
    fun getAddButton() : CellView {
        return binding.zoneActionCell
    }

}
