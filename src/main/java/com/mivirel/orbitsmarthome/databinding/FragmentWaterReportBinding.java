/*
 * Binds the fragment_water_report layout, whose root is a RelativeLayout, to twenty-four required
 * children. Nineteen are plain views, such as date labels and chevrons, period text views, scroll
 * and layout containers, and a RecyclerView. The other five are included sub-layouts, which bind
 * wraps in their own binding classes. Both inflate overloads build the views and end in bind. bind
 * resolves the ids in alphabetical order of their names, delegating each include root to its
 * binding's bind as soon as it is found. It constructs the binding only when all twenty-four
 * lookups succeed, and otherwise throws, naming the first id that came back null.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentWaterReportBinding implements ViewBinding {
  /**
   * The root is a RelativeLayout in this layout, so getRoot's return type and the cast in bind
   * both rely on that.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView comparisonLabel;

  @NonNull
  public final TextView currentDateTextView;

  @NonNull
  public final LinearLayout idWaterUsedProgramLayout;

  @NonNull
  public final HorizontalScrollView idWaterUsedProgramScrollView;

  @NonNull
  public final TextView minutesUsedByProgram;

  @NonNull
  public final TextView minutesUsedByZone;

  @NonNull
  public final ImageView nextDateChevron;

  @NonNull
  public final TextView nextDateLabel;

  @NonNull
  public final ImageView prevDateChevron;

  @NonNull
  public final TextView previousDateLabel;

  /**
   * This field, along with viewFlumeWaterSaved, waterReportComparisonTable, waterReportDailyTotals
   * and waterReportToolbar, holds a binding rather than a view. bind finds each include's root as
   * a plain View and passes it to that binding class's bind.
   */
  @NonNull
  public final ViewWaterReportGraphBinding viewFlumeGraph;

  @NonNull
  public final ViewWaterReportWaterSavedBinding viewFlumeWaterSaved;

  @NonNull
  public final LinearLayout viewsContainer;

  @NonNull
  public final ViewWaterReportComparisonTableBinding waterReportComparisonTable;

  @NonNull
  public final ViewWaterReportDailyComparisonBinding waterReportDailyTotals;

  @NonNull
  public final TextView waterReportDay;

  @NonNull
  public final TextView waterReportMonth;

  @NonNull
  public final ConstraintLayout waterReportNextPrevSelection;

  @NonNull
  public final RecyclerView waterReportRecyclerView;

  @NonNull
  public final LinearLayout waterReportTimeFrameButtons;

  /**
   * Uses the same BackToolbarBinding type as FragmentTestingBinding, but here the include is found
   * under the water_report_toolbar id instead of back_toolbar.
   */
  @NonNull
  public final BackToolbarBinding waterReportToolbar;

  @NonNull
  public final TextView waterReportWeek;

  @NonNull
  public final TextView waterReportYear;

  @NonNull
  public final ConstraintLayout waterUsedByProgramContainer;

  /**
   * The constructor is private and is called only from bind after every lookup succeeded. Its
   * argument order must match the order in the return statement in bind, where five of the slots
   * receive binding_ locals.
   */
  private FragmentWaterReportBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView comparisonLabel, @NonNull TextView currentDateTextView,
      @NonNull LinearLayout idWaterUsedProgramLayout,
      @NonNull HorizontalScrollView idWaterUsedProgramScrollView,
      @NonNull TextView minutesUsedByProgram, @NonNull TextView minutesUsedByZone,
      @NonNull ImageView nextDateChevron, @NonNull TextView nextDateLabel,
      @NonNull ImageView prevDateChevron, @NonNull TextView previousDateLabel,
      @NonNull ViewWaterReportGraphBinding viewFlumeGraph,
      @NonNull ViewWaterReportWaterSavedBinding viewFlumeWaterSaved,
      @NonNull LinearLayout viewsContainer,
      @NonNull ViewWaterReportComparisonTableBinding waterReportComparisonTable,
      @NonNull ViewWaterReportDailyComparisonBinding waterReportDailyTotals,
      @NonNull TextView waterReportDay, @NonNull TextView waterReportMonth,
      @NonNull ConstraintLayout waterReportNextPrevSelection,
      @NonNull RecyclerView waterReportRecyclerView,
      @NonNull LinearLayout waterReportTimeFrameButtons,
      @NonNull BackToolbarBinding waterReportToolbar, @NonNull TextView waterReportWeek,
      @NonNull TextView waterReportYear, @NonNull ConstraintLayout waterUsedByProgramContainer) {
    this.rootView = rootView;
    this.comparisonLabel = comparisonLabel;
    this.currentDateTextView = currentDateTextView;
    this.idWaterUsedProgramLayout = idWaterUsedProgramLayout;
    this.idWaterUsedProgramScrollView = idWaterUsedProgramScrollView;
    this.minutesUsedByProgram = minutesUsedByProgram;
    this.minutesUsedByZone = minutesUsedByZone;
    this.nextDateChevron = nextDateChevron;
    this.nextDateLabel = nextDateLabel;
    this.prevDateChevron = prevDateChevron;
    this.previousDateLabel = previousDateLabel;
    this.viewFlumeGraph = viewFlumeGraph;
    this.viewFlumeWaterSaved = viewFlumeWaterSaved;
    this.viewsContainer = viewsContainer;
    this.waterReportComparisonTable = waterReportComparisonTable;
    this.waterReportDailyTotals = waterReportDailyTotals;
    this.waterReportDay = waterReportDay;
    this.waterReportMonth = waterReportMonth;
    this.waterReportNextPrevSelection = waterReportNextPrevSelection;
    this.waterReportRecyclerView = waterReportRecyclerView;
    this.waterReportTimeFrameButtons = waterReportTimeFrameButtons;
    this.waterReportToolbar = waterReportToolbar;
    this.waterReportWeek = waterReportWeek;
    this.waterReportYear = waterReportYear;
    this.waterUsedByProgramContainer = waterUsedByProgramContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWaterReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is always inflated unattached, with parent used only for layout params. When
   * attachToParent is true it is then added with addView, which requires a non-null parent.
   */
  @NonNull
  public static FragmentWaterReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_water_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWaterReportBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups follow the alphabetical order of the id names, from comparison_label to
    // water_used_by_program_container. Any break skips all lookups after it.
    missingId: {
      id = R.id.comparison_label;
      // findViewById searches rootView and its descendants and casts the result at this
      // assignment. A view with this id but of another class throws ClassCastException instead of
      // taking the break.
      TextView comparisonLabel = rootView.findViewById(id);
      if (comparisonLabel == null) {
        break missingId;
      }

      id = R.id.current_date_text_view;
      TextView currentDateTextView = rootView.findViewById(id);
      if (currentDateTextView == null) {
        break missingId;
      }

      id = R.id.id_water_used_program_layout;
      LinearLayout idWaterUsedProgramLayout = rootView.findViewById(id);
      if (idWaterUsedProgramLayout == null) {
        break missingId;
      }

      id = R.id.id_water_used_program_scroll_view;
      HorizontalScrollView idWaterUsedProgramScrollView = rootView.findViewById(id);
      if (idWaterUsedProgramScrollView == null) {
        break missingId;
      }

      id = R.id.minutes_used_by_program;
      TextView minutesUsedByProgram = rootView.findViewById(id);
      if (minutesUsedByProgram == null) {
        break missingId;
      }

      id = R.id.minutes_used_by_zone;
      TextView minutesUsedByZone = rootView.findViewById(id);
      if (minutesUsedByZone == null) {
        break missingId;
      }

      id = R.id.next_date_chevron;
      ImageView nextDateChevron = rootView.findViewById(id);
      if (nextDateChevron == null) {
        break missingId;
      }

      id = R.id.next_date_label;
      TextView nextDateLabel = rootView.findViewById(id);
      if (nextDateLabel == null) {
        break missingId;
      }

      id = R.id.prev_date_chevron;
      ImageView prevDateChevron = rootView.findViewById(id);
      if (prevDateChevron == null) {
        break missingId;
      }

      id = R.id.previous_date_label;
      TextView previousDateLabel = rootView.findViewById(id);
      if (previousDateLabel == null) {
        break missingId;
      }

      id = R.id.view_flume_graph;
      // The include root is kept as a plain View, and its type is left to the nested binding. The
      // null check runs first, so ViewWaterReportGraphBinding.bind only ever receives a view that
      // was found.
      View viewFlumeGraph = rootView.findViewById(id);
      if (viewFlumeGraph == null) {
        break missingId;
      }
      // The nested bind runs in the middle of the sequence, so any exception it raises comes
      // before view_flume_water_saved and every later id has been checked.
      ViewWaterReportGraphBinding binding_viewFlumeGraph = ViewWaterReportGraphBinding.bind(viewFlumeGraph);

      id = R.id.view_flume_water_saved;
      View viewFlumeWaterSaved = rootView.findViewById(id);
      if (viewFlumeWaterSaved == null) {
        break missingId;
      }
      // Same pattern as the graph include: the found root is wrapped at once, and only the
      // resulting binding is passed to the constructor.
      ViewWaterReportWaterSavedBinding binding_viewFlumeWaterSaved = ViewWaterReportWaterSavedBinding.bind(viewFlumeWaterSaved);

      id = R.id.views_container;
      LinearLayout viewsContainer = rootView.findViewById(id);
      if (viewsContainer == null) {
        break missingId;
      }

      id = R.id.water_report_comparison_table;
      View waterReportComparisonTable = rootView.findViewById(id);
      if (waterReportComparisonTable == null) {
        break missingId;
      }
      // The nested comparison-table binding is created here, before the daily-totals include is
      // looked up.
      ViewWaterReportComparisonTableBinding binding_waterReportComparisonTable = ViewWaterReportComparisonTableBinding.bind(waterReportComparisonTable);

      id = R.id.water_report_daily_totals;
      View waterReportDailyTotals = rootView.findViewById(id);
      if (waterReportDailyTotals == null) {
        break missingId;
      }
      // The field for this include is named waterReportDailyTotals, but its type is
      // ViewWaterReportDailyComparisonBinding; the id water_report_daily_totals is what links the
      // two.
      ViewWaterReportDailyComparisonBinding binding_waterReportDailyTotals = ViewWaterReportDailyComparisonBinding.bind(waterReportDailyTotals);

      id = R.id.water_report_day;
      TextView waterReportDay = rootView.findViewById(id);
      if (waterReportDay == null) {
        break missingId;
      }

      id = R.id.water_report_month;
      TextView waterReportMonth = rootView.findViewById(id);
      if (waterReportMonth == null) {
        break missingId;
      }

      id = R.id.water_report_next_prev_selection;
      ConstraintLayout waterReportNextPrevSelection = rootView.findViewById(id);
      if (waterReportNextPrevSelection == null) {
        break missingId;
      }

      id = R.id.water_report_recycler_view;
      RecyclerView waterReportRecyclerView = rootView.findViewById(id);
      if (waterReportRecyclerView == null) {
        break missingId;
      }

      id = R.id.water_report_time_frame_buttons;
      LinearLayout waterReportTimeFrameButtons = rootView.findViewById(id);
      if (waterReportTimeFrameButtons == null) {
        break missingId;
      }

      id = R.id.water_report_toolbar;
      View waterReportToolbar = rootView.findViewById(id);
      if (waterReportToolbar == null) {
        break missingId;
      }
      // This is the last of the five nested bindings; only plain views remain to be checked after
      // it.
      BackToolbarBinding binding_waterReportToolbar = BackToolbarBinding.bind(waterReportToolbar);

      id = R.id.water_report_week;
      TextView waterReportWeek = rootView.findViewById(id);
      if (waterReportWeek == null) {
        break missingId;
      }

      id = R.id.water_report_year;
      TextView waterReportYear = rootView.findViewById(id);
      if (waterReportYear == null) {
        break missingId;
      }

      id = R.id.water_used_by_program_container;
      ConstraintLayout waterUsedByProgramContainer = rootView.findViewById(id);
      if (waterUsedByProgramContainer == null) {
        break missingId;
      }

      // Reached only when all twenty-four lookups succeeded. The five include roots are passed as
      // their binding_ locals, and the cast requires a RelativeLayout root.
      return new FragmentWaterReportBinding((RelativeLayout) rootView, comparisonLabel,
          currentDateTextView, idWaterUsedProgramLayout, idWaterUsedProgramScrollView,
          minutesUsedByProgram, minutesUsedByZone, nextDateChevron, nextDateLabel, prevDateChevron,
          previousDateLabel, binding_viewFlumeGraph, binding_viewFlumeWaterSaved, viewsContainer,
          binding_waterReportComparisonTable, binding_waterReportDailyTotals, waterReportDay,
          waterReportMonth, waterReportNextPrevSelection, waterReportRecyclerView,
          waterReportTimeFrameButtons, binding_waterReportToolbar, waterReportWeek, waterReportYear,
          waterUsedByProgramContainer);
    }
    // Reached only through a break, so id is the lookup that returned null. getResourceName gives
    // the full package:type/entry form, e.g. com.mivirel.orbitsmarthome:id/water_report_day.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means that a layout edit which drops or renames any of the twenty-four ids
    // fails inside bind, on the first such id in lookup order, instead of producing a binding that
    // holds a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
