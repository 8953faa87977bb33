/*
 * Abstract data binding for the view_device_found layout, exposing its seven child views and one
 * bindable FloodSensorDetectQRCodeDeviceItemViewModel. setViewModel is left to a concrete
 * subclass, which decides how a new view model reaches the views; getViewModel returns whatever
 * that setter stored. The static inflate and bind methods pass the layout id to ViewDataBinding,
 * which returns the binding for that layout, and the overloads without a component argument use
 * DataBindingUtil's default component.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.detectQRCodeDevices.FloodSensorDetectQRCodeDeviceItemViewModel;

public abstract class ViewDeviceFoundBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout floodSensorManualSelectionConstraintLayout;

  @NonNull
  public final LottieAnimationView unprovisionedCheckbox;

  @NonNull
  public final TextView unprovisionedDeviceTypePrefix;

  /**
   * Held as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View unprovisionedDivider;

  @NonNull
  public final TextView unprovisionedMacAddress;

  @NonNull
  public final TextView unprovisionedMacAddressPrefix;

  @NonNull
  public final TextView unprovisionedType;

  /**
   * Null until the subclass setter runs; getViewModel returns it as stored.
   */
  @Bindable
  protected FloodSensorDetectQRCodeDeviceItemViewModel mViewModel;

  /**
   * The view arguments arrive in the order the subclass maps them; _localFieldCount goes to
   * ViewDataBinding as the number of observable fields it tracks.
   */
  protected ViewDeviceFoundBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout floodSensorManualSelectionConstraintLayout,
      LottieAnimationView unprovisionedCheckbox, TextView unprovisionedDeviceTypePrefix,
      View unprovisionedDivider, TextView unprovisionedMacAddress,
      TextView unprovisionedMacAddressPrefix, TextView unprovisionedType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.floodSensorManualSelectionConstraintLayout = floodSensorManualSelectionConstraintLayout;
    this.unprovisionedCheckbox = unprovisionedCheckbox;
    this.unprovisionedDeviceTypePrefix = unprovisionedDeviceTypePrefix;
    this.unprovisionedDivider = unprovisionedDivider;
    this.unprovisionedMacAddress = unprovisionedMacAddress;
    this.unprovisionedMacAddressPrefix = unprovisionedMacAddressPrefix;
    this.unprovisionedType = unprovisionedType;
  }

  /**
   * Nullable, so null clears the model; what the views then show is up to the subclass.
   */
  public abstract void setViewModel(@Nullable FloodSensorDetectQRCodeDeviceItemViewModel viewModel);

  @Nullable
  public FloodSensorDetectQRCodeDeviceItemViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default component; with attachToRoot true the inflated row is added to root, so root
   * must then be non-null.
   */
  @NonNull
  public static ViewDeviceFoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ViewDeviceFoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates view_device_found and binds it through DataBindingUtil, and the
    // resulting binding is cast to this abstract type.
    return ViewDataBinding.<ViewDeviceFoundBinding>inflateInternal(inflater, R.layout.view_device_found, root, attachToRoot, component);
  }

  @NonNull
  public static ViewDeviceFoundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ViewDeviceFoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and no attach: the row comes back unattached, with layout params not resolved
    // against any container.
    return ViewDataBinding.<ViewDeviceFoundBinding>inflateInternal(inflater, R.layout.view_device_found, null, false, component);
  }

  @NonNull
  public static ViewDeviceFoundBinding bind(@NonNull View view) {
    // Delegates to the overload below with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ViewDeviceFoundBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding's bind chooses the binding by this layout id, so the cast holds only for a
    // view that is the root of a view_device_found layout.
    return (ViewDeviceFoundBinding)bind(component, view, R.layout.view_device_found);
  }
}
