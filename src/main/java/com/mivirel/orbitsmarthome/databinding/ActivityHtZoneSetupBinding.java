/*
 * Binds the activity_ht_zone_setup layout, a LinearLayout root with one FrameLayout. inflate
 * builds the tree and delegates to bind, which returns the instance or throws, naming the frame's
 * id when it is absent.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ActivityHtZoneSetupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout htFrame;

  private ActivityHtZoneSetupBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout htFrame) {
    this.rootView = rootView;
    this.htFrame = htFrame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHtZoneSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHtZoneSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added afterwards, so parent may be null only when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.activity_ht_zone_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHtZoneSetupBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its resource name.
    int id;
    // A break leaves id set to R.id.ht_frame, the one id the error below can name.
    missingId: {
      id = R.id.ht_frame;
      FrameLayout htFrame = rootView.findViewById(id);
      if (htFrame == null) {
        break missingId;
      }

      // bind requires the root to be a LinearLayout; otherwise this cast throws
      // ClassCastException.
      return new ActivityHtZoneSetupBinding((LinearLayout) rootView, htFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
