/*
 * Binds the combined message page layout, whose root must be a ConstraintLayout. It exposes a
 * guideline, a title and two image-and-text pairs, one prefixed hub and one prefixed ht. Both
 * inflate overloads end in bind, which looks up the six required children in a fixed order. It
 * throws a NullPointerException naming the first absent id, so a returned binding has every field
 * set.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

/**
 * A {@link ViewBinding} implementation for dialog_page_combo_message.xml. this binding wraps the layout
 * in {@link R.layout#dialog_page_combo_message} into a binding.
 */
public final class DialogPageComboMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Held as a field like every other child; because every id here is required, removing the
   * guideline from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView htImage;

  @NonNull
  public final TextView htText;

  @NonNull
  public final ImageView hubImage;

  @NonNull
  public final TextView hubText;

  @NonNull
  public final TextView title;

  private DialogPageComboMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull ImageView htImage, @NonNull TextView htText,
      @NonNull ImageView hubImage, @NonNull TextView hubText, @NonNull TextView title) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.htImage = htImage;
    this.htText = htText;
    this.hubImage = hubImage;
    this.hubText = hubText;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPageComboMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @SuppressLint("NonConstantResourceId")
  @NonNull
  public static DialogPageComboMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false resolves the root's layout attributes for
    // parent without adding it; attaching happens only in addView below.
    View view = inflater.inflate(R.layout.dialog_page_combo_message, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @SuppressLint("NonConstantResourceId")
  @NonNull
  public static DialogPageComboMessageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Order runs guideline, ht_image, ht_text, hub_image, hub_text, title; only the first missing
    // id in that order reaches the message.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.ht_image;
      ImageView htImage = rootView.findViewById(id);
      if (htImage == null) {
        break missingId;
      }

      id = R.id.ht_text;
      TextView htText = rootView.findViewById(id);
      if (htText == null) {
        break missingId;
      }

      id = R.id.hub_image;
      ImageView hubImage = rootView.findViewById(id);
      if (hubImage == null) {
        break missingId;
      }

      id = R.id.hub_text;
      TextView hubText = rootView.findViewById(id);
      if (hubText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException when rootView is not a ConstraintLayout.
      return new DialogPageComboMessageBinding((ConstraintLayout) rootView, guideline, htImage,
          htText, hubImage, hubText, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
