/*
 * Gives typed access to the notification settings screen: a help icon frame, a RecyclerView list
 * and an included back toolbar. The inflate methods create the view tree and pass its root to
 * bind. bind finds the three views in order, wraps the toolbar in BackToolbarBinding, and throws
 * naming the first ID it cannot find. Every field is final and set once from bind's results.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentSettingsNotificationsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout notificationSettingsHelpIconFrame;

  /**
   * The RecyclerView is exposed as-is. Setting up its adapter and layout manager is left to the
   * code that uses this binding.
   */
  @NonNull
  public final RecyclerView settingsNotificationsList;

  @NonNull
  public final BackToolbarBinding settingsNotificationsToolbar;

  private FragmentSettingsNotificationsBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout notificationSettingsHelpIconFrame,
      @NonNull RecyclerView settingsNotificationsList,
      @NonNull BackToolbarBinding settingsNotificationsToolbar) {
    this.rootView = rootView;
    this.notificationSettingsHelpIconFrame = notificationSettingsHelpIconFrame;
    this.settingsNotificationsList = settingsNotificationsList;
    this.settingsNotificationsToolbar = settingsNotificationsToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so no layout params are generated for the root and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only provides layout params. The manual addView below
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_settings_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsNotificationsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each search so that, after a break, it identifies the view that was
    // missing.
    missingId: {
      id = R.id.notification_settings_help_icon_frame;
      FrameLayout notificationSettingsHelpIconFrame = rootView.findViewById(id);
      if (notificationSettingsHelpIconFrame == null) {
        break missingId;
      }

      id = R.id.settings_notifications_list;
      RecyclerView settingsNotificationsList = rootView.findViewById(id);
      if (settingsNotificationsList == null) {
        break missingId;
      }

      id = R.id.settings_notifications_toolbar;
      View settingsNotificationsToolbar = rootView.findViewById(id);
      if (settingsNotificationsToolbar == null) {
        break missingId;
      }
      // The included toolbar comes back from findViewById as a plain View and is wrapped here.
      // That wrapping can throw if the toolbar's own required children are missing.
      BackToolbarBinding binding_settingsNotificationsToolbar = BackToolbarBinding.bind(settingsNotificationsToolbar);

      // The cast assumes the layout's root element is a RelativeLayout.
      return new FragmentSettingsNotificationsBinding((RelativeLayout) rootView,
          notificationSettingsHelpIconFrame, settingsNotificationsList,
          binding_settingsNotificationsToolbar);
    }
    // Converts the failed ID to its resource name so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
