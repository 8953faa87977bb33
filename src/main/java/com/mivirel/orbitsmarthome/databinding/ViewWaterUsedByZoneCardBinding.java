/*
 * Gives typed access to the zone water-usage card: a MaterialCardView root with three text views
 * and two plain views, plus the root again as waterReportZoneCard. inflate inflates the layout
 * unattached, attaches it only when asked, and hands the root to bind, which finds each child by
 * ID and throws naming the first one missing.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mivirel.orbitsmarthome.R;

public final class ViewWaterUsedByZoneCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView flumeLastWateredZoneDate;

  @NonNull
  public final TextView flumeNumGallonsMinutes;

  @NonNull
  public final TextView flumeZoneNameText;

  /**
   * Set from the root view in bind, not found by ID, so it is the same object getRoot returns.
   */
  @NonNull
  public final MaterialCardView waterReportZoneCard;

  @NonNull
  public final View waterReportZoneEmptyView;

  @NonNull
  public final View waterReportZoneFillView;

  private ViewWaterUsedByZoneCardBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView flumeLastWateredZoneDate, @NonNull TextView flumeNumGallonsMinutes,
      @NonNull TextView flumeZoneNameText, @NonNull MaterialCardView waterReportZoneCard,
      @NonNull View waterReportZoneEmptyView, @NonNull View waterReportZoneFillView) {
    this.rootView = rootView;
    this.flumeLastWateredZoneDate = flumeLastWateredZoneDate;
    this.flumeNumGallonsMinutes = flumeNumGallonsMinutes;
    this.flumeZoneNameText = flumeZoneNameText;
    this.waterReportZoneCard = waterReportZoneCard;
    this.waterReportZoneEmptyView = waterReportZoneEmptyView;
    this.waterReportZoneFillView = waterReportZoneFillView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWaterUsedByZoneCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWaterUsedByZoneCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the card root; attaching, if asked, is done
    // by hand next and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_water_used_by_zone_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWaterUsedByZoneCardBinding bind(@NonNull View rootView) {
    // Keeps the ID of the lookup in progress; after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.flume_last_watered_zone_date;
      TextView flumeLastWateredZoneDate = rootView.findViewById(id);
      if (flumeLastWateredZoneDate == null) {
        break missingId;
      }

      id = R.id.flume_num_gallons_minutes;
      TextView flumeNumGallonsMinutes = rootView.findViewById(id);
      if (flumeNumGallonsMinutes == null) {
        break missingId;
      }

      id = R.id.flume_zone_name_text;
      TextView flumeZoneNameText = rootView.findViewById(id);
      if (flumeZoneNameText == null) {
        break missingId;
      }

      // Sits between the lookups but has no null check, so it never breaks out; only the five
      // findViewById results can trigger the error, in the order written.
      MaterialCardView waterReportZoneCard = (MaterialCardView) rootView;

      id = R.id.water_report_zone_empty_view;
      View waterReportZoneEmptyView = rootView.findViewById(id);
      if (waterReportZoneEmptyView == null) {
        break missingId;
      }

      id = R.id.water_report_zone_fill_view;
      View waterReportZoneFillView = rootView.findViewById(id);
      if (waterReportZoneFillView == null) {
        break missingId;
      }

      return new ViewWaterUsedByZoneCardBinding((MaterialCardView) rootView,
          flumeLastWateredZoneDate, flumeNumGallonsMinutes, flumeZoneNameText, waterReportZoneCard,
          waterReportZoneEmptyView, waterReportZoneFillView);
    }
    // Runs only after a break; for example, if flume_zone_name_text alone is absent, the first two
    // lookups pass, the third breaks, and the message carries that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
