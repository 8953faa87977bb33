/*
 * Declares the data-binding class for a flood-sensor Wi-Fi network row: five child views plus a
 * bindable view model. Unlike the plain view bindings, it extends ViewDataBinding. Every inflate
 * and bind overload routes through ViewDataBinding's own inflateInternal or bind with a layout ID
 * and a binding component, the default one unless a caller passes its own. The concrete subclass
 * supplies setViewModel.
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
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.setupWifi.viewModel.FloodSensorSetupWifiNetworkViewModel;

public abstract class ViewWifiNetworkItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView floodSensorNetworkStrengthIcon;

  @NonNull
  public final ImageView floodSensorNetworkTypeIcon;

  @NonNull
  public final ConstraintLayout floodSensorSetupWifiConstraintLayout;

  @NonNull
  public final View wifiDivider;

  @NonNull
  public final TextView wifiNetworkName;

  /**
   * Read by getViewModel and null until a model is set; Bindable lets the data-binding framework
   * generate a property ID for it.
   */
  @Bindable
  protected FloodSensorSetupWifiNetworkViewModel mViewModel;

  /**
   * Protected; the first three arguments go straight to ViewDataBinding, and the five views are
   * stored as given.
   */
  protected ViewWifiNetworkItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView floodSensorNetworkStrengthIcon, ImageView floodSensorNetworkTypeIcon,
      ConstraintLayout floodSensorSetupWifiConstraintLayout, View wifiDivider,
      TextView wifiNetworkName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.floodSensorNetworkStrengthIcon = floodSensorNetworkStrengthIcon;
    this.floodSensorNetworkTypeIcon = floodSensorNetworkTypeIcon;
    this.floodSensorSetupWifiConstraintLayout = floodSensorSetupWifiConstraintLayout;
    this.wifiDivider = wifiDivider;
    this.wifiNetworkName = wifiNetworkName;
  }

  /**
   * Abstract here, so storing the model and refreshing the bound views is left to the concrete
   * subclass.
   */
  public abstract void setViewModel(@Nullable FloodSensorSetupWifiNetworkViewModel viewModel);

  @Nullable
  public FloodSensorSetupWifiNetworkViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ViewWifiNetworkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Non-deprecated overload that fills in DataBindingUtil's default component and defers to the
    // deprecated form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewWifiNetworkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the row layout and returns its binding typed as this class; root
    // and attachToRoot are passed through unchanged.
    return ViewDataBinding.<ViewWifiNetworkItemBinding>inflateInternal(inflater, R.layout.view_wifi_network_item, root, attachToRoot, component);
  }

  @NonNull
  public static ViewWifiNetworkItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewWifiNetworkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same path with a null root and no attach, so the row is inflated without a parent.
    return ViewDataBinding.<ViewWifiNetworkItemBinding>inflateInternal(inflater, R.layout.view_wifi_network_item, null, false, component);
  }

  @NonNull
  public static ViewWifiNetworkItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewWifiNetworkItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the ViewDataBinding returned for this layout ID to this type.
    return (ViewWifiNetworkItemBinding)bind(component, view, R.layout.view_wifi_network_item);
  }
}
