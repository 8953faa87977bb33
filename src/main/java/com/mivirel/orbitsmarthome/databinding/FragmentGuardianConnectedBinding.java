/*
 * Binds the fragment_guardian_connected layout to a nested toolbar binding, a Lottie animation
 * view and a done button. inflate builds the hierarchy from the layout resource and passes its
 * root to bind. bind looks up three IDs in order and returns the binding only when all of them
 * resolve. Otherwise it throws a NullPointerException naming the first missing ID.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.mivirel.orbitsmarthome.R;

public final class FragmentGuardianConnectedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BackToolbarBinding guardianBackToolbar;

  /**
   * The animation view is bound by ID like any other view; bind does not configure or start it.
   */
  @NonNull
  public final LottieAnimationView guardianConnectedAnimation;

  @NonNull
  public final Button guardianConnectedDoneButton;

  private FragmentGuardianConnectedBinding(@NonNull LinearLayout rootView,
      @NonNull BackToolbarBinding guardianBackToolbar,
      @NonNull LottieAnimationView guardianConnectedAnimation,
      @NonNull Button guardianConnectedDoneButton) {
    this.rootView = rootView;
    this.guardianBackToolbar = guardianBackToolbar;
    this.guardianConnectedAnimation = guardianConnectedAnimation;
    this.guardianConnectedDoneButton = guardianConnectedDoneButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGuardianConnectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGuardianConnectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout root that bind expects, with parent used only for
    // layout params. If attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_guardian_connected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGuardianConnectedBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID currently being searched, so a break reports the first absent view;
    // missing both the animation and the done button reports only guardian_connected_animation.
    missingId: {
      id = R.id.guardian_back_toolbar;
      View guardianBackToolbar = rootView.findViewById(id);
      if (guardianBackToolbar == null) {
        break missingId;
      }
      // An exception from the toolbar's own binding propagates before the animation and button
      // lookups.
      BackToolbarBinding binding_guardianBackToolbar = BackToolbarBinding.bind(guardianBackToolbar);

      id = R.id.guardian_connected_animation;
      LottieAnimationView guardianConnectedAnimation = rootView.findViewById(id);
      if (guardianConnectedAnimation == null) {
        break missingId;
      }

      id = R.id.guardian_connected_done_button;
      Button guardianConnectedDoneButton = rootView.findViewById(id);
      if (guardianConnectedDoneButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout; another root type throws ClassCastException at this cast.
      return new FragmentGuardianConnectedBinding((LinearLayout) rootView,
          binding_guardianBackToolbar, guardianConnectedAnimation, guardianConnectedDoneButton);
    }
    // Only a break reaches this line; the ID's resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
