/*
 * Binds a selectable row made of a check image, a ConstraintLayout and two text views. Its single
 * inflate method inflates the layout straight into a required parent and then binds that parent,
 * so the root held here is the caller's container. bind finds the four children by id in order and
 * throws a NullPointerException naming the first one it cannot find.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

/**
 * 
 * The view binding object.
 */
public final class ViewSelectableRowBinding implements ViewBinding {
  /**
   * Held as a plain View because it is whatever container was passed to inflate or bind; no cast
   * is applied to it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView check;

  @NonNull
  public final ConstraintLayout rowConstraint;

  @NonNull
  public final TextView subText;

  @NonNull
  public final TextView text;

  private ViewSelectableRowBinding(@NonNull View rootView, @NonNull ImageView check,
      @NonNull ConstraintLayout rowConstraint, @NonNull TextView subText, @NonNull TextView text) {
    this.rootView = rootView;
    this.check = check;
    this.rowConstraint = rowConstraint;
    this.subText = subText;
    this.text = text;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * 
   * The binding for the given layout.
   */
  @NonNull
  public static ViewSelectableRowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because the layout's contents are placed directly into it; a null
    // parent fails here by name.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // With a non-null parent, this two-argument inflate attaches the inflated views to it, so bind
    // then searches the parent's subtree for the row's ids.
    inflater.inflate(R.layout.view_selectable_row, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewSelectableRowBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // A null lookup leaves the block with id unchanged; if sub_text is missing, check and
    // row_constraint have been found and id holds R.id.sub_text.
    missingId: {
      id = R.id.check;
      ImageView check = rootView.findViewById(id);
      if (check == null) {
        break missingId;
      }

      id = R.id.row_constraint;
      ConstraintLayout rowConstraint = rootView.findViewById(id);
      if (rowConstraint == null) {
        break missingId;
      }

      id = R.id.sub_text;
      TextView subText = rootView.findViewById(id);
      if (subText == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      return new ViewSelectableRowBinding(rootView, check, rowConstraint, subText, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
