/*
 * Holds a LinearLayout row with a main TextView and a subText TextView. inflate builds the row and
 * passes it to bind, which requires both children and throws on the first one missing. Because
 * subText is checked first, a layout missing both reports subText.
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

public final class SimpleTextAdapterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView subText;

  @NonNull
  public final TextView text;

  private SimpleTextAdapterBinding(@NonNull LinearLayout rootView, @NonNull TextView subText,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.subText = subText;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleTextAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row is inflated without container layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleTextAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps attachment under the flag. A true flag with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.simple_text_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleTextAdapterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.subText;
      TextView subText = rootView.findViewById(id);
      if (subText == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new SimpleTextAdapterBinding((LinearLayout) rootView, subText, text);
    }
    // The resource name comes from the id of whichever lookup broke out of the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
