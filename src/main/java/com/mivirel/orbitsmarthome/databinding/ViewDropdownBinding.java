/*
 * Binds a dropdown row whose layout is inflated straight into an existing parent, so the parent
 * itself is the root. inflate checks that parent is not null, inflates into it, and binds against
 * parent. bind then looks up the label, inner layout and icon by id and reports the first one
 * missing.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

/**
 * rootView is the parent passed to inflate, or the view passed to bind, and is a plain View, not a
 * specific layout type.
 */
public final class ViewDropdownBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView dropdownRowLabel;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final ImageView toggledIcon;

  private ViewDropdownBinding(@NonNull View rootView, @NonNull TextView dropdownRowLabel,
      @NonNull LinearLayout layout, @NonNull ImageView toggledIcon) {
    this.rootView = rootView;
    this.dropdownRowLabel = dropdownRowLabel;
    this.layout = layout;
    this.toggledIcon = toggledIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // An explicit check, because this layout has to be placed into a parent and cannot stand
    // alone.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Passing parent without an attach flag attaches the inflated content to parent. That is why
    // the lookups search parent rather than a separate root.
    inflater.inflate(R.layout.view_dropdown, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewDropdownBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.dropdown_row_label;
      TextView dropdownRowLabel = rootView.findViewById(id);
      if (dropdownRowLabel == null) {
        break missingId;
      }

      id = R.id.layout;
      LinearLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.toggled_icon;
      ImageView toggledIcon = rootView.findViewById(id);
      if (toggledIcon == null) {
        break missingId;
      }

      // The root is stored as given, with no cast, so any View whose children include the three
      // ids can be bound.
      return new ViewDropdownBinding(rootView, dropdownRowLabel, layout, toggledIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
