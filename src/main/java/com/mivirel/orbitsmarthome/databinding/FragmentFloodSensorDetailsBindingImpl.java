/*
 * Binds the flood sensor details screen's views to a FloodSensorDetailsViewModel and a
 * FloodSensorDetailsCallback. Setting either variable, or a change reported by the view model's
 * observable FloodSensor field, raises a bit in mDirtyFlags and requests a rebind. executeBindings
 * then takes and clears those bits under the lock and pushes into the views only the groups of
 * values those bits cover. Data also flows back: typing in the name field writes the text into the
 * current FloodSensor, the switch and spinner forward events to the view model and callback, and
 * three clickable views share one numbered click dispatcher that calls the callback.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivirel.orbitsmarthome.R;

public class FragmentFloodSensorDetailsBindingImpl extends FragmentFloodSensorDetailsBinding implements com.mivirel.orbitsmarthome.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings is given null here.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives the views that have an id but no bound expression fixed slots 14 to 27 in the
        // bindings array, so the constructor can cast them out by index next to the bound views in
        // the lower slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.view_divider5, 14);
        sViewsWithIds.put(R.id.view_divider4, 15);
        sViewsWithIds.put(R.id.flood_sensor_details_toolbar, 16);
        sViewsWithIds.put(R.id.g_vertical_left, 17);
        sViewsWithIds.put(R.id.g_horizontal, 18);
        sViewsWithIds.put(R.id.g_vertical_right, 19);
        sViewsWithIds.put(R.id.flood_sensor_name_text_view_label, 20);
        sViewsWithIds.put(R.id.flood_sensor_location_text_view_label, 21);
        sViewsWithIds.put(R.id.view_one, 22);
        sViewsWithIds.put(R.id.flood_sensor_details_white_background, 23);
        sViewsWithIds.put(R.id.info_icon, 24);
        sViewsWithIds.put(R.id.flood_sensor_details_info_label, 25);
        sViewsWithIds.put(R.id.flood_sensor_auto_shut_off_text_view, 26);
        sViewsWithIds.put(R.id.flood_sensor_auto_shut_off_sub_text_view, 27);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * Each of the three click listeners carries a source id that _internalCallbackOnClick switches
     * on: mCallback13 is 1, mCallback14 is 2 and mCallback15 is 3.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    // listeners
    private OnCheckedChangeListenerImpl mFloodSensorDetailsViewModelOnCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener;
    /**
     * Like the switch listener above, created on first need and then re-pointed with setValue on
     * later rebinds rather than rebuilt.
     */
    private OnEditorActionListenerImpl mCallbackOnEditorActionAndroidWidgetTextViewOnEditorActionListener;
    // Inverse Binding Event Handlers

    private androidx.databinding.InverseBindingListener floodSensorNameEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Attached to the name EditText in executeBindings, so it runs on each text change and is
        // the path by which user edits reach the model.
        @Override
        public void onChange() {
            // Inverse of floodSensorNameEditText.getText()
            //         is floodSensorDetailsViewModel.getFloodSensor().get().setName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(floodSensorNameEditText);
            // localize variables for thread safety
            // floodSensorDetailsViewModel.getFloodSensor() != null
            boolean floodSensorDetailsViewModelFloodSensorJavaLangObjectNull = false;
            // floodSensorDetailsViewModel.getFloodSensor().get()
            com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor floodSensorDetailsViewModelFloodSensorGet = null;
            // floodSensorDetailsViewModel != null
            boolean floodSensorDetailsViewModelJavaLangObjectNull = false;
            // floodSensorDetailsViewModel
            com.mivirel.orbitsmarthome.floodSensor.details.viewModel.FloodSensorDetailsViewModel floodSensorDetailsViewModel = mFloodSensorDetailsViewModel;
            // floodSensorDetailsViewModel.getFloodSensor()
            androidx.databinding.ObservableField<com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor> floodSensorDetailsViewModelFloodSensor = null;
            // floodSensorDetailsViewModel.getFloodSensor().get() != null
            boolean floodSensorDetailsViewModelFloodSensorGetJavaLangObjectNull = false;



            // Each link is checked in turn; if the view model, its floodSensor field or the
            // field's current value is null, the typed text is dropped.
            floodSensorDetailsViewModelJavaLangObjectNull = (floodSensorDetailsViewModel) != (null);
            if (floodSensorDetailsViewModelJavaLangObjectNull) {


                floodSensorDetailsViewModelFloodSensor = floodSensorDetailsViewModel.getFloodSensor();

                floodSensorDetailsViewModelFloodSensorJavaLangObjectNull = (floodSensorDetailsViewModelFloodSensor) != (null);
                if (floodSensorDetailsViewModelFloodSensorJavaLangObjectNull) {


                    floodSensorDetailsViewModelFloodSensorGet = floodSensorDetailsViewModelFloodSensor.get();

                    floodSensorDetailsViewModelFloodSensorGetJavaLangObjectNull = (floodSensorDetailsViewModelFloodSensorGet) != (null);
                    if (floodSensorDetailsViewModelFloodSensorGetJavaLangObjectNull) {




                        // Writes into the FloodSensor object already held by the field; the
                        // ObservableField itself is not set here.
                        floodSensorDetailsViewModelFloodSensorGet.setName(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Forwards the auto shut off switch's changes to the view model's onCheckedChanged.
     */
    public static class OnCheckedChangeListenerImpl implements android.widget.CompoundButton.OnCheckedChangeListener{
        private com.mivirel.orbitsmarthome.floodSensor.details.viewModel.FloodSensorDetailsViewModel value;
        public OnCheckedChangeListenerImpl setValue(com.mivirel.orbitsmarthome.floodSensor.details.viewModel.FloodSensorDetailsViewModel value) {
            this.value = value;
            // Returning null for a null value leaves the caller with no listener at all instead of
            // one that would dereference null when the switch is toggled.
            return value == null ? null : this;
        }
        @Override
        public void onCheckedChanged(android.widget.CompoundButton arg0, boolean arg1) {
            value.onCheckedChanged(arg0, arg1);
        }
    }
    /**
     * Forwards the name field's editor actions to the callback and returns its boolean, which
     * tells the TextView whether the action was consumed.
     */
    public static class OnEditorActionListenerImpl implements android.widget.TextView.OnEditorActionListener{
        private com.mivirel.orbitsmarthome.floodSensor.details.callback.FloodSensorDetailsCallback value;
        public OnEditorActionListenerImpl setValue(com.mivirel.orbitsmarthome.floodSensor.details.callback.FloodSensorDetailsCallback value) {
            this.value = value;
            // Same null rule as the switch listener: a null callback yields no listener.
            return value == null ? null : this;
        }
        @Override
        public boolean onEditorAction(android.widget.TextView arg0, int arg1, android.view.KeyEvent arg2) {
            return value.onEditorAction(arg0, arg1, arg2);
        }
    }

    public FragmentFloodSensorDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 28 is the size of the bindings array: the root and bound views plus the fourteen slots
        // 14 to 27 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private FragmentFloodSensorDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields; only the FloodSensor ObservableField is
        // ever registered, under local id 0 in executeBindings.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[27]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[12]
            , (android.widget.TextView) bindings[26]
            , (android.widget.ImageView) bindings[3]
            , (com.mivirel.orbitsmarthome.shared.views.SelectableRow) bindings[13]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (androidx.appcompat.widget.Toolbar) bindings[16]
            , (com.google.android.material.card.MaterialCardView) bindings[23]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[5]
            , (android.widget.TextView) bindings[21]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[20]
            , (androidx.constraintlayout.widget.Guideline) bindings[18]
            , (androidx.constraintlayout.widget.Guideline) bindings[17]
            , (androidx.constraintlayout.widget.Guideline) bindings[19]
            , (android.widget.ImageView) bindings[24]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[22]
            );
        // Clears each bound view's tag once the view has been stored in a field.
        this.floodSensorAutoShutOffSwitch.setTag(null);
        this.floodSensorCameraImage.setTag(null);
        this.floodSensorDeAuthorizeFirmwareTextView.setTag(null);
        this.floodSensorDetailsDeviceImage.setTag(null);
        this.floodSensorDetailsFirmWareLabel.setTag(null);
        this.floodSensorDetailsHardWareLabel.setTag(null);
        this.floodSensorDetailsLastConnectedLabel.setTag(null);
        this.floodSensorDetailsLastSyncLabel.setTag(null);
        this.floodSensorDetailsLayout.setTag(null);
        this.floodSensorDetailsMacAddressLabel.setTag(null);
        this.floodSensorDetailsRssiLabel.setTag(null);
        this.floodSensorDeviceLocationSpinner.setTag(null);
        this.floodSensorNameEditText.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Associates the root view with this binding instance.
        setRootTag(root);
        // listeners
        mCallback15 = new com.mivirel.orbitsmarthome.generated.callback.OnClickListener(this, 3);
        // Source ids 1 to 3 are the only cases _internalCallbackOnClick handles.
        mCallback13 = new com.mivirel.orbitsmarthome.generated.callback.OnClickListener(this, 1);
        mCallback14 = new com.mivirel.orbitsmarthome.generated.callback.OnClickListener(this, 2);
        // Schedules the first full bind; flag 0x8 makes every block in executeBindings run,
        // including the one-time click listener setup.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough because 0x8 is part of every mask executeBindings
                // tests (0xa, 0xd, 0xc and 0x8), so overwriting other bits loses nothing.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any setter or observed field change until the next executeBindings clears
            // the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 6 and 9 are the same ids the setters pass to notifyPropertyChanged; any other id returns
        // false, so a caller can tell the variable is not part of this layout.
        if (6 == variableId) {
            setCallback((com.mivirel.orbitsmarthome.floodSensor.details.callback.FloodSensorDetailsCallback) variable);
        }
        else if (9 == variableId) {
            setFloodSensorDetailsViewModel((com.mivirel.orbitsmarthome.floodSensor.details.viewModel.FloodSensorDetailsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCallback(@Nullable com.mivirel.orbitsmarthome.floodSensor.details.callback.FloodSensorDetailsCallback Callback) {
        // Flag 0x2 only reaches the blocks masked with 0xa, which rebuild the editor action
        // listener and spinner selection listener.
        this.mCallback = Callback;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setFloodSensorDetailsViewModel(@Nullable com.mivirel.orbitsmarthome.floodSensor.details.viewModel.FloodSensorDetailsViewModel FloodSensorDetailsViewModel) {
        // Flag 0x4 selects the 0xd and 0xc blocks, so a new view model re-reads its floodSensor
        // field, re-registers it and refreshes the switch listener and spinner adapter.
        this.mFloodSensorDetailsViewModel = FloodSensorDetailsViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only one registered, so any other id returns false and requests no
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeFloodSensorDetailsViewModelFloodSensor((androidx.databinding.ObservableField<com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFloodSensorDetailsViewModelFloodSensor(androidx.databinding.ObservableField<com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor> FloodSensorDetailsViewModelFloodSensor, int fieldId) {
        // Only fieldId 0 marks the sensor dirty; any other property id reported by the field is
        // ignored.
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
        // Reading and zeroing in one locked step means a setter racing this pass either lands in
        // the snapshot or sets a fresh bit for the next pass; it is never lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copies so every block below works with the same callback and view model even if a
        // setter replaces them mid-pass.
        com.mivirel.orbitsmarthome.floodSensor.details.callback.FloodSensorDetailsCallback callback = mCallback;
        com.mivirel.orbitsmarthome.floodSensor.details.viewModel.FloodSensorDetailsViewModel floodSensorDetailsViewModel = mFloodSensorDetailsViewModel;
        OnEditorActionListenerImpl callbackOnEditorActionAndroidWidgetTextViewOnEditorActionListener = null;
        android.widget.ArrayAdapter<java.lang.String> floodSensorDetailsViewModelSpinnerAdapter = null;
        OnCheckedChangeListenerImpl floodSensorDetailsViewModelOnCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener = null;
        androidx.databinding.ObservableField<com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor> floodSensorDetailsViewModelFloodSensor = null;
        com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor floodSensorDetailsViewModelFloodSensorGet = null;
        boolean floodSensorAutoShutoff = false;
        java.lang.String floodSensorName = null;
        java.lang.String floodSensorImageUrl = null;
        java.lang.String floodSensorLastConnectedAt = null;
        java.lang.String floodSensorFirmwareVersion = null;
        java.lang.String floodSensorMacAddress = null;
        java.lang.String floodSensorHardwareVersion = null;
        com.mivirel.orbitsmarthome.floodSensor.model.FloodStatus floodSensorStatus = null;
        java.lang.String floodSensorStatusUpdateAt = null;
        java.lang.Double floodSensorStatusRssi = null;
        java.lang.String floodSensorLastConnectedText = null;
        java.lang.String floodSensorLastSyncText = null;
        java.lang.String floodSensorDetailsFirmWareLabelResourcesGetStringDeviceFirmwareHeaderFloodSensorFirmwareVersion = null;
        java.lang.String floodSensorDetailsHardWareLabelResourcesGetStringDeviceHardwareHeaderFloodSensorHardwareVersion = null;
        java.lang.String floodSensorDetailsMacAddressLabelResourcesGetStringDeviceMacAddressHeaderFloodSensorMacAddress = null;
        java.lang.String floodSensorDetailsLastConnectedLabelResourcesGetStringDeviceLastConnectedHeaderFloodSensorDetailsViewModelGetLastConnectedDateAndroidStringDeviceDetailsDateFormat = null;
        java.lang.String floodSensorDetailsLastSyncLabelResourcesGetStringDeviceLastSyncHeaderFloodSensorDetailsViewModelGetLastSyncDateAndroidStringDeviceDetailsDateFormat = null;
        java.lang.String floodSensorDetailsRssiLabelResourcesGetStringDeviceRssiHeaderFloodSensorStatusRssi = null;

        // 0xa is callback changed (0x2) or full invalidation (0x8).
        if ((dirtyFlags & 0xaL) != 0) {

                if (callback != null) {
                    // read (FloodSensorDetailsCallback)::onEditorAction
                    callbackOnEditorActionAndroidWidgetTextViewOnEditorActionListener = (mCallbackOnEditorActionAndroidWidgetTextViewOnEditorActionListener == null) ? (mCallbackOnEditorActionAndroidWidgetTextViewOnEditorActionListener = new OnEditorActionListenerImpl()) : mCallbackOnEditorActionAndroidWidgetTextViewOnEditorActionListener;
                    callbackOnEditorActionAndroidWidgetTextViewOnEditorActionListener = callbackOnEditorActionAndroidWidgetTextViewOnEditorActionListener.setValue(callback);
                }
        }
        // 0xd is sensor field changed (0x1), view model replaced (0x4) or full invalidation (0x8).
        // For example, a change on the sensor field alone sets 0x1, so this block runs but the
        // nested 0xc block does not, leaving the switch listener and spinner adapter as they were.
        if ((dirtyFlags & 0xdL) != 0) {


            // 0xc is view model replaced or full invalidation; the switch listener and spinner
            // adapter depend only on the view model, not on the sensor.
            if ((dirtyFlags & 0xcL) != 0) {

                if (floodSensorDetailsViewModel != null) {
                    // read floodSensorDetailsViewModel.onCheckedChanged(android.widget.CompoundButton, boolean)
                    floodSensorDetailsViewModelOnCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener = (mFloodSensorDetailsViewModelOnCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener == null) ? (mFloodSensorDetailsViewModelOnCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener = new OnCheckedChangeListenerImpl()) : mFloodSensorDetailsViewModelOnCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener;
                    floodSensorDetailsViewModelOnCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener = floodSensorDetailsViewModelOnCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener.setValue(floodSensorDetailsViewModel);
                    // read floodSensorDetailsViewModel.getSpinnerAdapter()
                    floodSensorDetailsViewModelSpinnerAdapter = floodSensorDetailsViewModel.getSpinnerAdapter();
                }
            }

                    if (floodSensorDetailsViewModel != null) {
                        // read floodSensorDetailsViewModel.getFloodSensor()
                        floodSensorDetailsViewModelFloodSensor = floodSensorDetailsViewModel.getFloodSensor();
                    }


                    // Registers the current field, or null when there is none, under local id 0;
                    // registering null drops the old registration, and a registered field's
                    // changes come back through onFieldChange.
                    updateRegistration(0, floodSensorDetailsViewModelFloodSensor);


                    if (floodSensorDetailsViewModelFloodSensor != null) {
                        // read floodSensorDetailsViewModel.getFloodSensor().get()
                        floodSensorDetailsViewModelFloodSensorGet = floodSensorDetailsViewModelFloodSensor.get();
                    }


                    // With no sensor, every value keeps its default: null strings and false, so
                    // the name is blank, the switch is unchecked and the headers are formatted
                    // with null.
                    if (floodSensorDetailsViewModelFloodSensorGet != null) {
                        // read floodSensorDetailsViewModel.getFloodSensor().get().getLastConnectedAt()
                        floodSensorLastConnectedAt = floodSensorDetailsViewModelFloodSensorGet.getLastConnectedAt();
                        // read floodSensorDetailsViewModel.getFloodSensor().get().getFirmwareVersion()
                        floodSensorFirmwareVersion = floodSensorDetailsViewModelFloodSensorGet.getFirmwareVersion();
                        // read floodSensorDetailsViewModel.getFloodSensor().get().isAutoShutoff()
                        floodSensorAutoShutoff = floodSensorDetailsViewModelFloodSensorGet.isAutoShutoff();
                        // read floodSensorDetailsViewModel.getFloodSensor().get().getMacAddress()
                        floodSensorMacAddress = floodSensorDetailsViewModelFloodSensorGet.getMacAddress();
                        // read floodSensorDetailsViewModel.getFloodSensor().get().getStatus()
                        floodSensorStatus = floodSensorDetailsViewModelFloodSensorGet.getStatus();
                        // read floodSensorDetailsViewModel.getFloodSensor().get().getName()
                        floodSensorName = floodSensorDetailsViewModelFloodSensorGet.getName();
                        // read floodSensorDetailsViewModel.getFloodSensor().get().getImageUrl()
                        floodSensorImageUrl = floodSensorDetailsViewModelFloodSensorGet.getImageUrl();
                        // read floodSensorDetailsViewModel.getFloodSensor().get().getHardwareVersion()
                        floodSensorHardwareVersion = floodSensorDetailsViewModelFloodSensorGet.getHardwareVersion();
                    }


                    // toDateStyle receives the raw last connected value and the shared date format
                    // string; it is called even when the value is null.
                    floodSensorLastConnectedText = com.mivirel.orbitsmarthome.floodSensor.global.GlobalKt.toDateStyle(floodSensorLastConnectedAt, floodSensorDetailsLastConnectedLabel.getResources().getString(R.string.device_details_date_format));
                    // read @string/device_firmware_header
                    floodSensorDetailsFirmWareLabelResourcesGetStringDeviceFirmwareHeaderFloodSensorFirmwareVersion = floodSensorDetailsFirmWareLabel.getResources().getString(R.string.device_firmware_header, floodSensorFirmwareVersion);
                    // read @string/device_mac_address_header
                    floodSensorDetailsMacAddressLabelResourcesGetStringDeviceMacAddressHeaderFloodSensorMacAddress = floodSensorDetailsMacAddressLabel.getResources().getString(R.string.device_mac_address_header, floodSensorMacAddress);
                    // read @string/device_hardware_header
                    floodSensorDetailsHardWareLabelResourcesGetStringDeviceHardwareHeaderFloodSensorHardwareVersion = floodSensorDetailsHardWareLabel.getResources().getString(R.string.device_hardware_header, floodSensorHardwareVersion);

                    // Status can be null even when a sensor is present; update time and rssi then
                    // stay null, which blanks the sync date and selects the unknown signal text. A
                    // reported rssi is rounded with Math.round, so -67.4 shows as -67 and -67.5
                    // also as -67.
                    if (floodSensorStatus != null) {
                        // read floodSensorDetailsViewModel.getFloodSensor().get().getStatus().getUpdateAt()
                        floodSensorStatusUpdateAt = floodSensorStatus.getUpdateAt();
                        // read floodSensorDetailsViewModel.getFloodSensor().get().getStatus().getRssi()
                        floodSensorStatusRssi = floodSensorStatus.getRssi();
                    }

                    // The formatted date is placed into the last connected header resource.
                    floodSensorDetailsLastConnectedLabelResourcesGetStringDeviceLastConnectedHeaderFloodSensorDetailsViewModelGetLastConnectedDateAndroidStringDeviceDetailsDateFormat = floodSensorDetailsLastConnectedLabel.getResources().getString(R.string.device_last_connected_header, floodSensorLastConnectedText);
                    // Last sync comes from the status update time, not from the sensor's own last
                    // connected value.
                    floodSensorLastSyncText = com.mivirel.orbitsmarthome.floodSensor.global.GlobalKt.toDateStyle(floodSensorStatusUpdateAt, floodSensorDetailsLastSyncLabel.getResources().getString(R.string.device_details_date_format));
                    // The signal is a whole number of dBm; a sensor that has not reported one yet says so.
                    floodSensorDetailsRssiLabelResourcesGetStringDeviceRssiHeaderFloodSensorStatusRssi = (floodSensorStatusRssi == null)
                            ? floodSensorDetailsRssiLabel.getResources().getString(R.string.flood_sensor_rssi_unknown)
                            : floodSensorDetailsRssiLabel.getResources().getString(R.string.device_rssi_header, (int) Math.round(floodSensorStatusRssi));
                    floodSensorDetailsLastSyncLabelResourcesGetStringDeviceLastSyncHeaderFloodSensorDetailsViewModelGetLastSyncDateAndroidStringDeviceDetailsDateFormat = floodSensorDetailsLastSyncLabel.getResources().getString(R.string.device_last_sync_header, floodSensorLastSyncText);
        }
        // Same mask as the computation block, so every value computed there is pushed to its view
        // in the same pass.
        if ((dirtyFlags & 0xdL) != 0) {

            // The library adapter only calls setChecked when the state differs, so rebinding an
            // unchanged value does not fire the switch's listener again.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.floodSensorAutoShutOffSwitch, floodSensorAutoShutoff);
            // Passes the circle default drawable together with the image url.
            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.bindOrbitAssetImageCircle(this.floodSensorDetailsDeviceImage, floodSensorImageUrl, R.drawable.flood_sensor_circle_default);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorDetailsFirmWareLabel, floodSensorDetailsFirmWareLabelResourcesGetStringDeviceFirmwareHeaderFloodSensorFirmwareVersion);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorDetailsHardWareLabel, floodSensorDetailsHardWareLabelResourcesGetStringDeviceHardwareHeaderFloodSensorHardwareVersion);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorDetailsLastConnectedLabel, floodSensorDetailsLastConnectedLabelResourcesGetStringDeviceLastConnectedHeaderFloodSensorDetailsViewModelGetLastConnectedDateAndroidStringDeviceDetailsDateFormat);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorDetailsLastSyncLabel, floodSensorDetailsLastSyncLabelResourcesGetStringDeviceLastSyncHeaderFloodSensorDetailsViewModelGetLastSyncDateAndroidStringDeviceDetailsDateFormat);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorDetailsMacAddressLabel, floodSensorDetailsMacAddressLabelResourcesGetStringDeviceMacAddressHeaderFloodSensorMacAddress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorDetailsRssiLabel, floodSensorDetailsRssiLabelResourcesGetStringDeviceRssiHeaderFloodSensorStatusRssi);
            // The library setText adapter skips text equal to what is shown, so rebinding while
            // the user types does not reset the field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.floodSensorNameEditText, floodSensorName);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // No inverse listener is given for the switch, so its state reaches the view model
            // only through the OnCheckedChangeListenerImpl wrapper.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.floodSensorAutoShutOffSwitch, floodSensorDetailsViewModelOnCheckedChangedAndroidWidgetCompoundButtonOnCheckedChangeListener, (androidx.databinding.InverseBindingListener)null);
            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.bindSpinnerAdapter(this.floodSensorDeviceLocationSpinner, floodSensorDetailsViewModelSpinnerAdapter);
        }
        // Only the full invalidation flag: these click listeners and the text watcher never change
        // after construction, so they are attached once.
        if ((dirtyFlags & 0x8L) != 0) {

            this.floodSensorCameraImage.setOnClickListener(mCallback14);
            this.floodSensorDeAuthorizeFirmwareTextView.setOnClickListener(mCallback15);
            this.floodSensorDetailsDeviceImage.setOnClickListener(mCallback13);
            // Only the after-change slot is filled, with the inverse listener that copies the text
            // into the sensor's name.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.floodSensorNameEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, floodSensorNameEditTextandroidTextAttrChanged);
        }
        // When the callback is null, the null callback and a null editor listener are handed to
        // both adapters.
        if ((dirtyFlags & 0xaL) != 0) {

            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.setItemSelectedListener(this.floodSensorDeviceLocationSpinner, callback);
            com.mivirel.orbitsmarthome.floodSensor.adapters.DataBindingAdapter.onEditorAction(this.floodSensorNameEditText, callbackOnEditorActionAndroidWidgetTextViewOnEditorActionListener);
        }
    }
    /**
     * Reads mCallback at click time, so a click uses the latest callback even before the rebind
     * for it has run.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // callback
        com.mivirel.orbitsmarthome.floodSensor.details.callback.FloodSensorDetailsCallback callback = mCallback;
        // callback != null
        boolean callbackJavaLangObjectNull = false;



        switch(sourceId) {
            // Source 2 is the camera image and source 1 the device image; both lead to
            // onImageClick.
            case 2: {

                // A click arriving before any callback is set does nothing.
                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {
                        callback.onImageClick();
                }
                break;
            }
            // Source 3 is the de-authorize text view.
            case 3: {

                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {
                        callback.onDeAuthorizeDeviceClick();
                }
                break;
            }
            case 1: {

                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {
                        callback.onImageClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): floodSensorDetailsViewModel.floodSensor
        flag 1 (0x2L): callback
        flag 2 (0x4L): floodSensorDetailsViewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
