/*
 * A ViewGroup for picking a duration: the user drags a circular CircleSelectorView to set it and
 * taps a row of hour, minute and optional second buttons to choose which unit the circle edits. An
 * estimated volume is shown above the row once a flow rate is set. Tapping a button calls onClick,
 * which gives the circle the range for that unit. The circle reports drags through onValueChanged,
 * which rewrites mCurSeconds and then refreshes the button texts and the volume. Every displayed
 * number comes from timeInSeconds, which clamps mCurSeconds to the min and max bounds. The
 * lateinit child views only exist after init runs from a constructor.
 */
package com.mivirel.orbitsmarthome.shared.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mivirel.orbitsmarthome.OrbitApplication
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.shared.OrbitTime
import com.mivirel.orbitsmarthome.shared.Utilities
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class TimeSelectorView : ViewGroup, View.OnClickListener, CircleSelectorView.OnValueChangedListener {

    /**
     * Each entry's value doubles as an index into mValueViews and mUnitViews, and also picks the
     * colon at index value - 1.
     */
    enum class TimeUnit(val value: Int) {
        HOURS(0),
        MINUTES(1),
        SECONDS(2);

        companion object {
            /**
             * first throws NoSuchElementException when nothing matches, for example for the -1
             * that indexOf returns when the view is not a value button.
             */
            fun getByValue(value: Int): TimeUnit =
                    TimeUnit.values().first { it.value == value }
        }
    }

    companion object {
        /**
         * Read once, when the companion object is first loaded, from the application context
         * rather than from this view's context.
         */
        private val SELECTED_TEXT_COLOR = OrbitCache.Colors.getColor(OrbitApplication.context, R.color.accent)
        private const val UNSELECTED_TEXT_COLOR = Color.GRAY
    }

    private lateinit var mTimeSelectorView : CircleSelectorView

    private var mUnitWidth : Int = 0
    private var mColonWidth : Int = 0
    private var mVisibleViews : Int = 0

    /**
     * The bounds and the raw current value are all in seconds. mCurSeconds may lie outside the
     * bounds, so readers go through timeInSeconds.
     */
    private var mMaxSeconds : Int = OrbitTime.hours(4).toInt()
    private var mMinSeconds : Int = OrbitTime.minutes(1).toInt()
    private var mCurSeconds : Int = OrbitTime.minutes(10).toInt()

    /**
     * The flow rate in gallons per minute, as passed to setFlowRate. Zero hides the volume text.
     */
    private var mFlowRate : Double = 0.0

    private var mCurrentUnit : TimeUnit = TimeUnit.MINUTES

    private lateinit var HOUR_FORMAT : String
    private lateinit var MINUTE_FORMAT : String
    private lateinit var SECOND_FORMAT : String

    private val mValueViews = mutableListOf<TextView>()
    private val mUnitViews = mutableListOf<TextView>()
    private val mColonViews = mutableListOf<View>()

    /**
     * Multiplies the rate per minute by the time in minutes, then converts the unit. For example,
     * 2.0 gpm and 600 s give 20.0 before conversion.
     */
    private val gallons : Double
        get() = Utilities.getVolumeConversion(mFlowRate * timeInSeconds / 60.0)

    /**
     * The upper bound is applied last, so it wins if the minimum ever exceeds the maximum. With
     * min 60, max 14400 and a current value of 30, the result is 60.
     */
    private val timeInSeconds : Int
        get() = min(max(mMinSeconds, mCurSeconds), mMaxSeconds)

    /**
     * For a clamped time of 3725 s, the three display getters give 1 hour, 2 minutes and 5
     * seconds.
     */
    private val displayHours : Int
        get() = timeInSeconds / 3600

    private val displayMinutes : Int
        get() = (timeInSeconds / 60) % 60

    private val displaySeconds : Int
        get() = timeInSeconds % 60

    private lateinit var mGallons : TextView

    /**
     * The setter rounds to whole seconds and stores the value unclamped. It then pushes the
     * clamped value, in the current unit, to the circle and refreshes the texts. The getter
     * returns the clamped value.
     */
    var time: Double
        get() = timeInSeconds.toDouble()
        set(value) {
            mCurSeconds = value.roundToInt()
            mTimeSelectorView.value = getValueForUnit(mCurrentUnit)
            updateTimeButtons()
            updateGallons()
        }
    constructor(context: Context) : super(context) {
        init(context, null)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs)
    }

    /**
     * Builds the children in this order: circle, three value buttons, three unit labels, two
     * colons, then the volume text. onMeasure tells them apart by list membership, not by
     * position.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        val padding = Utilities.convertToPx(context, 4f, TypedValue.COMPLEX_UNIT_DIP).toInt()

        mTimeSelectorView = CircleSelectorView(context)
        mTimeSelectorView.setPadding(padding, padding, padding, padding)
        mTimeSelectorView.setOnValueChangedListener(this)
        mTimeSelectorView.setShouldRoundValue(true)
        addView(mTimeSelectorView)

        val li = LayoutInflater.from(context)

        // Starts at three because all three buttons are visible after inflation. setShowSeconds
        // may lower it to two.
        mVisibleViews = 3

        for(i in 0 until 3) {
            val timeButton = li.inflate(R.layout.circle_time_selector_value_view, this, false) as TextView
            timeButton.setOnClickListener(this)
            mValueViews.add(timeButton)
            addView(timeButton)
        }

        for(i in 0 until mValueViews.size) {
            val unitView = li.inflate(R.layout.circle_time_selector_unit_view, this, false) as TextView
            mUnitViews.add(unitView)
            addView(unitView)
        }

        // Adds one colon between each neighbouring pair of buttons, so two in total.
        for(i in 0 until mValueViews.size - 1) {
            val colonView = li.inflate(R.layout.circle_time_selector_colon_view, this, false) as TextView
            mColonViews.add(colonView)
            addView(colonView)
        }

        mGallons = li.inflate(R.layout.throw_this_away, this, false) as TextView
        addView(mGallons)

        mUnitViews[TimeUnit.HOURS.value].text = context.getString(R.string.hour)
        mUnitViews[TimeUnit.MINUTES.value].text = context.getString(R.string.minute)
        mUnitViews[TimeUnit.SECONDS.value].text = context.getString(R.string.second)

        MINUTE_FORMAT = context.getString(R.string.minute_format)
        SECOND_FORMAT = context.getString(R.string.second_format)
        HOUR_FORMAT = context.getString(R.string.hour_format)

        // The order matters. The attributes set the bounds and the current value first.
        // onClick(MINUTES) then ranges the circle from them and marks minutes as selected.
        // updateTimeButtons needs the format strings loaded above.
        parseAttributes(context, attrs)
        onClick(mValueViews[TimeUnit.MINUTES.value])
        updateTimeButtons()
    }

    /**
     * Each attribute falls back to the circle's current colour or to the field's default when it
     * is absent.
     */
    private fun parseAttributes(context: Context, attrs: AttributeSet?) {
        val a = context.theme.obtainStyledAttributes(attrs,
                R.styleable.TimeSelectorView, 0, 0)

        var trackPrimaryColor        = mTimeSelectorView.trackPrimaryColor
        var trackBackgroundColor     = mTimeSelectorView.trackBackgroundColor
        var trackBorderColor         = mTimeSelectorView.trackBorderColor
        var trackHandleColor         = mTimeSelectorView.trackHandleColor

        var showSeconds = false

        try {
            trackPrimaryColor       = a.getColor(R.styleable.TimeSelectorView_trackPrimaryColor, trackPrimaryColor)
            trackBackgroundColor    = a.getColor(R.styleable.TimeSelectorView_trackBackgroundColor, trackBackgroundColor)
            trackBorderColor        = a.getColor(R.styleable.TimeSelectorView_trackBorderColor, trackBorderColor)
            trackHandleColor        = a.getColor(R.styleable.TimeSelectorView_trackHandleColor, trackHandleColor)

            mMaxSeconds = a.getInt(R.styleable.TimeSelectorView_maxSeconds, mMaxSeconds)
            mMinSeconds = a.getInt(R.styleable.TimeSelectorView_minSeconds, mMinSeconds)

            mCurSeconds = a.getInt(R.styleable.TimeSelectorView_currentSeconds, mCurSeconds)

            showSeconds = a.getBoolean(R.styleable.TimeSelectorView_showSeconds, showSeconds)

        } finally {
            // Recycled in finally, so the TypedArray is released even if a read throws.
            a.recycle()
        }

        mTimeSelectorView.trackPrimaryColor = trackPrimaryColor
        mTimeSelectorView.trackBackgroundColor = trackBackgroundColor
        mTimeSelectorView.trackBorderColor = trackBorderColor
        mTimeSelectorView.trackHandleColor = trackHandleColor

        // Passing true also sets mMinSeconds to 15, replacing any minSeconds attribute read above.
        setShowSeconds(showSeconds)
    }

    /**
     * The view is square, sized to the smaller spec. The inner width is split into 2 * visible + 1
     * unit slots, and a colon is a quarter slot. With 700 px and three visible buttons, a unit is
     * 100 px and a colon 25 px. With two visible buttons, a unit is 140 px and a colon 35 px.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // We want a square for our CircleSelectorView: measure up to the minimum value
        val m = min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
        setMeasuredDimension(
                resolveSizeAndState(m, widthMeasureSpec, 0),
                resolveSizeAndState(m, heightMeasureSpec, 0))

        val measuredWidth = measuredWidth - paddingLeft - paddingRight
        val measuredHeight = measuredHeight - paddingTop - paddingBottom

        mUnitWidth = measuredWidth / (2 * mVisibleViews + 1)
        mColonWidth = mUnitWidth / 4

        for(i in 0 until childCount) {
            val child = getChildAt(i)
            if(mUnitViews.contains(child)) {
                measureChild(child,
                        MeasureSpec.makeMeasureSpec(mUnitWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.AT_MOST))
            } else if(mValueViews.contains(child)) {
                measureChild(child,
                        MeasureSpec.makeMeasureSpec(mUnitWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(mUnitWidth, MeasureSpec.EXACTLY))
            } else if(mColonViews.contains(child)) {
                measureChild(child,
                        MeasureSpec.makeMeasureSpec(mColonWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(mUnitWidth, MeasureSpec.EXACTLY))
            } else {
                // Only the circle and the volume text reach this branch. Each gets the full inner
                // width and at most the inner height.
                measureChild(child,
                        MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.AT_MOST))
            }
        }
    }

    /**
     * The circle is centred in a square whose side is the smaller inner dimension. The centre is
     * taken from the full bounds, not the padded area.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val w = r - l
        val measuredWidth = w - paddingLeft - paddingRight
        val h = b - t
        val measuredHeight = h - paddingTop - paddingBottom
        val dimen = min(measuredWidth, measuredHeight)
        val halfDimen = dimen / 2
        val cx = w / 2
        val cy = h / 2

        mTimeSelectorView.layout(cx - halfDimen, cy - halfDimen, cx + halfDimen, cy + halfDimen)

        val colonWidth = mColonWidth
        val buttonWidth = mUnitWidth
        val buttonHeight = mUnitWidth
        val buttonRightPadding = colonWidth
        val numButtons = mVisibleViews

        // Centres the visible row. With three buttons of 100 and colons of 25 the row spans 350,
        // so it starts at cx - 175.
        var curLeft = cx - ((numButtons * buttonWidth) + ((numButtons - 1) * colonWidth) ) / 2
        var top = cy - buttonHeight / 2
        var bottom = top + buttonHeight

        val galLeft = cx - measuredWidth / 2
        val galRight = cx + measuredWidth / 2
        // The volume text sits directly above the button row and is as tall as it measured.
        val galTop = top - mGallons.measuredHeight
        val galBottom = top

        mGallons.layout(galLeft, galTop, galRight, galBottom)
        for(i in 0 until mValueViews.size) {
            val value = mValueViews[i]
            val unit = mUnitViews[i]
            // Hidden buttons take no space. Each unit label goes one button height below its
            // button, then top and bottom are reset for the next button.
            if(value.visibility == View.VISIBLE) {
                value.layout(curLeft, top, curLeft + buttonWidth, bottom)
                top = bottom
                bottom = top + buttonHeight
                unit.layout(curLeft, top, curLeft + buttonWidth, bottom)
                // reset top and bottom
                top = cy - buttonHeight / 2
                bottom = top + buttonHeight

                // Steps past the button plus a colon-wide gap, where a colon is drawn later.
                curLeft += buttonWidth + buttonRightPadding
            }
        }

        // Colons sit between the buttons: one fewer colon than buttons, with the inner buttons between them
        curLeft = cx - (((numButtons - 1) * colonWidth) + ((numButtons - 2) * buttonWidth) ) / 2

        // This uses the reset row top. In the three-button example, curLeft starts at cx - 75,
        // which is the right edge of the first button, so each colon fills the gap after a button.
        for(colon in mColonViews) {
            if(colon.visibility == View.VISIBLE) {
                colon.layout(curLeft, top, curLeft + colonWidth, bottom)
                curLeft += colonWidth + buttonWidth
            }
        }
    }

    /**
     * Turns the tapped button's index into a unit. The circle then gets the min and max in that
     * unit, a third argument, and the current value. For hours, 14400 s gives a max of 4.0 and a
     * third argument of ceil(4.0) = 4.
     */
    override fun onClick(v: View) {
        val idx = mValueViews.indexOf(v)
        val unit = TimeUnit.getByValue(idx)
        val orig = getValueForUnit(unit)
        when(unit) {
            TimeUnit.HOURS -> {
                val min = mMinSeconds.toFloat() / 3600
                val max = mMaxSeconds.toFloat() / 3600
                val maxHours = ceil(mMaxSeconds.toDouble() / 3600).toFloat()

                mTimeSelectorView.setMinMaxValueRotationSizeAnimated(min, max, maxHours, orig)
            }
            TimeUnit.MINUTES -> {
                val min = mMinSeconds.toFloat() / 60
                val max = mMaxSeconds.toFloat() / 60

                mTimeSelectorView.setMinMaxValueRotationSizeAnimated(min, max, 60.0f, orig)
            }
            TimeUnit.SECONDS -> {
                mTimeSelectorView.setMinMaxValueRotationSizeAnimated(mMinSeconds.toFloat(), mMaxSeconds.toFloat(), 60.0f, orig)
            }
        }

        // Easier way to make sure the newly selected button is the only one selected
        mCurrentUnit = unit

        // Updates all three indices, including a hidden seconds button, so exactly one unit shows
        // as selected.
        for(i in TimeUnit.HOURS.value .. TimeUnit.SECONDS.value) {
            setSelectedUnit(i, i == mCurrentUnit.value)
        }
    }

    /**
     * Replaces everything at and above the current unit and keeps the remainder below it. In
     * minutes mode with 3725 s, a circle value of 63.4 rounds to 63, giving 63 * 60 + 5 = 3785. In
     * hours mode, a value of 2 keeps 125 and gives 7325. It writes mCurSeconds raw, so clamping
     * happens on read.
     */
    override fun onValueChanged(view: CircleSelectorView?, oldValue: Float, newValue: Float) {
        val rounded = newValue.roundToInt()
        val base: Int
        val remainder: Int

        when(mCurrentUnit) {
            TimeUnit.HOURS -> {
                remainder = mCurSeconds % 3600
                base = 3600
            }
            TimeUnit.MINUTES -> {
                remainder = mCurSeconds % 60
                base = 60
            }
            else -> {
                remainder = 0
                base = 1
            }
        }

        mCurSeconds = rounded * base + remainder

        updateTimeButtons()
        updateGallons()
    }

    /**
     * Recolours the unit label, switches the button between bold and normal text, and swaps its
     * background. The int-only setTextAppearance needs API 23, so older versions use the Context
     * overload.
     */
    private fun setSelectedUnit(unit: Int, selected: Boolean) {
        val unitButton = mValueViews[unit]
        val unitView = mUnitViews[unit]
        unitView.setTextColor(if(selected) SELECTED_TEXT_COLOR else UNSELECTED_TEXT_COLOR)
        val style = if(selected) R.style.TextBold else R.style.TextNormal

        if(Utilities.isMarshmallowOrGreater())
            unitButton.setTextAppearance(style)
        else
            unitButton.setTextAppearance(context, style)

        unitButton.background = ContextCompat.getDrawable(context,
                if(selected) R.drawable.time_selector_selected_background else R.drawable.time_selector_unselected_background)
    }

    private fun updateTimeButtons() {
        // Each resource format string is filled with a single Int through Kotlin's String.format.
        mValueViews[TimeUnit.HOURS.value].text = HOUR_FORMAT.format(displayHours)
        mValueViews[TimeUnit.MINUTES.value].text = MINUTE_FORMAT.format(displayMinutes)
        mValueViews[TimeUnit.SECONDS.value].text = SECOND_FORMAT.format(displaySeconds)
    }

    private fun updateGallons() {
        // A rate of exactly zero hides the volume text. Any other rate fills the volume string
        // resource chosen by Utilities.
        if(mFlowRate == 0.0) mGallons.visibility = View.GONE
        else {
            mGallons.visibility = View.VISIBLE
            mGallons.text = context.getString(Utilities.getVolumeUnitRes(), gallons)
        }
    }

    /**
     * Minutes and seconds return the total time in that unit, not the clock component. 3725 s
     * gives 1, 62 and 3725. This matches onValueChanged, which multiplies the circle value by the
     * unit's base.
     */
    private fun getValueForUnit(unit: TimeUnit): Float {
        return when(unit) {
            TimeUnit.HOURS -> displayHours.toFloat()
            TimeUnit.MINUTES -> (60 * displayHours + displayMinutes).toFloat()
            TimeUnit.SECONDS -> (3600 * displayHours + 60 * displayMinutes + displaySeconds).toFloat()
        }
    }

    /**
     * Shows or hides the seconds button, its label and the colon before it. mVisibleViews feeds
     * the slot maths in onMeasure and onLayout. Only showing seconds touches mMinSeconds; hiding
     * leaves it unchanged.
     */
    fun setShowSeconds(showSeconds: Boolean) {
        if(showSeconds) {
            mValueViews[TimeUnit.SECONDS.value].visibility = View.VISIBLE
            mUnitViews[TimeUnit.SECONDS.value].visibility = View.VISIBLE
            mColonViews[TimeUnit.SECONDS.value - 1].visibility = View.VISIBLE
            mMinSeconds = 15
            mVisibleViews = 3
        } else {
            mValueViews[TimeUnit.SECONDS.value].visibility = View.GONE
            mUnitViews[TimeUnit.SECONDS.value].visibility = View.GONE
            mColonViews[TimeUnit.SECONDS.value - 1].visibility = View.GONE
            mVisibleViews = 2
        }
    }

    /**
     * timeInSeconds uses the new bound at once. The circle's range picks it up on the next
     * onClick.
     */
    fun setMinTime(seconds: Int) {
        mMinSeconds = seconds
    }

    /**
     * Refreshes the volume text straight away. A rate of 0.0 hides it.
     */
    fun setFlowRate(gallonsPerMinute: Double) {
        mFlowRate = gallonsPerMinute
        updateGallons()
    }
}
