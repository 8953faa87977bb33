/*
 * Binds a layout into a holder of final fields: a ConstraintLayout root, a back-toolbar include, a
 * progress bar with its text, and a recycler. Both inflate overloads end in bind, which checks the
 * four ids in alphabetical order and wraps the toolbar in a BackToolbarBinding. It returns the
 * holder or throws NullPointerException naming the first missing id.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentPbDowngraderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BackToolbarBinding backToolbar;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressText;

  /**
   * Only a reference; the adapter and layout manager must be set by the binding's user before
   * items appear.
   */
  @NonNull
  public final RecyclerView recycler;

  private FragmentPbDowngraderBinding(@NonNull ConstraintLayout rootView,
      @NonNull BackToolbarBinding backToolbar, @NonNull ProgressBar progressBar,
      @NonNull TextView progressText, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.backToolbar = backToolbar;
    this.progressBar = progressBar;
    this.progressText = progressText;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPbDowngraderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPbDowngraderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root while attaching happens below, so a true flag
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_pb_downgrader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPbDowngraderBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    // A failed lookup breaks out past the return, leaving id set for the message built below.
    missingId: {
      View backToolbar = rootView.findViewById(R.id.back_toolbar);
      if (backToolbar == null) {
        id = R.id.back_toolbar;
        break missingId;
      }
      BackToolbarBinding binding_backToolbar = BackToolbarBinding.bind(backToolbar);

      ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);
      if (progressBar == null) {
        id = R.id.progress_bar;
        break missingId;
      }

      TextView progressText = rootView.findViewById(R.id.progress_text);
      if (progressText == null) {
        id = R.id.progress_text;
        break missingId;
      }

      RecyclerView recycler = rootView.findViewById(R.id.recycler);
      if (recycler == null) {
        id = R.id.recycler;
        break missingId;
      }

      // Requires a ConstraintLayout root; any other root type throws ClassCastException.
      return new FragmentPbDowngraderBinding((ConstraintLayout) rootView, binding_backToolbar,
          progressBar, progressText, recycler);
    }
    // Reports the id by resource name; an unnamed id throws Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
