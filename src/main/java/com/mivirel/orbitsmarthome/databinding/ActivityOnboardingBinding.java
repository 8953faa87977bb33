/*
 * Binds the activity_onboarding layout, a RelativeLayout root with an included logo view and two
 * FrameLayouts. bind finds the included view by id and wraps it in its own ViewAppLogoBinding
 * before checking the two frames. The include field therefore gives access to the logo layout's
 * views through that nested binding.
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

import com.mivirel.orbitsmarthome.R;

public final class ActivityOnboardingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ViewAppLogoBinding include;

  @NonNull
  public final FrameLayout onboardingFrameFull;

  @NonNull
  public final FrameLayout onboardingFrameLayout;

  private ActivityOnboardingBinding(@NonNull RelativeLayout rootView,
      @NonNull ViewAppLogoBinding include, @NonNull FrameLayout onboardingFrameFull,
      @NonNull FrameLayout onboardingFrameLayout) {
    this.rootView = rootView;
    this.include = include;
    this.onboardingFrameFull = onboardingFrameFull;
    this.onboardingFrameLayout = onboardingFrameLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout parameters only; the root is added by hand below, so a null parent
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.include;
      View include = rootView.findViewById(id);
      if (include == null) {
        break missingId;
      }
      // This nested bind runs before the frame lookups, so any exception it throws leaves bind
      // before onboarding_frame_full and onboarding_frame_layout are checked.
      ViewAppLogoBinding binding_include = ViewAppLogoBinding.bind(include);

      id = R.id.onboarding_frame_full;
      FrameLayout onboardingFrameFull = rootView.findViewById(id);
      if (onboardingFrameFull == null) {
        break missingId;
      }

      id = R.id.onboarding_frame_layout;
      FrameLayout onboardingFrameLayout = rootView.findViewById(id);
      if (onboardingFrameLayout == null) {
        break missingId;
      }

      // The cast needs the root passed to bind to be a RelativeLayout.
      return new ActivityOnboardingBinding((RelativeLayout) rootView, binding_include,
          onboardingFrameFull, onboardingFrameLayout);
    }
    // id here is the first of the three ids whose view was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
