/*
 * Binds a row that shows a smart attribute, holding typed references to a chevron ImageView, a
 * CellView, and title and value TextViews. inflate creates the row from its layout and passes it
 * to bind. bind checks all four IDs in order and throws naming the first missing one, so every
 * field of a returned binding is non-null.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.CellView;

public final class ViewHolderAttrSmartBinding implements ViewBinding {
  /**
   * Private, returned by getRoot() as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView chevronImage;

  @NonNull
  public final CellView holderSmartAttrCellView;

  @NonNull
  public final TextView holderSmartAttrTitle;

  @NonNull
  public final TextView holderSmartAttrValue;

  /**
   * Only bind calls this, once all four lookups have passed.
   */
  private ViewHolderAttrSmartBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView chevronImage, @NonNull CellView holderSmartAttrCellView,
      @NonNull TextView holderSmartAttrTitle, @NonNull TextView holderSmartAttrValue) {
    this.rootView = rootView;
    this.chevronImage = chevronImage;
    this.holderSmartAttrCellView = holderSmartAttrCellView;
    this.holderSmartAttrTitle = holderSmartAttrTitle;
    this.holderSmartAttrValue = holderSmartAttrValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderAttrSmartBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's XML width, height and margins are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderAttrSmartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; if attachToParent is true the branch below adds the view and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_attr_smart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderAttrSmartBinding bind(@NonNull View rootView) {
    // Set before every lookup so that a break leaves the failing ID for the message.
    int id;
    // Any null lookup exits to the throw after this block; only a complete set reaches the
    // constructor.
    missingId: {
      id = R.id.chevron_image;
      ImageView chevronImage = rootView.findViewById(id);
      if (chevronImage == null) {
        break missingId;
      }

      id = R.id.holder_smart_attr_cell_view;
      // The lookup's result is assigned as CellView, so a view with this ID of another class
      // throws ClassCastException rather than reaching the null check.
      CellView holderSmartAttrCellView = rootView.findViewById(id);
      if (holderSmartAttrCellView == null) {
        break missingId;
      }

      id = R.id.holder_smart_attr_title;
      TextView holderSmartAttrTitle = rootView.findViewById(id);
      if (holderSmartAttrTitle == null) {
        break missingId;
      }

      id = R.id.holder_smart_attr_value;
      TextView holderSmartAttrValue = rootView.findViewById(id);
      if (holderSmartAttrValue == null) {
        break missingId;
      }

      // Requires the row's root to be a RelativeLayout, or the cast throws.
      return new ViewHolderAttrSmartBinding((RelativeLayout) rootView, chevronImage,
          holderSmartAttrCellView, holderSmartAttrTitle, holderSmartAttrValue);
    }
    // Example: if holder_smart_attr_title is missing, chevron and cell view pass, id holds
    // R.id.holder_smart_attr_title, and the message ends in ":id/holder_smart_attr_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
