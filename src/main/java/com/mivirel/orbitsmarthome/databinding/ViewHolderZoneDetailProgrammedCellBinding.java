/*
 * Binds the programmed-cell row of the zone detail list to typed references. inflate creates the
 * row, and bind collects its children. The root itself doubles as programmedCell, while the delete
 * cell, program duration, program name and warning icon are found by ID and must all exist. Only a
 * complete binding is returned; the first missing child ends bind with a NullPointerException
 * naming its ID.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.CellView;

public final class ViewHolderZoneDetailProgrammedCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same RelativeLayout object as rootView, since bind assigns the root to both.
   */
  @NonNull
  public final RelativeLayout programmedCell;

  @NonNull
  public final CellView viewZoneDetailDelete;

  @NonNull
  public final TextView viewZoneDetailProgramDuration;

  @NonNull
  public final TextView viewZoneDetailProgramName;

  @NonNull
  public final ImageView viewZoneDetailProgramWarning;

  private ViewHolderZoneDetailProgrammedCellBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout programmedCell, @NonNull CellView viewZoneDetailDelete,
      @NonNull TextView viewZoneDetailProgramDuration,
      @NonNull TextView viewZoneDetailProgramName,
      @NonNull ImageView viewZoneDetailProgramWarning) {
    this.rootView = rootView;
    this.programmedCell = programmedCell;
    this.viewZoneDetailDelete = viewZoneDetailDelete;
    this.viewZoneDetailProgramDuration = viewZoneDetailProgramDuration;
    this.viewZoneDetailProgramName = viewZoneDetailProgramName;
    this.viewZoneDetailProgramWarning = viewZoneDetailProgramWarning;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderZoneDetailProgrammedCellBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the row is not attached and its root layout params are not generated.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderZoneDetailProgrammedCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so root is the row's own RelativeLayout, which bind casts; parent, if
    // given, only supplies layout params.
    View root = inflater.inflate(R.layout.view_holder_zone_detail_programmed_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderZoneDetailProgrammedCellBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root needs no lookup or null check because it is the cell itself. A root that is not a
      // RelativeLayout fails here with ClassCastException before any child is searched.
      RelativeLayout programmedCell = (RelativeLayout) rootView;
      // From here id tracks the current lookup. If the duration text is absent, id equals
      // R.id.view_zone_detail_program_duration when the block breaks, and the name and warning
      // lookups are skipped.
      id = R.id.view_zone_detail_delete;
      CellView viewZoneDetailDelete = rootView.findViewById(id);
      if (viewZoneDetailDelete == null) {
        break missingId;
      }

      id = R.id.view_zone_detail_program_duration;
      TextView viewZoneDetailProgramDuration = rootView.findViewById(id);
      if (viewZoneDetailProgramDuration == null) {
        break missingId;
      }

      id = R.id.view_zone_detail_program_name;
      TextView viewZoneDetailProgramName = rootView.findViewById(id);
      if (viewZoneDetailProgramName == null) {
        break missingId;
      }

      id = R.id.view_zone_detail_program_warning;
      ImageView viewZoneDetailProgramWarning = rootView.findViewById(id);
      if (viewZoneDetailProgramWarning == null) {
        break missingId;
      }

      return new ViewHolderZoneDetailProgrammedCellBinding((RelativeLayout) rootView, programmedCell,
          viewZoneDetailDelete, viewZoneDetailProgramDuration, viewZoneDetailProgramName,
          viewZoneDetailProgramWarning);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
