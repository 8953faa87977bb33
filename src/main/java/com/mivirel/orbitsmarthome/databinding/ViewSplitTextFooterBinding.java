/*
 * Binds a RelativeLayout-rooted footer holding a TextView, a ShrinkingTextView and a separator
 * view to typed fields. The inflate overloads build the tree and pass its root to bind. bind looks
 * up the three children by id in order and throws a NullPointerException naming the first missing
 * id, so no field is ever null.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.calendar.ShrinkingTextView;

public final class ViewSplitTextFooterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView calendarHistoryTotalZoneWateringTime;

  @NonNull
  public final ShrinkingTextView calendarHistoryTotalsText;

  /**
   * Typed as a plain View, so any view type under R.id.separator satisfies the lookup.
   */
  @NonNull
  public final View separator;

  private ViewSplitTextFooterBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView calendarHistoryTotalZoneWateringTime,
      @NonNull ShrinkingTextView calendarHistoryTotalsText, @NonNull View separator) {
    this.rootView = rootView;
    this.calendarHistoryTotalZoneWateringTime = calendarHistoryTotalZoneWateringTime;
    this.calendarHistoryTotalsText = calendarHistoryTotalsText;
    this.separator = separator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSplitTextFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSplitTextFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation lets the parent set layout params only; addView attaches the root when
    // asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_split_text_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSplitTextFooterBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // A null lookup breaks out with id still set to that view's id; for example, a layout lacking
    // the separator passes the first two lookups and leaves id at R.id.separator.
    missingId: {
      id = R.id.calendar_history_total_zone_watering_time;
      TextView calendarHistoryTotalZoneWateringTime = rootView.findViewById(id);
      if (calendarHistoryTotalZoneWateringTime == null) {
        break missingId;
      }

      id = R.id.calendar_history_totals_text;
      ShrinkingTextView calendarHistoryTotalsText = rootView.findViewById(id);
      if (calendarHistoryTotalsText == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      return new ViewSplitTextFooterBinding((RelativeLayout) rootView,
          calendarHistoryTotalZoneWateringTime, calendarHistoryTotalsText, separator);
    }
    // getResourceName converts the stored id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
