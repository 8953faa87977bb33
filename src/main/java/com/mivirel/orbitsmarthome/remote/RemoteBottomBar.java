/*
 * Draws the remote screen's bottom bar on top of CircleBottomBar: a central circular play/stop
 * icon, a left "clear" text zone, and a right zone labelled "save" or "add all". It also turns
 * touches into button codes for a listener. The base class's inherited fields (home-button center,
 * radius, bar top, paints) supply the geometry, and this class fills the overridden hooks for
 * drawing, button count, circle visibility and clicks. mIsPlaying drives both drawing and clicks:
 * while it is set, only the center icon is drawn and only the center button responds, toggling
 * back to stopped.
 */
package com.mivirel.orbitsmarthome.remote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.Utilities;
import com.mivirel.orbitsmarthome.shared.views.CircleBottomBar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RemoteBottomBar extends CircleBottomBar {
    private static final boolean DEBUG = false;
    /**
     * Codes passed to the listener; 0 to 2 match touch indexes left to right (clear, center,
     * save), while BUTTON_STOP is never a touch index and is only reported when the center button
     * is pressed during playback.
     */
    public static final int BUTTON_CLEAR = 0;
    public static final int BUTTON_PLAY = 1;
    public static final int BUTTON_SAVE = 2;

    public static final int BUTTON_STOP = 3;

    private OnButtonClickedListener mOnButtonClickedListener;

    /**
     * Scratch rectangle reused for each zone during a draw pass; its contents only mean something
     * inside onDrawButtons.
     */
    private Rect mButtonRect;
    private Drawable mContentDrawable;
    /**
     * Scaled copy of the play or stop icon, rebuilt on every draw pass and recycled at the end of
     * that pass.
     */
    private Bitmap mButtonBitmap;
    private Bitmap mPlayBitmap;
    private Paint mTextPaint;
    private int mTextPadding;

    /**
     * While true, the side labels and their highlights are not drawn, and side-button clicks are
     * ignored.
     */
    private boolean mIsPlaying = false;
    /**
     * When false, the center icon is skipped, shouldShowCircleButton reports false, and the right
     * label switches to the add-all string.
     */
    private boolean mCanPlay = true;

    private Paint mCyanDebugPaint;
    private Bitmap mStopBitmap;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({BUTTON_CLEAR, BUTTON_PLAY, BUTTON_SAVE, BUTTON_STOP})
    public @interface RemoteTabButton {
    }

    public RemoteBottomBar(Context context) {
        super(context);
        init();
    }

    public RemoteBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RemoteBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RemoteBottomBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs from every constructor after super. Clearing the will-not-draw flag lets the draw
     * callbacks run. The stroke width must be set before initPaints, because the white accent
     * paint reads mAccentStrokeWidth. Icons are decoded once here and scaled on each draw.
     */
    @Override
    protected void init() {
        setWillNotDraw(false);
        mAccentStrokeWidth = Utilities.convertToPx(getResources(), 1.5f, TypedValue.COMPLEX_UNIT_DIP);

        initPaints();

        mTextPadding = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
        mButtonRect = new Rect();

        mPlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.small_play_button);
        mStopBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stop_button);
    }

    /**
     * Fills the inherited paint fields (bar background, home background, white accent stroke,
     * press highlight) plus the centered label paint; each one is antialiased and dithered.
     */
    private void initPaints() {
        mBackgroundPaint = new Paint(Paint.DITHER_FLAG);
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setColor(getColor(R.color.primary));
        mBackgroundPaint.setStyle(Paint.Style.FILL);

        mHomeBackgroundPaint = new Paint(Paint.DITHER_FLAG);
        mHomeBackgroundPaint.setAntiAlias(true);
        mHomeBackgroundPaint.setColor(getColor(R.color.blue_background));
        mHomeBackgroundPaint.setStyle(Paint.Style.FILL);

        mWhiteAccentPaint = new Paint(Paint.DITHER_FLAG);
        mWhiteAccentPaint.setAntiAlias(true);
        mWhiteAccentPaint.setColor(Color.WHITE);
        mWhiteAccentPaint.setStyle(Paint.Style.STROKE);
        mWhiteAccentPaint.setStrokeWidth(mAccentStrokeWidth);

        mButtonHighlightPaint = new Paint(Paint.DITHER_FLAG);
        mButtonHighlightPaint.setAntiAlias(true);
        mButtonHighlightPaint.setColor(getColor(R.color.tab_button_highlight));
        mButtonHighlightPaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint(Paint.DITHER_FLAG);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(getColor(R.color.text_white));
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.text_title));
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mCyanDebugPaint = new Paint();
        mCyanDebugPaint.setAntiAlias(true);
        mCyanDebugPaint.setColor(Color.CYAN);
        mCyanDebugPaint.setStyle(Paint.Style.STROKE);
        mCyanDebugPaint.setStrokeWidth(Utilities.convertToPx(getResources(), 1.0f, TypedValue.COMPLEX_UNIT_DIP));
    }

    @Override
    protected boolean shouldShowCircleButton() {
        return mCanPlay;
    }

    /**
     * Does not call invalidate, so the change appears on the next redraw.
     */
    public void setCanPlay(boolean canPlay) {
        mCanPlay = canPlay;
    }

    @Override
    protected void onDrawButtons(Canvas canvas) {

        // 20dp inset that keeps the icon inside the circle: the icon box is 2r - 2m wide, so
        // radius 60px with margin 40px (20dp at 2x density) gives a 40x40 box.
        int margin = (int) Utilities.convertToPx(getResources(), 20.0f, TypedValue.COMPLEX_UNIT_DIP);

        // Draw home-screen button
        if (mCanPlay) {
            mButtonRect.left = (int) (mHomeButtonCenterX - mHomeButtonRadius) + margin;
            mButtonRect.top = (int) (mHomeButtonCenterY - mHomeButtonRadius) + margin;
            mButtonRect.right = (int) (mHomeButtonCenterX + mHomeButtonRadius) - margin;
            mButtonRect.bottom = (int) (mHomeButtonCenterY + mHomeButtonRadius) - margin;

            if (!mIsPlaying) {
                // makePaddedBitmap fits the icon into the inset rect: play when stopped, stop when
                // playing.
                mButtonBitmap = Utilities.makePaddedBitmap(mPlayBitmap, mButtonRect.width(), mButtonRect.height());
            } else {
                mButtonBitmap = Utilities.makePaddedBitmap(mStopBitmap, mButtonRect.width(), mButtonRect.height());
            }
            mContentDrawable = new BitmapDrawable(getResources(), mButtonBitmap);
            mContentDrawable.setBounds(mButtonRect);
            mContentDrawable.draw(canvas);

            // Touch index 1 is the center slot, the same value as BUTTON_PLAY.
            if (getCurrentTouchIndex() == 1) {
                // Draw semi-transparent white circle on top of button image
                canvas.drawCircle(mHomeButtonCenterX, mHomeButtonCenterY, mHomeButtonRadius, mButtonHighlightPaint);
            }
        }

        // The left zone runs from the view's left edge to the circle's left edge, and from the bar
        // top to the canvas bottom; the right zone below keeps this top and bottom and only
        // changes left and right.
        mButtonRect.left = 0;
        mButtonRect.top = (int) mBarTop;
        mButtonRect.right = (int) (mHomeButtonCenterX - mHomeButtonRadius);
        mButtonRect.bottom = canvas.getHeight();

        Rect bounds = new Rect();
        String clearString = getContext().getString(R.string.remote_clear);
        // Only the clear label is measured, and its height sets the baseline for both side labels
        // so they line up.
        mTextPaint.getTextBounds(clearString, 0, clearString.length(), bounds);

        // Baseline = zone center + half the text height (integer division), e.g. center 200 and
        // text height 30 gives 215.
        float textY = mButtonRect.exactCenterY() + bounds.height() / 2;

        if (!mIsPlaying) {
            // Draw white "clear" text
            canvas.drawText(
                    ellipsizeText(clearString),
                    mButtonRect.centerX(),
                    textY,
                    mTextPaint
            );
        }

        // The highlight is drawn after the label, so it covers the text as well as the zone.
        if (getCurrentTouchIndex() == BUTTON_CLEAR && !mIsPlaying) {
            // Draw a rectangle the color of this button's background
            // to highlight a press
            canvas.drawRect(mButtonRect, mButtonHighlightPaint);
        }


        mButtonRect.left = (int) (mHomeButtonCenterX + mHomeButtonRadius);
        mButtonRect.right = canvas.getWidth();

        if (!mIsPlaying) {
            if (mCanPlay) {
                // draw white "save" text
                canvas.drawText(
                        ellipsizeText(getContext().getString(R.string.remote_save_program)),
                        mButtonRect.centerX(),
                        textY,
                        mTextPaint
                );
            } else {
                canvas.drawText(
                        ellipsizeText(getContext().getString(R.string.remote_add_all)),
                        mButtonRect.centerX(),
                        textY,
                        mTextPaint
                );
            }

        }

        if (getCurrentTouchIndex() == BUTTON_SAVE && !mIsPlaying) {
            // Draw a rectangle the color of the background
            // to highlight a press
            canvas.drawRect(mButtonRect, mButtonHighlightPaint);
        }

        // Releases this pass's scaled icon; the next pass decodes a fresh scaled copy.
        if (mButtonBitmap != null) {
            mButtonBitmap.recycle();
        }
    }

    @NonNull
    private String ellipsizeText(String originalText) {
        return (String) TextUtils.ellipsize(
                originalText,
                new TextPaint(mTextPaint),
                mButtonRect.width() - mTextPadding,
                TextUtils.TruncateAt.END
                );
    }

    /**
     * Three touch targets: clear, center and save; BUTTON_STOP shares the center slot.
     */
    @Override
    protected int getButtonCount() {
        return 3;
    }

    /**
     * The center press flips mIsPlaying before invalidate, so the redraw shows the new icon.
     * Starting reports BUTTON_PLAY; stopping reports BUTTON_STOP, e.g. index 1 while playing sets
     * the flag false and sends 3. Any other index during playback returns with no redraw or
     * callback.
     */
    @Override
    protected void whoClick(int whichButton) {
        //Check if click is play/stop, disregard other touch events if play is toggled
        if (whichButton == BUTTON_PLAY) {
            if (mIsPlaying) {
                mIsPlaying = false;
                whichButton = BUTTON_STOP;
            } else {
                mIsPlaying = true;
            }
        } else if (mIsPlaying) {
            return;
        }

        invalidate();
        if (mOnButtonClickedListener != null) {
            mOnButtonClickedListener.onButtonClicked(whichButton);
        }
    }

    /**
     * Unlike a touch, this never toggles: it always enters playback, and it notifies the listener
     * before redrawing.
     */
    public void clickPlayButton() {
        mIsPlaying = true;
        if (mOnButtonClickedListener != null) {
            mOnButtonClickedListener.onButtonClicked(BUTTON_PLAY);
        }
        invalidate();
    }

    /**
     * Sets the state and redraws without notifying the listener.
     */
    public void setIsPlaying(boolean isPlaying) {
        mIsPlaying = isPlaying;
        invalidate();
    }

    public void setOnButtonClickedListener(OnButtonClickedListener onButtonClickedListener) {
        mOnButtonClickedListener = onButtonClickedListener;
    }

    /**
     * Receives one of the RemoteTabButton codes, including BUTTON_STOP.
     */
    public interface OnButtonClickedListener {
        void onButtonClicked(@RemoteTabButton int whichButton);
    }
}
