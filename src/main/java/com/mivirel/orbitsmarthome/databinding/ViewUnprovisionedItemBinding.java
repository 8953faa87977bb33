/*
 * Declares the data-binding class for the unprovisioned item layout. It holds typed fields for the
 * container, checkbox, divider and text views, plus a bindable
 * FloodSensorManualSelectionItemViewModel whose values the subclass writes into those views. The
 * class is abstract and leaves setViewModel without a body. Its inflate and bind factories all
 * reach ViewDataBinding's inflateInternal or bind with R.layout.view_unprovisioned_item and return
 * the result as this type. Overloads without a component argument pass DataBindingUtil's default
 * component, and the overloads that take a component are marked deprecated.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.gettingStarted.viewModel.FloodSensorManualSelectionItemViewModel;

public abstract class ViewUnprovisionedItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout floodSensorManualSelectionConstraintLayout;

  @NonNull
  public final CheckBox unprovisionedCheckbox;

  @NonNull
  public final TextView unprovisionedDeviceTypePrefix;

  @NonNull
  public final View unprovisionedDivider;

  @NonNull
  public final TextView unprovisionedMacAddress;

  @NonNull
  public final TextView unprovisionedMacAddressPrefix;

  @NonNull
  public final TextView unprovisionedType;

  @Bindable
  protected FloodSensorManualSelectionItemViewModel mViewModel;

  /**
   * _localFieldCount tells ViewDataBinding how many observed objects the subclass may register;
   * the view arguments arrive already resolved and are only stored.
   */
  protected ViewUnprovisionedItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout floodSensorManualSelectionConstraintLayout, CheckBox unprovisionedCheckbox,
      TextView unprovisionedDeviceTypePrefix, View unprovisionedDivider,
      TextView unprovisionedMacAddress, TextView unprovisionedMacAddressPrefix,
      TextView unprovisionedType) {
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
   * The subclass stores the model here, registers for its changes and schedules a rebind.
   */
  public abstract void setViewModel(@Nullable FloodSensorManualSelectionItemViewModel viewModel);

  @Nullable
  public FloodSensorManualSelectionItemViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ViewUnprovisionedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component; inflation, and attaching to root when attachToRoot is
    // true, are left to inflateInternal.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewUnprovisionedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewUnprovisionedItemBinding>inflateInternal(inflater, R.layout.view_unprovisioned_item, root, attachToRoot, component);
  }

  @NonNull
  public static ViewUnprovisionedItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with the default component; the deprecated overload below inflates with no root and
    // no attach, so the result starts detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewUnprovisionedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewUnprovisionedItemBinding>inflateInternal(inflater, R.layout.view_unprovisioned_item, null, false, component);
  }

  /**
   * Binds a tree already inflated elsewhere, passing the default component.
   */
  public static ViewUnprovisionedItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewUnprovisionedItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout ID tells ViewDataBinding.bind which binding to build; its result is cast to this
    // type.
    return (ViewUnprovisionedItemBinding)bind(component, view, R.layout.view_unprovisioned_item);
  }
}
