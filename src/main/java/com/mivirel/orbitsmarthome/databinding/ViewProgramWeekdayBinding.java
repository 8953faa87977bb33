/*
 * Binds a layout whose root is a LinearLayout and exposes that root both through getRoot and as
 * the public cellsLayout field.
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

public final class ViewProgramWeekdayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cellsLayout;

  private ViewProgramWeekdayBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cellsLayout) {
    this.rootView = rootView;
    this.cellsLayout = cellsLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProgramWeekdayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewProgramWeekdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_program_weekday, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewProgramWeekdayBinding bind(@NonNull View rootView) {
    // A null root is rejected here by name; a root of any type other than LinearLayout fails at
    // the casts below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // cellsLayout is the root itself, not a child found by id, so both fields refer to the same
    // LinearLayout and no lookup can fail.
    LinearLayout cellsLayout = (LinearLayout) rootView;

    return new ViewProgramWeekdayBinding((LinearLayout) rootView, cellsLayout);
  }
}
