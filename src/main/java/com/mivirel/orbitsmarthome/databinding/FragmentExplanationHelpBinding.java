/*
 * Binds the fragment_explanation_help layout under a RelativeLayout root: a button, two text views
 * and a CellView. inflate builds the layout and passes its root to bind. bind checks each ID in
 * order and throws a NullPointerException naming the first view it cannot find, so a returned
 * binding has every child field set.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;
import com.mivirel.orbitsmarthome.shared.views.CellView;

public final class FragmentExplanationHelpBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button helpLearnMoreButton;

  @NonNull
  public final TextView helpMoreInfo;

  @NonNull
  public final TextView helpNote;

  /**
   * Typed as the app's CellView; the lookup result is cast to this type, so the layout element
   * with this ID must be a CellView or a subclass, or a ClassCastException follows.
   */
  @NonNull
  public final CellView helpStartPairingButton;

  private FragmentExplanationHelpBinding(@NonNull RelativeLayout rootView,
      @NonNull Button helpLearnMoreButton, @NonNull TextView helpMoreInfo,
      @NonNull TextView helpNote, @NonNull CellView helpStartPairingButton) {
    this.rootView = rootView;
    this.helpLearnMoreButton = helpLearnMoreButton;
    this.helpMoreInfo = helpMoreInfo;
    this.helpNote = helpNote;
    this.helpStartPairingButton = helpStartPairingButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExplanationHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExplanationHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout root itself; the parent is only attached
    // below when attachToParent is true, and must then be non-null.
    View root = inflater.inflate(R.layout.fragment_explanation_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExplanationHelpBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so that a break leaves it pointing at the view that was
    // missing.
    missingId: {
      id = R.id.help_learn_more_button;
      Button helpLearnMoreButton = rootView.findViewById(id);
      if (helpLearnMoreButton == null) {
        break missingId;
      }

      id = R.id.help_more_info;
      TextView helpMoreInfo = rootView.findViewById(id);
      if (helpMoreInfo == null) {
        break missingId;
      }

      id = R.id.help_note;
      TextView helpNote = rootView.findViewById(id);
      if (helpNote == null) {
        break missingId;
      }

      id = R.id.help_start_pairing_button;
      CellView helpStartPairingButton = rootView.findViewById(id);
      if (helpStartPairingButton == null) {
        break missingId;
      }

      // Requires the root to be a RelativeLayout; the cast throws ClassCastException otherwise.
      return new FragmentExplanationHelpBinding((RelativeLayout) rootView, helpLearnMoreButton,
          helpMoreInfo, helpNote, helpStartPairingButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
