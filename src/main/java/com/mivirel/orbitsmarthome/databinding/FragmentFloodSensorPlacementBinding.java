/*
 * Declares the abstract binding for the sensor placement layout: the views it exposes and two
 * bindable variables, a view model and a placement callback. Instances come from the inflate and
 * bind factories, which hand the placement layout id to ViewDataBinding. ViewDataBinding then
 * creates the concrete subclass, FragmentFloodSensorPlacementBindingImpl. The setters are abstract
 * so that the subclass can mark its bindings dirty whenever a variable is stored.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback;
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel;

public abstract class FragmentFloodSensorPlacementBinding extends ViewDataBinding {
  @NonNull
  public final ImageView floodSensorBridgeRectangleImage;

  @NonNull
  public final Guideline floodSensorPlacementHorizontalBottom;

  @NonNull
  public final TextView floodSensorPlacementInstructions;

  @NonNull
  public final ConstraintLayout floodSensorPlacementLayout;

  @NonNull
  public final TextView floodSensorPlacementMessage;

  @NonNull
  public final Button floodSensorPlacementNextButton;

  @NonNull
  public final Toolbar floodSensorPlacementToolbar;

  @NonNull
  public final Guideline floodSensorPlacementVerticalLeft;

  @NonNull
  public final Guideline floodSensorPlacementVerticalRight;

  /**
   * This field is written by the subclass's setViewModel, which also schedules a rebind;
   * getViewModel only reads it back.
   */
  @Bindable
  protected FloodSensorOnBoardingActivityViewModel mViewModel;

  /**
   * This field is written by setPlacementCallback in the subclass. The click handler there reads
   * it at the moment the button is clicked.
   */
  @Bindable
  protected FloodSensorOnBoardingCallback mPlacementCallback;

  /**
   * _localFieldCount is the number of observable fields the subclass watches;
   * FragmentFloodSensorPlacementBindingImpl passes 0.
   */
  protected FragmentFloodSensorPlacementBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView floodSensorBridgeRectangleImage,
      Guideline floodSensorPlacementHorizontalBottom, TextView floodSensorPlacementInstructions,
      ConstraintLayout floodSensorPlacementLayout, TextView floodSensorPlacementMessage,
      Button floodSensorPlacementNextButton, Toolbar floodSensorPlacementToolbar,
      Guideline floodSensorPlacementVerticalLeft, Guideline floodSensorPlacementVerticalRight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.floodSensorBridgeRectangleImage = floodSensorBridgeRectangleImage;
    this.floodSensorPlacementHorizontalBottom = floodSensorPlacementHorizontalBottom;
    this.floodSensorPlacementInstructions = floodSensorPlacementInstructions;
    this.floodSensorPlacementLayout = floodSensorPlacementLayout;
    this.floodSensorPlacementMessage = floodSensorPlacementMessage;
    this.floodSensorPlacementNextButton = floodSensorPlacementNextButton;
    this.floodSensorPlacementToolbar = floodSensorPlacementToolbar;
    this.floodSensorPlacementVerticalLeft = floodSensorPlacementVerticalLeft;
    this.floodSensorPlacementVerticalRight = floodSensorPlacementVerticalRight;
  }

  /**
   * The implementation must store the value and request a rebind so that the two texts follow the
   * new view model.
   */
  public abstract void setViewModel(@Nullable FloodSensorOnBoardingActivityViewModel viewModel);

  @Nullable
  public FloodSensorOnBoardingActivityViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setPlacementCallback(@Nullable FloodSensorOnBoardingCallback placementCallback);

  @Nullable
  public FloodSensorOnBoardingCallback getPlacementCallback() {
    return mPlacementCallback;
  }

  @NonNull
  public static FragmentFloodSensorPlacementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent. The deprecated overload below lets a caller supply
    // its own component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFloodSensorPlacementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The placement layout id tells inflateInternal what to inflate and which binding to create
    // for it.
    return ViewDataBinding.<FragmentFloodSensorPlacementBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_placement, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFloodSensorPlacementBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload has no parent, so it delegates with no root and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFloodSensorPlacementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentFloodSensorPlacementBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_placement, null, false, component);
  }

  @NonNull
  public static FragmentFloodSensorPlacementBinding bind(@NonNull View view) {
    // Binds a view that has already been inflated from the placement layout, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFloodSensorPlacementBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id selects the binding class to create for the view, and the result is cast to
    // this abstract type.
    return (FragmentFloodSensorPlacementBinding)bind(component, view, R.layout.fragment_flood_sensor_placement);
  }
}
