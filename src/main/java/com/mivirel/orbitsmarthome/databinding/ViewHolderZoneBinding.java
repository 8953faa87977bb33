/*
 * Binds the view_holder_zone layout: two CellViews, a duration text, a name text and the root
 * LinearLayout itself. inflate creates the layout and passes the root to bind. bind looks up four
 * children by ID and reuses the root for the fifth field, then builds the instance or throws a
 * NullPointerException naming the first missing ID.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.CellView;

public final class ViewHolderZoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CellView zoneActionCell;

  @NonNull
  public final CellView zoneCell;

  @NonNull
  public final TextView zoneDuration;

  @NonNull
  public final TextView zoneName;

  /**
   * The same object as rootView, so changes made through either field show through both.
   */
  @NonNull
  public final LinearLayout zoneViewHolder;

  /**
   * bind passes one object as both rootView and zoneViewHolder.
   */
  private ViewHolderZoneBinding(@NonNull LinearLayout rootView,
      @NonNull CellView zoneActionCell, @NonNull CellView zoneCell,
      @NonNull TextView zoneDuration, @NonNull TextView zoneName,
      @NonNull LinearLayout zoneViewHolder) {
    this.rootView = rootView;
    this.zoneActionCell = zoneActionCell;
    this.zoneCell = zoneCell;
    this.zoneDuration = zoneDuration;
    this.zoneName = zoneName;
    this.zoneViewHolder = zoneViewHolder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderZoneBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attach: the caller receives a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_holder_zone, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, so parent must be non-null here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderZoneBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported below.
    int id;
    missingId: {
      // The action cell is checked first, so if it and the zone cell are both missing, the message
      // names zone_action_cell.
      id = R.id.zone_action_cell;
      CellView zoneActionCell = rootView.findViewById(id);
      if (zoneActionCell == null) {
        break missingId;
      }

      id = R.id.zone_cell;
      CellView zoneCell = rootView.findViewById(id);
      if (zoneCell == null) {
        break missingId;
      }

      id = R.id.zone_duration;
      TextView zoneDuration = rootView.findViewById(id);
      if (zoneDuration == null) {
        break missingId;
      }

      id = R.id.zone_name;
      TextView zoneName = rootView.findViewById(id);
      if (zoneName == null) {
        break missingId;
      }

      // No lookup is needed for this field because the root itself fills it, so no ID is checked
      // and no break can occur here; the cast throws ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout zoneViewHolder = (LinearLayout) rootView;

      return new ViewHolderZoneBinding((LinearLayout) rootView, zoneActionCell, zoneCell,
          zoneDuration, zoneName, zoneViewHolder);
    }
    // Only the four looked-up IDs can be reported here, since the root field has no lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
