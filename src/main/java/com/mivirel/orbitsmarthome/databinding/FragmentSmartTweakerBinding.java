/*
 * Gives the smart tweaker screen typed access to its labels, borders, two adjustment buttons, help
 * icon and two included sub-layouts. inflate loads R.layout.fragment_smart_tweaker, optionally
 * adds it to a parent, then calls bind; bind can also be used alone on a view that is already
 * inflated. bind looks up eighteen children in a fixed order, wraps the toolbar and calendar
 * includes in their own binding classes, and only then calls the private constructor. A missing
 * child aborts the sequence with a NullPointerException naming it, so a returned binding never
 * holds a null field.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentSmartTweakerBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as LinearLayout because bind casts the
   * root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView adjustmentsTitle;

  /**
   * Holds the binding of the included toolbar rather than the toolbar view; its own views are
   * reached through this object.
   */
  @NonNull
  public final BackToolbarBinding backToolbar;

  /**
   * The border fields are typed as plain View, so bind accepts any view class under these ids.
   */
  @NonNull
  public final View border0;

  @NonNull
  public final View border1;

  @NonNull
  public final View border2;

  @NonNull
  public final View bottomCalendarBorder;

  @NonNull
  public final TextView calendarLabel;

  @NonNull
  public final TextView calendarNote;

  @NonNull
  public final TextView estimatedCycles;

  @NonNull
  public final TextView estimatedCyclesLabel;

  @NonNull
  public final Button estimatedRuntimeAdjustButton;

  @NonNull
  public final TextView estimatedRuntimeMinutes;

  @NonNull
  public final TextView helpLabel;

  @NonNull
  public final Button intervalAdjustButton;

  @NonNull
  public final TextView runtimeAdjustLabel;

  @NonNull
  public final View topCalendarBorder;

  /**
   * Nested binding for the included calendar, built in bind from the view found under
   * tweaker_calendar.
   */
  @NonNull
  public final TweakerCalendarBinding tweakerCalendar;

  @NonNull
  public final ImageView tweakerHelp;

  /**
   * Private: bind is the only caller, and it reaches this only after every lookup returned a
   * non-null view.
   */
  private FragmentSmartTweakerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView adjustmentsTitle, @NonNull BackToolbarBinding backToolbar,
      @NonNull View border0, @NonNull View border1, @NonNull View border2,
      @NonNull View bottomCalendarBorder, @NonNull TextView calendarLabel,
      @NonNull TextView calendarNote, @NonNull TextView estimatedCycles,
      @NonNull TextView estimatedCyclesLabel, @NonNull Button estimatedRuntimeAdjustButton,
      @NonNull TextView estimatedRuntimeMinutes, @NonNull TextView helpLabel,
      @NonNull Button intervalAdjustButton, @NonNull TextView runtimeAdjustLabel,
      @NonNull View topCalendarBorder, @NonNull TweakerCalendarBinding tweakerCalendar,
      @NonNull ImageView tweakerHelp) {
    this.rootView = rootView;
    this.adjustmentsTitle = adjustmentsTitle;
    this.backToolbar = backToolbar;
    this.border0 = border0;
    this.border1 = border1;
    this.border2 = border2;
    this.bottomCalendarBorder = bottomCalendarBorder;
    this.calendarLabel = calendarLabel;
    this.calendarNote = calendarNote;
    this.estimatedCycles = estimatedCycles;
    this.estimatedCyclesLabel = estimatedCyclesLabel;
    this.estimatedRuntimeAdjustButton = estimatedRuntimeAdjustButton;
    this.estimatedRuntimeMinutes = estimatedRuntimeMinutes;
    this.helpLabel = helpLabel;
    this.intervalAdjustButton = intervalAdjustButton;
    this.runtimeAdjustLabel = runtimeAdjustLabel;
    this.topCalendarBorder = topCalendarBorder;
    this.tweakerCalendar = tweakerCalendar;
    this.tweakerHelp = tweakerHelp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmartTweakerBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached binding with no parent and nothing attached, so the caller adds getRoot to
    // a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmartTweakerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so inflate returns the layout's own root rather than
    // parent; parent still provides layout parameters when non-null.
    View root = inflater.inflate(R.layout.fragment_smart_tweaker, parent, false);
    // Attaching manually keeps the return value as the inflated root; passing true with a null
    // parent throws a NullPointerException on this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSmartTweakerBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Lookups run in this order and stop at the first miss; id is reassigned just before each
    // findViewById so that after a break it names the failing view.
    missingId: {
      id = R.id.adjustments_title;
      // findViewById is generic, so its result is cast to TextView on assignment; a view of
      // another class under this id throws ClassCastException rather than reaching the null check.
      TextView adjustmentsTitle = rootView.findViewById(id);
      if (adjustmentsTitle == null) {
        break missingId;
      }

      id = R.id.back_toolbar;
      View backToolbar = rootView.findViewById(id);
      if (backToolbar == null) {
        break missingId;
      }
      // The include is wrapped right after it is found, before the remaining lookups run.
      BackToolbarBinding binding_backToolbar = BackToolbarBinding.bind(backToolbar);

      id = R.id.border0;
      View border0 = rootView.findViewById(id);
      if (border0 == null) {
        break missingId;
      }

      id = R.id.border1;
      View border1 = rootView.findViewById(id);
      if (border1 == null) {
        break missingId;
      }

      id = R.id.border2;
      View border2 = rootView.findViewById(id);
      if (border2 == null) {
        break missingId;
      }

      id = R.id.bottom_calendar_border;
      View bottomCalendarBorder = rootView.findViewById(id);
      if (bottomCalendarBorder == null) {
        break missingId;
      }

      id = R.id.calendar_label;
      TextView calendarLabel = rootView.findViewById(id);
      if (calendarLabel == null) {
        break missingId;
      }

      id = R.id.calendar_note;
      TextView calendarNote = rootView.findViewById(id);
      if (calendarNote == null) {
        break missingId;
      }

      id = R.id.estimated_cycles;
      TextView estimatedCycles = rootView.findViewById(id);
      if (estimatedCycles == null) {
        break missingId;
      }

      id = R.id.estimated_cycles_label;
      TextView estimatedCyclesLabel = rootView.findViewById(id);
      if (estimatedCyclesLabel == null) {
        break missingId;
      }

      id = R.id.estimated_runtime_adjust_button;
      Button estimatedRuntimeAdjustButton = rootView.findViewById(id);
      if (estimatedRuntimeAdjustButton == null) {
        break missingId;
      }

      id = R.id.estimated_runtime_minutes;
      TextView estimatedRuntimeMinutes = rootView.findViewById(id);
      if (estimatedRuntimeMinutes == null) {
        break missingId;
      }

      id = R.id.help_label;
      TextView helpLabel = rootView.findViewById(id);
      if (helpLabel == null) {
        break missingId;
      }

      id = R.id.interval_adjust_button;
      Button intervalAdjustButton = rootView.findViewById(id);
      if (intervalAdjustButton == null) {
        break missingId;
      }

      id = R.id.runtime_adjust_label;
      TextView runtimeAdjustLabel = rootView.findViewById(id);
      if (runtimeAdjustLabel == null) {
        break missingId;
      }

      id = R.id.top_calendar_border;
      View topCalendarBorder = rootView.findViewById(id);
      if (topCalendarBorder == null) {
        break missingId;
      }

      id = R.id.tweaker_calendar;
      View tweakerCalendar = rootView.findViewById(id);
      if (tweakerCalendar == null) {
        break missingId;
      }
      // Wrapped here as the calendar sub-binding; the raw view is not kept in a field.
      TweakerCalendarBinding binding_tweakerCalendar = TweakerCalendarBinding.bind(tweakerCalendar);

      id = R.id.tweaker_help;
      ImageView tweakerHelp = rootView.findViewById(id);
      if (tweakerHelp == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded; the cast throws ClassCastException if
      // the root passed in is not a LinearLayout.
      return new FragmentSmartTweakerBinding((LinearLayout) rootView, adjustmentsTitle,
          binding_backToolbar, border0, border1, border2, bottomCalendarBorder, calendarLabel,
          calendarNote, estimatedCycles, estimatedCyclesLabel, estimatedRuntimeAdjustButton,
          estimatedRuntimeMinutes, helpLabel, intervalAdjustButton, runtimeAdjustLabel,
          topCalendarBorder, binding_tweakerCalendar, tweakerHelp);
    }
    // Example: if calendar_note is absent, id still equals R.id.calendar_note when control lands
    // here, and getResourceName turns it into that id's full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
