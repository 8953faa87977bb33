/*
 * Wraps a layout whose root is a CellView with no child views to look up, so the binding only
 * hands that root back through getRoot.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.CellView;

public final class ViewOnboardingZoneSetupCellBinding implements ViewBinding {
  @NonNull
  private final CellView rootView;

  private ViewOnboardingZoneSetupCellBinding(@NonNull CellView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CellView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOnboardingZoneSetupCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOnboardingZoneSetupCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout params; when requested, addView
    // attaches the root and requires a non-null parent.
    View root = inflater.inflate(R.layout.view_onboarding_zone_setup_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOnboardingZoneSetupCellBinding bind(@NonNull View rootView) {
    // With no children to check, failure comes only from a null root, rejected here by name, or
    // from a root that is not a CellView, which makes the cast below throw.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewOnboardingZoneSetupCellBinding((CellView) rootView);
  }
}
