/*
 * Binds the activity_flood_sensor_on_boarding layout, whose ConstraintLayout root holds a single
 * FrameLayout. Both inflate overloads end in bind, which checks that the frame exists and
 * otherwise throws with its resource name.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ActivityFloodSensorOnBoardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout floodSensorOnBoardingFrame;

  private ActivityFloodSensorOnBoardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout floodSensorOnBoardingFrame) {
    this.rootView = rootView;
    this.floodSensorOnBoardingFrame = floodSensorOnBoardingFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFloodSensorOnBoardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFloodSensorOnBoardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created unattached and added by hand only when asked, so a null parent is fine
    // only while attachToParent is false.
    View root = inflater.inflate(R.layout.activity_flood_sensor_on_boarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFloodSensorOnBoardingBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its resource name.
    int id;
    // With one required view, a break here can only leave id set to
    // R.id.flood_sensor_on_boarding_frame, so that is the only name the exception below can
    // report.
    missingId: {
      id = R.id.flood_sensor_on_boarding_frame;
      FrameLayout floodSensorOnBoardingFrame = rootView.findViewById(id);
      if (floodSensorOnBoardingFrame == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a ConstraintLayout.
      return new ActivityFloodSensorOnBoardingBinding((ConstraintLayout) rootView,
          floodSensorOnBoardingFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
