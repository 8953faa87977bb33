/*
 * Binds a row layout that holds one bold, centered text view to a typed holder, so callers reach
 * that view through the element field instead of searching for it again. Either inflate overload
 * builds the layout and passes its root to bind. bind checks that the child exists and wraps it
 * together with the root. bind can also be called alone on a view that was inflated elsewhere.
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

public final class ViewHolderCenteredTextBoldBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView element;

  private ViewHolderCenteredTextBoldBinding(@NonNull FrameLayout rootView,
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
  public static ViewHolderCenteredTextBoldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderCenteredTextBoldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with the attach flag false gives the root layout params from parent, and the
    // call still returns the root rather than parent. Attaching is done by hand below, and a true
    // flag needs a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_centered_text_bold, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderCenteredTextBoldBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first one missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.element;
      AppCompatTextView element = rootView.findViewById(id);
      if (element == null) {
        break missingId;
      }

      // The cast relies on the layout's root being a FrameLayout; any other root type throws
      // ClassCastException here.
      return new ViewHolderCenteredTextBoldBinding((FrameLayout) rootView, element);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
