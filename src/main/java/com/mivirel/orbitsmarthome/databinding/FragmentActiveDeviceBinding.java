/*
 * Binds the fragment_active_device layout, whose ConstraintLayout root holds two
 * buttons-and-headers style text views, a close button, a separator, a toolbar and a RecyclerView.
 * inflate builds the tree from the layout resource and passes the root to bind. bind fetches the
 * six children by ID in a fixed order. The first lookup that returns null aborts with a
 * NullPointerException carrying that ID's resource name. A returned binding therefore always has
 * every field non-null.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentActiveDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnClose;

  /**
   * Typed as a plain View, so any widget carrying the header_separator ID satisfies the lookup.
   */
  @NonNull
  public final View headerSeparator;

  @NonNull
  public final RecyclerView rvActiveDevices;

  /**
   * This is the AndroidX appcompat Toolbar, so a platform android.widget.Toolbar under
   * search_bar_active_device would fail the assignment in bind with a ClassCastException.
   */
  @NonNull
  public final Toolbar searchBarActiveDevice;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  private FragmentActiveDeviceBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnClose,
      @NonNull View headerSeparator, @NonNull RecyclerView rvActiveDevices,
      @NonNull Toolbar searchBarActiveDevice, @NonNull TextView tvSubtitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.headerSeparator = headerSeparator;
    this.rvActiveDevices = rvActiveDevices;
    this.searchBarActiveDevice = searchBarActiveDevice;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActiveDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActiveDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attachment happens in the addView below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_active_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActiveDeviceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the ID last tried, so a break leaves it naming the missing view. For example, if
    // btn_close, header_separator and rv_active_devices are found but search_bar_active_device is
    // not, the message names search_bar_active_device.
    missingId: {
      id = R.id.btn_close;
      Button btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.header_separator;
      View headerSeparator = rootView.findViewById(id);
      if (headerSeparator == null) {
        break missingId;
      }

      id = R.id.rv_active_devices;
      RecyclerView rvActiveDevices = rootView.findViewById(id);
      if (rvActiveDevices == null) {
        break missingId;
      }

      id = R.id.search_bar_active_device;
      Toolbar searchBarActiveDevice = rootView.findViewById(id);
      if (searchBarActiveDevice == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = rootView.findViewById(id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The cast fails if the layout's root is not a
      // ConstraintLayout.
      return new FragmentActiveDeviceBinding((ConstraintLayout) rootView, btnClose, headerSeparator,
          rvActiveDevices, searchBarActiveDevice, tvSubtitle, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
