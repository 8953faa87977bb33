/*
 * Binds the fragment_auto_turn_off layout to eleven typed fields under a LinearLayout root. The
 * fields are a toolbar and two parallel groups, one for turning off and one for turning on, each
 * with an enable switch, a repeat-annually switch and three TextViews for time, repeat label and
 * date. Both inflate overloads pass the inflated root to bind. bind looks up every ID in
 * alphabetical order of ID name, so the off and on entries are interleaved rather than grouped.
 * The first absent view aborts binding, and the exception names its ID.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.mivirel.orbitsmarthome.R;

public final class FragmentAutoTurnOffBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A plain AppCompat Toolbar found directly, unlike the screens above whose toolbar is an
   * included layout wrapped in its own binding.
   */
  @NonNull
  public final Toolbar autoOffToolbar;

  @NonNull
  public final SwitchMaterial autoTurnOffAnnuallySwitch;

  @NonNull
  public final SwitchMaterial autoTurnOffSwitch;

  @NonNull
  public final TextView autoTurnOffTime;

  @NonNull
  public final SwitchMaterial autoTurnOnAnnuallySwitch;

  @NonNull
  public final SwitchMaterial autoTurnOnSwitch;

  @NonNull
  public final TextView autoTurnOnTime;

  @NonNull
  public final TextView repeatAnnuallyOffText;

  @NonNull
  public final TextView repeatAnnuallyOnText;

  @NonNull
  public final TextView shutOffDateText;

  @NonNull
  public final TextView shutOnDateText;

  /**
   * Private; arguments arrive from bind in the same order as the field declarations.
   */
  private FragmentAutoTurnOffBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar autoOffToolbar, @NonNull SwitchMaterial autoTurnOffAnnuallySwitch,
      @NonNull SwitchMaterial autoTurnOffSwitch, @NonNull TextView autoTurnOffTime,
      @NonNull SwitchMaterial autoTurnOnAnnuallySwitch, @NonNull SwitchMaterial autoTurnOnSwitch,
      @NonNull TextView autoTurnOnTime, @NonNull TextView repeatAnnuallyOffText,
      @NonNull TextView repeatAnnuallyOnText, @NonNull TextView shutOffDateText,
      @NonNull TextView shutOnDateText) {
    this.rootView = rootView;
    this.autoOffToolbar = autoOffToolbar;
    this.autoTurnOffAnnuallySwitch = autoTurnOffAnnuallySwitch;
    this.autoTurnOffSwitch = autoTurnOffSwitch;
    this.autoTurnOffTime = autoTurnOffTime;
    this.autoTurnOnAnnuallySwitch = autoTurnOnAnnuallySwitch;
    this.autoTurnOnSwitch = autoTurnOnSwitch;
    this.autoTurnOnTime = autoTurnOnTime;
    this.repeatAnnuallyOffText = repeatAnnuallyOffText;
    this.repeatAnnuallyOnText = repeatAnnuallyOnText;
    this.shutOffDateText = shutOffDateText;
    this.shutOnDateText = shutOnDateText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAutoTurnOffBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container layout params apply and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAutoTurnOffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_auto_turn_off, parent, false);
    // A true attachToParent needs a non-null parent, as addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAutoTurnOffBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by name.
    int id;
    // On each break, id holds the ID of the first view found missing, which the throw below turns
    // into a name.
    missingId: {
      id = R.id.auto_off_toolbar;
      Toolbar autoOffToolbar = rootView.findViewById(id);
      if (autoOffToolbar == null) {
        break missingId;
      }

      // Checked before auto_turn_off_switch because the lookups follow ID name order, not the
      // order of the on and off groups.
      id = R.id.auto_turn_off_annually_switch;
      SwitchMaterial autoTurnOffAnnuallySwitch = rootView.findViewById(id);
      if (autoTurnOffAnnuallySwitch == null) {
        break missingId;
      }

      id = R.id.auto_turn_off_switch;
      SwitchMaterial autoTurnOffSwitch = rootView.findViewById(id);
      if (autoTurnOffSwitch == null) {
        break missingId;
      }

      id = R.id.auto_turn_off_time;
      TextView autoTurnOffTime = rootView.findViewById(id);
      if (autoTurnOffTime == null) {
        break missingId;
      }

      id = R.id.auto_turn_on_annually_switch;
      SwitchMaterial autoTurnOnAnnuallySwitch = rootView.findViewById(id);
      if (autoTurnOnAnnuallySwitch == null) {
        break missingId;
      }

      id = R.id.auto_turn_on_switch;
      SwitchMaterial autoTurnOnSwitch = rootView.findViewById(id);
      if (autoTurnOnSwitch == null) {
        break missingId;
      }

      id = R.id.auto_turn_on_time;
      TextView autoTurnOnTime = rootView.findViewById(id);
      if (autoTurnOnTime == null) {
        break missingId;
      }

      // Example: if repeat_annually_off_text and shut_on_date_text are both absent, this lookup
      // fails first, so only repeat_annually_off_text is reported.
      id = R.id.repeat_annually_off_text;
      TextView repeatAnnuallyOffText = rootView.findViewById(id);
      if (repeatAnnuallyOffText == null) {
        break missingId;
      }

      id = R.id.repeat_annually_on_text;
      TextView repeatAnnuallyOnText = rootView.findViewById(id);
      if (repeatAnnuallyOnText == null) {
        break missingId;
      }

      id = R.id.shut_off_date_text;
      TextView shutOffDateText = rootView.findViewById(id);
      if (shutOffDateText == null) {
        break missingId;
      }

      id = R.id.shut_on_date_text;
      TextView shutOnDateText = rootView.findViewById(id);
      if (shutOnDateText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentAutoTurnOffBinding((LinearLayout) rootView, autoOffToolbar,
          autoTurnOffAnnuallySwitch, autoTurnOffSwitch, autoTurnOffTime, autoTurnOnAnnuallySwitch,
          autoTurnOnSwitch, autoTurnOnTime, repeatAnnuallyOffText, repeatAnnuallyOnText,
          shutOffDateText, shutOnDateText);
    }
    // getResourceName renders the numeric ID as its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
