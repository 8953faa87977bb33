/*
 * Binds a layout whose root is a FrameLayout and whose fragmentFrame field is that same root. bind
 * does no id lookups, so it cannot report a missing view; it only checks for null and casts.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ActivityZoneDetailLightBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the same object as rootView, because bind passes the root for both fields.
   */
  @NonNull
  public final FrameLayout fragmentFrame;

  private ActivityZoneDetailLightBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentFrame) {
    this.rootView = rootView;
    this.fragmentFrame = fragmentFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZoneDetailLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZoneDetailLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root; a true attachToParent requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_zone_detail_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZoneDetailLightBinding bind(@NonNull View rootView) {
    // Rejects null explicitly with the message "rootView", despite the @NonNull annotation, since
    // annotations alone do not stop a null at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No findViewById here: the root itself serves as fragmentFrame, so a root that is not a
    // FrameLayout fails with ClassCastException.
    FrameLayout fragmentFrame = (FrameLayout) rootView;

    return new ActivityZoneDetailLightBinding((FrameLayout) rootView, fragmentFrame);
  }
}
