/*
 * Gives typed access to the weather station selection screen's views under a LinearLayout root: an
 * included back toolbar wrapped in its own binding, a map view, a switch and a relative layout.
 * Both inflate overloads build the view tree and pass it to bind. bind looks up every required
 * child by id in a fixed order and either returns a filled instance or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.maps.MapView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.mivirel.orbitsmarthome.R;

public final class FragmentWeatherStationSelectionBinding implements ViewBinding {
  /**
   * Top of the inflated tree and the value of getRoot; bind fills it by casting the given view to
   * LinearLayout, so a root of any other type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the included toolbar's binding, built by BackToolbarBinding.bind from the view found
   * under back_toolbar, rather than the raw view.
   */
  @NonNull
  public final BackToolbarBinding backToolbar;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final SwitchMaterial pwsSwitch;

  @NonNull
  public final RelativeLayout weatherStationsLayout;

  private FragmentWeatherStationSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull BackToolbarBinding backToolbar, @NonNull MapView mapView,
      @NonNull SwitchMaterial pwsSwitch, @NonNull RelativeLayout weatherStationsLayout) {
    this.rootView = rootView;
    this.backToolbar = backToolbar;
    this.mapView = mapView;
    this.pwsSwitch = pwsSwitch;
    this.weatherStationsLayout = weatherStationsLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWeatherStationSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWeatherStationSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in this call, so the parent, if any, only supplies layout parameters;
    // the view is added below only on request, and then parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_weather_station_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWeatherStationSelectionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id on the view that was missing; if
    // back_toolbar is found but map_view is not, the message names map_view.
    missingId: {
      id = R.id.back_toolbar;
      View backToolbar = rootView.findViewById(id);
      if (backToolbar == null) {
        break missingId;
      }
      BackToolbarBinding binding_backToolbar = BackToolbarBinding.bind(backToolbar);

      id = R.id.map_view;
      MapView mapView = rootView.findViewById(id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.pws_switch;
      SwitchMaterial pwsSwitch = rootView.findViewById(id);
      if (pwsSwitch == null) {
        break missingId;
      }

      id = R.id.weather_stations_layout;
      RelativeLayout weatherStationsLayout = rootView.findViewById(id);
      if (weatherStationsLayout == null) {
        break missingId;
      }

      return new FragmentWeatherStationSelectionBinding((LinearLayout) rootView,
          binding_backToolbar, mapView, pwsSwitch, weatherStationsLayout);
    }
    // getResourceName turns the numeric id into its package:type/entry name, which the exception
    // message carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
