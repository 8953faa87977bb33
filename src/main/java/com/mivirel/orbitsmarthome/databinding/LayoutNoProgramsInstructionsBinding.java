/*
 * View binding for the instructions shown when there are no programs. The layout root is a
 * LinearLayout with one required child, the help button. Both inflate overloads end in bind, which
 * looks the child up and throws at once if it is absent, so any binding that is returned holds a
 * non-null button.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class LayoutNoProgramsInstructionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout noProgramsHelpButton;

  private LayoutNoProgramsInstructionsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout noProgramsHelpButton) {
    this.rootView = rootView;
    this.noProgramsHelpButton = noProgramsHelpButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoProgramsInstructionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoProgramsInstructionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent so its layout params apply, but never attaches through the
    // inflater; bind must receive the layout's own root, not the parent. With attachToParent true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.layout_no_programs_instructions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoProgramsInstructionsBinding bind(@NonNull View rootView) {
    LinearLayout noProgramsHelpButton = rootView.findViewById(R.id.no_programs_help_button);
    // The exception message names the missing id's resource name, not its number.
    if (noProgramsHelpButton == null) {
      String missingId = rootView.getResources().getResourceName(R.id.no_programs_help_button);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires the layout root to be a LinearLayout.
    return new LayoutNoProgramsInstructionsBinding((LinearLayout) rootView, noProgramsHelpButton);
  }
}
