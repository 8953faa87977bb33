/*
 * Binds the bridge-location onboarding screen to its view models: address text boxes, a country
 * box, a use-current-location button with a progress bar, a next button and an image. Setters
 * store a variable and OR a bit into mDirtyFlags, and observable address fields report changes
 * through onFieldChange, which ORs in their own bits. executeBindings then takes and clears the
 * bits under the lock and touches only the views whose masks overlap them. Typed text flows back
 * through InverseBindingListener objects into the matching ObservableField, and clicks are routed
 * by id through _internalCallbackOnClick to the onboarding callback.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;

import com.mivirel.orbitsmarthome.R;

/**
 * Implements the click Listener interface so that the three OnClickListener objects built in the
 * constructor can call back into _internalCallbackOnClick, each with its own source id.
 */
public class FragmentFloodSensorBridgeLocationBindingImpl extends FragmentFloodSensorBridgeLocationBinding implements com.mivirel.orbitsmarthome.generated.callback.OnClickListener.Listener {

    /**
     * Both tables are static, shared by every instance, and handed to mapBindings by the public
     * constructor.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts exist in this screen, so mapBindings receives null for them.
        sIncludes = null;
        // Views looked up only by resource id get fixed slots here: 11, 12 and 13 of the 14-entry
        // array that mapBindings fills. The private constructor casts those slots to the Toolbar,
        // ScrollView and TextView it passes to the parent.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.flood_sensor_bridge_location_toolbar, 11);
        sViewsWithIds.put(R.id.flood_sensor_bride_location_scroll, 12);
        sViewsWithIds.put(R.id.flood_sensor_bridge_location_instructions, 13);
    }
    // views
    @NonNull
    private final android.widget.ProgressBar mboundView3;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback32;
    /**
     * Each click listener carries a source id: mCallback31 is 1, mCallback32 is 2 and mCallback33
     * is 3, the cases that _internalCallbackOnClick switches on.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback31;
    @Nullable
    private final android.view.View.OnClickListener mCallback33;
    // listeners
    private OnTextChangedImpl mViewModelAddressFieldsOnPostalCodeChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged;
    // Inverse Binding Event Handlers
    private InverseBindingListener floodSensorBridgeAddressOneInputandroidTextAttrChanged = new InverseBindingListener() {
        // Runs when the first address line's text changes. It reads the text, then walks
        // viewModel, getAddressFields() and getAddressOne(), stopping silently at the first null,
        // and stores the text in that field. The set notifies this binding, which marks bit 0x8
        // and writes the same text back on the next pass. TextViewBindingAdapter.setText leaves
        // the view alone when the text is already equal, so no loop forms.
        @Override
        public void onChange() {
            // Inverse of viewModelAddressFieldsAddressOne
            //         is viewModel.getAddressFields().getAddressOne().set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(floodSensorBridgeAddressOneInput);
            // localize variables for thread safety
            // viewModel
            com.mivirel.orbitsmarthome.floodSensor.onBoarding.bridge.BridgeLocationFragmentViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getAddressFields()
            com.mivirel.orbitsmarthome.floodSensor.model.AddressFields viewModelAddressFields = null;
            // viewModel.getAddressFields() != null
            boolean viewModelAddressFieldsJavaLangObjectNull = false;
            // viewModel.getAddressFields().getAddressOne()
            androidx.databinding.ObservableField<java.lang.String> viewModelAddressFieldsAddressOne = null;
            // viewModel.getAddressFields().getAddressOne() != null
            boolean viewModelAddressFieldsAddressOneJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelAddressFields = viewModel.getAddressFields();
                viewModelAddressFieldsJavaLangObjectNull = (viewModelAddressFields) != (null);
                if (viewModelAddressFieldsJavaLangObjectNull) {


                    viewModelAddressFieldsAddressOne = viewModelAddressFields.getAddressOne();
                    viewModelAddressFieldsAddressOneJavaLangObjectNull = (viewModelAddressFieldsAddressOne) != (null);
                    if (viewModelAddressFieldsAddressOneJavaLangObjectNull) {


                        // Only this one field is written; the other address fields keep whatever
                        // values they held.
                        viewModelAddressFieldsAddressOne.set(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    private InverseBindingListener floodSensorBridgeAddressTwoInputandroidTextAttrChanged = new InverseBindingListener() {
        // Same walk as the first address line, ending at getAddressTwo(). Its echo comes back
        // through onFieldChange as bit 0x1, and the box is rewritten only under mask 0x3005.
        @Override
        public void onChange() {
            // Inverse of viewModelAddressFieldsAddressTwo
            //         is viewModel.getAddressFields().getAddressTwo().set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(floodSensorBridgeAddressTwoInput);
            // localize variables for thread safety
            // viewModel
            com.mivirel.orbitsmarthome.floodSensor.onBoarding.bridge.BridgeLocationFragmentViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getAddressFields()
            com.mivirel.orbitsmarthome.floodSensor.model.AddressFields viewModelAddressFields = null;
            // viewModel.getAddressFields() != null
            boolean viewModelAddressFieldsJavaLangObjectNull = false;
            // viewModel.getAddressFields().getAddressTwo()
            androidx.databinding.ObservableField<java.lang.String> viewModelAddressFieldsAddressTwo = null;
            // viewModel.getAddressFields().getAddressTwo() != null
            boolean viewModelAddressFieldsAddressTwoJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelAddressFields = viewModel.getAddressFields();
                viewModelAddressFieldsJavaLangObjectNull = (viewModelAddressFields) != (null);
                if (viewModelAddressFieldsJavaLangObjectNull) {


                    viewModelAddressFieldsAddressTwo = viewModelAddressFields.getAddressTwo();
                    viewModelAddressFieldsAddressTwoJavaLangObjectNull = (viewModelAddressFieldsAddressTwo) != (null);
                    if (viewModelAddressFieldsAddressTwoJavaLangObjectNull) {


                        viewModelAddressFieldsAddressTwo.set(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    private InverseBindingListener floodSensorBridgeCityInputandroidTextAttrChanged = new InverseBindingListener() {
        // Same walk, ending at getCity(). The echo comes back as bit 0x2, and the box is rewritten
        // under mask 0x3006.
        @Override
        public void onChange() {
            // Inverse of viewModelAddressFieldsCity
            //         is viewModel.getAddressFields().getCity().set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(floodSensorBridgeCityInput);
            // localize variables for thread safety
            // viewModel
            com.mivirel.orbitsmarthome.floodSensor.onBoarding.bridge.BridgeLocationFragmentViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getAddressFields()
            com.mivirel.orbitsmarthome.floodSensor.model.AddressFields viewModelAddressFields = null;
            // viewModel.getAddressFields() != null
            boolean viewModelAddressFieldsJavaLangObjectNull = false;
            // viewModel.getAddressFields().getCity()
            androidx.databinding.ObservableField<java.lang.String> viewModelAddressFieldsCity = null;
            // viewModel.getAddressFields().getCity() != null
            boolean viewModelAddressFieldsCityJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelAddressFields = viewModel.getAddressFields();
                viewModelAddressFieldsJavaLangObjectNull = (viewModelAddressFields) != (null);
                if (viewModelAddressFieldsJavaLangObjectNull) {


                    viewModelAddressFieldsCity = viewModelAddressFields.getCity();
                    viewModelAddressFieldsCityJavaLangObjectNull = (viewModelAddressFieldsCity) != (null);
                    if (viewModelAddressFieldsCityJavaLangObjectNull) {


                        viewModelAddressFieldsCity.set(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    private InverseBindingListener floodSensorBridgePostalCodeInputandroidTextAttrChanged = new InverseBindingListener() {
        // Same walk, ending at getPostalCode(), with an echo bit of 0x40. This listener is
        // attached together with the OnTextChangedImpl watcher on the postal-code box, so each
        // edit both calls onPostalCodeChanged and stores the text.
        @Override
        public void onChange() {
            // Inverse of viewModelAddressFieldsPostalCode
            //         is viewModel.getAddressFields().getPostalCode().set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(floodSensorBridgePostalCodeInput);
            // localize variables for thread safety
            // viewModel
            com.mivirel.orbitsmarthome.floodSensor.onBoarding.bridge.BridgeLocationFragmentViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getAddressFields()
            com.mivirel.orbitsmarthome.floodSensor.model.AddressFields viewModelAddressFields = null;
            // viewModel.getAddressFields() != null
            boolean viewModelAddressFieldsJavaLangObjectNull = false;
            // viewModel.getAddressFields().getPostalCode()
            androidx.databinding.ObservableField<java.lang.String> viewModelAddressFieldsPostalCode = null;
            // viewModel.getAddressFields().getPostalCode() != null
            boolean viewModelAddressFieldsPostalCodeJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelAddressFields = viewModel.getAddressFields();
                viewModelAddressFieldsJavaLangObjectNull = (viewModelAddressFields) != (null);
                if (viewModelAddressFieldsJavaLangObjectNull) {


                    viewModelAddressFieldsPostalCode = viewModelAddressFields.getPostalCode();
                    viewModelAddressFieldsPostalCodeJavaLangObjectNull = (viewModelAddressFieldsPostalCode) != (null);
                    if (viewModelAddressFieldsPostalCodeJavaLangObjectNull) {


                        viewModelAddressFieldsPostalCode.set(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    private InverseBindingListener floodSensorBridgeStateInputandroidTextAttrChanged = new InverseBindingListener() {
        // Same walk, ending at getState(). The echo comes back as bit 0x200, and the box is
        // rewritten under mask 0x3204.
        @Override
        public void onChange() {
            // Inverse of viewModelAddressFieldsState
            //         is viewModel.getAddressFields().getState().set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(floodSensorBridgeStateInput);
            // localize variables for thread safety
            // viewModel
            com.mivirel.orbitsmarthome.floodSensor.onBoarding.bridge.BridgeLocationFragmentViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getAddressFields()
            com.mivirel.orbitsmarthome.floodSensor.model.AddressFields viewModelAddressFields = null;
            // viewModel.getAddressFields() != null
            boolean viewModelAddressFieldsJavaLangObjectNull = false;
            // viewModel.getAddressFields().getState()
            androidx.databinding.ObservableField<java.lang.String> viewModelAddressFieldsState = null;
            // viewModel.getAddressFields().getState() != null
            boolean viewModelAddressFieldsStateJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelAddressFields = viewModel.getAddressFields();
                viewModelAddressFieldsJavaLangObjectNull = (viewModelAddressFields) != (null);
                if (viewModelAddressFieldsJavaLangObjectNull) {


                    viewModelAddressFieldsState = viewModelAddressFields.getState();
                    viewModelAddressFieldsStateJavaLangObjectNull = (viewModelAddressFieldsState) != (null);
                    if (viewModelAddressFieldsStateJavaLangObjectNull) {


                        viewModelAddressFieldsState.set(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    // Dirty flag value
    private long mDirtyFlags = -1L;
    /**
     * Asks mapBindings to collect the views under root into a 14-slot array, using the id table
     * above, then hands that array to the private constructor for casting.
     */
    public FragmentFloodSensorBridgeLocationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentFloodSensorBridgeLocationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 10 is the number of observable slots this binding can watch. It matches the ids 0 to 9
        // passed to updateRegistration in executeBindings and switched on in onFieldChange.
        super(bindingComponent, root, 10
            , (android.widget.ScrollView) bindings[12]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.Button) bindings[10]
            , (androidx.appcompat.widget.Toolbar) bindings[11]
            , (android.widget.EditText) bindings[8]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.EditText) bindings[7]
            , (android.widget.Button) bindings[2]
            );
        // The tags are cleared once mapBindings has placed each view in its slot, so the bound
        // views keep no leftover tag values.
        this.floodSensorBridgeAddressOneInput.setTag(null);
        this.floodSensorBridgeAddressTwoInput.setTag(null);
        this.floodSensorBridgeCityInput.setTag(null);
        this.floodSensorBridgeCountryInput.setTag(null);
        this.floodSensorBridgeLocationLayout.setTag(null);
        this.floodSensorBridgeLocationNextButton.setTag(null);
        this.floodSensorBridgePostalCodeInput.setTag(null);
        this.floodSensorBridgeRectangleImage.setTag(null);
        this.floodSensorBridgeStateInput.setTag(null);
        this.floodSensorBridgeUseCurrentLocation.setTag(null);
        // The progress bar is held in this class rather than the parent. executeBindings shows it
        // while the location is loading and hides it otherwise.
        this.mboundView3 = (android.widget.ProgressBar) bindings[3];
        this.mboundView3.setTag(null);
        // setRootTag ties the root view to this binding object, so the binding can later be found
        // again from that view.
        setRootTag(root);
        // listeners
        mCallback32 = new com.mivirel.orbitsmarthome.generated.callback.OnClickListener(this, 2);
        mCallback31 = new com.mivirel.orbitsmarthome.generated.callback.OnClickListener(this, 1);
        mCallback33 = new com.mivirel.orbitsmarthome.generated.callback.OnClickListener(this, 3);
        // The listeners must exist before this call, because the full pass it schedules is the one
        // that attaches them to the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces every pending bit with 0x2000 alone, the full-pass bit. Every mask
                // tested in executeBindings contains 0x2000, so the pass writes all views and
                // attaches all listeners. mDirtyFlags starts at -1 before the constructor gets
                // here, which also reads as pending.
                mDirtyFlags = 0x2000L;
        }
        // requestRebind only schedules executeBindings; the views are not written during this
        // call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including 0x400 from setNextCallback, although no
            // branch of executeBindings tests that bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each id here is the same one the matching setter passes to notifyPropertyChanged. A variable
     * of the wrong type fails the cast with a ClassCastException. An unknown id returns false, so
     * the caller can tell the variable was not taken.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // nextCallback
        if (14 == variableId) {
            setNextCallback((com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback) variable);
        }
        // activityViewModel
        else if (3 == variableId) {
            setActivityViewModel((com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel) variable);
        }
        // viewModel
        else if (21 == variableId) {
            setViewModel((com.mivirel.orbitsmarthome.floodSensor.onBoarding.bridge.BridgeLocationFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Marks bit 0x400, but no mask in executeBindings includes it. The click handlers read
     * mNextCallback at click time, so a new callback takes effect without any view being
     * rewritten.
     */
    public void setNextCallback(@Nullable com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback NextCallback) {
        this.mNextCallback = NextCallback;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    /**
     * Bit 0x800 appears only in mask 0x2800, so a new activity view model changes nothing but the
     * image.
     */
    public void setActivityViewModel(@Nullable com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel ActivityViewModel) {
        this.mActivityViewModel = ActivityViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    /**
     * Bit 0x1000 is in every view-model mask: 0x33ff, 0x3020 and each address mask. A new view
     * model therefore re-reads all address fields and the loading flag, and moves each
     * registration to the new observables.
     */
    public void setViewModel(@Nullable com.mivirel.orbitsmarthome.floodSensor.onBoarding.bridge.BridgeLocationFragmentViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot given to updateRegistration, and slot n owns bit 1 shifted left by
     * n. For example, slot 5, the loading flag, owns 0x20, and slot 9, the state, owns 0x200. A
     * true result asks for a rebind; an unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelAddressFieldsAddressTwo((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelAddressFieldsCity((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelAddressFields((com.mivirel.orbitsmarthome.floodSensor.model.AddressFields) object, fieldId);
            case 3 :
                return onChangeViewModelAddressFieldsAddressOne((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelAddressFieldsCountry((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelIsLoadingLocation((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeViewModelAddressFieldsPostalCode((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelAddressFieldsAddressValid((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeViewModelAddressFieldsPostalCodeError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 9 :
                return onChangeViewModelAddressFieldsState((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 counts, the id an ObservableField reports when its value is set. Any other id
     * returns false and causes no rebind; the same test holds in each handler below.
     */
    private boolean onChangeViewModelAddressFieldsAddressTwo(androidx.databinding.ObservableField<java.lang.String> ViewModelAddressFieldsAddressTwo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAddressFieldsCity(androidx.databinding.ObservableField<java.lang.String> ViewModelAddressFieldsCity, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 watches the AddressFields object itself. Its bit 0x4 is in every address mask, so a
     * whole-object change re-reads all eight address observables and rebuilds the postal-code
     * watcher.
     */
    private boolean onChangeViewModelAddressFields(com.mivirel.orbitsmarthome.floodSensor.model.AddressFields ViewModelAddressFields, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAddressFieldsAddressOne(androidx.databinding.ObservableField<java.lang.String> ViewModelAddressFieldsAddressOne, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAddressFieldsCountry(androidx.databinding.ObservableField<java.lang.String> ViewModelAddressFieldsCountry, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 is left out of mask 0x33df, so a change to the loading flag alone skips the address
     * reads and only redoes the two visibility values.
     */
    private boolean onChangeViewModelIsLoadingLocation(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsLoadingLocation, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAddressFieldsPostalCode(androidx.databinding.ObservableField<java.lang.String> ViewModelAddressFieldsPostalCode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAddressFieldsAddressValid(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelAddressFieldsAddressValid, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAddressFieldsPostalCodeError(androidx.databinding.ObservableField<java.lang.Integer> ViewModelAddressFieldsPostalCodeError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAddressFieldsState(androidx.databinding.ObservableField<java.lang.String> ViewModelAddressFieldsState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and clears the pending bits under the lock. A change that lands while views are being
     * written sets fresh bits and triggers another pass instead of being lost. The method then
     * reads only the values whose masks overlap the copy and writes only the matching views.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelIsLoadingLocationViewGONEViewVISIBLE = 0;
        int viewModelIsLoadingLocationViewVISIBLEViewGONE = 0;
        OnTextChangedImpl viewModelAddressFieldsOnPostalCodeChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged = null;
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback nextCallback = mNextCallback;
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel activityViewModel = mActivityViewModel;
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.bridge.BridgeLocationFragmentViewModel viewModel = mViewModel;
        java.lang.String activityViewModelCurrentImage = null;
        java.lang.Integer viewModelAddressFieldsPostalCodeErrorGet = null;
        java.lang.String viewModelAddressFieldsAddressOneGet = null;
        java.lang.String viewModelAddressFieldsAddressTwoGet = null;
        java.lang.String viewModelAddressFieldsCityGet = null;
        java.lang.String viewModelAddressFieldsCountryGet = null;
        java.lang.String viewModelAddressFieldsPostalCodeGet = null;
        java.lang.String viewModelAddressFieldsStateGet = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelAddressFieldsAddressValidGet = false;

        // 0x2800 is the full-pass bit plus the activity-view-model bit. A null activity view model
        // leaves the image string null, and that null is still passed to bindOrbitAssetImage.
        if ((dirtyFlags & 0x2800L) != 0) {

                if (activityViewModel != null) {
                    // read activityViewModel.getCurrentImage()
                    activityViewModelCurrentImage = activityViewModel.getCurrentImage();
                }
        }
        // 0x33ff covers the full pass, the view model and all ten observable bits, so any change
        // tied to the view model enters this block.
        if ((dirtyFlags & 0x33ffL) != 0) {


            // 0x33df is 0x33ff without 0x20. For example, when the city changes (bit 0x2), 0x2 &
            // 0x33df is non-zero, so AddressFields is read again. Then 0x2 & 0x3006 re-reads the
            // city, while 0x2 & 0x3005 is zero, so address two is left alone.
            if ((dirtyFlags & 0x33dfL) != 0) {
                com.mivirel.orbitsmarthome.floodSensor.model.AddressFields viewModelAddressFields = null;

                    if (viewModel != null) {
                        // read viewModel.getAddressFields()
                        viewModelAddressFields = viewModel.getAddressFields();
                    }
                // updateRegistration moves slot 2's watch to this object. Passing null drops the
                // watch, so while the view model has no address fields, no AddressFields change
                // arrives.
                updateRegistration(2, viewModelAddressFields);


                // Each block below follows one pattern. Its mask is the full pass, the view model,
                // AddressFields (0x4) and the field's own bit, and it fetches, re-registers and
                // reads that field. A null anywhere leaves the value null, and setText then
                // empties the box.
                if ((dirtyFlags & 0x3005L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> viewModelAddressFieldsAddressTwo = null;

                        if (viewModelAddressFields != null) {
                            // read viewModel.getAddressFields().getAddressTwo()
                            viewModelAddressFieldsAddressTwo = viewModelAddressFields.getAddressTwo();
                        }
                    updateRegistration(0, viewModelAddressFieldsAddressTwo);

                        if (viewModelAddressFieldsAddressTwo != null) {
                            // read viewModel.getAddressFields().getAddressTwo().get()
                            viewModelAddressFieldsAddressTwoGet = viewModelAddressFieldsAddressTwo.get();
                        }
                }
                if ((dirtyFlags & 0x3006L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> viewModelAddressFieldsCity = null;

                        if (viewModelAddressFields != null) {
                            // read viewModel.getAddressFields().getCity()
                            viewModelAddressFieldsCity = viewModelAddressFields.getCity();
                        }
                    updateRegistration(1, viewModelAddressFieldsCity);

                        if (viewModelAddressFieldsCity != null) {
                            // read viewModel.getAddressFields().getCity().get()
                            viewModelAddressFieldsCityGet = viewModelAddressFieldsCity.get();
                        }
                }
                if ((dirtyFlags & 0x300cL) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> viewModelAddressFieldsAddressOne = null;

                        if (viewModelAddressFields != null) {
                            // read viewModel.getAddressFields().getAddressOne()
                            viewModelAddressFieldsAddressOne = viewModelAddressFields.getAddressOne();
                        }
                    updateRegistration(3, viewModelAddressFieldsAddressOne);

                        if (viewModelAddressFieldsAddressOne != null) {
                            // read viewModel.getAddressFields().getAddressOne().get()
                            viewModelAddressFieldsAddressOneGet = viewModelAddressFieldsAddressOne.get();
                        }
                }
                if ((dirtyFlags & 0x3014L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> viewModelAddressFieldsCountry = null;

                        if (viewModelAddressFields != null) {
                            // read viewModel.getAddressFields().getCountry()
                            viewModelAddressFieldsCountry = viewModelAddressFields.getCountry();
                        }
                    updateRegistration(4, viewModelAddressFieldsCountry);

                        if (viewModelAddressFieldsCountry != null) {
                            // read viewModel.getAddressFields().getCountry().get()
                            viewModelAddressFieldsCountryGet = viewModelAddressFieldsCountry.get();
                        }
                }
                if ((dirtyFlags & 0x3044L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> viewModelAddressFieldsPostalCode = null;

                        if (viewModelAddressFields != null) {
                            // read viewModel.getAddressFields().getPostalCode()
                            viewModelAddressFieldsPostalCode = viewModelAddressFields.getPostalCode();
                        }
                    updateRegistration(6, viewModelAddressFieldsPostalCode);

                        if (viewModelAddressFieldsPostalCode != null) {
                            // read viewModel.getAddressFields().getPostalCode().get()
                            viewModelAddressFieldsPostalCodeGet = viewModelAddressFieldsPostalCode.get();
                        }
                }
                // The postal-code text listener depends only on which AddressFields object is
                // current, so only 0x4, the full pass or the view model rebuild it. One cached
                // OnTextChangedImpl is reused and pointed at the new object. With no AddressFields
                // the local stays null.
                if ((dirtyFlags & 0x3004L) != 0) {


                        if (viewModelAddressFields != null) {
                            // read (viewModel.getAddressFields()::onPostalCodeChanged)
                            viewModelAddressFieldsOnPostalCodeChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged = (((mViewModelAddressFieldsOnPostalCodeChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged == null) ? (mViewModelAddressFieldsOnPostalCodeChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged = new OnTextChangedImpl()) : mViewModelAddressFieldsOnPostalCodeChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged).setValue(viewModelAddressFields));
                        }
                }
                // safeUnbox turns a null Boolean into false, so until a valid flag is set the next
                // button ends up disabled.
                if ((dirtyFlags & 0x3084L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Boolean> viewModelAddressFieldsAddressValid = null;
                    java.lang.Boolean viewModelAddressFieldsAddressValidGet = null;

                        if (viewModelAddressFields != null) {
                            // read viewModel.getAddressFields().getAddressValid()
                            viewModelAddressFieldsAddressValid = viewModelAddressFields.getAddressValid();
                        }
                    updateRegistration(7, viewModelAddressFieldsAddressValid);

                        if (viewModelAddressFieldsAddressValid != null) {
                            // read viewModel.getAddressFields().getAddressValid().get()
                            viewModelAddressFieldsAddressValidGet = viewModelAddressFieldsAddressValid.get();
                        }
                        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getAddressFields().getAddressValid().get())
                        androidxDatabindingViewDataBindingSafeUnboxViewModelAddressFieldsAddressValidGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelAddressFieldsAddressValidGet);
                }
                // The error value is an Integer taken as it is and may be null; it is passed
                // straight to DataBindingAdapter.setError.
                if ((dirtyFlags & 0x3104L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Integer> viewModelAddressFieldsPostalCodeError = null;

                        if (viewModelAddressFields != null) {
                            // read viewModel.getAddressFields().getPostalCodeError()
                            viewModelAddressFieldsPostalCodeError = viewModelAddressFields.getPostalCodeError();
                        }
                    updateRegistration(8, viewModelAddressFieldsPostalCodeError);

                        if (viewModelAddressFieldsPostalCodeError != null) {
                            // read viewModel.getAddressFields().getPostalCodeError().get()
                            viewModelAddressFieldsPostalCodeErrorGet = viewModelAddressFieldsPostalCodeError.get();
                        }
                }
                if ((dirtyFlags & 0x3204L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> viewModelAddressFieldsState = null;

                        if (viewModelAddressFields != null) {
                            // read viewModel.getAddressFields().getState()
                            viewModelAddressFieldsState = viewModelAddressFields.getState();
                        }
                    updateRegistration(9, viewModelAddressFieldsState);

                        if (viewModelAddressFieldsState != null) {
                            // read viewModel.getAddressFields().getState().get()
                            viewModelAddressFieldsStateGet = viewModelAddressFieldsState.get();
                        }
                }
            }
            // For the loading flag, safeUnbox makes null count as false. For example, true gives
            // the use-current-location button GONE and the progress bar VISIBLE, while false or
            // null gives the reverse.
            if ((dirtyFlags & 0x3020L) != 0) {
                androidx.databinding.ObservableField<java.lang.Boolean> viewModelIsLoadingLocation = null;
                java.lang.Boolean viewModelIsLoadingLocationGet = null;

                    if (viewModel != null) {
                        // read viewModel.isLoadingLocation()
                        viewModelIsLoadingLocation = viewModel.isLoadingLocation();
                    }
                updateRegistration(5, viewModelIsLoadingLocation);

                    if (viewModelIsLoadingLocation != null) {
                        // read viewModel.isLoadingLocation().get()
                        viewModelIsLoadingLocationGet = viewModelIsLoadingLocation.get();
                    }

                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isLoadingLocation().get())
                    boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoadingLocationGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsLoadingLocationGet);
                if(androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoadingLocationGet) {
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x10000L;
                }

                    // read viewModel.isLoadingLocation().get() ? View.VISIBLE : View.GONE
                    viewModelIsLoadingLocationViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoadingLocationGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read viewModel.isLoadingLocation().get() ? View.GONE : View.VISIBLE
                    viewModelIsLoadingLocationViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoadingLocationGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }

        // Each write is guarded by the same mask as the read that produced its value, so a view is
        // written only when its value was read in this pass.
        if ((dirtyFlags & 0x300cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorBridgeAddressOneInput, viewModelAddressFieldsAddressOneGet);
        }
        // 0x2000 is set only by invalidateAll, so these watchers and click listeners are attached
        // once rather than on every change. The country box gets a click listener but no text
        // watcher, so its text flows one way, from the view model to the view.
        if ((dirtyFlags & 0x2000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.floodSensorBridgeAddressOneInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, floodSensorBridgeAddressOneInputandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.floodSensorBridgeAddressTwoInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, floodSensorBridgeAddressTwoInputandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.floodSensorBridgeCityInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, floodSensorBridgeCityInputandroidTextAttrChanged);
            this.floodSensorBridgeCountryInput.setOnClickListener(mCallback32);
            this.floodSensorBridgeLocationNextButton.setOnClickListener(mCallback33);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.floodSensorBridgeStateInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, floodSensorBridgeStateInputandroidTextAttrChanged);
            this.floodSensorBridgeUseCurrentLocation.setOnClickListener(mCallback31);
        }
        if ((dirtyFlags & 0x3005L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorBridgeAddressTwoInput, viewModelAddressFieldsAddressTwoGet);
        }
        if ((dirtyFlags & 0x3006L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorBridgeCityInput, viewModelAddressFieldsCityGet);
        }
        if ((dirtyFlags & 0x3014L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorBridgeCountryInput, viewModelAddressFieldsCountryGet);
        }
        // The next button's enabled state follows the address-valid flag, and a null flag counts
        // as false.
        if ((dirtyFlags & 0x3084L) != 0) {

            this.floodSensorBridgeLocationNextButton.setEnabled(androidxDatabindingViewDataBindingSafeUnboxViewModelAddressFieldsAddressValidGet);
        }
        if ((dirtyFlags & 0x3044L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorBridgePostalCodeInput, viewModelAddressFieldsPostalCodeGet);
        }
        if ((dirtyFlags & 0x3104L) != 0) {

            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.setError(this.floodSensorBridgePostalCodeInput, viewModelAddressFieldsPostalCodeErrorGet);
        }
        // The postal-code watcher is set here instead of in the full-pass block because its
        // OnTextChanged part depends on the current AddressFields. The inverse listener is passed
        // again so the text still flows back. With no AddressFields the OnTextChanged part is
        // null.
        if ((dirtyFlags & 0x3004L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.floodSensorBridgePostalCodeInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, viewModelAddressFieldsOnPostalCodeChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, floodSensorBridgePostalCodeInputandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x2800L) != 0) {

            // The image string comes from the activity view model, not from this screen's view
            // model.
            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.bindOrbitAssetImage(this.floodSensorBridgeRectangleImage, activityViewModelCurrentImage);
        }
        if ((dirtyFlags & 0x3204L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorBridgeStateInput, viewModelAddressFieldsStateGet);
        }
        if ((dirtyFlags & 0x3020L) != 0) {

            // The two visibility values are opposites, so exactly one of the button and the
            // progress bar is shown after this pass.
            this.floodSensorBridgeUseCurrentLocation.setVisibility(viewModelIsLoadingLocationViewGONEViewVISIBLE);
            this.mboundView3.setVisibility(viewModelIsLoadingLocationViewVISIBLEViewGONE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id each OnClickListener received in the constructor.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // nextCallback != null
                boolean nextCallbackJavaLangObjectNull = false;
                // nextCallback
                com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback nextCallback = mNextCallback;



                // A click while no callback is set does nothing, and the click is not queued for
                // later.
                nextCallbackJavaLangObjectNull = (nextCallback) != (null);
                if (nextCallbackJavaLangObjectNull) {


                    nextCallback.onClickUseCurrentLocation();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // nextCallback != null
                boolean nextCallbackJavaLangObjectNull = false;
                // nextCallback
                com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback nextCallback = mNextCallback;



                // Same null guard as case 1; a click on the country box with no callback set is
                // dropped.
                nextCallbackJavaLangObjectNull = (nextCallback) != (null);
                if (nextCallbackJavaLangObjectNull) {


                    nextCallback.onClickCountry();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // nextCallback
                com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback nextCallback = mNextCallback;


                // Unlike the other two cases there is no null check here. The callback, null or
                // not, goes straight to FloodSensorButtonClickHelper.debounceNextClick.
                com.mivirel.orbitsmarthome.floodSensor.global.FloodSensorButtonClickHelper.debounceNextClick(nextCallback);
                break;
            }
        }
    }
    // Listener Stub Implementations
    public static class OnTextChangedImpl implements androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        /**
         * This is the AddressFields object that text changes are forwarded to. The one cached
         * instance is reused across passes, and only this reference changes.
         */
        private com.mivirel.orbitsmarthome.floodSensor.model.AddressFields value;
        /**
         * Returns this when value is set and null when it is not, so the caller then attaches no
         * OnTextChanged at all.
         */
        public OnTextChangedImpl setValue(com.mivirel.orbitsmarthome.floodSensor.model.AddressFields value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            // Forwards the text, start, before count and count, in the order TextWatcher defines,
            // to onPostalCodeChanged. executeBindings calls setValue only with a non-null
            // AddressFields, so value is set whenever this runs.
            this.value.onPostalCodeChanged(arg0, arg1, arg2, arg3); 
        }
    }
}
