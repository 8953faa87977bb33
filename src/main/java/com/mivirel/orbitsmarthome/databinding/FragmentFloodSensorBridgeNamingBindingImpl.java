/*
 * Ties the bridge naming screen's views to three variables: a next-step callback, the onboarding
 * activity view model, and the naming fragment view model. Setters and observable-field change
 * handlers set bits in mDirtyFlags under the instance lock and ask for a rebind. executeBindings
 * takes and clears those bits in one step, reads only the values whose bits are set, and then
 * pushes them to the name input, the next button and the image. Text typed into the name input
 * flows two ways: it goes to the view model's onBridgeNameChanged, and it is written back as the
 * name of the activity view model's current bridge. Clicks on the image and the next button arrive
 * through _internalCallbackOnClick, keyed by source id.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivirel.orbitsmarthome.R;

public class FragmentFloodSensorBridgeNamingBindingImpl extends FragmentFloodSensorBridgeNamingBinding implements com.mivirel.orbitsmarthome.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts are declared, so mapBindings gets null for that argument.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps layout ids to slots in the bindings array that mapBindings fills; slots 5 to 9 hold
     * views that have ids but no bound expressions.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 5 is the toolbar, which the constructor wraps with BackToolbarBinding.bind when it
        // was found.
        sViewsWithIds.put(R.id.flood_sensor_bridge_naming_toolbar, 5);
        sViewsWithIds.put(R.id.flood_sensor_bridge_naming_vertical_left, 6);
        sViewsWithIds.put(R.id.flood_sensor_bridge_naming_vertical_right, 7);
        sViewsWithIds.put(R.id.flood_sensor_bridge_naming_horizontal_bottom, 8);
        sViewsWithIds.put(R.id.flood_sensor_bridge_naming_instructions, 9);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    // listeners
    private OnTextChangedImpl mViewModelBridgeNameValue;

    public FragmentFloodSensorBridgeNamingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 10 slots: 0 is the scroll view root, 1 to 4 are the views with bound
        // expressions, and 5 to 9 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentFloodSensorBridgeNamingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable-field slots, matching the local field ids 0, 1 and 2
        // that onFieldChange handles.
        super(bindingComponent, root, 3
            , (android.widget.EditText) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.Button) bindings[4]
            , bindings[5] != null ? BackToolbarBinding.bind((android.view.View) bindings[5]) : null
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (android.widget.ImageView) bindings[2]
            );
        // mapBindings has already found these views by their tags, so the tags are set back to
        // null here.
        this.floodSensorBridgeNameInput.setTag(null);
        this.floodSensorBridgeNamingLayout.setTag(null);
        this.floodSensorBridgeNamingNextButton.setTag(null);
        this.floodSensorBridgeRectangleImage.setTag(null);
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Links this binding to the root view, so a later lookup from that view returns this
        // instance.
        setRootTag(root);
        // listeners
        mCallback8 = new com.mivirel.orbitsmarthome.generated.callback.OnClickListener(this, 1);
        mCallback9 = new com.mivirel.orbitsmarthome.generated.callback.OnClickListener(this, 2);
        // Must run after the listeners exist, because the first pass attaches mCallback8 and
        // mCallback9.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x40 is part of every mask tested in executeBindings (0x50, 0x67, 0x61,
                // 0x60, 0x62, 0x64, 0x40), so setting only this bit makes the next pass rebind
                // every view.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still pending; the read happens under the same lock the
            // setters use.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only variable ids 14, 3 and 21 are accepted; any other id leaves the binding unchanged
        // and returns false. A value of the wrong type for an accepted id fails its cast.
        boolean variableSet = true;
        if (14 == variableId) {
            setNextCallback((com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback) variable);
        }
        else if (3 == variableId) {
            setActivityViewModel((com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel) variable);
        }
        else if (21 == variableId) {
            setViewModel((com.mivirel.orbitsmarthome.floodSensor.onBoarding.bridge.BridgeNamingFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x8, which no executeBindings mask contains, so no view is rewritten; clicks read
     * mNextCallback at the moment they fire.
     */
    public void setNextCallback(@Nullable com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback NextCallback) {
        this.mNextCallback = NextCallback;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    /**
     * Bit 0x10 falls within mask 0x50, so the next pass re-reads the current bridge's name into
     * the input.
     */
    public void setActivityViewModel(@Nullable com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel ActivityViewModel) {
        this.mActivityViewModel = ActivityViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    /**
     * Bit 0x20 falls within every 0x6x mask, so the next pass re-reads the image, valid and error
     * fields, re-registers them, and rebuilds the text handler.
     */
    public void setViewModel(@Nullable com.mivirel.orbitsmarthome.floodSensor.onBoarding.bridge.BridgeNamingFragmentViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings (0 image, 1
        // bridgeNameValid, 2 bridgeNameError). A true result tells the base class to schedule a
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelImage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelBridgeNameValid((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelBridgeNameError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelImage(androidx.databinding.ObservableField<java.lang.String> ViewModelImage, int fieldId) {
        // Field id 0 is the library's id for a change to the whole value, which is what
        // ObservableField reports on set; other ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelBridgeNameValid(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelBridgeNameValid, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelBridgeNameError(androidx.databinding.ObservableField<java.lang.Integer> ViewModelBridgeNameError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags inside one lock means a change made during this pass sets
        // fresh bits for another pass and is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback nextCallback = mNextCallback;
        java.lang.String viewModelImageGet = null;
        boolean viewModelBridgeNameValidGet = false;
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel activityViewModel = mActivityViewModel;
        com.mivirel.orbitsmarthome.floodSensor.model.Bridge activityViewModelCurrentBridgeToOnBoard = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelBridgeNameValid = null;
        java.lang.String activityViewModelCurrentBridgeToOnBoardName = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelImage = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelBridgeNameError = null;
        java.lang.Integer viewModelBridgeNameErrorGet = null;
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.bridge.BridgeNamingFragmentViewModel viewModel = mViewModel;
        OnTextChangedImpl viewModelBridgeNameValue = null;

        // Mask 0x50 is the activity view model bit or the rebind-all bit. A null view model or a
        // null current bridge leaves the name null, and that null goes on to setText.
        if ((dirtyFlags & 0x50L) != 0) {



                if (activityViewModel != null) {
                    // read activityViewModel.currentBridgeToOnBoard
                    activityViewModelCurrentBridgeToOnBoard = activityViewModel.getCurrentBridgeToOnBoard();
                }


                if (activityViewModelCurrentBridgeToOnBoard != null) {
                    // read activityViewModel.currentBridgeToOnBoard.name
                    activityViewModelCurrentBridgeToOnBoardName = activityViewModelCurrentBridgeToOnBoard.getName();
                }
        }
        // Outer gate for everything read from the fragment view model; each inner block tests a
        // narrower mask.
        if ((dirtyFlags & 0x67L) != 0) {


            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.image
                        viewModelImage = viewModel.getImage();
                    }
                    // Observes the image field in slot 0 and drops whatever field was there
                    // before; with a null view model, slot 0 ends up with no field.
                    updateRegistration(0, viewModelImage);


                    if (viewModelImage != null) {
                        // read viewModel.image.get()
                        viewModelImageGet = viewModelImage.get();
                    }
            }
            if ((dirtyFlags & 0x60L) != 0) {



                    if (viewModel != null) {
                        // read viewModel::onBridgeNameChanged
                        viewModelBridgeNameValue = (((mViewModelBridgeNameValue == null) ? (mViewModelBridgeNameValue = new OnTextChangedImpl()) : mViewModelBridgeNameValue).setValue(viewModel));
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.bridgeNameValid
                        viewModelBridgeNameValid = viewModel.getBridgeNameValid();
                    }
                    updateRegistration(1, viewModelBridgeNameValid);


                    // read safeUnbox(viewModel.bridgeNameValid.get())
                    viewModelBridgeNameValidGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelBridgeNameValid != null ? viewModelBridgeNameValid.get() : null);
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.bridgeNameError
                        viewModelBridgeNameError = viewModel.getBridgeNameError();
                    }
                    updateRegistration(2, viewModelBridgeNameError);


                    if (viewModelBridgeNameError != null) {
                        // read viewModel.bridgeNameError.get()
                        viewModelBridgeNameErrorGet = viewModelBridgeNameError.get();
                    }
            }
        }
        // Writing starts here, and each view is touched only when a bit for one of its inputs is
        // set.
        if ((dirtyFlags & 0x50L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorBridgeNameInput, activityViewModelCurrentBridgeToOnBoardName);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // The error value is passed as an Integer and may be null when the view model or its
            // field is missing.
            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.setError(this.floodSensorBridgeNameInput, viewModelBridgeNameErrorGet);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            // The view model handles onTextChanged, and bridgeNameInputTextChanged is the inverse
            // listener that copies the text back into the current bridge's name.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.floodSensorBridgeNameInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)viewModelBridgeNameValue, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, bridgeNameInputTextChanged);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            this.floodSensorBridgeNamingNextButton.setEnabled(viewModelBridgeNameValidGet);
        }
        // The click listeners are fixed objects built in the constructor, so they are attached
        // only on a rebind-all pass.
        if ((dirtyFlags & 0x40L) != 0) {

            this.floodSensorBridgeNamingNextButton.setOnClickListener(mCallback9);
            this.floodSensorBridgeRectangleImage.setOnClickListener(mCallback8);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // The image string may be null when the view model or its image field is absent.
            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.bindOrbitAssetImage(this.floodSensorBridgeRectangleImage, viewModelImageGet);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // nextCallback != null
        boolean nextCallbackJavaLangObjectNull = false;
        // nextCallback
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback nextCallback = mNextCallback;



        // Both cases use the single local copy of mNextCallback, so one click sees one callback
        // value. Case 1 skips a null callback. Case 2 passes it to debounceNextClick as is, null
        // included.
        switch(sourceId) {
            case 1: {
                // nextCallback != null
                nextCallbackJavaLangObjectNull = (nextCallback) != (null);
                // nextCallback != null
                if (nextCallbackJavaLangObjectNull) {
                    // nextCallback.onImageClick()
                    nextCallback.onImageClick();
                }
                break;
            }
            case 2: {

                com.mivirel.orbitsmarthome.floodSensor.global.FloodSensorButtonClickHelper.debounceNextClick(nextCallback);
                break;
            }
        }
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener bridgeNameInputTextChanged = new androidx.databinding.InverseBindingListener() {
        // Reads the input's current text and stores it as the name of the activity view model's
        // current bridge. If either the view model or the bridge is null, the text is dropped.
        @Override
        public void onChange() {
            // Inverse of activityViewModel.currentBridgeToOnBoard.name
            //         is activityViewModel.getCurrentBridgeToOnBoard().setName((java.lang.String) callbackArg_0)
            // activityViewModel != null
            boolean activityViewModelJavaLangObjectNull = false;
            // activityViewModel
            com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel activityViewModel = mActivityViewModel;
            // activityViewModel.currentBridgeToOnBoard != null
            boolean activityViewModelCurrentBridgeToOnBoardJavaLangObjectNull = false;
            // activityViewModel.currentBridgeToOnBoard
            com.mivirel.orbitsmarthome.floodSensor.model.Bridge activityViewModelCurrentBridgeToOnBoard = null;
            // (androidx.databinding.adapters.TextViewBindingAdapter.getTextString(floodSensorBridgeNameInput))
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(floodSensorBridgeNameInput);


            // activityViewModel != null
            activityViewModelJavaLangObjectNull = (activityViewModel) != (null);
            if (activityViewModelJavaLangObjectNull) {


                activityViewModelCurrentBridgeToOnBoard = activityViewModel.getCurrentBridgeToOnBoard();

                // activityViewModel.currentBridgeToOnBoard != null
                activityViewModelCurrentBridgeToOnBoardJavaLangObjectNull = (activityViewModelCurrentBridgeToOnBoard) != (null);
                if (activityViewModelCurrentBridgeToOnBoardJavaLangObjectNull) {




                    activityViewModelCurrentBridgeToOnBoard.setName(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.image
        flag 1 (0x2L): viewModel.bridgeNameValid
        flag 2 (0x4L): viewModel.bridgeNameError
        flag 3 (0x8L): nextCallback
        flag 4 (0x10L): activityViewModel
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/

    // Forwards text changes of the name input to the view model
    public static class OnTextChangedImpl implements androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged {
        private com.mivirel.orbitsmarthome.floodSensor.onBoarding.bridge.BridgeNamingFragmentViewModel value;
        /**
         * Returns null for a null view model, so the caller hands the text watcher no handler at
         * all.
         */
        public OnTextChangedImpl setValue(com.mivirel.orbitsmarthome.floodSensor.onBoarding.bridge.BridgeNamingFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            // Relies on value being non-null, which holds whenever this instance was obtained
            // through setValue with a view model.
            this.value.onBridgeNameChanged(arg0, arg1, arg2, arg3);
        }
    }
}
