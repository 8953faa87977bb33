/*
 * Binds the saved-program cell layout, whose root is a SwipeLayout, to typed fields for a chevron
 * ImageView, a RelativeLayout container, title, delete and duplicate TextViews, and a LinearLayout
 * zone list. inflate builds the tree and hands it to bind. bind resolves six views by ID beneath
 * the root and reuses the root itself as timerProgramSwipeLayout. A missing ID stops binding with
 * a NullPointerException naming that ID, so a layout edit that drops or renames one of these views
 * shows up the first time a cell is bound.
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

import com.daimajia.swipe.SwipeLayout;
import com.mivirel.orbitsmarthome.R;

public final class ViewTimerDevicesSavedProgramCellBinding implements ViewBinding {
  /**
   * bind casts the root to SwipeLayout, so binding a tree whose top view is another type throws
   * ClassCastException.
   */
  @NonNull
  private final SwipeLayout rootView;

  @NonNull
  public final ImageView swipeLeftChevron;

  @NonNull
  public final RelativeLayout timerProgramSavedContainer;

  @NonNull
  public final TextView timerProgramSavedDelete;

  @NonNull
  public final TextView timerProgramSavedDuplicate;

  @NonNull
  public final TextView timerProgramSavedTitle;

  @NonNull
  public final LinearLayout timerProgramSavedZoneList;

  /**
   * The same object as rootView, exposed publicly under this name; since it comes from the root
   * rather than from a lookup, it can never trigger the missing-ID error.
   */
  @NonNull
  public final SwipeLayout timerProgramSwipeLayout;

  private ViewTimerDevicesSavedProgramCellBinding(@NonNull SwipeLayout rootView,
      @NonNull ImageView swipeLeftChevron, @NonNull RelativeLayout timerProgramSavedContainer,
      @NonNull TextView timerProgramSavedDelete, @NonNull TextView timerProgramSavedDuplicate,
      @NonNull TextView timerProgramSavedTitle, @NonNull LinearLayout timerProgramSavedZoneList,
      @NonNull SwipeLayout timerProgramSwipeLayout) {
    this.rootView = rootView;
    this.swipeLeftChevron = swipeLeftChevron;
    this.timerProgramSavedContainer = timerProgramSavedContainer;
    this.timerProgramSavedDelete = timerProgramSavedDelete;
    this.timerProgramSavedDuplicate = timerProgramSavedDuplicate;
    this.timerProgramSavedTitle = timerProgramSavedTitle;
    this.timerProgramSavedZoneList = timerProgramSavedZoneList;
    this.timerProgramSwipeLayout = timerProgramSwipeLayout;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTimerDevicesSavedProgramCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the cell is returned detached; a list adapter or
    // caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTimerDevicesSavedProgramCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so parent only lends layout parameters to the new root. The
    // optional addView afterwards attaches it, and with a null parent and attachToParent true that
    // call throws NullPointerException.
    View root = inflater.inflate(R.layout.view_timer_devices_saved_program_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTimerDevicesSavedProgramCellBinding bind(@NonNull View rootView) {
    // Any null lookup leaves the labeled block with id still holding the failing ID. Views are
    // checked in the order below, so only the first absent one is reported.
    int id;
    missingId: {
      id = R.id.swipe_left_chevron;
      ImageView swipeLeftChevron = rootView.findViewById(id);
      if (swipeLeftChevron == null) {
        break missingId;
      }

      id = R.id.timer_program_saved_container;
      RelativeLayout timerProgramSavedContainer = rootView.findViewById(id);
      if (timerProgramSavedContainer == null) {
        break missingId;
      }

      id = R.id.timer_program_saved_delete;
      TextView timerProgramSavedDelete = rootView.findViewById(id);
      if (timerProgramSavedDelete == null) {
        break missingId;
      }

      id = R.id.timer_program_saved_duplicate;
      TextView timerProgramSavedDuplicate = rootView.findViewById(id);
      if (timerProgramSavedDuplicate == null) {
        break missingId;
      }

      id = R.id.timer_program_saved_title;
      TextView timerProgramSavedTitle = rootView.findViewById(id);
      if (timerProgramSavedTitle == null) {
        break missingId;
      }

      id = R.id.timer_program_saved_zone_list;
      LinearLayout timerProgramSavedZoneList = rootView.findViewById(id);
      if (timerProgramSavedZoneList == null) {
        break missingId;
      }

      // No lookup or null check is needed because the root is this view; the cast is the only way
      // this step can fail, with ClassCastException rather than the missing-ID error.
      SwipeLayout timerProgramSwipeLayout = (SwipeLayout) rootView;

      return new ViewTimerDevicesSavedProgramCellBinding((SwipeLayout) rootView, swipeLeftChevron,
          timerProgramSavedContainer, timerProgramSavedDelete, timerProgramSavedDuplicate,
          timerProgramSavedTitle, timerProgramSavedZoneList, timerProgramSwipeLayout);
    }
    // getResourceName converts the failing numeric ID into a readable resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
