/*
 * Binds the view_holder_zone_cell_layout layout, whose RelativeLayout root holds a card view, a
 * container, zone name and soil moisture texts, three image views and a setup CellView. inflate
 * builds the layout and passes its root to bind. bind looks up eight IDs in a fixed order and
 * builds the instance only when all are found; the first missing ID ends the search and is
 * reported in a NullPointerException. bind also accepts a root inflated elsewhere, as long as its
 * type and children match.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.CellView;

public final class ViewHolderZoneCellLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView soilMoistureText;

  @NonNull
  public final ImageView viewHolderSmartZone;

  @NonNull
  public final ImageView viewHolderZoneCell;

  @NonNull
  public final CellView viewHolderZoneSetupCell;

  @NonNull
  public final ImageView viewHolderZoneSetupWarning;

  @NonNull
  public final LinearLayout zoneCardContainer;

  @NonNull
  public final MaterialCardView zoneCardView;

  @NonNull
  public final TextView zoneNameText;

  /**
   * Private, so instances come only from bind, after every argument has been checked for null.
   */
  private ViewHolderZoneCellLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView soilMoistureText, @NonNull ImageView viewHolderSmartZone,
      @NonNull ImageView viewHolderZoneCell, @NonNull CellView viewHolderZoneSetupCell,
      @NonNull ImageView viewHolderZoneSetupWarning, @NonNull LinearLayout zoneCardContainer,
      @NonNull MaterialCardView zoneCardView, @NonNull TextView zoneNameText) {
    this.rootView = rootView;
    this.soilMoistureText = soilMoistureText;
    this.viewHolderSmartZone = viewHolderSmartZone;
    this.viewHolderZoneCell = viewHolderZoneCell;
    this.viewHolderZoneSetupCell = viewHolderZoneSetupCell;
    this.viewHolderZoneSetupWarning = viewHolderZoneSetupWarning;
    this.zoneCardContainer = zoneCardContainer;
    this.zoneCardView = zoneCardView;
    this.zoneNameText = zoneNameText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderZoneCellLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root without parent layout params, because the parent passed on is null.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderZoneCellLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the check below does, and a non-null parent is required when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_holder_zone_cell_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Each inflate call creates new views and a new binding, so no instance is shared between
    // calls.
    return bind(root);
  }

  @NonNull
  public static ViewHolderZoneCellLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported below.
    int id;
    missingId: {
      // The order of checks decides which ID is reported: with soil_moisture_text present but
      // view_holder_zone_cell and zone_name_text both missing, id is R.id.view_holder_zone_cell at
      // the break, so that ID is named and zone_name_text is never looked up.
      id = R.id.soil_moisture_text;
      TextView soilMoistureText = rootView.findViewById(id);
      if (soilMoistureText == null) {
        break missingId;
      }

      id = R.id.view_holder_smart_zone;
      ImageView viewHolderSmartZone = rootView.findViewById(id);
      if (viewHolderSmartZone == null) {
        break missingId;
      }

      id = R.id.view_holder_zone_cell;
      ImageView viewHolderZoneCell = rootView.findViewById(id);
      if (viewHolderZoneCell == null) {
        break missingId;
      }

      // Typed as CellView, unlike the three ImageView lookups; a view of another type under this
      // ID throws ClassCastException on assignment.
      id = R.id.view_holder_zone_setup_cell;
      CellView viewHolderZoneSetupCell = rootView.findViewById(id);
      if (viewHolderZoneSetupCell == null) {
        break missingId;
      }

      id = R.id.view_holder_zone_setup_warning;
      ImageView viewHolderZoneSetupWarning = rootView.findViewById(id);
      if (viewHolderZoneSetupWarning == null) {
        break missingId;
      }

      id = R.id.zone_card_container;
      LinearLayout zoneCardContainer = rootView.findViewById(id);
      if (zoneCardContainer == null) {
        break missingId;
      }

      id = R.id.zone_card_view;
      MaterialCardView zoneCardView = rootView.findViewById(id);
      if (zoneCardView == null) {
        break missingId;
      }

      // The last check; passing it means all eight lookups returned non-null views.
      id = R.id.zone_name_text;
      TextView zoneNameText = rootView.findViewById(id);
      if (zoneNameText == null) {
        break missingId;
      }

      // The RelativeLayout cast is the last point of failure and throws ClassCastException only
      // after all eight lookups succeed.
      return new ViewHolderZoneCellLayoutBinding((RelativeLayout) rootView, soilMoistureText,
          viewHolderSmartZone, viewHolderZoneCell, viewHolderZoneSetupCell,
          viewHolderZoneSetupWarning, zoneCardContainer, zoneCardView, zoneNameText);
    }
    // id still holds the ID from the lookup that returned null, and getResourceName turns it into
    // a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
