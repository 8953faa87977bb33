/*
 * Data-binding base for the flood sensor location step. It keeps final references to the layout's
 * guidelines, spinner, instruction text, next button, toolbar and image. It also holds three
 * bindable variables: a SpinnerCallback, the onboarding activity view model, and a
 * FloodSensorOnBoardingCallback for the next step. Each variable has a getter here and an abstract
 * setter that a concrete subclass implements. The static inflate and bind factories all target
 * fragment_flood_sensor_location, and overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent().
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
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.floodSensor.callback.SpinnerCallback;
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback;
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel;

public abstract class FragmentFloodSensorLocationBinding extends ViewDataBinding {
  @NonNull
  public final Guideline floodSensorLocationHorizontalBottom;

  @NonNull
  public final AppCompatSpinner floodSensorLocationInput;

  @NonNull
  public final TextView floodSensorLocationInstructions;

  @NonNull
  public final ConstraintLayout floodSensorLocationLayout;

  @NonNull
  public final Button floodSensorLocationNextButton;

  @NonNull
  public final Toolbar floodSensorLocationToolbar;

  @NonNull
  public final Guideline floodSensorLocationVerticalLeft;

  @NonNull
  public final Guideline floodSensorLocationVerticalRight;

  @NonNull
  public final ImageView floodSensorRectangleImage;

  /**
   * This field and the two below start as null and stay null until their setters run. The getters
   * return them as stored, so callers must handle null.
   */
  @Bindable
  protected SpinnerCallback mSpinnerCallback;

  @Bindable
  protected FloodSensorOnBoardingActivityViewModel mActivityViewModel;

  @Bindable
  protected FloodSensorOnBoardingCallback mNextCallback;

  /**
   * The views arrive already found and cast. Each parameter is stored in the final field of the
   * same name, and _localFieldCount goes to ViewDataBinding.
   */
  protected FragmentFloodSensorLocationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Guideline floodSensorLocationHorizontalBottom,
      AppCompatSpinner floodSensorLocationInput, TextView floodSensorLocationInstructions,
      ConstraintLayout floodSensorLocationLayout, Button floodSensorLocationNextButton,
      Toolbar floodSensorLocationToolbar, Guideline floodSensorLocationVerticalLeft,
      Guideline floodSensorLocationVerticalRight, ImageView floodSensorRectangleImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.floodSensorLocationHorizontalBottom = floodSensorLocationHorizontalBottom;
    this.floodSensorLocationInput = floodSensorLocationInput;
    this.floodSensorLocationInstructions = floodSensorLocationInstructions;
    this.floodSensorLocationLayout = floodSensorLocationLayout;
    this.floodSensorLocationNextButton = floodSensorLocationNextButton;
    this.floodSensorLocationToolbar = floodSensorLocationToolbar;
    this.floodSensorLocationVerticalLeft = floodSensorLocationVerticalLeft;
    this.floodSensorLocationVerticalRight = floodSensorLocationVerticalRight;
    this.floodSensorRectangleImage = floodSensorRectangleImage;
  }

  /**
   * The setter accepts null, and the effect of null on the views is decided by the subclass. The
   * same applies to the two setters below.
   */
  public abstract void setSpinnerCallback(@Nullable SpinnerCallback spinnerCallback);

  @Nullable
  public SpinnerCallback getSpinnerCallback() {
    return mSpinnerCallback;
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

  @NonNull
  public static FragmentFloodSensorLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object for
   * backward compatibility
   *
   * @deprecated Use {@link DataBindingUtil#inflate(LayoutInflater, int, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static FragmentFloodSensorLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout under the given root and returns the binding linked to
    // this layout id, typed as this class.
    return ViewDataBinding.<FragmentFloodSensorLocationBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_location, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFloodSensorLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Having no parent, this takes the overload below, which inflates with a null root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object for
   * backward compatibility
   *
   * @deprecated Use {@link DataBindingUtil#inflate(LayoutInflater, int, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static FragmentFloodSensorLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false leaves the tree detached until the caller adds getRoot()
    // to a parent.
    return ViewDataBinding.<FragmentFloodSensorLocationBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_location, null, false, component);
  }

  @NonNull
  public static FragmentFloodSensorLocationBinding bind(@NonNull View view) {
    // Uses the default component, as the inflate overloads do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object for
   * backward compatibility
   *
   * @deprecated Use {@link DataBindingUtil#bind(View)}
   */
  @Deprecated
  @NonNull
  public static FragmentFloodSensorLocationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if the view is the root of a tree inflated from
    // fragment_flood_sensor_location.
    return (FragmentFloodSensorLocationBinding)bind(component, view, R.layout.fragment_flood_sensor_location);
  }
}
