/*
 * Binds the flood sensor location screen's views to a view model, a spinner callback and a
 * next-step callback. Each setter stores its value, sets a dirty bit and requests a rebind. The
 * data binding library later calls executeBindings, which takes and clears the bits under a lock
 * and refreshes only the views whose masks match. The room spinner and picture come from the view
 * model, and the spinner's item-selected handler comes from the spinner callback. The next button
 * uses one click listener that reads the next-step callback when the click happens.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivirel.orbitsmarthome.R;

public class FragmentFloodSensorLocationBindingImpl extends FragmentFloodSensorLocationBinding implements com.mivirel.orbitsmarthome.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with no binding expression get slots 4 to 8 in the array built by mapBindings.
        // Slots 0 to 3 hold the root layout, image, spinner and button, which the private
        // constructor reads at those indices.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.flood_sensor_location_vertical_left, 4);
        sViewsWithIds.put(R.id.flood_sensor_location_vertical_right, 5);
        sViewsWithIds.put(R.id.flood_sensor_location_horizontal_bottom, 6);
        sViewsWithIds.put(R.id.flood_sensor_location_toolbar, 7);
        sViewsWithIds.put(R.id.flood_sensor_location_instructions, 8);
    }
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback12;

    public FragmentFloodSensorLocationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots cover indices 0 through 8, matching the highest index in sViewsWithIds and
        // the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentFloodSensorLocationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable object is watched, which is why onFieldChange
        // returns false.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.Button) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (android.widget.ImageView) bindings[1]
            );
        // Clears the tags that mapping read from the four bound views; setRootTag then ties the
        // root view to this binding.
        this.floodSensorLocationInput.setTag(null);
        this.floodSensorLocationLayout.setTag(null);
        this.floodSensorLocationNextButton.setTag(null);
        this.floodSensorRectangleImage.setTag(null);
        setRootTag(root);
        // listeners
        mCallback12 = new com.mivirel.orbitsmarthome.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 alone forces a full pass, because every mask in executeBindings includes
                // it: 0x8 & 0xa, 0x8 & 0xc and 0x8 & 0x8 are all nonzero.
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
        // Any id not handled returns false. Each id is the same one its setter passes to
        // notifyPropertyChanged.
        if (14 == variableId) {
            setNextCallback((com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback) variable);
        }
        else if (3 == variableId) {
            setActivityViewModel((com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel) variable);
        }
        else if (19 == variableId) {
            setSpinnerCallback((com.mivirel.orbitsmarthome.floodSensor.callback.SpinnerCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setNextCallback(@Nullable com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback NextCallback) {
        this.mNextCallback = NextCallback;
        synchronized(this) {
            // Bit 0x1 is in none of the masks in executeBindings, so this rebind changes no view.
            // The new callback still takes effect because the click handler reads mNextCallback at
            // click time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setActivityViewModel(@Nullable com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel ActivityViewModel) {
        this.mActivityViewModel = ActivityViewModel;
        synchronized(this) {
            // Example: with only 0x2 set, 0x2 & 0xa is nonzero and 0x2 & 0xc is zero. The spinner
            // adapter and image are rebound, and the item-selected listener is left alone.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setSpinnerCallback(@Nullable com.mivirel.orbitsmarthome.floodSensor.callback.SpinnerCallback SpinnerCallback) {
        this.mSpinnerCallback = SpinnerCallback;
        synchronized(this) {
            // Bit 0x4 matches only the 0xc mask, so a new spinner callback reinstalls the
            // item-selected listener and nothing else.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The setters lock on the same object, so a setter running during this pass sets its bit
        // for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback nextCallback = mNextCallback;
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel activityViewModel = mActivityViewModel;
        com.mivirel.orbitsmarthome.floodSensor.callback.SpinnerCallback spinnerCallback = mSpinnerCallback;
        java.lang.String currentImage = null;
        android.widget.ArrayAdapter<java.lang.String> roomAdapter = null;

        if ((dirtyFlags & 0xaL) != 0) {



                // With a null view model, roomAdapter and currentImage stay null, and those nulls
                // are still passed to the binding adapters below.
                if (activityViewModel != null) {
                    // read activityViewModel.spinnerRoomLocationsAdapter
                    roomAdapter = activityViewModel.getSpinnerRoomLocationsAdapter();
                    // read activityViewModel.currentImage
                    currentImage = activityViewModel.getCurrentImage();
                }
        }
        if ((dirtyFlags & 0xaL) != 0) {

            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.bindSpinnerAdapter(this.floodSensorLocationInput, roomAdapter);
            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.bindOrbitAssetImage(this.floodSensorRectangleImage, currentImage);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.setItemSelectedListener(this.floodSensorLocationInput, spinnerCallback);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // This runs only on full passes; the listener object never changes, only the callback
            // it forwards to.
            this.floodSensorLocationNextButton.setOnClickListener(mCallback12);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback nextCallback = mNextCallback;

        // Reading the field once into a local fixes which callback gets this click, even if a
        // setter runs at the same time. The value is null if no callback was set.
        com.mivirel.orbitsmarthome.floodSensor.global.FloodSensorButtonClickHelper.debounceNextClick(nextCallback);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): nextCallback
        flag 1 (0x2L): activityViewModel
        flag 2 (0x4L): spinnerCallback
        flag 3 (0x8L): null
    flag mapping end*/
}
