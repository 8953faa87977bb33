/*
 * Draws a slope picker: a filled polygon whose top edge rises from the bottom-left corner to a
 * height on the right edge set by a fill amount. Callers set the amount directly, snap it to
 * thirds, or set it from a grade; `getSlopeGrade` maps the snapped level back to a grade. Only
 * `snapAmount` notifies the registered listener, and every setter calls `invalidate` so `onDraw`
 * rebuilds the shared path.
 */
package com.mivirel.orbitsmarthome.zones.detail.smart.slope;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.model.OrbitCache;
import com.mivirel.orbitsmarthome.shared.OrbitMath;
import com.mivirel.orbitsmarthome.shared.Utilities;

public class SlopeChanger extends View {

    private Paint mFillPaint;
    private Path mToFill;
    /**
     * Fraction of full height reached by the right end of the slope; it starts at 1 and is not
     * clamped here.
     */
    private float mFillAmount;

    /**
     * Height of a strip that is always filled below the slope line, so a base bar shows even at
     * amount 0.
     */
    private float mBottomStrokeWidth;

    /**
     * Number of snap steps, so snapped amounts are 0, 1/3, 2/3 or 1 for inputs in 0..1.
     */
    private static final float SNAP_AMOUNT = 3f;
    private OnSnapListener mOnSnapListener;

    public interface OnSnapListener {
        void onSnap(SlopeChanger changer, float amount);
    }

    public SlopeChanger(Context context) {
        super(context);
        init(context);
    }

    public SlopeChanger(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlopeChanger(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mFillAmount = 1f;
        mBottomStrokeWidth = Utilities.convertToPx(getResources(), 2f, TypedValue.COMPLEX_UNIT_DIP);
        mToFill = new Path();
        mFillPaint = new Paint();
        mFillPaint.setColor(OrbitCache.Colors.getColor(context, R.color.slope_yellow));
        mFillPaint.setAntiAlias(true);
        mFillPaint.setStyle(Paint.Style.FILL);
    }

    public float getFillAmount() {
        return mFillAmount;
    }

    /**
     * Stores the amount as given: it does not snap and does not notify the listener.
     */
    public void setFillAmount(float fillAmount) {
        mFillAmount = fillAmount;
        invalidate();
    }

    public void setOnSnapListener(OnSnapListener listener) {
        mOnSnapListener = listener;
    }

    /**
     * For example, 0.5 gives round(1.5) = 2, so the amount becomes 2/3. The listener receives the
     * snapped value.
     */
    public void snapAmount(float amount) {
        mFillAmount = Math.round(amount * SNAP_AMOUNT) / SNAP_AMOUNT;
        if(mOnSnapListener != null)
            mOnSnapListener.onSnap(this, mFillAmount);
        invalidate();
    }

    /**
     * Grades 0, 4 and 7 map to the first three levels, and -1 clears to 0 like grade 0. Any other
     * grade, including 13, fills fully.
     */
    public void setSlopeGrade(int grade) {
        switch(grade) {
            case 0:
                mFillAmount = 0f;
                break;
            case 4:
                mFillAmount = 0.33f;
                break;
            case 7:
                mFillAmount = 0.66f;
                break;
            case -1:
                mFillAmount = 0f;
                invalidate();
                return;
            default:
                mFillAmount = 1f;
        }
        invalidate();
    }

    public int getSlopeGrade() {
        // Rounds to the nearest third. For example, 0.33 × 3 = 0.99 rounds to 1, giving grade 4,
        // and 0.66 gives 2, giving grade 7, so grades set by `setSlopeGrade` read back unchanged.
        int slopeGrade = Math.round(mFillAmount * SNAP_AMOUNT);
        switch(slopeGrade) {
            case 0:
                return 0;
            case 1:
                return 4;
            case 2:
                return 7;
            case 3:
                return 13;
            default:
                return -1;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float fWidth = (float) getWidth();
        float fHeight = (float) getHeight();
        float fBottom = fHeight - mBottomStrokeWidth;
        float fVerticalPosition;
        // Keeps the right edge inside the view and never negative when the width is 0.
        float fAdjustedRight = Math.max(0f, fWidth - 1f);

        mToFill.reset();

        mToFill.moveTo(0f, fBottom);
        fVerticalPosition = OrbitMath.lerp(mFillAmount, fBottom, 0f);
        mToFill.lineTo(fAdjustedRight, fVerticalPosition);

        // Closing the path along the view's bottom edge, not along fBottom, is what fills the base
        // strip under the slope line.
        mToFill.lineTo(fAdjustedRight, fHeight);
        mToFill.lineTo(0f, fHeight);
        mToFill.close();

        canvas.drawPath(mToFill, mFillPaint);
    }
}
