/*
 * Binds the fragment_authentication_route layout, a ConstraintLayout holding create-account and
 * login buttons, a logo image and a guideline, to typed fields. Both inflate overloads pass the
 * inflated root to bind. bind looks up the four IDs in alphabetical order and throws, naming the
 * ID, at the first one it does not find.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentAuthenticationRouteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button createAccountRouteButton;

  /**
   * A ConstraintLayout positioning helper; it is still looked up and required, so its absence
   * fails binding just as a missing visible view would.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Button loginRouteButton;

  @NonNull
  public final ImageView logoView;

  private FragmentAuthenticationRouteBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button createAccountRouteButton, @NonNull Guideline guideline,
      @NonNull Button loginRouteButton, @NonNull ImageView logoView) {
    this.rootView = rootView;
    this.createAccountRouteButton = createAccountRouteButton;
    this.guideline = guideline;
    this.loginRouteButton = loginRouteButton;
    this.logoView = logoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAuthenticationRouteBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does no attaching, so the inflated root carries no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAuthenticationRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_authentication_route, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAuthenticationRouteBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.create_account_route_button;
      Button createAccountRouteButton = rootView.findViewById(id);
      if (createAccountRouteButton == null) {
        break missingId;
      }

      // Example: if the guideline is absent but the create-account button is present, the first
      // check passes and this ID is the one reported.
      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.login_route_button;
      Button loginRouteButton = rootView.findViewById(id);
      if (loginRouteButton == null) {
        break missingId;
      }

      id = R.id.logo_view;
      ImageView logoView = rootView.findViewById(id);
      if (logoView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new FragmentAuthenticationRouteBinding((ConstraintLayout) rootView,
          createAccountRouteButton, guideline, loginRouteButton, logoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
