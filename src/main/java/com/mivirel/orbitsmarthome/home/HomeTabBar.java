/*
 * Draws a bottom navigation bar with four labelled icon buttons on a coloured strip and a raised
 * circular centre button, and turns touches into tab clicks. onSizeChanged computes the strip top
 * and the circle geometry into fields that both onDraw and onTouchEvent read. Drawing moves one
 * shared Rect from left to right across the buttons. Three pieces of state drive each frame: the
 * selected tab in mCurrentIndex (kept across instance-state saves), the pressed column in
 * mCurrentTouchIndex, and badge flags in mBadgeArray, and the public setters update them and
 * invalidate. A completed tap goes through handleClick, which can turn a second home tap into
 * BUTTON_REMOTE before notifying the listener.
 */
package com.mivirel.orbitsmarthome.home;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.accessibility.AccessibilityNodeProvider;

import androidx.annotation.IntDef;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.model.Device;
import com.mivirel.orbitsmarthome.model.Model;
import com.mivirel.orbitsmarthome.model.OrbitCache;
import com.mivirel.orbitsmarthome.shared.Utilities;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HomeTabBar extends View {
    private static final boolean DEBUG = false;
    private Paint mBackgroundPaint;
    private Paint mHomeBackgroundPaint;
    private Paint mWhiteAccentPaint;
    private Paint mButtonHighlightPaint;
    private Paint mCyanDebugPaint;
    private Rect mButtonRect;
    private Rect mWarningRect;
    /**
     * These four geometry fields are set in onSizeChanged and stay zero until the first layout.
     */
    private float mBarTop;
    private float mHomeButtonCenterY;
    private float mHomeButtonCenterX;
    private float mHomeButtonRadius;
    private String mCalendar;
    private String mPrograms;
    private String mZones;
    private String mSettings;
    private Paint mTextPaint;
    private float mTextSize;
    private Bitmap mCalendarBitmap;
    private Bitmap mTimerBitmap;
    private Bitmap mHomeBitmap;
    private Bitmap mZoneBitmap;
    private Bitmap mSettingsBitmap;
    private Bitmap mRemoteBitmap;
    private Drawable mWarningDrawable;

    public static final int BUTTON_CALENDAR = 0;
    public static final int BUTTON_TIMER = 1;
    public static final int BUTTON_HOME = 2;
    public static final int BUTTON_ZONES = 3;
    public static final int BUTTON_SETTINGS = 4;
    public static final int BUTTON_REMOTE = 5;

    /**
     * This is the label row height: the measured calendar label plus 3dp, set in initStrings.
     */
    private float mTextHeight;
    private OnButtonClickedListener mOnButtonClickedListener;
    /**
     * A value of -1 means nothing is pressed; otherwise it holds the column taken on ACTION_DOWN,
     * which drives the press highlight and must match the column on ACTION_UP for a click.
     */
    private int mCurrentTouchIndex = -1;
    /**
     * Starting at BUTTON_HOME means the centre button first shows the remote icon and none of the
     * side buttons is tinted.
     */
    private int mCurrentIndex = BUTTON_HOME;
    private boolean[] mBadgeArray;

    public HomeTabBar(Context context, AttributeSet attrs, int defStyleAttr,
                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public HomeTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public HomeTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeTabBar(Context context) {
        super(context);
        init(context);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the selected tab is saved; the pressed column and badge flags start fresh after a
        // restore.
        Parcelable superState = super.onSaveInstanceState();
        HomeTabBar.SavedState ss = new HomeTabBar.SavedState(superState);
        ss.state = mCurrentIndex;
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast is unchecked, so the state passed in must be the SavedState built by
        // onSaveInstanceState.
        HomeTabBar.SavedState ss = (HomeTabBar.SavedState) state;
        mCurrentIndex = ss.state;
        super.onRestoreInstanceState(ss.getSuperState());
    }

    static class SavedState extends BaseSavedState {
        int state;
        SavedState(Parcelable superState) {
            super(superState);
        }
        /**
         * The int is read after the superclass fields, in the same order writeToParcel writes
         * them; changing one order without the other restores the wrong value.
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
        public static final Parcelable.Creator<HomeTabBar.SavedState> CREATOR
                = new Parcelable.Creator<HomeTabBar.SavedState>() {
            public HomeTabBar.SavedState createFromParcel(Parcel in) {
                return new HomeTabBar.SavedState(in);
            }
            public HomeTabBar.SavedState[] newArray(int size) {
                return new HomeTabBar.SavedState[size];
            }
        };
    }

    private void init(Context context) {
        // There is one flag per tab index, 0 to 4, so showBadge only accepts those indexes, and
        // only the calendar, timer, zones and settings slots are ever drawn.
        mBadgeArray = new boolean[5];
        setWillNotDraw(false);
        // mTextSize must be set before initPaints applies it to mTextPaint, and initPaints must
        // run before initStrings measures text with that paint.
        mTextSize = Utilities.convertToPx(getResources(), 10, TypedValue.COMPLEX_UNIT_SP);
        initPaints();
        initStrings(context);
        mButtonRect = new Rect();
        mWarningRect = new Rect();
        Resources res = getResources();
        // Each icon is decoded once here; onDrawButtons scales a padded copy to the current button
        // rect on every draw.
        mCalendarBitmap = BitmapFactory.decodeResource(res, R.drawable.toolbar_calendar);
        mTimerBitmap = BitmapFactory.decodeResource(res, R.drawable.toolbar_timer);
        mHomeBitmap = BitmapFactory.decodeResource(res, R.drawable.toolbar_home);
        mZoneBitmap = BitmapFactory.decodeResource(res, R.drawable.toolbar_zone);
        mSettingsBitmap = BitmapFactory.decodeResource(res, R.drawable.toolbar_my_bhyve);
        mRemoteBitmap = BitmapFactory.decodeResource(res, R.drawable.toolbar_remote);
        mWarningDrawable = new BitmapDrawable(getResources(),
                BitmapFactory.decodeResource(res, R.drawable.yellow_filled_warning));
    }

    private void initPaints() {
        mBackgroundPaint = new Paint(Paint.DITHER_FLAG);
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setColor(OrbitCache.Colors.getColor(getContext(), R.color.primary));
        mBackgroundPaint.setStyle(Paint.Style.FILL);

        mHomeBackgroundPaint = new Paint(Paint.DITHER_FLAG);
        mHomeBackgroundPaint.setAntiAlias(true);
        mHomeBackgroundPaint.setColor(OrbitCache.Colors.getColor(getContext(), R.color.blue_background));
        mHomeBackgroundPaint.setStyle(Paint.Style.FILL);

        mWhiteAccentPaint = new Paint(Paint.DITHER_FLAG);
        mWhiteAccentPaint.setAntiAlias(true);
        mWhiteAccentPaint.setColor(Color.WHITE);
        mWhiteAccentPaint.setStyle(Paint.Style.STROKE);
        // The bar's top line and the ring around the centre button share this stroke, and half its
        // width is taken off the circle radius in onSizeChanged so the ring stays inside the
        // button height.
        mWhiteAccentPaint.setStrokeWidth(Utilities.convertToPx(getResources(), 1.5f, TypedValue.COMPLEX_UNIT_DIP));

        mButtonHighlightPaint = new Paint(Paint.DITHER_FLAG);
        mButtonHighlightPaint.setAntiAlias(true);
        mButtonHighlightPaint.setColor(OrbitCache.Colors.getColor(getContext(), R.color.tab_button_highlight));
        mButtonHighlightPaint.setStyle(Paint.Style.FILL);

        mCyanDebugPaint = new Paint();
        mCyanDebugPaint.setAntiAlias(true);
        mCyanDebugPaint.setColor(Color.CYAN);
        mCyanDebugPaint.setStyle(Paint.Style.STROKE);
        mCyanDebugPaint.setStrokeWidth(Utilities.convertToPx(getResources(), 1, TypedValue.COMPLEX_UNIT_DIP));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setStyle(Paint.Style.FILL);
        // Centre alignment lets each label be drawn at its button rect's centerX.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(mTextSize);
    }

    private void initStrings(Context context) {
        mCalendar = context.getString(R.string.title_calendar);
        mPrograms = context.getString(R.string.title_timer);
        mZones = context.getString(R.string.title_zones);
        mSettings = context.getString(R.string.title_my_bhyve);
        Rect textRect = new Rect();
        // Only the calendar label is measured; its height plus 3dp is used as the label row for
        // all four buttons.
        mTextPaint.getTextBounds(mCalendar, 0, mCalendar.length(), textRect);
        mTextHeight = textRect.height() + (int)
                Utilities.convertToPx(getResources(), 3, TypedValue.COMPLEX_UNIT_DIP);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The strip covers about 73% of the view, and the circle is sized from 1.5 times the strip
        // height. For h = 110: barHeight 80, buttonHeight 120, mBarTop 30, centre Y = 30 + (120 -
        // 30) * 0.5 - 15 = 60, radius 60 minus half the stroke.
        final float barHeight = (float) h * 0.72727275f;
        final float buttonHeight = barHeight * 1.5f;
        mBarTop = h - barHeight;
        mHomeButtonCenterX = (float) w * 0.5f;
        mHomeButtonCenterY = mBarTop + (buttonHeight - mBarTop) * 0.5f - buttonHeight * 0.125f;
        mHomeButtonRadius = (buttonHeight / 2) - mWhiteAccentPaint.getStrokeWidth() / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing order matters: the strip first, then the circle fill so it overlaps the top
        // line, then the ring over the fill, then the buttons on top.
        canvas.drawRect(0, mBarTop, canvas.getWidth(),
                canvas.getHeight(), mBackgroundPaint);
        canvas.drawLine(0, mBarTop, canvas.getWidth(), mBarTop, mWhiteAccentPaint);
        canvas.drawCircle(mHomeButtonCenterX, mHomeButtonCenterY, mHomeButtonRadius, mHomeBackgroundPaint);
        canvas.drawCircle(mHomeButtonCenterX, mHomeButtonCenterY, mHomeButtonRadius, mWhiteAccentPaint);
        onDrawButtons(canvas);
    }

    private void onDrawButtons(Canvas canvas) {
        int iconPadding = (int) Utilities.convertToPx(getResources(), 5, TypedValue.COMPLEX_UNIT_DIP);
        int barPadding = (int) Utilities.convertToPx(getResources(), 8, TypedValue.COMPLEX_UNIT_DIP);
        // The centre icon sits in the circle's bounding square, inset by 3 × 5dp on each side.
        mButtonRect.left = (int) (mHomeButtonCenterX - mHomeButtonRadius) + (3 * iconPadding);
        mButtonRect.top = (int) (mHomeButtonCenterY - mHomeButtonRadius) + (3 * iconPadding);
        mButtonRect.right = (int) (mHomeButtonCenterX + mHomeButtonRadius) - (3 * iconPadding);
        mButtonRect.bottom = (int) (mHomeButtonCenterY + mHomeButtonRadius) - (3 * iconPadding);
        Bitmap bitmap;
        // When home is already selected the centre shows the remote icon, matching handleClick,
        // which turns a second home tap into BUTTON_REMOTE.
        if (mCurrentIndex != BUTTON_HOME) {
            bitmap = Utilities.makePaddedBitmap(mHomeBitmap, mButtonRect.width(), mButtonRect.height());
        } else {
            bitmap = Utilities.makePaddedBitmap(mRemoteBitmap, mButtonRect.width(), mButtonRect.height());
        }
        Drawable homeDrawable = new BitmapDrawable(getResources(), bitmap);
        homeDrawable.setBounds(mButtonRect);
        homeDrawable.draw(canvas);
        // The press highlight is painted over the icon, so the highlight colour's alpha decides
        // how much of the icon shows through.
        if (mCurrentTouchIndex == BUTTON_HOME) {
            canvas.drawCircle(mHomeButtonCenterX, mHomeButtonCenterY, mHomeButtonRadius, mButtonHighlightPaint);
        }
        // Calendar gets the left half of the space left of the circle. Each later block shifts
        // this same rect from the previous one, so the blocks must stay in this order.
        mButtonRect.left = 0;
        mButtonRect.top = (int) (mBarTop + barPadding);
        mButtonRect.right = (int) (mHomeButtonCenterX - mHomeButtonRadius) / 2;
        // The icon row stops above a label row of mTextHeight and a bottom padding; labels use the
        // row's bottom as their baseline.
        mButtonRect.bottom = (int) (canvas.getHeight() - barPadding - mTextHeight);
        float textY = mButtonRect.bottom + mTextHeight;
        bitmap = Utilities.makePaddedBitmap(mCalendarBitmap, mButtonRect.width(), mButtonRect.height());
        Drawable calendarDrawable = new BitmapDrawable(getResources(), bitmap);
        // mTextPaint is shared, so each block sets its colour before drawing its label; otherwise
        // the previous button's colour would carry over.
        if (mCurrentIndex == BUTTON_CALENDAR) {
            calendarDrawable.setColorFilter(OrbitCache.Colors.getColor(getContext(), R.color.accent), PorterDuff.Mode.SRC_ATOP);
            mTextPaint.setColor(OrbitCache.Colors.getColor(getContext(), R.color.accent));
        } else {
            mTextPaint.setColor(Color.WHITE);
        }
        calendarDrawable.setBounds(mButtonRect);
        calendarDrawable.draw(canvas);
        // Labels are cut with a trailing ellipsis to fit the button width; a TextPaint copy is
        // made because ellipsize needs that type.
        CharSequence ellipsized =
                TextUtils.ellipsize(mCalendar, new TextPaint(mTextPaint), mButtonRect.width(), TextUtils.TruncateAt.END);
        canvas.drawText((String)ellipsized, mButtonRect.centerX(), textY, mTextPaint);
        setupButton(BUTTON_CALENDAR, barPadding, canvas);

        // Doubling the calendar's right edge reaches the circle's left edge, apart from integer
        // rounding, so timer fills the gap up to the circle.
        mButtonRect.left = mButtonRect.right;
        mButtonRect.right *= 2;
        bitmap = Utilities.makePaddedBitmap(mTimerBitmap, mButtonRect.width(), mButtonRect.height());
        Drawable timerDrawable = new BitmapDrawable(getResources(), bitmap);
        if (mCurrentIndex == BUTTON_TIMER) {
            timerDrawable.setColorFilter(OrbitCache.Colors.getColor(getContext(), R.color.accent), PorterDuff.Mode.SRC_ATOP);
            mTextPaint.setColor(OrbitCache.Colors.getColor(getContext(), R.color.accent));
        } else {
            mTextPaint.setColor(Color.WHITE);
        }
        timerDrawable.setBounds(mButtonRect);
        timerDrawable.draw(canvas);
        ellipsized = TextUtils.ellipsize(mPrograms,
                new TextPaint(mTextPaint), mButtonRect.width(), TextUtils.TruncateAt.END);
        canvas.drawText((String)ellipsized, mButtonRect.centerX(), textY, mTextPaint);
        setupButton(BUTTON_TIMER, barPadding, canvas);

        // Zones starts at the circle's right edge and takes half of what remains; settings then
        // takes the rest, up to the full width.
        mButtonRect.left = (int) (mHomeButtonCenterX + mHomeButtonRadius);
        mButtonRect.right = mButtonRect.left + (canvas.getWidth() - mButtonRect.left) / 2;
        bitmap = Utilities.makePaddedBitmap(mZoneBitmap, mButtonRect.width(), mButtonRect.height());
        Drawable zoneDrawable = new BitmapDrawable(getResources(), bitmap);
        if (mCurrentIndex == BUTTON_ZONES) {
            zoneDrawable.setColorFilter(OrbitCache.Colors.getColor(getContext(), R.color.accent), PorterDuff.Mode.SRC_ATOP);
            mTextPaint.setColor(OrbitCache.Colors.getColor(getContext(), R.color.accent));
        } else {
            mTextPaint.setColor(Color.WHITE);
        }
        zoneDrawable.setBounds(mButtonRect);
        zoneDrawable.draw(canvas);
        ellipsized = TextUtils.ellipsize(mZones,
                new TextPaint(mTextPaint), mButtonRect.width(), TextUtils.TruncateAt.END);
        canvas.drawText((String)ellipsized, mButtonRect.centerX(), textY, mTextPaint);
        setupButton(BUTTON_ZONES, barPadding, canvas);

        mButtonRect.left = mButtonRect.right;
        mButtonRect.right = canvas.getWidth();
        bitmap = Utilities.makePaddedBitmap(mSettingsBitmap, mButtonRect.width(), mButtonRect.height());
        Drawable settingsDrawable = new BitmapDrawable(getResources(), bitmap);
        if (mCurrentIndex == BUTTON_SETTINGS) {
            settingsDrawable.setColorFilter(OrbitCache.Colors.getColor(getContext(), R.color.accent), PorterDuff.Mode.SRC_ATOP);
            mTextPaint.setColor(OrbitCache.Colors.getColor(getContext(), R.color.accent));
        } else {
            mTextPaint.setColor(Color.WHITE);
        }
        settingsDrawable.setBounds(mButtonRect);
        settingsDrawable.draw(canvas);
        ellipsized = TextUtils.ellipsize(mSettings,
                new TextPaint(mTextPaint), mButtonRect.width(), TextUtils.TruncateAt.END);
        canvas.drawText((String)ellipsized, mButtonRect.centerX(), textY, mTextPaint);
        setupButton(BUTTON_SETTINGS, barPadding, canvas);
        bitmap.recycle();
    }

    /**
     * This expects mButtonRect to hold the button's icon rect. Every temporary change is undone
     * before it returns, so the next button's position, derived from this rect, stays correct.
     */
    private void setupButton(@TabButton int locus, int padding, Canvas canvas) {
        if (mCurrentTouchIndex == locus) {
            // The highlight grows up by the padding and down over the label row, then shrinks
            // back.
            mButtonRect.top -= padding;
            mButtonRect.bottom = (int) (mButtonRect.bottom + (padding + mTextHeight));
            canvas.drawRect(mButtonRect, mButtonHighlightPaint);
            mButtonRect.top += padding;
            mButtonRect.bottom = (int) (mButtonRect.bottom - (padding + mTextHeight));
        }
        if (mBadgeArray[locus]) {
            // The badge is a square, min(w, h) / 2 on a side, whose bottom-left corner sits at the
            // centre of the rect grown by three quarters of the padding. With padding 8 and an
            // icon rect spanning x 0–100 and y 40–80, the rect grows to y 34–86 (w 100, h 52),
            // which places the badge at x 50–76, y 34–60.
            int minimalPadding = padding - padding / 4;
            mButtonRect.top -= minimalPadding;
            mButtonRect.bottom += minimalPadding;
            mWarningRect.set(mButtonRect);
            mButtonRect.top += minimalPadding;
            mButtonRect.bottom -= minimalPadding;
            int width = mWarningRect.width();
            int height = mWarningRect.height();
            final int minimum = Math.min(width, height);
            mWarningRect.left += width / 2;
            mWarningRect.right = mWarningRect.left + minimum / 2;
            mWarningRect.bottom -= height / 2;
            mWarningRect.top = mWarningRect.bottom - minimum / 2;
            mWarningDrawable.setBounds(mWarningRect);
            mWarningDrawable.draw(canvas);
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On a cancelled gesture the press is cleared and no click fires.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            mCurrentTouchIndex = -1;
            invalidate();
            return false;
        }
        float px = event.getX();
        float py = event.getY();
        // Columns are equal fifths of the width using integer division. For width 1082 each fifth
        // is 216, so the columns end at 216, 432, 648, 864 and 1080. These columns do not follow
        // the drawn button widths.
        for (int i = 0; i < 5; i++) {
            if (px < (getWidth() / 5) * (i + 1)) {
                // Only the home column accepts touches above the strip, where the raised circle
                // sits; touches above the view are refused in every column.
                if ((i != BUTTON_HOME && py < mBarTop) || py < 0) {
                    mCurrentTouchIndex = -1;
                    invalidate();
                    return false;
                }
                // A click needs ACTION_UP in the same column as ACTION_DOWN. Returning true on
                // DOWN keeps the rest of the gesture coming to this view, and a MOVE into another
                // column drops the press.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (i == mCurrentTouchIndex) {
                        mCurrentTouchIndex = -1;
                        invalidate();
                        handleClick(i);
                        return true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mCurrentTouchIndex = i;
                    invalidate();
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE && i != mCurrentTouchIndex) {
                    mCurrentTouchIndex = -1;
                    invalidate();
                }
                return false;
            }
        }
        // This is reached only when x lies at or past the end of the last column, for example x ≥
        // 1080 for width 1082.
        return super.onTouchEvent(event);
    }
    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider() {
        return super.getAccessibilityNodeProvider();
    }
    private void handleClick(@TabButton int index) {
        // performClick runs even without a tab listener, but the sound, the haptic feedback and
        // any change of selection happen only when one is set.
        performClick();
        if (mOnButtonClickedListener != null) {
            playSoundEffect(SoundEffectConstants.CLICK);
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            // Tapping home while home is already selected is reported as BUTTON_REMOTE.
            if (index == BUTTON_HOME && mCurrentIndex == BUTTON_HOME) {
                index = BUTTON_REMOTE;
            }
            // BUTTON_REMOTE never changes the selection, and neither does zones when the active
            // device's type is 6; the listener is still called in both cases.
            if (index != BUTTON_REMOTE) {
                Device device = Model.getInstance().getActiveDevice();
                if (device != null && device.getDeviceType() == 6 &&
                        index == BUTTON_ZONES) {
                    // Zones button is not selected for device type 6.
                } else {
                    mCurrentIndex = index;
                }
            }
            mOnButtonClickedListener.onButtonClicked(index);
        }
    }

    /**
     * The index is not range-checked; it is drawn and saved as given.
     */
    public void setSelectedIndex(@TabButton int index) {
        mCurrentIndex = index;
        invalidate();
    }

    public void showBadge(@TabButton int index, boolean visible) {
        // The index must be 0 to 4, the size of the array built in init.
        mBadgeArray[index] = visible;
        invalidate();
    }

    public void setOnButtonClickedListener(OnButtonClickedListener onButtonClickedListener) {
        mOnButtonClickedListener = onButtonClickedListener;
    }

    public interface OnButtonClickedListener {
        void onButtonClicked(@TabButton int locus);
    }

    /**
     * This is a source-only lint check that limits annotated ints to the listed tab constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {
            BUTTON_CALENDAR,
            BUTTON_TIMER,
            BUTTON_HOME,
            BUTTON_ZONES,
            BUTTON_SETTINGS})
    @interface TabButton {}
}
