/*
 * Data-binding base for the flood sensor getting-started screen: it keeps a final reference to
 * each view of that layout and a bindable onboarding callback, and leaves the callback setter to a
 * concrete subclass. Every static inflate and bind factory ends in ViewDataBinding.inflateInternal
 * or ViewDataBinding.bind with the layout fragment_flood_sensor_getting_started, so the object
 * returned is whatever binding the library links to that layout. Overloads without a component
 * argument fill in DataBindingUtil.getDefaultComponent(). Callers reach views through the public
 * fields and set the callback so the Next button has a target.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback.FloodSensorOnBoardingCallback;

public abstract class FragmentFloodSensorGettingStartedBinding extends ViewDataBinding {
  @NonNull
  public final ImageView floodSensorDemoBridgeImage;

  @NonNull
  public final Guideline floodSensorGettingStartedHorizontalBottom;

  @NonNull
  public final ConstraintLayout floodSensorGettingStartedLayout;

  @NonNull
  public final Button floodSensorGettingStartedNextButton;

  @NonNull
  public final TextView floodSensorGettingStartedOne;

  @NonNull
  public final TextView floodSensorGettingStartedSubTitle;

  @NonNull
  public final TextView floodSensorGettingStartedTitle;

  @NonNull
  public final Toolbar floodSensorGettingStartedToolbar;

  @NonNull
  public final TextView floodSensorGettingStartedTwo;

  @NonNull
  public final Guideline floodSensorGettingStartedVerticalLeft;

  @NonNull
  public final Guideline floodSensorGettingStartedVerticalRight;

  /**
   * Holds the last callback given to the concrete setter. It stays null until one is set, and
   * getGettingStartedCallback returns it unchanged.
   */
  @Bindable
  protected FloodSensorOnBoardingCallback mGettingStartedCallback;

  /**
   * Takes views the subclass has already found and cast. _localFieldCount tells ViewDataBinding
   * how many observable local fields to track, and the shown subclass passes zero.
   */
  protected FragmentFloodSensorGettingStartedBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView floodSensorDemoBridgeImage,
      Guideline floodSensorGettingStartedHorizontalBottom,
      ConstraintLayout floodSensorGettingStartedLayout, Button floodSensorGettingStartedNextButton,
      TextView floodSensorGettingStartedOne, TextView floodSensorGettingStartedSubTitle,
      TextView floodSensorGettingStartedTitle, Toolbar floodSensorGettingStartedToolbar,
      TextView floodSensorGettingStartedTwo,
      Guideline floodSensorGettingStartedVerticalLeft,
      Guideline floodSensorGettingStartedVerticalRight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.floodSensorDemoBridgeImage = floodSensorDemoBridgeImage;
    this.floodSensorGettingStartedHorizontalBottom = floodSensorGettingStartedHorizontalBottom;
    this.floodSensorGettingStartedLayout = floodSensorGettingStartedLayout;
    this.floodSensorGettingStartedNextButton = floodSensorGettingStartedNextButton;
    this.floodSensorGettingStartedOne = floodSensorGettingStartedOne;
    this.floodSensorGettingStartedSubTitle = floodSensorGettingStartedSubTitle;
    this.floodSensorGettingStartedTitle = floodSensorGettingStartedTitle;
    this.floodSensorGettingStartedToolbar = floodSensorGettingStartedToolbar;
    this.floodSensorGettingStartedTwo = floodSensorGettingStartedTwo;
    this.floodSensorGettingStartedVerticalLeft = floodSensorGettingStartedVerticalLeft;
    this.floodSensorGettingStartedVerticalRight = floodSensorGettingStartedVerticalRight;
  }

  /**
   * The shown subclass stores the value, sets dirty bit 0x1 and requests a rebind. A null value is
   * accepted.
   */
  public abstract void setGettingStartedCallback(@Nullable FloodSensorOnBoardingCallback gettingStartedCallback);

  @Nullable
  public FloodSensorOnBoardingCallback getGettingStartedCallback() {
    return mGettingStartedCallback;
  }

  @NonNull
  public static FragmentFloodSensorGettingStartedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload with the default component, so both paths share one
    // inflation call.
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
  public static FragmentFloodSensorGettingStartedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout under the given root and returns the binding linked to
    // this layout id, typed as this class.
    return ViewDataBinding.<FragmentFloodSensorGettingStartedBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_getting_started, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFloodSensorGettingStartedBinding inflate(@NonNull LayoutInflater inflater) {
    // Having no parent, this takes the overload below, which inflates with a null root.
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
  public static FragmentFloodSensorGettingStartedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false leaves the new tree detached; the caller must add
    // getRoot() to a parent.
    return ViewDataBinding.<FragmentFloodSensorGettingStartedBinding>inflateInternal(inflater, R.layout.fragment_flood_sensor_getting_started, null, false, component);
  }

  @NonNull
  public static FragmentFloodSensorGettingStartedBinding bind(@NonNull View view) {
    // Uses the default component, as the inflate overloads do.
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
  public static FragmentFloodSensorGettingStartedBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a tree inflated from fragment_flood_sensor_getting_started for
    // the cast to hold.
    return (FragmentFloodSensorGettingStartedBinding)bind(component, view, R.layout.fragment_flood_sensor_getting_started);
  }
}
