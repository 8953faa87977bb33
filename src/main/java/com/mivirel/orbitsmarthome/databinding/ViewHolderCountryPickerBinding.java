/*
 * Wraps the country picker row layout, whose root is a RelativeLayout, and exposes its
 * country-name text view as a final field. inflate builds the view tree and hands its root to
 * bind. bind finds the named child and throws if it is absent; otherwise it returns a holder that
 * keeps the root for getRoot.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ViewHolderCountryPickerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView holderCountryName;

  private ViewHolderCountryPickerBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView holderCountryName) {
    this.rootView = rootView;
    this.holderCountryName = holderCountryName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderCountryPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is returned
    // unattached, for callers that add it themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderCountryPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_holder_country_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderCountryPickerBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first one missing is reported by its resource name.
    int id;
    // A break out of this labeled block skips the return and falls through to the throw, with id
    // still set to the lookup that failed.
    missingId: {
      id = R.id.holder_country_name;
      TextView holderCountryName = rootView.findViewById(id);
      if (holderCountryName == null) {
        break missingId;
      }

      return new ViewHolderCountryPickerBinding((RelativeLayout) rootView, holderCountryName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
