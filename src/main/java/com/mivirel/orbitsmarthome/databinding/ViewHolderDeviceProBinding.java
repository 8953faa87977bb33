/*
 * Holds references to the pro device row's views under a FrameLayout root: five text views, two
 * image views, a RoundedImageView, two RelativeLayout containers and a LinearLayout. inflate
 * builds the layout and delegates to bind. bind resolves eleven ids in a fixed order and takes the
 * root itself as deviceRowContainer. It calls the private constructor only when every lookup has
 * succeeded, so every public field refers to a view inside this one row.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.mivirel.orbitsmarthome.R;

public final class ViewHolderDeviceProBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView deviceAddress;

  @NonNull
  public final TextView deviceConnection;

  @NonNull
  public final RelativeLayout deviceImageHolder;

  @NonNull
  public final TextView deviceImageStatus;

  @NonNull
  public final TextView deviceMac;

  @NonNull
  public final LinearLayout deviceProperties;

  /**
   * This points at the same FrameLayout as rootView. It is filled by a cast in bind, not by an id
   * lookup, so it can never trigger the missing-view exception.
   */
  @NonNull
  public final FrameLayout deviceRowContainer;

  @NonNull
  public final RelativeLayout deviceRowSelectableContainer;

  @NonNull
  public final ImageView ivConnection;

  @NonNull
  public final TextView ownerName;

  @NonNull
  public final ImageView rowEndImage;

  /**
   * The field is typed as the library class, so the assignment in bind throws ClassCastException
   * if the view under timer_image_view is a plain ImageView.
   */
  @NonNull
  public final RoundedImageView timerImageView;

  private ViewHolderDeviceProBinding(@NonNull FrameLayout rootView,
      @NonNull TextView deviceAddress, @NonNull TextView deviceConnection,
      @NonNull RelativeLayout deviceImageHolder, @NonNull TextView deviceImageStatus,
      @NonNull TextView deviceMac, @NonNull LinearLayout deviceProperties,
      @NonNull FrameLayout deviceRowContainer,
      @NonNull RelativeLayout deviceRowSelectableContainer, @NonNull ImageView ivConnection,
      @NonNull TextView ownerName, @NonNull ImageView rowEndImage,
      @NonNull RoundedImageView timerImageView) {
    this.rootView = rootView;
    this.deviceAddress = deviceAddress;
    this.deviceConnection = deviceConnection;
    this.deviceImageHolder = deviceImageHolder;
    this.deviceImageStatus = deviceImageStatus;
    this.deviceMac = deviceMac;
    this.deviceProperties = deviceProperties;
    this.deviceRowContainer = deviceRowContainer;
    this.deviceRowSelectableContainer = deviceRowSelectableContainer;
    this.ivConnection = ivConnection;
    this.ownerName = ownerName;
    this.rowEndImage = rowEndImage;
    this.timerImageView = timerImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderDeviceProBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderDeviceProBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params sized for that
    // parent, while still returning the row root. When attachToParent is true the row is added
    // next, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.view_holder_device_pro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderDeviceProBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first one missing is reported by its resource name.
    int id;
    // Lookups stop at the first failure. For example, if owner_name is absent, the eight lookups
    // before it succeed, id is set to owner_name, and the break skips the last two lookups.
    missingId: {
      id = R.id.device_address;
      TextView deviceAddress = rootView.findViewById(id);
      if (deviceAddress == null) {
        break missingId;
      }

      id = R.id.device_connection;
      TextView deviceConnection = rootView.findViewById(id);
      if (deviceConnection == null) {
        break missingId;
      }

      id = R.id.device_image_holder;
      RelativeLayout deviceImageHolder = rootView.findViewById(id);
      if (deviceImageHolder == null) {
        break missingId;
      }

      id = R.id.device_image_status;
      TextView deviceImageStatus = rootView.findViewById(id);
      if (deviceImageStatus == null) {
        break missingId;
      }

      id = R.id.device_mac;
      TextView deviceMac = rootView.findViewById(id);
      if (deviceMac == null) {
        break missingId;
      }

      id = R.id.device_properties;
      LinearLayout deviceProperties = rootView.findViewById(id);
      if (deviceProperties == null) {
        break missingId;
      }

      // This cast sits between the properties lookup and the selectable-container lookup. A root
      // that is not a FrameLayout therefore throws ClassCastException here, not the missing-view
      // exception, even if later ids are absent.
      FrameLayout deviceRowContainer = (FrameLayout) rootView;

      id = R.id.device_row_selectable_container;
      RelativeLayout deviceRowSelectableContainer = rootView.findViewById(id);
      if (deviceRowSelectableContainer == null) {
        break missingId;
      }

      id = R.id.iv_connection;
      ImageView ivConnection = rootView.findViewById(id);
      if (ivConnection == null) {
        break missingId;
      }

      id = R.id.owner_name;
      TextView ownerName = rootView.findViewById(id);
      if (ownerName == null) {
        break missingId;
      }

      id = R.id.row_end_image;
      ImageView rowEndImage = rootView.findViewById(id);
      if (rowEndImage == null) {
        break missingId;
      }

      id = R.id.timer_image_view;
      RoundedImageView timerImageView = rootView.findViewById(id);
      if (timerImageView == null) {
        break missingId;
      }

      return new ViewHolderDeviceProBinding((FrameLayout) rootView, deviceAddress,
          deviceConnection, deviceImageHolder, deviceImageStatus, deviceMac, deviceProperties,
          deviceRowContainer, deviceRowSelectableContainer, ivConnection, ownerName, rowEndImage,
          timerImageView);
    }
    // This line is reached only through a break. The message joins the fixed prefix with the
    // failed id's resource name; in the case above it ends in owner_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
