/*
 * Binds a layout whose root is itself a DeviceZonesCard, and exposes that same object both as the
 * root and as deviceCard. inflate creates the card and passes it to bind. bind needs no child
 * lookups, because the only named view is the root.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.DeviceZonesCard;

public final class ViewHolderDeviceZonesCardBinding implements ViewBinding {
  @NonNull
  private final DeviceZonesCard rootView;

  @NonNull
  public final DeviceZonesCard deviceCard;

  private ViewHolderDeviceZonesCardBinding(@NonNull DeviceZonesCard rootView,
      @NonNull DeviceZonesCard deviceCard) {
    this.rootView = rootView;
    this.deviceCard = deviceCard;
  }

  @Override
  @NonNull
  public DeviceZonesCard getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderDeviceZonesCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderDeviceZonesCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_holder_device_zones_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderDeviceZonesCardBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so without this check the holder would be built around null
    // references. The explicit throw fails at once with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    DeviceZonesCard deviceCard = (DeviceZonesCard) rootView;

    return new ViewHolderDeviceZonesCardBinding((DeviceZonesCard) rootView, deviceCard);
  }
}
