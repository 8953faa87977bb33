/*
 * Binds a program-picker row, a LinearLayout with a TextView for the program name.
 * programPickerSlotType is not a separate child: bind stores the root LinearLayout in it. That
 * makes the field and getRoot the same object. Only the name lookup can fail, and it throws naming
 * that id.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class ViewHolderProgramPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView programPickerName;

  /**
   * Holds the same object as rootView, since bind assigns the root to it.
   */
  @NonNull
  public final LinearLayout programPickerSlotType;

  private ViewHolderProgramPickerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView programPickerName, @NonNull LinearLayout programPickerSlotType) {
    this.rootView = rootView;
    this.programPickerName = programPickerName;
    this.programPickerSlotType = programPickerSlotType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderProgramPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderProgramPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_holder_program_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderProgramPickerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // program_picker_name is the only id looked up, so it is the only one that can appear in the
    // exception message.
    missingId: {
      id = R.id.program_picker_name;
      TextView programPickerName = rootView.findViewById(id);
      if (programPickerName == null) {
        break missingId;
      }

      // No lookup is done here. The root is reused, and a root that is not a LinearLayout throws a
      // ClassCastException instead of the missing-view error.
      LinearLayout programPickerSlotType = (LinearLayout) rootView;

      return new ViewHolderProgramPickerBinding((LinearLayout) rootView, programPickerName,
          programPickerSlotType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
