/*
 * Collects the views of the fragment_settings_account screen: text and edit fields, three
 * spinners, a logging switch, three SelectableRow entries, action buttons, a unit toggle group and
 * a nested back-toolbar binding. Callers get an instance through either inflate overload, or by
 * calling bind on an existing tree. bind searches for twenty-five required ids in a fixed order,
 * wrapping the toolbar view in BackToolbarBinding along the way. It throws naming the first id it
 * cannot find. The finished object holds no state besides these final references.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.SelectableRow;

public final class FragmentSettingsAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This TextView and the EditText below are both required; removing either from the layout makes
   * bind throw.
   */
  @NonNull
  public final TextView accountBusinessName;

  @NonNull
  public final EditText accountBusinessNameEditText;

  @NonNull
  public final TextView accountChangePassword;

  @NonNull
  public final TextView accountUserEmail;

  /**
   * The first and last name fields are EditText, while the email above is a plain TextView. The
   * assignments in bind cast findViewById's result to these declared types, so the layout must use
   * matching widgets.
   */
  @NonNull
  public final EditText accountUserFirstName;

  @NonNull
  public final EditText accountUserLastName;

  /**
   * alexaDeviceSpinner, flumeDeviceSpinner and googleHomeDeviceSpinner are all Spinner. A
   * different widget under one of these ids fails at its assignment in bind with
   * ClassCastException.
   */
  @NonNull
  public final Spinner alexaDeviceSpinner;

  /**
   * Unlike the other fields, this is a binding object, built inside bind from the view with id
   * back_toolbar.
   */
  @NonNull
  public final BackToolbarBinding backToolbar;

  /**
   * SelectableRow is an app view class. darkModeLayout, resetTerms and reviewAgreements are each
   * looked up as that type.
   */
  @NonNull
  public final SelectableRow darkModeLayout;

  @NonNull
  public final SwitchMaterial enableLoggingSwitch;

  @NonNull
  public final TextView enableLoggingText;

  @NonNull
  public final Spinner flumeDeviceSpinner;

  @NonNull
  public final Spinner googleHomeDeviceSpinner;

  @NonNull
  public final TextView guardianIntegrationTitle;

  /**
   * Typed as RelativeLayout, so the element under this id must be a RelativeLayout or a subclass
   * of it.
   */
  @NonNull
  public final RelativeLayout locManualControlEnableLayout;

  @NonNull
  public final SelectableRow resetTerms;

  @NonNull
  public final SelectableRow reviewAgreements;

  @NonNull
  public final Button settingsFlumeDeintegration;

  @NonNull
  public final Button settingsFlumeIntegration;

  @NonNull
  public final Button settingsGuardianAccount;

  @NonNull
  public final Button settingsGuardianIntegration;

  @NonNull
  public final Button settingsLogout;

  /**
   * unitPreferenceImperial, unitPreferenceMetric and unitPreferences are found independently.
   * findViewById searches the whole tree, so the buttons resolve wherever they sit relative to the
   * toggle group.
   */
  @NonNull
  public final Button unitPreferenceImperial;

  @NonNull
  public final Button unitPreferenceMetric;

  @NonNull
  public final MaterialButtonToggleGroup unitPreferences;

  /**
   * The constructor is private, so instances come only from bind. The parameter order must match
   * the argument list in bind's return statement. Neighbouring parameters often share a type, such
   * as the two name EditTexts or the Flume buttons, so a swap would still compile.
   */
  private FragmentSettingsAccountBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accountBusinessName, @NonNull EditText accountBusinessNameEditText,
      @NonNull TextView accountChangePassword, @NonNull TextView accountUserEmail,
      @NonNull EditText accountUserFirstName, @NonNull EditText accountUserLastName,
      @NonNull Spinner alexaDeviceSpinner, @NonNull BackToolbarBinding backToolbar,
      @NonNull SelectableRow darkModeLayout, @NonNull SwitchMaterial enableLoggingSwitch,
      @NonNull TextView enableLoggingText, @NonNull Spinner flumeDeviceSpinner,
      @NonNull Spinner googleHomeDeviceSpinner, @NonNull TextView guardianIntegrationTitle,
      @NonNull RelativeLayout locManualControlEnableLayout, @NonNull SelectableRow resetTerms,
      @NonNull SelectableRow reviewAgreements, @NonNull Button settingsFlumeDeintegration,
      @NonNull Button settingsFlumeIntegration, @NonNull Button settingsGuardianAccount,
      @NonNull Button settingsGuardianIntegration, @NonNull Button settingsLogout,
      @NonNull Button unitPreferenceImperial, @NonNull Button unitPreferenceMetric,
      @NonNull MaterialButtonToggleGroup unitPreferences) {
    this.rootView = rootView;
    this.accountBusinessName = accountBusinessName;
    this.accountBusinessNameEditText = accountBusinessNameEditText;
    this.accountChangePassword = accountChangePassword;
    this.accountUserEmail = accountUserEmail;
    this.accountUserFirstName = accountUserFirstName;
    this.accountUserLastName = accountUserLastName;
    this.alexaDeviceSpinner = alexaDeviceSpinner;
    this.backToolbar = backToolbar;
    this.darkModeLayout = darkModeLayout;
    this.enableLoggingSwitch = enableLoggingSwitch;
    this.enableLoggingText = enableLoggingText;
    this.flumeDeviceSpinner = flumeDeviceSpinner;
    this.googleHomeDeviceSpinner = googleHomeDeviceSpinner;
    this.guardianIntegrationTitle = guardianIntegrationTitle;
    this.locManualControlEnableLayout = locManualControlEnableLayout;
    this.resetTerms = resetTerms;
    this.reviewAgreements = reviewAgreements;
    this.settingsFlumeDeintegration = settingsFlumeDeintegration;
    this.settingsFlumeIntegration = settingsFlumeIntegration;
    this.settingsGuardianAccount = settingsGuardianAccount;
    this.settingsGuardianIntegration = settingsGuardianIntegration;
    this.settingsLogout = settingsLogout;
    this.unitPreferenceImperial = unitPreferenceImperial;
    this.unitPreferenceMetric = unitPreferenceMetric;
    this.unitPreferences = unitPreferences;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but false lets the inflater apply the parent's layout params without
    // attaching. Attaching happens only below, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_settings_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsAccountBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten just before each lookup, so a break leaves it naming that lookup's id. For
    // example, if both alexa_device_spinner and settings_logout are absent, the message names
    // alexa_device_spinner because it is searched first.
    missingId: {
      id = R.id.account_business_name;
      TextView accountBusinessName = rootView.findViewById(id);
      if (accountBusinessName == null) {
        break missingId;
      }

      id = R.id.account_business_name_edit_text;
      EditText accountBusinessNameEditText = rootView.findViewById(id);
      if (accountBusinessNameEditText == null) {
        break missingId;
      }

      id = R.id.account_change_password;
      TextView accountChangePassword = rootView.findViewById(id);
      if (accountChangePassword == null) {
        break missingId;
      }

      id = R.id.account_user_email;
      TextView accountUserEmail = rootView.findViewById(id);
      if (accountUserEmail == null) {
        break missingId;
      }

      id = R.id.account_user_first_name;
      EditText accountUserFirstName = rootView.findViewById(id);
      if (accountUserFirstName == null) {
        break missingId;
      }

      id = R.id.account_user_last_name;
      EditText accountUserLastName = rootView.findViewById(id);
      if (accountUserLastName == null) {
        break missingId;
      }

      id = R.id.alexa_device_spinner;
      Spinner alexaDeviceSpinner = rootView.findViewById(id);
      if (alexaDeviceSpinner == null) {
        break missingId;
      }

      id = R.id.back_toolbar;
      View backToolbar = rootView.findViewById(id);
      if (backToolbar == null) {
        break missingId;
      }
      // The toolbar binding is built here, in the middle of the sequence. A failure from
      // BackToolbarBinding.bind therefore surfaces before any of the later ids are checked.
      BackToolbarBinding binding_backToolbar = BackToolbarBinding.bind(backToolbar);

      id = R.id.dark_mode_layout;
      SelectableRow darkModeLayout = rootView.findViewById(id);
      if (darkModeLayout == null) {
        break missingId;
      }

      id = R.id.enable_logging_switch;
      SwitchMaterial enableLoggingSwitch = rootView.findViewById(id);
      if (enableLoggingSwitch == null) {
        break missingId;
      }

      id = R.id.enable_logging_text;
      TextView enableLoggingText = rootView.findViewById(id);
      if (enableLoggingText == null) {
        break missingId;
      }

      id = R.id.flume_device_spinner;
      Spinner flumeDeviceSpinner = rootView.findViewById(id);
      if (flumeDeviceSpinner == null) {
        break missingId;
      }

      id = R.id.google_home_device_spinner;
      Spinner googleHomeDeviceSpinner = rootView.findViewById(id);
      if (googleHomeDeviceSpinner == null) {
        break missingId;
      }

      id = R.id.guardian_integration_title;
      TextView guardianIntegrationTitle = rootView.findViewById(id);
      if (guardianIntegrationTitle == null) {
        break missingId;
      }

      id = R.id.loc_manual_control_enable_layout;
      RelativeLayout locManualControlEnableLayout = rootView.findViewById(id);
      if (locManualControlEnableLayout == null) {
        break missingId;
      }

      id = R.id.reset_terms;
      SelectableRow resetTerms = rootView.findViewById(id);
      if (resetTerms == null) {
        break missingId;
      }

      id = R.id.review_agreements;
      SelectableRow reviewAgreements = rootView.findViewById(id);
      if (reviewAgreements == null) {
        break missingId;
      }

      id = R.id.settings_flume_deintegration;
      Button settingsFlumeDeintegration = rootView.findViewById(id);
      if (settingsFlumeDeintegration == null) {
        break missingId;
      }

      id = R.id.settings_flume_integration;
      Button settingsFlumeIntegration = rootView.findViewById(id);
      if (settingsFlumeIntegration == null) {
        break missingId;
      }

      id = R.id.settings_guardian_account;
      Button settingsGuardianAccount = rootView.findViewById(id);
      if (settingsGuardianAccount == null) {
        break missingId;
      }

      id = R.id.settings_guardian_integration;
      Button settingsGuardianIntegration = rootView.findViewById(id);
      if (settingsGuardianIntegration == null) {
        break missingId;
      }

      id = R.id.settings_logout;
      Button settingsLogout = rootView.findViewById(id);
      if (settingsLogout == null) {
        break missingId;
      }

      id = R.id.unit_preference_imperial;
      Button unitPreferenceImperial = rootView.findViewById(id);
      if (unitPreferenceImperial == null) {
        break missingId;
      }

      id = R.id.unit_preference_metric;
      Button unitPreferenceMetric = rootView.findViewById(id);
      if (unitPreferenceMetric == null) {
        break missingId;
      }

      id = R.id.unit_preferences;
      // MaterialButtonToggleGroup comes from the Material Components library. The generic return
      // of findViewById is cast to it at this assignment.
      MaterialButtonToggleGroup unitPreferences = rootView.findViewById(id);
      if (unitPreferences == null) {
        break missingId;
      }

      // Arguments follow the constructor's order. binding_backToolbar fills the backToolbar slot
      // in place of the raw toolbar View.
      return new FragmentSettingsAccountBinding((LinearLayout) rootView, accountBusinessName,
          accountBusinessNameEditText, accountChangePassword, accountUserEmail, accountUserFirstName,
          accountUserLastName, alexaDeviceSpinner, binding_backToolbar, darkModeLayout,
          enableLoggingSwitch, enableLoggingText, flumeDeviceSpinner, googleHomeDeviceSpinner,
          guardianIntegrationTitle, locManualControlEnableLayout, resetTerms, reviewAgreements,
          settingsFlumeDeintegration, settingsFlumeIntegration, settingsGuardianAccount,
          settingsGuardianIntegration, settingsLogout, unitPreferenceImperial, unitPreferenceMetric,
          unitPreferences);
    }
    // Reached only through a break. getResourceName expands the id to its package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
