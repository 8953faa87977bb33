/*
 * Concrete binding for the placement layout. It fills two text views with plural strings chosen by
 * the view model's count of sensors to onboard, and sends clicks on the next button to the
 * placement callback. Each setter stores its variable, sets a dirty bit and requests a rebind.
 * executeBindings later takes and clears all bits under a lock and updates only the views those
 * bits affect. The click listener is attached once, on the full pass that invalidateAll schedules,
 * and it reads whichever callback is current when the button is clicked.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.floodSensor.global.FloodSensorButtonClickHelper;

public class FragmentFloodSensorPlacementBindingImpl extends FragmentFloodSensorPlacementBinding implements com.mivirel.orbitsmarthome.generated.callback.OnClickListener.Listener {

    /**
     * sIncludes is null because this layout includes no other layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 4 to 8 of the bindings array. Slots 0 to 3 hold the root and the
     * three views the layout's expressions touch, which are located by their tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.flood_sensor_placement_vertical_left, 4);
        sViewsWithIds.put(R.id.flood_sensor_placement_vertical_right, 5);
        sViewsWithIds.put(R.id.flood_sensor_placement_horizontal_bottom, 6);
        sViewsWithIds.put(R.id.flood_sensor_placement_toolbar, 7);
        sViewsWithIds.put(R.id.flood_sensor_bridge_rectangle_image, 8);
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback10;

    /**
     * Allocates 9 slots, one for each view the class keeps, and fills them before the private
     * constructor casts them.
     */
    public FragmentFloodSensorPlacementBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentFloodSensorPlacementBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast index must match the slot assigned in sViewsWithIds or by tag. The 0 is the
        // local field count, so no observable fields are watched.
        super(bindingComponent, root, 0
            , (ImageView) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            );
        // These tags served only to locate the views during mapBindings, so they are cleared once
        // the views are found.
        this.floodSensorPlacementInstructions.setTag(null);
        this.floodSensorPlacementLayout.setTag(null);
        this.floodSensorPlacementMessage.setTag(null);
        this.floodSensorPlacementNextButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback10 = new com.mivirel.orbitsmarthome.generated.callback.OnClickListener(this, 1);
        // Sets the full-pass flag so that the first executeBindings both sets the texts and
        // attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so any pending bits are replaced by 0x4. Both
                // masks tested in executeBindings (0x6 and 0x4) include 0x4, so the pass still
                // updates everything.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any dirty bit is waiting for executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 15 and 21 are the same ids the two setters pass to notifyPropertyChanged. Any other id
        // returns false, which tells the caller the variable does not belong to this layout.
        if (15 == variableId) {
            setPlacementCallback((com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback) variable);
        }
        else if (21 == variableId) {
            setViewModel((com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPlacementCallback(@Nullable com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback PlacementCallback) {
        this.mPlacementCallback = PlacementCallback;
        synchronized(this) {
            // Bit 0x1 is never tested in executeBindings, so a new callback changes no view. The
            // click handler picks it up the next time the button is clicked.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 falls inside the 0x6 mask, so the next pass recomputes both texts from the
            // new view model.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false in every case: with a local field count of 0 nothing is observed, so
        // changes inside the view model cause no rebind unless setViewModel or invalidateAll runs.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and then zeroing under the lock means a setter that runs during binding sets
            // a fresh bit and schedules another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback placementCallback = mPlacementCallback;
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel viewModel = mViewModel;

        java.lang.String textViewAndroidStringFloodSensorPlacementMessageViewModelGetFloodSensorsToOnBoardCountJavaLangObjectViewModelFloodSensorsToOnBoardCountViewAndroidStringFloodSensorPlacementMessageViewModelFloodSensorsToOnBoardCount = null;
        java.lang.String textViewAndroidStringFloodSensorPlacementInstructionsViewModelGetFloodSensorsToOnBoardCountJavaLangObjectViewModelFloodSensorsToOnBoardCountViewAndroidStringFloodSensorPlacementInstructionsViewModelFloodSensorsToOnBoardCount = null;
        int viewModelFloodSensorsToOnBoardCount = 0;
        java.lang.String textViewAndroidStringFloodSensorPlacementMessageViewModelGetFloodSensorsToOnBoardCountJavaLangObjectViewModelFloodSensorsToOnBoardCountViewFloodSensorPlacementMessageResourcesGetQuantityStringR_plurals_flood_sensor_placement_messageViewModelFloodSensorsToOnBoardCount = null;
        java.lang.String textViewAndroidStringFloodSensorPlacementInstructionsViewModelGetFloodSensorsToOnBoardCountJavaLangObjectViewModelFloodSensorsToOnBoardCountViewFloodSensorPlacementInstructionsResourcesGetQuantityStringR_plurals_flood_sensor_placement_instructionsViewModelFloodSensorsToOnBoardCount = null;

        if ((dirtyFlags & 0x6L) != 0) {



                // A null view model leaves the count at 0, so both plural lookups use the quantity
                // 0. Example: with 3 sensors to onboard, getQuantityString picks the plural form
                // the locale uses for 3.
                if (viewModel != null) {
                    // read viewModel.getFloodSensorsToOnBoardCount()
                    viewModelFloodSensorsToOnBoardCount = viewModel.getFloodSensorsToOnBoardCount();
                }
                // read @plurals/flood_sensor_placement_message
                textViewAndroidStringFloodSensorPlacementMessageViewModelGetFloodSensorsToOnBoardCountJavaLangObjectViewModelFloodSensorsToOnBoardCountViewFloodSensorPlacementMessageResourcesGetQuantityStringR_plurals_flood_sensor_placement_messageViewModelFloodSensorsToOnBoardCount = floodSensorPlacementMessage.getResources().getQuantityString(R.plurals.flood_sensor_placement_message, viewModelFloodSensorsToOnBoardCount);
                // read @plurals/flood_sensor_placement_instructions
                textViewAndroidStringFloodSensorPlacementInstructionsViewModelGetFloodSensorsToOnBoardCountJavaLangObjectViewModelFloodSensorsToOnBoardCountViewFloodSensorPlacementInstructionsResourcesGetQuantityStringR_plurals_flood_sensor_placement_instructionsViewModelFloodSensorsToOnBoardCount = floodSensorPlacementInstructions.getResources().getQuantityString(R.plurals.flood_sensor_placement_instructions, viewModelFloodSensorsToOnBoardCount);
                textViewAndroidStringFloodSensorPlacementMessageViewModelGetFloodSensorsToOnBoardCountJavaLangObjectViewModelFloodSensorsToOnBoardCountViewAndroidStringFloodSensorPlacementMessageViewModelFloodSensorsToOnBoardCount = textViewAndroidStringFloodSensorPlacementMessageViewModelGetFloodSensorsToOnBoardCountJavaLangObjectViewModelFloodSensorsToOnBoardCountViewFloodSensorPlacementMessageResourcesGetQuantityStringR_plurals_flood_sensor_placement_messageViewModelFloodSensorsToOnBoardCount;
                textViewAndroidStringFloodSensorPlacementInstructionsViewModelGetFloodSensorsToOnBoardCountJavaLangObjectViewModelFloodSensorsToOnBoardCountViewAndroidStringFloodSensorPlacementInstructionsViewModelFloodSensorsToOnBoardCount = textViewAndroidStringFloodSensorPlacementInstructionsViewModelGetFloodSensorsToOnBoardCountJavaLangObjectViewModelFloodSensorsToOnBoardCountViewFloodSensorPlacementInstructionsResourcesGetQuantityStringR_plurals_flood_sensor_placement_instructionsViewModelFloodSensorsToOnBoardCount;
        }
        // The texts are set under the same 0x6 condition under which they were computed, so the
        // setters never receive the initial null values.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorPlacementInstructions, textViewAndroidStringFloodSensorPlacementInstructionsViewModelGetFloodSensorsToOnBoardCountJavaLangObjectViewModelFloodSensorsToOnBoardCountViewAndroidStringFloodSensorPlacementInstructionsViewModelFloodSensorsToOnBoardCount);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorPlacementMessage, textViewAndroidStringFloodSensorPlacementMessageViewModelGetFloodSensorsToOnBoardCountJavaLangObjectViewModelFloodSensorsToOnBoardCountViewAndroidStringFloodSensorPlacementMessageViewModelFloodSensorsToOnBoardCount);
        }
        // Only a full invalidation sets 0x4, so the listener is attached on the first pass after
        // construction and not again on later variable changes.
        if ((dirtyFlags & 0x4L) != 0) {

            this.floodSensorPlacementNextButton.setOnClickListener(mCallback10);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId and the clicked view are ignored because this class creates only one listener.
        // The callback, possibly null, is read when the click happens and passed to
        // debounceNextClick.
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback placementCallback = mPlacementCallback;

        FloodSensorButtonClickHelper.debounceNextClick(placementCallback);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): placementCallback
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
