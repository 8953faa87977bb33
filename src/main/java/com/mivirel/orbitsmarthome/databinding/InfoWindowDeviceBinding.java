/*
 * Gives typed, non-null access to the views of the info_window_device layout: a device name, an
 * address row with its text, an owner name, a rounded image and a right chevron. Callers either
 * inflate the layout through one of the two inflate overloads or wrap an already inflated view
 * with bind. Both paths end in bind, which looks up each child by id and throws as soon as one is
 * absent. The object keeps only final references, so it stays tied to the view tree it was built
 * from.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.mivirel.orbitsmarthome.R;

public final class InfoWindowDeviceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout infoWindowAddressLayout;

  @NonNull
  public final TextView infoWindowDeviceAddress;

  @NonNull
  public final TextView infoWindowDeviceName;

  @NonNull
  public final RoundedImageView infoWindowImageView;

  @NonNull
  public final TextView infoWindowOwnerName;

  @NonNull
  public final ImageView infoWindowRightChevron;

  private InfoWindowDeviceBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout infoWindowAddressLayout, @NonNull TextView infoWindowDeviceAddress,
      @NonNull TextView infoWindowDeviceName, @NonNull RoundedImageView infoWindowImageView,
      @NonNull TextView infoWindowOwnerName, @NonNull ImageView infoWindowRightChevron) {
    this.rootView = rootView;
    this.infoWindowAddressLayout = infoWindowAddressLayout;
    this.infoWindowDeviceAddress = infoWindowDeviceAddress;
    this.infoWindowDeviceName = infoWindowDeviceName;
    this.infoWindowImageView = infoWindowImageView;
    this.infoWindowOwnerName = infoWindowOwnerName;
    this.infoWindowRightChevron = infoWindowRightChevron;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoWindowDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a container
    // and the caller must add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoWindowDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so parent only supplies layout params for the root;
    // attaching is done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.info_window_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoWindowDeviceBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so when the labeled block is left early it
    // names the first view that was not found, in the order the lookups are written.
    int id;
    missingId: {
      id = R.id.info_window_address_layout;
      LinearLayout infoWindowAddressLayout = rootView.findViewById(id);
      if (infoWindowAddressLayout == null) {
        break missingId;
      }

      id = R.id.info_window_device_address;
      TextView infoWindowDeviceAddress = rootView.findViewById(id);
      if (infoWindowDeviceAddress == null) {
        break missingId;
      }

      id = R.id.info_window_device_name;
      TextView infoWindowDeviceName = rootView.findViewById(id);
      if (infoWindowDeviceName == null) {
        break missingId;
      }

      id = R.id.info_window_image_view;
      RoundedImageView infoWindowImageView = rootView.findViewById(id);
      if (infoWindowImageView == null) {
        break missingId;
      }

      id = R.id.info_window_owner_name;
      TextView infoWindowOwnerName = rootView.findViewById(id);
      if (infoWindowOwnerName == null) {
        break missingId;
      }

      id = R.id.info_window_right_chevron;
      ImageView infoWindowRightChevron = rootView.findViewById(id);
      if (infoWindowRightChevron == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the root is cast rather than looked up, so a
      // root of another type throws ClassCastException here.
      return new InfoWindowDeviceBinding((RelativeLayout) rootView, infoWindowAddressLayout,
          infoWindowDeviceAddress, infoWindowDeviceName, infoWindowImageView, infoWindowOwnerName,
          infoWindowRightChevron);
    }
    // Turns the numeric id into its resource name, e.g. a missing owner name view gives a message
    // ending in id/info_window_owner_name; the local String can share the label's name because
    // Java keeps labels and variables apart.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
