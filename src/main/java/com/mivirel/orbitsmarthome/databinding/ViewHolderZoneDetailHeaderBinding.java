/*
 * Binds the zone detail header layout to typed references for its seven required children, among
 * them the smart watering switch, the zone image and the zone name. inflate creates the view tree
 * and hands its root to bind. bind looks each child up by ID in a fixed order and builds the
 * binding only once all are present, so every public field is non-null. When a child is absent,
 * the first missing ID is reported through a NullPointerException and no binding is returned.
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

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.SelectableRow;

public final class ViewHolderZoneDetailHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout smartWateringLayout;

  @NonNull
  public final SwitchMaterial smartWateringSwitch;

  @NonNull
  public final TextView smartWateringText;

  @NonNull
  public final ImageView zoneDetailImage;

  @NonNull
  public final LinearLayout zoneDetailZoneArea;

  @NonNull
  public final TextView zoneDetailZoneName;

  @NonNull
  public final SelectableRow zoneSmartWateringSettingsLayout;

  private ViewHolderZoneDetailHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout smartWateringLayout, @NonNull SwitchMaterial smartWateringSwitch,
      @NonNull TextView smartWateringText, @NonNull ImageView zoneDetailImage,
      @NonNull LinearLayout zoneDetailZoneArea, @NonNull TextView zoneDetailZoneName,
      @NonNull SelectableRow zoneSmartWateringSettingsLayout) {
    this.rootView = rootView;
    this.smartWateringLayout = smartWateringLayout;
    this.smartWateringSwitch = smartWateringSwitch;
    this.smartWateringText = smartWateringText;
    this.zoneDetailImage = zoneDetailImage;
    this.zoneDetailZoneArea = zoneDetailZoneArea;
    this.zoneDetailZoneName = zoneDetailZoneName;
    this.zoneSmartWateringSettingsLayout = zoneSmartWateringSettingsLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderZoneDetailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the root comes back detached and the
    // layout params of the layout's root are not generated.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderZoneDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to generate layout params. Attaching is left to the explicit addView
    // below, so root stays the inflated layout rather than the parent the inflater would otherwise
    // return.
    View root = inflater.inflate(R.layout.view_holder_zone_detail_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderZoneDetailHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before every findViewById, so after a break it names the lookup that
    // returned null. With the switch missing, for example, the block exits with id equal to
    // R.id.smart_watering_switch and the later five children are not searched.
    missingId: {
      id = R.id.smart_watering_layout;
      LinearLayout smartWateringLayout = rootView.findViewById(id);
      if (smartWateringLayout == null) {
        break missingId;
      }

      id = R.id.smart_watering_switch;
      SwitchMaterial smartWateringSwitch = rootView.findViewById(id);
      if (smartWateringSwitch == null) {
        break missingId;
      }

      id = R.id.smart_watering_text;
      TextView smartWateringText = rootView.findViewById(id);
      if (smartWateringText == null) {
        break missingId;
      }

      id = R.id.zone_detail_image;
      ImageView zoneDetailImage = rootView.findViewById(id);
      if (zoneDetailImage == null) {
        break missingId;
      }

      id = R.id.zone_detail_zone_area;
      LinearLayout zoneDetailZoneArea = rootView.findViewById(id);
      if (zoneDetailZoneArea == null) {
        break missingId;
      }

      id = R.id.zone_detail_zone_name;
      TextView zoneDetailZoneName = rootView.findViewById(id);
      if (zoneDetailZoneName == null) {
        break missingId;
      }

      id = R.id.zone_smart_watering_settings_layout;
      SelectableRow zoneSmartWateringSettingsLayout = rootView.findViewById(id);
      if (zoneSmartWateringSettingsLayout == null) {
        break missingId;
      }

      // The cast ties this binding to a LinearLayout root; another root type throws
      // ClassCastException here instead of the missing-view error.
      return new ViewHolderZoneDetailHeaderBinding((LinearLayout) rootView, smartWateringLayout,
          smartWateringSwitch, smartWateringText, zoneDetailImage, zoneDetailZoneArea,
          zoneDetailZoneName, zoneSmartWateringSettingsLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException carrying the readable resource name, so the first absent
    // child is identified rather than left as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
