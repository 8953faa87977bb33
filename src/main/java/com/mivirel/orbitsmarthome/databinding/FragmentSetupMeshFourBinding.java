/*
 * Gives typed access to a setup step screen with a header text, two buttons and an included back
 * toolbar. The inflate methods create the tree from the layout resource and pass its root to bind.
 * bind resolves each required view in order, wraps the toolbar in its own binding, and throws with
 * the resource name of the first ID not found.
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
 * Unlike the other setup steps, this screen has a finished button as well as a confirmation
 * button, so its constructor takes one more view.
 */
public final class FragmentSetupMeshFourBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BackToolbarBinding backToolbar;

  @NonNull
  public final Button confirmationButton;

  @NonNull
  public final Button finishedButton;

  @NonNull
  public final TextView headerText;

  private FragmentSetupMeshFourBinding(@NonNull LinearLayout rootView,
      @NonNull BackToolbarBinding backToolbar, @NonNull Button confirmationButton,
      @NonNull Button finishedButton, @NonNull TextView headerText) {
    this.rootView = rootView;
    this.backToolbar = backToolbar;
    this.confirmationButton = confirmationButton;
    this.finishedButton = finishedButton;
    this.headerText = headerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetupMeshFourBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root without a parent, so the caller must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetupMeshFourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, is used only for layout params. Attaching happens through addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_setup_mesh_four, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetupMeshFourBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Because id is set before each lookup, a break leaves it naming the first missing view. For
    // example, a missing finished_button is reported even if header_text is also absent.
    missingId: {
      id = R.id.back_toolbar;
      View backToolbar = rootView.findViewById(id);
      if (backToolbar == null) {
        break missingId;
      }
      // Binding the included toolbar can throw on its own if that layout lacks views
      // BackToolbarBinding needs.
      BackToolbarBinding binding_backToolbar = BackToolbarBinding.bind(backToolbar);

      id = R.id.confirmation_button;
      Button confirmationButton = rootView.findViewById(id);
      if (confirmationButton == null) {
        break missingId;
      }

      id = R.id.finished_button;
      Button finishedButton = rootView.findViewById(id);
      if (finishedButton == null) {
        break missingId;
      }

      id = R.id.header_text;
      TextView headerText = rootView.findViewById(id);
      if (headerText == null) {
        break missingId;
      }

      // The root element must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentSetupMeshFourBinding((LinearLayout) rootView, binding_backToolbar,
          confirmationButton, finishedButton, headerText);
    }
    // Resolves the failed numeric ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
