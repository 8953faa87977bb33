/*
 * Gives callers typed, final references to the things_to_know_dialog views under a LinearLayout
 * root. Either inflate overload inflates the layout and passes the root to bind. bind looks each
 * view up by id, then either returns a complete holder or throws, so once an instance exists every
 * public field points at a real view. The holder keeps the views it was built from for its whole
 * life.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ThingsToKnowDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final ConstraintLayout constraintLayout3;

  @NonNull
  public final CheckBox dontShowAgainCheckbox;

  @NonNull
  public final Button gotItButton;

  @NonNull
  public final TextView informationBlockTextView;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final ImageView thingsToKnowIcon;

  @NonNull
  public final TextView thingsToKnowTitle;

  /**
   * Private, so instances come only from bind, which has already found every view.
   */
  private ThingsToKnowDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout constraintLayout2, @NonNull ConstraintLayout constraintLayout3,
      @NonNull CheckBox dontShowAgainCheckbox, @NonNull Button gotItButton,
      @NonNull TextView informationBlockTextView, @NonNull Button secondaryButton,
      @NonNull ImageView thingsToKnowIcon, @NonNull TextView thingsToKnowTitle) {
    this.rootView = rootView;
    this.constraintLayout2 = constraintLayout2;
    this.constraintLayout3 = constraintLayout3;
    this.dontShowAgainCheckbox = dontShowAgainCheckbox;
    this.gotItButton = gotItButton;
    this.informationBlockTextView = informationBlockTextView;
    this.secondaryButton = secondaryButton;
    this.thingsToKnowIcon = thingsToKnowIcon;
    this.thingsToKnowTitle = thingsToKnowTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThingsToKnowDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThingsToKnowDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is not attached during inflation; parent, if given, only shapes its layout params,
    // and it receives the view through addView when attachToParent is true, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.things_to_know_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThingsToKnowDialogBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups run in field order and stop at the first miss, leaving id set to that view's id. For
    // example, if got_it_button is absent, id stays R.id.got_it_button and no later lookup runs.
    missingId: {
      id = R.id.constraintLayout2;
      // findViewById searches rootView and its descendants and its generic return needs no
      // explicit cast. A view with this id but another type fails here with ClassCastException.
      ConstraintLayout constraintLayout2 = rootView.findViewById(id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      id = R.id.constraintLayout3;
      ConstraintLayout constraintLayout3 = rootView.findViewById(id);
      if (constraintLayout3 == null) {
        break missingId;
      }

      id = R.id.dont_show_again_checkbox;
      CheckBox dontShowAgainCheckbox = rootView.findViewById(id);
      if (dontShowAgainCheckbox == null) {
        break missingId;
      }

      id = R.id.got_it_button;
      Button gotItButton = rootView.findViewById(id);
      if (gotItButton == null) {
        break missingId;
      }

      id = R.id.information_block_text_view;
      TextView informationBlockTextView = rootView.findViewById(id);
      if (informationBlockTextView == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      Button secondaryButton = rootView.findViewById(id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.things_to_know_icon;
      ImageView thingsToKnowIcon = rootView.findViewById(id);
      if (thingsToKnowIcon == null) {
        break missingId;
      }

      id = R.id.things_to_know_title;
      TextView thingsToKnowTitle = rootView.findViewById(id);
      if (thingsToKnowTitle == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a LinearLayout.
      return new ThingsToKnowDialogBinding((LinearLayout) rootView, constraintLayout2,
          constraintLayout3, dontShowAgainCheckbox, gotItButton, informationBlockTextView,
          secondaryButton, thingsToKnowIcon, thingsToKnowTitle);
    }
    // This line is reached only through a break, so id always holds the first missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
