/*
 * Binds the QR-code detection screen of flood sensor onboarding to a view model and a click
 * callback. The view model's isValid observable decides which controls are visible and which
 * instruction text is shown. Its adapter is handed to the device list. The three clickable views
 * each get a listener that routes back into _internalCallbackOnClick with its own source id.
 * Setters and field-change handlers only raise bits in mDirtyFlags under the instance lock and
 * request a rebind. executeBindings later takes a snapshot of those bits and updates only the
 * views whose inputs changed.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivirel.orbitsmarthome.R;

/**
 * Implementing the Listener interface lets each click listener built in the constructor call back
 * into this object, which reads the current callback field at the moment of the click.
 */
public class FragmentFloodSensorDetectQRCodeDevicesBindingImpl extends FragmentFloodSensorDetectQRCodeDevicesBinding implements com.mivirel.orbitsmarthome.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the layout ids of the toolbar include, at slot 6, and the three guidelines, at
        // slots 7 to 9, to their places in the bindings array; slots 0 to 5 are located by
        // mapBindings without this table.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.flood_sensor_detect_q_r_code_toolbar, 6);
        sViewsWithIds.put(R.id.vertical_left, 7);
        sViewsWithIds.put(R.id.vertical_right, 8);
        sViewsWithIds.put(R.id.horizontal_bottom, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // callbacks
    private final android.view.View.OnClickListener mCallback23;
    private final android.view.View.OnClickListener mCallback24;
    private final android.view.View.OnClickListener mCallback22;
    // dirty flag
    private  long mDirtyFlags = -1L;

    public FragmentFloodSensorDetectQRCodeDevicesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Walks the view tree once to fill a 10-slot array, indices 0 through 9, which the private
        // constructor then unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentFloodSensorDetectQRCodeDevicesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observable slot, which executeBindings uses for the view model's
        // isValid field. Slot 6 is wrapped in its own toolbar binding when that view exists, and
        // passed as null otherwise.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (bindings[6] != null) ? com.mivirel.orbitsmarthome.databinding.FloodSensorBackToolbarBinding.bind((View) bindings[6]) : null
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            );
        // Clears the tags that marked these views for mapBindings, now that the references are
        // held in fields.
        this.findDevicesRv.setTag(null);
        this.floodSensorManualQRCodeText.setTag(null);
        this.floodSensorQRCodeContinueButton.setTag(null);
        this.floodSensorQRCodeInstructions.setTag(null);
        this.floodSensorQRCodeNextButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback23 = new com.mivirel.orbitsmarthome.generated.callback.OnClickListener(this, 2);
        mCallback24 = new com.mivirel.orbitsmarthome.generated.callback.OnClickListener(this, 3);
        mCallback22 = new com.mivirel.orbitsmarthome.generated.callback.OnClickListener(this, 1);
        // Forces the first executeBindings pass to set everything, including the click listeners,
        // which are only attached when bit 0x8 is present.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 means "rebind all", and every mask tested in executeBindings includes
                // it. Overwriting rather than OR-ing loses nothing, because 0x8 already covers
                // every other bit's work.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work while any dirty bit is still set, that is, between a setter or
            // field change and the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 17 and 21 are the same ones the two setters pass to notifyPropertyChanged. The cast
        // throws ClassCastException if the object has the wrong type.
        if (17 == variableId) {
            setScanDevicesCallback((com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback) variable);
        }
        else if (21 == variableId) {
            setViewModel((com.mivirel.orbitsmarthome.floodSensor.onBoarding.detectQRCodeDevices.FloodSensorDetectQRCodeViewModel) variable);
        }
        else {
            // Returning false tells the caller that this layout has no variable with that id;
            // nothing is stored.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setScanDevicesCallback(@Nullable com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback ScanDevicesCallback) {
        this.mScanDevicesCallback = ScanDevicesCallback;
        // Bit 0x2 marks the callback as changed, yet executeBindings updates no view from it. The
        // click handlers read mScanDevicesCallback when a click happens, so a new callback is used
        // on the next click even before the rebind runs.
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.mivirel.orbitsmarthome.floodSensor.onBoarding.detectQRCodeDevices.FloodSensorDetectQRCodeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        // Bit 0x4 marks the view model as replaced. It falls under both masks 0xd and 0xc, so the
        // next pass re-reads isValid, re-registers its listener and rebinds the adapter.
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only registered observable, the isValid field registered in
                // executeBindings; any other slot is ignored.
                return onChangeViewModelIsValid((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsValid(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsValid, int fieldId) {
        // fieldId 0 is what an ObservableField reports when its value is set. Returning true makes
        // the binding schedule a rebind, which then sees bit 0x1.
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
            // Copies and clears the flags in one locked step. A change that arrives while views
            // are being updated then sets new bits and triggers another pass instead of being
            // wiped out.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback scanDevicesCallback = mScanDevicesCallback;
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.detectQRCodeDevices.FloodSensorDetectQRCodeViewModel viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelIsValid = null;
        com.mivirel.orbitsmarthome.floodSensor.onBoarding.detectQRCodeDevices.FloodSensorDetectQRCodeDevicesAdapter viewModelAdapter = null;
        int viewModelIsValidViewGONEViewVISIBLE = 0;
        int viewModelIsValidViewVISIBLEViewGONE = 0;
        boolean viewModelIsValidBoolean = false;
        java.lang.String viewModelIsValidViewFloodSensorQRCodeInstructi = null;

        // 0xd combines 0x1 (isValid changed), 0x4 (view model replaced) and 0x8 (rebind all).
        // Example: after only setViewModel the flags are 0x4. 0x4 & 0xd is nonzero, so this block
        // runs. 0x4 & 0xc is nonzero, so the adapter is rebound. 0x4 & 0x8 is zero, so the
        // listeners are left alone.
        if ((dirtyFlags & 0xdL) != 0) {


                if (viewModel != null) {
                    // read viewModel.isValid
                    viewModelIsValid = viewModel.isValid();
                }
            // Moves the slot-0 listener onto the current isValid field; with no view model this
            // passes null and no field stays observed.
            updateRegistration(0, viewModelIsValid);


            if ((dirtyFlags & 0xdL) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModelIsValid.get())
                viewModelIsValidBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsValid != null ? viewModelIsValid.get() : null);
                if((dirtyFlags & 0xdL) != 0) {
                    if(viewModelIsValidBoolean) {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x40L;
                    }
                }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModelIsValid.get()) ? View.GONE : View.VISIBLE
                    viewModelIsValidViewGONEViewVISIBLE = ((viewModelIsValidBoolean) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModelIsValid.get()) ? @string/flood_sensor_detect_success : @string/flood_sensor_detect_fail
                viewModelIsValidViewFloodSensorQRCodeInstructi = ((viewModelIsValidBoolean) ? (floodSensorQRCodeInstructions.getResources().getString(R.string.flood_sensor_detect_success)) : (floodSensorQRCodeInstructions.getResources().getString(R.string.flood_sensor_detect_fail)));
                if((dirtyFlags & 0xdL) != 0) {
                    if(viewModelIsValidBoolean) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModelIsValid.get()) ? View.VISIBLE : View.GONE
                    viewModelIsValidViewVISIBLEViewGONE = ((viewModelIsValidBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }


        // Only a new view model or a full invalidation (0xc = 0x4 | 0x8) re-reads the adapter, so
        // a change to isValid alone leaves the list untouched. With no view model the adapter is
        // passed on as null.
        if ((dirtyFlags & 0xcL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.adapter
                        viewModelAdapter = viewModel.getAdapter();
                    }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.bindAdapter(this.findDevicesRv, viewModelAdapter);
        }
        // The listener objects never change after construction, so they are attached only on a
        // full rebind.
        if ((dirtyFlags & 0x8L) != 0) {

            this.floodSensorManualQRCodeText.setOnClickListener(mCallback24);
            this.floodSensorQRCodeContinueButton.setOnClickListener(mCallback23);
            this.floodSensorQRCodeNextButton.setOnClickListener(mCallback22);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // All four updates use values derived from the same isValid read in this pass, so the
            // visible controls and the instruction text agree with each other.
            this.floodSensorManualQRCodeText.setVisibility(viewModelIsValidViewGONEViewVISIBLE);
            this.floodSensorQRCodeContinueButton.setVisibility(viewModelIsValidViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorQRCodeInstructions, viewModelIsValidViewFloodSensorQRCodeInstructi);
            this.floodSensorQRCodeNextButton.setVisibility(viewModelIsValidViewGONEViewVISIBLE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The source id was fixed in the constructor. Each case copies the callback field into a
        // local before use, so one click works with a single value even if the field is replaced
        // meanwhile.
        switch(sourceId) {
            // Continue button: calls onClickNext, or does nothing while no callback is set.
            case 2: {
                // localize variables for thread safety
                // scanDevicesCallback != null
                boolean scanDevicesCallbackJavaLangObjectNull = false;
                // scanDevicesCallback
                com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback scanDevicesCallback = mScanDevicesCallback;



                scanDevicesCallbackJavaLangObjectNull = (scanDevicesCallback) != (null);
                if (scanDevicesCallbackJavaLangObjectNull) {



                    scanDevicesCallback.onClickNext();
                }
                break;
            }
            // Manual QR code text: the callback is handed to
            // FloodSensorButtonClickHelper.debounceQRCodeClickCallback as it is, with no null
            // check at this point.
            case 3: {
                // localize variables for thread safety
                // scanDevicesCallback
                com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback scanDevicesCallback = mScanDevicesCallback;


                // FloodSensorButtonClickHelper.debounceQRCodeClickCallback(scanDevicesCallback)
                com.mivirel.orbitsmarthome.floodSensor.global.FloodSensorButtonClickHelper.debounceQRCodeClickCallback(scanDevicesCallback);
                break;
            }
            // Next button: calls onClickScanQRCode, or does nothing while no callback is set.
            case 1: {
                // localize variables for thread safety
                // scanDevicesCallback != null
                boolean scanDevicesCallbackJavaLangObjectNull = false;
                // scanDevicesCallback
                com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback scanDevicesCallback = mScanDevicesCallback;



                scanDevicesCallbackJavaLangObjectNull = (scanDevicesCallback) != (null);
                if (scanDevicesCallbackJavaLangObjectNull) {



                    scanDevicesCallback.onClickScanQRCode();
                }
                break;
            }
        }
    }
}
