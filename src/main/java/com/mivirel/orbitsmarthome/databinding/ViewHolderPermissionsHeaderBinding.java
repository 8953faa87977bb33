/*
 * Binds the header row of the permissions list, a RelativeLayout holding an add-user ImageView and
 * a header TextView. Either inflate or bind yields a holder whose two child fields are both
 * non-null, because bind throws as soon as one lookup comes back empty. getRoot gives back the
 * RelativeLayout itself, which is the view to place in a list or container.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ViewHolderPermissionsHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView addUserButton;

  @NonNull
  public final TextView permissionsHeaderText;

  private ViewHolderPermissionsHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView addUserButton, @NonNull TextView permissionsHeaderText) {
    this.rootView = rootView;
    this.addUserButton = addUserButton;
    this.permissionsHeaderText = permissionsHeaderText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderPermissionsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderPermissionsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout params that match that
    // container. attachToParent then adds it by hand, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_permissions_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderPermissionsHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // add_user_button is checked first, then permissions_header_text. The id of the first absent
    // one ends up in the exception message.
    missingId: {
      id = R.id.add_user_button;
      ImageView addUserButton = rootView.findViewById(id);
      if (addUserButton == null) {
        break missingId;
      }

      id = R.id.permissions_header_text;
      TextView permissionsHeaderText = rootView.findViewById(id);
      if (permissionsHeaderText == null) {
        break missingId;
      }

      // A layout whose root is not a RelativeLayout throws a ClassCastException here, even after
      // both children were found.
      return new ViewHolderPermissionsHeaderBinding((RelativeLayout) rootView, addUserButton,
          permissionsHeaderText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
