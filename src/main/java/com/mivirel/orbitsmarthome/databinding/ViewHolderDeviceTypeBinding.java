/*
 * Binds the device type card, whose root is a Material Components MaterialCardView, to a holder
 * with its image and message views. inflate produces the card and passes it to bind. bind finds
 * image and then message by id, and builds the holder or throws naming the first id it could not
 * find.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mivirel.orbitsmarthome.R;

public final class ViewHolderDeviceTypeBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * This view is resolved with the id name image, searched only within this card's own tree, so a
   * view with the same id elsewhere on screen is not picked up.
   */
  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView message;

  private ViewHolderDeviceTypeBinding(@NonNull MaterialCardView rootView, @NonNull ImageView image,
      @NonNull TextView message) {
    this.rootView = rootView;
    this.image = image;
    this.message = message;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderDeviceTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderDeviceTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_holder_device_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderDeviceTypeBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first one missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      // Keeping the root typed as MaterialCardView lets getRoot hand callers the card without a
      // cast, so they can use card-specific methods directly.
      return new ViewHolderDeviceTypeBinding((MaterialCardView) rootView, image, message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
