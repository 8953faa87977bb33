/*
 * Binds the fragment_authentication layout to eleven typed fields under a LinearLayout root: name,
 * email and password inputs with confirmation fields, two password visibility buttons, a
 * biometrics checkbox, a login button and a forgot-password text. Both inflate overloads end in
 * bind, the single place the views are located. bind checks the IDs one by one in alphabetical
 * order of ID name and aborts on the first absent view, so every field of a returned binding is
 * non-null. No field is optional, so a layout that lacks any one of these views, for example the
 * name fields, cannot be bound by this class.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentAuthenticationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView authenticationForgotPassword;

  @NonNull
  public final CheckBox biometricsCheckBox;

  @NonNull
  public final ImageButton confirmPasswordVisibilityButton;

  @NonNull
  public final EditText emailConfirmTextField;

  @NonNull
  public final EditText emailTextField;

  @NonNull
  public final EditText firstNameTextField;

  @NonNull
  public final EditText lastNameTextField;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final EditText passwordConfirmTextField;

  @NonNull
  public final EditText passwordTextField;

  @NonNull
  public final ImageButton passwordVisibilityButton;

  /**
   * Private; bind is the only caller and passes its arguments in the same order as the field
   * declarations.
   */
  private FragmentAuthenticationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView authenticationForgotPassword, @NonNull CheckBox biometricsCheckBox,
      @NonNull ImageButton confirmPasswordVisibilityButton, @NonNull EditText emailConfirmTextField,
      @NonNull EditText emailTextField, @NonNull EditText firstNameTextField,
      @NonNull EditText lastNameTextField, @NonNull Button loginButton,
      @NonNull EditText passwordConfirmTextField, @NonNull EditText passwordTextField,
      @NonNull ImageButton passwordVisibilityButton) {
    this.rootView = rootView;
    this.authenticationForgotPassword = authenticationForgotPassword;
    this.biometricsCheckBox = biometricsCheckBox;
    this.confirmPasswordVisibilityButton = confirmPasswordVisibilityButton;
    this.emailConfirmTextField = emailConfirmTextField;
    this.emailTextField = emailTextField;
    this.firstNameTextField = firstNameTextField;
    this.lastNameTextField = lastNameTextField;
    this.loginButton = loginButton;
    this.passwordConfirmTextField = passwordConfirmTextField;
    this.passwordTextField = passwordTextField;
    this.passwordVisibilityButton = passwordVisibilityButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container layout params apply and the view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_authentication, parent, false);
    // Taken only when attachToParent is true, which requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAuthenticationBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by name.
    int id;
    // Each step overwrites id before its lookup, so on a break id names the first view not found.
    missingId: {
      id = R.id.authentication_forgot_password;
      TextView authenticationForgotPassword = rootView.findViewById(id);
      if (authenticationForgotPassword == null) {
        break missingId;
      }

      id = R.id.biometrics_check_box;
      CheckBox biometricsCheckBox = rootView.findViewById(id);
      if (biometricsCheckBox == null) {
        break missingId;
      }

      id = R.id.confirm_password_visibility_button;
      ImageButton confirmPasswordVisibilityButton = rootView.findViewById(id);
      if (confirmPasswordVisibilityButton == null) {
        break missingId;
      }

      id = R.id.email_confirm_text_field;
      EditText emailConfirmTextField = rootView.findViewById(id);
      if (emailConfirmTextField == null) {
        break missingId;
      }

      id = R.id.email_text_field;
      EditText emailTextField = rootView.findViewById(id);
      if (emailTextField == null) {
        break missingId;
      }

      id = R.id.first_name_text_field;
      EditText firstNameTextField = rootView.findViewById(id);
      if (firstNameTextField == null) {
        break missingId;
      }

      id = R.id.last_name_text_field;
      EditText lastNameTextField = rootView.findViewById(id);
      if (lastNameTextField == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = rootView.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.password_confirm_text_field;
      EditText passwordConfirmTextField = rootView.findViewById(id);
      if (passwordConfirmTextField == null) {
        break missingId;
      }

      id = R.id.password_text_field;
      EditText passwordTextField = rootView.findViewById(id);
      if (passwordTextField == null) {
        break missingId;
      }

      // Last lookup; getting past it means all eleven views were found.
      id = R.id.password_visibility_button;
      ImageButton passwordVisibilityButton = rootView.findViewById(id);
      if (passwordVisibilityButton == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException, and it does so only after all eleven lookups have passed.
      return new FragmentAuthenticationBinding((LinearLayout) rootView, authenticationForgotPassword,
          biometricsCheckBox, confirmPasswordVisibilityButton, emailConfirmTextField, emailTextField,
          firstNameTextField, lastNameTextField, loginButton, passwordConfirmTextField,
          passwordTextField, passwordVisibilityButton);
    }
    // Example: a layout missing both first_name_text_field and login_button reports only
    // first_name_text_field, because the first-name lookup comes before the login button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
