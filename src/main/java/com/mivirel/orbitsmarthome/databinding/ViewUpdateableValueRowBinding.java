/*
 * Wraps a row layout holding a label and a value text view so callers reach both as typed fields
 * instead of repeated lookups. inflate adds the layout's content straight into the given parent
 * and then binds that parent, so the parent itself becomes the binding's root. bind alone works on
 * any view that already contains both children.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

import java.util.Objects;

public final class ViewUpdateableValueRowBinding implements ViewBinding {

  private final View rootView;

  public final TextView rowLabel;

  public final TextView rowValue;

  private ViewUpdateableValueRowBinding(View rootView, TextView rowLabel, TextView rowValue) {
    this.rootView = rootView;
    this.rowLabel = rowLabel;
    this.rowValue = rowValue;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static ViewUpdateableValueRowBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // The parent is required because the layout is attached to it and then searched. A null parent
    // fails here with a named message rather than later inside the inflater.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_updateable_value_row, parent);
    return bind(parent);
  }

  /**
   * The children are looked up in order and the first missing one ends the search. id always holds
   * the ID last tried, so if row_label is found but row_value is absent, the exception names
   * row_value.
   */
  public static ViewUpdateableValueRowBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.row_label;
      TextView rowLabel = rootView.findViewById(id);
      if (rowLabel == null) {
        break missingId;
      }

      id = R.id.row_value;
      TextView rowValue = rootView.findViewById(id);
      if (rowValue == null) {
        break missingId;
      }

      return new ViewUpdateableValueRowBinding(rootView, rowLabel, rowValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
