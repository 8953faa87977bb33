/*
 * Binds one day slot of the calendar week header: a LinearLayout root with a day-of-month
 * TextView, two ImageViews, a temperature TextView and a week-day TextView. The same bind method
 * serves stand-alone inflation and the slots nested inside the week header view, which passes each
 * slot's root here. Lookups run in field order, and the first missing id ends binding with a
 * NullPointerException naming it.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

/**
 * A view binding for one day slot of the calendar week header.
 */
public final class CalendarWeekHeaderSlotBinding implements ViewBinding {
  /**
   * The root view.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The day of the month.
   *
   * Id: calendar_week_slot_day_of_month
   * Type: TextView
   */
  @NonNull
  public final TextView calendarWeekSlotDayOfMonth;

  /**
   * Id: calendar_week_slot_smart_day
   * Type: ImageView
   */
  @NonNull
  public final ImageView calendarWeekSlotSmartDay;

  /**
   * Id: calendar_week_slot_temperature
   * Type: TextView
   */
  @NonNull
  public final TextView calendarWeekSlotTemperature;

  /**
   * Id: calendar_week_slot_weather_image
   * Type: ImageView
   */
  @NonNull
  public final ImageView calendarWeekSlotWeatherImage;

  /**
   * Id: week_day_header
   * Type: TextView
   */
  @NonNull
  public final TextView weekDayHeader;

  private CalendarWeekHeaderSlotBinding(@NonNull LinearLayout rootView,
      @NonNull TextView calendarWeekSlotDayOfMonth, @NonNull ImageView calendarWeekSlotSmartDay,
      @NonNull TextView calendarWeekSlotTemperature, @NonNull ImageView calendarWeekSlotWeatherImage,
      @NonNull TextView weekDayHeader) {
    this.rootView = rootView;
    this.calendarWeekSlotDayOfMonth = calendarWeekSlotDayOfMonth;
    this.calendarWeekSlotSmartDay = calendarWeekSlotSmartDay;
    this.calendarWeekSlotTemperature = calendarWeekSlotTemperature;
    this.calendarWeekSlotWeatherImage = calendarWeekSlotWeatherImage;
    this.weekDayHeader = weekDayHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarWeekHeaderSlotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarWeekHeaderSlotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view returned is the slot's own root because attaching is deferred; a true
    // attachToParent with a null parent fails on addView.
    View root = inflater.inflate(R.layout.calendar_week_header_slot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarWeekHeaderSlotBinding bind(@NonNull View rootView) {
    // Carries the id currently being looked up out of the labeled block, so the message after it
    // names the right view.
    int id;
    missingId: {
      // Because lookups search only the subtree under rootView, the same id in each of several
      // slot instances resolves to that slot's own child.
      id = R.id.calendar_week_slot_day_of_month;
      TextView calendarWeekSlotDayOfMonth = (TextView) rootView.findViewById(id);
      if (calendarWeekSlotDayOfMonth == null) {
        break missingId;
      }

      id = R.id.calendar_week_slot_smart_day;
      ImageView calendarWeekSlotSmartDay = (ImageView) rootView.findViewById(id);
      if (calendarWeekSlotSmartDay == null) {
        break missingId;
      }

      id = R.id.calendar_week_slot_temperature;
      TextView calendarWeekSlotTemperature = (TextView) rootView.findViewById(id);
      if (calendarWeekSlotTemperature == null) {
        break missingId;
      }

      id = R.id.calendar_week_slot_weather_image;
      ImageView calendarWeekSlotWeatherImage = (ImageView) rootView.findViewById(id);
      if (calendarWeekSlotWeatherImage == null) {
        break missingId;
      }

      id = R.id.week_day_header;
      TextView weekDayHeader = (TextView) rootView.findViewById(id);
      if (weekDayHeader == null) {
        break missingId;
      }

      // The cast to LinearLayout is unchecked until here; when this slot is bound from the week
      // header view, a slot whose root is not a LinearLayout fails at this cast.
      return new CalendarWeekHeaderSlotBinding((LinearLayout) rootView, calendarWeekSlotDayOfMonth,
          calendarWeekSlotSmartDay, calendarWeekSlotTemperature, calendarWeekSlotWeatherImage,
          weekDayHeader);
    }
    // Resolves the failed id to its package:id/name form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
