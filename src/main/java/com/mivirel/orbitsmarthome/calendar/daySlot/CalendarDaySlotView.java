/*
 * Draws one calendar day cell: the day number in the middle of the padded area and, below it, a
 * row of filled dots, one for each non-smart program passed in. The constructor reads the styled
 * attributes before it builds the paints, because the text paint takes its color and size from
 * them. setWateringProgram filters, sorts and thins the program list. onSizeChanged works out the
 * content size. Both then recompute the dot geometry that onDraw uses.
 */
package com.mivirel.orbitsmarthome.calendar.daySlot;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.model.BaseProgram;
import com.mivirel.orbitsmarthome.model.Device;
import com.mivirel.orbitsmarthome.model.Model;
import com.mivirel.orbitsmarthome.model.OrbitCache;
import com.mivirel.orbitsmarthome.model.Program;
import com.mivirel.orbitsmarthome.shared.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

public class CalendarDaySlotView extends View {
    /**
     * Values below 1 draw no number, and setting it to 0 also clears the dots.
     */
    private int mDayOfMonth = 0;
    private float mXPad;
    private float mYPad;
    private float mWidth;
    private float mHeight;
    /**
     * Horizontal step between dot centers: one diameter plus twice the stroke width.
     */
    private float mCircleWidthWithPadding;
    private float mCircleRadius;
    private float mCircleCenterX;
    private float mCircleCenterY;
    private float mStrokeWidth;

    /**
     * Number of dot positions the row is laid out for, read once in init from the active device,
     * or 0 when there is none.
     */
    private int mMaxDots;

    private Paint mTextPaint;
    private Paint mACirclePaint;
    private Paint mBCirclePaint;
    private Paint mCCirclePaint;
    private Paint mDCirclePaint;
    private Paint mManualCirclePaint;

    // Custom attributes
    private float mTextSize;
    private int mTextColor;

    /**
     * Programs drawn as dots, kept sorted by active slot, with a program dropped when its letter
     * equals the one just before it.
     */
    private final List<Program> mWateringPrograms = new ArrayList<>();

    public CalendarDaySlotView(Context context, AttributeSet aAttributeSet) {
        super(context, aAttributeSet);
        parseAttributes(context, aAttributeSet);

        init();
        initPaints(context);
    }

    private void init() {
        Resources resources = getContext().getResources();
        mStrokeWidth = resources.getDimension(R.dimen.program_watering_circle_stroke);
        Device activeDevice = Model.getInstance().getActiveDevice();
        // Only read here, so a later change of active device is not reflected in an existing view.
        mMaxDots = activeDevice == null ? 0 : activeDevice.getMaxDots();
    }

    private void initPaints(Context context) {
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mACirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mACirclePaint.setStyle(Paint.Style.FILL);
        mACirclePaint.setColor(OrbitCache.Colors.getColor(context, R.color.slot_a_program));

        mBCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBCirclePaint.setStyle(Paint.Style.FILL);
        mBCirclePaint.setColor(OrbitCache.Colors.getColor(context, R.color.slot_b_program));

        mCCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCCirclePaint.setStyle(Paint.Style.FILL);
        mCCirclePaint.setColor(OrbitCache.Colors.getColor(context, R.color.slot_c_program));

        mDCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDCirclePaint.setStyle(Paint.Style.FILL);
        mDCirclePaint.setColor(OrbitCache.Colors.getColor(context, R.color.purple_button_background));

        mManualCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mManualCirclePaint.setStyle(Paint.Style.FILL);
        mManualCirclePaint.setColor(OrbitCache.Colors.getColor(context, R.color.manual_gray));
    }

    protected void parseAttributes(Context aContext, AttributeSet aAttributeSet) {
        // Each value falls back to the field's current value when the attribute is absent.
        TypedArray typedArray = aContext.getTheme().obtainStyledAttributes(aAttributeSet, R.styleable.CalendarDaySlotView, 0, 0);
        try {
            mDayOfMonth = typedArray.getInt(0, mDayOfMonth);
            mTextColor = typedArray.getColor(2, mTextColor);
            mTextSize = typedArray.getDimension(1, mTextSize);

        } finally {
            // Recycled in finally so the array is released even if reading a value throws.
            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The horizontal center comes from Align.CENTER, and the baseline sits at half the content
        // height, so the text occupies the upper half and leaves the lower part for dots.
        canvas.drawText(getDateString(), (getPaddingLeft() + (mWidth / 2)), getPaddingTop() + (mHeight / 2), mTextPaint);

        // Dots go left to right in list order, which is slot order, each one step after the last.
        float xPos = mCircleCenterX;
        for (Program program : mWateringPrograms) {
            canvas.drawCircle(xPos, mCircleCenterY, mCircleRadius, getWateringProgramPaint(program));
            xPos += mCircleWidthWithPadding;
        }
    }

    /**
     * Slots 0 to 3 map to the A to D paints. A smart program in slot 3 falls through to the
     * default case, which gives the manual gray when there is no active letter and a fresh default
     * Paint otherwise.
     */
    private Paint getWateringProgramPaint(Program program) {
        int activeSlot = program.getActiveSlot();
        switch (activeSlot) {
            case 0:
                return mACirclePaint;
            case 1:
                return mBCirclePaint;
            case 2:
                return mCCirclePaint;
            case 3:
                if (! program.isSmart()) {
                    return mDCirclePaint;
                }
            default:
                if (program.getActiveLetter() == null) {
                    return mManualCirclePaint;
                } else {
                    return new Paint();
                }
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // Stored so onMeasure can add the padding. These values are zero until the first size
        // change.
        mXPad = getPaddingLeft() + getPaddingRight();
        mYPad = getPaddingTop() + getPaddingBottom();
        mWidth = getWidth() - mXPad;
        mHeight = getHeight() - mYPad;

        calculateProgramWateringCircleValues();
    }

    private void calculateProgramWateringCircleValues() {
        // Example: width 100, four dots, stroke 2 gives 100 - 16 = 84 available. The radius is
        // min(84 / 8 = 10.5, height / 4), so with height 60 it is 10.5 and the step is 25.
        float availableWidth = mWidth - (2 * mMaxDots * mStrokeWidth);
        mCircleRadius = Math.min(availableWidth / (mMaxDots * 2), mHeight / 4);
        mCircleWidthWithPadding = ((2 * mCircleRadius) + (2 * mStrokeWidth));
        // Continuing the example with two programs: 100 / 4 - 12.5 + (4 - 2) × 12.5 = 37.5, so the
        // dots fall at 37.5 and 62.5, centered on 50. Fewer programs push the first dot further
        // right.
        mCircleCenterX = getPaddingLeft() + (mWidth / mMaxDots) - (mCircleRadius + mStrokeWidth) + ((mMaxDots - mWateringPrograms.size()) * (mCircleRadius + mStrokeWidth));
        // Centers sit at three quarters of the height, and since the radius is at most a quarter
        // of it, the dots stay inside the content area.
        mCircleCenterY = getPaddingTop() + (mHeight / 2)+ (mHeight / 4);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The minimum is the larger of 44dp and 2.25 times the text size plus padding. For
        // example, 16px text needs 36px plus padding. resolveSizeAndState then applies the
        // parent's constraints.
        int minHeight = (int) Math.max(Utilities.convertToPx(getResources(), 44.0F, TypedValue.COMPLEX_UNIT_DIP),
                getTextSize() * 2.25 + mYPad);
        int minWidth = (int) Math.max(Utilities.convertToPx(getResources(), 44.0F, TypedValue.COMPLEX_UNIT_DIP),
                getTextSize() * 2.25 + mXPad);

        int h = resolveSizeAndState(minHeight, heightMeasureSpec, 0);
        int w = resolveSizeAndState(minWidth, widthMeasureSpec, 0);

        setMeasuredDimension(w, h);
    }

    private String getDateString(){
        return mDayOfMonth < 1? "" : String.valueOf(mDayOfMonth);
    }

    public int getDayOfMonth() {
        return mDayOfMonth;
    }

    public void setDayOfMonth(int aDayOfMonth) {
        mDayOfMonth = aDayOfMonth;
        // A day of 0 marks an empty cell, so any dots it had are removed too.
        if (aDayOfMonth == 0) {
            setWateringProgram(new ArrayList<>(0));
        }
        invalidate();
    }

    public float getTextSize() {
        return mTextPaint.getTextSize();
    }

    public void setTextSize(float textSize) {
        mTextSize = textSize;
        // Only the view is invalidated, not re-laid out, so the measured size follows the new text
        // size on the next measure pass.
        mTextPaint.setTextSize(textSize);
        invalidate();
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int aColor) {
        mTextColor = aColor;
        // Rebuilding the paints takes the text size from mTextSize, which setTextSize keeps
        // current.
        initPaints(getContext());
        invalidate();
    }

    /**
     * A null list leaves no dots. Smart programs and other BaseProgram types are skipped.
     */
    public void setWateringProgram(List<BaseProgram> programs) {
        mWateringPrograms.clear();
        if (programs != null) {
            for (BaseProgram program : programs) {
                if (! program.isSmart() && program instanceof Program) {
                    mWateringPrograms.add((Program) program);
                }
            }
        }
        // Removal below compares only neighbors, so equal letters are dropped only when they end
        // up adjacent after this sort. For example, A, A, B becomes A, B, but A, B, A keeps all
        // three. Two adjacent null letters also collapse to one.
        Collections.sort(mWateringPrograms, (program1, program2) -> Integer.compare(program1.getActiveSlot(), program2.getActiveSlot()));

        ListIterator<Program> iterator = mWateringPrograms.listIterator();
        String previousLetter = "";
        while(iterator.hasNext()) {
            Program next = iterator.next();
            String currentLetter = next.getActiveLetter();
            if (Objects.equals(previousLetter, currentLetter)) {
                iterator.remove();
            } else {
                previousLetter = currentLetter;
            }
        }

        // Recomputed here because the first dot's position depends on how many programs remain.
        calculateProgramWateringCircleValues();
        invalidate();
    }
}
