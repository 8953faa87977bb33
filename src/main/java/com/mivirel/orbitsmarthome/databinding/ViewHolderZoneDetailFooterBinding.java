/*
 * Binds the zone detail footer layout to typed view references. inflate builds the tree from the
 * layout resource, optionally adds it to a parent, and passes the root to bind. bind finds eight
 * required children by ID and stores them in final fields. A binding is built only after every
 * lookup succeeds, so callers can use each field without null checks; otherwise bind throws a
 * NullPointerException naming the first missing ID.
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
import com.mivirel.orbitsmarthome.shared.views.SelectableRow;
import com.mivirel.orbitsmarthome.shared.views.ZoneBubbleView;

public final class ViewHolderZoneDetailFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelectableRow checkWateringRestrictionsLayout;

  @NonNull
  public final LinearLayout flowDataLayout;

  @NonNull
  public final ZoneBubbleView zoneDetailBubble;

  @NonNull
  public final TextView zoneFlowRateHeaderLabel;

  @NonNull
  public final TextView zoneFlowRateLabel;

  @NonNull
  public final TextView zoneLastWateringLabel;

  @NonNull
  public final TextView zoneLastWateringTime;

  @NonNull
  public final TextView zoneNextWateringTime;

  private ViewHolderZoneDetailFooterBinding(@NonNull LinearLayout rootView,
      @NonNull SelectableRow checkWateringRestrictionsLayout,
      @NonNull LinearLayout flowDataLayout, @NonNull ZoneBubbleView zoneDetailBubble,
      @NonNull TextView zoneFlowRateHeaderLabel, @NonNull TextView zoneFlowRateLabel,
      @NonNull TextView zoneLastWateringLabel, @NonNull TextView zoneLastWateringTime,
      @NonNull TextView zoneNextWateringTime) {
    this.rootView = rootView;
    this.checkWateringRestrictionsLayout = checkWateringRestrictionsLayout;
    this.flowDataLayout = flowDataLayout;
    this.zoneDetailBubble = zoneDetailBubble;
    this.zoneFlowRateHeaderLabel = zoneFlowRateHeaderLabel;
    this.zoneFlowRateLabel = zoneFlowRateLabel;
    this.zoneLastWateringLabel = zoneLastWateringLabel;
    this.zoneLastWateringTime = zoneLastWateringTime;
    this.zoneNextWateringTime = zoneNextWateringTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderZoneDetailFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is attached nowhere and gets no layout params from a
    // container, so the caller must add getRoot() to a view group itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderZoneDetailFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the
    // parent's type but still return the layout's own root. That root is the view bind expects to
    // search and cast.
    View root = inflater.inflate(R.layout.view_holder_zone_detail_footer, parent, false);
    if (attachToParent) {
      // parent must be non-null here whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderZoneDetailFooterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before searching, so a break leaves id holding the ID that
    // failed. For example, if the flow data layout is absent, id equals R.id.flow_data_layout when
    // the block exits, and the last six lookups never run.
    missingId: {
      id = R.id.check_watering_restrictions_layout;
      SelectableRow checkWateringRestrictionsLayout = rootView.findViewById(id);
      if (checkWateringRestrictionsLayout == null) {
        break missingId;
      }

      id = R.id.flow_data_layout;
      LinearLayout flowDataLayout = rootView.findViewById(id);
      if (flowDataLayout == null) {
        break missingId;
      }

      id = R.id.zone_detail_bubble;
      ZoneBubbleView zoneDetailBubble = rootView.findViewById(id);
      if (zoneDetailBubble == null) {
        break missingId;
      }

      id = R.id.zone_flow_rate_header_label;
      TextView zoneFlowRateHeaderLabel = rootView.findViewById(id);
      if (zoneFlowRateHeaderLabel == null) {
        break missingId;
      }

      id = R.id.zone_flow_rate_label;
      TextView zoneFlowRateLabel = rootView.findViewById(id);
      if (zoneFlowRateLabel == null) {
        break missingId;
      }

      id = R.id.zone_last_watering_label;
      TextView zoneLastWateringLabel = rootView.findViewById(id);
      if (zoneLastWateringLabel == null) {
        break missingId;
      }

      id = R.id.zone_last_watering_time;
      TextView zoneLastWateringTime = rootView.findViewById(id);
      if (zoneLastWateringTime == null) {
        break missingId;
      }

      id = R.id.zone_next_watering_time;
      TextView zoneNextWateringTime = rootView.findViewById(id);
      if (zoneNextWateringTime == null) {
        break missingId;
      }

      // Reached only when all eight views were found. The root must be a LinearLayout, or this
      // cast throws ClassCastException.
      return new ViewHolderZoneDetailFooterBinding((LinearLayout) rootView,
          checkWateringRestrictionsLayout, flowDataLayout, zoneDetailBubble,
          zoneFlowRateHeaderLabel, zoneFlowRateLabel, zoneLastWateringLabel, zoneLastWateringTime,
          zoneNextWateringTime);
    }
    // getResourceName converts the numeric ID into its package:type/entry name, so the message
    // says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
