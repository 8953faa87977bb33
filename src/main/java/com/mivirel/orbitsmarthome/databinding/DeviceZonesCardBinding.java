/*
 * Binds the device zones card, whose views go straight into a parent the caller supplies rather
 * than under a root of their own. inflate adds the layout's views into parent and then binds
 * parent itself, so getRoot returns that parent. The binding holds references to ten child views
 * found beneath it. bind checks each id in a fixed order and throws a NullPointerException naming
 * the first one absent. Once built, the fields never change.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.CellView;

/**
 * A view binding for device_zones_card layout.
 */
public final class DeviceZonesCardBinding implements ViewBinding {
  /**
   * Whatever view bind received; after inflate this is the caller's parent, not a view created
   * from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final TextView deviceMac;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final ConstraintLayout deviceRowSelectableContainer;

  @NonNull
  public final TextView deviceStations;

  @NonNull
  public final ImageView moveIcon;

  @NonNull
  public final View paddingView;

  @NonNull
  public final RadioButton radioButton;

  @NonNull
  public final CellView zoneActionCell;

  private DeviceZonesCardBinding(@NonNull View rootView, @NonNull CheckBox checkBox,
      @NonNull ImageView deviceImage, @NonNull TextView deviceMac, @NonNull TextView deviceName,
      @NonNull ConstraintLayout deviceRowSelectableContainer, @NonNull TextView deviceStations,
      @NonNull ImageView moveIcon, @NonNull View paddingView, @NonNull RadioButton radioButton,
      @NonNull CellView zoneActionCell) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.deviceImage = deviceImage;
    this.deviceMac = deviceMac;
    this.deviceName = deviceName;
    this.deviceRowSelectableContainer = deviceRowSelectableContainer;
    this.deviceStations = deviceStations;
    this.moveIcon = moveIcon;
    this.paddingView = paddingView;
    this.radioButton = radioButton;
    this.zoneActionCell = zoneActionCell;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceZonesCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout is always attached to parent, so there is no detached mode. A null parent fails
    // here with the message "parent" before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this inflate overload attaches the new views to parent and returns
    // parent, which is why the next line binds parent instead of a returned view.
    inflater.inflate(R.layout.device_zones_card, parent);
    return bind(parent);
  }

  @SuppressLint("NonConstantResourceId")
  @NonNull
  public static DeviceZonesCardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in field order from check_box to zone_action_cell, so when several views are
    // missing only the first is reported.
    missingId: {
      id = R.id.check_box;
      CheckBox checkBox = rootView.findViewById(id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.device_image;
      ImageView deviceImage = rootView.findViewById(id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.device_mac;
      TextView deviceMac = rootView.findViewById(id);
      if (deviceMac == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = rootView.findViewById(id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.device_row_selectable_container;
      ConstraintLayout deviceRowSelectableContainer = rootView.findViewById(id);
      if (deviceRowSelectableContainer == null) {
        break missingId;
      }

      id = R.id.device_stations;
      TextView deviceStations = rootView.findViewById(id);
      if (deviceStations == null) {
        break missingId;
      }

      id = R.id.move_icon;
      ImageView moveIcon = rootView.findViewById(id);
      if (moveIcon == null) {
        break missingId;
      }

      id = R.id.padding_view;
      View paddingView = rootView.findViewById(id);
      if (paddingView == null) {
        break missingId;
      }

      id = R.id.radio_button;
      RadioButton radioButton = rootView.findViewById(id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.zone_action_cell;
      CellView zoneActionCell = rootView.findViewById(id);
      if (zoneActionCell == null) {
        break missingId;
      }

      // No cast is applied here, so a root view of any View class is accepted.
      return new DeviceZonesCardBinding(rootView, checkBox, deviceImage, deviceMac, deviceName,
          deviceRowSelectableContainer, deviceStations, moveIcon, paddingView, radioButton,
          zoneActionCell);
    }
    // getResourceName yields the full name, such as package:id/move_icon, so the message pinpoints
    // the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
