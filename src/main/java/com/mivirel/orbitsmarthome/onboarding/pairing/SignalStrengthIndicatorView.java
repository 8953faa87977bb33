/*
 * Custom view that draws a vertical signal bar, an outline around it and a status message. The
 * bar's height is the signal strength times the inner height, and a horizontal line marks the
 * minimum acceptable strength. The message is centred on that line and switches between good and
 * bad text and colour as setSignalStrength is called. init creates the paints, parseAttributes
 * fills in XML values and measures both messages, and onSizeChanged turns the view's size into the
 * coordinates that onDraw and the outline path use.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.model.bluetooth.MeshMessageHandler;
import com.mivirel.orbitsmarthome.shared.Utilities;

public class SignalStrengthIndicatorView extends View {
    /**
     * Threshold as the link quality that getLinkQualityFromRssi gives for an RSSI of -80; both the
     * threshold line height and the good/bad choice use it.
     */
    private static final float MINIMUM_SIGNAL_STRENGTH = (float)
            MeshMessageHandler.RangeFinder.getLinkQualityFromRssi(-80);

    private float mTextPadding;
    private float mSignalStrengthHeight;
    private float mMinimumStrengthHeight;
    /**
     * Initial bar height before any update arrives.
     */
    private float mSignalStrength = 0.7f;
    private float mIndicatorWidth;
    /**
     * Fraction of the space between mLeft and mRight given to the bar.
     */
    private float mIndicatorWidthPercent;
    private float mMinimumIndicatorWidth;
    private float mTextHeight;
    /**
     * The wider of the two messages, set by calculateBounds.
     */
    private float mMaxTextWidth;
    private float mLeft;
    private float mRight;
    private float mTop;
    private float mBottom;
    private float mStrokeWidth;
    private TextPaint mTextPaint;
    private Paint mBadLevelPaint;
    private Paint mGoodLevelPaint;
    private Paint mCurrentLevelPaint;
    private Paint mPathPaint;
    private String mBadText;
    private String mGoodText;
    private String mCurrentText;
    private Path mPath;
    private StaticLayout mTextLayout;

    public SignalStrengthIndicatorView(Context context) {
        this(context, null, 0);
    }

    public SignalStrengthIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init must run first because parseAttributes sets colours and stroke width on the paints that
     * init creates.
     */
    public SignalStrengthIndicatorView(Context context, AttributeSet attrs, int flags) {
        super(context, attrs, flags);
        init(context);
        parseAttributes(context, attrs);
    }

    /**
     * Values are read by styleable index, with the defaults given for attributes missing from the
     * XML; the TypedArray is recycled even if reading fails.
     */
    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.SignalStrengthIndicatorView,
                0, 0);

        try {
            // set best assumptions, and set to the XML attributes
            mBadLevelPaint.setColor(a.getColor(0, Color.RED));
            mGoodLevelPaint.setColor(a.getColor(1, Color.GREEN));
            mPathPaint.setColor(a.getColor(7, Color.WHITE));
            mStrokeWidth = a.getDimension(8, Utilities.convertToPx(
                            context,1.0f, TypedValue.COMPLEX_UNIT_DIP));
            mMinimumIndicatorWidth = a.getDimension(6,
                    Utilities.convertToPx(context, 25.0f, TypedValue.COMPLEX_UNIT_DIP));
            mPathPaint.setStrokeWidth(mStrokeWidth);
            mIndicatorWidthPercent = a.getFloat(5, 0.5f);
            mGoodText = a.getString(3);
            if (mGoodText == null) {
                mGoodText = context.getString(R.string.mesh_setup_in_range);
            }
            mBadText = a.getString(2);
            if (mBadText == null) {
                mBadText = context.getString(R.string.mesh_setup_out_of_range);
            }

            // The view starts in the bad state, with bad text and colour, until setSignalStrength
            // is called.
            mCurrentText = mBadText;
            mCurrentLevelPaint = mBadLevelPaint;
            calculateBounds();
        } finally {
            a.recycle();
        }
    }

    /**
     * Text size is 16sp and padding between the bar and the text is 10dp, converted to pixels.
     */
    private void init(Context context) {
        mBadLevelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGoodLevelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float textSize = Utilities.convertToPx(context, 16, TypedValue.COMPLEX_UNIT_SP);
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(textSize);
        mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mTextPadding = Utilities.convertToPx(context, 10.0f, TypedValue.COMPLEX_UNIT_DIP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw the status text to the right, centered vertically on the minimum strength line
        canvas.save();

        // Shifts the text so its vertical centre sits on the threshold line, allowing half the
        // stroke width.
        canvas.translate(mRight + mTextPadding,
                mBottom - mMinimumStrengthHeight - mTextHeight / 2.0f - mStrokeWidth / 2.0f);
        mTextLayout.draw(canvas);
        canvas.restore();

        // draw the strength indicator with a bottom bias
        canvas.drawRect(mLeft, mBottom - mSignalStrengthHeight, mIndicatorWidth, mBottom,
                mCurrentLevelPaint);
        canvas.drawPath(mPath, mPathPaint);
    }

    /**
     * Example: w=400, h=200, no padding, stroke 3, text layout 120 wide, text padding 30:
     * mRight=247, mIndicatorWidth=max(min, 244*0.5)=122, mTop=3, mBottom=197, so a strength of 0.7
     * gives a 135.8-pixel bar.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // left = padding + stroke
        mLeft = (float) getPaddingLeft() + mStrokeWidth;

        // leave room to render the message plus padding, but no less than the minimum
        // indicator width.
        mRight = Math.max(mMinimumIndicatorWidth, w - getPaddingRight() - mStrokeWidth
                - mTextLayout.getEllipsizedWidth() - mTextPadding);

        // top is padding plus stroke width
        mTop = (float) getPaddingTop() + mStrokeWidth;
        // bottom = height - bottom padding - stroke width
        mBottom = (float) h - (float) getPaddingBottom() - mStrokeWidth;

        // indicator width is equal to the width * percentage, but capped at a mimimum.
        mIndicatorWidth = Math.max(mMinimumIndicatorWidth,
                (mRight - mLeft) * mIndicatorWidthPercent + (float) getPaddingLeft());

        // When the wider message cannot fit beside the bar, the text is re-laid out in the width
        // left over after the bar.
        if (mMaxTextWidth > getWidth() - getPaddingLeft() - getPaddingRight() -
                mStrokeWidth - mIndicatorWidth) {
            // the text doesn't fit beside the indicator, so lay it out in the remaining width
            mTextLayout = new StaticLayout(mCurrentText, mTextPaint,
                    (int)(getWidth() - getPaddingLeft() - getPaddingRight() - mIndicatorWidth),
                    Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        }

        mSignalStrengthHeight = mSignalStrength * (mBottom - mTop);
        mMinimumStrengthHeight = MINIMUM_SIGNAL_STRENGTH * (mBottom - mTop);
        // The path is rebuilt here because it depends on all the edges just computed.
        calculateOuterPath();
    }

    /**
     * Traces the outline from the threshold height on the left edge, around bottom, right and top,
     * back down to the threshold, then extends the threshold line right to mRight under the text.
     */
    private void calculateOuterPath() {
        mPath = new Path();
        mPath.moveTo(mLeft, mBottom - mMinimumStrengthHeight);
        mPath.lineTo(mLeft, mBottom);
        mPath.lineTo(mIndicatorWidth, mBottom);
        mPath.lineTo(mIndicatorWidth, mTop);
        mPath.lineTo(mLeft, mTop);
        mPath.lineTo(mLeft, mBottom - mMinimumStrengthHeight);
        mPath.lineTo(mRight, mBottom - mMinimumStrengthHeight);
    }

    /**
     * setSignalStrength calls requestLayout, which reaches this method, so the bar height is
     * refreshed even when the size does not change and onSizeChanged does not run.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mSignalStrengthHeight = mSignalStrength * (mBottom - mTop);
        mMinimumStrengthHeight = MINIMUM_SIGNAL_STRENGTH * (mBottom - mTop);
    }

    /**
     * Compares the current raw strength against the threshold.
     */
    private boolean isSignalStrengthGood() {
        return mSignalStrength >= MINIMUM_SIGNAL_STRENGTH;
    }

    /**
     * Measures both messages so the layout is sized for the wider and taller one; the layout is
     * then built for the current text.
     */
    private void calculateBounds() {
        Rect bounds = new Rect();
        mTextPaint.getTextBounds(mBadText, 0, mBadText.length(), bounds);
        mMaxTextWidth = bounds.width();
        mTextHeight = bounds.height();
        mTextPaint.getTextBounds(mGoodText, 0, mGoodText.length(), bounds);
        mMaxTextWidth = Math.max(mMaxTextWidth, bounds.width());
        mTextHeight = Math.max(mTextHeight, bounds.height());
        mTextLayout = new StaticLayout(mCurrentText, mTextPaint, (int)mMaxTextWidth,
                Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
    }

    /**
     * Takes a value that defines the signal strength from 0 - 1, and displays the corresponding
     * height.
     *
     * @param value value from 0 - 1, defining the strength where 0 is no signal and 1 full signal.
     */
    public void setSignalStrength(double value) {
        mSignalStrength = (float)value;
        if (isSignalStrengthGood()) {
            mCurrentText = mGoodText;
            mCurrentLevelPaint = mGoodLevelPaint;
        } else {
            mCurrentText = mBadText;
            mCurrentLevelPaint = mBadLevelPaint;
        }

        mTextLayout = new StaticLayout(mCurrentText, mTextPaint, mTextLayout.getWidth(),
                Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        requestLayout();
        invalidate();
    }

    /**
     * @return True if the strength is good; false if it's not strong enough.
     */
    public boolean isGood() {
        return mSignalStrength > MINIMUM_SIGNAL_STRENGTH;
    }
}
