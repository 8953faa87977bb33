/*
 * Gives the bridge naming onboarding screen typed handles to its name input, instructions, image,
 * next button, positioning guidelines and an included toolbar. It also holds three layout
 * variables: a naming view model, the onboarding activity view model and a next-step callback.
 * Every static factory resolves to ViewDataBinding with the fragment_flood_sensor_bridge_naming
 * layout, using the default binding component unless one is supplied. A concrete subclass
 * implements the setters, while the getters only read back the protected fields, which stay null
 * until set.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.bridge.BridgeNamingFragmentViewModel;
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback;
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel;

public abstract class FragmentFloodSensorBridgeNamingBinding extends ViewDataBinding {
  @NonNull
  public final EditText floodSensorBridgeNameInput;

  /**
   * Guidelines only position other views within the ConstraintLayout and draw nothing themselves.
   */
  @NonNull
  public final Guideline floodSensorBridgeNamingHorizontalBottom;

  @NonNull
  public final TextView floodSensorBridgeNamingInstructions;

  @NonNull
  public final ConstraintLayout floodSensorBridgeNamingLayout;

  @NonNull
  public final Button floodSensorBridgeNamingNextButton;

  /**
   * A nested binding for an included toolbar layout rather than a plain view; the toolbar's own
   * views are reached through this object.
   */
  @NonNull
  public final BackToolbarBinding floodSensorBridgeNamingToolbar;

  @NonNull
  public final Guideline floodSensorBridgeNamingVerticalLeft;

  @NonNull
  public final Guideline floodSensorBridgeNamingVerticalRight;

  @NonNull
  public final ImageView floodSensorBridgeRectangleImage;

  /**
   * Written by the subclass setter and returned unchanged by getViewModel.
   */
  @Bindable
  protected BridgeNamingFragmentViewModel mViewModel;

  @Bindable
  protected FloodSensorOnBoardingActivityViewModel mActivityViewModel;

  @Bindable
  protected FloodSensorOnBoardingCallback mNextCallback;

  /**
   * Arguments arrive in the order the subclass supplies them; the toolbar argument is already a
   * binding for the included layout, not a view.
   */
  protected FragmentFloodSensorBridgeNamingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText floodSensorBridgeNameInput,
      Guideline floodSensorBridgeNamingHorizontalBottom,
      TextView floodSensorBridgeNamingInstructions,
      ConstraintLayout floodSensorBridgeNamingLayout, Button floodSensorBridgeNamingNextButton,
      BackToolbarBinding floodSensorBridgeNamingToolbar,
      Guideline floodSensorBridgeNamingVerticalLeft,
      Guideline floodSensorBridgeNamingVerticalRight, ImageView floodSensorBridgeRectangleImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.floodSensorBridgeNameInput = floodSensorBridgeNameInput;
    this.floodSensorBridgeNamingHorizontalBottom = floodSensorBridgeNamingHorizontalBottom;
    this.floodSensorBridgeNamingInstructions = floodSensorBridgeNamingInstructions;
    this.floodSensorBridgeNamingLayout = floodSensorBridgeNamingLayout;
    this.floodSensorBridgeNamingNextButton = floodSensorBridgeNamingNextButton;
    this.floodSensorBridgeNamingToolbar = floodSensorBridgeNamingToolbar;
    this.floodSensorBridgeNamingVerticalLeft = floodSensorBridgeNamingVerticalLeft;
    this.floodSensorBridgeNamingVerticalRight = floodSensorBridgeNamingVerticalRight;
    this.floodSensorBridgeRectangleImage = floodSensorBridgeRectangleImage;
  }

  public abstract void setViewModel(@Nullable BridgeNamingFragmentViewModel viewModel);

  @Nullable
  public BridgeNamingFragmentViewModel getViewModel() {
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
   * Passes the default binding component to the four-argument overload; attachToRoot decides
   * whether the new view is added to root.
   */
  @NonNull
  public static FragmentFloodSensorBridgeNamingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFloodSensorBridgeNamingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentFloodSensorBridgeNamingBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_bridge_naming, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so layout parameters a parent would supply are not applied to the
   * root view.
   */
  @NonNull
  public static FragmentFloodSensorBridgeNamingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFloodSensorBridgeNamingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the parentless overload above, but with a caller-chosen binding component.
    return ViewDataBinding.<FragmentFloodSensorBridgeNamingBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_bridge_naming, null, false, component);
  }

  /**
   * Wraps a view that was already inflated; the cast in the overload below requires the view to
   * come from this layout.
   */
  @NonNull
  public static FragmentFloodSensorBridgeNamingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFloodSensorBridgeNamingBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentFloodSensorBridgeNamingBinding)bind(component, view, R.layout.fragment_flood_sensor_bridge_naming);
  }
}
