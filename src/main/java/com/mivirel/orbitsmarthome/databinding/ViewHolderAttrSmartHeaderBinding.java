/*
 * Binds the header of a smart attribute section, giving typed access to its ImageView and its
 * SwitchMaterial toggle. inflate builds the header from its layout and passes it to bind, which
 * checks both IDs and throws naming the first missing one.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.mivirel.orbitsmarthome.R;

public final class ViewHolderAttrSmartHeaderBinding implements ViewBinding {
  /**
   * Private, returned by getRoot() as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView zoneAttrImage;

  @NonNull
  public final SwitchMaterial zoneAttrSmartSwitch;

  private ViewHolderAttrSmartHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView zoneAttrImage, @NonNull SwitchMaterial zoneAttrSmartSwitch) {
    this.rootView = rootView;
    this.zoneAttrImage = zoneAttrImage;
    this.zoneAttrSmartSwitch = zoneAttrSmartSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderAttrSmartHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no LayoutParams from its XML attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderAttrSmartHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the branch below, which dereferences parent, so attachToParent true
    // with a null parent fails there.
    View root = inflater.inflate(R.layout.view_holder_attr_smart_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderAttrSmartHeaderBinding bind(@NonNull View rootView) {
    // Keeps the ID of the current lookup so a break can report it.
    int id;
    // Example: if zone_attr_image is missing, the first lookup breaks, the switch is never
    // searched, and the message ends in ":id/zone_attr_image".
    missingId: {
      id = R.id.zone_attr_image;
      ImageView zoneAttrImage = rootView.findViewById(id);
      if (zoneAttrImage == null) {
        break missingId;
      }

      id = R.id.zone_attr_smart_switch;
      SwitchMaterial zoneAttrSmartSwitch = rootView.findViewById(id);
      if (zoneAttrSmartSwitch == null) {
        break missingId;
      }

      // Reached only when both views exist; the cast requires a LinearLayout root.
      return new ViewHolderAttrSmartHeaderBinding((LinearLayout) rootView, zoneAttrImage,
          zoneAttrSmartSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
