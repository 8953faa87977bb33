/*
 * Maps the rain settings layout into typed fields under a LinearLayout root. These cover a header
 * question, a help image, three image toggle buttons, a cell layout, a text, an amount row and a
 * dropdown. The two included layouts, advanced rainfall and back toolbar, are each exposed as
 * their own binding. bind visits eleven ids in a fixed order, wraps each included layout as soon
 * as it is found, and constructs the binding only if every lookup succeeds; otherwise it throws,
 * naming the missing id. inflate always ends in bind, so both paths enforce the same requirements.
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

public final class FragmentRainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Binding of an included layout, not a view; its children are reached through that binding's
   * fields.
   */
  @NonNull
  public final LayoutAdvancedRainfallBinding advancedRainLayout;

  @NonNull
  public final DropdownView advancedSettingsDropdown;

  @NonNull
  public final UpdateableValueRowView amountRainfall;

  @NonNull
  public final ImageToggleButton mostRainCellView;

  @NonNull
  public final ImageToggleButton noRainCellView;

  @NonNull
  public final TextView notSureRainText;

  @NonNull
  public final CellLayout rainCellLayout;

  @NonNull
  public final TextView rainHeaderQuestion;

  @NonNull
  public final ImageView rainHelp;

  /**
   * Also a nested binding, wrapping the included toolbar view.
   */
  @NonNull
  public final BackToolbarBinding rainToolbar;

  @NonNull
  public final ImageToggleButton someRainCellView;

  private FragmentRainBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutAdvancedRainfallBinding advancedRainLayout,
      @NonNull DropdownView advancedSettingsDropdown,
      @NonNull UpdateableValueRowView amountRainfall,
      @NonNull ImageToggleButton mostRainCellView, @NonNull ImageToggleButton noRainCellView,
      @NonNull TextView notSureRainText, @NonNull CellLayout rainCellLayout,
      @NonNull TextView rainHeaderQuestion, @NonNull ImageView rainHelp,
      @NonNull BackToolbarBinding rainToolbar, @NonNull ImageToggleButton someRainCellView) {
    this.rootView = rootView;
    this.advancedRainLayout = advancedRainLayout;
    this.advancedSettingsDropdown = advancedSettingsDropdown;
    this.amountRainfall = amountRainfall;
    this.mostRainCellView = mostRainCellView;
    this.noRainCellView = noRainCellView;
    this.notSureRainText = notSureRainText;
    this.rainCellLayout = rainCellLayout;
    this.rainHeaderQuestion = rainHeaderQuestion;
    this.rainHelp = rainHelp;
    this.rainToolbar = rainToolbar;
    this.someRainCellView = someRainCellView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding by hand below keeps attachment to a single addView call. A
    // given parent still provides layout params.
    View root = inflater.inflate(R.layout.fragment_rain, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRainBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Lookups run alphabetically by id name, not in screen order. The first null breaks out with
    // id left at that lookup, so if both rain_help and some_rain_cell_view are absent, only
    // rain_help is reported.
    missingId: {
      id = R.id.advanced_rain_layout;
      View advancedRainLayout = rootView.findViewById(id);
      if (advancedRainLayout == null) {
        break missingId;
      }
      // Wrapped right after its null check, so a failure inside the advanced rainfall layout's own
      // bind is thrown before any later id here is checked.
      LayoutAdvancedRainfallBinding binding_advancedRainLayout = LayoutAdvancedRainfallBinding.bind(advancedRainLayout);

      id = R.id.advanced_settings_dropdown;
      DropdownView advancedSettingsDropdown = rootView.findViewById(id);
      if (advancedSettingsDropdown == null) {
        break missingId;
      }

      id = R.id.amount_rainfall;
      UpdateableValueRowView amountRainfall = rootView.findViewById(id);
      if (amountRainfall == null) {
        break missingId;
      }

      id = R.id.most_rain_cell_view;
      ImageToggleButton mostRainCellView = rootView.findViewById(id);
      if (mostRainCellView == null) {
        break missingId;
      }

      id = R.id.no_rain_cell_view;
      ImageToggleButton noRainCellView = rootView.findViewById(id);
      if (noRainCellView == null) {
        break missingId;
      }

      id = R.id.not_sure_rain_text;
      TextView notSureRainText = rootView.findViewById(id);
      if (notSureRainText == null) {
        break missingId;
      }

      id = R.id.rain_cell_layout;
      CellLayout rainCellLayout = rootView.findViewById(id);
      if (rainCellLayout == null) {
        break missingId;
      }

      id = R.id.rain_header_question;
      TextView rainHeaderQuestion = rootView.findViewById(id);
      if (rainHeaderQuestion == null) {
        break missingId;
      }

      id = R.id.rain_help;
      ImageView rainHelp = rootView.findViewById(id);
      if (rainHelp == null) {
        break missingId;
      }

      id = R.id.rain_toolbar;
      View rainToolbar = rootView.findViewById(id);
      if (rainToolbar == null) {
        break missingId;
      }
      // As with the advanced layout, the toolbar binding is built before some_rain_cell_view is
      // looked up.
      BackToolbarBinding binding_rainToolbar = BackToolbarBinding.bind(rainToolbar);

      id = R.id.some_rain_cell_view;
      ImageToggleButton someRainCellView = rootView.findViewById(id);
      if (someRainCellView == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new FragmentRainBinding((LinearLayout) rootView, binding_advancedRainLayout,
          advancedSettingsDropdown, amountRainfall, mostRainCellView, noRainCellView,
          notSureRainText, rainCellLayout, rainHeaderQuestion, rainHelp, binding_rainToolbar,
          someRainCellView);
    }
    // Only reached via a break. getResourceName yields the package:type/name string used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
