/*
 * Binds the views of the view_holder_smart_watering layout to typed, non-null fields, so callers
 * reach the zone name text, zone number cell, zone switch and top holder without repeated lookups.
 * Either inflate overload creates the layout and hands its root to bind. bind finds each child by
 * ID and builds the instance through the private constructor, and it can also be called directly
 * on a root inflated elsewhere. The root must be a RelativeLayout and all four child IDs must be
 * present, or bind throws instead of returning.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.CellView;

/**
 * Instances cannot change after construction, because every field is final and only bind calls the
 * constructor, so a live instance holds every view non-null.
 */
public final class ViewHolderSmartWateringBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout smartWateringTopHolder;

  @NonNull
  public final TextView smartWateringZoneName;

  @NonNull
  public final CellView smartWateringZoneNumber;

  @NonNull
  public final SwitchMaterial smartWateringZoneSwitch;

  private ViewHolderSmartWateringBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout smartWateringTopHolder, @NonNull TextView smartWateringZoneName,
      @NonNull CellView smartWateringZoneNumber, @NonNull SwitchMaterial smartWateringZoneSwitch) {
    this.rootView = rootView;
    this.smartWateringTopHolder = smartWateringTopHolder;
    this.smartWateringZoneName = smartWateringZoneName;
    this.smartWateringZoneNumber = smartWateringZoneNumber;
    this.smartWateringZoneSwitch = smartWateringZoneSwitch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderSmartWateringBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root gets no layout params from a container and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderSmartWateringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from the parent while
    // the check below decides on attaching; when attachToParent is true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.view_holder_smart_watering, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderSmartWateringBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported below.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it holds the ID that failed; if
      // smart_watering_zone_name is absent, id equals R.id.smart_watering_zone_name when control
      // reaches the exception.
      id = R.id.smart_watering_top_holder;
      LinearLayout smartWateringTopHolder = rootView.findViewById(id);
      if (smartWateringTopHolder == null) {
        break missingId;
      }

      id = R.id.smart_watering_zone_name;
      TextView smartWateringZoneName = rootView.findViewById(id);
      if (smartWateringZoneName == null) {
        break missingId;
      }

      id = R.id.smart_watering_zone_number;
      CellView smartWateringZoneNumber = rootView.findViewById(id);
      if (smartWateringZoneNumber == null) {
        break missingId;
      }

      id = R.id.smart_watering_zone_switch;
      SwitchMaterial smartWateringZoneSwitch = rootView.findViewById(id);
      if (smartWateringZoneSwitch == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ViewHolderSmartWateringBinding((RelativeLayout) rootView, smartWateringTopHolder,
          smartWateringZoneName, smartWateringZoneNumber, smartWateringZoneSwitch);
    }
    // Reached only through a break, and turns the numeric ID into its resource name so the message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
