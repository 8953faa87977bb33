/*
 * Exposes the toolbar of fragment_flood_sensor_q_r_code and the qRCodeCallback variable. It also
 * offers static inflate and bind entry points that go through ViewDataBinding with this layout id.
 * A subclass supplies the setter. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated ones that take it.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback;

/**
 * Abstract binding for fragment_flood_sensor_q_r_code; its only bindable variable is the callback.
 */
public abstract class FragmentFloodSensorQRCodeBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar floodSensorQRCodeToolbar;

  /**
   * Stored by the subclass setter and read back through getQRCodeCallback. Changes are announced
   * with BR.qRCodeCallback.
   */
  @Bindable
  protected FloodSensorOnBoardingCallback mQRCodeCallback;

  /**
   * _localFieldCount is the number of observable fields the subclass watches;
   * FragmentFloodSensorQRCodeBindingImpl passes 0.
   */
  protected FragmentFloodSensorQRCodeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Toolbar floodSensorQRCodeToolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.floodSensorQRCodeToolbar = floodSensorQRCodeToolbar;
  }

  public abstract void setQRCodeCallback(@Nullable FloodSensorOnBoardingCallback qRCodeCallback);

  @Nullable
  public FloodSensorOnBoardingCallback getQRCodeCallback() {
    return mQRCodeCallback;
  }

  @NonNull
  public static FragmentFloodSensorQRCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFloodSensorQRCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters, and attachToRoot decides whether the inflated view is added
    // to it, as with LayoutInflater.
    return ViewDataBinding.<FragmentFloodSensorQRCodeBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_q_r_code, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFloodSensorQRCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFloodSensorQRCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated view is not attached and gets no parent layout parameters.
    return ViewDataBinding.<FragmentFloodSensorQRCodeBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_q_r_code, null, false, component);
  }

  @NonNull
  public static FragmentFloodSensorQRCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFloodSensorQRCodeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // For a view already inflated from this layout. The result is cast to this type.
    return (FragmentFloodSensorQRCodeBinding)bind(component, view, R.layout.fragment_flood_sensor_q_r_code);
  }
}
