/*
 * Binds the button_view_holder_text layout, keeping its FrameLayout root and the child with id
 * element. The inflate overloads load the layout and defer to bind, which throws a
 * NullPointerException naming element when the child is missing.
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

public final class ButtonViewHolderTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View element;

  private ButtonViewHolderTextBinding(@NonNull FrameLayout rootView, @NonNull View element) {
    this.rootView = rootView;
    this.element = element;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonViewHolderTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonViewHolderTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached makes the returned view the layout's root, which bind needs; a
    // requested attach is done by addView and fails if parent is null.
    View root = inflater.inflate(R.layout.button_view_holder_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonViewHolderTextBinding bind(@NonNull View rootView) {
    View element = rootView.findViewById(R.id.element);
    if (element == null) {
      // getResourceName turns the numeric id into its package:id/name form for the message.
      String missingId = rootView.getResources().getResourceName(R.id.element);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ButtonViewHolderTextBinding((FrameLayout) rootView, element);
  }
}
