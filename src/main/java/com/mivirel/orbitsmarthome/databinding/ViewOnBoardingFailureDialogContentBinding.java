/*
 * Binds the content of the on-boarding failure dialog: a RelativeLayout root with a failure image,
 * a main message and a sub message, all with flood-sensor IDs. inflate builds the tree and passes
 * the root to bind, which looks up the three children in order. bind builds the binding only when
 * all three exist. The first absent child stops bind with a NullPointerException naming that ID,
 * so no binding with a null field is returned.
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

public final class ViewOnBoardingFailureDialogContentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView floodSensorOnBoardingFailureImage;

  @NonNull
  public final TextView floodSensorOnBoardingFailureMainMessage;

  @NonNull
  public final TextView floodSensorOnBoardingFailureSubMessage;

  private ViewOnBoardingFailureDialogContentBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView floodSensorOnBoardingFailureImage,
      @NonNull TextView floodSensorOnBoardingFailureMainMessage,
      @NonNull TextView floodSensorOnBoardingFailureSubMessage) {
    this.rootView = rootView;
    this.floodSensorOnBoardingFailureImage = floodSensorOnBoardingFailureImage;
    this.floodSensorOnBoardingFailureMainMessage = floodSensorOnBoardingFailureMainMessage;
    this.floodSensorOnBoardingFailureSubMessage = floodSensorOnBoardingFailureSubMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOnBoardingFailureDialogContentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Without a parent, the content comes back detached, leaving the caller to place getRoot()
    // into a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOnBoardingFailureDialogContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so root is the layout's own RelativeLayout. A non-null parent only
    // supplies layout params, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_on_boarding_failure_dialog_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOnBoardingFailureDialogContentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup. If the main message is absent, the block exits with id equal
    // to R.id.flood_sensor_on_boarding_failure_main_message and the sub message is never searched.
    missingId: {
      id = R.id.flood_sensor_on_boarding_failure_image;
      ImageView floodSensorOnBoardingFailureImage = rootView.findViewById(id);
      if (floodSensorOnBoardingFailureImage == null) {
        break missingId;
      }

      id = R.id.flood_sensor_on_boarding_failure_main_message;
      TextView floodSensorOnBoardingFailureMainMessage = rootView.findViewById(id);
      if (floodSensorOnBoardingFailureMainMessage == null) {
        break missingId;
      }

      id = R.id.flood_sensor_on_boarding_failure_sub_message;
      TextView floodSensorOnBoardingFailureSubMessage = rootView.findViewById(id);
      if (floodSensorOnBoardingFailureSubMessage == null) {
        break missingId;
      }

      // Reached only with all three views found; a root that is not a RelativeLayout throws
      // ClassCastException here.
      return new ViewOnBoardingFailureDialogContentBinding((RelativeLayout) rootView,
          floodSensorOnBoardingFailureImage, floodSensorOnBoardingFailureMainMessage,
          floodSensorOnBoardingFailureSubMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
