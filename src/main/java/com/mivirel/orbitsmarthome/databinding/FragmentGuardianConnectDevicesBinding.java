/*
 * Binds the fragment_guardian_connect_devices layout to typed fields: two texts, a nested toolbar
 * binding, a next button and a RecyclerView. inflate builds the view tree from the layout resource
 * and hands the root to bind. bind resolves five IDs in a fixed order; the toolbar view is wrapped
 * by BackToolbarBinding.bind as soon as it is found. When any ID is absent, bind throws a
 * NullPointerException naming the first such ID instead of returning a partly filled binding.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentGuardianConnectDevicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView devicesText;

  @NonNull
  public final BackToolbarBinding guardianBackToolbar;

  @NonNull
  public final TextView guardianConnectDevicesMessage;

  @NonNull
  public final Button guardianConnectDevicesNext;

  @NonNull
  public final RecyclerView guardianConnectDevicesRecyclerView;

  private FragmentGuardianConnectDevicesBinding(@NonNull LinearLayout rootView,
      @NonNull TextView devicesText, @NonNull BackToolbarBinding guardianBackToolbar,
      @NonNull TextView guardianConnectDevicesMessage, @NonNull Button guardianConnectDevicesNext,
      @NonNull RecyclerView guardianConnectDevicesRecyclerView) {
    this.rootView = rootView;
    this.devicesText = devicesText;
    this.guardianBackToolbar = guardianBackToolbar;
    this.guardianConnectDevicesMessage = guardianConnectDevicesMessage;
    this.guardianConnectDevicesNext = guardianConnectDevicesNext;
    this.guardianConnectDevicesRecyclerView = guardianConnectDevicesRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGuardianConnectDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGuardianConnectDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the layout root rather than parent, so bind gets the right view;
    // parent only shapes the layout params. A true attachToParent needs a non-null parent, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.fragment_guardian_connect_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGuardianConnectDevicesBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still set
    // to the ID being searched.
    missingId: {
      // devices_text is checked first, so if it is missing along with the RecyclerView, the
      // message names devices_text.
      id = R.id.devices_text;
      TextView devicesText = rootView.findViewById(id);
      if (devicesText == null) {
        break missingId;
      }

      id = R.id.guardian_back_toolbar;
      View guardianBackToolbar = rootView.findViewById(id);
      if (guardianBackToolbar == null) {
        break missingId;
      }
      // Any exception from the toolbar's binding propagates before the later views are looked up.
      BackToolbarBinding binding_guardianBackToolbar = BackToolbarBinding.bind(guardianBackToolbar);

      id = R.id.guardian_connect_devices_message;
      TextView guardianConnectDevicesMessage = rootView.findViewById(id);
      if (guardianConnectDevicesMessage == null) {
        break missingId;
      }

      id = R.id.guardian_connect_devices_next;
      Button guardianConnectDevicesNext = rootView.findViewById(id);
      if (guardianConnectDevicesNext == null) {
        break missingId;
      }

      id = R.id.guardian_connect_devices_recycler_view;
      RecyclerView guardianConnectDevicesRecyclerView = rootView.findViewById(id);
      if (guardianConnectDevicesRecyclerView == null) {
        break missingId;
      }

      // Only reached after all five lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new FragmentGuardianConnectDevicesBinding((LinearLayout) rootView, devicesText,
          binding_guardianBackToolbar, guardianConnectDevicesMessage, guardianConnectDevicesNext,
          guardianConnectDevicesRecyclerView);
    }
    // Reached only through a break; resolves the numeric ID to its resource name so the message
    // identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
