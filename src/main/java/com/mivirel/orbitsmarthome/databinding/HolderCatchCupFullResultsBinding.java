/*
 * Holds typed references to the views of the holder_catch_cup_full_results layout: a help cell,
 * two linear layouts and six rows, each row wrapped in its own ViewCatchCupsResultsFullRowBinding.
 * A caller gets an instance by passing an already inflated view to bind, or through either inflate
 * overload, which always ends in bind. bind resolves all nine views before constructing the
 * object, so an instance exists only when every one was found. Otherwise it throws a
 * NullPointerException naming the first missing id. The root view is kept private and is reached
 * through getRoot.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.CellView;

public final class HolderCatchCupFullResultsBinding implements ViewBinding {
  /**
   * Typed RelativeLayout because bind casts the view it is given to that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Rows are exposed as nested bindings rather than raw views, so callers reach a row's inner
   * views through these objects; the same holds for the other five row fields.
   */
  @NonNull
  public final ViewCatchCupsResultsFullRowBinding applicationRate;

  @NonNull
  public final ViewCatchCupsResultsFullRowBinding averageLowQuarter;

  @NonNull
  public final ViewCatchCupsResultsFullRowBinding averageVolume;

  @NonNull
  public final CellView cupResultsFullHelp;

  @NonNull
  public final LinearLayout cupResultsFullLayout;

  @NonNull
  public final LinearLayout cupResultsFullWarningContainer;

  @NonNull
  public final ViewCatchCupsResultsFullRowBinding distributionUniformity;

  @NonNull
  public final ViewCatchCupsResultsFullRowBinding numberOfCups;

  @NonNull
  public final ViewCatchCupsResultsFullRowBinding runtimeRow;

  /**
   * Private, so bind is the only way to obtain an instance, and bind passes only views it has
   * already checked for null.
   */
  private HolderCatchCupFullResultsBinding(@NonNull RelativeLayout rootView,
      @NonNull ViewCatchCupsResultsFullRowBinding applicationRate,
      @NonNull ViewCatchCupsResultsFullRowBinding averageLowQuarter,
      @NonNull ViewCatchCupsResultsFullRowBinding averageVolume,
      @NonNull CellView cupResultsFullHelp, @NonNull LinearLayout cupResultsFullLayout,
      @NonNull LinearLayout cupResultsFullWarningContainer,
      @NonNull ViewCatchCupsResultsFullRowBinding distributionUniformity,
      @NonNull ViewCatchCupsResultsFullRowBinding numberOfCups,
      @NonNull ViewCatchCupsResultsFullRowBinding runtimeRow) {
    this.rootView = rootView;
    this.applicationRate = applicationRate;
    this.averageLowQuarter = averageLowQuarter;
    this.averageVolume = averageVolume;
    this.cupResultsFullHelp = cupResultsFullHelp;
    this.cupResultsFullLayout = cupResultsFullLayout;
    this.cupResultsFullWarningContainer = cupResultsFullWarningContainer;
    this.distributionUniformity = distributionUniformity;
    this.numberOfCups = numberOfCups;
    this.runtimeRow = runtimeRow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HolderCatchCupFullResultsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means LayoutInflater builds no LayoutParams from the XML root's layout
    // attributes, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HolderCatchCupFullResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true, because with true LayoutInflater
    // would return the parent and bind would look up ids on the wrong view; the parent here only
    // supplies LayoutParams.
    View root = inflater.inflate(R.layout.holder_catch_cup_full_results, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; parent must then be non-null, or this call
      // throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HolderCatchCupFullResultsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names it in the exception.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are absent the exception names the
      // earliest one, for example application_rate before runtime_row.
      id = R.id.application_rate;
      View applicationRate = rootView.findViewById(id);
      if (applicationRate == null) {
        break missingId;
      }
      // The row binding is created only after the row view is found, so a missing row is reported
      // with this layout's id rather than failing inside the row binding.
      ViewCatchCupsResultsFullRowBinding binding_applicationRate = ViewCatchCupsResultsFullRowBinding.bind(applicationRate);

      id = R.id.average_low_quarter;
      View averageLowQuarter = rootView.findViewById(id);
      if (averageLowQuarter == null) {
        break missingId;
      }
      ViewCatchCupsResultsFullRowBinding binding_averageLowQuarter = ViewCatchCupsResultsFullRowBinding.bind(averageLowQuarter);

      id = R.id.average_volume;
      View averageVolume = rootView.findViewById(id);
      if (averageVolume == null) {
        break missingId;
      }
      ViewCatchCupsResultsFullRowBinding binding_averageVolume = ViewCatchCupsResultsFullRowBinding.bind(averageVolume);

      // The help cell and the two LinearLayouts are kept exactly as found; only the six included
      // rows get a nested binding.
      id = R.id.cup_results_full_help;
      CellView cupResultsFullHelp = rootView.findViewById(id);
      if (cupResultsFullHelp == null) {
        break missingId;
      }

      id = R.id.cup_results_full_layout;
      LinearLayout cupResultsFullLayout = rootView.findViewById(id);
      if (cupResultsFullLayout == null) {
        break missingId;
      }

      id = R.id.cup_results_full_warning_container;
      LinearLayout cupResultsFullWarningContainer = rootView.findViewById(id);
      if (cupResultsFullWarningContainer == null) {
        break missingId;
      }

      id = R.id.distribution_uniformity;
      View distributionUniformity = rootView.findViewById(id);
      if (distributionUniformity == null) {
        break missingId;
      }
      ViewCatchCupsResultsFullRowBinding binding_distributionUniformity = ViewCatchCupsResultsFullRowBinding.bind(distributionUniformity);

      id = R.id.number_of_cups;
      View numberOfCups = rootView.findViewById(id);
      if (numberOfCups == null) {
        break missingId;
      }
      ViewCatchCupsResultsFullRowBinding binding_numberOfCups = ViewCatchCupsResultsFullRowBinding.bind(numberOfCups);

      id = R.id.runtime_row;
      View runtimeRow = rootView.findViewById(id);
      if (runtimeRow == null) {
        break missingId;
      }
      ViewCatchCupsResultsFullRowBinding binding_runtimeRow = ViewCatchCupsResultsFullRowBinding.bind(runtimeRow);

      // The cast assumes a RelativeLayout root and throws ClassCastException for any other type,
      // even after every lookup has succeeded.
      return new HolderCatchCupFullResultsBinding((RelativeLayout) rootView, binding_applicationRate,
          binding_averageLowQuarter, binding_averageVolume, cupResultsFullHelp,
          cupResultsFullLayout, cupResultsFullWarningContainer, binding_distributionUniformity,
          binding_numberOfCups, binding_runtimeRow);
    }
    // getResourceName gives the "package:type/entry" form, for example
    // "com.mivirel.orbitsmarthome:id/runtime_row".
    String missingId = rootView.getResources().getResourceName(id);
    // id still holds the value assigned just before the failed lookup, which is why each step sets
    // id before calling findViewById.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
