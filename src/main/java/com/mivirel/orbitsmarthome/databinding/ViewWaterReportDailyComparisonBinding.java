/*
 * Binds the daily comparison card, rooted in a MaterialCardView, to five typed children. These are
 * four text views, a label and a total for each of gallons and minutes, plus one info image. The
 * inflate overloads build the card and pass its root to bind. bind resolves each child by ID in a
 * fixed order and either returns a binding with every field set or throws, naming the first
 * missing ID.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mivirel.orbitsmarthome.R;

public final class ViewWaterReportDailyComparisonBinding implements ViewBinding {

  private final MaterialCardView rootView;

  public final TextView dailyGallonsLabel;

  public final TextView dailyTotalGallons;

  public final TextView dailyTotalMinutes;

  public final TextView dailyTotalMinutesLabel;

  public final ImageView waterReportDailyInfo;

  /**
   * The argument order is gallons label, gallons total, minutes total, minutes label, which does
   * not pair each label with its value. The call at the end of bind passes them in exactly this
   * sequence, so both places must change together.
   */
  private ViewWaterReportDailyComparisonBinding(MaterialCardView rootView,
      TextView dailyGallonsLabel, TextView dailyTotalGallons, TextView dailyTotalMinutes,
      TextView dailyTotalMinutesLabel, ImageView waterReportDailyInfo) {
    this.rootView = rootView;
    this.dailyGallonsLabel = dailyGallonsLabel;
    this.dailyTotalGallons = dailyTotalGallons;
    this.dailyTotalMinutes = dailyTotalMinutes;
    this.dailyTotalMinutesLabel = dailyTotalMinutesLabel;
    this.waterReportDailyInfo = waterReportDailyInfo;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  public static ViewWaterReportDailyComparisonBinding inflate(LayoutInflater inflater) {
    // With a null parent, the card is created without parent-derived layout params and left
    // unattached.
    return inflate(inflater, null, false);
  }

  public static ViewWaterReportDailyComparisonBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The card is inflated unattached even when a parent is given, so the returned root is the
    // card itself. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.view_water_report_daily_comparison, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * For example, if daily_total_minutes is missing, the two gallons views are found first, and id
   * ends on daily_total_minutes. The remaining two lookups are then skipped and the exception
   * names that ID.
   */
  public static ViewWaterReportDailyComparisonBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.daily_gallons_label;
      TextView dailyGallonsLabel = rootView.findViewById(id);
      if (dailyGallonsLabel == null) {
        break missingId;
      }

      id = R.id.daily_total_gallons;
      TextView dailyTotalGallons = rootView.findViewById(id);
      if (dailyTotalGallons == null) {
        break missingId;
      }

      id = R.id.daily_total_minutes;
      TextView dailyTotalMinutes = rootView.findViewById(id);
      if (dailyTotalMinutes == null) {
        break missingId;
      }

      id = R.id.daily_total_minutes_label;
      TextView dailyTotalMinutesLabel = rootView.findViewById(id);
      if (dailyTotalMinutesLabel == null) {
        break missingId;
      }

      id = R.id.water_report_daily_info;
      ImageView waterReportDailyInfo = rootView.findViewById(id);
      if (waterReportDailyInfo == null) {
        break missingId;
      }

      // This is reached only after all five lookups succeed. The cast requires the root to be a
      // MaterialCardView, or ClassCastException is thrown.
      return new ViewWaterReportDailyComparisonBinding((MaterialCardView) rootView,
          dailyGallonsLabel, dailyTotalGallons, dailyTotalMinutes, dailyTotalMinutesLabel,
          waterReportDailyInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
