/*
 * Wraps the dont_ask_again_dialog_layout layout in a ViewBinding that holds its RelativeLayout
 * root, a text view and a checkbox. Either inflate overload builds the view tree from the layout
 * resource and hands the root to bind. bind looks up each child by ID and throws if one is absent,
 * so a returned binding always has every field filled.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class DontAskAgainDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView advancedInfoText;

  @NonNull
  public final CheckBox dontAskAgainCheckbox;

  private DontAskAgainDialogLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView advancedInfoText, @NonNull CheckBox dontAskAgainCheckbox) {
    this.rootView = rootView;
    this.advancedInfoText = advancedInfoText;
    this.dontAskAgainCheckbox = dontAskAgainCheckbox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DontAskAgainDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DontAskAgainDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done by hand below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dont_ask_again_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DontAskAgainDialogLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the last ID looked up, so after a break it names the missing view. For
    // example, if the text view is found and the checkbox is not, id is left at
    // R.id.dont_ask_again_checkbox.
    missingId: {
      id = R.id.advanced_info_text;
      TextView advancedInfoText = rootView.findViewById(id);
      if (advancedInfoText == null) {
        break missingId;
      }

      id = R.id.dont_ask_again_checkbox;
      CheckBox dontAskAgainCheckbox = rootView.findViewById(id);
      if (dontAskAgainCheckbox == null) {
        break missingId;
      }

      return new DontAskAgainDialogLayoutBinding((RelativeLayout) rootView, advancedInfoText,
          dontAskAgainCheckbox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
