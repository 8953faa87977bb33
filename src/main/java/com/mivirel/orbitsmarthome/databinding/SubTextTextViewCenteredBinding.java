/*
 * Binds a FrameLayout root with one AppCompatTextView, id element, from
 * R.layout.sub_text_text_view_centered. It follows the same lookup and failure path as
 * SubTextTextViewBinding and differs only in the layout resource it inflates.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class SubTextTextViewCenteredBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView element;

  private SubTextTextViewCenteredBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView element) {
    this.rootView = rootView;
    this.element = element;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubTextTextViewCenteredBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubTextTextViewCenteredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params. A true flag then needs a non-null parent, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.sub_text_text_view_centered, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubTextTextViewCenteredBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The same id is used in both sub-text layouts, so either root works for lookup, but the
      // cast below still requires a FrameLayout.
      id = R.id.element;
      AppCompatTextView element = rootView.findViewById(id);
      if (element == null) {
        break missingId;
      }

      return new SubTextTextViewCenteredBinding((FrameLayout) rootView, element);
    }
    // The only id that can reach this point is R.id.element, so the message always names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
