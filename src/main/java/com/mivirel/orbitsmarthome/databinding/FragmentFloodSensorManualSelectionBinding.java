/*
 * Declares the views and bindable variables of the manual selection screen's binding, and the
 * static entry points that create it. Each inflate or bind overload ends in the data binding
 * library's inflateInternal or bind call with this screen's layout id, so every way of creating
 * the binding yields one for that layout. The constructor fills the view fields once. The callback
 * and view model sit in protected fields that only a subclass's setters write, and the getters
 * here just return them.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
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
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.gettingStarted.viewModel.FloodSensorManualSelectionViewModel;

/**
 * A subclass supplies the setters and the binding logic; the static methods return that subclass
 * through the library.
 */
public abstract class FragmentFloodSensorManualSelectionBinding extends ViewDataBinding {
  @NonNull
  public final TextView floodSensorManualSelectionCount;

  @NonNull
  public final Guideline floodSensorManualSelectionHorizontalBottom;

  @NonNull
  public final TextView floodSensorManualSelectionInstructions;

  @NonNull
  public final ConstraintLayout floodSensorManualSelectionLayout;

  @NonNull
  public final ProgressBar floodSensorManualSelectionLoadings;

  @NonNull
  public final Button floodSensorManualSelectionNextButton;

  @NonNull
  public final RecyclerView floodSensorManualSelectionRv;

  @NonNull
  public final Toolbar floodSensorManualSelectionToolbar;

  @NonNull
  public final Guideline floodSensorManualSelectionVerticalLeft;

  @NonNull
  public final Guideline floodSensorManualSelectionVerticalRight;

  /**
   * Written by the subclass's setCallback; getCallback returns the last value set, or null before
   * any.
   */
  @Bindable
  protected FloodSensorOnBoardingCallback mCallback;

  /**
   * Written by the subclass's setViewModel; getViewModel returns it, or null before any.
   */
  @Bindable
  protected FloodSensorManualSelectionViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observable objects the subclass will watch. The
   * view arguments arrive already cast from the mapped view array.
   */
  protected FragmentFloodSensorManualSelectionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView floodSensorManualSelectionCount,
      Guideline floodSensorManualSelectionHorizontalBottom,
      TextView floodSensorManualSelectionInstructions,
      ConstraintLayout floodSensorManualSelectionLayout,
      ProgressBar floodSensorManualSelectionLoadings, Button floodSensorManualSelectionNextButton,
      RecyclerView floodSensorManualSelectionRv, Toolbar floodSensorManualSelectionToolbar,
      Guideline floodSensorManualSelectionVerticalLeft,
      Guideline floodSensorManualSelectionVerticalRight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.floodSensorManualSelectionCount = floodSensorManualSelectionCount;
    this.floodSensorManualSelectionHorizontalBottom = floodSensorManualSelectionHorizontalBottom;
    this.floodSensorManualSelectionInstructions = floodSensorManualSelectionInstructions;
    this.floodSensorManualSelectionLayout = floodSensorManualSelectionLayout;
    this.floodSensorManualSelectionLoadings = floodSensorManualSelectionLoadings;
    this.floodSensorManualSelectionNextButton = floodSensorManualSelectionNextButton;
    this.floodSensorManualSelectionRv = floodSensorManualSelectionRv;
    this.floodSensorManualSelectionToolbar = floodSensorManualSelectionToolbar;
    this.floodSensorManualSelectionVerticalLeft = floodSensorManualSelectionVerticalLeft;
    this.floodSensorManualSelectionVerticalRight = floodSensorManualSelectionVerticalRight;
  }

  /**
   * Null is accepted, after which getCallback returns null.
   */
  public abstract void setCallback(@Nullable FloodSensorOnBoardingCallback callback);

  @Nullable
  public FloodSensorOnBoardingCallback getCallback() {
    return mCallback;
  }

  public abstract void setViewModel(@Nullable FloodSensorManualSelectionViewModel viewModel);

  @Nullable
  public FloodSensorManualSelectionViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentFloodSensorManualSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, the same one the non-deprecated bind overload uses.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFloodSensorManualSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the inflated root is not added to root, which then only supplies
    // layout parameters.
    return ViewDataBinding.<FragmentFloodSensorManualSelectionBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_manual_selection, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFloodSensorManualSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the overload below with the default component, so the view is created with no
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFloodSensorManualSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the root view is created detached and without parent layout
    // parameters.
    return ViewDataBinding.<FragmentFloodSensorManualSelectionBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_manual_selection, null, false, component);
  }

  public static FragmentFloodSensorManualSelectionBinding bind(@NonNull View view) {
    // Binds an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFloodSensorManualSelectionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the library which binding to build for the view; the result is cast to
    // this type.
    return (FragmentFloodSensorManualSelectionBinding)bind(component, view, R.layout.fragment_flood_sensor_manual_selection);
  }
}
