/*
 * Holds direct references to the views of the watering schedule layout: start and end date rows,
 * the even, odd, weekday and interval program switches, and a nested stepper binding for the
 * interval. inflate adds the layout's views straight into a given parent and then binds that
 * parent. bind looks each view up by id and stops at the first one missing, throwing an exception
 * that names it.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.mivirel.orbitsmarthome.R;

public final class WateringScheduleBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView endDate;

  @NonNull
  public final TextView endDateX;

  @NonNull
  public final LinearLayoutCompat endLayout;

  @NonNull
  public final SwitchMaterial programEven;

  @NonNull
  public final SwitchMaterial programInterval;

  /**
   * Holds a nested binding rather than a view, built from the included stepper layout found under
   * program_interval_info.
   */
  @NonNull
  public final ViewStepperOrbitBinding programIntervalInfo;

  @NonNull
  public final TextView programIntervalStart;

  @NonNull
  public final RelativeLayout programIntervalStartCell;

  @NonNull
  public final SwitchMaterial programOdd;

  @NonNull
  public final TextView programScheduleHeader;

  @NonNull
  public final SwitchMaterial programWeekdays;

  @NonNull
  public final LinearLayout programWeekdaysCells;

  @NonNull
  public final TextView startDate;

  @NonNull
  public final AppCompatTextView startDateText;

  @NonNull
  public final TextView startDateX;

  @NonNull
  public final LinearLayoutCompat startLayout;

  private WateringScheduleBinding(@NonNull View rootView, @NonNull TextView endDate,
      @NonNull TextView endDateX, @NonNull LinearLayoutCompat endLayout,
      @NonNull SwitchMaterial programEven, @NonNull SwitchMaterial programInterval,
      @NonNull ViewStepperOrbitBinding programIntervalInfo,
      @NonNull TextView programIntervalStart,
      @NonNull RelativeLayout programIntervalStartCell, @NonNull SwitchMaterial programOdd,
      @NonNull TextView programScheduleHeader, @NonNull SwitchMaterial programWeekdays,
      @NonNull LinearLayout programWeekdaysCells, @NonNull TextView startDate,
      @NonNull AppCompatTextView startDateText, @NonNull TextView startDateX,
      @NonNull LinearLayoutCompat startLayout) {
    this.rootView = rootView;
    this.endDate = endDate;
    this.endDateX = endDateX;
    this.endLayout = endLayout;
    this.programEven = programEven;
    this.programInterval = programInterval;
    this.programIntervalInfo = programIntervalInfo;
    this.programIntervalStart = programIntervalStart;
    this.programIntervalStartCell = programIntervalStartCell;
    this.programOdd = programOdd;
    this.programScheduleHeader = programScheduleHeader;
    this.programWeekdays = programWeekdays;
    this.programWeekdaysCells = programWeekdaysCells;
    this.startDate = startDate;
    this.startDateText = startDateText;
    this.startDateX = startDateX;
    this.startLayout = startLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WateringScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because the layout's views are attached to it and it then becomes the
    // root handed to bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent, so the lookups in bind
    // search parent's whole subtree.
    inflater.inflate(R.layout.watering_schedule, parent);
    return bind(parent);
  }

  @NonNull
  public static WateringScheduleBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so when a view is missing the labeled block is
    // left with id naming exactly that view. Views are checked in a fixed order and only the first
    // missing one is reported.
    missingId: {
      id = R.id.end_date;
      TextView endDate = rootView.findViewById(id);
      if (endDate == null) {
        break missingId;
      }

      id = R.id.end_date_x;
      TextView endDateX = rootView.findViewById(id);
      if (endDateX == null) {
        break missingId;
      }

      id = R.id.end_layout;
      LinearLayoutCompat endLayout = rootView.findViewById(id);
      if (endLayout == null) {
        break missingId;
      }

      id = R.id.program_even;
      SwitchMaterial programEven = rootView.findViewById(id);
      if (programEven == null) {
        break missingId;
      }

      id = R.id.program_interval;
      SwitchMaterial programInterval = rootView.findViewById(id);
      if (programInterval == null) {
        break missingId;
      }

      id = R.id.program_interval_info;
      View programIntervalInfo = rootView.findViewById(id);
      if (programIntervalInfo == null) {
        break missingId;
      }
      // The included stepper view is wrapped in its own binding before the remaining lookups
      // continue.
      ViewStepperOrbitBinding programIntervalInfoBinding = ViewStepperOrbitBinding.bind(programIntervalInfo);

      id = R.id.program_interval_start;
      TextView programIntervalStart = rootView.findViewById(id);
      if (programIntervalStart == null) {
        break missingId;
      }

      id = R.id.program_interval_start_cell;
      RelativeLayout programIntervalStartCell = rootView.findViewById(id);
      if (programIntervalStartCell == null) {
        break missingId;
      }

      id = R.id.program_odd;
      SwitchMaterial programOdd = rootView.findViewById(id);
      if (programOdd == null) {
        break missingId;
      }

      id = R.id.program_schedule_header;
      TextView programScheduleHeader = rootView.findViewById(id);
      if (programScheduleHeader == null) {
        break missingId;
      }

      id = R.id.program_weekdays;
      SwitchMaterial programWeekdays = rootView.findViewById(id);
      if (programWeekdays == null) {
        break missingId;
      }

      id = R.id.program_weekdays_cells;
      LinearLayout programWeekdaysCells = rootView.findViewById(id);
      if (programWeekdaysCells == null) {
        break missingId;
      }

      id = R.id.start_date;
      TextView startDate = rootView.findViewById(id);
      if (startDate == null) {
        break missingId;
      }

      id = R.id.start_date_text;
      AppCompatTextView startDateText = rootView.findViewById(id);
      if (startDateText == null) {
        break missingId;
      }

      id = R.id.start_date_x;
      TextView startDateX = rootView.findViewById(id);
      if (startDateX == null) {
        break missingId;
      }

      id = R.id.start_layout;
      LinearLayoutCompat startLayout = rootView.findViewById(id);
      if (startLayout == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups have found their views.
      return new WateringScheduleBinding(rootView, endDate, endDateX, endLayout, programEven,
          programInterval, programIntervalInfoBinding, programIntervalStart,
          programIntervalStartCell, programOdd, programScheduleHeader, programWeekdays,
          programWeekdaysCells, startDate, startDateText, startDateX, startLayout);
    }
    // Converts the numeric id to its full resource name, so a missing end_date_x, for example, is
    // reported by that name instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
