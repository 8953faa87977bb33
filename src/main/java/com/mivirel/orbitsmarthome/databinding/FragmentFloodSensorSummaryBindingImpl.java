/*
 * Keeps the views of the flood sensor summary screen in step with a FloodSensorSummaryViewModel,
 * and passes two button clicks on to a FloodSensorSummaryCallback. The constructor finds the
 * views, creates the click listeners and calls invalidateAll, which schedules a first
 * executeBindings. Setting the view model or the callback, or a change to one of twelve observable
 * fields the view model exposes, ORs a bit into mDirtyFlags under the object's lock and requests a
 * rebind. executeBindings then takes and clears those bits, re-reads only the fields whose bits
 * are set, re-registers change listeners on them, and writes the derived text, drawables and
 * visibility into the views. Clicks return through _internalCallbackOnClick, keyed by the source
 * id given to each listener.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.mivirel.orbitsmarthome.R;

/**
 * Implementing the OnClickListener.Listener interface lets one method, _internalCallbackOnClick,
 * serve both click listeners; each listener reports the integer id it was built with, so the
 * switch there tells the edit image (1) from the edit temperature button (2).
 */
public class FragmentFloodSensorSummaryBindingImpl extends FragmentFloodSensorSummaryBinding implements com.mivirel.orbitsmarthome.generated.callback.OnClickListener.Listener {

    /**
     * The layout has no included layouts, so this stays null and mapBindings gets nothing to
     * expand.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id that has no binding expression to its fixed slot in the bindings array,
     * indices 16 to 25; slots 0 to 15 are the views that do carry expressions, plus the root at 0.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 16 is the toolbar; the private constructor reads bindings[16] into the matching
        // superclass field, so the slot numbers here and the casts there must agree.
        sViewsWithIds.put(R.id.flood_sensor_summary_toolbar, 16);
        sViewsWithIds.put(R.id.flood_sensor_summary_white_background, 17);
        sViewsWithIds.put(R.id.flood_sensor_summary_image, 18);
        sViewsWithIds.put(R.id.flood_sensor_summary_notification, 19);
        sViewsWithIds.put(R.id.flood_sensor_summary_notification_water_alert_text, 20);
        sViewsWithIds.put(R.id.summary_divider, 21);
        sViewsWithIds.put(R.id.flood_sensor_summary_notification_temp_text, 22);
        sViewsWithIds.put(R.id.flood_sensor_summary_notification_temp_alert_text, 23);
        sViewsWithIds.put(R.id.flood_sensor_summary_notification_high_temp_text, 24);
        sViewsWithIds.put(R.id.flood_sensor_summary_notification_low_temp_text, 25);
    }
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Both click listeners are final and built once in the constructor: mCallback1 carries source
     * id 1 and mCallback2 carries source id 2, which _internalCallbackOnClick switches on.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    /**
     * Public entry point: mapBindings walks the inflated view tree under root and fills a 26-slot
     * array (indices 0 to 25) using sViewsWithIds for the id-only views, then hands that array to
     * the private constructor.
     */
    public FragmentFloodSensorSummaryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 26 must be at least one more than the highest slot used, here 25 from sViewsWithIds;
        // a smaller count would make the casts in the private constructor read past the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the filled array and casts each slot to the view type the superclass field expects;
     * a slot whose view is not the cast type throws ClassCastException here.
     */
    private FragmentFloodSensorSummaryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 12 tells the superclass how many observable fields this binding can watch, which
        // sets the valid range 0 to 11 for the localFieldId used in updateRegistration and
        // onFieldChange.
        super(bindingComponent, root, 12
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ImageButton) bindings[15]
            , (android.widget.ImageView) bindings[5]
            , (com.mivirel.orbitsmarthome.shared.views.BatteryView) bindings[6]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[20]
            , (android.widget.ImageView) bindings[10]
            , (androidx.appcompat.widget.Toolbar) bindings[16]
            , (android.widget.ImageView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (android.view.View) bindings[21]
            );
        // Clearing the tags on the views with expressions removes the markers that mapBindings
        // used to find them, so the tags are free for other uses after binding.
        this.connectedStatus.setTag(null);
        this.deviceLocation.setTag(null);
        this.deviceName.setTag(null);
        this.floodSensorEditImage.setTag(null);
        this.floodSensorEditTemp.setTag(null);
        this.floodSensorStatusImage.setTag(null);
        this.floodSensorSummaryBatteryIndicator.setTag(null);
        this.floodSensorSummaryDateLabelTempAlertText.setTag(null);
        this.floodSensorSummaryLabelDateWaterAlert.setTag(null);
        this.floodSensorSummaryLabelWaterAlert.setTag(null);
        this.floodSensorSummaryLayout.setTag(null);
        this.floodSensorSummaryNotificationCurrentTemp.setTag(null);
        this.floodSensorSummaryNotificationHighTemp.setTag(null);
        this.floodSensorSummaryNotificationLowTemp.setTag(null);
        this.floodSensorSummaryTempStatusImage.setTag(null);
        this.floodSensorSummaryWaterStatusImage.setTag(null);
        // Marks root as owned by this binding, so the binding can later be looked up from the root
        // view.
        setRootTag(root);
        // listeners
        mCallback2 = new com.mivirel.orbitsmarthome.generated.callback.OnClickListener(this, 2);
        // Listeners are created before invalidateAll so that the first executeBindings, which sees
        // the 0x4000 bit, attaches real listeners and not null.
        mCallback1 = new com.mivirel.orbitsmarthome.generated.callback.OnClickListener(this, 1);
        // Replaces the initial all-ones dirty value with just 0x4000; every test mask in
        // executeBindings includes 0x4000, so the first pass computes and writes every view.
        invalidateAll();
    }

    /**
     * Forces a full rebind: setting, not ORing, 0x4000 is enough because each block in
     * executeBindings checks a mask containing 0x4000, and bit 0x4000 alone also attaches the
     * click listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment drops any pending single-field bits, which is safe only because
                // 0x4000 already selects every block those bits would have selected.
                mDirtyFlags = 0x4000L;
        }
        // Called outside the lock; requestRebind only schedules executeBindings, so the view
        // updates happen later on the binding's pass, not inside this call.
        requestRebind();
    }

    /**
     * Reports true when any dirty bit is set, including 0x1000 from setCallback, even though no
     * view update in executeBindings depends on that bit alone.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Routes a variable set by id: 6 is the callback and 12 the view model, the same ids passed to
     * notifyPropertyChanged in the two setters. The cast throws ClassCastException if the object
     * has the wrong type.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (6 == variableId) {
            setCallback((com.mivirel.orbitsmarthome.floodSensor.summary.callback.FloodSensorSummaryCallback) variable);
        }
        else if (12 == variableId) {
            setFloodSensorSummaryViewModel((com.mivirel.orbitsmarthome.floodSensor.summary.viewModel.FloodSensorSummaryViewModel) variable);
        }
        else {
            // Any other id is left alone and false tells the caller this binding has no such
            // variable.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the callback and marks bit 0x1000. No view in executeBindings depends on that bit,
     * because the callback is read only when a click arrives in _internalCallbackOnClick.
     */
    @Override
    public void setCallback(@Nullable com.mivirel.orbitsmarthome.floodSensor.summary.callback.FloodSensorSummaryCallback Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            // The lock guards mDirtyFlags against executeBindings, which reads and clears it under
            // the same lock.
            mDirtyFlags |= 0x1000L;
        }
        // Tells observers of this binding that variable 6 changed before the rebind is requested.
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    /**
     * Stores the view model and marks 0x2000. Every field mask in executeBindings includes 0x2000,
     * so a new view model (or null) re-reads all twelve observable fields and moves the listener
     * registrations onto the new fields.
     */
    @Override
    public void setFloodSensorSummaryViewModel(@Nullable com.mivirel.orbitsmarthome.floodSensor.summary.viewModel.FloodSensorSummaryViewModel FloodSensorSummaryViewModel) {
        // The field is written outside the lock; executeBindings and the click handler each copy
        // it into a local before use, so they work with one consistent value for their whole run.
        this.mFloodSensorSummaryViewModel = FloodSensorSummaryViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * Called by the data binding library when a field registered through updateRegistration fires.
     * localFieldId is the index given at registration (0 to 11), and each handler maps it to one
     * dirty bit; returning true asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The index-to-bit map is 1 << localFieldId: for example, index 8 (floodSensor) sets 0x100
        // and index 11 (currentTemp) sets 0x800, matching the masks tested in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeFloodSensorSummaryViewModelIsDetectingWater((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeFloodSensorSummaryViewModelWaterAlertMessage((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeFloodSensorSummaryViewModelConnectedStatusMessage((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeFloodSensorSummaryViewModelWaterAlertDate((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeFloodSensorSummaryViewModelLowTempThresholdDisplay((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeFloodSensorSummaryViewModelTemperatureAlertDate((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeFloodSensorSummaryViewModelHighTempThresholdDisplay((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeFloodSensorSummaryViewModelIsOutOfTempRange((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeFloodSensorSummaryViewModelFloodSensor((androidx.databinding.ObservableField<com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor>) object, fieldId);
            case 9 :
                return onChangeFloodSensorSummaryViewModelBatteryPercent((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 10 :
                return onChangeFloodSensorSummaryViewModelTemperatureAlertMessage((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 11 :
                return onChangeFloodSensorSummaryViewModelCurrentTemp((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        // An index outside 0 to 11 marks nothing and asks for no rebind.
        return false;
    }
    /**
     * Marks 0x1 for isDetectingWater. Only fieldId BR._all counts; an ObservableField reports its
     * own set() with that id, so any new value of the field lands here.
     */
    private boolean onChangeFloodSensorSummaryViewModelIsDetectingWater(androidx.databinding.ObservableField<java.lang.Boolean> FloodSensorSummaryViewModelIsDetectingWater, int fieldId) {
        // A notification with any other fieldId is ignored and returns false, so no rebind is
        // scheduled for it.
        if (fieldId == com.mivirel.orbitsmarthome.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // true tells the library a dirty bit was set and a rebind is needed.
            return true;
        }
        return false;
    }
    /**
     * Marks 0x2 for waterAlertMessage; executeBindings re-reads it together with waterAlertDate
     * under mask 0x600a.
     */
    private boolean onChangeFloodSensorSummaryViewModelWaterAlertMessage(androidx.databinding.ObservableField<java.lang.Integer> FloodSensorSummaryViewModelWaterAlertMessage, int fieldId) {
        if (fieldId == com.mivirel.orbitsmarthome.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks 0x4 for connectedStatusMessage, the string resource id shown in connectedStatus.
     */
    private boolean onChangeFloodSensorSummaryViewModelConnectedStatusMessage(androidx.databinding.ObservableField<java.lang.Integer> FloodSensorSummaryViewModelConnectedStatusMessage, int fieldId) {
        if (fieldId == com.mivirel.orbitsmarthome.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks 0x8 for waterAlertDate, paired with waterAlertMessage (0x2) in the same block.
     */
    private boolean onChangeFloodSensorSummaryViewModelWaterAlertDate(androidx.databinding.ObservableField<java.lang.String> FloodSensorSummaryViewModelWaterAlertDate, int fieldId) {
        if (fieldId == com.mivirel.orbitsmarthome.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks 0x10 for lowTempThresholdDisplay; mask 0x6010 also selects the unit suffix for that
     * text.
     */
    private boolean onChangeFloodSensorSummaryViewModelLowTempThresholdDisplay(androidx.databinding.ObservableField<java.lang.String> FloodSensorSummaryViewModelLowTempThresholdDisplay, int fieldId) {
        if (fieldId == com.mivirel.orbitsmarthome.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks 0x20 for temperatureAlertDate, paired with temperatureAlertMessage (0x400) under mask
     * 0x6420.
     */
    private boolean onChangeFloodSensorSummaryViewModelTemperatureAlertDate(androidx.databinding.ObservableField<java.lang.String> FloodSensorSummaryViewModelTemperatureAlertDate, int fieldId) {
        if (fieldId == com.mivirel.orbitsmarthome.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks 0x40 for highTempThresholdDisplay; mask 0x6040 also selects its unit suffix.
     */
    private boolean onChangeFloodSensorSummaryViewModelHighTempThresholdDisplay(androidx.databinding.ObservableField<java.lang.String> FloodSensorSummaryViewModelHighTempThresholdDisplay, int fieldId) {
        if (fieldId == com.mivirel.orbitsmarthome.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks 0x80 for isOutOfTempRange, which picks the temperature status drawable.
     */
    private boolean onChangeFloodSensorSummaryViewModelIsOutOfTempRange(androidx.databinding.ObservableField<java.lang.Boolean> FloodSensorSummaryViewModelIsOutOfTempRange, int fieldId) {
        if (fieldId == com.mivirel.orbitsmarthome.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks 0x100 for floodSensor; one change refreshes name, room location and the status
     * drawable together.
     */
    private boolean onChangeFloodSensorSummaryViewModelFloodSensor(androidx.databinding.ObservableField<com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor> FloodSensorSummaryViewModelFloodSensor, int fieldId) {
        if (fieldId == com.mivirel.orbitsmarthome.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks 0x200 for batteryPercent, which drives both the battery indicator's value and its
     * visibility.
     */
    private boolean onChangeFloodSensorSummaryViewModelBatteryPercent(androidx.databinding.ObservableField<java.lang.Integer> FloodSensorSummaryViewModelBatteryPercent, int fieldId) {
        if (fieldId == com.mivirel.orbitsmarthome.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks 0x400 for temperatureAlertMessage.
     */
    private boolean onChangeFloodSensorSummaryViewModelTemperatureAlertMessage(androidx.databinding.ObservableField<java.lang.Integer> FloodSensorSummaryViewModelTemperatureAlertMessage, int fieldId) {
        if (fieldId == com.mivirel.orbitsmarthome.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks 0x800 for currentTemp, the highest of the twelve field bits; bits 0x1000 and up belong
     * to the variables and to full invalidation.
     */
    private boolean onChangeFloodSensorSummaryViewModelCurrentTemp(androidx.databinding.ObservableField<java.lang.String> FloodSensorSummaryViewModelCurrentTemp, int fieldId) {
        if (fieldId == com.mivirel.orbitsmarthome.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in two stages: first it computes, into locals, every value whose dirty mask matches and
     * re-registers listeners, and then it writes only those views whose masks match. Each mask is
     * a field bit plus 0x6000, so a view model change or a full invalidate refreshes everything.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags in one locked step means a change that arrives while the
        // views are being written sets a fresh bit and causes another pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A local copy keeps the view model fixed for the whole pass even if
        // setFloodSensorSummaryViewModel runs on another thread meanwhile; a null view model
        // leaves every read below null, false or 0.
        com.mivirel.orbitsmarthome.floodSensor.summary.viewModel.FloodSensorSummaryViewModel floodSensorSummaryViewModel = mFloodSensorSummaryViewModel;
        java.lang.String currentTempUnit = null;
        java.lang.String lowTempUnit = null;
        java.lang.String highTempUnit = null;
        java.lang.Integer floodSensorSummaryViewModelWaterAlertMessageGet = null;
        java.lang.String floodSensorSummaryViewModelWaterAlertDateGet = null;
        int androidxDatabindingViewDataBindingSafeUnboxFloodSensorSummaryViewModelConnectedStatusMessageGet = 0;
        java.lang.String floodSensorSummaryViewModelWaterAlertStatusText = null;
        android.graphics.drawable.Drawable floodSensorSummaryViewModelIsDetectingWaterDrawable = null;
        java.lang.String floodSensorSummaryViewModelLowTempThresholdDisplayGet = null;
        java.lang.String floodSensorSummaryViewModelHighTempThresholdDisplayGet = null;
        java.lang.String floodSensorSummaryViewModelCurrentTempGet = null;
        java.lang.String floodSensorSummaryViewModelTemperatureAlertDateGet = null;
        java.lang.Integer floodSensorSummaryViewModelTemperatureAlertMessageGet = null;
        android.graphics.drawable.Drawable floodSensorSummaryViewModelIsOutOfTempRangeDrawable = null;
        com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor floodSensorSummaryViewModelFloodSensorGet = null;
        boolean floodSensorSummaryViewModelFloodSensorGetIsConnectedAndProvisioned = false;
        java.lang.String floodSensorSummaryViewModelFloodSensorGetName = null;
        java.lang.String floodSensorSummaryViewModelFloodSensorGetRoomLocation = null;
        int androidxDatabindingViewDataBindingSafeUnboxFloodSensorSummaryViewModelBatteryPercentGet = 0;
        int batteryIndicatorVisibility = 0;
        boolean floodSensorStatusOk = false;
        android.graphics.drawable.Drawable floodSensorSummaryViewModelFloodSensorGetIsConnectedAndProvisionedDrawable = null;

        // 0x6850 is 0x4000 | 0x2000 | 0x800 | 0x40 | 0x10, the bits of the three temperature
        // texts, so the unit setting is read only when one of those texts will be rebuilt.
        if ((dirtyFlags & 0x6850L) != 0) {

                // read com.mivirel.orbitsmarthome.shared.Utilities.isImperial()
                boolean isImperial = com.mivirel.orbitsmarthome.shared.Utilities.isImperial();
            // The bits ORed here record which branch was chosen on the local copy only; they are
            // never written back to mDirtyFlags.
            if((dirtyFlags & 0x6800L) != 0) {
                if(isImperial) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
            if((dirtyFlags & 0x6010L) != 0) {
                if(isImperial) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }
            if((dirtyFlags & 0x6040L) != 0) {
                if(isImperial) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
            }

            // temperature unit suffixes for each temperature text
            if ((dirtyFlags & 0x6800L) != 0) {
                // Each text gets its unit resolved from its own view's resources; the three
                // strings are the same, but each is read only when that text's mask matches, so no
                // text is given a stale or null suffix.
                currentTempUnit = ((isImperial) ? (floodSensorSummaryNotificationCurrentTemp.getResources().getString(R.string.degrees_fahrenheit)) : (floodSensorSummaryNotificationCurrentTemp.getResources().getString(R.string.degrees_celsius)));
            }
            if ((dirtyFlags & 0x6010L) != 0) {
                lowTempUnit = ((isImperial) ? (floodSensorSummaryNotificationLowTemp.getResources().getString(R.string.degrees_fahrenheit)) : (floodSensorSummaryNotificationLowTemp.getResources().getString(R.string.degrees_celsius)));
            }
            if ((dirtyFlags & 0x6040L) != 0) {
                highTempUnit = ((isImperial) ? (floodSensorSummaryNotificationHighTemp.getResources().getString(R.string.degrees_fahrenheit)) : (floodSensorSummaryNotificationHighTemp.getResources().getString(R.string.degrees_celsius)));
            }
        }
        // 0x6fff covers all twelve field bits plus 0x2000 and 0x4000; 0x1000 alone, from
        // setCallback, skips the whole compute stage.
        if ((dirtyFlags & 0x6fffL) != 0) {


            // For isDetectingWater, bit 0x1 with the view model or full invalidate bits.
            if ((dirtyFlags & 0x6001L) != 0) {
                androidx.databinding.ObservableField<java.lang.Boolean> floodSensorSummaryViewModelIsDetectingWater = null;

                    if (floodSensorSummaryViewModel != null) {
                        // read FloodSensorSummaryViewModel.isDetectingWater
                        floodSensorSummaryViewModelIsDetectingWater = floodSensorSummaryViewModel.isDetectingWater();
                    }
                // Registers a listener on the current field under index 0; a different field
                // object, or null, replaces the previous registration, so changes on an old view
                // model's field stop arriving.
                updateRegistration(0, floodSensorSummaryViewModelIsDetectingWater);


                    // read safeUnbox(floodSensorSummaryViewModelIsDetectingWater?.get())
                    boolean androidxDatabindingViewDataBindingSafeUnboxFloodSensorSummaryViewModelIsDetectingWaterGet = androidx.databinding.ViewDataBinding.safeUnbox(floodSensorSummaryViewModelIsDetectingWater != null ? floodSensorSummaryViewModelIsDetectingWater.get() : null);
            // safeUnbox turns a null Boolean into false, so a missing field or value shows the
            // no-alert text and the ok drawable.
            if((dirtyFlags & 0x6001L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxFloodSensorSummaryViewModelIsDetectingWaterGet) {
                        dirtyFlags |= 0x1000000L;
                        dirtyFlags |= 0x10000000L;
                }
                else {
                        dirtyFlags |= 0x800000L;
                        dirtyFlags |= 0x8000000L;
                }
            }


                // read isDetectingWater ? R.string.water_detected : R.string.no_water_alerts
                floodSensorSummaryViewModelWaterAlertStatusText = floodSensorSummaryLabelWaterAlert.getResources().getString((androidxDatabindingViewDataBindingSafeUnboxFloodSensorSummaryViewModelIsDetectingWaterGet) ? (R.string.water_detected) : (R.string.no_water_alerts));
                // read isDetectingWater ? R.drawable.red_filled_alert : R.drawable.ok_flood_sensor
                floodSensorSummaryViewModelIsDetectingWaterDrawable = ((androidxDatabindingViewDataBindingSafeUnboxFloodSensorSummaryViewModelIsDetectingWaterGet) ? (AppCompatResources.getDrawable(floodSensorSummaryWaterStatusImage.getContext(), R.drawable.red_filled_alert)) : (AppCompatResources.getDrawable(floodSensorSummaryWaterStatusImage.getContext(), R.drawable.ok_flood_sensor)));
            }
            // Message and date share one block because both feed the same append call on
            // floodSensorSummaryLabelDateWaterAlert; a change to either (0x2 or 0x8) re-reads both
            // so the view never mixes an old message with a new date.
            if ((dirtyFlags & 0x600aL) != 0) {
                androidx.databinding.ObservableField<java.lang.Integer> floodSensorSummaryViewModelWaterAlertMessage = null;
                androidx.databinding.ObservableField<java.lang.String> floodSensorSummaryViewModelWaterAlertDate = null;

                    if (floodSensorSummaryViewModel != null) {
                        // read FloodSensorSummaryViewModel.waterAlertMessage
                        floodSensorSummaryViewModelWaterAlertMessage = floodSensorSummaryViewModel.getWaterAlertMessage();
                        // read FloodSensorSummaryViewModel.waterAlertDate
                        floodSensorSummaryViewModelWaterAlertDate = floodSensorSummaryViewModel.getWaterAlertDate();
                    }
                // Indices 1 and 3 match the bits 0x2 and 0x8 that onFieldChange sets for these
                // fields.
                updateRegistration(1, floodSensorSummaryViewModelWaterAlertMessage);
                updateRegistration(3, floodSensorSummaryViewModelWaterAlertDate);


                    // read FloodSensorSummaryViewModelWaterAlertMessage?.get()
                    floodSensorSummaryViewModelWaterAlertMessageGet = floodSensorSummaryViewModelWaterAlertMessage != null ? floodSensorSummaryViewModelWaterAlertMessage.get() : null;
                    // read FloodSensorSummaryViewModelWaterAlertDate?.get()
                    floodSensorSummaryViewModelWaterAlertDateGet = floodSensorSummaryViewModelWaterAlertDate != null ? floodSensorSummaryViewModelWaterAlertDate.get() : null;
            }
            // The message is a string resource id; safeUnbox turns a null Integer into 0, which is
            // what reaches setText.
            if ((dirtyFlags & 0x6004L) != 0) {
                androidx.databinding.ObservableField<java.lang.Integer> floodSensorSummaryViewModelConnectedStatusMessage = null;

                    if (floodSensorSummaryViewModel != null) {
                        // read FloodSensorSummaryViewModel.connectedStatusMessage
                        floodSensorSummaryViewModelConnectedStatusMessage = floodSensorSummaryViewModel.getConnectedStatusMessage();
                    }
                updateRegistration(2, floodSensorSummaryViewModelConnectedStatusMessage);


                    // read safeUnbox(floodSensorSummaryViewModelConnectedStatusMessage?.get())
                    androidxDatabindingViewDataBindingSafeUnboxFloodSensorSummaryViewModelConnectedStatusMessageGet = androidx.databinding.ViewDataBinding.safeUnbox(floodSensorSummaryViewModelConnectedStatusMessage != null ? floodSensorSummaryViewModelConnectedStatusMessage.get() : null);
            }
            // The low threshold text is the field's value followed by lowTempUnit. By Java string
            // concatenation a null field or a null value gives the text null followed by the unit.
            // Example: value 40 when isImperial is true gives 40 followed by the
            // degrees_fahrenheit string.
            if ((dirtyFlags & 0x6010L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> floodSensorSummaryViewModelLowTempThresholdDisplay = null;

                    if (floodSensorSummaryViewModel != null) {
                        // read FloodSensorSummaryViewModel.lowTempThresholdDisplay
                        floodSensorSummaryViewModelLowTempThresholdDisplay = floodSensorSummaryViewModel.getLowTempThresholdDisplay();
                    }
                updateRegistration(4, floodSensorSummaryViewModelLowTempThresholdDisplay);


                    // read (floodSensorSummaryViewModelLowTempThresholdDisplay?.get()) + (lowTempUnit)
                    floodSensorSummaryViewModelLowTempThresholdDisplayGet = (floodSensorSummaryViewModelLowTempThresholdDisplay != null ? floodSensorSummaryViewModelLowTempThresholdDisplay.get() : null) + (lowTempUnit);
            }
            // Temperature alert message and date are read together, as with the water alert,
            // because both go into the same append call.
            if ((dirtyFlags & 0x6420L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> floodSensorSummaryViewModelTemperatureAlertDate = null;
                androidx.databinding.ObservableField<java.lang.Integer> floodSensorSummaryViewModelTemperatureAlertMessage = null;

                    if (floodSensorSummaryViewModel != null) {
                        // read FloodSensorSummaryViewModel.temperatureAlertDate
                        floodSensorSummaryViewModelTemperatureAlertDate = floodSensorSummaryViewModel.getTemperatureAlertDate();
                        // read FloodSensorSummaryViewModel.temperatureAlertMessage
                        floodSensorSummaryViewModelTemperatureAlertMessage = floodSensorSummaryViewModel.getTemperatureAlertMessage();
                    }
                // Indices 5 and 10 match the bits 0x20 and 0x400 set in onFieldChange.
                updateRegistration(5, floodSensorSummaryViewModelTemperatureAlertDate);
                updateRegistration(10, floodSensorSummaryViewModelTemperatureAlertMessage);


                    // read FloodSensorSummaryViewModelTemperatureAlertDate?.get()
                    floodSensorSummaryViewModelTemperatureAlertDateGet = floodSensorSummaryViewModelTemperatureAlertDate != null ? floodSensorSummaryViewModelTemperatureAlertDate.get() : null;
                    // read FloodSensorSummaryViewModelTemperatureAlertMessage?.get()
                    floodSensorSummaryViewModelTemperatureAlertMessageGet = floodSensorSummaryViewModelTemperatureAlertMessage != null ? floodSensorSummaryViewModelTemperatureAlertMessage.get() : null;
            }
            // The high threshold text is built the same way as the low one, using highTempUnit
            // from the isImperial read above.
            if ((dirtyFlags & 0x6040L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> floodSensorSummaryViewModelHighTempThresholdDisplay = null;

                    if (floodSensorSummaryViewModel != null) {
                        // read FloodSensorSummaryViewModel.highTempThresholdDisplay
                        floodSensorSummaryViewModelHighTempThresholdDisplay = floodSensorSummaryViewModel.getHighTempThresholdDisplay();
                    }
                updateRegistration(6, floodSensorSummaryViewModelHighTempThresholdDisplay);


                    // read (floodSensorSummaryViewModelHighTempThresholdDisplay?.get()) + (highTempUnit)
                    floodSensorSummaryViewModelHighTempThresholdDisplayGet = (floodSensorSummaryViewModelHighTempThresholdDisplay != null ? floodSensorSummaryViewModelHighTempThresholdDisplay.get() : null) + (highTempUnit);
            }
            // A null Boolean unboxes to false, so without a value the temperature status shows the
            // ok drawable.
            if ((dirtyFlags & 0x6080L) != 0) {
                androidx.databinding.ObservableField<java.lang.Boolean> floodSensorSummaryViewModelIsOutOfTempRange = null;

                    if (floodSensorSummaryViewModel != null) {
                        // read FloodSensorSummaryViewModel.isOutOfTempRange
                        floodSensorSummaryViewModelIsOutOfTempRange = floodSensorSummaryViewModel.isOutOfTempRange();
                    }
                updateRegistration(7, floodSensorSummaryViewModelIsOutOfTempRange);


                    // read safeUnbox(floodSensorSummaryViewModelIsOutOfTempRange?.get())
                    boolean androidxDatabindingViewDataBindingSafeUnboxFloodSensorSummaryViewModelIsOutOfTempRangeGet = androidx.databinding.ViewDataBinding.safeUnbox(floodSensorSummaryViewModelIsOutOfTempRange != null ? floodSensorSummaryViewModelIsOutOfTempRange.get() : null);
            if((dirtyFlags & 0x6080L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxFloodSensorSummaryViewModelIsOutOfTempRangeGet) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }


                // read isOutOfTempRange ? R.drawable.red_filled_alert : R.drawable.ok_flood_sensor
                floodSensorSummaryViewModelIsOutOfTempRangeDrawable = ((androidxDatabindingViewDataBindingSafeUnboxFloodSensorSummaryViewModelIsOutOfTempRangeGet) ? (AppCompatResources.getDrawable(floodSensorSummaryTempStatusImage.getContext(), R.drawable.red_filled_alert)) : (AppCompatResources.getDrawable(floodSensorSummaryTempStatusImage.getContext(), R.drawable.ok_flood_sensor)));
            }
            // For floodSensor (0x100): name, room location and the connected-and-provisioned flag
            // all come from the same FloodSensor object, so they are refreshed together.
            if ((dirtyFlags & 0x6100L) != 0) {
                androidx.databinding.ObservableField<com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor> floodSensorSummaryViewModelFloodSensor = null;

                    if (floodSensorSummaryViewModel != null) {
                        // read FloodSensorSummaryViewModel.floodSensor
                        floodSensorSummaryViewModelFloodSensor = floodSensorSummaryViewModel.getFloodSensor();
                    }
                // Index 8 matches bit 0x100 in onFieldChange.
                updateRegistration(8, floodSensorSummaryViewModelFloodSensor);


                    // read floodSensorSummaryViewModelFloodSensor?.get()
                    if (floodSensorSummaryViewModelFloodSensor != null) {
                        // The field may hold null; every read below is guarded, so a null sensor
                        // leaves name and location null and the connected flag false.
                        floodSensorSummaryViewModelFloodSensorGet = floodSensorSummaryViewModelFloodSensor.get();
                    }


                    // The flag read here also decides, after the compute stage, whether battery
                    // level is consulted for the status drawable.
                    if (floodSensorSummaryViewModelFloodSensorGet != null) {
                        // read floodSensorSummaryViewModelFloodSensorGet.isConnectedAndProvisioned
                        floodSensorSummaryViewModelFloodSensorGetIsConnectedAndProvisioned = floodSensorSummaryViewModelFloodSensorGet.isConnectedAndProvisioned();
                        // read floodSensorSummaryViewModelFloodSensorGet.name
                        floodSensorSummaryViewModelFloodSensorGetName = floodSensorSummaryViewModelFloodSensorGet.getName();
                        // read floodSensorSummaryViewModelFloodSensorGet.roomLocation
                        floodSensorSummaryViewModelFloodSensorGetRoomLocation = floodSensorSummaryViewModelFloodSensorGet.getRoomLocation();
                    }
            // Bit 0x4000000 is set only when the sensor is connected and provisioned; the block
            // after the compute stage tests it to decide whether to read the battery level.
            if((dirtyFlags & 0x6100L) != 0) {
                if(floodSensorSummaryViewModelFloodSensorGetIsConnectedAndProvisioned) {
                        dirtyFlags |= 0x4000000L;
                }
                else {
                        dirtyFlags |= 0x2000000L;
                }
            }
            }
            // For batteryPercent (0x200): one value sets both the indicator's percent and its
            // visibility.
            if ((dirtyFlags & 0x6200L) != 0) {
                androidx.databinding.ObservableField<java.lang.Integer> floodSensorSummaryViewModelBatteryPercent = null;

                    if (floodSensorSummaryViewModel != null) {
                        // read FloodSensorSummaryViewModel.batteryPercent
                        floodSensorSummaryViewModelBatteryPercent = floodSensorSummaryViewModel.getBatteryPercent();
                    }
                // Index 9 matches bit 0x200.
                updateRegistration(9, floodSensorSummaryViewModelBatteryPercent);


                    // read safeUnbox(floodSensorSummaryViewModelBatteryPercent?.get())
                    androidxDatabindingViewDataBindingSafeUnboxFloodSensorSummaryViewModelBatteryPercentGet = androidx.databinding.ViewDataBinding.safeUnbox(floodSensorSummaryViewModelBatteryPercent != null ? floodSensorSummaryViewModelBatteryPercent.get() : null);

                    // read (batteryPercent) > (0)
                    boolean floodSensorSummaryViewModelBatteryPercentPositive = (androidxDatabindingViewDataBindingSafeUnboxFloodSensorSummaryViewModelBatteryPercentGet) > (0);
            // A null or non-positive value unboxes and compares as not positive: 0 or null hides
            // the indicator with GONE, while 1 or more shows it.
            if((dirtyFlags & 0x6200L) != 0) {
                if(floodSensorSummaryViewModelBatteryPercentPositive) {
                        dirtyFlags |= 0x100000000L;
                }
                else {
                        dirtyFlags |= 0x80000000L;
                }
            }


                // battery indicator is hidden when no percentage is known
                batteryIndicatorVisibility = floodSensorSummaryViewModelBatteryPercentPositive ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            // Current temperature text is the field's value plus currentTempUnit; both are
            // computed under the same mask 0x6800, so the unit is always resolved when this runs.
            if ((dirtyFlags & 0x6800L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> floodSensorSummaryViewModelCurrentTemp = null;

                    if (floodSensorSummaryViewModel != null) {
                        // read FloodSensorSummaryViewModel.currentTemp
                        floodSensorSummaryViewModelCurrentTemp = floodSensorSummaryViewModel.getCurrentTemp();
                    }
                updateRegistration(11, floodSensorSummaryViewModelCurrentTemp);


                    // read (floodSensorSummaryViewModelCurrentTemp?.get()) + (currentTempUnit)
                    floodSensorSummaryViewModelCurrentTempGet = (floodSensorSummaryViewModelCurrentTemp != null ? floodSensorSummaryViewModelCurrentTemp.get() : null) + (currentTempUnit);
            }
        }
        // batch finished

            if ((dirtyFlags & 0x4000000L) != 0) {
                    // Reached only for a connected and provisioned sensor, through bit 0x4000000;
                    // the battery level starts as null and stays null when the sensor is null.
                    com.mivirel.orbitsmarthome.floodSensor.model.BatteryLevel floodSensorSummaryViewModelFloodSensorGetBatteryLevel = null;
                    // The status is ok unless a battery level is present and reports low; a null
                    // battery level counts as ok.
                    if(floodSensorSummaryViewModelFloodSensorGet != null) {
                        // read floodSensorSummaryViewModelFloodSensorGet.batteryLevel
                        floodSensorSummaryViewModelFloodSensorGetBatteryLevel = floodSensorSummaryViewModelFloodSensorGet.getBatteryLevel();
                    }

                    // read !(floodSensorSummaryViewModelFloodSensorGet.batteryLevel?.isLow())
                    floodSensorStatusOk = !((floodSensorSummaryViewModelFloodSensorGetBatteryLevel != null) ? floodSensorSummaryViewModelFloodSensorGetBatteryLevel.isLow() : false);
            }
        // Combines the results for the status drawable: not connected forces a warning. Traces:
        // connected with battery not low gives ok_flood_sensor; connected with low battery gives
        // yellow_filled_warning; not connected, or a null sensor, gives yellow_filled_warning.
        if((dirtyFlags & 0x6100L) != 0) {
            // floodSensorStatusOk is still false here whenever the 0x4000000 block was skipped, so
            // this line repeats that outcome for the disconnected case.
            if(!floodSensorSummaryViewModelFloodSensorGetIsConnectedAndProvisioned){
                        floodSensorStatusOk = false;
            }
                if(floodSensorStatusOk) {
                        dirtyFlags |= 0x40000000L;
                }
                else {
                        dirtyFlags |= 0x20000000L;
                }
            // The drawable is loaded through AppCompatResources from the status image's own
            // context, matching how the water and temperature drawables are loaded.
            if(floodSensorStatusOk) {
                        // read R.drawable.ok_flood_sensor
                        floodSensorSummaryViewModelFloodSensorGetIsConnectedAndProvisionedDrawable = AppCompatResources.getDrawable(floodSensorStatusImage.getContext(), R.drawable.ok_flood_sensor);
            }
            else {
                        // read R.drawable.yellow_filled_warning
                        floodSensorSummaryViewModelFloodSensorGetIsConnectedAndProvisionedDrawable = AppCompatResources.getDrawable(floodSensorStatusImage.getContext(), R.drawable.yellow_filled_warning);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x6004L) != 0) {

            // setText(int) treats the value as a string resource id, so the view model supplies an
            // id here, not text.
            this.connectedStatus.setText(androidxDatabindingViewDataBindingSafeUnboxFloodSensorSummaryViewModelConnectedStatusMessageGet);
        }
        // Name, location and status drawable share mask 0x6100, so they always change together
        // with the FloodSensor object they came from.
        if ((dirtyFlags & 0x6100L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deviceLocation, floodSensorSummaryViewModelFloodSensorGetRoomLocation);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deviceName, floodSensorSummaryViewModelFloodSensorGetName);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.floodSensorStatusImage, floodSensorSummaryViewModelFloodSensorGetIsConnectedAndProvisionedDrawable);
        }
        // Listeners are attached only on a full invalidate (0x4000), which happens in the
        // constructor; they are the same objects for the life of the binding, so later passes need
        // not touch them.
        if ((dirtyFlags & 0x4000L) != 0) {

            // mCallback1 reports source id 1 for the edit image and mCallback2 reports source id 2
            // for the edit temperature control.
            this.floodSensorEditImage.setOnClickListener(mCallback1);
            this.floodSensorEditTemp.setOnClickListener(mCallback2);
        }
        // Visibility is set before the percent, and the percent is still passed when the indicator
        // is hidden, so the BatteryView holds 0 when no percentage is known.
        if ((dirtyFlags & 0x6200L) != 0) {

            // The constant is View.VISIBLE when the percent is positive and View.GONE otherwise,
            // as computed in the battery block.
            this.floodSensorSummaryBatteryIndicator.setVisibility(batteryIndicatorVisibility);
            this.floodSensorSummaryBatteryIndicator.setBatteryPercent(androidxDatabindingViewDataBindingSafeUnboxFloodSensorSummaryViewModelBatteryPercentGet);
        }
        // Passes the temperature alert message id and date, either of which may be null, to
        // DataBindingAdapter.append, which builds this view's text from them.
        if ((dirtyFlags & 0x6420L) != 0) {

            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.append(this.floodSensorSummaryDateLabelTempAlertText, floodSensorSummaryViewModelTemperatureAlertMessageGet, floodSensorSummaryViewModelTemperatureAlertDateGet);
        }
        // Same append call for the water alert, with the message id and date read together under
        // mask 0x600a.
        if ((dirtyFlags & 0x600aL) != 0) {

            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.append(this.floodSensorSummaryLabelDateWaterAlert, floodSensorSummaryViewModelWaterAlertMessageGet, floodSensorSummaryViewModelWaterAlertDateGet);
        }
        // Water text and water drawable come from the same unboxed flag, so they never disagree
        // after a pass.
        if ((dirtyFlags & 0x6001L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorSummaryLabelWaterAlert, floodSensorSummaryViewModelWaterAlertStatusText);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.floodSensorSummaryWaterStatusImage, floodSensorSummaryViewModelIsDetectingWaterDrawable);
        }
        // Each temperature text is written only when its own mask matches, so a change to one
        // threshold leaves the other two texts untouched.
        if ((dirtyFlags & 0x6800L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorSummaryNotificationCurrentTemp, floodSensorSummaryViewModelCurrentTempGet);
        }
        if ((dirtyFlags & 0x6040L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorSummaryNotificationHighTemp, floodSensorSummaryViewModelHighTempThresholdDisplayGet);
        }
        if ((dirtyFlags & 0x6010L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorSummaryNotificationLowTemp, floodSensorSummaryViewModelLowTempThresholdDisplayGet);
        }
        // The temperature status image uses the same two drawables as the water status image,
        // chosen by isOutOfTempRange.
        if ((dirtyFlags & 0x6080L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.floodSensorSummaryTempStatusImage, floodSensorSummaryViewModelIsOutOfTempRangeDrawable);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number each listener was built with in the constructor: 1 for the edit
        // image, 2 for the edit temperature control. Any other id does nothing.
        switch(sourceId) {
            // Edit image: both the callback and the view model must be set, or the click is
            // ignored.
            case 1: {
                // localize variables for thread safety
                // callback
                com.mivirel.orbitsmarthome.floodSensor.summary.callback.FloodSensorSummaryCallback callback = mCallback;
                // viewModel
                com.mivirel.orbitsmarthome.floodSensor.summary.viewModel.FloodSensorSummaryViewModel floodSensorSummaryViewModel = mFloodSensorSummaryViewModel;

                // The locals copied above keep a setter running at the same time from nulling
                // either value between this check and its use.
                if (callback != null && floodSensorSummaryViewModel != null) {

                    // read viewModel.floodSensor
                    androidx.databinding.ObservableField<com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor> floodSensorSummaryViewModelFloodSensor = floodSensorSummaryViewModel.getFloodSensor();

                    // The FloodSensor passed on is whatever the field holds at click time, which
                    // may be null; a missing field skips the call.
                    if (floodSensorSummaryViewModelFloodSensor != null) {
                        callback.onClickDetails(floodSensorSummaryViewModelFloodSensor.get());
                    }
                }
                break;
            }
            // Edit temperature control: only the callback is needed, since no view model data is
            // passed.
            case 2: {
                // localize variables for thread safety
                // callback != null
                boolean callbackJavaLangObjectNull = false;
                // callback
                com.mivirel.orbitsmarthome.floodSensor.summary.callback.FloodSensorSummaryCallback callback = mCallback;



                // Read once into a local, so the check and the call below use the same callback
                // even if setCallback runs meanwhile.
                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {


                    callback.onEditTemperatureThresholds();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffff_ffff_ffff_ffffL;
}
