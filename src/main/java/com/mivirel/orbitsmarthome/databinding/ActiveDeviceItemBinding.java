/*
 * Gives typed access to the views of the active_device_item layout under a ConstraintLayout root,
 * including two Lottie animation badges. Callers either inflate the layout, which then calls bind,
 * or pass bind an existing tree. bind resolves each view by id and hands them all to the private
 * constructor, so every field of a built instance is set.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.mivirel.orbitsmarthome.R;

public final class ActiveDeviceItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final FrameLayout imgContainer;

  @NonNull
  public final ImageView ivConnection;

  @NonNull
  public final ImageView ivDevicePicture;

  @NonNull
  public final LottieAnimationView selectedBadge;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvDeviceStatus;

  @NonNull
  public final LottieAnimationView wateringBadge;

  /**
   * Only bind calls this, and only after each lookup has returned a non-null view; that is what
   * backs the NonNull marks on the fields.
   */
  private ActiveDeviceItemBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline,
      @NonNull FrameLayout imgContainer, @NonNull ImageView ivConnection,
      @NonNull ImageView ivDevicePicture, @NonNull LottieAnimationView selectedBadge,
      @NonNull TextView tvAddress, @NonNull TextView tvDeviceName, @NonNull TextView tvDeviceStatus,
      @NonNull LottieAnimationView wateringBadge) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.imgContainer = imgContainer;
    this.ivConnection = ivConnection;
    this.ivDevicePicture = ivDevicePicture;
    this.selectedBadge = selectedBadge;
    this.tvAddress = tvAddress;
    this.tvDeviceName = tvDeviceName;
    this.tvDeviceStatus = tvDeviceStatus;
    this.wateringBadge = wateringBadge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActiveDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActiveDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. Attaching is done afterwards, so the new
    // root reaches bind either way; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.active_device_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActiveDeviceItemBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the view that was
    // not found. For example, if only iv_device_picture is absent, the first three lookups
    // succeed, id ends as R.id.iv_device_picture, and the five later ids are never looked up.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.img_container;
      FrameLayout imgContainer = rootView.findViewById(id);
      if (imgContainer == null) {
        break missingId;
      }

      id = R.id.iv_connection;
      ImageView ivConnection = rootView.findViewById(id);
      if (ivConnection == null) {
        break missingId;
      }

      id = R.id.iv_device_picture;
      ImageView ivDevicePicture = rootView.findViewById(id);
      if (ivDevicePicture == null) {
        break missingId;
      }

      id = R.id.selected_badge;
      LottieAnimationView selectedBadge = rootView.findViewById(id);
      if (selectedBadge == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = rootView.findViewById(id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = rootView.findViewById(id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_device_status;
      TextView tvDeviceStatus = rootView.findViewById(id);
      if (tvDeviceStatus == null) {
        break missingId;
      }

      id = R.id.watering_badge;
      LottieAnimationView wateringBadge = rootView.findViewById(id);
      if (wateringBadge == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a ConstraintLayout; any other root type
      // throws ClassCastException here even if all views were found.
      return new ActiveDeviceItemBinding((ConstraintLayout) rootView, guideline, imgContainer,
          ivConnection, ivDevicePicture, selectedBadge, tvAddress, tvDeviceName, tvDeviceStatus,
          wateringBadge);
    }
    // getResourceName gives the full name in package:type/entry form, so the message names the
    // missing view exactly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
