/*
 * Gives one row of the guardian event-devices list typed access to its eight child views, among
 * them three SwitchMaterial toggles for flood alert, sprinkler-off mode and valve shutoff failure.
 * inflate creates the row from its layout and passes it to bind. bind checks each view by ID and
 * throws naming the first missing one, so a returned binding has no null fields. Callers read the
 * switches and labels directly and attach getRoot() to a list or container.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.mivirel.orbitsmarthome.R;

public final class ViewGuardianEventDevicesItemBinding implements ViewBinding {
  /**
   * Private and returned by getRoot() as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView deviceAddress;

  @NonNull
  public final ImageView deviceConnectionStatus;

  @NonNull
  public final SwitchMaterial deviceFloodAlert;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final TextView deviceMacAddress;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final SwitchMaterial deviceSprinklerOffMode;

  @NonNull
  public final SwitchMaterial deviceValveShutoffFailure;

  /**
   * Private, so every instance passes through bind's checks and no field can be null.
   */
  private ViewGuardianEventDevicesItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView deviceAddress, @NonNull ImageView deviceConnectionStatus,
      @NonNull SwitchMaterial deviceFloodAlert, @NonNull ImageView deviceImage,
      @NonNull TextView deviceMacAddress, @NonNull TextView deviceName,
      @NonNull SwitchMaterial deviceSprinklerOffMode,
      @NonNull SwitchMaterial deviceValveShutoffFailure) {
    this.rootView = rootView;
    this.deviceAddress = deviceAddress;
    this.deviceConnectionStatus = deviceConnectionStatus;
    this.deviceFloodAlert = deviceFloodAlert;
    this.deviceImage = deviceImage;
    this.deviceMacAddress = deviceMacAddress;
    this.deviceName = deviceName;
    this.deviceSprinklerOffMode = deviceSprinklerOffMode;
    this.deviceValveShutoffFailure = deviceValveShutoffFailure;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGuardianEventDevicesItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment; without a parent the root gets no
    // LayoutParams from its XML attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGuardianEventDevicesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so parent serves only to build matching LayoutParams.
    // The explicit addView below runs only for attachToParent and fails if parent is null.
    View root = inflater.inflate(R.layout.view_guardian_event_devices_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGuardianEventDevicesItemBinding bind(@NonNull View rootView) {
    // Reassigned before each findViewById so that a break leaves the failing ID here for the error
    // path.
    int id;
    // Labeled block: any lookup that returns null exits to the throw after the block, and reaching
    // the return inside means all eight views exist.
    missingId: {
      id = R.id.device_address;
      TextView deviceAddress = rootView.findViewById(id);
      if (deviceAddress == null) {
        break missingId;
      }

      id = R.id.device_connection_status;
      ImageView deviceConnectionStatus = rootView.findViewById(id);
      if (deviceConnectionStatus == null) {
        break missingId;
      }

      // findViewById searches rootView and all its descendants, so this switch may sit at any
      // depth of the row layout.
      id = R.id.device_flood_alert;
      SwitchMaterial deviceFloodAlert = rootView.findViewById(id);
      if (deviceFloodAlert == null) {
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

      id = R.id.device_sprinkler_off_mode;
      SwitchMaterial deviceSprinklerOffMode = rootView.findViewById(id);
      if (deviceSprinklerOffMode == null) {
        break missingId;
      }

      id = R.id.device_valve_shutoff_failure;
      SwitchMaterial deviceValveShutoffFailure = rootView.findViewById(id);
      if (deviceValveShutoffFailure == null) {
        break missingId;
      }

      // The cast requires the row layout's root to be a ConstraintLayout, or ClassCastException is
      // thrown here.
      return new ViewGuardianEventDevicesItemBinding((ConstraintLayout) rootView, deviceAddress,
          deviceConnectionStatus, deviceFloodAlert, deviceImage, deviceMacAddress, deviceName,
          deviceSprinklerOffMode, deviceValveShutoffFailure);
    }
    // Only the first missing view is reported. Example: if device_sprinkler_off_mode and
    // device_valve_shutoff_failure are both absent, the first six lookups pass, the seventh breaks
    // with id set to R.id.device_sprinkler_off_mode, and only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
