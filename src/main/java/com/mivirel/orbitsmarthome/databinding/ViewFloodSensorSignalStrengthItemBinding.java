/*
 * Declares the data-binding base for one flood sensor signal-strength row, with typed fields for
 * its layout, icons and labels and two bindable variables, a view model and a Utilities object.
 * Its subclass supplies setViewModel and setUtilities and decides how those values reach the
 * views. The static inflate and bind methods all create or attach a binding for
 * R.layout.view_flood_sensor_signal_strength_item. The overloads that take no component use
 * DataBindingUtil.getDefaultComponent(), and the overloads that take one are deprecated.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.signalStrength.viewModel.FloodSensorSignalStrengthItemViewModel;
import com.mivirel.orbitsmarthome.shared.Utilities;

/**
 * Abstract because the setters, and so the way bound values reach the views, live in the
 * implementing subclass.
 */
public abstract class ViewFloodSensorSignalStrengthItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout floodSensorSignalStrengthConstraintLayout;

  @NonNull
  public final ImageView floodSensorStrengthIcon;

  @NonNull
  public final TextView floodSensorStrengthValue;

  @NonNull
  public final ImageView signalStrengthFloodSensorImage;

  @NonNull
  public final TextView signalStrengthLocationPrefix;

  @NonNull
  public final TextView signalStrengthName;

  /**
   * The bound view model. It stays null until the subclass's setViewModel stores a value.
   */
  @Bindable
  protected FloodSensorSignalStrengthItemViewModel mViewModel;

  /**
   * The bound Utilities object, stored the same way as the view model by the subclass's
   * setUtilities.
   */
  @Bindable
  protected Utilities mUtilities;

  /**
   * _localFieldCount is passed to ViewDataBinding and sets how many observable slots the subclass
   * can register. The view fields come from the subclass in the order listed here.
   */
  protected ViewFloodSensorSignalStrengthItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout floodSensorSignalStrengthConstraintLayout,
      ImageView floodSensorStrengthIcon, TextView floodSensorStrengthValue,
      ImageView signalStrengthFloodSensorImage, TextView signalStrengthLocationPrefix,
      TextView signalStrengthName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.floodSensorSignalStrengthConstraintLayout = floodSensorSignalStrengthConstraintLayout;
    this.floodSensorStrengthIcon = floodSensorStrengthIcon;
    this.floodSensorStrengthValue = floodSensorStrengthValue;
    this.signalStrengthFloodSensorImage = signalStrengthFloodSensorImage;
    this.signalStrengthLocationPrefix = signalStrengthLocationPrefix;
    this.signalStrengthName = signalStrengthName;
  }

  public abstract void setViewModel(@Nullable FloodSensorSignalStrengthItemViewModel viewModel);

  /**
   * Returns whatever was last stored, so it is null before the first setViewModel call.
   */
  @Nullable
  public FloodSensorSignalStrengthItemViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setUtilities(@Nullable Utilities utilities);

  /**
   * Returns the last stored Utilities, or null before setUtilities has been called.
   */
  @Nullable
  public Utilities getUtilities() {
    return mUtilities;
  }

  @NonNull
  public static ViewFloodSensorSignalStrengthItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, and delegates to the deprecated overload that accepts an
    // explicit component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewFloodSensorSignalStrengthItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout and builds the binding for it. attachToRoot decides
    // whether the new view joins root.
    return ViewDataBinding.<ViewFloodSensorSignalStrengthItemBinding>inflateInternal(inflater, R.layout.view_flood_sensor_signal_strength_item, root, attachToRoot, component);
  }

  @NonNull
  public static ViewFloodSensorSignalStrengthItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller has to attach the returned root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewFloodSensorSignalStrengthItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the inflated view is left unattached.
    return ViewDataBinding.<ViewFloodSensorSignalStrengthItemBinding>inflateInternal(inflater, R.layout.view_flood_sensor_signal_strength_item, null, false, component);
  }

  @NonNull
  public static ViewFloodSensorSignalStrengthItemBinding bind(@NonNull View view) {
    // For a view that is already inflated from this layout. The default component is used.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewFloodSensorSignalStrengthItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id is passed so the binding created matches this layout. The result is cast to
    // this abstract type.
    return (ViewFloodSensorSignalStrengthItemBinding)bind(component, view, R.layout.view_flood_sensor_signal_strength_item);
  }
}
