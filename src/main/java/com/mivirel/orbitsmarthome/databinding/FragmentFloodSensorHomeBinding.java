/*
 * Data-binding base for the flood sensor home screen. It exposes the list RecyclerView, the
 * location container and the locationName text, plus a bindable FloodSensorLocation. A concrete
 * subclass implements setFloodSensorLocation and writes the location into the views; the getter
 * here only returns the stored field. The static factories inflate or bind against
 * fragment_flood_sensor_home, and overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent().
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
import androidx.recyclerview.widget.RecyclerView;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensorLocation;

public abstract class FragmentFloodSensorHomeBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView floodSensorHomeRv;

  @NonNull
  public final ConstraintLayout floodSensorLocationConstraintLayout;

  @NonNull
  public final TextView locationName;

  /**
   * Holds the last location handed to the setter, or null before one is set. The shown subclass
   * reads it in executeBindings.
   */
  @Bindable
  protected FloodSensorLocation mFloodSensorLocation;

  /**
   * The views arrive already found and cast by the subclass constructor.
   */
  protected FragmentFloodSensorHomeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView floodSensorHomeRv,
      ConstraintLayout floodSensorLocationConstraintLayout, TextView locationName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.floodSensorHomeRv = floodSensorHomeRv;
    this.floodSensorLocationConstraintLayout = floodSensorLocationConstraintLayout;
    this.locationName = locationName;
  }

  /**
   * Null is allowed. The shown subclass then sets the locationName text to null.
   */
  public abstract void setFloodSensorLocation(@Nullable FloodSensorLocation floodSensorLocation);

  @Nullable
  public FloodSensorLocation getFloodSensorLocation() {
    return mFloodSensorLocation;
  }

  @NonNull
  public static FragmentFloodSensorHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object for
   * backward compatibility
   *
   * @deprecated Use {@link DataBindingUtil#inflate(LayoutInflater, int, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static FragmentFloodSensorHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Returns the binding that ViewDataBinding links to this layout id, typed as this class.
    return ViewDataBinding.<FragmentFloodSensorHomeBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_home, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFloodSensorHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object for
   * backward compatibility
   *
   * @deprecated Use {@link DataBindingUtil#inflate(LayoutInflater, int, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static FragmentFloodSensorHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root is null and nothing is attached, so the caller must add getRoot() to a parent.
    return ViewDataBinding.<FragmentFloodSensorHomeBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_home, null, false, component);
  }

  @NonNull
  public static FragmentFloodSensorHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object for
   * backward compatibility
   *
   * @deprecated Use {@link DataBindingUtil#bind(View)}
   */
  @Deprecated
  @NonNull
  public static FragmentFloodSensorHomeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if the view is the root of a tree inflated from
    // fragment_flood_sensor_home.
    return (FragmentFloodSensorHomeBinding)bind(component, view, R.layout.fragment_flood_sensor_home);
  }
}
