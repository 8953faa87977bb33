/*
 * Gives typed access to the views of the fragment_bridge_setup layout. Both inflate methods build
 * the view tree and pass its root to bind, which looks up each required view by id, wraps the
 * included toolbar in its own binding and hands them all to the private constructor; bind also
 * works on a tree inflated elsewhere. If any view is absent, binding stops with a
 * NullPointerException that names the resource, so a returned object never holds a null field.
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

public final class FragmentBridgeSetupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the binding of the included toolbar rather than the view itself, so the toolbar's
   * children are reached through this object.
   */
  @NonNull
  public final BackToolbarBinding backToolbar;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final Button hubConfirmationText;

  @NonNull
  public final TextView titleText;

  private FragmentBridgeSetupBinding(@NonNull LinearLayout rootView,
      @NonNull BackToolbarBinding backToolbar, @NonNull TextView headerText,
      @NonNull Button hubConfirmationText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backToolbar = backToolbar;
    this.headerText = headerText;
    this.hubConfirmationText = hubConfirmationText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBridgeSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBridgeSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater give the root matching layout params, while false leaves
    // attaching to the addView below; parent must therefore not be null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_bridge_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBridgeSetupBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so the error can name it.
    int id;
    missingId: {
      View backToolbar;
      id = R.id.back_toolbar;
      backToolbar = rootView.findViewById(id);
      if (backToolbar == null) {
        break missingId;
      }
      BackToolbarBinding binding_backToolbar = BackToolbarBinding.bind(backToolbar);

      id = R.id.header_text;
      TextView headerText = rootView.findViewById(id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.hub_confirmation_text;
      Button hubConfirmationText = rootView.findViewById(id);
      if (hubConfirmationText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new FragmentBridgeSetupBinding((LinearLayout) rootView, binding_backToolbar,
          headerText, hubConfirmationText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
