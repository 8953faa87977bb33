/*
 * Binds the water report graph card to thirteen typed children. These are a FrameLayout holder, a
 * ConstraintLayout and a LinearLayout container, nine text views for type labels, legend entries,
 * totals, the daily value and a percent change, and one plain View. inflate creates the card
 * unattached, optionally adds it to a parent, then hands the card to bind. bind finds each child
 * by ID in order and returns a binding only when all are present. A returned binding therefore has
 * no null fields, and its root is the card.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mivirel.orbitsmarthome.R;

public final class ViewWaterReportGraphBinding implements ViewBinding {

  private final MaterialCardView rootView;

  public final FrameLayout barChartHolder;

  /**
   * Container views are bound alongside the text views. findViewById searches the whole subtree,
   * so a child is found from rootView whether or not it sits inside one of these containers.
   */
  public final ConstraintLayout dailyTotalView;

  public final TextView graphCurrentTypeLabel;

  public final TextView graphDailyTypeLabel;

  public final TextView graphDailyValue;

  public final TextView graphLegendCurrentYear;

  public final TextView graphLegendPreviousYear;

  public final TextView graphPrevTypeLabel;

  public final TextView graphTotalPreviousValue;

  public final TextView graphTotalValue;

  public final LinearLayout numberViews;

  public final TextView percentChangeGraphLabel;

  /**
   * This field has the plain View type, so any widget with this ID satisfies the lookup.
   */
  public final View view;

  /**
   * Nine of the thirteen child arguments are TextView, so the order must match the call in bind
   * exactly. A swapped pair compiles and silently binds the wrong view.
   */
  private ViewWaterReportGraphBinding(MaterialCardView rootView, FrameLayout barChartHolder,
      ConstraintLayout dailyTotalView, TextView graphCurrentTypeLabel,
      TextView graphDailyTypeLabel, TextView graphDailyValue, TextView graphLegendCurrentYear,
      TextView graphLegendPreviousYear, TextView graphPrevTypeLabel, TextView graphTotalPreviousValue,
      TextView graphTotalValue, LinearLayout numberViews, TextView percentChangeGraphLabel,
      View view) {
    this.rootView = rootView;
    this.barChartHolder = barChartHolder;
    this.dailyTotalView = dailyTotalView;
    this.graphCurrentTypeLabel = graphCurrentTypeLabel;
    this.graphDailyTypeLabel = graphDailyTypeLabel;
    this.graphDailyValue = graphDailyValue;
    this.graphLegendCurrentYear = graphLegendCurrentYear;
    this.graphLegendPreviousYear = graphLegendPreviousYear;
    this.graphPrevTypeLabel = graphPrevTypeLabel;
    this.graphTotalPreviousValue = graphTotalPreviousValue;
    this.graphTotalValue = graphTotalValue;
    this.numberViews = numberViews;
    this.percentChangeGraphLabel = percentChangeGraphLabel;
    this.view = view;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  public static ViewWaterReportGraphBinding inflate(LayoutInflater inflater) {
    // With a null parent, the card gets no parent-derived layout params and is not attached.
    return inflate(inflater, null, false);
  }

  public static ViewWaterReportGraphBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here, and addView does the attaching. As a result,
    // bind sees the card rather than the parent. parent must be non-null if attachToParent is
    // true.
    View root = inflater.inflate(R.layout.view_water_report_graph, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, from bar_chart_holder to the ID named view. Each typed local, such
   * as the FrameLayout, is assigned through a generic cast. A view of a different class under that
   * ID therefore throws ClassCastException rather than breaking out to the missing-ID message.
   */
  public static ViewWaterReportGraphBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.bar_chart_holder;
      FrameLayout barChartHolder = rootView.findViewById(id);
      if (barChartHolder == null) {
        break missingId;
      }

      id = R.id.daily_total_view;
      ConstraintLayout dailyTotalView = rootView.findViewById(id);
      if (dailyTotalView == null) {
        break missingId;
      }

      id = R.id.graph_current_type_label;
      TextView graphCurrentTypeLabel = rootView.findViewById(id);
      if (graphCurrentTypeLabel == null) {
        break missingId;
      }

      id = R.id.graph_daily_type_label;
      TextView graphDailyTypeLabel = rootView.findViewById(id);
      if (graphDailyTypeLabel == null) {
        break missingId;
      }

      id = R.id.graph_daily_value;
      TextView graphDailyValue = rootView.findViewById(id);
      if (graphDailyValue == null) {
        break missingId;
      }

      id = R.id.graph_legend_current_year;
      TextView graphLegendCurrentYear = rootView.findViewById(id);
      if (graphLegendCurrentYear == null) {
        break missingId;
      }

      id = R.id.graph_legend_previous_year;
      TextView graphLegendPreviousYear = rootView.findViewById(id);
      if (graphLegendPreviousYear == null) {
        break missingId;
      }

      id = R.id.graph_prev_type_label;
      TextView graphPrevTypeLabel = rootView.findViewById(id);
      if (graphPrevTypeLabel == null) {
        break missingId;
      }

      id = R.id.graph_total_previous_value;
      TextView graphTotalPreviousValue = rootView.findViewById(id);
      if (graphTotalPreviousValue == null) {
        break missingId;
      }

      id = R.id.graph_total_value;
      TextView graphTotalValue = rootView.findViewById(id);
      if (graphTotalValue == null) {
        break missingId;
      }

      id = R.id.number_views;
      LinearLayout numberViews = rootView.findViewById(id);
      if (numberViews == null) {
        break missingId;
      }

      id = R.id.percent_change_graph_label;
      TextView percentChangeGraphLabel = rootView.findViewById(id);
      if (percentChangeGraphLabel == null) {
        break missingId;
      }

      // This is the last lookup. If only it fails, the twelve earlier views were all found, id is
      // left as R.id.view, and the message names that entry.
      id = R.id.view;
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      // This is reached only after all thirteen lookups succeed. The cast throws
      // ClassCastException if the root is not a MaterialCardView.
      return new ViewWaterReportGraphBinding((MaterialCardView) rootView, barChartHolder,
          dailyTotalView, graphCurrentTypeLabel, graphDailyTypeLabel, graphDailyValue,
          graphLegendCurrentYear, graphLegendPreviousYear, graphPrevTypeLabel,
          graphTotalPreviousValue, graphTotalValue, numberViews, percentChangeGraphLabel, view);
    }
    // The int ID is turned into its resource name for the message. This runs only after a break
    // from the block above, with id holding the first ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
