/*
 * Binds the layout_advanced_plant layout: a root zone depth slider with its title row view, a
 * reset button and label, a warning text and one border. Both inflate overloads end in bind, which
 * checks each child by id and throws NullPointerException naming the first one absent. The root
 * view doubles as dropdownRowItemsLayout, so that field is never looked up.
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

public final class LayoutAdvancedPlantBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View border0;

  @NonNull
  public final ConstraintLayout dropdownRowItemsLayout;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final TextView resetLabel;

  @NonNull
  public final Slider rootZoneDepthSlider;

  @NonNull
  public final UpdateableValueRowView rootZoneDepthTitle;

  @NonNull
  public final TextView warning;

  private LayoutAdvancedPlantBinding(@NonNull ConstraintLayout rootView, @NonNull View border0,
      @NonNull ConstraintLayout dropdownRowItemsLayout, @NonNull Button resetButton,
      @NonNull TextView resetLabel, @NonNull Slider rootZoneDepthSlider,
      @NonNull UpdateableValueRowView rootZoneDepthTitle, @NonNull TextView warning) {
    this.rootView = rootView;
    this.border0 = border0;
    this.dropdownRowItemsLayout = dropdownRowItemsLayout;
    this.resetButton = resetButton;
    this.resetLabel = resetLabel;
    this.rootZoneDepthSlider = rootZoneDepthSlider;
    this.rootZoneDepthTitle = rootZoneDepthTitle;
    this.warning = warning;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAdvancedPlantBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root has no layout params taken from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAdvancedPlantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_advanced_plant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAdvancedPlantBinding bind(@NonNull View rootView) {
    // Lookups run in the order written: border0, reset_button, reset_label,
    // root_zone_depth_slider, root_zone_depth_title, warning; id is set before each so the first
    // absent one is the one reported.
    int id;
    missingId: {
      id = R.id.border0;
      View border0 = rootView.findViewById(id);
      if (border0 == null) {
        break missingId;
      }

      // The root itself, assigned without a lookup, so it never reaches the missing-view path; the
      // cast throws ClassCastException for any other root type.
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

      id = R.id.root_zone_depth_slider;
      Slider rootZoneDepthSlider = rootView.findViewById(id);
      if (rootZoneDepthSlider == null) {
        break missingId;
      }

      id = R.id.root_zone_depth_title;
      UpdateableValueRowView rootZoneDepthTitle = rootView.findViewById(id);
      if (rootZoneDepthTitle == null) {
        break missingId;
      }

      id = R.id.warning;
      TextView warning = rootView.findViewById(id);
      if (warning == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as dropdownRowItemsLayout, so both fields point
      // to the same view.
      return new LayoutAdvancedPlantBinding((ConstraintLayout) rootView, border0,
          dropdownRowItemsLayout, resetButton, resetLabel, rootZoneDepthSlider, rootZoneDepthTitle,
          warning);
    }
    // Example: with root_zone_depth_slider absent, id still holds its value here and the message
    // ends in id/root_zone_depth_slider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
