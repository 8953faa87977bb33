/*
 * Draws a sun whose disc size and ray length grow with a sun amount in 0..1 that stands for hours
 * of sun out of 24. `onSizeChanged` derives the radius bounds and centre from the view size, and
 * `setSunRadius` must run after any amount change so the disc follows. `onDraw` draws the disc and
 * then two rings of rays, long and short, interleaved around it. `setHoursSun` clamps an hour
 * count and snaps it to halves, and `getIntSunAmount` turns the amount back into whole hours.
 */
package com.mivirel.orbitsmarthome.zones.detail.smart.sun;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.model.OrbitCache;
import com.mivirel.orbitsmarthome.shared.Utilities;

public class SunView extends View {

    /**
     * Two snap steps, so snapped amounts are 0, 0.5 or 1.
     */
    private static final float SNAP_AMOUNT = 2f;

    private float mSunAmount;
    private Paint mSunPaint;
    private Paint mRayPaint;
    private int mShortRays;
    /**
     * Counts of long and short rays; together they equal the count passed to `setRayCount`.
     */
    private int mLongRays;

    private float mSunVerticalOffset;
    private float mSunHorizontalOffset;

    private float mMinSunRadius;
    private float mMaxSunRadius;
    private float mSunRadius;

    private float mStartRayOffset;

    public SunView(Context context) {
        super(context);
        init();
    }

    public SunView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SunView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SunView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // 32 rays split into 16 long and 16 short.
        setRayCount(0x20);
        mSunAmount = 1f;
        mSunPaint = new Paint();
        mSunPaint.setStyle(Paint.Style.FILL);
        mSunPaint.setAntiAlias(true);
        mSunPaint.setColor(OrbitCache.Colors.getColor(getContext(), R.color.sun_yellow));
        mRayPaint = new Paint();
        mRayPaint.setStyle(Paint.Style.STROKE);
        mRayPaint.setAntiAlias(true);
        mRayPaint.setColor(OrbitCache.Colors.getColor(getContext(), R.color.sun_yellow));
        mRayPaint.setStrokeWidth(Utilities.convertToPx(getContext(), 3f, TypedValue.COMPLEX_UNIT_DIP));
        mStartRayOffset = Utilities.convertToPx(getResources(), 7f, TypedValue.COMPLEX_UNIT_DIP);
    }

    /**
     * Before the first layout both radius bounds are 0, so the radius stays 0 until
     * `onSizeChanged` recomputes it from this amount.
     */
    public void setSunAmount(float amount) {
        mSunAmount = amount;
        setSunRadius(mSunAmount);
        invalidate();
    }

    private void setRayCount(int rays) {
        // An odd count gives the extra ray to the short set. For example, 5 gives 3 short and 2
        // long.
        mShortRays = ((rays % 2) == 1) ? (rays / 2 + 1) : (rays / 2);
        mLongRays = (rays / 2);
    }

    /**
     * Converts back to hours, rounding down. For example, 0.5 gives 12.
     */
    public int getIntSunAmount() {
        return (int) (Math.floor(mSunAmount * 24f));
    }

    public float getSunAmount() {
        return mSunAmount;
    }

    /**
     * Hours outside 1..23 clamp to 0 or 1. Others snap to halves: 6 hours gives 0.25 × 2 = 0.5,
     * which rounds to 1, so the amount is 0.5; 3 hours gives 0.125 × 2 = 0.25, which rounds to 0.
     */
    public void setHoursSun(int sunHours) {
        if(sunHours <= 0) {
            mSunAmount = 0;
        } else if(sunHours >= 24) {
            mSunAmount = 1f;
        } else {
            mSunAmount = snapAmount(sunHours / 24f);
        }
        setSunRadius(mSunAmount);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // For a 200×100 view, the smaller side is 100, so the radius ranges from 11.5 to 25 px and
        // the disc is centred at (100, 50).
        float minDimension = Math.min(width, height);
        mMinSunRadius = minDimension * 0.5f * 0.23f;
        mMaxSunRadius = minDimension * 0.5f * 0.5f;

        setSunRadius(mSunAmount);

        mSunVerticalOffset = 0.5f * height;
        mSunHorizontalOffset = 0.5f * width;
    }

    private void setSunRadius(float sunAmount) {
        // Linear between the bounds. For example, amount 0.5 with bounds 11.5 and 25 gives 18.25.
        mSunRadius = mMinSunRadius + (mMaxSunRadius - mMinSunRadius) * sunAmount;
    }

    /**
     * Stores and returns the snapped value but leaves the radius unchanged; `setHoursSun` calls
     * `setSunRadius` afterwards.
     */
    public float snapAmount(float amount) {
        mSunAmount = Math.round(amount * SNAP_AMOUNT) / SNAP_AMOUNT;
        invalidate();
        return mSunAmount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(mSunHorizontalOffset, mSunVerticalOffset, mSunRadius, mSunPaint);

        // Each ray has a base of a quarter of the minimum radius. Short rays then add 0.5 dp per
        // hour and long rays 1.5 dp per hour, so at a full 24 hours they gain 12 dp and 36 dp.
        float shortRayLength = mMinSunRadius * 0.25f + Utilities.convertToPx(getResources(), 0.5f, TypedValue.COMPLEX_UNIT_DIP) * (24f * mSunAmount);
        float longRayLength = mMinSunRadius * 0.25f + Utilities.convertToPx(getResources(), 1.5f, TypedValue.COMPLEX_UNIT_DIP) * (24f * mSunAmount);

        float startRayX;
        float startRayY;
        float endRayX;
        float endRayY;

        // Rays start 7 dp outside the disc edge, so they move outward as the disc grows.
        float startRadius = mSunRadius + mStartRayOffset;

        float longEndRadius = startRadius + longRayLength;
        float shortEndRadius = startRadius + shortRayLength;

        for(int longRayIndex = 0; longRayIndex < mLongRays; ++longRayIndex) {
            // Angle 0 points right, and angles increase clockwise because canvas y grows downward;
            // 16 long rays are spaced 22.5° apart.
            float angle = 0x2 * (float) Math.PI * longRayIndex / mLongRays;
            startRayX = mSunHorizontalOffset + startRadius * (float) Math.cos(angle);
            startRayY = mSunVerticalOffset + startRadius * (float) Math.sin(angle);
            endRayX = mSunHorizontalOffset + longEndRadius * (float) Math.cos(angle);
            endRayY = mSunVerticalOffset + longEndRadius * (float) Math.sin(angle);
            canvas.drawLine(startRayX, startRayY, endRayX, endRayY, mRayPaint);
        }

        // Short rays are placed halfway between the long rays
        for(int shortRayIndex = 0; shortRayIndex < mShortRays; ++shortRayIndex) {
            // Shifting back by half the short-ray spacing puts short ray i midway between long
            // rays i−1 and i when both counts match.
            float angle = (2f * (float) Math.PI * shortRayIndex / mShortRays)  - ((float) Math.PI / (float) mShortRays);
            startRayX = mSunHorizontalOffset + startRadius * (float) Math.cos(angle);
            startRayY = mSunVerticalOffset + startRadius * (float) Math.sin(angle);
            endRayX = mSunHorizontalOffset + shortEndRadius * (float) Math.cos(angle);
            endRayY = mSunVerticalOffset + shortEndRadius * (float) Math.sin(angle);
            canvas.drawLine(startRayX, startRayY, endRayX, endRayY, mRayPaint);
        }
    }
}
