/*
 * Binds the view_theme_selection layout to typed fields so callers reach its seven views without
 * repeated lookups. Both inflate overloads build the view tree and pass it to bind. bind looks
 * each view up by ID under the root and stops at the first one that is absent. The private
 * constructor only stores what bind found. Callers either inflate a fresh tree or bind a tree
 * inflated elsewhere, then put getRoot on screen.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ViewThemeSelectionBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind casts the incoming view to RelativeLayout, so a root of any
   * other type fails with ClassCastException before this field is set.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioButton darkThemeButton;

  @NonNull
  public final RadioButton lightThemeButton;

  @NonNull
  public final TextView radioButtonCancel;

  @NonNull
  public final TextView radioButtonOkay;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton systemDefaultThemeButton;

  @NonNull
  public final TextView themeText;

  private ViewThemeSelectionBinding(@NonNull RelativeLayout rootView,
      @NonNull RadioButton darkThemeButton, @NonNull RadioButton lightThemeButton,
      @NonNull TextView radioButtonCancel, @NonNull TextView radioButtonOkay,
      @NonNull RadioGroup radioGroup, @NonNull RadioButton systemDefaultThemeButton,
      @NonNull TextView themeText) {
    this.rootView = rootView;
    this.darkThemeButton = darkThemeButton;
    this.lightThemeButton = lightThemeButton;
    this.radioButtonCancel = radioButtonCancel;
    this.radioButtonOkay = radioButtonOkay;
    this.radioGroup = radioGroup;
    this.systemDefaultThemeButton = systemDefaultThemeButton;
    this.themeText = themeText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewThemeSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attach leaves the new tree detached and without layout parameters
    // taken from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewThemeSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed at false so parent only supplies layout parameters, and the optional addView
    // below does the attaching; if attachToParent is true while parent is null, that addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.view_theme_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewThemeSelectionBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup, so after a break it names the view that was missing.
    // Checks run in field order and only the first failure is reported: if light_theme_button and
    // theme_text are both absent, only light_theme_button appears in the message.
    int id;
    missingId: {
      id = R.id.dark_theme_button;
      RadioButton darkThemeButton = rootView.findViewById(id);
      if (darkThemeButton == null) {
        break missingId;
      }

      id = R.id.light_theme_button;
      RadioButton lightThemeButton = rootView.findViewById(id);
      if (lightThemeButton == null) {
        break missingId;
      }

      id = R.id.radio_button_cancel;
      TextView radioButtonCancel = rootView.findViewById(id);
      if (radioButtonCancel == null) {
        break missingId;
      }

      id = R.id.radio_button_okay;
      TextView radioButtonOkay = rootView.findViewById(id);
      if (radioButtonOkay == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = rootView.findViewById(id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.system_default_theme_button;
      RadioButton systemDefaultThemeButton = rootView.findViewById(id);
      if (systemDefaultThemeButton == null) {
        break missingId;
      }

      id = R.id.theme_text;
      TextView themeText = rootView.findViewById(id);
      if (themeText == null) {
        break missingId;
      }

      return new ViewThemeSelectionBinding((RelativeLayout) rootView, darkThemeButton,
          lightThemeButton, radioButtonCancel, radioButtonOkay, radioGroup,
          systemDefaultThemeButton, themeText);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its resource name
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
