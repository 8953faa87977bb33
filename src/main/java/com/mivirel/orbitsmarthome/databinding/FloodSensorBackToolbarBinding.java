/*
 * Wraps the flood_sensor_back_toolbar layout, whose root is itself a Toolbar, in a ViewBinding
 * with no child fields.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

import java.util.Objects;

public final class FloodSensorBackToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  private FloodSensorBackToolbarBinding(@NonNull Toolbar rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static FloodSensorBackToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloodSensorBackToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent supplies layout params without attaching, so the addView below needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.flood_sensor_back_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloodSensorBackToolbarBinding bind(@NonNull View rootView) {
    // With no children to look up, the only checks are this null test and the cast below. The null
    // test throws a NullPointerException with the message "rootView". The cast fails if the root
    // is not an appcompat Toolbar.
    Objects.requireNonNull(rootView, "rootView");

    return new FloodSensorBackToolbarBinding((Toolbar) rootView);
  }
}
