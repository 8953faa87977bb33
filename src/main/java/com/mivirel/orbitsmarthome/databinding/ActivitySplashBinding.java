/*
 * Wraps one inflated splash layout in an object that holds typed references to its root
 * ConstraintLayout and ten named descendants, among them text views, a progress bar, a retry
 * button and a LoadingCirclesView. Either inflate overload inflates R.layout.activity_splash, adds
 * the root to the parent if asked, and hands it to bind. bind finds each id in a fixed order and
 * builds the object through the private constructor, or throws on the first id it cannot find. The
 * fields are final and belong to the one view tree that was bound.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.splash.LoadingCirclesView;

public final class ActivitySplashBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to ConstraintLayout, so a root of any other
   * type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView debugTextView;

  @NonNull
  public final TextView disconnectedText;

  @NonNull
  public final ImageView logoView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button retryButton;

  /**
   * A custom view type; findViewById assigns it without a check, so the view with this id must be
   * a LoadingCirclesView or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LoadingCirclesView splashLoadingCircles;

  @NonNull
  public final TextView statusCustomMessage;

  @NonNull
  public final LinearLayout statusLayout;

  @NonNull
  public final TextView statusMessage;

  @NonNull
  public final TextView statusTitle;

  /**
   * Private, so bind is the only way to create an instance, and it calls this only after every
   * view has been found.
   */
  private ActivitySplashBinding(@NonNull ConstraintLayout rootView, @NonNull TextView debugTextView,
      @NonNull TextView disconnectedText, @NonNull ImageView logoView,
      @NonNull ProgressBar progress, @NonNull Button retryButton,
      @NonNull LoadingCirclesView splashLoadingCircles, @NonNull TextView statusCustomMessage,
      @NonNull LinearLayout statusLayout, @NonNull TextView statusMessage,
      @NonNull TextView statusTitle) {
    this.rootView = rootView;
    this.debugTextView = debugTextView;
    this.disconnectedText = disconnectedText;
    this.logoView = logoView;
    this.progress = progress;
    this.retryButton = retryButton;
    this.splashLoadingCircles = splashLoadingCircles;
    this.statusCustomMessage = statusCustomMessage;
    this.statusLayout = statusLayout;
    this.statusMessage = statusMessage;
    this.statusTitle = statusTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind receives the layout root rather than the parent;
    // attaching, when asked for, is done by the addView call that follows.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported below.
    int id;
    // Any lookup that returns null leaves this block with id still set to that view's id; only a
    // full match reaches the return inside.
    missingId: {
      id = R.id.debug_text_view;
      TextView debugTextView = rootView.findViewById(id);
      if (debugTextView == null) {
        break missingId;
      }

      id = R.id.disconnected_text;
      TextView disconnectedText = rootView.findViewById(id);
      if (disconnectedText == null) {
        break missingId;
      }

      id = R.id.logo_view;
      ImageView logoView = rootView.findViewById(id);
      if (logoView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.retry_button;
      Button retryButton = rootView.findViewById(id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.splash_loading_circles;
      LoadingCirclesView splashLoadingCircles = rootView.findViewById(id);
      if (splashLoadingCircles == null) {
        break missingId;
      }

      id = R.id.status_custom_message;
      TextView statusCustomMessage = rootView.findViewById(id);
      if (statusCustomMessage == null) {
        break missingId;
      }

      id = R.id.status_layout;
      LinearLayout statusLayout = rootView.findViewById(id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.status_message;
      TextView statusMessage = rootView.findViewById(id);
      if (statusMessage == null) {
        break missingId;
      }

      id = R.id.status_title;
      TextView statusTitle = rootView.findViewById(id);
      if (statusTitle == null) {
        break missingId;
      }

      // The root is cast only after all ten lookups have succeeded.
      return new ActivitySplashBinding((ConstraintLayout) rootView, debugTextView, disconnectedText,
          logoView, progress, retryButton, splashLoadingCircles, statusCustomMessage, statusLayout,
          statusMessage, statusTitle);
    }
    // Only reached through a break; the id is turned into its resource name for the exception
    // message, and nothing is returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
