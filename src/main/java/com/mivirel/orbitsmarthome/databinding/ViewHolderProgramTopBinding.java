/*
 * Binds the top of the program screen, a LinearLayout holding an EditText for the program name.
 * inflate builds the tree and hands it to bind. bind throws if the EditText is absent, so a
 * returned holder always has it.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ViewHolderProgramTopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText programNameEdit;

  private ViewHolderProgramTopBinding(@NonNull LinearLayout rootView,
      @NonNull EditText programNameEdit) {
    this.rootView = rootView;
    this.programNameEdit = programNameEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderProgramTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderProgramTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params. A true attachToParent adds the view explicitly and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_program_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderProgramTopBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // program_name_edit is the one required child. Its absence is the only case that reaches the
    // throw below.
    missingId: {
      id = R.id.program_name_edit;
      EditText programNameEdit = rootView.findViewById(id);
      if (programNameEdit == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws a ClassCastException.
      return new ViewHolderProgramTopBinding((LinearLayout) rootView, programNameEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
