/*
 * View binding for the advanced soil settings panel, which has a basic intake rate slider with its
 * title row, a reset button and label, two border views and a warning text. inflate inflates the
 * layout and passes its root to bind. bind looks up the seven views in a fixed order and builds
 * the binding only when all of them are present. The first missing view ends the lookups and leads
 * to an exception naming its resource id.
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

public final class LayoutSoilAdvancedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button basicIntakeRateReset;

  @NonNull
  public final Slider basicIntakeRateSlider;

  @NonNull
  public final UpdateableValueRowView basicIntakeRateSliderTitle;

  @NonNull
  public final View border0;

  @NonNull
  public final View border2;

  @NonNull
  public final TextView resetLabel;

  @NonNull
  public final TextView warning;

  /**
   * Private, so every instance comes from bind with all seven views already checked for null.
   */
  private LayoutSoilAdvancedBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button basicIntakeRateReset, @NonNull Slider basicIntakeRateSlider,
      @NonNull UpdateableValueRowView basicIntakeRateSliderTitle, @NonNull View border0,
      @NonNull View border2, @NonNull TextView resetLabel, @NonNull TextView warning) {
    this.rootView = rootView;
    this.basicIntakeRateReset = basicIntakeRateReset;
    this.basicIntakeRateSlider = basicIntakeRateSlider;
    this.basicIntakeRateSliderTitle = basicIntakeRateSliderTitle;
    this.border0 = border0;
    this.border2 = border2;
    this.resetLabel = resetLabel;
    this.warning = warning;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSoilAdvancedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with the parent only for layout params and attaches afterwards, so bind always gets
   * the layout's own root; attachToParent true needs a non-null parent.
   */
  @NonNull
  public static LayoutSoilAdvancedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_soil_advanced, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSoilAdvancedBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; each step assigns it before searching, so after a
    // break it names the view that was not found.
    @SuppressWarnings("ConstantConditions")
    int id;
    // Any break jumps past the return to the throw. For example, a layout without the warning view
    // fails on the seventh lookup with id set to R.id.warning.
    missingId: {
      id = R.id.basic_intake_rate_reset;
      Button basicIntakeRateReset = rootView.findViewById(id);
      if (basicIntakeRateReset == null) {
        break missingId;
      }

      id = R.id.basic_intake_rate_slider;
      Slider basicIntakeRateSlider = rootView.findViewById(id);
      if (basicIntakeRateSlider == null) {
        break missingId;
      }

      id = R.id.basic_intake_rate_slider_title;
      UpdateableValueRowView basicIntakeRateSliderTitle = rootView.findViewById(id);
      if (basicIntakeRateSliderTitle == null) {
        break missingId;
      }

      id = R.id.border0;
      View border0 = rootView.findViewById(id);
      if (border0 == null) {
        break missingId;
      }

      id = R.id.border2;
      View border2 = rootView.findViewById(id);
      if (border2 == null) {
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

      // Reached only when all seven views were found; the root must be a ConstraintLayout for the
      // cast to succeed.
      return new LayoutSoilAdvancedBinding((ConstraintLayout) rootView, basicIntakeRateReset,
          basicIntakeRateSlider, basicIntakeRateSliderTitle, border0, border2, resetLabel, warning);
    }
    // The exception carries the resource name of the id, which identifies which of the seven views
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
