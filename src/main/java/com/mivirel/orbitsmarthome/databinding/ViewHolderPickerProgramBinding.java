/*
 * Binds the program-picker row, a RelativeLayout holding a single AppCompatTextView for the
 * program name. inflate builds the tree and passes it to bind. bind returns a holder only when
 * that TextView is found, and throws otherwise.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ViewHolderPickerProgramBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView holderPickerProgramName;

  private ViewHolderPickerProgramBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatTextView holderPickerProgramName) {
    this.rootView = rootView;
    this.holderPickerProgramName = holderPickerProgramName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderPickerProgramBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root has no layout params until a container assigns them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderPickerProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens in the branch below, which
    // needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.view_holder_picker_program, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderPickerProgramBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // There is only one lookup, so any missing-view exception from this method always names
    // holder_picker_program_name.
    missingId: {
      id = R.id.holder_picker_program_name;
      AppCompatTextView holderPickerProgramName = rootView.findViewById(id);
      if (holderPickerProgramName == null) {
        break missingId;
      }

      return new ViewHolderPickerProgramBinding((RelativeLayout) rootView, holderPickerProgramName);
    }
    // The id reaching this line is always the one whose lookup returned null, because each break
    // follows its own assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
