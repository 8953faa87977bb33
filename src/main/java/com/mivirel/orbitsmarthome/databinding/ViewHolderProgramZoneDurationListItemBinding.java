/*
 * Binds one entry of the program zone-duration list, a MaterialCardView holding a zone image, the
 * zone name and two watering labels. The card is the root, and singleZoneDurationCard holds that
 * same root object rather than a looked-up child. inflate builds the tree and calls bind. bind
 * casts the root, then resolves the four children in order, returning a holder only when all are
 * found and otherwise throwing with the first absent id. Callers can therefore style the card
 * through either getRoot or singleZoneDurationCard.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mivirel.orbitsmarthome.R;

public final class ViewHolderProgramZoneDurationListItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Holds the same object as rootView, since bind assigns the cast root to it.
   */
  @NonNull
  public final MaterialCardView singleZoneDurationCard;

  @NonNull
  public final TextView wateringForLabel;

  @NonNull
  public final TextView wateringTimeLabel;

  @NonNull
  public final ImageView zoneImage;

  @NonNull
  public final TextView zoneName;

  private ViewHolderProgramZoneDurationListItemBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView singleZoneDurationCard, @NonNull TextView wateringForLabel,
      @NonNull TextView wateringTimeLabel, @NonNull ImageView zoneImage,
      @NonNull TextView zoneName) {
    this.rootView = rootView;
    this.singleZoneDurationCard = singleZoneDurationCard;
    this.wateringForLabel = wateringForLabel;
    this.wateringTimeLabel = wateringTimeLabel;
    this.zoneImage = zoneImage;
    this.zoneName = zoneName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderProgramZoneDurationListItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderProgramZoneDurationListItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the card without attaching it. Attaching is done below
    // and needs a non-null parent when requested.
    View root = inflater.inflate(R.layout.view_holder_program_zone_duration_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderProgramZoneDurationListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // This cast runs before id is first assigned. A root that is not a MaterialCardView
      // therefore fails with a ClassCastException before any lookup, never reaching the
      // missing-view message.
      MaterialCardView singleZoneDurationCard = (MaterialCardView) rootView;

      // From here the order is watering_for_label, watering_time_label, zone_image, zone_name. For
      // example, if only zone_image is absent, the two labels pass and the message names
      // zone_image.
      id = R.id.watering_for_label;
      TextView wateringForLabel = rootView.findViewById(id);
      if (wateringForLabel == null) {
        break missingId;
      }

      id = R.id.watering_time_label;
      TextView wateringTimeLabel = rootView.findViewById(id);
      if (wateringTimeLabel == null) {
        break missingId;
      }

      id = R.id.zone_image;
      ImageView zoneImage = rootView.findViewById(id);
      if (zoneImage == null) {
        break missingId;
      }

      id = R.id.zone_name;
      TextView zoneName = rootView.findViewById(id);
      if (zoneName == null) {
        break missingId;
      }

      return new ViewHolderProgramZoneDurationListItemBinding((MaterialCardView) rootView,
          singleZoneDurationCard, wateringForLabel, wateringTimeLabel, zoneImage, zoneName);
    }
    // Each break follows an id assignment, so id here always holds the lookup that returned null,
    // turned into a name such as package:id/zone_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
