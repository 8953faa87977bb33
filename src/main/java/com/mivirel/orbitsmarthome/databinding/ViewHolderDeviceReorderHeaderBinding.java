/*
 * Binds the device reorder header, a LinearLayout with one description text view, into a holder
 * that exposes that view as reorderDescription. inflate inflates the layout and calls bind. bind
 * requires the reorder_description child and throws if it is missing. Otherwise it pairs the child
 * with the root cast to LinearLayout.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ViewHolderDeviceReorderHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView reorderDescription;

  private ViewHolderDeviceReorderHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView reorderDescription) {
    this.rootView = rootView;
    this.reorderDescription = reorderDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderDeviceReorderHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderDeviceReorderHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is passed as false so that the call returns the header root instead of
    // parent, while the root still picks up layout params from parent. Adding the root to parent
    // is a separate step that runs only when attachToParent is true.
    View root = inflater.inflate(R.layout.view_holder_device_reorder_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderDeviceReorderHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first one missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.reorder_description;
      TextView reorderDescription = rootView.findViewById(id);
      if (reorderDescription == null) {
        break missingId;
      }

      // The cast assumes the root in the layout is a LinearLayout, matching getRoot's return type;
      // another root type throws ClassCastException here.
      return new ViewHolderDeviceReorderHeaderBinding((LinearLayout) rootView, reorderDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
