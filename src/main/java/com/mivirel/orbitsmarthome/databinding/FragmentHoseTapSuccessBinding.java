/*
 * Keeps typed references to the three required views of a small layout rooted in a LinearLayout:
 * an included toolbar exposed as a nested BackToolbarBinding, a button and a header TextView.
 * inflate builds the tree and hands it to bind, which checks each view in order and throws at the
 * first one missing.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

/**
 * Instances come only from bind, so all three fields are non-null once an object exists.
 */
public final class FragmentHoseTapSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Views of the included toolbar are reached through this nested binding, not directly through
   * this class.
   */
  @NonNull
  public final BackToolbarBinding backToolbar;

  @NonNull
  public final Button confirmationButton;

  @NonNull
  public final TextView headerText;

  private FragmentHoseTapSuccessBinding(@NonNull LinearLayout rootView,
      @NonNull BackToolbarBinding backToolbar, @NonNull Button confirmationButton,
      @NonNull TextView headerText) {
    this.rootView = rootView;
    this.backToolbar = backToolbar;
    this.confirmationButton = confirmationButton;
    this.headerText = headerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHoseTapSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHoseTapSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so that the returned view is the LinearLayout root that
    // bind casts; attachment happens in the next step.
    View root = inflater.inflate(R.layout.fragment_hose_tap_success, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHoseTapSuccessBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.back_toolbar;
      View backToolbar = rootView.findViewById(id);
      if (backToolbar == null) {
        break missingId;
      }
      // The toolbar is bound before the other lookups. If a view is missing inside it, the inner
      // bind throws with the inner id instead of back_toolbar.
      BackToolbarBinding binding_backToolbar = BackToolbarBinding.bind(backToolbar);

      id = R.id.confirmation_button;
      Button confirmationButton = rootView.findViewById(id);
      if (confirmationButton == null) {
        break missingId;
      }

      id = R.id.header_text;
      TextView headerText = rootView.findViewById(id);
      if (headerText == null) {
        break missingId;
      }

      // The root cast happens only after all lookups, so a root that is not a LinearLayout fails
      // here with ClassCastException.
      return new FragmentHoseTapSuccessBinding((LinearLayout) rootView, binding_backToolbar,
          confirmationButton, headerText);
    }
    // Reached only through a break, with id holding the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
