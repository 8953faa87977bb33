/*
 * Binds the water report comparison table, a layout rooted in a MaterialCardView, exposing
 * eighteen child views as typed fields. These are two columns, each with a title plus label and
 * value text for days watered, gallons and minutes, then three percent-change labels and one info
 * image. inflate creates the layout and delegates to bind, which looks up every child by ID and
 * either returns a fully populated binding or throws. bind can also be called directly on a view
 * inflated elsewhere. No field is null in a returned binding, so callers may use the fields
 * without checks.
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

public final class ViewWaterReportComparisonTableBinding implements ViewBinding {

  /**
   * The root is returned through getRoot as the card type, so callers can use card-specific
   * methods without casting.
   */
  private final MaterialCardView rootView;

  /**
   * Column 1 has seven text views: a title plus a label and a value for each of days watered,
   * gallons and minutes. Column 2 below repeats the same seven.
   */
  public final TextView column1DaysWateredLabel;

  public final TextView column1DaysWateredValue;

  public final TextView column1GallonsLabel;

  public final TextView column1GallonsValue;

  public final TextView column1MinutesLabel;

  public final TextView column1MinutesValue;

  public final TextView column1Title;

  public final TextView column2DaysWateredLabel;

  public final TextView column2DaysWateredValue;

  public final TextView column2GallonsLabel;

  public final TextView column2GallonsValue;

  public final TextView column2MinutesLabel;

  public final TextView column2MinutesValue;

  public final TextView column2Title;

  /**
   * These three percent labels belong to neither column. The minutes one is named
   * percentMinutesChange rather than percentChangeMinutes, matching its layout ID.
   */
  public final TextView percentChangeGallonsComparisonLabel;

  public final TextView percentChangeWateredComparisonLabel;

  public final TextView percentMinutesChangeComparisonLabel;

  /**
   * This is the only non-text child, and bind looks it up last.
   */
  public final ImageView waterReportComparisonInfo;

  /**
   * The constructor is private, so instances come only from bind, which passes only non-null
   * views. Argument order must match the call at the end of bind. Seventeen of the eighteen
   * children are TextView, so a swapped pair still compiles and binds the wrong view.
   */
  private ViewWaterReportComparisonTableBinding(MaterialCardView rootView,
      TextView column1DaysWateredLabel, TextView column1DaysWateredValue,
      TextView column1GallonsLabel, TextView column1GallonsValue, TextView column1MinutesLabel,
      TextView column1MinutesValue, TextView column1Title, TextView column2DaysWateredLabel,
      TextView column2DaysWateredValue, TextView column2GallonsLabel, TextView column2GallonsValue,
      TextView column2MinutesLabel, TextView column2MinutesValue, TextView column2Title,
      TextView percentChangeGallonsComparisonLabel, TextView percentChangeWateredComparisonLabel,
      TextView percentMinutesChangeComparisonLabel, ImageView waterReportComparisonInfo) {
    this.rootView = rootView;
    this.column1DaysWateredLabel = column1DaysWateredLabel;
    this.column1DaysWateredValue = column1DaysWateredValue;
    this.column1GallonsLabel = column1GallonsLabel;
    this.column1GallonsValue = column1GallonsValue;
    this.column1MinutesLabel = column1MinutesLabel;
    this.column1MinutesValue = column1MinutesValue;
    this.column1Title = column1Title;
    this.column2DaysWateredLabel = column2DaysWateredLabel;
    this.column2DaysWateredValue = column2DaysWateredValue;
    this.column2GallonsLabel = column2GallonsLabel;
    this.column2GallonsValue = column2GallonsValue;
    this.column2MinutesLabel = column2MinutesLabel;
    this.column2MinutesValue = column2MinutesValue;
    this.column2Title = column2Title;
    this.percentChangeGallonsComparisonLabel = percentChangeGallonsComparisonLabel;
    this.percentChangeWateredComparisonLabel = percentChangeWateredComparisonLabel;
    this.percentMinutesChangeComparisonLabel = percentMinutesChangeComparisonLabel;
    this.waterReportComparisonInfo = waterReportComparisonInfo;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  public static ViewWaterReportComparisonTableBinding inflate(LayoutInflater inflater) {
    // This gives a detached root: with no parent, the card gets no parent-derived layout params
    // and is not attached.
    return inflate(inflater, null, false);
  }

  public static ViewWaterReportComparisonTableBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only to generate layout params. Attachment happens through
    // addView below, so bind always receives the inflated card rather than the parent.
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.view_water_report_comparison_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * All eighteen IDs are checked in field order. The first failed lookup breaks out of the
   * labelled block, and the remaining IDs are never searched. For example, if column_1_title is
   * absent, the six column 1 views before it are found, id is left holding the column_1_title ID,
   * and the exception reports that name. findViewById checks rootView itself as well as its
   * descendants.
   */
  public static ViewWaterReportComparisonTableBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.column_1_days_watered_label;
      TextView column1DaysWateredLabel = rootView.findViewById(id);
      if (column1DaysWateredLabel == null) {
        break missingId;
      }

      id = R.id.column_1_days_watered_value;
      TextView column1DaysWateredValue = rootView.findViewById(id);
      if (column1DaysWateredValue == null) {
        break missingId;
      }

      id = R.id.column_1_gallons_label;
      TextView column1GallonsLabel = rootView.findViewById(id);
      if (column1GallonsLabel == null) {
        break missingId;
      }

      id = R.id.column_1_gallons_value;
      TextView column1GallonsValue = rootView.findViewById(id);
      if (column1GallonsValue == null) {
        break missingId;
      }

      id = R.id.column_1_minutes_label;
      TextView column1MinutesLabel = rootView.findViewById(id);
      if (column1MinutesLabel == null) {
        break missingId;
      }

      id = R.id.column_1_minutes_value;
      TextView column1MinutesValue = rootView.findViewById(id);
      if (column1MinutesValue == null) {
        break missingId;
      }

      id = R.id.column_1_title;
      TextView column1Title = rootView.findViewById(id);
      if (column1Title == null) {
        break missingId;
      }

      id = R.id.column_2_days_watered_label;
      TextView column2DaysWateredLabel = rootView.findViewById(id);
      if (column2DaysWateredLabel == null) {
        break missingId;
      }

      id = R.id.column_2_days_watered_value;
      TextView column2DaysWateredValue = rootView.findViewById(id);
      if (column2DaysWateredValue == null) {
        break missingId;
      }

      id = R.id.column_2_gallons_label;
      TextView column2GallonsLabel = rootView.findViewById(id);
      if (column2GallonsLabel == null) {
        break missingId;
      }

      id = R.id.column_2_gallons_value;
      TextView column2GallonsValue = rootView.findViewById(id);
      if (column2GallonsValue == null) {
        break missingId;
      }

      id = R.id.column_2_minutes_label;
      TextView column2MinutesLabel = rootView.findViewById(id);
      if (column2MinutesLabel == null) {
        break missingId;
      }

      id = R.id.column_2_minutes_value;
      TextView column2MinutesValue = rootView.findViewById(id);
      if (column2MinutesValue == null) {
        break missingId;
      }

      id = R.id.column_2_title;
      TextView column2Title = rootView.findViewById(id);
      if (column2Title == null) {
        break missingId;
      }

      id = R.id.percent_change_gallons_comparison_label;
      TextView percentChangeGallonsComparisonLabel = rootView.findViewById(id);
      if (percentChangeGallonsComparisonLabel == null) {
        break missingId;
      }

      id = R.id.percent_change_watered_comparison_label;
      TextView percentChangeWateredComparisonLabel = rootView.findViewById(id);
      if (percentChangeWateredComparisonLabel == null) {
        break missingId;
      }

      id = R.id.percent_minutes_change_comparison_label;
      TextView percentMinutesChangeComparisonLabel = rootView.findViewById(id);
      if (percentMinutesChangeComparisonLabel == null) {
        break missingId;
      }

      id = R.id.water_report_comparison_info;
      ImageView waterReportComparisonInfo = rootView.findViewById(id);
      if (waterReportComparisonInfo == null) {
        break missingId;
      }

      // This is reached only when all eighteen lookups succeeded. The cast throws
      // ClassCastException if the root is not a MaterialCardView.
      return new ViewWaterReportComparisonTableBinding((MaterialCardView) rootView,
          column1DaysWateredLabel, column1DaysWateredValue, column1GallonsLabel, column1GallonsValue,
          column1MinutesLabel, column1MinutesValue, column1Title, column2DaysWateredLabel,
          column2DaysWateredValue, column2GallonsLabel, column2GallonsValue, column2MinutesLabel,
          column2MinutesValue, column2Title, percentChangeGallonsComparisonLabel,
          percentChangeWateredComparisonLabel, percentMinutesChangeComparisonLabel,
          waterReportComparisonInfo);
    }
    // getResourceName turns the integer ID into its full resource name, so the message identifies
    // the view by name rather than by a bare number. This line runs only after a break from the
    // block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
