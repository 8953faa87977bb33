/*
 * Binds a FrameLayout root that holds a single AppCompatTextView with id element. inflate creates
 * it from R.layout.sub_text_text_view and bind either wraps both views or throws when element is
 * absent.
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

public final class SubTextTextViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView element;

  private SubTextTextViewBinding(@NonNull FrameLayout rootView,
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
  public static SubTextTextViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is left unattached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubTextTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is decided only by the flag below. A true flag with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.sub_text_text_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubTextTextViewBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup, a break can only report R.id.element.
    missingId: {
      id = R.id.element;
      AppCompatTextView element = rootView.findViewById(id);
      if (element == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new SubTextTextViewBinding((FrameLayout) rootView, element);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
