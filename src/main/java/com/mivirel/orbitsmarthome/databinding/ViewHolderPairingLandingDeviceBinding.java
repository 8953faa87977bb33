/*
 * Holds the pairing-landing device row, a LinearLayout with two TextViews for the device name and
 * its info. inflate builds the tree and passes it to bind, which finds both TextViews by id before
 * constructing the holder. If either lookup fails, bind throws instead of returning a partial
 * binding.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ViewHolderPairingLandingDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView holderPairingLandingDeviceInfo;

  @NonNull
  public final TextView holderPairingLandingDeviceName;

  private ViewHolderPairingLandingDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView holderPairingLandingDeviceInfo,
      @NonNull TextView holderPairingLandingDeviceName) {
    this.rootView = rootView;
    this.holderPairingLandingDeviceInfo = holderPairingLandingDeviceInfo;
    this.holderPairingLandingDeviceName = holderPairingLandingDeviceName;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers can use layout methods without
   * casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderPairingLandingDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderPairingLandingDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Adding the view is left to the attachToParent
    // branch, which therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_pairing_landing_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderPairingLandingDeviceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // The info view is looked up before the name view, so when both are absent the info id is the
    // one named in the exception.
    missingId: {
      id = R.id.holder_pairing_landing_device_info;
      TextView holderPairingLandingDeviceInfo = rootView.findViewById(id);
      if (holderPairingLandingDeviceInfo == null) {
        break missingId;
      }

      id = R.id.holder_pairing_landing_device_name;
      TextView holderPairingLandingDeviceName = rootView.findViewById(id);
      if (holderPairingLandingDeviceName == null) {
        break missingId;
      }

      return new ViewHolderPairingLandingDeviceBinding((LinearLayout) rootView,
          holderPairingLandingDeviceInfo, holderPairingLandingDeviceName);
    }
    // getResourceName returns the full form, for example
    // package:id/holder_pairing_landing_device_name. It throws Resources.NotFoundException if the
    // id is not defined in the app's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
