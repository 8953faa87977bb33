/*
 * Wraps the smart choice screen's layout so callers reach its back toolbar and two option buttons
 * through typed fields instead of repeated lookups. A caller either inflates
 * R.layout.fragment_smart_choice through inflate, which hands the new view to bind, or passes an
 * existing view straight to bind. bind checks each required child and only then calls the private
 * constructor, so an instance exists only when all its views were found.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentSmartChoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the binding of the included toolbar rather than the raw toolbar view.
   */
  @NonNull
  public final BackToolbarBinding intelligentDecisionBackToolbar;

  @NonNull
  public final Button smartWateringOption;

  @NonNull
  public final Button traditionalOption;

  private FragmentSmartChoiceBinding(@NonNull LinearLayout rootView,
      @NonNull BackToolbarBinding intelligentDecisionBackToolbar,
      @NonNull Button smartWateringOption, @NonNull Button traditionalOption) {
    this.rootView = rootView;
    this.intelligentDecisionBackToolbar = intelligentDecisionBackToolbar;
    this.smartWateringOption = smartWateringOption;
    this.traditionalOption = traditionalOption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmartChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmartChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false in this call, so inflate returns the layout's own root rather
    // than parent, while a non-null parent still supplies layout parameters; attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.fragment_smart_choice, parent, false);
    // A true flag requires a non-null parent, because parent is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSmartChoiceBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    // Each failed lookup leaves this labeled block with id still naming that view and skips the
    // return; e.g. if the toolbar is found but smart_watering_option is absent, id equals
    // R.id.smart_watering_option and the message below names it.
    missingId: {
      id = R.id.intelligent_decision_back_toolbar;
      View intelligentDecisionBackToolbar = rootView.findViewById(id);
      if (intelligentDecisionBackToolbar == null) {
        break missingId;
      }
      BackToolbarBinding binding_intelligentDecisionBackToolbar = BackToolbarBinding.bind(intelligentDecisionBackToolbar);

      id = R.id.smart_watering_option;
      Button smartWateringOption = rootView.findViewById(id);
      if (smartWateringOption == null) {
        break missingId;
      }

      id = R.id.traditional_option;
      Button traditionalOption = rootView.findViewById(id);
      if (traditionalOption == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast throws ClassCastException if the given
      // root is not a LinearLayout.
      return new FragmentSmartChoiceBinding((LinearLayout) rootView,
          binding_intelligentDecisionBackToolbar, smartWateringOption, traditionalOption);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
