/*
 * Gives callers typed references to the view_app_logo views beneath a PercentRelativeLayout root,
 * including ShrinkingTextView and BatteryView instances. Either inflate overload inflates the
 * layout and forwards the root to bind. bind looks every view up in field order and either returns
 * a holder whose public fields are all set or throws, naming the first id not found. Callers reach
 * the views through the final fields and the root through getRoot.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.calendar.ShrinkingTextView;
import com.mivirel.orbitsmarthome.shared.views.BatteryView;

public final class ViewAppLogoBinding implements ViewBinding {
  @NonNull
  private final PercentRelativeLayout rootView;

  @NonNull
  public final FrameLayout appLogoFrame;

  @NonNull
  public final ImageView currentWeather;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ShrinkingTextView highTemperature;

  @NonNull
  public final BatteryView homeBatteryIndicator;

  @NonNull
  public final ShrinkingTextView lowTemperature;

  @NonNull
  public final ImageView moreArrow;

  @NonNull
  public final ImageView timerConnectedIcon;

  @NonNull
  public final RelativeLayout timerConnectedIconLayout;

  /**
   * Private, so the only way to get an instance is through bind after all lookups succeed.
   */
  private ViewAppLogoBinding(@NonNull PercentRelativeLayout rootView,
      @NonNull FrameLayout appLogoFrame, @NonNull ImageView currentWeather,
      @NonNull Guideline guideline, @NonNull ShrinkingTextView highTemperature,
      @NonNull BatteryView homeBatteryIndicator, @NonNull ShrinkingTextView lowTemperature,
      @NonNull ImageView moreArrow, @NonNull ImageView timerConnectedIcon,
      @NonNull RelativeLayout timerConnectedIconLayout) {
    this.rootView = rootView;
    this.appLogoFrame = appLogoFrame;
    this.currentWeather = currentWeather;
    this.guideline = guideline;
    this.highTemperature = highTemperature;
    this.homeBatteryIndicator = homeBatteryIndicator;
    this.lowTemperature = lowTemperature;
    this.moreArrow = moreArrow;
    this.timerConnectedIcon = timerConnectedIcon;
    this.timerConnectedIconLayout = timerConnectedIconLayout;
  }

  @Override
  @NonNull
  public PercentRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAppLogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAppLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the view parent's layout params without adding
    // it; attachment follows by hand, so bind always gets the inflated root.
    View root = inflater.inflate(R.layout.view_app_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAppLogoBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Any failed lookup breaks out to the error path with id still naming that view. For example,
    // a missing more_arrow leaves id at R.id.more_arrow and skips the two timer lookups.
    missingId: {
      id = R.id.app_logo_frame;
      // findViewById searches rootView and its descendants; its generic return is assigned without
      // a written cast.
      FrameLayout appLogoFrame = rootView.findViewById(id);
      if (appLogoFrame == null) {
        break missingId;
      }

      id = R.id.current_weather;
      ImageView currentWeather = rootView.findViewById(id);
      if (currentWeather == null) {
        break missingId;
      }

      id = R.id.guideline;
      // A Guideline is found like any other view, so a layout without it fails the whole bind just
      // as a missing visible view would.
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.high_temperature;
      // If the view with this id is not a ShrinkingTextView, the assignment throws
      // ClassCastException instead of taking the missing-view path.
      ShrinkingTextView highTemperature = rootView.findViewById(id);
      if (highTemperature == null) {
        break missingId;
      }

      id = R.id.home_battery_indicator;
      BatteryView homeBatteryIndicator = rootView.findViewById(id);
      if (homeBatteryIndicator == null) {
        break missingId;
      }

      id = R.id.low_temperature;
      ShrinkingTextView lowTemperature = rootView.findViewById(id);
      if (lowTemperature == null) {
        break missingId;
      }

      id = R.id.more_arrow;
      ImageView moreArrow = rootView.findViewById(id);
      if (moreArrow == null) {
        break missingId;
      }

      id = R.id.timer_connected_icon;
      ImageView timerConnectedIcon = rootView.findViewById(id);
      if (timerConnectedIcon == null) {
        break missingId;
      }

      id = R.id.timer_connected_icon_layout;
      RelativeLayout timerConnectedIconLayout = rootView.findViewById(id);
      if (timerConnectedIconLayout == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a PercentRelativeLayout.
      return new ViewAppLogoBinding((PercentRelativeLayout) rootView, appLogoFrame, currentWeather,
          guideline, highTemperature, homeBatteryIndicator, lowTemperature, moreArrow,
          timerConnectedIcon, timerConnectedIconLayout);
    }
    // This line is reached only via a break, so id is always assigned; getResourceName turns it
    // into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
