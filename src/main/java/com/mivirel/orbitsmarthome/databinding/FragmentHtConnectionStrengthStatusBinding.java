/*
 * Binds the views of the fragment_ht_connection_strength_status layout to typed final fields, with
 * a ConstraintLayout root. inflate inflates the layout and hands the root to bind, which checks
 * each required id in a fixed order and throws at the first one missing. Two included layouts, a
 * toolbar and a row, are each wrapped in their own nested binding after their root view is found.
 * Unlike the other lookups, constraintLayout is the root itself and not a child found by id.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentHtConnectionStrengthStatusBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView, because bind assigns the cast root to both.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Button htConnectionStrengthNextButton;

  @NonNull
  public final BackToolbarBinding htConnectionStrengthStatusToolbar;

  @NonNull
  public final TextView htImproveConnectionNote;

  @NonNull
  public final TextView htImproveConnectionTitle;

  /**
   * A nested binding over the included row layout, so that the row's inner views are reachable
   * from this object.
   */
  @NonNull
  public final ViewDeviceSignalStrengthItemBinding timerRow;

  /**
   * Private, so only bind creates instances, once every view and both nested bindings exist.
   */
  private FragmentHtConnectionStrengthStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull Guideline guideline1,
      @NonNull Guideline guideline2, @NonNull Button htConnectionStrengthNextButton,
      @NonNull BackToolbarBinding htConnectionStrengthStatusToolbar,
      @NonNull TextView htImproveConnectionNote, @NonNull TextView htImproveConnectionTitle,
      @NonNull ViewDeviceSignalStrengthItemBinding timerRow) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.htConnectionStrengthNextButton = htConnectionStrengthNextButton;
    this.htConnectionStrengthStatusToolbar = htConnectionStrengthStatusToolbar;
    this.htImproveConnectionNote = htImproveConnectionNote;
    this.htImproveConnectionTitle = htImproveConnectionTitle;
    this.timerRow = timerRow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHtConnectionStrengthStatusBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching. The caller must add getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHtConnectionStrengthStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater, so root is the layout's own root view. A non-null parent still
    // supplies its layout params.
    View root = inflater.inflate(R.layout.fragment_ht_connection_strength_status, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHtConnectionStrengthStatusBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup stores its id before the null check. A break therefore carries the id of the
    // first missing view.
    missingId: {
      // The root is cast instead of looked up, so no id is checked here. A root that is not a
      // ConstraintLayout throws ClassCastException before any missing-view check runs.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.guideline1;
      Guideline guideline1 = rootView.findViewById(id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = rootView.findViewById(id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.ht_connection_strength_next_button;
      Button htConnectionStrengthNextButton = rootView.findViewById(id);
      if (htConnectionStrengthNextButton == null) {
        break missingId;
      }

      id = R.id.ht_connection_strength_status_toolbar;
      // Found as a plain View because the id names the root of an included layout. The nested bind
      // that follows then checks that layout's inner views.
      View htConnectionStrengthStatusToolbar = rootView.findViewById(id);
      if (htConnectionStrengthStatusToolbar == null) {
        break missingId;
      }
      BackToolbarBinding binding_htConnectionStrengthStatusToolbar = BackToolbarBinding.bind(htConnectionStrengthStatusToolbar);

      id = R.id.ht_improve_connection_note;
      TextView htImproveConnectionNote = rootView.findViewById(id);
      if (htImproveConnectionNote == null) {
        break missingId;
      }

      id = R.id.ht_improve_connection_title;
      TextView htImproveConnectionTitle = rootView.findViewById(id);
      if (htImproveConnectionTitle == null) {
        break missingId;
      }

      id = R.id.timer_row;
      // This is the row's included root, found as a plain View. The row's own bind then checks its
      // inner views.
      View timerRow = rootView.findViewById(id);
      if (timerRow == null) {
        break missingId;
      }
      ViewDeviceSignalStrengthItemBinding binding_timerRow = ViewDeviceSignalStrengthItemBinding.bind(timerRow);

      // The root is cast a second time for the private rootView field. It is the same object that
      // was already assigned to constraintLayout.
      return new FragmentHtConnectionStrengthStatusBinding((ConstraintLayout) rootView,
          constraintLayout, guideline1, guideline2, htConnectionStrengthNextButton,
          binding_htConnectionStrengthStatusToolbar, htImproveConnectionNote,
          htImproveConnectionTitle, binding_timerRow);
    }
    // Turns id into its full resource name for the message. For example, if
    // ht_improve_connection_note is absent, id still holds that id at the break, and the message
    // names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
