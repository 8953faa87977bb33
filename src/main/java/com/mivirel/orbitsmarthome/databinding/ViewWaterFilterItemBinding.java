/*
 * Binds the water filter item layout, whose root must be a ConstraintLayout, to typed fields for
 * its border view, checkbox, CellView icon and two text views. Callers either inflate the layout
 * through an inflate method, which then runs bind on the new root, or call bind on an existing
 * view. Both paths end in one pass of findViewById lookups that either finds all five children or
 * throws. The fields are final and set once in the private constructor, so a binding stays tied to
 * the view tree it was built from.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.CellView;

public final class ViewWaterFilterItemBinding implements ViewBinding {

  private final ConstraintLayout rootView;

  public final View bottomBorder;

  public final CheckBox filterItemCheck;

  public final CellView filterItemIcon;

  public final TextView filterItemName;

  public final TextView filterItemSubText;

  private ViewWaterFilterItemBinding(ConstraintLayout rootView, View bottomBorder,
      CheckBox filterItemCheck, CellView filterItemIcon, TextView filterItemName,
      TextView filterItemSubText) {
    this.rootView = rootView;
    this.bottomBorder = bottomBorder;
    this.filterItemCheck = filterItemCheck;
    this.filterItemIcon = filterItemIcon;
    this.filterItemName = filterItemName;
    this.filterItemSubText = filterItemSubText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ViewWaterFilterItemBinding inflate(LayoutInflater inflater) {
    // With no parent, the root is created without parent-derived layout params and is not attached
    // to anything.
    return inflate(inflater, null, false);
  }

  public static ViewWaterFilterItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // A real parent here only supplies layout params, and the addView below does the attaching.
    // Because of this, bind receives the inflated root rather than the parent. attachToParent true
    // requires a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.view_water_filter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup runs in order, and the first null one breaks out of the labelled block, skipping
   * the rest. id still holds that view's ID, so the exception names it. If a view under one of
   * these IDs has the wrong class, the typed assignment throws ClassCastException instead.
   */
  public static ViewWaterFilterItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_border;
      View bottomBorder = rootView.findViewById(id);
      if (bottomBorder == null) {
        break missingId;
      }

      id = R.id.filter_item_check;
      CheckBox filterItemCheck = rootView.findViewById(id);
      if (filterItemCheck == null) {
        break missingId;
      }

      id = R.id.filter_item_icon;
      CellView filterItemIcon = rootView.findViewById(id);
      if (filterItemIcon == null) {
        break missingId;
      }

      id = R.id.filter_item_name;
      TextView filterItemName = rootView.findViewById(id);
      if (filterItemName == null) {
        break missingId;
      }

      id = R.id.filter_item_sub_text;
      TextView filterItemSubText = rootView.findViewById(id);
      if (filterItemSubText == null) {
        break missingId;
      }

      // This is reached only when all five lookups succeeded. The cast throws ClassCastException
      // if the root is not a ConstraintLayout.
      return new ViewWaterFilterItemBinding((ConstraintLayout) rootView, bottomBorder,
          filterItemCheck, filterItemIcon, filterItemName, filterItemSubText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
