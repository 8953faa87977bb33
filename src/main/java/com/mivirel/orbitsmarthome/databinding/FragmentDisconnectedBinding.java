/*
 * Binds the fragment_disconnected layout, whose root is a LinearLayout. bind looks up three
 * RecyclerViews and one TextView in declaration order and stops at the first missing one by
 * throwing a NullPointerException that names that view's resource. inflate only builds the layout
 * and delegates to bind, so either path yields an object whose four child fields are non-null.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentDisconnectedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView disconnected1;

  @NonNull
  public final RecyclerView disconnected2;

  @NonNull
  public final RecyclerView disconnected3;

  @NonNull
  public final TextView homeActiveTimerName;

  private FragmentDisconnectedBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView disconnected1, @NonNull RecyclerView disconnected2,
      @NonNull RecyclerView disconnected3, @NonNull TextView homeActiveTimerName) {
    this.rootView = rootView;
    this.disconnected1 = disconnected1;
    this.disconnected2 = disconnected2;
    this.disconnected3 = disconnected3;
    this.homeActiveTimerName = homeActiveTimerName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDisconnectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDisconnectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the returned view is the layout root; attaching happens
    // below, and only when requested.
    View root = inflater.inflate(R.layout.fragment_disconnected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDisconnectedBinding bind(@NonNull View rootView) {
    int id;
    // A break from any check lands after this block, with id still naming the view that was not
    // found.
    missingId: {
      id = R.id.disconnected_1;
      RecyclerView disconnected1 = rootView.findViewById(id);
      if (disconnected1 == null) {
        break missingId;
      }

      id = R.id.disconnected_2;
      RecyclerView disconnected2 = rootView.findViewById(id);
      if (disconnected2 == null) {
        break missingId;
      }

      id = R.id.disconnected_3;
      RecyclerView disconnected3 = rootView.findViewById(id);
      if (disconnected3 == null) {
        break missingId;
      }

      id = R.id.home_active_timer_name;
      TextView homeActiveTimerName = rootView.findViewById(id);
      if (homeActiveTimerName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another type fails here rather than in the
      // lookups.
      return new FragmentDisconnectedBinding((LinearLayout) rootView, disconnected1, disconnected2,
          disconnected3, homeActiveTimerName);
    }
    // Only the first missing ID is reported: if disconnected_2 is absent, the lookup of
    // disconnected_3 never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
