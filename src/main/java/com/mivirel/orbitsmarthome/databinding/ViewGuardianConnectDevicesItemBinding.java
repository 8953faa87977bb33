/*
 * Gives one row of the guardian connect-devices list typed access to its six child views,
 * including the connect CheckBox and the connection status image. inflate builds the row from its
 * layout and hands it to bind. bind checks every view by ID and throws naming the first one
 * missing, so each public field of a returned binding is non-null.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ViewGuardianConnectDevicesItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView deviceAddress;

  @NonNull
  public final CheckBox deviceConnectCheckbox;

  @NonNull
  public final ImageView deviceConnectionStatus;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final TextView deviceMacAddress;

  @NonNull
  public final TextView deviceName;

  /**
   * Reached only from bind, after all six lookups have succeeded.
   */
  private ViewGuardianConnectDevicesItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView deviceAddress, @NonNull CheckBox deviceConnectCheckbox,
      @NonNull ImageView deviceConnectionStatus, @NonNull ImageView deviceImage,
      @NonNull TextView deviceMacAddress, @NonNull TextView deviceName) {
    this.rootView = rootView;
    this.deviceAddress = deviceAddress;
    this.deviceConnectCheckbox = deviceConnectCheckbox;
    this.deviceConnectionStatus = deviceConnectionStatus;
    this.deviceImage = deviceImage;
    this.deviceMacAddress = deviceMacAddress;
    this.deviceName = deviceName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGuardianConnectDevicesItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no LayoutParams are generated for the root, so width, height and margins
    // from the XML are not applied until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGuardianConnectDevicesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; when attachToParent is true the view is added by
    // hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_guardian_connect_devices_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGuardianConnectDevicesItemBinding bind(@NonNull View rootView) {
    // Tracks the ID of the lookup in progress so the error message after the block can name the
    // view that failed.
    int id;
    // Lookups run in field order and a single null result breaks out; the constructor call inside
    // the block is reached only when all six views are found.
    missingId: {
      id = R.id.device_address;
      TextView deviceAddress = rootView.findViewById(id);
      if (deviceAddress == null) {
        break missingId;
      }

      id = R.id.device_connect_checkbox;
      CheckBox deviceConnectCheckbox = rootView.findViewById(id);
      if (deviceConnectCheckbox == null) {
        break missingId;
      }

      id = R.id.device_connection_status;
      ImageView deviceConnectionStatus = rootView.findViewById(id);
      if (deviceConnectionStatus == null) {
        break missingId;
      }

      id = R.id.device_image;
      ImageView deviceImage = rootView.findViewById(id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.device_mac_address;
      TextView deviceMacAddress = rootView.findViewById(id);
      if (deviceMacAddress == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = rootView.findViewById(id);
      if (deviceName == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ViewGuardianConnectDevicesItemBinding((ConstraintLayout) rootView, deviceAddress,
          deviceConnectCheckbox, deviceConnectionStatus, deviceImage, deviceMacAddress, deviceName);
    }
    // Example: with device_mac_address missing, the address, checkbox, status and image lookups
    // pass, id is R.id.device_mac_address, and getResourceName yields the package-qualified
    // "id/device_mac_address" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
