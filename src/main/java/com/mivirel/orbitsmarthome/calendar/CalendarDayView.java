/*
 * Draws a day timeline as an Android View: one labelled major line per label, three minor lines
 * between labels, and each watering run as a coloured rounded block whose top and bottom come from
 * its start and end hour and minute. The init pass turns each run into a fractional hour range and
 * preformatted header strings. These are held in arrays index-aligned with the run list.
 * onSizeChanged derives the horizontal bounds and the pixel span of one label, and onDraw reads
 * all of these. A two-finger pinch changes the shared scale factor and requests layout, while
 * single-finger touches record the pointer y that onClick hit-tests against the run blocks.
 */
package com.mivirel.orbitsmarthome.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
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

/**
 * Acts as its own click listener, so onClick can use the y position that onTouchEvent saved from
 * the same gesture.
 */
public class CalendarDayView extends View implements View.OnClickListener {

    /**
     * Pinch zoom clamps the scale factor to this range, and at either limit the scale listener is
     * not notified.
     */
    private static final float MAX_SCALE = 5f;
    private static final float MIN_SCALE = .5f;
    private static final float DEFAULT_SCALE = 1f;
    /**
     * Corner radius for run blocks, also used as the inner horizontal inset of their text and as
     * the extra gap above the first zone line.
     */
    private static final float RECT_RADIUS = 12.5f;

    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * Labels for the major lines, one per SUB_DIVISIONS gaps; its length sets the view's height
     * and the number of lines drawn.
     */
    private final String[] mDateArr;

    // dimension
    private float mLeftBound;
    private float mRightBound;
    private float mRightBoundWithPadding;
    private float mMinorLeftBound;
    private float mMinorLeftBoundWithPadding;
    /**
     * Largest label height and width, measured with the bold header paint; the width sizes the
     * label column left of the run blocks and the height positions every text baseline.
     */
    private float mTextHeight;
    private float mTextWidth;
    /**
     * Unscaled spacing between adjacent lines at scale 1, also used as the header strip height and
     * the minimum tap height of a run.
     */
    private float mDefaultLineGap;
    private float mSecondaryPadding;
    /**
     * Current zoom, shared by measure, draw and the pinch listener; only onSizeChanged folds it
     * into mGapCalculations.
     */
    private float mScaleFactor;
    /**
     * Y of the higher of the two pinching fingers, recorded on each two-pointer event.
     */
    private float mTopPointerLocation;

    /**
     * Y of the last single-finger touch, read by onClick. It is set to -1 during a pinch so the
     * tap that ends the pinch matches no run, and reset to 0 on each new touch-down.
     */
    private float mPointerPosX;
    private float mPointerPosY;

    private float mDotDotDotPadding;

    /**
     * Count of lines to draw, labels times SUB_DIVISIONS.
     */
    private float mTotalDivisions;
    /**
     * Pixel height of one label's span at the current scale; a run's hour value times this gives
     * its offset from the top padding.
     */
    private float mGapCalculations;
    private float mHeaderHeight;
    /**
     * Offset that centres header text vertically in the header strip: half the difference between
     * line gap and text height.
     */
    private float mCenterText;

    // paints
    private Paint mTimeTextPaint;
    private Paint mHeaderTextPaint;
    private Paint mMinorLinePaint;
    private Paint mMajorLinePaint;
    private Paint mZoneTextPaint;
    private Paint mProgramAPaintBody;
    private Paint mProgramBPaintBody;
    private Paint mProgramCPaintBody;
    private Paint mProgramDPaintBody;
    private Paint mProgramSmartPaintBody;
    private Paint mProgramManualPaintBody;

    private Paint mProgramAPaintHeader;
    private Paint mProgramBPaintHeader;
    private Paint mProgramCPaintHeader;
    private Paint mProgramDPaintHeader;
    private Paint mProgramSmartPaintHeader;
    private Paint mProgramManualPaintHeader;

    private Paint mSmartIconPaint;
    /**
     * Paints for the run currently being drawn, chosen by getPaint or set to the smart paints in
     * onDraw just before use.
     */
    private Paint mCurrentHeaderPaint;
    private Paint mCurrentBodyPaint;
    /**
     * Single path reused for every rounded rectangle drawn.
     */
    private Path mRectPath;

    private Bitmap mSmartIcon;
    // Formatted text
    private String mBodyText;
    private String mBodyBudgetText;
    private String mDotDotDot;
    private String mRuntimeMinuteFormat;
    private String mRuntimeHourFormat;
    private String mRuntimeDelimiter;
    private String mRuntimeFormat;
    private String mRuntimeSecondFormat;
    private String mRuntimeLessThanMinute;

    /**
     * Runs to draw. The two arrays below are index-aligned with this list and sized once in the
     * constructor, so the list must keep its construction-time size.
     */
    private final List<StackedWateringRunTime> mWateringPrograms;
    private final WateringEventLocation[] mWateringEventLocations;
    private final ProgramStrings[] mProgramStrings;

    /**
     * Lines per label span, counting the major line itself; the label at index i sits on line i *
     * SUB_DIVISIONS.
     */
    private static final int SUB_DIVISIONS = 4;

    /**
     * Reference to this view, passed to the scale listener from the inner gesture listener.
     */
    private CalendarDayView mCalendarDayView;

    private OnScaleListener mOnScaleListener;
    private OnWateringDaySlotViewClickedListener mOnWateringDaySlotViewClickedListener;

    /**
     * The arrays are allocated before init, which fills one entry per run.
     */
    public CalendarDayView(Context context, String[] dateArr, List<StackedWateringRunTime> wateringPrograms) {
        super(context);
        mDateArr = dateArr;
        mWateringPrograms = wateringPrograms;
        mWateringEventLocations = new WateringEventLocation[mWateringPrograms.size()];
        mProgramStrings = new ProgramStrings[mWateringPrograms.size()];
        init(context);
    }

    /**
     * Builds paints, measures the labels and precomputes each run's hour range and header strings.
     * Nothing here depends on the view size; onSizeChanged handles that later.
     */
    private void init(Context context) {
        Resources resources = context.getResources();
        mCalendarDayView = this;
        mRectPath = new Path();

        int colorWhite = OrbitCache.Colors.getColor(context, R.color.text_white);
        int calendarLineColor = OrbitCache.Colors.getColor(context, R.color.calendar_line_white);

        mTimeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTimeTextPaint.setColor(colorWhite);
        mTimeTextPaint.setTextSize(resources.getDimension(R.dimen.calendar_time_text_size));

        mHeaderTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHeaderTextPaint.setColor(colorWhite);
        mHeaderTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mHeaderTextPaint.setTextSize(resources.getDimension(R.dimen.calendar_time_text_size));

        mMinorLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMinorLinePaint.setColor(calendarLineColor);
        mMinorLinePaint.setStrokeWidth(resources.getDimension(R.dimen.calendar_minor_line_width));

        mMajorLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMajorLinePaint.setColor(calendarLineColor);
        mMajorLinePaint.setStrokeWidth(resources.getDimension(R.dimen.calendar_major_line_width));

        mZoneTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mZoneTextPaint.setColor(colorWhite);
        mZoneTextPaint.setTextSize(resources.getDimension(R.dimen.calendar_time_text_size));

        mProgramAPaintHeader = createProgramPaint(context, R.color.green_header_background);
        mProgramBPaintHeader = createProgramPaint(context, R.color.red_header_background);
        mProgramCPaintHeader = createProgramPaint(context, R.color.yellow_header_background);
        mProgramDPaintHeader = createProgramPaint(context, R.color.purple_header_background);
        mProgramSmartPaintHeader = createProgramPaint(context, R.color.blue_header_background);
        mProgramManualPaintHeader = createProgramPaint(context, R.color.dark_gray_background);

        mProgramAPaintBody = createProgramPaint(context, R.color.green_body_background);
        mProgramBPaintBody = createProgramPaint(context, R.color.red_body_background);
        mProgramCPaintBody = createProgramPaint(context, R.color.yellow_body_background);
        mProgramDPaintBody = createProgramPaint(context, R.color.purple_body_background);
        mProgramSmartPaintBody = createProgramPaint(context, R.color.blue_body_background);
        mProgramManualPaintBody = createProgramPaint(context, R.color.gray_background);

        mSmartIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());

        Rect bounds = new Rect();
        // Keeps the largest width and height over all labels so every label fits the same column.
        for (String date : mDateArr) {
            mHeaderTextPaint.getTextBounds(date, 0, date.length(), bounds);

            mTextWidth = mTextWidth < bounds.width() ? bounds.width() : mTextWidth;
            mTextHeight = mTextHeight < bounds.height() ? bounds.height() : mTextHeight;
        }

        mDefaultLineGap = resources.getDimension(R.dimen.calendar_line_gap);
        mSecondaryPadding = resources.getDimension(R.dimen.calendar_secondary_padding);
        // The header strip is as tall as one unscaled line gap, so it does not grow with zoom.
        mHeaderHeight = mDefaultLineGap;
        mDotDotDotPadding = mSecondaryPadding / 2;

        String headerNoSmart = resources.getString(R.string.calendar_detail_header);
        String headerSmart = resources.getString(R.string.calendar_zoom_header_smart);
        String headerSubtext = resources.getString(R.string.calendar_detail_header_subtext);
        String manualProgramText = resources.getString(R.string.calendar_manual_program);
        mBodyText = resources.getString(R.string.calendar_detail_body);
        mRuntimeLessThanMinute = resources.getString(R.string.water_zone_history_less_than_one_minute);

        mRuntimeSecondFormat = resources.getString(R.string.runtime_second_format);
        mRuntimeMinuteFormat = resources.getString(R.string.runtime_minute_format);
        mRuntimeHourFormat = resources.getString(R.string.runtime_hour_format);
        mRuntimeDelimiter = resources.getString(R.string.time_deliminator);
        mRuntimeFormat = resources.getString(R.string.runtime_format);
        mBodyBudgetText = resources.getString(R.string.calendar_detail_body_watering_budget);

        mDotDotDot = resources.getString(R.string.calendar_dot_dot_dot);

        // mHeaderHeight must already be set here, since the smart icon is padded using it.
        Bitmap smartIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.smart_bulb_on);
        mSmartIcon = Utilities.makePaddedBitmap(smartIconBitmap,
                (int)(mHeaderHeight / 2), (int)mHeaderHeight);

        mScaleFactor = DEFAULT_SCALE;

        setOnClickListener(this);

        for (int i = 0; i < mWateringPrograms.size(); i++) {
            StackedWateringRunTime wateringRunTime = mWateringPrograms.get(i);

            DateTime startTime = wateringRunTime.getStartTime();
            DateTime endTime = wateringRunTime.getEndTime();

            // Start and end become fractional hours with seconds dropped. For example, 6:45 gives
            // 6 + 45/60 = 6.75, three quarters of the way from label 6 to label 7.
            float startProgramTV = startTime.getHourOfDay() + (startTime.getMinuteOfHour() / 60f);
            float endProgramTV = endTime.getHourOfDay() + (endTime.getMinuteOfHour() / 60f);

            mWateringEventLocations[i] = new WateringEventLocation(startProgramTV, endProgramTV);

            String programHeader;
            String programTime;

            // Smart runs use a fixed header. Other runs show the manual text when no letter is
            // active, and otherwise the upper-cased letter and the program's UI name.
            if (wateringRunTime.isSmart()) {
                programHeader = headerSmart;
            } else {
                if (wateringRunTime.getActiveLetter() == null)
                    programHeader = String.format(headerNoSmart, manualProgramText, "");
                else
                    programHeader = String.format(headerNoSmart, wateringRunTime.getActiveLetter().toUpperCase(),
                            wateringRunTime.getProgram().getUIName());
            }

            // The subtitle combines the lowercased start time and the run length; the interval is
            // converted to whole seconds for getRunTimeString.
            programTime = String.format(headerSubtext, wateringRunTime.getStartTime().toString("h:mma",
                    Locale.getDefault()).toLowerCase(), getRunTimeString(wateringRunTime.getRunInterval().toDuration().toStandardSeconds().getSeconds()));

            mProgramStrings[i] = new ProgramStrings(programHeader, programTime);
        }
    }

    /**
     * Creates an anti-aliased fill paint for the given colour resource.
     */
    private Paint createProgramPaint(Context context, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(OrbitCache.Colors.getColor(context, color));
        return paint;
    }

    /**
     * Draws the grid first and then each run on top, so run blocks cover the lines beneath them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < mTotalDivisions; i++) {
            float yPos = getPaddingTop() + ((mDefaultLineGap * i) * mScaleFactor);

            // Every SUB_DIVISIONS-th line is a full-width major line carrying its label, with the
            // label baseline one and a half text heights below the line. Minor lines start right
            // of the label column.
            if (i % SUB_DIVISIONS == 0) {
                canvas.drawLine(mLeftBound, yPos, mRightBound, yPos, mMajorLinePaint);
                canvas.drawText(mDateArr[i / SUB_DIVISIONS], mLeftBound, yPos + (mTextHeight * 1.5f), mTimeTextPaint);
            } else {
                canvas.drawLine(mMinorLeftBound, yPos, mRightBound, yPos, mMinorLinePaint);
            }
        }

        for (int j = 0; j < mWateringPrograms.size(); j++) {
            StackedWateringRunTime wateringRunTime = mWateringPrograms.get(j);
            BaseProgram runProgram = wateringRunTime.getProgram();

            // Program instances get paints by their active letter; any other program type uses the
            // smart colours.
            if (runProgram instanceof Program)
                getPaint((Program) runProgram);
            else {
                mCurrentBodyPaint = mProgramSmartPaintBody;
                mCurrentHeaderPaint = mProgramSmartPaintHeader;
            }

            WateringEventLocation wateringEventLocation = mWateringEventLocations[j];

            // Block edges use the same formula as onClick and getUpperMostRuntimePosition. For
            // start 6.75 with a gap of 20 at scale 1, top = padding + 6.75 * 80 = padding + 540.
            float topRectPoint = getPaddingTop() + (wateringEventLocation.mStartProgram * mGapCalculations);
            float bottomRectPoint = getPaddingTop() + (wateringEventLocation.mEndProgram * mGapCalculations);

            String programHeader = mProgramStrings[j].mProgramHeader;
            String programHeaderTime = mProgramStrings[j].mProgramHeaderTime;

            Path path = DrawingUtils.getRoundedRect(mRectPath, mMinorLeftBound, topRectPoint, mRightBound, bottomRectPoint, RECT_RADIUS);

            // The body fills the whole block, then the header strip of height mHeaderHeight is
            // drawn over its top.
            canvas.drawPath(path, mCurrentBodyPaint);
            canvas.drawPath(DrawingUtils.getRoundedRect(mRectPath, mMinorLeftBound, topRectPoint, mRightBound,
                    topRectPoint + mHeaderHeight, RECT_RADIUS, RECT_RADIUS), mCurrentHeaderPaint);

            // Add smart logo widths and measure text
            float smartIconPadding = runProgram.isSmart() ? mHeaderHeight / 2 : 0;
            // The header width includes half a header height reserved for the smart icon, which
            // also shifts the header text right.
            float programHeaderWidth = smartIconPadding + mHeaderTextPaint.measureText(programHeader, 0, programHeader.length());

            float programHeaderTimeWidth = mZoneTextPaint.measureText(programHeaderTime, 0, programHeaderTime.length());

            boolean programHeaderTrimmed = false;

            // While header plus time text would reach the padded right edge, the last header
            // character is dropped and the header is re-measured with the ellipsis appended. The
            // final header width is where the time text starts. If the header empties, the loop
            // stops and only the ellipsis remains.
            while (programHeader.length() > 0 && (programHeaderWidth + programHeaderTimeWidth +
                    mMinorLeftBoundWithPadding) >= mRightBoundWithPadding) {
                programHeader = programHeader.substring(0, programHeader.length() - 1);
                programHeaderWidth = smartIconPadding + mHeaderTextPaint.measureText(programHeader + mDotDotDot, 0, programHeader.length()
                        + mDotDotDot.length());
                programHeaderTrimmed = true;
            }

            if (programHeaderTrimmed) {
                programHeader = programHeader + mDotDotDot;
            }

            // Draw smart logo if needed
            if (runProgram.isSmart())
                canvas.drawBitmap(mSmartIcon, mMinorLeftBoundWithPadding, topRectPoint, mSmartIconPaint);

            // The baseline is top + text height + centring offset; with a gap of 40 and text
            // height 20, the text spans top+10 to top+30, centred in the header.
            canvas.drawText(programHeader, mMinorLeftBoundWithPadding + smartIconPadding, topRectPoint + mTextHeight
                    + mCenterText, mHeaderTextPaint);
            canvas.drawText(programHeaderTime, mMinorLeftBoundWithPadding + programHeaderWidth, topRectPoint +
                    mTextHeight + mCenterText, mZoneTextPaint);

            // The first zone baseline is one text height below the header; if that already passes
            // the block's bottom, the block is too short for any zone line.
            float zoneTextStartPoint = topRectPoint + mHeaderHeight + mTextHeight;

            if ((bottomRectPoint - zoneTextStartPoint) <= 0)
                continue;

            // Extra gap below the header before the first zone line.
            zoneTextStartPoint += RECT_RADIUS;

            List<ZoneDurationItem> zones = runProgram.getRunTimes(wateringRunTime.getStartTime());

            for (ZoneDurationItem zoneDurationItem : zones) {

                // If the next line would run past the block bottom, an ellipsis is drawn just
                // above the bottom edge and the remaining zones are skipped.
                if ((zoneTextStartPoint + mSecondaryPadding) > (bottomRectPoint)) {
                    canvas.drawText(mDotDotDot, mMinorLeftBoundWithPadding, bottomRectPoint - mDotDotDotPadding,
                            mZoneTextPaint);
                    break;
                }

                String zoneName = zoneDurationItem.getZone().getName();
                String zoneText = String.format(mBodyText, zoneDurationItem.getZone().getStation(), zoneName);
                String zoneRuntime = " " + getRunTimeString(zoneDurationItem.getSeconds());
                // A budget suffix is appended only when the budget for this start time is not 100.
                if (runProgram.getWateringBudget(wateringRunTime.getStartTime()) != 100)
                    zoneRuntime = zoneRuntime + String.format(mBodyBudgetText, runProgram.getWateringBudget(wateringRunTime.getStartTime()));
                boolean itemTrimmed = false;

                // Only the zone label is trimmed. The width test always includes the runtime and
                // the ellipsis, so a runtime too wide by itself trims the label to empty and
                // leaves just the ellipsis before it.
                while (zoneText.length() > 0 && (mZoneTextPaint.measureText(zoneText + zoneRuntime +
                        mDotDotDot, 0, zoneText.length() + zoneRuntime.length() + mDotDotDot.length()) +
                        mMinorLeftBoundWithPadding) >= mRightBoundWithPadding) {
                    zoneText = zoneText.substring(0, zoneText.length() - 1);

                    itemTrimmed = true;
                }

                if (itemTrimmed) {
                    zoneText = zoneText + mDotDotDot;
                }

                canvas.drawText(zoneText + zoneRuntime, mMinorLeftBoundWithPadding, zoneTextStartPoint,
                        mZoneTextPaint);

                // Each zone line advances by one text height plus the secondary padding.
                zoneTextStartPoint += (mTextHeight) + mSecondaryPadding;
            }
        }
    }

    /**
     * Sets mCurrentBodyPaint and mCurrentHeaderPaint from the program's active letter, ignoring
     * case; no letter or an unknown letter gives the manual grays.
     */
    private void getPaint(Program program) {
        String activeLetter = program.getActiveLetter();

        if (activeLetter == null) {
            mCurrentBodyPaint = mProgramManualPaintBody;
            mCurrentHeaderPaint = mProgramManualPaintHeader;
            return;
        }

        switch (activeLetter.toLowerCase()) {
            case "a":
                mCurrentBodyPaint = mProgramAPaintBody;
                mCurrentHeaderPaint = mProgramAPaintHeader;
                break;
            case "b":
                mCurrentBodyPaint = mProgramBPaintBody;
                mCurrentHeaderPaint = mProgramBPaintHeader;
                break;
            case "c":
                mCurrentBodyPaint = mProgramCPaintBody;
                mCurrentHeaderPaint = mProgramCPaintHeader;
                break;
            case "d":
                // D uses the smart colours when the program is smart, and otherwise its own
                // purple.
                if (program.isSmart()) {
                    mCurrentBodyPaint = mProgramSmartPaintBody;
                    mCurrentHeaderPaint = mProgramSmartPaintHeader;
                    break;
                } else {
                    mCurrentBodyPaint = mProgramDPaintBody;
                    mCurrentHeaderPaint = mProgramDPaintHeader;
                    break;
                }
            // E, F and G always use the smart colours.
            case "e":
            case "f":
            case "g":
                mCurrentBodyPaint = mProgramSmartPaintBody;
                mCurrentHeaderPaint = mProgramSmartPaintHeader;
                break;
            default:
                mCurrentHeaderPaint = mProgramManualPaintHeader;
                mCurrentBodyPaint = mProgramManualPaintBody;
                break;
        }
    }

    /**
     * Height scales with the zoom, so a relayout after a pinch changes it. The requested width is
     * only the label column plus padding, and the parent's spec decides the rest.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 24 labels with a 20 px gap at scale 1
        // give 24 * 4 * 20 = 1920 px plus vertical padding.
        int height = (int) ((mDefaultLineGap * mDateArr.length * SUB_DIVISIONS * mScaleFactor) + getPaddingTop()
                + getPaddingBottom());

        int width = (int) (getPaddingLeft() + getPaddingRight() + mTextWidth);

        height = resolveSizeAndState(height, heightMeasureSpec, 0x01);
        width = resolveSizeAndState(width, widthMeasureSpec, 0x00);

        setMeasuredDimension(width, height);
    }

    /**
     * Recomputes the horizontal bounds and the per-label span. mGapCalculations is refreshed only
     * here, so draw and click positions pick up a new scale only after a size change.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRightBound = getWidth() - getPaddingRight();
        mLeftBound = getPaddingLeft();
        mRightBoundWithPadding = mRightBound - RECT_RADIUS;
        // Run blocks and minor lines start after the label column plus secondary padding; text
        // inside the blocks is further inset by RECT_RADIUS.
        mMinorLeftBound = getPaddingLeft() + mTextWidth + mSecondaryPadding;
        mMinorLeftBoundWithPadding = mMinorLeftBound + RECT_RADIUS;
        mTotalDivisions = mDateArr.length * SUB_DIVISIONS;
        mGapCalculations = (mDefaultLineGap * SUB_DIVISIONS) * mScaleFactor;
        mCenterText = Math.abs(mDefaultLineGap - mTextHeight) / 2;
    }

    /**
     * Two-pointer events feed the pinch detector. Single-pointer events record the position for
     * onClick and go to the default handling, which fires the click.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() == 2) {
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    // While two fingers are down, the parent is stopped from intercepting so it
                    // does not take over the pinch. When the second finger lifts, this is allowed
                    // again and the event is passed on without scaling.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return super.onTouchEvent(ev);
            }

            float firstFingerY = ev.getY(0);
            float secondFingerY = ev.getY(1);

            // The higher finger plus half the vertical span, added in onScale, gives the pinch's
            // vertical midpoint; fingers at 300 and 500 give 300 + 200/2 = 400.
            mTopPointerLocation = firstFingerY < secondFingerY ?
                    firstFingerY : secondFingerY;

            return mScaleGestureDetector.onTouchEvent(ev);
        } else {
            // A new touch-down clears the -1 marker left by an earlier pinch, so tracking resumes.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                mPointerPosX = 0;
                mPointerPosY = 0;
            }

            // Negative values mean this gesture pinched; they are kept so the click that follows
            // matches nothing.
            if (mPointerPosX >= 0 && mPointerPosY >= 0) {
                mPointerPosX = ev.getX();
                mPointerPosY = ev.getY();
            }

            return super.onTouchEvent(ev);
        }
    }

    /**
     * Applies an external zoom. Equal values are ignored; others request layout so onMeasure
     * recomputes the height.
     */
    public void setScaleFactor(float scaleFactor) {
        if (mScaleFactor == scaleFactor)
            return;

        mScaleFactor = scaleFactor;
        requestLayout();
    }

    @Override
    public void onClick(View v) {
        // Hit-tests only the vertical position against each run in list order. The first match
        // notifies the listener, which must be set before any run is tapped.
        for (WateringEventLocation wateringEventLocation : mWateringEventLocations) {
            float topRectPoint = getPaddingTop() + (wateringEventLocation.mStartProgram * mGapCalculations);
            float bottomRectPoint = getPaddingTop() + (wateringEventLocation.mEndProgram * mGapCalculations);

            // Short events still get a tappable area of at least one line gap
            if ((bottomRectPoint - topRectPoint) < mDefaultLineGap)
                bottomRectPoint = topRectPoint + mDefaultLineGap;

            if (topRectPoint <= mPointerPosY && bottomRectPoint >= mPointerPosY) {
                mOnWateringDaySlotViewClickedListener.onWateringDaySlotViewClicked();
                break;
            }
        }

        // Clears the pointer, so a later click without a fresh touch starts from 0.
        mPointerPosX = 0;
        mPointerPosY = 0;
    }

    /**
     * Returns the top pixel of the first run in list order, or 0 when there are no runs; that run
     * is the uppermost only if the list is sorted by start time.
     */
    public int getUpperMostRuntimePosition() {
        if (mWateringEventLocations.length == 0)
            return 0;

        WateringEventLocation wateringEventLocation = mWateringEventLocations[0];
        return (int) (getPaddingTop() + (wateringEventLocation.mStartProgram * mGapCalculations));
    }

    /**
     * Builds a text of optional hour, minute and second parts joined by the delimiter; 0 seconds
     * gives the less-than-a-minute text.
     */
    private String getRunTimeString(int seconds) {
        if(seconds == 0) {
            return mRuntimeLessThanMinute;
        }
        String runTime;
        String sec = (seconds % 60) > 0 ? String.format(mRuntimeSecondFormat, seconds % 60) : "";
        String min = (OrbitTime.toMinutes(seconds, false) % 60) > 0 ? String.format(mRuntimeMinuteFormat, OrbitTime.toMinutes(seconds, false) % 60) : "";
        String hour = OrbitTime.toHours(seconds, false) > 0 ? String.format(mRuntimeHourFormat, OrbitTime.toHours(seconds, false)) : "";
        // delim1 separates hours from whatever follows, and delim2 separates minutes from seconds.
        // With hours and seconds but no minutes, only delim1 is used; with only hours, neither is.
        String delim1 = hour.isEmpty() || (min.isEmpty() && sec.isEmpty()) ? "" : mRuntimeDelimiter;
        String delim2 = !min.isEmpty() && !sec.isEmpty() ? mRuntimeDelimiter : "";
        runTime = String.format(mRuntimeFormat, hour, delim1, min, delim2, sec);
        return runTime;
    }

    /**
     * Multiplies the zoom by the detector's step factor and clamps it; for example, 4.5 * 1.2 =
     * 5.4 becomes 5.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float previousZoomFactor = detector.getScaleFactor();
            mScaleFactor *= previousZoomFactor;
            mScaleFactor = Math.max(MIN_SCALE, Math.min(mScaleFactor, MAX_SCALE));

            // The listener gets the raw step factor and the pinch midpoint, but only while the
            // clamped scale is strictly between the limits; it must be set before pinching.
            if (mScaleFactor != MAX_SCALE && mScaleFactor != MIN_SCALE)
                mOnScaleListener.onScale(previousZoomFactor, mTopPointerLocation + (detector.getCurrentSpanY() / 2), mCalendarDayView);

            // Requesting layout resizes the view for the new height, and invalidate redraws it.
            requestLayout();
            invalidate();

            // Marks this gesture as a pinch so its closing tap is not taken as a tap on a run.
            mPointerPosX = -1;
            mPointerPosY = -1;

            return true;
        }
    }

    /**
     * A run's start and end as fractional hours, multiplied by mGapCalculations to get pixel
     * offsets.
     */
    private class WateringEventLocation {
        float mStartProgram;
        float mEndProgram;

        private WateringEventLocation(float startProgram, float endProgram) {
            mStartProgram = startProgram;
            mEndProgram = endProgram;
        }
    }

    public void setOnScaleListener(OnScaleListener onScaleListener) {
        mOnScaleListener = onScaleListener;
    }

    public void setOnWateringDaySlotViewClickedListener(OnWateringDaySlotViewClickedListener onWateringDaySlotViewClickedListener) {
        mOnWateringDaySlotViewClickedListener = onWateringDaySlotViewClickedListener;
    }

    /**
     * Receives each zoom step factor, the pinch midpoint y in this view's coordinates, and the
     * view.
     */
    public interface OnScaleListener {
        void onScale(float scale, float pointerPosition, CalendarDayView calendarDayView);
    }

    /**
     * Fired when a tap lands on any run block; which run was tapped is not passed.
     */
    public interface OnWateringDaySlotViewClickedListener {
        void onWateringDaySlotViewClicked();
    }

    /**
     * Header and subtitle text for one run, formatted once in init.
     */
    private class ProgramStrings {
        final String mProgramHeader;
        final String mProgramHeaderTime;

        private ProgramStrings(String programHeader, String programHeaderTime) {
            mProgramHeader = programHeader;
            mProgramHeaderTime = programHeaderTime;
        }
    }
}
