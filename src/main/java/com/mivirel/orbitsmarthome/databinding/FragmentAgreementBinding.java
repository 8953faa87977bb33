/*
 * Binds the fragment_agreement layout: a LinearLayoutCompat root with an appcompat toolbar, a
 * WebView and a Material Slider. inflate builds the tree and hands the root to bind. bind resolves
 * the three children by ID in order and throws a NullPointerException naming the first missing
 * one. A returned binding has every field set.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.slider.Slider;
import com.mivirel.orbitsmarthome.R;

public final class FragmentAgreementBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final Toolbar agreementToolbar;

  @NonNull
  public final WebView agreementView;

  /**
   * The Material Slider class; a view of another type under zoom_slider fails the assignment in
   * bind with a ClassCastException.
   */
  @NonNull
  public final Slider zoomSlider;

  private FragmentAgreementBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull Toolbar agreementToolbar, @NonNull WebView agreementView,
      @NonNull Slider zoomSlider) {
    this.rootView = rootView;
    this.agreementToolbar = agreementToolbar;
    this.agreementView = agreementView;
    this.zoomSlider = zoomSlider;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The addView below then needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAgreementBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id keeps the ID last tried. For example, if agreement_toolbar and agreement_view are found
    // but zoom_slider is not, the break leaves id at R.id.zoom_slider.
    missingId: {
      id = R.id.agreement_toolbar;
      Toolbar agreementToolbar = rootView.findViewById(id);
      if (agreementToolbar == null) {
        break missingId;
      }

      id = R.id.agreement_view;
      WebView agreementView = rootView.findViewById(id);
      if (agreementView == null) {
        break missingId;
      }

      id = R.id.zoom_slider;
      Slider zoomSlider = rootView.findViewById(id);
      if (zoomSlider == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed. The cast fails if the root is not a
      // LinearLayoutCompat.
      return new FragmentAgreementBinding((LinearLayoutCompat) rootView, agreementToolbar,
          agreementView, zoomSlider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
