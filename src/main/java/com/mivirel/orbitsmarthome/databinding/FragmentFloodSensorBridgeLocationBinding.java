/*
 * Gives the bridge location onboarding screen typed handles to its scroll container, address
 * inputs, instruction text, image, toolbar and two buttons. It also holds three layout variables:
 * a screen view model, an onboarding activity view model and a next-step callback. The static
 * inflate and bind factories all load or wrap the fragment_flood_sensor_bridge_location layout
 * through ViewDataBinding. A concrete subclass implements the three abstract setters that store
 * the variables and schedule rebinding. Each getter returns its protected field as last stored, or
 * null before it is set.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.bridge.BridgeLocationFragmentViewModel;
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback;
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel;

public abstract class FragmentFloodSensorBridgeLocationBinding extends ViewDataBinding {
  @NonNull
  public final ScrollView floodSensorBrideLocationScroll;

  @NonNull
  public final EditText floodSensorBridgeAddressOneInput;

  @NonNull
  public final EditText floodSensorBridgeAddressTwoInput;

  @NonNull
  public final EditText floodSensorBridgeCityInput;

  /**
   * Typed as TextView, unlike the street, city, state and postal code inputs, which are EditText.
   */
  @NonNull
  public final TextView floodSensorBridgeCountryInput;

  @NonNull
  public final TextView floodSensorBridgeLocationInstructions;

  @NonNull
  public final ConstraintLayout floodSensorBridgeLocationLayout;

  @NonNull
  public final Button floodSensorBridgeLocationNextButton;

  /**
   * A plain Toolbar view held directly in this layout.
   */
  @NonNull
  public final Toolbar floodSensorBridgeLocationToolbar;

  @NonNull
  public final EditText floodSensorBridgePostalCodeInput;

  @NonNull
  public final ImageView floodSensorBridgeRectangleImage;

  @NonNull
  public final EditText floodSensorBridgeStateInput;

  @NonNull
  public final Button floodSensorBridgeUseCurrentLocation;

  @Bindable
  protected BridgeLocationFragmentViewModel mViewModel;

  @Bindable
  protected FloodSensorOnBoardingActivityViewModel mActivityViewModel;

  @Bindable
  protected FloodSensorOnBoardingCallback mNextCallback;

  /**
   * Takes the views in a fixed order that the subclass fills from its view lookup. Swapping two
   * arguments of the same type, such as the EditText inputs, would still compile but attach each
   * field to the wrong view.
   */
  protected FragmentFloodSensorBridgeLocationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ScrollView floodSensorBrideLocationScroll,
      EditText floodSensorBridgeAddressOneInput, EditText floodSensorBridgeAddressTwoInput,
      EditText floodSensorBridgeCityInput, TextView floodSensorBridgeCountryInput,
      TextView floodSensorBridgeLocationInstructions,
      ConstraintLayout floodSensorBridgeLocationLayout, Button floodSensorBridgeLocationNextButton,
      Toolbar floodSensorBridgeLocationToolbar, EditText floodSensorBridgePostalCodeInput,
      ImageView floodSensorBridgeRectangleImage, EditText floodSensorBridgeStateInput,
      Button floodSensorBridgeUseCurrentLocation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.floodSensorBrideLocationScroll = floodSensorBrideLocationScroll;
    this.floodSensorBridgeAddressOneInput = floodSensorBridgeAddressOneInput;
    this.floodSensorBridgeAddressTwoInput = floodSensorBridgeAddressTwoInput;
    this.floodSensorBridgeCityInput = floodSensorBridgeCityInput;
    this.floodSensorBridgeCountryInput = floodSensorBridgeCountryInput;
    this.floodSensorBridgeLocationInstructions = floodSensorBridgeLocationInstructions;
    this.floodSensorBridgeLocationLayout = floodSensorBridgeLocationLayout;
    this.floodSensorBridgeLocationNextButton = floodSensorBridgeLocationNextButton;
    this.floodSensorBridgeLocationToolbar = floodSensorBridgeLocationToolbar;
    this.floodSensorBridgePostalCodeInput = floodSensorBridgePostalCodeInput;
    this.floodSensorBridgeRectangleImage = floodSensorBridgeRectangleImage;
    this.floodSensorBridgeStateInput = floodSensorBridgeStateInput;
    this.floodSensorBridgeUseCurrentLocation = floodSensorBridgeUseCurrentLocation;
  }

  public abstract void setViewModel(@Nullable BridgeLocationFragmentViewModel viewModel);

  @Nullable
  public BridgeLocationFragmentViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setActivityViewModel(
      @Nullable FloodSensorOnBoardingActivityViewModel activityViewModel);

  @Nullable
  public FloodSensorOnBoardingActivityViewModel getActivityViewModel() {
    return mActivityViewModel;
  }

  public abstract void setNextCallback(@Nullable FloodSensorOnBoardingCallback nextCallback);

  @Nullable
  public FloodSensorOnBoardingCallback getNextCallback() {
    return mNextCallback;
  }

  /**
   * Passes the default binding component to the four-argument overload.
   */
  @NonNull
  public static FragmentFloodSensorBridgeLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFloodSensorBridgeLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout into root; with attachToRoot true the new view is also added to root,
    // otherwise the caller adds it.
    return ViewDataBinding.<FragmentFloodSensorBridgeLocationBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_bridge_location, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so layout parameters a parent would supply are not applied and the
   * caller must attach the view.
   */
  @NonNull
  public static FragmentFloodSensorBridgeLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFloodSensorBridgeLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null root and attachToRoot false, the same as the parentless overload above but with
    // a caller-chosen component.
    return ViewDataBinding.<FragmentFloodSensorBridgeLocationBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_bridge_location, null, false, component);
  }

  /**
   * Wraps a view that was already inflated; the lookup is keyed on this layout's id and the result
   * is cast to this type.
   */
  @NonNull
  public static FragmentFloodSensorBridgeLocationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFloodSensorBridgeLocationBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentFloodSensorBridgeLocationBinding)bind(component, view, R.layout.fragment_flood_sensor_bridge_location);
  }
}
