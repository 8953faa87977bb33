/*
 * Binds the view_holder_history layout, whose LinearLayout root must contain a SelectableRow with
 * id zone_water_history. inflate creates the tree and hands it to bind, which throws when that row
 * is absent.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.SelectableRow;

public final class ViewHolderHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelectableRow zoneWaterHistory;

  private ViewHolderHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull SelectableRow zoneWaterHistory) {
    this.rootView = rootView;
    this.zoneWaterHistory = zoneWaterHistory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the inflated tree detached and without parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_holder_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderHistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.zone_water_history;
      SelectableRow zoneWaterHistory = rootView.findViewById(id);
      if (zoneWaterHistory == null) {
        break missingId;
      }

      // With a single lookup, either this return runs or id still equals R.id.zone_water_history
      // for the message below; the cast also requires the root itself to be a LinearLayout.
      return new ViewHolderHistoryBinding((LinearLayout) rootView, zoneWaterHistory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
