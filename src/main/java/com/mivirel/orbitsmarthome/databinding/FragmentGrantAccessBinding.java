/*
 * Binds the fragment_grant_access layout to final fields: six EditText fields named for code
 * characters one to six, a toggle group with guest and manager buttons, texts, a generate button
 * and a nested toolbar binding. inflate builds the hierarchy from the layout resource and passes
 * its root to bind. bind resolves thirteen IDs one after another and builds the binding only if
 * every one is found. Otherwise it throws a NullPointerException naming the first missing ID in
 * lookup order.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.mivirel.orbitsmarthome.R;

public final class FragmentGrantAccessBinding implements ViewBinding {
  /**
   * Handed out by getRoot typed as LinearLayout, the layout's required root type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accessText;

  @NonNull
  public final BackToolbarBinding backToolbar;

  /**
   * The six code fields are declared and looked up in alphabetical name order, not position order,
   * so code that reads them must go by field name.
   */
  @NonNull
  public final EditText codeCharFive;

  @NonNull
  public final EditText codeCharFour;

  @NonNull
  public final EditText codeCharOne;

  @NonNull
  public final EditText codeCharSix;

  @NonNull
  public final EditText codeCharThree;

  @NonNull
  public final EditText codeCharTwo;

  @NonNull
  public final Button generateAccessCodeButtonText;

  @NonNull
  public final Button guestButton;

  @NonNull
  public final Button managerButton;

  /**
   * bind checks only that this ID and the two button IDs each exist under the root; it does not
   * check how those views are nested.
   */
  @NonNull
  public final MaterialButtonToggleGroup managerGuestButtonGroup;

  @NonNull
  public final TextView managerInfoText;

  private FragmentGrantAccessBinding(@NonNull LinearLayout rootView, @NonNull TextView accessText,
      @NonNull BackToolbarBinding backToolbar, @NonNull EditText codeCharFive,
      @NonNull EditText codeCharFour, @NonNull EditText codeCharOne, @NonNull EditText codeCharSix,
      @NonNull EditText codeCharThree, @NonNull EditText codeCharTwo,
      @NonNull Button generateAccessCodeButtonText, @NonNull Button guestButton,
      @NonNull Button managerButton,
      @NonNull MaterialButtonToggleGroup managerGuestButtonGroup,
      @NonNull TextView managerInfoText) {
    this.rootView = rootView;
    this.accessText = accessText;
    this.backToolbar = backToolbar;
    this.codeCharFive = codeCharFive;
    this.codeCharFour = codeCharFour;
    this.codeCharOne = codeCharOne;
    this.codeCharSix = codeCharSix;
    this.codeCharThree = codeCharThree;
    this.codeCharTwo = codeCharTwo;
    this.generateAccessCodeButtonText = generateAccessCodeButtonText;
    this.guestButton = guestButton;
    this.managerButton = managerButton;
    this.managerGuestButtonGroup = managerGuestButtonGroup;
    this.managerInfoText = managerInfoText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGrantAccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGrantAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate from returning parent, so bind receives the layout root; parent is used
    // only for layout params. If attachToParent is true, parent must not be null because addView
    // is called on it.
    View root = inflater.inflate(R.layout.fragment_grant_access, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGrantAccessBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup, so after a break id names the step that failed.
    missingId: {
      id = R.id.access_text;
      TextView accessText = rootView.findViewById(id);
      if (accessText == null) {
        break missingId;
      }

      id = R.id.back_toolbar;
      View backToolbar = rootView.findViewById(id);
      if (backToolbar == null) {
        break missingId;
      }
      // Any exception from the toolbar's own binding propagates here, before the code fields are
      // looked up.
      BackToolbarBinding binding_backToolbar = BackToolbarBinding.bind(backToolbar);

      // Lookups follow name order (five, four, one, six, three, two). If code_char_one and
      // code_char_five are both missing, the error names code_char_five.
      id = R.id.code_char_five;
      EditText codeCharFive = rootView.findViewById(id);
      if (codeCharFive == null) {
        break missingId;
      }

      id = R.id.code_char_four;
      EditText codeCharFour = rootView.findViewById(id);
      if (codeCharFour == null) {
        break missingId;
      }

      id = R.id.code_char_one;
      EditText codeCharOne = rootView.findViewById(id);
      if (codeCharOne == null) {
        break missingId;
      }

      id = R.id.code_char_six;
      EditText codeCharSix = rootView.findViewById(id);
      if (codeCharSix == null) {
        break missingId;
      }

      id = R.id.code_char_three;
      EditText codeCharThree = rootView.findViewById(id);
      if (codeCharThree == null) {
        break missingId;
      }

      id = R.id.code_char_two;
      EditText codeCharTwo = rootView.findViewById(id);
      if (codeCharTwo == null) {
        break missingId;
      }

      id = R.id.generate_access_code_button_text;
      Button generateAccessCodeButtonText = rootView.findViewById(id);
      if (generateAccessCodeButtonText == null) {
        break missingId;
      }

      id = R.id.guest_button;
      Button guestButton = rootView.findViewById(id);
      if (guestButton == null) {
        break missingId;
      }

      id = R.id.manager_button;
      Button managerButton = rootView.findViewById(id);
      if (managerButton == null) {
        break missingId;
      }

      id = R.id.manager_guest_button_group;
      MaterialButtonToggleGroup managerGuestButtonGroup = rootView.findViewById(id);
      if (managerGuestButtonGroup == null) {
        break missingId;
      }

      id = R.id.manager_info_text;
      TextView managerInfoText = rootView.findViewById(id);
      if (managerInfoText == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException here.
      return new FragmentGrantAccessBinding((LinearLayout) rootView, accessText, binding_backToolbar,
          codeCharFive, codeCharFour, codeCharOne, codeCharSix, codeCharThree, codeCharTwo,
          generateAccessCodeButtonText, guestButton, managerButton, managerGuestButtonGroup,
          managerInfoText);
    }
    // Only a break reaches this line; the numeric ID is converted to its resource name so the
    // message shows which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
