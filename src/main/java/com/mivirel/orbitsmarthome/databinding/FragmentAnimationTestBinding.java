/*
 * Binds the fragment_animation_test layout, whose root is itself a LottieAnimationView, so bind
 * does no child lookups and both rootView and selectedBadge refer to the same view object.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.mivirel.orbitsmarthome.R;

public final class FragmentAnimationTestBinding implements ViewBinding {
  @NonNull
  private final LottieAnimationView rootView;

  @NonNull
  public final LottieAnimationView selectedBadge;

  private FragmentAnimationTestBinding(@NonNull LottieAnimationView rootView,
      @NonNull LottieAnimationView selectedBadge) {
    this.rootView = rootView;
    this.selectedBadge = selectedBadge;
  }

  @Override
  @NonNull
  public LottieAnimationView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAnimationTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAnimationTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_animation_test, parent, false);
    // A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAnimationTestBinding bind(@NonNull View rootView) {
    // With no ID lookup to fail, a null root is the only case rejected, and the message names the
    // parameter instead of a resource.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    LottieAnimationView selectedBadge = (LottieAnimationView) rootView;

    return new FragmentAnimationTestBinding((LottieAnimationView) rootView, selectedBadge);
  }
}
