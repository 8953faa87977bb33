/*
 * Binds the fragment_value_input layout: a LinearLayout root with a required EditText and
 * TextView. Both inflate overloads build the views and pass them to bind. bind checks
 * value_edit_text, then value_text, and throws with the first missing id's name instead of
 * returning a binding with a null field.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentValueInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText valueEditText;

  @NonNull
  public final TextView valueText;

  /**
   * The constructor is private, so a binding exists only once bind has found both views.
   */
  private FragmentValueInputBinding(@NonNull LinearLayout rootView,
      @NonNull EditText valueEditText, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.valueEditText = valueEditText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentValueInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentValueInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added by addView only when attachToParent is true.
    // Parent must therefore be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_value_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentValueInputBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // If both views are missing, value_edit_text is the one reported, since it is checked first
    // and its break skips the second lookup.
    missingId: {
      id = R.id.value_edit_text;
      EditText valueEditText = rootView.findViewById(id);
      if (valueEditText == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = rootView.findViewById(id);
      if (valueText == null) {
        break missingId;
      }

      // The cast requires the root of fragment_value_input to be a LinearLayout, or a
      // ClassCastException is thrown here.
      return new FragmentValueInputBinding((LinearLayout) rootView, valueEditText, valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
