/*
 * Binds the lower part of the program screen: a LinearLayout holding a budget TextView, a Material
 * Slider, a FunSliderLabel and a WateringScheduleView. inflate inflates the layout and passes it
 * to bind. bind resolves the four children in field order and builds the holder only when all are
 * present, so each field is non-null for the holder's lifetime. Callers reach the top-level view
 * through getRoot, which is typed as LinearLayout.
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

import com.google.android.material.slider.Slider;
import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.WateringScheduleView;
import com.mivirel.orbitsmarthome.zones.detail.smart.slider.FunSliderLabel;

public final class ViewHolderProgramBottomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView budgetText;

  @NonNull
  public final Slider programWateringBudget;

  @NonNull
  public final FunSliderLabel waterBudgetSliderLabels;

  @NonNull
  public final WateringScheduleView wateringScheduleView;

  private ViewHolderProgramBottomBinding(@NonNull LinearLayout rootView,
      @NonNull TextView budgetText, @NonNull Slider programWateringBudget,
      @NonNull FunSliderLabel waterBudgetSliderLabels,
      @NonNull WateringScheduleView wateringScheduleView) {
    this.rootView = rootView;
    this.budgetText = budgetText;
    this.programWateringBudget = programWateringBudget;
    this.waterBudgetSliderLabels = waterBudgetSliderLabels;
    this.wateringScheduleView = wateringScheduleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderProgramBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderProgramBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for layout params but does not attach. The attachToParent branch
    // adds the view itself and needs a non-null parent when true.
    View root = inflater.inflate(R.layout.view_holder_program_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderProgramBottomBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Checked in the order budget_text, program_watering_budget, water_budget_slider_labels,
    // watering_schedule_view. For example, if the slider and the schedule view are both absent,
    // the loop stops at the slider and the message names program_watering_budget.
    missingId: {
      id = R.id.budget_text;
      TextView budgetText = rootView.findViewById(id);
      if (budgetText == null) {
        break missingId;
      }

      id = R.id.program_watering_budget;
      Slider programWateringBudget = rootView.findViewById(id);
      if (programWateringBudget == null) {
        break missingId;
      }

      id = R.id.water_budget_slider_labels;
      FunSliderLabel waterBudgetSliderLabels = rootView.findViewById(id);
      if (waterBudgetSliderLabels == null) {
        break missingId;
      }

      // Because findViewById with a typed result casts implicitly, a view with this id that is not
      // a WateringScheduleView throws a ClassCastException on assignment rather than reaching the
      // null check.
      id = R.id.watering_schedule_view;
      WateringScheduleView wateringScheduleView = rootView.findViewById(id);
      if (wateringScheduleView == null) {
        break missingId;
      }

      return new ViewHolderProgramBottomBinding((LinearLayout) rootView, budgetText,
          programWateringBudget, waterBudgetSliderLabels, wateringScheduleView);
    }
    // getResourceName throws Resources.NotFoundException if the id is not defined in the app's
    // resources, so the NullPointerException is thrown only for ids that are.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
