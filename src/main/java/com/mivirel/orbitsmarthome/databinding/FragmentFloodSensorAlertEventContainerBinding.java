/*
 * Abstract data-binding base for the fragment_flood_sensor_alert_event_container layout. Besides
 * its four view fields, it carries two bindable variables, a callback and a view model, and leaves
 * their setters to a subclass that reacts to changes. Every inflate and bind overload ends in
 * ViewDataBinding's inflateInternal or bind with this layout resource, so the data binding library
 * creates the concrete instance from the layout ID. Overloads without a component argument use
 * DataBindingUtil.getDefaultComponent().
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.floodSensor.alertsHistory.callback.FloodSensorAlertsEventHistoryContainerCallback;
import com.mivirel.orbitsmarthome.floodSensor.alertsHistory.viewModel.FloodSensorAlertsEventHistoryContainerViewModel;

public abstract class FragmentFloodSensorAlertEventContainerBinding extends ViewDataBinding {
  @NonNull
  public final ToolbarBinding floodSensorAlertEventHistoryToolbar;

  @NonNull
  public final TabLayout floodSensorAlertsEventHistoryTabLayout;

  @NonNull
  public final ViewPager floodSensorAlertsEventHistoryViewPager;

  @NonNull
  public final ConstraintLayout floodSensorHistoryLayout;

  /**
   * Read by getCallback; it changes only through the subclass's setCallback, which also schedules
   * a rebind.
   */
  @Bindable
  protected FloodSensorAlertsEventHistoryContainerCallback mCallback;

  /**
   * Read by the getter below; a subclass setter stores it and schedules a rebind.
   */
  @Bindable
  protected FloodSensorAlertsEventHistoryContainerViewModel mFloodSensorEventHistoryContainerViewModel;

  /**
   * _localFieldCount is the number of observable fields this binding tracks and is passed
   * unchanged to ViewDataBinding.
   */
  protected FragmentFloodSensorAlertEventContainerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ToolbarBinding floodSensorAlertEventHistoryToolbar,
      TabLayout floodSensorAlertsEventHistoryTabLayout,
      ViewPager floodSensorAlertsEventHistoryViewPager,
      ConstraintLayout floodSensorHistoryLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.floodSensorAlertEventHistoryToolbar = floodSensorAlertEventHistoryToolbar;
    this.floodSensorAlertsEventHistoryTabLayout = floodSensorAlertsEventHistoryTabLayout;
    this.floodSensorAlertsEventHistoryViewPager = floodSensorAlertsEventHistoryViewPager;
    this.floodSensorHistoryLayout = floodSensorHistoryLayout;
  }

  /**
   * Abstract so the implementation can mark its own dirty state and request a rebind whenever the
   * callback changes.
   */
  public abstract void setCallback(FloodSensorAlertsEventHistoryContainerCallback Callback);

  /**
   * Returns whatever was last set, or null until setCallback has been called.
   */
  @Nullable
  public FloodSensorAlertsEventHistoryContainerCallback getCallback() {
    return mCallback;
  }

  public abstract void setFloodSensorEventHistoryContainerViewModel(
      FloodSensorAlertsEventHistoryContainerViewModel FloodSensorEventHistoryContainerViewModel);

  @Nullable
  public FloodSensorAlertsEventHistoryContainerViewModel getFloodSensorEventHistoryContainerViewModel(
      ) {
    return mFloodSensorEventHistoryContainerViewModel;
  }

  @NonNull
  public static FragmentFloodSensorAlertEventContainerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the component overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFloodSensorAlertEventContainerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // inflateInternal inflates the layout and builds the binding; unlike the plain view bindings,
    // attachToRoot is passed straight to the inflater here.
    return ViewDataBinding.<FragmentFloodSensorAlertEventContainerBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_alert_event_container, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFloodSensorAlertEventContainerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFloodSensorAlertEventContainerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Always inflates unattached with no parent, so the caller must place the returned root in a
    // hierarchy.
    return ViewDataBinding.<FragmentFloodSensorAlertEventContainerBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_alert_event_container, null, false, component);
  }

  @NonNull
  public static FragmentFloodSensorAlertEventContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFloodSensorAlertEventContainerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind resolves the binding class from the layout ID; the cast relies on that layout
    // mapping to this type.
    return (FragmentFloodSensorAlertEventContainerBinding)bind(component, view, R.layout.fragment_flood_sensor_alert_event_container);
  }
}
