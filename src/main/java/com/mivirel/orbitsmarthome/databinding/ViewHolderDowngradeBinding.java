/*
 * Binds the view_holder_downgrade layout. bind looks up the text and update_number views under a
 * ConstraintLayout root. It returns a holder with both, or throws naming the first one it cannot
 * find, and the inflate overloads inflate the layout and then delegate to bind.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ViewHolderDowngradeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView updateNumber;

  private ViewHolderDowngradeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView text,
      @NonNull TextView updateNumber) {
    this.rootView = rootView;
    this.text = text;
    this.updateNumber = updateNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderDowngradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderDowngradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; the parent only supplies layout parameters, and the optional
    // addView below does the attaching, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_downgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderDowngradeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run text then update_number; if both are absent only text is reported, because the
    // first null breaks out of the block.
    missingId: {
      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      id = R.id.update_number;
      TextView updateNumber = rootView.findViewById(id);
      if (updateNumber == null) {
        break missingId;
      }

      return new ViewHolderDowngradeBinding((ConstraintLayout) rootView, text, updateNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
