/*
 * Keeps the unprovisioned item views in step with a FloodSensorManualSelectionItemViewModel.
 * setViewModel and property changes reported by the model set dirty bits and request a rebind.
 * executeBindings later reads the device MAC address, selection state and display type and writes
 * them to the text views and checkbox. Checkbox clicks go through a callback object to
 * _internalCallbackOnClick, which forwards them to the model's onCheckboxClicked. The dirty flags
 * are shared by all these paths and guarded by synchronizing on this, so other threads can set
 * bits while a rebind snapshots and clears them.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivirel.orbitsmarthome.R;

public class ViewUnprovisionedItemBindingImpl extends ViewUnprovisionedItemBinding implements com.mivirel.orbitsmarthome.generated.callback.OnClickListener.Listener {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that carry IDs but receive no bound values take slots 4, 5 and 6 of the array
        // mapBindings fills; slots 0 to 3 hold the root and the three views this class updates.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.unprovisioned_device_type_prefix, 4);
        sViewsWithIds.put(R.id.unprovisioned_macAddress_prefix, 5);
        sViewsWithIds.put(R.id.unprovisioned_divider, 6);
    }
    /**
     * One listener, created in the constructor and attached to the checkbox on the first rebind;
     * it calls back into this object with source ID 1.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    // all bindings start out dirty
    private long mDirtyFlags = -1L;

    public ViewUnprovisionedItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a seven-slot array, which the private constructor then
        // unpacks into typed fields by slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ViewUnprovisionedItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: only slot 0, the view model, is ever observed.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags on the root and the three bound views once they have been mapped;
        // setRootTag then tags root for this binding.
        this.floodSensorManualSelectionConstraintLayout.setTag(null);
        this.unprovisionedCheckbox.setTag(null);
        this.unprovisionedMacAddress.setTag(null);
        this.unprovisionedType.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.mivirel.orbitsmarthome.generated.callback.OnClickListener(this, 1);
        // Marks the binding dirty and schedules the first executeBindings, which also attaches
        // mCallback3.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 1 rather than all bits; because executeBindings tests 0x3 for
                // values and 0x2 for the listener, this one bit is enough to run both blocks.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work to do; the read uses the same lock
            // as the writers.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any ID other than the view model's returns false, so a caller setting variables
        // generically can tell the value was not taken.
        boolean variableSet = true;
        // 21: viewModel variable id
        if (21 == variableId) {
            setViewModel((com.mivirel.orbitsmarthome.floodSensor.onBoarding.gettingStarted.viewModel.FloodSensorManualSelectionItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.mivirel.orbitsmarthome.floodSensor.onBoarding.gettingStarted.viewModel.FloodSensorManualSelectionItemViewModel ViewModel) {
        // Registers this binding on the new model under local field 0, so its later property
        // changes arrive in onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 0 alone refreshes the displayed values but leaves the click listener as it was.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that property 21 changed, then asks for a rebind.
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is registered, so any other ID returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.mivirel.orbitsmarthome.floodSensor.onBoarding.gettingStarted.viewModel.FloodSensorManualSelectionItemViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.mivirel.orbitsmarthome.floodSensor.onBoarding.gettingStarted.viewModel.FloodSensorManualSelectionItemViewModel ViewModel, int fieldId) {
        // 0: any property of the view model changed
        if (fieldId == 0) {
            // A change reported under any other property ID returns false and is ignored; only ID
            // 0 marks flag 0.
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
        synchronized(this) {
            // Snapshot and clear under the lock, so bits set during this pass are kept for the
            // next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelUnprovisionedDeviceMacAddress = null;
        int viewModelDisplayType = 0;
        boolean viewModelUnprovisionedDeviceIsSelected = false;
        // Read once into a local so that a concurrent setViewModel cannot switch models halfway
        // through this pass.
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.gettingStarted.viewModel.FloodSensorManualSelectionItemViewModel viewModel = mViewModel;
        com.mivirel.orbitsmarthome.model.OrbitBarcode viewModelUnprovisionedDevice = null;

        // 0x3 covers both flags, so setViewModel (0x1) and invalidateAll (0x2) both lead here.
        // With a null model or device, the defaults above stand: the checkbox is written
        // unchecked, the MAC text null and displayType 0.
        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.unprovisionedDevice
                    viewModelUnprovisionedDevice = viewModel.getUnprovisionedDevice();
                    // read viewModel.displayType
                    viewModelDisplayType = viewModel.getDisplayType();
                }


                // read viewModel.unprovisionedDevice.macAddress
                viewModelUnprovisionedDeviceMacAddress = (viewModelUnprovisionedDevice) == null ? null : viewModelUnprovisionedDevice.getMacAddress();
                // read viewModel.unprovisionedDevice.isSelected
                viewModelUnprovisionedDeviceIsSelected = (viewModelUnprovisionedDevice) == null ? false : viewModelUnprovisionedDevice.isSelected();
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.unprovisionedCheckbox, viewModelUnprovisionedDeviceIsSelected);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.unprovisionedMacAddress, viewModelUnprovisionedDeviceMacAddress);
            // displayType is an int passed to setText(int), so it is used as a string resource ID
            // rather than shown as a number.
            this.unprovisionedType.setText(viewModelDisplayType);
                }
        // Flag 1 is set only by invalidateAll, so the listener is attached on the first pass and
        // after later full invalidations, not on every model change.
        if ((dirtyFlags & 0x2L) != 0) {

            this.unprovisionedCheckbox.setOnClickListener(mCallback3);
        }
    }
    /**
     * sourceId is not checked because mCallback3 is the only callback this class creates.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // viewModel
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.gettingStarted.viewModel.FloodSensorManualSelectionItemViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // A click while no model is set does nothing; the checkbox's displayed state is written
        // from the model's isSelected during executeBindings.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.onCheckboxClicked();
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/

}
