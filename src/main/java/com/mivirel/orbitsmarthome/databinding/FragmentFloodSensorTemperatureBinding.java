/*
 * Ties the fragment_flood_sensor_temperature layout to typed view references and four bindable
 * variables for the flood sensor temperature screen. The constructor receives each view already
 * looked up and stores it in a final field, so callers reach widgets such as the high and low
 * temperature EditText fields, the toolbar and the next button without searching the view tree.
 * The four variables sit in protected fields that public getters read, while writing them is left
 * to abstract setters that a concrete subclass must supply. Instances come only from the static
 * inflate and bind methods, which hand the layout resource and a binding component to
 * ViewDataBinding; each overload without a component uses DataBindingUtil's default one.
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
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.temperature.FloodSensorTemperatureFragmentViewModel;
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel.FloodSensorOnBoardingActivityViewModel;
import com.mivirel.orbitsmarthome.shared.Utilities;

public abstract class FragmentFloodSensorTemperatureBinding extends ViewDataBinding {
  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView floodSensorAlertTempSummaryDialogHighTempDegree;

  @NonNull
  public final EditText floodSensorAlertTempSummaryDialogHighTempEditText;

  @NonNull
  public final TextView floodSensorAlertTempSummaryDialogHighTempLabel;

  @NonNull
  public final TextView floodSensorAlertTempSummaryDialogLowTempDegree;

  @NonNull
  public final EditText floodSensorAlertTempSummaryDialogLowTempEditText;

  @NonNull
  public final TextView floodSensorAlertTempSummaryDialogLowTempLabel;

  @NonNull
  public final ImageView floodSensorRectangleImage;

  @NonNull
  public final TextView floodSensorTemperatureHeader;

  @NonNull
  public final Guideline floodSensorTemperatureHorizontalBottom;

  @NonNull
  public final TextView floodSensorTemperatureInstructions;

  @NonNull
  public final ConstraintLayout floodSensorTemperatureLayout;

  @NonNull
  public final Button floodSensorTemperatureNextButton;

  @NonNull
  public final Toolbar floodSensorTemperatureToolbar;

  @NonNull
  public final Guideline floodSensorTemperatureVerticalLeft;

  @NonNull
  public final Guideline floodSensorTemperatureVerticalRight;

  /**
   * Null by default; being protected lets the subclass that implements setActivityViewModel write
   * it, and getActivityViewModel returns whatever is stored here.
   */
  @Bindable
  protected FloodSensorOnBoardingActivityViewModel mActivityViewModel;

  @Bindable
  protected FloodSensorTemperatureFragmentViewModel mViewModel;

  @Bindable
  protected FloodSensorOnBoardingCallback mNextCallback;

  @Bindable
  protected Utilities mUtilities;

  protected FragmentFloodSensorTemperatureBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View dividerView, TextView floodSensorAlertTempSummaryDialogHighTempDegree,
      EditText floodSensorAlertTempSummaryDialogHighTempEditText,
      TextView floodSensorAlertTempSummaryDialogHighTempLabel,
      TextView floodSensorAlertTempSummaryDialogLowTempDegree,
      EditText floodSensorAlertTempSummaryDialogLowTempEditText,
      TextView floodSensorAlertTempSummaryDialogLowTempLabel, ImageView floodSensorRectangleImage,
      TextView floodSensorTemperatureHeader, Guideline floodSensorTemperatureHorizontalBottom,
      TextView floodSensorTemperatureInstructions, ConstraintLayout floodSensorTemperatureLayout,
      Button floodSensorTemperatureNextButton, Toolbar floodSensorTemperatureToolbar,
      Guideline floodSensorTemperatureVerticalLeft, Guideline floodSensorTemperatureVerticalRight) {
    // ViewDataBinding receives the component, root view and local field count before any view
    // field is set; every final view field below must be assigned exactly once in this constructor
    // or the class will not compile.
    super(_bindingComponent, _root, _localFieldCount);
    this.dividerView = dividerView;
    this.floodSensorAlertTempSummaryDialogHighTempDegree = floodSensorAlertTempSummaryDialogHighTempDegree;
    this.floodSensorAlertTempSummaryDialogHighTempEditText = floodSensorAlertTempSummaryDialogHighTempEditText;
    this.floodSensorAlertTempSummaryDialogHighTempLabel = floodSensorAlertTempSummaryDialogHighTempLabel;
    this.floodSensorAlertTempSummaryDialogLowTempDegree = floodSensorAlertTempSummaryDialogLowTempDegree;
    this.floodSensorAlertTempSummaryDialogLowTempEditText = floodSensorAlertTempSummaryDialogLowTempEditText;
    this.floodSensorAlertTempSummaryDialogLowTempLabel = floodSensorAlertTempSummaryDialogLowTempLabel;
    this.floodSensorRectangleImage = floodSensorRectangleImage;
    this.floodSensorTemperatureHeader = floodSensorTemperatureHeader;
    this.floodSensorTemperatureHorizontalBottom = floodSensorTemperatureHorizontalBottom;
    this.floodSensorTemperatureInstructions = floodSensorTemperatureInstructions;
    this.floodSensorTemperatureLayout = floodSensorTemperatureLayout;
    this.floodSensorTemperatureNextButton = floodSensorTemperatureNextButton;
    this.floodSensorTemperatureToolbar = floodSensorTemperatureToolbar;
    this.floodSensorTemperatureVerticalLeft = floodSensorTemperatureVerticalLeft;
    this.floodSensorTemperatureVerticalRight = floodSensorTemperatureVerticalRight;
  }

  /**
   * Abstract, so the implementing subclass decides how the value reaches mActivityViewModel; the
   * annotation allows null, which clears the variable.
   */
  public abstract void setActivityViewModel(@Nullable
      FloodSensorOnBoardingActivityViewModel activityViewModel);

  /**
   * Returns null if no activity view model has been set yet, so callers must check before use.
   */
  @Nullable
  public FloodSensorOnBoardingActivityViewModel getActivityViewModel() {
    return mActivityViewModel;
  }

  /**
   * Like the other setters, this is abstract, and the getter below only reflects what the
   * implementing subclass stores in mViewModel.
   */
  public abstract void setViewModel(@Nullable
      FloodSensorTemperatureFragmentViewModel viewModel);

  @Nullable
  public FloodSensorTemperatureFragmentViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Null is allowed, so code that reads the callback back through getNextCallback must handle its
   * absence.
   */
  public abstract void setNextCallback(@Nullable FloodSensorOnBoardingCallback nextCallback);

  @Nullable
  public FloodSensorOnBoardingCallback getNextCallback() {
    return mNextCallback;
  }

  /**
   * Accepts null; getUtilities then returns whatever the implementing subclass last stored in
   * mUtilities.
   */
  public abstract void setUtilities(@Nullable Utilities utilities);

  @Nullable
  public Utilities getUtilities() {
    return mUtilities;
  }

  @NonNull
  public static FragmentFloodSensorTemperatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, so this overload behaves like the
    // deprecated one called with that component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentFloodSensorTemperatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout resource; root, when given, supplies layout parameters,
    // and attachToRoot decides whether the inflated view is added to it.
    return ViewDataBinding.<FragmentFloodSensorTemperatureBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_temperature, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFloodSensorTemperatureBinding inflate(@NonNull LayoutInflater inflater) {
    // Same default component as the three-argument form, but with no parent at all.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentFloodSensorTemperatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null root and false leaves the inflated view without a parent, so the caller must
    // add it to a container itself.
    return ViewDataBinding.<FragmentFloodSensorTemperatureBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_temperature, null, false, component);
  }

  public static FragmentFloodSensorTemperatureBinding bind(@NonNull View view) {
    // For a view already inflated from this layout; the default component is used, as in the
    // inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentFloodSensorTemperatureBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells ViewDataBinding which binding to produce for this view, and the cast
    // narrows the returned base type to this class.
    return (FragmentFloodSensorTemperatureBinding)bind(component, view, R.layout.fragment_flood_sensor_temperature);
  }
}
