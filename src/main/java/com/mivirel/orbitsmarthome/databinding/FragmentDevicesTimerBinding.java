/*
 * Holds direct references to the views with IDs in the fragment_devices_timer layout, so callers
 * avoid repeated lookups. inflate builds the layout from resources and hands its root to bind.
 * bind looks up each required view in a fixed order and wraps the included toolbar in its own
 * ToolbarBinding before constructing the object. If a lookup returns null, bind stops at that
 * first missing view and throws with its resource name, so a returned binding has all eleven child
 * fields non-null. The root is cast to LinearLayout, so bind expects a view of that type.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.mivirel.orbitsmarthome.R;

public final class FragmentDevicesTimerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ScrollView noTimersMessage;

  @NonNull
  public final RelativeLayout programLayout;

  @NonNull
  public final TextView smartWateringProgramsLabel;

  @NonNull
  public final LinearLayout timerDevicesHeader;

  @NonNull
  public final RecyclerView timerDevicesSlotsRecycler;

  @NonNull
  public final MaterialButton timerDevicesSmartCell;

  /**
   * A nested binding for the included toolbar layout rather than a raw View; the toolbar's own
   * child views are reached through it.
   */
  @NonNull
  public final ToolbarBinding timerDevicesToolbar;

  @NonNull
  public final RelativeLayout timerDevicesWarning;

  @NonNull
  public final ImageView timerDevicesWarningIcon;

  @NonNull
  public final TextView timerDevicesWarningText;

  @NonNull
  public final ImageView wireImageView;

  /**
   * Private, so the only way to get an instance is through bind, which first checks that every
   * argument was found.
   */
  private FragmentDevicesTimerBinding(@NonNull LinearLayout rootView,
      @NonNull ScrollView noTimersMessage, @NonNull RelativeLayout programLayout,
      @NonNull TextView smartWateringProgramsLabel, @NonNull LinearLayout timerDevicesHeader,
      @NonNull RecyclerView timerDevicesSlotsRecycler,
      @NonNull MaterialButton timerDevicesSmartCell, @NonNull ToolbarBinding timerDevicesToolbar,
      @NonNull RelativeLayout timerDevicesWarning, @NonNull ImageView timerDevicesWarningIcon,
      @NonNull TextView timerDevicesWarningText, @NonNull ImageView wireImageView) {
    this.rootView = rootView;
    this.noTimersMessage = noTimersMessage;
    this.programLayout = programLayout;
    this.smartWateringProgramsLabel = smartWateringProgramsLabel;
    this.timerDevicesHeader = timerDevicesHeader;
    this.timerDevicesSlotsRecycler = timerDevicesSlotsRecycler;
    this.timerDevicesSmartCell = timerDevicesSmartCell;
    this.timerDevicesToolbar = timerDevicesToolbar;
    this.timerDevicesWarning = timerDevicesWarning;
    this.timerDevicesWarningIcon = timerDevicesWarningIcon;
    this.timerDevicesWarningText = timerDevicesWarningText;
    this.wireImageView = wireImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDevicesTimerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root element's layout_* attributes are not resolved against
    // a container, and the caller must add getRoot() to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDevicesTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches by hand below, so inflate returns the layout's own root (which
    // bind needs) rather than the parent; parent is still passed so the root gets layout params
    // generated by it.
    View root = inflater.inflate(R.layout.fragment_devices_timer, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, otherwise this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDevicesTimerBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID of the view
    // that was not found, which the error message reports.
    int id;
    // Each failed lookup breaks out of this block; reaching the return at its end means every view
    // was found.
    missingId: {
      id = R.id.no_timers_message;
      ScrollView noTimersMessage = rootView.findViewById(id);
      if (noTimersMessage == null) {
        break missingId;
      }

      id = R.id.program_layout;
      RelativeLayout programLayout = rootView.findViewById(id);
      if (programLayout == null) {
        break missingId;
      }

      id = R.id.smart_watering_programs_label;
      TextView smartWateringProgramsLabel = rootView.findViewById(id);
      if (smartWateringProgramsLabel == null) {
        break missingId;
      }

      id = R.id.timer_devices_header;
      LinearLayout timerDevicesHeader = rootView.findViewById(id);
      if (timerDevicesHeader == null) {
        break missingId;
      }

      id = R.id.timer_devices_slots_recycler;
      RecyclerView timerDevicesSlotsRecycler = rootView.findViewById(id);
      if (timerDevicesSlotsRecycler == null) {
        break missingId;
      }

      id = R.id.timer_devices_smart_cell;
      MaterialButton timerDevicesSmartCell = rootView.findViewById(id);
      if (timerDevicesSmartCell == null) {
        break missingId;
      }

      id = R.id.timer_devices_toolbar;
      View timerDevicesToolbar = rootView.findViewById(id);
      if (timerDevicesToolbar == null) {
        break missingId;
      }
      // ToolbarBinding.bind runs its own lookups on the included view and can throw its own
      // missing-view error before the remaining checks here run.
      ToolbarBinding binding_timerDevicesToolbar = ToolbarBinding.bind(timerDevicesToolbar);

      id = R.id.timer_devices_warning;
      RelativeLayout timerDevicesWarning = rootView.findViewById(id);
      if (timerDevicesWarning == null) {
        break missingId;
      }

      id = R.id.timer_devices_warning_icon;
      ImageView timerDevicesWarningIcon = rootView.findViewById(id);
      if (timerDevicesWarningIcon == null) {
        break missingId;
      }

      id = R.id.timer_devices_warning_text;
      TextView timerDevicesWarningText = rootView.findViewById(id);
      if (timerDevicesWarningText == null) {
        break missingId;
      }

      id = R.id.wire_image_view;
      ImageView wireImageView = rootView.findViewById(id);
      if (wireImageView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; binding a view of another type
      // throws ClassCastException here even when every ID was found.
      return new FragmentDevicesTimerBinding((LinearLayout) rootView, noTimersMessage,
          programLayout, smartWateringProgramsLabel, timerDevicesHeader, timerDevicesSlotsRecycler,
          timerDevicesSmartCell, binding_timerDevicesToolbar, timerDevicesWarning,
          timerDevicesWarningIcon, timerDevicesWarningText, wireImageView);
    }
    // Example: if R.id.timer_devices_warning is absent, id still holds that value, and
    // getResourceName turns it into a name of the form package:id/timer_devices_warning for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
