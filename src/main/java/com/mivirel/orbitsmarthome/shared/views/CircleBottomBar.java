/*
 * Base view for a bottom bar split into equal-width touch columns. It is drawn as a filled strip
 * under a top accent line, with an optional circular button that rises above the strip. The base
 * class computes the bar and circle geometry on each size change, draws that frame, and turns
 * touches into column clicks. Subclasses supply the paints and stroke width from init, along with
 * the column count, the button drawing and the click handling. A press counts only when it goes
 * down and up in the same column, and the column being held is exposed through
 * getCurrentTouchIndex.
 */
package com.mivirel.orbitsmarthome.shared.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import com.mivirel.orbitsmarthome.model.OrbitCache;

public abstract class CircleBottomBar extends View {
    protected Paint mBackgroundPaint, mHomeBackgroundPaint, mWhiteAccentPaint, mButtonHighlightPaint;
    protected float mBarTop, mAccentStrokeWidth, mHomeButtonCenterX, mHomeButtonCenterY, mHomeButtonRadius;
    private int mCurrentTouchIndex = -1;

    public CircleBottomBar(Context context) {
        super(context);

        init();
    }

    public CircleBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CircleBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public CircleBottomBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    /**
     * Runs from every constructor while View is still being built, before a subclass's own field
     * initializers run. The paints and mAccentStrokeWidth are not assigned in this class, so this
     * is where they can be set before the first size change and draw.
     */
    protected abstract void init();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // These proportions are relative to the view's height
        float barHeight = h * 0.72727275f;
        float buttonDiameter = barHeight * 1.5f;
        mBarTop = h - barHeight;
        mHomeButtonCenterX = w * 0.5f;
        // Example: h 110 gives a bar height of about 80, a button diameter of 120 and a bar top of
        // 30. The circle center y is then 30 + 45 - 15 = 60, and the radius is 60 minus half the
        // accent stroke, so the circle reaches from near the view's top down past the bar top.
        mHomeButtonCenterY = mBarTop + (buttonDiameter - mBarTop) * 0.5f - buttonDiameter * 0.125f;
        mHomeButtonRadius = buttonDiameter/2 - mAccentStrokeWidth/2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw background below accent bar
        canvas.drawRect(0, mBarTop, canvas.getWidth(), canvas.getHeight(), mBackgroundPaint);

        // Draw white accent bar
        canvas.drawLine(0, mBarTop, canvas.getWidth(), mBarTop, mWhiteAccentPaint);

        // Draw home button
        if (shouldShowCircleButton()) {
            // The fill and the accent outline share one center and radius, and the radius already
            // subtracts half the stroke so the outline stays inside the button diameter.
            canvas.drawCircle(mHomeButtonCenterX, mHomeButtonCenterY, mHomeButtonRadius, mHomeBackgroundPaint);
            canvas.drawCircle(mHomeButtonCenterX, mHomeButtonCenterY, mHomeButtonRadius, mWhiteAccentPaint);
        }

        onDrawButtons(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Check for the index of the button
        float tX = event.getX();
        float tY = event.getY();
        int numButtons = getButtonCount();
        int id = 0;
        // This is integer division, so each column is getWidth() / numButtons wide, and a touch at
        // or beyond the last full column's right edge matches no column and goes to super.
        // Example: width 1080 with 3 buttons gives columns of 360, so x 500 is column 1.
        int width = getWidth() / numButtons;
        while (id < numButtons) {
            if (tX < width * (id + 1)) {
                // Column 1 also takes touches above the bar, where the raised circle is drawn.
                // Other columns react only at or below mBarTop, and a touch outside that area
                // clears the held column.
                if ((id == 1 || tY >= mBarTop) && tY >= 0) {
                    // A click needs ACTION_UP in the same column that ACTION_DOWN recorded. The
                    // held index is cleared first so the redraw shows no highlight.
                    if (event.getAction() == MotionEvent.ACTION_UP && id == mCurrentTouchIndex) {
                        mCurrentTouchIndex = -1;
                        invalidate();
                        handleClick(id);

                        return true;
                    }
                    else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mCurrentTouchIndex = id;
                        invalidate();

                        return true;
                    }
                    else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Sliding into another column drops the press, so lifting the finger there
                        // does not click.
                        if (id != mCurrentTouchIndex) {
                            mCurrentTouchIndex = -1;
                            invalidate();
                        }
                    }
                    else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        mCurrentTouchIndex = -1;
                        invalidate();
                    }
                }
                else {
                    mCurrentTouchIndex = -1;
                    invalidate();
                }

                // Move, cancel and out-of-area cases return false after updating the held column.
                return false;
            }

            id++;
        }

        return super.onTouchEvent(event);
    }

    //region Rendering abstractions
    protected abstract void onDrawButtons(Canvas canvas);
    protected boolean shouldShowCircleButton() {
        return true;
    }
    //endregion

    //region Input abstractions
    protected abstract int getButtonCount();
    protected abstract void whoClick(int which);
    //endregion

    private void handleClick(int which) {
        // The click sound and haptic feedback run before the subclass handles the column.
        playSoundEffect(SoundEffectConstants.CLICK);
        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        whoClick(which);
    }

    protected int getCurrentTouchIndex() {
        return mCurrentTouchIndex;
    }

    protected int getColor(int res) {
        return OrbitCache.Colors.getColor(getContext(), res);
    }
}
