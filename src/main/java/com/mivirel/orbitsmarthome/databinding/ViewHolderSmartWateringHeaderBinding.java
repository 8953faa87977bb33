/*
 * Holds typed references to the views of the view_holder_smart_watering_header layout: an
 * enable-all switch, a restrictions row, a suggested-start-time text and a wire image. The two
 * inflate overloads build the layout and route its root through bind. bind resolves the four
 * children by ID and calls the private constructor, and it also works alone on a root inflated
 * elsewhere. The root must be a LinearLayout, and bind throws if any of the four IDs has no
 * matching view.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.SelectableRow;

public final class ViewHolderSmartWateringHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchMaterial smartWateringEnableAll;

  @NonNull
  public final SelectableRow smartWateringRestrictions;

  @NonNull
  public final TextView smartWateringSuggestedStartTime;

  @NonNull
  public final ImageView wireImageView;

  private ViewHolderSmartWateringHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchMaterial smartWateringEnableAll,
      @NonNull SelectableRow smartWateringRestrictions,
      @NonNull TextView smartWateringSuggestedStartTime, @NonNull ImageView wireImageView) {
    this.rootView = rootView;
    this.smartWateringEnableAll = smartWateringEnableAll;
    this.smartWateringRestrictions = smartWateringRestrictions;
    this.smartWateringSuggestedStartTime = smartWateringSuggestedStartTime;
    this.wireImageView = wireImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderSmartWateringHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root has no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderSmartWateringHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false; any attaching happens in the next step, and that step
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_smart_watering_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderSmartWateringHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported below.
    int id;
    missingId: {
      // Lookups run in field order, so when several views are missing only the first is named;
      // with both the restrictions row and the wire image absent, the break fires at the
      // restrictions check and the wire image is never searched for.
      id = R.id.smart_watering_enable_all;
      SwitchMaterial smartWateringEnableAll = rootView.findViewById(id);
      if (smartWateringEnableAll == null) {
        break missingId;
      }

      id = R.id.smart_watering_restrictions;
      SelectableRow smartWateringRestrictions = rootView.findViewById(id);
      if (smartWateringRestrictions == null) {
        break missingId;
      }

      id = R.id.smart_watering_suggested_start_time;
      TextView smartWateringSuggestedStartTime = rootView.findViewById(id);
      if (smartWateringSuggestedStartTime == null) {
        break missingId;
      }

      id = R.id.wire_image_view;
      ImageView wireImageView = rootView.findViewById(id);
      if (wireImageView == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ViewHolderSmartWateringHeaderBinding((LinearLayout) rootView, smartWateringEnableAll,
          smartWateringRestrictions, smartWateringSuggestedStartTime, wireImageView);
    }
    // The labelled block is left only by break, so this runs only for a missing view, and id then
    // holds that view's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
