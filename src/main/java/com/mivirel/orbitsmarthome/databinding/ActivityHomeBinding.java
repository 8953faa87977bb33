/*
 * Binds the activity_home layout: a RelativeLayout root with a bottom navigation bar, two
 * FrameLayouts, and a LinearLayout message with three TextView buttons. inflate builds the tree
 * and passes it to bind, and bind can also be used alone on a tree that already exists. bind
 * resolves the seven children by id in the order declared and stops at the first one not found.
 * Otherwise it hands them all to the private constructor, so every public field of an instance
 * refers to a real view.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mivirel.orbitsmarthome.R;

public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final TextView dismissButton;

  @NonNull
  public final FrameLayout homeFrameLayout;

  @NonNull
  public final FrameLayout homePager;

  @NonNull
  public final LinearLayout message;

  @NonNull
  public final TextView neverButton;

  @NonNull
  public final TextView rateButton;

  private ActivityHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull BottomNavigationView bottomNavigation, @NonNull TextView dismissButton,
      @NonNull FrameLayout homeFrameLayout, @NonNull FrameLayout homePager,
      @NonNull LinearLayout message, @NonNull TextView neverButton, @NonNull TextView rateButton) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.dismissButton = dismissButton;
    this.homeFrameLayout = homeFrameLayout;
    this.homePager = homePager;
    this.message = message;
    this.neverButton = neverButton;
    this.rateButton = rateButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout parameters from parent but is attached only by the explicit addView
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its resource name.
    int id;
    // A break carries id out of the block unchanged. For example, if message is missing,
    // bottom_navigation through home_pager are found, id stays R.id.message, and the two button
    // lookups are skipped.
    missingId: {
      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = rootView.findViewById(id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.dismiss_button;
      TextView dismissButton = rootView.findViewById(id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.home_frame_layout;
      FrameLayout homeFrameLayout = rootView.findViewById(id);
      if (homeFrameLayout == null) {
        break missingId;
      }

      id = R.id.home_pager;
      FrameLayout homePager = rootView.findViewById(id);
      if (homePager == null) {
        break missingId;
      }

      id = R.id.message;
      LinearLayout message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.never_button;
      TextView neverButton = rootView.findViewById(id);
      if (neverButton == null) {
        break missingId;
      }

      id = R.id.rate_button;
      TextView rateButton = rootView.findViewById(id);
      if (rateButton == null) {
        break missingId;
      }

      // The cast needs a RelativeLayout root; passing any other root to bind throws
      // ClassCastException here.
      return new ActivityHomeBinding((RelativeLayout) rootView, bottomNavigation, dismissButton,
          homeFrameLayout, homePager, message, neverButton, rateButton);
    }
    // The message uses the full resource name from getResourceName, in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
