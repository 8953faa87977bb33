/*
 * Binds the fragment_about_notifications layout: a RelativeLayout root with a message text, a next
 * button and an included toolbar. The toolbar is exposed as its own BackToolbarBinding rather than
 * as a view. inflate builds the tree and calls bind, which finds each child by ID and wraps the
 * toolbar's view through BackToolbarBinding.bind. If a child is missing, bind throws a
 * NullPointerException naming the first missing ID.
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

public final class FragmentAboutNotificationsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds a nested binding rather than a raw view, so callers reach the toolbar's own children
   * through this object.
   */
  @NonNull
  public final BackToolbarBinding backToolbar;

  @NonNull
  public final TextView message;

  @NonNull
  public final Button nextButton;

  private FragmentAboutNotificationsBinding(@NonNull RelativeLayout rootView,
      @NonNull BackToolbarBinding backToolbar, @NonNull TextView message,
      @NonNull Button nextButton) {
    this.rootView = rootView;
    this.backToolbar = backToolbar;
    this.message = message;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params. The manual addView below requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_about_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutNotificationsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.back_toolbar;
      // Looked up as a plain View because it is passed to BackToolbarBinding.bind below and not
      // stored directly.
      View backToolbar = rootView.findViewById(id);
      if (backToolbar == null) {
        break missingId;
      }
      // The nested bind runs in lookup order, after the toolbar view is confirmed and before
      // message and next_button are checked.
      BackToolbarBinding binding_backToolbar = BackToolbarBinding.bind(backToolbar);

      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.next_button;
      Button nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      return new FragmentAboutNotificationsBinding((RelativeLayout) rootView, binding_backToolbar,
          message, nextButton);
    }
    // Reached only by a break, with id holding the ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
