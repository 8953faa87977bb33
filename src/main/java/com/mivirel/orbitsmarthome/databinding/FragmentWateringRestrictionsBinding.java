/*
 * Binds the watering-restrictions layout to typed fields. It is a ConstraintLayout root holding a
 * back toolbar, on/off switches paired with labels, time text views, notes, a next button and an
 * included weekday layout. inflate passes the root to bind, which looks up eighteen children in a
 * fixed order and builds nested bindings for the toolbar and the weekday layout. The constructor
 * runs only when every lookup succeeded. Fields are final and set once, so later changes to the
 * view tree do not update them.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.mivirel.orbitsmarthome.R;

public final class FragmentWateringRestrictionsBinding implements ViewBinding {
  /**
   * Cast to ConstraintLayout in bind; getRoot returns it with that narrowed type, so callers use
   * ConstraintLayout methods without casting.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BackToolbarBinding backToolbar;

  @NonNull
  public final SwitchMaterial evenEnabledSwitch;

  @NonNull
  public final TextView evenEnabledText;

  /**
   * Held as a plain View: bind checks only that horizontal_rule exists, so any view class at that
   * id is accepted.
   */
  @NonNull
  public final View horizontalRule;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final SwitchMaterial oddEnabledSwitch;

  @NonNull
  public final TextView oddEnabledText;

  @NonNull
  public final TextView restrictionsNote;

  @NonNull
  public final SwitchMaterial waterRestrictionsEnableSwitch;

  @NonNull
  public final TextView waterRestrictionsMessage;

  @NonNull
  public final TextView waterRestrictionsTimeAnd;

  @NonNull
  public final TextView waterRestrictionsTimeEnd;

  @NonNull
  public final TextView waterRestrictionsTimeStart;

  @NonNull
  public final TextView waterRestrictionsTimeText;

  @NonNull
  public final TextView wateringRestrictionsEnabledText;

  /**
   * Nested binding built from the view at weekday_layout, so the included layout's own children
   * are reached through it and not through fields of this class.
   */
  @NonNull
  public final ViewProgramWeekdayBinding weekdayLayout;

  @NonNull
  public final SwitchMaterial weekdaysEnabledSwitch;

  @NonNull
  public final TextView weekdaysEnabledText;

  private FragmentWateringRestrictionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull BackToolbarBinding backToolbar, @NonNull SwitchMaterial evenEnabledSwitch,
      @NonNull TextView evenEnabledText, @NonNull View horizontalRule, @NonNull Button nextButton,
      @NonNull SwitchMaterial oddEnabledSwitch, @NonNull TextView oddEnabledText,
      @NonNull TextView restrictionsNote,
      @NonNull SwitchMaterial waterRestrictionsEnableSwitch,
      @NonNull TextView waterRestrictionsMessage, @NonNull TextView waterRestrictionsTimeAnd,
      @NonNull TextView waterRestrictionsTimeEnd, @NonNull TextView waterRestrictionsTimeStart,
      @NonNull TextView waterRestrictionsTimeText,
      @NonNull TextView wateringRestrictionsEnabledText,
      @NonNull ViewProgramWeekdayBinding weekdayLayout,
      @NonNull SwitchMaterial weekdaysEnabledSwitch, @NonNull TextView weekdaysEnabledText) {
    this.rootView = rootView;
    this.backToolbar = backToolbar;
    this.evenEnabledSwitch = evenEnabledSwitch;
    this.evenEnabledText = evenEnabledText;
    this.horizontalRule = horizontalRule;
    this.nextButton = nextButton;
    this.oddEnabledSwitch = oddEnabledSwitch;
    this.oddEnabledText = oddEnabledText;
    this.restrictionsNote = restrictionsNote;
    this.waterRestrictionsEnableSwitch = waterRestrictionsEnableSwitch;
    this.waterRestrictionsMessage = waterRestrictionsMessage;
    this.waterRestrictionsTimeAnd = waterRestrictionsTimeAnd;
    this.waterRestrictionsTimeEnd = waterRestrictionsTimeEnd;
    this.waterRestrictionsTimeStart = waterRestrictionsTimeStart;
    this.waterRestrictionsTimeText = waterRestrictionsTimeText;
    this.wateringRestrictionsEnabledText = wateringRestrictionsEnabledText;
    this.weekdayLayout = weekdayLayout;
    this.weekdaysEnabledSwitch = weekdaysEnabledSwitch;
    this.weekdaysEnabledText = weekdaysEnabledText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWateringRestrictionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWateringRestrictionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root that bind casts. Attaching happens
    // through addView only when requested, and that call throws NullPointerException if parent is
    // null.
    View root = inflater.inflate(R.layout.fragment_watering_restrictions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are checked in the order below, and the first absent one ends the search. For example, a
   * layout lacking both next_button and weekday_layout reports only next_button, and the weekday
   * nested bind never runs. Typed locals cast findViewById's generic result, so a switch id bound
   * to another widget class throws ClassCastException, not the missing-view error.
   */
  @NonNull
  public static FragmentWateringRestrictionsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.back_toolbar;
      View backToolbar = rootView.findViewById(id);
      if (backToolbar == null) {
        break missingId;
      }
      // Built as soon as its container is found, before the other seventeen lookups, so the
      // constructor gets a BackToolbarBinding rather than the raw view.
      BackToolbarBinding binding_backToolbar = BackToolbarBinding.bind(backToolbar);

      id = R.id.even_enabled_switch;
      SwitchMaterial evenEnabledSwitch = rootView.findViewById(id);
      if (evenEnabledSwitch == null) {
        break missingId;
      }

      id = R.id.even_enabled_text;
      TextView evenEnabledText = rootView.findViewById(id);
      if (evenEnabledText == null) {
        break missingId;
      }

      id = R.id.horizontal_rule;
      View horizontalRule = rootView.findViewById(id);
      if (horizontalRule == null) {
        break missingId;
      }

      id = R.id.next_button;
      Button nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.odd_enabled_switch;
      SwitchMaterial oddEnabledSwitch = rootView.findViewById(id);
      if (oddEnabledSwitch == null) {
        break missingId;
      }

      id = R.id.odd_enabled_text;
      TextView oddEnabledText = rootView.findViewById(id);
      if (oddEnabledText == null) {
        break missingId;
      }

      id = R.id.restrictions_note;
      TextView restrictionsNote = rootView.findViewById(id);
      if (restrictionsNote == null) {
        break missingId;
      }

      id = R.id.water_restrictions_enable_switch;
      SwitchMaterial waterRestrictionsEnableSwitch = rootView.findViewById(id);
      if (waterRestrictionsEnableSwitch == null) {
        break missingId;
      }

      id = R.id.water_restrictions_message;
      TextView waterRestrictionsMessage = rootView.findViewById(id);
      if (waterRestrictionsMessage == null) {
        break missingId;
      }

      id = R.id.water_restrictions_time_and;
      TextView waterRestrictionsTimeAnd = rootView.findViewById(id);
      if (waterRestrictionsTimeAnd == null) {
        break missingId;
      }

      id = R.id.water_restrictions_time_end;
      TextView waterRestrictionsTimeEnd = rootView.findViewById(id);
      if (waterRestrictionsTimeEnd == null) {
        break missingId;
      }

      id = R.id.water_restrictions_time_start;
      TextView waterRestrictionsTimeStart = rootView.findViewById(id);
      if (waterRestrictionsTimeStart == null) {
        break missingId;
      }

      id = R.id.water_restrictions_time_text;
      TextView waterRestrictionsTimeText = rootView.findViewById(id);
      if (waterRestrictionsTimeText == null) {
        break missingId;
      }

      id = R.id.watering_restrictions_enabled_text;
      TextView wateringRestrictionsEnabledText = rootView.findViewById(id);
      if (wateringRestrictionsEnabledText == null) {
        break missingId;
      }

      id = R.id.weekday_layout;
      View weekdayLayout = rootView.findViewById(id);
      if (weekdayLayout == null) {
        break missingId;
      }
      // Converted at once, like the toolbar, so the constructor receives a
      // ViewProgramWeekdayBinding and never the container view.
      ViewProgramWeekdayBinding binding_weekdayLayout = ViewProgramWeekdayBinding.bind(weekdayLayout);

      id = R.id.weekdays_enabled_switch;
      SwitchMaterial weekdaysEnabledSwitch = rootView.findViewById(id);
      if (weekdaysEnabledSwitch == null) {
        break missingId;
      }

      id = R.id.weekdays_enabled_text;
      TextView weekdaysEnabledText = rootView.findViewById(id);
      if (weekdaysEnabledText == null) {
        break missingId;
      }

      // The ConstraintLayout cast throws ClassCastException if the layout's root is another class,
      // even when every child was found. Arguments must follow the constructor's parameter order;
      // neighbouring TextViews share a type, so a swap would still compile.
      return new FragmentWateringRestrictionsBinding((ConstraintLayout) rootView, binding_backToolbar,
          evenEnabledSwitch, evenEnabledText, horizontalRule, nextButton, oddEnabledSwitch,
          oddEnabledText, restrictionsNote, waterRestrictionsEnableSwitch, waterRestrictionsMessage,
          waterRestrictionsTimeAnd, waterRestrictionsTimeEnd, waterRestrictionsTimeStart,
          waterRestrictionsTimeText, wateringRestrictionsEnabledText, binding_weekdayLayout,
          weekdaysEnabledSwitch, weekdaysEnabledText);
    }
    // Reached only through a break. id names the failed lookup, which getResourceName renders as
    // package:type/entry, e.g. "Missing required view with ID: <package>:id/next_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
