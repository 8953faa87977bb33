/*
 * Wraps a layout whose root view is itself a CellView, exposing that one view both as the root and
 * as viewHolderCell.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.CellView;

public final class ViewZoneHolderBinding implements ViewBinding {
  @NonNull
  private final CellView rootView;

  @NonNull
  public final CellView viewHolderCell;

  private ViewZoneHolderBinding(@NonNull CellView rootView, @NonNull CellView viewHolderCell) {
    this.rootView = rootView;
    this.viewHolderCell = viewHolderCell;
  }

  @Override
  @NonNull
  public CellView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewZoneHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewZoneHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the returned root is the inflated view, then adds it by
    // hand; if attachToParent is true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.view_zone_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewZoneHolderBinding bind(@NonNull View rootView) {
    // Gives a named NullPointerException before the cast below is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a CellView; any other view type fails here with ClassCastException.
    CellView viewHolderCell = (CellView) rootView;

    return new ViewZoneHolderBinding((CellView) rootView, viewHolderCell);
  }
}
