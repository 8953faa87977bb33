/*
 * Binds the dialog_page_ht_message layout, whose root must be a LinearLayout, and exposes two
 * required children found by the ids hub_image and hub_text. Both inflate overloads end in bind,
 * which checks those ids in that order and throws a NullPointerException naming the first one
 * absent.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

/**
 * A {@link ViewBinding} implementation for dialog_page_ht_message.xml. this binding wraps the layout
 * in {@link R.layout#dialog_page_ht_message} into a binding.
 */
public final class DialogPageHtMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView hubImage;

  @NonNull
  public final TextView hubText;

  private DialogPageHtMessageBinding(@NonNull LinearLayout rootView, @NonNull ImageView hubImage,
      @NonNull TextView hubText) {
    this.rootView = rootView;
    this.hubImage = hubImage;
    this.hubText = hubText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPageHtMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @SuppressLint("NonConstantResourceId")
  @NonNull
  public static DialogPageHtMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false resolves the root's layout attributes for
    // parent without adding it. The addView below is the only attach step and needs a non-null
    // parent.
    View view = inflater.inflate(R.layout.dialog_page_ht_message, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @SuppressLint("NonConstantResourceId")
  @NonNull
  public static DialogPageHtMessageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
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

      // The cast throws ClassCastException when rootView is not a LinearLayout; it runs only after
      // both lookups succeed.
      return new DialogPageHtMessageBinding((LinearLayout) rootView, hubImage, hubText);
    }
    // getResourceName gives the full name, such as package:id/hub_text, so the message pinpoints
    // the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
