/*
 * Binds the home layout's single frame layout to a typed field. The inflate overloads create the
 * layout and pass its root to bind, which throws a NullPointerException naming the ID when
 * home_fragment_frame_layout is absent.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Root typed as ConstraintLayout, unlike the LinearLayout roots of the other bindings.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout homeFragmentFrameLayout;

  private FragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout homeFragmentFrameLayout) {
    this.rootView = rootView;
    this.homeFragmentFrameLayout = homeFragmentFrameLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left off here and done below with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.home_fragment_frame_layout;
      FrameLayout homeFragmentFrameLayout = rootView.findViewById(id);
      if (homeFragmentFrameLayout == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a ConstraintLayout.
      return new FragmentHomeBinding((ConstraintLayout) rootView, homeFragmentFrameLayout);
    }
    // This path is reached only through the break, with id naming home_fragment_frame_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
