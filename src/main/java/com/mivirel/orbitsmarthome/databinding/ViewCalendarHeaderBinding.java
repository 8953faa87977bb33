/*
 * Gives callers a typed handle on the view_calendar_header layout, whose root is itself the single
 * bound TextView. The inflate overloads inflate the layout and pass the root to bind, which
 * rejects null and casts, exposing the same view as both root and weekCalendarMonthHeader.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ViewCalendarHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView weekCalendarMonthHeader;

  private ViewCalendarHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView weekCalendarMonthHeader) {
    this.rootView = rootView;
    this.weekCalendarMonthHeader = weekCalendarMonthHeader;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCalendarHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCalendarHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; the view joins it through addView only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_calendar_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCalendarHeaderBinding bind(@NonNull View rootView) {
    // The annotation is not enforced at run time, so null is stopped here with the parameter name
    // as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // weekCalendarMonthHeader and the root are one object; the cast throws ClassCastException
    // unless the root is a TextView.
    TextView weekCalendarMonthHeader = (TextView) rootView;

    return new ViewCalendarHeaderBinding((TextView) rootView, weekCalendarMonthHeader);
  }
}
