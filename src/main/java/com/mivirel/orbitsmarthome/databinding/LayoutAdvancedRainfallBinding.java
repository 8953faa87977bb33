/*
 * Binds the layout_advanced_rainfall layout: an amount rainfall slider with a title row view, one
 * border, a reset button and label and a warning text. Callers use inflate or bind; inflate always
 * hands its result to bind, which checks six children by id and throws on the first absent one.
 * dropdownRowItemsLayout is taken from the root rather than looked up.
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

public final class LayoutAdvancedRainfallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Slider amountRainfallSlider;

  @NonNull
  public final UpdateableValueRowView amountRainfallTitle;

  @NonNull
  public final View border0;

  /**
   * Holds the same object as rootView, set in bind from the root view.
   */
  @NonNull
  public final ConstraintLayout dropdownRowItemsLayout;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final TextView resetLabel;

  @NonNull
  public final TextView warning;

  private LayoutAdvancedRainfallBinding(@NonNull ConstraintLayout rootView,
      @NonNull Slider amountRainfallSlider,
      @NonNull UpdateableValueRowView amountRainfallTitle, @NonNull View border0,
      @NonNull ConstraintLayout dropdownRowItemsLayout, @NonNull Button resetButton,
      @NonNull TextView resetLabel, @NonNull TextView warning) {
    this.rootView = rootView;
    this.amountRainfallSlider = amountRainfallSlider;
    this.amountRainfallTitle = amountRainfallTitle;
    this.border0 = border0;
    this.dropdownRowItemsLayout = dropdownRowItemsLayout;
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
  public static LayoutAdvancedRainfallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAdvancedRainfallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes the root's layout params only; attaching happens below, and that path
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.layout_advanced_rainfall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAdvancedRainfallBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress; breaking out of the labeled block leaves it on the first
    // missing view, whose name the exception then reports.
    int id;
    missingId: {
      id = R.id.amount_rainfall_slider;
      Slider amountRainfallSlider = rootView.findViewById(id);
      if (amountRainfallSlider == null) {
        break missingId;
      }

      id = R.id.amount_rainfall_title;
      UpdateableValueRowView amountRainfallTitle = rootView.findViewById(id);
      if (amountRainfallTitle == null) {
        break missingId;
      }

      id = R.id.border0;
      View border0 = rootView.findViewById(id);
      if (border0 == null) {
        break missingId;
      }

      // No id check here, since the root is always present; a root that is not a ConstraintLayout
      // throws ClassCastException.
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

      id = R.id.warning;
      TextView warning = rootView.findViewById(id);
      if (warning == null) {
        break missingId;
      }

      // All six looked-up children are non-null at this point.
      return new LayoutAdvancedRainfallBinding((ConstraintLayout) rootView, amountRainfallSlider,
          amountRainfallTitle, border0, dropdownRowItemsLayout, resetButton, resetLabel, warning);
    }
    // Example: if border0 is missing after both rainfall views were found, id holds R.id.border0
    // and the message ends in id/border0.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
