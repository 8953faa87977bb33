/*
 * Declares the view references and bindable variables for the view_card_flood_sensor layout as an
 * abstract data binding base: a FloodSensor to display and a FloodSensorClickCallback to notify.
 * The setters are abstract, so a concrete subclass decides how a new value marks the binding dirty
 * and reaches the views; the getters just return the stored fields. The static inflate and bind
 * methods hand the layout id to ViewDataBinding, which produces the concrete binding for that
 * layout. Each overload without a component argument fills in DataBindingUtil's default component.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.floodSensor.home.callback.FloodSensorClickCallback;
import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor;

public abstract class ViewCardFloodSensorBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView floodSensorCardView;

  @NonNull
  public final ImageView floodSensorImage;

  @NonNull
  public final ImageView floodSensorStatusImage;

  @NonNull
  public final TextView floodSensorViewCardName;

  /**
   * Assigned only by the subclass setter, so getFloodSensor returns null until setFloodSensor has
   * run.
   */
  @Bindable
  protected FloodSensor mFloodSensor;

  /**
   * Stays null until setCallback runs; getCallback returns it as stored.
   */
  @Bindable
  protected FloodSensorClickCallback mCallback;

  /**
   * _localFieldCount goes to ViewDataBinding as the number of observable fields it tracks; the
   * four views arrive already mapped from the layout by the subclass.
   */
  protected ViewCardFloodSensorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView floodSensorCardView, ImageView floodSensorImage,
      ImageView floodSensorStatusImage, TextView floodSensorViewCardName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.floodSensorCardView = floodSensorCardView;
    this.floodSensorImage = floodSensorImage;
    this.floodSensorStatusImage = floodSensorStatusImage;
    this.floodSensorViewCardName = floodSensorViewCardName;
  }

  public abstract void setFloodSensor(@Nullable FloodSensor floodSensor);

  @Nullable
  public FloodSensor getFloodSensor() {
    return mFloodSensor;
  }

  public abstract void setCallback(@Nullable FloodSensorClickCallback callback);

  @Nullable
  public FloodSensorClickCallback getCallback() {
    return mCallback;
  }

  /**
   * With attachToRoot true the inflated card is added to root, so root must then be non-null.
   */
  @NonNull
  public static ViewCardFloodSensorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ViewCardFloodSensorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates view_card_flood_sensor and binds it through DataBindingUtil, so the
    // result is the concrete class for that layout, cast to this type.
    return ViewDataBinding.<ViewCardFloodSensorBinding>inflateInternal(inflater, R.layout.view_card_flood_sensor, root, attachToRoot, component);
  }

  @NonNull
  public static ViewCardFloodSensorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ViewCardFloodSensorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and no attach: the card comes back unattached, with layout params not resolved
    // against a container.
    return ViewDataBinding.<ViewCardFloodSensorBinding>inflateInternal(inflater, R.layout.view_card_flood_sensor, null, false, component);
  }

  @NonNull
  public static ViewCardFloodSensorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ViewCardFloodSensorBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding's bind picks the binding by this layout id, so the view must be the root of
    // a view_card_flood_sensor layout for the cast to hold.
    return (ViewCardFloodSensorBinding)bind(component, view, R.layout.view_card_flood_sensor);
  }
}
