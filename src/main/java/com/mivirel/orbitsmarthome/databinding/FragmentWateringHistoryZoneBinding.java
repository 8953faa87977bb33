/*
 * Binds the per-zone watering-history layout: a toolbar, a list, and a text view whose id marks
 * the no-data case. inflate hands the inflated root to bind. bind looks up the three children in
 * order, converts the toolbar into a nested binding, and builds the object only once all are
 * present. This class sets no visibility or content; it only holds references.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentWateringHistoryZoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView zoneHistoryNoData;

  @NonNull
  public final RecyclerView zoneHistoryRecycler;

  @NonNull
  public final BackToolbarBinding zoneHistoryToolbar;

  private FragmentWateringHistoryZoneBinding(@NonNull LinearLayout rootView,
      @NonNull TextView zoneHistoryNoData, @NonNull RecyclerView zoneHistoryRecycler,
      @NonNull BackToolbarBinding zoneHistoryToolbar) {
    this.rootView = rootView;
    this.zoneHistoryNoData = zoneHistoryNoData;
    this.zoneHistoryRecycler = zoneHistoryRecycler;
    this.zoneHistoryToolbar = zoneHistoryToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWateringHistoryZoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWateringHistoryZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the layout root for bind. The attach, when requested, happens
    // through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_watering_history_zone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookup order fixes which id is reported. With both zone_history_no_data and
   * zone_history_toolbar absent, only zone_history_no_data appears in the exception, and the
   * toolbar's nested bind never runs.
   */
  @NonNull
  public static FragmentWateringHistoryZoneBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.zone_history_no_data;
      TextView zoneHistoryNoData = rootView.findViewById(id);
      if (zoneHistoryNoData == null) {
        break missingId;
      }

      id = R.id.zone_history_recycler;
      RecyclerView zoneHistoryRecycler = rootView.findViewById(id);
      if (zoneHistoryRecycler == null) {
        break missingId;
      }

      id = R.id.zone_history_toolbar;
      View zoneHistoryToolbar = rootView.findViewById(id);
      if (zoneHistoryToolbar == null) {
        break missingId;
      }
      // Wraps the container last, after both other lookups succeeded, so an exception from this
      // nested bind means the other two views were present.
      BackToolbarBinding binding_zoneHistoryToolbar = BackToolbarBinding.bind(zoneHistoryToolbar);

      return new FragmentWateringHistoryZoneBinding((LinearLayout) rootView, zoneHistoryNoData,
          zoneHistoryRecycler, binding_zoneHistoryToolbar);
    }
    // id still holds the lookup that broke out; a missing zone_history_recycler gives a message
    // ending in ":id/zone_history_recycler".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
