/*
 * Binds the fragment_devices_map layout. inflate hands the root to bind, which finds the toolbar
 * and the MapView by ID and wraps the toolbar in a nested BackToolbarBinding. It builds the
 * instance only when both views exist, and otherwise throws a NullPointerException naming the
 * first missing ID. The root must be a LinearLayout, since bind casts it.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.maps.MapView;
import com.mivirel.orbitsmarthome.R;

public final class FragmentDevicesMapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BackToolbarBinding backToolbar;

  @NonNull
  public final MapView devicesMap;

  private FragmentDevicesMapBinding(@NonNull LinearLayout rootView,
      @NonNull BackToolbarBinding backToolbar, @NonNull MapView devicesMap) {
    this.rootView = rootView;
    this.backToolbar = backToolbar;
    this.devicesMap = devicesMap;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDevicesMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDevicesMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout's root. A true attachToParent
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_devices_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDevicesMapBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back_toolbar;
      View backToolbar = rootView.findViewById(id);
      if (backToolbar == null) {
        break missingId;
      }
      BackToolbarBinding binding_backToolbar = BackToolbarBinding.bind(backToolbar);

      id = R.id.devices_map;
      MapView devicesMap = rootView.findViewById(id);
      if (devicesMap == null) {
        break missingId;
      }

      // bind only stores the MapView and calls none of its methods.
      return new FragmentDevicesMapBinding((LinearLayout) rootView, binding_backToolbar, devicesMap);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
