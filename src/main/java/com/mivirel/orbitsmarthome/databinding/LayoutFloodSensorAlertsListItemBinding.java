/*
 * Declares the data binding surface of a flood sensor alert list item. It holds twelve view
 * fields, three bindable variables (alert card, view model, callback) with their getters, and
 * abstract setters that a subclass implements to schedule view updates. The inflate and bind
 * factories all end in ViewDataBinding's inflateInternal or bind, each called with
 * R.layout.layout_flood_sensor_alerts_list_item. The binding returned is cast to this type. The
 * overloads without a component argument pass DataBindingUtil's default component to the
 * deprecated overloads that take one.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.floodSensor.alerts.callback.FloodSensorAlertsCallback;
import com.mivirel.orbitsmarthome.floodSensor.alerts.viewModel.FloodSensorAlertsViewModel;
import com.mivirel.orbitsmarthome.floodSensor.model.AlertCard;

// LayoutFloodSensorAlertsListItemBinding is the binding API for the flood sensor alerts list item.
public abstract class LayoutFloodSensorAlertsListItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView floodSensorAlertsDeviceAlertMessageTextView;

  @NonNull
  public final ImageView floodSensorAlertsDeviceImageView;

  @NonNull
  public final TextView floodSensorAlertsDeviceNameTextView;

  @NonNull
  public final FrameLayout floodSensorAlertsFrameLayout;

  @NonNull
  public final ConstraintLayout floodSensorHistoryLayout;

  @NonNull
  public final Guideline gHorizontalBottom;

  @NonNull
  public final Guideline gHorizontalTop;

  @NonNull
  public final Guideline gHorizontalTopCard;

  @NonNull
  public final Guideline gVerticalLeft;

  @NonNull
  public final Guideline gVerticalLeftCard;

  @NonNull
  public final Guideline gVerticalRight;

  @NonNull
  public final Guideline gVerticalRightCard;

  /**
   * Source of the message, image and device name shown in the item, and of the id passed to the
   * callback on a tap. The subclass reads it during binding and again at click time.
   */
  @Bindable
  protected AlertCard mAlertCard;

  @Bindable
  protected FloodSensorAlertsViewModel mFloodSensorAlertsViewModel;

  /**
   * Receives onCardClick with the card's id when the frame or the device name is tapped. The call
   * happens only while both this and mAlertCard are non-null.
   */
  @Bindable
  protected FloodSensorAlertsCallback mCallBack;

  /**
   * _localFieldCount tells the base class how many observable objects this binding watches. The
   * implementation passes 0. The view arguments arrive already resolved, so they are stored
   * without any further lookup.
   */
  protected LayoutFloodSensorAlertsListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView floodSensorAlertsDeviceAlertMessageTextView,
      ImageView floodSensorAlertsDeviceImageView, TextView floodSensorAlertsDeviceNameTextView,
      FrameLayout floodSensorAlertsFrameLayout, ConstraintLayout floodSensorHistoryLayout,
      Guideline gHorizontalBottom, Guideline gHorizontalTop, Guideline gHorizontalTopCard,
      Guideline gVerticalLeft, Guideline gVerticalLeftCard, Guideline gVerticalRight,
      Guideline gVerticalRightCard) {
    // The base class keeps the binding component and root, and the twelve view fields are assigned
    // after it.
    super(_bindingComponent, _root, _localFieldCount);
    this.floodSensorAlertsDeviceAlertMessageTextView = floodSensorAlertsDeviceAlertMessageTextView;
    this.floodSensorAlertsDeviceImageView = floodSensorAlertsDeviceImageView;
    this.floodSensorAlertsDeviceNameTextView = floodSensorAlertsDeviceNameTextView;
    this.floodSensorAlertsFrameLayout = floodSensorAlertsFrameLayout;
    this.floodSensorHistoryLayout = floodSensorHistoryLayout;
    this.gHorizontalBottom = gHorizontalBottom;
    this.gHorizontalTop = gHorizontalTop;
    this.gHorizontalTopCard = gHorizontalTopCard;
    this.gVerticalLeft = gVerticalLeft;
    this.gVerticalLeftCard = gVerticalLeftCard;
    this.gVerticalRight = gVerticalRight;
    this.gVerticalRightCard = gVerticalRightCard;
  }

  /**
   * Implementations decide whether a change triggers a rebind. In the implementation, setAlertCard
   * and setCallBack mark dirty bits and request one, while setFloodSensorAlertsViewModel only
   * stores the value.
   */
  public abstract void setFloodSensorAlertsViewModel(
      @Nullable FloodSensorAlertsViewModel floodSensorAlertsViewModel);

  public abstract void setAlertCard(@Nullable AlertCard alertCard);

  public abstract void setCallBack(@Nullable FloodSensorAlertsCallback callBack);

  @Nullable
  public AlertCard getAlertCard() {
    return mAlertCard;
  }

  @Nullable
  public FloodSensorAlertsViewModel getFloodSensorAlertsViewModel() {
    return mFloodSensorAlertsViewModel;
  }

  @Nullable
  public FloodSensorAlertsCallback getCallBack() {
    return mCallBack;
  }

  @NonNull
  public static LayoutFloodSensorAlertsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component. When attachToRoot is
    // true, the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFloodSensorAlertsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout id and creates the binding for it. The explicit type
    // argument makes the result this abstract type.
    return ViewDataBinding.<LayoutFloodSensorAlertsListItemBinding>inflateInternal(inflater, R.layout.layout_flood_sensor_alerts_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutFloodSensorAlertsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFloodSensorAlertsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the returned root has no layout params from a container until
    // the caller adds it somewhere.
    return ViewDataBinding.<LayoutFloodSensorAlertsListItemBinding>inflateInternal(inflater, R.layout.layout_flood_sensor_alerts_list_item, null, false, component);
  }

  @NonNull
  public static LayoutFloodSensorAlertsListItemBinding bind(@NonNull View view) {
    // Uses the default component, as the inflate overloads without a component do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFloodSensorAlertsListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The protected base bind builds the binding for this layout id over the given view. The cast
    // narrows that result to this type.
    return (LayoutFloodSensorAlertsListItemBinding)bind(component, view, R.layout.layout_flood_sensor_alerts_list_item);
  }
}
