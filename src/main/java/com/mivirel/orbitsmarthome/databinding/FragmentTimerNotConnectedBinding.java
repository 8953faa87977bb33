/*
 * Binds the fragment_timer_not_connected layout: a LinearLayout root holding two required buttons,
 * connected_device_no and connected_device_yes. Both inflate overloads create the views and pass
 * them to bind. bind checks each id in turn and builds the binding only when both buttons are
 * found; otherwise it throws with the missing id's resource name.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentTimerNotConnectedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button connectedDeviceNo;

  @NonNull
  public final Button connectedDeviceYes;

  private FragmentTimerNotConnectedBinding(@NonNull LinearLayout rootView,
      @NonNull Button connectedDeviceNo, @NonNull Button connectedDeviceYes) {
    this.rootView = rootView;
    this.connectedDeviceNo = connectedDeviceNo;
    this.connectedDeviceYes = connectedDeviceYes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout attributes have no container to build layout params from, so
   * the caller must set or accept default params when adding it.
   */
  @NonNull
  public static FragmentTimerNotConnectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimerNotConnectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false on purpose; when attachToParent is true, parent.addView
    // attaches the root, and a null parent then throws.
    View root = inflater.inflate(R.layout.fragment_timer_not_connected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimerNotConnectedBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // connected_device_no is checked before connected_device_yes. If both are absent, only
    // connected_device_no is reported, because the first break ends the checks.
    missingId: {
      id = R.id.connected_device_no;
      Button connectedDeviceNo = rootView.findViewById(id);
      if (connectedDeviceNo == null) {
        break missingId;
      }

      id = R.id.connected_device_yes;
      Button connectedDeviceYes = rootView.findViewById(id);
      if (connectedDeviceYes == null) {
        break missingId;
      }

      // Reached only after both buttons were found; the cast requires the layout's root to be a
      // LinearLayout.
      return new FragmentTimerNotConnectedBinding((LinearLayout) rootView, connectedDeviceNo,
          connectedDeviceYes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
