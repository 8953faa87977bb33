/*
 * Concrete binding that fills a flood sensor history item from an EventCard. The constructor
 * collects 13 views from the root into a slot array, hands them to the superclass in a fixed
 * order, clears their tags and calls invalidateAll, which sets dirty bit 0x4 and requests a
 * rebind. setEventCard sets bit 0x2 and also requests a rebind. executeBindings later takes and
 * clears the flags under a lock, reads the card's values when either bit is set, and writes the
 * two event lines, the device name, the second line's visibility and the indicator background. The
 * view model setter only stores its value and takes no part in this path.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter;

public class LayoutFloodSensorEventHistoryListItemBindingImpl extends LayoutFloodSensorEventHistoryListItemBinding {

    /**
     * Null because the item layout includes no other binding layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ids of the views that are referenced only by id to their slots in the bindings
     * array; slots 0 to 4 are not listed and hold the five views whose tags the constructor
     * clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.g_horizontal_top_card, 5);
        sViewsWithIds.put(R.id.g_vertical_left_card, 6);
        sViewsWithIds.put(R.id.g_vertical_right_card, 7);
        sViewsWithIds.put(R.id.g_vertical_left, 8);
        sViewsWithIds.put(R.id.g_horizontal_top, 9);
        sViewsWithIds.put(R.id.g_horizontal_bottom, 10);
        sViewsWithIds.put(R.id.g_vertical_right, 11);
        sViewsWithIds.put(R.id.flood_sensor_event_history_frame_layout, 12);
    }

    /**
     * The array size of 13 is the highest slot used, 12 for the frame layout, plus one.
     */
    public LayoutFloodSensorEventHistoryListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    /**
     * Each slot is cast to the type the superclass parameter expects, for example slot 3 is the
     * first event text, slot 4 the second, slot 2 the device name and slot 0 the root
     * ConstraintLayout.
     */
    private LayoutFloodSensorEventHistoryListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.FrameLayout) bindings[12]
            , (android.view.View) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[11]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            );
        // Clears the tags left on the views that mapBindings located, so they do not stay on the
        // views.
        this.floodSensorEventHistoryDeviceEventFirstTextView.setTag(null);
        this.floodSensorEventHistoryDeviceEventSecondTextView.setTag(null);
        this.floodSensorEventHistoryDeviceNameTextView.setTag(null);
        this.floodSensorEventHistoryIndicator.setTag(null);
        this.floodSensorHistoryLayout.setTag(null);
        // Ties this binding to the root view, so a later lookup by root view returns this same
        // binding.
        setRootTag(root);
        // Forces a first binding pass even before any card is set; with a null card the views
        // receive default values.
        invalidateAll();
    }

    /**
     * Replaces all flags with 0x4, a bit inside the 0x6 mask that executeBindings tests, so every
     * view is written again on the next pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Stays true from any setter or invalidateAll until executeBindings copies the flags and
     * resets them to zero.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for any other id so the caller knows the variable does not belong to this
     * layout; a value of the wrong type fails the cast with ClassCastException, while null is
     * accepted.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 11: floodSensorEventHistoryViewModel, 7: eventCard
        if (11 == variableId) {
            setFloodSensorEventHistoryViewModel((com.mivirel.orbitsmarthome.floodSensor.history.viewModel.FloodSensorEventHistoryViewModel) variable);
        }
        else if (7 == variableId) {
            setEventCard((com.mivirel.orbitsmarthome.floodSensor.model.EventCard) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFloodSensorEventHistoryViewModel(@Nullable com.mivirel.orbitsmarthome.floodSensor.history.viewModel.FloodSensorEventHistoryViewModel FloodSensorEventHistoryViewModel) {
        this.mFloodSensorEventHistoryViewModel = FloodSensorEventHistoryViewModel;
    }
    /**
     * Setting the same card again still sets bit 0x2 and rebinds; the flag is set under the same
     * lock that executeBindings uses, and notifyPropertyChanged(7) informs listeners of the
     * eventCard property.
     */
    public void setEventCard(@Nullable com.mivirel.orbitsmarthome.floodSensor.model.EventCard EventCard) {
        this.mEventCard = EventCard;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    /**
     * No observable fields are registered, since the local field count is 0, so no field change
     * ever triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Copies and zeroes the flags inside the lock, so a setter that runs during the pass sets
     * fresh bits for the next pass instead of having them wiped at the end of this one.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults that stay in place when the card is null: null strings and Integers, and 0 for
        // the first message and the color.
        java.lang.String eventCardFirstEventDateCreated = null;
        java.lang.Integer eventCardFirstEventTemp = null;
        java.lang.Integer eventCardLastEventTemp = null;
        int eventCardFirstEventMessage = 0;
        com.mivirel.orbitsmarthome.floodSensor.model.EventCard eventCard = mEventCard;
        java.lang.String eventCardLastEventDateCreated = null;
        java.lang.Integer eventCardLastEventMessageJavaLangObjectNull = null;
        int eventCardLastEventMessageJavaLangObjectNullInt0MissingEmptyVisibilityVisible = 0;
        int eventCardColor = 0;
        boolean eventCardLastEventMessageIsNull = false;
        java.lang.String eventCardDeviceName = null;

        // Mask 0x6 covers bit 0x2 from setEventCard and bit 0x4 from invalidateAll; either one
        // means the card must be read again.
        if ((dirtyFlags & 0x6L) != 0) {

                // With a null card no getter is called, so the last message stays null and the
                // second line below becomes GONE.
                if (eventCard != null) {
                    // read eventCard.color
                    eventCardColor = eventCard.getColor();
                    // read eventCard.lastEventTemp
                    eventCardLastEventTemp = eventCard.getLastEventTemp();
                    // read eventCard.deviceName
                    eventCardDeviceName = eventCard.getDeviceName();
                    // read eventCard.firstEventMessage
                    eventCardFirstEventMessage = eventCard.getFirstEventMessage();
                    // read eventCard.lastEventMessage
                    eventCardLastEventMessageJavaLangObjectNull = eventCard.getLastEventMessage();
                    // read eventCard.firstEventDateCreated
                    eventCardFirstEventDateCreated = eventCard.getFirstEventDateCreated();
                    // read eventCard.lastEventDateCreated
                    eventCardLastEventDateCreated = eventCard.getLastEventDateCreated();
                    // read eventCard.firstEventTemp
                    eventCardFirstEventTemp = eventCard.getFirstEventTemp();
                }


                // read (eventCard.lastEventMessage) == (null)
                eventCardLastEventMessageIsNull = eventCardLastEventMessageJavaLangObjectNull == null;
            // Records in a local bit whether the last message was null (0x10) or present (0x8).
            if((dirtyFlags & 0x6L) != 0) {
                if(eventCardLastEventMessageIsNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read ((eventCard.lastEventMessage) == (null)) ? (View.GONE) : (View.VISIBLE)
                eventCardLastEventMessageJavaLangObjectNullInt0MissingEmptyVisibilityVisible = (eventCardLastEventMessageIsNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
        }

        // The views are written under the same mask, so a pass with no card change leaves them
        // untouched.
        if ((dirtyFlags & 0x6L) != 0) {

            // The first message is a primitive int, read as 0 when the card is null, and
            // DataBindingAdapter.append builds the first line from it together with the date and
            // temperature.
            DataBindingAdapter.append(this.floodSensorEventHistoryDeviceEventFirstTextView, eventCardFirstEventMessage, eventCardFirstEventDateCreated, eventCardFirstEventTemp);
            // Visibility is set before the text; for example, a card whose last message is null
            // hides this line with GONE, and any non-null message shows it with VISIBLE.
            this.floodSensorEventHistoryDeviceEventSecondTextView.setVisibility(eventCardLastEventMessageJavaLangObjectNullInt0MissingEmptyVisibilityVisible);
            DataBindingAdapter.append(this.floodSensorEventHistoryDeviceEventSecondTextView, eventCardLastEventMessageJavaLangObjectNull, eventCardLastEventDateCreated, eventCardLastEventTemp);
            // TextViewBindingAdapter.setText skips the update when the text has not changed, which
            // avoids needless relayout on rebinding.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorEventHistoryDeviceNameTextView, eventCardDeviceName);
            // The card's color int becomes a ColorDrawable; the default 0 gives a fully
            // transparent indicator when the card is null.
            ViewBindingAdapter.setBackground(this.floodSensorEventHistoryIndicator, Converters.convertColorToDrawable(eventCardColor));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
