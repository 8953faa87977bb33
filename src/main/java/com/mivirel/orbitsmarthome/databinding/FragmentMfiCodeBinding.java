/*
 * Holds typed references to the code-entry layout's header TextView and EditText, taken from a
 * ConstraintLayout root. inflate builds the tree and calls bind, which returns the holder or
 * throws if either id is missing.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentMfiCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView codeHeader;

  /**
   * The input field; this class neither reads nor validates its text.
   */
  @NonNull
  public final EditText mfiCode;

  private FragmentMfiCodeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView codeHeader,
      @NonNull EditText mfiCode) {
    this.rootView = rootView;
    this.codeHeader = codeHeader;
    this.mfiCode = mfiCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMfiCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMfiCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the result is the root view; the parent only provides layout
    // params.
    View root = inflater.inflate(R.layout.fragment_mfi_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMfiCodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The header is looked up first, so if both views are absent the error names code_header.
      id = R.id.code_header;
      TextView codeHeader = rootView.findViewById(id);
      if (codeHeader == null) {
        break missingId;
      }

      id = R.id.mfi_code;
      EditText mfiCode = rootView.findViewById(id);
      if (mfiCode == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout.
      return new FragmentMfiCodeBinding((ConstraintLayout) rootView, codeHeader, mfiCode);
    }
    // Turns the int id left by the failed step into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
