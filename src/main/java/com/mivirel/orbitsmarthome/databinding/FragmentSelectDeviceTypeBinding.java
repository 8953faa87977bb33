/*
 * Binds the fragment_select_device_type layout, combining a nested binding for its back toolbar
 * with a RecyclerView. bind resolves the toolbar view first, wraps it with
 * BackToolbarBinding.bind, then finds the RecyclerView. Both inflate overloads end in this same
 * bind call, and a missing view stops construction with an exception naming its id.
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

public final class FragmentSelectDeviceTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This holds a binding object rather than a View, so callers reach the toolbar's content through
   * that object.
   */
  @NonNull
  public final BackToolbarBinding backToolbar;

  @NonNull
  public final RecyclerView deviceTypeRecycler;

  private FragmentSelectDeviceTypeBinding(@NonNull LinearLayout rootView,
      @NonNull BackToolbarBinding backToolbar, @NonNull RecyclerView deviceTypeRecycler) {
    this.rootView = rootView;
    this.backToolbar = backToolbar;
    this.deviceTypeRecycler = deviceTypeRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectDeviceTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectDeviceTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_select_device_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectDeviceTypeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.back_toolbar;
      // The found View goes to BackToolbarBinding.bind at once, before the RecyclerView is
      // searched. Anything that call throws therefore surfaces ahead of a missing RecyclerView.
      View backToolbar = rootView.findViewById(id);
      if (backToolbar == null) {
        break missingId;
      }
      BackToolbarBinding binding_backToolbar = BackToolbarBinding.bind(backToolbar);

      id = R.id.device_type_recycler;
      RecyclerView deviceTypeRecycler = rootView.findViewById(id);
      if (deviceTypeRecycler == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other top element makes this cast throw
      // ClassCastException.
      return new FragmentSelectDeviceTypeBinding((LinearLayout) rootView, binding_backToolbar,
          deviceTypeRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
