/*
 * Wraps the blinking-light dialog content, made of a RelativeLayout root, an image, a message and
 * a chronometer that may be absent. inflate inflates without attaching, attaches if asked, and
 * calls bind. bind fails with a resource name only when the image or the message cannot be found.
 * A missing chronometer is stored as null.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ViewFloodSensorBlinkingLightDialogContentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Null whenever the inflated layout has no chronometer, so callers must check it before use.
   */
  @Nullable
  public final Chronometer chronometer;

  @NonNull
  public final ImageView floodSensorBlinkingLightImage;

  @NonNull
  public final TextView floodSensorBlinkingLightMessage;

  private ViewFloodSensorBlinkingLightDialogContentBinding(@NonNull RelativeLayout rootView,
      @Nullable Chronometer chronometer, @NonNull ImageView floodSensorBlinkingLightImage,
      @NonNull TextView floodSensorBlinkingLightMessage) {
    this.rootView = rootView;
    this.chronometer = chronometer;
    this.floodSensorBlinkingLightImage = floodSensorBlinkingLightImage;
    this.floodSensorBlinkingLightMessage = floodSensorBlinkingLightMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFloodSensorBlinkingLightDialogContentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFloodSensorBlinkingLightDialogContentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned root is this layout. Attaching happens
    // below only on request.
    View root = inflater.inflate(R.layout.view_flood_sensor_blinking_light_dialog_content, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFloodSensorBlinkingLightDialogContentBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // id is only assigned for the two required lookups. A null chronometer therefore never breaks
    // out of the block, and the error never names it.
    missingId: {
      // The chronometer is optional and may be absent from the layout.
      Chronometer chronometer = rootView.findViewById(R.id.chronometer);

      id = R.id.flood_sensor_blinking_light_image;
      ImageView floodSensorBlinkingLightImage = rootView.findViewById(id);
      if (floodSensorBlinkingLightImage == null) {
        break missingId;
      }

      id = R.id.flood_sensor_blinking_light_message;
      TextView floodSensorBlinkingLightMessage = rootView.findViewById(id);
      if (floodSensorBlinkingLightMessage == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, otherwise this cast throws ClassCastException.
      return new ViewFloodSensorBlinkingLightDialogContentBinding((RelativeLayout) rootView,
          chronometer, floodSensorBlinkingLightImage, floodSensorBlinkingLightMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
