/*
 * Binds the calendar_day_detail_weather_header layout, giving typed access to its three TextViews
 * and one ImageView. The inflate overloads load the layout unattached, optionally add it to the
 * parent, and pass the root to bind. bind resolves the four ids in the order the fields are
 * declared and stops at the first one not found. It then throws a NullPointerException whose
 * message carries that id's resource name; only when all four exist is the private constructor
 * called.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

/**
 * A view binding for the calendar_day_detail_weather_header layout.
 */
public final class CalendarDayDetailWeatherHeaderBinding implements ViewBinding {
  /**
   * The root view.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Id: calendar_day_detail_date_header_text
   * Type: TextView
   */
  @NonNull
  public final TextView calendarDayDetailDateHeaderText;

  /**
   * Id: calendar_day_detail_temp_header
   * Type: TextView
   */
  @NonNull
  public final TextView calendarDayDetailTempHeader;

  /**
   * Id: calendar_day_detail_week_day_header_text
   * Type: TextView
   */
  @NonNull
  public final TextView calendarDayDetailWeekDayHeaderText;

  /**
   * Id: calendar_day_weather_header
   * Type: ImageView
   */
  @NonNull
  public final ImageView calendarDayWeatherHeader;

  private CalendarDayDetailWeatherHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView calendarDayDetailDateHeaderText,
      @NonNull TextView calendarDayDetailTempHeader,
      @NonNull TextView calendarDayDetailWeekDayHeaderText,
      @NonNull ImageView calendarDayWeatherHeader) {
    this.rootView = rootView;
    this.calendarDayDetailDateHeaderText = calendarDayDetailDateHeaderText;
    this.calendarDayDetailTempHeader = calendarDayDetailTempHeader;
    this.calendarDayDetailWeekDayHeaderText = calendarDayDetailWeekDayHeaderText;
    this.calendarDayWeatherHeader = calendarDayWeatherHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarDayDetailWeatherHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarDayDetailWeatherHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the returned view the layout root; the parent, if given, still
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.calendar_day_detail_weather_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarDayDetailWeatherHeaderBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.calendar_day_detail_date_header_text;
      // findViewById searches the whole subtree under rootView, including rootView itself, and the
      // cast fails with ClassCastException if this id holds a view that is not a TextView.
      TextView calendarDayDetailDateHeaderText = (TextView) rootView.findViewById(id);
      if (calendarDayDetailDateHeaderText == null) {
        break missingId;
      }

      id = R.id.calendar_day_detail_temp_header;
      TextView calendarDayDetailTempHeader = (TextView) rootView.findViewById(id);
      if (calendarDayDetailTempHeader == null) {
        break missingId;
      }

      id = R.id.calendar_day_detail_week_day_header_text;
      TextView calendarDayDetailWeekDayHeaderText = (TextView) rootView.findViewById(id);
      if (calendarDayDetailWeekDayHeaderText == null) {
        break missingId;
      }

      id = R.id.calendar_day_weather_header;
      ImageView calendarDayWeatherHeader = (ImageView) rootView.findViewById(id);
      if (calendarDayWeatherHeader == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, so a layout with a different root type passes every
      // lookup and still fails at this point.
      return new CalendarDayDetailWeatherHeaderBinding((LinearLayout) rootView,
          calendarDayDetailDateHeaderText, calendarDayDetailTempHeader,
          calendarDayDetailWeekDayHeaderText, calendarDayWeatherHeader);
    }
    // Only reached through a break, with id holding the first missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
