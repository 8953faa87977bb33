/*
 * Draws a circular timer dial whose arc grows one lap per minute, up to four laps, with the chosen
 * seconds shown in the centre. onTouchEvent turns a touch on the ring into an angle measured
 * clockwise from the top. It adds that angle to the whole laps already in mAccumulated, adding or
 * removing a lap when the finger crosses the top. setAccumulated clamps the result into mMinutes,
 * derives mSweep and requests a redraw. onDraw reads both to choose lap colours and to draw the
 * arc, the thumb and the labels.
 */
package com.mivirel.orbitsmarthome.shared.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.Utilities;

public class TimeSliderView extends View {
    private int mPaintColorBase, mPaintColorMed, mPaintColorMedLight, mPaintColorLight;
    private int mBackgroundPaintColor, mAccentPaintColor;
    private int mBorderPaintColor;

    private Paint mPaint;
    private Paint mBorderPaint;

    /**
     * Both start as the same pixel value and are overwritten together from the styled dimension.
     * mPadding insets the ring from the view edge, and mStrokeWidth is the band width that also
     * sizes the thumb and the touch hit test.
     */
    private int mStrokeWidth, mPadding;

    private Path mPath;
    private RectF mRect;
    private Paint mTextPaint;
    private float mTextSize, mSubTextSize;

    private Rect mBounds;
    public void setPadding(int padding) {
        // Convert dp to pixel.
        mPadding = (int)Utilities.convertToPx(getContext(), padding, TypedValue.COMPLEX_UNIT_DIP);
    }
    /**
     * Set to mMinutes * 360 by setAccumulated. Until that first runs, the arc shows 90.1 degrees
     * while mMinutes is still 0 and the label reads 0.
     */
    private float mSweep = 90.1f;
    private float mMinutes = 0f;
    /**
     * Unclamped minutes built up during a drag: its whole part counts laps and its fraction is the
     * angle the last touch resolved to. On release it is snapped back to mMinutes.
     */
    private float mAccumulated = 0f;
    private boolean mSliderTouched;

    public TimeSliderView(Context context) {
        super(context);
        init();
        initPaints();
    }

    public TimeSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public TimeSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    public TimeSliderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        parseAttributes(context, attrs);
    }

    /**
     * init runs first so every attribute read below has a default to fall back to.
     */
    protected void parseAttributes(Context context, AttributeSet attrs) {
        init();

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TimeSliderView, 0, 0);

        try {
            // Attributes are read by their position in the TimeSliderView styleable array, so
            // these indices must follow that array's declared order.
            mPaintColorBase = a.getColor(3, mPaintColorBase);
            mPaintColorMed = a.getColor(4, mPaintColorMed);
            mPaintColorMedLight = a.getColor(5, mPaintColorMedLight);
            mPaintColorLight = a.getColor(6, mPaintColorLight);
            mBackgroundPaintColor = a.getColor(1, mBackgroundPaintColor);
            mAccentPaintColor = a.getColor(0, mAccentPaintColor);
            mBorderPaintColor = a.getColor(2, mBorderPaintColor);
            mStrokeWidth = mPadding = (int)a.getDimension(7, mPadding);
        } finally {
            a.recycle();
            initPaints();
        }
    }

    private void init() {
        mPaintColorBase = Color.CYAN;
        mPaintColorMed = Color.CYAN;
        mPaintColorMedLight = Color.CYAN;
        mPaintColorLight = Color.CYAN;
        mBackgroundPaintColor = Color.LTGRAY;
        mAccentPaintColor = Color.WHITE;
        mBorderPaintColor = Color.WHITE;
        mStrokeWidth = mPadding = (int) Utilities.convertToPx(getContext(), 50, TypedValue.COMPLEX_UNIT_DIP);

        mTextSize = Utilities.convertToPx(getResources(), 70, TypedValue.COMPLEX_UNIT_SP);
        mSubTextSize = Utilities.convertToPx(getResources(), 20, TypedValue.COMPLEX_UNIT_SP);

        mPath = new Path();
        mRect = new RectF();
        mBounds = new Rect();
    }

    private void initPaints() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mPaintColorBase);
        mPaint.setStrokeWidth(mStrokeWidth);

        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(mBorderPaintColor);
        mBorderPaint.setStrokeCap(Paint.Cap.ROUND);
        mBorderPaint.setStrokeWidth(Utilities.convertToPx(getResources(), 2, TypedValue.COMPLEX_UNIT_DIP));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mTextPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setColor(mBorderPaintColor);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Requests a square of the smaller offered side; under an exact spec, resolveSizeAndState
        // still returns the spec size.
        int minSize = (Math.min(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec)));

        setMeasuredDimension(
                resolveSizeAndState(minSize, widthMeasureSpec, 0),
                resolveSizeAndState(minSize, heightMeasureSpec, 0));
    }

    private int getCurrentForegroundColor() {
        if (mMinutes >= 3f) {
            return mPaintColorLight;
        } else if (mMinutes >= 2f) {
            return mPaintColorMedLight;
        } else if (mMinutes >= 1f) {
            return mPaintColorMed;
        }
        return mPaintColorBase;
    }

    private int getCurrentBackgroundColor() {
        // Full circle colour, one step behind the arc colour so the finished lap shows beneath the
        // growing one. For example, 2.5 minutes gives mPaintColorMed here and mPaintColorMedLight
        // for the arc.
        if (mMinutes >= 4f) {
            return mPaintColorLight;
        } else if (mMinutes >= 3f) {
            return mPaintColorMedLight;
        } else if (mMinutes >= 2f) {
            return mPaintColorMed;
        } else if (mMinutes >= 1f) {
            return mPaintColorBase;
        }
        return mBackgroundPaintColor;
    }


    @Override
    protected void onDraw(Canvas c) {
        int cx = (getMeasuredWidth() / 2);
        int cy = (getMeasuredHeight() / 2);
        int radius = Math.min(cx, cy) - mPadding;

        mPaint.setColor(getCurrentBackgroundColor());
        mPaint.setStyle(Paint.Style.STROKE);
        c.drawCircle(cx, cy, radius, mPaint);

        mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        mPath.reset();
        mPath.arcTo(mRect, 270, mSweep);

        mPaint.setColor(getCurrentForegroundColor());

        c.drawPath(mPath, mPaint);

        //draw thumb
        double angle = Math.toRadians(mSweep - 90);
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);

        // The thumb is a line across the band, from a quarter band width inside the centre line to
        // a quarter outside, shifted sideways by knobHalfWidth.
        int hyp = mStrokeWidth / 4;
        int knobHalfWidth = mStrokeWidth / 7;
        double opposite = sin * (radius - hyp);
        double finalYInner = cy + opposite;
        opposite = sin * (radius + hyp);
        double finalYOuter = cy + opposite;
        double adjacent = cos * (radius - hyp);
        double finalXInner = cx + adjacent;
        adjacent = cos * (radius + hyp);
        double finalXOuter = cx + adjacent;

        double yincr, xincr;
        final double knobWidthDouble = (double) knobHalfWidth;
        // Horizontal and vertical radial lines are handled apart so the slope below never divides
        // by zero.
        if (finalYOuter == finalYInner) {
            yincr = knobWidthDouble;
            xincr = 0;
        } else if (finalXOuter == finalXInner) {
            xincr = knobWidthDouble;
            yincr = 0;
        } else {
            // The negative reciprocal gives the perpendicular, and dividing by sqrt(1 + slope²)
            // makes the step (xincr, yincr) exactly knobHalfWidth long.
            double slope = (finalYInner - finalYOuter) / (finalXInner - finalXOuter);
            slope = -1 / slope;
            xincr = knobWidthDouble / Math.sqrt(1 + slope * slope);
            yincr = slope * xincr;
        }

        // xincr from the formula is never negative, so on this half of the circle the sign is
        // flipped to keep the shift behind the arc's end. Java's % keeps the sign: a sweep of 6
        // gives -84, which flips.
        if (((mSweep - 90) % 360) > 180 || ((mSweep - 90) % 360) <= 0) {
            xincr = -xincr;
            yincr = -yincr;
        }

        float fx, fy;
        fx = (float) (finalXInner + xincr);
        fy = (float) (finalYInner + yincr);

        mBorderPaint.setColor(mAccentPaintColor);
        c.drawLine(fx, fy,
                (float) (finalXOuter + xincr),
                (float) (finalYOuter + yincr), mBorderPaint);

        //draw circles
        mBorderPaint.setColor(mBorderPaintColor);
        c.drawCircle(cx, cy, radius - (mStrokeWidth / 2), mBorderPaint);
        c.drawCircle(cx, cy, radius + (mStrokeWidth / 2), mBorderPaint);

        String text = getTime() + "";

        mTextPaint.setTextSize(mTextSize);
        mTextPaint.getTextBounds(text, 0, text.length(), mBounds);
        c.drawText(text, cx, cy + mBounds.height() / 2, mTextPaint);

        text = "sec";
        mTextPaint.setTextSize(mSubTextSize);
        mTextPaint.getTextBounds(text, 0, text.length(), mBounds);
        // Baseline one text height above the band's inner edge, inside the ring.
        c.drawText(text, cx, cy + radius - mStrokeWidth / 2 - mBounds.height(), mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int cx = (getMeasuredWidth() / 2);
        int cy = (getMeasuredHeight() / 2);
        float dx, dy, touchA, touchD, startA, endA;
        boolean eventWithinRange = false;

        dx = event.getX() - cx;
        // Negated so dy is positive above the centre.
        dy = -(event.getY() - cy);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The ring is hit-tested only on ACTION_DOWN, accepting distances within radius ±
                // half the stroke width. Downs that hit the ring and all moves fall through to the
                // angle handling, so a tap jumps the value.
                int radius = cx - mPadding;
                double distFromCenter = Math.sqrt(dx * dx + dy * dy);
                mSliderTouched = (distFromCenter > (radius - (mStrokeWidth / 2)) &&
                        distFromCenter < (radius + (mStrokeWidth / 2)));
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // Commits the clamped value so the next drag starts from what is shown.
                mAccumulated = mMinutes;
                return true;
            default:
                return true;
        }

        if (!mSliderTouched) return true;

        // With the arguments swapped, atan2 measures clockwise from straight up, matching the
        // arc's start; negatives are shifted into 0 to 2π.
        double touchAngle = Math.atan2(dx, dy);

        if (touchAngle < 0) {
            touchAngle = 2 * Math.PI + touchAngle;
        }

        // Position of the last value within its lap in degrees; the second step folds a negative
        // remainder into 0 to 360.
        touchD = mAccumulated % 1 * 360;
        touchD = (touchD + 360) % 360;

        startA = (touchD + 180) % 360;
        endA = touchD;
        touchA = (float) Math.toDegrees(touchAngle);

        // True when the touch lies in the half circle clockwise ahead of touchD, between it and
        // the opposite point startA.
        if ((touchD < 180 && (touchA > touchD && touchA < startA))
                || (touchD >= 180 && ((touchA < 360 && touchA > endA) ||
                (touchA >= 0 && touchA <= startA)))) {
            eventWithinRange = true;
        }

        // Ahead of a right-half position yet in the right half means the finger crossed the top
        // clockwise. For example, 1.9 gives touchD 324; a touch at 10 degrees yields 2 + 10/360.
        if (eventWithinRange && (touchD < 360 && touchD > 180) && (touchA >= 0 && touchA <= 180)) {
            //has raced clockwise past the top
            setAccumulated((int) Math.floor(mAccumulated) + 1 + touchA / 360);
            return true;
        } else if (!eventWithinRange && (touchD >= 0 && touchD <= 180) && (touchA < 360 && touchA > 180)) {
            //has raced anti-clockwise past the top
            setAccumulated((int) Math.floor(mAccumulated) - 1 + touchA / 360);
            return true;
        }

        setAccumulated((int) Math.floor(mAccumulated) + touchA / 360);

        return true;
    }

    private void setAccumulated(float minutes) {
        mAccumulated = minutes;
        // mMinutes stays between one second (1/60 minute) and four minutes, and the sweep is one
        // lap per minute, so 1.5 gives 540 degrees.
        if (mAccumulated < .016666668f) {
            mMinutes = .016666668f;
        } else if (mAccumulated > 4) {
            mMinutes = 4;
        } else {
            mMinutes = mAccumulated;
        }

        mSweep = mMinutes * 360;
        invalidate();
    }

    public int getTime() {
        return (int) (mMinutes * 60);
    }

    public void setTime(int seconds) {
        // Out-of-range seconds are clamped: 0 reads back as 1 and 300 as 240.
        setAccumulated(seconds / 60.0f);
    }
}
