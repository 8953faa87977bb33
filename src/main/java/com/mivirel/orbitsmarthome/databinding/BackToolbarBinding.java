/*
 * Binds a layout that is a bare Toolbar with no child fields, so the binding exposes only its
 * root. Both ActivityZoneDetailBinding.bind and inflate call bind, which checks for null and casts
 * the view to Toolbar.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class BackToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  private BackToolbarBinding(@NonNull Toolbar rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static BackToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BackToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the Toolbar itself and not the parent.
    View root = inflater.inflate(R.layout.back_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BackToolbarBinding bind(@NonNull View rootView) {
    // Throws NullPointerException with the message "rootView" for a null argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A view that is not a Toolbar fails here with ClassCastException.
    return new BackToolbarBinding((Toolbar) rootView);
  }
}
