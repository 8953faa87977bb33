/*
 * Gives typed access to the fragment_bridge_devices_connection_strength layout: a next button, a
 * toolbar, an image, two text views, the root ConstraintLayout and a signal-strength RecyclerView.
 * The inflate overloads build the tree and pass its root to bind. bind looks up each ID in order
 * and wraps the toolbar in BackToolbarBinding. It throws a NullPointerException naming the first
 * missing ID. The constraintLayout field is not looked up; bind reuses the root for it, so it is
 * always the same object getRoot returns.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentBridgeDevicesConnectionStrengthBinding implements ViewBinding {
  /**
   * The layout's top-level view, also stored in the public constraintLayout field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button bridgeConnectionStrengthNextButton;

  @NonNull
  public final BackToolbarBinding bridgeConnectionStrengthStatusToolbar;

  @NonNull
  public final ImageView bridgeImage;

  @NonNull
  public final TextView bridgeImproveConnectionNote;

  @NonNull
  public final TextView bridgeImproveConnectionTitle;

  /**
   * Set from the root itself rather than from a child lookup, so this field and getRoot() refer to
   * one object.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final RecyclerView deviceSignalStrengthRv;

  private FragmentBridgeDevicesConnectionStrengthBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button bridgeConnectionStrengthNextButton,
      @NonNull BackToolbarBinding bridgeConnectionStrengthStatusToolbar,
      @NonNull ImageView bridgeImage, @NonNull TextView bridgeImproveConnectionNote,
      @NonNull TextView bridgeImproveConnectionTitle,
      @NonNull ConstraintLayout constraintLayout,
      @NonNull RecyclerView deviceSignalStrengthRv) {
    this.rootView = rootView;
    this.bridgeConnectionStrengthNextButton = bridgeConnectionStrengthNextButton;
    this.bridgeConnectionStrengthStatusToolbar = bridgeConnectionStrengthStatusToolbar;
    this.bridgeImage = bridgeImage;
    this.bridgeImproveConnectionNote = bridgeImproveConnectionNote;
    this.bridgeImproveConnectionTitle = bridgeImproveConnectionTitle;
    this.constraintLayout = constraintLayout;
    this.deviceSignalStrengthRv = deviceSignalStrengthRv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBridgeDevicesConnectionStrengthBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBridgeDevicesConnectionStrengthBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag defers attachment to addView below, which throws if attachToParent is true
    // and parent is null.
    View root = inflater.inflate(R.layout.fragment_bridge_devices_connection_strength, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBridgeDevicesConnectionStrengthBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    // Checks run in field order. For example, if the button, toolbar and image resolve but
    // bridge_improve_connection_note does not, id holds that ID when the block exits and the rest
    // are skipped.
    missingId: {
      id = R.id.bridge_connection_strength_next_button;
      Button bridgeConnectionStrengthNextButton = rootView.findViewById(id);
      if (bridgeConnectionStrengthNextButton == null) {
        break missingId;
      }

      id = R.id.bridge_connection_strength_status_toolbar;
      View bridgeConnectionStrengthStatusToolbar = rootView.findViewById(id);
      if (bridgeConnectionStrengthStatusToolbar == null) {
        break missingId;
      }
      // The toolbar's binding is created here, so its inner lookups happen before the image and
      // text views are checked.
      BackToolbarBinding binding_bridgeConnectionStrengthStatusToolbar = BackToolbarBinding.bind(bridgeConnectionStrengthStatusToolbar);

      id = R.id.bridge_image;
      ImageView bridgeImage = rootView.findViewById(id);
      if (bridgeImage == null) {
        break missingId;
      }

      id = R.id.bridge_improve_connection_note;
      TextView bridgeImproveConnectionNote = rootView.findViewById(id);
      if (bridgeImproveConnectionNote == null) {
        break missingId;
      }

      id = R.id.bridge_improve_connection_title;
      TextView bridgeImproveConnectionTitle = rootView.findViewById(id);
      if (bridgeImproveConnectionTitle == null) {
        break missingId;
      }

      // No ID check is needed here because the root always exists. The cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.device_signal_strength_rv;
      RecyclerView deviceSignalStrengthRv = rootView.findViewById(id);
      if (deviceSignalStrengthRv == null) {
        break missingId;
      }

      // The root is cast again for the private field, so both fields hold the same
      // ConstraintLayout.
      return new FragmentBridgeDevicesConnectionStrengthBinding((ConstraintLayout) rootView,
          bridgeConnectionStrengthNextButton, binding_bridgeConnectionStrengthStatusToolbar,
          bridgeImage, bridgeImproveConnectionNote, bridgeImproveConnectionTitle, constraintLayout,
          deviceSignalStrengthRv);
    }
    // Resolves the failed ID to its package:id/name string for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
