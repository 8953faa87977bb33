/*
 * Binds a RelativeLayout-rooted layout holding one image and two text views to typed fields. The
 * inflate overloads create the tree and pass its root to bind. bind looks the three children up by
 * id in order and builds the binding only if all are found. Otherwise it throws a
 * NullPointerException that names the first missing id.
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

public final class ViewOnBoardingSuccessDialogContentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView floodSensorOnBoardingSuccessImage;

  @NonNull
  public final TextView floodSensorOnBoardingSuccessMainMessage;

  @NonNull
  public final TextView floodSensorOnBoardingSuccessSubMessage;

  /**
   * Private, so instances come only from bind after every child has been found.
   */
  private ViewOnBoardingSuccessDialogContentBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView floodSensorOnBoardingSuccessImage,
      @NonNull TextView floodSensorOnBoardingSuccessMainMessage,
      @NonNull TextView floodSensorOnBoardingSuccessSubMessage) {
    this.rootView = rootView;
    this.floodSensorOnBoardingSuccessImage = floodSensorOnBoardingSuccessImage;
    this.floodSensorOnBoardingSuccessMainMessage = floodSensorOnBoardingSuccessMainMessage;
    this.floodSensorOnBoardingSuccessSubMessage = floodSensorOnBoardingSuccessSubMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOnBoardingSuccessDialogContentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOnBoardingSuccessDialogContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the parent only supplies layout params; the root is
    // added afterward by addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_on_boarding_success_dialog_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOnBoardingSuccessDialogContentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // id is set before each lookup and a null result breaks out of the block; if the main message
    // is missing, the image lookup has already succeeded and id is left at
    // R.id.flood_sensor_on_boarding_success_main_message.
    missingId: {
      id = R.id.flood_sensor_on_boarding_success_image;
      ImageView floodSensorOnBoardingSuccessImage = rootView.findViewById(id);
      if (floodSensorOnBoardingSuccessImage == null) {
        break missingId;
      }

      id = R.id.flood_sensor_on_boarding_success_main_message;
      TextView floodSensorOnBoardingSuccessMainMessage = rootView.findViewById(id);
      if (floodSensorOnBoardingSuccessMainMessage == null) {
        break missingId;
      }

      id = R.id.flood_sensor_on_boarding_success_sub_message;
      TextView floodSensorOnBoardingSuccessSubMessage = rootView.findViewById(id);
      if (floodSensorOnBoardingSuccessSubMessage == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new ViewOnBoardingSuccessDialogContentBinding((RelativeLayout) rootView,
          floodSensorOnBoardingSuccessImage, floodSensorOnBoardingSuccessMainMessage,
          floodSensorOnBoardingSuccessSubMessage);
    }
    // Turns the stored id into its resource name so the exception points to the view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
