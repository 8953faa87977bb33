/*
 * Gives typed access to the one AppCompatTextView with ID element inside the view_holder_text_bold
 * layout, whose root is a FrameLayout. Either inflate overload builds the layout and passes its
 * root to bind. bind finds the child and returns a binding holding root and child, or throws a
 * NullPointerException with the ID's resource name.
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

public final class ViewHolderTextBoldBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found by the ID element, and the lookup searches only this root and its descendants.
   */
  @NonNull
  public final AppCompatTextView element;

  private ViewHolderTextBoldBinding(@NonNull FrameLayout rootView,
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
  public static ViewHolderTextBoldBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null and false returns the root detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderTextBoldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_holder_text_bold, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderTextBoldBinding bind(@NonNull View rootView) {
    // Looks up the required view; if it is missing, it is reported below.
    int id;
    missingId: {
      id = R.id.element;
      AppCompatTextView element = rootView.findViewById(id);
      if (element == null) {
        break missingId;
      }

      // The FrameLayout cast holds only if the layout's top view is a FrameLayout; otherwise
      // ClassCastException is thrown here.
      return new ViewHolderTextBoldBinding((FrameLayout) rootView, element);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
