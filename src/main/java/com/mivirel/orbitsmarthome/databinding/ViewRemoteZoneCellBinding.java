/*
 * Binds a RelativeLayout-rooted layout that holds a single CellView child, found by id in bind.
 * The inflate overloads create the tree and delegate to bind, which throws a NullPointerException
 * naming the id if the child is absent.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.CellView;

public final class ViewRemoteZoneCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CellView viewHolderCell;

  private ViewRemoteZoneCellBinding(@NonNull RelativeLayout rootView,
      @NonNull CellView viewHolderCell) {
    this.rootView = rootView;
    this.viewHolderCell = viewHolderCell;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRemoteZoneCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRemoteZoneCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only contributes layout params; when attachToParent is
    // true, addView attaches the root and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_remote_zone_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRemoteZoneCellBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // With a single lookup, any failure leaves id at R.id.view_holder_cell, so the message can
    // only name that view.
    missingId: {
      id = R.id.view_holder_cell;
      CellView viewHolderCell = rootView.findViewById(id);
      if (viewHolderCell == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new ViewRemoteZoneCellBinding((RelativeLayout) rootView, viewHolderCell);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
