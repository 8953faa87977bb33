/*
 * Gives callers a typed handle on the text_view_locations_spinner_dropdown_item layout, whose root
 * is itself the only bound view, a CheckedTextView. The inflate overloads inflate the layout and
 * pass its root to bind. Because there is no child to look up, bind has no missing-view path.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class TextViewLocationsSpinnerDropdownItemBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  @NonNull
  public final CheckedTextView element;

  private TextViewLocationsSpinnerDropdownItemBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView element) {
    this.rootView = rootView;
    this.element = element;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TextViewLocationsSpinnerDropdownItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextViewLocationsSpinnerDropdownItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the view joins parent only through addView, and
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.text_view_locations_spinner_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextViewLocationsSpinnerDropdownItemBinding bind(@NonNull View rootView) {
    // The annotation is not enforced at run time, so null is rejected here with the parameter name
    // as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root and element are the same object, and this cast fails with ClassCastException unless
    // the view is a CheckedTextView.
    CheckedTextView element = (CheckedTextView) rootView;

    return new TextViewLocationsSpinnerDropdownItemBinding((CheckedTextView) rootView, element);
  }
}
