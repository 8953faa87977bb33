/*
 * Abstract binding for the flood sensor event history layout. It holds final references to the
 * list, the swipe-to-refresh container, the root layout and three guidelines, plus two bindable
 * variables: a callback and a view model. The static inflate and bind methods resolve to
 * R.layout.fragment_flood_sensor_event_history and return the concrete binding that implements the
 * two setters.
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
import com.mivirel.orbitsmarthome.floodSensor.history.callback.FloodSensorEventHistoryCallback;
import com.mivirel.orbitsmarthome.floodSensor.history.viewModel.FloodSensorEventHistoryViewModel;

public abstract class FragmentFloodSensorEventHistoryBinding extends ViewDataBinding {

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
   * Both bindable fields are protected so that subclass setters can assign them; the getters below
   * return whatever was last set, possibly null.
   */
  @Bindable
  protected FloodSensorEventHistoryCallback mCallback;

  @Bindable
  protected FloodSensorEventHistoryViewModel mFloodSensorEventHistoryViewModel;

  /**
   * _localFieldCount tells the superclass how many observable slots to reserve; the view arguments
   * are stored exactly as given.
   */
  protected FragmentFloodSensorEventHistoryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView floodSensorEventHistoryRecyclerView,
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

  /**
   * Whether setting this marks anything dirty or triggers a rebind is left to the subclass.
   */
  public abstract void setFloodSensorEventHistoryViewModel(
      @Nullable FloodSensorEventHistoryViewModel FloodSensorEventHistoryViewModel);

  @Nullable
  public FloodSensorEventHistoryViewModel getFloodSensorEventHistoryViewModel() {
    return mFloodSensorEventHistoryViewModel;
  }

  public abstract void setCallback(@Nullable FloodSensorEventHistoryCallback Callback);

  @Nullable
  public FloodSensorEventHistoryCallback getCallback() {
    return mCallback;
  }

  @NonNull
  public static FragmentFloodSensorEventHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent held by DataBindingUtil, which is null when none has
    // been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFloodSensorEventHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters, and the caller adds the
    // returned view itself.
    return ViewDataBinding.<FragmentFloodSensorEventHistoryBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_event_history, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFloodSensorEventHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view gets no layout parameters from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFloodSensorEventHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentFloodSensorEventHistoryBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_event_history, null, false, component);
  }

  @NonNull
  public static FragmentFloodSensorEventHistoryBinding bind(@NonNull View view) {
    // Binds to a view of this layout that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFloodSensorEventHistoryBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentFloodSensorEventHistoryBinding)bind(component, view, R.layout.fragment_flood_sensor_event_history);
  }
}
