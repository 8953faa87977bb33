/*
 * Keeps the flood-sensor naming screen in step with its three variables, using a bitmask of dirty
 * inputs so that each pass rebuilds only the view properties those bits affect. Setters and
 * observable-field callbacks OR in a bit and request a rebind. executeBindings then snapshots and
 * clears the mask, reads the variables and observable fields, and pushes name text, error, button
 * state, text watcher, click listeners and image to the views. Edits in the name field flow back
 * two ways: the inverse listener copies the text into the current sensor's name, and
 * OnTextChangedImpl forwards each change to the naming view model. Clicks arrive in
 * _internalCallbackOnClick, told apart by source id.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor;
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel;

/**
 * Acts as the Listener for both click listeners built in the constructor, so every click on the
 * image or next button comes back to _internalCallbackOnClick.
 */
public class FragmentFloodSensorNamingBindingImpl extends FragmentFloodSensorNamingBinding implements com.mivirel.orbitsmarthome.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 4 to 9 of the bindings array that mapBindings fills; slots 0 to 3
     * have no entry here.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // sIncludes is null because the layout declares no included bindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.flood_sensor_naming_layout, 4);
        sViewsWithIds.put(R.id.flood_sensor_name_vertical_left, 5);
        sViewsWithIds.put(R.id.flood_sensor_name_vertical_right, 6);
        sViewsWithIds.put(R.id.flood_sensor_name_horizontal_bottom, 7);
        sViewsWithIds.put(R.id.flood_sensor_naming_toolbar, 8);
        sViewsWithIds.put(R.id.flood_sensor_naming_instructions, 9);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    /**
     * Listener for the next button, built with source id 2, which selects the debounced next
     * branch in _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback29;
    /**
     * Listener for the rectangle image, built with source id 1, which selects the onImageClick
     * branch.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback28;
    // listeners
    private OnTextChangedImpl textChangedListener;
    /**
     * Two-way path for the name field: installed as the attribute-changed listener by
     * setTextWatcher, it copies the EditText text into the sensor being onboarded.
     */
    private InverseBindingListener floodSensorNameInputAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of activityViewModel.currentFloodSensorToOnBoard.name
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(floodSensorNameInput);
            // localize variables for thread safety
            // activityViewModel
            FloodSensorOnBoardingActivityViewModel activityViewModel = mActivityViewModel;
            // The view model field is read once into a local so a concurrent setter cannot change
            // it between the null check and the call.
            boolean activityViewModelJavaLangObjectNull = false;
            // activityViewModel.currentFloodSensorToOnBoard
            FloodSensor activityViewModelCurrentFloodSensorToOnBoard = null;
            // activityViewModel != null
            activityViewModelJavaLangObjectNull = (activityViewModel) != (null);
            if (activityViewModelJavaLangObjectNull) {


                activityViewModelCurrentFloodSensorToOnBoard = activityViewModel.getCurrentFloodSensorToOnBoard();

                boolean activityViewModelCurrentFloodSensorToOnBoardJavaLangObjectNull = false;
                activityViewModelCurrentFloodSensorToOnBoardJavaLangObjectNull = (activityViewModelCurrentFloodSensorToOnBoard) != (null);
                if (activityViewModelCurrentFloodSensorToOnBoardJavaLangObjectNull) {



                    // When either the activity view model or its current sensor is null, the typed
                    // text is dropped and nothing records it.
                    activityViewModelCurrentFloodSensorToOnBoard.setName(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    public FragmentFloodSensorNamingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks mapBindings for a 10-slot array, matching the highest slot index 9 that the private
        // constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentFloodSensorNamingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable fields this binding watches; they are registered at
        // local ids 0, 1 and 2 in executeBindings.
        super(bindingComponent, root, 3
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (android.widget.EditText) bindings[2]
            , (android.widget.Button) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[8]
            , (android.widget.ImageView) bindings[1]
            );
        // Clears the tags on the views at slots 1 to 3 and the root at slot 0 after lookup;
        // setRootTag then tags the root so the binding can be found from that view.
        this.floodSensorNameInput.setTag(null);
        this.floodSensorNameNextButton.setTag(null);
        this.floodSensorRectangleImage.setTag(null);
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback29 = new com.mivirel.orbitsmarthome.generated.callback.OnClickListener(this, 2);
        mCallback28 = new com.mivirel.orbitsmarthome.generated.callback.OnClickListener(this, 1);
        // Marks everything dirty, so the first pass sets all properties, including the click
        // listeners that only a full pass installs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: flag 6 (0x40) is part of every mask tested in
                // executeBindings, so it alone forces every branch to run.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including a lone 0x40 after invalidateAll, counts as a pending binding
            // until executeBindings clears the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches by variable id: 14 goes to setNextCallback, 3 to setActivityViewModel and 21
        // to setViewModel; any other id returns false and changes nothing.
        boolean variableSet = true;
        if (14 == variableId) {
            setNextCallback((com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback) variable);
        }
        else if (3 == variableId) {
            setActivityViewModel((com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel) variable);
        }
        else if (21 == variableId) {
            setViewModel((com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.name.FloodSensorNameFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setNextCallback(@Nullable com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback NextCallback) {
        // Each setter stores the value first, then sets its dirty bit under the lock, notifies
        // observers of its property id and schedules a rebind; the setters never compare with the
        // old value, so setting the same object again still triggers a pass.
        this.mNextCallback = NextCallback;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setActivityViewModel(@Nullable com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel ActivityViewModel) {
        this.mActivityViewModel = ActivityViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.name.FloodSensorNameFragmentViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 for image, 1 for
        // floodSensorNameError, 2 for floodSensorNameValid; any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelImage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelFloodSensorNameError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelFloodSensorNameValid((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelImage(androidx.databinding.ObservableField<java.lang.String> ViewModelImage, int fieldId) {
        // Only fieldId 0, meaning the whole field changed, marks dirty and returns true; any other
        // property id is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFloodSensorNameError(androidx.databinding.ObservableField<java.lang.Integer> ViewModelFloodSensorNameError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFloodSensorNameValid(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelFloodSensorNameValid, int fieldId) {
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
        // The mask is copied and zeroed inside the lock, so a setter that runs during this pass
        // sets fresh bits and gets a later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback nextCallback = mNextCallback;
        java.lang.Integer viewModelFloodSensorNameErrorGet = null;
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel activityViewModel = mActivityViewModel;
        java.lang.String viewModelImageGet = null;
        java.lang.String activityViewModelCurrentFloodSensorToOnBoardName = null;
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.name.FloodSensorNameFragmentViewModel viewModel = mViewModel;
        com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor activityViewModelCurrentFloodSensorToOnBoard = null;
        boolean viewModelFloodSensorNameValidGetJavaLangObjectNull = false;
        boolean viewModelFloodSensorNameValidGet = false;
        androidx.databinding.ObservableField<java.lang.String> viewModelImage = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelFloodSensorNameError = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelFloodSensorNameValid = null;
        OnTextChangedImpl viewModelAndroidDatabindingAdapterTextViewTextAttrChanged = null;

        // 0x50 is flag 4 plus flag 6: the name is read again only after setActivityViewModel or a
        // full invalidate, so a rename made straight on the sensor object does not reach the field
        // by itself.
        if ((dirtyFlags & 0x50L) != 0) {


            if (activityViewModel != null) {
                // read activityViewModel.currentFloodSensorToOnBoard
                activityViewModelCurrentFloodSensorToOnBoard = activityViewModel.getCurrentFloodSensorToOnBoard();
            }


            if (activityViewModelCurrentFloodSensorToOnBoard != null) {
                activityViewModelCurrentFloodSensorToOnBoardName = activityViewModelCurrentFloodSensorToOnBoard.getName();
            }
        }
        // 0x67 joins every bit that depends on viewModel (flags 0, 1, 2, 5) with flag 6; when only
        // nextCallback (0x8) is dirty, the whole block is skipped.
        if ((dirtyFlags & 0x67L) != 0) {


            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.image
                        viewModelImage = viewModel.getImage();
                    }
                // Re-registers observation of whatever image field is current at slot 0, so its
                // later changes reach onChangeViewModelImage; with null, the earlier observation
                // is dropped.
                updateRegistration(0, viewModelImage);


                if (viewModelImage != null) {
                    // read viewModel.image.get()
                    viewModelImageGet = viewModelImage.get();
                }
            }
            if ((dirtyFlags & 0x60L) != 0) {


                    // read viewModel != null
                    viewModelFloodSensorNameValidGetJavaLangObjectNull = (viewModel) != (null);
                // The text-changed delegate exists only with a view model: setValue returns null
                // for a null model, so no OnTextChanged is installed.
                if (viewModelFloodSensorNameValidGetJavaLangObjectNull) {


                    if (textChangedListener == null) {
                        textChangedListener = new OnTextChangedImpl();
                    }
                    viewModelAndroidDatabindingAdapterTextViewTextAttrChanged = textChangedListener.setValue(viewModel);
                }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.floodSensorNameError
                        viewModelFloodSensorNameError = viewModel.getFloodSensorNameError();
                    }
                // Registered at slot 1 whenever this branch runs, even if viewModel is null, which
                // clears any previous registration.
                updateRegistration(1, viewModelFloodSensorNameError);


                if (viewModelFloodSensorNameError != null) {
                    // read viewModel.floodSensorNameError.get()
                    viewModelFloodSensorNameErrorGet = viewModelFloodSensorNameError.get();
                }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.floodSensorNameValid
                        viewModelFloodSensorNameValid = viewModel.getFloodSensorNameValid();
                    }
                updateRegistration(2, viewModelFloodSensorNameValid);


                if (viewModelFloodSensorNameValid != null) {
                    // read viewModel.floodSensorNameValid.get()
                    viewModelFloodSensorNameValidGet = ViewDataBinding.safeUnbox(viewModelFloodSensorNameValid.get());
                }
            }
        }
        if ((dirtyFlags & 0x50L) != 0) {

            // Runs under the same 0x50 mask as the read above, so a null view model or sensor sets
            // null text in the field.
            TextViewBindingAdapter.setText(this.floodSensorNameInput, activityViewModelCurrentFloodSensorToOnBoardName);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            // A null Integer is passed through when the view model or its error field is null.
            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.setError(this.floodSensorNameInput, viewModelFloodSensorNameErrorGet);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            // Rebuilt only on 0x60: after a full pass or a new viewModel. The inverse listener is
            // always attached, and the on-text-changed delegate is attached only when viewModel is
            // non-null.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.floodSensorNameInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)viewModelAndroidDatabindingAdapterTextViewTextAttrChanged, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, floodSensorNameInputAttrChanged);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // Example: if floodSensorNameValid becomes true, onChangeViewModelFloodSensorNameValid
            // sets 0x4, 0x4 & 0x64 is non-zero, the value is read as true, and the button is
            // enabled.
            this.floodSensorNameNextButton.setEnabled(viewModelFloodSensorNameValidGet);
        }
        // The listener objects are final and never change, so they are attached only on a full
        // invalidate (flag 6).
        if ((dirtyFlags & 0x40L) != 0) {

            this.floodSensorNameNextButton.setOnClickListener(mCallback29);
            this.floodSensorRectangleImage.setOnClickListener(mCallback28);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // Runs after a change to image (0x1), viewModel (0x20) or a full pass; a null view
            // model or field hands null to bindOrbitAssetImage.
            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.bindOrbitAssetImage(this.floodSensorRectangleImage, viewModelImageGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number each listener was built with in the constructor: 2 for the next
        // button and 1 for the image.
        boolean nextCallbackJavaLangObjectNull = false;
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // nextCallback
                com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback nextCallback = mNextCallback;



                com.mivirel.orbitsmarthome.floodSensor.global.FloodSensorButtonClickHelper.debounceNextClick(nextCallback);
                break;
            }
            case 1: {
                // localize variables for thread safety
                // nextCallback != null
                nextCallbackJavaLangObjectNull = (mNextCallback) != (null);
                // nextCallback
                com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback nextCallback = mNextCallback;



                // With no callback set, image clicks do nothing.
                if (nextCallbackJavaLangObjectNull) {


                    nextCallback.onImageClick();
                }
                break;
            }
        }
    }
    // Listener Stub Implementations
    public static class OnTextChangedImpl implements androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        /**
         * Replaced on each setValue call; the same instance serves whichever view model was set
         * most recently.
         */
        private com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.name.FloodSensorNameFragmentViewModel value;
        /**
         * Returns itself only when holding a non-null model, so executeBindings can pass the
         * result straight to setTextWatcher.
         */
        public OnTextChangedImpl setValue(com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.name.FloodSensorNameFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            // Forwards the new text, start, before and count arguments unchanged to the view
            // model.
            value.onFloodSensorNameChanged(arg0, arg1, arg2, arg3); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.image
        flag 1 (0x2L): viewModel.floodSensorNameError
        flag 2 (0x4L): viewModel.floodSensorNameValid
        flag 3 (0x8L): nextCallback
        flag 4 (0x10L): activityViewModel
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
}
