/*
 * Binds the views of the guardian event devices layout to typed fields, so callers reach them
 * without repeating lookups. Either inflate overload creates the layout and hands its root to
 * bind. bind looks up each required child by ID, wraps the included back toolbar in its own
 * binding, and builds the instance only once every view is found. The first missing view stops the
 * lookups and raises a NullPointerException naming that ID, so a layout that drops or renames one
 * of these IDs fails at bind time rather than at first use.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.mivirel.orbitsmarthome.R;

public final class FragmentGuardianEventDevicesBinding implements ViewBinding {
  /**
   * The layout's top view, which is the same view bind received; getRoot returns it so a fragment
   * or activity can attach it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView eventsText;

  /**
   * Holds the binding of the included toolbar rather than its root view, so the toolbar's own
   * children are reached through it.
   */
  @NonNull
  public final BackToolbarBinding guardianBackToolbar;

  @NonNull
  public final ImageView guardianDeviceImage;

  @NonNull
  public final Button guardianEditDevicesOnWaterSource;

  @NonNull
  public final TextView guardianEventDevicesMessage;

  @NonNull
  public final Button guardianEventsDevicesNext;

  @NonNull
  public final RecyclerView guardianEventsDevicesRecyclerView;

  @NonNull
  public final TextView guardianNoticeMessage;

  @NonNull
  public final SwitchMaterial guardianWaterSwitch;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found; each field is assigned once here.
   */
  private FragmentGuardianEventDevicesBinding(@NonNull LinearLayout rootView,
      @NonNull TextView eventsText, @NonNull BackToolbarBinding guardianBackToolbar,
      @NonNull ImageView guardianDeviceImage, @NonNull Button guardianEditDevicesOnWaterSource,
      @NonNull TextView guardianEventDevicesMessage, @NonNull Button guardianEventsDevicesNext,
      @NonNull RecyclerView guardianEventsDevicesRecyclerView,
      @NonNull TextView guardianNoticeMessage, @NonNull SwitchMaterial guardianWaterSwitch) {
    this.rootView = rootView;
    this.eventsText = eventsText;
    this.guardianBackToolbar = guardianBackToolbar;
    this.guardianDeviceImage = guardianDeviceImage;
    this.guardianEditDevicesOnWaterSource = guardianEditDevicesOnWaterSource;
    this.guardianEventDevicesMessage = guardianEventDevicesMessage;
    this.guardianEventsDevicesNext = guardianEventsDevicesNext;
    this.guardianEventsDevicesRecyclerView = guardianEventsDevicesRecyclerView;
    this.guardianNoticeMessage = guardianNoticeMessage;
    this.guardianWaterSwitch = guardianWaterSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGuardianEventDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no parent layout params are applied to the root, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGuardianEventDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // always left off here and done by hand below.
    View root = inflater.inflate(R.layout.fragment_guardian_event_devices, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGuardianEventDevicesBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // Any failed lookup jumps straight to the error path with id still holding the missing view's
    // ID; reaching the return inside the block means all nine lookups succeeded.
    missingId: {
      id = R.id.events_text;
      TextView eventsText = rootView.findViewById(id);
      if (eventsText == null) {
        break missingId;
      }

      id = R.id.guardian_back_toolbar;
      View guardianBackToolbar = rootView.findViewById(id);
      if (guardianBackToolbar == null) {
        break missingId;
      }
      // The toolbar binding is built from the found include root before the later lookups run.
      BackToolbarBinding binding_guardianBackToolbar = BackToolbarBinding.bind(guardianBackToolbar);

      id = R.id.guardian_device_image;
      ImageView guardianDeviceImage = rootView.findViewById(id);
      if (guardianDeviceImage == null) {
        break missingId;
      }

      id = R.id.guardian_edit_devices_on_water_source;
      Button guardianEditDevicesOnWaterSource = rootView.findViewById(id);
      if (guardianEditDevicesOnWaterSource == null) {
        break missingId;
      }

      id = R.id.guardian_event_devices_message;
      TextView guardianEventDevicesMessage = rootView.findViewById(id);
      if (guardianEventDevicesMessage == null) {
        break missingId;
      }

      id = R.id.guardian_events_devices_next;
      Button guardianEventsDevicesNext = rootView.findViewById(id);
      if (guardianEventsDevicesNext == null) {
        break missingId;
      }

      id = R.id.guardian_events_devices_recycler_view;
      RecyclerView guardianEventsDevicesRecyclerView = rootView.findViewById(id);
      if (guardianEventsDevicesRecyclerView == null) {
        break missingId;
      }

      id = R.id.guardian_notice_message;
      TextView guardianNoticeMessage = rootView.findViewById(id);
      if (guardianNoticeMessage == null) {
        break missingId;
      }

      id = R.id.guardian_water_switch;
      SwitchMaterial guardianWaterSwitch = rootView.findViewById(id);
      if (guardianWaterSwitch == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a LinearLayout; a root of any other type
      // throws ClassCastException here.
      return new FragmentGuardianEventDevicesBinding((LinearLayout) rootView, eventsText,
          binding_guardianBackToolbar, guardianDeviceImage, guardianEditDevicesOnWaterSource,
          guardianEventDevicesMessage, guardianEventsDevicesNext, guardianEventsDevicesRecyclerView,
          guardianNoticeMessage, guardianWaterSwitch);
    }
    // Example: if guardian_water_switch is absent, id still holds R.id.guardian_water_switch, and
    // the message ends with its full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
