/*
 * Draws a circular progress ring for a watering run, where the arc stands for elapsed time against
 * the summed durations of a zone list. Each zone's start is marked by a tick and a numbered circle
 * outside the ring. The disc inside shows the running zone's image or, after a tap, flow and
 * volume figures. Callers fill the list with addZoneItems, place the arc with setCurrentStation
 * and call run, which ticks every UPDATE_INTERVAL_MILLIS, checks the Model's active timer,
 * advances mSweep and reports the current zone. onDraw derives the current zone from mSweep alone,
 * so that one field drives both the arc and the centre image.
 */
package com.mivirel.orbitsmarthome.home

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.drawable.toBitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.koushikdutta.async.future.FutureCallback
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.shared.Utilities
import kotlin.math.pow

class HomeProgramProgressIndicator : View {

    /**
     * Shared by the background ring and the progress arc; onDraw switches its color between the
     * two draws.
     */
    private lateinit var mPaint: Paint
    private var mStrokeWidth: Int = 0
    private var mViewWidthHalf: Float = 0.toFloat()
    private var mViewHeightHalf: Float = 0.toFloat()
    private lateinit var mBorderPaint: Paint
    private lateinit var mZoneCirclePaint: Paint
    private var mZoneCircleRadius: Float = 0.toFloat()
    /**
     * Radius of the ring's centre line; the inner edge, mRadius - mStrokeWidth / 2, bounds the
     * clip, the zone image and the info overlay.
     */
    private var mRadius: Float = 0.toFloat()
    private var mTextSize: Float = 0.toFloat()
    private lateinit var mTextPaint: Paint
    /**
     * Reused within one frame, first for the clip circle and then for the progress arc, and reset
     * before each use.
     */
    private val mPath = Path()
    /**
     * Scratch rect that holds the bitmap destination and is then overwritten by drawZones with
     * text bounds, so it is recomputed before every use.
     */
    private val mBounds = Rect()
    private val mImageBounds = Rect()
    private var mCurrentBitmap: Bitmap? = null
    private val mRect = RectF()
    private var mPaintColor = Color.CYAN
    private var mBackgroundPaintColor = Color.LTGRAY
    private var mAccentPaintColor = Color.WHITE
    private var mBorderPaintColor = Color.WHITE
    /**
     * List order is the order of zones around the ring, starting at the top and running clockwise.
     */
    private var mZoneList = mutableListOf<ZoneDurationItem>()
    /**
     * Sum of the durations of every item added; it is the 360-degree mark for getAngle and
     * getProgressedTime.
     */
    private var mTotalTime = 0.0
    /**
     * Progress in degrees clockwise from the top; every time position is derived from it, and it
     * can pass 360 while ticking.
     */
    private var mSweep = 0.0
    private var mOnTimerUpdatedListener: OnTimerUpdatedListener? = null
    private var mIsRunning = false
    /**
     * Station whose image was last requested; onDraw compares against it to load an image only
     * when the running zone changes.
     */
    private var mCurrentStation = 0
    private var mIsInfoMode = false
    private lateinit var mValueFormat: String
    private var mFlowRate = 0.0
    private var mVolumeUsed = 0.0
    private lateinit var mFlowMeterPaint: Paint
    private lateinit var mFlowMeterText: Paint
    private lateinit var mFlowMeterSubText: Paint
    private lateinit var mVolumeMessage: String
    private lateinit var mFlowRateMessage: String
    private lateinit var mTapForMore: String
    private lateinit var mWateringDetails: String
    private var mFlowEnabled: Boolean = false
    private lateinit var mMeasuringRect: Rect
    private var mTextPadding: Float = 0.toFloat()
    private var mOnFlowRateStatusChangedListener: OnFlowRateStatusChangedListener? = null

    /**
     * Converts the sweep back to time, e.g. a sweep of 90 with mTotalTime 240 gives 60.
     */
    private fun getProgressedTime(): Double {
        return (mSweep / 360 * mTotalTime)
    }

    /**
     * init must run before initPaints because the paints read mStrokeWidth and mTextSize.
     */
    constructor(context: Context) : super(context) {
        init()
        initPaints()
    }

    /**
     * These constructors go through parseAttributes, which runs init and initPaints around reading
     * the colors.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        parseAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        parseAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        parseAttributes(context, attrs)
    }

    private fun init() {
        val context = context
        mStrokeWidth = Utilities.convertToPx(context, 20f, TypedValue.COMPLEX_UNIT_DIP).toInt()
        // PADDING lives in the companion object, so every instance shares it and each init
        // overwrites it with the same derived value.
        PADDING = mStrokeWidth / 2 +
                Utilities.convertToPx(context, 5f, TypedValue.COMPLEX_UNIT_DIP).toInt()
        val resources = resources
        mTextSize = Utilities.convertToPx(resources, 6f, TypedValue.COMPLEX_UNIT_SP)
        mZoneCircleRadius = Utilities.convertToPx(resources, 5f, TypedValue.COMPLEX_UNIT_DIP)
        mTextPadding = Utilities.convertToPx(resources, 8f, TypedValue.COMPLEX_UNIT_DIP)
        mValueFormat = context.getString(R.string.flow_rate_value_format)
        mVolumeMessage = context.getString(Utilities.getVolumeUsedUnitRes())
        mFlowRateMessage = context.getString(Utilities.getFlowUnitRes())
        mTapForMore = context.getString(R.string.flow_rate_tap_for_more)
        mWateringDetails = context.getString(R.string.flow_rate_watering_details)
    }

    private fun initPaints() {
        val context = context
        val resources = resources

        mPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.STROKE
        mPaint.color = mPaintColor
        mPaint.strokeWidth = mStrokeWidth.toFloat()

        mBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        mBorderPaint.isAntiAlias = true
        mBorderPaint.style = Paint.Style.STROKE
        mBorderPaint.color = mBorderPaintColor
        mBorderPaint.strokeCap = Paint.Cap.ROUND
        mBorderPaint.strokeWidth = Utilities.convertToPx(resources, 2f, TypedValue.COMPLEX_UNIT_DIP)

        // Starts as a copy of the border paint, so it keeps the round cap and stroke style with a
        // thinner width and the secondary text color.
        mZoneCirclePaint = Paint(mBorderPaint)
        mZoneCirclePaint.strokeWidth = Utilities.convertToPx(resources, 1f, TypedValue.COMPLEX_UNIT_DIP)
        mZoneCirclePaint.color = OrbitCache.Colors.getColor(context, R.color.text_color_secondary)

        mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        mTextPaint.style = Paint.Style.STROKE
        mTextPaint.color = OrbitCache.Colors.getColor(context, R.color.text_color_secondary)
        mTextPaint.textSize = mTextSize
        mTextPaint.textAlign = Paint.Align.CENTER

        mFlowMeterPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        mFlowMeterPaint.color = OrbitCache.Colors.getColor(context, R.color.transparent_black_background)

        mFlowMeterText = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        mFlowMeterText.textAlign = Paint.Align.CENTER
        mFlowMeterText.color = Color.WHITE
        mFlowMeterText.textSize = Utilities.convertToPx(context, 33f, TypedValue.COMPLEX_UNIT_SP)

        mFlowMeterSubText = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        mFlowMeterSubText.textAlign = Paint.Align.CENTER
        mFlowMeterSubText.color = Color.WHITE
        mFlowMeterSubText.textSize = Utilities.convertToPx(context, 18f, TypedValue.COMPLEX_UNIT_SP)

        mMeasuringRect = Rect()
    }

    protected fun parseAttributes(context: Context, attrs: AttributeSet?) {
        init()
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.TimeSliderView, 0, 0)
        try {
            // Index 3 feeds the progress color, 1 the background, 0 the accent and 2 the border,
            // each keeping its default when absent.
            mPaintColor = array.getColor(
                3,
                mPaintColor)

            mBackgroundPaintColor = array.getColor(
                1,
                mBackgroundPaintColor)

            mAccentPaintColor = array.getColor(
                0,
                mAccentPaintColor)

            mBorderPaintColor = array.getColor(
                2,
                mBorderPaintColor)
        } finally {
            // Building the paints in finally means they exist even if reading the attributes
            // throws, so onDraw never meets an uninitialized paint.
            array.recycle()
            initPaints()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Keeps the view square with the smaller side, e.g. specs of 400 by 300 request 300 by
        // 300, then each side is resolved against its own spec.
        val mWidth = MeasureSpec.getSize(widthMeasureSpec).coerceAtMost  (MeasureSpec.getSize(heightMeasureSpec))
        setMeasuredDimension(
            View.resolveSizeAndState(mWidth, widthMeasureSpec, 0),
            View.resolveSizeAndState(mWidth, heightMeasureSpec, 0)
        )
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        mPath.reset()
        // Clipping to the ring's inner edge keeps the zone image and overlay circular and inside
        // the ring.
        mPath.addCircle(
            mViewWidthHalf,
            mViewHeightHalf,
            mRadius - mStrokeWidth / 2f,
            Path.Direction.CW
        )
        canvas.clipPath(mPath)
        // Walks the zones, subtracting each finished duration, e.g. durations 60 and 120 with 90
        // elapsed skip the first with 30 left over and stop on the second.
        var progressedTime = getProgressedTime()
        for (result in mZoneList) {
            val (zone, duration) = result

            // A null duration throws at the !!.
            if (progressedTime >= duration!!) {
                progressedTime -= duration
                continue
            }

            // A null zone passes the same leftover time to the next entry, and without a timer
            // listener no image is loaded or drawn.
            if (mOnTimerUpdatedListener == null || zone == null) {
                continue
            }
            // On a station change the image is only requested; the callback stores it and
            // invalidates, and the next frame, where the station matches, draws it.
            if (zone.station != mCurrentStation) {
                mCurrentStation = zone.station
                val image = zone.image
                if (image != null) {
                    mBitmapCallback.onCompleted(null, image)
                } else {
                    if (TextUtils.isEmpty(zone.imageUrl)) {
                        mBitmapCallback.onCompleted(null,
                            OrbitCache.Drawables.getDrawable(context, R.drawable.zone_default_image)?.toBitmap())
                    } else {
                        Glide.with(context).asBitmap().load(zone.imageUrl).into(object: CustomTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                // A late download for a zone no longer running is dropped, so it
                                // cannot replace the newer zone's image.
                                if (zone.station == mCurrentStation) {
                                    mBitmapCallback.onCompleted(null, resource)
                                }
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                                // Clearing the bitmap here makes later frames draw no image until
                                // a new one arrives.
                                mBitmapCallback.onCompleted(null, null)
                            }
                        })
                    }
                }
            } else {
                val radius = mRadius - mStrokeWidth / 2f
                mBounds.set((mViewWidthHalf - radius).toInt(),
                    (mViewHeightHalf - radius).toInt(),
                    (mViewWidthHalf + radius).toInt(),
                    (mViewHeightHalf + radius).toInt())
                mCurrentBitmap?.let { bitmap ->
                    if (!bitmap.isRecycled) {
                        // Crops the largest centred square from the bitmap, e.g. 400 by 300 gives
                        // a source rect of 50, 0, 350, 300 scaled into the inner circle.
                        val halfSide = (bitmap.width.coerceAtMost(bitmap.height)) / 2f
                        val centerX = bitmap.width / 2f
                        val centerY = bitmap.height / 2f
                        mImageBounds.set((centerX - halfSide).toInt(),
                            (centerY - halfSide).toInt(),
                            (centerX + halfSide).toInt(),
                            (centerY + halfSide).toInt())
                        canvas.drawBitmap(bitmap, mImageBounds, mBounds, mZoneCirclePaint)
                    }
                }
            }
            break
        }
        // Info mode dims the disc and stacks volume value, volume label, flow value and flow label
        // around the centre line using measured text heights.
        if (mIsInfoMode) {
            val radius = mRadius - mStrokeWidth / 2f
            canvas.drawCircle(mViewWidthHalf, mViewHeightHalf, radius, mFlowMeterPaint)

            val valueTimeString = String.format(mValueFormat, mFlowRate)
            mFlowMeterText.getTextBounds(valueTimeString, 0, valueTimeString.length, mMeasuringRect)
            val lineHeightFlowRate = mMeasuringRect.height()
            val volumeUsedTimeString = String.format(mValueFormat, mVolumeUsed)
            mFlowMeterText.getTextBounds(volumeUsedTimeString, 0, volumeUsedTimeString.length, mMeasuringRect)
            val lineHeightVolumeUsed = mMeasuringRect.height()
            mFlowMeterSubText.getTextBounds(mVolumeMessage, 0, mVolumeMessage.length, mMeasuringRect)

            // The volume value sits above its label by the label's height plus two paddings;
            // mMeasuringRect still holds the volume label bounds here.
            var textBaseY = mViewHeightHalf - mTextPadding * 2 - mMeasuringRect.height()

            canvas.drawText(volumeUsedTimeString, mViewWidthHalf, textBaseY, mFlowMeterText)

            textBaseY = mViewHeightHalf - mTextPadding
            canvas.drawText(mVolumeMessage, mViewWidthHalf, textBaseY, mFlowMeterSubText)

            // The flow rate value's baseline drops below the centre by its own height plus one
            // padding.
            textBaseY = mViewHeightHalf + lineHeightFlowRate + mTextPadding
            canvas.drawText(valueTimeString, mViewWidthHalf, textBaseY, mFlowMeterText)

            mFlowMeterSubText.getTextBounds(mFlowRateMessage, 0, mFlowRateMessage.length, mMeasuringRect)
            // The flow label's baseline adds the volume value's height, its own height and two
            // paddings below the centre.
            textBaseY = mViewHeightHalf + lineHeightVolumeUsed + mMeasuringRect.height() + mTextPadding * 2
            canvas.drawText(mFlowRateMessage, mViewWidthHalf, textBaseY, mFlowMeterSubText)
        } else if (mFlowEnabled) {
            val textBaseY = mViewHeightHalf - mTextPadding * .5f
            canvas.drawText(mTapForMore, mViewWidthHalf, textBaseY, mFlowMeterSubText)

            mFlowMeterSubText.getTextBounds(mWateringDetails, 0, mWateringDetails.length, mMeasuringRect)
            canvas.drawText(mWateringDetails, mViewWidthHalf,
                mViewHeightHalf + mMeasuringRect.height() + mTextPadding * .5f, mFlowMeterSubText)
        }
        // Restoring drops the clip so the ring, borders and markers can draw outside the inner
        // circle.
        canvas.restore()
        mPaint.color = mBackgroundPaintColor
        mPaint.style = Paint.Style.STROKE

        canvas.drawCircle(mViewWidthHalf, mViewHeightHalf, mRadius, mPaint)

        mRect.set(
            mViewWidthHalf - mRadius,
            mViewHeightHalf - mRadius,
            mViewWidthHalf + mRadius,
            mViewHeightHalf + mRadius)

        mPath.reset()
        // Android angles run clockwise from three o'clock, so 270 starts the arc at the top and a
        // sweep of 90 ends it at three o'clock.
        mPath.arcTo(mRect, 270f, mSweep.toFloat())

        mPaint.color = mPaintColor

        canvas.drawPath(mPath, mPaint)

        mBorderPaint.color = mBorderPaintColor

        // Thin borders trace both the inner and outer edge of the ring stroke.
        canvas.drawCircle(
            mViewWidthHalf,
            mViewHeightHalf,
            mRadius - mStrokeWidth / 2f,
            mBorderPaint
        )
        canvas.drawCircle(
            mViewWidthHalf,
            mViewHeightHalf,
            mRadius + mStrokeWidth / 2f,
            mBorderPaint
        )

        // Each marker is placed at the zone's start time, the running sum of the earlier
        // durations; a null zone shows as "null" because toString is called on a nullable Int.
        var zoneDurationOffset = 0.0
        for (zoneDuration in mZoneList) {
            val (zone1, duration1) = zoneDuration
            drawZones(canvas,
                mViewWidthHalf.toInt(),
                mViewHeightHalf.toInt(),
                mRadius.toInt(),
                zone1?.station.toString(),
                zoneDurationOffset)
            zoneDurationOffset += duration1!!
        }
    }

    /**
     * Sets the sweep to the sum of durations before the first zone with this station plus
     * elapsedDuration; durations 60, 120, 60 with the second zone and 30 elapsed give 90 of 240,
     * so 135 degrees. An unmatched station sums everything, giving 360. No redraw is requested
     * here.
     */
    fun setCurrentStation(station: Int, elapsedDuration: Double) {
        var zoneDurationOffset = 0.0
        for (zoneDuration in mZoneList) {
            val (zone, duration) = zoneDuration
            if (zone == null || zone.station != station) {
                zoneDurationOffset += duration!!
                continue
            }
            zoneDurationOffset += elapsedDuration
            break
        }
        mSweep = getAngle(zoneDurationOffset)
    }

    /**
     * Used by both direct images and Glide loads; storing and invalidating lets onDraw pick up the
     * bitmap on the next frame.
     */
    private val mBitmapCallback = object: FutureCallback<Bitmap> {
        override fun onCompleted(e: Exception?, result: Bitmap?) {
            mCurrentBitmap = result
            invalidate()
        }
    }

    /**
     * If the conversions give 20, 15, 2, 5 and 1 px, a 300 px view gives 150 - 15 - 6 - 2 = 127,
     * so the marker circles, centred at 144 with radius 5, still fit inside the 150 half-width.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mViewWidthHalf = w.toFloat() / 2f
        mViewHeightHalf = h.toFloat() / 2f
        var radius = mViewWidthHalf.coerceAtMost(mViewHeightHalf)
        radius -= PADDING
        radius -= mBorderPaint.strokeWidth / 2f + mZoneCircleRadius
        mRadius = radius - mZoneCirclePaint.strokeWidth * 2f
    }

    /**
     * Taps only matter once flow data exists; otherwise the default View handling applies.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!mFlowEnabled) {
            return super.onTouchEvent(event)
        }
        val distance = Math.sqrt(
            (event.x - mViewWidthHalf).toDouble().pow(2.0)
                    + (event.y - mViewHeightHalf).toDouble().pow(2.0)
        )
        // Touches beyond the ring's centre-line radius are not consumed.
        if (distance > mRadius) {
            return false
        }
        when (event.action) {
            // Each release inside the circle flips info mode and reports the new state to the
            // listener.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                mIsInfoMode = !mIsInfoMode
                mOnFlowRateStatusChangedListener?.onFlowRateStatusChanged(mIsInfoMode)
                invalidate()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Draws one zone marker: a tick across the ring and a numbered circle just outside it at the
     * angle of the zone's start time.
     */
    private fun drawZones(canvas: Canvas,
                          viewWidthHalf: Int,
                          viewHeightHalf: Int,
                          radius: Int,
                          zoneNumber: String,
                          zoneDurationOffset: Double) {
        // Subtracting 90 moves 0 to the top, e.g. offset 60 of 240 gives 90 - 90 = 0 radians,
        // putting the marker at three o'clock.
        val valueDouble = Math.toRadians(getAngle(zoneDurationOffset) - 90)
        val x = Math.cos(valueDouble)
        val y = Math.sin(valueDouble)
        // The circle centre sits past the ring's outer edge by the circle radius plus twice its
        // stroke, matching the margin subtracted in onSizeChanged.
        val cx : Double = (radius + mStrokeWidth / 2.0 + mZoneCircleRadius + mZoneCirclePaint.strokeWidth * 2) *
                x + viewWidthHalf
        val cy : Double = (radius + mStrokeWidth / 2.0 + mZoneCircleRadius + mZoneCirclePaint.strokeWidth * 2) *
                y + viewHeightHalf

        val timeFrom = viewWidthHalf + x * (radius - mStrokeWidth / 2.0)
        val timeFromY = viewHeightHalf + y * (radius - mStrokeWidth / 2.0)

        val timeToX = viewWidthHalf + x * (radius + mStrokeWidth / 2.0)
        val timeToY = viewHeightHalf + y * (radius + mStrokeWidth / 2.0)

        mBorderPaint.color = mAccentPaintColor

        canvas.drawLine((timeFrom).toFloat(), (timeFromY).toFloat(),
            (timeToX).toFloat(), (timeToY).toFloat(), mZoneCirclePaint)

        canvas.drawCircle(cx.toFloat(), cy.toFloat(), mZoneCircleRadius, mZoneCirclePaint)

        // Adding half the text height to the baseline roughly centres the number vertically inside
        // the circle.
        mTextPaint.getTextBounds(zoneNumber, 0, zoneNumber.length, mBounds)
        canvas.drawText(zoneNumber, 0, zoneNumber.length,
            cx.toFloat(), cy.toFloat() + mBounds.height() / 2f, mTextPaint)
    }

    /**
     * Add a new zone to view
     */
    private fun addZoneItem(zoneItem: ZoneDurationItem) {
        // The total grows with each item, so every angle computed before this add changes scale.
        mTotalTime += zoneItem.duration
        mZoneList.add(zoneItem)
    }

    /**
     * Update current view sweep transition
     */
    private fun updateSweep() {
        // Adds the angle of TIME_STEP of total time per tick, e.g. 0.1 / 600 * 360 = 0.06 degrees
        // with a total of 600.
        mSweep += (1 / mTotalTime * TIME_STEP * 360)
        invalidate()
    }

    /**
     * With mTotalTime at 0 the Double division yields NaN or infinity instead of throwing.
     */
    private fun getAngle(progressedTime: Double): Double {
        return (progressedTime / mTotalTime * 360)
    }

    /**
     * The mIsRunning guard keeps a second call from starting a second update loop.
     */
    fun run() {
        if (mIsRunning) {
            return
        }
        mIsRunning = true
        // The first tick runs at once on the caller's thread; later ticks are posted to the view's
        // queue every UPDATE_INTERVAL_MILLIS.
        object : Runnable {
            override fun run() {
                var progressedTime = getProgressedTime()

                // Passing the end reports null to the listener and ends the loop; this happens
                // once the sweep exceeds 360.
                if (progressedTime > mTotalTime) {
                    mOnTimerUpdatedListener?.onTimerUpdated(null)
                    mIsRunning = false
                    return
                }

                // The loop also ends when the Model has no active timer or the timer reports
                // station -1.
                val activeTimer = Model.getInstance().activeTimer
                if (activeTimer == null) {
                    mIsRunning = false
                    return
                }
                val currentStation = activeTimer.timerStatus.currentStation
                if (currentStation == -1) {
                    mIsRunning = false
                    return
                }
                // Only a zone matching the timer's current station advances the sweep and is
                // reported to the listener.
                for (result in mZoneList) {
                    val (zone, duration) = result
                    if (zone?.station != currentStation) {
                        val remainingTime = progressedTime - duration
                        if (remainingTime >= 0) {
                            progressedTime = remainingTime
                        }
                        continue
                    }
                    updateSweep()
                    // Without a listener the scan goes on after advancing, so each further zone
                    // with the same station advances the sweep again.
                    if (mOnTimerUpdatedListener == null) {
                        continue
                    }
                    mOnTimerUpdatedListener?.onTimerUpdated(zone)
                    break
                }
                // Ticks repost only while running and shown; hiding the view ends the loop and
                // clears the flag.
                if (mIsRunning && isShown) {
                    postDelayed(this, UPDATE_INTERVAL_MILLIS.toLong())
                } else {
                    mIsRunning = false
                }
            }
        }.run()
    }

    /**
     * A tick already posted still runs once, then sees the cleared flag and does not repost.
     */
    fun stop() {
        mIsRunning = false
        mOnFlowRateStatusChangedListener?.onFlowRateStatusChanged(false)
    }

    /**
     * Any flow value enables the tap hint; the view redraws at once only when the overlay is
     * showing.
     */
    fun setFlowRate(flowRate: Double) {
        mFlowEnabled = true
        mFlowRate = Utilities.getVolumeConversion(flowRate)
        if (mIsInfoMode) {
            invalidate()
        }
    }

    fun setVolumeUsed(volumeUsed: Double) {
        mFlowEnabled = true
        mVolumeUsed = Utilities.getVolumeConversion(volumeUsed)
        if (mIsInfoMode) {
            invalidate()
        }
    }

    /**
     * No redraw is requested, so the hint's visibility changes on the next frame.
     */
    fun setFlowEnabled(flowEnabled: Boolean) {
        mFlowEnabled = flowEnabled
    }

    fun setOnFlowRateStatusChangedListener(onFlowRateStatusChangedListener: OnFlowRateStatusChangedListener?) {
        mOnFlowRateStatusChangedListener = onFlowRateStatusChangedListener
    }

    /**
     * Unlike clearZoneList, this also rewinds the sweep to the start.
     */
    fun clearEverything() {
        mSweep = 0.0
        clearZoneList()
    }

    /**
     * postInvalidate lets this be called off the UI thread; the sweep is kept, so
     * getProgressedTime reads 0 until zones are added again.
     */
    fun clearZoneList() {
        mTotalTime = 0.0
        mZoneList.clear()
        postInvalidate()
        mOnFlowRateStatusChangedListener?.onFlowRateStatusChanged(false)
    }

    /**
     * Each item is stored as a copy made with false and the budget passed positionally to copy,
     * and the total grows by the copy's duration.
     */
    fun addZoneItems(zones: List<ZoneDurationItem>, budget: Float) {
        for (item in zones) {
            addZoneItem(item.copy(false, budget.toDouble()))
        }
    }

    fun setOnTimerUpdatedListener(listener: OnTimerUpdatedListener?) {
        this.mOnTimerUpdatedListener = listener
    }

    /**
     * Receives the running zone on each tick and null once progress passes the total.
     */
    interface OnTimerUpdatedListener {
        fun onTimerUpdated(zone: Zone?)
    }

    /**
     * The value passed is the info-mode state after a tap, and false on stop and when the list is
     * cleared.
     */
    interface OnFlowRateStatusChangedListener {
        fun onFlowRateStatusChanged(isRunning: Boolean)
    }

    companion object {
        /**
         * With UPDATE_INTERVAL_MILLIS at 100, a TIME_STEP of 0.1 advances one time unit per second
         * of ticking.
         */
        private const val TIME_STEP = 0.1
        private const val UPDATE_INTERVAL_MILLIS = 100
        private var PADDING = 0
    }
}
