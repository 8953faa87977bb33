/*
 * Binds the view_holder_mesh_device layout: a RelativeLayout root with five text views for a mesh
 * member's battery, connection status, last connection, name and status, plus an ImageView with id
 * mesh_member_view_holder_more. The inflate overloads build the tree and pass it to bind, which
 * searches for the six children in declaration order. It either returns a holder with all of them
 * or throws for the first absent id, so no field of a returned holder is null.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ViewHolderMeshDeviceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView meshMemberBatteryText;

  @NonNull
  public final TextView meshMemberConnectionStatusText;

  @NonNull
  public final TextView meshMemberLastConnectedText;

  @NonNull
  public final TextView meshMemberNameText;

  @NonNull
  public final TextView meshMemberStatusText;

  @NonNull
  public final ImageView meshMemberViewHolderMore;

  /**
   * Stores references only; all validation happens in bind before this runs.
   */
  private ViewHolderMeshDeviceBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView meshMemberBatteryText, @NonNull TextView meshMemberConnectionStatusText,
      @NonNull TextView meshMemberLastConnectedText, @NonNull TextView meshMemberNameText,
      @NonNull TextView meshMemberStatusText, @NonNull ImageView meshMemberViewHolderMore) {
    this.rootView = rootView;
    this.meshMemberBatteryText = meshMemberBatteryText;
    this.meshMemberConnectionStatusText = meshMemberConnectionStatusText;
    this.meshMemberLastConnectedText = meshMemberLastConnectedText;
    this.meshMemberNameText = meshMemberNameText;
    this.meshMemberStatusText = meshMemberStatusText;
    this.meshMemberViewHolderMore = meshMemberViewHolderMore;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderMeshDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the tree stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderMeshDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView below does it, and needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_holder_mesh_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderMeshDeviceBinding bind(@NonNull View rootView) {
    int id;
    // Ids are tried in the order battery, connection status, last connected, name, status, more.
    // When one lookup returns null the rest are skipped, so only that first gap is reported even
    // if later views are also absent.
    missingId: {
      id = R.id.mesh_member_battery_text;
      TextView meshMemberBatteryText = rootView.findViewById(id);
      if (meshMemberBatteryText == null) {
        break missingId;
      }

      id = R.id.mesh_member_connection_status_text;
      TextView meshMemberConnectionStatusText = rootView.findViewById(id);
      if (meshMemberConnectionStatusText == null) {
        break missingId;
      }

      id = R.id.mesh_member_last_connected_text;
      TextView meshMemberLastConnectedText = rootView.findViewById(id);
      if (meshMemberLastConnectedText == null) {
        break missingId;
      }

      id = R.id.mesh_member_name_text;
      TextView meshMemberNameText = rootView.findViewById(id);
      if (meshMemberNameText == null) {
        break missingId;
      }

      id = R.id.mesh_member_status_text;
      TextView meshMemberStatusText = rootView.findViewById(id);
      if (meshMemberStatusText == null) {
        break missingId;
      }

      id = R.id.mesh_member_view_holder_more;
      ImageView meshMemberViewHolderMore = rootView.findViewById(id);
      if (meshMemberViewHolderMore == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails with ClassCastException here, despite all
      // children being found.
      return new ViewHolderMeshDeviceBinding((RelativeLayout) rootView, meshMemberBatteryText,
          meshMemberConnectionStatusText, meshMemberLastConnectedText, meshMemberNameText,
          meshMemberStatusText, meshMemberViewHolderMore);
    }
    // Turns the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
