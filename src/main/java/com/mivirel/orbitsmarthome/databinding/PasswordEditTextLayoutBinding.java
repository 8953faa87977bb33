/*
 * Binds the password field layout, whose RelativeLayout root contains an EditText and an
 * ImageButton, to typed fields. Both inflate overloads create the tree and hand it to bind. bind
 * finds the two children by id and reuses the root itself as passwordRelativeLayout, so that field
 * and getRoot return the same object.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class PasswordEditTextLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText passwordEditText;

  @NonNull
  public final RelativeLayout passwordRelativeLayout;

  @NonNull
  public final ImageButton passwordVisibilityButton;

  private PasswordEditTextLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText passwordEditText, @NonNull RelativeLayout passwordRelativeLayout,
      @NonNull ImageButton passwordVisibilityButton) {
    this.rootView = rootView;
    this.passwordEditText = passwordEditText;
    this.passwordRelativeLayout = passwordRelativeLayout;
    this.passwordVisibilityButton = passwordVisibilityButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PasswordEditTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PasswordEditTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs the root's layout params. Attachment happens below, and only when
    // the flag is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.password_edit_text_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasswordEditTextLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Only two id lookups can fail; the root needs no lookup.
    missingId: {
      id = R.id.password_edit_text;
      EditText passwordEditText = rootView.findViewById(id);
      if (passwordEditText == null) {
        break missingId;
      }

      // No id search happens here, so id still holds R.id.password_edit_text. A root that is not a
      // RelativeLayout throws ClassCastException at this point, before the button is checked.
      RelativeLayout passwordRelativeLayout = (RelativeLayout) rootView;

      id = R.id.password_visibility_button;
      ImageButton passwordVisibilityButton = rootView.findViewById(id);
      if (passwordVisibilityButton == null) {
        break missingId;
      }

      return new PasswordEditTextLayoutBinding((RelativeLayout) rootView, passwordEditText,
          passwordRelativeLayout, passwordVisibilityButton);
    }
    // Example: with the edit text present and the button absent, id is
    // R.id.password_visibility_button when the message is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
