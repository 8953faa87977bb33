/*
 * Concrete binding for the getting-started layout: it fills the base class view fields and sends
 * Next button clicks to the onboarding callback. mapBindings fills an 11-slot array, where slot 0
 * is the root ConstraintLayout, slot 1 the Next button, and slots 2 to 10 come from the
 * sViewsWithIds table. Setters and invalidateAll set bits in mDirtyFlags and request a rebind, and
 * executeBindings clears the bits and applies only the work those bits call for. Clicks pass
 * through mCallback11, which calls _internalCallbackOnClick.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.mivirel.orbitsmarthome.R;

public class FragmentFloodSensorGettingStartedBindingImpl extends FragmentFloodSensorGettingStartedBinding implements com.mivirel.orbitsmarthome.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each value is a slot in the bindings array read by the private constructor. For example,
        // the toolbar id maps to slot 5, which is cast to Toolbar.
        sViewsWithIds.put(R.id.flood_sensor_getting_started_vertical_left, 2);
        sViewsWithIds.put(R.id.flood_sensor_getting_started_vertical_right, 3);
        sViewsWithIds.put(R.id.flood_sensor_getting_started_horizontal_bottom, 4);
        sViewsWithIds.put(R.id.flood_sensor_getting_started_toolbar, 5);
        sViewsWithIds.put(R.id.flood_sensor_demo_bridge_image, 6);
        sViewsWithIds.put(R.id.flood_sensor_getting_started_title, 7);
        sViewsWithIds.put(R.id.flood_sensor_getting_started__sub_title, 8);
        sViewsWithIds.put(R.id.flood_sensor_getting_started__one, 9);
        sViewsWithIds.put(R.id.flood_sensor_getting_started__two, 10);
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback11;

    public FragmentFloodSensorGettingStartedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 11 must cover every slot the private constructor reads, indexes 0 to 10.
        // sIncludes is null, so no included layouts are mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentFloodSensorGettingStartedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.Button) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (androidx.appcompat.widget.Toolbar) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            );
        // Clears the tags used to locate these two views. setRootTag stores this binding on the
        // root so later lookups from the root return this binding.
        this.floodSensorGettingStartedLayout.setTag(null);
        this.floodSensorGettingStartedNextButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback11 = new com.mivirel.orbitsmarthome.generated.callback.OnClickListener(this, 1);
        // mCallback11 is assigned just before this call, so the first executeBindings, which
        // attaches it, never sees null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 1 is set, and executeBindings uses it to attach the click listener.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work, including the all-ones starting
            // value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 13 is this binding's id for gettingStartedCallback. Any other id returns false, which
        // signals that the variable does not belong to this layout.
        if (13 == variableId) {
            setGettingStartedCallback((com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setGettingStartedCallback(@Nullable com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback GettingStartedCallback) {
        this.mGettingStartedCallback = GettingStartedCallback;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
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
            // The flags are read and cleared under the lock, so a setter that runs meanwhile sets
            // fresh bits for the next pass and no change is lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback gettingStartedCallback = mGettingStartedCallback;

        // The listener is attached only when bit 0x2 is set. A callback change alone (0x1) skips
        // this step, because the same listener reads the current callback on each click.
        if ((dirtyFlags & 0x2L) != 0) {
            this.floodSensorGettingStartedNextButton.setOnClickListener(mCallback11);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback gettingStartedCallback = mGettingStartedCallback;

        // The field is copied to a local first so a single click uses one value even if the setter
        // runs at the same time. That value may be null.
        com.mivirel.orbitsmarthome.floodSensor.global.FloodSensorButtonClickHelper.debounceNextClick(gettingStartedCallback);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): gettingStartedCallback
        flag 1 (0x2L): null
    flag mapping end*/
}
