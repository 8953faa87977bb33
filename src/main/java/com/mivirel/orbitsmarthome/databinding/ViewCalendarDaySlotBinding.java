/*
 * Gives callers typed references to the view_calendar_day_slot views under a ConstraintLayout
 * root, including a CalendarDaySlotView and a Guideline. Both inflate overloads inflate the layout
 * and pass the root to bind. bind finds each view in field order and returns a full holder, or
 * throws NullPointerException naming the first view it could not find.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.calendar.daySlot.CalendarDaySlotView;

public final class ViewCalendarDaySlotBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View background;

  @NonNull
  public final CalendarDaySlotView daySlot;

  @NonNull
  public final ImageView smartIcon;

  @NonNull
  public final Guideline verticalCenter;

  @NonNull
  public final ImageView weatherIcon;

  private ViewCalendarDaySlotBinding(@NonNull ConstraintLayout rootView,
      @NonNull View background, @NonNull CalendarDaySlotView daySlot,
      @NonNull ImageView smartIcon, @NonNull Guideline verticalCenter,
      @NonNull ImageView weatherIcon) {
    this.rootView = rootView;
    this.background = background;
    this.daySlot = daySlot;
    this.smartIcon = smartIcon;
    this.verticalCenter = verticalCenter;
    this.weatherIcon = weatherIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCalendarDaySlotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCalendarDaySlotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only shapes the layout params; the view is added to it only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_calendar_day_slot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCalendarDaySlotBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The labelled block sends the first failed lookup to the shared throw below, with id left at
    // the missing view's id.
    missingId: {
      id = R.id.background;
      // background is typed as a plain View, so any view with this id passes. The other lookups
      // need their own classes and throw ClassCastException on a type mismatch.
      View background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.day_slot;
      CalendarDaySlotView daySlot = rootView.findViewById(id);
      if (daySlot == null) {
        break missingId;
      }

      id = R.id.smart_icon;
      ImageView smartIcon = rootView.findViewById(id);
      if (smartIcon == null) {
        break missingId;
      }

      id = R.id.vertical_center;
      // The Guideline is required like the visible views, so its absence fails bind with its id in
      // the message.
      Guideline verticalCenter = rootView.findViewById(id);
      if (verticalCenter == null) {
        break missingId;
      }

      id = R.id.weather_icon;
      ImageView weatherIcon = rootView.findViewById(id);
      if (weatherIcon == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a ConstraintLayout.
      return new ViewCalendarDaySlotBinding((ConstraintLayout) rootView, background, daySlot,
          smartIcon, verticalCenter, weatherIcon);
    }
    // Only a break reaches this line, so id names the view that was missing, resolved to its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
