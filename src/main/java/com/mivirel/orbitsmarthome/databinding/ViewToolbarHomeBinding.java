/*
 * Binds the home toolbar layout, rooted in a ConstraintLayout, to typed fields for its weather
 * icon, high and low temperature text, active timer name, battery indicator, ivLogo, arrow icon,
 * temperature row and connection icon. Two of the field types are app views, ShrinkingTextView and
 * BatteryView, so the layout must declare those exact classes under the matching IDs. inflate
 * creates the tree and bind resolves all nine views, stopping at the first missing ID. The
 * constructor only stores the results for callers who read the fields directly and place getRoot
 * on screen.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.calendar.ShrinkingTextView;
import com.mivirel.orbitsmarthome.shared.views.BatteryView;

public final class ViewToolbarHomeBinding implements ViewBinding {
  /**
   * bind casts the incoming root to ConstraintLayout, so this is only set when the layout's top
   * view is of that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView currentWeather;

  /**
   * Typed as ShrinkingTextView rather than TextView so callers get that class without casting;
   * lowTemperature is handled the same way.
   */
  @NonNull
  public final ShrinkingTextView highTemperature;

  @NonNull
  public final TextView homeActiveTimerName;

  @NonNull
  public final BatteryView homeBatteryIndicator;

  @NonNull
  public final LinearLayout ivLogo;

  @NonNull
  public final ShrinkingTextView lowTemperature;

  @NonNull
  public final AppCompatImageView moreArrow;

  @NonNull
  public final LinearLayout tempLayout;

  @NonNull
  public final AppCompatImageView timerConnectedIcon;

  private ViewToolbarHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView currentWeather, @NonNull ShrinkingTextView highTemperature,
      @NonNull TextView homeActiveTimerName, @NonNull BatteryView homeBatteryIndicator,
      @NonNull LinearLayout ivLogo, @NonNull ShrinkingTextView lowTemperature,
      @NonNull AppCompatImageView moreArrow, @NonNull LinearLayout tempLayout,
      @NonNull AppCompatImageView timerConnectedIcon) {
    this.rootView = rootView;
    this.currentWeather = currentWeather;
    this.highTemperature = highTemperature;
    this.homeActiveTimerName = homeActiveTimerName;
    this.homeBatteryIndicator = homeBatteryIndicator;
    this.ivLogo = ivLogo;
    this.lowTemperature = lowTemperature;
    this.moreArrow = moreArrow;
    this.tempLayout = tempLayout;
    this.timerConnectedIcon = timerConnectedIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewToolbarHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, leaving the new root detached and without layout parameters
    // derived from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewToolbarHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters; attaching happens below if requested, and
    // requesting it with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.view_toolbar_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewToolbarHomeBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that, after a break, it identifies the view that was
    // missing; lookups run in field order and the first failure wins.
    int id;
    missingId: {
      id = R.id.current_weather;
      AppCompatImageView currentWeather = rootView.findViewById(id);
      if (currentWeather == null) {
        break missingId;
      }

      id = R.id.high_temperature;
      // findViewById is generic, so this assignment casts its result; if the view under
      // high_temperature is not a ShrinkingTextView, bind throws ClassCastException instead of the
      // missing-ID error.
      ShrinkingTextView highTemperature = rootView.findViewById(id);
      if (highTemperature == null) {
        break missingId;
      }

      id = R.id.home_active_timer_name;
      TextView homeActiveTimerName = rootView.findViewById(id);
      if (homeActiveTimerName == null) {
        break missingId;
      }

      id = R.id.home_battery_indicator;
      // The same cast rule applies here: the view under home_battery_indicator must be a
      // BatteryView.
      BatteryView homeBatteryIndicator = rootView.findViewById(id);
      if (homeBatteryIndicator == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      LinearLayout ivLogo = rootView.findViewById(id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.low_temperature;
      ShrinkingTextView lowTemperature = rootView.findViewById(id);
      if (lowTemperature == null) {
        break missingId;
      }

      id = R.id.more_arrow;
      AppCompatImageView moreArrow = rootView.findViewById(id);
      if (moreArrow == null) {
        break missingId;
      }

      id = R.id.temp_layout;
      LinearLayout tempLayout = rootView.findViewById(id);
      if (tempLayout == null) {
        break missingId;
      }

      id = R.id.timer_connected_icon;
      AppCompatImageView timerConnectedIcon = rootView.findViewById(id);
      if (timerConnectedIcon == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the root cast throws ClassCastException for
      // any root that is not a ConstraintLayout.
      return new ViewToolbarHomeBinding((ConstraintLayout) rootView, currentWeather,
          highTemperature, homeActiveTimerName, homeBatteryIndicator, ivLogo, lowTemperature,
          moreArrow, tempLayout, timerConnectedIcon);
    }
    // Only a break reaches this point, with id naming the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
