/*
 * Binds the flood sensor temperature screen. It pushes the high and low threshold strings, their
 * error values, a validity flag, unit labels and an image into the views, and writes edited
 * threshold text back into the view model's observable fields. Setters and observable-field
 * callbacks OR bits into mDirtyFlags and request a rebind. executeBindings then takes and clears
 * those bits under the lock and refreshes only the views whose mask matches. Each EditText gets
 * one watcher that combines a text-changed stub with an inverse listener, and the Next button's
 * click goes through a debounce helper with the current callback.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.mivirel.orbitsmarthome.R;

public class FragmentFloodSensorTemperatureBindingImpl extends FragmentFloodSensorTemperatureBinding implements com.mivirel.orbitsmarthome.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the ids of views that no expression binds to their slots in the bindings array,
        // which are slots 7 to 16. Slots 0 to 6 are the bound views whose tags the constructor
        // clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.flood_sensor_temperature_layout, 7);
        sViewsWithIds.put(R.id.flood_sensor_temperature_vertical_left, 8);
        sViewsWithIds.put(R.id.flood_sensor_temperature_vertical_right, 9);
        sViewsWithIds.put(R.id.flood_sensor_temperature_horizontal_bottom, 10);
        sViewsWithIds.put(R.id.flood_sensor_temperature_toolbar, 11);
        sViewsWithIds.put(R.id.flood_sensor_temperature_instructions, 12);
        sViewsWithIds.put(R.id.flood_sensor_temperature_header, 13);
        sViewsWithIds.put(R.id.flood_sensor_alert_temp_summary_dialog_high_temp_label, 14);
        sViewsWithIds.put(R.id.divider_view, 15);
        sViewsWithIds.put(R.id.flood_sensor_alert_temp_summary_dialog_low_temp_label, 16);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView scrollView;
    // listeners
    private final android.view.View.OnClickListener mCallback5;
    // old vars for rebinding
    private androidx.databinding.InverseBindingListener floodSensorAlertTempSummaryDialogHighTempEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Reverse path for the high threshold. It reads the EditText's current text and stores it
        // in viewModel.temperatureFields.highTempThreshold. If any link in that chain is null, it
        // drops the edit without throwing.
        @Override
        public void onChange() {
            // Inverse of viewModel.temperatureFields.highTempThreshold
            //         is viewModel.temperatureFields.highTempThreshold.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(floodSensorAlertTempSummaryDialogHighTempEditText);
            // localize variables for thread safety
            // viewModel
            com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.temperature.FloodSensorTemperatureFragmentViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.temperatureFields
            com.mivirel.orbitsmarthome.floodSensor.model.TemperatureThresholdFields viewModelTemperatureFields = null;
            // viewModel.temperatureFields.highTempThreshold
            androidx.databinding.ObservableField<java.lang.String> viewModelTemperatureFieldsHighTempThreshold = null;
            // viewModel.temperatureFields != null
            boolean viewModelTemperatureFieldsJavaLangObjectNull = false;
            // viewModel.temperatureFields.highTempThreshold != null
            boolean viewModelTemperatureFieldsHighTempThresholdJavaLangObjectNull = false;



            // Each step of the chain is checked for null before it is dereferenced, so a missing
            // view model or missing fields ends the write-back quietly.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelTemperatureFields = viewModel.getTemperatureFields();

                viewModelTemperatureFieldsJavaLangObjectNull = (viewModelTemperatureFields) != (null);
                if (viewModelTemperatureFieldsJavaLangObjectNull) {


                    viewModelTemperatureFieldsHighTempThreshold = viewModelTemperatureFields.getHighTempThreshold();

                    viewModelTemperatureFieldsHighTempThresholdJavaLangObjectNull = (viewModelTemperatureFieldsHighTempThreshold) != (null);
                    if (viewModelTemperatureFieldsHighTempThresholdJavaLangObjectNull) {




                        // Setting the field fires the field's callback with local id 4, which sets
                        // bit 0x10 and reruns the 0x611 text binding. The framework's setText
                        // adapter skips text equal to what is already shown, so this round trip
                        // does not loop.
                        viewModelTemperatureFieldsHighTempThreshold.set(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Mirror of the high-threshold listener: it writes the low EditText's text into
     * temperatureFields.lowTempThreshold, and that write comes back through local field 2 and bit
     * 0x4.
     */
    private androidx.databinding.InverseBindingListener floodSensorAlertTempSummaryDialogLowTempEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // The same null chain applies as on the high side, ending at lowTempThreshold instead.
        @Override
        public void onChange() {
            // Inverse of viewModel.temperatureFields.lowTempThreshold
            //         is viewModel.temperatureFields.lowTempThreshold.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(floodSensorAlertTempSummaryDialogLowTempEditText);
            // localize variables for thread safety
            // viewModel
            com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.temperature.FloodSensorTemperatureFragmentViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.temperatureFields
            com.mivirel.orbitsmarthome.floodSensor.model.TemperatureThresholdFields viewModelTemperatureFields = null;
            // viewModel.temperatureFields.lowTempThreshold
            androidx.databinding.ObservableField<java.lang.String> viewModelTemperatureFieldsLowTempThreshold = null;
            // viewModel.temperatureFields != null
            boolean viewModelTemperatureFieldsJavaLangObjectNull = false;
            // viewModel.temperatureFields.lowTempThreshold != null
            boolean viewModelTemperatureFieldsLowTempThresholdJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelTemperatureFields = viewModel.getTemperatureFields();

                viewModelTemperatureFieldsJavaLangObjectNull = (viewModelTemperatureFields) != (null);
                if (viewModelTemperatureFieldsJavaLangObjectNull) {


                    viewModelTemperatureFieldsLowTempThreshold = viewModelTemperatureFields.getLowTempThreshold();

                    viewModelTemperatureFieldsLowTempThresholdJavaLangObjectNull = (viewModelTemperatureFieldsLowTempThreshold) != (null);
                    if (viewModelTemperatureFieldsLowTempThresholdJavaLangObjectNull) {




                        viewModelTemperatureFieldsLowTempThreshold.set(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    // end old vars for rebinding
    private OnTextChangedImpl1 lowTemperatureTextWatcher;
    /**
     * Both stubs are created lazily on the first bind with non-null fields and then reused; each
     * rebind retargets them through setValue rather than allocating new ones.
     */
    private OnTextChangedImpl highTemperatureTextWatcher;

    /**
     * Bits 0x1 to 0x20 match the six observed fields by local id, 0x40 is the next callback, 0x80
     * the activity view model, 0x200 the view model and 0x400 a full refresh. The initial -1 is
     * replaced when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    /**
     * Inflation path. mapBindings collects all 17 views, found through tags or through the
     * sViewsWithIds map, into an array that the private constructor unpacks.
     */
    public FragmentFloodSensorTemperatureBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentFloodSensorTemperatureBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 passed to the base class is the number of observable fields this binding can
        // register, matching local ids 0 to 5 in onFieldChange.
        super(bindingComponent, root, 6
            , (android.view.View) bindings[15]
            , (android.widget.TextView) bindings[3]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[5]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[16]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.Button) bindings[6]
            , (androidx.appcompat.widget.Toolbar) bindings[11]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            );
        // Clearing the binding tags keeps them from being mistaken for data later; the root
        // instead gets its tag from setRootTag so the binding can be looked up from the view.
        this.floodSensorAlertTempSummaryDialogHighTempDegree.setTag(null);
        this.floodSensorAlertTempSummaryDialogHighTempEditText.setTag(null);
        this.floodSensorAlertTempSummaryDialogLowTempDegree.setTag(null);
        this.floodSensorAlertTempSummaryDialogLowTempEditText.setTag(null);
        this.floodSensorRectangleImage.setTag(null);
        this.floodSensorTemperatureNextButton.setTag(null);
        this.scrollView = (androidx.core.widget.NestedScrollView) bindings[0];
        this.scrollView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new com.mivirel.orbitsmarthome.generated.callback.OnClickListener(this, 1);
        // Marks everything dirty so the first executeBindings fills every view, including the unit
        // labels and the click listener, which only the 0x400 bit refreshes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR: 0x400 alone already matches every mask checked
                // in executeBindings, so the other pending bits do not matter.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one from a field change not yet executed, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The numbers are the generated ids for nextCallback, activityViewModel, utilities and
        // viewModel. An id that this layout does not use returns false so the caller can tell that
        // nothing was bound.
        if (14 == variableId) {
            setNextCallback((com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback) variable);
        }
        else if (3 == variableId) {
            setActivityViewModel((com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel) variable);
        }
        else if (20 == variableId) {
            setUtilities((com.mivirel.orbitsmarthome.shared.Utilities) variable);
        }
        else if (21 == variableId) {
            setViewModel((com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.temperature.FloodSensorTemperatureFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setNextCallback(@Nullable com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback NextCallback) {
        // No mask in executeBindings tests 0x40. The click handler reads mNextCallback at click
        // time, so a new callback takes effect without any view being refreshed.
        this.mNextCallback = NextCallback;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setActivityViewModel(@Nullable com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel ActivityViewModel) {
        // Bit 0x80 only matches the 0x480 mask, so changing the activity view model rereads and
        // rebinds just the image.
        this.mActivityViewModel = ActivityViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setUtilities(@Nullable com.mivirel.orbitsmarthome.shared.Utilities Utilities) {
        // No dirty bit is set and no rebind is requested. The unit labels come from the static
        // Utilities.isImperial() and change only when a full 0x400 rebind runs.
        this.mUtilities = Utilities;
    }
    @Override
    public void setViewModel(@Nullable com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.temperature.FloodSensorTemperatureFragmentViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Example: a new view model sets 0x200. This matches 0x63f and every 0x6xx mask, so
            // all six fields are reread and re-registered, but the unit labels, click listener and
            // image (0x400 or 0x480 only) stay as they are.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change notification from a registered observable to the handler for its local
        // id. Returning true tells the base class to schedule a rebind; ids outside 0 to 5 are
        // ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTemperatureFields((com.mivirel.orbitsmarthome.floodSensor.model.TemperatureThresholdFields) object, fieldId);
            case 1 :
                return onChangeViewModelTemperatureFieldsHighTempError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelTemperatureFieldsLowTempThreshold((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelTemperatureFieldsTemperatureThresholdsValid((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelTemperatureFieldsHighTempThreshold((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelTemperatureFieldsLowTempError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTemperatureFields(com.mivirel.orbitsmarthome.floodSensor.model.TemperatureThresholdFields ViewModelTemperatureFields, int fieldId) {
        // fieldId 0 means the whole object changed. Change events for a single property of
        // TemperatureThresholdFields return false and mark nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTemperatureFieldsHighTempError(androidx.databinding.ObservableField<java.lang.Integer> ViewModelTemperatureFieldsHighTempError, int fieldId) {
        // The same pattern holds for each handler below. On a whole-object change, it sets the bit
        // for its local id: high error 0x2, low threshold 0x4, validity 0x8, high threshold 0x10
        // and low error 0x20.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTemperatureFieldsLowTempThreshold(androidx.databinding.ObservableField<java.lang.String> ViewModelTemperatureFieldsLowTempThreshold, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTemperatureFieldsTemperatureThresholdsValid(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelTemperatureFieldsTemperatureThresholdsValid, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTemperatureFieldsHighTempThreshold(androidx.databinding.ObservableField<java.lang.String> ViewModelTemperatureFieldsHighTempThreshold, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTemperatureFieldsLowTempError(androidx.databinding.ObservableField<java.lang.Integer> ViewModelTemperatureFieldsLowTempError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared inside the lock, so a change that arrives while views
        // are being updated sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<java.lang.Integer> viewModelTemperatureFieldsHighTempError = null;
        java.lang.String viewModelTemperatureFieldsLowDegreesValue = null;
        java.lang.Integer viewModelTemperatureFieldsHighTempErrorGet = null;
        java.lang.String viewModelTemperatureFieldsHighDegreesValue = null;
        com.mivirel.orbitsmarthome.floodSensor.model.TemperatureThresholdFields viewModelTemperatureFields = null;
        java.lang.String viewModelTemperatureFieldsLowTempThresholdGet = null;
        java.lang.String viewModelTemperatureFieldsHighTempThresholdGet = null;
        OnTextChangedImpl viewModelTemperatureFieldsOnHighTemperatureChangedAndroidxDatabindingObservableFieldJavaLangStringViewModelTemperatureFieldsHighTempThresholdGet = null;
        java.lang.String currentImage = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTemperatureFieldsHighTempThreshold = null;
        boolean viewModelTemperatureFieldsTemperatureThresholdsValidGetValue = false;
        java.lang.Integer viewModelTemperatureFieldsLowTempErrorGet = null;
        OnTextChangedImpl1 viewModelTemperatureFieldsOnLowTemperatureChangedAndroidxDatabindingObservableFieldJavaLangStringViewModelTemperatureFieldsLowTempThresholdGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTemperatureFieldsLowTempThreshold = null;
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel activityViewModel = mActivityViewModel;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelTemperatureFieldsTemperatureThresholdsValid = null;
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.temperature.FloodSensorTemperatureFragmentViewModel viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelTemperatureFieldsLowTempError = null;

        // The image is refreshed on a full rebind or when the activity view model changes. A null
        // activity view model leaves currentImage null, which is still passed to the image
        // adapter.
        if ((dirtyFlags & 0x480L) != 0) {

                if (activityViewModel != null) {
                    // read activityViewModel.currentImage
                    currentImage = activityViewModel.getCurrentImage();
                }
        }
        // Example: if isImperial() is true, both labels get the degrees_fahrenheit string, and
        // otherwise both get degrees_celsius. The resources come from the label views themselves.
        if ((dirtyFlags & 0x400L) != 0) {
                // read Utilities.isImperial()
                boolean utilitiesIsImperial = com.mivirel.orbitsmarthome.shared.Utilities.isImperial();
                if((dirtyFlags & 0x400L) != 0) {
                    // mark which unit branch was taken
                    if(utilitiesIsImperial) {
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x2000L;
                    }
                }


                // read Utilities.isImperial() ? @string/degrees_fahrenheit : @string/degrees_celsius
                viewModelTemperatureFieldsLowDegreesValue = ((utilitiesIsImperial) ? (floodSensorAlertTempSummaryDialogLowTempDegree.getResources().getString(R.string.degrees_fahrenheit)) : (floodSensorAlertTempSummaryDialogLowTempDegree.getResources().getString(R.string.degrees_celsius)));
                // read Utilities.isImperial() ? @string/degrees_fahrenheit : @string/degrees_celsius
                viewModelTemperatureFieldsHighDegreesValue = ((utilitiesIsImperial) ? (floodSensorAlertTempSummaryDialogHighTempDegree.getResources().getString(R.string.degrees_fahrenheit)) : (floodSensorAlertTempSummaryDialogHighTempDegree.getResources().getString(R.string.degrees_celsius)));
        }
        // 0x63f covers a full rebind, a new view model or any of the six field bits. Any of these
        // rereads temperatureFields, which stays null when the view model is null.
        if ((dirtyFlags & 0x63fL) != 0) {


                if (viewModel != null) {
                    // read viewModel.temperatureFields
                    viewModelTemperatureFields = viewModel.getTemperatureFields();
                }
                // Registering null drops the observer held under local id 0, so a binding whose
                // view model went away stops reacting to the old fields.
                updateRegistration(0, viewModelTemperatureFields);

                // Each sub-block below repeats the same steps for one field: fetch the observable,
                // register it under its local id, then read its value. For example, a
                // low-threshold change sets 0x4, which matches 0x63f and 0x605 but not 0x601, so
                // only the low text is reread and the watchers are not reattached.
                if ((dirtyFlags & 0x603L) != 0) {

                        if (viewModelTemperatureFields != null) {
                            // read viewModel.temperatureFields.highTempError
                            viewModelTemperatureFieldsHighTempError = viewModelTemperatureFields.getHighTempError();
                        }
                        updateRegistration(1, viewModelTemperatureFieldsHighTempError);

                        if (viewModelTemperatureFieldsHighTempError != null) {
                            // read viewModel.temperatureFields.highTempError.get()
                            viewModelTemperatureFieldsHighTempErrorGet = viewModelTemperatureFieldsHighTempError.get();
                        }
                }
                if ((dirtyFlags & 0x605L) != 0) {

                        if (viewModelTemperatureFields != null) {
                            // read viewModel.temperatureFields.lowTempThreshold
                            viewModelTemperatureFieldsLowTempThreshold = viewModelTemperatureFields.getLowTempThreshold();
                        }
                        updateRegistration(2, viewModelTemperatureFieldsLowTempThreshold);

                        if (viewModelTemperatureFieldsLowTempThreshold != null) {
                            // read viewModel.temperatureFields.lowTempThreshold.get()
                            viewModelTemperatureFieldsLowTempThresholdGet = viewModelTemperatureFieldsLowTempThreshold.get();
                        }
                }
                // The watchers depend only on the fields object, so they are rebuilt for a full
                // rebind, a new view model or a replaced fields object. With null fields both stay
                // null.
                if ((dirtyFlags & 0x601L) != 0) {

                        if (viewModelTemperatureFields != null) {
                            // read viewModel.temperatureFields::onHighTemperatureChanged
                            viewModelTemperatureFieldsOnHighTemperatureChangedAndroidxDatabindingObservableFieldJavaLangStringViewModelTemperatureFieldsHighTempThresholdGet = (((highTemperatureTextWatcher == null) ? (highTemperatureTextWatcher = new OnTextChangedImpl()) : highTemperatureTextWatcher)).setValue(viewModelTemperatureFields);
                            // read viewModel.temperatureFields::onLowTemperatureChanged
                            viewModelTemperatureFieldsOnLowTemperatureChangedAndroidxDatabindingObservableFieldJavaLangStringViewModelTemperatureFieldsLowTempThresholdGet = (((lowTemperatureTextWatcher == null) ? (lowTemperatureTextWatcher = new OnTextChangedImpl1()) : lowTemperatureTextWatcher)).setValue(viewModelTemperatureFields);
                        }
                }
                if ((dirtyFlags & 0x609L) != 0) {

                        if (viewModelTemperatureFields != null) {
                            // read viewModel.temperatureFields.temperatureThresholdsValid
                            viewModelTemperatureFieldsTemperatureThresholdsValid = viewModelTemperatureFields.getTemperatureThresholdsValid();
                        }
                        updateRegistration(3, viewModelTemperatureFieldsTemperatureThresholdsValid);

                        // A null observable or a null value unboxes to false, so the Next button
                        // is disabled until a valid flag is actually present.
                        viewModelTemperatureFieldsTemperatureThresholdsValidGetValue = ViewDataBinding.safeUnbox(viewModelTemperatureFieldsTemperatureThresholdsValid != null ? viewModelTemperatureFieldsTemperatureThresholdsValid.get() : null);
                }
                if ((dirtyFlags & 0x611L) != 0) {

                        if (viewModelTemperatureFields != null) {
                            // read viewModel.temperatureFields.highTempThreshold
                            viewModelTemperatureFieldsHighTempThreshold = viewModelTemperatureFields.getHighTempThreshold();
                        }
                        updateRegistration(4, viewModelTemperatureFieldsHighTempThreshold);

                        if (viewModelTemperatureFieldsHighTempThreshold != null) {
                            // read viewModel.temperatureFields.highTempThreshold.get()
                            viewModelTemperatureFieldsHighTempThresholdGet = viewModelTemperatureFieldsHighTempThreshold.get();
                        }
                }
                if ((dirtyFlags & 0x621L) != 0) {

                        if (viewModelTemperatureFields != null) {
                            // read viewModel.temperatureFields.lowTempError
                            viewModelTemperatureFieldsLowTempError = viewModelTemperatureFields.getLowTempError();
                        }
                        updateRegistration(5, viewModelTemperatureFieldsLowTempError);

                        if (viewModelTemperatureFieldsLowTempError != null) {
                            // read viewModel.temperatureFields.lowTempError.get()
                            viewModelTemperatureFieldsLowTempErrorGet = viewModelTemperatureFieldsLowTempError.get();
                        }
                }
        }
        // Only a full rebind resets the unit labels and attaches the click listener. The listener
        // object is final, so reattaching it is enough.
        if ((dirtyFlags & 0x400L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorAlertTempSummaryDialogHighTempDegree, viewModelTemperatureFieldsHighDegreesValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorAlertTempSummaryDialogLowTempDegree, viewModelTemperatureFieldsLowDegreesValue);
            this.floodSensorTemperatureNextButton.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0x611L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorAlertTempSummaryDialogHighTempEditText, viewModelTemperatureFieldsHighTempThresholdGet);
        }
        if ((dirtyFlags & 0x603L) != 0) {

            // The project's own adapter applies the error value to the EditText; a null value is
            // passed through when there are no fields.
            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.setError(this.floodSensorAlertTempSummaryDialogHighTempEditText, viewModelTemperatureFieldsHighTempErrorGet);
        }
        if ((dirtyFlags & 0x601L) != 0) {

            // One watcher per EditText combines the forwarding stub and the inverse listener. When
            // the stub is null, only the write-back to the view model remains active.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.floodSensorAlertTempSummaryDialogHighTempEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)viewModelTemperatureFieldsOnHighTemperatureChangedAndroidxDatabindingObservableFieldJavaLangStringViewModelTemperatureFieldsHighTempThresholdGet, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, floodSensorAlertTempSummaryDialogHighTempEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.floodSensorAlertTempSummaryDialogLowTempEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)viewModelTemperatureFieldsOnLowTemperatureChangedAndroidxDatabindingObservableFieldJavaLangStringViewModelTemperatureFieldsLowTempThresholdGet, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, floodSensorAlertTempSummaryDialogLowTempEditTextandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x605L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorAlertTempSummaryDialogLowTempEditText, viewModelTemperatureFieldsLowTempThresholdGet);
        }
        if ((dirtyFlags & 0x621L) != 0) {

            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.setError(this.floodSensorAlertTempSummaryDialogLowTempEditText, viewModelTemperatureFieldsLowTempErrorGet);
        }
        // The same currentImage computed under 0x480 is handed to the project's asset-image
        // adapter.
        if ((dirtyFlags & 0x480L) != 0) {

            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.bindOrbitAssetImage(this.floodSensorRectangleImage, currentImage);
        }
        if ((dirtyFlags & 0x609L) != 0) {

            this.floodSensorTemperatureNextButton.setEnabled(viewModelTemperatureFieldsTemperatureThresholdsValidGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is not checked, because the only callback created is the one with id 1 on the
        // Next button. The helper receives whatever mNextCallback holds at click time, possibly
        // null.
        com.mivirel.orbitsmarthome.floodSensor.global.FloodSensorButtonClickHelper.debounceNextClick(mNextCallback);
    }
    // Listener Stub Implementations
    public static class OnTextChangedImpl implements androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        private com.mivirel.orbitsmarthome.floodSensor.model.TemperatureThresholdFields value;
        /**
         * Returning null for null fields lets the caller pass no text-changed callback at all,
         * rather than a stub that would dereference null.
         */
        public OnTextChangedImpl setValue(com.mivirel.orbitsmarthome.floodSensor.model.TemperatureThresholdFields value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            // Forwards the text-changed arguments unchanged to the fields object last given to
            // setValue.
            this.value.onHighTemperatureChanged(arg0, arg1, arg2, arg3); }
    }
    public static class OnTextChangedImpl1 implements androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        private com.mivirel.orbitsmarthome.floodSensor.model.TemperatureThresholdFields value;
        /**
         * Same contract as the high-side stub: it keeps the fields object and returns null when it
         * is absent.
         */
        public OnTextChangedImpl1 setValue(com.mivirel.orbitsmarthome.floodSensor.model.TemperatureThresholdFields value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            // Forwards the text-changed arguments unchanged to the low-threshold handler on the
            // fields object.
            this.value.onLowTemperatureChanged(arg0, arg1, arg2, arg3); }
    }
}
