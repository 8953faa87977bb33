/*
 * Gives callers a typed handle on the tweaker_calendar layout, whose TableLayout root is the only
 * view kept. The inflate overloads inflate it and hand the root to bind, which rejects null and
 * casts, so getRoot returns a TableLayout.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class TweakerCalendarBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  private TweakerCalendarBinding(@NonNull TableLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TweakerCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TweakerCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params, and it receives the view through addView
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.tweaker_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TweakerCalendarBinding bind(@NonNull View rootView) {
    // This check raises NullPointerException naming the parameter, since the annotation alone does
    // not stop a null at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast fails with ClassCastException if the root view is not a TableLayout.
    return new TweakerCalendarBinding((TableLayout) rootView);
  }
}
