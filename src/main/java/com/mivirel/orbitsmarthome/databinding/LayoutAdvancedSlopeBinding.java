/*
 * Binds the layout_advanced_slope layout: an average grade slider, its title row view, a
 * FunSliderLabel, one border, a reset button and label and a warning text, all under a
 * ConstraintLayout root. inflate always finishes in bind, so inflating and binding an existing
 * view apply the same checks. bind looks up seven children by id in the order written and throws
 * NullPointerException naming the first one absent; dropdownRowItemsLayout is the root itself.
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

public final class LayoutAdvancedSlopeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Slider averageGradeSlider;

  @NonNull
  public final UpdateableValueRowView averageGradeSliderTitle;

  @NonNull
  public final View border0;

  /**
   * Same object as rootView; bind assigns the root to both.
   */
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

  private LayoutAdvancedSlopeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Slider averageGradeSlider,
      @NonNull UpdateableValueRowView averageGradeSliderTitle, @NonNull View border0,
      @NonNull ConstraintLayout dropdownRowItemsLayout, @NonNull Button resetButton,
      @NonNull TextView resetLabel, @NonNull FunSliderLabel sliderLabels,
      @NonNull TextView warning) {
    this.rootView = rootView;
    this.averageGradeSlider = averageGradeSlider;
    this.averageGradeSliderTitle = averageGradeSliderTitle;
    this.border0 = border0;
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
  public static LayoutAdvancedSlopeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller must add the root to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAdvancedSlopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets its layout params apply without attaching; attachToParent
    // true then adds the root by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_advanced_slope, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAdvancedSlopeBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so leaving the labeled block early leaves the id of the
    // missing view for the message below.
    int id;
    missingId: {
      id = R.id.average_grade_slider;
      Slider averageGradeSlider = rootView.findViewById(id);
      if (averageGradeSlider == null) {
        break missingId;
      }

      id = R.id.average_grade_slider_title;
      UpdateableValueRowView averageGradeSliderTitle = rootView.findViewById(id);
      if (averageGradeSliderTitle == null) {
        break missingId;
      }

      id = R.id.border0;
      View border0 = rootView.findViewById(id);
      if (border0 == null) {
        break missingId;
      }

      // Assigned from the root without a lookup, so it can never be reported missing; a root of
      // another type throws ClassCastException.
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

      return new LayoutAdvancedSlopeBinding((ConstraintLayout) rootView, averageGradeSlider,
          averageGradeSliderTitle, border0, dropdownRowItemsLayout, resetButton, resetLabel,
          sliderLabels, warning);
    }
    // Example: with slider_labels absent, the five views before it pass, id holds
    // R.id.slider_labels, warning is never looked up, and the message ends in id/slider_labels.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
