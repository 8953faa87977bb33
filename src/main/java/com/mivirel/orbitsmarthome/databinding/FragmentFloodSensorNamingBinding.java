/*
 * Typed view holder for the fragment_flood_sensor_naming layout. Nine final fields expose views of
 * that layout, and three protected fields hold the bound variables: a next-step callback, the
 * onboarding activity view model and the naming view model. Each getter returns the value held in
 * its protected field, which is null until something assigns it. The static factories inflate the
 * layout or bind an existing view, and all of them end in ViewDataBinding with the same layout id.
 * The overloads without a component argument pass DataBindingUtil.getDefaultComponent(), so a
 * caller gets an instance from a factory and then sets the variables.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback;
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.name.FloodSensorNameFragmentViewModel;
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel;

public abstract class FragmentFloodSensorNamingBinding extends ViewDataBinding {
  @NonNull
  public final Guideline floodSensorNameHorizontalBottom;

  @NonNull
  public final EditText floodSensorNameInput;

  @NonNull
  public final Button floodSensorNameNextButton;

  @NonNull
  public final Guideline floodSensorNameVerticalLeft;

  @NonNull
  public final Guideline floodSensorNameVerticalRight;

  @NonNull
  public final TextView floodSensorNamingInstructions;

  @NonNull
  public final ConstraintLayout floodSensorNamingLayout;

  @NonNull
  public final Toolbar floodSensorNamingToolbar;

  @NonNull
  public final ImageView floodSensorRectangleImage;

  /**
   * Held for getNextCallback; nothing in this class assigns it, so it stays null until the
   * abstract setNextCallback is implemented to store into it.
   */
  @Bindable
  protected FloodSensorOnBoardingCallback mNextCallback;

  @Bindable
  protected FloodSensorOnBoardingActivityViewModel mActivityViewModel;

  @Bindable
  protected FloodSensorNameFragmentViewModel mViewModel;

  /**
   * _localFieldCount goes straight to ViewDataBinding; every view argument is stored as given in
   * the matching final field, with no lookup or check here.
   */
  protected FragmentFloodSensorNamingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Guideline floodSensorNameHorizontalBottom, EditText floodSensorNameInput,
      Button floodSensorNameNextButton, Guideline floodSensorNameVerticalLeft,
      Guideline floodSensorNameVerticalRight, TextView floodSensorNamingInstructions,
      ConstraintLayout floodSensorNamingLayout, Toolbar floodSensorNamingToolbar,
      ImageView floodSensorRectangleImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.floodSensorNameHorizontalBottom = floodSensorNameHorizontalBottom;
    this.floodSensorNameInput = floodSensorNameInput;
    this.floodSensorNameNextButton = floodSensorNameNextButton;
    this.floodSensorNameVerticalLeft = floodSensorNameVerticalLeft;
    this.floodSensorNameVerticalRight = floodSensorNameVerticalRight;
    this.floodSensorNamingInstructions = floodSensorNamingInstructions;
    this.floodSensorNamingLayout = floodSensorNamingLayout;
    this.floodSensorNamingToolbar = floodSensorNamingToolbar;
    this.floodSensorRectangleImage = floodSensorRectangleImage;
  }

  public abstract void setNextCallback(@Nullable FloodSensorOnBoardingCallback nextCallback);

  @Nullable
  public FloodSensorOnBoardingCallback getNextCallback() {
    return mNextCallback;
  }

  public abstract void setActivityViewModel(
      @Nullable FloodSensorOnBoardingActivityViewModel activityViewModel);

  @Nullable
  public FloodSensorOnBoardingActivityViewModel getActivityViewModel() {
    return mActivityViewModel;
  }

  public abstract void setViewModel(@Nullable FloodSensorNameFragmentViewModel viewModel);

  @Nullable
  public FloodSensorNameFragmentViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Usual entry point for a fragment: root and attachToRoot pass unchanged to the deprecated
   * overload along with the default component.
   */
  @NonNull
  public static FragmentFloodSensorNamingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static FragmentFloodSensorNamingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The type argument makes inflateInternal return this binding type; the layout id is fixed, so
    // every inflate overload builds the same view tree.
    return ViewDataBinding.<FragmentFloodSensorNamingBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_naming, root, attachToRoot, component);
  }

  /**
   * No-parent variant, useful when the caller attaches the root view itself.
   */
  @NonNull
  public static FragmentFloodSensorNamingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static FragmentFloodSensorNamingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the inflated root is returned detached and its
    // layout params are not resolved against any parent.
    return ViewDataBinding.<FragmentFloodSensorNamingBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_naming, null, false, component);
  }

  /**
   * Binds an already inflated view instead of inflating; the view is expected to be the root of
   * fragment_flood_sensor_naming, since that layout id is passed on.
   */
  public static FragmentFloodSensorNamingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static FragmentFloodSensorNamingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind returns the base type, so the result is cast to this class.
    return (FragmentFloodSensorNamingBinding)bind(component, view, R.layout.fragment_flood_sensor_naming);
  }
}
