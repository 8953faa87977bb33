/*
 * Binds the views of the head type layout to typed fields: six image toggle buttons inside a cell
 * layout, an application rate row with a help icon, an advanced settings dropdown, a title, a text
 * view and two included layouts, which are the advanced head type section and the back toolbar.
 * The inflate overloads build the layout and pass its root to bind, which checks fourteen IDs in a
 * fixed order. Each included layout is turned into its own binding as soon as its root is found.
 * If any ID is absent, binding stops there and a NullPointerException names that ID, so the
 * constructor only ever receives non-null views.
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

public final class FragmentHeadTypeBinding implements ViewBinding {
  /**
   * Top view of the layout; getRoot hands it out for attaching.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Binding object for the included advanced section, so its inner views are reached through this
   * field rather than looked up again.
   */
  @NonNull
  public final LayoutAdvancedHeadTypeBinding advancedHeadTypeLayout;

  @NonNull
  public final DropdownView advancedSettingsDropdown;

  @NonNull
  public final UpdateableValueRowView applicationRate;

  @NonNull
  public final ImageView applicationRateHelp;

  @NonNull
  public final CellLayout headTypeCellLayout;

  /**
   * One toggle per head type, each bound to its own ID; this binding itself keeps no state about
   * which toggle is selected.
   */
  @NonNull
  public final ImageToggleButton headTypeCellViewDrip;

  @NonNull
  public final ImageToggleButton headTypeCellViewImpact;

  @NonNull
  public final ImageToggleButton headTypeCellViewOscillator;

  @NonNull
  public final ImageToggleButton headTypeCellViewRotary;

  @NonNull
  public final ImageToggleButton headTypeCellViewRotor;

  @NonNull
  public final ImageToggleButton headTypeCellViewSpray;

  @NonNull
  public final TextView headTypeTitle;

  /**
   * Binding for the included toolbar, created by BackToolbarBinding.bind from the include's root
   * view.
   */
  @NonNull
  public final BackToolbarBinding headTypeToolbar;

  @NonNull
  public final TextView notSureApplicationText;

  /**
   * Private; bind is the only caller and passes the two nested bindings in place of their raw
   * include views.
   */
  private FragmentHeadTypeBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutAdvancedHeadTypeBinding advancedHeadTypeLayout,
      @NonNull DropdownView advancedSettingsDropdown,
      @NonNull UpdateableValueRowView applicationRate, @NonNull ImageView applicationRateHelp,
      @NonNull CellLayout headTypeCellLayout, @NonNull ImageToggleButton headTypeCellViewDrip,
      @NonNull ImageToggleButton headTypeCellViewImpact,
      @NonNull ImageToggleButton headTypeCellViewOscillator,
      @NonNull ImageToggleButton headTypeCellViewRotary,
      @NonNull ImageToggleButton headTypeCellViewRotor,
      @NonNull ImageToggleButton headTypeCellViewSpray, @NonNull TextView headTypeTitle,
      @NonNull BackToolbarBinding headTypeToolbar, @NonNull TextView notSureApplicationText) {
    this.rootView = rootView;
    this.advancedHeadTypeLayout = advancedHeadTypeLayout;
    this.advancedSettingsDropdown = advancedSettingsDropdown;
    this.applicationRate = applicationRate;
    this.applicationRateHelp = applicationRateHelp;
    this.headTypeCellLayout = headTypeCellLayout;
    this.headTypeCellViewDrip = headTypeCellViewDrip;
    this.headTypeCellViewImpact = headTypeCellViewImpact;
    this.headTypeCellViewOscillator = headTypeCellViewOscillator;
    this.headTypeCellViewRotary = headTypeCellViewRotary;
    this.headTypeCellViewRotor = headTypeCellViewRotor;
    this.headTypeCellViewSpray = headTypeCellViewSpray;
    this.headTypeTitle = headTypeTitle;
    this.headTypeToolbar = headTypeToolbar;
    this.notSureApplicationText = notSureApplicationText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHeadTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHeadTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, with attaching kept off; a true flag leads to
    // the manual addView below.
    View root = inflater.inflate(R.layout.fragment_head_type, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHeadTypeBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // Labeled block: every null check breaks out of it with id set to the failing lookup, and only
    // a pass through all fourteen checks reaches the return.
    missingId: {
      id = R.id.advanced_head_type_layout;
      View advancedHeadTypeLayout = rootView.findViewById(id);
      if (advancedHeadTypeLayout == null) {
        break missingId;
      }
      // The advanced section is bound before the rest of the lookups, so the nested binding exists
      // by the time the later views are resolved.
      LayoutAdvancedHeadTypeBinding binding_advancedHeadTypeLayout = LayoutAdvancedHeadTypeBinding.bind(advancedHeadTypeLayout);

      id = R.id.advanced_settings_dropdown;
      DropdownView advancedSettingsDropdown = rootView.findViewById(id);
      if (advancedSettingsDropdown == null) {
        break missingId;
      }

      id = R.id.application_rate;
      UpdateableValueRowView applicationRate = rootView.findViewById(id);
      if (applicationRate == null) {
        break missingId;
      }

      id = R.id.application_rate_help;
      ImageView applicationRateHelp = rootView.findViewById(id);
      if (applicationRateHelp == null) {
        break missingId;
      }

      id = R.id.head_type_cell_layout;
      CellLayout headTypeCellLayout = rootView.findViewById(id);
      if (headTypeCellLayout == null) {
        break missingId;
      }

      // The six toggle lookups run in the order drip, impact, oscillator, rotary, rotor, spray;
      // if, say, both rotary and spray are absent, only rotary is reported.
      id = R.id.head_type_cell_view_drip;
      ImageToggleButton headTypeCellViewDrip = rootView.findViewById(id);
      if (headTypeCellViewDrip == null) {
        break missingId;
      }

      id = R.id.head_type_cell_view_impact;
      ImageToggleButton headTypeCellViewImpact = rootView.findViewById(id);
      if (headTypeCellViewImpact == null) {
        break missingId;
      }

      id = R.id.head_type_cell_view_oscillator;
      ImageToggleButton headTypeCellViewOscillator = rootView.findViewById(id);
      if (headTypeCellViewOscillator == null) {
        break missingId;
      }

      id = R.id.head_type_cell_view_rotary;
      ImageToggleButton headTypeCellViewRotary = rootView.findViewById(id);
      if (headTypeCellViewRotary == null) {
        break missingId;
      }

      id = R.id.head_type_cell_view_rotor;
      ImageToggleButton headTypeCellViewRotor = rootView.findViewById(id);
      if (headTypeCellViewRotor == null) {
        break missingId;
      }

      id = R.id.head_type_cell_view_spray;
      ImageToggleButton headTypeCellViewSpray = rootView.findViewById(id);
      if (headTypeCellViewSpray == null) {
        break missingId;
      }

      id = R.id.head_type_title;
      TextView headTypeTitle = rootView.findViewById(id);
      if (headTypeTitle == null) {
        break missingId;
      }

      id = R.id.head_type_toolbar;
      View headTypeToolbar = rootView.findViewById(id);
      if (headTypeToolbar == null) {
        break missingId;
      }
      // The include root is checked for null before its binding is built from it.
      BackToolbarBinding binding_headTypeToolbar = BackToolbarBinding.bind(headTypeToolbar);

      id = R.id.not_sure_application_text;
      TextView notSureApplicationText = rootView.findViewById(id);
      if (notSureApplicationText == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException
      // instead of the missing-view error.
      return new FragmentHeadTypeBinding((LinearLayout) rootView, binding_advancedHeadTypeLayout,
          advancedSettingsDropdown, applicationRate, applicationRateHelp, headTypeCellLayout,
          headTypeCellViewDrip, headTypeCellViewImpact, headTypeCellViewOscillator,
          headTypeCellViewRotary, headTypeCellViewRotor, headTypeCellViewSpray, headTypeTitle,
          binding_headTypeToolbar, notSureApplicationText);
    }
    // The id left by the last assignment is the missing one, and its resource name is appended to
    // the fixed message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
