/*
 * Gives typed access to the slope screen: flat and sloped toggle cells inside a cell layout, a
 * header question, help views, an average-grade row, an advanced-settings dropdown, and two
 * included layouts for the toolbar and the advanced slope section. The inflate methods build the
 * tree and pass its root to bind. bind looks up the ten required views in a fixed order, wraps
 * both included layouts in their own bindings, and throws with the resource name of the first ID
 * it cannot find.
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

public final class FragmentSlopeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DropdownView advancedSettingsDropdown;

  /**
   * A nested binding for the advanced slope section. Its views are reached through
   * LayoutAdvancedSlopeBinding rather than through this class.
   */
  @NonNull
  public final LayoutAdvancedSlopeBinding advancedSlopeLayout;

  @NonNull
  public final UpdateableValueRowView averageGrade;

  /**
   * flatCellView and slopedCellView are separate toggle buttons. Nothing in this binding links
   * their states; that is left to the code that uses them.
   */
  @NonNull
  public final ImageToggleButton flatCellView;

  @NonNull
  public final TextView notSureSlopeText;

  /**
   * Typed as the app's own CellLayout, so the view under this ID must be that class for the lookup
   * to assign.
   */
  @NonNull
  public final CellLayout slopeCellLayout;

  @NonNull
  public final TextView slopeHeaderQuestion;

  @NonNull
  public final ImageView slopeHelp;

  @NonNull
  public final BackToolbarBinding slopeToolbar;

  @NonNull
  public final ImageToggleButton slopedCellView;

  private FragmentSlopeBinding(@NonNull LinearLayout rootView,
      @NonNull DropdownView advancedSettingsDropdown,
      @NonNull LayoutAdvancedSlopeBinding advancedSlopeLayout,
      @NonNull UpdateableValueRowView averageGrade, @NonNull ImageToggleButton flatCellView,
      @NonNull TextView notSureSlopeText, @NonNull CellLayout slopeCellLayout,
      @NonNull TextView slopeHeaderQuestion, @NonNull ImageView slopeHelp,
      @NonNull BackToolbarBinding slopeToolbar, @NonNull ImageToggleButton slopedCellView) {
    this.rootView = rootView;
    this.advancedSettingsDropdown = advancedSettingsDropdown;
    this.advancedSlopeLayout = advancedSlopeLayout;
    this.averageGrade = averageGrade;
    this.flatCellView = flatCellView;
    this.notSureSlopeText = notSureSlopeText;
    this.slopeCellLayout = slopeCellLayout;
    this.slopeHeaderQuestion = slopeHeaderQuestion;
    this.slopeHelp = slopeHelp;
    this.slopeToolbar = slopeToolbar;
    this.slopedCellView = slopedCellView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSlopeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so placing the root is up to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSlopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the view bound below is the layout's own root. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_slope, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSlopeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Views are checked in the order written, and id is set before each search. For example, if
    // slope_help and sloped_cell_view are both absent, the break happens at slope_help, and only
    // that name is reported.
    missingId: {
      id = R.id.advanced_settings_dropdown;
      DropdownView advancedSettingsDropdown = rootView.findViewById(id);
      if (advancedSettingsDropdown == null) {
        break missingId;
      }

      id = R.id.advanced_slope_layout;
      View advancedSlopeLayout = rootView.findViewById(id);
      if (advancedSlopeLayout == null) {
        break missingId;
      }
      // The advanced slope section is bound as soon as it is found, so a failure inside its own
      // required views surfaces from that binding before later views here are checked.
      LayoutAdvancedSlopeBinding binding_advancedSlopeLayout = LayoutAdvancedSlopeBinding.bind(advancedSlopeLayout);

      id = R.id.average_grade;
      UpdateableValueRowView averageGrade = rootView.findViewById(id);
      if (averageGrade == null) {
        break missingId;
      }

      id = R.id.flat_cell_view;
      ImageToggleButton flatCellView = rootView.findViewById(id);
      if (flatCellView == null) {
        break missingId;
      }

      id = R.id.not_sure_slope_text;
      TextView notSureSlopeText = rootView.findViewById(id);
      if (notSureSlopeText == null) {
        break missingId;
      }

      id = R.id.slope_cell_layout;
      CellLayout slopeCellLayout = rootView.findViewById(id);
      if (slopeCellLayout == null) {
        break missingId;
      }

      id = R.id.slope_header_question;
      TextView slopeHeaderQuestion = rootView.findViewById(id);
      if (slopeHeaderQuestion == null) {
        break missingId;
      }

      id = R.id.slope_help;
      ImageView slopeHelp = rootView.findViewById(id);
      if (slopeHelp == null) {
        break missingId;
      }

      id = R.id.slope_toolbar;
      View slopeToolbar = rootView.findViewById(id);
      if (slopeToolbar == null) {
        break missingId;
      }
      // Same pattern for the toolbar: the include's root View is wrapped, and BackToolbarBinding
      // may throw if its own children are missing.
      BackToolbarBinding binding_slopeToolbar = BackToolbarBinding.bind(slopeToolbar);

      id = R.id.sloped_cell_view;
      ImageToggleButton slopedCellView = rootView.findViewById(id);
      if (slopedCellView == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast requires the root element to be a
      // LinearLayout.
      return new FragmentSlopeBinding((LinearLayout) rootView, advancedSettingsDropdown,
          binding_advancedSlopeLayout, averageGrade, flatCellView,
          notSureSlopeText, slopeCellLayout, slopeHeaderQuestion, slopeHelp, binding_slopeToolbar,
          slopedCellView);
    }
    // id still holds the ID that failed, and getResourceName gives its package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
