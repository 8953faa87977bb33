/*
 * Holds typed references to the device row's views: six text views, three image views, two
 * RelativeLayout containers, a LinearLayout and the FrameLayout root. inflate builds the layout
 * and forwards the root to bind. bind checks twelve ids in a fixed order and constructs the holder
 * only after all of them resolve. The thirteenth field, deviceRowContainer, takes the root itself.
 * Every field is final and set once, so a holder stays tied to the view tree it was bound from.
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

import com.mivirel.orbitsmarthome.R;

public final class ViewHolderDeviceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView deviceConnection;

  @NonNull
  public final TextView deviceLocation;

  @NonNull
  public final TextView deviceMac;

  @NonNull
  public final TextView deviceMesh;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final LinearLayout deviceProperties;

  /**
   * This is the same object as rootView, exposed under its own name. It is never null, because
   * bind assigns the root rather than searching for it.
   */
  @NonNull
  public final FrameLayout deviceRowContainer;

  @NonNull
  public final RelativeLayout deviceRowSelectableContainer;

  @NonNull
  public final TextView deviceStations;

  @NonNull
  public final RelativeLayout devicesAddTimerLayout;

  @NonNull
  public final ImageView devicesAddTimerPlusIcon;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView ivConnection;

  /**
   * The constructor is private, so holders come only from bind, which has already checked every
   * argument. The parameter order must match the call in bind.
   */
  private ViewHolderDeviceBinding(@NonNull FrameLayout rootView,
      @NonNull TextView deviceConnection, @NonNull TextView deviceLocation,
      @NonNull TextView deviceMac, @NonNull TextView deviceMesh, @NonNull TextView deviceName,
      @NonNull LinearLayout deviceProperties, @NonNull FrameLayout deviceRowContainer,
      @NonNull RelativeLayout deviceRowSelectableContainer, @NonNull TextView deviceStations,
      @NonNull RelativeLayout devicesAddTimerLayout, @NonNull ImageView devicesAddTimerPlusIcon,
      @NonNull ImageView image, @NonNull ImageView ivConnection) {
    this.rootView = rootView;
    this.deviceConnection = deviceConnection;
    this.deviceLocation = deviceLocation;
    this.deviceMac = deviceMac;
    this.deviceMesh = deviceMesh;
    this.deviceName = deviceName;
    this.deviceProperties = deviceProperties;
    this.deviceRowContainer = deviceRowContainer;
    this.deviceRowSelectableContainer = deviceRowSelectableContainer;
    this.deviceStations = deviceStations;
    this.devicesAddTimerLayout = devicesAddTimerLayout;
    this.devicesAddTimerPlusIcon = devicesAddTimerPlusIcon;
    this.image = image;
    this.ivConnection = ivConnection;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching returns the row root with layout params read from
    // parent. The row is added to parent afterwards only when attachToParent is true, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderDeviceBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first one missing is reported by its resource name.
    int id;
    // With fourteen values to gather, the label lets every failed check jump to one shared throw
    // instead of repeating it. id always holds the last id assigned before the jump.
    missingId: {
      id = R.id.device_connection;
      TextView deviceConnection = rootView.findViewById(id);
      if (deviceConnection == null) {
        break missingId;
      }

      id = R.id.device_location;
      TextView deviceLocation = rootView.findViewById(id);
      if (deviceLocation == null) {
        break missingId;
      }

      id = R.id.device_mac;
      TextView deviceMac = rootView.findViewById(id);
      if (deviceMac == null) {
        break missingId;
      }

      id = R.id.device_mesh;
      TextView deviceMesh = rootView.findViewById(id);
      if (deviceMesh == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = rootView.findViewById(id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.device_properties;
      LinearLayout deviceProperties = rootView.findViewById(id);
      if (deviceProperties == null) {
        break missingId;
      }

      // There is no lookup or check here: the root is cast directly. A root of another type
      // therefore throws ClassCastException before the remaining ids are tried.
      FrameLayout deviceRowContainer = (FrameLayout) rootView;

      id = R.id.device_row_selectable_container;
      RelativeLayout deviceRowSelectableContainer = rootView.findViewById(id);
      if (deviceRowSelectableContainer == null) {
        break missingId;
      }

      id = R.id.device_stations;
      TextView deviceStations = rootView.findViewById(id);
      if (deviceStations == null) {
        break missingId;
      }

      id = R.id.devices_add_timer_layout;
      RelativeLayout devicesAddTimerLayout = rootView.findViewById(id);
      if (devicesAddTimerLayout == null) {
        break missingId;
      }

      id = R.id.devices_add_timer_plus_icon;
      ImageView devicesAddTimerPlusIcon = rootView.findViewById(id);
      if (devicesAddTimerPlusIcon == null) {
        break missingId;
      }

      // findViewById searches only this row's own tree, so another view carrying the same image id
      // elsewhere on screen is not picked up.
      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.iv_connection;
      ImageView ivConnection = rootView.findViewById(id);
      if (ivConnection == null) {
        break missingId;
      }

      return new ViewHolderDeviceBinding((FrameLayout) rootView, deviceConnection, deviceLocation,
          deviceMac, deviceMesh, deviceName, deviceProperties, deviceRowContainer,
          deviceRowSelectableContainer, deviceStations, devicesAddTimerLayout,
          devicesAddTimerPlusIcon, image, ivConnection);
    }
    // getResourceName turns the numeric id into its resource name for the message. For example, a
    // row lacking device_mesh fails after the first three lookups succeed, and the message ends in
    // device_mesh.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
