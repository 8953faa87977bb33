/*
 * Wraps the onboarding smart-cell layout, a LinearLayout holding a CellView, a TextView and a
 * Material switch, and exposes those three children as final fields. An instance comes either from
 * inflate, which builds the view tree and hands it to bind, or from bind on a tree that already
 * exists. bind finds each child by id and either builds the holder with all of them or throws, so
 * no instance ever holds a null child.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.CellView;

public final class ViewHolderOnboardingSmartCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CellView onboardingZoneSmartCell;

  @NonNull
  public final TextView onboardingZoneSmartName;

  @NonNull
  public final SwitchMaterial onboardingZoneSmartSwitch;

  private ViewHolderOnboardingSmartCellBinding(@NonNull LinearLayout rootView,
      @NonNull CellView onboardingZoneSmartCell, @NonNull TextView onboardingZoneSmartName,
      @NonNull SwitchMaterial onboardingZoneSmartSwitch) {
    this.rootView = rootView;
    this.onboardingZoneSmartCell = onboardingZoneSmartCell;
    this.onboardingZoneSmartName = onboardingZoneSmartName;
    this.onboardingZoneSmartSwitch = onboardingZoneSmartSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from any
   * container.
   */
  @NonNull
  public static ViewHolderOnboardingSmartCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderOnboardingSmartCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attachToRoot is false lets the inflater size the root for that
    // parent without adding it. Attaching happens below, so bind always receives the layout root
    // and not the parent. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_onboarding_smart_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderOnboardingSmartCellBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Lookups run in the order cell, name, switch. If several views are absent, only the first one
    // reached is reported.
    missingId: {
      id = R.id.onboarding_zone_smart_cell;
      CellView onboardingZoneSmartCell = rootView.findViewById(id);
      if (onboardingZoneSmartCell == null) {
        break missingId;
      }

      id = R.id.onboarding_zone_smart_name;
      TextView onboardingZoneSmartName = rootView.findViewById(id);
      if (onboardingZoneSmartName == null) {
        break missingId;
      }

      id = R.id.onboarding_zone_smart_switch;
      SwitchMaterial onboardingZoneSmartSwitch = rootView.findViewById(id);
      if (onboardingZoneSmartSwitch == null) {
        break missingId;
      }

      // The cast expects the layout root to be a LinearLayout. Any other root fails here with a
      // ClassCastException, not the missing-view error.
      return new ViewHolderOnboardingSmartCellBinding((LinearLayout) rootView,
          onboardingZoneSmartCell, onboardingZoneSmartName, onboardingZoneSmartSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
