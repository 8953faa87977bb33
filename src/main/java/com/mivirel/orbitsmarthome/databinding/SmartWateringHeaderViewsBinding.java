/*
 * Binds the smart watering header layout, a LinearLayout root, to references for an ImageView, a
 * CellView and five TextView children. inflate creates the tree and hands it to bind. bind
 * searches for each of the seven ids in turn and either builds the holder or throws, naming the
 * first id it could not find. Callers use the fields and getRoot, and no further lookups take
 * place.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.CellView;

public final class SmartWateringHeaderViewsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView lightBulbView;

  @NonNull
  public final TextView numberOfSmartDevicesLabel;

  @NonNull
  public final TextView smartWateringStatusLabel;

  @NonNull
  public final TextView suggestTimeTextView;

  @NonNull
  public final CellView suggestedStartTimeDeleteButton;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView zonesTextview;

  /**
   * Private so every instance comes from bind, with all seven views found under the same root.
   */
  private SmartWateringHeaderViewsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView lightBulbView, @NonNull TextView numberOfSmartDevicesLabel,
      @NonNull TextView smartWateringStatusLabel, @NonNull TextView suggestTimeTextView,
      @NonNull CellView suggestedStartTimeDeleteButton, @NonNull TextView textView5,
      @NonNull TextView zonesTextview) {
    this.rootView = rootView;
    this.lightBulbView = lightBulbView;
    this.numberOfSmartDevicesLabel = numberOfSmartDevicesLabel;
    this.smartWateringStatusLabel = smartWateringStatusLabel;
    this.suggestTimeTextView = suggestTimeTextView;
    this.suggestedStartTimeDeleteButton = suggestedStartTimeDeleteButton;
    this.textView5 = textView5;
    this.zonesTextview = zonesTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmartWateringHeaderViewsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false yields a detached root without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmartWateringHeaderViewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. The caller's flag decides attachment on the next line, and
    // a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.smart_watering_header_views, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmartWateringHeaderViewsBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup jumps past the return to the throw, carrying the id assigned just before it.
    missingId: {
      id = R.id.light_bulb_view;
      ImageView lightBulbView = rootView.findViewById(id);
      if (lightBulbView == null) {
        break missingId;
      }

      id = R.id.number_of_smart_devices_label;
      TextView numberOfSmartDevicesLabel = rootView.findViewById(id);
      if (numberOfSmartDevicesLabel == null) {
        break missingId;
      }

      id = R.id.smart_watering_status_label;
      TextView smartWateringStatusLabel = rootView.findViewById(id);
      if (smartWateringStatusLabel == null) {
        break missingId;
      }

      id = R.id.suggest_time_text_view;
      TextView suggestTimeTextView = rootView.findViewById(id);
      if (suggestTimeTextView == null) {
        break missingId;
      }

      id = R.id.suggested_start_time_delete_button;
      // A CellView is required like the plain views. If it is missing, the check stops here and
      // textView5 and zones_textview are never searched.
      CellView suggestedStartTimeDeleteButton = rootView.findViewById(id);
      if (suggestedStartTimeDeleteButton == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = rootView.findViewById(id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.zones_textview;
      TextView zonesTextview = rootView.findViewById(id);
      if (zonesTextview == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed in is not a LinearLayout.
      return new SmartWateringHeaderViewsBinding((LinearLayout) rootView, lightBulbView,
          numberOfSmartDevicesLabel, smartWateringStatusLabel, suggestTimeTextView,
          suggestedStartTimeDeleteButton, textView5, zonesTextview);
    }
    // Example: if only zones_textview is absent, the first six lookups pass and the message names
    // R.id.zones_textview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
