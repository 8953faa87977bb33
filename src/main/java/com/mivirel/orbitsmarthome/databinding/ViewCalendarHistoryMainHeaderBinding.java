/*
 * Holds direct references to the views of the view_calendar_history_main_header layout, so callers
 * reach them without repeated lookups. Callers either inflate the layout through one of the two
 * inflate methods or pass an already inflated root to bind. Both routes end in bind, which
 * resolves each of the ten child ids in a fixed order and builds the instance only if every one is
 * found. The fields are final, so they point at the same view objects for the life of the binding.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ViewCalendarHistoryMainHeaderBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; every other field is a view found under it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout calendarHistoryHeaderLayout;

  @NonNull
  public final TextView calendarHistoryHighTempText;

  @NonNull
  public final TextView calendarHistoryHumidity;

  @NonNull
  public final TextView calendarHistoryLowTempText;

  @NonNull
  public final TextView calendarHistoryNoInfoText;

  @NonNull
  public final TextView calendarHistoryPrecipitation;

  @NonNull
  public final ImageView calendarHistoryTopWeather;

  @NonNull
  public final TextView calendarHistoryWeatherDescription;

  @NonNull
  public final TextView calendarHistoryWind;

  /**
   * Looked up last in bind, so it is reported missing only when all nine earlier ids were found.
   */
  @NonNull
  public final LinearLayout weather;

  /**
   * Private, so instances come only from bind, which has already checked that no argument is null.
   */
  private ViewCalendarHistoryMainHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout calendarHistoryHeaderLayout,
      @NonNull TextView calendarHistoryHighTempText, @NonNull TextView calendarHistoryHumidity,
      @NonNull TextView calendarHistoryLowTempText, @NonNull TextView calendarHistoryNoInfoText,
      @NonNull TextView calendarHistoryPrecipitation, @NonNull ImageView calendarHistoryTopWeather,
      @NonNull TextView calendarHistoryWeatherDescription, @NonNull TextView calendarHistoryWind,
      @NonNull LinearLayout weather) {
    this.rootView = rootView;
    this.calendarHistoryHeaderLayout = calendarHistoryHeaderLayout;
    this.calendarHistoryHighTempText = calendarHistoryHighTempText;
    this.calendarHistoryHumidity = calendarHistoryHumidity;
    this.calendarHistoryLowTempText = calendarHistoryLowTempText;
    this.calendarHistoryNoInfoText = calendarHistoryNoInfoText;
    this.calendarHistoryPrecipitation = calendarHistoryPrecipitation;
    this.calendarHistoryTopWeather = calendarHistoryTopWeather;
    this.calendarHistoryWeatherDescription = calendarHistoryWeatherDescription;
    this.calendarHistoryWind = calendarHistoryWind;
    this.weather = weather;
  }

  /**
   * Returns the LinearLayout passed to bind, narrowing the ViewBinding return type so callers need
   * no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCalendarHistoryMainHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated header is left detached and its XML layout params are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCalendarHistoryMainHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent only supplies layout
    // params and the call returns the layout's own root; with true, inflate would return the
    // parent, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.view_calendar_history_main_header, parent, false);
    // When attachToParent is true, parent must be non-null despite its annotation, or addView
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches rootView and all its descendants, so each id may sit at any depth; the
   * lookup order decides which id is named when several are missing.
   */
  @NonNull
  public static ViewCalendarHistoryMainHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Any failed lookup breaks out of this labelled block with id still holding the failing id;
    // only a run where all lookups succeed reaches the return inside it.
    missingId: {
      id = R.id.calendar_history_header_layout;
      RelativeLayout calendarHistoryHeaderLayout = rootView.findViewById(id);
      if (calendarHistoryHeaderLayout == null) {
        break missingId;
      }

      id = R.id.calendar_history_high_temp_text;
      TextView calendarHistoryHighTempText = rootView.findViewById(id);
      if (calendarHistoryHighTempText == null) {
        break missingId;
      }

      id = R.id.calendar_history_humidity;
      TextView calendarHistoryHumidity = rootView.findViewById(id);
      if (calendarHistoryHumidity == null) {
        break missingId;
      }

      id = R.id.calendar_history_low_temp_text;
      TextView calendarHistoryLowTempText = rootView.findViewById(id);
      if (calendarHistoryLowTempText == null) {
        break missingId;
      }

      id = R.id.calendar_history_no_info_text;
      TextView calendarHistoryNoInfoText = rootView.findViewById(id);
      if (calendarHistoryNoInfoText == null) {
        break missingId;
      }

      id = R.id.calendar_history_precipitation;
      TextView calendarHistoryPrecipitation = rootView.findViewById(id);
      if (calendarHistoryPrecipitation == null) {
        break missingId;
      }

      id = R.id.calendar_history_top_weather;
      ImageView calendarHistoryTopWeather = rootView.findViewById(id);
      if (calendarHistoryTopWeather == null) {
        break missingId;
      }

      id = R.id.calendar_history_weather_description;
      TextView calendarHistoryWeatherDescription = rootView.findViewById(id);
      if (calendarHistoryWeatherDescription == null) {
        break missingId;
      }

      id = R.id.calendar_history_wind;
      TextView calendarHistoryWind = rootView.findViewById(id);
      if (calendarHistoryWind == null) {
        break missingId;
      }

      id = R.id.weather;
      LinearLayout weather = rootView.findViewById(id);
      if (weather == null) {
        break missingId;
      }

      // The cast comes last, so a root of another type fails with ClassCastException only after
      // all ten lookups succeed.
      return new ViewCalendarHistoryMainHeaderBinding((LinearLayout) rootView,
          calendarHistoryHeaderLayout, calendarHistoryHighTempText, calendarHistoryHumidity,
          calendarHistoryLowTempText, calendarHistoryNoInfoText, calendarHistoryPrecipitation,
          calendarHistoryTopWeather, calendarHistoryWeatherDescription, calendarHistoryWind,
          weather);
    }
    // Example: if only calendar_history_wind is absent, the eight earlier lookups succeed, id
    // holds R.id.calendar_history_wind, and the message ends with that id's full resource name in
    // the package:type/entry form getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
