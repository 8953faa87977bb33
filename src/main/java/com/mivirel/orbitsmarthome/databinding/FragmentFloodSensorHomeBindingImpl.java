/*
 * Concrete binding for the home layout that copies the bound FloodSensorLocation's name into the
 * locationName text view. mapBindings fills three slots: 0 is the root ConstraintLayout, 1 the
 * tagged locationName, and 2 the RecyclerView found through sViewsWithIds. Setting the location or
 * calling invalidateAll sets dirty bits and requests a rebind, and executeBindings rewrites the
 * text when either bit is set.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.mivirel.orbitsmarthome.R;

public class FragmentFloodSensorHomeBindingImpl extends FragmentFloodSensorHomeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.flood_sensor_home_rv, 2);
    }

    public FragmentFloodSensorHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the slot count read by the private constructor, indexes 0 to 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentFloodSensorHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        this.floodSensorLocationConstraintLayout.setTag(null);
        this.locationName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 makes sure the first pass writes the text even if no location was ever
                // set.
                mDirtyFlags = 0x2L;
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
        // 2 is this binding's id for floodSensorLocation. Other ids return false.
        if (2 == variableId) {
            setFloodSensorLocation((com.mivirel.orbitsmarthome.floodSensor.model.FloodSensorLocation) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFloodSensorLocation(@Nullable com.mivirel.orbitsmarthome.floodSensor.model.FloodSensorLocation FloodSensorLocation) {
        this.mFloodSensorLocation = FloodSensorLocation;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id 2 as setVariable, so property listeners see the change.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.mivirel.orbitsmarthome.floodSensor.model.FloodSensorLocation floodSensorLocation = mFloodSensorLocation;
        java.lang.String floodSensorLocationLocationName = null;

        // Mask 0x3 covers both the location bit and the invalidate bit. Right after construction
        // the flags are 0x2 and the location is null, so the text is set to null.
        if ((dirtyFlags & 0x3L) != 0) {
                // A null location leaves the name null instead of throwing.
                if (floodSensorLocation != null) {
                    // read floodSensorLocation.locationName
                    floodSensorLocationLocationName = floodSensorLocation.getLocationName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Uses the same mask as the read above, so the text is written only in the pass that
            // read a name.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationName, floodSensorLocationLocationName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): floodSensorLocation
        flag 1 (0x2L): null
    flag mapping end*/
}
