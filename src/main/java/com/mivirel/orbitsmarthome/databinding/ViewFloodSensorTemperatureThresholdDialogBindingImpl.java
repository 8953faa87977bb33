/*
 * Keeps the flood sensor temperature threshold dialog in step with the TemperatureThresholdFields
 * of a FloodSensorSummaryViewModel, in both directions. Setters and observable-field callbacks OR
 * bits into mDirtyFlags and request a rebind. executeBindings later takes and clears those bits
 * under the lock, re-reads only the fields whose bits are set, re-registers observers in slots
 * 0–5, and pushes text, errors, text watchers and the save button's enabled state onto the views.
 * Typed text flows back through the two inverse listeners into the threshold fields. Button clicks
 * go through _internalCallbackOnClick to whatever callback is set at click time.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivirel.orbitsmarthome.R;

/**
 * Implements the generated OnClickListener.Listener so the two button listeners built in the
 * constructor can hand their ids back to _internalCallbackOnClick: 1 for save, 2 for cancel.
 */
public class ViewFloodSensorTemperatureThresholdDialogBindingImpl extends ViewFloodSensorTemperatureThresholdDialogBinding implements com.mivirel.orbitsmarthome.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the layout ids of views that carry no binding expression to fixed slots 5–13 of the
        // bindings array. Slots 0–4 hold the root, both edit texts and both buttons, which
        // mapBindings finds through their binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.g_horizontal_top, 5);
        sViewsWithIds.put(R.id.g_vertical_left, 6);
        sViewsWithIds.put(R.id.g_vertical_right, 7);
        sViewsWithIds.put(R.id.g_horizontal_bottom, 8);
        sViewsWithIds.put(R.id.view_flood_sensor_alert_temp_summary_dialog_high_temp_label, 9);
        sViewsWithIds.put(R.id.flood_sensor_alert_temp_summary_dialog_high_temp_degree, 10);
        sViewsWithIds.put(R.id.divider_view, 11);
        sViewsWithIds.put(R.id.view_flood_sensor_alert_temp_summary_dialog_low_temp_label, 12);
        sViewsWithIds.put(R.id.flood_sensor_alert_temp_summary_dialog_low_temp_degree, 13);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    // OnClickListener
    private final android.view.View.OnClickListener mSaveClickListener;
    private final android.view.View.OnClickListener mCancelClickListener;
    // listeners
    private com.mivirel.orbitsmarthome.databinding.ViewFloodSensorTemperatureThresholdDialogBindingImpl.OnTextChangedImpl mHighTempTextWatcher;
    private com.mivirel.orbitsmarthome.databinding.ViewFloodSensorTemperatureThresholdDialogBindingImpl.OnTextChangedImpl1 mLowTempTextWatcher;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener viewFloodSensorAlertTempSummaryDialogHighTempEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // text of viewFloodSensorAlertTempSummaryDialogHighTempEditText
            java.lang.String viewFloodSensorAlertTempSummaryDialogHighTempEditTextandroidTextAttrValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(viewFloodSensorAlertTempSummaryDialogHighTempEditText);
            // localize variables for thread safety
            // floodSensorSummaryViewModel != null
            boolean floodSensorSummaryViewModelJavaLangObjectNull = false;
            // floodSensorSummaryViewModel
            com.mivirel.orbitsmarthome.floodSensor.summary.viewModel.FloodSensorSummaryViewModel floodSensorSummaryViewModel = mFloodSensorSummaryViewModel;
            // floodSensorSummaryViewModel.getTemperatureFields().getHighTempThreshold()
            androidx.databinding.ObservableField<java.lang.String> floodSensorSummaryViewModelGetTemperatureFieldsHighTempThreshold = null;
            // floodSensorSummaryViewModel.getTemperatureFields()
            com.mivirel.orbitsmarthome.floodSensor.model.TemperatureThresholdFields floodSensorSummaryViewModelGetTemperatureFields = null;
            // floodSensorSummaryViewModel.getTemperatureFields().getHighTempThreshold() != null
            boolean floodSensorSummaryViewModelGetTemperatureFieldsHighTempThresholdJavaLangObjectNull = false;

            // Each link of the chain view model, then temperature fields, then high threshold
            // field is checked; if any link is null the typed text is dropped and nothing is
            // stored.
            floodSensorSummaryViewModelJavaLangObjectNull = (floodSensorSummaryViewModel) != (null);
            if (floodSensorSummaryViewModelJavaLangObjectNull) {


                floodSensorSummaryViewModelGetTemperatureFields = floodSensorSummaryViewModel.getTemperatureFields();

                floodSensorSummaryViewModelGetTemperatureFieldsHighTempThresholdJavaLangObjectNull = (floodSensorSummaryViewModelGetTemperatureFields) != (null);
                if (floodSensorSummaryViewModelGetTemperatureFieldsHighTempThresholdJavaLangObjectNull) {


                    floodSensorSummaryViewModelGetTemperatureFieldsHighTempThreshold = floodSensorSummaryViewModelGetTemperatureFields.getHighTempThreshold();

                    floodSensorSummaryViewModelGetTemperatureFieldsHighTempThresholdJavaLangObjectNull = (floodSensorSummaryViewModelGetTemperatureFieldsHighTempThreshold) != (null);
                    if (floodSensorSummaryViewModelGetTemperatureFieldsHighTempThresholdJavaLangObjectNull) {




                        // Storing the text fires a change on slot 2 and sets bit 0x4. The rebind
                        // then calls setText with the same string, which the adapter skips when
                        // the text already matches, so the edit does not loop back into the view.
                        floodSensorSummaryViewModelGetTemperatureFieldsHighTempThreshold.set(((java.lang.String) (viewFloodSensorAlertTempSummaryDialogHighTempEditTextandroidTextAttrValue)));
                    }
                }
            }
        }
    };
    /**
     * Mirror of the high-side listener: copies the edited low temperature text into
     * lowTempThreshold.
     */
    private androidx.databinding.InverseBindingListener viewFloodSensorAlertTempSummaryDialogLowTempEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // text of viewFloodSensorAlertTempSummaryDialogLowTempEditText
            java.lang.String viewFloodSensorAlertTempSummaryDialogLowTempEditTextandroidTextAttrValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(viewFloodSensorAlertTempSummaryDialogLowTempEditText);
            // localize variables for thread safety
            // floodSensorSummaryViewModel
            com.mivirel.orbitsmarthome.floodSensor.summary.viewModel.FloodSensorSummaryViewModel floodSensorSummaryViewModel = mFloodSensorSummaryViewModel;
            // floodSensorSummaryViewModel != null
            boolean floodSensorSummaryViewModelJavaLangObjectNull = false;
            // floodSensorSummaryViewModel.getTemperatureFields().getLowTempThreshold()
            androidx.databinding.ObservableField<java.lang.String> floodSensorSummaryViewModelGetTemperatureFieldsLowTempThreshold = null;
            // floodSensorSummaryViewModel.getTemperatureFields()
            com.mivirel.orbitsmarthome.floodSensor.model.TemperatureThresholdFields floodSensorSummaryViewModelGetTemperatureFields = null;
            // floodSensorSummaryViewModel.getTemperatureFields().getLowTempThreshold() != null
            boolean floodSensorSummaryViewModelGetTemperatureFieldsLowTempThresholdJavaLangObjectNull = false;

            floodSensorSummaryViewModelJavaLangObjectNull = (floodSensorSummaryViewModel) != (null);
            if (floodSensorSummaryViewModelJavaLangObjectNull) {


                floodSensorSummaryViewModelGetTemperatureFields = floodSensorSummaryViewModel.getTemperatureFields();

                floodSensorSummaryViewModelGetTemperatureFieldsLowTempThresholdJavaLangObjectNull = (floodSensorSummaryViewModelGetTemperatureFields) != (null);
                if (floodSensorSummaryViewModelGetTemperatureFieldsLowTempThresholdJavaLangObjectNull) {


                    floodSensorSummaryViewModelGetTemperatureFieldsLowTempThreshold = floodSensorSummaryViewModelGetTemperatureFields.getLowTempThreshold();

                    floodSensorSummaryViewModelGetTemperatureFieldsLowTempThresholdJavaLangObjectNull = (floodSensorSummaryViewModelGetTemperatureFieldsLowTempThreshold) != (null);
                    if (floodSensorSummaryViewModelGetTemperatureFieldsLowTempThresholdJavaLangObjectNull) {




                        // Storing here fires slot 1 and sets bit 0x2, so only the low text is
                        // re-read and set on the next pass.
                        floodSensorSummaryViewModelGetTemperatureFieldsLowTempThreshold.set(((java.lang.String) (viewFloodSensorAlertTempSummaryDialogLowTempEditTextandroidTextAttrValue)));
                    }
                }
            }
        }
    };

    // Dirty Flag
    private  long mDirtyFlags = -1L;

    public ViewFloodSensorTemperatureThresholdDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the size of the bindings array, indexes 0–13, covering the five tagged views and
        // the nine listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ViewFloodSensorTemperatureThresholdDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of observable slots, matching the registration ids 0–5 used with
        // updateRegistration and switched on in onFieldChange.
        super(bindingComponent, root, 6
            , (android.widget.Button) bindings[4]
            , (android.view.View) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (android.widget.Button) bindings[3]
            , (android.widget.EditText) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[12]
            );
        // Clears the binding tags that mapBindings used to locate these views.
        this.cancelButton.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.saveButton.setTag(null);
        this.viewFloodSensorAlertTempSummaryDialogHighTempEditText.setTag(null);
        this.viewFloodSensorAlertTempSummaryDialogLowTempEditText.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCancelClickListener = new com.mivirel.orbitsmarthome.generated.callback.OnClickListener(this, 2);
        // The ids 1 and 2 given here are exactly the cases _internalCallbackOnClick switches on.
        mSaveClickListener = new com.mivirel.orbitsmarthome.generated.callback.OnClickListener(this, 1);
        // Schedules a first full pass so the views get their values, watchers and click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x100 means everything: each mask tested in executeBindings includes it, so
                // one pass recomputes all views. The lower bits are 0x1 temperature fields, 0x2
                // low threshold, 0x4 high threshold, 0x8 thresholds valid, 0x10 high error, 0x20
                // low error, 0x40 callback and 0x80 view model. Assigning rather than ORing loses
                // nothing, since 0x100 covers every other bit.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including 0x40 alone after setCallback, counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false so the caller can tell this layout has no such variable. 6 and
        // 12 are the same ids the setters pass to notifyPropertyChanged; a value of the wrong type
        // fails the cast with a ClassCastException.
        if (6 == variableId) {
            setCallback((com.mivirel.orbitsmarthome.floodSensor.summary.callback.FloodSensorSummaryCallback) variable);
        }
        else if (12 == variableId) {
            setFloodSensorSummaryViewModel((com.mivirel.orbitsmarthome.floodSensor.summary.viewModel.FloodSensorSummaryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCallback(@Nullable com.mivirel.orbitsmarthome.floodSensor.summary.callback.FloodSensorSummaryCallback Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            // Bit 0x40 appears in no mask in executeBindings, because clicks read mCallback when
            // they happen; the requested pass runs but changes no view for this alone.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setFloodSensorSummaryViewModel(@Nullable com.mivirel.orbitsmarthome.floodSensor.summary.viewModel.FloodSensorSummaryViewModel FloodSensorSummaryViewModel) {
        this.mFloodSensorSummaryViewModel = FloodSensorSummaryViewModel;
        synchronized(this) {
            // Bit 0x80 is in every field mask, so a new view model makes the next pass re-read and
            // re-register all six observables.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration ids in executeBindings. Returning true marks
        // the change as needing a rebind; an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeFloodSensorSummaryViewModelTemperatureFields((com.mivirel.orbitsmarthome.floodSensor.model.TemperatureThresholdFields) object, fieldId);
            case 1 :
                return onChangeFloodSensorSummaryViewModelTemperatureFieldsLowTempThreshold((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeFloodSensorSummaryViewModelTemperatureFieldsHighTempThreshold((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeFloodSensorSummaryViewModelTemperatureFieldsTemperatureThresholdsValid((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeFloodSensorSummaryViewModelTemperatureFieldsHighTempError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeFloodSensorSummaryViewModelTemperatureFieldsLowTempError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFloodSensorSummaryViewModelTemperatureFields(com.mivirel.orbitsmarthome.floodSensor.model.TemperatureThresholdFields FloodSensorSummaryViewModelTemperatureFields, int fieldId) {
        // fieldId 0 is a whole-object change, the only kind tracked here; changes reported for any
        // other property id are ignored and return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFloodSensorSummaryViewModelTemperatureFieldsLowTempThreshold(androidx.databinding.ObservableField<java.lang.String> FloodSensorSummaryViewModelTemperatureFieldsLowTempThreshold, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x2 re-runs only the low threshold read and its setText.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFloodSensorSummaryViewModelTemperatureFieldsHighTempThreshold(androidx.databinding.ObservableField<java.lang.String> FloodSensorSummaryViewModelTemperatureFieldsHighTempThreshold, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x4 re-runs only the high threshold read and its setText.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFloodSensorSummaryViewModelTemperatureFieldsTemperatureThresholdsValid(androidx.databinding.ObservableField<java.lang.Boolean> FloodSensorSummaryViewModelTemperatureFieldsTemperatureThresholdsValid, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x8 affects only the save button's enabled state.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFloodSensorSummaryViewModelTemperatureFieldsHighTempError(androidx.databinding.ObservableField<java.lang.Integer> FloodSensorSummaryViewModelTemperatureFieldsHighTempError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x10 re-reads the high error and re-applies it to the high edit text.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFloodSensorSummaryViewModelTemperatureFieldsLowTempError(androidx.databinding.ObservableField<java.lang.Integer> FloodSensorSummaryViewModelTemperatureFieldsLowTempError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x20 re-reads the low error and re-applies it to the low edit text.
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a snapshot and clears the flags under the lock, so a change that arrives while
            // views are being set raises fresh bits and gets its own later pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // floodSensorSummaryViewModel.getTemperatureFields()
        com.mivirel.orbitsmarthome.floodSensor.model.TemperatureThresholdFields floodSensorSummaryViewModelTemperatureFields = null;
        // floodSensorSummaryViewModel.getTemperatureFields().getHighTempThreshold()
        androidx.databinding.ObservableField<java.lang.String> floodSensorSummaryViewModelTemperatureFieldsHighTempThreshold = null;
        // floodSensorSummaryViewModel.getTemperatureFields().getTemperatureThresholdsValid()
        androidx.databinding.ObservableField<java.lang.Boolean> floodSensorSummaryViewModelTemperatureFieldsTemperatureThresholdsValid = null;
        // unboxed floodSensorSummaryViewModel.getTemperatureFields().getTemperatureThresholdsValid().get()
        boolean floodSensorSummaryViewModelTemperatureFieldsTemperatureThresholdsValidSafeUnbox = false;
        java.lang.Integer floodSensorSummaryViewModelTemperatureFieldsHighTempErrorGet = null;
        com.mivirel.orbitsmarthome.databinding.ViewFloodSensorTemperatureThresholdDialogBindingImpl.OnTextChangedImpl1 floodSensorSummaryViewModelTemperatureFieldsOnLowTemperatureChanged = null;
        // floodSensorSummaryViewModel.getTemperatureFields().getLowTempThreshold()
        androidx.databinding.ObservableField<java.lang.String> floodSensorSummaryViewModelTemperatureFieldsLowTempThreshold = null;
        java.lang.String floodSensorSummaryViewModelTemperatureFieldsLowTempThresholdGet = null;
        com.mivirel.orbitsmarthome.databinding.ViewFloodSensorTemperatureThresholdDialogBindingImpl.OnTextChangedImpl floodSensorSummaryViewModelTemperatureFieldsOnHighTemperatureChanged = null;
        // floodSensorSummaryViewModel.getTemperatureFields().getLowTempError()
        androidx.databinding.ObservableField<java.lang.Integer> floodSensorSummaryViewModelTemperatureFieldsLowTempError = null;
        java.lang.Integer floodSensorSummaryViewModelTemperatureFieldsLowTempErrorGet = null;
        // floodSensorSummaryViewModel.getTemperatureFields().getHighTempError()
        androidx.databinding.ObservableField<java.lang.Integer> floodSensorSummaryViewModelTemperatureFieldsHighTempError = null;
        java.lang.String floodSensorSummaryViewModelTemperatureFieldsHighTempThresholdGet = null;
        // floodSensorSummaryViewModel.getTemperatureFields().getTemperatureThresholdsValid().get()
        java.lang.Boolean floodSensorSummaryViewModelTemperatureFieldsTemperatureThresholdsValidGet = null;
        // floodSensorSummaryViewModel
        com.mivirel.orbitsmarthome.floodSensor.summary.viewModel.FloodSensorSummaryViewModel floodSensorSummaryViewModel = mFloodSensorSummaryViewModel;

        // 0x1BF is every bit except 0x40, so any change other than a new callback enters the read
        // phase.
        if ((dirtyFlags & 0x1BFL) != 0) {


            if (floodSensorSummaryViewModel != null) {
                floodSensorSummaryViewModelTemperatureFields = floodSensorSummaryViewModel.getTemperatureFields();
            }
            // Moves slot 0's observer to the current fields object, or drops it when the view
            // model or its fields are null, so a replaced fields object no longer triggers
            // rebinds.
            updateRegistration(0, floodSensorSummaryViewModelTemperatureFields);


            // 0x183 is 0x100, 0x80, 0x2 and 0x1: the low text is recomputed after a full
            // invalidate, a new view model, a fields-object change or a change of the low field
            // itself.
            if((dirtyFlags & 0x183L) != 0) {

                    if (floodSensorSummaryViewModelTemperatureFields != null) {
                        floodSensorSummaryViewModelTemperatureFieldsLowTempThreshold = floodSensorSummaryViewModelTemperatureFields.getLowTempThreshold();
                    }
                    updateRegistration(1, floodSensorSummaryViewModelTemperatureFieldsLowTempThreshold);


                    if (floodSensorSummaryViewModelTemperatureFieldsLowTempThreshold != null) {
                        // read floodSensorSummaryViewModel.getTemperatureFields().getLowTempThreshold().get()
                        floodSensorSummaryViewModelTemperatureFieldsLowTempThresholdGet = floodSensorSummaryViewModelTemperatureFieldsLowTempThreshold.get();
                    }
            }
            // 0x185 works the same way for the high threshold, with 0x4 as its own bit.
            if((dirtyFlags & 0x185L) != 0) {

                    if (floodSensorSummaryViewModelTemperatureFields != null) {
                        floodSensorSummaryViewModelTemperatureFieldsHighTempThreshold = floodSensorSummaryViewModelTemperatureFields.getHighTempThreshold();
                    }
                    updateRegistration(2, floodSensorSummaryViewModelTemperatureFieldsHighTempThreshold);


                    if (floodSensorSummaryViewModelTemperatureFieldsHighTempThreshold != null) {
                        // read floodSensorSummaryViewModel.getTemperatureFields().getHighTempThreshold().get()
                        floodSensorSummaryViewModelTemperatureFieldsHighTempThresholdGet = floodSensorSummaryViewModelTemperatureFieldsHighTempThreshold.get();
                    }
            }
            // 0x189 uses 0x8 as its own bit; the unboxed result feeds saveButton.setEnabled below.
            if((dirtyFlags & 0x189L) != 0) {

                    if (floodSensorSummaryViewModelTemperatureFields != null) {
                        floodSensorSummaryViewModelTemperatureFieldsTemperatureThresholdsValid = floodSensorSummaryViewModelTemperatureFields.getTemperatureThresholdsValid();
                    }
                    updateRegistration(3, floodSensorSummaryViewModelTemperatureFieldsTemperatureThresholdsValid);


                    if (floodSensorSummaryViewModelTemperatureFieldsTemperatureThresholdsValid != null) {
                        // read floodSensorSummaryViewModel.getTemperatureFields().getTemperatureThresholdsValid().get()
                        floodSensorSummaryViewModelTemperatureFieldsTemperatureThresholdsValidGet = floodSensorSummaryViewModelTemperatureFieldsTemperatureThresholdsValid.get();
                    }


                    // a null value counts as false
                    floodSensorSummaryViewModelTemperatureFieldsTemperatureThresholdsValidSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(floodSensorSummaryViewModelTemperatureFieldsTemperatureThresholdsValidGet);
            }
            // 0x181 has no bit of its own, because the watchers depend only on which fields object
            // is current, not on any field value. When the fields object is null both watcher
            // locals stay null.
            if((dirtyFlags & 0x181L) != 0) {
                if(floodSensorSummaryViewModelTemperatureFields != null) {
                    // read floodSensorSummaryViewModel.getTemperatureFields()::onHighTemperatureChanged
                    floodSensorSummaryViewModelTemperatureFieldsOnHighTemperatureChanged = (((mHighTempTextWatcher == null) ? (mHighTempTextWatcher = new com.mivirel.orbitsmarthome.databinding.ViewFloodSensorTemperatureThresholdDialogBindingImpl.OnTextChangedImpl()) : mHighTempTextWatcher).setValue(floodSensorSummaryViewModelTemperatureFields));
                    // read floodSensorSummaryViewModel.getTemperatureFields()::onLowTemperatureChanged
                    floodSensorSummaryViewModelTemperatureFieldsOnLowTemperatureChanged = (((mLowTempTextWatcher == null) ? (mLowTempTextWatcher = new com.mivirel.orbitsmarthome.databinding.ViewFloodSensorTemperatureThresholdDialogBindingImpl.OnTextChangedImpl1()) : mLowTempTextWatcher).setValue(floodSensorSummaryViewModelTemperatureFields));
                }
            }
            // 0x191 uses 0x10 as its own bit, for the high temperature error.
            if((dirtyFlags & 0x191L) != 0) {

                    if (floodSensorSummaryViewModelTemperatureFields != null) {
                        floodSensorSummaryViewModelTemperatureFieldsHighTempError = floodSensorSummaryViewModelTemperatureFields.getHighTempError();
                    }
                    updateRegistration(4, floodSensorSummaryViewModelTemperatureFieldsHighTempError);


                    if (floodSensorSummaryViewModelTemperatureFieldsHighTempError != null) {
                        // read floodSensorSummaryViewModel.getTemperatureFields().getHighTempError().get()
                        floodSensorSummaryViewModelTemperatureFieldsHighTempErrorGet = floodSensorSummaryViewModelTemperatureFieldsHighTempError.get();
                    }
            }
            // 0x1A1 uses 0x20 as its own bit, for the low temperature error.
            if((dirtyFlags & 0x1A1L) != 0) {

                    if (floodSensorSummaryViewModelTemperatureFields != null) {
                        floodSensorSummaryViewModelTemperatureFieldsLowTempError = floodSensorSummaryViewModelTemperatureFields.getLowTempError();
                    }
                    updateRegistration(5, floodSensorSummaryViewModelTemperatureFieldsLowTempError);


                    if (floodSensorSummaryViewModelTemperatureFieldsLowTempError != null) {
                        // read floodSensorSummaryViewModel.getTemperatureFields().getLowTempError().get()
                        floodSensorSummaryViewModelTemperatureFieldsLowTempErrorGet = floodSensorSummaryViewModelTemperatureFieldsLowTempError.get();
                    }
            }
        }
        // Only 0x100 attaches the click listeners, so they are set on the first pass and after
        // invalidateAll, never on field changes.
        if ((dirtyFlags & 0x100L) != 0) {

            this.cancelButton.setOnClickListener(mCancelClickListener);
            this.saveButton.setOnClickListener(mSaveClickListener);
        }
        if ((dirtyFlags & 0x189L) != 0) {

            // Save is enabled only while the valid flag holds true; a missing field or a null
            // value keeps it disabled.
            this.saveButton.setEnabled(floodSensorSummaryViewModelTemperatureFieldsTemperatureThresholdsValidSafeUnbox);
        }
        if ((dirtyFlags & 0x185L) != 0) {

            // A null threshold string leaves the field showing no text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.viewFloodSensorAlertTempSummaryDialogHighTempEditText, floodSensorSummaryViewModelTemperatureFieldsHighTempThresholdGet);
        }
        if ((dirtyFlags & 0x191L) != 0) {

            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.setError(this.viewFloodSensorAlertTempSummaryDialogHighTempEditText, floodSensorSummaryViewModelTemperatureFieldsHighTempErrorGet);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            // Installs a watcher that calls onHighTemperatureChanged on each change and then fires
            // the inverse listener that stores the text, replacing the watcher set by an earlier
            // pass. A null onTextChanged still leaves the inverse listener in place.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.viewFloodSensorAlertTempSummaryDialogHighTempEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, floodSensorSummaryViewModelTemperatureFieldsOnHighTemperatureChanged, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, viewFloodSensorAlertTempSummaryDialogHighTempEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.viewFloodSensorAlertTempSummaryDialogLowTempEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, floodSensorSummaryViewModelTemperatureFieldsOnLowTemperatureChanged, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, viewFloodSensorAlertTempSummaryDialogLowTempEditTextandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x183L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.viewFloodSensorAlertTempSummaryDialogLowTempEditText, floodSensorSummaryViewModelTemperatureFieldsLowTempThresholdGet);
        }
        if ((dirtyFlags & 0x1A1L) != 0) {

            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.setError(this.viewFloodSensorAlertTempSummaryDialogLowTempEditText, floodSensorSummaryViewModelTemperatureFieldsLowTempErrorGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int callbackId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // callback
        com.mivirel.orbitsmarthome.floodSensor.summary.callback.FloodSensorSummaryCallback callback = mCallback;
        // callback != null
        boolean callbackJavaLangObjectNull = false;


        // The ids come from the constructor. mCallback is read at click time, so the latest
        // setCallback applies without a rebind, and a null callback turns the click into a no-op.
        switch(callbackId) {
            case 1: {
                // localize variables for thread safety
                // callback
                callback = mCallback;

                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {

                    callback.onSaveTemperatureThresholds();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // callback
                callback = mCallback;

                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {

                    callback.onCancel();
                }
                break;
            }
        }
    }
    // Listener Stub Implementations
    public static class OnTextChangedImpl implements androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        private com.mivirel.orbitsmarthome.floodSensor.model.TemperatureThresholdFields value;
        /**
         * Retargets this shared watcher to a new fields object.
         */
        public OnTextChangedImpl setValue(com.mivirel.orbitsmarthome.floodSensor.model.TemperatureThresholdFields value) {
            this.value = value;
            // Returns null instead of this when value is null, so setTextWatcher receives no
            // onTextChanged handler rather than one that would call through a null value.
            return (value == null) ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence s, int start, int before, int count) {
            // Forwards each text change to the current fields object. executeBindings installs
            // this watcher only after setValue has stored a non-null value.
            value.onHighTemperatureChanged(s, start, before, count);
        }
    }public static class OnTextChangedImpl1 implements androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        private com.mivirel.orbitsmarthome.floodSensor.model.TemperatureThresholdFields value;
        public OnTextChangedImpl1 setValue(com.mivirel.orbitsmarthome.floodSensor.model.TemperatureThresholdFields value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence s, int start, int before, int count) {
            // Forwards each low-side text change to onLowTemperatureChanged on the fields object
            // stored by setValue.
            value.onLowTemperatureChanged(s, start, before, count);
        }
    }
}
