/*
 * Binds the fragment_getting_started layout to typed fields, one of which is itself a binding. The
 * back_toolbar view is wrapped by BackToolbarBinding.bind before the remaining lookups run.
 * inflate creates the hierarchy from the layout resource and hands its root to bind. bind checks
 * seven IDs in a fixed order and either builds the binding or throws a NullPointerException naming
 * the first missing ID.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentGettingStartedBinding implements ViewBinding {
  /**
   * Returned by getRoot with its concrete type, so callers can use ConstraintLayout methods
   * directly.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BackToolbarBinding backToolbar;

  @NonNull
  public final ImageView deviceLineArtView;

  @NonNull
  public final Button gettingStartedButtonPluggedIn;

  @NonNull
  public final TextView gettingStartedConfirmation;

  @NonNull
  public final TextView gettingStartedMessage;

  @NonNull
  public final TextView gettingStartedMessageHeader;

  @NonNull
  public final FrameLayout helpFrame;

  private FragmentGettingStartedBinding(@NonNull ConstraintLayout rootView,
      @NonNull BackToolbarBinding backToolbar, @NonNull ImageView deviceLineArtView,
      @NonNull Button gettingStartedButtonPluggedIn, @NonNull TextView gettingStartedConfirmation,
      @NonNull TextView gettingStartedMessage, @NonNull TextView gettingStartedMessageHeader,
      @NonNull FrameLayout helpFrame) {
    this.rootView = rootView;
    this.backToolbar = backToolbar;
    this.deviceLineArtView = deviceLineArtView;
    this.gettingStartedButtonPluggedIn = gettingStartedButtonPluggedIn;
    this.gettingStartedConfirmation = gettingStartedConfirmation;
    this.gettingStartedMessage = gettingStartedMessage;
    this.gettingStartedMessageHeader = gettingStartedMessageHeader;
    this.helpFrame = helpFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGettingStartedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without a container and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGettingStartedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root itself, which is what bind needs; parent
    // only provides layout params. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_getting_started, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGettingStartedBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every search, so breaking out reports exactly the lookup that failed. If
    // device_line_art_view and help_frame are both absent, only device_line_art_view is named.
    missingId: {
      id = R.id.back_toolbar;
      // Looked up as a plain View because only its presence is checked here; its children are
      // resolved by BackToolbarBinding.
      View backToolbar = rootView.findViewById(id);
      if (backToolbar == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so an exception from the toolbar's own binding
      // propagates before any later missing ID in this layout can be reported.
      BackToolbarBinding binding_backToolbar = BackToolbarBinding.bind(backToolbar);

      id = R.id.device_line_art_view;
      ImageView deviceLineArtView = rootView.findViewById(id);
      if (deviceLineArtView == null) {
        break missingId;
      }

      id = R.id.getting_started_button_plugged_in;
      Button gettingStartedButtonPluggedIn = rootView.findViewById(id);
      if (gettingStartedButtonPluggedIn == null) {
        break missingId;
      }

      id = R.id.getting_started_confirmation;
      TextView gettingStartedConfirmation = rootView.findViewById(id);
      if (gettingStartedConfirmation == null) {
        break missingId;
      }

      id = R.id.getting_started_message;
      TextView gettingStartedMessage = rootView.findViewById(id);
      if (gettingStartedMessage == null) {
        break missingId;
      }

      id = R.id.getting_started_message_header;
      TextView gettingStartedMessageHeader = rootView.findViewById(id);
      if (gettingStartedMessageHeader == null) {
        break missingId;
      }

      id = R.id.help_frame;
      FrameLayout helpFrame = rootView.findViewById(id);
      if (helpFrame == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type fails this cast with
      // ClassCastException.
      return new FragmentGettingStartedBinding((ConstraintLayout) rootView, binding_backToolbar,
          deviceLineArtView, gettingStartedButtonPluggedIn, gettingStartedConfirmation,
          gettingStartedMessage, gettingStartedMessageHeader, helpFrame);
    }
    // Only reached by a break; the message carries the full resource name of the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
