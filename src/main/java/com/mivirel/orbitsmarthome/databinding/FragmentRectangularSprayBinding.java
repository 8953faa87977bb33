/*
 * Holds typed references for the rectangular spray layout under a LinearLayout root. It has two
 * sliders, one for height and one for width, each paired with a slider label view, plus a spray
 * head visualizer view and an included back toolbar. bind checks six ids in a fixed order, builds
 * the nested toolbar binding when it reaches it, and throws a NullPointerException naming the
 * first absent id. The inflate methods produce a view tree and then defer to bind. Only references
 * are held here; connecting slider values to the visualizer is up to the code that uses these
 * fields.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.slider.Slider;
import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.RectangularSprayHeadVisualizer;
import com.mivirel.orbitsmarthome.zones.detail.smart.slider.FunSliderLabel;

public final class FragmentRectangularSprayBinding implements ViewBinding {
  /**
   * bind casts to this type, so it fails if the layout's root element is not a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FunSliderLabel rectangularHeightSliderLabels;

  @NonNull
  public final Slider rectangularSliderHeight;

  @NonNull
  public final Slider rectangularSliderWidth;

  @NonNull
  public final RectangularSprayHeadVisualizer rectangularSprayVisualizerView;

  /**
   * The toolbar, exposed through its own binding object rather than as a view.
   */
  @NonNull
  public final BackToolbarBinding rectangularToolbar;

  @NonNull
  public final FunSliderLabel rectangularWidthSliderLabels;

  private FragmentRectangularSprayBinding(@NonNull LinearLayout rootView,
      @NonNull FunSliderLabel rectangularHeightSliderLabels,
      @NonNull Slider rectangularSliderHeight, @NonNull Slider rectangularSliderWidth,
      @NonNull RectangularSprayHeadVisualizer rectangularSprayVisualizerView,
      @NonNull BackToolbarBinding rectangularToolbar,
      @NonNull FunSliderLabel rectangularWidthSliderLabels) {
    this.rootView = rootView;
    this.rectangularHeightSliderLabels = rectangularHeightSliderLabels;
    this.rectangularSliderHeight = rectangularSliderHeight;
    this.rectangularSliderWidth = rectangularSliderWidth;
    this.rectangularSprayVisualizerView = rectangularSprayVisualizerView;
    this.rectangularToolbar = rectangularToolbar;
    this.rectangularWidthSliderLabels = rectangularWidthSliderLabels;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRectangularSprayBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the result is detached and its
    // root layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRectangularSprayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_rectangular_spray, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRectangularSprayBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Each null check breaks to the code after this block with id still set. Lookup stops at the
    // first failure, so a missing rectangular_slider_width is the id named even when later views
    // are also absent.
    missingId: {
      id = R.id.rectangular_height_slider_labels;
      FunSliderLabel rectangularHeightSliderLabels = rootView.findViewById(id);
      if (rectangularHeightSliderLabels == null) {
        break missingId;
      }

      id = R.id.rectangular_slider_height;
      Slider rectangularSliderHeight = rootView.findViewById(id);
      if (rectangularSliderHeight == null) {
        break missingId;
      }

      id = R.id.rectangular_slider_width;
      Slider rectangularSliderWidth = rootView.findViewById(id);
      if (rectangularSliderWidth == null) {
        break missingId;
      }

      id = R.id.rectangular_spray_visualizer_view;
      RectangularSprayHeadVisualizer rectangularSprayVisualizerView = rootView.findViewById(id);
      if (rectangularSprayVisualizerView == null) {
        break missingId;
      }

      id = R.id.rectangular_toolbar;
      View rectangularToolbar = rootView.findViewById(id);
      if (rectangularToolbar == null) {
        break missingId;
      }
      // The included toolbar view becomes its own binding here. Its bind may throw for a view
      // missing inside it before rectangular_width_slider_labels is checked.
      BackToolbarBinding binding_rectangularToolbar = BackToolbarBinding.bind(rectangularToolbar);

      id = R.id.rectangular_width_slider_labels;
      FunSliderLabel rectangularWidthSliderLabels = rootView.findViewById(id);
      if (rectangularWidthSliderLabels == null) {
        break missingId;
      }

      return new FragmentRectangularSprayBinding((LinearLayout) rootView,
          rectangularHeightSliderLabels, rectangularSliderHeight, rectangularSliderWidth,
          rectangularSprayVisualizerView, binding_rectangularToolbar, rectangularWidthSliderLabels);
    }
    // Only reached through a break, after one of the six lookups returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
