/*
 * Binds the fragment_angled_spray layout to typed fields under a LinearLayout root: a header, two
 * Material sliders each paired with a FunSliderLabel, an AngledSprayHeadVisualizer and an included
 * back toolbar. The inflate overloads only inflate the layout and hand its root to bind, where
 * every view is located. bind checks seven IDs in alphabetical order of ID name and aborts on the
 * first one not found, naming that ID in the exception. The toolbar is the one entry not stored as
 * a view: its root is wrapped in its own BackToolbarBinding.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.slider.Slider;
import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.AngledSprayHeadVisualizer;
import com.mivirel.orbitsmarthome.zones.detail.smart.slider.FunSliderLabel;

public final class FragmentAngledSprayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FunSliderLabel angleSliderLabels;

  @NonNull
  public final TextView angledSprayHeaderTextView;

  @NonNull
  public final Slider angledSpraySliderAngle;

  @NonNull
  public final Slider angledSpraySliderRadius;

  /**
   * Binding of the included toolbar layout; its child views are reached through this object.
   */
  @NonNull
  public final BackToolbarBinding angledSprayToolbar;

  @NonNull
  public final AngledSprayHeadVisualizer angledSprayVisualizer;

  @NonNull
  public final FunSliderLabel radiusSliderLabels;

  private FragmentAngledSprayBinding(@NonNull LinearLayout rootView,
      @NonNull FunSliderLabel angleSliderLabels, @NonNull TextView angledSprayHeaderTextView,
      @NonNull Slider angledSpraySliderAngle, @NonNull Slider angledSpraySliderRadius,
      @NonNull BackToolbarBinding angledSprayToolbar,
      @NonNull AngledSprayHeadVisualizer angledSprayVisualizer,
      @NonNull FunSliderLabel radiusSliderLabels) {
    this.rootView = rootView;
    this.angleSliderLabels = angleSliderLabels;
    this.angledSprayHeaderTextView = angledSprayHeaderTextView;
    this.angledSpraySliderAngle = angledSpraySliderAngle;
    this.angledSpraySliderRadius = angledSpraySliderRadius;
    this.angledSprayToolbar = angledSprayToolbar;
    this.angledSprayVisualizer = angledSprayVisualizer;
    this.radiusSliderLabels = radiusSliderLabels;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAngledSprayBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does no attaching, so the inflated root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAngledSprayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_angled_spray, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAngledSprayBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.angle_slider_labels;
      FunSliderLabel angleSliderLabels = rootView.findViewById(id);
      if (angleSliderLabels == null) {
        break missingId;
      }

      id = R.id.angled_spray_header_text_view;
      TextView angledSprayHeaderTextView = rootView.findViewById(id);
      if (angledSprayHeaderTextView == null) {
        break missingId;
      }

      id = R.id.angled_spray_slider_angle;
      Slider angledSpraySliderAngle = rootView.findViewById(id);
      if (angledSpraySliderAngle == null) {
        break missingId;
      }

      id = R.id.angled_spray_slider_radius;
      Slider angledSpraySliderRadius = rootView.findViewById(id);
      if (angledSpraySliderRadius == null) {
        break missingId;
      }

      id = R.id.angled_spray_toolbar;
      // Typed as a plain View because only the included layout's root is needed here, to hand to
      // BackToolbarBinding.bind next.
      View angledSprayToolbar = rootView.findViewById(id);
      if (angledSprayToolbar == null) {
        break missingId;
      }
      // The null check above runs first, so the nested bind is always handed a non-null view.
      BackToolbarBinding binding_angledSprayToolbar = BackToolbarBinding.bind(angledSprayToolbar);

      id = R.id.angled_spray_visualizer;
      AngledSprayHeadVisualizer angledSprayVisualizer = rootView.findViewById(id);
      if (angledSprayVisualizer == null) {
        break missingId;
      }

      id = R.id.radius_slider_labels;
      FunSliderLabel radiusSliderLabels = rootView.findViewById(id);
      if (radiusSliderLabels == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; the cast requires the layout's root to
      // be a LinearLayout.
      return new FragmentAngledSprayBinding((LinearLayout) rootView, angleSliderLabels,
          angledSprayHeaderTextView, angledSpraySliderAngle, angledSpraySliderRadius,
          binding_angledSprayToolbar, angledSprayVisualizer, radiusSliderLabels);
    }
    // Example: if both angle_slider_labels and radius_slider_labels are absent, id still holds the
    // angle ID because that one is checked first, so only that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
