/*
 * Gives typed access to a calendar day detail header under a LinearLayout root: a header text, a
 * relative layout, an icon image and a divider view. inflate creates the tree and bind looks up
 * these four ids in order. bind returns an instance only when all are found and otherwise throws a
 * NullPointerException that names the first missing id.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class HolderCalendarDayDetailHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView calendarDetailHeaderText;

  @NonNull
  public final RelativeLayout calendarDetailRelativeLayout;

  @NonNull
  public final ImageView calendarDetailSmartIcon;

  /**
   * Uses the same catch_cup_test_divider id as the day detail row binding, so both layouts expose
   * their divider under one field name.
   */
  @NonNull
  public final View catchCupTestDivider;

  private HolderCalendarDayDetailHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView calendarDetailHeaderText,
      @NonNull RelativeLayout calendarDetailRelativeLayout,
      @NonNull ImageView calendarDetailSmartIcon, @NonNull View catchCupTestDivider) {
    this.rootView = rootView;
    this.calendarDetailHeaderText = calendarDetailHeaderText;
    this.calendarDetailRelativeLayout = calendarDetailRelativeLayout;
    this.calendarDetailSmartIcon = calendarDetailSmartIcon;
    this.catchCupTestDivider = catchCupTestDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HolderCalendarDayDetailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HolderCalendarDayDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the header root is returned rather than parent; a true attachToParent
    // then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.holder_calendar_day_detail_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HolderCalendarDayDetailHeaderBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup so a break leaves it on the missing view; if only
    // calendar_detail_smart_icon is absent, the first two lookups pass and the message names
    // calendar_detail_smart_icon.
    missingId: {
      id = R.id.calendar_detail_header_text;
      TextView calendarDetailHeaderText = rootView.findViewById(id);
      if (calendarDetailHeaderText == null) {
        break missingId;
      }

      id = R.id.calendar_detail_relative_layout;
      RelativeLayout calendarDetailRelativeLayout = rootView.findViewById(id);
      if (calendarDetailRelativeLayout == null) {
        break missingId;
      }

      id = R.id.calendar_detail_smart_icon;
      ImageView calendarDetailSmartIcon = rootView.findViewById(id);
      if (calendarDetailSmartIcon == null) {
        break missingId;
      }

      id = R.id.catch_cup_test_divider;
      View catchCupTestDivider = rootView.findViewById(id);
      if (catchCupTestDivider == null) {
        break missingId;
      }

      // The cast to LinearLayout fails with ClassCastException if the layout's root is another
      // type, even after all four lookups passed.
      return new HolderCalendarDayDetailHeaderBinding((LinearLayout) rootView,
          calendarDetailHeaderText, calendarDetailRelativeLayout, calendarDetailSmartIcon,
          catchCupTestDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
