/*
 * Maps the runtime tweaker screen's views to typed fields: labels, an efficiency value row, a
 * slider, a reset button, a border, a help icon and two included sub-layouts. Callers inflate
 * R.layout.fragment_smart_tweaker_runtime through inflate, which forwards the new view to bind, or
 * call bind on a view they already have. bind resolves sixteen children in a fixed order, turning
 * the toolbar and runtime-adjustment includes into nested bindings, and constructs the object only
 * after all are found. A missing child stops bind with a NullPointerException naming the first
 * absent id.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.slider.Slider;
import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.UpdateableValueRowView;

public final class FragmentSmartTweakerRuntimeBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a LinearLayout, matching the cast bind applies to the root it
   * receives.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView adjustmentsTitle;

  @NonNull
  public final BackToolbarBinding backToolbar;

  @NonNull
  public final View border0;

  @NonNull
  public final UpdateableValueRowView efficiencyRow;

  @NonNull
  public final TextView estimatedRuntimeLabel;

  /**
   * Nested binding for the included runtime adjustment layout, built in bind from the view under
   * estimated_runtime_layout.
   */
  @NonNull
  public final LayoutSmartRuntimeAdjustmentBinding estimatedRuntimeLayout;

  @NonNull
  public final TextView helpLabel;

  @NonNull
  public final TextView longerLabel;

  @NonNull
  public final TextView maxEffLabel;

  @NonNull
  public final TextView minEffLabel;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final TextView resetLabel;

  @NonNull
  public final TextView runtimeAdjustLabel;

  @NonNull
  public final Slider runtimeTweakerSlider;

  @NonNull
  public final TextView shorterLabel;

  @NonNull
  public final ImageView tweakerHelp;

  /**
   * Only bind calls this, after every lookup returned a view, so each field is set to a non-null
   * object.
   */
  private FragmentSmartTweakerRuntimeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView adjustmentsTitle, @NonNull BackToolbarBinding backToolbar,
      @NonNull View border0, @NonNull UpdateableValueRowView efficiencyRow,
      @NonNull TextView estimatedRuntimeLabel,
      @NonNull LayoutSmartRuntimeAdjustmentBinding estimatedRuntimeLayout,
      @NonNull TextView helpLabel, @NonNull TextView longerLabel, @NonNull TextView maxEffLabel,
      @NonNull TextView minEffLabel, @NonNull Button resetButton, @NonNull TextView resetLabel,
      @NonNull TextView runtimeAdjustLabel, @NonNull Slider runtimeTweakerSlider,
      @NonNull TextView shorterLabel, @NonNull ImageView tweakerHelp) {
    this.rootView = rootView;
    this.adjustmentsTitle = adjustmentsTitle;
    this.backToolbar = backToolbar;
    this.border0 = border0;
    this.efficiencyRow = efficiencyRow;
    this.estimatedRuntimeLabel = estimatedRuntimeLabel;
    this.estimatedRuntimeLayout = estimatedRuntimeLayout;
    this.helpLabel = helpLabel;
    this.longerLabel = longerLabel;
    this.maxEffLabel = maxEffLabel;
    this.minEffLabel = minEffLabel;
    this.resetButton = resetButton;
    this.resetLabel = resetLabel;
    this.runtimeAdjustLabel = runtimeAdjustLabel;
    this.runtimeTweakerSlider = runtimeTweakerSlider;
    this.shorterLabel = shorterLabel;
    this.tweakerHelp = tweakerHelp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmartTweakerRuntimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached binding with no parent; nothing is added to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmartTweakerRuntimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false in this call so the method gets back the inflated root itself;
    // parent, when given, still supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_smart_tweaker_runtime, parent, false);
    // A true flag with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSmartTweakerRuntimeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Each id is stored before its lookup, so a break leaves id pointing at the view that was not
    // found and skips all later lookups.
    missingId: {
      id = R.id.adjustments_title;
      TextView adjustmentsTitle = rootView.findViewById(id);
      if (adjustmentsTitle == null) {
        break missingId;
      }

      id = R.id.back_toolbar;
      View backToolbar = rootView.findViewById(id);
      if (backToolbar == null) {
        break missingId;
      }
      BackToolbarBinding binding_backToolbar = BackToolbarBinding.bind(backToolbar);

      id = R.id.border0;
      View border0 = rootView.findViewById(id);
      if (border0 == null) {
        break missingId;
      }

      id = R.id.efficiency_row;
      // The declared type makes findViewById cast its result; a view of another class under
      // efficiency_row throws ClassCastException instead of reaching the null check.
      UpdateableValueRowView efficiencyRow = rootView.findViewById(id);
      if (efficiencyRow == null) {
        break missingId;
      }

      id = R.id.estimated_runtime_label;
      TextView estimatedRuntimeLabel = rootView.findViewById(id);
      if (estimatedRuntimeLabel == null) {
        break missingId;
      }

      id = R.id.estimated_runtime_layout;
      View estimatedRuntimeLayout = rootView.findViewById(id);
      if (estimatedRuntimeLayout == null) {
        break missingId;
      }
      // Wrapped right after being found; only this sub-binding, not the raw view, reaches the
      // constructor.
      LayoutSmartRuntimeAdjustmentBinding binding_estimatedRuntimeLayout = LayoutSmartRuntimeAdjustmentBinding.bind(estimatedRuntimeLayout);

      id = R.id.help_label;
      TextView helpLabel = rootView.findViewById(id);
      if (helpLabel == null) {
        break missingId;
      }

      id = R.id.longer_label;
      TextView longerLabel = rootView.findViewById(id);
      if (longerLabel == null) {
        break missingId;
      }

      id = R.id.max_eff_label;
      TextView maxEffLabel = rootView.findViewById(id);
      if (maxEffLabel == null) {
        break missingId;
      }

      id = R.id.min_eff_label;
      TextView minEffLabel = rootView.findViewById(id);
      if (minEffLabel == null) {
        break missingId;
      }

      id = R.id.reset_button;
      Button resetButton = rootView.findViewById(id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.reset_label;
      TextView resetLabel = rootView.findViewById(id);
      if (resetLabel == null) {
        break missingId;
      }

      id = R.id.runtime_adjust_label;
      TextView runtimeAdjustLabel = rootView.findViewById(id);
      if (runtimeAdjustLabel == null) {
        break missingId;
      }

      id = R.id.runtime_tweaker_slider;
      // Material Slider lookup; if it is absent, bind stops here with the remaining two children
      // unchecked.
      Slider runtimeTweakerSlider = rootView.findViewById(id);
      if (runtimeTweakerSlider == null) {
        break missingId;
      }

      id = R.id.shorter_label;
      TextView shorterLabel = rootView.findViewById(id);
      if (shorterLabel == null) {
        break missingId;
      }

      id = R.id.tweaker_help;
      ImageView tweakerHelp = rootView.findViewById(id);
      if (tweakerHelp == null) {
        break missingId;
      }

      // Reached only when all sixteen children exist; casting the root to LinearLayout throws
      // ClassCastException for any other root class.
      return new FragmentSmartTweakerRuntimeBinding((LinearLayout) rootView, adjustmentsTitle,
          binding_backToolbar, border0, efficiencyRow, estimatedRuntimeLabel,
          binding_estimatedRuntimeLayout, helpLabel, longerLabel, maxEffLabel, minEffLabel,
          resetButton, resetLabel, runtimeAdjustLabel, runtimeTweakerSlider, shorterLabel,
          tweakerHelp);
    }
    // Example: if min_eff_label is missing, id holds R.id.min_eff_label at the break, and
    // getResourceName converts it to the full resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
