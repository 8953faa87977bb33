/*
 * Gives typed access to a calendar day detail row under a LinearLayout root: a divider view, a
 * time text and a zone text, plus the root again as the header layout. bind casts the root, then
 * looks up the three child ids in order and throws a NullPointerException naming the first one it
 * cannot find.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class HolderCalendarDayDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, so changes made through one show on the other.
   */
  @NonNull
  public final LinearLayout calendarDayHeaderLayout;

  @NonNull
  public final View catchCupTestDivider;

  @NonNull
  public final TextView dayDetailTimeText;

  @NonNull
  public final TextView dayDetailZoneText;

  private HolderCalendarDayDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout calendarDayHeaderLayout, @NonNull View catchCupTestDivider,
      @NonNull TextView dayDetailTimeText, @NonNull TextView dayDetailZoneText) {
    this.rootView = rootView;
    this.calendarDayHeaderLayout = calendarDayHeaderLayout;
    this.catchCupTestDivider = catchCupTestDivider;
    this.dayDetailTimeText = dayDetailTimeText;
    this.dayDetailZoneText = dayDetailZoneText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HolderCalendarDayDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HolderCalendarDayDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.holder_calendar_day_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HolderCalendarDayDetailBinding bind(@NonNull View rootView) {
    // The root view itself is the header layout.
    LinearLayout calendarDayHeaderLayout = (LinearLayout) rootView;

    // The cast above runs before this block, so a root that is not a LinearLayout fails with
    // ClassCastException before any id is checked; the header needs no lookup and cannot cause the
    // missing-view error.
    int id;
    missingId: {
      id = R.id.catch_cup_test_divider;
      // The divider is typed as a plain View, so a view of any class with this id passes the
      // check.
      View catchCupTestDivider = rootView.findViewById(id);
      if (catchCupTestDivider == null) {
        break missingId;
      }

      id = R.id.day_detail_time_text;
      TextView dayDetailTimeText = rootView.findViewById(id);
      if (dayDetailTimeText == null) {
        break missingId;
      }

      id = R.id.day_detail_zone_text;
      TextView dayDetailZoneText = rootView.findViewById(id);
      if (dayDetailZoneText == null) {
        break missingId;
      }

      return new HolderCalendarDayDetailBinding((LinearLayout) rootView, calendarDayHeaderLayout,
          catchCupTestDivider, dayDetailTimeText, dayDetailZoneText);
    }
    // getResourceName gives the id's package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
