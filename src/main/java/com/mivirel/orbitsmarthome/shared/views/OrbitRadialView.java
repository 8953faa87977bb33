/*
 * Segmented selector that draws its labels side by side in equal cells inside a rounded white
 * border, fills the selected cell, and lets a tap pick a cell. Labels come from a string array
 * attribute or from setLabels. Border thickness, corner radius and label padding have dp defaults
 * that attributes can replace. Touch handling tracks the cell under the finger in
 * mCurrentTouchIndex, commits it to mLastClickedIndex on release, and then notifies the listener.
 * The selected index is the only state saved across instance state restore.
 */
package com.mivirel.orbitsmarthome.shared.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.model.OrbitCache;
import com.mivirel.orbitsmarthome.shared.Utilities;

public class OrbitRadialView extends View {
    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    // current index of radio button that is being touched
    private int mCurrentTouchIndex = -1;

    // last index of radio button that was clicked
    private int mLastClickedIndex = 0;

    // labels of radio buttons
    private String[] mLabels;

    // paint to draw borders
    private Paint mBorderPaint;

    // paint to draw highlight of selected radio button
    private Paint mHighlightPaint;

    // paint to draw labels
    private Paint mLabelPaint;

    // thickness of border
    private float mBorderThickness;

    // radius of border
    private float mBorderRadius;

    // padding of labels
    private float mLabelPadding;

    // path to draw border
    private Path mBorderPath;

    // listener for when something is clicked
    private OnItemSelectedListener mSelectedListener = null;

    public OrbitRadialView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs);
    }

    public OrbitRadialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public OrbitRadialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OrbitRadialView(Context context) {
        super(context);
        // Without attributes only the defaults apply, and the labels stay empty until setLabels is
        // called.
        init();
    }

    private void init() {
        setClickable(true);
        // An empty array lets onMeasure and onDraw loop over nothing instead of failing on null.
        mLabels = new String[0];

        mBorderPaint = new Paint(Paint.DITHER_FLAG);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);

        mHighlightPaint = new Paint(Paint.DITHER_FLAG);
        mHighlightPaint.setStyle(Paint.Style.FILL);
        mHighlightPaint.setColor(OrbitCache.Colors.getColor(getContext(), R.color.blue_background));

        mLabelPaint = new Paint(Paint.DITHER_FLAG);
        mLabelPaint.setStyle(Paint.Style.FILL);
        mLabelPaint.setColor(OrbitCache.Colors.getColor(getContext(), R.color.text_white));
        mLabelPaint.setTextSize(getResources().getDimension(R.dimen.text_subtitle));
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        mLabelPaint.setAntiAlias(true);

        mBorderPath = new Path();

        // Defaults in pixels are a 1.5dp border, a 4dp corner radius and 10dp label padding; at a
        // density of 2 these are 3, 8 and 20 px.
        mBorderThickness = Utilities.convertToPx(getResources(),1.5f, TypedValue.COMPLEX_UNIT_DIP);
        mBorderRadius = Utilities.convertToPx(getResources(),4, TypedValue.COMPLEX_UNIT_DIP);
        mLabelPadding = Utilities.convertToPx(getResources(),10, TypedValue.COMPLEX_UNIT_DIP);

        // Applies the thickness to the border paint.
        initPaints();
    }

    /**
     * init default values.
     */
    private void init(Context context, AttributeSet attrs) {
        init();
        // Reads the styleable by raw index, so indices 0 to 3 follow the order of the attributes
        // in R.styleable.OrbitRadialView. The values are read as plain floats with no dp
        // conversion, unlike the defaults.
        TypedArray typedARray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.OrbitRadialView, 0, 0);
        try {
            // get border thickness from theme attribute
            mBorderThickness = typedARray.getFloat(3, mBorderThickness);
            // get border radius from theme attribute
            mBorderRadius = typedARray.getFloat(2, mBorderRadius);
            // get label padding from theme attribute
            mLabelPadding = typedARray.getFloat(1, mLabelPadding);
            // set labels according to labels key in theme, else default labels
            int labelsId = typedARray.getResourceId(0, 0);
            // A missing labels attribute gives resource id 0, which leaves the empty array from
            // init.
            if (labelsId != 0) {
                mLabels = context.getResources().getStringArray(labelsId);
            }
        } finally {
            // recycle runs even if reading fails, so the TypedArray is always returned.
            typedARray.recycle();
        }

        // This second call is needed because init set the stroke width before the thickness
        // attribute was read.
        initPaints();
    }

    /**
     * init variables for painting
     */
        private void initPaints() {
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(mBorderThickness);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Each horizontal side uses the larger of its physical and relative padding, the same rule
        // onDraw and onTouchEvent use.
        int minWidth = Math.max(getPaddingLeft(), getPaddingStart()) + Math.max(getPaddingRight(), getPaddingEnd());
        // widest label plus its padding
        float labelWidth = 0f;
        for (String label: mLabels) {
            float currWidth = mLabelPaint.measureText(label) + mLabelPadding;
            if (currWidth > labelWidth) {
                labelWidth = currWidth;
            }
        }
        // Each cell is as wide as the widest label plus padding, with a floor of 48dp per cell.
        // Example: 3 labels whose widest measures 60px, with 20px padding at density 2, give
        // max(80 × 3, 96 × 3) = 288 plus padding. With no labels only the padding remains.
        int desiredWidth = (int) Math.max(labelWidth * mLabels.length, Utilities.convertToPx(getResources(),mLabels.length * 48f, TypedValue.COMPLEX_UNIT_DIP)) + minWidth;
        // Height is a fixed 48dp plus vertical padding, whatever the text size.
        int desiredHeight = (int) Utilities.convertToPx(getResources(),48, TypedValue.COMPLEX_UNIT_DIP) + getPaddingTop() + getPaddingBottom();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;

        //Measure Width
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                //Must be this size
                width = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                //Can't be bigger than...
                width = Math.min(desiredWidth, widthSize);
                break;
            default:
                //Be whatever you want
                width = desiredWidth;
                break;
        }

        //Measure Height
        int height;
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                //Must be this size
                height = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                //Can't be bigger than...
                height = Math.min(desiredHeight, heightSize);
                break;
            default:
                //Be whatever you want
                height = desiredHeight;
                break;
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // getting padding of this view. Take max padding between physical(left, right, top, bottom)
        // and relative(start, end)
        int paddingLeft = Math.max(getPaddingLeft(), getPaddingStart());
        int paddingX = paddingLeft + Math.max(getPaddingRight(), getPaddingEnd());
        int viewWidth = canvas.getWidth() - paddingX;
        int viewHeight = canvas.getHeight() - getPaddingTop() - getPaddingBottom();

        float bottom = viewHeight;
        float initLeft = paddingLeft;

        // viewHeight / 2 is integer division before the cast, so an odd height loses half a pixel.
        float centerHeight = (float)(viewHeight/2) + getPaddingTop();

        // Traces a rounded rectangle around the content area. It starts on the right edge just
        // below the top corner, curves each corner with a quadratic of radius mBorderRadius, and
        // closes back on the right edge. rewind reuses the same path object on every draw.
        mBorderPath.rewind();
        mBorderPath.moveTo(initLeft + viewWidth,  getPaddingTop() + mBorderRadius);
        mBorderPath.rQuadTo(0, -mBorderRadius, -mBorderRadius, -mBorderRadius);
        mBorderPath.rLineTo(-(viewWidth - mBorderRadius * 2), 0);
        mBorderPath.rQuadTo(-mBorderRadius, 0, -mBorderRadius, mBorderRadius);
        mBorderPath.rLineTo(0, bottom - mBorderRadius * 2);
        mBorderPath.rQuadTo(0, mBorderRadius, mBorderRadius, mBorderRadius);
        mBorderPath.rLineTo(viewWidth - mBorderRadius * 2, 0);
        mBorderPath.rQuadTo(mBorderRadius, 0, mBorderRadius, -mBorderRadius);
        mBorderPath.rLineTo(0, -(bottom - mBorderRadius * 2));
        mBorderPath.close();

        int size = mLabels.length;

        // Cell width is a float here, so the cells share the width exactly, whereas onTouchEvent
        // divides in integers.
        float centerPos = (float) viewWidth / size;
        // drawPos is the cell center, counted from the left padding. Example: width 300 with 3
        // labels and no padding gives centers 50, 150 and 250.
        float drawPos = initLeft + centerPos / 2;

        // drawing
        for (int i = 0; i < size; i++) {
            if (mLastClickedIndex == i) {
                // The highlight fills the selected cell inset by half the border thickness on each
                // side, so it does not paint over the divider and border strokes.
                canvas.drawRect(drawPos - centerPos / 2 + mBorderThickness / 2,
                        getPaddingTop(),
                        drawPos + centerPos / 2 - mBorderThickness / 2,
                        getPaddingTop() + viewHeight,
                        mHighlightPaint);
            }

            // The baseline is placed at 1.25 times centerHeight, below the middle. For example,
            // height 96 with no padding gives a center of 48 and a baseline of 60.
            canvas.drawText(mLabels[i],
                    drawPos,
                    centerHeight * 1.25f,
                    mLabelPaint);

            // Dividers go at each cell's right edge except the last, whose edge is the border
            // itself.
            if (i != size - 1)
                canvas.drawLine(drawPos + centerPos / 2, centerHeight - viewHeight / 2f, drawPos + centerPos / 2, centerHeight + viewHeight / 2f, mBorderPaint);

            drawPos += centerPos;
        }

        // The border is drawn last so it stays on top of the highlight fill.
        canvas.drawPath(mBorderPath, mBorderPaint);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mSelectedListener = listener;
    }

    /**
     * There is no range check, so pos must be a valid label index: getSelectedItem indexes the
     * array with it, and onDraw highlights only a matching cell.
     */
    public void setSelectedItem(int pos) {
        mLastClickedIndex = pos;
        invalidate();
    }

    public String getSelectedItem() {
        // Throws if the labels are empty or the index lies past them.
        return mLabels[mLastClickedIndex];
    }

    public int getSelectedItemIndex() {
        return mLastClickedIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // handle clicks and dragging when enabled
        if (event == null || !isClickable()) {
            // A non-clickable view or a null event skips cell tracking entirely.
            return super.onTouchEvent(event);
        } else {
            // make a rect to count clicks, divide view into floors of width(labels.length) this
            // rect moves from left to right with width
            Rect hitRect = new Rect();
            Rect countRect = new Rect();

            // view rect; the cells start after the left padding and share the width inside the
            // padding, as onDraw lays them out
            getHitRect(hitRect);
            // Only the size of the hit rect is used. countRect spans the full height from 0 and is
            // stepped one cell to the right on each loop.
            countRect.bottom = hitRect.height();
            countRect.right = Math.max(getPaddingLeft(), getPaddingStart());
            // Example: width 300, no padding and 3 labels give cells [0,100), [100,200) and
            // [200,300), since Rect.contains excludes the right and bottom edges. Integer division
            // can leave a few of the rightmost pixels outside every cell.
            int cellsWidth = hitRect.width() - countRect.right - Math.max(getPaddingRight(), getPaddingEnd());

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press outside every cell returns false, so the view receives no further
                    // events from that gesture.
                    for (int i = 0; i < mLabels.length; i++) {
                        countRect.left = countRect.right;
                        countRect.right = countRect.left + cellsWidth / mLabels.length;
                        if (countRect.contains((int) event.getX(), (int) event.getY())) {
                            mCurrentTouchIndex = i;
                            invalidate();
                            return true;
                        }
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                    // Releasing commits the held cell as the selection and then notifies the
                    // listener. An up event with no held cell falls through to super.
                    if (mCurrentTouchIndex != -1) {
                        mLastClickedIndex = mCurrentTouchIndex;
                        mCurrentTouchIndex = -1;
                        invalidate();
                        if(mSelectedListener!=null)
                            mSelectedListener.onItemSelected(mLastClickedIndex);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Clears the held cell, and the redraw and super call after the switch still
                    // run.
                    mCurrentTouchIndex = -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moving within the held cell keeps it, while moving into another cell drops
                    // it and returns false. Moving outside all cells keeps the held cell, so
                    // lifting the finger there still selects it.
                    for (int i = 0; i < mLabels.length; i++) {
                        countRect.left = countRect.right;
                        countRect.right = countRect.left + cellsWidth / mLabels.length;
                        if (countRect.contains((int) event.getX(), (int) event.getY())) {
                            if (mCurrentTouchIndex == i) {
                                return true;
                            } else {
                                mCurrentTouchIndex = -1;
                                invalidate();
                                return false;
                            }
                        }
                    }
                    return true;
            }
            // Reached by an up event with no held cell and by a cancel.
            invalidate();
            return super.onTouchEvent(event);
        }
    }

    public void setLabels(String[] labels) {
        // The array is kept, not copied. Only a redraw is requested, so the measured width stays
        // as it was; a selection past the new labels goes back to the first.
        mLabels = labels;
        if (mLastClickedIndex >= labels.length) {
            mLastClickedIndex = 0;
        }
        invalidate();
    }

    public String[] getLabels() {
        return mLabels;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        // Labels are not saved, so after a restore they come from the attribute or from a later
        // setLabels.
        savedState.state = mLastClickedIndex;
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast requires the state to come from onSaveInstanceState above. The restored index
        // is not checked against the current labels.
        SavedState ss = (SavedState) state;
        mLastClickedIndex = ss.state;
        super.onRestoreInstanceState(ss.getSuperState());
    }

    static class SavedState extends BaseSavedState {
        int state;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the parent's fields first and then the index, in the same order writeToParcel
         * writes them.
         */
        private SavedState(Parcel in) {
            super(in);
            state = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(state);
        }

        /**
         * The framework uses CREATOR to rebuild a SavedState from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
