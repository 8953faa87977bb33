/*
 * Holds direct references to the two EditText fields and the Spinner of the edit text testing
 * layout, under a ConstraintLayout root. The inflate overloads inflate
 * R.layout.layout_edittext_testing and then call bind. bind looks up the three views by id, in
 * order. The first one it cannot find makes it throw a NullPointerException naming that id.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

// LayoutEdittextTestingBinding exposes the field and spinner test controls.
public final class LayoutEdittextTestingBinding implements ViewBinding {
  /**
   * Returned by getRoot. It comes from casting the view given to bind, so that view must be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText defaultEdit;

  @NonNull
  public final EditText defaultEditDisabled;

  @NonNull
  public final Spinner spinner;

  private LayoutEdittextTestingBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText defaultEdit, @NonNull EditText defaultEditDisabled,
      @NonNull Spinner spinner) {
    this.rootView = rootView;
    this.defaultEdit = defaultEdit;
    this.defaultEditDisabled = defaultEditDisabled;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEdittextTestingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEdittextTestingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the view to the parent only when asked. The parent
    // must be non-null in that case.
    View root = inflater.inflate(R.layout.layout_edittext_testing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEdittextTestingBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this block leaves id holding the one lookup that came back null.
    missingId: {
      id = R.id.default_edit;
      EditText defaultEdit = rootView.findViewById(id);
      if (defaultEdit == null) {
        break missingId;
      }

      id = R.id.default_edit_disabled;
      EditText defaultEditDisabled = rootView.findViewById(id);
      if (defaultEditDisabled == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      // Reached only when default_edit, default_edit_disabled and spinner were all found.
      return new LayoutEdittextTestingBinding((ConstraintLayout) rootView, defaultEdit,
          defaultEditDisabled, spinner);
    }
    // Turns the failed id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
