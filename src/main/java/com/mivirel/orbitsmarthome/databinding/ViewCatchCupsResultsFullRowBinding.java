/*
 * Gives typed access to the six child views of the view_catch_cups_results_full_row layout, whose
 * root is a RelativeLayout. Both inflate methods inflate the layout and pass its root to bind,
 * which looks up each child by id in a fixed order. It builds the instance only when every child
 * is present; otherwise it throws, naming the first id that was not found. The references are
 * final, so they stay tied to the views found at bind time.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ViewCatchCupsResultsFullRowBinding implements ViewBinding {
  /**
   * Must be a RelativeLayout: bind casts the view it receives to this type, so any other root type
   * fails with ClassCastException after all the lookups succeed.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView cupResultsFullRowEdit;

  @NonNull
  public final TextView cupResultsFullRowTitle;

  @NonNull
  public final TextView cupResultsFullRowUnit;

  @NonNull
  public final TextView cupResultsFullRowValue;

  /**
   * Found by id anywhere under the root, like every other field, so moving it within the layout
   * tree needs no change here as long as the id stays.
   */
  @NonNull
  public final LinearLayout cupResultsFullRowValueHolder;

  @NonNull
  public final ImageView cupResultsFullRowWarning;

  /**
   * Private, so only bind creates instances, after checking that each argument is non-null.
   */
  private ViewCatchCupsResultsFullRowBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView cupResultsFullRowEdit, @NonNull TextView cupResultsFullRowTitle,
      @NonNull TextView cupResultsFullRowUnit, @NonNull TextView cupResultsFullRowValue,
      @NonNull LinearLayout cupResultsFullRowValueHolder,
      @NonNull ImageView cupResultsFullRowWarning) {
    this.rootView = rootView;
    this.cupResultsFullRowEdit = cupResultsFullRowEdit;
    this.cupResultsFullRowTitle = cupResultsFullRowTitle;
    this.cupResultsFullRowUnit = cupResultsFullRowUnit;
    this.cupResultsFullRowValue = cupResultsFullRowValue;
    this.cupResultsFullRowValueHolder = cupResultsFullRowValueHolder;
    this.cupResultsFullRowWarning = cupResultsFullRowWarning;
  }

  /**
   * Narrows the interface's View return type to RelativeLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCatchCupsResultsFullRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the row detached with no parent, so the caller has to add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCatchCupsResultsFullRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build layout params from it
    // while still returning the row's own root, which bind needs; true would return the parent
    // instead.
    View root = inflater.inflate(R.layout.view_catch_cups_results_full_row, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails fast with NullPointerException on the first missing child; other views in the layout are
   * not looked up.
   */
  @NonNull
  public static ViewCatchCupsResultsFullRowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Each break leaves id at the failing lookup, and leaving the block through a break is the
    // only way to reach the throw.
    missingId: {
      id = R.id.cup_results_full_row_edit;
      ImageView cupResultsFullRowEdit = rootView.findViewById(id);
      if (cupResultsFullRowEdit == null) {
        break missingId;
      }

      id = R.id.cup_results_full_row_title;
      TextView cupResultsFullRowTitle = rootView.findViewById(id);
      if (cupResultsFullRowTitle == null) {
        break missingId;
      }

      id = R.id.cup_results_full_row_unit;
      TextView cupResultsFullRowUnit = rootView.findViewById(id);
      if (cupResultsFullRowUnit == null) {
        break missingId;
      }

      id = R.id.cup_results_full_row_value;
      TextView cupResultsFullRowValue = rootView.findViewById(id);
      if (cupResultsFullRowValue == null) {
        break missingId;
      }

      id = R.id.cup_results_full_row_value_holder;
      LinearLayout cupResultsFullRowValueHolder = rootView.findViewById(id);
      if (cupResultsFullRowValueHolder == null) {
        break missingId;
      }

      id = R.id.cup_results_full_row_warning;
      ImageView cupResultsFullRowWarning = rootView.findViewById(id);
      if (cupResultsFullRowWarning == null) {
        break missingId;
      }

      return new ViewCatchCupsResultsFullRowBinding((RelativeLayout) rootView,
          cupResultsFullRowEdit, cupResultsFullRowTitle, cupResultsFullRowUnit,
          cupResultsFullRowValue, cupResultsFullRowValueHolder, cupResultsFullRowWarning);
    }
    // Example: a row layout that lacks cup_results_full_row_warning passes five lookups, breaks on
    // the sixth, and the message carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
