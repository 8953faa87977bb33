/*
 * Binds a RelativeLayout root with a message header text view and connect and skip buttons into a
 * holder of final fields; it has no nested toolbar binding. Both inflate overloads end in bind,
 * which checks the three ids in alphabetical order. It returns the holder or throws
 * NullPointerException naming the first one missing.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentPairingLandingRouteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView messageHeader;

  @NonNull
  public final Button pairingLandingRouteConnect;

  @NonNull
  public final Button pairingLandingRouteSkip;

  private FragmentPairingLandingRouteBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView messageHeader, @NonNull Button pairingLandingRouteConnect,
      @NonNull Button pairingLandingRouteSkip) {
    this.rootView = rootView;
    this.messageHeader = messageHeader;
    this.pairingLandingRouteConnect = pairingLandingRouteConnect;
    this.pairingLandingRouteSkip = pairingLandingRouteSkip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPairingLandingRouteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPairingLandingRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attach flag needs a non-null parent, since addView is called on it directly;
    // otherwise the parent only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_pairing_landing_route, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPairingLandingRouteBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    // Breaking out of this block skips the return, so the throw below runs only with id set to the
    // missing view.
    missingId: {
      TextView messageHeader = rootView.findViewById(R.id.message_header);
      if (messageHeader == null) {
        id = R.id.message_header;
        break missingId;
      }

      Button pairingLandingRouteConnect = rootView.findViewById(R.id.pairing_landing_route_connect);
      if (pairingLandingRouteConnect == null) {
        id = R.id.pairing_landing_route_connect;
        break missingId;
      }

      Button pairingLandingRouteSkip = rootView.findViewById(R.id.pairing_landing_route_skip);
      if (pairingLandingRouteSkip == null) {
        id = R.id.pairing_landing_route_skip;
        break missingId;
      }

      // Requires a RelativeLayout root; another root type throws ClassCastException.
      return new FragmentPairingLandingRouteBinding((RelativeLayout) rootView, messageHeader,
          pairingLandingRouteConnect, pairingLandingRouteSkip);
    }
    // The id is shown by resource name, not number, so the message points at the layout entry to
    // check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
