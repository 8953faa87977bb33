/*
 * Binds the alert dialog layout, whose root must be a LinearLayout, and exposes ten required child
 * views. Those views cover the title bar, message, buttons, content area and several kinds of
 * progress display. The one-argument inflate delegates with no parent; the three-argument one
 * inflates detached, optionally attaches, and both finish in bind. bind looks up each id in turn
 * and throws a NullPointerException naming the first absent one, so a returned binding has every
 * field set.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.splash.LoadingCirclesView;

/**
 * A {@link ViewBinding} implementation for dialog_alert_orbit.xml. this binding wraps the layout
 * in {@link R.layout#dialog_alert_orbit} into a binding.
 */
public final class DialogAlertOrbitBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the root to that class; getRoot returns it with the
   * same type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout orbitDialogButtonContainer;

  @NonNull
  public final TextView orbitDialogCancel;

  @NonNull
  public final ConstraintLayout orbitDialogContentHolder;

  @NonNull
  public final LoadingCirclesView orbitDialogLoading;

  @NonNull
  public final TextView orbitDialogMessage;

  @NonNull
  public final LottieAnimationView orbitDialogProgressAnimation;

  @NonNull
  public final ProgressBar orbitDialogProgressBar;

  @NonNull
  public final TextView orbitDialogProgressBarText;

  @NonNull
  public final TextView orbitDialogTitle;

  @NonNull
  public final LinearLayoutCompat titleBar;

  /**
   * Private so instances come only from bind, which has already found every argument.
   */
  private DialogAlertOrbitBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout orbitDialogButtonContainer, @NonNull TextView orbitDialogCancel,
      @NonNull ConstraintLayout orbitDialogContentHolder,
      @NonNull LoadingCirclesView orbitDialogLoading, @NonNull TextView orbitDialogMessage,
      @NonNull LottieAnimationView orbitDialogProgressAnimation,
      @NonNull ProgressBar orbitDialogProgressBar, @NonNull TextView orbitDialogProgressBarText,
      @NonNull TextView orbitDialogTitle, @NonNull LinearLayoutCompat titleBar) {
    this.rootView = rootView;
    this.orbitDialogButtonContainer = orbitDialogButtonContainer;
    this.orbitDialogCancel = orbitDialogCancel;
    this.orbitDialogContentHolder = orbitDialogContentHolder;
    this.orbitDialogLoading = orbitDialogLoading;
    this.orbitDialogMessage = orbitDialogMessage;
    this.orbitDialogProgressAnimation = orbitDialogProgressAnimation;
    this.orbitDialogProgressBar = orbitDialogProgressBar;
    this.orbitDialogProgressBarText = orbitDialogProgressBarText;
    this.orbitDialogTitle = orbitDialogTitle;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, layout attributes on the layout's root element have nothing to be resolved
   * against and are not applied, so the returned view carries no layout params from the layout.
   */
  @NonNull
  public static DialogAlertOrbitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @SuppressLint("NonConstantResourceId")
  @NonNull
  public static DialogAlertOrbitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false builds the root's layout params for parent's type
    // without adding the view to parent.
    View view = inflater.inflate(R.layout.dialog_alert_orbit, parent, false);
    // Attachment happens only here; attachToParent true with a null parent fails with a
    // NullPointerException on addView.
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @SuppressLint("NonConstantResourceId")
  @NonNull
  public static DialogAlertOrbitBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Ids are checked in field order, from orbit_dialog_button_container to title_bar, so only the
    // first missing view is reported even if others are absent too.
    missingId: {
      id = R.id.orbit_dialog_button_container;
      LinearLayout orbitDialogButtonContainer = rootView.findViewById(id);
      if (orbitDialogButtonContainer == null) {
        break missingId;
      }

      id = R.id.orbit_dialog_cancel;
      TextView orbitDialogCancel = rootView.findViewById(id);
      if (orbitDialogCancel == null) {
        break missingId;
      }

      id = R.id.orbit_dialog_content_holder;
      ConstraintLayout orbitDialogContentHolder = rootView.findViewById(id);
      if (orbitDialogContentHolder == null) {
        break missingId;
      }

      id = R.id.orbit_dialog_loading;
      LoadingCirclesView orbitDialogLoading = rootView.findViewById(id);
      if (orbitDialogLoading == null) {
        break missingId;
      }

      id = R.id.orbit_dialog_message;
      TextView orbitDialogMessage = rootView.findViewById(id);
      if (orbitDialogMessage == null) {
        break missingId;
      }

      id = R.id.orbit_dialog_progress_animation;
      // The result is cast to LottieAnimationView at assignment, so a view with this id but of
      // another class throws ClassCastException instead of the missing-view message.
      LottieAnimationView orbitDialogProgressAnimation = rootView.findViewById(id);
      if (orbitDialogProgressAnimation == null) {
        break missingId;
      }

      id = R.id.orbit_dialog_progress_bar;
      ProgressBar orbitDialogProgressBar = rootView.findViewById(id);
      if (orbitDialogProgressBar == null) {
        break missingId;
      }

      id = R.id.orbit_dialog_progress_bar_text;
      TextView orbitDialogProgressBarText = rootView.findViewById(id);
      if (orbitDialogProgressBarText == null) {
        break missingId;
      }

      id = R.id.orbit_dialog_title;
      TextView orbitDialogTitle = rootView.findViewById(id);
      if (orbitDialogTitle == null) {
        break missingId;
      }

      id = R.id.title_bar;
      LinearLayoutCompat titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException when rootView is not a LinearLayout; it runs only after
      // all ten lookups succeed.
      return new DialogAlertOrbitBinding((LinearLayout) rootView, orbitDialogButtonContainer,
          orbitDialogCancel, orbitDialogContentHolder, orbitDialogLoading, orbitDialogMessage,
          orbitDialogProgressAnimation, orbitDialogProgressBar, orbitDialogProgressBarText,
          orbitDialogTitle, titleBar);
    }
    // getResourceName returns the full name, such as package:id/orbit_dialog_title, so the message
    // identifies exactly which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
