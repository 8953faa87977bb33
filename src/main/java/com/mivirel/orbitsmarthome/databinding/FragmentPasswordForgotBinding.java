/*
 * Binds the password-reset layout into a holder of final fields. It holds a RelativeLayout root,
 * edit texts for an email, a code and a new password with its confirmation, two buttons, a text
 * view and two LinearLayout containers. Both inflate overloads end in bind, which checks the nine
 * ids in alphabetical order. It returns the holder only when every one is found, otherwise
 * throwing NullPointerException with the first missing id's name.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentPasswordForgotBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText forgotCode;

  @NonNull
  public final TextView forgotCodeAlready;

  @NonNull
  public final Button forgotCodeButton;

  @NonNull
  public final LinearLayout forgotCodeContainer;

  @NonNull
  public final EditText forgotEmail;

  @NonNull
  public final Button forgotEmailButton;

  @NonNull
  public final LinearLayout forgotEmailContainer;

  @NonNull
  public final EditText forgotNewPassword;

  /**
   * The two password fields are separate views, so any comparison between their contents is left
   * to the binding's user.
   */
  @NonNull
  public final EditText forgotNewPasswordConfirmation;

  private FragmentPasswordForgotBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText forgotCode, @NonNull TextView forgotCodeAlready,
      @NonNull Button forgotCodeButton, @NonNull LinearLayout forgotCodeContainer,
      @NonNull EditText forgotEmail, @NonNull Button forgotEmailButton,
      @NonNull LinearLayout forgotEmailContainer, @NonNull EditText forgotNewPassword,
      @NonNull EditText forgotNewPasswordConfirmation) {
    this.rootView = rootView;
    this.forgotCode = forgotCode;
    this.forgotCodeAlready = forgotCodeAlready;
    this.forgotCodeButton = forgotCodeButton;
    this.forgotCodeContainer = forgotCodeContainer;
    this.forgotEmail = forgotEmail;
    this.forgotEmailButton = forgotEmailButton;
    this.forgotEmailContainer = forgotEmailContainer;
    this.forgotNewPassword = forgotNewPassword;
    this.forgotNewPasswordConfirmation = forgotNewPasswordConfirmation;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPasswordForgotBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no container layout params; the caller attaches the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPasswordForgotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the inflater build layout params for the root while addView below does the
    // attaching. A true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_password_forgot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPasswordForgotBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    // Each break exits this block past the return, so the throw after it runs only once id names a
    // missing view.
    missingId: {
      EditText forgotCode = rootView.findViewById(R.id.forgot_code);
      if (forgotCode == null) {
        id = R.id.forgot_code;
        break missingId;
      }

      TextView forgotCodeAlready = rootView.findViewById(R.id.forgot_code_already);
      if (forgotCodeAlready == null) {
        id = R.id.forgot_code_already;
        break missingId;
      }

      Button forgotCodeButton = rootView.findViewById(R.id.forgot_code_button);
      if (forgotCodeButton == null) {
        id = R.id.forgot_code_button;
        break missingId;
      }

      // forgot_code_container is checked fourth. If it and forgot_email are both absent, the
      // message names forgot_code_container, since forgot_email is checked fifth and is never
      // reached.
      LinearLayout forgotCodeContainer = rootView.findViewById(R.id.forgot_code_container);
      if (forgotCodeContainer == null) {
        id = R.id.forgot_code_container;
        break missingId;
      }

      // findViewById casts to EditText here, so a view with this id of another type throws
      // ClassCastException rather than being reported missing.
      EditText forgotEmail = rootView.findViewById(R.id.forgot_email);
      if (forgotEmail == null) {
        id = R.id.forgot_email;
        break missingId;
      }

      Button forgotEmailButton = rootView.findViewById(R.id.forgot_email_button);
      if (forgotEmailButton == null) {
        id = R.id.forgot_email_button;
        break missingId;
      }

      LinearLayout forgotEmailContainer = rootView.findViewById(R.id.forgot_email_container);
      if (forgotEmailContainer == null) {
        id = R.id.forgot_email_container;
        break missingId;
      }

      EditText forgotNewPassword = rootView.findViewById(R.id.forgot_new_password);
      if (forgotNewPassword == null) {
        id = R.id.forgot_new_password;
        break missingId;
      }

      EditText forgotNewPasswordConfirmation = rootView.findViewById(R.id.forgot_new_password_confirmation);
      if (forgotNewPasswordConfirmation == null) {
        id = R.id.forgot_new_password_confirmation;
        break missingId;
      }

      // Requires the layout's root to be a RelativeLayout; all nine children are non-null here.
      return new FragmentPasswordForgotBinding((RelativeLayout) rootView, forgotCode,
          forgotCodeAlready, forgotCodeButton, forgotCodeContainer, forgotEmail, forgotEmailButton,
          forgotEmailContainer, forgotNewPassword, forgotNewPasswordConfirmation);
    }
    // The numeric id becomes its resource name for the message; an unnamed id throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
