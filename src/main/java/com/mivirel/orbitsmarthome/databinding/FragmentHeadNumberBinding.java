/*
 * Binds the views of the head number layout to typed fields, namely the count text, the increase
 * and decrease cell views, their containing cell layout, the start and stop watering buttons and
 * the included toolbar. The inflate overloads create the layout and pass its root to bind. bind
 * resolves each child by ID in a fixed order and stops at the first one absent, reporting it by
 * resource name in a NullPointerException. The instance is created only when all of the views are
 * present, so none of its fields is ever null.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.CellLayout;
import com.mivirel.orbitsmarthome.shared.views.CellView;

public final class FragmentHeadNumberBinding implements ViewBinding {
  /**
   * Top view of the layout, returned by getRoot for attaching to a fragment or activity.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView headNumberCount;

  @NonNull
  public final CellView headNumberDecreaseCellView;

  @NonNull
  public final TextView headNumberHeaderQuestion;

  @NonNull
  public final CellView headNumberIncreaseCellView;

  @NonNull
  public final CellLayout headNumberIncreaseDecreaseButtons;

  /**
   * A binding for the included toolbar, built by BackToolbarBinding.bind, not the toolbar view
   * itself.
   */
  @NonNull
  public final BackToolbarBinding headNumberToolbar;

  @NonNull
  public final Button startWatering;

  @NonNull
  public final Button stopWatering;

  /**
   * Only bind calls this, after every lookup has succeeded.
   */
  private FragmentHeadNumberBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull TextView headNumberCount,
      @NonNull CellView headNumberDecreaseCellView, @NonNull TextView headNumberHeaderQuestion,
      @NonNull CellView headNumberIncreaseCellView,
      @NonNull CellLayout headNumberIncreaseDecreaseButtons,
      @NonNull BackToolbarBinding headNumberToolbar, @NonNull Button startWatering,
      @NonNull Button stopWatering) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.headNumberCount = headNumberCount;
    this.headNumberDecreaseCellView = headNumberDecreaseCellView;
    this.headNumberHeaderQuestion = headNumberHeaderQuestion;
    this.headNumberIncreaseCellView = headNumberIncreaseCellView;
    this.headNumberIncreaseDecreaseButtons = headNumberIncreaseDecreaseButtons;
    this.headNumberToolbar = headNumberToolbar;
    this.startWatering = startWatering;
    this.stopWatering = stopWatering;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHeadNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHeadNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the root take layout params from parent without
    // being added to it yet.
    View root = inflater.inflate(R.layout.fragment_head_number, parent, false);
    // A true flag with a null parent throws on addView, so this combination needs a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHeadNumberBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // A break from any check skips the return and falls through to the error below, with id naming
    // the view that was missing; when two views are missing, only the earlier one in this order is
    // reported.
    missingId: {
      id = R.id.constraint_layout;
      ConstraintLayout constraintLayout = rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.head_number_count;
      TextView headNumberCount = rootView.findViewById(id);
      if (headNumberCount == null) {
        break missingId;
      }

      id = R.id.head_number_decrease_cell_view;
      CellView headNumberDecreaseCellView = rootView.findViewById(id);
      if (headNumberDecreaseCellView == null) {
        break missingId;
      }

      id = R.id.head_number_header_question;
      TextView headNumberHeaderQuestion = rootView.findViewById(id);
      if (headNumberHeaderQuestion == null) {
        break missingId;
      }

      id = R.id.head_number_increase_cell_view;
      CellView headNumberIncreaseCellView = rootView.findViewById(id);
      if (headNumberIncreaseCellView == null) {
        break missingId;
      }

      id = R.id.head_number_increase_decrease_buttons;
      CellLayout headNumberIncreaseDecreaseButtons = rootView.findViewById(id);
      if (headNumberIncreaseDecreaseButtons == null) {
        break missingId;
      }

      id = R.id.head_number_toolbar;
      View headNumberToolbar = rootView.findViewById(id);
      if (headNumberToolbar == null) {
        break missingId;
      }
      // The include root is found first and checked for null, and only then is its own binding
      // created from it.
      BackToolbarBinding binding_headNumberToolbar = BackToolbarBinding.bind(headNumberToolbar);

      id = R.id.start_watering;
      Button startWatering = rootView.findViewById(id);
      if (startWatering == null) {
        break missingId;
      }

      id = R.id.stop_watering;
      Button stopWatering = rootView.findViewById(id);
      if (stopWatering == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout's top element must be one or this cast
      // throws.
      return new FragmentHeadNumberBinding((LinearLayout) rootView, constraintLayout,
          headNumberCount, headNumberDecreaseCellView, headNumberHeaderQuestion,
          headNumberIncreaseCellView, headNumberIncreaseDecreaseButtons, binding_headNumberToolbar,
          startWatering, stopWatering);
    }
    // getResourceName turns the numeric ID back into a readable name, for example
    // package:id/stop_watering when the stop button is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
