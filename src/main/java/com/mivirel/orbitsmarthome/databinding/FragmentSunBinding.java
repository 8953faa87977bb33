/*
 * Binds the views of the fragment_sun layout to typed public fields. These include the sun and
 * shade toggle buttons, the direct sunlight value row and two included layouts. Inflation goes
 * through bind, which checks ten ids one at a time in field order. bind wraps advanced_sun_layout
 * in LayoutAdvancedSunBinding and sun_toolbar in BackToolbarBinding. It throws a
 * NullPointerException naming the first absent id, so an instance exists only when every view was
 * found.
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

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.CellLayout;
import com.mivirel.orbitsmarthome.shared.views.DropdownView;
import com.mivirel.orbitsmarthome.shared.views.ImageToggleButton;
import com.mivirel.orbitsmarthome.shared.views.UpdateableValueRowView;

public final class FragmentSunBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DropdownView advancedSettingsDropdown;

  /**
   * Nested binding for the included advanced sun layout; its inner views are reached through it,
   * not through fields here.
   */
  @NonNull
  public final LayoutAdvancedSunBinding advancedSunLayout;

  @NonNull
  public final UpdateableValueRowView directSunlight;

  @NonNull
  public final TextView notSureSunText;

  /**
   * shadeCellView and sunCellView are independent fields; this class makes no link between them
   * and sets no checked state.
   */
  @NonNull
  public final ImageToggleButton shadeCellView;

  @NonNull
  public final CellLayout sunCellLayout;

  @NonNull
  public final ImageToggleButton sunCellView;

  @NonNull
  public final TextView sunHeaderQuestion;

  @NonNull
  public final ImageView sunHelp;

  @NonNull
  public final BackToolbarBinding sunToolbar;

  /**
   * Private so the only way to get an instance is bind, after each argument has passed its null
   * check.
   */
  private FragmentSunBinding(@NonNull LinearLayout rootView,
      @NonNull DropdownView advancedSettingsDropdown,
      @NonNull LayoutAdvancedSunBinding advancedSunLayout,
      @NonNull UpdateableValueRowView directSunlight, @NonNull TextView notSureSunText,
      @NonNull ImageToggleButton shadeCellView, @NonNull CellLayout sunCellLayout,
      @NonNull ImageToggleButton sunCellView, @NonNull TextView sunHeaderQuestion,
      @NonNull ImageView sunHelp, @NonNull BackToolbarBinding sunToolbar) {
    this.rootView = rootView;
    this.advancedSettingsDropdown = advancedSettingsDropdown;
    this.advancedSunLayout = advancedSunLayout;
    this.directSunlight = directSunlight;
    this.notSureSunText = notSureSunText;
    this.shadeCellView = shadeCellView;
    this.sunCellLayout = sunCellLayout;
    this.sunCellView = sunCellView;
    this.sunHeaderQuestion = sunHeaderQuestion;
    this.sunHelp = sunHelp;
    this.sunToolbar = sunToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSunBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSunBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout parameters only; attaching happens below when attachToParent is true,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sun, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSunBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    // A failed lookup breaks here with id left at the id being checked; for example, a layout
    // lacking shade_cell_view ends with id equal to shade_cell_view even though the four ids
    // before it were found.
    missingId: {
      id = R.id.advanced_settings_dropdown;
      DropdownView advancedSettingsDropdown = rootView.findViewById(R.id.advanced_settings_dropdown);
      if (advancedSettingsDropdown == null) {
        break missingId;
      }

      id = R.id.advanced_sun_layout;
      View advancedSunLayout = rootView.findViewById(R.id.advanced_sun_layout);
      if (advancedSunLayout == null) {
        break missingId;
      }
      // Converted only after the null check, so a missing include is reported by its own id rather
      // than failing inside the nested bind.
      LayoutAdvancedSunBinding binding_advancedSunLayout = LayoutAdvancedSunBinding.bind(advancedSunLayout);

      id = R.id.direct_sunlight;
      UpdateableValueRowView directSunlight = rootView.findViewById(R.id.direct_sunlight);
      if (directSunlight == null) {
        break missingId;
      }

      id = R.id.not_sure_sun_text;
      TextView notSureSunText = rootView.findViewById(R.id.not_sure_sun_text);
      if (notSureSunText == null) {
        break missingId;
      }

      id = R.id.shade_cell_view;
      ImageToggleButton shadeCellView = rootView.findViewById(R.id.shade_cell_view);
      if (shadeCellView == null) {
        break missingId;
      }

      id = R.id.sun_cell_layout;
      CellLayout sunCellLayout = rootView.findViewById(R.id.sun_cell_layout);
      if (sunCellLayout == null) {
        break missingId;
      }

      id = R.id.sun_cell_view;
      ImageToggleButton sunCellView = rootView.findViewById(R.id.sun_cell_view);
      if (sunCellView == null) {
        break missingId;
      }

      id = R.id.sun_header_question;
      TextView sunHeaderQuestion = rootView.findViewById(R.id.sun_header_question);
      if (sunHeaderQuestion == null) {
        break missingId;
      }

      id = R.id.sun_help;
      ImageView sunHelp = rootView.findViewById(R.id.sun_help);
      if (sunHelp == null) {
        break missingId;
      }

      id = R.id.sun_toolbar;
      View sunToolbar = rootView.findViewById(R.id.sun_toolbar);
      if (sunToolbar == null) {
        break missingId;
      }
      BackToolbarBinding binding_sunToolbar = BackToolbarBinding.bind(sunToolbar);

      // Casting the root to LinearLayout happens after all ten lookups, so a root of another type
      // throws ClassCastException here.
      return new FragmentSunBinding((LinearLayout) rootView, advancedSettingsDropdown,
          binding_advancedSunLayout, directSunlight, notSureSunText, shadeCellView, sunCellLayout,
          sunCellView, sunHeaderQuestion, sunHelp, binding_sunToolbar);
    }
    // Builds the message from the resource name of the last id assigned, giving a readable
    // package:type/entry name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
