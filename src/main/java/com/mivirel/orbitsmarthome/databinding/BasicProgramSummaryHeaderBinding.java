/*
 * Wraps an inflated basic_program_summary_header layout and holds typed references to its six
 * child views, so callers reach them as fields instead of calling findViewById. Either inflate
 * overload loads the layout and hands the root to bind. bind looks each child up in a fixed order
 * and builds the instance only when all six are found. The root must be a LinearLayout, and every
 * field is set once in the private constructor, so a returned binding always holds non-null views
 * from one tree.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.CellView;

/**
 * A view binding for the basic_program_summary_header layout.
 */
public final class BasicProgramSummaryHeaderBinding implements ViewBinding {
  /**
   * The root view.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Id: bs_add_start_time_text_view
   * Type: TextView
   */
  @NonNull
  public final TextView bsAddStartTimeTextView;

  /**
   * Id: bs_blue_button
   * Type: CellView
   */
  @NonNull
  public final CellView bsBlueButton;

  /**
   * Id: bs_edit_button
   * Type: ImageView
   */
  @NonNull
  public final ImageView bsEditButton;

  /**
   * Id: bs_start_time_layout
   * Type: RelativeLayout
   */
  @NonNull
  public final RelativeLayout bsStartTimeLayout;

  /**
   * Id: bs_start_time_text_view
   * Type: TextView
   */
  @NonNull
  public final TextView bsStartTimeTextView;

  /**
   * Id: bs_zone_name
   * Type: EditText
   */
  @NonNull
  public final EditText bsZoneName;

  private BasicProgramSummaryHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bsAddStartTimeTextView, @NonNull CellView bsBlueButton,
      @NonNull ImageView bsEditButton, @NonNull RelativeLayout bsStartTimeLayout,
      @NonNull TextView bsStartTimeTextView, @NonNull EditText bsZoneName) {
    this.rootView = rootView;
    this.bsAddStartTimeTextView = bsAddStartTimeTextView;
    this.bsBlueButton = bsBlueButton;
    this.bsEditButton = bsEditButton;
    this.bsStartTimeLayout = bsStartTimeLayout;
    this.bsStartTimeTextView = bsStartTimeTextView;
    this.bsZoneName = bsZoneName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BasicProgramSummaryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BasicProgramSummaryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false even when attaching is requested, so that
    // inflate returns the layout's own root rather than the parent; the parent still supplies
    // layout parameters, and the root is added by hand afterwards.
    View root = inflater.inflate(R.layout.basic_program_summary_header, parent, false);
    if (attachToParent) {
      // Passing true with a null parent reaches this call and throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BasicProgramSummaryHeaderBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so that after a break the failure path knows which
    // view was absent.
    int id;
    missingId: {
      id = R.id.bs_add_start_time_text_view;
      // The cast assumes this id holds a TextView; a view of another type gives a
      // ClassCastException rather than the missing-view error.
      TextView bsAddStartTimeTextView = (TextView) rootView.findViewById(id);
      if (bsAddStartTimeTextView == null) {
        break missingId;
      }

      id = R.id.bs_blue_button;
      CellView bsBlueButton = (CellView) rootView.findViewById(id);
      if (bsBlueButton == null) {
        break missingId;
      }

      id = R.id.bs_edit_button;
      ImageView bsEditButton = (ImageView) rootView.findViewById(id);
      if (bsEditButton == null) {
        break missingId;
      }

      id = R.id.bs_start_time_layout;
      RelativeLayout bsStartTimeLayout = (RelativeLayout) rootView.findViewById(id);
      if (bsStartTimeLayout == null) {
        break missingId;
      }

      id = R.id.bs_start_time_text_view;
      TextView bsStartTimeTextView = (TextView) rootView.findViewById(id);
      if (bsStartTimeTextView == null) {
        break missingId;
      }

      id = R.id.bs_zone_name;
      EditText bsZoneName = (EditText) rootView.findViewById(id);
      if (bsZoneName == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the root is cast to LinearLayout, so binding
      // any other root type fails here.
      return new BasicProgramSummaryHeaderBinding((LinearLayout) rootView, bsAddStartTimeTextView,
          bsBlueButton, bsEditButton, bsStartTimeLayout, bsStartTimeTextView, bsZoneName);
    }
    // Turns the numeric id into its resource name in package:id/name form, so the message names
    // the view that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
