/*
 * Binds the device-confirmation layout into a holder of final fields: a RelativeLayout root, a
 * back-toolbar include, a line-art image, match and no-match buttons, and two text views for a MAC
 * and a model. inflate(inflater) delegates to the three-argument inflate, which builds the tree
 * and passes it to bind. bind checks all six ids in alphabetical order and wraps the toolbar in
 * its own binding. It returns the holder or throws naming the first missing id.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentPairingConfirmDeviceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Nested binding over the included toolbar, built in bind from the view found under
   * back_toolbar.
   */
  @NonNull
  public final BackToolbarBinding backToolbar;

  @NonNull
  public final ImageView deviceLineArtView;

  @NonNull
  public final Button pairingConfirmButtonMatch;

  @NonNull
  public final Button pairingConfirmButtonNoMatch;

  @NonNull
  public final TextView pairingConfirmMac;

  @NonNull
  public final TextView pairingConfirmModel;

  private FragmentPairingConfirmDeviceBinding(@NonNull RelativeLayout rootView,
      @NonNull BackToolbarBinding backToolbar, @NonNull ImageView deviceLineArtView,
      @NonNull Button pairingConfirmButtonMatch, @NonNull Button pairingConfirmButtonNoMatch,
      @NonNull TextView pairingConfirmMac, @NonNull TextView pairingConfirmModel) {
    this.rootView = rootView;
    this.backToolbar = backToolbar;
    this.deviceLineArtView = deviceLineArtView;
    this.pairingConfirmButtonMatch = pairingConfirmButtonMatch;
    this.pairingConfirmButtonNoMatch = pairingConfirmButtonNoMatch;
    this.pairingConfirmMac = pairingConfirmMac;
    this.pairingConfirmModel = pairingConfirmModel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPairingConfirmDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and without container layout params, so the
    // caller must attach it itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPairingConfirmDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_pairing_confirm_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPairingConfirmDeviceBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      View backToolbar = rootView.findViewById(R.id.back_toolbar);
      if (backToolbar == null) {
        id = R.id.back_toolbar;
        break missingId;
      }
      // The toolbar is bound as soon as it is found, before the remaining lookups, so the nested
      // binding's own work runs ahead of the checks for the later views.
      BackToolbarBinding binding_backToolbar = BackToolbarBinding.bind(backToolbar);

      ImageView deviceLineArtView = rootView.findViewById(R.id.device_line_art_view);
      if (deviceLineArtView == null) {
        id = R.id.device_line_art_view;
        break missingId;
      }

      Button pairingConfirmButtonMatch = rootView.findViewById(R.id.pairing_confirm_button_match);
      if (pairingConfirmButtonMatch == null) {
        id = R.id.pairing_confirm_button_match;
        break missingId;
      }

      Button pairingConfirmButtonNoMatch = rootView.findViewById(R.id.pairing_confirm_button_no_match);
      if (pairingConfirmButtonNoMatch == null) {
        id = R.id.pairing_confirm_button_no_match;
        break missingId;
      }

      TextView pairingConfirmMac = rootView.findViewById(R.id.pairing_confirm_mac);
      if (pairingConfirmMac == null) {
        id = R.id.pairing_confirm_mac;
        break missingId;
      }

      TextView pairingConfirmModel = rootView.findViewById(R.id.pairing_confirm_model);
      if (pairingConfirmModel == null) {
        id = R.id.pairing_confirm_model;
        break missingId;
      }

      // Requires a RelativeLayout root; all six lookups above are non-null by this point.
      return new FragmentPairingConfirmDeviceBinding((RelativeLayout) rootView, binding_backToolbar,
          deviceLineArtView, pairingConfirmButtonMatch, pairingConfirmButtonNoMatch,
          pairingConfirmMac, pairingConfirmModel);
    }
    // getResourceName turns the numeric id into its resource name so the message is readable; it
    // throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
