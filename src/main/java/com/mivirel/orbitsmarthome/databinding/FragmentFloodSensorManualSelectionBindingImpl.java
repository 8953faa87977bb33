/*
 * Binds the manual selection screen to its view model and next-step callback, and watches two
 * observable fields of the view model: the selected count and a validity flag. Setters and
 * observable changes only set dirty bits and request a rebind. executeBindings later snapshots and
 * clears the bits, then updates the count text, the next button's enabled state and the list
 * adapter according to which bits are set. Each pass that reads an observable re-registers its
 * slot, so the watched fields follow the current view model. The next button's click reads the
 * callback when it happens.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivirel.orbitsmarthome.R;

public class FragmentFloodSensorManualSelectionBindingImpl extends FragmentFloodSensorManualSelectionBinding implements com.mivirel.orbitsmarthome.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Views with no binding expression take slots 4 to 9. Slots 0 to 3 are the root layout,
        // count text, list and button, read by index in the constructor.
        sViewsWithIds.put(R.id.flood_sensor_manual_selection_vertical_left, 4);
        sViewsWithIds.put(R.id.flood_sensor_manual_selection_vertical_right, 5);
        sViewsWithIds.put(R.id.flood_sensor_manual_selection_horizontal_bottom, 6);
        sViewsWithIds.put(R.id.flood_sensor_manual_selection_toolbar, 7);
        sViewsWithIds.put(R.id.flood_sensor_manual_selection_instructions, 8);
        sViewsWithIds.put(R.id.flood_sensor_manual_selection_loadings, 9);
    }
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback25;

    public FragmentFloodSensorManualSelectionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots cover indices 0 through 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentFloodSensorManualSelectionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: slot 0 watches viewModel.selectedCount and slot 1 watches
        // viewModel.isValid, matching the updateRegistration calls and the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[9]
            , (android.widget.Button) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            );
        this.floodSensorManualSelectionCount.setTag(null);
        this.floodSensorManualSelectionLayout.setTag(null);
        this.floodSensorManualSelectionNextButton.setTag(null);
        this.floodSensorManualSelectionRv.setTag(null);
        setRootTag(root);
        // listeners
        mCallback25 = new com.mivirel.orbitsmarthome.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 is part of every mask in executeBindings (0x1b, 0x19, 0x1a, 0x18 and
                // 0x10), so setting it alone forces a full pass.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false. Each id matches the one its setter passes to
        // notifyPropertyChanged.
        if (6 == variableId) {
            setCallback((com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback) variable);
        }
        else if (21 == variableId) {
            setViewModel((com.mivirel.orbitsmarthome.floodSensor.onBoarding.gettingStarted.viewModel.FloodSensorManualSelectionViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCallback(@Nullable com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            // Bit 0x4 is in no mask in executeBindings, so this rebind changes no view. The click
            // handler reads mCallback itself when a click arrives.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.mivirel.orbitsmarthome.floodSensor.onBoarding.gettingStarted.viewModel.FloodSensorManualSelectionViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 is in masks 0x19, 0x1a and 0x18 but not 0x10. A new view model therefore
            // re-reads both observables and the adapter without touching the click listener or the
            // visibility.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The library calls this when a registered observable reports a change. localFieldId is
        // the slot given to updateRegistration, and returning true makes the library schedule a
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSelectedCount((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelIsValid((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelSelectedCount(androidx.databinding.ObservableField<java.lang.Integer> ViewModelSelectedCount, int fieldId) {
        // Only field id 0 marks the count dirty; any other id returns false and requests no
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsValid(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsValid, int fieldId) {
        // Same rule as for the count: only field id 0 sets the validity bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The setters and change handlers lock on the same object, so a change that lands
            // mid-pass stays set for the next pass.
            mDirtyFlags = 0;
        }
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback callback = mCallback;
        java.lang.String viewModelSelectedCountJavaLangObjectNullStringViewModelSelectedCount = null;
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.gettingStarted.viewModel.FloodSensorManualSelectionViewModel viewModel = mViewModel;
        java.lang.Integer viewModelSelectedCountJavaLangObjectNull = null;
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.gettingStarted.adapter.FloodSensorManualSelectionAdapter viewModelAdapter = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelSelectedCount = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelIsValid1 = null;
        boolean viewModelIsValidViewModelIsValid0 = false;
        java.lang.Boolean viewModelIsValidGetValue1 = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsValidGet = false;

        // Example: when only selectedCount changes, the flags are 0x1. 0x1 & 0x1b and 0x1 & 0x19
        // are nonzero, while 0x1 & 0x1a and 0x1 & 0x18 are zero, so only the count text is
        // recomputed and set.
        if ((dirtyFlags & 0x1bL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.selectedCount
                        viewModelSelectedCount = viewModel.getSelectedCount();
                    }
                    // This runs even when viewModel is null. Registering null in slot 0 stops
                    // watching the old field, and registering a new field moves the listener onto
                    // it.
                    updateRegistration(0, viewModelSelectedCount);


                    if (viewModelSelectedCount != null) {
                        // read viewModel.selectedCount.get()
                        viewModelSelectedCountJavaLangObjectNull = viewModelSelectedCount.get();
                    }


                    // read String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(viewModel.selectedCount.get()))
                    viewModelSelectedCountJavaLangObjectNullStringViewModelSelectedCount = java.lang.String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(viewModelSelectedCountJavaLangObjectNull));
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isValid
                        viewModelIsValid1 = viewModel.isValid();
                    }
                    updateRegistration(1, viewModelIsValid1);


                    if (viewModelIsValid1 != null) {
                        // read viewModel.isValid.get()
                        viewModelIsValidGetValue1 = viewModelIsValid1.get();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isValid.get())
                    androidxDatabindingViewDataBindingSafeUnboxViewModelIsValidGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsValidGetValue1);
                    viewModelIsValidViewModelIsValid0 = androidxDatabindingViewDataBindingSafeUnboxViewModelIsValidGet;
            }
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // With a null view model, viewModelAdapter stays null and is passed as null to
            // bindAdapter below.
            if (viewModel != null) {
                // read viewModel.adapter
                viewModelAdapter = viewModel.getAdapter();
            }
        }

        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorManualSelectionCount, viewModelSelectedCountJavaLangObjectNullStringViewModelSelectedCount);
        }
        // This runs only on full passes. The count view is hidden with a constant, and no branch
        // here changes its visibility again, though its text keeps updating under mask 0x19.
        if ((dirtyFlags & 0x10L) != 0) {

            this.floodSensorManualSelectionCount.setVisibility(android.view.View.GONE);
            // The listener is created once in the constructor, so attaching it on full passes is
            // enough.
            this.floodSensorManualSelectionNextButton.setOnClickListener(mCallback25);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            this.floodSensorManualSelectionNextButton.setEnabled(viewModelIsValidViewModelIsValid0);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.bindAdapter(this.floodSensorManualSelectionRv, viewModelAdapter);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback callback = mCallback;

        // The local copy fixes which callback receives this click, even if setCallback runs at the
        // same time. The value is null if no callback was set.
        com.mivirel.orbitsmarthome.floodSensor.global.FloodSensorButtonClickHelper.debounceNextClick(callback);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.selectedCount
        flag 1 (0x2L): viewModel.isValid
        flag 2 (0x4L): callback
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
