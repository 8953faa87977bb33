/*
 * Binds a header row of the advanced details list, whose only required child is a TextView, and
 * fails fast if that view is absent.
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

public final class ViewHolderAdvancedDetailsHeaderBinding implements ViewBinding {
  /**
   * Private, returned by getRoot() typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView holderAdvancedHeader;

  private ViewHolderAdvancedDetailsHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView holderAdvancedHeader) {
    this.rootView = rootView;
    this.holderAdvancedHeader = holderAdvancedHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderAdvancedDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot generate LayoutParams, so the root's XML layout
    // attributes are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderAdvancedDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false leaves attaching to the branch below, which calls addView on parent and so needs it
    // non-null.
    View root = inflater.inflate(R.layout.view_holder_advanced_details_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderAdvancedDetailsHeaderBinding bind(@NonNull View rootView) {
    // With one view there is no labeled block; the lookup result is checked directly.
    TextView holderAdvancedHeader = rootView.findViewById(R.id.holder_advanced_header);
    if (holderAdvancedHeader == null) {
      // getResourceName gives the package-qualified form ending in ":id/holder_advanced_header"
      // for the message.
      String missingId = rootView.getResources().getResourceName(R.id.holder_advanced_header);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException if the layout's root is not a LinearLayout.
    return new ViewHolderAdvancedDetailsHeaderBinding((LinearLayout) rootView,
        holderAdvancedHeader);
  }
}
