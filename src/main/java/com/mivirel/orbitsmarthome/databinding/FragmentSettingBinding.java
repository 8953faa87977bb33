/*
 * Binds the fragment_setting layout, whose root LinearLayout contains two sections: the settings
 * body and a toolbar. bind finds each section's container by id and passes it to that section's
 * own bind method. It stores the returned binding objects rather than raw views, so callers go
 * through FragmentSettingsNormalBinding and ToolbarBinding for the nested content.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The settings themselves
   */
  @NonNull
  public final FragmentSettingsNormalBinding settings;

  @NonNull
  public final ToolbarBinding settingsToolbar;

  private FragmentSettingBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentSettingsNormalBinding settings, @NonNull ToolbarBinding settingsToolbar) {
    this.rootView = rootView;
    this.settings = settings;
    this.settingsToolbar = settingsToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. If attaching is requested, it happens
    // after inflation through addView.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.settings;
      View settings = rootView.findViewById(id);
      if (settings == null) {
        break missingId;
      }
      // The settings section is wrapped before the toolbar is looked up, so anything thrown by
      // FragmentSettingsNormalBinding.bind surfaces ahead of a missing toolbar id.
      FragmentSettingsNormalBinding binding_settings = FragmentSettingsNormalBinding.bind(settings);

      id = R.id.settings_toolbar;
      View settingsToolbar = rootView.findViewById(id);
      if (settingsToolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_settingsToolbar = ToolbarBinding.bind(settingsToolbar);

      return new FragmentSettingBinding((LinearLayout) rootView, binding_settings,
          binding_settingsToolbar);
    }
    // id still holds whichever of settings or settings_toolbar was not found, because each
    // assignment happens just before its lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
