/*
 * Binds one flood-sensor row in the signal-strength list: it shows the sensor's name, its location
 * and its signal reading as a number, and sets an icon from that reading. It uses one long of
 * dirty bits. Bit 0x1 is set when the view model is replaced or reports a change, and bit 0x4 by
 * invalidateAll. requestRebind then schedules executeBindings, which takes the bits and refreshes
 * only the views they cover. The view model is observed as local field 0, so its change notices
 * come back through onFieldChange.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.mivirel.orbitsmarthome.R;

public class ViewFloodSensorSignalStrengthItemBindingImpl extends ViewFloodSensorSignalStrengthItemBinding  {

    /**
     * Null because this layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The image view is found by its id and stored in slot 5 of the six-slot bindings array;
        // slots 0 to 4 are the views the layout tags for binding.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.signal_strength_flood_sensor_image, 5);
    }
    /**
     * Starts with every bit set, so a rebind before invalidateAll still counts as dirty.
     */
    private long mDirtyFlags = -1L;

    public ViewFloodSensorSignalStrengthItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a six-entry array with the layout's views; the private constructor
        // then casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ViewFloodSensorSignalStrengthItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields; only the view model, at index 0, is
        // observed.
        super(bindingComponent, root, 1
            , (ConstraintLayout) bindings[0]
            , (ImageView) bindings[3]
            , (TextView) bindings[4]
            , (ImageView) bindings[5]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        // Clears the binding tags from the mapped views, leaving the root's tag to setRootTag.
        this.floodSensorSignalStrengthConstraintLayout.setTag(null);
        this.floodSensorStrengthIcon.setTag(null);
        this.floodSensorStrengthValue.setTag(null);
        this.signalStrengthLocationPrefix.setTag(null);
        this.signalStrengthName.setTag(null);
        setRootTag(root);
        // Marks the bindings dirty so the first frame is filled in.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone triggers both blocks of executeBindings, because their masks 0x5 and
                // 0x4 both contain it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 20 is the utilities object and 21 is the view model; any other id returns
        // false so the caller knows it was not taken.
        if (20 == variableId) {
            setUtilities((com.mivirel.orbitsmarthome.shared.Utilities) variable);
        }
        else if (21 == variableId) {
            setViewModel((com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.signalStrength.viewModel.FloodSensorSignalStrengthItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUtilities(@Nullable com.mivirel.orbitsmarthome.shared.Utilities Utilities) {
        // Only stores the value; it sets no dirty bit and schedules no rebind.
        this.mUtilities = Utilities;
    }
    @Override
    public void setViewModel(@Nullable com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.signalStrength.viewModel.FloodSensorSignalStrengthItemViewModel ViewModel) {
        // Moves the change listener from the old view model to the new one, and stops observing
        // when null is passed.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.signalStrength.viewModel.FloodSensorSignalStrengthItemViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.signalStrength.viewModel.FloodSensorSignalStrengthItemViewModel ViewModel, int fieldId) {
        // Only field id 0 marks the row dirty; any other property id returns false and causes no
        // rebind.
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
        synchronized(this) {
            // Copying and clearing under the lock means a change during binding sets new bits and
            // queues another pass, instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.signalStrength.viewModel.FloodSensorSignalStrengthItemViewModel viewModel = mViewModel;
        java.lang.String viewModelFloodSensorRssiJavaLangString = null;
        com.mivirel.orbitsmarthome.model.OrbitBarcode viewModelFloodSensor = null;
        java.lang.String viewModelFloodSensorNameJavaLangString = null;
        int viewModelFloodSensorRssi = 0;
        java.lang.String viewModelFloodSensorLocationJavaLangString = null;
        boolean utilitiesIsAlpha = false;
        int viewModelFloodSensorStrengthValueAndroidViewVisibilityViewGONE = 0;

        // 0x5 covers a view-model change (0x1) and a full invalidate (0x4).
        if ((dirtyFlags & 0x5L) != 0) {



                if (viewModel != null) {
                    // read viewModel.floodSensor
                    viewModelFloodSensor = viewModel.getFloodSensor();
                }


                // With no view model or no sensor, rssi stays 0 and name and location stay null,
                // so the row shows "0" and empty text.
                if (viewModelFloodSensor != null) {
                    // read viewModel.floodSensor.rssi
                    viewModelFloodSensorRssi = viewModelFloodSensor.getRssi();
                    // read viewModel.floodSensor.name
                    viewModelFloodSensorNameJavaLangString = viewModelFloodSensor.getName();
                    // read viewModel.floodSensor.location
                    viewModelFloodSensorLocationJavaLangString = viewModelFloodSensor.getLocation();
                }


                // read String.valueOf(viewModel.floodSensor.rssi)
                viewModelFloodSensorRssiJavaLangString = java.lang.String.valueOf(viewModelFloodSensorRssi);
        }
        if ((dirtyFlags & 0x4L) != 0) {



                // read Utilities.isAlpha()
                utilitiesIsAlpha = com.mivirel.orbitsmarthome.shared.Utilities.isAlpha();
            if((dirtyFlags & 0x4L) != 0) {
                if(utilitiesIsAlpha) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read Utilities.isAlpha() ? View.VISIBLE : View.GONE
                viewModelFloodSensorStrengthValueAndroidViewVisibilityViewGONE = ((utilitiesIsAlpha) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The icon is picked from the raw integer rssi, while the value view gets its text
            // form.
            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.bindWifiImageSrc(this.floodSensorStrengthIcon, viewModelFloodSensorRssi);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorStrengthValue, viewModelFloodSensorRssiJavaLangString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.signalStrengthLocationPrefix, viewModelFloodSensorLocationJavaLangString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.signalStrengthName, viewModelFloodSensorNameJavaLangString);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Applied only on a full invalidate, so a later view-model change leaves the
            // visibility as it is.
            this.floodSensorStrengthValue.setVisibility(viewModelFloodSensorStrengthValueAndroidViewVisibilityViewGONE);
        }
    }
}
