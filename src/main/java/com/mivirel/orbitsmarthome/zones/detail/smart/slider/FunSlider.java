/*
 * A horizontal slider holds a value from 0 to 1, drawn as a thin rounded track with a circular
 * thumb. Left of the thumb the track uses one colour and right of it another. The thumb's travel
 * is inset by half the view height at each end, and xFromNormalized and normalizedFromX map
 * between value and x across width minus height. Each touch event sets the value as a user change
 * and notifies the change listener, while only ACTION_UP also notifies the release listener.
 */
package com.mivirel.orbitsmarthome.zones.detail.smart.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivirel.orbitsmarthome.shared.OrbitMath;

public class FunSlider extends View {

    /**
     * Called on every set, including programmatic ones (fromUser false) and sets that leave the
     * value unchanged.
     */
    public interface OnFunSliderChangeListener {
        void onValueChanged(FunSlider slider, float value, boolean fromUser);
    }

    public interface OnFunSliderReleasedListener {
        void onReleased(FunSlider slider, float value);
    }

    private float mSliderValue;
    private int mLeftBarColor;
    private int mRightBarColor;
    private int mSliderFillColor;
    private int mSliderStrokeColor;

    private Paint mSliderPaint;
    private Path mTrackPath;
    private RectF mTrackRectF;

    private OnFunSliderChangeListener mOnFunSliderChangeListener;
    private OnFunSliderReleasedListener mOnFunSliderReleasedListener;

    public FunSlider(Context context) {
        super(context);
        init();
    }

    public FunSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FunSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mTrackPath = new Path();
        mTrackRectF = new RectF();
        mSliderPaint = new Paint();
        mSliderPaint.setAntiAlias(true);
        mSliderValue = 0f;
        mOnFunSliderChangeListener = null;
        mLeftBarColor = 0xFFFF00FF;
        mRightBarColor = 0xFFFF00FF;
        mSliderFillColor = 0xFF191900;
        mSliderStrokeColor = 0xFFE6E6FF;
    }

    public float getSliderValue() {
        return mSliderValue;
    }

    public void setSliderValue(float value) {
        setSliderValue(value, false);
    }

    private void setSliderValue(float value, boolean fromUser) {
        // Clamps before storing, so drags past either end pin the thumb and listeners get the
        // clamped value.
        mSliderValue = OrbitMath.clamp(value, 0.0f, 1.0f);
        invalidate();
        if (mOnFunSliderChangeListener != null) {
            mOnFunSliderChangeListener.onValueChanged(this, mSliderValue, fromUser);
        }
    }

    public int getLeftBarColor() {
        return mLeftBarColor;
    }

    public void setLeftBarColor(int leftBarColor) {
        mLeftBarColor = leftBarColor;
        invalidate();
    }

    public int getRightBarColor() {
        return mRightBarColor;
    }

    public void setRightBarColor(int rightBarColor) {
        mRightBarColor = rightBarColor;
        invalidate();
    }

    public int getSliderFillColor() {
        return mSliderFillColor;
    }

    public void setSliderFillColor(int sliderFillColor) {
        mSliderFillColor = sliderFillColor;
        invalidate();
    }

    public int getSliderStrokeColor() {
        return mSliderStrokeColor;
    }

    public void setSliderStrokeColor(int sliderStrokeColor) {
        mSliderStrokeColor = sliderStrokeColor;
        invalidate();
    }

    public void setOnFunSliderChangeListener(OnFunSliderChangeListener onFunSliderChangeListener) {
        mOnFunSliderChangeListener = onFunSliderChangeListener;
    }

    public void setOnFunSliderReleasedListener(OnFunSliderReleasedListener onFunSliderReleasedListener) {
        mOnFunSliderReleasedListener = onFunSliderReleasedListener;
    }

    /**
     * These are the thumb centre's x at values 0 and 1, the two ends of its travel.
     */
    public float getLeftBarX() {
        return xFromNormalized(0.0f);
    }
    public float getRightBarX() {
        return xFromNormalized(1.0f);
    }

    private float normalizedFromX(float x) {
        float w = getWidth();
        float h = getHeight();
        // This is the inverse of xFromNormalized. With width 300 and height 50, x 25 maps to 0,
        // 150 to 0.5 and 275 to 1, and positions beyond give values outside 0 to 1 until clamped.
        return (x - h * 0.5f) / (w - h);
    }

    private float xFromNormalized(float n) {
        float w = getWidth();
        float h = getHeight();
        return h * 0.5f + n * (w - h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action, down and cancel included, moves the thumb to the touch x; returning true
        // keeps the rest of the gesture coming here.
        setSliderValue(normalizedFromX(event.getX()), true);
        if (event.getAction() == MotionEvent.ACTION_UP && mOnFunSliderReleasedListener != null) {
            mOnFunSliderReleasedListener.onReleased(this, mSliderValue);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float leftBarX = xFromNormalized(0.0f);

        // leftBarX is half the height, so the track is a tenth of the height thick and vertically
        // centred; height 50 gives thickness 5, radius 2.5.
        float trackThickness = 0.2f * leftBarX;
        float trackPadding = 0.0f;

        mTrackPath.reset();

        // Top-left
        float trackRadius = trackThickness * 0.5f;
        float trackCenterY = leftBarX + trackPadding;
        float trackTop = trackCenterY - trackRadius;
        // The two trackRadius terms cancel, so the straight edges span the thumb's travel,
        // leftBarX to width minus leftBarX.
        float trackLeft = leftBarX - trackRadius + trackRadius;
        float trackRight = width - trackLeft;
        mTrackPath.moveTo(trackLeft, trackTop);

        // Top-right
        mTrackPath.lineTo(trackRight, trackTop);

        // Right arc
        mTrackRectF.left = trackRight - trackRadius;
        mTrackRectF.right = trackRight;
        mTrackRectF.top = trackTop;
        mTrackRectF.bottom = trackTop + trackThickness;
        mTrackPath.arcTo(mTrackRectF, 270.0f, 180.0f);

        // Bottom-left
        mTrackPath.lineTo(trackLeft, trackTop + trackThickness);

        // Left arc
        mTrackRectF.left = trackLeft;
        mTrackRectF.right = trackLeft + trackRadius;
        mTrackRectF.top = trackTop;
        mTrackRectF.bottom = trackTop + trackThickness;
        mTrackPath.arcTo(mTrackRectF, 90.0f, 180.0f);

        mTrackPath.close();

        // Right bar
        mSliderPaint.setColor(mRightBarColor);
        mSliderPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(mTrackPath, mSliderPaint);

        // Left bar
        canvas.save();
        // The clip limits this second fill to the track left of the thumb, painting the left
        // colour over the right colour drawn first.
        canvas.clipRect(0.0f, 0, xFromNormalized(mSliderValue), height);
        mSliderPaint.setColor(mLeftBarColor);
        canvas.drawPath(mTrackPath, mSliderPaint);
        canvas.restore();

        // Circle fill
        float circleRadius = leftBarX - 0.5f * trackRadius;
        // Linear interpolation between the two ends, equal to xFromNormalized(mSliderValue).
        float circleX = (1.0f - mSliderValue) * leftBarX + mSliderValue * (width - leftBarX);
        float circleY = trackCenterY;
        mSliderPaint.setColor(mSliderFillColor);
        mSliderPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(circleX, circleY, circleRadius, mSliderPaint);

        // Circle stroke
        mSliderPaint.setColor(mSliderStrokeColor);
        mSliderPaint.setStyle(Paint.Style.STROKE);
        mSliderPaint.setStrokeWidth(trackRadius);
        canvas.drawCircle(circleX, circleY, circleRadius, mSliderPaint);
    }

}
