/*
 * Binds the button_view_holder_outline layout: the root must be a FrameLayout, and its one
 * required child, id element, is exposed as an untyped View. Both inflate overloads end in bind,
 * which either returns the binding or throws a NullPointerException whose message names the
 * missing id.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ButtonViewHolderOutlineBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View element;

  private ButtonViewHolderOutlineBinding(@NonNull FrameLayout rootView, @NonNull View element) {
    this.rootView = rootView;
    this.element = element;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonViewHolderOutlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonViewHolderOutlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is held back from the inflater so that it returns the layout root; parent,
    // when given, only supplies layout parameters until addView, which fails if parent is null.
    View root = inflater.inflate(R.layout.button_view_holder_outline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonViewHolderOutlineBinding bind(@NonNull View rootView) {
    View element = rootView.findViewById(R.id.element);
    if (element == null) {
      String missingId = rootView.getResources().getResourceName(R.id.element);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Only a FrameLayout root is accepted; other roots fail at this cast with ClassCastException.
    return new ButtonViewHolderOutlineBinding((FrameLayout) rootView, element);
  }
}
