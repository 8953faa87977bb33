/*
 * Gives typed access to the water-saved report card: a MaterialCardView root and seven child
 * views, held as final fields. Both inflate overloads inflate the layout unattached, add it to the
 * parent only when asked, and pass the root to bind. bind looks up each child by ID in a fixed
 * order and builds the object only when all are found; otherwise it throws with the resource name
 * of the first ID it could not find.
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

public final class ViewWaterReportWaterSavedBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which narrows the ViewBinding return type to
   * MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView delayCountLabel;

  @NonNull
  public final ImageView waterDrop;

  @NonNull
  public final ImageView waterReportWaterSavedInfo;

  @NonNull
  public final TextView waterSavedGallons;

  @NonNull
  public final TextView waterSavedGallonsLabel;

  @NonNull
  public final TextView waterSavedMinutes;

  @NonNull
  public final TextView waterSavedMinutesLabel;

  /**
   * Private, so every instance comes from bind, which has already checked each view for null.
   */
  private ViewWaterReportWaterSavedBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView delayCountLabel, @NonNull ImageView waterDrop,
      @NonNull ImageView waterReportWaterSavedInfo, @NonNull TextView waterSavedGallons,
      @NonNull TextView waterSavedGallonsLabel, @NonNull TextView waterSavedMinutes,
      @NonNull TextView waterSavedMinutesLabel) {
    this.rootView = rootView;
    this.delayCountLabel = delayCountLabel;
    this.waterDrop = waterDrop;
    this.waterReportWaterSavedInfo = waterReportWaterSavedInfo;
    this.waterSavedGallons = waterSavedGallons;
    this.waterSavedGallonsLabel = waterSavedGallonsLabel;
    this.waterSavedMinutes = waterSavedMinutes;
    this.waterSavedMinutesLabel = waterSavedMinutesLabel;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWaterReportWaterSavedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWaterReportWaterSavedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent; the parent still shapes the root's layout params, and attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.view_water_report_water_saved, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWaterReportWaterSavedBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID whose lookup
    // just failed.
    int id;
    missingId: {
      id = R.id.delay_count_label;
      TextView delayCountLabel = rootView.findViewById(id);
      if (delayCountLabel == null) {
        break missingId;
      }

      id = R.id.water_drop;
      ImageView waterDrop = rootView.findViewById(id);
      if (waterDrop == null) {
        break missingId;
      }

      id = R.id.water_report_water_saved_info;
      ImageView waterReportWaterSavedInfo = rootView.findViewById(id);
      if (waterReportWaterSavedInfo == null) {
        break missingId;
      }

      id = R.id.water_saved_gallons;
      TextView waterSavedGallons = rootView.findViewById(id);
      if (waterSavedGallons == null) {
        break missingId;
      }

      id = R.id.water_saved_gallons_label;
      TextView waterSavedGallonsLabel = rootView.findViewById(id);
      if (waterSavedGallonsLabel == null) {
        break missingId;
      }

      id = R.id.water_saved_minutes;
      TextView waterSavedMinutes = rootView.findViewById(id);
      if (waterSavedMinutes == null) {
        break missingId;
      }

      id = R.id.water_saved_minutes_label;
      TextView waterSavedMinutesLabel = rootView.findViewById(id);
      if (waterSavedMinutesLabel == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast needs the layout root to be a
      // MaterialCardView.
      return new ViewWaterReportWaterSavedBinding((MaterialCardView) rootView, delayCountLabel,
          waterDrop, waterReportWaterSavedInfo, waterSavedGallons, waterSavedGallonsLabel,
          waterSavedMinutes, waterSavedMinutesLabel);
    }
    // Turns the failed integer ID into its package:type/entry name, so the message names the
    // missing view instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
