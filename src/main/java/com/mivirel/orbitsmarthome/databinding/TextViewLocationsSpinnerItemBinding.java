/*
 * Gives callers a typed handle on the text_view_locations_spinner_item layout, whose root is
 * itself the single bound TextView. The inflate overloads inflate the layout and hand the root to
 * bind, which rejects null and casts.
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

public final class TextViewLocationsSpinnerItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView element;

  private TextViewLocationsSpinnerItemBinding(@NonNull TextView rootView,
      @NonNull TextView element) {
    this.rootView = rootView;
    this.element = element;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TextViewLocationsSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextViewLocationsSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params; the view is added to it by addView, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.text_view_locations_spinner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextViewLocationsSpinnerItemBinding bind(@NonNull View rootView) {
    // The annotation does not stop a null at run time, so this check raises NullPointerException
    // naming the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // element and the root are one object; the cast throws ClassCastException if the root is not a
    // TextView.
    TextView element = (TextView) rootView;

    return new TextViewLocationsSpinnerItemBinding((TextView) rootView, element);
  }
}
