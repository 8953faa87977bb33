/*
 * Wraps the signal-strength row layout in typed fields for its two icons and two labels. inflate
 * inflates the layout without attaching it, attaches it if asked, and calls bind. bind looks up
 * each child by id and fails with the resource name of the first one it cannot find.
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

import com.mivirel.orbitsmarthome.R;

public final class ViewDeviceSignalStrengthItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView deviceConnectionStatusIcon;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final TextView deviceRssiValue;

  private ViewDeviceSignalStrengthItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView deviceConnectionStatusIcon, @NonNull ImageView deviceImage,
      @NonNull TextView deviceName, @NonNull TextView deviceRssiValue) {
    this.rootView = rootView;
    this.deviceConnectionStatusIcon = deviceConnectionStatusIcon;
    this.deviceImage = deviceImage;
    this.deviceName = deviceName;
    this.deviceRssiValue = deviceRssiValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDeviceSignalStrengthItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment. The root then gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDeviceSignalStrengthItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the view by hand, so the layout params come from
    // parent but the returned view is the root of this layout, not parent.
    View root = inflater.inflate(R.layout.view_device_signal_strength_item, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDeviceSignalStrengthItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the missing
    // view's id, and the code after the block turns that id into a resource name for the error.
    missingId: {
      id = R.id.device_connection_status_icon;
      ImageView deviceConnectionStatusIcon = rootView.findViewById(id);
      if (deviceConnectionStatusIcon == null) {
        break missingId;
      }

      id = R.id.device_image;
      ImageView deviceImage = rootView.findViewById(id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = rootView.findViewById(id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.device_rssi_value;
      TextView deviceRssiValue = rootView.findViewById(id);
      if (deviceRssiValue == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise this cast throws ClassCastException.
      return new ViewDeviceSignalStrengthItemBinding((ConstraintLayout) rootView,
          deviceConnectionStatusIcon, deviceImage, deviceName, deviceRssiValue);
    }
    // Only reached when a lookup returned null. getResourceName gives the full package:type/entry
    // name of that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
