/*
 * Binds a layout whose root is a FrameLayout holding one ImageView, exposed as the field element,
 * and fails fast if that image is absent.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ViewHolderBtDisconnectedImageBinding implements ViewBinding {
  /**
   * Private, returned by getRoot() typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView element;

  private ViewHolderBtDisconnectedImageBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView element) {
    this.rootView = rootView;
    this.element = element;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderBtDisconnectedImageBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout attributes get no LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderBtDisconnectedImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the branch below adds the view itself and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_holder_bt_disconnected_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderBtDisconnectedImageBinding bind(@NonNull View rootView) {
    // With a single view the result is checked directly, with no labeled block.
    ImageView element = rootView.findViewById(R.id.element);
    if (element == null) {
      // The message ends in the package-qualified ":id/element" name.
      String missingId = rootView.getResources().getResourceName(R.id.element);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException if the layout's root is not a FrameLayout.
    return new ViewHolderBtDisconnectedImageBinding((FrameLayout) rootView, element);
  }
}
