/*
 * Holds direct references to the views of the advanced sun layout, so callers can reach the direct
 * sunlight slider, its title row, the reset button and label, the slider labels and the warning
 * text without searching the tree each time. Both inflate overloads inflate
 * R.layout.layout_advanced_sun and then hand the result to bind, and bind also works on a view
 * that already holds the layout. bind looks up each required child by id in a fixed order and
 * stops at the first one it cannot find. It then throws a NullPointerException that names that
 * id's resource.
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
import com.mivirel.orbitsmarthome.zones.detail.smart.slider.FunSliderLabel;

// LayoutAdvancedSunBinding exposes the direct-sunlight controls.
public final class LayoutAdvancedSunBinding implements ViewBinding {
  /**
   * Returned by getRoot, and always the same object as dropdownRowItemsLayout, because bind passes
   * the one root view for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View border0;

  @NonNull
  public final Slider directSunlightSlider;

  @NonNull
  public final UpdateableValueRowView directSunlightSliderTitle;

  @NonNull
  public final ConstraintLayout dropdownRowItemsLayout;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final TextView resetLabel;

  @NonNull
  public final FunSliderLabel sliderLabels;

  @NonNull
  public final TextView warning;

  private LayoutAdvancedSunBinding(@NonNull ConstraintLayout rootView, @NonNull View border0,
      @NonNull Slider directSunlightSlider, @NonNull UpdateableValueRowView directSunlightSliderTitle,
      @NonNull ConstraintLayout dropdownRowItemsLayout, @NonNull Button resetButton,
      @NonNull TextView resetLabel, @NonNull FunSliderLabel sliderLabels, @NonNull TextView warning) {
    this.rootView = rootView;
    this.border0 = border0;
    this.directSunlightSlider = directSunlightSlider;
    this.directSunlightSliderTitle = directSunlightSliderTitle;
    this.dropdownRowItemsLayout = dropdownRowItemsLayout;
    this.resetButton = resetButton;
    this.resetLabel = resetLabel;
    this.sliderLabels = sliderLabels;
    this.warning = warning;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAdvancedSunBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so attachToParent must be false here: attaching would call addView on
    // null.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAdvancedSunBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent still supplies layout
    // params while the attach itself happens through the explicit addView. bind therefore always
    // receives the layout's own root and never the parent. If attachToParent is true, parent must
    // not be null.
    View root = inflater.inflate(R.layout.layout_advanced_sun, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAdvancedSunBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the id that was not
    // found. Only a full pass reaches the return.
    missingId: {
      id = R.id.border0;
      View border0 = rootView.findViewById(id);
      if (border0 == null) {
        break missingId;
      }

      id = R.id.direct_sunlight_slider;
      Slider directSunlightSlider = rootView.findViewById(id);
      if (directSunlightSlider == null) {
        break missingId;
      }

      id = R.id.direct_sunlight_slider_title;
      UpdateableValueRowView directSunlightSliderTitle = rootView.findViewById(id);
      if (directSunlightSliderTitle == null) {
        break missingId;
      }

      // No lookup happens for this view: the root is cast and reused. A root that is not a
      // ConstraintLayout fails with a ClassCastException here, not with the missing-view error.
      ConstraintLayout dropdownRowItemsLayout = (ConstraintLayout) rootView;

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

      id = R.id.slider_labels;
      FunSliderLabel sliderLabels = rootView.findViewById(id);
      if (sliderLabels == null) {
        break missingId;
      }

      id = R.id.warning;
      TextView warning = rootView.findViewById(id);
      if (warning == null) {
        break missingId;
      }

      return new LayoutAdvancedSunBinding((ConstraintLayout) rootView, border0, directSunlightSlider,
          directSunlightSliderTitle, dropdownRowItemsLayout, resetButton, resetLabel, sliderLabels,
          warning);
    }
    // Turns the id that was not found into its full resource name. For example, a missing reset
    // button reports the name of R.id.reset_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
