/*
 * Wraps the info_window_weather_station layout, whose ConstraintLayout root holds a distance text
 * and a station name text. Both inflate overloads end in bind, which checks the two views by id
 * before building the object.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class InfoWindowWeatherStationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView distance;

  @NonNull
  public final TextView stationName;

  private InfoWindowWeatherStationBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView distance, @NonNull TextView stationName) {
    this.rootView = rootView;
    this.distance = distance;
    this.stationName = stationName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoWindowWeatherStationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoWindowWeatherStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.info_window_weather_station, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoWindowWeatherStationBinding bind(@NonNull View rootView) {
    // Lookups run distance first, then station_name, so if both are absent the exception names
    // distance.
    int id;
    missingId: {
      id = R.id.distance;
      TextView distance = rootView.findViewById(id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.station_name;
      TextView stationName = rootView.findViewById(id);
      if (stationName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws.
      return new InfoWindowWeatherStationBinding((ConstraintLayout) rootView, distance,
          stationName);
    }
    // The message is the fixed prefix followed by the resource name of the id left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
