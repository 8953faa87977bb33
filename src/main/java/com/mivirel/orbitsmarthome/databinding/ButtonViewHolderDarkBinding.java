/*
 * Binds the button_view_holder_dark layout, whose root must be a FrameLayout holding one child
 * with id element, and exposes that child as a plain View. The inflate overloads load the layout
 * and pass the root to bind. bind fails with a NullPointerException naming the id when element is
 * absent.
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

public final class ButtonViewHolderDarkBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View element;

  private ButtonViewHolderDarkBinding(@NonNull FrameLayout rootView, @NonNull View element) {
    this.rootView = rootView;
    this.element = element;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonViewHolderDarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonViewHolderDarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout root itself; when attachToParent is true the root is
    // added to parent afterwards, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.button_view_holder_dark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonViewHolderDarkBinding bind(@NonNull View rootView) {
    View element = rootView.findViewById(R.id.element);
    if (element == null) {
      String missingId = rootView.getResources().getResourceName(R.id.element);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Casting the root means bind accepts only a FrameLayout root and throws ClassCastException
    // for any other.
    return new ButtonViewHolderDarkBinding((FrameLayout) rootView, element);
  }
}
