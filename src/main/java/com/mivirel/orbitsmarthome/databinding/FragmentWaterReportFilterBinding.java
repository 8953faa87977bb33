/*
 * Wraps the inflated water-report filter layout so callers reach its views through typed fields
 * instead of repeated lookups. Both inflate methods load the layout and pass its root to bind.
 * bind finds each required child by id, turns the toolbar container into its own nested binding,
 * and only then calls the private constructor, so no instance exists with an absent view. The
 * object holds view references and no other state.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentWaterReportFilterBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type is narrowed to RelativeLayout.
   * bind casts the passed root to that type, so a root of any other class fails there with
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button applyFilter;

  @NonNull
  public final Button cancelFilter;

  @NonNull
  public final NestedScrollView filterFragmentScrollView;

  @NonNull
  public final LinearLayout programListContainer;

  @NonNull
  public final TextView programsTitle;

  @NonNull
  public final LinearLayout waterReportFilterButtons;

  /**
   * Holds the nested binding built from the view at water_report_filter_toolbar rather than the
   * raw container, so the toolbar's children are reached through it.
   */
  @NonNull
  public final BackToolbarBinding waterReportFilterToolbar;

  @NonNull
  public final RecyclerView zonesRecycler;

  @NonNull
  public final TextView zonesTitle;

  private FragmentWaterReportFilterBinding(@NonNull RelativeLayout rootView,
      @NonNull Button applyFilter, @NonNull Button cancelFilter,
      @NonNull NestedScrollView filterFragmentScrollView,
      @NonNull LinearLayout programListContainer, @NonNull TextView programsTitle,
      @NonNull LinearLayout waterReportFilterButtons,
      @NonNull BackToolbarBinding waterReportFilterToolbar,
      @NonNull RecyclerView zonesRecycler, @NonNull TextView zonesTitle) {
    this.rootView = rootView;
    this.applyFilter = applyFilter;
    this.cancelFilter = cancelFilter;
    this.filterFragmentScrollView = filterFragmentScrollView;
    this.programListContainer = programListContainer;
    this.programsTitle = programsTitle;
    this.waterReportFilterButtons = waterReportFilterButtons;
    this.waterReportFilterToolbar = waterReportFilterToolbar;
    this.zonesRecycler = zonesRecycler;
    this.zonesTitle = zonesTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWaterReportFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWaterReportFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded: the parent only supplies layout params here, so the
    // inflater returns the layout's own root for bind instead of the parent; attaching is done
    // below.
    View root = inflater.inflate(R.layout.fragment_water_report_filter, parent, false);
    // If the flag is true and parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks views in a fixed order and stops at the first absent one, so a layout lacking both
   * cancel_filter and zones_title reports only cancel_filter. Each local is typed, so
   * findViewById's generic result is cast on assignment, and a view of the wrong class throws
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static FragmentWaterReportFilterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.apply_filter;
      Button applyFilter = rootView.findViewById(id);
      if (applyFilter == null) {
        break missingId;
      }

      id = R.id.cancel_filter;
      Button cancelFilter = rootView.findViewById(id);
      if (cancelFilter == null) {
        break missingId;
      }

      id = R.id.filter_fragment_scroll_view;
      NestedScrollView filterFragmentScrollView = rootView.findViewById(id);
      if (filterFragmentScrollView == null) {
        break missingId;
      }

      id = R.id.program_list_container;
      LinearLayout programListContainer = rootView.findViewById(id);
      if (programListContainer == null) {
        break missingId;
      }

      id = R.id.programs_title;
      TextView programsTitle = rootView.findViewById(id);
      if (programsTitle == null) {
        break missingId;
      }

      id = R.id.water_report_filter_buttons;
      LinearLayout waterReportFilterButtons = rootView.findViewById(id);
      if (waterReportFilterButtons == null) {
        break missingId;
      }

      id = R.id.water_report_filter_toolbar;
      View waterReportFilterToolbar = rootView.findViewById(id);
      if (waterReportFilterToolbar == null) {
        break missingId;
      }
      // Runs before zones_recycler and zones_title are checked, so any exception from the nested
      // bind surfaces ahead of those later ids being absent.
      BackToolbarBinding binding_waterReportFilterToolbar = BackToolbarBinding.bind(waterReportFilterToolbar);

      id = R.id.zones_recycler;
      RecyclerView zonesRecycler = rootView.findViewById(id);
      if (zonesRecycler == null) {
        break missingId;
      }

      id = R.id.zones_title;
      TextView zonesTitle = rootView.findViewById(id);
      if (zonesTitle == null) {
        break missingId;
      }

      return new FragmentWaterReportFilterBinding((RelativeLayout) rootView, applyFilter,
          cancelFilter, filterFragmentScrollView, programListContainer, programsTitle,
          waterReportFilterButtons, binding_waterReportFilterToolbar, zonesRecycler, zonesTitle);
    }
    // Reached only through a break, with id still naming the failed lookup. getResourceName
    // renders it as package:type/entry, e.g. "Missing required view with ID:
    // <package>:id/cancel_filter".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
