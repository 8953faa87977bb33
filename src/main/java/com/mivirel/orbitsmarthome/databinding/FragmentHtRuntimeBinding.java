/*
 * Binds the views of the fragment_ht_runtime layout to three typed fields under a RelativeLayout
 * root: a TimeSelectorView, an included back toolbar and a next button. inflate inflates the
 * layout and passes its root to bind. bind finds each id in a fixed order and throws at the first
 * missing one, naming it by resource name.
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
import com.mivirel.orbitsmarthome.shared.views.TimeSelectorView;

public final class FragmentHtRuntimeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found by id and typed as the app's TimeSelectorView. The view's own behaviour lives in that
   * class.
   */
  @NonNull
  public final TimeSelectorView htRuntimeDurationSelector;

  @NonNull
  public final BackToolbarBinding htRuntimeToolbar;

  @NonNull
  public final Button nextButton;

  /**
   * Private, so only bind creates instances.
   */
  private FragmentHtRuntimeBinding(@NonNull RelativeLayout rootView,
      @NonNull TimeSelectorView htRuntimeDurationSelector, @NonNull BackToolbarBinding htRuntimeToolbar,
      @NonNull Button nextButton) {
    this.rootView = rootView;
    this.htRuntimeDurationSelector = htRuntimeDurationSelector;
    this.htRuntimeToolbar = htRuntimeToolbar;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHtRuntimeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment. The caller must add getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHtRuntimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false, so the returned View is the layout root. A non-null parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.fragment_ht_runtime, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHtRuntimeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Every lookup writes id first, so a break leaves id naming the view that was not found.
    missingId: {
      id = R.id.ht_runtime_duration_selector;
      // findViewById is generic, so a view under this id that is not a TimeSelectorView fails with
      // ClassCastException at this assignment, not through the missing-view path.
      TimeSelectorView htRuntimeDurationSelector = rootView.findViewById(id);
      if (htRuntimeDurationSelector == null) {
        break missingId;
      }

      id = R.id.ht_runtime_toolbar;
      View htRuntimeToolbar = rootView.findViewById(id);
      // Found as a plain View because the id names an included layout's root. The nested bind on
      // the next line then checks its inner views.
      if (htRuntimeToolbar == null) {
        break missingId;
      }
      BackToolbarBinding binding_htRuntimeToolbar = BackToolbarBinding.bind(htRuntimeToolbar);

      id = R.id.next_button;
      Button nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root. Any other root type throws ClassCastException.
      return new FragmentHtRuntimeBinding((RelativeLayout) rootView, htRuntimeDurationSelector,
          binding_htRuntimeToolbar, nextButton);
    }
    // For example, if next_button is absent, id still holds R.id.next_button, and the message ends
    // with that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
