/*
 * Binds the holder_catch_cup_results layout, rooted in a ScrollView, and exposes five text views,
 * four buttons and a LinearLayout as final fields. Instances come only from bind, which a caller
 * reaches directly or through either inflate overload. bind looks up the ten views in a fixed
 * order and constructs the binding only once all of them are present. If any lookup returns null,
 * construction is skipped and a NullPointerException carries the resource name of that view.
 * getRoot returns the ScrollView so the caller can place or display the whole layout.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class HolderCatchCupResultsBinding implements ViewBinding {
  /**
   * Typed ScrollView, unlike the RelativeLayout roots of the other holder bindings, so bind casts
   * its argument to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView applicationRateUnit;

  @NonNull
  public final TextView cupResultsApplicationRate;

  @NonNull
  public final TextView cupResultsDistributionUniformity;

  @NonNull
  public final Button cupResultsDoneButton;

  @NonNull
  public final Button cupResultsFullButton;

  @NonNull
  public final TextView cupResultsInfo;

  @NonNull
  public final Button cupResultsRetestButton;

  @NonNull
  public final TextView cupResultsSchedulingMultiplier;

  /**
   * Kept as a field of its own next to the multiplier text, so callers can act on the container
   * separately from the text it holds.
   */
  @NonNull
  public final LinearLayout cupResultsSchedulingMultiplierContainer;

  @NonNull
  public final Button cupResultsVolumeButton;

  /**
   * Receives every view already resolved; because it is private, only bind can call it, and bind
   * never passes null.
   */
  private HolderCatchCupResultsBinding(@NonNull ScrollView rootView,
      @NonNull TextView applicationRateUnit, @NonNull TextView cupResultsApplicationRate,
      @NonNull TextView cupResultsDistributionUniformity, @NonNull Button cupResultsDoneButton,
      @NonNull Button cupResultsFullButton, @NonNull TextView cupResultsInfo,
      @NonNull Button cupResultsRetestButton, @NonNull TextView cupResultsSchedulingMultiplier,
      @NonNull LinearLayout cupResultsSchedulingMultiplierContainer,
      @NonNull Button cupResultsVolumeButton) {
    this.rootView = rootView;
    this.applicationRateUnit = applicationRateUnit;
    this.cupResultsApplicationRate = cupResultsApplicationRate;
    this.cupResultsDistributionUniformity = cupResultsDistributionUniformity;
    this.cupResultsDoneButton = cupResultsDoneButton;
    this.cupResultsFullButton = cupResultsFullButton;
    this.cupResultsInfo = cupResultsInfo;
    this.cupResultsRetestButton = cupResultsRetestButton;
    this.cupResultsSchedulingMultiplier = cupResultsSchedulingMultiplier;
    this.cupResultsSchedulingMultiplierContainer = cupResultsSchedulingMultiplierContainer;
    this.cupResultsVolumeButton = cupResultsVolumeButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static HolderCatchCupResultsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): with no parent, the XML root's layout attributes
    // produce no LayoutParams and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HolderCatchCupResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the ScrollView itself; with true,
    // LayoutInflater would return the parent and the ScrollView cast in bind would fail.
    View root = inflater.inflate(R.layout.holder_catch_cup_results, parent, false);
    if (attachToParent) {
      // Done only on request; parent must then be non-null, or addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HolderCatchCupResultsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names it in the exception.
    int id;
    missingId: {
      // Each lookup sets id first, so the lookup that fails leaves its own id for the error
      // message below.
      id = R.id.application_rate_unit;
      TextView applicationRateUnit = rootView.findViewById(id);
      if (applicationRateUnit == null) {
        break missingId;
      }

      id = R.id.cup_results_application_rate;
      TextView cupResultsApplicationRate = rootView.findViewById(id);
      if (cupResultsApplicationRate == null) {
        break missingId;
      }

      id = R.id.cup_results_distribution_uniformity;
      TextView cupResultsDistributionUniformity = rootView.findViewById(id);
      if (cupResultsDistributionUniformity == null) {
        break missingId;
      }

      id = R.id.cup_results_done_button;
      Button cupResultsDoneButton = rootView.findViewById(id);
      if (cupResultsDoneButton == null) {
        break missingId;
      }

      id = R.id.cup_results_full_button;
      Button cupResultsFullButton = rootView.findViewById(id);
      if (cupResultsFullButton == null) {
        break missingId;
      }

      id = R.id.cup_results_info;
      TextView cupResultsInfo = rootView.findViewById(id);
      if (cupResultsInfo == null) {
        break missingId;
      }

      id = R.id.cup_results_retest_button;
      Button cupResultsRetestButton = rootView.findViewById(id);
      if (cupResultsRetestButton == null) {
        break missingId;
      }

      id = R.id.cup_results_scheduling_multiplier;
      TextView cupResultsSchedulingMultiplier = rootView.findViewById(id);
      if (cupResultsSchedulingMultiplier == null) {
        break missingId;
      }

      id = R.id.cup_results_scheduling_multiplier_container;
      LinearLayout cupResultsSchedulingMultiplierContainer = rootView.findViewById(id);
      if (cupResultsSchedulingMultiplierContainer == null) {
        break missingId;
      }

      id = R.id.cup_results_volume_button;
      Button cupResultsVolumeButton = rootView.findViewById(id);
      if (cupResultsVolumeButton == null) {
        break missingId;
      }

      // All ten references are non-null here; the cast to ScrollView throws ClassCastException if
      // bind was given a root of another type.
      return new HolderCatchCupResultsBinding((ScrollView) rootView, applicationRateUnit,
          cupResultsApplicationRate, cupResultsDistributionUniformity, cupResultsDoneButton,
          cupResultsFullButton, cupResultsInfo, cupResultsRetestButton,
          cupResultsSchedulingMultiplier, cupResultsSchedulingMultiplierContainer,
          cupResultsVolumeButton);
    }
    // For example, a missing done button reports
    // "com.mivirel.orbitsmarthome:id/cup_results_done_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
