/*
 * Binds the image toggle button's image, main text and sub text. Unlike the other bindings here,
 * inflate places the layout's contents directly into the given parent and binds the parent itself,
 * so getRoot returns that parent rather than a new view. bind requires all three children and
 * throws a NullPointerException naming the first missing ID.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

import java.util.Objects;

public final class ViewImageToggleButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView subText;

  @NonNull
  public final TextView text;

  private ViewImageToggleButtonBinding(@NonNull View rootView, @NonNull ImageView image,
      @NonNull TextView subText, @NonNull TextView text) {
    this.rootView = rootView;
    this.image = image;
    this.subText = subText;
    this.text = text;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewImageToggleButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with a NullPointerException whose message is "parent", because the layout must be
    // inflated into an existing container.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_image_toggle_button, parent);
    // The two-argument inflate attaches to parent, so the children are searched under parent. For
    // the same reason there is no inflate overload without a parent.
    return bind(parent);
  }

  @NonNull
  public static ViewImageToggleButtonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.sub_text;
      TextView subText = rootView.findViewById(id);
      if (subText == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      return new ViewImageToggleButtonBinding(rootView, image, subText, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
