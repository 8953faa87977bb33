/*
 * Binds the view_holder_indicator_card layout, whose root is a MaterialCardView holding a
 * BlinkingView and two text views for a title and a message. The inflate overloads produce the
 * view tree and pass it to bind. bind looks up blinky, message_text and title_text in that order
 * and throws a NullPointerException naming the first one missing.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.settings.BlinkingView;

public final class ViewHolderIndicatorCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final BlinkingView blinky;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView titleText;

  private ViewHolderIndicatorCardBinding(@NonNull MaterialCardView rootView,
      @NonNull BlinkingView blinky, @NonNull TextView messageText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.blinky = blinky;
    this.messageText = messageText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderIndicatorCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderIndicatorCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater never attaches the card; when attachToParent is true it is
    // added to parent afterwards, so parent cannot be null in that case.
    View root = inflater.inflate(R.layout.view_holder_indicator_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderIndicatorCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.blinky;
      BlinkingView blinky = rootView.findViewById(id);
      if (blinky == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView messageText = rootView.findViewById(id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the root must itself be a MaterialCardView
      // or this cast throws ClassCastException.
      return new ViewHolderIndicatorCardBinding((MaterialCardView) rootView, blinky, messageText,
          titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
