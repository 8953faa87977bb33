/*
 * Gives typed access to the views of the settings help screen. Both inflate methods end in bind,
 * which looks up four required views by ID, wraps the included toolbar in its own binding and
 * builds an instance that cannot be changed afterwards. getRoot returns the layout's top-level
 * RelativeLayout.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.SelectableRow;

public final class FragmentSettingsHelpBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout helpSettingsFAQFrame;

  /**
   * Holds a binding over the included toolbar layout rather than a bare View, so the toolbar's
   * children are reached through BackToolbarBinding's own fields.
   */
  @NonNull
  public final BackToolbarBinding helpToolbar;

  @NonNull
  public final SelectableRow settingsHelpDeviceHelp;

  @NonNull
  public final SelectableRow settingsHelpFeedbackFAQ;

  private FragmentSettingsHelpBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout helpSettingsFAQFrame, @NonNull BackToolbarBinding helpToolbar,
      @NonNull SelectableRow settingsHelpDeviceHelp,
      @NonNull SelectableRow settingsHelpFeedbackFAQ) {
    this.rootView = rootView;
    this.helpSettingsFAQFrame = helpSettingsFAQFrame;
    this.helpToolbar = helpToolbar;
    this.settingsHelpDeviceHelp = settingsHelpDeviceHelp;
    this.settingsHelpFeedbackFAQ = settingsHelpFeedbackFAQ;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout params from, so the returned
    // root carries none until a caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here so the parent only supplies layout params. Attaching is done separately by
    // addView below, so the root bound is the inflated view itself. When attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_settings_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsHelpBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before searching, so breaking out of this block leaves id
    // naming the first view that was not found.
    missingId: {
      id = R.id.help_settings_FAQ_frame;
      FrameLayout helpSettingsFAQFrame = rootView.findViewById(id);
      if (helpSettingsFAQFrame == null) {
        break missingId;
      }

      id = R.id.help_toolbar;
      View helpToolbar = rootView.findViewById(id);
      if (helpToolbar == null) {
        break missingId;
      }
      // This call can throw its own exception if the included toolbar layout lacks one of the
      // views BackToolbarBinding requires.
      BackToolbarBinding binding_helpToolbar = BackToolbarBinding.bind(helpToolbar);

      id = R.id.settings_help_device_help;
      SelectableRow settingsHelpDeviceHelp = rootView.findViewById(id);
      if (settingsHelpDeviceHelp == null) {
        break missingId;
      }

      id = R.id.settings_help_feedback_FAQ;
      SelectableRow settingsHelpFeedbackFAQ = rootView.findViewById(id);
      if (settingsHelpFeedbackFAQ == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a RelativeLayout; any other root type fails
      // here with ClassCastException.
      return new FragmentSettingsHelpBinding((RelativeLayout) rootView, helpSettingsFAQFrame,
          binding_helpToolbar, settingsHelpDeviceHelp, settingsHelpFeedbackFAQ);
    }
    // getResourceName turns the numeric ID into its package:type/entry form, so the message names
    // the missing view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
