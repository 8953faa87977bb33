/*
 * Binds the pairing landing layout into a holder of final fields. It holds a RelativeLayout root,
 * a back-toolbar include, a recycler, two LinearLayout headers, wifi and enable-pairing buttons, a
 * text view, and a RelativeLayout container alongside a text-view button. Both inflate overloads
 * end in bind, which checks the nine ids in alphabetical order and wraps the toolbar in a
 * BackToolbarBinding. It returns a holder only when every view exists, otherwise throwing
 * NullPointerException naming the first missing id. The holder keeps references only and sets no
 * state on the views.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentPairingLandingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BackToolbarBinding backToolbar;

  @NonNull
  public final TextView cannotSeeWifiText;

  @NonNull
  public final TextView pairingLandingDoNotSeeDeviceButton;

  @NonNull
  public final RelativeLayout pairingLandingDoNotSeeDeviceContainer;

  @NonNull
  public final Button pairingLandingEnablePairingButton;

  @NonNull
  public final LinearLayout pairingLandingNearbyHeader;

  @NonNull
  public final LinearLayout pairingLandingPairHeader;

  /**
   * Only a reference; no adapter or layout manager is set here, so the caller must supply them
   * before any items show.
   */
  @NonNull
  public final RecyclerView pairingLandingRecycler;

  @NonNull
  public final Button pairingLandingWifiButton;

  private FragmentPairingLandingBinding(@NonNull RelativeLayout rootView,
      @NonNull BackToolbarBinding backToolbar, @NonNull TextView cannotSeeWifiText,
      @NonNull TextView pairingLandingDoNotSeeDeviceButton,
      @NonNull RelativeLayout pairingLandingDoNotSeeDeviceContainer,
      @NonNull Button pairingLandingEnablePairingButton,
      @NonNull LinearLayout pairingLandingNearbyHeader,
      @NonNull LinearLayout pairingLandingPairHeader, @NonNull RecyclerView pairingLandingRecycler,
      @NonNull Button pairingLandingWifiButton) {
    this.rootView = rootView;
    this.backToolbar = backToolbar;
    this.cannotSeeWifiText = cannotSeeWifiText;
    this.pairingLandingDoNotSeeDeviceButton = pairingLandingDoNotSeeDeviceButton;
    this.pairingLandingDoNotSeeDeviceContainer = pairingLandingDoNotSeeDeviceContainer;
    this.pairingLandingEnablePairingButton = pairingLandingEnablePairingButton;
    this.pairingLandingNearbyHeader = pairingLandingNearbyHeader;
    this.pairingLandingPairHeader = pairingLandingPairHeader;
    this.pairingLandingRecycler = pairingLandingRecycler;
    this.pairingLandingWifiButton = pairingLandingWifiButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPairingLandingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no container layout params; the caller attaches the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPairingLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, lets the inflater build layout params for the root, while the
    // explicit addView below does the attaching. A true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_pairing_landing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPairingLandingBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    // Each break leaves this block with id set and skips the return; the throw below is reached
    // only that way.
    missingId: {
      View backToolbar = rootView.findViewById(R.id.back_toolbar);
      if (backToolbar == null) {
        id = R.id.back_toolbar;
        break missingId;
      }
      BackToolbarBinding binding_backToolbar = BackToolbarBinding.bind(backToolbar);

      TextView cannotSeeWifiText = rootView.findViewById(R.id.cannot_see_wifi_text);
      if (cannotSeeWifiText == null) {
        id = R.id.cannot_see_wifi_text;
        break missingId;
      }

      // Lookups go in id order, which fixes what gets reported. If both cannot_see_wifi_text and
      // pairing_landing_wifi_button are absent, the message names cannot_see_wifi_text, checked
      // second of nine, and the wifi button, checked last, is never reached.
      TextView pairingLandingDoNotSeeDeviceButton = rootView.findViewById(R.id.pairing_landing_do_not_see_device_button);
      if (pairingLandingDoNotSeeDeviceButton == null) {
        id = R.id.pairing_landing_do_not_see_device_button;
        break missingId;
      }

      // findViewById casts to the declared type, so a view with this id that is not a
      // RelativeLayout throws ClassCastException instead of being reported missing.
      RelativeLayout pairingLandingDoNotSeeDeviceContainer = rootView.findViewById(R.id.pairing_landing_do_not_see_device_container);
      if (pairingLandingDoNotSeeDeviceContainer == null) {
        id = R.id.pairing_landing_do_not_see_device_container;
        break missingId;
      }

      Button pairingLandingEnablePairingButton = rootView.findViewById(R.id.pairing_landing_enable_pairing_button);
      if (pairingLandingEnablePairingButton == null) {
        id = R.id.pairing_landing_enable_pairing_button;
        break missingId;
      }

      LinearLayout pairingLandingNearbyHeader = rootView.findViewById(R.id.pairing_landing_nearby_header);
      if (pairingLandingNearbyHeader == null) {
        id = R.id.pairing_landing_nearby_header;
        break missingId;
      }

      LinearLayout pairingLandingPairHeader = rootView.findViewById(R.id.pairing_landing_pair_header);
      if (pairingLandingPairHeader == null) {
        id = R.id.pairing_landing_pair_header;
        break missingId;
      }

      RecyclerView pairingLandingRecycler = rootView.findViewById(R.id.pairing_landing_recycler);
      if (pairingLandingRecycler == null) {
        id = R.id.pairing_landing_recycler;
        break missingId;
      }

      Button pairingLandingWifiButton = rootView.findViewById(R.id.pairing_landing_wifi_button);
      if (pairingLandingWifiButton == null) {
        id = R.id.pairing_landing_wifi_button;
        break missingId;
      }

      // The root cast requires the layout's root to be a RelativeLayout.
      return new FragmentPairingLandingBinding((RelativeLayout) rootView, binding_backToolbar,
          cannotSeeWifiText, pairingLandingDoNotSeeDeviceButton,
          pairingLandingDoNotSeeDeviceContainer, pairingLandingEnablePairingButton,
          pairingLandingNearbyHeader, pairingLandingPairHeader, pairingLandingRecycler,
          pairingLandingWifiButton);
    }
    // Turns the numeric id into its resource name for the message; an id with no name throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
