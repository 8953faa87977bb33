/*
 * Binds the fragment_settings_devices layout, whose root is a CoordinatorLayout rather than the
 * LinearLayout used by the other bindings here. It exposes two floating action buttons, a
 * FloatingActionsMenu from the com.getbase library, and a help-icon frame. It also holds a
 * container layout, a RecyclerView, a background frame and a nested back-toolbar binding. bind
 * looks up each id in field order, wraps the toolbar last, and throws naming the first absent id.
 * The inflate overloads feed their freshly inflated root into that same bind.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.getbase.floatingactionbutton.AddFloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.mivirel.orbitsmarthome.R;

public final class FragmentSettingsDevicesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * addDeviceCode is a plain FloatingActionButton, while addDeviceNormal is the
   * AddFloatingActionButton variant. The assignments in bind require these types, or subclasses of
   * them, in the layout.
   */
  @NonNull
  public final FloatingActionButton addDeviceCode;

  @NonNull
  public final AddFloatingActionButton addDeviceNormal;

  @NonNull
  public final FrameLayout deviceSettingsHelpIconFrame;

  @NonNull
  public final LinearLayout devicesContainer;

  @NonNull
  public final FloatingActionsMenu devicesFab;

  @NonNull
  public final RecyclerView devicesRecycler;

  @NonNull
  public final FrameLayout fabBackgroundLayout;

  /**
   * This is a BackToolbarBinding, not a View, even though its id is looked up like the others.
   */
  @NonNull
  public final BackToolbarBinding settingsDevicesToolbar;

  private FragmentSettingsDevicesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton addDeviceCode,
      @NonNull AddFloatingActionButton addDeviceNormal,
      @NonNull FrameLayout deviceSettingsHelpIconFrame, @NonNull LinearLayout devicesContainer,
      @NonNull FloatingActionsMenu devicesFab, @NonNull RecyclerView devicesRecycler,
      @NonNull FrameLayout fabBackgroundLayout, @NonNull BackToolbarBinding settingsDevicesToolbar) {
    this.rootView = rootView;
    this.addDeviceCode = addDeviceCode;
    this.addDeviceNormal = addDeviceNormal;
    this.deviceSettingsHelpIconFrame = deviceSettingsHelpIconFrame;
    this.devicesContainer = devicesContainer;
    this.devicesFab = devicesFab;
    this.devicesRecycler = devicesRecycler;
    this.fabBackgroundLayout = fabBackgroundLayout;
    this.settingsDevicesToolbar = settingsDevicesToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens through addView below, which
    // throws NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_settings_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsDevicesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.add_device_code;
      // Lookups run in field order. findViewById searches all descendants, so these buttons are
      // found even though devicesFab is looked up afterwards.
      FloatingActionButton addDeviceCode = rootView.findViewById(id);
      if (addDeviceCode == null) {
        break missingId;
      }

      id = R.id.add_device_normal;
      AddFloatingActionButton addDeviceNormal = rootView.findViewById(id);
      if (addDeviceNormal == null) {
        break missingId;
      }

      id = R.id.device_settings_help_icon_frame;
      FrameLayout deviceSettingsHelpIconFrame = rootView.findViewById(id);
      if (deviceSettingsHelpIconFrame == null) {
        break missingId;
      }

      id = R.id.devices_container;
      LinearLayout devicesContainer = rootView.findViewById(id);
      if (devicesContainer == null) {
        break missingId;
      }

      id = R.id.devices_fab;
      FloatingActionsMenu devicesFab = rootView.findViewById(id);
      if (devicesFab == null) {
        break missingId;
      }

      id = R.id.devices_recycler;
      RecyclerView devicesRecycler = rootView.findViewById(id);
      if (devicesRecycler == null) {
        break missingId;
      }

      id = R.id.fab_background_layout;
      FrameLayout fabBackgroundLayout = rootView.findViewById(id);
      if (fabBackgroundLayout == null) {
        break missingId;
      }

      id = R.id.settings_devices_toolbar;
      View settingsDevicesToolbar = rootView.findViewById(id);
      if (settingsDevicesToolbar == null) {
        break missingId;
      }
      // The toolbar is the last lookup, so BackToolbarBinding.bind runs only after every other id
      // has been found.
      BackToolbarBinding binding_settingsDevicesToolbar = BackToolbarBinding.bind(settingsDevicesToolbar);

      // Casting the root to CoordinatorLayout throws ClassCastException if the layout's top
      // element is anything else.
      return new FragmentSettingsDevicesBinding((CoordinatorLayout) rootView, addDeviceCode,
          addDeviceNormal, deviceSettingsHelpIconFrame, devicesContainer, devicesFab, devicesRecycler,
          fabBackgroundLayout, binding_settingsDevicesToolbar);
    }
    // The id here is the one whose lookup just failed, since each is assigned right before its
    // findViewById call.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
