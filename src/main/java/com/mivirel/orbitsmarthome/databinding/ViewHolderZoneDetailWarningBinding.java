/*
 * Binds the zone detail warning layout, whose only required child is the over-watering help icon.
 * inflate creates the RelativeLayout root, optionally adds it to a parent, and passes it to bind.
 * bind returns a binding only when the icon is found and otherwise throws a NullPointerException
 * naming its ID.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ViewHolderZoneDetailWarningBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView zoneDetailOverWateringHelpIcon;

  private ViewHolderZoneDetailWarningBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView zoneDetailOverWateringHelpIcon) {
    this.rootView = rootView;
    this.zoneDetailOverWateringHelpIcon = zoneDetailOverWateringHelpIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderZoneDetailWarningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderZoneDetailWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so root is the layout's own RelativeLayout. When attachToParent is
    // true, the root is added afterward and parent must be non-null.
    View root = inflater.inflate(R.layout.view_holder_zone_detail_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderZoneDetailWarningBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // With a single lookup, this is the only ID that can reach the error message.
      id = R.id.zone_detail_over_watering_help_icon;
      ImageView zoneDetailOverWateringHelpIcon = rootView.findViewById(id);
      if (zoneDetailOverWateringHelpIcon == null) {
        break missingId;
      }

      return new ViewHolderZoneDetailWarningBinding((RelativeLayout) rootView,
          zoneDetailOverWateringHelpIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
