/*
 * Wraps the fragment_select_device layout, exposing its root LinearLayout and the single
 * RecyclerView it requires. The inflate overloads build the tree and defer to bind. bind is also
 * the entry point for a view that is already inflated, and it fails at once if the RecyclerView id
 * is not found anywhere under the root.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentSelectDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView deviceRecyclerView;

  private FragmentSelectDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView deviceRecyclerView) {
    this.rootView = rootView;
    this.deviceRecyclerView = deviceRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params. Callers that need them should
    // use the three-argument overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_select_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectDeviceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.device_recycler_view;
      // findViewById checks the root itself and then its descendants, so the RecyclerView may sit
      // at any depth of the layout.
      RecyclerView deviceRecyclerView = rootView.findViewById(id);
      if (deviceRecyclerView == null) {
        break missingId;
      }

      return new FragmentSelectDeviceBinding((LinearLayout) rootView, deviceRecyclerView);
    }
    // getResourceName turns the numeric id into its full package:type/entry form for the message.
    // The exception is a NullPointerException even though the cause is a layout mismatch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
