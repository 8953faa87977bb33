/*
 * Gives typed access to the views of the fragment_calendar layout: buttons, month and week areas,
 * two pagers, three recycler views and three included layouts. The inflate methods create the tree
 * and hand its root to bind. bind finds nineteen required views in a fixed order, turns each of
 * the three included layouts into its own nested binding, and passes everything to the private
 * constructor. A missing view makes bind throw a NullPointerException naming that view's resource,
 * so any binding it returns has every field set.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.calendar.daySlot.CalendarDayViewPager;

public final class FragmentCalendarBinding implements ViewBinding {
  /**
   * The layout's root; it is the view bind was given, cast to LinearLayout, and getRoot returns
   * it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button calendarBackButton;

  @NonNull
  public final RelativeLayout calendarDayDetailLayout;

  @NonNull
  public final RecyclerView calendarDayDetailRecycler;

  @NonNull
  public final RelativeLayout calendarDayHistoryLayout;

  @NonNull
  public final RecyclerView calendarDayHistoryRecycler;

  /**
   * Looked up as CalendarDayViewPager, so the layout must declare that class or a subclass for the
   * assignment in bind to succeed.
   */
  @NonNull
  public final CalendarDayViewPager calendarDayPager;

  /**
   * Nested binding for an included layout; its own child views are reached through it.
   */
  @NonNull
  public final CalendarDayDetailWeatherHeaderBinding calendarDayTempHeader;

  @NonNull
  public final FrameLayout calendarDetailButton;

  @NonNull
  public final FrameLayout calendarHelpIcon;

  @NonNull
  public final ViewCalendarHistoryMainHeaderBinding calendarHistoryMainHeader;

  @NonNull
  public final FrameLayout calendarListButton;

  @NonNull
  public final RelativeLayout calendarMonthLayout;

  @NonNull
  public final TextView calendarMonthTextView;

  @NonNull
  public final TextView calendarNoDetailText;

  @NonNull
  public final RecyclerView calendarRecyclerView;

  @NonNull
  public final LinearLayout calendarWeekDayTextLayout;

  @NonNull
  public final RelativeLayout calendarWeekLayout;

  /**
   * A plain ViewPager, unlike calendarDayPager, which uses the CalendarDayViewPager type.
   */
  @NonNull
  public final ViewPager calendarWeekViewPager;

  /**
   * Nested binding for the view with id invisible_day_slot, built from it like the other two
   * included layouts.
   */
  @NonNull
  public final CalendarWeekHeaderSlotBinding invisibleDaySlot;

  /**
   * Called only from bind, once every lookup has returned a view, so no argument is null when it
   * runs.
   */
  private FragmentCalendarBinding(@NonNull LinearLayout rootView,
      @NonNull Button calendarBackButton, @NonNull RelativeLayout calendarDayDetailLayout,
      @NonNull RecyclerView calendarDayDetailRecycler,
      @NonNull RelativeLayout calendarDayHistoryLayout,
      @NonNull RecyclerView calendarDayHistoryRecycler, @NonNull CalendarDayViewPager calendarDayPager,
      @NonNull CalendarDayDetailWeatherHeaderBinding calendarDayTempHeader,
      @NonNull FrameLayout calendarDetailButton, @NonNull FrameLayout calendarHelpIcon,
      @NonNull ViewCalendarHistoryMainHeaderBinding calendarHistoryMainHeader,
      @NonNull FrameLayout calendarListButton, @NonNull RelativeLayout calendarMonthLayout,
      @NonNull TextView calendarMonthTextView, @NonNull TextView calendarNoDetailText,
      @NonNull RecyclerView calendarRecyclerView, @NonNull LinearLayout calendarWeekDayTextLayout,
      @NonNull RelativeLayout calendarWeekLayout, @NonNull ViewPager calendarWeekViewPager,
      @NonNull CalendarWeekHeaderSlotBinding invisibleDaySlot) {
    this.rootView = rootView;
    this.calendarBackButton = calendarBackButton;
    this.calendarDayDetailLayout = calendarDayDetailLayout;
    this.calendarDayDetailRecycler = calendarDayDetailRecycler;
    this.calendarDayHistoryLayout = calendarDayHistoryLayout;
    this.calendarDayHistoryRecycler = calendarDayHistoryRecycler;
    this.calendarDayPager = calendarDayPager;
    this.calendarDayTempHeader = calendarDayTempHeader;
    this.calendarDetailButton = calendarDetailButton;
    this.calendarHelpIcon = calendarHelpIcon;
    this.calendarHistoryMainHeader = calendarHistoryMainHeader;
    this.calendarListButton = calendarListButton;
    this.calendarMonthLayout = calendarMonthLayout;
    this.calendarMonthTextView = calendarMonthTextView;
    this.calendarNoDetailText = calendarNoDetailText;
    this.calendarRecyclerView = calendarRecyclerView;
    this.calendarWeekDayTextLayout = calendarWeekDayTextLayout;
    this.calendarWeekLayout = calendarWeekLayout;
    this.calendarWeekViewPager = calendarWeekViewPager;
    this.invisibleDaySlot = invisibleDaySlot;
  }

  /**
   * Returns the same LinearLayout passed to the constructor, typed narrower than View so callers
   * need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params for the root from, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed for layout params, but attaching is done by addView below only
    // when asked; parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches rootView and its descendants, so it works both on a freshly inflated tree and on one
   * a fragment already holds.
   */
  @NonNull
  public static FragmentCalendarBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so the error can name it.
    int id;
    // Lookups run in the listed order and stop at the first absent view. For example, if
    // calendar_day_pager were missing, the five lookups before it would succeed, id would hold
    // R.id.calendar_day_pager at the break, and the thirteen after it would never run.
    missingId: {
      id = R.id.calendar_back_button;
      Button calendarBackButton = rootView.findViewById(id);
      if (calendarBackButton == null) {
        break missingId;
      }

      id = R.id.calendar_day_detail_layout;
      RelativeLayout calendarDayDetailLayout = rootView.findViewById(id);
      if (calendarDayDetailLayout == null) {
        break missingId;
      }

      id = R.id.calendar_day_detail_recycler;
      RecyclerView calendarDayDetailRecycler = rootView.findViewById(id);
      if (calendarDayDetailRecycler == null) {
        break missingId;
      }

      id = R.id.calendar_day_history_layout;
      RelativeLayout calendarDayHistoryLayout = rootView.findViewById(id);
      if (calendarDayHistoryLayout == null) {
        break missingId;
      }

      id = R.id.calendar_day_history_recycler;
      RecyclerView calendarDayHistoryRecycler = rootView.findViewById(id);
      if (calendarDayHistoryRecycler == null) {
        break missingId;
      }

      id = R.id.calendar_day_pager;
      CalendarDayViewPager calendarDayPager = rootView.findViewById(id);
      if (calendarDayPager == null) {
        break missingId;
      }

      id = R.id.calendar_day_temp_header;
      // Kept as a plain View because only the nested binding built from it on the next step is
      // stored.
      View calendarDayTempHeader = rootView.findViewById(id);
      if (calendarDayTempHeader == null) {
        break missingId;
      }
      CalendarDayDetailWeatherHeaderBinding binding_calendarDayTempHeader = CalendarDayDetailWeatherHeaderBinding.bind(calendarDayTempHeader);

      id = R.id.calendar_detail_button;
      FrameLayout calendarDetailButton = rootView.findViewById(id);
      if (calendarDetailButton == null) {
        break missingId;
      }

      id = R.id.calendar_help_icon;
      FrameLayout calendarHelpIcon = rootView.findViewById(id);
      if (calendarHelpIcon == null) {
        break missingId;
      }

      id = R.id.calendar_history_main_header;
      // Same pattern as calendar_day_temp_header: the view is found untyped and only its nested
      // binding goes to the constructor.
      View calendarHistoryMainHeader = rootView.findViewById(id);
      if (calendarHistoryMainHeader == null) {
        break missingId;
      }
      ViewCalendarHistoryMainHeaderBinding binding_calendarHistoryMainHeader = ViewCalendarHistoryMainHeaderBinding.bind(calendarHistoryMainHeader);

      id = R.id.calendar_list_button;
      FrameLayout calendarListButton = rootView.findViewById(id);
      if (calendarListButton == null) {
        break missingId;
      }

      id = R.id.calendar_month_layout;
      RelativeLayout calendarMonthLayout = rootView.findViewById(id);
      if (calendarMonthLayout == null) {
        break missingId;
      }

      id = R.id.calendar_month_text_view;
      TextView calendarMonthTextView = rootView.findViewById(id);
      if (calendarMonthTextView == null) {
        break missingId;
      }

      id = R.id.calendar_no_detail_text;
      TextView calendarNoDetailText = rootView.findViewById(id);
      if (calendarNoDetailText == null) {
        break missingId;
      }

      id = R.id.calendar_recycler_view;
      RecyclerView calendarRecyclerView = rootView.findViewById(id);
      if (calendarRecyclerView == null) {
        break missingId;
      }

      id = R.id.calendar_week_day_text_layout;
      LinearLayout calendarWeekDayTextLayout = rootView.findViewById(id);
      if (calendarWeekDayTextLayout == null) {
        break missingId;
      }

      id = R.id.calendar_week_layout;
      RelativeLayout calendarWeekLayout = rootView.findViewById(id);
      if (calendarWeekLayout == null) {
        break missingId;
      }

      id = R.id.calendar_week_view_pager;
      ViewPager calendarWeekViewPager = rootView.findViewById(id);
      if (calendarWeekViewPager == null) {
        break missingId;
      }

      id = R.id.invisible_day_slot;
      // The last lookup; once it and its binding succeed, no break is possible and the constructor
      // call below always runs.
      View invisibleDaySlot = rootView.findViewById(id);
      if (invisibleDaySlot == null) {
        break missingId;
      }
      CalendarWeekHeaderSlotBinding binding_invisibleDaySlot = CalendarWeekHeaderSlotBinding.bind(invisibleDaySlot);

      // The cast assumes the tree's root is a LinearLayout; a root of another type throws
      // ClassCastException here, after all lookups have passed.
      return new FragmentCalendarBinding((LinearLayout) rootView, calendarBackButton,
          calendarDayDetailLayout, calendarDayDetailRecycler, calendarDayHistoryLayout,
          calendarDayHistoryRecycler, calendarDayPager, binding_calendarDayTempHeader,
          calendarDetailButton, calendarHelpIcon, binding_calendarHistoryMainHeader,
          calendarListButton, calendarMonthLayout, calendarMonthTextView, calendarNoDetailText,
          calendarRecyclerView, calendarWeekDayTextLayout, calendarWeekLayout, calendarWeekViewPager,
          binding_invisibleDaySlot);
    }
    // Reached only through a break, so id is the one that failed; getResourceName turns it into a
    // full name such as package:id/calendar_day_pager for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
