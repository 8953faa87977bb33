/*
 * Binds the flood sensor signal-strength layout to code. It keeps final references to eight of the
 * layout's views and two bindable variables: a FloodSensorSignalStrengthViewModel and a
 * FloodSensorOnBoardingCallback. A concrete subclass supplies the two setters, which store into
 * the protected fields that the getters read back. Every static factory ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.fragment_flood_sensor_signal_strength, so
 * the view tree and the binding object are created together. Overloads that take no component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback;
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.signalStrength.viewModel.FloodSensorSignalStrengthViewModel;

public abstract class FragmentFloodSensorSignalStrengthBinding extends ViewDataBinding {
  /**
   * The three Guideline fields expose layout anchors for direct access. Like every view field here
   * they are final, so each refers to the same view for the life of the binding.
   */
  @NonNull
  public final Guideline floodSensorSignalStrengthHorizontalBottom;

  @NonNull
  public final TextView floodSensorSignalStrengthInstructions;

  @NonNull
  public final ConstraintLayout floodSensorSignalStrengthLayout;

  @NonNull
  public final Button floodSensorSignalStrengthNextButton;

  @NonNull
  public final RecyclerView floodSensorSignalStrengthRv;

  @NonNull
  public final Toolbar floodSensorSignalStrengthToolbar;

  @NonNull
  public final Guideline floodSensorSignalStrengthVerticalLeft;

  @NonNull
  public final Guideline floodSensorSignalStrengthVerticalRight;

  /**
   * Holds the last view model passed to setViewModel. It is null until a caller sets one, and
   * getViewModel just returns it.
   */
  @Bindable
  protected FloodSensorSignalStrengthViewModel mViewModel;

  /**
   * Holds the last onboarding callback passed to setCallback, and is null until one is set.
   */
  @Bindable
  protected FloodSensorOnBoardingCallback mCallback;

  /**
   * _localFieldCount tells the base class how many observable fields a subclass may register for
   * change tracking. Each view argument is stored unchanged in the field of the same name.
   */
  protected FragmentFloodSensorSignalStrengthBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Guideline floodSensorSignalStrengthHorizontalBottom,
      TextView floodSensorSignalStrengthInstructions, ConstraintLayout floodSensorSignalStrengthLayout,
      Button floodSensorSignalStrengthNextButton, RecyclerView floodSensorSignalStrengthRv,
      Toolbar floodSensorSignalStrengthToolbar, Guideline floodSensorSignalStrengthVerticalLeft,
      Guideline floodSensorSignalStrengthVerticalRight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.floodSensorSignalStrengthHorizontalBottom = floodSensorSignalStrengthHorizontalBottom;
    this.floodSensorSignalStrengthInstructions = floodSensorSignalStrengthInstructions;
    this.floodSensorSignalStrengthLayout = floodSensorSignalStrengthLayout;
    this.floodSensorSignalStrengthNextButton = floodSensorSignalStrengthNextButton;
    this.floodSensorSignalStrengthRv = floodSensorSignalStrengthRv;
    this.floodSensorSignalStrengthToolbar = floodSensorSignalStrengthToolbar;
    this.floodSensorSignalStrengthVerticalLeft = floodSensorSignalStrengthVerticalLeft;
    this.floodSensorSignalStrengthVerticalRight = floodSensorSignalStrengthVerticalRight;
  }

  /**
   * An implementation must assign mViewModel here, since getViewModel reads only that field.
   */
  public abstract void setViewModel(@Nullable FloodSensorSignalStrengthViewModel viewModel);

  @Nullable
  public FloodSensorSignalStrengthViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setCallback(@Nullable FloodSensorOnBoardingCallback callback);

  @Nullable
  public FloodSensorOnBoardingCallback getCallback() {
    return mCallback;
  }

  /**
   * With attachToParent true the inflated root is added to parent. With false, parent only
   * supplies layout parameters.
   */
  @NonNull
  public static FragmentFloodSensorSignalStrengthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFloodSensorSignalStrengthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FragmentFloodSensorSignalStrengthBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_signal_strength, parent, attachToParent, component);
  }

  /**
   * Inflates with no parent, so the root is neither attached nor given layout parameters from a
   * parent.
   */
  @NonNull
  public static FragmentFloodSensorSignalStrengthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFloodSensorSignalStrengthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentFloodSensorSignalStrengthBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_signal_strength, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one. The
   * two-argument overload passes this layout's id to the base bind and casts the result to this
   * type.
   */
  public static FragmentFloodSensorSignalStrengthBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFloodSensorSignalStrengthBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentFloodSensorSignalStrengthBinding)bind(component, view, R.layout.fragment_flood_sensor_signal_strength);
  }
}
