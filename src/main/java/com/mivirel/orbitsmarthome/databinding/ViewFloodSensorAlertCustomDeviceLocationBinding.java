/*
 * Wraps the dialog content for entering a custom sensor location, made of a RelativeLayout root
 * and an EditText. inflate inflates without attaching, attaches if asked, and calls bind. bind
 * looks up the EditText and reports its resource name if it is missing. The content holder field
 * needs no lookup because it is the root itself.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ViewFloodSensorAlertCustomDeviceLocationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The text field the user types into, found by id inside the root.
   */
  @NonNull
  public final EditText floodSensorCustomLocationAlertDeviceLocationEditText;

  /**
   * The same object as rootView, exposed under its own name.
   */
  @NonNull
  public final RelativeLayout orbitDialogContentHolder;

  private ViewFloodSensorAlertCustomDeviceLocationBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText floodSensorCustomLocationAlertDeviceLocationEditText,
      @NonNull RelativeLayout orbitDialogContentHolder) {
    this.rootView = rootView;
    this.floodSensorCustomLocationAlertDeviceLocationEditText = floodSensorCustomLocationAlertDeviceLocationEditText;
    this.orbitDialogContentHolder = orbitDialogContentHolder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFloodSensorAlertCustomDeviceLocationBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFloodSensorAlertCustomDeviceLocationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned root is this layout. Attaching is done
    // separately when asked.
    View root = inflater.inflate(R.layout.view_flood_sensor_alert_custom_device_location, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFloodSensorAlertCustomDeviceLocationBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // Only the EditText is looked up, so it is the only id that can appear in the missing-view
    // error.
    missingId: {
      id = R.id.flood_sensor_custom_location_alert_device_location_edit_text;
      EditText floodSensorCustomLocationAlertDeviceLocationEditText = rootView.findViewById(id);
      if (floodSensorCustomLocationAlertDeviceLocationEditText == null) {
        break missingId;
      }

      // The holder is the root itself, so it can never be missing. A root that is not a
      // RelativeLayout throws ClassCastException here.
      RelativeLayout orbitDialogContentHolder = (RelativeLayout) rootView;

      return new ViewFloodSensorAlertCustomDeviceLocationBinding((RelativeLayout) rootView,
          floodSensorCustomLocationAlertDeviceLocationEditText, orbitDialogContentHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
