/*
 * Gives typed access to the one TextView of a header layout whose root is a LinearLayout; inflate
 * builds the tree and bind checks for header_view_text, throwing a NullPointerException with that
 * id's name if it is absent.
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

public final class HeaderViewTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView headerViewText;

  private HeaderViewTypeBinding(@NonNull LinearLayout rootView, @NonNull TextView headerViewText) {
    this.rootView = rootView;
    this.headerViewText = headerViewText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderViewTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderViewTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in this call so the header root is returned; attaching by hand next
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.header_view_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderViewTypeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header_view_text;
      TextView headerViewText = rootView.findViewById(id);
      if (headerViewText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; otherwise ClassCastException is
      // thrown instead of the missing-id error.
      return new HeaderViewTypeBinding((LinearLayout) rootView, headerViewText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
