/*
 * Gives typed access to the next button and toolbar of the fragment_creation_successful layout,
 * whose root is a RelativeLayout. The inflate methods create the tree and call bind. bind looks up
 * next_button first, then success_toolbar, which it wraps in a BackToolbarBinding; whichever of
 * the two is found absent first ends binding with a NullPointerException naming it.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentCreationSuccessfulBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button nextButton;

  /**
   * Stored as the nested binding of the included toolbar, not as the view itself.
   */
  @NonNull
  public final BackToolbarBinding successToolbar;

  private FragmentCreationSuccessfulBinding(@NonNull RelativeLayout rootView,
      @NonNull Button nextButton, @NonNull BackToolbarBinding successToolbar) {
    this.rootView = rootView;
    this.nextButton = nextButton;
    this.successToolbar = successToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreationSuccessfulBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreationSuccessfulBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent, when given, only shapes the root's layout params; attaching is done by addView below
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_creation_successful, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreationSuccessfulBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.next_button;
      Button nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.success_toolbar;
      View successToolbar = rootView.findViewById(id);
      if (successToolbar == null) {
        break missingId;
      }
      BackToolbarBinding binding_successToolbar = BackToolbarBinding.bind(successToolbar);

      // The cast assumes a RelativeLayout root; a root of another type throws ClassCastException
      // here.
      return new FragmentCreationSuccessfulBinding((RelativeLayout) rootView, nextButton,
          binding_successToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
