/*
 * Gives typed access to a calendar day history row under a LinearLayout root: four included split
 * text layouts, a runtime LinearLayout, a CellView image and two included split text footers. bind
 * resolves eight ids in a fixed order, wrapping each included layout in ViewSplitTextBinding or
 * ViewSplitTextFooterBinding as soon as its view is found. Any missing id ends the lookup with a
 * NullPointerException naming that id, so no partly filled instance is returned. The inflate
 * overloads only create the tree and defer to bind.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.CellView;

public final class HolderCalendarDayHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Four fields share the ViewSplitTextBinding type, each bound to a different included view, so
   * each keeps its own child views.
   */
  @NonNull
  public final ViewSplitTextBinding calendarHistoryBeginBalView;

  @NonNull
  public final ViewSplitTextBinding calendarHistoryEvaporationView;

  @NonNull
  public final ViewSplitTextBinding calendarHistoryIrrigationView;

  @NonNull
  public final ViewSplitTextBinding calendarHistoryRainView;

  @NonNull
  public final LinearLayout calendarHistoryRuntimeLinearLayout;

  /**
   * bind assigns the lookup result to a CellView variable, so a view of another class under this
   * id would fail at that assignment with ClassCastException.
   */
  @NonNull
  public final CellView calendarHistoryZoneImage;

  /**
   * The two totals fields use ViewSplitTextFooterBinding, a separate type from the four
   * ViewSplitTextBinding fields above.
   */
  @NonNull
  public final ViewSplitTextFooterBinding moistureLevelsTotals;

  @NonNull
  public final ViewSplitTextFooterBinding runTimeTotals;

  private HolderCalendarDayHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull ViewSplitTextBinding calendarHistoryBeginBalView,
      @NonNull ViewSplitTextBinding calendarHistoryEvaporationView,
      @NonNull ViewSplitTextBinding calendarHistoryIrrigationView,
      @NonNull ViewSplitTextBinding calendarHistoryRainView,
      @NonNull LinearLayout calendarHistoryRuntimeLinearLayout,
      @NonNull CellView calendarHistoryZoneImage,
      @NonNull ViewSplitTextFooterBinding moistureLevelsTotals,
      @NonNull ViewSplitTextFooterBinding runTimeTotals) {
    this.rootView = rootView;
    this.calendarHistoryBeginBalView = calendarHistoryBeginBalView;
    this.calendarHistoryEvaporationView = calendarHistoryEvaporationView;
    this.calendarHistoryIrrigationView = calendarHistoryIrrigationView;
    this.calendarHistoryRainView = calendarHistoryRainView;
    this.calendarHistoryRuntimeLinearLayout = calendarHistoryRuntimeLinearLayout;
    this.calendarHistoryZoneImage = calendarHistoryZoneImage;
    this.moistureLevelsTotals = moistureLevelsTotals;
    this.runTimeTotals = runTimeTotals;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HolderCalendarDayHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HolderCalendarDayHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the row root is returned rather than parent; when attachToParent is true
    // the addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.holder_calendar_day_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HolderCalendarDayHistoryBinding bind(@NonNull View rootView) {
    int id;
    // The block runs the eight lookups in field order; id always holds the id of the lookup in
    // progress, so a break reports the view that was absent.
    missingId: {
      id = R.id.calendar_history_begin_bal_view;
      View calendarHistoryBeginBalView = rootView.findViewById(id);
      if (calendarHistoryBeginBalView == null) {
        break missingId;
      }
      // Each wrap happens straight after its view is found, so with the rain view missing, the
      // begin, evaporation and irrigation bindings are already built when the throw happens.
      ViewSplitTextBinding binding_calendarHistoryBeginBalView = ViewSplitTextBinding.bind(calendarHistoryBeginBalView);

      id = R.id.calendar_history_evaporation_view;
      View calendarHistoryEvaporationView = rootView.findViewById(id);
      if (calendarHistoryEvaporationView == null) {
        break missingId;
      }
      ViewSplitTextBinding binding_calendarHistoryEvaporationView = ViewSplitTextBinding.bind(calendarHistoryEvaporationView);

      id = R.id.calendar_history_irrigation_view;
      View calendarHistoryIrrigationView = rootView.findViewById(id);
      if (calendarHistoryIrrigationView == null) {
        break missingId;
      }
      ViewSplitTextBinding binding_calendarHistoryIrrigationView = ViewSplitTextBinding.bind(calendarHistoryIrrigationView);

      id = R.id.calendar_history_Rain_view;
      View calendarHistoryRainView = rootView.findViewById(id);
      if (calendarHistoryRainView == null) {
        break missingId;
      }
      ViewSplitTextBinding binding_calendarHistoryRainView = ViewSplitTextBinding.bind(calendarHistoryRainView);

      id = R.id.calendar_history_runtime_linear_layout;
      LinearLayout calendarHistoryRuntimeLinearLayout = rootView.findViewById(id);
      if (calendarHistoryRuntimeLinearLayout == null) {
        break missingId;
      }

      id = R.id.calendar_history_zone_image;
      CellView calendarHistoryZoneImage = rootView.findViewById(id);
      if (calendarHistoryZoneImage == null) {
        break missingId;
      }

      // The footers are looked up last, so a missing footer is reported only after all six earlier
      // views were found.
      id = R.id.moisture_levels_totals;
      View moistureLevelsTotals = rootView.findViewById(id);
      if (moistureLevelsTotals == null) {
        break missingId;
      }
      ViewSplitTextFooterBinding binding_moistureLevelsTotals = ViewSplitTextFooterBinding.bind(moistureLevelsTotals);

      id = R.id.run_time_totals;
      View runTimeTotals = rootView.findViewById(id);
      if (runTimeTotals == null) {
        break missingId;
      }
      ViewSplitTextFooterBinding binding_runTimeTotals = ViewSplitTextFooterBinding.bind(runTimeTotals);

      // Only the included layouts are passed as bindings; the runtime layout and zone image go in
      // as the views found above.
      return new HolderCalendarDayHistoryBinding((LinearLayout) rootView,
          binding_calendarHistoryBeginBalView, binding_calendarHistoryEvaporationView,
          binding_calendarHistoryIrrigationView, binding_calendarHistoryRainView,
          calendarHistoryRuntimeLinearLayout, calendarHistoryZoneImage, binding_moistureLevelsTotals,
          binding_runTimeTotals);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the exception
    // text, for example naming run_time_totals if that was the view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
