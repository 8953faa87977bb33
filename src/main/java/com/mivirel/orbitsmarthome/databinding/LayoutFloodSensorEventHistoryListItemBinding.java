/*
 * Holds typed references to the views of one flood sensor event history list item and the two
 * bindable variables, a view model and an event card, that the item is drawn from. The view
 * references are final and set once by the constructor, in the order the concrete subclass pulls
 * them out of the inflated layout. The subclass supplies the setters and the code that writes the
 * card's values into the views. The static inflate overloads create the item from its layout
 * resource, and bind wraps a view that has already been inflated, so callers get a binding without
 * naming the subclass.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.floodSensor.history.viewModel.FloodSensorEventHistoryViewModel;
import com.mivirel.orbitsmarthome.floodSensor.model.EventCard;

public abstract class LayoutFloodSensorEventHistoryListItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView floodSensorEventHistoryDeviceEventFirstTextView;

  @NonNull
  public final TextView floodSensorEventHistoryDeviceEventSecondTextView;

  @NonNull
  public final TextView floodSensorEventHistoryDeviceNameTextView;

  @NonNull
  public final FrameLayout floodSensorEventHistoryFrameLayout;

  @NonNull
  public final View floodSensorEventHistoryIndicator;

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
   * Stored by the subclass setter and returned by the getter below; the subclass's executeBindings
   * does not read it.
   */
  @Bindable
  protected FloodSensorEventHistoryViewModel mFloodSensorEventHistoryViewModel;

  /**
   * The card that the subclass's executeBindings reads to fill the item's texts, second-line
   * visibility and indicator color; null leaves those views at default values.
   */
  @Bindable
  protected EventCard mEventCard;

  /**
   * The subclass passes 0 for _localFieldCount because it observes no fields of its variables,
   * which is also why its onFieldChange always returns false.
   */
  protected LayoutFloodSensorEventHistoryListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView floodSensorEventHistoryDeviceEventFirstTextView,
      TextView floodSensorEventHistoryDeviceEventSecondTextView,
      TextView floodSensorEventHistoryDeviceNameTextView,
      FrameLayout floodSensorEventHistoryFrameLayout, View floodSensorEventHistoryIndicator,
      ConstraintLayout floodSensorHistoryLayout, Guideline gHorizontalBottom,
      Guideline gHorizontalTop, Guideline gHorizontalTopCard, Guideline gVerticalLeft,
      Guideline gVerticalLeftCard, Guideline gVerticalRight, Guideline gVerticalRightCard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.floodSensorEventHistoryDeviceEventFirstTextView = floodSensorEventHistoryDeviceEventFirstTextView;
    this.floodSensorEventHistoryDeviceEventSecondTextView = floodSensorEventHistoryDeviceEventSecondTextView;
    this.floodSensorEventHistoryDeviceNameTextView = floodSensorEventHistoryDeviceNameTextView;
    this.floodSensorEventHistoryFrameLayout = floodSensorEventHistoryFrameLayout;
    this.floodSensorEventHistoryIndicator = floodSensorEventHistoryIndicator;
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
   * In the subclass this only stores the value; it sets no dirty flag, so a new view model alone
   * does not redraw the item.
   */
  public abstract void setFloodSensorEventHistoryViewModel(
      @Nullable FloodSensorEventHistoryViewModel floodSensorEventHistoryViewModel);

  @Nullable
  public FloodSensorEventHistoryViewModel getFloodSensorEventHistoryViewModel() {
    return mFloodSensorEventHistoryViewModel;
  }

  /**
   * In the subclass this marks the card dirty and requests a rebind, so the views update on the
   * next binding pass.
   */
  public abstract void setEventCard(@Nullable EventCard eventCard);

  @Nullable
  public EventCard getEventCard() {
    return mEventCard;
  }

  /**
   * Uses the process-wide default binding component; attachToRoot is passed through unchanged, so
   * with a null root there is nothing to attach to.
   */
  @NonNull
  public static LayoutFloodSensorEventHistoryListItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Lets the caller give a binding component; inflateInternal inflates the item layout and returns
   * the binding created for it.
   */
  @NonNull
  @Deprecated
  public static LayoutFloodSensorEventHistoryListItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutFloodSensorEventHistoryListItemBinding>inflateInternal(inflater, R.layout.layout_flood_sensor_event_history_list_item, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and never attaches, so the caller must add the root view itself.
   */
  @NonNull
  public static LayoutFloodSensorEventHistoryListItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFloodSensorEventHistoryListItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<LayoutFloodSensorEventHistoryListItemBinding>inflateInternal(inflater, R.layout.layout_flood_sensor_event_history_list_item, null, false, component);
  }

  /**
   * The view must come from the item layout, because the lookup below is keyed on that layout's
   * resource id.
   */
  public static LayoutFloodSensorEventHistoryListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutFloodSensorEventHistoryListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The result is cast to this type, so a view inflated from another layout cannot be bound
    // here.
    return (LayoutFloodSensorEventHistoryListItemBinding)bind(component, view, R.layout.layout_flood_sensor_event_history_list_item);
  }
}
