/*
 * Binds the views of the fragment_ht_introduction layout, with a RelativeLayout root, to two typed
 * fields: an included back toolbar and a next button. inflate inflates the layout and passes its
 * root to bind. bind checks the two ids in order and throws at the first one missing, so an
 * instance always holds both views.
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

public final class FragmentHtIntroductionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A nested binding over the included toolbar layout, not a raw View.
   */
  @NonNull
  public final BackToolbarBinding htIntroToolbar;

  @NonNull
  public final Button nextButton;

  /**
   * Private, so only bind creates instances.
   */
  private FragmentHtIntroductionBinding(@NonNull RelativeLayout rootView,
      @NonNull BackToolbarBinding htIntroToolbar, @NonNull Button nextButton) {
    this.rootView = rootView;
    this.htIntroToolbar = htIntroToolbar;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHtIntroductionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment. The caller must place getRoot() in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHtIntroductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that root is the layout's own root. A non-null parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.fragment_ht_introduction, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHtIntroductionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The toolbar is checked first, so if both ids are missing, the message names the toolbar.
    missingId: {
      id = R.id.ht_intro_toolbar;
      View htIntroToolbar = rootView.findViewById(id);
      if (htIntroToolbar == null) {
        break missingId;
      }
      // The nested bind runs before next_button is checked, so a missing view inside the toolbar
      // surfaces first.
      BackToolbarBinding binding_htIntroToolbar = BackToolbarBinding.bind(htIntroToolbar);

      id = R.id.next_button;
      Button nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root. Any other type throws ClassCastException.
      return new FragmentHtIntroductionBinding((RelativeLayout) rootView, binding_htIntroToolbar,
          nextButton);
    }
    // Resolves the int id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
