/*
 * Binds the flood sensor summary layout to code. It keeps final references to twenty-six of the
 * layout's views, including status and battery indicators, temperature and water alert texts, two
 * edit buttons and a toolbar. It also holds two bindable variables: a FloodSensorSummaryViewModel
 * and a FloodSensorSummaryCallback. A concrete subclass provides the two setters, which must store
 * into the protected fields the getters return. Every static factory ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.fragment_flood_sensor_summary, creating
 * the view tree and the binding together. Overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.floodSensor.summary.callback.FloodSensorSummaryCallback;
import com.mivirel.orbitsmarthome.floodSensor.summary.viewModel.FloodSensorSummaryViewModel;
import com.mivirel.orbitsmarthome.shared.views.BatteryView;

public abstract class FragmentFloodSensorSummaryBinding extends ViewDataBinding {
  @NonNull
  public final TextView connectedStatus;

  @NonNull
  public final TextView deviceLocation;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final ImageButton floodSensorEditImage;

  @NonNull
  public final ImageButton floodSensorEditTemp;

  @NonNull
  public final ImageView floodSensorStatusImage;

  /**
   * BatteryView is an app view class from the shared views package. This field only exposes the
   * instance found in the layout.
   */
  @NonNull
  public final BatteryView floodSensorSummaryBatteryIndicator;

  @NonNull
  public final TextView floodSensorSummaryDateLabelTempAlertText;

  @NonNull
  public final ImageView floodSensorSummaryImage;

  @NonNull
  public final TextView floodSensorSummaryLabelDateWaterAlert;

  @NonNull
  public final TextView floodSensorSummaryLabelWaterAlert;

  /**
   * floodSensorSummaryLayout, floodSensorSummaryNotification and floodSensorSummaryWhiteBackground
   * are all ConstraintLayouts, so code must choose among them by name, not by type.
   */
  @NonNull
  public final ConstraintLayout floodSensorSummaryLayout;

  @NonNull
  public final ConstraintLayout floodSensorSummaryNotification;

  @NonNull
  public final TextView floodSensorSummaryNotificationCurrentTemp;

  @NonNull
  public final TextView floodSensorSummaryNotificationHighTemp;

  @NonNull
  public final TextView floodSensorSummaryNotificationHighTempText;

  @NonNull
  public final TextView floodSensorSummaryNotificationLowTemp;

  @NonNull
  public final TextView floodSensorSummaryNotificationLowTempText;

  @NonNull
  public final TextView floodSensorSummaryNotificationTempAlertText;

  @NonNull
  public final TextView floodSensorSummaryNotificationTempText;

  @NonNull
  public final TextView floodSensorSummaryNotificationWaterAlertText;

  @NonNull
  public final ImageView floodSensorSummaryTempStatusImage;

  @NonNull
  public final Toolbar floodSensorSummaryToolbar;

  @NonNull
  public final ImageView floodSensorSummaryWaterStatusImage;

  @NonNull
  public final ConstraintLayout floodSensorSummaryWhiteBackground;

  /**
   * Declared as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View summaryDivider;

  /**
   * This variable is named floodSensorSummaryViewModel, so its setter is
   * setFloodSensorSummaryViewModel rather than setViewModel. It stays null until a caller sets it.
   */
  @Bindable
  protected FloodSensorSummaryViewModel mFloodSensorSummaryViewModel;

  /**
   * Holds the last callback passed to setCallback and is null until set. Its type is the summary
   * callback, not the onboarding one.
   */
  @Bindable
  protected FloodSensorSummaryCallback mCallback;

  /**
   * Each argument is stored unchanged in the field of the same name. Fourteen parameters are
   * TextViews, and ImageButton is itself an ImageView, so a subclass passing views in the wrong
   * order would still compile. The argument order must match this list exactly.
   */
  protected FragmentFloodSensorSummaryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView connectedStatus, TextView deviceLocation, TextView deviceName,
      ImageButton floodSensorEditImage, ImageButton floodSensorEditTemp,
      ImageView floodSensorStatusImage, BatteryView floodSensorSummaryBatteryIndicator,
      TextView floodSensorSummaryDateLabelTempAlertText, ImageView floodSensorSummaryImage,
      TextView floodSensorSummaryLabelDateWaterAlert, TextView floodSensorSummaryLabelWaterAlert,
      ConstraintLayout floodSensorSummaryLayout, ConstraintLayout floodSensorSummaryNotification,
      TextView floodSensorSummaryNotificationCurrentTemp,
      TextView floodSensorSummaryNotificationHighTemp,
      TextView floodSensorSummaryNotificationHighTempText,
      TextView floodSensorSummaryNotificationLowTemp,
      TextView floodSensorSummaryNotificationLowTempText,
      TextView floodSensorSummaryNotificationTempAlertText,
      TextView floodSensorSummaryNotificationTempText,
      TextView floodSensorSummaryNotificationWaterAlertText,
      ImageView floodSensorSummaryTempStatusImage, Toolbar floodSensorSummaryToolbar,
      ImageView floodSensorSummaryWaterStatusImage,
      ConstraintLayout floodSensorSummaryWhiteBackground, View summaryDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.connectedStatus = connectedStatus;
    this.deviceLocation = deviceLocation;
    this.deviceName = deviceName;
    this.floodSensorEditImage = floodSensorEditImage;
    this.floodSensorEditTemp = floodSensorEditTemp;
    this.floodSensorStatusImage = floodSensorStatusImage;
    this.floodSensorSummaryBatteryIndicator = floodSensorSummaryBatteryIndicator;
    this.floodSensorSummaryDateLabelTempAlertText = floodSensorSummaryDateLabelTempAlertText;
    this.floodSensorSummaryImage = floodSensorSummaryImage;
    this.floodSensorSummaryLabelDateWaterAlert = floodSensorSummaryLabelDateWaterAlert;
    this.floodSensorSummaryLabelWaterAlert = floodSensorSummaryLabelWaterAlert;
    this.floodSensorSummaryLayout = floodSensorSummaryLayout;
    this.floodSensorSummaryNotification = floodSensorSummaryNotification;
    this.floodSensorSummaryNotificationCurrentTemp = floodSensorSummaryNotificationCurrentTemp;
    this.floodSensorSummaryNotificationHighTemp = floodSensorSummaryNotificationHighTemp;
    this.floodSensorSummaryNotificationHighTempText = floodSensorSummaryNotificationHighTempText;
    this.floodSensorSummaryNotificationLowTemp = floodSensorSummaryNotificationLowTemp;
    this.floodSensorSummaryNotificationLowTempText = floodSensorSummaryNotificationLowTempText;
    this.floodSensorSummaryNotificationTempAlertText = floodSensorSummaryNotificationTempAlertText;
    this.floodSensorSummaryNotificationTempText = floodSensorSummaryNotificationTempText;
    this.floodSensorSummaryNotificationWaterAlertText = floodSensorSummaryNotificationWaterAlertText;
    this.floodSensorSummaryTempStatusImage = floodSensorSummaryTempStatusImage;
    this.floodSensorSummaryToolbar = floodSensorSummaryToolbar;
    this.floodSensorSummaryWaterStatusImage = floodSensorSummaryWaterStatusImage;
    this.floodSensorSummaryWhiteBackground = floodSensorSummaryWhiteBackground;
    this.summaryDivider = summaryDivider;
  }

  /**
   * Implementations must assign mFloodSensorSummaryViewModel, the only field the getter reads.
   */
  public abstract void setFloodSensorSummaryViewModel(
      @Nullable FloodSensorSummaryViewModel floodSensorSummaryViewModel);

  @Nullable
  public FloodSensorSummaryViewModel getFloodSensorSummaryViewModel() {
    return mFloodSensorSummaryViewModel;
  }

  /**
   * The implementation must likewise assign mCallback for getCallback to see it.
   */
  public abstract void setCallback(@Nullable FloodSensorSummaryCallback callback);

  @Nullable
  public FloodSensorSummaryCallback getCallback() {
    return mCallback;
  }

  /**
   * attachToParent decides whether the inflated root is added to parent or parent only lends
   * layout parameters.
   */
  @NonNull
  public static FragmentFloodSensorSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This deprecated overload lets a caller supply its own binding component instead of the default
   * one.
   */
  @NonNull
  @Deprecated
  public static FragmentFloodSensorSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FragmentFloodSensorSummaryBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_summary, parent, attachToParent, component);
  }

  /**
   * For callers without a parent view. It ends in a null parent with attachToParent false.
   */
  @NonNull
  public static FragmentFloodSensorSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFloodSensorSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentFloodSensorSummaryBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_summary, null, false, component);
  }

  /**
   * Builds the binding over an existing view tree instead of inflating. The two-argument form
   * passes this layout's id to the base bind and casts the result.
   */
  public static FragmentFloodSensorSummaryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFloodSensorSummaryBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentFloodSensorSummaryBinding)bind(component, view, R.layout.fragment_flood_sensor_summary);
  }
}
