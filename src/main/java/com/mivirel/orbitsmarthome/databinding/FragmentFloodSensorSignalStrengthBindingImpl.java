/*
 * Keeps the signal-strength screen in step with its view model by tracking changes as bits in
 * mDirtyFlags and writing only the views those bits cover. The constructor maps eight view slots,
 * creates one click listener and calls invalidateAll, so the first executeBindings pass writes
 * everything. Setters and the observed sensorCount field OR in bits and request a rebind.
 * executeBindings takes and clears the bits under the lock, then updates the instruction text, the
 * next button's enabled state, the RecyclerView adapter and, on a full pass, the click listener.
 * Clicks reach _internalCallbackOnClick, which hands the current callback to a debounce helper.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.generated.callback.OnClickListener;

public class FragmentFloodSensorSignalStrengthBindingImpl extends FragmentFloodSensorSignalStrengthBinding implements OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by id fill slots 4 to 7. Slots 0 to 3 are filled from the views' tags, which
        // the constructor then clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.flood_sensor_signal_strength_vertical_left, 4);
        sViewsWithIds.put(R.id.flood_sensor_signal_strength_vertical_right, 5);
        sViewsWithIds.put(R.id.flood_sensor_signal_strength_horizontal_bottom, 6);
        sViewsWithIds.put(R.id.flood_sensor_signal_strength_toolbar, 7);
    }
    /**
     * A single listener for the next button, created with source id 1.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback4;

    public FragmentFloodSensorSignalStrengthBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the size of the bindings array, matching indices 0 to 7 read in the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentFloodSensorSignalStrengthBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the sensorCount ObservableField, which executeBindings registers at
        // index 0.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.Button) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            );
        this.floodSensorSignalStrengthInstructions.setTag(null);
        this.floodSensorSignalStrengthLayout.setTag(null);
        this.floodSensorSignalStrengthNextButton.setTag(null);
        this.floodSensorSignalStrengthRv.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of ORing is enough, because 0x8 is in every branch mask in
                // executeBindings (0xd, 0xc and 0x8), so it forces a full pass.
                mDirtyFlags = 0x8L;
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
        if (6 == variableId) {
            setCallback((com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback) variable);
        }
        else if (21 == variableId) {
            setViewModel((com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.signalStrength.viewModel.FloodSensorSignalStrengthViewModel) variable);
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
            // Bit 0x2 matches no mask in executeBindings, so a new callback writes no view. The
            // click handler reads mCallback when the click happens.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.signalStrength.viewModel.FloodSensorSignalStrengthViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 lies in both 0xd and 0xc, so a new view model recomputes the text, the
            // adapter and the button state.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSensorCount((androidx.databinding.ObservableField<Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelSensorCount(androidx.databinding.ObservableField<Integer> ViewModelSensorCount, int fieldId) {
        // ObservableField.set notifies with field id 0, so a new count sets bit 0x1, and returning
        // true asks for a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears in one locked step, so bits a setter sets during this pass stay for
        // the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback Callback = mCallback;
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.signalStrength.viewModel.FloodSensorSignalStrengthViewModel viewModel = mViewModel;
        java.lang.Integer viewModelSensorCountGet = null;
        java.lang.String floodSensorSignalStrengthInstructionsViewModelSensorCountInt0 = null;
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.signalStrength.adapter.FloodSensorSignalStrengthAdapter viewModelAdapter = null;
        boolean viewModelSetValid = false;
        androidx.databinding.ObservableField<Integer> viewModelSensorCount = null;

        if ((dirtyFlags & 0xdL) != 0) {



            if (viewModel != null) {
                // read viewModel.sensorCount
                viewModelSensorCount = viewModel.getSensorCount();
            }
            // Moves listening to the current view model's sensorCount, or stops listening when it
            // is null, so a replaced view model no longer triggers rebinds.
            updateRegistration(0, viewModelSensorCount);


            if (viewModelSensorCount != null) {
                // read viewModel.sensorCount.get()
                viewModelSensorCountGet = viewModelSensorCount.get();
            }


            // safeUnbox turns a null count into 0, so with no view model the plural form for 0 is
            // chosen. A count of 3 picks the form the locale uses for 3.
            floodSensorSignalStrengthInstructionsViewModelSensorCountInt0 = floodSensorSignalStrengthInstructions.getResources().getQuantityString(R.plurals.flood_sensor_signal_strength_instructions, androidx.databinding.ViewDataBinding.safeUnbox(viewModelSensorCountGet));
        }
        // 0xc leaves out 0x1, so a count change alone does not re-read setValid(). A different
        // setValid() result shows only after the view model is set again or all bindings are
        // invalidated.
        if ((dirtyFlags & 0xcL) != 0) {



                // With a null view model, the adapter stays null and viewModelSetValid stays
                // false, which leaves the next button disabled.
                if (viewModel != null) {
                    // read viewModel.adapter
                    viewModelAdapter = viewModel.getAdapter();

                    // read viewModel.setValid()
                    viewModelSetValid = viewModel.setValid();
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorSignalStrengthInstructions, floodSensorSignalStrengthInstructionsViewModelSensorCountInt0);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.floodSensorSignalStrengthNextButton.setEnabled(viewModelSetValid);
            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.bindAdapter(this.floodSensorSignalStrengthRv, viewModelAdapter);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            this.floodSensorSignalStrengthNextButton.setOnClickListener(mCallback4);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is not checked because only the next button uses this listener. mCallback is
        // read at click time, so the latest callback is passed, even if it is null.
        com.mivirel.orbitsmarthome.floodSensor.global.FloodSensorButtonClickHelper.debounceNextClick(mCallback);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.sensorCount
        flag 1 (0x2L): Callback
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
