/*
 * View binding for the smart runtime adjustment control, which has decrease and increase
 * CellViews, a runtime number, a minutes label and a CellLayout that holds the buttons. inflate
 * inflates the layout and hands its root to bind. bind looks up the five views in a fixed order
 * and builds the binding only if every one is found. Otherwise it stops at the first one missing
 * and throws an exception that names that view's resource id.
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
import com.mivirel.orbitsmarthome.shared.CellLayout;
import com.mivirel.orbitsmarthome.shared.views.CellView;

public final class LayoutSmartRuntimeAdjustmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CellView estimatedRuntimeDecreaseCellView;

  @NonNull
  public final CellView estimatedRuntimeIncreaseCellView;

  @NonNull
  public final TextView estimatedRuntimeNumber;

  @NonNull
  public final CellLayout increaseDecreaseButtonsLayout;

  @NonNull
  public final TextView minAbbrev;

  /**
   * Private, so instances come only from bind, after all five views have been found.
   */
  private LayoutSmartRuntimeAdjustmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull CellView estimatedRuntimeDecreaseCellView,
      @NonNull CellView estimatedRuntimeIncreaseCellView,
      @NonNull TextView estimatedRuntimeNumber,
      @NonNull CellLayout increaseDecreaseButtonsLayout, @NonNull TextView minAbbrev) {
    this.rootView = rootView;
    this.estimatedRuntimeDecreaseCellView = estimatedRuntimeDecreaseCellView;
    this.estimatedRuntimeIncreaseCellView = estimatedRuntimeIncreaseCellView;
    this.estimatedRuntimeNumber = estimatedRuntimeNumber;
    this.increaseDecreaseButtonsLayout = increaseDecreaseButtonsLayout;
    this.minAbbrev = minAbbrev;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSmartRuntimeAdjustmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false to the inflater and attaches manually, so bind receives the layout root and not
   * the parent; attachToParent true with a null parent fails on addView.
   */
  @NonNull
  public static LayoutSmartRuntimeAdjustmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_smart_runtime_adjustment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSmartRuntimeAdjustmentBinding bind(@NonNull View rootView) {
    // id is set again before each lookup, so when the block is left early it still holds the id
    // that failed.
    @SuppressWarnings("ConstantConditions")
    int id;
    // Leaving this block with break skips the return and reaches the throw below. For example, if
    // the runtime number view is absent, id is R.id.estimated_runtime_number and the message names
    // that resource.
    missingId: {
      id = R.id.estimated_runtime_decrease_cell_view;
      CellView estimatedRuntimeDecreaseCellView = rootView.findViewById(id);
      if (estimatedRuntimeDecreaseCellView == null) {
        break missingId;
      }

      id = R.id.estimated_runtime_increase_cell_view;
      CellView estimatedRuntimeIncreaseCellView = rootView.findViewById(id);
      if (estimatedRuntimeIncreaseCellView == null) {
        break missingId;
      }

      id = R.id.estimated_runtime_number;
      TextView estimatedRuntimeNumber = rootView.findViewById(id);
      if (estimatedRuntimeNumber == null) {
        break missingId;
      }

      id = R.id.increase_decrease_buttons_layout;
      CellLayout increaseDecreaseButtonsLayout = rootView.findViewById(id);
      if (increaseDecreaseButtonsLayout == null) {
        break missingId;
      }

      id = R.id.min_abbrev;
      TextView minAbbrev = rootView.findViewById(id);
      if (minAbbrev == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast requires the root to be a
      // ConstraintLayout.
      return new LayoutSmartRuntimeAdjustmentBinding((ConstraintLayout) rootView,
          estimatedRuntimeDecreaseCellView, estimatedRuntimeIncreaseCellView,
          estimatedRuntimeNumber, increaseDecreaseButtonsLayout, minAbbrev);
    }
    // Turns the numeric id into its resource name, so the error names the view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
