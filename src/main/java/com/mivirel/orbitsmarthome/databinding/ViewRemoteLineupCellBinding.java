/*
 * Binds a ConstraintLayout-rooted row to a divider, two CellView children and two text views.
 * Inflating creates the tree, and bind looks up the five children by id in a fixed order. It
 * builds the binding only when all are present and otherwise throws a NullPointerException that
 * names the first missing one. The divider is held as a plain View, so any view type under that id
 * is accepted.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.CellView;

public final class ViewRemoteLineupCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View catchCupTestDivider;

  @NonNull
  public final CellView viewRemoteZoneCell;

  @NonNull
  public final CellView viewRemoteZoneDelete;

  @NonNull
  public final TextView viewRemoteZoneDuration;

  @NonNull
  public final TextView viewRemoteZoneName;

  /**
   * Private, so instances come only from bind, after every child was found.
   */
  private ViewRemoteLineupCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull View catchCupTestDivider, @NonNull CellView viewRemoteZoneCell,
      @NonNull CellView viewRemoteZoneDelete, @NonNull TextView viewRemoteZoneDuration,
      @NonNull TextView viewRemoteZoneName) {
    this.rootView = rootView;
    this.catchCupTestDivider = catchCupTestDivider;
    this.viewRemoteZoneCell = viewRemoteZoneCell;
    this.viewRemoteZoneDelete = viewRemoteZoneDelete;
    this.viewRemoteZoneDuration = viewRemoteZoneDuration;
    this.viewRemoteZoneName = viewRemoteZoneName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRemoteLineupCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRemoteLineupCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; addView below does the attaching, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_remote_lineup_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRemoteLineupCellBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // Each id is stored before its lookup and a null result leaves the block, so id names the
    // first absent view; if view_remote_zone_delete is missing, the divider and zone cell are
    // found and id stays R.id.view_remote_zone_delete.
    missingId: {
      id = R.id.catch_cup_test_divider;
      View catchCupTestDivider = rootView.findViewById(id);
      if (catchCupTestDivider == null) {
        break missingId;
      }

      id = R.id.view_remote_zone_cell;
      // findViewById is generic, so a view with this id that is not a CellView throws
      // ClassCastException at this assignment rather than breaking to the error path.
      CellView viewRemoteZoneCell = rootView.findViewById(id);
      if (viewRemoteZoneCell == null) {
        break missingId;
      }

      id = R.id.view_remote_zone_delete;
      CellView viewRemoteZoneDelete = rootView.findViewById(id);
      if (viewRemoteZoneDelete == null) {
        break missingId;
      }

      id = R.id.view_remote_zone_duration;
      TextView viewRemoteZoneDuration = rootView.findViewById(id);
      if (viewRemoteZoneDuration == null) {
        break missingId;
      }

      id = R.id.view_remote_zone_name;
      TextView viewRemoteZoneName = rootView.findViewById(id);
      if (viewRemoteZoneName == null) {
        break missingId;
      }

      return new ViewRemoteLineupCellBinding((ConstraintLayout) rootView, catchCupTestDivider,
          viewRemoteZoneCell, viewRemoteZoneDelete, viewRemoteZoneDuration, viewRemoteZoneName);
    }
    // Only reached by a break; the resource name of the stored id goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
