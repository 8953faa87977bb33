/*
 * Binds the cup row layout to a holder with four typed children under a RelativeLayout root: a
 * CupView, two CellView controls and a volume TextView. inflate creates the tree from the layout
 * resource and delegates to bind. bind resolves each child by id in a fixed order and builds the
 * holder only when all four are found. Callers then read the public fields instead of searching
 * the tree again.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.CellView;
import com.mivirel.orbitsmarthome.zones.detail.smart.cup.CupView;

public final class ViewHolderCupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CupView cupOverviewHolderCupView;

  @NonNull
  public final CellView cupOverviewHolderDeleteCellView;

  @NonNull
  public final CellView cupOverviewHolderNewCellView;

  @NonNull
  public final TextView cupViewHolderVolume;

  private ViewHolderCupBinding(@NonNull RelativeLayout rootView,
      @NonNull CupView cupOverviewHolderCupView,
      @NonNull CellView cupOverviewHolderDeleteCellView,
      @NonNull CellView cupOverviewHolderNewCellView, @NonNull TextView cupViewHolderVolume) {
    this.rootView = rootView;
    this.cupOverviewHolderCupView = cupOverviewHolderCupView;
    this.cupOverviewHolderDeleteCellView = cupOverviewHolderDeleteCellView;
    this.cupOverviewHolderNewCellView = cupOverviewHolderNewCellView;
    this.cupViewHolderVolume = cupViewHolderVolume;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderCupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderCupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // LayoutInflater returns parent instead of the new root when asked to attach, so the flag
    // stays false here to get the row root back. Attaching happens in the next step, and only when
    // requested.
    View root = inflater.inflate(R.layout.view_holder_cup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderCupBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first one missing is reported by its resource name.
    int id;
    // Each step overwrites id before its lookup, so when a step finds nothing and breaks, id names
    // that view. For example, a layout missing only the volume text passes three checks, and the
    // exception reports the id name cup_view_holder_volume.
    missingId: {
      id = R.id.cup_overview_holder_cup_view;
      CupView cupOverviewHolderCupView = rootView.findViewById(id);
      if (cupOverviewHolderCupView == null) {
        break missingId;
      }

      id = R.id.cup_overview_holder_delete_cell_view;
      CellView cupOverviewHolderDeleteCellView = rootView.findViewById(id);
      if (cupOverviewHolderDeleteCellView == null) {
        break missingId;
      }

      id = R.id.cup_overview_holder_new_cell_view;
      CellView cupOverviewHolderNewCellView = rootView.findViewById(id);
      if (cupOverviewHolderNewCellView == null) {
        break missingId;
      }

      id = R.id.cup_view_holder_volume;
      TextView cupViewHolderVolume = rootView.findViewById(id);
      if (cupViewHolderVolume == null) {
        break missingId;
      }

      // The RelativeLayout cast depends on the layout's root type; the constructor stores each
      // found view as given.
      return new ViewHolderCupBinding((RelativeLayout) rootView, cupOverviewHolderCupView,
          cupOverviewHolderDeleteCellView, cupOverviewHolderNewCellView, cupViewHolderVolume);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
