/*
 * Wraps the view_holder_timer_header layout and exposes its account-timers description text and
 * its DeviceZonesCard as final fields. Inflation goes through the three-argument inflate, which
 * builds the layout, attaches it when asked, and hands the root to bind. bind looks up both
 * children by ID and either returns the binding or throws a NullPointerException naming the first
 * ID not found. The root must be a LinearLayout.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.DeviceZonesCard;

public final class ViewHolderTimerHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountTimersDescription;

  /**
   * Typed as DeviceZonesCard, so the view with ID device_card must be that class or a subclass, or
   * the assignment from findViewById throws ClassCastException.
   */
  @NonNull
  public final DeviceZonesCard deviceCard;

  private ViewHolderTimerHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accountTimersDescription, @NonNull DeviceZonesCard deviceCard) {
    this.rootView = rootView;
    this.accountTimersDescription = accountTimersDescription;
    this.deviceCard = deviceCard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderTimerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, giving a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderTimerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_holder_timer_header, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderTimerHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported below.
    int id;
    missingId: {
      // If account_timers_description is missing, the break comes before device_card is searched,
      // so id still holds R.id.account_timers_description when the message is built.
      id = R.id.account_timers_description;
      TextView accountTimersDescription = rootView.findViewById(id);
      if (accountTimersDescription == null) {
        break missingId;
      }

      id = R.id.device_card;
      DeviceZonesCard deviceCard = rootView.findViewById(id);
      if (deviceCard == null) {
        break missingId;
      }

      return new ViewHolderTimerHeaderBinding((LinearLayout) rootView, accountTimersDescription,
          deviceCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
