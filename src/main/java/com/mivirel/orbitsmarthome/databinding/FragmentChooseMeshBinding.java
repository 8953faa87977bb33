/*
 * Gives typed access to the three required views of the fragment_choose_mesh layout under its
 * RelativeLayout root. Inflating creates the tree and calls bind, which looks up the toolbar,
 * recycler view and next button in that order, wraps the toolbar in its own binding and builds the
 * object. The first absent view ends binding with a NullPointerException naming its resource.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentChooseMeshBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The toolbar is stored as its nested binding, built from the view found under
   * choose_mesh_back_toolbar.
   */
  @NonNull
  public final BackToolbarBinding chooseMeshBackToolbar;

  @NonNull
  public final RecyclerView meshRecyclerView;

  @NonNull
  public final Button nextButton;

  private FragmentChooseMeshBinding(@NonNull RelativeLayout rootView,
      @NonNull BackToolbarBinding chooseMeshBackToolbar, @NonNull RecyclerView meshRecyclerView,
      @NonNull Button nextButton) {
    this.rootView = rootView;
    this.chooseMeshBackToolbar = chooseMeshBackToolbar;
    this.meshRecyclerView = meshRecyclerView;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseMeshBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseMeshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; the root joins it through addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_choose_mesh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseMeshBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.choose_mesh_back_toolbar;
      View chooseMeshBackToolbar = rootView.findViewById(id);
      if (chooseMeshBackToolbar == null) {
        break missingId;
      }
      BackToolbarBinding binding_chooseMeshBackToolbar = BackToolbarBinding.bind(chooseMeshBackToolbar);

      id = R.id.mesh_recycler_view;
      RecyclerView meshRecyclerView = rootView.findViewById(id);
      if (meshRecyclerView == null) {
        break missingId;
      }

      id = R.id.next_button;
      Button nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      // The cast assumes the root is a RelativeLayout, which getRoot then returns; another root
      // type throws ClassCastException.
      return new FragmentChooseMeshBinding((RelativeLayout) rootView, binding_chooseMeshBackToolbar,
          meshRecyclerView, nextButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
