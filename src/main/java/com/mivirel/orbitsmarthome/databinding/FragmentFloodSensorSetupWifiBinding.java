/*
 * Exposes fifteen views of fragment_flood_sensor_setup_wifi: two ImageViews, four TextViews, a
 * RecyclerView, an EditText, three Guidelines, a ConstraintLayout, two Buttons and a Toolbar. It
 * also declares two bindable variables, an onboarding callback and a setup view model. A subclass
 * hands it the views and implements both setters, while the getters here just return the stored
 * fields. Static inflate and bind entry points resolve the binding through ViewDataBinding for
 * this layout id. Overloads without a component pass DataBindingUtil.getDefaultComponent() to the
 * deprecated ones that take it.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback;
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.setupWifi.viewModel.FloodSensorSetupWifiViewModel;

/**
 * Abstract binding for the hub Wi-Fi setup layout; FragmentFloodSensorSetupWifiBindingImpl finds the
 * views and binds the two variables, setupWifiCallback and viewModel.
 */
public abstract class FragmentFloodSensorSetupWifiBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bridgeNetworkSpinnerRefresh;

  @NonNull
  public final TextView bridgeRefreshText;

  @NonNull
  public final RecyclerView floodSensorAvailableWifiNetworks;

  @NonNull
  public final ImageView floodSensorBridgeRectangleImage;

  @NonNull
  public final EditText floodSensorPasswordWifi;

  @NonNull
  public final Guideline floodSensorSetupWifiHorizontalBottom;

  @NonNull
  public final TextView floodSensorSetupWifiInstructions;

  @NonNull
  public final ConstraintLayout floodSensorSetupWifiLayout;

  @NonNull
  public final Button floodSensorSetupWifiNextButton;

  @NonNull
  public final TextView floodSensorSetupWifiSearchStatus;

  @NonNull
  public final TextView floodSensorSetupWifiSearching;

  @NonNull
  public final Toolbar floodSensorSetupWifiToolbar;

  @NonNull
  public final Guideline floodSensorSetupWifiVerticalLeft;

  @NonNull
  public final Guideline floodSensorSetupWifiVerticalRight;

  @NonNull
  public final Button networkAdvancedButton;

  /**
   * Null until the subclass setter stores a value; the abstract setter leaves storing, notifying
   * and rebinding to the subclass.
   */
  @Bindable
  protected FloodSensorOnBoardingCallback mSetupWifiCallback;

  /**
   * Kept the same way as the callback, under its own id in BR.
   */
  @Bindable
  protected FloodSensorSetupWifiViewModel mViewModel;

  /**
   * Views arrive in the same order as the fields. The subclass must keep that order in step with
   * its bindings slots: swapping two views of one type, such as the two Buttons or two of the
   * Guidelines, would still compile but bind the wrong view.
   */
  protected FragmentFloodSensorSetupWifiBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView bridgeNetworkSpinnerRefresh,
      TextView bridgeRefreshText,
      RecyclerView floodSensorAvailableWifiNetworks,
      ImageView floodSensorBridgeRectangleImage,
      EditText floodSensorPasswordWifi,
      Guideline floodSensorSetupWifiHorizontalBottom,
      TextView floodSensorSetupWifiInstructions,
      ConstraintLayout floodSensorSetupWifiLayout,
      Button floodSensorSetupWifiNextButton,
      TextView floodSensorSetupWifiSearchStatus,
      TextView floodSensorSetupWifiSearching,
      Toolbar floodSensorSetupWifiToolbar,
      Guideline floodSensorSetupWifiVerticalLeft,
      Guideline floodSensorSetupWifiVerticalRight,
      Button networkAdvancedButton) {
    // _localFieldCount is passed through unchanged and sets how many observable fields the
    // subclass can watch.
    super(_bindingComponent, _root, _localFieldCount);
    this.bridgeNetworkSpinnerRefresh = bridgeNetworkSpinnerRefresh;
    this.bridgeRefreshText = bridgeRefreshText;
    this.floodSensorAvailableWifiNetworks = floodSensorAvailableWifiNetworks;
    this.floodSensorBridgeRectangleImage = floodSensorBridgeRectangleImage;
    this.floodSensorPasswordWifi = floodSensorPasswordWifi;
    this.floodSensorSetupWifiHorizontalBottom = floodSensorSetupWifiHorizontalBottom;
    this.floodSensorSetupWifiInstructions = floodSensorSetupWifiInstructions;
    this.floodSensorSetupWifiLayout = floodSensorSetupWifiLayout;
    this.floodSensorSetupWifiNextButton = floodSensorSetupWifiNextButton;
    this.floodSensorSetupWifiSearchStatus = floodSensorSetupWifiSearchStatus;
    this.floodSensorSetupWifiSearching = floodSensorSetupWifiSearching;
    this.floodSensorSetupWifiToolbar = floodSensorSetupWifiToolbar;
    this.floodSensorSetupWifiVerticalLeft = floodSensorSetupWifiVerticalLeft;
    this.floodSensorSetupWifiVerticalRight = floodSensorSetupWifiVerticalRight;
    this.networkAdvancedButton = networkAdvancedButton;
  }

  /**
   * Implemented by the subclass, which is expected to store the value in mSetupWifiCallback so the
   * getter below sees it.
   */
  public abstract void setSetupWifiCallback(@Nullable FloodSensorOnBoardingCallback setupWifiCallback);

  @Nullable
  public FloodSensorOnBoardingCallback getSetupWifiCallback() {
    // Returns whatever the subclass setter stored, or null before any call.
    return mSetupWifiCallback;
  }

  public abstract void setViewModel(@Nullable FloodSensorSetupWifiViewModel viewModel);

  @Nullable
  public FloodSensorSetupWifiViewModel getViewModel() {
    // Returns the stored view model, or null before any call to setViewModel.
    return mViewModel;
  }

  @NonNull
  public static FragmentFloodSensorSetupWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFloodSensorSetupWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters, and attachToRoot decides whether the inflated view is added
    // to it, as with LayoutInflater.
    return ViewDataBinding.<FragmentFloodSensorSetupWifiBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_setup_wifi, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFloodSensorSetupWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFloodSensorSetupWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated view is not attached and gets no parent layout parameters.
    return ViewDataBinding.<FragmentFloodSensorSetupWifiBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_setup_wifi, null, false, component);
  }

  @NonNull
  public static FragmentFloodSensorSetupWifiBinding bind(@NonNull View view) {
    // For a view already inflated elsewhere; it uses the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFloodSensorSetupWifiBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding for this layout id on an existing view and casts it to this type.
    return (FragmentFloodSensorSetupWifiBinding)bind(component, view, R.layout.fragment_flood_sensor_setup_wifi);
  }
}
