/*
 * Binds the view_holder_wifi_disconnected_image layout, whose FrameLayout root holds one ImageView
 * with ID element. The inflate overloads create the layout, attach it to a parent when asked, and
 * pass the root to bind. bind finds the image and wraps both views in a new instance, or throws a
 * NullPointerException carrying the ID's resource name when the image is absent.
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

public final class ViewHolderWifiDisconnectedImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The lookup for element searches only this root's subtree.
   */
  @NonNull
  public final ImageView element;

  private ViewHolderWifiDisconnectedImageBinding(@NonNull FrameLayout rootView,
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
  public static ViewHolderWifiDisconnectedImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderWifiDisconnectedImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; attaching happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_wifi_disconnected_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderWifiDisconnectedImageBinding bind(@NonNull View rootView) {
    // Looks up the required view; if it is missing, it is reported below.
    int id;
    missingId: {
      id = R.id.element;
      ImageView element = rootView.findViewById(id);
      if (element == null) {
        break missingId;
      }

      // Requires the top view to be a FrameLayout; any other type throws ClassCastException here.
      return new ViewHolderWifiDisconnectedImageBinding((FrameLayout) rootView, element);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
