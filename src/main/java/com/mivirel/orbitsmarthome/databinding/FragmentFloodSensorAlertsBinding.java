/*
 * Gives a fragment typed handles to the views of the fragment_flood_sensor_alerts layout and to
 * two layout variables, an alerts view model and a callback. Callers get an instance through one
 * of the static inflate or bind factories, and each of them ends in ViewDataBinding with this
 * layout resource. The variables are then handed to the abstract setters, which a concrete
 * subclass implements to store them and schedule a rebind. The getters read the protected fields
 * directly, so they return whatever the setters last stored, or null before any set.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.floodSensor.alerts.callback.FloodSensorAlertsCallback;
import com.mivirel.orbitsmarthome.floodSensor.alerts.viewModel.FloodSensorAlertsViewModel;

public abstract class FragmentFloodSensorAlertsBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView floodSensorEventHistoryRecyclerView;

  @NonNull
  public final SwipeRefreshLayout floodSensorEventHistorySwipeRefresh;

  @NonNull
  public final ConstraintLayout floodSensorHistoryLayout;

  @NonNull
  public final Guideline gHorizontal;

  @NonNull
  public final Guideline gVerticalLeft;

  @NonNull
  public final Guideline gVerticalRight;

  /**
   * Stored by the subclass implementation of setFloodSensorAlertsViewModel and read back by the
   * getter below.
   */
  @Bindable
  protected FloodSensorAlertsViewModel mFloodSensorAlertsViewModel;

  /**
   * Kept for getCallback; the subclass setter stores it without requesting a rebind.
   */
  @Bindable
  protected FloodSensorAlertsCallback mCallback;

  /**
   * Receives views the subclass has already located; _localFieldCount tells the base class how
   * many observable slots it must track for registrations.
   */
  protected FragmentFloodSensorAlertsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView floodSensorEventHistoryRecyclerView,
      SwipeRefreshLayout floodSensorEventHistorySwipeRefresh,
      ConstraintLayout floodSensorHistoryLayout, Guideline gHorizontal, Guideline gVerticalLeft,
      Guideline gVerticalRight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.floodSensorEventHistoryRecyclerView = floodSensorEventHistoryRecyclerView;
    this.floodSensorEventHistorySwipeRefresh = floodSensorEventHistorySwipeRefresh;
    this.floodSensorHistoryLayout = floodSensorHistoryLayout;
    this.gHorizontal = gHorizontal;
    this.gVerticalLeft = gVerticalLeft;
    this.gVerticalRight = gVerticalRight;
  }

  public abstract void setFloodSensorAlertsViewModel(
      @Nullable FloodSensorAlertsViewModel floodSensorAlertsViewModel);

  @Nullable
  public FloodSensorAlertsViewModel getFloodSensorAlertsViewModel() {
    return mFloodSensorAlertsViewModel;
  }

  public abstract void setCallback(@Nullable FloodSensorAlertsCallback callback);

  @Nullable
  public FloodSensorAlertsCallback getCallback() {
    return mCallback;
  }

  /**
   * Passes the default binding component to the four-argument overload; with attachToRoot false
   * the caller must add the returned root view to a parent itself.
   */
  @NonNull
  public static FragmentFloodSensorAlertsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFloodSensorAlertsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates this layout's resource through ViewDataBinding, which builds the concrete binding
    // for it.
    return ViewDataBinding.<FragmentFloodSensorAlertsBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_alerts, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so layout parameters a parent would supply are not applied to the
   * root view.
   */
  @NonNull
  public static FragmentFloodSensorAlertsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFloodSensorAlertsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentFloodSensorAlertsBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_alerts, null, false, component);
  }

  /**
   * Wraps a view that was already inflated; the lookup is keyed on this layout's id and cast to
   * this type, so the view must come from this layout.
   */
  @NonNull
  public static FragmentFloodSensorAlertsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFloodSensorAlertsBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentFloodSensorAlertsBinding)bind(component, view, R.layout.fragment_flood_sensor_alerts);
  }
}
