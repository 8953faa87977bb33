/*
 * Gives typed access to the zone smart watering layout, a RecyclerView and an included back
 * toolbar under a LinearLayout root. inflate builds the tree and calls bind. bind finds the
 * recycler and then the toolbar view, wraps the toolbar in BackToolbarBinding, and throws a
 * NullPointerException naming the first missing id.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentZoneSmartWateringBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView optimizeSmartWateringRecycler;

  /**
   * Holds the included toolbar's binding rather than the raw view; the toolbar's inner views are
   * reached through it.
   */
  @NonNull
  public final BackToolbarBinding zoneSmartWateringToolbar;

  private FragmentZoneSmartWateringBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView optimizeSmartWateringRecycler,
      @NonNull BackToolbarBinding zoneSmartWateringToolbar) {
    this.rootView = rootView;
    this.optimizeSmartWateringRecycler = optimizeSmartWateringRecycler;
    this.zoneSmartWateringToolbar = zoneSmartWateringToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentZoneSmartWateringBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentZoneSmartWateringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the layout root is returned; parent only lends layout
    // parameters, and addView below requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_zone_smart_watering, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentZoneSmartWateringBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The recycler is checked before the toolbar, so if both are absent the message names
      // optimize_smart_watering_recycler.
      id = R.id.optimize_smart_watering_recycler;
      RecyclerView optimizeSmartWateringRecycler = rootView.findViewById(id);
      if (optimizeSmartWateringRecycler == null) {
        break missingId;
      }

      id = R.id.zone_smart_watering_toolbar;
      View zoneSmartWateringToolbar = rootView.findViewById(id);
      if (zoneSmartWateringToolbar == null) {
        break missingId;
      }
      // Reached only once the toolbar view exists, so BackToolbarBinding.bind is never handed null
      // from here.
      BackToolbarBinding binding_zoneSmartWateringToolbar = BackToolbarBinding.bind(zoneSmartWateringToolbar);

      return new FragmentZoneSmartWateringBinding((LinearLayout) rootView,
          optimizeSmartWateringRecycler, binding_zoneSmartWateringToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
