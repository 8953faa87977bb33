/*
 * Wraps the view tree of the view_holder_devices_timer layout and exposes its thirteen required
 * child views as typed final fields, so callers avoid repeated lookups. A caller either inflates
 * the layout through one of the inflate overloads, which both end in bind, or passes an already
 * inflated tree to bind directly. bind resolves every child id in a fixed order. It either builds
 * the holder or throws on the first id it cannot find, so every field of a returned instance is
 * set. The root must be a LinearLayout, because bind casts it to that type.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.CellView;

public final class ViewHolderDevicesTimerBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns the same view that bind received.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView chevronIcon;

  @NonNull
  public final AppCompatTextView endDate;

  @NonNull
  public final AppCompatTextView endDateText;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final CellView holderTimerDevicesCell;

  @NonNull
  public final TextView holderTimerDevicesName;

  @NonNull
  public final SwitchMaterial holderTimerDevicesSwitch;

  @NonNull
  public final TextView holderWateringFrequency;

  @NonNull
  public final TextView paddingView;

  @NonNull
  public final TextView programTypeLabel;

  @NonNull
  public final AppCompatTextView startDate;

  @NonNull
  public final AppCompatTextView startDateText;

  @NonNull
  public final RelativeLayout startEndDatesLayout;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; it stores the
   * references as given and does no checking of its own.
   */
  private ViewHolderDevicesTimerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView chevronIcon, @NonNull AppCompatTextView endDate,
      @NonNull AppCompatTextView endDateText, @NonNull FrameLayout frame,
      @NonNull CellView holderTimerDevicesCell, @NonNull TextView holderTimerDevicesName,
      @NonNull SwitchMaterial holderTimerDevicesSwitch, @NonNull TextView holderWateringFrequency,
      @NonNull TextView paddingView, @NonNull TextView programTypeLabel,
      @NonNull AppCompatTextView startDate, @NonNull AppCompatTextView startDateText,
      @NonNull RelativeLayout startEndDatesLayout) {
    this.rootView = rootView;
    this.chevronIcon = chevronIcon;
    this.endDate = endDate;
    this.endDateText = endDateText;
    this.frame = frame;
    this.holderTimerDevicesCell = holderTimerDevicesCell;
    this.holderTimerDevicesName = holderTimerDevicesName;
    this.holderTimerDevicesSwitch = holderTimerDevicesSwitch;
    this.holderWateringFrequency = holderWateringFrequency;
    this.paddingView = paddingView;
    this.programTypeLabel = programTypeLabel;
    this.startDate = startDate;
    this.startDateText = startDateText;
    this.startEndDatesLayout = startEndDatesLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderDevicesTimerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters are not resolved against any
    // container and the tree stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderDevicesTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true; the parent is
    // still used to build layout parameters for the root.
    View root = inflater.inflate(R.layout.view_holder_devices_timer, parent, false);
    // When attachToParent is true the parent must be non-null, otherwise addView throws
    // NullPointerException; the view is added before bind runs, so a failed lookup leaves it
    // already attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderDevicesTimerBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so an early exit from the block names exactly the
    // view that was not found.
    int id;
    // Each lookup below breaks out of this labeled block on null; the return inside runs only when
    // all thirteen succeed, otherwise control falls through to the throw. For example, if
    // chevron_icon is found but end_date is not, id is left at R.id.end_date and no later id is
    // searched.
    missingId: {
      id = R.id.chevron_icon;
      ImageView chevronIcon = rootView.findViewById(id);
      if (chevronIcon == null) {
        break missingId;
      }

      id = R.id.end_date;
      AppCompatTextView endDate = rootView.findViewById(id);
      if (endDate == null) {
        break missingId;
      }

      id = R.id.end_date_text;
      AppCompatTextView endDateText = rootView.findViewById(id);
      if (endDateText == null) {
        break missingId;
      }

      id = R.id.frame;
      FrameLayout frame = rootView.findViewById(id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.holder_timer_devices_cell;
      CellView holderTimerDevicesCell = rootView.findViewById(id);
      if (holderTimerDevicesCell == null) {
        break missingId;
      }

      id = R.id.holder_timer_devices_name;
      TextView holderTimerDevicesName = rootView.findViewById(id);
      if (holderTimerDevicesName == null) {
        break missingId;
      }

      id = R.id.holder_timer_devices_switch;
      SwitchMaterial holderTimerDevicesSwitch = rootView.findViewById(id);
      if (holderTimerDevicesSwitch == null) {
        break missingId;
      }

      id = R.id.holder_watering_frequency;
      TextView holderWateringFrequency = rootView.findViewById(id);
      if (holderWateringFrequency == null) {
        break missingId;
      }

      id = R.id.padding_view;
      TextView paddingView = rootView.findViewById(id);
      if (paddingView == null) {
        break missingId;
      }

      id = R.id.program_type_label;
      TextView programTypeLabel = rootView.findViewById(id);
      if (programTypeLabel == null) {
        break missingId;
      }

      id = R.id.start_date;
      AppCompatTextView startDate = rootView.findViewById(id);
      if (startDate == null) {
        break missingId;
      }

      id = R.id.start_date_text;
      AppCompatTextView startDateText = rootView.findViewById(id);
      if (startDateText == null) {
        break missingId;
      }

      id = R.id.start_end_dates_layout;
      RelativeLayout startEndDatesLayout = rootView.findViewById(id);
      if (startEndDatesLayout == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout throws ClassCastException here, even when all
      // children were found.
      return new ViewHolderDevicesTimerBinding((LinearLayout) rootView, chevronIcon, endDate,
          endDateText, frame, holderTimerDevicesCell, holderTimerDevicesName,
          holderTimerDevicesSwitch, holderWateringFrequency, paddingView, programTypeLabel,
          startDate, startDateText, startEndDatesLayout);
    }
    // getResourceName turns the numeric id into its full resource name (package, type and entry)
    // so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
