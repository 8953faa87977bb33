/*
 * Draws a zoomable vertical timeline: a grid of labelled rows, then one rounded block per watering
 * run, placed by its start and end time of day. Each block has a colored header with the program
 * label, start time and runtime, and below it as many zone lines as fit. The constructor's init
 * step computes each run's position in hours and its header strings once. onSizeChanged then
 * derives the horizontal bounds and pixels per hour that onDraw reads, and onMeasure sizes the
 * height from the label count and current scale. Two-finger touches feed a ScaleGestureDetector
 * whose listener clamps the scale, notifies the OnScaleListener and relayouts, while
 * setScaleFactor lets outside code push a scale in.
 */
package com.mivirel.orbitsmarthome.calendar.daySlot;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.model.BaseProgram;
import com.mivirel.orbitsmarthome.model.OrbitCache;
import com.mivirel.orbitsmarthome.model.Program;
import com.mivirel.orbitsmarthome.model.ZoneDurationItem;
import com.mivirel.orbitsmarthome.model.networking.StackedWateringRunTime;
import com.mivirel.orbitsmarthome.shared.DrawingUtils;
import com.mivirel.orbitsmarthome.shared.OrbitTime;
import com.mivirel.orbitsmarthome.shared.Utilities;

import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class CalendarDayView extends View implements View.OnClickListener {
    // Scale value
    private static final float DEFAULT_SCALE = 1.0f;
    /**
     * Pinch zoom clamps the accumulated scale to this range; 1.0 draws rows at their resource gap.
     */
    private static final float MAX_SCALE = 5.0f;
    private static final float MIN_SCALE = 0.5f;

    // Minor divisions per hour
    private static final int SUB_DIVISIONS = 4;

    // Radius
    private static final float RECT_RADIUS = 12.5f;

    // Dates
    private final List<String> mDateArr;

    // Paints
    private Paint mProgramPaintBody;
    /**
     * Time labels and zone lines use this paint; its metrics drive the zone truncation loop in
     * onDraw.
     */
    private Paint mTimeTextPaint;
    private Paint mZoneTextPaint;
    private Paint mHeaderTextPaint;
    /**
     * Not owned by one program: getPaint or onDraw reassigns it for each run just before that
     * run's header is drawn.
     */
    private Paint mCurrentHeaderPaint;
    private Paint mSmartIconPaint;
    private Paint mProgramAPaintHeader;
    private Paint mProgramBPaintHeader;
    private Paint mProgramCPaintHeader;
    private Paint mProgramDPaintHeader;
    private Paint mProgramSmartPaintHeader;
    private Paint mProgramManualPaintHeader;
    private Paint mMinorLinePaint;
    private Paint mMajorLinePaint;

    // Path
    private Path mRectPath;

    // Math
    private float mScaleFactor;
    private float mDefaultLineGap;
    /**
     * Y of the higher of the two pinch fingers, updated on every two-pointer event and used to
     * build the focus Y passed to OnScaleListener.
     */
    private float mTopPointerLocation;
    /**
     * Single-finger coordinates; -1 acts as a sentinel that stops tracking until the next
     * ACTION_DOWN resets both to 0.
     */
    private float mPointerPosX;
    private float mPointerPosY;
    /**
     * Row count, four rows per entry of mDateArr; set in onSizeChanged, so onDraw draws no grid
     * before the first size change.
     */
    private float mTotalDivisions;
    /**
     * Pixels per hour of program time, one hour being SUB_DIVISIONS rows; for example a 40 px gap
     * at scale 1 gives 160 px.
     */
    private float mGapCalculations;
    private float mCenterText;
    /**
     * Width and height of the widest and tallest date label, measured with the bold header paint
     * in init; the width reserves the label column.
     */
    private float mTextWidth;
    private float mTextHeight;
    /**
     * Set equal to one row gap, so each program header is exactly one unscaled row tall.
     */
    private float mHeaderHeight;
    private float mDotDotDotPadding;
    private float mLeftBound;
    private float mRightBound;
    private float mMinorLeftBound;
    private float mRightBoundWithPadding;
    private float mMinorLeftBoundWithPadding;
    private float mSecondaryPadding;

    // Strings
    private String mBodyText;
    private String mRuntimeLessThanMinute;
    private String mRuntimeSecondFormat;
    private String mRuntimeMinuteFormat;
    private String mRuntimeHourFormat;
    private String mRuntimeDelimiter;
    private String mRuntimeFormat;
    private String mBodyBudgetText;
    private String mDotDotDot;

    // Icon
    private Bitmap mSmartIcon;

    // Other
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * Self reference handed to OnScaleListener from the inner ScaleListener.
     */
    private CalendarDayView mCalendarDayView;

    // Data
    private final List<StackedWateringRunTime> mWateringPrograms;
    /**
     * Index-aligned with mWateringPrograms; values are hours of the day with minute precision.
     */
    private final WateringEventLocation[] mWateringEventLocations;
    /**
     * Header strings built once in init, index-aligned with mWateringPrograms, so onDraw only
     * measures and truncates them.
     */
    private final ProgramStrings[] mProgramStrings;

    // Listeners
    private OnScaleListener mOnScaleListener;
    private OnWateringDaySlotViewClickedListener mOnWateringDaySlotViewClickedListener;

    public interface OnScaleListener {
        void onScale(float newFactor, float focusY, CalendarDayView calendarDayView);
    }

    public interface OnWateringDaySlotViewClickedListener {
        void onWateringDaySlotViewClicked();
    }

    private static class WateringEventLocation {
        float mStartProgram;
        float mEndProgram;

        private WateringEventLocation(float startProgram, float endProgram) {
            mStartProgram = startProgram;
            mEndProgram = endProgram;
        }
    }

    private static class ProgramStrings {
        final String mProgramHeader;
        final String mProgramHeaderTime;

        private ProgramStrings(final String programHeader, final String programHeaderTime) {
            mProgramHeader = programHeader;
            mProgramHeaderTime = programHeaderTime;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // The detector reports the change since its last callback, so it is multiplied into
            // the running scale rather than assigned.
            float lastScale = detector.getScaleFactor();
            float scaleFactor = mScaleFactor * lastScale;

            // Multiplied here as well so we don't run to zero or lower and have to start back
            mScaleFactor = Math.max(MIN_SCALE, Math.min(scaleFactor, MAX_SCALE));
            // Only unclamped steps are reported; for example 4.0 × 1.5 = 6.0 clamps to 5.0 and the
            // listener is not called. mOnScaleListener is dereferenced without a check, so it must
            // be set before a pinch arrives.
            if (mScaleFactor != MAX_SCALE && mScaleFactor != MIN_SCALE) {
                // The raw step factor is passed on, not the total scale; focus Y is the upper
                // finger plus half the vertical span between the fingers.
                mOnScaleListener.onScale(lastScale, mTopPointerLocation + (detector.getCurrentSpanY() / 2.0f), mCalendarDayView);
            }

            // Height depends on mScaleFactor in onMeasure, so a new layout pass is needed, not
            // only a redraw.
            requestLayout();
            invalidate();

            // A pinch cancels single-finger tracking until the next ACTION_DOWN.
            mPointerPosY = -1;
            mPointerPosX = -1;
            return true;
        }
    }

    //region Constructor
    public CalendarDayView(Context context, List<String> dates, List<StackedWateringRunTime> program) {
        super(context);

        // Init references
        mDateArr = dates;
        mWateringPrograms = program;
        // Both arrays take one slot per run, and init fills every slot, which onDraw then indexes
        // directly.
        mWateringEventLocations = new WateringEventLocation[program.size()];
        mProgramStrings = new ProgramStrings[program.size()];
        init(context);
    }
    //endregion

    //region Private members
    private void init(Context context) {
        final Resources resources = context.getResources();

        mCalendarDayView = this;
        mRectPath = new Path();

        // Shared paints and strings are set up before the per-run loop at the end, which uses the
        // runtime formats.
        final int mainColor = OrbitCache.Colors.getColor(context, R.color.text_color);
        final int secondaryColor = OrbitCache.Colors.getColor(context, R.color.white);
        final int lineColor = OrbitCache.Colors.getColor(context, R.color.calendar_line_white);

        mTimeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTimeTextPaint.setColor(mainColor);
        mTimeTextPaint.setTextSize(resources.getDimension(R.dimen.calendar_time_text_size));

        mHeaderTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHeaderTextPaint.setColor(secondaryColor);
        mHeaderTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mHeaderTextPaint.setTextSize(resources.getDimension(R.dimen.calendar_time_text_size));

        mMinorLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMinorLinePaint.setColor(lineColor);
        mMinorLinePaint.setStrokeWidth(resources.getDimension(R.dimen.calendar_minor_line_width));

        mMajorLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMajorLinePaint.setColor(lineColor);
        mMajorLinePaint.setStrokeWidth(resources.getDimension(R.dimen.calendar_major_line_width));

        mZoneTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mZoneTextPaint.setColor(secondaryColor);
        mZoneTextPaint.setTextSize(resources.getDimension(R.dimen.calendar_time_text_size));

        mProgramAPaintHeader = createProgramPaint(context, R.color.slot_a_program);
        mProgramBPaintHeader = createProgramPaint(context, R.color.slot_b_program);
        mProgramCPaintHeader = createProgramPaint(context, R.color.slot_c_program);
        mProgramDPaintHeader = createProgramPaint(context, R.color.purple_body_background);

        mProgramSmartPaintHeader = createProgramPaint(context, R.color.blue_body_background);
        mProgramManualPaintHeader = createProgramPaint(context, R.color.gray_background);

        mProgramPaintBody = createProgramPaint(context, R.color.primary_accent);

        mSmartIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());

        // Largest String
        Rect dayBounds = new Rect();
        for (String date : mDateArr) {
            mHeaderTextPaint.getTextBounds(date, 0, date.length(), dayBounds);
            // Keeps the running maximum over all labels; with an empty date list both stay 0 and
            // the label column collapses to the secondary padding.
            mTextWidth = mTextWidth < dayBounds.width() ? dayBounds.width() : mTextWidth;
            mTextHeight = mTextHeight < dayBounds.height() ? dayBounds.height() : mTextHeight;
        }

        mDefaultLineGap = resources.getDimension(R.dimen.calendar_line_gap);
        mSecondaryPadding = resources.getDimension(R.dimen.calendar_secondary_padding);
        mHeaderHeight = mDefaultLineGap;
        // Half the zone line gap, used to lift the overflow ellipsis above a block's bottom edge.
        mDotDotDotPadding = mSecondaryPadding / 2;

        String programHeader = resources.getString(R.string.calendar_detail_header);
        String programHeaderSmart = resources.getString(R.string.calendar_zoom_header_smart);
        String programHeaderTime = resources.getString(R.string.calendar_detail_header_subtext);
        String programHeaderManual = resources.getString(R.string.calendar_manual_program);
        mBodyText = resources.getString(R.string.calendar_detail_body);

        mRuntimeLessThanMinute = resources.getString(R.string.water_zone_history_less_than_one_minute);
        mRuntimeSecondFormat = resources.getString(R.string.runtime_second_format);
        mRuntimeMinuteFormat = resources.getString(R.string.runtime_minute_format);
        mRuntimeHourFormat = resources.getString(R.string.runtime_hour_format);
        mRuntimeDelimiter = resources.getString(R.string.time_deliminator);
        mRuntimeFormat = resources.getString(R.string.runtime_format);

        mBodyBudgetText = resources.getString(R.string.calendar_detail_body_watering_budget);
        mDotDotDot = resources.getString(R.string.calendar_dot_dot_dot);

        // Icon
        final Drawable icon = OrbitCache.Drawables.getDrawable(context, R.drawable.ic_lightbulb_white);
        // If the drawable is missing, mSmartIcon stays null, and onDraw draws it for every smart
        // program.
        if (icon != null) {
            Bitmap bitmap = Utilities.drawableToBitmap(icon);
            // Padded to the header's height, with half a header height as the other padding,
            // matching the half-header x shift onDraw applies to the title.
            mSmartIcon = Utilities.makePaddedBitmap(bitmap, (int) (mHeaderHeight / 2), (int) mHeaderHeight);
        }

        mScaleFactor = DEFAULT_SCALE;

        // Set on click listener
        setOnClickListener(this);

        for (int i = 0; i < mWateringPrograms.size(); i++) {
            StackedWateringRunTime stackedWateringRunTime = mWateringPrograms.get(i);

            final DateTime startTime = stackedWateringRunTime.getStartTime();
            final DateTime endTime = stackedWateringRunTime.getEndTime();

            // Seconds are dropped, so 14:45:30 becomes 14.75; onDraw multiplies this by pixels per
            // hour.
            float startProgram = startTime.getHourOfDay() + startTime.getMinuteOfHour() / 60f;
            float endProgram = endTime.getHourOfDay() + endTime.getMinuteOfHour() / 60f;
            mWateringEventLocations[i] = new WateringEventLocation(startProgram, endProgram);

            String headerStr;
            // Smart runs take the fixed smart header; runs without an active letter fill the
            // header format with the manual label and an empty name.
            if (stackedWateringRunTime.isSmart()) {
                headerStr = programHeaderSmart;
            }else {
                if (stackedWateringRunTime.getActiveLetter() == null) {
                    headerStr = String.format(programHeader, programHeaderManual, "");
                } else {
                    headerStr = String.format(programHeader, stackedWateringRunTime.getActiveLetter().toUpperCase(), stackedWateringRunTime.getProgram().getUIName());
                }
            }

            // Start time is shown lowercased in h:mma form, for example 6:30am, followed by the
            // whole run interval converted to seconds and formatted by getRunTimeString.
            String headerTimeStr = String.format(programHeaderTime, stackedWateringRunTime.getStartTime().toString("h:mma", Locale.getDefault()).toLowerCase(), getRunTimeString(stackedWateringRunTime.getRunInterval().toDuration().toStandardSeconds().getSeconds()));
            mProgramStrings[i] = new ProgramStrings(headerStr, headerTimeStr);
        }
    }

    /**
     * Builds a fill paint for program headers and bodies from a color resource.
     */
    private Paint createProgramPaint(Context context, int colorRef){
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(OrbitCache.Colors.getColor(context, colorRef));
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Grid: a labelled major line every SUB_DIVISIONS lines, minor lines in between
        for (int i = 0; i < mTotalDivisions; i++) {

            // Row spacing scales with mScaleFactor read here directly, while mGapCalculations for
            // program blocks is only refreshed in onSizeChanged.
            final float top = getPaddingTop() + (mDefaultLineGap * i) * mScaleFactor;

            if (i % SUB_DIVISIONS == 0) {
                canvas.drawLine(mLeftBound, top, mRightBound, top, mMajorLinePaint);
                // One date label per major line, so mDateArr
                // holds one entry per four rows.
                canvas.drawText(mDateArr.get(i / SUB_DIVISIONS), mLeftBound, top + (mTextHeight * 1.5f), mTimeTextPaint);
            } else {
                canvas.drawLine(mMinorLeftBound, top, mRightBound, top, mMinorLinePaint);
            }
        }

        for (int i = 0; i < mWateringPrograms.size(); i++)  {

            StackedWateringRunTime stackedWateringRunTime = mWateringPrograms.get(i);
            BaseProgram program = stackedWateringRunTime.getProgram();
            // Program instances are colored by their active letter; any other BaseProgram gets the
            // smart header color.
            if(program instanceof Program) {
                getPaint((Program)program);
            } else {
                mCurrentHeaderPaint = mProgramSmartPaintHeader;
            }

            WateringEventLocation weLoc = mWateringEventLocations[i];
            // Example: a start of 6.5 with 160 px per hour puts the header top 1040 px below the
            // top padding.
            final float headerTop = getPaddingTop() + (weLoc.mStartProgram * mGapCalculations);
            final float headerBottom = getPaddingTop() + (weLoc.mEndProgram * mGapCalculations);

            String mProgramHeader = mProgramStrings[i].mProgramHeader;
            String mProgramHeaderTime = mProgramStrings[i].mProgramHeaderTime;

            // Body
            canvas.drawPath(DrawingUtils.getRoundedRect(mRectPath, mMinorLeftBound, headerTop, mRightBound, headerBottom, RECT_RADIUS), mProgramPaintBody);

            // Header
            canvas.drawPath(DrawingUtils.getRoundedRect(mRectPath, mMinorLeftBound, headerTop, mRightBound, mHeaderHeight + headerTop, RECT_RADIUS, RECT_RADIUS), mCurrentHeaderPaint);

            // If it's smart, we will draw the icon and add it's desired shift to the rest of the text
            float desiredXShift = 0;
            if (program.isSmart()) {
                canvas.drawBitmap(mSmartIcon, mMinorLeftBoundWithPadding, headerTop, mSmartIconPaint);
                desiredXShift = mHeaderHeight / 2;
            }

            // Watering program name
            float desiredTime = mHeaderTextPaint.measureText(mProgramHeader, 0, mProgramHeader.length()) + desiredXShift;
            float desiredTimeLength = mZoneTextPaint.measureText(mProgramHeaderTime, 0, mProgramHeaderTime.length());
            // Truncate the title if needed..
            boolean truncate = false;
            // Removes one character per pass and remeasures with the ellipsis included, until
            // title, time and left inset fit within the right inset or the title is empty.
            while (mProgramHeader.length() > 0 && desiredTime + desiredTimeLength + mMinorLeftBoundWithPadding >= mRightBoundWithPadding) {
                mProgramHeader = mProgramHeader.substring(0, mProgramHeader.length() - 1);
                desiredTime = mHeaderTextPaint.measureText(mProgramHeader + mDotDotDot, 0, mProgramHeader.length() + mDotDotDot.length()) + desiredXShift;
                truncate = true;
            }
            if (truncate) {
                mProgramHeader += mDotDotDot;
            }

            // Baseline is the header top plus vertical centering offset plus text height, placing
            // text in the middle of the one-row header.
            canvas.drawText(mProgramHeader, mMinorLeftBoundWithPadding + desiredXShift, mCenterText + mTextHeight + headerTop, mHeaderTextPaint);
            // Drawn right after the possibly truncated title, since desiredTime was remeasured
            // inside the loop.
            canvas.drawText(mProgramHeaderTime, mMinorLeftBoundWithPadding + desiredTime, mCenterText + mTextHeight + headerTop, mZoneTextPaint);

            // Body details
            float bodyTop = mTextHeight + mHeaderHeight + headerTop;
            // No room below the header for zone details
            if (headerBottom - bodyTop <= 0f) {
                continue;
            }

            // The first zone line is inset by the corner radius so it clears the rounded edge.
            float zoneTitleHeight = bodyTop + RECT_RADIUS;
            List<ZoneDurationItem> zones = program.getRunTimes(stackedWateringRunTime.getStartTime());

            for (ZoneDurationItem z : zones) {
                // When the next line plus its padding would pass the block bottom, an ellipsis
                // marks the hidden zones and the rest are skipped.
                if (zoneTitleHeight + mSecondaryPadding > headerBottom) {
                    canvas.drawText(mDotDotDot, mMinorLeftBoundWithPadding, headerBottom - mDotDotDotPadding, mTimeTextPaint);
                    break;
                }

                String title = z.getZone().getName();
                String drawnTitle = String.format(mBodyText, z.getZone().getStation(), title);
                String drawnTime = " " + getRunTimeString(z.getSeconds());

                // A budget other than 100 is appended to every zone line using the budget format.
                if (program.getWateringBudget(stackedWateringRunTime.getStartTime()) != 100) {
                    drawnTime += String.format(mBodyBudgetText, program.getWateringBudget(stackedWateringRunTime.getStartTime()));
                }

                boolean truncateSecond = false;
                // Truncate the title if need be and add a "dot dot dot"
                while (drawnTitle.length() > 0 && mTimeTextPaint.measureText(drawnTitle + drawnTime + mDotDotDot, 0, drawnTitle.length() + drawnTime.length() + mDotDotDot.length()) + mMinorLeftBoundWithPadding >= mRightBoundWithPadding) {
                    drawnTitle = drawnTitle.substring(0, drawnTitle.length() - 1);
                    truncateSecond = true;
                }
                if (truncateSecond) {
                    drawnTitle += mDotDotDot;
                }

                canvas.drawText(drawnTitle + drawnTime, mMinorLeftBoundWithPadding, zoneTitleHeight, mTimeTextPaint);
                // Each zone line advances by one text height plus the secondary padding.
                zoneTitleHeight += mTextHeight + mSecondaryPadding;
            }
        }
    }

    /**
     * Picks the header color from the active letter, compared case-insensitively: a, b and c get
     * their own colors, d gets the smart color when the program is smart and its own color
     * otherwise, e to g get the smart color, and null or any other letter gets the manual color.
     */
    private void getPaint(Program program) {
        String letter = program.getActiveLetter();
        if(letter == null) {
            mCurrentHeaderPaint = mProgramManualPaintHeader;
        } else {
            switch (letter.toLowerCase()) {
                case "a":
                    mCurrentHeaderPaint = mProgramAPaintHeader;
                    break;
                case "b":
                    mCurrentHeaderPaint = mProgramBPaintHeader;
                    break;
                case "c":
                    mCurrentHeaderPaint = mProgramCPaintHeader;
                    break;
                case "d":
                    if (program.isSmart()) {
                        mCurrentHeaderPaint = mProgramSmartPaintHeader;
                    } else {
                        mCurrentHeaderPaint = mProgramDPaintHeader;
                    }
                    break;
                case "e":
                    mCurrentHeaderPaint = mProgramSmartPaintHeader;
                    break;
                case "f":
                    mCurrentHeaderPaint = mProgramSmartPaintHeader;
                    break;
                case "g":
                    mCurrentHeaderPaint = mProgramSmartPaintHeader;
                    break;
                default:
                    mCurrentHeaderPaint = mProgramManualPaintHeader;
                    break;
            }
        }
    }
    //endregion

    //region Protected members

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 1. We need to account for the padding, the scale, the minimum time (available space)
        // 2. The width we need to just account for padding and the available width
        int totalTimeVertical = (int) (mDefaultLineGap * mDateArr.size() * SUB_DIVISIONS * mScaleFactor + getPaddingTop() + getPaddingBottom());
        // Width asks only for the label column plus padding; the parent's spec decides the rest
        // through resolveSizeAndState.
        int totalWidth = (int) (getPaddingLeft() + getPaddingRight() + mTextWidth); // How much we will later shift the width realistically

        totalWidth = resolveSizeAndState(totalWidth, widthMeasureSpec, 0);
        totalTimeVertical = resolveSizeAndState(totalTimeVertical, heightMeasureSpec, 1);

        setMeasuredDimension(totalWidth, totalTimeVertical);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Horizontal bounds are cached here because onDraw uses them on every frame; the
        // WithPadding variants are inset by the corner radius so text clears rounded corners.
        mRightBound = getWidth() - getPaddingRight();
        mLeftBound = getPaddingLeft();
        mRightBoundWithPadding = mRightBound - RECT_RADIUS;
        // Blocks and minor lines start after the widest label plus secondary padding, leaving the
        // label column free.
        mMinorLeftBound = mLeftBound + mTextWidth + mSecondaryPadding;
        mMinorLeftBoundWithPadding = mMinorLeftBound + RECT_RADIUS;

        mTotalDivisions = mDateArr.size() * SUB_DIVISIONS;
        // Uses the scale current at this size change; the scale listener's requestLayout alters
        // the measured height, which leads here again.
        mGapCalculations = mDefaultLineGap * SUB_DIVISIONS * mScaleFactor;

        // Vertical offset that centers text in a one-row header, for example (40 − 14) / 2 = 13
        // px.
        mCenterText = Math.abs(mDefaultLineGap - mTextHeight) / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() == 2) {
            final int action = ev.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN: {
                    // A second finger asks the parent not to intercept, so a scrolling container
                    // does not take the pinch.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // Lifting a finger hands control back to the parent and skips the detector for
                    // this event.
                    return super.onTouchEvent(ev);
                }
            }

            // Recomputed on every two-finger event so the focus Y reported from the scale callback
            // follows the fingers.
            mTopPointerLocation = Math.min(ev.getY(0), ev.getY(1));
            return mScaleGestureDetector.onTouchEvent(ev);
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A new single-finger gesture restarts tracking, undoing the -1 set by a pinch.
            mPointerPosX = 0;
            mPointerPosY = 0;
        }

        if (mPointerPosX >= 0 && mPointerPosY >= 0) {
            mPointerPosX = ev.getX();
            mPointerPosY = ev.getY();
        }


        // Passing single-finger events to View keeps click detection, which triggers onClick.
        return super.onTouchEvent(ev);
    }
    //endregion

    //region Public Members
    public void setScaleFactor(float scale) {
        // Skips the relayout when the scale is unchanged; a new value changes the measured height,
        // as in the pinch path.
        if (mScaleFactor != scale) {
            mScaleFactor = scale;
            requestLayout();
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is dereferenced without a check, so it must be set before the view can be
        // tapped.
        mOnWateringDaySlotViewClickedListener.onWateringDaySlotViewClicked();

        mPointerPosX = 0;
        mPointerPosY = 0;
    }

    public int getUpperMostRuntimePosition() {
        // Uses the first run as the uppermost, so it relies on the list being ordered by start
        // time; an empty list gives 0. Before the first size change mGapCalculations is 0 and this
        // returns just the top padding.
        return mWateringEventLocations.length != 0 ? (int) (getPaddingTop() + (mWateringEventLocations[0].mStartProgram * mGapCalculations)) : 0;
    }

    private String getRunTimeString(int seconds) {
        // Zero seconds maps to the less-than-a-minute text; any other value is split into hours,
        // minutes and seconds, and zero parts are omitted.
        if (seconds == 0) {
            return mRuntimeLessThanMinute;
        }

        final int secondsInStandard = seconds % 60;
        final int minutesInStandard = OrbitTime.toMinutes(seconds, false) % 60;
        final int hoursInStandard = OrbitTime.toHours(seconds, false);

        final String showSeconds = secondsInStandard > 0 ? String.format(mRuntimeSecondFormat, secondsInStandard) : "";
        final String showMinutes = minutesInStandard > 0 ? String.format(mRuntimeMinuteFormat, minutesInStandard) : "";
        final String showHours = hoursInStandard > 0 ? String.format(mRuntimeHourFormat, hoursInStandard) : "";

        // The first delimiter appears only when hours are shown and some smaller part follows; the
        // second only when both minutes and seconds are shown. Hours with seconds but no minutes
        // therefore get one delimiter.
        return String.format(mRuntimeFormat, showHours, showHours.isEmpty() || (showMinutes.isEmpty() && showSeconds.isEmpty()) ? "" : mRuntimeDelimiter, showMinutes, !showMinutes.isEmpty() && !showSeconds.isEmpty() ? mRuntimeDelimiter : "", showSeconds);
    }
    //endregion

    //region Listeners
    public void setOnScaleListener(OnScaleListener listener) {
        mOnScaleListener = listener;
    }

    public void setOnWateringDaySlotViewClickedListener(OnWateringDaySlotViewClickedListener listener) {
        mOnWateringDaySlotViewClickedListener = listener;
    }
    //endregion
}
