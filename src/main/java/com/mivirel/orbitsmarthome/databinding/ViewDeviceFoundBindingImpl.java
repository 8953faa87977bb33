/*
 * Binds one found-device row of the QR-code device list to a
 * FloodSensorDetectQRCodeDeviceItemViewModel through androidx data binding. A new view model or a
 * change it reports sets bit 0x1 in mDirtyFlags, and invalidateAll sets bit 0x2; either one asks
 * for a rebind. executeBindings then takes the flags and clears them. If either bit was set, it
 * reads the device and display type from the view model and writes checkbox visibility, MAC
 * address text and type text to the views. Every read and write of mDirtyFlags happens while
 * holding the lock on this.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.mivirel.orbitsmarthome.R;

public class ViewDeviceFoundBindingImpl extends ViewDeviceFoundBinding {

    /**
     * sIncludes is null because the layout has no included layouts. sViewsWithIds maps three views
     * that have ids but receive no bound values to their slots, 4, 5 and 6. Those slots must match
     * the indices the private constructor reads from the bindings array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.unprovisioned_device_type_prefix, 4);
        sViewsWithIds.put(R.id.unprovisioned_macAddress_prefix, 5);
        sViewsWithIds.put(R.id.unprovisioned_divider, 6);
    }

    /**
     * mapBindings walks root and fills a 7-slot array, indices 0 to 6, which the private
     * constructor then hands to the superclass.
     */
    public ViewDeviceFoundBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ViewDeviceFoundBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 gives one observable slot. setViewModel registers the view
        // model in slot 0, which is that slot.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.airbnb.lottie.LottieAnimationView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags of the root and of the three views that take bound values. setRootTag
        // then attaches this binding to root.
        this.floodSensorManualSelectionConstraintLayout.setTag(null);
        this.unprovisionedCheckbox.setTag(null);
        this.unprovisionedMacAddress.setTag(null);
        this.unprovisionedType.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings writes all three views even if no
        // view model has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, so any pending 0x1 bit is replaced. Nothing is lost,
                // because executeBindings treats 0x1 and 0x2 the same through its 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work whenever any flag bit has not yet been taken by
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (21 == variableId) {
            setViewModel((com.mivirel.orbitsmarthome.floodSensor.onBoarding.detectQRCodeDevices.FloodSensorDetectQRCodeDeviceItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.mivirel.orbitsmarthome.floodSensor.onBoarding.detectQRCodeDevices.FloodSensorDetectQRCodeDeviceItemViewModel ViewModel) {
        // Registering in slot 0 before storing the field subscribes this binding to the view
        // model's change notifications, and those arrive later as onFieldChange(0, ...).
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that variable 21 changed. requestRebind then schedules
        // executeBindings.
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered, so any other localFieldId returns false and causes no
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.mivirel.orbitsmarthome.floodSensor.onBoarding.detectQRCodeDevices.FloodSensorDetectQRCodeDeviceItemViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.mivirel.orbitsmarthome.floodSensor.onBoarding.detectQRCodeDevices.FloodSensorDetectQRCodeDeviceItemViewModel ViewModel, int fieldId) {
        // Only fieldId 0 marks the row dirty. A change reported with any other field id returns
        // false and leaves the views as they are.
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
        // The flags are copied and cleared under the lock. A change that arrives while binding is
        // in progress sets fresh bits and asks for another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelUnprovisionedDeviceMacAddress = null;
        boolean viewModelUnprovisionedDeviceIsSelected = false;
        com.mivirel.orbitsmarthome.model.OrbitBarcode viewModelUnprovisionedDevice = null;
        int viewModelUnprovisionedDeviceIsSelectedViewINVISIBLEViewVISIBLE = 0;
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.detectQRCodeDevices.FloodSensorDetectQRCodeDeviceItemViewModel viewModel = mViewModel;
        int viewModelDisplayType = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null view model the defaults stay in place: null MAC text, not selected,
                // and display type 0.
                if (viewModel != null) {
                    // read viewModel.unprovisionedDevice
                    viewModelUnprovisionedDevice = viewModel.getUnprovisionedDevice();
                    // read viewModel.displayType
                    viewModelDisplayType = viewModel.getDisplayType();
                }


                // A null device leaves the MAC text null and the selection false, so the checkbox
                // shows as VISIBLE (0).
                if (viewModelUnprovisionedDevice != null) {
                    // read viewModel.unprovisionedDevice.macAddress
                    viewModelUnprovisionedDeviceMacAddress = viewModelUnprovisionedDevice.getMacAddress();
                    // read viewModel.unprovisionedDevice.isSelected()
                    viewModelUnprovisionedDeviceIsSelected = viewModelUnprovisionedDevice.isSelected();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelUnprovisionedDeviceIsSelected) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read viewModel.unprovisionedDevice.isSelected() ? View.INVISIBLE : View.VISIBLE
                viewModelUnprovisionedDeviceIsSelectedViewINVISIBLEViewVISIBLE = ((viewModelUnprovisionedDeviceIsSelected) ? (4) : (0));
        }
        // All three views are written together whenever either the view model bit or the
        // invalidate bit was set.
        if ((dirtyFlags & 0x3L) != 0) {

            this.unprovisionedCheckbox.setVisibility(viewModelUnprovisionedDeviceIsSelectedViewINVISIBLEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.unprovisionedMacAddress, viewModelUnprovisionedDeviceMacAddress);
            // displayType is an int passed to TextView.setText(int), so it is used as a string
            // resource id, not as literal text.
            this.unprovisionedType.setText(viewModelDisplayType);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
        flag 2 (0x4L): viewModel.unprovisionedDevice.isSelected() is false
        flag 3 (0x8L): viewModel.unprovisionedDevice.isSelected() is true
    flag mapping end*/
}
