/*
 * Gives typed access to a week row: a LinearLayout root holding a layout, a divider and seven day
 * slots. Each day slot is found by ID as a plain View and then wrapped by
 * ViewCalendarDaySlotBinding.bind. Callers therefore reach a day's children through a nested
 * binding object rather than through fields of this class. inflate inflates the layout unattached,
 * attaches it only when asked, and passes the root to bind. bind builds the object only when every
 * lookup succeeds and otherwise throws naming the first missing ID.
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

public final class ViewWeekViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout calendarWeekLayout;

  @NonNull
  public final View catchCupTestDivider;

  /**
   * Holds the binding built from the friday_day_slot view, not the view itself; the other six days
   * follow the same pattern.
   */
  @NonNull
  public final ViewCalendarDaySlotBinding fridayDaySlot;

  @NonNull
  public final ViewCalendarDaySlotBinding mondayDaySlot;

  @NonNull
  public final ViewCalendarDaySlotBinding saturdayDaySlot;

  @NonNull
  public final ViewCalendarDaySlotBinding sundayDaySlot;

  @NonNull
  public final ViewCalendarDaySlotBinding thursdayDaySlot;

  @NonNull
  public final ViewCalendarDaySlotBinding tuesdayDaySlot;

  @NonNull
  public final ViewCalendarDaySlotBinding wednesdayDaySlot;

  /**
   * Arguments follow alphabetical field order, not weekday order, and all seven day bindings share
   * one type, so swapping two of them would still compile.
   */
  private ViewWeekViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout calendarWeekLayout, @NonNull View catchCupTestDivider,
      @NonNull ViewCalendarDaySlotBinding fridayDaySlot,
      @NonNull ViewCalendarDaySlotBinding mondayDaySlot,
      @NonNull ViewCalendarDaySlotBinding saturdayDaySlot,
      @NonNull ViewCalendarDaySlotBinding sundayDaySlot,
      @NonNull ViewCalendarDaySlotBinding thursdayDaySlot,
      @NonNull ViewCalendarDaySlotBinding tuesdayDaySlot,
      @NonNull ViewCalendarDaySlotBinding wednesdayDaySlot) {
    this.rootView = rootView;
    this.calendarWeekLayout = calendarWeekLayout;
    this.catchCupTestDivider = catchCupTestDivider;
    this.fridayDaySlot = fridayDaySlot;
    this.mondayDaySlot = mondayDaySlot;
    this.saturdayDaySlot = saturdayDaySlot;
    this.sundayDaySlot = sundayDaySlot;
    this.thursdayDaySlot = thursdayDaySlot;
    this.tuesdayDaySlot = tuesdayDaySlot;
    this.wednesdayDaySlot = wednesdayDaySlot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWeekViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach; the caller places the returned row.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWeekViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the row's LinearLayout root, which bind casts;
    // the parent, if given, only supplies layout params here.
    View root = inflater.inflate(R.layout.view_week_view, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWeekViewBinding bind(@NonNull View rootView) {
    // Keeps the ID being looked up so the code after the labeled block can name the one that
    // failed.
    int id;
    missingId: {
      id = R.id.calendar_week_layout;
      LinearLayout calendarWeekLayout = rootView.findViewById(id);
      if (calendarWeekLayout == null) {
        break missingId;
      }

      id = R.id.catch_cup_test_divider;
      View catchCupTestDivider = rootView.findViewById(id);
      if (catchCupTestDivider == null) {
        break missingId;
      }

      // Day slots are looked up alphabetically by ID, not Monday to Sunday, so with both
      // friday_day_slot and monday_day_slot absent the error names friday_day_slot.
      id = R.id.friday_day_slot;
      View fridayDaySlot = rootView.findViewById(id);
      if (fridayDaySlot == null) {
        break missingId;
      }
      // Wraps the found slot right away, before the next lookup, so each nested binding is built
      // from a view already checked for null.
      ViewCalendarDaySlotBinding binding_fridayDaySlot = ViewCalendarDaySlotBinding.bind(fridayDaySlot);

      id = R.id.monday_day_slot;
      View mondayDaySlot = rootView.findViewById(id);
      if (mondayDaySlot == null) {
        break missingId;
      }
      ViewCalendarDaySlotBinding binding_mondayDaySlot = ViewCalendarDaySlotBinding.bind(mondayDaySlot);

      id = R.id.saturday_day_slot;
      View saturdayDaySlot = rootView.findViewById(id);
      if (saturdayDaySlot == null) {
        break missingId;
      }
      ViewCalendarDaySlotBinding binding_saturdayDaySlot = ViewCalendarDaySlotBinding.bind(saturdayDaySlot);

      id = R.id.sunday_day_slot;
      View sundayDaySlot = rootView.findViewById(id);
      if (sundayDaySlot == null) {
        break missingId;
      }
      ViewCalendarDaySlotBinding binding_sundayDaySlot = ViewCalendarDaySlotBinding.bind(sundayDaySlot);

      id = R.id.thursday_day_slot;
      View thursdayDaySlot = rootView.findViewById(id);
      if (thursdayDaySlot == null) {
        break missingId;
      }
      ViewCalendarDaySlotBinding binding_thursdayDaySlot = ViewCalendarDaySlotBinding.bind(thursdayDaySlot);

      id = R.id.tuesday_day_slot;
      View tuesdayDaySlot = rootView.findViewById(id);
      if (tuesdayDaySlot == null) {
        break missingId;
      }
      ViewCalendarDaySlotBinding binding_tuesdayDaySlot = ViewCalendarDaySlotBinding.bind(tuesdayDaySlot);

      id = R.id.wednesday_day_slot;
      View wednesdayDaySlot = rootView.findViewById(id);
      if (wednesdayDaySlot == null) {
        break missingId;
      }
      ViewCalendarDaySlotBinding binding_wednesdayDaySlot = ViewCalendarDaySlotBinding.bind(wednesdayDaySlot);

      // Reached only when all nine lookups passed; the root cast requires the layout root to be a
      // LinearLayout.
      return new ViewWeekViewBinding((LinearLayout) rootView, calendarWeekLayout,
          catchCupTestDivider, binding_fridayDaySlot, binding_mondayDaySlot,
          binding_saturdayDaySlot, binding_sundayDaySlot, binding_thursdayDaySlot,
          binding_tuesdayDaySlot, binding_wednesdayDaySlot);
    }
    // Only after a break; getResourceName converts the failed id into its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
