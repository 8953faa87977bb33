/*
 * Binds the start-time block of the program screen, a RelativeLayout holding two CellViews, a
 * nested RelativeLayout container, a LinearLayout divider and a title TextView. inflate builds the
 * tree from the layout and passes it to bind. bind resolves the five children one after another.
 * It returns a holder only when all five are found, otherwise it throws naming the first one
 * missing. getRoot returns the outer RelativeLayout, which callers add to a container, while
 * programStartTimeContainer is a separate child looked up by id.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.CellView;

public final class ViewHolderProgramStartTimeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CellView programHolderHeightCell;

  @NonNull
  public final CellView programStartTimeAddCell;

  @NonNull
  public final RelativeLayout programStartTimeContainer;

  @NonNull
  public final LinearLayout programStartTimeDivider;

  @NonNull
  public final TextView programStartTimeTitle;

  private ViewHolderProgramStartTimeBinding(@NonNull RelativeLayout rootView,
      @NonNull CellView programHolderHeightCell, @NonNull CellView programStartTimeAddCell,
      @NonNull RelativeLayout programStartTimeContainer,
      @NonNull LinearLayout programStartTimeDivider, @NonNull TextView programStartTimeTitle) {
    this.rootView = rootView;
    this.programHolderHeightCell = programHolderHeightCell;
    this.programStartTimeAddCell = programStartTimeAddCell;
    this.programStartTimeContainer = programStartTimeContainer;
    this.programStartTimeDivider = programStartTimeDivider;
    this.programStartTimeTitle = programStartTimeTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the inflated root gets no layout params from a container.
   */
  @NonNull
  public static ViewHolderProgramStartTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderProgramStartTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so layout params match it. The view is not attached here, so the branch
    // below adds it and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_holder_program_start_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderProgramStartTimeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Lookups go height cell, add cell, container, divider, title. For example, with only the
    // divider and the title absent, the first three succeed and the message names
    // program_start_time_divider.
    missingId: {
      id = R.id.program_holder_height_cell;
      CellView programHolderHeightCell = rootView.findViewById(id);
      if (programHolderHeightCell == null) {
        break missingId;
      }

      id = R.id.program_start_time_add_cell;
      CellView programStartTimeAddCell = rootView.findViewById(id);
      if (programStartTimeAddCell == null) {
        break missingId;
      }

      id = R.id.program_start_time_container;
      // Typed lookup: a view with this id that is not a RelativeLayout throws a ClassCastException
      // on assignment, before the null check.
      RelativeLayout programStartTimeContainer = rootView.findViewById(id);
      if (programStartTimeContainer == null) {
        break missingId;
      }

      id = R.id.program_start_time_divider;
      LinearLayout programStartTimeDivider = rootView.findViewById(id);
      if (programStartTimeDivider == null) {
        break missingId;
      }

      id = R.id.program_start_time_title;
      TextView programStartTimeTitle = rootView.findViewById(id);
      if (programStartTimeTitle == null) {
        break missingId;
      }

      // The outer cast needs a RelativeLayout root; otherwise a ClassCastException is thrown after
      // all five lookups have passed.
      return new ViewHolderProgramStartTimeBinding((RelativeLayout) rootView,
          programHolderHeightCell, programStartTimeAddCell, programStartTimeContainer,
          programStartTimeDivider, programStartTimeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
