/*
 * Binds the smart watering footer layout, a LinearLayout root, to typed references for six
 * children: a CellView, three SelectableRow views, a RelativeLayout holder and a TextView. Both
 * inflate overloads produce the tree and pass it to bind. bind requires every child, in a fixed
 * order, and builds the holder only when all are present. The fields are final, so the references
 * stay tied to the tree that was bound.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.CellView;
import com.mivirel.orbitsmarthome.shared.views.SelectableRow;

public final class SmartWateringFooterViewsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CellView blueButton;

  @NonNull
  public final SelectableRow locationTextView;

  @NonNull
  public final RelativeLayout setAddZonesViewHolder;

  @NonNull
  public final TextView setZonesTimerTextview;

  @NonNull
  public final SelectableRow smartWateringRestrictionsTextView;

  @NonNull
  public final SelectableRow weatherAdjustmentsTextView;

  /**
   * Private, so that only bind creates instances, and only after all six lookups succeed.
   */
  private SmartWateringFooterViewsBinding(@NonNull LinearLayout rootView,
      @NonNull CellView blueButton, @NonNull SelectableRow locationTextView,
      @NonNull RelativeLayout setAddZonesViewHolder, @NonNull TextView setZonesTimerTextview,
      @NonNull SelectableRow smartWateringRestrictionsTextView,
      @NonNull SelectableRow weatherAdjustmentsTextView) {
    this.rootView = rootView;
    this.blueButton = blueButton;
    this.locationTextView = locationTextView;
    this.setAddZonesViewHolder = setAddZonesViewHolder;
    this.setZonesTimerTextview = setZonesTimerTextview;
    this.smartWateringRestrictionsTextView = smartWateringRestrictionsTextView;
    this.weatherAdjustmentsTextView = weatherAdjustmentsTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmartWateringFooterViewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmartWateringFooterViewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given so the root's layout params match it, but false defers attachment to the
    // flag check below.
    View root = inflater.inflate(R.layout.smart_watering_footer_views, parent, false);
    // When this is true, the parent must not be null, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmartWateringFooterViewsBinding bind(@NonNull View rootView) {
    int id;
    // The order of the checks sets which id is reported: with both blue_button and
    // location_text_view absent, blue_button is named.
    missingId: {
      id = R.id.blue_button;
      CellView blueButton = rootView.findViewById(id);
      if (blueButton == null) {
        break missingId;
      }

      id = R.id.location_text_view;
      SelectableRow locationTextView = rootView.findViewById(id);
      if (locationTextView == null) {
        break missingId;
      }

      id = R.id.set_add_zones_view_holder;
      // This child is found by id inside the tree and is typed separately from the root
      // LinearLayout.
      RelativeLayout setAddZonesViewHolder = rootView.findViewById(id);
      if (setAddZonesViewHolder == null) {
        break missingId;
      }

      id = R.id.set_zones_timer_textview;
      TextView setZonesTimerTextview = rootView.findViewById(id);
      if (setZonesTimerTextview == null) {
        break missingId;
      }

      id = R.id.smart_watering_restrictions_text_view;
      SelectableRow smartWateringRestrictionsTextView = rootView.findViewById(id);
      if (smartWateringRestrictionsTextView == null) {
        break missingId;
      }

      id = R.id.weather_adjustments_text_view;
      SelectableRow weatherAdjustmentsTextView = rootView.findViewById(id);
      if (weatherAdjustmentsTextView == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout, after all six children were
      // found.
      return new SmartWateringFooterViewsBinding((LinearLayout) rootView, blueButton,
          locationTextView, setAddZonesViewHolder, setZonesTimerTextview,
          smartWateringRestrictionsTextView, weatherAdjustmentsTextView);
    }
    // Example: if the first four views exist but smart_watering_restrictions_text_view does not,
    // id holds that resource and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
