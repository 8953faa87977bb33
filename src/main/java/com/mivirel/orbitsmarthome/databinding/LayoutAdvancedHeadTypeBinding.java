/*
 * Binds the layout_advanced_head_type layout, which pairs an application rate slider with a row
 * view for its title, a catch cup test button, a reset button and label, a warning text and two
 * borders. inflate always ends in bind, which checks each child by id in the order written and
 * throws on the first one absent. dropdownRowItemsLayout is not looked up: it is the root view
 * itself, so it and getRoot return the same object.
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
import androidx.viewbinding.ViewBinding;

import com.google.android.material.slider.Slider;
import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.UpdateableValueRowView;

public final class LayoutAdvancedHeadTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Slider applicationRateSlider;

  @NonNull
  public final UpdateableValueRowView applicationRateTitle;

  @NonNull
  public final View border0;

  @NonNull
  public final View border1;

  @NonNull
  public final Button catchCupTestButton;

  /**
   * Same object as rootView, not a separate child; changes made through one show through the
   * other.
   */
  @NonNull
  public final ConstraintLayout dropdownRowItemsLayout;

  @NonNull
  public final TextView orCatchCupTest;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final TextView resetLabel;

  @NonNull
  public final TextView warning;

  private LayoutAdvancedHeadTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Slider applicationRateSlider,
      @NonNull UpdateableValueRowView applicationRateTitle, @NonNull View border0,
      @NonNull View border1, @NonNull Button catchCupTestButton,
      @NonNull ConstraintLayout dropdownRowItemsLayout, @NonNull TextView orCatchCupTest,
      @NonNull Button resetButton, @NonNull TextView resetLabel, @NonNull TextView warning) {
    this.rootView = rootView;
    this.applicationRateSlider = applicationRateSlider;
    this.applicationRateTitle = applicationRateTitle;
    this.border0 = border0;
    this.border1 = border1;
    this.catchCupTestButton = catchCupTestButton;
    this.dropdownRowItemsLayout = dropdownRowItemsLayout;
    this.orCatchCupTest = orCatchCupTest;
    this.resetButton = resetButton;
    this.resetLabel = resetLabel;
    this.warning = warning;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAdvancedHeadTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAdvancedHeadTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachToParent true needs a non-null parent for the
    // addView below.
    View root = inflater.inflate(R.layout.layout_advanced_head_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAdvancedHeadTypeBinding bind(@NonNull View rootView) {
    // id records the lookup in progress so the exception after the block can name the view that
    // was missing.
    int id;
    missingId: {
      id = R.id.application_rate_slider;
      Slider applicationRateSlider = rootView.findViewById(id);
      if (applicationRateSlider == null) {
        break missingId;
      }

      id = R.id.application_rate_title;
      UpdateableValueRowView applicationRateTitle = rootView.findViewById(id);
      if (applicationRateTitle == null) {
        break missingId;
      }

      id = R.id.border0;
      View border0 = rootView.findViewById(id);
      if (border0 == null) {
        break missingId;
      }

      id = R.id.border1;
      View border1 = rootView.findViewById(id);
      if (border1 == null) {
        break missingId;
      }

      id = R.id.catch_cup_test_button;
      Button catchCupTestButton = rootView.findViewById(id);
      if (catchCupTestButton == null) {
        break missingId;
      }

      // Takes the root as this field with no id check, so it can never trigger the missing-view
      // path; the cast throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout dropdownRowItemsLayout = (ConstraintLayout) rootView;

      id = R.id.or_catch_cup_test;
      TextView orCatchCupTest = rootView.findViewById(id);
      if (orCatchCupTest == null) {
        break missingId;
      }

      id = R.id.reset_button;
      Button resetButton = rootView.findViewById(id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.reset_label;
      TextView resetLabel = rootView.findViewById(id);
      if (resetLabel == null) {
        break missingId;
      }

      id = R.id.warning;
      TextView warning = rootView.findViewById(id);
      if (warning == null) {
        break missingId;
      }

      // Reached only after all nine looked-up children are non-null.
      return new LayoutAdvancedHeadTypeBinding((ConstraintLayout) rootView, applicationRateSlider,
          applicationRateTitle, border0, border1, catchCupTestButton, dropdownRowItemsLayout,
          orCatchCupTest, resetButton, resetLabel, warning);
    }
    // Example: if catch_cup_test_button is absent, the block is left with id set to it, and the
    // message is the fixed prefix followed by a resource name ending in id/catch_cup_test_button;
    // later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
