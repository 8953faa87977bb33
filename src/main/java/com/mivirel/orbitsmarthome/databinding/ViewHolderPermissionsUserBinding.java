/*
 * Binds one user row of the permissions list, a RelativeLayout with a TextView for the user and a
 * revoke Button. inflate creates the tree from the layout and delegates to bind. bind resolves
 * both children by id and builds the holder, or throws naming the first absent one, so callers can
 * use both fields without null checks.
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

public final class ViewHolderPermissionsUserBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView permissionsUserText;

  @NonNull
  public final Button revokeButton;

  private ViewHolderPermissionsUserBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView permissionsUserText, @NonNull Button revokeButton) {
    this.rootView = rootView;
    this.permissionsUserText = permissionsUserText;
    this.revokeButton = revokeButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderPermissionsUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderPermissionsUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created with the parent's layout params but left detached. Only a true
    // attachToParent adds it, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_permissions_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderPermissionsUserBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Text is resolved before the button. With both absent, the message names
    // permissions_user_text.
    missingId: {
      id = R.id.permissions_user_text;
      TextView permissionsUserText = rootView.findViewById(id);
      if (permissionsUserText == null) {
        break missingId;
      }

      id = R.id.revoke_button;
      Button revokeButton = rootView.findViewById(id);
      if (revokeButton == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new ViewHolderPermissionsUserBinding((RelativeLayout) rootView, permissionsUserText,
          revokeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
