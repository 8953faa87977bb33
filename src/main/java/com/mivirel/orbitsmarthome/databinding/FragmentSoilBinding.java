/*
 * Binds the views of the fragment_soil layout to typed public fields. These include a help icon,
 * six ImageToggleButton soil-type buttons, an advanced-settings dropdown and a basic intake rate
 * row. bind looks up sixteen ids in the order the fields are declared. It wraps the two included
 * layouts, the soil toolbar and the advanced soil section, in their own binding classes. It throws
 * naming the first id it cannot find. The holder keeps only references and sets no listeners,
 * visibility or values, so callers wire behaviour after binding.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.CellLayout;
import com.mivirel.orbitsmarthome.shared.views.DropdownView;
import com.mivirel.orbitsmarthome.shared.views.ImageToggleButton;
import com.mivirel.orbitsmarthome.shared.views.UpdateableValueRowView;

public final class FragmentSoilBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by id only; this class sets no listener on it and makes no link between it and
   * layoutSoil.
   */
  @NonNull
  public final DropdownView advancedSettingsDropdown;

  @NonNull
  public final UpdateableValueRowView basicIntakeRate;

  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * Binding for the included advanced soil layout; the views inside that layout are reached
   * through it rather than through fields here.
   */
  @NonNull
  public final LayoutSoilAdvancedBinding layoutSoil;

  @NonNull
  public final TextView notSureSoilText;

  @NonNull
  public final ImageView soilCellHelp;

  @NonNull
  public final TextView soilHeaderQuestion;

  @NonNull
  public final ScrollView soilScroll;

  @NonNull
  public final BackToolbarBinding soilToolbar;

  /**
   * Bound as its own field; the six soil-type buttons below are looked up from the root, not from
   * inside this layout, and findViewById searches the whole tree, so they are found wherever they
   * sit under the root.
   */
  @NonNull
  public final CellLayout soilTypeCellLayout;

  /**
   * One ImageToggleButton field per soil-type id; bind null-checks each separately, so any single
   * missing button fails the whole bind.
   */
  @NonNull
  public final ImageToggleButton soilTypeClay;

  @NonNull
  public final ImageToggleButton soilTypeClayLoam;

  @NonNull
  public final ImageToggleButton soilTypeLoam;

  @NonNull
  public final ImageToggleButton soilTypeSand;

  @NonNull
  public final ImageToggleButton soilTypeSandyLoam;

  @NonNull
  public final ImageToggleButton soilTypeUnknown;

  /**
   * Private so instances come only from bind, which has null-checked every view argument first.
   */
  private FragmentSoilBinding(@NonNull LinearLayout rootView,
      @NonNull DropdownView advancedSettingsDropdown, @NonNull UpdateableValueRowView basicIntakeRate,
      @NonNull ConstraintLayout constraintLayout, @NonNull LayoutSoilAdvancedBinding layoutSoil,
      @NonNull TextView notSureSoilText, @NonNull ImageView soilCellHelp,
      @NonNull TextView soilHeaderQuestion, @NonNull ScrollView soilScroll,
      @NonNull BackToolbarBinding soilToolbar, @NonNull CellLayout soilTypeCellLayout,
      @NonNull ImageToggleButton soilTypeClay, @NonNull ImageToggleButton soilTypeClayLoam,
      @NonNull ImageToggleButton soilTypeLoam, @NonNull ImageToggleButton soilTypeSand,
      @NonNull ImageToggleButton soilTypeSandyLoam, @NonNull ImageToggleButton soilTypeUnknown) {
    this.rootView = rootView;
    this.advancedSettingsDropdown = advancedSettingsDropdown;
    this.basicIntakeRate = basicIntakeRate;
    this.constraintLayout = constraintLayout;
    this.layoutSoil = layoutSoil;
    this.notSureSoilText = notSureSoilText;
    this.soilCellHelp = soilCellHelp;
    this.soilHeaderQuestion = soilHeaderQuestion;
    this.soilScroll = soilScroll;
    this.soilToolbar = soilToolbar;
    this.soilTypeCellLayout = soilTypeCellLayout;
    this.soilTypeClay = soilTypeClay;
    this.soilTypeClayLoam = soilTypeClayLoam;
    this.soilTypeLoam = soilTypeLoam;
    this.soilTypeSand = soilTypeSand;
    this.soilTypeSandyLoam = soilTypeSandyLoam;
    this.soilTypeUnknown = soilTypeUnknown;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSoilBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no layout parameters come from a container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSoilBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only so the root gets layout parameters from it; attaching is done by the
    // addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_soil, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSoilBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    // Each failed check breaks out of this labeled block with id holding the id just assigned; the
    // lines after the block turn that id into the error message.
    missingId: {
      id = R.id.advanced_settings_dropdown;
      DropdownView advancedSettingsDropdown = rootView.findViewById(R.id.advanced_settings_dropdown);
      if (advancedSettingsDropdown == null) {
        break missingId;
      }

      id = R.id.basic_intake_rate;
      UpdateableValueRowView basicIntakeRate = rootView.findViewById(R.id.basic_intake_rate);
      if (basicIntakeRate == null) {
        break missingId;
      }

      id = R.id.constraint_layout;
      ConstraintLayout constraintLayout = rootView.findViewById(R.id.constraint_layout);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.layout_soil;
      // Included layouts are found as plain View and converted afterwards, because the include
      // tag's id is what is looked up, not a typed widget.
      View layoutSoil = rootView.findViewById(R.id.layout_soil);
      if (layoutSoil == null) {
        break missingId;
      }
      // The null check above must come first so a missing include is reported under layout_soil
      // instead of failing inside the nested bind.
      LayoutSoilAdvancedBinding binding_layoutSoil = LayoutSoilAdvancedBinding.bind(layoutSoil);

      id = R.id.not_sure_soil_text;
      TextView notSureSoilText = rootView.findViewById(R.id.not_sure_soil_text);
      if (notSureSoilText == null) {
        break missingId;
      }

      id = R.id.soil_cell_help;
      ImageView soilCellHelp = rootView.findViewById(R.id.soil_cell_help);
      if (soilCellHelp == null) {
        break missingId;
      }

      id = R.id.soil_header_question;
      TextView soilHeaderQuestion = rootView.findViewById(R.id.soil_header_question);
      if (soilHeaderQuestion == null) {
        break missingId;
      }

      id = R.id.soil_scroll;
      ScrollView soilScroll = rootView.findViewById(R.id.soil_scroll);
      if (soilScroll == null) {
        break missingId;
      }

      id = R.id.soil_toolbar;
      View soilToolbar = rootView.findViewById(R.id.soil_toolbar);
      if (soilToolbar == null) {
        break missingId;
      }
      // Same two-step handling as layout_soil: lookup and null check, then the toolbar's own
      // binding resolves its inner views.
      BackToolbarBinding binding_soilToolbar = BackToolbarBinding.bind(soilToolbar);

      id = R.id.soil_type_cell_layout;
      CellLayout soilTypeCellLayout = rootView.findViewById(R.id.soil_type_cell_layout);
      if (soilTypeCellLayout == null) {
        break missingId;
      }

      id = R.id.soil_type_clay;
      ImageToggleButton soilTypeClay = rootView.findViewById(R.id.soil_type_clay);
      if (soilTypeClay == null) {
        break missingId;
      }

      id = R.id.soil_type_clay_loam;
      ImageToggleButton soilTypeClayLoam = rootView.findViewById(R.id.soil_type_clay_loam);
      if (soilTypeClayLoam == null) {
        break missingId;
      }

      id = R.id.soil_type_loam;
      ImageToggleButton soilTypeLoam = rootView.findViewById(R.id.soil_type_loam);
      if (soilTypeLoam == null) {
        break missingId;
      }

      id = R.id.soil_type_sand;
      ImageToggleButton soilTypeSand = rootView.findViewById(R.id.soil_type_sand);
      if (soilTypeSand == null) {
        break missingId;
      }

      id = R.id.soil_type_sandy_loam;
      ImageToggleButton soilTypeSandyLoam = rootView.findViewById(R.id.soil_type_sandy_loam);
      if (soilTypeSandyLoam == null) {
        break missingId;
      }

      id = R.id.soil_type_unknown;
      ImageToggleButton soilTypeUnknown = rootView.findViewById(R.id.soil_type_unknown);
      if (soilTypeUnknown == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all sixteen lookups pass; a root of another
      // type throws ClassCastException here.
      return new FragmentSoilBinding((LinearLayout) rootView, advancedSettingsDropdown, basicIntakeRate,
          constraintLayout, binding_layoutSoil, notSureSoilText, soilCellHelp, soilHeaderQuestion,
          soilScroll, binding_soilToolbar, soilTypeCellLayout, soilTypeClay, soilTypeClayLoam,
          soilTypeLoam, soilTypeSand, soilTypeSandyLoam, soilTypeUnknown);
    }
    // Reached only through a break; for example, if soil_type_sand is absent while every earlier
    // id was found, id still holds soil_type_sand and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
