/*
 * Wraps one guardian account setup card so callers get its seven child views as typed, non-null
 * fields instead of looking them up repeatedly. Both inflate overloads build the view tree from
 * the card layout and pass it to bind. bind resolves each child by ID in a fixed order and throws
 * on the first one it cannot find. Callers read the public fields and place getRoot() in their own
 * hierarchy.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mivirel.orbitsmarthome.R;

public final class ViewGuardianAccountSetupItemBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot(), which returns it as a MaterialCardView rather than
   * the plain View that ViewBinding declares.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Button guardianDeviceEditButton;

  @NonNull
  public final ImageView guardianDeviceImage;

  @NonNull
  public final TextView guardianDeviceLocationName;

  @NonNull
  public final TextView guardianDeviceModelNumber;

  @NonNull
  public final TextView guardianDeviceName;

  @NonNull
  public final Button guardianDeviceRemoveButton;

  @NonNull
  public final Button guardianDeviceSetupButton;

  /**
   * Private, so instances come only from bind, which has already rejected any null view before
   * calling here.
   */
  private ViewGuardianAccountSetupItemBinding(@NonNull MaterialCardView rootView,
      @NonNull Button guardianDeviceEditButton, @NonNull ImageView guardianDeviceImage,
      @NonNull TextView guardianDeviceLocationName, @NonNull TextView guardianDeviceModelNumber,
      @NonNull TextView guardianDeviceName, @NonNull Button guardianDeviceRemoveButton,
      @NonNull Button guardianDeviceSetupButton) {
    this.rootView = rootView;
    this.guardianDeviceEditButton = guardianDeviceEditButton;
    this.guardianDeviceImage = guardianDeviceImage;
    this.guardianDeviceLocationName = guardianDeviceLocationName;
    this.guardianDeviceModelNumber = guardianDeviceModelNumber;
    this.guardianDeviceName = guardianDeviceName;
    this.guardianDeviceRemoveButton = guardianDeviceRemoveButton;
    this.guardianDeviceSetupButton = guardianDeviceSetupButton;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGuardianAccountSetupItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no ViewGroup to build LayoutParams from, so the root's
    // layout attributes from the XML are dropped; use the three-argument form when the parent is
    // known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGuardianAccountSetupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater only uses parent to create LayoutParams and never
    // attaches. Attaching happens below, so parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.view_guardian_account_setup_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGuardianAccountSetupItemBinding bind(@NonNull View rootView) {
    // Set just before each lookup so that, after a break, it still holds the ID of the view that
    // was not found.
    int id;
    // Any failed lookup breaks out of this labeled block to the error path after it; only a
    // complete set of seven views reaches the return inside.
    missingId: {
      id = R.id.guardian_device_edit_button;
      Button guardianDeviceEditButton = rootView.findViewById(id);
      if (guardianDeviceEditButton == null) {
        break missingId;
      }

      id = R.id.guardian_device_image;
      ImageView guardianDeviceImage = rootView.findViewById(id);
      if (guardianDeviceImage == null) {
        break missingId;
      }

      id = R.id.guardian_device_location_name;
      TextView guardianDeviceLocationName = rootView.findViewById(id);
      if (guardianDeviceLocationName == null) {
        break missingId;
      }

      id = R.id.guardian_device_model_number;
      TextView guardianDeviceModelNumber = rootView.findViewById(id);
      if (guardianDeviceModelNumber == null) {
        break missingId;
      }

      id = R.id.guardian_device_name;
      TextView guardianDeviceName = rootView.findViewById(id);
      if (guardianDeviceName == null) {
        break missingId;
      }

      id = R.id.guardian_device_remove_button;
      Button guardianDeviceRemoveButton = rootView.findViewById(id);
      if (guardianDeviceRemoveButton == null) {
        break missingId;
      }

      id = R.id.guardian_device_setup_button;
      Button guardianDeviceSetupButton = rootView.findViewById(id);
      if (guardianDeviceSetupButton == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a MaterialCardView; any other root type
      // throws ClassCastException here.
      return new ViewGuardianAccountSetupItemBinding((MaterialCardView) rootView,
          guardianDeviceEditButton, guardianDeviceImage, guardianDeviceLocationName,
          guardianDeviceModelNumber, guardianDeviceName, guardianDeviceRemoveButton,
          guardianDeviceSetupButton);
    }
    // getResourceName turns the numeric ID into package:id/entry form. Example: if
    // guardian_device_name is absent, the first four lookups succeed, id holds
    // R.id.guardian_device_name, and the message ends in ":id/guardian_device_name".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
