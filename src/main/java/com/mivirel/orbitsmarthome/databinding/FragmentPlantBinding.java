/*
 * Maps the fragment_plant view tree onto typed fields: a dropdown, a help icon, two texts, a
 * CellLayout with six ImageToggleButtons, a root zone depth row with a border view, and two nested
 * bindings, one over advanced_plant_layout and one for the toolbar. The inflate overloads create
 * the tree and call bind. bind resolves every child by id in a fixed order and either returns a
 * complete binding or throws, naming the first id it could not find. No field can be left null,
 * since bind builds the instance only after every lookup succeeds.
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

public final class FragmentPlantBinding implements ViewBinding {
  /**
   * Typed as LinearLayout and returned by getRoot; bind casts the given view to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding over the view with id advanced_plant_layout, built by
   * LayoutAdvancedPlantBinding.bind, so its inner views are reached through that object rather
   * than through this one.
   */
  @NonNull
  public final LayoutAdvancedPlantBinding advancedPlantLayout;

  @NonNull
  public final DropdownView advancedSettingsDropdown;

  @NonNull
  public final TextView notSurePlantText;

  @NonNull
  public final ImageView plantCellHelp;

  @NonNull
  public final BackToolbarBinding plantToolbar;

  @NonNull
  public final CellLayout plantTypeCellLayout;

  /**
   * Each of the six toggle buttons is resolved from the root by its own id, independently of
   * plantTypeCellLayout.
   */
  @NonNull
  public final ImageToggleButton plantTypeCellViewAnnualFlowers;

  @NonNull
  public final ImageToggleButton plantTypeCellViewCoolSeasonTurf;

  @NonNull
  public final ImageToggleButton plantTypeCellViewDesertPlants;

  @NonNull
  public final ImageToggleButton plantTypeCellViewShrubsPerennials;

  @NonNull
  public final ImageToggleButton plantTypeCellViewTrees;

  @NonNull
  public final ImageToggleButton plantTypeCellViewWarmSeasonTurf;

  @NonNull
  public final TextView plantTypeHeaderQuestion;

  @NonNull
  public final UpdateableValueRowView rootZoneDepth;

  /**
   * Typed only as View, so no widget-specific methods are available on it without a cast.
   */
  @NonNull
  public final View rootZoneDepthBorder;

  /**
   * Private so that instances come only from bind, which passes a view for every argument only
   * after each lookup has succeeded.
   */
  private FragmentPlantBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutAdvancedPlantBinding advancedPlantLayout,
      @NonNull DropdownView advancedSettingsDropdown, @NonNull TextView notSurePlantText,
      @NonNull ImageView plantCellHelp, @NonNull BackToolbarBinding plantToolbar,
      @NonNull CellLayout plantTypeCellLayout,
      @NonNull ImageToggleButton plantTypeCellViewAnnualFlowers,
      @NonNull ImageToggleButton plantTypeCellViewCoolSeasonTurf,
      @NonNull ImageToggleButton plantTypeCellViewDesertPlants,
      @NonNull ImageToggleButton plantTypeCellViewShrubsPerennials,
      @NonNull ImageToggleButton plantTypeCellViewTrees,
      @NonNull ImageToggleButton plantTypeCellViewWarmSeasonTurf,
      @NonNull TextView plantTypeHeaderQuestion,
      @NonNull UpdateableValueRowView rootZoneDepth, @NonNull View rootZoneDepthBorder) {
    this.rootView = rootView;
    this.advancedPlantLayout = advancedPlantLayout;
    this.advancedSettingsDropdown = advancedSettingsDropdown;
    this.notSurePlantText = notSurePlantText;
    this.plantCellHelp = plantCellHelp;
    this.plantToolbar = plantToolbar;
    this.plantTypeCellLayout = plantTypeCellLayout;
    this.plantTypeCellViewAnnualFlowers = plantTypeCellViewAnnualFlowers;
    this.plantTypeCellViewCoolSeasonTurf = plantTypeCellViewCoolSeasonTurf;
    this.plantTypeCellViewDesertPlants = plantTypeCellViewDesertPlants;
    this.plantTypeCellViewShrubsPerennials = plantTypeCellViewShrubsPerennials;
    this.plantTypeCellViewTrees = plantTypeCellViewTrees;
    this.plantTypeCellViewWarmSeasonTurf = plantTypeCellViewWarmSeasonTurf;
    this.plantTypeHeaderQuestion = plantTypeHeaderQuestion;
    this.rootZoneDepth = rootZoneDepth;
    this.rootZoneDepthBorder = rootZoneDepthBorder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached. When attachToParent is true, the root is added to
    // parent afterwards, which requires parent to be non-null. Doing it in two steps keeps the
    // returned binding rooted at the inflated layout instead of at parent.
    View root = inflater.inflate(R.layout.fragment_plant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlantBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block turns each missing lookup into a jump to the error path below. id is
    // reassigned before every lookup, so at a break it holds the id that failed.
    missingId: {
      id = R.id.advanced_plant_layout;
      View advancedPlantLayout = rootView.findViewById(id);
      if (advancedPlantLayout == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found, before the remaining ids are
      // checked; if a later lookup fails, this object is simply dropped.
      LayoutAdvancedPlantBinding binding_advancedPlantLayout = LayoutAdvancedPlantBinding.bind(advancedPlantLayout);

      id = R.id.advanced_settings_dropdown;
      DropdownView advancedSettingsDropdown = rootView.findViewById(id);
      if (advancedSettingsDropdown == null) {
        break missingId;
      }

      id = R.id.not_sure_plant_text;
      TextView notSurePlantText = rootView.findViewById(id);
      if (notSurePlantText == null) {
        break missingId;
      }

      id = R.id.plant_cell_help;
      ImageView plantCellHelp = rootView.findViewById(id);
      if (plantCellHelp == null) {
        break missingId;
      }

      id = R.id.plant_toolbar;
      View plantToolbar = rootView.findViewById(id);
      if (plantToolbar == null) {
        break missingId;
      }
      // Same pattern as above: the toolbar is found as a plain View and handed to
      // BackToolbarBinding.bind.
      BackToolbarBinding binding_plantToolbar = BackToolbarBinding.bind(plantToolbar);

      id = R.id.plant_type_cell_layout;
      CellLayout plantTypeCellLayout = rootView.findViewById(id);
      if (plantTypeCellLayout == null) {
        break missingId;
      }

      // The six toggles are checked in this order, annual flowers through warm season turf, so if
      // several are missing the message names the earliest in this sequence.
      id = R.id.plant_type_cell_view_annual_flowers;
      ImageToggleButton plantTypeCellViewAnnualFlowers = rootView.findViewById(id);
      if (plantTypeCellViewAnnualFlowers == null) {
        break missingId;
      }

      id = R.id.plant_type_cell_view_cool_season_turf;
      ImageToggleButton plantTypeCellViewCoolSeasonTurf = rootView.findViewById(id);
      if (plantTypeCellViewCoolSeasonTurf == null) {
        break missingId;
      }

      id = R.id.plant_type_cell_view_desert_plants;
      ImageToggleButton plantTypeCellViewDesertPlants = rootView.findViewById(id);
      if (plantTypeCellViewDesertPlants == null) {
        break missingId;
      }

      id = R.id.plant_type_cell_view_shrubs_perennials;
      ImageToggleButton plantTypeCellViewShrubsPerennials = rootView.findViewById(id);
      if (plantTypeCellViewShrubsPerennials == null) {
        break missingId;
      }

      id = R.id.plant_type_cell_view_trees;
      ImageToggleButton plantTypeCellViewTrees = rootView.findViewById(id);
      if (plantTypeCellViewTrees == null) {
        break missingId;
      }

      id = R.id.plant_type_cell_view_warm_season_turf;
      ImageToggleButton plantTypeCellViewWarmSeasonTurf = rootView.findViewById(id);
      if (plantTypeCellViewWarmSeasonTurf == null) {
        break missingId;
      }

      id = R.id.plant_type_header_question;
      TextView plantTypeHeaderQuestion = rootView.findViewById(id);
      if (plantTypeHeaderQuestion == null) {
        break missingId;
      }

      id = R.id.root_zone_depth;
      UpdateableValueRowView rootZoneDepth = rootView.findViewById(id);
      if (rootZoneDepth == null) {
        break missingId;
      }

      id = R.id.root_zone_depth_border;
      View rootZoneDepthBorder = rootView.findViewById(id);
      if (rootZoneDepthBorder == null) {
        break missingId;
      }

      // The cast comes only after all fifteen lookups succeed, so a root that is not a
      // LinearLayout throws ClassCastException here rather than the missing-view error.
      return new FragmentPlantBinding((LinearLayout) rootView, binding_advancedPlantLayout,
          advancedSettingsDropdown, notSurePlantText, plantCellHelp, binding_plantToolbar,
          plantTypeCellLayout, plantTypeCellViewAnnualFlowers, plantTypeCellViewCoolSeasonTurf,
          plantTypeCellViewDesertPlants, plantTypeCellViewShrubsPerennials, plantTypeCellViewTrees,
          plantTypeCellViewWarmSeasonTurf, plantTypeHeaderQuestion, rootZoneDepth,
          rootZoneDepthBorder);
    }
    // getResourceName turns the failing int id into its full package:type/entry name, so a missing
    // root zone depth row produces a message ending in id/root_zone_depth.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
