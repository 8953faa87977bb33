/*
 * Draws one calendar day cell: the day-of-month number centered in the cell, and below it a
 * horizontally centered row of filled dots, one per kept program, each colored by that program's
 * active slot. The day, text size and text color come from XML attributes. The dot limit comes
 * from the active device at construction, and the stroke spacing comes from resources. Dot
 * geometry depends on both the view size and the number of programs, so it is recomputed in
 * onSizeChanged and in setWateringProgram before each redraw.
 */
package com.mivirel.orbitsmarthome.calendar;

import android.content.Context;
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
     * Values below 1 draw no number; setting 0 through setDayOfMonth also clears the dots.
     */
    private int mDayOfMonth = 0;
    private Paint mTextPaint;
    private float mTextSize;
    private int mTextColor;

    private float mXPad;
    private float mYPad;
    private float mWidth;
    private float mHeight;

    /**
     * Non-smart programs to draw, sorted, with repeated active letters removed; its size sets
     * where the dot row starts.
     */
    private final List<Program> mWateringPrograms = new ArrayList<>();
    private Paint mACirclePaint;
    private Paint mBCirclePaint;
    private Paint mCCirclePaint;
    private Paint mDCirclePaint;
    private Paint mManualCirclePaint;
    private float mCircleRadius;

    /**
     * Number of dot slots the width is divided into; 0 when no device is active.
     */
    private int mMaxDots;

    public CalendarDaySlotView(Context context, AttributeSet attrs) {
        super(context, attrs);

        parseAttributes(context,attrs);
        init();
        initPaints(context);
    }

    private void init(){
        mStrokeWidth = getContext().getResources().getDimension(R.dimen.program_watering_circle_stroke);
        Device device = Model.getInstance().getActiveDevice();
        mMaxDots = device == null? 0: device.getMaxDots();
    }

    private void initPaints(Context context) {
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mACirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mACirclePaint.setStyle(Paint.Style.FILL);
        mACirclePaint.setColor(OrbitCache.Colors.getColor(context, R.color.green_button_background));

        mBCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBCirclePaint.setStyle(Paint.Style.FILL);
        mBCirclePaint.setColor(OrbitCache.Colors.getColor(context, R.color.red_button_background));

        mCCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCCirclePaint.setStyle(Paint.Style.FILL);
        mCCirclePaint.setColor(OrbitCache.Colors.getColor(context, R.color.yellow_button_background));

        mDCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDCirclePaint.setStyle(Paint.Style.FILL);
        mDCirclePaint.setColor(OrbitCache.Colors.getColor(context, R.color.purple_button_background));

        mManualCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mManualCirclePaint.setStyle(Paint.Style.FILL);
        mManualCirclePaint.setColor(OrbitCache.Colors.getColor(context, R.color.gray_background));

    }

    protected void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CalendarDaySlotView, 0, 0);

        try {
            // Styleable indexes are 0 for the day of month, 1 for the text size and 2 for the text
            // color; each falls back to the field's current value when the attribute is absent.
            mDayOfMonth = a.getInt(0, mDayOfMonth);
            mTextColor = a.getColor(2, mTextColor);
            mTextSize = a.getDimension(1, mTextSize);
        } finally {
            // Done in finally so the TypedArray is recycled even if a lookup throws.
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The text baseline sits at the vertical middle of the content area, which leaves the
        // lower half for the dot row.
        canvas.drawText(getDateString(), getPaddingLeft() + mWidth /2, getPaddingTop() + mHeight /2, mTextPaint);

        // Dots go left to right from the precomputed start, each one diameter plus two strokes
        // after the last.
        float curCircleCenterX = mCircleCenterX;

        for(Program wateringProgram : mWateringPrograms){
            canvas.drawCircle(curCircleCenterX,mCircleCenterY,mCircleRadius,getWateringProgramPaint(wateringProgram));
            curCircleCenterX += mCircleWidthWithPadding;
        }
    }

    /**
     * Slots 0-2 map to the A, B and C colors. Slot 3 uses the D color unless the program is smart.
     * A smart slot-3 program, or a program in any other slot, gets the gray manual paint when it
     * has no active letter, and otherwise gets a fresh default Paint.
     */
    private Paint getWateringProgramPaint(Program wateringProgram) {
        switch(wateringProgram.getActiveSlot()){
            case 0:
                return mACirclePaint;
            case 1:
                return mBCirclePaint;
            case 2:
                return mCCirclePaint;
            case 3:
                if(wateringProgram.isSmart()){
                    return wateringProgram.getActiveLetter() == null? mManualCirclePaint: new Paint();
                }
                return mDCirclePaint;
            default:
                return wateringProgram.getActiveLetter() == null? mManualCirclePaint: new Paint();
        }
    }

    private float mStrokeWidth;
    private float mCircleCenterY;
    private float mCircleCenterX;
    private float mCircleWidthWithPadding;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The padding totals are cached here and reused by onMeasure, so they read zero until the
        // first size change.
        mXPad = (float)(getPaddingLeft() + getPaddingRight());
        mYPad = (float)(getPaddingTop() + getPaddingBottom());

        mWidth = getWidth() - mXPad;
        mHeight = getHeight() - mYPad;

        calculateProgramWateringCircleValues();

    }

    /**
     * The radius is the smaller of the width share per dot, after two strokes per dot are
     * reserved, and a quarter of the height. Example: width 100, mMaxDots 4, stroke 2 and height
     * 80 give min(84 / 8, 20) = 10.5 and a step of 25. The start X is padding plus 25 - 12.5 + (4
     * - n) * 12.5, so 4 dots sit at 12.5 through 87.5, and 2 dots sit at 37.5 and 62.5, centered
     * on 50.
     */
    private void calculateProgramWateringCircleValues() {
        //Assume no more than mMaxDots dots
        mCircleRadius = Math.min((mWidth - mMaxDots * 2 * mStrokeWidth ) / (mMaxDots * 2) , mHeight / 4f);
        //We use the width of the stroke twice for between circles ( wider distance between two circles) - for circle stroke and padding
        mCircleWidthWithPadding = mCircleRadius*2 + (mStrokeWidth * 2);
        mCircleCenterX = getPaddingLeft() + (mWidth / mMaxDots - (mCircleRadius + mStrokeWidth) + (mMaxDots - mWateringPrograms.size()) * (mCircleRadius + mStrokeWidth));
        //Place the circles at three quarters of the day's height
        mCircleCenterY = getPaddingTop() + (mHeight / 2 + mHeight/4);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Each side asks for at least 44dp, or for 2.25 times the text size plus padding if that
        // is larger, and the parent's measure spec then resolves the final size.
        int dpHeight = (int) Utilities.convertToPx(getResources(),44,TypedValue.COMPLEX_UNIT_DIP);
        int heightNecessaryForText = (int) (mTextPaint.getTextSize() * 2.25 + mYPad);
        int desiredHeight = Math.max(dpHeight, heightNecessaryForText);

        int dpWidth = (int) Utilities.convertToPx(getResources(),44,TypedValue.COMPLEX_UNIT_DIP);
        int widthNecessaryForText = (int) (getTextSize() * 2.25 + mXPad);
        int desiredWidth = Math.max(dpWidth,widthNecessaryForText);

        int heightSize = resolveSizeAndState(desiredHeight,heightMeasureSpec,0);
        int widthSize = resolveSizeAndState(desiredWidth,widthMeasureSpec,0);

        setMeasuredDimension(widthSize, heightSize);
    }

    private String getDateString() {
        return mDayOfMonth < 1? "" : String.valueOf(mDayOfMonth);
    }

    public int getDayOfMonth() {
        return mDayOfMonth;
    }

    public void setDayOfMonth(int dayOfMonth) {
        mDayOfMonth = dayOfMonth;
        if(mDayOfMonth == 0){
            // A zero day is an empty placeholder cell, so its dots are cleared as well.
            setWateringProgram(new ArrayList<BaseProgram>(0));
        }
        invalidate();
    }

    public float getTextSize() {
        return mTextPaint.getTextSize();
    }

    public void setTextSize(float textSize) {
        mTextSize = textSize;
        mTextPaint.setTextSize(textSize);
        invalidate();
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        // Rebuilds every paint, not just the text paint, to apply the new color.
        initPaints(getContext());
        invalidate();
    }

    public void setWateringProgram(List<BaseProgram> wateringPrograms)
    {
        // Clearing first makes each call replace the dots rather than add to them; null input
        // leaves no dots.
        mWateringPrograms.clear();
        if (wateringPrograms != null) {
            for(BaseProgram watering : wateringPrograms){
                if(watering.isSmart() || !(watering instanceof Program)){
                    continue;
                }
                mWateringPrograms.add((Program)watering);
            }
        }

        // After the sort, each program whose active letter equals the previous kept program's
        // letter is removed. A run of equal letters therefore yields one dot, and this includes
        // nulls, since Objects.equals treats two nulls as equal.
        Collections.sort(mWateringPrograms);
        ListIterator<Program> programListIterator = mWateringPrograms.listIterator();
        String programLetter = "";
        while(programListIterator.hasNext()){
            String activeLetter = programListIterator.next().getActiveLetter();
            if(Objects.equals(programLetter, activeLetter)){
                programListIterator.remove();
                continue;
            }
            programLetter = activeLetter;
        }

        // The start X depends on how many programs were kept, so the geometry is recomputed before
        // the redraw.
        calculateProgramWateringCircleValues();

        invalidate();
    }
}
