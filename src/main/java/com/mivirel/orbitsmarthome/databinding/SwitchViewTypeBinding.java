/*
 * Gives callers a typed handle on the switch_view_type layout, whose RelativeLayout root holds one
 * SwitchCompat. Both inflate overloads end in bind. bind looks the switch up under the root, casts
 * the root and builds the holder. A caller that already has an inflated view can call bind
 * directly.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class SwitchViewTypeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SwitchCompat switchViewSwitchLayout;

  private SwitchViewTypeBinding(@NonNull RelativeLayout rootView,
      @NonNull SwitchCompat switchViewSwitchLayout) {
    this.rootView = rootView;
    this.switchViewSwitchLayout = switchViewSwitchLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchViewTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchViewTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout params from parent
    // without adding the view. Attaching happens by hand below, so bind always gets the layout's
    // own root; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.switch_view_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchViewTypeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The labelled block sends a failed lookup to the shared error path after it, so the return
    // inside runs only when the switch was found.
    missingId: {
      id = R.id.switch_view_switch_layout;
      SwitchCompat switchViewSwitchLayout = rootView.findViewById(id);
      if (switchViewSwitchLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout, for example a view
      // from another layout.
      return new SwitchViewTypeBinding((RelativeLayout) rootView, switchViewSwitchLayout);
    }
    // getResourceName turns the int id into its full resource name, so the message names the
    // missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
