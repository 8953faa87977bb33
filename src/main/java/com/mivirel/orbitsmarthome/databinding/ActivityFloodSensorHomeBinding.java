/*
 * Binds the activity_flood_sensor_home layout: a RelativeLayout root holding a bottom navigation
 * bar and two FrameLayouts. inflate creates the tree and delegates to bind. bind looks up the
 * three children by id in a fixed order and either builds the instance or throws, naming the first
 * id not found.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mivirel.orbitsmarthome.R;

public final class ActivityFloodSensorHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BottomNavigationView fsBottomNavigation;

  @NonNull
  public final FrameLayout homeFloodSensorFrameLayout;

  @NonNull
  public final FrameLayout homeFloodSensorPager;

  private ActivityFloodSensorHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull BottomNavigationView fsBottomNavigation,
      @NonNull FrameLayout homeFloodSensorFrameLayout, @NonNull FrameLayout homeFloodSensorPager) {
    this.rootView = rootView;
    this.fsBottomNavigation = fsBottomNavigation;
    this.homeFloodSensorFrameLayout = homeFloodSensorFrameLayout;
    this.homeFloodSensorPager = homeFloodSensorPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFloodSensorHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFloodSensorHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the root take its layout parameters from parent
    // without being added twice. The manual addView below then needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_flood_sensor_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFloodSensorHomeBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its resource name.
    int id;
    // findViewById searches the whole subtree of rootView, so the views may sit at any depth. On a
    // miss, control jumps past this block with id holding the last id tried.
    missingId: {
      id = R.id.fs_bottom_navigation;
      BottomNavigationView fsBottomNavigation = rootView.findViewById(id);
      if (fsBottomNavigation == null) {
        break missingId;
      }

      id = R.id.home_flood_sensor_frame_layout;
      FrameLayout homeFloodSensorFrameLayout = rootView.findViewById(id);
      if (homeFloodSensorFrameLayout == null) {
        break missingId;
      }

      id = R.id.home_flood_sensor_pager;
      FrameLayout homeFloodSensorPager = rootView.findViewById(id);
      if (homeFloodSensorPager == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; otherwise the cast throws ClassCastException.
      return new ActivityFloodSensorHomeBinding((RelativeLayout) rootView, fsBottomNavigation,
          homeFloodSensorFrameLayout, homeFloodSensorPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
