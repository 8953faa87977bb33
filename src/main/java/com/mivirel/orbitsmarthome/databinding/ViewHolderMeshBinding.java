/*
 * Binds the view_holder_mesh layout: a RelativeLayout root with four text views for address,
 * device count, name and status, plus an ImageView with id mesh_view_holder_check. Callers inflate
 * it through either inflate overload or bind an existing tree. Both paths run the same ordered
 * lookups in bind, so every returned holder has all five children resolved and non-null.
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

public final class ViewHolderMeshBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView meshAddressText;

  @NonNull
  public final TextView meshDeviceCountText;

  @NonNull
  public final TextView meshNameText;

  @NonNull
  public final TextView meshStatusText;

  @NonNull
  public final ImageView meshViewHolderCheck;

  private ViewHolderMeshBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView meshAddressText, @NonNull TextView meshDeviceCountText,
      @NonNull TextView meshNameText, @NonNull TextView meshStatusText,
      @NonNull ImageView meshViewHolderCheck) {
    this.rootView = rootView;
    this.meshAddressText = meshAddressText;
    this.meshDeviceCountText = meshDeviceCountText;
    this.meshNameText = meshNameText;
    this.meshStatusText = meshStatusText;
    this.meshViewHolderCheck = meshViewHolderCheck;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderMeshBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no parent-derived layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderMeshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout parameters here; attaching is left to
    // the check that follows.
    View root = inflater.inflate(R.layout.view_holder_mesh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderMeshBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run address, device count, name, status, check. If the first three exist and
    // mesh_status_text does not, id is R.id.mesh_status_text when the break fires, and
    // mesh_view_holder_check is never searched.
    missingId: {
      id = R.id.mesh_address_text;
      TextView meshAddressText = rootView.findViewById(id);
      if (meshAddressText == null) {
        break missingId;
      }

      id = R.id.mesh_device_count_text;
      TextView meshDeviceCountText = rootView.findViewById(id);
      if (meshDeviceCountText == null) {
        break missingId;
      }

      id = R.id.mesh_name_text;
      TextView meshNameText = rootView.findViewById(id);
      if (meshNameText == null) {
        break missingId;
      }

      id = R.id.mesh_status_text;
      TextView meshStatusText = rootView.findViewById(id);
      if (meshStatusText == null) {
        break missingId;
      }

      id = R.id.mesh_view_holder_check;
      ImageView meshViewHolderCheck = rootView.findViewById(id);
      if (meshViewHolderCheck == null) {
        break missingId;
      }

      return new ViewHolderMeshBinding((RelativeLayout) rootView, meshAddressText,
          meshDeviceCountText, meshNameText, meshStatusText, meshViewHolderCheck);
    }
    // Reached only through a break; converts the failing id to its resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
