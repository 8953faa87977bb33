/*
 * Binds the notification-setup layout into a holder of final fields: a LinearLayout root, a
 * back-toolbar include, and two text views used as skip and yes buttons. Both inflate overloads
 * end in bind, which looks up the children under the root. It then either builds the holder or
 * throws NullPointerException naming the first id it could not find.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentNotificationSetupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a raw view, so the toolbar's own children are reached through
   * this object.
   */
  @NonNull
  public final BackToolbarBinding notificationSetupToolbar;

  @NonNull
  public final TextView notificationSkipButton;

  @NonNull
  public final TextView notificationYesButton;

  private FragmentNotificationSetupBinding(@NonNull LinearLayout rootView,
      @NonNull BackToolbarBinding notificationSetupToolbar,
      @NonNull TextView notificationSkipButton, @NonNull TextView notificationYesButton) {
    this.rootView = rootView;
    this.notificationSetupToolbar = notificationSetupToolbar;
    this.notificationSkipButton = notificationSkipButton;
    this.notificationYesButton = notificationYesButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive layout params from it, and attaching is
    // left to the next step. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_notification_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationSetupBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    // Every failed lookup breaks out of this block past the return, so the lines after it run only
    // with id holding the missing view's id.
    missingId: {
      View notificationSetupToolbar = rootView.findViewById(R.id.notification_setup_toolbar);
      if (notificationSetupToolbar == null) {
        id = R.id.notification_setup_toolbar;
        break missingId;
      }
      BackToolbarBinding binding_notificationSetupToolbar = BackToolbarBinding.bind(notificationSetupToolbar);

      TextView notificationSkipButton = rootView.findViewById(R.id.notification_skip_button);
      if (notificationSkipButton == null) {
        id = R.id.notification_skip_button;
        break missingId;
      }

      TextView notificationYesButton = rootView.findViewById(R.id.notification_yes_button);
      if (notificationYesButton == null) {
        id = R.id.notification_yes_button;
        break missingId;
      }

      // Requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentNotificationSetupBinding((LinearLayout) rootView,
          binding_notificationSetupToolbar, notificationSkipButton, notificationYesButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
