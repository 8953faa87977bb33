/*
 * Wraps the alert summary dialog content, made of a RelativeLayout root, a message label and a
 * warning icon. inflate inflates without attaching, attaches if asked, and calls bind. bind finds
 * the message and the icon by id, takes the root as the content holder, and throws with the
 * resource name of the first required view not found.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ViewFloodSensorAlertSummaryDialogContentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The label that shows the alert text, found by id inside the root.
   */
  @NonNull
  public final TextView alertMessage;

  /**
   * The same object as rootView, not a separate child.
   */
  @NonNull
  public final RelativeLayout orbitDialogContentHolder;

  @NonNull
  public final ImageView timerDevicesWarningIcon;

  private ViewFloodSensorAlertSummaryDialogContentBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView alertMessage, @NonNull RelativeLayout orbitDialogContentHolder,
      @NonNull ImageView timerDevicesWarningIcon) {
    this.rootView = rootView;
    this.alertMessage = alertMessage;
    this.orbitDialogContentHolder = orbitDialogContentHolder;
    this.timerDevicesWarningIcon = timerDevicesWarningIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFloodSensorAlertSummaryDialogContentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFloodSensorAlertSummaryDialogContentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the layout params come from parent and the returned root
    // is this layout.
    View root = inflater.inflate(R.layout.view_flood_sensor_alert_summary_dialog_content, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFloodSensorAlertSummaryDialogContentBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // The lookups run in order, message first and then icon, so when both are missing the error
    // names the message.
    missingId: {
      id = R.id.alert_message;
      TextView alertMessage = rootView.findViewById(id);
      if (alertMessage == null) {
        break missingId;
      }

      // The root doubles as the holder, and this cast fails if the layout root is not a
      // RelativeLayout.
      RelativeLayout orbitDialogContentHolder = (RelativeLayout) rootView;

      // id is set before the lookup, so a missing icon is reported under its own name and not the
      // message's.
      id = R.id.timer_devices_warning_icon;
      ImageView timerDevicesWarningIcon = rootView.findViewById(id);
      if (timerDevicesWarningIcon == null) {
        break missingId;
      }

      return new ViewFloodSensorAlertSummaryDialogContentBinding((RelativeLayout) rootView,
          alertMessage, orbitDialogContentHolder, timerDevicesWarningIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
