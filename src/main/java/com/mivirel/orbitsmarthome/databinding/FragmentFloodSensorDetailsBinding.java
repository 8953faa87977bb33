/*
 * Defines the abstract binding type for the flood sensor details layout. It holds final references
 * to that layout's views, two bindable variables (the details view model and a click callback),
 * and static methods that either inflate the layout or bind an existing view. A subclass supplies
 * the setter bodies and the binding logic; this type only stores and returns the values. All
 * inflate overloads end in inflateInternal with the same layout id, and both bind overloads end in
 * the base bind with that id. The shorter overloads only add the default component or a null,
 * unattached parent.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.floodSensor.details.callback.FloodSensorDetailsCallback;
import com.mivirel.orbitsmarthome.floodSensor.details.viewModel.FloodSensorDetailsViewModel;
import com.mivirel.orbitsmarthome.shared.views.SelectableRow;

public abstract class FragmentFloodSensorDetailsBinding extends ViewDataBinding {
    /**
     * Each public view field keeps exactly the reference passed to the constructor and cannot be
     * reassigned afterwards.
     */
    public final TextView floodSensorAutoShutOffSubTextView;
    public final SwitchMaterial floodSensorAutoShutOffSwitch;
    public final TextView floodSensorAutoShutOffTextView;
    public final ImageView floodSensorCameraImage;
    public final SelectableRow floodSensorDeAuthorizeFirmwareTextView;
    public final ImageView floodSensorDetailsDeviceImage;
    public final TextView floodSensorDetailsFirmWareLabel;
    public final TextView floodSensorDetailsHardWareLabel;
    public final TextView floodSensorDetailsInfoLabel;
    public final TextView floodSensorDetailsLastConnectedLabel;
    public final TextView floodSensorDetailsLastSyncLabel;
    public final ConstraintLayout floodSensorDetailsLayout;
    public final TextView floodSensorDetailsMacAddressLabel;
    public final TextView floodSensorDetailsRssiLabel;
    public final Toolbar floodSensorDetailsToolbar;
    public final MaterialCardView floodSensorDetailsWhiteBackground;
    public final AppCompatSpinner floodSensorDeviceLocationSpinner;
    public final TextView floodSensorLocationTextViewLabel;
    public final EditText floodSensorNameEditText;
    public final TextView floodSensorNameTextViewLabel;
    public final Guideline gHorizontal;
    public final Guideline gVerticalLeft;
    public final Guideline gVerticalRight;
    public final ImageView infoIcon;
    public final View viewDivider4;
    public final View viewDivider5;
    public final View viewOne;

    /**
     * A subclass must pass the views in this exact parameter order. _localFieldCount goes to the
     * base class, which sizes its observable-field slots from it.
     */
    protected FragmentFloodSensorDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView floodSensorAutoShutOffSubTextView, SwitchMaterial floodSensorAutoShutOffSwitch,
            TextView floodSensorAutoShutOffTextView, ImageView floodSensorCameraImage,
            SelectableRow floodSensorDeAuthorizeFirmwareTextView,
            ImageView floodSensorDetailsDeviceImage, TextView floodSensorDetailsFirmWareLabel,
            TextView floodSensorDetailsHardWareLabel, TextView floodSensorDetailsInfoLabel,
            TextView floodSensorDetailsLastConnectedLabel, TextView floodSensorDetailsLastSyncLabel,
            ConstraintLayout floodSensorDetailsLayout, TextView floodSensorDetailsMacAddressLabel,
            TextView floodSensorDetailsRssiLabel, Toolbar floodSensorDetailsToolbar,
            MaterialCardView floodSensorDetailsWhiteBackground,
            AppCompatSpinner floodSensorDeviceLocationSpinner,
            TextView floodSensorLocationTextViewLabel, EditText floodSensorNameEditText,
            TextView floodSensorNameTextViewLabel, Guideline gHorizontal, Guideline gVerticalLeft,
            Guideline gVerticalRight, ImageView infoIcon, View viewDivider4, View viewDivider5,
            View viewOne) {
        super(_bindingComponent, _root, _localFieldCount);
        this.floodSensorAutoShutOffSubTextView = floodSensorAutoShutOffSubTextView;
        this.floodSensorAutoShutOffSwitch = floodSensorAutoShutOffSwitch;
        this.floodSensorAutoShutOffTextView = floodSensorAutoShutOffTextView;
        this.floodSensorCameraImage = floodSensorCameraImage;
        this.floodSensorDeAuthorizeFirmwareTextView = floodSensorDeAuthorizeFirmwareTextView;
        this.floodSensorDetailsDeviceImage = floodSensorDetailsDeviceImage;
        this.floodSensorDetailsFirmWareLabel = floodSensorDetailsFirmWareLabel;
        this.floodSensorDetailsHardWareLabel = floodSensorDetailsHardWareLabel;
        this.floodSensorDetailsInfoLabel = floodSensorDetailsInfoLabel;
        this.floodSensorDetailsLastConnectedLabel = floodSensorDetailsLastConnectedLabel;
        this.floodSensorDetailsLastSyncLabel = floodSensorDetailsLastSyncLabel;
        this.floodSensorDetailsLayout = floodSensorDetailsLayout;
        this.floodSensorDetailsMacAddressLabel = floodSensorDetailsMacAddressLabel;
        this.floodSensorDetailsRssiLabel = floodSensorDetailsRssiLabel;
        this.floodSensorDetailsToolbar = floodSensorDetailsToolbar;
        this.floodSensorDetailsWhiteBackground = floodSensorDetailsWhiteBackground;
        this.floodSensorDeviceLocationSpinner = floodSensorDeviceLocationSpinner;
        this.floodSensorLocationTextViewLabel = floodSensorLocationTextViewLabel;
        this.floodSensorNameEditText = floodSensorNameEditText;
        this.floodSensorNameTextViewLabel = floodSensorNameTextViewLabel;
        this.gHorizontal = gHorizontal;
        this.gVerticalLeft = gVerticalLeft;
        this.gVerticalRight = gVerticalRight;
        this.infoIcon = infoIcon;
        this.viewDivider4 = viewDivider4;
        this.viewDivider5 = viewDivider5;
        this.viewOne = viewOne;
    }

    /**
     * Left to the subclass, whose setter is expected to store the value in
     * mFloodSensorDetailsViewModel, the field the getter reads.
     */
    public abstract void setFloodSensorDetailsViewModel(
            @Nullable FloodSensorDetailsViewModel floodSensorDetailsViewModel);

    /**
     * Left to the subclass as well; getCallback reads mCallback, so a setter that does not assign
     * it leaves the getter unchanged.
     */
    public abstract void setCallback(@Nullable FloodSensorDetailsCallback callback);

    /**
     * Protected so the subclass setters can write it; it stays null until a setter runs.
     */
    @Bindable
    protected FloodSensorDetailsViewModel mFloodSensorDetailsViewModel;
    @Bindable
    protected FloodSensorDetailsCallback mCallback;

    public FloodSensorDetailsViewModel getFloodSensorDetailsViewModel() {
        return mFloodSensorDetailsViewModel;
    }

    @Nullable
    public FloodSensorDetailsCallback getCallback() {
        return mCallback;
    }

    /**
     * Uses the default component and delegates to the four-argument overload, with the same parent
     * and attach flag.
     */
    @NonNull
    public static FragmentFloodSensorDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentFloodSensorDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The parent and attachToRoot follow LayoutInflater's rules, and the layout id fixes which
        // layout is inflated.
        return ViewDataBinding.<FragmentFloodSensorDetailsBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_details, root, attachToRoot, component);
    }

    /**
     * Delegates with the default component; the two-argument overload then inflates with a null
     * parent and no attaching.
     */
    @NonNull
    public static FragmentFloodSensorDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentFloodSensorDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passing a null parent and false means the new root view is not added to any parent.
        return ViewDataBinding.<FragmentFloodSensorDetailsBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_details, null, false, component);
    }

    /**
     * Binds a view that already exists, using the default component.
     */
    public static FragmentFloodSensorDetailsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentFloodSensorDetailsBinding bind(@NonNull View view, Object component) {
        // The layout id tells the base bind which binding to build for the view, and the result is
        // cast to this type.
        return (FragmentFloodSensorDetailsBinding)bind(component, view, R.layout.fragment_flood_sensor_details);
    }
}
