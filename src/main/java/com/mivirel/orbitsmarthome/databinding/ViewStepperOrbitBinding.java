/*
 * Binds a RelativeLayout-rooted layout holding a text view and an OrbitStepperView to typed
 * fields. Both inflate overloads end in bind, which finds the two children by id in order and
 * throws a NullPointerException naming the first missing id.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.OrbitStepperView;

/**
 * 
 * The view binding object.
 */
public final class ViewStepperOrbitBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView intervalTextInfo;

  @NonNull
  public final OrbitStepperView programStepper;

  private ViewStepperOrbitBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView intervalTextInfo, @NonNull OrbitStepperView programStepper) {
    this.rootView = rootView;
    this.intervalTextInfo = intervalTextInfo;
    this.programStepper = programStepper;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * 
   * The binding for the given layout.
   */
  @NonNull
  public static ViewStepperOrbitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * 
   * The binding for the given layout.
   */
  @NonNull
  public static ViewStepperOrbitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens through addView, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_stepper_orbit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStepperOrbitBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // If interval_text_info is missing, the block is left at once and id names it; if only
    // program_stepper is missing, id holds R.id.program_stepper.
    missingId: {
      id = R.id.interval_text_info;
      TextView intervalTextInfo = rootView.findViewById(id);
      if (intervalTextInfo == null) {
        break missingId;
      }

      id = R.id.program_stepper;
      // A view under this id that is not an OrbitStepperView throws ClassCastException at this
      // assignment.
      OrbitStepperView programStepper = rootView.findViewById(id);
      if (programStepper == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout.
      return new ViewStepperOrbitBinding((RelativeLayout) rootView, intervalTextInfo,
          programStepper);
    }
    // Reached only through a break, so id holds the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
