package com.mivirel.orbitsmarthome.program;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.Utilities;

/**
 * Horizontal slider with evenly spaced ticks between integer min and max bounds. It draws the
 * value above the bar and the end or tick labels below it. Changes go to one listener; only a drag
 * release reports fromUser as true.
 */
public class DiscreteSlider extends View {

    private int mMinSliderValue;
    private int mMaxSliderValue;
    private float mCurrentSliderValue;

    private float mSliderStartX;
    private float mSliderStopX;
    private float mSliderY;
    private float mDefaultSidePadding;

    private int mTickCount;
    private float mTickWidth;
    private float mTickHeight;

    private float mSliderStrokeWidth;
    private float mThumbCircleRadius;
    private float mTouchDiffMax;
    private float mTouchHalfHeight;

    private boolean mHideText;
    private boolean mHideMinMaxText;

    private float mCircleX;

    private Paint mStrokePaint;
    private Paint mFillPaint;
    private Paint mMinMaxTextPaint;

    private OnSliderValueChangedListener mListener;

    private int mSliderBaseColor;
    private int mSliderFilledColor;
    private int mThumbCircleColor;
    private int mSliderValueTextColor;
    private int mSliderMinMaxTextColor;
    private float mSliderValueTextSize;
    private float mSliderMinMaxTextSize;

    private String mNumberStringFormat;

    private boolean mSnapToTickEnabled;
    private boolean mShowTickLabels;

    /**
     * Interface definition for a callback to be invoked when a slider is changed.
     */
    public interface OnSliderValueChangedListener {

        /**
         * Called when the slider value has changed.
         *
         * @param discreteSlider The DiscreteSlider view whose value has changed.
         * @param sliderValue    The current slider value of this DiscreteSlider.
         * @param fromUser       If the change was triggered by the user's touch gesture.
         */
        void onDiscreteSliderChanged(DiscreteSlider discreteSlider, int sliderValue, boolean fromUser);
    }

    public DiscreteSlider(Context context) {
        super(context);
        init();
    }

    public DiscreteSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttrs(context, attrs);
    }

    public DiscreteSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttrs(context, attrs);
    }

    /**
     * The four-argument View constructor exists only from API 21.
     */
    @TargetApi(21)
    public DiscreteSlider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        parseAttrs(context, attrs);
    }

    /**
     * Runs init() first, so an attribute missing from the XML keeps its default: every read falls
     * back to the current field.
     */
    private void parseAttrs(Context context, AttributeSet attrs) {
        init();
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DiscreteSlider, 0, 0);
        try {

            String numberStringFormat = a.getString(R.styleable.DiscreteSlider_numberStringFormat);
            if (numberStringFormat != null) mNumberStringFormat = numberStringFormat;

            mSliderBaseColor = a.getColor(R.styleable.DiscreteSlider_sliderBaseColor, mSliderBaseColor);
            mSliderFilledColor = a.getColor(R.styleable.DiscreteSlider_sliderFilledColor, mSliderFilledColor);
            mThumbCircleColor = a.getColor(R.styleable.DiscreteSlider_thumbCircleColor, mThumbCircleColor);
            mSliderValueTextColor = a.getColor(R.styleable.DiscreteSlider_sliderValueTextColor, mSliderValueTextColor);
            mSliderMinMaxTextColor = a.getColor(R.styleable.DiscreteSlider_sliderMinMaxTextColor, mSliderMinMaxTextColor);
            mSliderValueTextSize = a.getDimension(R.styleable.DiscreteSlider_sliderValueTextSize, mSliderValueTextSize);
            mSliderMinMaxTextSize = a.getDimension(R.styleable.DiscreteSlider_sliderMinMaxTextSize, mSliderMinMaxTextSize);
            mSliderStrokeWidth = a.getDimension(R.styleable.DiscreteSlider_sliderStrokeWidth, mSliderStrokeWidth);
            mTickWidth = a.getDimension(R.styleable.DiscreteSlider_tickWidth, mTickWidth);
            mTickHeight = a.getDimension(R.styleable.DiscreteSlider_tickHeight, mTickHeight);
            mThumbCircleRadius = a.getDimension(R.styleable.DiscreteSlider_thumbCircleRadius, mThumbCircleRadius);
            mSnapToTickEnabled = a.getBoolean(R.styleable.DiscreteSlider_snapToTickEnabled, mSnapToTickEnabled);
            mShowTickLabels = a.getBoolean(R.styleable.DiscreteSlider_showTickLabels, mShowTickLabels);
            mHideText = a.getBoolean(R.styleable.DiscreteSlider_hideText, mHideText);
            mHideMinMaxText = a.getBoolean(R.styleable.DiscreteSlider_hideMinMaxText, mHideMinMaxText);

            // Range goes first, then tick count, then value. The value is clamped to the range and
            // snapped with a step computed from both.
            int minSliderValue = a.getInteger(R.styleable.DiscreteSlider_minSliderValue, mMinSliderValue);
            int maxSliderValue = a.getInteger(R.styleable.DiscreteSlider_maxSliderValue, mMaxSliderValue);
            int tickCount = a.getInteger(R.styleable.DiscreteSlider_tickCount, mTickCount);
            int sliderValue = a.getInteger(R.styleable.DiscreteSlider_sliderValue, getSliderValue());

            setMinMaxSliderValues(minSliderValue, maxSliderValue);
            setTickCount(tickCount);
            setSliderValue(sliderValue);

        } finally {
            a.recycle();
        }
    }

    /**
     * This function initializes certain fields with default variables.
     */
    private void init() {

        // default values
        setMaxSliderValue(100);
        // Max was set to 100 first because both bounds start at 0; setting min to 10 first would
        // clamp it to max − 1 = −1. This call also raises the value from 0 to 10.
        setMinSliderValue(10);
        setTickCount(10);
        // Snapping is still off here and no listener is set, so 50 is stored as is. With range
        // 10–100 and 10 ticks the step is 10, so 50 already lies on a tick.
        setSliderValue(50);
        mSnapToTickEnabled = true;

        mShowTickLabels = false;
        mHideText = false;
        mHideMinMaxText = false;

        mNumberStringFormat = "%d";

        mDefaultSidePadding = Utilities.convertToPx(getContext(), 15, TypedValue.COMPLEX_UNIT_DIP);
        mThumbCircleRadius = Utilities.convertToPx(getContext(), 5, TypedValue.COMPLEX_UNIT_DIP);
        // mTouchDiffMax bounds the horizontal distance from the thumb, and mTouchHalfHeight the
        // vertical distance from the bar, within which ACTION_DOWN starts a drag.
        mTouchDiffMax = Utilities.convertToPx(getContext(), 20, TypedValue.COMPLEX_UNIT_DIP);

        mTickWidth = mSliderStrokeWidth = Utilities.convertToPx(getContext(), 1, TypedValue.COMPLEX_UNIT_DIP);
        mTickHeight = Utilities.convertToPx(getContext(), 6, TypedValue.COMPLEX_UNIT_DIP);
        mTouchHalfHeight = Utilities.convertToPx(getContext(), 24, TypedValue.COMPLEX_UNIT_DIP);

        mSliderMinMaxTextSize = mSliderValueTextSize = Utilities.convertToPx(getContext(), 15, TypedValue.COMPLEX_UNIT_SP);
        mSliderValueTextColor = Color.WHITE;
        mSliderMinMaxTextColor = Color.WHITE;
        mSliderBaseColor = Color.WHITE;
        mSliderFilledColor = Color.WHITE;
        mThumbCircleColor = Color.WHITE;

        mStrokePaint = new Paint();
        mStrokePaint.setColor(mSliderBaseColor);
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(mSliderStrokeWidth);

        // Shared by the thumb circle and the value text; onDraw sets its colour before each use.
        mFillPaint = new Paint();
        mFillPaint.setColor(mThumbCircleColor);
        mFillPaint.setAntiAlias(true);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setTextAlign(Paint.Align.CENTER);
        mFillPaint.setTextSize(mSliderValueTextSize);

        mMinMaxTextPaint = new Paint();
        mMinMaxTextPaint.setColor(mSliderMinMaxTextColor);
        mMinMaxTextPaint.setAntiAlias(true);
        mMinMaxTextPaint.setStyle(Paint.Style.FILL);
        mMinMaxTextPaint.setTextAlign(Paint.Align.CENTER);
        mMinMaxTextPaint.setTextSize(mSliderMinMaxTextSize);
    }

    /**
     * Sets the slider to the given value. It will be within minimum and maximum limits. Also triggers the listener.
     *
     * @param sliderValue The new slider value for the view.
     */
    public void setSliderValue(int sliderValue) {
        setSliderValue(sliderValue, false);
    }

    /**
     * Clamps to [min, max] before snapping, so snapping always starts from an in-range value.
     */
    private void setSliderValue(int value, boolean fromUser) {
        float previousValue = mCurrentSliderValue;

        if (value < mMinSliderValue) {
            mCurrentSliderValue = mMinSliderValue;
        } else if (value > mMaxSliderValue) {
            mCurrentSliderValue = mMaxSliderValue;
        } else {
            mCurrentSliderValue = value;
        }

        if (mSnapToTickEnabled) {
            mCurrentSliderValue = getNearestSliderValue((int) mCurrentSliderValue);
        }

        // Fires when the stored value changes, and always when fromUser is true, so a release is
        // reported even on the same tick. The listener runs before the thumb position is
        // recomputed.
        if (mListener != null && (mCurrentSliderValue != previousValue || fromUser)) {
            mListener.onDiscreteSliderChanged(this, getSliderValue(), fromUser);
        }

        updateCircleXY();
        invalidate();
    }

    /**
     * A getter function for the current value.
     *
     * @return The current value
     */
    public int getSliderValue() {
        // The field is only ever assigned whole numbers, so rounding returns it unchanged.
        return Math.round(mCurrentSliderValue);
    }

    /**
     * Finds and returns the nearest tick value of the given slider value based on the current properties.
     *
     * @param value Original slider value.
     * @return Nearest tick value of the given slider value.
     */
    private int getNearestSliderValue(int value) {
        // Rounds to the nearest tick counted from min, ties going up. Example: min 10, max 100 and
        // 10 ticks give a step of 90 / 9 = 10. Value 57 is 47 above min: 4 whole steps make 40,
        // and the remainder 7 / 10 = 0.7 rounds to 1, giving 10 + 40 + 10 = 60. Value 54 gives 50.
        float tickStepValue = (float) (mMaxSliderValue - mMinSliderValue) / (mTickCount - 1);
        // The step may be fractional, so the quotient and remainder are taken in float math.
        float nearestPreviousTickValue = (float) Math.floor((value - mMinSliderValue) / tickStepValue) * tickStepValue;

        int roundedMoD = Math.round((value - mMinSliderValue - nearestPreviousTickValue) / tickStepValue);
        return mMinSliderValue + (int) (nearestPreviousTickValue + roundedMoD * tickStepValue);
    }

    /**
     * Sets the minimum and maximum values. Warning: Triggers the listener.
     *
     * @param min The new minimum slider value for the DiscreteSlider.
     * @param max The new maximum slider value for the DiscreteSlider.
     */
    public void setMinMaxSliderValues(int min, int max) {
        // The order keeps each call from clamping against the old bounds. Moving from 10–100 to
        // 200–300, setting min first would clamp it to 99, so max becomes 300 and then min 200. If
        // max ends at or below min it becomes min + 1, so (50, 20) from 10–100 gives 50–51.
        if (min < mMaxSliderValue) {
            setMinSliderValue(min);
            setMaxSliderValue(max);
        } else {
            setMaxSliderValue(max);
            setMinSliderValue(min);
        }
    }

    /**
     * Sets the new maximum value for the DiscreteSliderView
     *
     * @param maxSliderValue New maximum value for the DiscreteSliderView
     */
    public void setMaxSliderValue(int maxSliderValue) {
        // Keeps max at least min + 1, so the range divisor in updateCircleXY is never zero. A
        // value above the new max is pulled down through the public setter, which fires the
        // listener with fromUser false.
        if (maxSliderValue <= mMinSliderValue) {
            mMaxSliderValue = mMinSliderValue + 1;
        } else {
            mMaxSliderValue = maxSliderValue;
        }

        if (mCurrentSliderValue > mMaxSliderValue) {
            setSliderValue(mMaxSliderValue);
        }

        updateCircleXY();
        invalidate();
    }

    /**
     * Sets the new minimum value for the DiscreteSliderView
     *
     * @param minSliderValue New minimum value for the DiscreteSliderView
     */
    public void setMinSliderValue(int minSliderValue) {
        // Mirrors setMaxSliderValue. Min stays at most max − 1, and a value below the new min is
        // raised through the public setter, firing the listener.
        if (minSliderValue >= mMaxSliderValue) {
            mMinSliderValue = mMaxSliderValue - 1;
        } else {
            mMinSliderValue = minSliderValue;
        }

        if (mCurrentSliderValue < mMinSliderValue) {
            setSliderValue(mMinSliderValue);
        }

        updateCircleXY();
        invalidate();
    }

    /**
     * Sets the number of ticks on the horizontal bar. Negative values are treated as zero.
     *
     * @param tickCount Number of ticks on the horizontal bar. Must be non-negative.
     */
    public void setTickCount(int tickCount) {
        if (tickCount < 0) {
            mTickCount = 0;
        } else {
            mTickCount = tickCount;
        }
        // The current value is not re-snapped to the new ticks; only the next setSliderValue snaps
        // it.
        updateCircleXY();
        invalidate();
    }

    /**
     * As the name suggests, it updates the x position of the thumb circle based on the current properties and calculations.
     */
    private void updateCircleXY() {
        // Maps the rounded value linearly onto the bar. Example: range 10–100, value 55 and a bar
        // from 0 to 900 px give (55 − 10) / 90 = 0.5, so the thumb is at 450. Before the first
        // onSizeChanged both ends are 0 and the thumb sits at x = 0.
        float sliderLength = mSliderStopX - mSliderStartX;
        float circleDiff = (float) (getSliderValue() - mMinSliderValue) / (mMaxSliderValue - mMinSliderValue);
        mCircleX = mSliderStartX + circleDiff * sliderLength;
    }

    /**
     * Measure the view and its content to determine the measured width and the measured height. This method is invoked by measure(int, int) and should be overridden by subclasses to provide accurate and efficient measurement of their contents.
     *
     * @param widthMeasureSpec horizontal space requirements as imposed by the parent.
     * @param heightMeasureSpec vertical space requirements as imposed by the parent.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int desiredWidth = (int) Utilities.convertToPx(getContext(), 150, TypedValue.COMPLEX_UNIT_DIP);
        int desiredHeight;
        float textHeight = 0;

        desiredWidth += getPaddingRight() + getPaddingLeft();

        // Sizes are pushed into the paints first because the size setters only store the field,
        // and ascent() and descent() depend on the paint's size. Desired height stacks the value
        // text and, unless hidden, the end labels, each plus 3 thumb radii. It then adds 6 radii
        // and the vertical padding.
        mFillPaint.setTextSize(mSliderValueTextSize);
        textHeight += -(mFillPaint.ascent() + mFillPaint.descent()) + 3 * mThumbCircleRadius;

        if (!mHideMinMaxText) {
            mMinMaxTextPaint.setTextSize(mSliderMinMaxTextSize);
            textHeight += -(mMinMaxTextPaint.ascent() + mMinMaxTextPaint.descent()) + 3 * mThumbCircleRadius;
        }

        desiredHeight = (int) textHeight + (int) (6 * mThumbCircleRadius);
        desiredHeight += getPaddingTop() + getPaddingBottom();

        // Width takes the parent's size under EXACTLY and AT_MOST, and the desired width only
        // under UNSPECIFIED. Height takes the parent's size only under EXACTLY.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //Measure Width and Height
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
            height = heightSize;
        } else if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.AT_MOST) {
            //Must be this size
            width = widthSize;
            height = desiredHeight;
        } else if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.UNSPECIFIED) {
            //Must be this size
            width = widthSize;
            height = desiredHeight;
        } else if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.EXACTLY) {
            //Can't be bigger than...
            width = widthSize;
            height = heightSize;
        } else if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = widthSize;
            height = desiredHeight;
        } else if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.UNSPECIFIED) {
            //Can't be bigger than...
            width = widthSize;
            height = desiredHeight;
        } else if (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.EXACTLY) {
            //Can be whatever you want
            width = desiredWidth;
            height = heightSize;
        } else if (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.AT_MOST) {
            //Can be whatever you want
            width = desiredWidth;
            height = desiredHeight;
        } else if (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED) {
            //Can be whatever you want
            width = desiredWidth;
            height = desiredHeight;
        } else {
            // should never get here but keep it here to keep compiler happy
            width = desiredWidth;
            height = desiredHeight;
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height);
    }

    /**
     * Implement this method to handle touch screen motion events.
     *
     * @param event The motion event.
     *
     * @return True if the event was handled, false otherwise.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN starts a drag only inside the bar's horizontal span, within
                // mTouchHalfHeight of the bar and within mTouchDiffMax of the thumb. Any other
                // down goes to View's default handling.
                if (x < mSliderStartX || x > mSliderStopX) {
                    return super.onTouchEvent(event);
                } else if (y > mSliderY + mTouchHalfHeight || y < mSliderY - mTouchHalfHeight) {
                    return super.onTouchEvent(event);
                } else if (Math.abs(x - mCircleX) > mTouchDiffMax) {
                    return super.onTouchEvent(event);
                }
                // Keeps ancestors such as a scrolling parent from taking the gesture once the
                // thumb is grabbed.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: a touch near the thumb moves it right away
            case MotionEvent.ACTION_MOVE:
                // Down and move report fromUser false, so the listener hears of them only when the
                // value changes.
                setSliderValue(getValueFromX(x));
                break;
            case MotionEvent.ACTION_UP:
                setSliderValue(getValueFromX(x), true);
                break;
            default:
                return super.onTouchEvent(event);
        }

        return true;
    }

    /**
     * When the size of this view is changed, adjust the text size of the paints and calculate where the pivot point of the slider is after that. This function is invoked after the view is layed out, whenever the size of the view changes.
     *
     * @param w Current width of this view.
     * @param h Current height of this view.
     * @param oldw Old width of this view.
     * @param oldh Old height of this view.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Nothing to recompute when the size is unchanged. On first layout the old size is 0, so
        // this runs then.
        if (w == oldw && h == oldh) return;

        mSliderStartX = getPaddingLeft() + mDefaultSidePadding;
        mSliderStopX = w - getPaddingRight() - mDefaultSidePadding;
        mSliderY = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;

        mFillPaint.setTextSize(mSliderValueTextSize);
        float valueTextHeight = -(mFillPaint.ascent() + mFillPaint.descent()) + 6 * mThumbCircleRadius;

        mMinMaxTextPaint.setTextSize(mSliderMinMaxTextSize);
        float minMaxTextHeight = -(mMinMaxTextPaint.ascent() + mMinMaxTextPaint.descent()) + 6 * mThumbCircleRadius;

        // Both branches move the bar by (V − M) / 2, where V and M are the value and end-label
        // text heights, each with 6 thumb radii added. Example: V = 40 and M = 30 lower the bar by
        // 5 px, leaving more room for the taller value text above.
        if (mSliderValueTextSize > mSliderMinMaxTextSize) {
            mSliderY += (valueTextHeight + minMaxTextHeight) / 2f;
            mSliderY -= minMaxTextHeight;
        } else {
            mSliderY -= (minMaxTextHeight + valueTextHeight) / 2f;
            mSliderY += valueTextHeight;
        }

        updateCircleXY();
    }

    /**
     * Calculates and returns the value of the given horizontal pixel point according to the current properties of the slider.
     *
     * @param x Horizontal value of the pixel point of the slider on its position where it corresponds to a value.
     *
     * @return Value of the given x point on the slider.
     */
    private int getValueFromX(float x) {
        // Inverse of updateCircleXY, truncated toward zero. Example: bar 0–900 px, range 10–100
        // and x = 455 give 90 × 0.5056 = 45.5, which becomes 45, plus 10 = 55. Points off either
        // end give out-of-range values, which setSliderValue clamps.
        return (int) ((mMaxSliderValue - mMinSliderValue) * ((x - mSliderStartX) / (mSliderStopX - mSliderStartX))) + mMinSliderValue;
    }

    /**
     * Implement this to do your drawing.
     *
     * @param canvas the canvas on which the background will be drawn
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // Stroke
        mStrokePaint.setColor(mSliderBaseColor);
        mStrokePaint.setStrokeWidth(mSliderStrokeWidth);
        canvas.drawLine(mSliderStartX, mSliderY, mSliderStopX, mSliderY, mStrokePaint);

        // Ticks
        float sliderLength = mSliderStopX - mSliderStartX;
        mStrokePaint.setColor(mSliderBaseColor);
        mStrokePaint.setStrokeWidth(mTickWidth);
        for (int i = 0; i < mTickCount; i++) {
            float tickX = mSliderStartX + (i / ((float) mTickCount - 1)) * sliderLength;
            canvas.drawLine(tickX, mSliderY - mTickHeight / 2f, tickX, mSliderY + mTickHeight / 2f, mStrokePaint);
        }

        // Thumb Circle
        mFillPaint.setColor(mThumbCircleColor);
        canvas.drawCircle(mCircleX, mSliderY, mThumbCircleRadius, mFillPaint);

        // Text
        String sliderText = String.format(mNumberStringFormat, getSliderValue());

        mFillPaint.setColor(mSliderValueTextColor);
        mFillPaint.setTextSize(mSliderValueTextSize);

        // The value text's baseline sits 3 thumb radii above the bar, centred on the thumb.
        float valueTextHeight = mSliderY - 3 * mThumbCircleRadius;
        if (!mHideText) canvas.drawText(sliderText, mCircleX, valueTextHeight, mFillPaint);

        // Both text labels should not be visible in these cases, so just return
        if(mHideText) return;
        if (mHideMinMaxText) return;

        // Start/Min and End/Max Text Labels
        mMinMaxTextPaint.setColor(mSliderMinMaxTextColor);
        float minMaxTextHeight = mSliderY - (mMinMaxTextPaint.ascent() + mMinMaxTextPaint.descent()) + 3 * mThumbCircleRadius;
        // End-label baselines sit below the bar by −(ascent + descent) plus 3 thumb radii. Without
        // mShowTickLabels only the first and last ticks get a label.
        for (int i = 0; i < mTickCount; i++) {
            if (!mShowTickLabels && i != 0 && i != mTickCount - 1) {
                continue;
            }
            float tickX = mSliderStartX + (i / ((float) mTickCount - 1)) * sliderLength;
            // Label values are truncated: range 0–10 with 4 ticks gives 0, 3, 6 and 10.
            int tickValue = (int) ((mMaxSliderValue - mMinSliderValue) * (i / ((float) mTickCount - 1)) + mMinSliderValue);
            canvas.drawText(String.format(mNumberStringFormat, tickValue), tickX, minMaxTextHeight, mMinMaxTextPaint);
        }
    }

    /**
     * Sets the listener that listens to this DiscreteSlider's value changes.
     *
     * @param listener The listener that listens to this DiscreteSlider's value changes.
     */
    public void setOnSliderValueChangedListener(OnSliderValueChangedListener listener) {
        // Holds a single listener; a new one replaces the old, and null stops callbacks.
        mListener = listener;
    }

    // Getters and Setters

    /**
     * Returns the integer color value of the base slider color of this DiscreteSlider view.
     *
     * @return The integer color value of the base slider color of this DiscreteSlider view.
     */
    public int getSliderBaseColor() {
        return mSliderBaseColor;
    }

    /**
     * Sets the base slider color of the DiscreteSlider view.
     *
     * @param sliderBaseColor The integer color value of the base slider color of the DiscreteSlider view.
     */
    public void setSliderBaseColor(int sliderBaseColor) {
        mSliderBaseColor = sliderBaseColor;
        invalidate();
    }

    /**
     * Returns the integer color value of the filled slider color of this DiscreteSlider view.
     *
     * @return The integer color value of the filled slider color of this DiscreteSlider view.
     */
    public int getSliderFilledColor() {
        return mSliderFilledColor;
    }

    /**
     * Sets the filled slider color of the DiscreteSlider view.
     *
     * @param sliderFilledColor The integer color value of the filled slider color of the DiscreteSlider view.
     */
    public void setSliderFilledColor(int sliderFilledColor) {
        mSliderFilledColor = sliderFilledColor;
        invalidate();
    }

    /**
     * Returns the integer color value of the thumb circle color of this DiscreteSlider view.
     *
     * @return The integer color value of the thumb circle color of this DiscreteSlider view.
     */
    public int getThumbCircleColor() {
        return mThumbCircleColor;
    }

    /**
     * Sets the thumb circle color of the DiscreteSlider view.
     *
     * @param thumbCircleColor The integer color value of the thumb circle color of the DiscreteSlider view.
     */
    public void setThumbCircleColor(int thumbCircleColor) {
        mThumbCircleColor = thumbCircleColor;
        invalidate();
    }

    /**
     * Returns the integer color value of the slider value number text color of this DiscreteSlider view.
     *
     * @return The integer color value of the slider value number text color of this DiscreteSlider view.
     */
    public int getSliderValueTextColor() {
        return mSliderValueTextColor;
    }

    /**
     * Sets the slider value number text color of the DiscreteSlider view.
     *
     * @param sliderValueTextColor The integer color value of the slider value number text color of the DiscreteSlider view.
     */
    public void setSliderValueTextColor(int sliderValueTextColor) {
        mSliderValueTextColor = sliderValueTextColor;
        invalidate();
    }

    /**
     * Returns the integer color value of the start (min) and end (max) text labels color of this DiscreteSlider view.
     *
     * @return The integer color value of the start (min) and end (max) text labels color of this DiscreteSlider view.
     */
    public int getSliderMinMaxTextColor() {
        return mSliderMinMaxTextColor;
    }

    /**
     * Sets the start (min) and end (max) text labels color of the DiscreteSlider view.
     *
     * @param sliderMinMaxTextColor The integer color value of the start (min) and end (max) text labels color of the DiscreteSlider view.
     */
    public void setSliderMinMaxTextColor(int sliderMinMaxTextColor) {
        mSliderMinMaxTextColor = sliderMinMaxTextColor;
        invalidate();
    }

    /**
     * Returns the floating-point value of the slider value number text size of this DiscreteSlider view.
     *
     * @return The floating-point value of the slider value number text size of this DiscreteSlider view.
     */
    public float getSliderValueTextSize() {
        return mSliderValueTextSize;
    }

    /**
     * Sets the slider value number text size of the DiscreteSlider view.
     *
     * @param sliderValueTextSize The floating-point value of the slider value number text size of the DiscreteSlider view.
     */
    public void setSliderValueTextSize(float sliderValueTextSize) {
        mSliderValueTextSize = sliderValueTextSize;
        // Measured height depends on this size, hence the new layout pass.
        requestLayout();
        invalidate();
    }

    /**
     * Returns the floating-point value of the start (min) and end (max) text labels size of this DiscreteSlider view.
     *
     * @return The floating-point value of the start (min) and end (max) text labels size of this DiscreteSlider view.
     */
    public float getSliderMinMaxTextSize() {
        return mSliderMinMaxTextSize;
    }

    /**
     * Sets the start (min) and end (max) text labels size of the DiscreteSlider view.
     *
     * @param sliderMinMaxTextSize The floating-point value of the start (min) and end (max) text labels size of the DiscreteSlider view.
     */
    public void setSliderMinMaxTextSize(float sliderMinMaxTextSize) {
        mSliderMinMaxTextSize = sliderMinMaxTextSize;
        requestLayout();
        invalidate();
    }

    /**
     * Returns the floating-point value of the slider stroke width of this DiscreteSlider view.
     *
     * @return The floating-point value of the slider stroke width of this DiscreteSlider view.
     */
    public float getSliderStrokeWidth() {
        return mSliderStrokeWidth;
    }

    /**
     * Sets the slider stroke width of the DiscreteSlider view.
     *
     * @param sliderStrokeWidth The floating-point value of the slider stroke width of the DiscreteSlider view.
     */
    public void setSliderStrokeWidth(float sliderStrokeWidth) {
        mSliderStrokeWidth = sliderStrokeWidth;
        invalidate();
    }

    /**
     * Returns the floating-point value of the tick width of this DiscreteSlider view.
     *
     * @return The floating-point value of the tick width of this DiscreteSlider view.
     */
    public float getTickWidth() {
        return mTickWidth;
    }

    /**
     * Sets the tick width of the DiscreteSlider view.
     *
     * @param tickWidth The floating-point value of the tick width of the DiscreteSlider view.
     */
    public void setTickWidth(float tickWidth) {
        mTickWidth = tickWidth;
        invalidate();
    }

    /**
     * Returns the floating-point value of the tick height of this DiscreteSlider view.
     *
     * @return The floating-point value of the tick height of this DiscreteSlider view.
     */
    public float getTickHeight() {
        return mTickHeight;
    }

    /**
     * Sets the tick height of the DiscreteSlider view.
     *
     * @param tickHeight The floating-point value of the tick height of the DiscreteSlider view.
     */
    public void setTickHeight(float tickHeight) {
        mTickHeight = tickHeight;
        invalidate();
    }

    /**
     * Returns the floating-point value of the thumb circle radius of this DiscreteSlider view.
     *
     * @return The floating-point value of the thumb circle radius of this DiscreteSlider view.
     */
    public float getThumbCircleRadius() {
        return mThumbCircleRadius;
    }

    /**
     * Sets the thumb circle radius of the DiscreteSlider view.
     *
     * @param thumbCircleRadius The floating-point value of the thumb circle radius of the DiscreteSlider view.
     */
    public void setThumbCircleRadius(float thumbCircleRadius) {
        mThumbCircleRadius = thumbCircleRadius;
        // The radius enters the measured height and the text offsets, hence the new layout pass.
        requestLayout();
        invalidate();
    }

    /**
     * Returns the user inputted custom string format of this DiscreteSlider view.
     *
     * @return The user inputted custom string format of this DiscreteSlider view.
     */
    public String getNumberStringFormat() {
        return mNumberStringFormat;
    }

    /**
     * Sets the custom string format of the DiscreteSlider view.
     * Examples: "$%d", "%dsec", etc.
     *
     * @param numberStringFormat The string representation of the string format. It should include "%d" for properly showing the number value in the DiscreteSlider.
     */
    public void setNumberStringFormat(String numberStringFormat) {
        // Only stored; the new format shows at the next redraw. It must take the value as an int,
        // as "%d" does; a conversion such as %f throws IllegalFormatConversionException in onDraw.
        mNumberStringFormat = numberStringFormat;
    }

    /**
     * Returns whether the user set the behavior of the DiscreteSlider view to tick snapping or free sliding.
     *
     * @return Whether the user set the behavior of the DiscreteSlider view to tick snapping or free sliding.
     */
    public boolean isSnapToTickEnabled() {
        return mSnapToTickEnabled;
    }

    /**
     * Sets whether the DiscreteSlider will snap to ticks or move freely while the thumb circle is being dragged.
     *
     * @param snapToTickEnabled Boolean value to enable/disable the "snap to tick" feature of this DiscreteSliderView.
     */
    public void setSnapToTickEnabled(boolean snapToTickEnabled) {
        // Affects later value changes only; the current value is not re-snapped.
        mSnapToTickEnabled = snapToTickEnabled;
    }

    /**
     * Returns whether the user set the DiscreteSlider to show ticks labels or hide them.
     *
     * @return Whether the user set the DiscreteSlider to show ticks labels or hide them.
     */
    public boolean isShowTickLabels() {
        return mShowTickLabels;
    }

    /**
     * Sets whether the DiscreteSlider will show ticks labels or not.
     *
     * @param showTickLabels Boolean value to show/hide ticks labels for this DiscreteSliderView.
     */
    public void setShowTickLabels(boolean showTickLabels) {
        mShowTickLabels = showTickLabels;
        invalidate();
    }

}
