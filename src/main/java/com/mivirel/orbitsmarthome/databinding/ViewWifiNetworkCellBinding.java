/*
 * Binds the Wi-Fi network cell layout, a LinearLayout root with a signal-strength icon and an SSID
 * label, checking both children by ID and throwing with the first missing ID's name.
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

public final class ViewWifiNetworkCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView networkStrengthIcon;

  @NonNull
  public final TextView ssidLabel;

  private ViewWifiNetworkCellBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView networkStrengthIcon, @NonNull TextView ssidLabel) {
    this.rootView = rootView;
    this.networkStrengthIcon = networkStrengthIcon;
    this.ssidLabel = ssidLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWifiNetworkCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWifiNetworkCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the cell root; a true attachToParent then adds
    // it by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_wifi_network_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWifiNetworkCellBinding bind(@NonNull View rootView) {
    // Tracks the lookup in progress so the throw below can name the ID that came back null.
    int id;
    missingId: {
      id = R.id.network_strength_icon;
      ImageView networkStrengthIcon = rootView.findViewById(id);
      if (networkStrengthIcon == null) {
        break missingId;
      }

      id = R.id.ssid_label;
      TextView ssidLabel = rootView.findViewById(id);
      if (ssidLabel == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the cast requires the root to be a LinearLayout.
      return new ViewWifiNetworkCellBinding((LinearLayout) rootView, networkStrengthIcon,
          ssidLabel);
    }
    // Converts the failed id to its resource name; a missing label, for example, gives a message
    // ending in its ssid_label entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
