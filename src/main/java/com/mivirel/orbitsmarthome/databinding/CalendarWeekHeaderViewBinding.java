/*
 * Binds the calendar_week_header_view layout, a LinearLayout holding seven day slots, and exposes
 * each slot as a nested CalendarWeekHeaderSlotBinding rather than as a raw view. bind finds each
 * slot's root by id and immediately binds it with CalendarWeekHeaderSlotBinding.bind, so one call
 * wires the week header and the children of all seven slots. Slots are processed in alphabetical
 * order of weekday name, Friday first and Wednesday last, not in calendar order. A missing slot id
 * raises this class's NullPointerException, while a slot that exists but lacks one of its own
 * children raises the slot binding's exception, naming the inner id.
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

/**
 * A view binding for the week slots in the calendar.
 */
public final class CalendarWeekHeaderViewBinding implements ViewBinding {
  /**
   * The root view.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * One slot (day) in the week representation.
   *
   * Id: calendar_week_view_friday
   * Type: LinearLayout
   */
  @NonNull
  public final CalendarWeekHeaderSlotBinding calendarWeekViewFriday;

  /**
   * One slot (day) in the week representation.
   *
   * Id: calendar_week_view_monday
   * Type: LinearLayout
   */
  @NonNull
  public final CalendarWeekHeaderSlotBinding calendarWeekViewMonday;

  /**
   * One slot (day) in the week representation.
   *
   * Id: calendar_week_view_saturday
   * Type: LinearLayout
   */
  @NonNull
  public final CalendarWeekHeaderSlotBinding calendarWeekViewSaturday;

  /**
   * One slot (day) in the week representation.
   *
   * Id: calendar_week_view_sunday
   * Type: LinearLayout
   */
  @NonNull
  public final CalendarWeekHeaderSlotBinding calendarWeekViewSunday;

  /**
   * One slot (day) in the week representation.
   *
   * Id: calendar_week_view_thursday
   * Type: LinearLayout
   */
  @NonNull
  public final CalendarWeekHeaderSlotBinding calendarWeekViewThursday;

  /**
   * One slot (day) in the week representation.
   *
   * Id: calendar_week_view_tuesday
   * Type: LinearLayout
   */
  @NonNull
  public final CalendarWeekHeaderSlotBinding calendarWeekViewTuesday;

  /**
   * One slot (day) in the week representation.
   *
   * Id: calendar_week_view_wednesday
   * Type: LinearLayout
   */
  @NonNull
  public final CalendarWeekHeaderSlotBinding calendarWeekViewWednesday;

  /**
   * Parameters follow the same alphabetical weekday order as bind, so the arguments in the final
   * call line up with them by position.
   */
  private CalendarWeekHeaderViewBinding(@NonNull LinearLayout rootView,
      @NonNull CalendarWeekHeaderSlotBinding calendarWeekViewFriday,
      @NonNull CalendarWeekHeaderSlotBinding calendarWeekViewMonday,
      @NonNull CalendarWeekHeaderSlotBinding calendarWeekViewSaturday,
      @NonNull CalendarWeekHeaderSlotBinding calendarWeekViewSunday,
      @NonNull CalendarWeekHeaderSlotBinding calendarWeekViewThursday,
      @NonNull CalendarWeekHeaderSlotBinding calendarWeekViewTuesday,
      @NonNull CalendarWeekHeaderSlotBinding calendarWeekViewWednesday) {
    this.rootView = rootView;
    this.calendarWeekViewFriday = calendarWeekViewFriday;
    this.calendarWeekViewMonday = calendarWeekViewMonday;
    this.calendarWeekViewSaturday = calendarWeekViewSaturday;
    this.calendarWeekViewSunday = calendarWeekViewSunday;
    this.calendarWeekViewThursday = calendarWeekViewThursday;
    this.calendarWeekViewTuesday = calendarWeekViewTuesday;
    this.calendarWeekViewWednesday = calendarWeekViewWednesday;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarWeekHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarWeekHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The week header is inflated unattached so that the returned view is its root, which bind
    // then searches for the seven slot ids.
    View root = inflater.inflate(R.layout.calendar_week_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarWeekHeaderViewBinding bind(@NonNull View rootView) {
    // Only slot ids are stored here; an id missing inside a slot is reported by the nested bind
    // and never reaches the message below.
    int id;
    missingId: {
      id = R.id.calendar_week_view_friday;
      // Fetched as a plain View because the slot binding does its own cast of the slot root to
      // LinearLayout.
      View calendarWeekViewFriday = rootView.findViewById(id);
      if (calendarWeekViewFriday == null) {
        break missingId;
      }
      // Binding each slot right after finding it means a fault inside Friday's slot is reported
      // before Monday's slot id is even checked.
      CalendarWeekHeaderSlotBinding bindingCalendarWeekViewFriday = CalendarWeekHeaderSlotBinding.bind(calendarWeekViewFriday);

      id = R.id.calendar_week_view_monday;
      View calendarWeekViewMonday = rootView.findViewById(id);
      if (calendarWeekViewMonday == null) {
        break missingId;
      }
      // Each slot binding searches only under its own slot root, so the shared child ids inside
      // the seven slots do not collide.
      CalendarWeekHeaderSlotBinding bindingCalendarWeekViewMonday = CalendarWeekHeaderSlotBinding.bind(calendarWeekViewMonday);

      id = R.id.calendar_week_view_saturday;
      View calendarWeekViewSaturday = rootView.findViewById(id);
      if (calendarWeekViewSaturday == null) {
        break missingId;
      }
      CalendarWeekHeaderSlotBinding bindingCalendarWeekViewSaturday = CalendarWeekHeaderSlotBinding.bind(calendarWeekViewSaturday);

      id = R.id.calendar_week_view_sunday;
      View calendarWeekViewSunday = rootView.findViewById(id);
      if (calendarWeekViewSunday == null) {
        break missingId;
      }
      CalendarWeekHeaderSlotBinding bindingCalendarWeekViewSunday = CalendarWeekHeaderSlotBinding.bind(calendarWeekViewSunday);

      id = R.id.calendar_week_view_thursday;
      View calendarWeekViewThursday = rootView.findViewById(id);
      if (calendarWeekViewThursday == null) {
        break missingId;
      }
      CalendarWeekHeaderSlotBinding bindingCalendarWeekViewThursday = CalendarWeekHeaderSlotBinding.bind(calendarWeekViewThursday);

      id = R.id.calendar_week_view_tuesday;
      View calendarWeekViewTuesday = rootView.findViewById(id);
      if (calendarWeekViewTuesday == null) {
        break missingId;
      }
      CalendarWeekHeaderSlotBinding bindingCalendarWeekViewTuesday = CalendarWeekHeaderSlotBinding.bind(calendarWeekViewTuesday);

      id = R.id.calendar_week_view_wednesday;
      View calendarWeekViewWednesday = rootView.findViewById(id);
      if (calendarWeekViewWednesday == null) {
        break missingId;
      }
      CalendarWeekHeaderSlotBinding bindingCalendarWeekViewWednesday = CalendarWeekHeaderSlotBinding.bind(calendarWeekViewWednesday);

      // Arguments are passed in the constructor's parameter order, not calendar order; swapping
      // two would put a slot under the wrong weekday field without any error.
      return new CalendarWeekHeaderViewBinding((LinearLayout) rootView, bindingCalendarWeekViewFriday,
          bindingCalendarWeekViewMonday, bindingCalendarWeekViewSaturday,
          bindingCalendarWeekViewSunday, bindingCalendarWeekViewThursday,
          bindingCalendarWeekViewTuesday, bindingCalendarWeekViewWednesday);
    }
    // Reached only when a slot root itself is absent; for example, removing
    // calendar_week_view_sunday from the layout gives a message naming that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
