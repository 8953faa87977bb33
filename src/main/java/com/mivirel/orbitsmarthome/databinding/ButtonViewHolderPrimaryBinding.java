/*
 * Binds the button_view_holder_primary layout, holding its FrameLayout root and the child with id
 * element as a plain View. inflate loads the layout and calls bind. bind looks up element once and
 * throws a NullPointerException carrying the id's resource name if it is absent, so a returned
 * binding always has both fields set.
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

public final class ButtonViewHolderPrimaryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View element;

  private ButtonViewHolderPrimaryBinding(@NonNull FrameLayout rootView, @NonNull View element) {
    this.rootView = rootView;
    this.element = element;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonViewHolderPrimaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonViewHolderPrimaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that it returns this layout's root; attaching, if
    // requested, happens on the next line and needs a non-null parent.
    View root = inflater.inflate(R.layout.button_view_holder_primary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonViewHolderPrimaryBinding bind(@NonNull View rootView) {
    // element is kept as a View, so callers must cast it themselves to reach any subtype.
    View element = rootView.findViewById(R.id.element);
    if (element == null) {
      String missingId = rootView.getResources().getResourceName(R.id.element);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ButtonViewHolderPrimaryBinding((FrameLayout) rootView, element);
  }
}
